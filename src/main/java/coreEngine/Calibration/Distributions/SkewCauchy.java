/*
 * Cauchy variant whose density is reshaped by a skew factor applied through its own cumulative
 * distribution.
 */
package coreEngine.Calibration.Distributions;

import org.apache.commons.math3.distribution.CauchyDistribution;

public class SkewCauchy extends CauchyDistribution {
    public final double skew;

    public SkewCauchy(double mean, double sd, double skew) {
        super(mean, sd);
        this.skew = skew;
    }

    /**
     * Returns twice the Cauchy density at x times the Cauchy CDF at skew * x.
     */
    public double density(double x) {
        return 2 * super.density(x) * super.cumulativeProbability(skew * x);
    }
}
