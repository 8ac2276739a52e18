package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.Organisms.NDistOrg;

/**
 * This class uses 3 underlying normal distributions according to the parameters of the BinC3Dist class,
 * and it caluclates a corrected probability according to the following formula.
 * 
 * probability' = probability/(sum(probability for all time periods))
 * 
 *
 */
public class BinCN3Dist extends BinC3Dist {
	
	//--------------------------------------------------------------------------------------------------------------------
	// Non-static/class variables.
	//--------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Flag to determine if the normalization value is current for the parameters.
	 */
	public boolean normValSet = false;
	
	/**
	 * The normalization value for the parameters of this class
	 */
	public float normVal = 1.0f;

	//--------------------------------------------------------------------------------------------------------------------
	// Non-static/class functions.
	//--------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Default Constructor
	 */
	public BinCN3Dist() {
		super();
	} // end (default) Constructor
	
	/**
	 * Constructor
	 * @param inputAlpha1 The alpha1 value in a Boolean String (0,1).
	 * @param inputAlpha2 The alpha2 value in a Boolean String (0,1).
	 * @param mu1 The mu1 value in a Boolean String (0,1).
	 * @param sigma1 The sigma1 value in a Boolean String (0,1).
	 * @param mu2 The mu2 value in a Boolean String (0,1).
	 * @param sigma2 The sigma2 value in a Boolean String (0,1).
	 * @param mu3 The mu3 value in a Boolean String (0,1).
	 * @param sigma3 The sigma3 value in a Boolean String (0,1).
	 */
	public BinCN3Dist(String inputAlpha1, String inputAlpha2, String mu1, String sigma1, String mu2, String sigma2, String mu3, String sigma3) {
		super(inputAlpha1, inputAlpha2, mu1, sigma1, mu2, sigma2, mu3, sigma3);
	} // end Constructor
	
	/**
	 * Returns the mixture density at the period divided by its sum over every entry of
	 * NDistOrg.periodMapping, so the values at those periods add up to 1. Example: raw densities
	 * 0.1, 0.3 and 0.1 give normVal 0.5 and results 0.2, 0.6 and 0.2.
	 */
	@Override
	public float getValue(int inputPeriod) {
		// The sum is cached and rebuilt only after a parameter change has cleared the flag. With
		// an empty periodMapping the sum is 0, and the division gives Infinity or NaN.
		if (!normValSet)
			setNormVal();
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		// The third weight is whatever alpha1 and alpha2 leave over, so the three weights always
		// add up to 1. The cast applies only to the sum, so the division is done in float.
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + ((1.0-fAlpha1-fAlpha2) * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

 	@Override
	public float getValue(float inputPeriod) {
		if (!normValSet)
			setNormVal();
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + ((1.0-fAlpha1-fAlpha2) * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

	@Override
	public float getValue(double inputPeriod) {
		if (!normValSet)
			setNormVal();
 		double fAlpha1 = this.getAlpha1();
 		double fAlpha2 = this.getAlpha2();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + ((1.0-fAlpha1-fAlpha2) * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

	/**
	 * A fresh instance starts with the flag cleared, so the copy computes its own sum on first
	 * use.
	 */
	@Override
	public Distribution clone() {
		return new BinCN3Dist(alpha1, alpha2, mu1, sigma1, mu2, sigma2, mu3, sigma3);
	} // end clone
	
	@Override
	public void mutate() {
		super.mutate();
		normValSet = false;
	} // end mutate

	@Override
	public void mutate(int parameterIndex) {
		super.mutate(parameterIndex);
		normValSet = false;
	} // end mutate
	
	@Override
	public Distribution[] crossover(Distribution mateDist) {
		normValSet = false;
		return super.crossover(mateDist);
	} // end crossover
	
	@Override
	public void setAlpha1(double alpha) {
		super.setAlpha1(alpha);
		normValSet = false;
	}
	
	@Override
	public void setAlpha2(double alpha) {
		super.setAlpha2(alpha);
		normValSet = false;
	}
	
	@Override
	public void setMu1(double mu1) {
		super.setMu1(mu1);
		normValSet = false;
	}
	
	@Override
	public void setSigma1(double sigma1) {
		super.setSigma1(sigma1);
		normValSet = false;
	}
	
	@Override
	public void setMu2(double mu2) {
		super.setMu2(mu2);
		normValSet = false;
	}
	
	@Override
	public void setSigma2(double sigma2) {
		super.setSigma2(sigma2);
		normValSet = false;
	}
	
	@Override
	public void setMu3(double mu3) {
		super.setMu3(mu3);
		normValSet = false;
	}
	
	@Override
	public void setSigma3(double sigma3) {
		super.setSigma3(sigma3);
		normValSet = false;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// Helper Functions
	//--------------------------------------------------------------------------------------------------------------------

	/**
	 * Helper method to calculate the value of the equation without normalization
	 * @param inputPeriod The input period
	 * @return The value
	 */
	private float calcPDF(float inputPeriod) {
		// This is the same mixture as getValue without the division. setNormVal needs the raw
		// value here, because calling getValue would recurse while the flag is still false.
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + ((1-fAlpha1-fAlpha2) * this.nDist3.density(inputPeriod)));
	} // end calcPDF
	
	/**
	 * Helper method to set the normalization value
	 */
	private void setNormVal() {
		// The flag is set only after the loop, so an exception partway through leaves it false and
		// the next getValue starts the sum again.
		normVal = 0.0f;
		for (int ii = 0; ii < NDistOrg.periodMapping.length; ii++) {
			normVal += calcPDF(NDistOrg.periodMapping[ii]);
		}
		
		normValSet = true;
	} // end setNormVal
	

}
