package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.AlgHelper;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Seed;

import java.awt.GridLayout;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Organism whose genome is one binary-string adjustment-factor gene per segment plus a parallel
 * location array. It also holds static brute-force searches that edit the seed's "IDS_GP_USER_CAF"
 * values directly and report the results in a dialog.
 */
public class ConstrainedCap1Org extends Organism {

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Data members /////////////////////////////////////////////////////////////////////////////////

    /**
     * IDS_GP_RL_CAF belongs to CAF
     */
    protected static final String idString = "IDS_GP_RL_CAF";


    // Binary string genes, one entry per segment
    protected final String[] loc;
    /**
     * Both arrays have length numSeg. Entries of loc stay null until setLocArr or setBinLoc fills
     * them, and getLoc never reads them.
     */
    protected final String[] adjFactors;
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructors /////////////////////////////////////////////////////////////////////////////////

    public ConstrainedCap1Org(GeneticAlgorithm alg, int numSeg) {
        // Uses seed index 0.
        this(alg, 0, numSeg);
    }

    public ConstrainedCap1Org(GeneticAlgorithm alg, int seedIdx, int numSeg) {
        super(alg, seedIdx);
        // Build genes based on number of segments, one location gene and one adjustment factor gene.
        adjFactors = new String[numSeg];
        loc = new String[numSeg];
        // Set Random AF genes
        for (int seg = 0; seg < numSeg; seg++) {
            // The bound of nextInt is exclusive, so each gene encodes 0 to AF_RANGE - 1. A
            // non-positive AF_RANGE makes nextInt throw IllegalArgumentException.
            adjFactors[seg] = alg.getBinString(ThreadLocalRandom.current().nextInt(alg.getAF_RANGE()));
        }
    }

    public int getDim1() {
        return adjFactors.length;
    }

    public ConstrainedCap1Org getChildOrg(String[] newAfs, String[] newLocArr) {
        // The new organism starts with random AF genes, which setAFs then overwrites. Unlike
        // getDeepCopy, this does not call setScenarioIndex.
        ConstrainedCap1Org newOrg = new ConstrainedCap1Org(alg, seedIdx, getDim1());
        newOrg.setAFs(newAfs);
        newOrg.setLocArr(newLocArr);
        return newOrg;
    }

    public void setAFs(String[] afArr) {
        // Copies afArr.length entries. A longer array throws IndexOutOfBoundsException, and a
        // shorter one leaves the remaining genes as they were. Only references to immutable
        // Strings are copied, so later changes to either array do not affect the other.
        System.arraycopy(afArr, 0, adjFactors, 0, afArr.length);
    }

