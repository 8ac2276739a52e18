package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * Mixture of 2 normal distributions. There are 5 parameters in total:
 * 1) u1 in period. Value is continuous but restricted in certain range. The range is defined by MU1_MIN and MU1_MAX.
 * 2) sd1 in period. Value is continuous but restricted in certain range. The range is defined by SIGMA1_MIN and SIGMA1_MAX.
 * 3) u2 in period. Value is continuous but restricted in certain range. The range is defined by MU2_MIN and MU2_MAX.
 * 4) sd2 in period. Value is continuous but restricted in certain range. The range is defined by SIGMA2_MIN and SIGMA2_MAX.
 * 5) Weight (Alpha) of the first normal distribution. The alpha 
 * is multiplying the probability distribution by the first normal, and the (1-alpha) is 
 * multiplying the probability distribution by the second normal. So the overall distribution
 * is alpha*N(u1,sd1) + (1-alpha)*(N(u2,sd2)). Its value is determined by ALPHA_MIN, ALPHA_MAX.
 * To represent 5 parameters, we need a bit string (0/1 binary) for each parameter. The length 
 * of each parameter is defined by NUM_BIN_DIGIT. 
 * 
 *
 */
public class BinNorm2Dist extends Distribution {
	// Distribution attributes - public because they must be directly modified by the calibration procedure.
	
	/**
	 * Describes the probability of distribution 1 (alpha). This is a binary string.
	 * Range is ALPHA_MIN to ALPHA_MAX.
	 */
	public String alpha;
	
	/**
	 * Describes the mu of distribution 1. This is a binary string.
	 * Range is MU1_MIN to MU1_MAX.
	 */
	public String mu1;
	
	/**
	 * Describes the sigma of distribution 1. This is a binary string.
	 * Range is SIGMA1_MIN to SIGMA1_MAX.
	 */
	public String sigma1;
	
	/**
	 * Describes the mu of distribution 2. This is a binary string.
	 * Range is MU2_MIN to MU2_MAX.
	 */
	public String mu2;
	
	/**
	 * Describes the sigma of distribution 2. This is a binary string.
	 * Range is SIGMA2_MIN to SIGMA2_MAX.
	 */
	public String sigma2;
	
	// The two normal distributions
	
	/**
	 * The first normal distribution with mu1, sigma1.
	 */
	protected NormalDistribution nDist1;
	
	/**
	 * The second normal distribution with mu2, sigma2.
	 */
	protected NormalDistribution nDist2;
	
	/**
	 * Default constructor.
	 */
	public BinNorm2Dist() {
		// nextInt(MAX_BINARY_VALUE) draws a code from 0 to 2^NUM_BIN_DIGIT - 1, which always fits
		// in NUM_BIN_DIGIT bits.
		super();
		// Set the binary string to randomly selected binary value for all the parameters.
		alpha = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
		mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
		sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
		mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
		sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
		
		// New probability distribution for random selection.
		nDist1 = new NormalDistribution(getMu1(), getSigma1());
		// Both distributions are built after the strings are set, because the getters decode those
		// strings.
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	} // end (default) Constructor
	
	/**
	 * Constructor
	 * @param inputAlpha The alpha value. Must be in binary string format.
	 * @param inputMu1 The mu of distribution 1. Must be in binary string format.
	 * @param inputSigma1 The sigma of distribution 1. Must be in binary string format.
	 * @param inputMu2 The mu of distribution 2. Must be in binary string format.
	 * @param inputSigma2 The sigma of distribution 2. Must be in binary string format.
	 */
	public BinNorm2Dist(String inputAlpha, String inputMu1, String inputSigma1, String inputMu2, String inputSigma2) {
		// Set the alpha, means, and standard deviations.
		alpha = inputAlpha;
		// The strings are stored unchecked. The getters called below throw NumberFormatException
		// on anything Integer.parseInt cannot read in base 2, such as an empty string.
		mu1 = inputMu1;
		sigma1 = inputSigma1;
		mu2 = inputMu2;
		sigma2 = inputSigma2;
		
		// New probability distributions for random selection.
		nDist1 = new NormalDistribution(getMu1(), getSigma1());		
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	} // end Constructor
	
