/*
 * Holds adjustment-factor values for one segment across numPeriod periods. Subclasses supply how
 * each period's value is stored, read as a float or binary string, set from a float, string or
 * int, copied, mutated and crossed over. The base class derives a symmetric band around each value
 * from confPct.
 */
package coreEngine.Calibration;

public abstract class Profile {
	
	public final GeneticAlgorithm alg;
	public final int seg;
	public final int afType;
	public final int numPeriod; 
	public float confPct=(float) .20; //20% default confidence interval, can be changed
	public static final int TYPE_OAF=0;
	public static final int TYPE_DAF=1;
			
	public Profile(GeneticAlgorithm alg, int afType, int seg, int numPeriod){
		this.alg=alg;
		this.afType=afType;
		this.seg=seg;
		this.numPeriod=numPeriod;
	}
	
	// most of these functions are self-explanatory given their simple structure
	public int getNumPeriods() { return numPeriod; }
	public void setConfidencePct(float confPct) { this.confPct=confPct; }
	public abstract float getAF(int period);
	public abstract String getBinaryAF(int period);
	/**
	 * With confPct at 0.20 and an AF of 1.5, the lower end is 0.8 times 1.5, or 1.2, and the upper
	 * end is 1.2 times 1.5, or 1.8.
	 */
	public float getAFLowerRange(int period){
		return (1.0f-confPct)*getAF(period);
	}
	public float getAFUpperRange(int period){
		return (1.0f+confPct)*getAF(period);
	}
	public abstract void setAF(float value, int period); 
	public abstract void setAF(String value, int period);
	public abstract void setAF(int value, int period);
	public abstract Profile getDeepCopy();
	public abstract void mutate();
	public abstract Profile[] crossover(Profile secondParent);
	
}