    public void setLocArr(String[] locArr) {
        // The same length rule as setAFs applies. Entries beyond locArr.length keep their previous
        // value, which is null in a fresh organism.
        System.arraycopy(locArr, 0, loc, 0, locArr.length);  // dimensions should be the same!
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // run/evalChromosome methods ////////////////////////////////////////////////////////////////

    /**
     * Decodes the binary AF gene at the given index into its adjustment factor value.
     */
    public float getAF(int locIdx) {
        // Decoded as AF_MIN + value * AF_STEP. With AF_MIN 0.5 and AF_STEP 0.05, "0110" (6) gives
        // 0.8. A gene that is empty or not binary makes parseInt throw NumberFormatException.
        return alg.getAF_MIN() + Integer.parseInt(this.adjFactors[locIdx], 2) * alg.getAF_STEP();
    }

    public int getLoc(int locIdx) {
        // always returning 0 because only one location can be changed during optimization.
        return 0;
    }

    public void setBinAF(String newAF, int locIdx) {
        adjFactors[locIdx] = newAF;
    }

    public String getBinAF(int locIdx) {
        return adjFactors[locIdx];
    }

    public void setBinLoc(String newLoc, int locIdx) {
        loc[locIdx] = newLoc;
    }

    public String getBinLoc(int locIdx) {
        return loc[locIdx];
    }

    /**
     * Here adjFactor is a single value.
     */
    @Override
    public void assignAFToSeed(int locIdx, int per) {
        // The AF is written under idString at location 0 for period per. Fitness -1 marks the
        // stored value as stale, since calcSingleFitness only produces sums of absolute values,
        // which are never negative.
        alg.getPopulationSeed(seedIdx).setValue(idString, getAF(locIdx), getLoc(locIdx), per, this.scenIdx, -1);
        fitness = -1;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Overriding methods ///////////////////////////////////////////////////////////////////////////

    @Override
    public void calcFitness() {
        // Any objType other than 0 or 1 leaves fitness unchanged.
        switch (alg.algHelper.objType) {
            case 0:
                calcSingleFitness();
                break;
            case 1:
                calcMultiFitness();
                break;
        }
    }

    /**
     * Single objective fitness value is the Sum of Absolute Speed Error (SAE).
     */
    protected void calcSingleFitness() {
        float fit_val = 0;
        // Segments without ground-truth info are skipped entirely. The sum is unweighted, so
        // errors of 3 and -2 mph over two periods add up to 5.
        for (int seg = 0; seg < alg.getPopulationSeed(this.seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (alg.algHelper.segHasInfo[seg]) {
                for (int per = 0; per < alg.getPopulationSeed(this.seedIdx).getValueInt("IDS_NUM_PERIOD"); per++) {
                    //Absolute Error
                    fit_val += Math.abs(alg.getPopulationSeed(this.seedIdx).getValueFloat(
                            Organism.FITNESS_TYPE,
                            seg, per, this.scenIdx, -1)
                            - alg.algHelper.groundTruthSpeed[seg][per]);

                }
            }
        }
        fitness = fit_val;
    }

    protected void calcMultiFitness() {
        throw new UnsupportedOperationException("Multiobjective not yet implemented.");
    }

    /**
     * Crossover is not supported by this organism.
     */
    @Override
    public Organism[] crossover(Organism mate) {
        throw new UnsupportedOperationException("Deprecated Functionality");
    }

    /**
     * Delegates mutation to the algorithm's mutator and resets the fitness.
     */
    @Override
    public void mutate() {
        // Fitness is reset because the genes may have changed, so the old value no longer
        // describes this organism.
        alg.getMutator().mutate(this);
        fitness = -1;
    }

    /**
     * Populates an identical calibration capacity solution, which can be
     * independently manipulated in the determination of the next generation of
     * population.
     *
     * @return new calibration capacity solution.
     */
    @Override
    public Organism getDeepCopy() {
        // Fresh arrays are filled, so mutating the copy's genes leaves this organism untouched.
        // Scenario index is carried over, unlike in getChildOrg.
        ConstrainedCap1Org copyOrg = new ConstrainedCap1Org(alg, this.seedIdx, getDim1());
        copyOrg.setAFs(adjFactors);
        copyOrg.setLocArr(loc);
        copyOrg.setScenarioIndex(this.scenIdx);
        return copyOrg;
    }

    @Override
    public int applyMeme() {
        throw new UnsupportedOperationException("Memetic learning not yet implemented.");
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // Encoding / decoding methods
    //////////////////////////////////////////////////////////////

    @Override
    public float[] getEncodingArray(int per) {
        float[] arr = new float[getDim1()];
        for (int seg = 0; seg < arr.length; seg++) {
            // per is ignored. There is one AF per segment, and it is the same for every period.
            arr[seg] = getAF(seg);
        }
        return arr;
    }

    @Override
    public String getEncodingString() {
        String encodingString = "";
        for (int seg = 0; seg < this.getDim1(); seg++) {
            // Every value is followed by a comma, so AFs of 0.8 and 1.25 give "0.80,1.25," with a
            // trailing comma.
            encodingString += (String.format("%.2f", getAF(seg))) + ",";
        }
        return encodingString;
    }

    /**
     * Exhaustive search method to determine the one capacity adjustment factor
     * with the highest impact on the urban network.
     *
     * @param seed       - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * to every time period of each segment in turn, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     * @return the index of the segment where the best CAF was applied.
     */
    public static int exhaustiveSearchVariable1Loc(Seed seed, AlgHelper algHelper, float minVal, float step, int range) {
        // Calls singleRun (range + 1) * numSeg + 2 times. With 20 segments and range 10, that is
        // 222 simulations.
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float[] currSegOldCAF = new float[numPer];
        float[] prevSegOldCAF = new float[numPer];
        float currCAF;
        Arrays.fill(currSegOldCAF, 1.0f);
        Arrays.fill(prevSegOldCAF, 1.0f);
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        // Measured from a run of the seed as given, before any CAF is touched.
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                // Each term is the absolute speed error times a weight of 75 minus the
                // ground-truth speed, clamped to [1, 20]. A truth of 60 weights by 15, a truth of
                // 30 by 20 (capped), and a truth of 74.5 or 80 by 1, so a 2 mph miss at a truth of
                // 60 adds 30. Every exhaustive search minimises this weighted sum and shows it in
                // the dialog, unlike calcSingleFitness, which is unweighted and skips segments
                // without info.
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }

        // track the best CAF seen so far
        float bestCAF = 1;
        int bestSegIdx = 0;

        // for each segment, try all ranges of adjustment values (keeping other seg values the same)
        for (int seg = 0; seg < numSeg; seg++) {
            // keep previous CAF values until new "best" is found.
            for (int per = 0; per < numPer; per++) {
                // currSegOldCAF holds the untouched CAFs of the segment about to be tested, and
                // prevSegOldCAF those of the segment tested just before, so that segment can be
                // put back. Only one segment differs from its original at any time. Because of the
                // seg > 0 guard, the 1.0 fills are never written into the seed.
                prevSegOldCAF[per] = currSegOldCAF[per];
                currSegOldCAF[per] = seed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
                // if this is not the first segment, restore CAF on the previous segment. other segments remain the same throught exhaustive search
                if (seg > 0) {
                    seed.setValue("IDS_GP_USER_CAF", prevSegOldCAF[per], seg - 1, per, 0, -1);
                }
            }

            // replace this segment's CAF with various adjustment factors
            currCAF = minVal;
            // The bound is inclusive, so range + 1 candidates are tried: minVal, minVal + step,
            // ..., minVal + range * step. With minVal 0.5, step 0.1 and range 5, that is six runs
            // from 0.5 to 1.0. A negative range tries nothing and leaves bestCAF at 1 and
            // bestSegIdx at 0.
            for (int stepIdx = 0; stepIdx <= range; stepIdx++) {

                // allow adjustment factor to take a new value. this is the test capacity
                for (int per = 0; per < numPer; per++) {
                    seed.setValue("IDS_GP_USER_CAF", currCAF, seg, per, 0, -1);
                }
                seed.singleRun(0, -1);

                //Track the fitness.
                currFitVal = 0.0f;
                for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                    for (int per = 0; per < numPer; per++) {
                        // Must keep the same weighting as the starting fitness so that "Starting
                        // Fitness" and "Best Fitness" in the dialog can be compared.
                        currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                    }
                }

                // The strict comparison keeps the first candidate on ties, which is the lowest
                // segment index and the lowest CAF that reach that error.
                if (currFitVal < bestFitness) {
                    bestFitness = currFitVal;
                    bestCAF = currCAF;
                    bestSegIdx = seg;
                }

                // The candidate is accumulated rather than computed as minVal + stepIdx * step.
                // Float rounding can therefore build up over many steps, and the reported CAF may
                // show trailing digits.
                currCAF += step;
            } // end ranged steps for current segment

        } // end all segments

        // restore the last segment, then apply the CAF that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            // The restore must come before applying the best value. When the best segment is the
            // last one, the second write overwrites the restored original.
            seed.setValue("IDS_GP_USER_CAF", currSegOldCAF[per], numSeg - 1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF, bestSegIdx, per, 0, -1);
        }
        // Re-runs the simulation so the seed's outputs reflect the applied best CAF rather than
        // the last candidate tried.
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        // The 24 labels below fill eight rows in groups of three: label, value and note. Each row
        // must keep exactly three adds or the layout shifts.
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(bestSegIdx + 1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        // The dialog is modal with no parent, so the search method does not return until it is
        // closed.
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
        // The index returned is 0-based. The dialog shows it 1-based.
        return bestSegIdx;
    }

    /**
     * Exhaustive search method to determine the two capacity adjustment factor
     * with the highest impact on the urban network.
     * This is accomplished by varying the two adjustment factor locations
     * over all segments and considering their individual range with a given step
     * size.
     *
     * @param seed       - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * to every time period of each segment pair, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     * @return - the index of the segment where the first best CAF was applied.
     */
    public static int exhaustiveSearchVariable2Loc(Seed seed, AlgHelper algHelper, float minVal, float step, int range) {
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float[] currSeg1OldCAF = new float[numPer];
        float[] prevSeg1OldCAF = new float[numPer];
        float[] currSeg2OldCAF = new float[numPer];
        float[] prevSeg2OldCAF = new float[numPer];
        float currCAF2;
        Arrays.fill(currSeg1OldCAF, 1.0f);
        Arrays.fill(prevSeg1OldCAF, 1.0f);
        Arrays.fill(currSeg2OldCAF, 1.0f);
        Arrays.fill(prevSeg2OldCAF, 1.0f);
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }

        // track the best CAF seen so far
        float bestCAF1 = 1;
        float bestCAF2 = 1;
        int bestSegIdx1 = 0;
        // With fewer than two segments no pair is run. bestFitness then stays Float.MAX_VALUE, and
        // both CAFs stay 1 at segment index 0.
        int bestSegIdx2 = 0;

        // SEG1: for each segment, try all ranges of adjustment values (keeping other seg values the same)
        for (int segLoc1 = 0; segLoc1 < numSeg; segLoc1++) {
            // keep previous CAF values until new "best" is found.
            for (int per = 0; per < numPer; per++) {
                prevSeg1OldCAF[per] = currSeg1OldCAF[per];
                currSeg1OldCAF[per] = seed.getValueFloat("IDS_GP_USER_CAF", segLoc1, per, 0, -1);
                // if this is not the first segment, restore CAF on the previous segment. other segments remain the same throughout exhaustive search
                if (segLoc1 > 0) {
                    seed.setValue("IDS_GP_USER_CAF", prevSeg1OldCAF[per], segLoc1 - 1, per, 0, -1);
                }
            }

            // replace this segment's CAF with various adjustment factors
            float currCAF1 = minVal;
            for (int stepIdx1 = 0; stepIdx1 <= range; stepIdx1++) {

                // allow adjustment factor to take a new value. this is the test capacity
                for (int per = 0; per < numPer; per++) {
                    seed.setValue("IDS_GP_USER_CAF", currCAF1, segLoc1, per, 0, -1);
                }

                // SEG2: for each subsequent segment, try all range of adjustment values (keeping other seg values the same)
                for (int segLoc2 = segLoc1 + 1; segLoc2 < numSeg; segLoc2++) {
                    // keep previous CAF values until new "best" is found.
                    for (int per = 0; per < numPer; per++) {
                        prevSeg2OldCAF[per] = currSeg2OldCAF[per];
                        currSeg2OldCAF[per] = seed.getValueFloat("IDS_GP_USER_CAF", segLoc2, per, 0, -1);
                        // if the previous segment is not segLoc1, restore its CAF. other segments remain the same throughout exhaustive search
                        if ((segLoc2 - 1 > segLoc1)) {
                            seed.setValue("IDS_GP_USER_CAF", prevSeg2OldCAF[per], segLoc2 - 1, per, 0, -1);
                        }
                    }

                    // replace this segment's CAF with various adjustment factors
                    currCAF2 = minVal;
                    for (int stepIdx2 = 0; stepIdx2 <= range; stepIdx2++) {

                        // allow adjustment factor to take a new value. this is the test capacity
                        for (int per = 0; per < numPer; per++) {
                            seed.setValue("IDS_GP_USER_CAF", currCAF2, segLoc2, per, 0, -1);
                        }
                        seed.singleRun(0, -1);

                        //Track the fitness.
                        currFitVal = 0.0f;
                        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                            for (int per = 0; per < numPer; per++) {
                                currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                        - algHelper.groundTruthSpeed[evalSeg][per])
                                        * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                            }
                        }

                        if (currFitVal < bestFitness) {
                            bestFitness = currFitVal;
                            bestCAF1 = currCAF1;
                            bestSegIdx1 = segLoc1;
                            bestCAF2 = currCAF2;
                            bestSegIdx2 = segLoc2;
                        }

                        currCAF2 += step;
                    } // end ranged steps for current segment

                } //end for segLoc2.

                // restore CAF for segLoc2
                for (int per = 0; per < numPer; per++) {
                    // Puts the last segment back to its original CAF after the segLoc2 sweep for
                    // this currCAF1 value.
                    seed.setValue("IDS_GP_USER_CAF", currSeg2OldCAF[per], numSeg - 1, per, 0, -1);
                }

                currCAF1 += step;
            } // end ranged steps for current segment

        } // end all segments

