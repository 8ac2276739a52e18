package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Profiles.StringProfile;
import coreEngine.Seed;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

/**
 * This is a simple organism for the demand adjustment algorithm.
 * A time period based adjustment.
 * The adjustment factors are indexed by:
 *
 * <li>[seg] - the spatial segment</li>
 * <li>[type] - 0 for on-ramp, 1 for off-ramp adjustment factors</li>
 */
@SuppressWarnings("ManualArrayCopy")
public class PBDemOrg extends Organism {

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Organism Fields ////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * adjustment factors array.
     */
    protected final StringProfile[][] adjFactors;
    /**
     * base Organism reference
     */
    protected PBDemOrg baseOrg;

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Constructor/Copy/Instance //////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for this class using seed index 0
     * @param dim1 - the number of spatial "segments"
     * @param dim2 - the number of time periods
     */
    public PBDemOrg(GeneticAlgorithm alg, int dim1, int dim2){this(alg, 0, dim1, dim2);}

    /**
     * Constructor for this class with a given seed index
     * @param dim1 - the number of spatial "segments"
     * @param dim2 - the number of time periods
     */
    public PBDemOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2){
        // The superclass constructor must run first, because the loop below reads
        // geometry[seg][type] to decide which factor types the segment has.
        super(alg, seedIdx);
        // One default-filled profile is shared by every slot whose type is absent from the
        // geometry. getAF and assignAFToSeed give 1.0 for those slots without reading it, so its
        // stored values never reach the seed.
        StringProfile onesProfile = new StringProfile(alg, 0, 0, dim2);
        onesProfile.fillDefault();
        adjFactors = new StringProfile[dim1][2];
        for(int seg = 0; seg < dim1; seg++){
            if(!geometry[seg][1] && geometry[seg][0]){
                adjFactors[seg][0] = new StringProfile(alg, 0, seg, dim2);
                adjFactors[seg][1] = onesProfile;
                for(int per = 0; per < dim2; per++){
                    // Each period gets its own uniform random index in [0, getAF_RANGE(type, seg,
                    // per)), stored as a bit string.
                    adjFactors[seg][0].setAF(alg.getBinString(ThreadLocalRandom.current().nextInt(
                            alg.getAF_RANGE(0, seg, per))), per);
                }
            }else if(!geometry[seg][0] && geometry[seg][1]){
                adjFactors[seg][0] = onesProfile;
                adjFactors[seg][1] = new StringProfile(alg, 1, seg, dim2);
                for(int per = 0; per < dim2; per++){
                    adjFactors[seg][1].setAF(alg.getBinString(ThreadLocalRandom.current().nextInt(
                            alg.getAF_RANGE(1, seg, per))), per);
                }
            }else if(geometry[seg][0] && geometry[seg][1]){
                adjFactors[seg][0] = new StringProfile(alg, 0, seg, dim2);
                adjFactors[seg][1] = new StringProfile(alg, 1, seg, dim2);
                for(int per = 0; per < dim2; per++){
                    adjFactors[seg][0].setAF(alg.getBinString(ThreadLocalRandom.current().nextInt(
                            alg.getAF_RANGE(0, seg, per))), per);
                    adjFactors[seg][1].setAF(alg.getBinString(ThreadLocalRandom.current().nextInt(
                            alg.getAF_RANGE(1, seg, per))), per);
                }
            }else{
                // With neither type present, both slots point to the same shared profile object.
                adjFactors[seg][0] = onesProfile;
                adjFactors[seg][1] = onesProfile;
            }
        }
    }

    /**
     * This is a func that returns a new Organism with the given arr
     * of adjustment factors.
     * @param newArr - the given array of adjustment factors
     * @return - a reference to the child Organism
     */
    public PBDemOrg getChildOrg(String[][][] newArr) {
        //noinspection SuspiciousNameCombination
        PBDemOrg newOrg = new PBDemOrg(alg, newArr.length, newArr[0].length);
        // The constructor's random factors are overwritten here. The child sits on seed index 0
        // with the default scenario index.
        newOrg.setAFs(newArr);
        return newOrg;
    }

    /**
     * Sets the adjustment factors of this organism
     * @param afArr - binary encoded adjustment factors
     */
    public void setAFs(String[][][] afArr){
        // afArr is indexed [seg][per][type], and the period count comes from afArr[0], so every
        // row must be at least that long. afArr must not exceed this organism's dimensions. Writes
        // into slots that hold the shared default profile all land in that one object.
        for(int seg = 0; seg < afArr.length; seg++){
            for(int per = 0; per < afArr[0].length; per++){
                this.adjFactors[seg][0].setAF(afArr[seg][per][0], per);
                this.adjFactors[seg][1].setAF(afArr[seg][per][1], per);
            }
        }
    }

    /**
     * Function that assigns AFs to the seed population member for the
     * current scenario. Segments without the corresponding geometry get 1.0.
     * @param seg - spacial parameter (road segment)
     * @param per - temporal parameter (period/interval)
     */
    @Override
    public void assignAFToSeed(int seg, int per){
        // An absent type always gets 1.0 in the seed, whatever its slot stores.
        if(geometry[seg][0]){
            alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", Float.valueOf(getAF(0, seg, per)), seg, per, scenIdx, -1);
        }else{
            alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", Double.valueOf(1.0), seg, per, scenIdx, -1);
        }
        if(geometry[seg][1]){
            alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", Float.valueOf(getAF(1, seg, per)), seg, per, scenIdx, -1);
        }else{
            alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", Double.valueOf(1.0), seg, per, scenIdx, -1);
        }
        // The seed has changed, so the cached fitness is marked stale with -1 until calcFitness
        // runs.
        fitness = -1;
    }

    /**
     * This func sets the fitness of the organism
     */
    @Override
    public void calcFitness(){
        // Any objType other than 0 or 1 leaves the fitness unchanged.
        switch(alg.algHelper.objType){
            case 0 -> calcSingleFitness();
            case 1 -> calcMultiFitness();
            default -> {}
        }
    }

    /**
     * This calculates the fitness with objective 1:
     * the absolute speed error against the ground truth, weighted
     * by 20 where the ground truth speed is below 55.
     */
    public void calcSingleFitness(){
        alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);
        float fit_val = 0;
        // Only segments flagged in segHasInfo contribute, and lower is better. For example, a
        // simulated 40 against a ground truth of 45 adds 5 * 20 = 100, while 70 against 65 adds 5
        // * 1 = 5. Errors where the ground truth is below 55 therefore dominate.
        for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
            if(alg.algHelper.segHasInfo[seg]){
                for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
                    //add absolute value difference to the fitness score
                    fit_val += Math.abs(alg.getPopulationSeed(seedIdx)
                                    .getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1) -
                            alg.algHelper.groundTruthSpeed[seg][per]) *
                            (alg.algHelper.groundTruthSpeed[seg][per] < 55f? 20.0: 1.0);
                }
            }
        }
        this.fitness = fit_val;
    }

    /**
     * This calculates the fitness with objective 2:
     * the absolute speed error against the ground truth,
     * combined with the absolute flow error against the ground truth.
     */
    public void calcMultiFitness(){
        // Reset first so the totals do not carry over from a previous call.
        Arrays.fill(multiFitness, 0);
        for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
            if(alg.algHelper.segHasInfo[seg]){
                for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
                    //add absolute value difference to the fitness score
                    multiFitness[0] += Math.abs(alg.getPopulationSeed(seedIdx)
                            .getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1) - alg.algHelper.groundTruthSpeed[seg][per]);
                    multiFitness[1] += Math.abs(alg.getPopulationSeed(seedIdx)
                            .getValueFloat(FITNESS_TYPE2, seg, per, scenIdx, -1) - alg.algHelper.groundTruthFlows[seg][per]);
                }
            }
        }
        // For example, a speed error of 100 and a flow error of 500 give 0.9 * 100 + 0.1 * 500 =
        // 140.
        this.fitness = 0.9f*multiFitness[0] + 0.1f*multiFitness[1];
    }

    /**
     * Returns an array of ones
     * @param period - Not Used
     * @return - an array of ones
     */
    @Override
    public float[] getEncodingArray(int period){
        // The length follows getDim2(), and the period argument is ignored.
        float[] tempArr = new float[getDim2()];
        Arrays.fill(tempArr, 1.0f);
        return tempArr;
    }

    /**
     * This function applies a mutation via the GeneticAlgorithmParent's
     * mutator.
     */
    @Override
    public void mutate(){
        alg.getMutator().mutate(this);
        fitness = -1;
    }

    /**
     * Crossover is not implemented for this organism; resets the fitness and returns null.
     * @param mate - the mate organism Parent.
     */
    @Override
    public Organism[] crossover(Organism mate){
        fitness = -1;
        return null;
    }

    /**
     * Not implemented
     * @return - Not Used
     */
    @Override
    public String getEncodingString(){
        return "Not Implemented";
    }

    /**
     * This function will return a deep copy of the Parent.
     * @return - copy of the Parent with the same properties.
     */
    @Override
    public Organism getDeepCopy(){
        //noinspection SuspiciousNameCombination
        PBDemOrg copyOrg = new PBDemOrg(alg, seedIdx, getDim1(), getDim2());
        String[][][] deepCopyAFs = new String[getDim1()][getDim2()][2];
        for (int seg = 0; seg < getDim1(); seg++){
            for(int per = 0; per < getDim2(); per++){
                deepCopyAFs[seg][per][0] = adjFactors[seg][0].getBinaryAF(per);
                deepCopyAFs[seg][per][1] = adjFactors[seg][1].getBinaryAF(per);
            }
        }
        copyOrg.setAFs(deepCopyAFs);
        copyOrg.setScenarioIndex(scenIdx);
        return copyOrg;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Accessors //////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * getter function for the adjustment factors
     * @param type the type of demand perturbuation
     * @param seg the spatial index
     * @param per the temporal index
     * @return corresponding AF
     */
    public float getAF(int type, int seg, int per){
        // Gives 1.0 for a type absent from the geometry without reading the stored profile.
        return geometry[seg][type] ? adjFactors[seg][type].getAF(per): 1.0f;
    }

    /**
     * getter function for the adjustment factors bit string
     * @param type the type of demand perturbuation
     * @param seg the spatial index
     * @param per the temporal index
     * @return corresponding AF as binary string
     */
    public String getBinAF(int type, int seg, int per){
        return adjFactors[seg][type].getBinaryAF(per);
    }

    /**
     * setter for AF bit string
     * @param afBinString the bit string
     * @param type the type of demand perturbuation
     * @param seg the spatial index
     * @param per the temporal index
     */
    public void setBinAF(String afBinString, int type, int seg, int per){
        adjFactors[seg][type].setAF(afBinString, per);
    }

    /**
     * getter function for the first dimension (number of spatial units)
     * @return the first dimension of the adjustment factors array
     */
    public int getDim1(){return adjFactors.length;}

    /**
     * getter function for the second dimension (number of time units)
     * @return the number of periods of the adjustment factor profiles
     */
    public int getDim2(){
        // Requires at least one segment. The shared default profile and the per-segment profiles
        // are all built with dim2 periods, so slot [0][0] gives the count either way.
        return adjFactors[0][0].getNumPeriods();
    }

    /**
     * getter function for smoothing option, not used for the PBDem organism
     * @return always false
     */
    public boolean isSmoothed(){
        return false;
    }

    /**
     * getter for sigma, not used
     * @return always 0
     */
    public float getSigma(){
        return 0;
    }

    /**
     * Increments the AF by the given number of steps
     * @param seg the spacial index
     * @param per the period index
     * @param numInc the number of increments
     * @param type the type of demand perturbuation
     */
    public void incrementAF(int type, int numInc, int seg, int per){
        adjFactors[seg][type].incrementAF(numInc, per);
    }

    /**
     * Decrements the AF by the given number of steps
     * @param seg the spacial index
     * @param per the period index
     * @param numInc the number of increments
     * @param type the type of demand perturbuation
     */
    public void decrementAF(int type, int numInc, int seg, int per){
        adjFactors[seg][type].decrementAF(numInc, per);
    }

    /**
     * This applies an improved hill-climber as a meme to an Organism.
     * @return - 1 if an improvement was found, 0 otherwise
     */
    @Override
    public int applyMeme(){
        Seed seed = alg.getPopulationSeed(seedIdx);
        int lastRamp = 0;
        // isMerge changes only at segments of type 1 or 2. Every other segment, including those at
        // the start of a later period, adjusts the factor picked by the most recent such segment
        // in scan order: type 0 when merging, type 1 otherwise.
        boolean isMerge = true;
        int numImprovement = 0;
        float delta;
        String oldAF;
        float oldFitness;
        for(int per = 0; per < getDim2(); per++){
            for(int seg = 0; seg < getDim1(); seg++){
                int currSegType = seed.getValueInt("IDS_SEGMENT_TYPE", seg, per);
                if(currSegType == 1){
                    isMerge = true;
                    lastRamp = seg;
                }else if(currSegType == 2){
                    isMerge = false;
                    lastRamp = seg;
                }
                // The ramp type is updated before this skip, so segments without ground truth
                // still steer which factor later segments adjust.
                if(!alg.algHelper.segHasInfo[seg] || !geometry[lastRamp][isMerge? 0: 1]){
                    continue;
                }

                // Lower fitness is better. A trial step is kept unless the fitness rises, so a tie
                // also counts as an improvement.
                oldFitness = getFitness();
                delta = seed.getValueFloat(FITNESS_TYPE, seg, per) - alg.algHelper.groundTruthSpeed[seg][per];
                // When the simulated speed exceeds the ground truth by more than 0.1, a merge
                // steps the type 0 factor down by two steps. Otherwise the type 1 factor steps up
                // by two.
                if(delta > 0.1){
                    oldAF = getBinAF(isMerge? 0: 1, lastRamp, per);
                    if(isMerge)decrementAF(isMerge? 0: 1, 2, lastRamp, per);
                    else incrementAF(isMerge? 0: 1, 2, lastRamp, per);
                    // The seed must be updated before calcFitness, because the fitness reads the
                    // simulated values from the seed.
                    assignAFToSeed(lastRamp, per);
                    calcFitness();
                    // To revert, restore the old bit string, push it to the seed again and
                    // recompute, so the fitness matches the restored state.
                    if(getFitness() > oldFitness){
                        adjFactors[lastRamp][(isMerge? 0: 1)].setAF(oldAF, per);
                        assignAFToSeed(lastRamp, per);
                        calcFitness();
                    }else{
                        numImprovement++;
                    }
                }else if(delta < 0.1){
                    // Any delta below 0.1 lands here, including small positive ones; only exactly
                    // 0.1 or NaN skips both branches. The step direction mirrors the branch above.
                    oldAF = getBinAF(isMerge? 0: 1, lastRamp, per);
                    if(isMerge)incrementAF(isMerge? 0: 1, 2, lastRamp,per);
                    else decrementAF(isMerge? 0: 1, 2, lastRamp,per);
                    assignAFToSeed(lastRamp, per);
                    calcFitness();
                    if(getFitness() > oldFitness){
                        adjFactors[lastRamp][(isMerge? 0: 1)].setAF(oldAF, per);
                        assignAFToSeed(lastRamp, per);
                        calcFitness();
                    }else{
                        numImprovement++;
                    }
                }
            }
        }
        // Returns 1 if at least one step was kept anywhere in the scan, else 0; the count itself
        // is not returned.
        return numImprovement > 0? 1: 0;
    }
}