	/**
	 * Alpha is decoded from its string on every call. With the default range of 0.3 to 0.7, each
	 * component keeps a weight above 0.3.
	 */
	@Override
	public float getValue(int inputPeriod) {
		return (float) (getAlpha()*nDist1.density(inputPeriod) + (1-getAlpha())*nDist2.density(inputPeriod));
	} // end getValue

 	@Override
	public float getValue(float inputPeriod) {
		return (float) (getAlpha()*nDist1.density(inputPeriod) + (1-getAlpha())*nDist2.density(inputPeriod));
	} // end getValue

	@Override
	public float getValue(double inputPeriod) {
		return (float) (getAlpha()*nDist1.density(inputPeriod) + (1-getAlpha())*nDist2.density(inputPeriod));
	} // end getValue

	@Override
	public Distribution clone() {
		return new BinNorm2Dist(alpha, mu1, sigma1, mu2, sigma2);
	} // end clone
	
	/**
	 * Flips each bit of every parameter with probability DEFAULT_MUTATE_PCT, then rebuilds both
	 * distributions from the new strings.
	 */
	@Override
	public void mutate() {
		// Modify the alpha, mean, and sd values.
		alpha = binStringMutate(alpha, DEFAULT_MUTATE_PCT);
		mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
		sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
		mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
		sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
		
		// New probability distributions due to change of mu and sigma.
		nDist1 = new NormalDistribution(getMu1(), getSigma1());
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	} // end mutate
	
	/**
	 * Mutation with the given probability of flipping any single bit.
	 */
	@Override
	public void mutate(float mutateProb) {
		// Modify the alpha, mean, and sd values.
		alpha = binStringMutate(alpha, mutateProb);
		mu1 = binStringMutate(mu1, mutateProb);
		sigma1 = binStringMutate(sigma1, mutateProb);
		mu2 = binStringMutate(mu2, mutateProb);
		sigma2 = binStringMutate(sigma2, mutateProb);
		
		// New probability distributions due to change of mu and sigma.
		nDist1 = new NormalDistribution(getMu1(), getSigma1());
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	} // end mutate
	
	@Override
	public void mutate(int parameterIndex) {
		// An index above 5 is replaced by a random one from 0 to 4. An index of 5 or below 0
		// reaches the default case and changes nothing.
		if (parameterIndex > 5) {
			parameterIndex = ThreadLocalRandom.current().nextInt(5); 
		}
		switch (parameterIndex) {
			case 0:
				// Alpha is not part of either NormalDistribution, so this is the only case that
				// skips a rebuild.
				alpha = binStringMutate(alpha, DEFAULT_MUTATE_PCT);
				break;
			case 1:
				mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
				nDist1 = new NormalDistribution(getMu1(), getSigma1());
				break;
			case 2:
				sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
				nDist1 = new NormalDistribution(getMu1(), getSigma1());
				break;
			case 3:
				mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
				nDist2 = new NormalDistribution(getMu2(), getSigma2());
				break;
			case 4:
				sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
				nDist2 = new NormalDistribution(getMu2(), getSigma2());
				break;			
			default:
				break;
		} // end switch
	} // end mutate
	
	@Override
	public Distribution[] crossover(Distribution mateDist) {
		// A mate of any other class throws ClassCastException. Neither parent is changed, and the
		// children go through the constructor, so their distributions match their strings.
		BinNorm2Dist normMate = (BinNorm2Dist) mateDist;
		BinNorm2Dist[] crossDists = new BinNorm2Dist[2];
		
		// Perform a crossover on the normal distributions.
		String[] newAlphas = CrossoverHelper.binStringCross(alpha, normMate.alpha, CROSSOVER_PCT);
		String[] newMu1s = CrossoverHelper.binStringCross(mu1, normMate.mu1, CROSSOVER_PCT);
		String[] newSigma1s = CrossoverHelper.binStringCross(sigma1, normMate.sigma1, CROSSOVER_PCT);
		String[] newMu2s = CrossoverHelper.binStringCross(mu2, normMate.mu2, CROSSOVER_PCT);
		String[] newSigma2s = CrossoverHelper.binStringCross(sigma2, normMate.sigma2, CROSSOVER_PCT);
		
		// New distributions with the child traits.
		crossDists[0] = new BinNorm2Dist(newAlphas[0], newMu1s[0], newSigma1s[0], newMu2s[0], newSigma2s[0]);
		crossDists[1] = new BinNorm2Dist(newAlphas[1], newMu1s[1], newSigma1s[1], newMu2s[1], newSigma2s[1]);
		
		return crossDists;
	} // end crossover
	
