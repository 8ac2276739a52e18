package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.Organisms.NDistOrg;

/**
 * This class uses 3 underlying normal distributions according to the parameters of the BinC3Dist2 class,
 * and it caluclates a corrected probability according to the following formula.
 * 
 * probability' = probability/(sum(probability for all time periods))
 * 
 *
 */
public class BinCN3Dist2 extends BinC3Dist2 {
	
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
	public BinCN3Dist2() {
		super();
	} // end (default) Constructor
	
	/**
	 * Constructor
	 * @param inputAlpha1 The alpha1 value in a Boolean String (0,1).
	 * @param inputAlpha2 The alpha2 value in a Boolean String (0,1).
	 * @param inputAlpha3 The alpha3 value in a Boolean String (0,1).
	 * @param mu1 The mu1 value in a Boolean String (0,1).
	 * @param sigma1 The sigma1 value in a Boolean String (0,1).
	 * @param mu2 The mu2 value in a Boolean String (0,1).
	 * @param sigma2 The sigma2 value in a Boolean String (0,1).
	 * @param mu3 The mu3 value in a Boolean String (0,1).
	 * @param sigma3 The sigma3 value in a Boolean String (0,1).
	 */
	public BinCN3Dist2(String inputAlpha1, String inputAlpha2, String inputAlpha3, String mu1, String sigma1, String mu2, String sigma2, String mu3, String sigma3) {
		super(inputAlpha1, inputAlpha2, inputAlpha3, mu1, sigma1, mu2, sigma2, mu3, sigma3);
	} // end Constructor
	
	/**
	 * Returns the mixture density at the period divided by its sum over every entry of
	 * NDistOrg.periodMapping, so the values at those periods add up to 1.
	 */
	@Override
	public float getValue(int inputPeriod) {
		// The sum is cached and rebuilt only after a parameter change has cleared the flag. With
		// an empty periodMapping the sum is 0, and the division gives Infinity or NaN.
		if (!normValSet)
			setNormVal();
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		// The three weights are independent and need not add up to 1, because the division removes
		// any common scale. Example: alphas of 0.2, 0.2 and 0.2 give the same results as 1/3 each.
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + (fAlpha3 * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

 	@Override
	public float getValue(float inputPeriod) {
		if (!normValSet)
			setNormVal();
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + (fAlpha3 * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

	@Override
	public float getValue(double inputPeriod) {
		if (!normValSet)
			setNormVal();
 		double fAlpha1 = this.getAlpha1();
 		double fAlpha2 = this.getAlpha2();
 		double fAlpha3 = this.getAlpha3();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + (fAlpha3 * this.nDist3.density(inputPeriod))) / normVal;
	} // end getValue

	/**
	 * A fresh instance starts with the flag cleared, so the copy computes its own sum on first
	 * use.
	 */
	@Override
	public Distribution clone() {
		return new BinCN3Dist2(alpha1, alpha2, alpha3, mu1, sigma1, mu2, sigma2, mu3, sigma3);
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
	
	/**
	 * Every setter clears the flag because the cached sum depends on all three weights, means and
	 * sigmas. A new setter must do the same.
	 */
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
	public void setAlpha3(double alpha) {
		super.setAlpha3(alpha);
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
		double fAlpha3 = this.getAlpha3();
		return (float) ((fAlpha1 * this.nDist1.density(inputPeriod)) + (fAlpha2 * this.nDist2.density(inputPeriod)) + (fAlpha3 * this.nDist3.density(inputPeriod)));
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
	
} // end BinCN3Dist2
