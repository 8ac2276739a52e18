/*
 * Calibrates a scenario's demands and a capacity-drop value with a genetic algorithm, then writes
 * the best organism's values back into the first seed. The constructors set the organism
 * bit-string length, derive per-segment ramp flags from segment types and publish them on
 * Organism, copy per-segment profile flags from the algorithm helper, and then call populate.
 * populate marks each seed for calibration, creates one organism per slot, runs the seed once and
 * registers one equal-probability scenario per organism. crossover and earthquake rebuild
 * generations from prevGen and results, and applySolutionToSeed scales seed 0's demands and sets
 * its capacity alpha.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Organisms.HybridDemandCDPOrg;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.Profiles.DistProfile;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class HybridCDPPopulation extends Population{
	/**
	 * Flags indexed [segment][factor type 0 or 1], copied from alg.algHelper.getUseProfile and
	 * exposed through getProfType and setProfType.
	 */
	protected boolean profType[][];

	/**
	 * populate runs last, so every organism it creates is built after the static bit length and
	 * the geometry have been set.
	 */
	public HybridCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize) {
		super(alg, seed, popSize);
		HybridDemandCDPOrg.setBinDigits(alg.getBinStringLength());
		initGeometry();
		initProfileTypes();
		populate();
	}

	/**
	 * Same setup sequence as the other constructor; the results list is handed to the superclass.
	 */
	public HybridCDPPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results) {
		super(alg, seed, popSize, results);
		HybridDemandCDPOrg.setBinDigits(alg.getBinStringLength());
		initGeometry();
		initProfileTypes();
		populate();
	}
	
	private void initGeometry() {
		// Segment 0 is forced to "on-ramp only" and the loop starts at 1, so its segment type is
		// never read; at least one segment is required or index 0 is out of bounds.
		boolean[][] geometry = new boolean[seed[0].getValueInt("IDS_NUM_SEGMENT")][2];
		geometry[0][0] = true;
		geometry[0][1] = false;
		for (int seg = 1; seg < geometry.length; seg++) {
			// [0]: segment has an on-ramp, [1]: segment has an off-ramp
			switch (seed[0].getValueInt("IDS_SEGMENT_TYPE", seg)) {
				// Type 2 gives {false, true}, type 1 gives {true, false}, type 4 gives {true,
				// true}, and any other code gives {false, false}.
				case 2:
					geometry[seg][0] = false;
					geometry[seg][1] = true;
					break;
				case 1:
					geometry[seg][0] = true;
					geometry[seg][1] = false;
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
		// The array is static on Organism, so it is shared by all organisms and read again in
		// applySolutionToSeed; building another population replaces it.
		Organism.setGeometry(geometry);
	}
	
	private void initProfileTypes() {
		this.profType = new boolean[seed[0].getValueInt("IDS_NUM_SEGMENT")][2];
		for (int seg = 0; seg < profType.length; seg++) {
			profType[seg][0] = alg.algHelper.getUseProfile(seg, 0);
			profType[seg][1] = alg.algHelper.getUseProfile(seg, 1);
		}
	}
	
	@Override
	public void populate() {
		// Offset into generation so each seed's organisms take consecutive slots: with popSizes
		// {3, 2}, seed 0 fills slots 0-2 and seed 1 fills slots 3-4.
		int completedGen = 0;
		int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
		// setup profiles
		DistProfile.setupMapping(seed[0], MAIN_AADT, ONR_AADT, OFR_AADT);
		for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
			seed[seedIdx].isCalib = true;
			// One float per organism of this seed.
			seed[seedIdx].calibCDP = new float[popSizes[seedIdx]];
			for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
				// create a new organism
				generation[completedGen + seedPopIdx] = 
						new HybridDemandCDPOrg(alg, seedIdx, numSeg, numPer);
				// Scenario indices start at 1 here, while the ScenarioInfo entries below are
				// numbered from 0.
				generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
			}
			completedGen += popSizes[seedIdx];
			// read roadway data and initialize scenarios
			seed[seedIdx].singleRun(0, -1);
			// initialize rl scenario and assign info to each org
			ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
			// Each organism's scenario gets an equal share, e.g. 4 organisms give 0.25 each.
			float prob =  1f / popSizes[seedIdx];
			for (int i = 0; i < popSizes[seedIdx]; i++) {
				scenInfo.add(new ScenarioInfo(prob, i, "FSOrg_" + seedIdx + "_" + i));
				scenInfo.get(i).setDemandMultiplier(1);
				scenInfo.get(i).setSeed(seed[seedIdx]);
			}
			Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), 
					seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
			seed[seedIdx].setRLScenarios(scen, null, scenInfo);
			
		}
	}
	
	@Override
	protected Seed applySolutionToSeed() {
		// modify seed to the best calibrated result
		System.out.println(((HybridDemandCDPOrg) getTopBestOrganism()).getFitness());
		// delete all existing scenarios
		seed[0].cleanScenarios();
		// For each period, the best organism's factors scale the demands already stored in seed 0,
		// and the rounded result overwrites them. For example, 1000 vehicles times 1.037 becomes
		// 1037.
		int per, seg;
		for (per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
			//modify main lanes demand
			seed[0].setValue("IDS_MAIN_DEMAND_VEH", 
					Math.round(
							seed[0].getValueInt("IDS_MAIN_DEMAND_VEH", 0, per, 0, -1) * 
							((HybridDemandCDPOrg) getTopBestOrganism()).getAF(0, 0, per)
							), 
					0, per, 0, -1);
			// modify onramp and offramp demands
			for (seg = 1; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) {
				// On-ramp demand uses factor type 0 and off-ramp demand uses type 1 for the same
				// segment. A segment flagged for both ramps has both scaled, and segment 0 is
				// covered only by the main-line step.
				if (Organism.geometry[seg][0]) {
					seed[0].setValue("IDS_ON_RAMP_DEMAND_VEH", 
							Math.round(
									seed[0].getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg, per, 0, -1) * 
									((HybridDemandCDPOrg) getTopBestOrganism()).getAF(0, seg, per)
									), 
							seg, per, 0, -1);
				}
				if (Organism.geometry[seg][1]) {
					seed[0].setValue("IDS_OFF_RAMP_DEMAND_VEH", 
							Math.round(
									seed[0].getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg, per, 0, -1) *
									((HybridDemandCDPOrg) getTopBestOrganism()).getAF(1, seg, per)
									), 
							seg, per, 0, -1);
				}
			}
		}
		// remove CDP calibration flags
		seed[0].isCalib = false;
		// Clearing the calibration arrays together with isCalib takes seed 0 out of calibration
		// mode before it is returned.
		seed[0].calibCDP = null;
		seed[0].calibJD = null;
		// apply best fittest org capacity drop fraction
		seed[0].setValue("IDS_CAPACITY_ALPHA", Math.round(((HybridDemandCDPOrg) getTopBestOrganism()).getCapcityDrop() * 100));
		// Only seed 0 is modified; the other seeds keep their calibration state.
		return seed[0];
	}

	/**
	 * Takes the previous generation, selects pairs and crossovers
	 */
	@Override
	protected void crossover() {
		// Slots before elitism plus preservation are left unchanged. Each step writes two
		// children, so the number of remaining slots must be even.
		for (int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected(); orgIdx < generation.length; orgIdx += 2) {
			// select two organisms to crossover based on selection method
			HybridDemandCDPOrg parent1 = (HybridDemandCDPOrg) alg.getSelector().select(prevGen);
			// Both parents are drawn from prevGen, not from the generation being filled.
			HybridDemandCDPOrg parent2 = (HybridDemandCDPOrg) alg.getSelector().select(prevGen);
			// crossover selected pair
		    HybridDemandCDPOrg children[] = alg.getCrossover().crossover(parent1, parent2);
			// save children in the new generation
		    generation[orgIdx] = children[0];
		    generation[orgIdx + 1] = children[1];
		}
	}

	@Override
	public void earthquake() {
		// kill stale sols
		int numSurvivor = Math.round(0.5f * results.size());
		System.out.println("Earthquake! " + numSurvivor + " organisms survived");
		// copy over survivors
		for (int survivorIdx = 0; survivorIdx < numSurvivor; survivorIdx++) {
			// Survivors are the first numSurvivor entries of results, in list order.
			prevGen[survivorIdx] = results.get(survivorIdx).org;
		}
		// generate new sols
		int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
		int numPer = alg.getPopulationSeed(0).getValueInt("IDS_NUM_PERIOD");
		// Replacements are always built for seed 0. The scenario-index lookup needs results to
		// hold at least as many entries as prevGen.
		for (int newOrgIdx = numSurvivor; newOrgIdx < prevGen.length ; newOrgIdx++) {
			prevGen[newOrgIdx] = new HybridDemandCDPOrg(alg, 0, numSeg, numPer);
			// retain scenario index of the organism at the same result position
			prevGen[newOrgIdx].setScenarioIndex(results.get(newOrgIdx).org.getScenarioIndex());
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
	
	public void setProfType(int seg, int afType, boolean profType) {
		this.profType[seg][afType] = profType;
	}
	
	public boolean getProfType(int seg, int afType) {
		return profType[seg][afType];
	}
}
