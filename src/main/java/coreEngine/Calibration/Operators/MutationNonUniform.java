/*
 * Mutation operator that moves a real value by a fixed multiple of AF_STEP, up or down with equal
 * chance. Its binary forms flip one random bit, or, in binStringMutate, each bit with probability
 * alg.MUTATION_PERCENT.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.GeneticAlgorithm;

import java.util.concurrent.ThreadLocalRandom;

public class MutationNonUniform extends Mutation {
    private final float increment;

    public MutationNonUniform(GeneticAlgorithm alg) {
        // Defaults to a move of one step.
        this(alg, 1);
    }

    public MutationNonUniform(GeneticAlgorithm alg, int numIncrements) {
        super(alg);
        // With AF_STEP 0.05 and three increments, each mutation shifts the value by exactly ±0.15.
        this.increment = alg.getAF_STEP() * numIncrements;
    }

    @Override
    public float generateMutatedValue(float originalVal) {
        if (ThreadLocalRandom.current().nextBoolean()) {
            return originalVal + increment;
        }
        else {
            return originalVal - increment;
        }
    }

    @Override
    public float generateMutatedValue(float originalVal, int type, int seg, int per) {
        // The per-type overload ignores type, seg and per and uses the same increment.
        if (ThreadLocalRandom.current().nextBoolean()) {
            return originalVal + increment;
        }
        else {
            return originalVal - increment;
        }
    }

    @Override
    protected String generateMutatedValue(String binString, int type, int seg, int per) {
        char[] tempCharArr = binString.toCharArray();
        int mutIdx = ThreadLocalRandom.current().nextInt(tempCharArr.length);
        tempCharArr[mutIdx] = (tempCharArr[mutIdx] == '1') ? '0' : '1';
        return new String(tempCharArr);
    }

    @Override
    public String binStringMutate(String binString) {
        char[] charArr = binString.toCharArray();
        for (int i=0; i<charArr.length; i++) {
            // Each bit gets its own draw, so for 8 bits at 0.1 about 0.8 bits flip on average, and
            // possibly none.
            if (ThreadLocalRandom.current().nextFloat() < alg.MUTATION_PERCENT) {
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        return new String(charArr);
    }
}
