/*
 * Candidate solution holding one binary-coded adjustment factor per segment, each decoded as
 * AF_MIN plus its integer value times AF_STEP. assignAFToSeed writes a decoded factor into the
 * population seed under idString, and calcSingleFitness then sums the absolute gap between the
 * seed's FITNESS_TYPE output and algHelper.groundTruthSpeed. assignAFToSeed and mutate reset
 * fitness to -1, and the mutation itself is done by the algorithm's mutator.
 */
package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

public class CAFBinOrg extends Organism {
    protected final static String idString = "IDS_GP_RL_CAF";
    /**
     * One binary string per segment; the length is fixed at construction.
     */
    protected final String[] adjFactors;

    public CAFBinOrg(GeneticAlgorithm alg, int numSeg) { this(alg, 0, numSeg); }

    public CAFBinOrg(GeneticAlgorithm alg, int seedIdx, int numSeg) {
        super(alg, seedIdx);

        adjFactors = new String[numSeg];
        for(int seg=0; seg<adjFactors.length; seg++) {
            adjFactors[seg] = alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getAF_RANGE()));
        }
    }

    public int getDim1() { return adjFactors.length; }

    public CAFBinOrg getChildOrg(String[] newAFArr) {
        // The child is built for seed 0 with random factors that setAFs then overwrites; scenIdx
        // is not carried over.
        CAFBinOrg newOrg = new CAFBinOrg(alg, newAFArr.length);
        newOrg.setAFs(newAFArr);
        return newOrg;
    }

    public void setAFs(String[] afArr) {
        // Copies afArr.length entries: a longer array throws, and a shorter one leaves the tail as
        // randomly drawn.
        System.arraycopy(afArr, 0, adjFactors, 0, afArr.length);
    }

    public float getAF(int seg) {
        // Decodes base 2: "0101" is 5, so with AF_MIN 0.5 and step 0.05 the factor is 0.75.
        return alg.getAF_MIN() + Integer.parseInt(adjFactors[seg], 2) * alg.getAF_STEP();
    }

    public void setBinAF(String newAF, int seg) {
        adjFactors[seg] = newAF;
    }

    public String getBinAF(int seg) { return adjFactors[seg]; }

    @Override
    public void assignAFToSeed(int seg, int per) {
        alg.getPopulationSeed(seedIdx).setValue(idString, getAF(seg), seg, per, scenIdx, -1);
        fitness = -1;
    }

    @Override
    public void calcFitness() {
        // Only objType 0 and 1 are handled; any other value leaves fitness unchanged.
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
            // Segments without ground-truth information add nothing; an error of 5 in each of 4
            // periods adds 20.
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
        CAFBinOrg copyOrg = new CAFBinOrg(alg, seedIdx, getDim1());
        String[] deepCopyAFs = new String[getDim1()];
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
        float[] arr = new float[getDim1()];
        for (int seg = 0; seg<arr.length; seg++) {
            arr[seg] = getAF(seg);
        }
        return arr;
    }

    @Override
    public String getEncodingString() {
        String encodingString = "";
        for (int seg=0; seg<getDim1(); seg++) {
            // Each factor gets two decimals and a trailing comma, e.g. "0.75,1.00,".
            encodingString += String.format("%.2f", getAF(seg)) + ",";
        }
        return encodingString;
    }
}
