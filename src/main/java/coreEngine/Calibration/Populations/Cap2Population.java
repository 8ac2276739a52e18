/*
 * Builds and evolves a population of CapacityOrg2 organisms laid out as consecutive per-seed
 * blocks of generation, and switches each seed into calibration mode with one jam-density slot per
 * organism. populate and repopulateFromAdjustedSS create or reuse organisms, run each seed once
 * and install one equal-probability scenario per organism. crossover and earthquake then work from
 * prevGen and results. applySolutionToSeed writes the top organism's per-segment factors and jam
 * density into the first seed and switches calibration mode off again. repopulateFromTopOrgs
 * throws instead of repopulating.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.CapacityOrg2;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Populate with a new CapacityOrg2 population.
 *
 */
public class Cap2Population extends Population {

    public Cap2Population(GeneticAlgorithm alg, Seed[] seed, int popSize) {
        super(alg, seed, popSize);
        populate();
    }

    /**
     * The earlier results go to the Population constructor first; repopulateFromAdjustedSS and
     * earthquake later read organisms from results.
     */
    public Cap2Population(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results) {
        super(alg, seed, popSize, results);
        populate();
    }

    @Override
    public void populate() {

        // Every organism is sized by the first seed's segment count, whichever seed its block
        // belongs to.
        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");

        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            // initialize the population
            // TODO: configure for multiple seeds
            seed[seedIdx].isCalib = true;
            seed[seedIdx].calibJD = new float[popSizes[seedIdx]];

            // Organisms of seed seedIdx occupy generation[completedGen] up to
            // generation[completedGen + popSizes[seedIdx] - 1]; with popSizes {4, 6}, seed 1 uses
            // slots 4 to 9.
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // create and initialize the population
                generation[completedGen + seedPopIdx] = new CapacityOrg2(alg, seedIdx, numSeg);
                // The scenario index is 1-based within the block, while the ScenarioInfo entries
                // below are numbered from 0.
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
            }

            completedGen += popSizes[seedIdx];

            // populate the scenarios by running out one simulation run
            seed[seedIdx].singleRun(0, -1);
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<>();
            // All organisms of the seed share the weight equally, so a block of 5 gives 0.2 each.
            float prob = 1f / popSizes[seedIdx];
            for (int i = 0; i < popSizes[seedIdx]; i++) {
                // Names take the form CAFOrg_<seed>_<i>, for example CAFOrg_0_2 for the third
                // organism of seed 0.
                scenInfo.add(new ScenarioInfo(prob, i, "CAFOrg_" + String.valueOf(seedIdx) + "_" + String.valueOf(i)));
                scenInfo.get(i).setDemandMultiplier(1);
                scenInfo.get(i).setSeed(seed[seedIdx]);
            }
            // One scenario per organism in this block, sized by this seed's own segment and period
            // counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo);
        }
    }

    @Override
    public void repopulateFromAdjustedSS() {
        // determine how many organisms to keep
        int cutoff = Math.round(results.size() * adjustBasisPct);

        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // The comparison uses the global slot index, so reused organisms fill the earliest
                // blocks first and can cross seed boundaries.
                if (completedGen + seedPopIdx < cutoff) {
                    // keep one by transferring from previous population
                    generation[completedGen + seedPopIdx] = results.get(completedGen + seedPopIdx).org;
                    // A reused organism is rebound to the seed and scenario of its new slot.
                    generation[completedGen + seedPopIdx].setSeedIdx(seedIdx);
                    generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);

                } else {
                    // generate new one
                    generation[completedGen + seedPopIdx] = new CapacityOrg2(alg, seedIdx, numSeg);
                    generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
                }
            }
            completedGen += popSizes[seedIdx];

            // populate the scenarios managed by this seed and initialize the scenarios
            seed[seedIdx].singleRun(0, -1);
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<>();
            float prob = 1f / popSizes[seedIdx];
            for (int i = 0; i < popSizes[seedIdx]; i++) {
                scenInfo.add(new ScenarioInfo(prob, i, "CAFOrg_" + String.valueOf(seedIdx) + "_" + String.valueOf(i)));
                scenInfo.get(i).setDemandMultiplier(1);
                scenInfo.get(i).setSeed(seed[seedIdx]);
            }
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"), seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo);
        }
    }

    @Override
    public void repopulateFromTopOrgs() {
        // Any call fails, so this population type must not be sent down the top-organism
        // repopulation path.
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    protected void crossover() {

        // generate new children
        // select parents and fill up the rest of the generation
        int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected();
        while (orgIdx < generation.length) {

            CapacityOrg2 parent1, parent2;

            // select two orgs
            parent1 = (CapacityOrg2) alg.getSelector().select(prevGen);
            parent2 = (CapacityOrg2) alg.getSelector().select(prevGen);

            CapacityOrg2[] children = alg.getCrossover().crossover(parent1, parent2);

            generation[orgIdx] = children[0];
            generation[orgIdx + 1] = children[1];
            orgIdx += 2;
        }
    }

    @Override
    public void earthquake() {
        // keep the top 50% and use the remaining 50% to offer fresh orgs
        int numSurvivor = Math.round(.5f * results.size());
        System.out.println("Earthquake! " + String.valueOf(numSurvivor) + " organisms survived");

        for (int survivorIdx = 0; survivorIdx < numSurvivor; survivorIdx++) {
            // Survivors go into the front of prevGen, where the next crossover picks its parents.
            prevGen[survivorIdx] = results.get(survivorIdx).org;
        }

        int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        for (int newOrgIdx = numSurvivor; newOrgIdx < prevGen.length; newOrgIdx++) {
            // Fresh organisms always bind to seed index 0 and are sized by that population seed's
            // segment count.
            prevGen[newOrgIdx] = new CapacityOrg2(alg, 0, numSeg);
            // Each fresh organism takes the scenario index held by the result at the same
            // position.
            prevGen[newOrgIdx].setScenarioIndex(results.get(newOrgIdx).org.getScenarioIndex());
        }
    }

    @Override
    public void computeRanges() {
    }

    @Override
    protected Seed applySolutionToSeed() {
        // TODO: this is for a single seed input only

        seed[0].cleanScenarios();
        for (int seg = 0; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) {
            for (int per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
                // The factor depends only on seg, so every period of a segment receives the same
                // value.
                seed[0].setValue("IDS_GP_USER_CAF", ((CapacityOrg2) getTopBestOrganism()).getAF(seg), seg, per, 0, -1);
            }
        }

        // Calibration mode and its per-organism buffers are dropped, so the returned seed no
        // longer carries the calibration state set up in populate.
        seed[0].isCalib = false;
        seed[0].calibCDP = null;
        seed[0].calibJD = null;

        // Jam density is written once for the whole seed, unlike the per-segment factors above.
        seed[0].setValue("IDS_JAM_DENSITY", ((CapacityOrg2) getTopBestOrganism()).getJamDensity());

        return seed[0];
    }

    @Override
    public void adjustSearchSpace(SearchSpace ssh) {

    }
}
