/*
 * Runs a genetic-algorithm population made of PBDemCDPOrg organisms that calibrate adjustment
 * factors and a capacity drop. Both constructors first build a per-segment table of which factors
 * exist and store it statically on PBDemCDPOrg, so all organisms share it. They then put every
 * seed into calibration mode with one equally weighted scenario per organism. Later generations
 * fill their non-preserved slots by crossover or by an earthquake reset. The best organism's
 * factors and capacity drop are written back into the first seed.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Organisms.PBDemCDPOrg;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.RangeStats;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class PBCDPPopulation extends Population {
    protected RangeStats rangeStats;
    
    /**
     * Creates the initial population
     * @param alg
     * @param seed
     * @param popSize 
     */
    public PBCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize){
        super(alg, seed, popSize);
        
        //Initialize geometry
        initGeometry();
        
        //Create the initial population and go right to generating scenarios
        populate();
    }
    
    /**
     * Same setup as the other constructor, but the parent also receives a list of earlier results.
     */
    public PBCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results){
        super(alg, seed, popSize, results);
        
        //Initialize geometry
        initGeometry();
        
        //Create the initial population and go right to generating scenarios
        populate();
    }
    
    /**
     * Builds a segment-by-two table from the first seed only. Segment type 1 gives OAF only, 2
     * gives DAF only and 4 gives both; any other type, for example 3, gives neither.
     */
    private void initGeometry(){
        //Column 0 marks segments with an OAF, column 1 segments with a DAF
        boolean[][] geometry = new boolean[seed[0].getValueInt("IDS_NUM_SEGMENT")][2];
        
        // Segment 0 is always OAF-only whatever its type, and applySolutionToSeed matches this by
        // writing only the OAF for segment 0.
        geometry[0][0] = true;
        geometry[0][1] = false;
        
        for(int seg=1; seg < geometry.length; seg++){
            switch(seed[0].getValueInt("IDS_SEGMENT_TYPE", seg)){
                case 1: 
                    geometry[seg][0] = true;
                    geometry[seg][1] = false;
                break;
                case 2: 
                    geometry[seg][0] = false;
                    geometry[seg][1] = true;
                break;
                case 4: 
                    geometry[seg][0] = true;
                    geometry[seg][1] = true;
                break;

                default:
                    geometry[seg][0] = false;
                    geometry[seg][1] = false;
                break;
            }
        }

        PBDemCDPOrg.setGeometry(geometry);
    }

    /**
     * Creates the organisms for each seed and sets up one scenario per organism.
     */
    @Override
    public void populate() {
        //For each seed
        int completedGen=0;
        // Organisms of every seed are sized from seed 0's segment and period counts.
        int numSeg=seed[0].getValueInt("IDS_NUM_SEGMENT");
        int numPer=seed[0].getValueInt("IDS_NUM_PERIOD");
        for(int seedIdx=0; seedIdx < seed.length; seedIdx++){
            
            seed[seedIdx].isCalib = true;//tell the seed it's converted to calibration mode
            // One calibration slot per organism of this seed.
            seed[seedIdx].calibCDP = new float[popSizes[seedIdx]];
            
            //For each organism to generate
            for(int seedPopIdx=0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++){
                // generation is one flat array and completedGen is where this seed's block starts.
                // For example, popSizes {3,2} puts seed 0 in slots 0 to 2 and seed 1 in slots 3 to
                // 4. Scenario indexes start at 1 within each seed.
                generation[completedGen+seedPopIdx]  = new PBDemCDPOrg(alg, seedIdx, numSeg, numPer);
                generation[completedGen+seedPopIdx].setScenarioIndex(seedPopIdx+1);
            }
            
            completedGen+=popSizes[seedIdx];
            // The seed is run once before its scenarios are installed below.
            seed[seedIdx].singleRun(0, -1);

            //One equally likely scenario per organism
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<>();
            // Each organism's scenario gets equal weight, for example 0.25 when the seed has four
            // organisms.
            float prob = 1.0f / popSizes[seedIdx];
              for(int i=0; i < popSizes[seedIdx]; i++){
                  // ScenarioInfo indexes start at 0, while the matching organism's scenario index
                  // is i+1.
                  scenInfo.add(new ScenarioInfo(prob, i, "FSOrg_"+seedIdx+"_"+i));
                  scenInfo.get(i).setDemandMultiplier(1.0f);
                  scenInfo.get(i).setSeed(seed[seedIdx]);
            }

            // Sized as organisms of this seed by that seed's own segment and period counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo);
        }
    }
    
    @Override
    protected Seed applySolutionToSeed() {
        System.out.println(((PBDemCDPOrg)getTopBestOrganism()).getFitness());
        
        // Only seed 0 receives the solution, even when several seeds were calibrated.
        seed[0].cleanScenarios();
        for(int per=0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++){
            // The first argument of getAF picks the factor kind: 0 for OAF and 1 for DAF. Segment
            // 0's OAF is written without checking geometry.
            seed[0].setValue("IDS_GP_USER_OAF", ((PBDemCDPOrg)getTopBestOrganism()).getAF(0,0,per), 0, per, 0, -1);
            
            for(int seg=1; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++){
                //set the OAF
                if(PBDemCDPOrg.geometry[seg][0])
                    seed[0].setValue("IDS_GP_USER_OAF", ((PBDemCDPOrg)getTopBestOrganism()).getAF(0, seg, per), seg, per, 0, -1);
                // Segments of type 4 get both factors written.
                if(PBDemCDPOrg.geometry[seg][1]) //DAF
                    seed[0].setValue("IDS_GP_USER_DAF", ((PBDemCDPOrg)getTopBestOrganism()).getAF(1, seg, per), seg, per, 0, -1);
            }
        }
        
        // Leaves calibration mode and drops the calibration arrays, so this should come after the
        // best organism has been read.
        seed[0].isCalib = false;
        seed[0].calibCDP = null;
        seed[0].calibJD=null;
        
        //capacity alpha as a percentage of the capacity drop
        seed[0].setValue("IDS_CAPACITY_ALPHA", Math.round(100*((PBDemCDPOrg)getTopBestOrganism()).getCapcityDrop()));
        
        return seed[0];
    }
    
    @Override
    protected void crossover() {
        //Loop through each organism that has not been preserved 
        for(int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected(); orgIdx < generation.length; orgIdx+=2){
                //Select two parent organisms
                PBDemCDPOrg parent1 = (PBDemCDPOrg)alg.getSelector().select(prevGen);
                // The two parents are drawn independently from the previous generation, so both
                // can be the same organism.
                PBDemCDPOrg parent2 = (PBDemCDPOrg)alg.getSelector().select(prevGen);

                //Perform crossover
                PBDemCDPOrg[] children = alg.getCrossover().crossover(parent1, parent2);

                // Slots below the elitism plus preservation count are left alone. Each pass fills
                // two neighbouring slots with the two children.
                generation[orgIdx] = children[0];
                generation[orgIdx+1] = children[1];
        }
    }
    
    @Override 
    public void repopulateFromAdjustedSS(){        
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
    
    @Override
    public void earthquake(){
        //Half of the best organisms survive
        int numSurvivor = Math.round(1f * results.size() * .50f);
        // Survivors are the first half of results, rounded, for example 8 of 15. They are copied
        // into the front of prevGen.
        System.out.println("Earthquake! "+numSurvivor+" organisms survived");

        //Set survivors into new population spot
        for(int survivorIdx=0; survivorIdx < numSurvivor; survivorIdx++){
            prevGen[survivorIdx] = results.get(survivorIdx).org;
        }
        
        int numSeg=alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        int numPer=alg.getPopulationSeed(0).getValueInt("IDS_NUM_PERIOD");

        //Populate the rest with new fresh organisms
        for(int newOrgIdx=numSurvivor; newOrgIdx<prevGen.length; newOrgIdx++){
            // Replacement organisms are all built for seed 0. Each keeps the scenario index of the
            // result at the same position, so results needs at least prevGen.length entries.
            prevGen[newOrgIdx] = new PBDemCDPOrg(alg, 0, numSeg, numPer);
            prevGen[newOrgIdx].setScenarioIndex(results.get(newOrgIdx).org.getScenarioIndex());
        }
    }
    
    @Override
    public void repopulateFromTopOrgs(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
    
    @Override
    public void computeRanges(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
    
    @Override
    public void adjustSearchSpace(SearchSpace ssh) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
    
    /**
     * Counts the organisms in the previous generation that report being smoothed.
     */
    public int getNumSmoothed(){
        int numSmoothed=0;
        for(Organism org:prevGen){
            if(((PBDemCDPOrg)org).isSmoothed()) numSmoothed++;
        }
        return numSmoothed;
    }
    
    /**
     * Adds up sigma over smoothed organisms only, so unsmoothed ones add nothing. An empty or
     * unsmoothed generation gives 0.
     */
    public float getTotalSigma(){
        float totalSigma=0;
        for(Organism org:prevGen){
            if(((PBDemCDPOrg)org).isSmoothed()) totalSigma+=((PBDemCDPOrg)org).getSigma();
        }
        return totalSigma;
    }
}
