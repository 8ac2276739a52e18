/*
 * Tournament selection: draws k organisms at random, with replacement, and returns the one with
 * the lowest fitness.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

public class SelectionTournament extends SelectionHelper {
    private static final float p = 0.75f;
    /**
     * Public default size; the constructor does not apply it and takes its size explicitly.
     */
    public static final int DEFAULT_TOURNAMENT_SIZE = 10;

    private int k;

    public SelectionTournament(int tournamentSize) {
        this.k = tournamentSize;
    }

    @Override
    public Organism select(Organism[] generation) {
        Organism bestOrg = generation[ThreadLocalRandom.current().nextInt(generation.length)];

        // Lower fitness value wins
        for (int i=1; i<k; i++) {
            int currIdx = ThreadLocalRandom.current().nextInt(generation.length);
            // The strict comparison keeps the earlier pick on ties; with k 3, draws of fitness 12,
            // 8 and 10 return the 8.
            bestOrg = (bestOrg.getFitness() > generation[currIdx].getFitness()) ?
                    generation[currIdx] : bestOrg;
        }
        return bestOrg;
    }
}
