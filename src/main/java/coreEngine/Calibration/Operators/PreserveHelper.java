/*
 * Abstract strategy that places some organisms from a results list into a population array,
 * starting at startIndex.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Result;

import java.util.List;

public abstract class PreserveHelper {
    /**
     * Count written by the last preserve call; it stays 0 before any call.
     */
    protected int numPreserved = 0;

    public PreserveHelper() { }

    public abstract void preserve(Organism[] pop, List<Result> results, int startIndex);

    public int getNumberPreserved() { return  numPreserved; }
}
