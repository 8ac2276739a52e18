package coreEngine.Calibration.Profiles;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;
import coreEngine.Calibration.Profile;

import java.util.concurrent.ThreadLocalRandom;

public class StringProfile extends Profile {

    public final String[] profile;

    public StringProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod) {
        super(alg, afType, seg, numPeriod);
        this.profile = new String[numPeriod];
    }

    /**
     * Only the first numPeriod entries are copied, so profile must hold at least that many. Later
     * changes to the caller's array do not reach this profile.
     */
    public StringProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod, String[] profile) {
        super(alg, afType, seg, numPeriod);
        this.profile = new String[numPeriod];
        System.arraycopy(profile, 0, this.profile, 0, numPeriod);
    }


    /**
     * GETTERS
     * --------------------------------------------------------------------------------------------------------------
     */
    /**
     * Get the value of the profile in a given time period, decoded from its binary string
     *
     * @param period The time period where the value will be evaluated
     * @return The value of the profile at the given time period
     */
    @Override
    public float getAF(int period) {

        // Decodes the binary string as a step count above the minimum. For example, "101" is 5,
        // and with AF_MIN 0.5 and AF_STEP 0.1 this gives 1.0. A null or non-binary string throws
        // NumberFormatException.
        return alg.getAF_MIN(afType, seg, period) + (Integer.parseInt(this.profile[period], 2) * alg.getAF_STEP(afType, seg, period));
    }

    /**
     * Get the period value in binary as a string
     *
     * @param period the period where the value will be return from
     * @return the binary string value in that period
     */
    @Override
    public String getBinaryAF(int period) {
        return this.profile[period];
    }


    /**
     * SETTERS
     * --------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void setAF(String val, int period) {
        this.profile[period] = val;
    }

    /**
     * Throws an error because a float cannot be used to set a profile value.
     *
     * @param val
     * @param period
     */
    @Override
    public void setAF(float val, int period) {
        throw new UnsupportedOperationException("A float cannot set a StringProfile value");
    }

    @Override
    public void setAF(int val, int period) {
        // Integer.toBinaryString adds no leading zeros (5 becomes "101"), so the length may differ
        // from strings made by alg.getBinString.
        this.profile[period] = Integer.toBinaryString(val);
    }


    /**
     * COMPLEX SETTERS
     * --------------------------------------------------------------------------------------------------------------
     */
    public void incrementAF(int numInc, int period) {
        // The new step count is not range-checked here before it is re-encoded.
        this.profile[period] = alg.getBinString(Integer.parseInt(this.profile[period], 2) + numInc);
    }

    public void decrementAF(int numInc, int period) {
        this.profile[period] = alg.getBinString(Integer.parseInt(this.profile[period], 2) - numInc);
    }


    public void fillDefault() {

        // Once decoded, every period starts one step above AF_MIN.
        String oneString = alg.getBinString(1);

        for (int per = 0; per < numPeriod; per++) {
            profile[per] = oneString;
        }
    }

    public void setAFArray(double[] newArray) {
        System.arraycopy(newArray, 0, this.profile, 0, this.profile.length);
    }

    /**
     * Creates a new profile holding a copy of this profile's binary strings
     */
    @Override
    public Profile getDeepCopy() {
        StringProfile newProf = new StringProfile(alg, afType, seg, numPeriod);
        // Strings are immutable, so copying the references still gives an array independent of
        // this profile's.
        for (int per = 0; per < numPeriod; per++) {
            newProf.setAF(this.getBinaryAF(per), per);
        }
        return newProf;
    }

    /*--------------------------------------------------------------------------------------------------------------------------*/

    @Override
    public void mutate() {
        for (int per = 0; per < numPeriod; per++) {
            // Each period is mutated on its own, in place.
            profile[per] = alg.getMutator().binStringMutate(profile[per]);
        }
    }

    public static StringProfile createRandomProfile(GeneticAlgorithm alg, int afType, int seg, int numPeriod) {
        StringProfile temp = new StringProfile(alg, afType, seg, numPeriod);
        for (int per = 0; per < numPeriod; per++) {
            // nextInt picks 0 to range - 1, so decoded values stay within [AF_MIN, AF_MIN + (range
            // - 1) * AF_STEP]. A range of zero or less throws IllegalArgumentException.
            temp.setAF(alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getAF_RANGE(afType, seg, per))), per);
        }
        return temp;
    }

    @Override
    public Profile[] crossover(Profile mate) {
        String[] newProf1 = new String[this.numPeriod];
        String[] newProf2 = new String[this.numPeriod];

        String[] tempStrArr;
        for (int per = 0; per < this.numPeriod; per++) {
            // mate must support getBinaryAF, which FloatProfile and DistProfile reject with
            // UnsupportedOperationException. Each period is crossed independently.
            tempStrArr = CrossoverHelper.binStringCross(this.profile[per], mate.getBinaryAF(per));
            newProf1[per] = tempStrArr[0];
            newProf2[per] = tempStrArr[1];
        }

        StringProfile[] newProfs = new StringProfile[2];
        newProfs[0] = new StringProfile(this.alg, this.afType, this.seg, this.numPeriod, newProf1);
        newProfs[1] = new StringProfile(this.alg, this.afType, this.seg, this.numPeriod, newProf2);

        return newProfs;
    }
}
