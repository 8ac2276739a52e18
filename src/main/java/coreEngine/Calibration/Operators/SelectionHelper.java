/*
 * Abstract strategy that picks one organism from a generation array.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;

public abstract class SelectionHelper {
    public SelectionHelper() { }

    public abstract Organism select(Organism[] generation);
}
