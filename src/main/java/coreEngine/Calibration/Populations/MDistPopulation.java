/*
 * Runs a genetic-algorithm population that calibrates per-segment, per-period on-ramp and off-ramp
 * adjustment factors using NDistOrg organisms. The constructors store the bit-string length and a
 * segment geometry table as static state on the organism class, then populate builds every seed's
 * organisms and installs one equal-probability scenario per organism on that seed. crossover
 * refills the non-elite slots from selected parents, and earthquake replaces half of the previous
 * generation with new organisms. applySolutionToSeed writes the top organism's factors into the
 * first seed, then optionally refines them one 0.025 step at a time against ground-truth speeds.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Organisms.NDistOrg;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.RangeStats;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class MDistPopulation extends Population {
	
	/**
	 * Shared by all instances. When false, applySolutionToSeed returns the organism's factors
	 * without the step-by-step adjustment.
	 */
	public static boolean postProcess = true;
	
    //A scalable, multi-dimensional range class
    protected RangeStats rangeStats;
    
    public int printSeg = 0;
    
    /**
     * Static organism settings, the bin digits and the geometry, are set before populate
     * constructs organisms.
     */
    public MDistPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize) {
        super(alg, seed, popSize);
        
        NDistOrg.setBinDigits(alg.getBinStringLength());
        initGeometry();
        populate();
    }

    public MDistPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize,
                            List<Result> results) {
        super(alg, seed, popSize, results);
        
        NDistOrg.setBinDigits(alg.getBinStringLength());
        initGeometry();
        populate();
    }
    
    @Override
    public void populate() {
    	int completedGen = 0;
        // The first seed's segment and period counts size the organisms of every seed.
        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        NDistOrg.setupMapping(seed[0], MAIN_AADT, ONR_AADT, OFR_AADT);
        
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // Organisms are laid out seed after seed using completedGen as the offset. With
                // popSizes {2, 3}, seed 0 takes slots 0 and 1 and seed 1 takes slots 2 to 4, and
                // scenario indices restart at 1 for each seed.
                generation[completedGen + seedPopIdx] = new NDistOrg(alg, seedIdx, numSeg, numPer);
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
            }
            
            completedGen += popSizes[seedIdx];
            
            // Set up the calibration scenarios
            seed[seedIdx].singleRun(0, -1);
            	
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
    		// Each scenario of a seed is equally likely. A popSize of 5 gives 0.2 each, with a
    		// demand multiplier of 1.
    		float prob = 1F / popSizes[seedIdx];
    		for (int i = 0; i < (popSizes[seedIdx]); i++) {
    			scenInfo.add(new ScenarioInfo(prob, i, "FacilityOrg_" + String.valueOf(seedIdx) + 
    					"_" + String.valueOf(i)));
    			scenInfo.get(i).setDemandMultiplier(1);
    			scenInfo.get(i).setSeed(seed[seedIdx]);
    		}
    		
            // The Scenario takes this seed's own segment and period counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), 
            		seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo);
        	
        }

    }
    
    
    @Override
    public void earthquake() {
    	// Half of results, rounded, survive into the front of prevGen. For example, 10 results
    	// give 5 survivors.
    	int numSurvivor = Math.round(.5F * results.size());
    	System.out.println("Earthquake! " + String.valueOf(numSurvivor) + " organisms survived");
    	for (int survivorIdx = 0; survivorIdx < numSurvivor; survivorIdx++)
    		this.prevGen[survivorIdx] = results.get(survivorIdx).org;

        int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        int numPer = alg.getPopulationSeed(0).getValueInt("IDS_NUM_PERIOD");
        
        // The other slots are filled with new organisms for seed index 0, each keeping the
        // scenario index held at that position in results.
        for(int newOrgIdx = numSurvivor; newOrgIdx < this.prevGen.length; newOrgIdx++){
        	this.prevGen[newOrgIdx] = new NDistOrg(alg, 0, numSeg, numPer);
        	this.prevGen[newOrgIdx].setScenarioIndex(results.get(newOrgIdx).org.getScenarioIndex());
        }

    }


    
    private void initGeometry() {
        // Segment 0 always has an on-ramp factor and never an off-ramp one. After that, type 1
        // marks on-ramp, type 2 marks off-ramp, type 4 marks both, and other types mark neither.
        // The type is read from the first seed without a period.
        boolean[][] geometry = new boolean[seed[0].getValueInt("IDS_NUM_SEGMENT")][2];
        //geometry[seg][0] marks segments with an onramp adjustment factor;
        //geometry[seg][1] marks segments with an offramp adjustment factor;
        
        geometry[0][0] = true;
        geometry[0][1] = false;
        for (int seg = 1; seg < geometry.length; seg++) {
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
        NDistOrg.setGeometry(geometry);
    }
    

    

	@Override
	protected Seed applySolutionToSeed() {
        seed[0].cleanScenarios();
        // For each period, segment 0's OAF is always written. Other segments receive OAF from
        // getAF kind 0 and DAF from getAF kind 1, only where the geometry allows.
        for (int per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
            seed[0].setValue("IDS_GP_USER_OAF", ((NDistOrg)getTopBestOrganism()).getAF(0, 0, per),
                    0, per, 0, -1);
            for (int seg = 1; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) {
                if (NDistOrg.geometry[seg][0])
                    seed[0].setValue("IDS_GP_USER_OAF", 
                    		((NDistOrg)getTopBestOrganism()).getAF(0, seg, per), seg, per, 0, -1);
                if (NDistOrg.geometry[seg][1])
                    seed[0].setValue("IDS_GP_USER_DAF", 
                    		((NDistOrg)getTopBestOrganism()).getAF(1, seg, per), seg, per, 0, -1);
            }

        }
        
        // A brute-force solution to post-process. It adjusts the adjustment factors with a fixed
        // scale (=0.025) and set it back to the seed (applied each period at merge/diverge).
        if (postProcess) {
        	 int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        	 int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        	 int lastRamp = 0;
        	 boolean isMerge = true;
        	 int numImprovement = 0;
        	 
 	     	// Segments are scanned in order within each period, so lastRamp and isMerge point to
 	     	// the nearest merge or diverge at or upstream of the current segment.
 	     	for (int per = 0; per < numPer; per++) {
		     	for (int seg=0; seg<numSeg; seg++){
		     		int currSegType = seed[0].getValueInt("IDS_SEGMENT_TYPE", seg, per);
		     		if (currSegType == 1){
		 	        	isMerge = true;
		 	        	lastRamp = seg;
		 	     	} else if (currSegType == 2) {
		 	        	isMerge = false;
		 	        	lastRamp = seg;
		 	     	}
		     		
		     		// Only segments with ground-truth information are adjusted, and each trial
		     		// recomputes fitness for the whole seed.
		     		if (alg.algHelper.segHasInfo[seg]) {
		     			float oldFitness = Organism.getSeedBaseFitness(seed[0], alg.algHelper);
		     			float inc = 0.025F;
		     			// Delta is the simulated fitness measure minus the ground-truth speed.
		     			// Simulated 55 against truth 58 gives −3, which takes the second branch
		     			// and raises a merge OAF or lowers a diverge DAF by 0.025.
		     			float delta = seed[0].getValueFloat(Organism.FITNESS_TYPE, seg, per) -
		     					alg.algHelper.groundTruthSpeed[seg][per];
		     			if (delta > 0.1) {
		     				float oldAF = seed[0].getValueFloat(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     						lastRamp, per, 0, -1);
		     				float increment = isMerge ? (-1 * inc) : inc;
		     				seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF", 
		     						oldAF + increment, lastRamp, per, 0, -1);
		     				float newFitness = Organism.getSeedBaseFitness(seed[0], alg.algHelper);
		     				// A higher fitness counts as worse, so the old factor is restored.
		     				// Ties keep the new factor.
		     				if (newFitness > oldFitness) // does not improve
		     					// recover the AF if no improvement
		     					seed[0].setValue(isMerge ? "IDS_GP_USER_OAF" : "IDS_GP_USER_DAF",
		     							oldAF, lastRamp, per, 0, -1);
		     				else
		     					numImprovement++;
		     			} else if (delta < 0.1) {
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
        	// Parents come from prevGen through the configured selector, and the crossover returns
        	// two children for consecutive slots starting after the elite and preserved count.
        	NDistOrg parent1 = (NDistOrg) alg.getSelector().select(prevGen);
        	NDistOrg parent2 = (NDistOrg) alg.getSelector().select(prevGen);

            //Perform crossover between the parents
            NDistOrg[] children = alg.getCrossover().crossover(parent1, parent2);
            generation[orgIdx] = children[0];
            generation[orgIdx + 1] = children[1];
        }

    }

    @Override
    public void repopulateFromTopOrgs() {
    }

    @Override
    public void repopulateFromAdjustedSS() {
    }


    @Override
    public void computeRanges() {
    }

    @Override
    public void adjustSearchSpace(SearchSpace ssh) {
    }



  
    
}
