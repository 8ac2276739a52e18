/*
 * Evaluates a weighted mix of the three inherited densities nDist1, nDist2 and nDist3, divided by
 * a scale that makes its values across the periods in NDistOrg.periodMapping add up to one. The
 * scale is computed lazily on the first getValue call and then cached. Mutation, crossover and
 * each overridden alpha, mu or sigma setter clear the cached flag, so the next read recomputes the
 * scale from the current parameters.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.Organisms.NDistOrg;

public class Bin3NDist extends Bin3Dist {
	public boolean normValSet;
	/**
	 * Sum of the raw mixture density at every mapped period; it is meaningful only while
	 * normValSet is true.
	 */
	public float normVal;
	public Bin3NDist() {
		this.normValSet = false;
		// Starts at 1, but getValue replaces it before first use because normValSet starts false.
		this.normVal = 1;
	}
	public Bin3NDist(String alpha1,String alpha2,String alpha3,String d1Type,String mu1,String sigma1,String d2Type,String mu2,String sigma2,String d3Type,String mu3,String sigma3) {
		super(alpha1,alpha2,alpha3,d1Type,mu1,sigma1,d2Type,mu2,sigma2,d3Type,mu3,sigma3);
		this.normValSet = false;
		this.normVal = 1;
	}
	@Override
	public float getValue(int period) {
		if(!this.normValSet){
			this.setNormVal();
		}
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		// The same weighted sum as calcPDF, divided by normVal. Example: raw densities of 0.1, 0.1
		// and 0.2 at three mapped periods give normVal 0.4, so the first period returns 0.25.
		return (float)(fAlpha1*nDist1.density(period)+fAlpha2*nDist2.density(period)+fAlpha3*nDist3.density(period))/this.normVal;
	}
	@Override
	public float getValue(float period) {
		if(!this.normValSet){
			this.setNormVal();
		}
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		return (float)(fAlpha1*nDist1.density(period)+fAlpha2*nDist2.density(period)+fAlpha3*nDist3.density(period))/this.normVal;
	}
	@Override
	public float getValue(double period) {
		if(!this.normValSet){
			this.setNormVal();
		}
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		return (float)(fAlpha1*nDist1.density(period)+fAlpha2*nDist2.density(period)+fAlpha3*nDist3.density(period))/this.normVal;
	}

	@Override
	public Distribution clone() {
		// Rebuilt from the stored String parameters, so the copy starts with normValSet false and
		// computes its own normVal.
		Bin3NDist nu = new Bin3NDist(this.alpha1,this.alpha2,this.alpha3,this.d1Type,this.mu1,this.sigma1,this.d2Type,this.mu2,this.sigma2,this.d3Type,this.mu3,this.sigma3);
		return nu;
	}

	@Override
	public void mutate() {
		super.mutate();
		// The parent mutation can change the weights or components, so the cached sum is cleared
		// after it runs.
		this.normValSet = false;
	}

	@Override
	public void mutate(int paramIdx) {
		super.mutate(paramIdx);
		this.normValSet = false;
	}

	@Override
	public Distribution[] crossover(Distribution mate) {
		this.normValSet = false;
		return super.crossover(mate);
	}

	@Override
	public void setAlpha1(double newAlpha) {
		super.setAlpha1(newAlpha);
		this.normValSet = false;
	}
	@Override
	public void setAlpha2(double newAlpha) {
		super.setAlpha2(newAlpha);
		this.normValSet = false;
	}
	@Override
	public void setAlpha3(double newAlpha) {
		super.setAlpha3(newAlpha);
		this.normValSet = false;
	}
	@Override
	public void setMu1(double newMu1) {
		super.setMu1(newMu1);
		this.normValSet = false;
	}
	@Override
	public void setSigma1(double newSigma1) {
		super.setSigma1(newSigma1);
		this.normValSet = false;
	}
	@Override
	public void setMu2(double newMu2) {
		super.setMu2(newMu2);
		this.normValSet = false;
	}
	@Override
	public void setSigma2(double newSigma2) {
		super.setSigma2(newSigma2);
		this.normValSet = false;
	}
	@Override
	public void setMu3(double newMu3) {
		super.setMu3(newMu3);
		this.normValSet = false;
	}
	@Override
	public void setSigma3(double newSigma3) {
		super.setSigma3(newSigma3);
		this.normValSet = false;
	}
	
	/**
	 * Raw mixture density, used only by setNormVal; it takes a float, so each mapped period is
	 * converted to float before it is evaluated.
	 */
	private float calcPDF(float x){
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		return (float)(fAlpha1*nDist1.density(x)+fAlpha2*nDist2.density(x)+fAlpha3*nDist3.density(x));
	}
	
	// Sums the unnormalised mixture density over all mapped periods.
	private void setNormVal(){
		// Reset to 0 before summing. If periodMapping is empty the sum stays 0, and getValue then
		// divides by zero, giving infinity or NaN.
		this.normVal = 0;
		for(int i = 0;i<NDistOrg.periodMapping.length;i++){
			this.normVal += this.calcPDF(NDistOrg.periodMapping[i]);
		}
		// Set last so that getValue reuses this sum until a setter, mutation or crossover clears
		// it.
		this.normValSet = true;
	}

}
