package coreEngine.Calibration;

public class Result implements Comparable{
	
	public final Organism org;
	public final float fitVal; 
	
	public Result(float fitVal, Organism org){
		this.org=org;
		this.fitVal=fitVal;
	}
	
	// this is needed to sort objective function organism pairs
	public int compareTo(Object orgResult){
		return Float.compare(this.fitVal,(((Result)orgResult).fitVal));
	}
	
}
