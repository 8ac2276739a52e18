/*
 * Mutation operator whose real-valued moves add Gaussian noise, scaled by halfRange, to the
 * current value. Its binary forms flip bits: generateMutatedValue on a string flips exactly one
 * randomly chosen bit, and binStringMutate flips each bit independently with probability
 * alg.MUTATION_PERCENT.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.GeneticAlgorithm;

import java.util.concurrent.ThreadLocalRandom;

public class MutationGuassian extends Mutation {
    private final float halfRange;

    public MutationGuassian(GeneticAlgorithm alg) {
        super(alg);
        // nextGaussian has standard deviation 1, so half the AF range becomes the spread: range 20
        // of step 0.05 gives about 68% of moves within ±0.5.
        this.halfRange = alg.getAF_RANGE()/2.0f * alg.getAF_STEP();
    }

    @Override
    public float generateMutatedValue(float originalVal) {
        // The sum is returned as is, so it can land between grid steps or outside the factor
        // range.
        return originalVal + (float) ThreadLocalRandom.current().nextGaussian() * halfRange;
    }

    @Override
    public float generateMutatedValue(float originalVal, int type, int seg, int per) {
        // type, seg and per are ignored here; the spread is the same global halfRange.
        return originalVal + (float) ThreadLocalRandom.current().nextGaussian() * halfRange;
    }

    @Override
    protected String generateMutatedValue(String binString, int type, int seg, int per) {
        char[] tempCharArr = binString.toCharArray();
        // nextInt throws IllegalArgumentException on an empty string.
        int mutIdx = ThreadLocalRandom.current().nextInt(tempCharArr.length);
        tempCharArr[mutIdx] = (tempCharArr[mutIdx] == '1') ? '0' : '1';
        return new String(tempCharArr);
    }

    @Override
    public String binStringMutate(String binString) {
        char[] charArr = binString.toCharArray();
        for (int i=0; i<charArr.length; i++) {
            if (ThreadLocalRandom.current().nextFloat() < alg.MUTATION_PERCENT) {
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        return new String(charArr);
    }
}
