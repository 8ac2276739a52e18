/*
 * Builds and evolves a genetic-algorithm population of CAFBinOrg organisms, laying them out as one
 * consecutive block of the generation array per seed. populate and repopulateFromAdjustedSS fill
 * those blocks, the latter reusing leading entries of results, and both install one
 * equal-probability scenario per organism on each seed. crossover refills the slots after the
 * elite and preserved ones with children of parents drawn from prevGen, and earthquake rewrites
 * prevGen with survivors plus fresh organisms. applySolutionToSeed writes the top organism's
 * per-segment factors into the first seed only. Each constructor calls populate right after the
 * Population constructor has run.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.CAFBinOrg;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class CAFBinPopulation extends Population {
    public CAFBinPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize) {
        super(alg, seed, popSize);
        populate();
    }

    /**
     * The earlier results go to the Population constructor first; repopulateFromAdjustedSS and
     * earthquake later read reused and surviving organisms from results.
     */
    public CAFBinPopulation(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results) {
        super(alg, seed, popSize, results);
        populate();
    }

    @Override
    public void populate() {
        // Every organism is sized by the first seed's segment count, whichever seed its block
        // belongs to.
        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");

        // Offset of the current seed's block in generation; with popSizes {4, 6}, seed 0 fills
        // slots 0 to 3 and seed 1 fills slots 4 to 9.
        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                generation[completedGen + seedPopIdx] = new CAFBinOrg(alg, seedIdx, numSeg);
                // The scenario index is 1-based within the block, so it runs from 1 to
                // popSizes[seedIdx], while the ScenarioInfo entries below are numbered from 0.
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
            }
            completedGen += popSizes[seedIdx];

            //	populate the scenarios
            seed[seedIdx].singleRun(0, -1);
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
            // Every organism of the seed gets the same weight, so a block of 4 gives 0.25 each.
            float prob = 1f / popSizes[seedIdx];
            for (int i = 0; i < popSizes[seedIdx]; i++) {
                // Names take the form CAFOrg_<seed>_<i>, for example CAFOrg_1_3 for the fourth
                // organism of seed 1.
                scenInfo.add(new ScenarioInfo(prob, i, "CAFOrg_" + String.valueOf(seedIdx) + "_" + String.valueOf(i)));
                scenInfo.get(i).setDemandMultiplier(1);
                scenInfo.get(i).setSeed(seed[seedIdx]);
            }
            // One scenario per organism in this seed's block, sized by this seed's own segment and
            // period counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"),
                    seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo); //	TODO: configure to do the entire collection of scenarios at once
        }
    }

    @Override
    public void repopulateFromAdjustedSS() {
        //	determine how many organisms to keep
        int cutoff = Math.round(results.size() * adjustBasisPct);

        //	use the previous population
        int numSeg = seed[0].getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed[0].getValueInt("IDS_NUM_PERIOD");
        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // The test uses the global slot index, so reused organisms fill the first blocks
                // in order and can span more than one seed.
                if (completedGen + seedPopIdx < cutoff) {
                    //	keep one from the previous results
                    generation[completedGen + seedPopIdx] = results.get(completedGen + seedPopIdx).org;
                    // A reused organism is rebound to the seed and scenario of the slot it now
                    // occupies, which can differ from those it ran with before.
                    generation[completedGen + seedPopIdx].setSeedIdx(seedIdx);
                    generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);

                } else {
                    //	generate new one
                    generation[completedGen + seedPopIdx] = new CAFBinOrg(alg, seedIdx, numSeg);
                    generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
                }
            }
            completedGen += popSizes[seedIdx];

            //	populate the scenarios
            seed[seedIdx].singleRun(0, -1);
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
            float prob = 1f / popSizes[seedIdx];
            for (int i = 0; i < popSizes[seedIdx]; i++) {
                scenInfo.add(new ScenarioInfo(prob, i, "CAFOrg_" + String.valueOf(seedIdx) + "_" + String.valueOf(i)));
                scenInfo.get(i).setDemandMultiplier(1);
                scenInfo.get(i).setSeed(seed[seedIdx]);
            }
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"),
                    seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo); //	TODO: configure to do the entire collection of scenarios at once
        }
    }

    @Override
    protected void crossover() {
        //	Creates children through crossover and places them into the next generation.
        int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected();
        while (orgIdx < generation.length) {

            CAFBinOrg parent1, parent2;

            //	select two orgs
            parent1 = (CAFBinOrg) alg.getSelector().select(prevGen);
            parent2 = (CAFBinOrg) alg.getSelector().select(prevGen);

            CAFBinOrg[] children;
            children = alg.getCrossover().crossover(parent1, parent2);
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
            // Survivors overwrite the front of prevGen rather than generation, so the next
            // crossover draws parents from them.
            prevGen[survivorIdx] = results.get(survivorIdx).org;
        }

        int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        // Fresh organisms always bind to seed index 0 and are sized by that population seed's
        // segment count.
        for (int newOrgIdx = numSurvivor; newOrgIdx < prevGen.length; newOrgIdx++) {
            prevGen[newOrgIdx] = new CAFBinOrg(alg, 0, numSeg);
        }
    }

    @Override
    public void computeRanges() {
    }

    @Override
    protected Seed applySolutionToSeed() {
        //	TODO: this is for a single seed input only

        seed[0].cleanScenarios();
        for (int seg = 0; seg < seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) {
            for (int per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
                // The value depends only on seg, so all periods of a segment receive the same
                // factor.
                seed[0].setValue("IDS_GP_USER_CAF", ((CAFBinOrg) getTopBestOrganism()).getAF(seg), seg, per, 0, -1);
            }
        }

        return seed[0];
    }

    @Override
    public void adjustSearchSpace(SearchSpace ssh) {
    }

    @Override
    public void repopulateFromTopOrgs() {
    }
}
