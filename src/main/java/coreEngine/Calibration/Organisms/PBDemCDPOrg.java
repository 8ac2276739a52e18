package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Seed;

import java.util.concurrent.ThreadLocalRandom;

/**
 * This is a sub class to the {@link PBDemOrg} as a population type that contains
 * Organisms with a capacity drop percentage as well as demand perturbations.
 * <p>
 * The capacity drop is stored as a binary encoded bit string.
 */
public class PBDemCDPOrg extends PBDemOrg {

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Organism Fields ////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * A bit string representing the capacity drop, sampled
     * uniformly when it is generated.
     */
    protected String capacityDrop;

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////// Constructor/Copy/Instance //////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for this class using seed index 0
     * @param dim1 - the number of spatial "segments"
     * @param dim2 - the number of time periods
     */
    public PBDemCDPOrg(GeneticAlgorithm alg, int dim1, int dim2){this(alg, 0, dim1, dim2);}

    /**
     * Constructor for this class with a given seed index
     * @param dim1 - the number of spatial "segments"
     * @param dim2 - the number of time periods
     */
    public PBDemCDPOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2){
        super(alg, seedIdx, dim1, dim2);
        // Draws a uniform index in [0, getCDP_RANGE()) and stores it as a bit string.
        // getCapcityDrop decodes it as (CDP_MIN + index * CDP_STEP) / 100.0f, so CDP_MIN 10, step
        // 2 and index 3 give 0.16. The float divisor keeps the division in floating point.
        capacityDrop = alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getCDP_RANGE()));
    }

    /**
     * This is a func that returns a new Organism with the given arr
     * of adjustment factors as its adjustment factors.
     * @param newArr - the given array of adjustment factors
     * @return - a reference to the child Organism
     */
    @Override
    public PBDemCDPOrg getChildOrg(String[][][] newArr) {
        // The three-argument constructor puts the child on seed index 0 whatever this organism's
        // seedIdx is, and leaves the scenario index at its default. The random factors and
        // capacity drop it draws are overwritten on the next lines. newArr is indexed
        // [seg][per][type], and an empty newArr throws here.
        PBDemCDPOrg newOrg = new PBDemCDPOrg(alg, newArr.length, newArr[0].length);
        newOrg.setAFs(newArr);
        // Children inherit this organism's capacity drop unchanged. Sharing the String is harmless
        // because Java strings are immutable.
        newOrg.setCapacityDrop(capacityDrop);
        return newOrg;
    }

    /**
     * This is a func that returns a new Organism with the given arr
     * of adjustment factors and capacity drops
     * @param newArr - the given array of adjustment factors
     * @param capacityDrop - a non-decimal representation of the capacity drop
     * @return - a reference to the child Organism
     */
    public PBDemCDPOrg getChildOrg(String[][][] newArr, String capacityDrop) {
        // Same as the one-argument form, but the capacity drop comes from the caller. It must
        // parse as base 2 when getCapcityDrop decodes it.
        PBDemCDPOrg newOrg = new PBDemCDPOrg(alg, newArr.length, newArr[0].length);
        newOrg.setAFs(newArr);
        newOrg.setCapacityDrop(capacityDrop);
        return newOrg;
    }


    /**
     * Writes the rounded capacity drop to the seed for the current
     * scenario and then calculates the fitness.
     */
    @Override
    public void calcFitness(){
        // This must run before super.calcFitness() so the seed holds this organism's capacity drop
        // when the error is read. Math.round on a float yields the nearest int.
        alg.getPopulationSeed(seedIdx).calibCDP[scenIdx - 1] = Math.round(100 * getCapcityDrop());
        super.calcFitness();
    }

    /**
     * This function applies a mutation via the GeneticAlgorithmParent's
     * mutator.
     */
    @Override
    public void mutate(){
        alg.getMutator().mutate(this);
        // -1 marks the cached fitness as stale after mutation.
        fitness = -1;
    }

    /**
     * This function will return a deep copy of the Parent.
     * @return - copy of the Parent with the same properties.
     */
    @Override
    public Organism getDeepCopy(){
        // Only the dimensions and seed index come from this constructor; its random draws are
        // replaced below.
        PBDemCDPOrg copyOrg = new PBDemCDPOrg(alg, seedIdx, getDim1(), getDim2());
        String[][][] deepCopyAFs = new String[getDim1()][getDim2()][2];
        for (int seg = 0; seg < getDim1(); seg++){
            for(int per = 0; per < getDim2(); per++){
                deepCopyAFs[seg][per][0] = adjFactors[seg][0].getBinaryAF(per);
                deepCopyAFs[seg][per][1] = adjFactors[seg][1].getBinaryAF(per);
            }
        }
        copyOrg.setAFs(deepCopyAFs);
        // Both the capacity drop and the scenario index are carried over, unlike in getChildOrg.
        copyOrg.setCapacityDrop(capacityDrop);
        copyOrg.setScenarioIndex(scenIdx);
        return copyOrg;
    }

    /////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// Accessors //////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////

    /**
     * getter for the capacity drop.
     * @return the decoded capacity drop
     */
    public float getCapcityDrop(){return (alg.getCDP_MIN() + Integer.parseInt(capacityDrop, 2) * alg.getCDP_STEP()) / 100.0f;}

    /**
     * setter for the capacity drop,
     * @param binCapDrop - non decimal representation of the capacity drop
     */
    public void setCapacityDrop(String binCapDrop){ this.capacityDrop = binCapDrop;}

    /**
     * Retrieves the non-decimal representation of the capacity drop
     * @return - the binary CDP bit string
     */
    public String getBinCapacityDrop(){return this.capacityDrop;}

    /**
     * This applies an improved hill-climber as a meme to an Organism.
     * @return - 1 if an improvement was found, 0 otherwise
     */
    @Override
    public int applyMeme(){
        // This is the same hill-climber as in PBDemOrg, and the capacity drop is not stepped here.
        // Every calcFitness call below goes through this class's override, so each one writes the
        // capacity drop to the seed again.
        Seed seed = alg.getPopulationSeed(seedIdx);
        int lastRamp = 0;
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
                if(!alg.algHelper.segHasInfo[seg] || !geometry[lastRamp][isMerge? 0: 1]){
                    continue;
                }

                oldFitness = getFitness();
                delta = seed.getValueFloat(FITNESS_TYPE, seg, per) - alg.algHelper.groundTruthSpeed[seg][per];
                if(delta > 0.1){
                    oldAF = getBinAF(isMerge? 0: 1, lastRamp, per);
                    if(isMerge)decrementAF(isMerge? 0: 1, 2, lastRamp, per);
                    else incrementAF(isMerge? 0: 1, 2, lastRamp, per);
                    assignAFToSeed(lastRamp, per);
                    calcFitness();
                    if(getFitness() > oldFitness){
                        adjFactors[lastRamp][(isMerge? 0: 1)].setAF(oldAF, per);
                        assignAFToSeed(lastRamp, per);
                        calcFitness();
                    }else{
                        numImprovement++;
                    }
                }else if(delta < 0.1){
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
        return numImprovement > 0? 1: 0;
    }
}