        // restore the last segment, then apply the CAFs that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            // Restores first, then applies the two best values. Whenever a pair was evaluated,
            // bestSegIdx2 is greater than bestSegIdx1, so the two writes hit different segments.
            seed.setValue("IDS_GP_USER_CAF", currSeg1OldCAF[per], numSeg - 1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF1, bestSegIdx1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF2, bestSegIdx2, per, 0, -1);
        }
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(bestSegIdx1 + 1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF2)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(bestSegIdx2 + 1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
        // Only the first segment index is returned. The second appears only in the dialog.
        return bestSegIdx1;
    }

    /**
     * Exhaustive search method to determine the best capacity adjustment factor
     * for a fixed location.
     *
     * @param loc1 - the user specified location.
     * @param seed - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * to every time period of the given segment, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     */
    public static void exhaustiveSearchFixedLoc(Seed seed, AlgHelper algHelper, float minVal, float step, int range, int loc1) {
        // Fixed-location searches neither save nor restore the original CAF at the given location.
        // The best candidate replaces it permanently.
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float currCAF;
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }
        float bestCAF = 1;

        // replace this segment's CAF with various adjustment factors
        currCAF = minVal;
        for (int stepIdx = 0; stepIdx <= range; stepIdx++) {
            // allow adjustment factor to take a new value. this is the test capacity
            for (int per = 0; per < numPer; per++) {
                seed.setValue("IDS_GP_USER_CAF", currCAF, loc1, per, 0, -1);
            }
            seed.singleRun(0, -1);

            //Track the fitness.
            currFitVal = 0.0f;
            for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                for (int per = 0; per < numPer; per++) {
                    currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                            - algHelper.groundTruthSpeed[evalSeg][per])
                            * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                }
            }

            if (currFitVal < bestFitness) {
                bestFitness = currFitVal;
                bestCAF = currCAF;
            }

            currCAF += step;
        } // end ranged steps for current segment

        // keep the current segment at the capacity value that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            // If no candidate ran because range is negative, this writes 1 to loc1.
            seed.setValue("IDS_GP_USER_CAF", bestCAF, loc1, per, 0, -1);
        }
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc1 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Exhaustive search method to determine the two capacity adjustment factor
     * with the highest impact on the urban network.
     * This implementation is considering two adjustment factors given the two
     * user specified locations
     *
     * @param loc1 - the user specified location for first location.
     * @param loc2 - the user specified location for second location.
     * @param seed - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * combination to every time period of the given segments, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     */
    public static void exhaustiveSearchFixedLoc(Seed seed, AlgHelper algHelper, float minVal, float step, int range, int loc1,
                                                int loc2) {
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float currCAFLoc1, currCAFLoc2;
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }

        // track the best CAF seen so far
        float bestCAF1 = 1;
        float bestCAF2 = 1;

        // replace this segment's CAF with various adjustment factors
        currCAFLoc1 = minVal;
        // For every combination of the given segments between minVal and minVal+range*step, continue to
        // re-run a calibration simulation and observe fitness impact.
        for (int stepIdxLoc1 = 0; stepIdxLoc1 <= range; stepIdxLoc1++) {
            currCAFLoc2 = minVal;
            // Every combination is run, which is (range + 1)^2 simulations. Range 10 gives 121.
            for (int stepIdxLoc2 = 0; stepIdxLoc2 <= range; stepIdxLoc2++) {

                // allow adjustment factor to take a new value. this is the test capacity
                for (int per = 0; per < numPer; per++) {
                    seed.setValue("IDS_GP_USER_CAF", currCAFLoc1, loc1, per, 0, -1);
                    // If loc1 equals loc2, this second write wins, so only currCAFLoc2 is ever
                    // tested at that segment.
                    seed.setValue("IDS_GP_USER_CAF", currCAFLoc2, loc2, per, 0, -1);
                }
                seed.singleRun(0, -1);

                //Track the fitness.
                currFitVal = 0.0f;
                for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                    for (int per = 0; per < numPer; per++) {
                        currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                    }
                }

                if (currFitVal < bestFitness) {
                    bestFitness = currFitVal;
                    bestCAF1 = currCAFLoc1;
                    bestCAF2 = currCAFLoc2;
                }

                currCAFLoc2 += step;
            } // end ranged steps for current segment

            currCAFLoc1 += step;
        }

        // keep the segments at the capacity values that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            seed.setValue("IDS_GP_USER_CAF", bestCAF1, loc1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF2, loc2, per, 0, -1);
        }
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc1 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF2)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc2 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Exhaustive search method to determine the three capacity adjustment factors
     * with the highest impact on the urban network.
     * This implementation is considering three adjustment factors given the three
     * user specified segments
     *
     * @param loc1 - the user specified location for first location.
     * @param loc2 - the user specified location for second location.
     * @param loc3 - the user specified location for third location.
     * @param seed - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * combination to every time period of the given segments, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     */
    public static void exhaustiveSearchFixedLoc(Seed seed, AlgHelper algHelper, float minVal, float step, int range, int loc1,
                                                int loc2, int loc3) {
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float currCAFLoc1, currCAFLoc2, currCAFLoc3;
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }

        // track the best CAF seen so far
        float bestCAF1 = 1;
        float bestCAF2 = 1;
        float bestCAF3 = 1;

        // replace this segment's CAF with various adjustment factors
        currCAFLoc1 = minVal;
        // For every combination of the given segments between minVal and minVal+range*step, continue to
        // re-run a calibration simulation and observe fitness impact.
        for (int stepIdxLoc1 = 0; stepIdxLoc1 <= range; stepIdxLoc1++) {
            currCAFLoc2 = minVal;
            for (int stepIdxLoc2 = 0; stepIdxLoc2 <= range; stepIdxLoc2++) {
                currCAFLoc3 = minVal;
                // Three nested sweeps run (range + 1)^3 simulations, each a full singleRun. Range
                // 10 gives 1331.
                for (int stepIdxLoc3 = 0; stepIdxLoc3 <= range; stepIdxLoc3++) {


                    // allow adjustment factor to take a new value. this is the test capacity
                    for (int per = 0; per < numPer; per++) {
                        seed.setValue("IDS_GP_USER_CAF", currCAFLoc1, loc1, per, 0, -1);
                        seed.setValue("IDS_GP_USER_CAF", currCAFLoc2, loc2, per, 0, -1);
                        // Values are written in loc1, loc2, loc3 order, so with repeated locations
                        // the later one's value is the one tested.
                        seed.setValue("IDS_GP_USER_CAF", currCAFLoc3, loc3, per, 0, -1);
                    }
                    seed.singleRun(0, -1);

                    //Track the fitness.
                    currFitVal = 0.0f;
                    for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                        for (int per = 0; per < numPer; per++) {
                            currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                    - algHelper.groundTruthSpeed[evalSeg][per])
                                    * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                        }
                    }

                    if (currFitVal < bestFitness) {
                        bestFitness = currFitVal;
                        bestCAF1 = currCAFLoc1;
                        bestCAF2 = currCAFLoc2;
                        bestCAF3 = currCAFLoc3;
                    }


                    currCAFLoc3 += step;
                } // end ranged steps for current segment
                currCAFLoc2 += step;
            }
            currCAFLoc1 += step;
        }

        // keep the segments at the capacity values that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            seed.setValue("IDS_GP_USER_CAF", bestCAF1, loc1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF2, loc2, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAF3, loc3, per, 0, -1);
        }
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF1)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc1 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF2)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc2 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAF3)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(loc3 + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Exhaustive search method to determine the two capacity adjustment factors
     * with the highest impact on the urban network.
     * This implementation is considering 1 fixed adjustment factor location,
     * and 1 variable location.
     *
     * @param fixedLoc - the user specified location for a fixed entry.
     * @param seed - Population Seed.
     * @param algHelper  - The holder of the ground truth speeds.
     * @para.operation divides range into discrete bins, applies each bin
     * to every time period of the fixed and variable segments, then observes the
     * fitness.
     * @param minVal  minimum adjustment factor to can evaluate
     * @param step    size of granularity in mulitplying capacity of one segment
     * @param range   range of adjustment factors to be evaluated
     */
    public static void exhaustiveSearch1Fix1Variable(Seed seed, AlgHelper algHelper, float minVal, float step, int range, int fixedLoc) {
        // Every segment, fixedLoc included, takes a turn as the variable location against each
        // fixed value.
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPer = seed.getValueInt("IDS_NUM_PERIOD");
        float[] currSegOldCAF = new float[numPer];
        float[] prevSegOldCAF = new float[numPer];
        float currCAFVari, currCAFFix;
        Arrays.fill(currSegOldCAF, 1.0f);
        Arrays.fill(prevSegOldCAF, 1.0f);
        float bestFitness = Float.MAX_VALUE;
        float startFitness = 0.0f, currFitVal;

        // observe the starting fitness
        seed.singleRun(0, -1);
        for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
            for (int per = 0; per < numPer; per++) {
                startFitness +=
                        Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                - algHelper.groundTruthSpeed[evalSeg][per])
                                * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
            }
        }

        // track the best CAF seen so far
        float bestCAFVari = 1;
        float bestCAFFix = 1;
        int bestSegIdxVari = 0;

        // for each segment, try all ranges of adjustment values (keeping other seg values the same)
        // currCAFFix is the current located value that is being fixed and we rotate over which CAF to evaluate.
        currCAFFix = minVal;
        for (int stepIdx = 0; stepIdx <= range; stepIdx++) {

            // set the CAF on the user-based fixed location
            for (int per = 0; per < numPer; per++) {

                seed.setValue("IDS_GP_USER_CAF", currCAFFix, fixedLoc, per, 0, -1);
            }
            for (int seg = 0; seg < numSeg; seg++) {

                // keep previous CAF values until new "best" is found.
                if (seg != fixedLoc) {
                    for (int per = 0; per < numPer; per++) {
                        prevSegOldCAF[per] = currSegOldCAF[per];
                        currSegOldCAF[per] = seed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
                        // if this is not the first segment, restore CAF on the previous segment. other segments remain the same throught exhaustive search
                        if (seg > 0) {
                            // The fixed location is not restored from prevSegOldCAF, so its
                            // current test value survives the sweep over the other segments.
                            if ((seg - 1) != fixedLoc) {
                                seed.setValue("IDS_GP_USER_CAF", prevSegOldCAF[per], seg - 1, per, 0, -1);
                            }
                        }
                    }

                } else { // restore the previous segment, and have currSegOldCAF keep track of the proper value
                    // At the fixed location currSegOldCAF is not updated, so it still holds the
                    // previous segment's original. That value is put back here and carried on to
                    // the next segment.
                    for (int per = 0; per < numPer; per++) {
                        prevSegOldCAF[per] = currSegOldCAF[per];
                        if (seg > 0) {
                            seed.setValue("IDS_GP_USER_CAF", prevSegOldCAF[per], seg - 1, per, 0, -1);
                        }
                    }
                }

                // replace this segment's CAF with various adjustment factors
                currCAFVari = minVal;
                for (int stepIdxVar = 0; stepIdxVar <= range; stepIdxVar++) {

                    // allow adjustment factor to take a new value. this is the test capacity
                    for (int per = 0; per < numPer; per++) {
                        // At the fixed location the variable value is not applied, so these range
                        // + 1 runs repeat identical settings.
                        if (seg != fixedLoc) {
                            seed.setValue("IDS_GP_USER_CAF", currCAFVari, seg, per, 0, -1);
                        }
                    }
                    seed.singleRun(0, -1);

                    //Track the fitness.
                    currFitVal = 0.0f;
                    for (int evalSeg = 0; evalSeg < numSeg; evalSeg++) {
                        for (int per = 0; per < numPer; per++) {
                            currFitVal += Math.abs(seed.getValueFloat("IDS_SPEED", evalSeg, per, 0, -1)
                                    - algHelper.groundTruthSpeed[evalSeg][per])
                                    * Math.max(Math.min(75.0f - algHelper.groundTruthSpeed[evalSeg][per], 20.0f), 1.0f);
                        }
                    }

                    if (currFitVal < bestFitness) {
                        bestFitness = currFitVal;
                        bestCAFFix = currCAFFix;
                        // At the fixed location no variable CAF was set, so 1 is recorded here.
                        // The final apply then overwrites it with bestCAFFix.
                        bestCAFVari = seg == fixedLoc ? 1 : currCAFVari;
                        bestSegIdxVari = seg;
                    }

                    currCAFVari += step;
                } // end ranged steps for current segment

            } // end all segments

            // restore the last segment's original CAF
            for (int per = 0; per < numPer; per++) {
                // Puts the last segment back after each fixed-value pass, so the next pass starts
                // from the original CAFs on the variable segments.
                seed.setValue("IDS_GP_USER_CAF", currSegOldCAF[per], numSeg - 1, per, 0, -1);
            }

            currCAFFix += step;
        }


        // restore the last segment, then apply the CAFs that produced the best fitness
        for (int per = 0; per < numPer; per++) {
            seed.setValue("IDS_GP_USER_CAF", currSegOldCAF[per], numSeg - 1, per, 0, -1);
            seed.setValue("IDS_GP_USER_CAF", bestCAFVari, bestSegIdxVari, per, 0, -1);
            // The fixed value is written last so that it wins over bestCAFVari when bestSegIdxVari
            // equals fixedLoc.
            seed.setValue("IDS_GP_USER_CAF", bestCAFFix, fixedLoc, per, 0, -1);
        }
        seed.singleRun(0, -1);

        // Build the panel
        JPanel resPanel = new JPanel();
        resPanel.setLayout(new GridLayout(8, 3));
        resPanel.add(new JLabel("Starting Fitness: "));
        resPanel.add(new JLabel(String.valueOf(startFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best Fitness: "));
        resPanel.add(new JLabel(String.valueOf(bestFitness)));
        resPanel.add(new JLabel("(mph: Total Speed Error)"));
        resPanel.add(new JLabel("Best CAF1 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAFFix)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(fixedLoc + 1)));
        resPanel.add(new JLabel("(User Specified)"));
        resPanel.add(new JLabel("Best CAF2 Value: "));
        resPanel.add(new JLabel(String.valueOf(bestCAFVari)));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("Segment " + String.valueOf(bestSegIdxVari + 1)));
        resPanel.add(new JLabel("(Variable)"));
        resPanel.add(new JLabel("Best CAF3 Value: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        resPanel.add(new JLabel("Applied at: "));
        resPanel.add(new JLabel("N/A"));
        resPanel.add(new JLabel(""));
        JOptionPane.showMessageDialog(null, resPanel, "Capacity Calibration Results", JOptionPane.INFORMATION_MESSAGE);
    }
}
