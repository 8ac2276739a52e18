package coreEngine.Calibration.Profiles;

import coreEngine.Calibration.Distributions.BinCN3Dist2;
import coreEngine.Calibration.Distributions.Distribution;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Profile;
import coreEngine.Seed;

public class DistProfile extends Profile {

    /**
     * One entry per 15-minute period of a day (24 × 4 = 96). Each holds that period's point on the
     * distribution's axis. The array is shared by every DistProfile and filled by setupMapping.
     */
    public static final float[] periodMapping = new float[96];

    // Data for mapping periods
    private static int startPeriod;
    /**
     * Stored halved by setupMapping.
     */
    private static float MAIN_AADT;
    private static float[] ONR_AADT, OFR_AADT;

    protected Distribution dist;

    public DistProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod) {
        super(alg, afType, seg, numPeriod);
        this.dist = new BinCN3Dist2();
    }

    public DistProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod, Distribution dist) {
        super(alg, afType, seg, numPeriod);
        this.dist = dist;
    }

    /**
     * GETTERS
     * --------------------------------------------------------------------------------------------------------------
     */

    /**
     * Get the value of the profile in a given time period, as the distribution's share of the AADT divided by the
     * seed's demand in that period
     *
     * @param period The time period where the value will be evaluated
     * @return The value of the profile at the given time period
     */
    @Override
    public float getAF(int period) {
        // Segment 0 always uses the mainline AADT and demand. Other segments use on-ramp data for
        // afType 0 and off-ramp data for any other type. startPeriod + period must stay below 96.
        // A zero demand gives Infinity or NaN rather than an exception, since the division is done
        // in float.
        if (seg == 0) {
            return (dist.getValue(periodMapping[startPeriod + period]) * MAIN_AADT)
                    / alg.getPopulationSeed(0).getValueInt("IDS_MAIN_DEMAND_VEH", seg, period, 0, -1);
        } else if (afType == 0) {
            return (dist.getValue(periodMapping[startPeriod + period]) * ONR_AADT[seg])
                    / alg.getPopulationSeed(0).getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg, period, 0, -1);
        } else {
            return (dist.getValue(periodMapping[startPeriod + period]) * OFR_AADT[seg])
                    / alg.getPopulationSeed(0).getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg, period, 0, -1);
        }
    }

    /**
     * Throws an error because a String cannot be used to set a profile value for a special AF type.
     *
     * @param val
     * @param period
     */
    @Override
    public void setAF(String val, int period) {
        throw new UnsupportedOperationException("Error: Not supported for DistProfile Objects");
    }

    /**
     * Throws an error because a float cannot be used to set a profile value for a special AF type.
     *
     * @param val
     * @param period
     */
    @Override
    public void setAF(float val, int period) {
        throw new UnsupportedOperationException("Error: Not supported for DistProfile Objects");
    }

    @Override
    public void setAF(int val, int period) {
        throw new UnsupportedOperationException("Error: Not supported for DistProfile Objects");
    }

    /**
     * Not Supported for DistProfile Objects
     */
    @Override
    public String getBinaryAF(int period) {
        throw new UnsupportedOperationException("Error: Not supported for DistProfile Objects");
    }

    /**
     * Creates a new profile with a clone of this profile's distribution
     */
    @Override
    public Profile getDeepCopy() {
        // The default distribution made by this constructor is replaced at once by the clone.
        DistProfile newProf = new DistProfile(alg, afType, seg, numPeriod);
        newProf.setDistribution(this.dist.clone());
        return newProf;
    }

    /**
     * Mutates the underlying distribution using the algorithm's mutation percent
     */
    @Override
    public void mutate() {
        this.dist.mutate(alg.MUTATION_PERCENT);
    }

    /*--------------------------------------------------------------------------------------------------------------------------*/

    public void setDistribution(Distribution dist) {
        this.dist = dist;
    }

    public Distribution getDist() {
        return dist;
    }

    public static void setupMapping(Seed seed, float mainAADT, float[] onrAADT, float[] ofrAADT) {
        // This must run before any getAF call, since all profiles read these static fields. The
        // ramp arrays are kept by reference, not copied, and are indexed by segment.
        MAIN_AADT = mainAADT / 2;
        ONR_AADT = onrAADT;
        OFR_AADT = ofrAADT;

        // Figures out which 15-minute period of the day the seed starts at
        startPeriod = (seed.getStartTime().hour * 4) + seed.getStartTime().minute / 15;

        for (int per = 0; per < periodMapping.length; per++) {
            // Spreads the day evenly over [-6, 5.875] in steps of 0.125: period 0 maps to -6,
            // period 48 to 0 and period 95 to 5.875.
            periodMapping[per] = (0.125f * per) - 6.0f;
        }
    }

    @Override
    public Profile[] crossover(Profile mate) {

        // mate must be a DistProfile, otherwise the cast throws ClassCastException. Both children
        // keep this profile's segment, type and period count.
        Distribution[] newDists = this.dist.crossover(((DistProfile) mate).getDist());

        DistProfile[] newProfs = new DistProfile[2];
        newProfs[0] = new DistProfile(this.alg, this.afType, this.seg, this.numPeriod, newDists[0]);
        newProfs[1] = new DistProfile(this.alg, this.afType, this.seg, this.numPeriod, newDists[1]);

        return newProfs;
    }
}
