package coreEngine.Calibration.Profiles;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Profile;

/**
 * Holds one AF per period directly as a float, with no binary encoding.
 */
public class FloatProfile extends Profile {

    public final float[] profile;

    public FloatProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod) {
        super(alg, afType, seg, numPeriod);
        this.profile = new float[numPeriod];
    }


    @Override
    public int getNumPeriods() {
        // Always equals the numPeriod given at construction, since the final array is sized there.
        return profile.length;
    }

    /**
     * GETTERS
     * --------------------------------------------------------------------------------------------------------------
     */
    @Override
    public float getAF(int period) {
        return profile[period];
    }

    @Override
    public String getBinaryAF(int period) {
        throw new UnsupportedOperationException("Binary Encoding is not supported for AFs stored as floats.");
    }

    /**
     * SETTERS
     * --------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void setAF(float val, int period) {
        this.profile[period] = val;
    }

    /**
     * Throws an error because a String cannot be used to set a profile value for a special AF type.
     *
     * @param val
     * @param period
     */
    @Override
    public void setAF(String val, int period) {
        throw new UnsupportedOperationException("A String cannot set a FloatProfile Value");
    }

    @Override
    public void setAF(int val, int period) {
        // The int is widened to float, so magnitudes above 2^24 may lose precision.
        this.profile[period] = val;
    }

    /**
     * newArray must hold at least profile.length values. Extra values are ignored, and each value
     * is narrowed to float.
     */
    public void setAFArray(double[] newArray) {
        // A double[] cannot be copied into a float[] with System.arraycopy, so convert each value
        for (int per = 0; per < this.profile.length; per++) {
            this.profile[per] = (float) newArray[per];
        }
    }

    /**
     * Creates a new profile holding a copy of this profile's values
     */
    @Override
    public Profile getDeepCopy() {
        FloatProfile newProf = new FloatProfile(this.alg, this.afType, this.seg, this.numPeriod);
        // Values are copied one by one, so the copy's array is independent of this one.
        for (int per = 0; per < this.numPeriod; per++) {
            newProf.setAF(this.getAF(per), per);
        }
        return newProf;
    }

    @Override
    public void mutate() {
        throw new UnsupportedOperationException("Error: Not Yet Implemented");
    }

    @Override
    public Profile[] crossover(Profile mate) {
        throw new UnsupportedOperationException("Error: Not Yet Implemented");
    }
}
