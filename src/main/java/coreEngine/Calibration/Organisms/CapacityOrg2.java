/*
 * Extends the per-segment factor encoding with one binary-coded jam density, decoded as JD_MIN
 * plus its integer value times JD_STEP. Before scoring, calcFitness writes the decoded jam density
 * into the seed's calibJD slot for the current scenario. It then scores the seed's output with
 * speed errors weighted by how congested the ground truth is. The multi-objective form adds a
 * travel-time error and blends both errors with the algorithm's lambda weights. Copies and
 * children carry the jam density along with the factors.
 */
package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

public class CapacityOrg2 extends CAFBinOrg {
    protected String jamDensity;

    public CapacityOrg2(GeneticAlgorithm alg, int numSeg) { this(alg, 0, numSeg); }

    public CapacityOrg2(GeneticAlgorithm alg, int seedIdx, int numSeg) {
        super(alg, seedIdx, numSeg);
        // Drawn uniformly from [0, JD_RANGE), like the factors.
        this.jamDensity = alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getJD_RANGE()));
    }

    @Override
    public CapacityOrg2 getChildOrg(String[] newAFArr) {
        // This override keeps the parent's jam density; the other overload takes a new one.
        CapacityOrg2 newOrg = new CapacityOrg2(alg, newAFArr.length);
        newOrg.setAFs(newAFArr);
        newOrg.setJamDensity(jamDensity);
        return newOrg;
    }

    public CapacityOrg2 getChildOrg(String[] newAFArr, String jamDensity) {
        CapacityOrg2 newOrg = new CapacityOrg2(alg, newAFArr.length);
        newOrg.setAFs(newAFArr);
        newOrg.setJamDensity(jamDensity);
        return newOrg;
    }

    @Override
    public void calcFitness() {
        // calibJD is indexed by scenIdx-1, so scenIdx must be at least 1 here.
        alg.getPopulationSeed(seedIdx).calibJD[scenIdx-1] = getJamDensity();

        switch(alg.algHelper.objType) {
            case 0:
                calcSingleFitness();
                break;

            case 1:
                calcMultiFitness();
                break;
        }
    }

    @Override
    protected void calcSingleFitness() {
        alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);

        // Speed errors are weighted by how far the ground truth lies below 75, capped at 20
        float fit_val = 0;
        for (int seg=0; seg<alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (alg.algHelper.segHasInfo[seg]) {
                for (int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++) {
                    // Ground truth 60 weights the error by 15, 40 is capped at 20, and 80 gives
                    // 0.
                    fit_val += Math.abs(
                            alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1)
                                    - alg.algHelper.groundTruthSpeed[seg][per]
                    ) * Math.max(Math.min(75.0f - alg.algHelper.groundTruthSpeed[seg][per], 20), 0);
                }
            }
        }
        fitness = fit_val;
    }

    @Override
    protected void calcMultiFitness() {
        alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);

        float fit_val1 = 0;
        float fit_val2 = 0;
        // Speed errors are summed over segments inside each period, while the travel-time error is
        // added once per period, read from segment 0.
        for (int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++) {
            for (int seg=0; seg<alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++) {
                if (alg.algHelper.segHasInfo[seg]) {
                    fit_val1 += Math.abs(
                            alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1)
                                    - alg.algHelper.groundTruthSpeed[seg][per]
                    )
                            * Math.max(Math.min(75.0f - alg.algHelper.groundTruthSpeed[seg][per], 20), 0);
                }
            }
            fit_val2 += Math.abs(
                    alg.getPopulationSeed(seedIdx).getValueFloat("IDS_P_ACTUAL_TIME", 0, per, scenIdx, -1)
                            - alg.algHelper.groundTruthTravelTime[per]
            );
        }
        // fit_val1 100, fit_val2 4, lambda1 0.5 and lambda2 10 give a fitness of 90.
        fitness = alg.lambda1 * fit_val1 + alg.lambda2 * fit_val2;
    }

    @Override
    public Organism getDeepCopy() {
        // Keeps seedIdx and scenIdx; the jam density String reference is reused, and Strings are
        // immutable.
        CapacityOrg2 copyOrg = new CapacityOrg2(alg, seedIdx, getDim1());
        String[] deepCopyAFs = new String[getDim1()];
        System.arraycopy(adjFactors, 0, deepCopyAFs, 0, adjFactors.length);
        copyOrg.setAFs(deepCopyAFs);
        copyOrg.setJamDensity(jamDensity);
        copyOrg.setScenarioIndex(scenIdx);
        return copyOrg;
    }

    @Override
    public void mutate() {
        alg.getMutator().mutate(this);
        fitness = -1;
    }

    @Override
    public int applyMeme() {
        // Returns 0 without changing the organism.
        return 0;
    }

    public float getJamDensity() {
        // "1010" decodes to 10, so JD_MIN 100 and JD_STEP 5 give 150.
        return alg.getJD_MIN() + Integer.parseInt(this.jamDensity, 2) * alg.getJD_STEP();
    }

    public void setJamDensity(String binJamDensity) {
        this.jamDensity = binJamDensity;
    }

    public String getBinJamDensity() {
        return jamDensity;
    }
}
