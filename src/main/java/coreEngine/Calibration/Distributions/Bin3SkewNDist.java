/*
 * Evaluates a weighted mix of three inherited skewed components, nDist1, nDist2 and nDist3,
 * divided by a scale that makes its values at the periods in NDistOrg.periodMapping sum to one.
 * The constructor hands the weights, types, mu, sigma and skew values to the parent. The scale is
 * computed lazily when getValue first runs and then cached. Mutation, crossover and the overridden
 * alpha, mu and sigma setters clear the cache flag, so the next read recomputes the scale from the
 * current parameters.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.Organisms.NDistOrg;

public class Bin3SkewNDist extends Bin3SkewDist {
	public boolean normValSet;
	/**
	 * Total of the unnormalised mixture over the mapped periods; it is valid only while normValSet
	 * is true.
	 */
	public float normVal;
	public Bin3SkewNDist() {
		this.normValSet = false;
		// The value 1 is a placeholder; the false flag forces setNormVal to run before any value
		// is returned.
		this.normVal = 1;
	}
	public Bin3SkewNDist(String alpha1,String alpha2,String alpha3,String d1Type,String mu1,String sigma1,String skew1,String d2Type,String mu2,String sigma2,String skew2,String d3Type,String mu3,String sigma3,String skew3) {
		super(alpha1,alpha2,alpha3,d1Type,mu1,sigma1,skew1,d2Type,mu2,sigma2,skew2,d3Type,mu3,sigma3,skew3);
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
		// Unnormalised mixture divided by the cached total. Example: with mapped raw values 0.2,
		// 0.3 and 0.5, normVal is 1.0 and each is returned unchanged.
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
		// The copy is built from the String parameters alone, so it carries no cached total and
		// computes its own on first use.
		Bin3SkewNDist nu = new Bin3SkewNDist(this.alpha1,this.alpha2,this.alpha3,this.d1Type,this.mu1,this.sigma1,this.skew1,this.d2Type,this.mu2,this.sigma2,this.skew2,this.d3Type,this.mu3,this.sigma3,this.skew3);
		return nu;
	}

	@Override
	public void mutate() {
		super.mutate();
		this.normValSet = false;
	}

	@Override
	public void mutate(int paramIdx) {
		super.mutate(paramIdx);
		// Changing one parameter through the parent alters the mixture, so the flag is cleared
		// after the call.
		this.normValSet = false;
	}

	@Override
	public Distribution[] crossover(Distribution mate) {
		// Clears this instance's cached total before the parent performs the crossover.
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
	 * Weighted density without normalisation; it takes a float, so the mapped periods are narrowed
	 * to float here.
	 */
	private float calcPDF(float x){
		double fAlpha1 = this.getAlpha1();
		double fAlpha2 = this.getAlpha2();
		double fAlpha3 = this.getAlpha3();
		return (float)(fAlpha1*nDist1.density(x)+fAlpha2*nDist2.density(x)+fAlpha3*nDist3.density(x));
	}
	
	// Sums the unnormalised mixture density over all mapped periods.
	private void setNormVal(){
		// Starts from 0 on each recompute; an empty periodMapping leaves it at 0, which makes
		// getValue return infinity or NaN.
		this.normVal = 0;
		for(int i = 0;i<NDistOrg.periodMapping.length;i++){
			this.normVal += this.calcPDF(NDistOrg.periodMapping[i]);
		}
		// Marked valid only after the full sum is taken, so a partial total is never reused.
		this.normValSet = true;
	}

}
