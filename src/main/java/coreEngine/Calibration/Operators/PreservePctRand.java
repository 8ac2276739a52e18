/*
 * Fills part of the next population with organisms drawn at random, with replacement, from the
 * results list.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Result;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class PreservePctRand extends PreserveHelper {
    private final float preservePct;

    public PreservePctRand(float preservePct) {
        this.preservePct = preservePct;
    }

    @Override
    public void preserve(Organism[] pop, List<Result> results, int startIndex) {
        numPreserved = Math.round(preservePct * pop.length);
        // Clips the count to the room left: 50 slots at 0.1 give 5, but from startIndex 48 only 2
        // fit.
        numPreserved = (startIndex + numPreserved <= pop.length) ? numPreserved : pop.length - startIndex;
        for(int i=0; i<numPreserved; i++) {
            // Stores the organism reference itself, not a copy; an empty results list makes
            // nextInt throw.
            pop[startIndex + i] = results.get(ThreadLocalRandom.current().nextInt(results.size())).org;
        }
    }
}
