/*
 * Encodes one binary adjustment factor per entry of the shared static locations table rather than
 * per segment. assignAFToSeed maps factor index locIdx to segment locations[locIdx] when writing
 * into the seed, so only listed segments receive calibrated factors. calcSingleFitness still
 * scores every segment that has ground-truth speeds. Decoding, mutation and the reset of fitness
 * to -1 follow the same pattern as the per-segment organism.
 */
package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

public class ConstrainedCap2Org extends Organism {
    protected final static String idString = "IDS_GP_RL_CAF";
    /**
     * Must be assigned before the first instance is built, because the field below reads
     * locations.length at construction and a null table throws NullPointerException.
     */
    public static int[] locations;
    /**
     * Sized once per instance; changing locations later does not resize existing organisms.
     */
    protected final String[] adjFactors = new String[locations.length];


    public ConstrainedCap2Org(GeneticAlgorithm alg) { this(alg, 0); }

    public ConstrainedCap2Org(GeneticAlgorithm alg, int seedIdx) {
        super(alg, seedIdx);

        for(int seg=0; seg<adjFactors.length; seg++) {
            adjFactors[seg] = alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getAF_RANGE()));
        }
    }

    public int getDim1() { return adjFactors.length; }

    public ConstrainedCap2Org getChildOrg(String[] newAFArr) {
        // Unlike the per-segment organism, the child keeps this parent's seedIdx; scenIdx is not
        // copied.
        ConstrainedCap2Org newOrg = new ConstrainedCap2Org(alg, seedIdx);
        newOrg.setAFs(newAFArr);
        return newOrg;
    }

    public void setAFs(String[] afArr) {
        System.arraycopy(afArr, 0, adjFactors, 0, afArr.length);
    }

    public float getAF(int locIdx) {
        // "0011" decodes to 3; with AF_MIN 0.8 and step 0.1 the factor is 1.1.
        return alg.getAF_MIN() + Integer.parseInt(adjFactors[locIdx], 2) * alg.getAF_STEP();
    }

    public void setBinAF(String newAF, int locIdx) {
        adjFactors[locIdx] = newAF;
    }

    public String getBinAF(int locIdx) { return adjFactors[locIdx]; }

    @Override
    public void assignAFToSeed(int locIdx, int per) {
        // With locations {4, 9}, locIdx 1 writes into segment 9.
        alg.getPopulationSeed(seedIdx).setValue(idString, getAF(locIdx), locations[locIdx], per, scenIdx, -1);
        fitness = -1;
    }

    @Override
    public void calcFitness() {
        // objType values other than 0 and 1 leave fitness as it was.
        switch(alg.algHelper.objType) {
            case 0:
                calcSingleFitness();
                break;

            case 1:
                calcMultiFitness();
                break;
        }
    }

    protected void calcSingleFitness() {
        float fit_val = 0;
        for (int seg=0; seg<alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++) {
            // The sum runs over segments, not locations, so it also counts segments whose factors
            // this organism does not set.
            if (alg.algHelper.segHasInfo[seg]) {
                for (int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++) {
                    fit_val += Math.abs(
                            alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1)
                                    - alg.algHelper.groundTruthSpeed[seg][per]
                    );
                }
            }
        }
        fitness = fit_val;
    }

    protected void calcMultiFitness() {
        throw new UnsupportedOperationException("Multiobjective not yet implemented.");
    }

    @Override
    public Organism[] crossover(Organism mate) {
        throw new UnsupportedOperationException("Deprecated Functionality");
    }

    @Override
    public void mutate() {
        alg.getMutator().mutate(this);
        fitness = -1;
    }

    @Override
    public Organism getDeepCopy() {
        ConstrainedCap2Org copyOrg = new ConstrainedCap2Org(alg, seedIdx);
        // Sized from the current static table, like the copy's own array.
        String[] deepCopyAFs = new String[locations.length];
        System.arraycopy(adjFactors, 0, deepCopyAFs, 0, adjFactors.length);
        copyOrg.setAFs(deepCopyAFs);
        copyOrg.setScenarioIndex(scenIdx);
        return copyOrg;
    }

    @Override
    public int applyMeme() {
        throw new UnsupportedOperationException("Memetic learning not yet implemented.");
    }

    @Override
    public float[] getEncodingArray(int per) {
        float[] arr = new float[locations.length];
        for (int locIdx = 0; locIdx<arr.length; locIdx++) {
            arr[locIdx] = getAF(locIdx);
        }
        return arr;
    }

    @Override
    public String getEncodingString() {
        String encodingString = "";
        // Each factor gets two decimals and a trailing comma.
        for (int locIdx=0; locIdx<locations.length; locIdx++) {
            encodingString += String.format("%.2f", getAF(locIdx)) + ",";
        }
        return encodingString;
    }
}
