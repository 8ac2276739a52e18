/*
 * Selection strategy whose select always throws UnsupportedOperationException, so it never returns
 * an organism.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;

public class SelectionRoulette extends SelectionHelper {
    @Override
    public Organism select(Organism[] generation) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
}
