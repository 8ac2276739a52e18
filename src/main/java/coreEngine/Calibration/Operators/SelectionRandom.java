/*
 * Picks one organism uniformly at random from the generation; an empty array makes nextInt throw.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

public class SelectionRandom extends SelectionHelper {
    @Override
    public Organism select(Organism[] generation) {
        return generation[ThreadLocalRandom.current().nextInt(generation.length)];
    }
}
