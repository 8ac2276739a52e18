/*
 * Stores search bounds for adjustment factors as a minimum, a step count and a step size. There is
 * either one triple per segment in cafSS, or one triple per segment, period and type (0 for OAF, 1
 * for DAF) in facilitySS. Constructors choose which arrays exist, setters fill every cell of one
 * kind with the same triple, and the getters pick the array by type.
 */
package coreEngine.Calibration;

import coreEngine.Seed;

public class SearchSpace {
	
	public final float[][] cafSS;
	public final float[][][][] facilitySS;
	public static final int TYPE_OAF=0;
	public static final int TYPE_DAF=1;
	public static final int TYPE_CAF=2;
	public static final int AF_MIN=0;
	public static final int AF_RANGE=1;
	public static final int AF_STEP=2;
	
	public SearchSpace(float[][] cafSS){
		this.cafSS=cafSS;
		this.facilitySS=null;
	}
	
	public SearchSpace(float[][][][] dafSS){
		this.cafSS=null;
		this.facilitySS=dafSS;
	}
	
	public SearchSpace(Seed seed, String type){
		int numSeg=seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer=seed.getValueInt("IDS_NUM_PERIOD");
		// Both profile-based types allocate cafSS and facilitySS, while capacity and any
		// unrecognised type get cafSS only, so later OAF and DAF calls need a profile-based
		// instance.
		switch(type){
			case "TYPE_CAPACITY":
				cafSS=new float[numSeg][3];
				facilitySS=null;
				break;
			case "TYPE_PROFILE_BASED_CDP":
				cafSS=new float[numSeg][3];
				facilitySS=new float[numSeg][numPer][2][3];
				break;
			case "TYPE_PROFILE_BASED":
				cafSS=new float[numSeg][3];
				facilitySS=new float[numSeg][numPer][2][3];
				break;
			default:
				cafSS=new float[numSeg][3];
				facilitySS=null;
		}
	}
	
	public void setCAFSearchSpace(float min, int range, float step){
		// When the array is null, the setter returns without doing anything and without raising an
		// error.
		if(cafSS==null)
			return;
		for(int seg=0; seg<cafSS.length; seg++){
			cafSS[seg][0]=min;
			cafSS[seg][1]=range;
			cafSS[seg][2]=step;
		}
	}
	
	public void setOAFSearchSpace(float min, int range, float step){
		if(facilitySS==null)
			return;
		for(int seg=0; seg<facilitySS.length; seg++){
			// The period count is read from segment 0, so every segment is assumed to have the
			// same number of periods.
			for(int per=0; per<facilitySS[0].length; per++){
				facilitySS[seg][per][0][0]=min;
				facilitySS[seg][per][0][1]=range;
				facilitySS[seg][per][0][2]=step;
			}
		}
	}
	
	public void setDAFSearchSpace(float min, int range, float step){
		if(facilitySS==null)
			return;
		for(int seg=0; seg<facilitySS.length; seg++){
			for(int per=0; per<facilitySS[0].length; per++){
				facilitySS[seg][per][1][0]=min;
				facilitySS[seg][per][1][1]=range;
				facilitySS[seg][per][1][2]=step;
			}
		}
	}
	
	public float getAF_MIN(int type, int seg, int per){
		switch(type){
			case TYPE_OAF:
				return facilitySS[seg][per][type][AF_MIN];
			case TYPE_DAF:
				return facilitySS[seg][per][type][AF_MIN];
			// Any type other than 0 or 1, including TYPE_CAF, reads cafSS and ignores per.
			default:
				return cafSS[seg][AF_MIN];
		}
	}
	
	public float getAF_MAX(int type, int seg, int per){
		switch(type){
			case TYPE_OAF:
				// The upper bound is min plus step times range; a min of 0.5, a step of 0.05 and a
				// range of 20 give 1.5.
				return facilitySS[seg][per][type][AF_MIN]+facilitySS[seg][per][type][AF_STEP]*facilitySS[seg][per][type][AF_RANGE];
			case TYPE_DAF:
				return facilitySS[seg][per][type][AF_MIN]+facilitySS[seg][per][type][AF_STEP]*facilitySS[seg][per][type][AF_RANGE];
			default:
				return cafSS[seg][AF_MIN]+cafSS[seg][AF_STEP]*cafSS[seg][AF_RANGE];
		}
	}
	
	public float getAF_RANGE(int type, int seg, int per){
		switch(type){
			case TYPE_OAF:
				return facilitySS[seg][per][type][AF_RANGE];
			case TYPE_DAF:
				return facilitySS[seg][per][type][AF_RANGE];
			default:
				return cafSS[seg][AF_RANGE];
		}
	}
	
	public float getAF_STEP(int type, int seg, int per){
		switch(type){
			case TYPE_OAF:
				return facilitySS[seg][per][type][AF_STEP];
			case TYPE_DAF:
				return facilitySS[seg][per][type][AF_STEP];
			default:
				return cafSS[seg][AF_STEP];
		}
	}
	
}