	@Override
	public String toString() {
		// String.format uses the default locale, so the decimal separator may be a comma.
		return "Alpha: " + String.format("%.2f", this.getAlpha()) + ", mu1: " + String.format("%.2f", this.getMu1()) + ", sigma1: " + String.format("%.2f", this.getSigma1()) + ", mu2: " + String.format("%.2f", this.getMu2()) + ", sigma2: " + String.format("%.2f", this.getSigma2());
	} // end toString
	
	//--------------------------------------------------------------------------------------------------------------------
	// Non-class/static functions.
	//--------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Converts the alpha string into its parameter value.
	 * @return The alpha value
	 */
	public double getAlpha() {
		// The decoded value is MIN plus code times STEP, where STEP is (MAX - MIN) /
		// 2^NUM_BIN_DIGIT, so it runs from MIN to MAX - STEP and never reaches MAX. Example with
		// 16 digits: the step is about 6.1e-6, and code 32768 gives 0.5.
		return ALPHA_MIN + (Integer.parseInt(alpha, 2) * ALPHA_STEP);
	}
	
	/**
	 * Sets the alpha string from a parameter value
	 * @param newAlpha The alpha value
	 */
	public void setAlpha(double newAlpha) {
		// Convert the double value to an int.
		int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA_MIN)/ALPHA_STEP)));
		// The value is rounded to the nearest code. Example with 16 digits: 0.5 gives (0.5 - 0.3)
		// / ALPHA_STEP = 32768, which getAlpha decodes back to 0.5.
		alpha = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
	}	
	
	/**
	 * Converts the mu1 string into its parameter value.
	 * @return The mu1 value
	 */
	public double getMu1() {
		// With the defaults, mu1 lies in [-4, -1.5) and mu2 in [2, 4.5), so component 1 always
		// sits to the left of component 2.
		return MU1_MIN + (Integer.parseInt(mu1, 2) * MU1_STEP);
	}
	
	/**
	 * Sets the mu1 string from a parameter value
	 * @param newMu1 The mu1 value
	 */
	public void setMu1(double newMu1) {
		// Convert the double value to an int.
		int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu1 - MU1_MIN)/MU1_STEP)));
		mu1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
		nDist1 = new NormalDistribution(getMu1(), getSigma1());
	}	
	
	/**
	 * Converts the sigma1 string into its parameter value.
	 * @return The sigma1 value
	 */
	public double getSigma1() {
		// SIGMA1_MIN must stay above 0, because NormalDistribution rejects a non-positive standard
		// deviation and code 0 would then make every rebuild throw.
		return SIGMA1_MIN + (Integer.parseInt(sigma1, 2) * SIGMA1_STEP);
	}
	
	/**
	 * Sets the sigma1 string from a parameter value
	 * @param newSigma1 The sigma1 value
	 */
	public void setSigma1(double newSigma1) {
		// Convert the double value to an int.
		int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma1 - SIGMA1_MIN)/SIGMA1_STEP)));
		sigma1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
		nDist1 = new NormalDistribution(getMu1(), getSigma1());
	}	
	
	/**
	 * Converts the mu2 string into its parameter value.
	 * @return The mu2 value
	 */
	public double getMu2() {
		return MU2_MIN + (Integer.parseInt(mu2, 2) * MU2_STEP);
	}
	
	/**
	 * Sets the mu2 string from a parameter value
	 * @param newMu2 The mu2 value
	 */
	public void setMu2(double newMu2) {
		// Convert the double value to an int.
		int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu2 - MU2_MIN)/MU2_STEP)));
		mu2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	}	
	
	/**
	 * Converts the sigma2 string into its parameter value.
	 * @return The sigma2 value
	 */
	public double getSigma2() {
		return SIGMA2_MIN + (Integer.parseInt(sigma2, 2) * SIGMA2_STEP);
	}
	
	/**
	 * Sets the sigma2 string from a parameter value
	 * @param newSigma2 The sigma2 value
	 */
	public void setSigma2(double newSigma2) {
		// Convert the double value to an int.
		int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma2 - SIGMA2_MIN)/SIGMA2_STEP)));
		sigma2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
		nDist2 = new NormalDistribution(getMu2(), getSigma2());
	}	
	
	/**
	 * Changes bits within a binary string based on a random draw.
	 * @param binString The binary string to be modified.
	 * @param mutPct The percentage chance of a bit being modified.
	 * @return A mutated string.
	 */
	private static String binStringMutate(String binString, float mutPct) {
		// Each character flips independently with probability mutPct, and the length never
		// changes. Any character other than '0' becomes '0'. With 16 digits at 0.02, a call flips
		// about 0.32 bits on average.
		char[] charArr = binString.toCharArray();
		for (int ii = 0; ii < charArr.length; ii++) {
			if (ThreadLocalRandom.current().nextFloat() < mutPct)
				charArr[ii] = charArr[ii] == '0' ? '1' : '0';
		} // end ii for
		return new String(charArr);
	} // end binStringMutate
	
	//--------------------------------------------------------------------------------------------------------------------
	// Class/static variables.
	//--------------------------------------------------------------------------------------------------------------------
	
	/**
	 * The crossover percentage probability.
	 */
	private static float CROSSOVER_PCT = 0.5f;
	
	/**
	 * The number of binary digits to represent the integer value of each parameter.
	 */
	private static int NUM_BIN_DIGIT = 16;
	
	/**
	 * The default mutation probability of any single bit.
	 */
	private static final float DEFAULT_MUTATE_PCT = 0.02f;
	
	/**
	 * The maximum binary value for the binary strings of the distribution parameters.
	 */
	private static int MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);
	
	/**
	 * The minimum value for the ALPHA value.
	 */
	private static double ALPHA_MIN = 0.3;
	
	/**
	 * The maximum value for the ALPHA value.
	 */
	private static double ALPHA_MAX = 0.7;
	
	/**
	 * The step per binary increment for the ALPHA value.
	 */
	private static double ALPHA_STEP = (ALPHA_MAX-ALPHA_MIN)/Math.pow(2, NUM_BIN_DIGIT);
	
	/**
	 * The minimum value for the MU1 value.
	 */
	private static double MU1_MIN = -4;
	
	/**
	 * The maximum value for the MU1 value.
	 */
	private static double MU1_MAX = -1.5;
	
	/**
	 * The step per binary increment for the MU1 value.
	 */
	private static double MU1_STEP = (MU1_MAX-MU1_MIN)/Math.pow(2, NUM_BIN_DIGIT);
	
	/**
	 * The minimum value for the SIGMA1 value.
	 */
	private static double SIGMA1_MIN = 0.5;
	
	/**
	 * The maximum value for the SIGMA1 value.
	 */
	private static double SIGMA1_MAX = 3.0;
	
	/**
	 * The step per binary increment for the SIGMA1 value.
	 */
	private static double SIGMA1_STEP = (SIGMA1_MAX-SIGMA1_MIN)/Math.pow(2, NUM_BIN_DIGIT);
	
	/**
	 * The minimum value for the MU2 value.
	 */
	private static double MU2_MIN = 2;
	
	/**
	 * The maximum value for the MU2 value.
	 */
	private static double MU2_MAX = 4.5;
	
	/**
	 * The step per binary increment for the MU2 value.
	 */
	private static double MU2_STEP = (MU2_MAX-MU2_MIN)/Math.pow(2, NUM_BIN_DIGIT);
	
	/**
	 * The minimum value for the SIGMA2 value.
	 */
	private static double SIGMA2_MIN = 0.5;
	
	/**
	 * The maximum value for the SIGMA2 value.
	 */
	private static double SIGMA2_MAX = 3.0;
	
	/**
	 * The step per binary increment for the SIGMA2 value.
	 */
	private static double SIGMA2_STEP = (SIGMA2_MAX-SIGMA2_MIN)/Math.pow(2, NUM_BIN_DIGIT);

	// Class/static functions.
		
	/**
	 * Sets the number of binary digits for the binary strings that represent the parameters for the distribution.
	 * @param numBinDigits The number of binary digits per string parameters.
	 */
	public static void setBinaryDigits(int numBinDigits) {
		// These values are static and shared by every instance. Existing strings keep their old
		// length but are decoded with the new step. Example: code 65535 read after switching to 8
		// digits gives an alpha of 0.3 + 65535 * 0.4 / 256, about 102.7. Above 31 digits, (int)
		// Math.pow saturates at Integer.MAX_VALUE.
		NUM_BIN_DIGIT = numBinDigits;
		updateStaticParams();
	} // end setBinaryDigits
	
	/**
	 * Updates the internal parameters for the class.
	 */
	private static void updateStaticParams() {
		// The steps are cached, so this must run after any change to NUM_BIN_DIGIT or to a MIN or
		// MAX. Existing strings are not re-encoded and now decode to different values.
		MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);
		ALPHA_STEP = (ALPHA_MAX-ALPHA_MIN)/Math.pow(2, NUM_BIN_DIGIT);
		MU1_STEP = (MU1_MAX-MU1_MIN)/Math.pow(2, NUM_BIN_DIGIT);
		SIGMA1_STEP = (SIGMA1_MAX-SIGMA1_MIN)/Math.pow(2, NUM_BIN_DIGIT);
		MU2_STEP = (MU2_MAX-MU2_MIN)/Math.pow(2, NUM_BIN_DIGIT);
		SIGMA2_STEP = (SIGMA2_MAX-SIGMA2_MIN)/Math.pow(2, NUM_BIN_DIGIT);
	} // end updateStaticParams

	public static double getALPHA1_MIN() {
		return ALPHA_MIN;
	}

	public static void setALPHA1_MIN(double aLPHA1_MIN) {
		ALPHA_MIN = aLPHA1_MIN;
		updateStaticParams();
	}

	public static double getALPHA1_MAX() {
		return ALPHA_MAX;
	}

	public static void setALPHA1_MAX(double aLPHA1_MAX) {
		ALPHA_MAX = aLPHA1_MAX;
		updateStaticParams();
	}

	public static double getMU1_MIN() {
		return MU1_MIN;
	}

	public static void setMU1_MIN(double mU1_MIN) {
		MU1_MIN = mU1_MIN;
		updateStaticParams();
	}

	public static double getMU1_MAX() {
		return MU1_MAX;
	}

	public static void setMU1_MAX(double mU1_MAX) {
		MU1_MAX = mU1_MAX;
		updateStaticParams();
	}

	public static double getSIGMA1_MIN() {
		return SIGMA1_MIN;
	}

	public static void setSIGMA1_MIN(double sIGMA1_MIN) {
		SIGMA1_MIN = sIGMA1_MIN;
		updateStaticParams();
	}

	public static double getSIGMA1_MAX() {
		return SIGMA1_MAX;
	}

	public static void setSIGMA1_MAX(double sIGMA1_MAX) {
		SIGMA1_MAX = sIGMA1_MAX;
		updateStaticParams();
	}

	public static double getMU2_MIN() {
		return MU2_MIN;
	}

	public static void setMU2_MIN(double mU2_MIN) {
		MU2_MIN = mU2_MIN;
		updateStaticParams();
	}

	public static double getMU2_MAX() {
		return MU2_MAX;
	}

	public static void setMU2_MAX(double mU2_MAX) {
		MU2_MAX = mU2_MAX;
		updateStaticParams();
	}

	public static double getSIGMA2_MIN() {
		return SIGMA2_MIN;
	}

	public static void setSIGMA2_MIN(double sIGMA2_MIN) {
		SIGMA2_MIN = sIGMA2_MIN;
		updateStaticParams();
	}

	public static double getSIGMA2_MAX() {
		return SIGMA2_MAX;
	}

	public static void setSIGMA2_MAX(double sIGMA2_MAX) {
		SIGMA2_MAX = sIGMA2_MAX;
		updateStaticParams();
	}

	public static float getCROSSOVER_PCT() {
		return CROSSOVER_PCT;
	}

	public static void setCROSSOVER_PCT(float cROSSOVER_PCT) {
		// The crossover percentage takes no part in the cached steps, so no update call is needed
		// here.
		CROSSOVER_PCT = cROSSOVER_PCT;
	}
}
