/*
 * Runs a genetic-algorithm population that calibrates per-segment, per-period on-ramp and off-ramp
 * adjustment factors plus a capacity drop value, using NDistCDPOrg organisms. The constructors
 * store the bit-string length and a segment geometry table as static state on the organism class,
 * then populate builds the organisms for every seed and gives each seed one equal-probability
 * scenario per organism. Each generation, crossover refills the slots after the elite and
 * preserved ones from selected parents, and earthquake swaps half of the previous generation for
 * fresh organisms. applySolutionToSeed writes the top organism into the first seed and, while
 * postProcess is set, hill-climbs those factors.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Organisms.NDistCDPOrg;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.RangeStats;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class MDistCDPPopulation extends Population {
	
	/**
	 * Static, so it is shared by every instance. Setting it false skips the step-by-step
	 * adjustment at the end of applySolutionToSeed and returns the organism's factors unchanged.
	 */
	public static boolean postProcess = true;
	
    //A scalable, multi-dimensional range class
    protected RangeStats rangeStats;
    
    public int printSeg = 0;
    
    /**
     * The order matters: bin digits and geometry are stored on the organism class before populate
     * constructs any organism.
     */
    public MDistCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize) {
        super(alg, seed, popSize);
        
        NDistCDPOrg.setBinDigits(alg.getBinStringLength());
        initGeometry();
        populate();
    }

    public MDistCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize,
                            List<Result> results) {
        super(alg, seed, popSize, results);
        
        NDistCDPOrg.setBinDigits(alg.getBinStringLength());
        initGeometry();
        populate();
    }
    
    @Override
    public void populate() {
    	int completedGen = 0;
        // Segment and period counts come from the first seed and are used for the organisms of
        // every seed, so all seeds are expected to share these dimensions.
        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        NDistCDPOrg.setupMapping(seed[0], MAIN_AADT, ONR_AADT, OFR_AADT);
        
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
        	// Each seed is flagged for calibration and gets one float slot per organism it owns.
        	// applySolutionToSeed clears these fields again on the first seed.
        	seed[seedIdx].isCalib = true;
        	seed[seedIdx].calibCDP = new float[popSizes[seedIdx]];
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // Organisms of all seeds are packed one after another in generation, with
                // completedGen as the offset. With popSizes {3, 2}, seed 0 fills slots 0 to 2 with
                // scenario indices 1 to 3, and seed 1 fills slots 3 and 4 with indices 1 and 2.
                generation[completedGen + seedPopIdx] = new NDistCDPOrg
                		(alg, seedIdx, numSeg, numPer);
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
            }
            
            completedGen += popSizes[seedIdx];
            
            // Set up the calibration scenarios
            seed[seedIdx].singleRun(0, -1);
            	
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
    		// Every scenario of a seed gets equal weight. A popSize of 4 gives each scenario 0.25,
    		// named FacilityOrg_<seedIdx>_<i> and left at demand multiplier 1.
    		float prob = 1F / popSizes[seedIdx];
    		for (int i = 0; i < (popSizes[seedIdx]); i++) {
    			scenInfo.add(new ScenarioInfo(prob, i, "FacilityOrg_" + String.valueOf(seedIdx) + 
    					"_" + String.valueOf(i)));
    			scenInfo.get(i).setDemandMultiplier(1);
    			scenInfo.get(i).setSeed(seed[seedIdx]);
    		}
    		
            // Unlike the organisms, the Scenario is sized from this seed's own segment and period
            // counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), 
            		seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo);
        	
        }

    }
    
    
    @Override
    public void earthquake() {
    	// Keeps the leading half of results, rounded, as survivors. With 7 results, round(3.5)
    	// gives 4 survivors, copied into prevGen slots 0 to 3 in the order results holds them.
    	int numSurvivor = Math.round(.5F * results.size());
    	System.out.println("Earthquake! " + String.valueOf(numSurvivor) + " organisms survived");
    	for (int survivorIdx = 0; survivorIdx < numSurvivor; survivorIdx++)
    		this.prevGen[survivorIdx] = results.get(survivorIdx).org;

        int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        int numPer = alg.getPopulationSeed(0).getValueInt("IDS_NUM_PERIOD");
        
        // The remaining slots get fresh organisms tied to seed index 0. Each one reuses the
        // scenario index of the result at the same position, so scenario assignment stays in
        // place.
        for(int newOrgIdx = numSurvivor; newOrgIdx < this.prevGen.length; newOrgIdx++){
        	this.prevGen[newOrgIdx] = new NDistCDPOrg(alg, 0, numSeg, numPer);
        	this.prevGen[newOrgIdx].setScenarioIndex(results.get(newOrgIdx).org.getScenarioIndex());
        }

    }


    
    /**
     * Builds a segment-by-two flag table that tells organisms and applySolutionToSeed which factor
     * each segment carries. Segment 0 always has an on-ramp factor only. Type 1 gets the on-ramp
     * flag, type 2 the off-ramp flag, type 4 both, and any other type neither.
     */
    private void initGeometry() {
        boolean[][] geometry = new boolean[seed[0].getValueInt("IDS_NUM_SEGMENT")][2];
        //geometry[seg][0] marks segments with an onramp adjustment factor;
        //geometry[seg][1] marks segments with an offramp adjustment factor;
        
        geometry[0][0] = true;
        geometry[0][1] = false;
        for (int seg = 1; seg < geometry.length; seg++) {
            // The type is read from the first seed without a period, so the geometry is the same
            // for every period.
            switch (seed[0].getValueInt("IDS_SEGMENT_TYPE", seg)) {
                case 1: //Merge
                    geometry[seg][0] = true;
                    geometry[seg][1] = false;
                    break;
                case 2: //Diverge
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
        NDistCDPOrg.setGeometry(geometry);
    }
    

    

	@Override
	protected Seed applySolutionToSeed() {
        // Existing scenarios are cleared first. Then, for each period, the top organism's factors
        // are written with getAF kind 0 going to OAF and kind 1 going to DAF, only on segments
        // whose geometry flags allow it.
        seed[0].cleanScenarios();
        for (int per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
            seed[0].setValue("IDS_GP_USER_OAF", ((NDistCDPOrg)getTopBestOrganism()).getAF(0, 0, per),
                    0, per, 0, -1);
            for (int seg = 1; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) {
                if (NDistCDPOrg.geometry[seg][0])
                    seed[0].setValue("IDS_GP_USER_OAF", 
                    		((NDistCDPOrg)getTopBestOrganism()).getAF(0, seg, per), seg, per, 0, -1);
                if (NDistCDPOrg.geometry[seg][1])
                    seed[0].setValue("IDS_GP_USER_DAF", 
                    		((NDistCDPOrg)getTopBestOrganism()).getAF(1, seg, per), seg, per, 0, -1);
            }

        }
        
        // Remove the flag that marks calibration from the final seed
        seed[0].isCalib = false;
        seed[0].calibCDP = null;
        seed[0].calibJD = null;
        // The capacity drop is stored as a whole percentage. For example, 0.07 becomes Integer 7.
        seed[0].setValue("IDS_CAPACITY_ALPHA", 
    			Integer.valueOf(Math.round((((NDistCDPOrg) getTopBestOrganism()).getCapcityDrop() * 100))));
        
        // A brute-force solution to post-process. It adjusts the adjustment factors with a fixed
        // scale (=0.025) and set it back to the seed (applied each period at merge/diverge).
        if (postProcess) {
        	 int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        	 int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        	 int lastRamp = 0;
        	 boolean isMerge = true;
        	 int numImprovement = 0;
        	 
 	     	// Walks every period and segment in order. At each segment that has ground-truth data,
 	     	// it nudges the factor of the nearest ramp at or upstream by 0.025 and keeps the
 	     	// change only if the seed's fitness does not get worse.
 	     	for (int per = 0; per < numPer; per++) {
		     	for (int seg=0; seg<numSeg; seg++){
		     		// A type 1 segment makes the merge's OAF the target and a type 2 segment makes
		     		// the diverge's DAF the target. Before any ramp is seen, the target is the OAF
		     		// of segment 0.
		     		int currSegType = seed[0].getValueInt("IDS_SEGMENT_TYPE", seg, per);
		     		if (currSegType == 1){
		 	        	isMerge = true;
		 	        	lastRamp = seg;
		 	     	} else if (currSegType == 2) {
		 	        	isMerge = false;
		 	        	lastRamp = seg;
		 	     	}
		     		
		     		if (alg.algHelper.segHasInfo[seg]) {
		     			float oldFitness = Organism.getSeedBaseFitness(seed[0], alg.algHelper);
		     			float inc = 0.025F;
		     			// Delta is the simulated value of the fitness measure minus the
		     			// ground-truth speed for this segment and period.
		     			float delta = seed[0].getValueFloat(Organism.FITNESS_TYPE, seg, per) -
		     					alg.algHelper.groundTruthSpeed[seg][per];
		     			// For example, simulated 62 against truth 60 gives delta 2. At a merge the
		     			// OAF drops from 1.0 to 0.975, and at a diverge the DAF rises by 0.025. A
		     			// delta of exactly 0.1 changes nothing.
		     			if (delta > 0.1) {
		     				float oldAF = seed[0].getValueFloat(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     						lastRamp, per, 0, -1);
		     				float increment = isMerge ? (-1 * inc) : inc;
		     				seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF", 
		     						oldAF + increment, lastRamp, per, 0, -1);
		     				float newFitness = Organism.getSeedBaseFitness(seed[0], alg.algHelper);
		     				// Lower fitness is better here. A higher value after the nudge
		     				// restores oldAF, while an equal or lower value keeps the new factor.
		     				if (newFitness > oldFitness) // does not improve
		     					// recover the AF if no improvement
		     					seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     							oldAF, lastRamp, per, 0, -1);
		     				else
		     					numImprovement++;
		     			} else if (delta < 0.1) {
		     				// For delta below 0.1 the directions are reversed: a merge OAF rises
		     				// by 0.025 and a diverge DAF falls by 0.025, with the same
		     				// keep-or-restore test.
		     				float oldAF = seed[0].getValueFloat(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     						lastRamp, per, 0, -1);
		     				float increment = isMerge ? (inc) : (-1 * inc);
		     				seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF", 
		     						oldAF + increment, lastRamp, per, 0, -1);
		     				float newFitness = Organism.getSeedBaseFitness(seed[0], alg.algHelper);
		     				if (newFitness > oldFitness) // does not improve
		     					// recover the AF if no improvement
		     					seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     							oldAF, lastRamp, per, 0, -1);
		     				else
		     					numImprovement++;
		     			}
		     			
		     		}

		         }
         	}

        }
    	
    	return seed[0];
	}

	@Override
    protected void crossover() {
        //Perform crossover from elites and selected from previous generation
        for (int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected(); 
        		orgIdx < generation.length; orgIdx += 2) {
        	// Both parents are drawn independently from the previous generation, so the same
        	// organism can be chosen twice. Each pass fills two slots. For example, with 10 slots
        	// and 2 elite plus 2 preserved, children fill slots 4 to 9 in three passes.
        	NDistCDPOrg parent1 = (NDistCDPOrg) alg.getSelector().select(prevGen);
        	NDistCDPOrg parent2 = (NDistCDPOrg) alg.getSelector().select(prevGen);

            //Perform crossover between the parents
            NDistCDPOrg[] children = alg.getCrossover().crossover(parent1, parent2);
            generation[orgIdx] = children[0];
            generation[orgIdx + 1] = children[1];
        }

    }

    @Override
    public void repopulateFromTopOrgs() {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public void repopulateFromAdjustedSS() {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }


    @Override
    public void computeRanges() {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public void adjustSearchSpace(SearchSpace ssh) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }



  
    
}
