/*
 * Compares two sets of statistics kept per segment, per period and per type. In the last
 * dimension, index 0 minus index 1 gives a range, and index 2 holds a value whose square root is
 * taken as a standard deviation.
 */
package coreEngine.Calibration;

////the following class stores range statistics for the range confidence procedure
public class RangeStats {

	public final float[][][][] fullRangeStats;
	public final float[][][][] pctRangeStats;
	public static final int TYPE_OAF=0;
	public static final int TYPE_DAF=1;
	
	public RangeStats(float[][][][] fullRangeStats,float[][][][] pctRangeStats){
		this.fullRangeStats=fullRangeStats;
		this.pctRangeStats=pctRangeStats;
	}
	
	/**
	 * Counts how many steps of stepSize fit in the pct range, rounded to the nearest integer; a
	 * range of 0.5 with a step of 0.1 gives 5.
	 */
	public int getPctRangeSize(int seg, int per, int type, float stepSize){
		float range=pctRangeStats[seg][per][type][0]-pctRangeStats[seg][per][type][1];
		return Math.round(range/stepSize);
	}

	/**
	 * Gives the fraction by which the pct range is narrower than the full range; a full range of
	 * 2.0 and a pct range of 0.5 give 1.5 divided by 2.0, or 0.75.
	 */
	public double getRCP(int seg, int per, int type){
		float fullRange=fullRangeStats[seg][per][type][0]-fullRangeStats[seg][per][type][1];
		float pctRange=pctRangeStats[seg][per][type][0]-pctRangeStats[seg][per][type][1];
		return (fullRange-pctRange)/fullRange;
	}
	
	public float getVCP(int seg, int per, int type){
		float fullVar=fullRangeStats[seg][per][type][2];
		float pctVar=pctRangeStats[seg][per][type][2];
		return (fullVar-pctVar)/fullVar;
	}
	
	public double getSDCP(int seg, int per, int type){
		float fullRange=fullRangeStats[seg][per][type][0]-fullRangeStats[seg][per][type][1];
		float pctRange=pctRangeStats[seg][per][type][0]-pctRangeStats[seg][per][type][1];
		double fullStDev=Math.sqrt(fullRangeStats[seg][per][type][2]);
		double pctStDev=Math.sqrt(pctRangeStats[seg][per][type][2]);
		return (fullStDev/fullRange-pctStDev/pctRange)/(fullStDev/fullRange);
	}
	
}
