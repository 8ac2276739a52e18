/*
 * Normal variant whose density is reshaped by a skew factor applied through its own cumulative
 * distribution.
 */
package coreEngine.Calibration.Distributions;

import org.apache.commons.math3.distribution.NormalDistribution;

public class SkewNormal extends NormalDistribution {
    public final double skew;

    public SkewNormal(double mean, double sd, double skew) {
        super(mean, sd);
        this.skew = skew;
    }

    /**
     * Returns twice the normal density at x times the normal CDF at skew * x; with mean 0 and skew
     * 0 this is the plain density.
     */
    public double density(double x) {
        return 2 * super.density(x) * super.cumulativeProbability(skew * x);
    }
}
