/*
 * Builds a population of ConstrainedCap2Org organisms as consecutive per-seed blocks of generation
 * and installs one equal-probability scenario per organism on each seed; the set of locations
 * comes from the static ConstrainedCap2Org.locations array. assignAllAFs rebinds each slot to its
 * seed and scenario and pushes factors for every location and period. applySolutionToSeed writes
 * the top organism's factors at those segment indices in the first seed. earthquake refreshes
 * prevGen from results plus new organisms, and crossover draws parent pairs from prevGen. The
 * repopulation methods and adjustSearchSpace throw UnsupportedOperationException.
 */
package coreEngine.Calibration.Populations;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.ConstrainedCap2Org;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.Result;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.List;

public class ConstrCap2Pop extends Population {
    public ConstrCap2Pop(GeneticAlgorithm alg, Seed[] seed, int popSize) {
        super(alg, seed, popSize);
        populate();
    }

    /**
     * The earlier results go to the Population constructor first; earthquake later reads survivors
     * from results.
     */
    public ConstrCap2Pop(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results) {
        super(alg, seed, popSize, results);
        populate();
    }

    @Override
    public void populate() {
        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // Organisms take only the algorithm and seed index; no location or segment count
                // is passed.
                generation[completedGen + seedPopIdx] = new ConstrainedCap2Org(alg, seedIdx);
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
            }
            // Advances past this seed's block; with popSizes {2, 6}, seed 1 fills slots 2 to 7.
            completedGen += popSizes[seedIdx];

            //	populate the scenarios
            seed[seedIdx].singleRun(0, -1);
            ArrayList<ScenarioInfo> scenInfo = new ArrayList<ScenarioInfo>();
            // All organisms of the seed share the weight equally, so a block of 8 gives 0.125
            // each.
            float prob = 1f / popSizes[seedIdx];
            for (int i = 0; i < popSizes[seedIdx]; i++) {
                // Names take the form ConstCAF1Org_<seed>_<i>, for example ConstCAF1Org_1_0 for
                // the first organism of seed 1.
                scenInfo.add(new ScenarioInfo(prob, i, "ConstCAF1Org_" + String.valueOf(seedIdx) + "_" + String.valueOf(i)));
                scenInfo.get(i).setDemandMultiplier(1);
                scenInfo.get(i).setSeed(seed[seedIdx]);
            }
            // One scenario per organism in the block, sized by this seed's own segment and period
            // counts.
            Scenario scen = new Scenario(popSizes[seedIdx], seed[seedIdx].getValueInt("IDS_NUM_SEGMENT"),
                    seed[seedIdx].getValueInt("IDS_NUM_PERIOD"));
            seed[seedIdx].setRLScenarios(scen, null, scenInfo); //	TODO: configure to do the entire collection of scenarios at once
        }
    }

    @Override
    public void repopulateFromAdjustedSS() {
        // Any call fails with UnsupportedOperationException, so this population cannot be rebuilt
        // from an adjusted search space.
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public void repopulateFromTopOrgs() {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    protected void crossover() {
        //	Selects parents for the rest of the generation.
        int orgIdx = alg.getElitismNumberSelected() + alg.getPreservationNumberSelected();
        while (orgIdx < generation.length) {
            ConstrainedCap2Org parent1, parent2;

            //	select two orgs
            parent1 = (ConstrainedCap2Org) alg.getSelector().select(prevGen);
            parent2 = (ConstrainedCap2Org) alg.getSelector().select(prevGen);

            orgIdx += 2;
        }
    }

    @Override
    public void earthquake() {
        // keep the top 50% and use the remaining 50% to offer fresh orgs
        int numSurvivor = Math.round(.5f * results.size());

        System.out.println("Earthquake! " + String.valueOf(numSurvivor) + " organisms survived");

        for (int survivorIdx = 0; survivorIdx < numSurvivor; survivorIdx++) {
            prevGen[survivorIdx] = results.get(survivorIdx).org;
        }

        int numSeg = alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
        for (int newOrgIdx = numSurvivor; newOrgIdx < prevGen.length; newOrgIdx++) {
            // Fresh organisms always bind to seed index 0.
            prevGen[newOrgIdx] = new ConstrainedCap2Org(alg, 0);
        }
    }

    @Override
    public void computeRanges() {
    }

    @Override
    protected void assignAllAFs() {
        int completedGen = 0;
        for (int seedIdx = 0; seedIdx < seed.length; seedIdx++) {
            for (int seedPopIdx = 0; seedPopIdx < popSizes[seedIdx]; seedPopIdx++) {
                // Bindings are reset from the slot's position so each organism pushes its factors
                // into the seed that owns its block.
                generation[completedGen + seedPopIdx].setSeedIdx(seedIdx);
                generation[completedGen + seedPopIdx].setScenarioIndex(seedPopIdx + 1);
                // All organisms share one location list, so the bound is the array length; 3
                // locations over 24 periods give 72 calls per organism.
                for (int locIdx = 0; locIdx < ConstrainedCap2Org.locations.length; locIdx++){
                    // The period count comes from each organism's own seed.
                    for (int per = 0; per < seed[seedIdx].getValueInt("IDS_NUM_PERIOD"); per++) {
                        generation[completedGen + seedPopIdx].assignAFToSeed(locIdx, per);
                    }
                }
            }
            completedGen += popSizes[seedIdx];
        }
    }

    @Override
    protected Seed applySolutionToSeed() {
        //	TODO: this is for a single seed input only
        seed[0].cleanScenarios();
        for (int locIdx =0; locIdx < ConstrainedCap2Org.locations.length; locIdx++) {
            for (int per = 0; per < seed[0].getValueInt("IDS_NUM_PERIOD"); per++) {
                // locations[locIdx] is used directly as the segment index, and each period of that
                // segment receives the same factor.
                seed[0].setValue("IDS_GP_USER_CAF", ((ConstrainedCap2Org) getTopBestOrganism()).getAF(locIdx), ConstrainedCap2Org.locations[locIdx], per, 0, -1);
            }
        }

        return seed[0];
    }

    @Override
    public void adjustSearchSpace(SearchSpace ssh) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
}
