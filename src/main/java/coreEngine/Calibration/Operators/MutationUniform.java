/*
 * Mutation operator that discards the current value and draws a fresh one uniformly from the
 * factor grid. Its binary forms flip each bit independently with probability alg.MUTATION_PERCENT.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.GeneticAlgorithm;

import java.util.concurrent.ThreadLocalRandom;

public class MutationUniform extends Mutation {
    public MutationUniform(GeneticAlgorithm alg) {
        super(alg);
    }

    @Override
    public float generateMutatedValue(float originalVal) {
        // Picks an index in [0, AF_RANGE) and maps it onto the grid: AF_MIN 0.5, range 20 and step
        // 0.05 yield values from 0.5 to 1.45.
        return alg.getAF_MIN() + ThreadLocalRandom.current().nextInt(alg.getAF_RANGE()) * alg.getAF_STEP();
    }

    @Override
    public float generateMutatedValue(float originalVal, int type, int seg, int per) {
        // Same draw, but the minimum, range and step come from the settings for this type, segment
        // and period.
        return alg.getAF_MIN(type, seg, per) + ThreadLocalRandom.current()
                .nextInt(alg.getAF_RANGE(type, seg, per)) * alg.getAF_STEP(type, seg, per);
    }

    @Override
    protected String generateMutatedValue(String binString, int type, int seg, int per) {
        char[] tempCharArr = binString.toCharArray();
        for (int i=0; i<binString.length(); i++) {
            if (ThreadLocalRandom.current().nextFloat() < alg.MUTATION_PERCENT) {
                tempCharArr[i] = (tempCharArr[i] == '1') ? '0' : '1';
            }
        }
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
