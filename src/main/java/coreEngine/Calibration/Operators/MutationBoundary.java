package coreEngine.Calibration.Operators;

import coreEngine.Calibration.GeneticAlgorithm;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Mutation operator based on a skew term.
 * 
 * If a random number is below the skew, then the
 * value is set to the maximum limit. Otherwise, the
 * value is set to the min limit.
 * 
 *
 */
public class MutationBoundary extends Mutation {

	/**
	 * For example, with skew 0.25 about a quarter of mutated values become the maximum and the
	 * rest the minimum.
	 */
	private final float skew; // [0,1] **0.5 should generate close to
							// uniform distribution, .25, .75 skewed.

	public MutationBoundary(final GeneticAlgorithm alg) {
		this(alg, 0.50f);
	}
	
	public MutationBoundary(final GeneticAlgorithm alg, final float skew) {
		super(alg);
		this.skew = skew;
	}

	@Override
	public float generateMutatedValue(final float originalVal) {
		// The original value is ignored, so the result is always one of the two bounds.
		if (ThreadLocalRandom.current().nextFloat() < this.skew) {
			return alg.getAF_MAX();
		} else {
			return alg.getAF_MIN();
		}
	}
	
	@Override
	public float generateMutatedValue(final float originalVal, final int type, final int seg, final int per) {
		if (ThreadLocalRandom.current().nextFloat() < this.skew) {
			return alg.getAF_MAX(type, seg, per);
		} else {
			return alg.getAF_MIN(type, seg, per);
		}
	}
	
	/**
	 * This ignores skew and flips exactly one random bit. An empty string makes nextInt(0) throw.
	 */
	@Override
	protected String generateMutatedValue(final String binString, final int type, final int seg, final int per) {
		//Choose one bit to flip
		final char[] tempCharArr = binString.toCharArray();
		final int mutIdx = ThreadLocalRandom.current().nextInt(tempCharArr.length);
		tempCharArr[mutIdx] = tempCharArr[mutIdx] == '1' ? '0' : '1';	
		return new String(tempCharArr);
	}
	
	public String binStringMutate(final String binString){
		final char[] charArr = binString.toCharArray();
		//If bit should mutate, swap it.
		for(int i = 0; i < charArr.length; i++) {
			// Each bit flips independently, e.g. MUTATION_PERCENT 0.05 over 20 bits flips about
			// one. Any character other than '0' becomes '0'.
			if(ThreadLocalRandom.current().nextFloat() < this.alg.MUTATION_PERCENT)
				charArr[i] = (charArr[i] == '0' ? '1' : '0');
		}
		return new String(charArr);
	}
}
