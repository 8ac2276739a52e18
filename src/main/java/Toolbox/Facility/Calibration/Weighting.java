/*
 * Ties one segment index to two lists of TMC indices and weights, both empty at construction and
 * filled by callers.
 */
package Toolbox.Facility.Calibration;

import java.util.ArrayList;

public class Weighting {
    public final int segIdx;
    public final ArrayList<Integer> tmcIdx = new ArrayList<>();
    public final ArrayList<Double> tmcWeight = new ArrayList<>();

    public Weighting(int segIdx) {
        this.segIdx = segIdx;
    }
}
