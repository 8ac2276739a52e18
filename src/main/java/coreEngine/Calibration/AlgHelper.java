package coreEngine.Calibration;

import Toolbox.WZ.database.Helper.AADTDistributionHelper;

import coreEngine.Calibration.Profiles.FloatProfile;
import coreEngine.Seed;

import java.util.Arrays;

/**
 * Holds the calibration targets for one network. It keeps per-segment, per-period ground truth
 * arrays indexed [segment][period], segment lengths, per-segment weights and a 96-entry daily
 * profile. Every array is sized once in a constructor, so numSeg and numPer stay fixed for the
 * life of the helper.
 */
public class AlgHelper {
	private final Seed seed;
	private final int numSeg;
	private final int numPer;
	//can probably condense data into a single multi-dimensional array
	//for better readability
	public int objType = 0; //using single objective by default
	/**
	 * Objective weights; with the defaults 1, 0, 0 only LAMBDA1 is nonzero.
	 */
	public float LAMBDA1 = 1.0f;
	public float LAMBDA2 = 0.0f;
	public float LAMBDA3 = 0.0f;
	public final float[][] groundTruthSpeed;
	public final float[][] speedWeight;
	public final float[][] groundTruthDensity;
	public final float[][] groundTruthFlows;
	public final float[][] groundTruthVal;
	public final float[] groundTruthTravelTime;
	
	public final boolean[] segHasInfo;
	public final float[] segLengthMi;
	public final boolean[][] useProfile;
	public final float[] profile;
	public final int[] segSensorHash;
	
	public static final int TYPE_SEG = 0;
	public static final int TYPE_SENSOR = 1; 
	
	public static final int OBJ_SINGLE = 0;
	public static final int OBJ_MULTI = 1; 
	
	public AlgHelper(Seed seed){
		this.seed = seed;
		// Both counts come from the seed and size every array below. A seed that reports zero
		// segments leaves all per-segment arrays empty.
		numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		numPer = seed.getValueInt("IDS_NUM_PERIOD");
		groundTruthSpeed = new float[numSeg][numPer];
		speedWeight = new float[numSeg][numPer];
		groundTruthDensity = new float[numSeg][numPer];
		groundTruthFlows = new float[numSeg][numPer];
		groundTruthVal = new float[numSeg][numPer];
		groundTruthTravelTime = new float[numPer];
		useProfile = new boolean[numSeg][2]; //tracks if segment uses profile in segment or sensor
		segHasInfo = new boolean[numSeg];
		segLengthMi = new float[numSeg];
		segSensorHash = new int[numSeg]; //maps each segment to their sensor index 
		profile = new float[96]; //one value per 15-minute period of the day
		// initialize must run last, after every array exists, because it writes into them.
		initialize();
	}
	
	/**	Some algorithms do not rely on the seed parameters for 
	 * 	instantiation, such as GA and others using object chromosomes. 
	 * 	Thus, most of the parameters are left to be set by the user
	 * 	independently if not using a seed.
	 */
	public AlgHelper(int numSeg, int numPer, float[] segLengths){
		// With no seed, initialize skips every seed extraction. segHasInfo stays all false and the
		// ground truth arrays stay zero until the setters fill them.
		this.seed = null;
		this.numSeg = numSeg;
		this.numPer = numPer;
		groundTruthSpeed = new float[numSeg][numPer];
		speedWeight = new float[numSeg][numPer];
		groundTruthDensity = new float[numSeg][numPer];
		groundTruthFlows = new float[numSeg][numPer];
		groundTruthVal = new float[numSeg][numPer];
		groundTruthTravelTime = new float[numPer];
		useProfile = new boolean[numSeg][2]; //tracks if segment uses profile in segment or sensor
		segHasInfo = new boolean[numSeg];
		// The caller's array is kept as given, not copied, so later edits by the caller show
		// through here. It must hold at least numSeg entries for setTravelTimeFromSpeed.
		segLengthMi = segLengths;
		segSensorHash = new int[numSeg]; //maps each segment to their sensor index 
		profile = new float[96]; //one value per 15-minute period of the day
		initialize();
	}
	
	private void initialize(){
		// Seed-backed helpers mark every segment as having data; useI440SensorExample or
		// setSegmentHasInfo can narrow this afterwards.
		if(seed != null){
			for(int s = 0; s < numSeg; ++s){
				Arrays.fill(segHasInfo, true);
			}
			extractSpeedFromSeed();
			extractDensityFromSeed();
			extractFlowFromSeed();
			extractSegLengthsFromSeed();
		}
		// Runs for both constructors, so every weight starts at 1.0 until updateSpeedWeights is
		// called.
		for(int s = 0; s < numSeg; s++){
			Arrays.fill(speedWeight[s], 1.0f);
		}
	}
	
	/** Returns the seed the helper is picking up information from for 
	 *  use with the Algorithm.
	 */
	public Seed getTargetSeed(){
		return seed;
	}
	
	/** Sets the speed data directly from speed data in matrix format in
	 * 	[PERIOD][SEGMENT] format.
	 *  @param speedData matrix containing speed data
	 */
	public void setSpeedData(float[][] speedData){		
		// The input is [period][segment] while storage is [segment][period], so the indices are
		// swapped here. speedData must be at least numPer rows by numSeg columns.
		for(int s = 0; s < numSeg; ++s){
			for(int p = 0; p < numPer; ++p){
				groundTruthSpeed[s][p] = speedData[p][s];
			}
		}
	}
	
	/** Sets the speed of specific period and segment directly
	 * @param speed ground truth data
	 * @param s segment index
	 * @param p period index
	 */
	public void setSpeedData(float speed, int s, int p){
		groundTruthSpeed[s][p] = speed;
	}
	
	/** Sets the density data directly in [SEGMENT][PERIOD] format
	 *  @param densityData matrix containing density data
	 */
	public void setDensityData(float[][] densityData){
		// Unlike setSpeedData, this input already uses the stored [segment][period] order, so
		// nothing is swapped.
		for(int s = 0; s < numSeg; ++s){
			for(int p = 0; p < numPer; ++p){
				groundTruthDensity[s][p] = densityData[s][p];
			}
		}
	}
	/** Sets the ground truth density of specific period and segment directly
	 * @param density ground truth data
	 * @param s segment index
	 * @param p period index
	 */
	public void setDensityData(float density, int s, int p){
		groundTruthDensity[s][p] = density;
	}
	
	/** Sets the flow data directly in [SEGMENT][PERIOD] format
	 *  @param flowData matrix containing flow data
	 */
	public void setFlowData(float[][] flowData){
		for(int s = 0; s < numSeg; ++s){
			for(int p = 0; p < numPer; ++p){
				groundTruthFlows[s][p] = flowData[s][p];
			}
		}
	}
	/** Sets the ground truth flow of specific period and segment directly
	 * @param flow ground truth data
	 * @param s segment index
	 * @param p period index
	 */
	public void setFlowData(float flow, int s, int p){
		groundTruthFlows[s][p] = flow;
	}
	
	/** Sets the generic value data directly in [SEGMENT][PERIOD] format
	 * @param valData matrix containing value data
	 */
	public void setValData(float[][] valData){
		for(int s = 0; s < numSeg; ++s){
			for(int p = 0; p < numPer; ++p){
				groundTruthVal[s][p] = valData[s][p];
			}
		}
	}
	/** Sets the ground truth val of specific period and segment directly
	 * @param val ground truth data
	 * @param s segment index
	 * @param p period index
	 */
	public void setValData(float val, int s, int p){
		groundTruthVal[s][p] = val;
	}
	
	/** Sets the travel time directly in [PERIOD] format.
	 *  @param travelTimeData array containing travel time data
	 */
	public void setTravelTimeData(float[] travelTimeData){
		for(int p = 0; p < numPer; ++p){
			groundTruthTravelTime[p] = travelTimeData[p];
		}
	}
	
	/** Sets the travel time of specific period directly
	 * @param travelTime ground truth data
	 * @param p period index
	 */
	public void setTravelTimeData(float travelTime, int p){
		groundTruthTravelTime[p] = travelTime;
	}
	
	/** Sets whether a segment or sensor uses profiled values.
	 */
	public void setUseProfile(boolean useProfile, int index, int segType){
		// segType selects the column, TYPE_SEG (0) or TYPE_SENSOR (1); any other value throws
		// ArrayIndexOutOfBoundsException.
		this.useProfile[index][segType] = useProfile;
	}
	
	/** Gets the boolean indicating whether a segment uses profiled density
	 * value.
	 */
	public boolean getUseProfile(int index, int segType){
		return useProfile[index][segType];
	}
	
	/** Pulls speed data from seed into memory in [Segment][Period] format.
	 */
	private void extractSpeedFromSeed(){
		for(int seg = 0; seg < numSeg; ++seg){
			for(int per = 0; per < numPer; ++per){
				groundTruthSpeed[seg][per] = seed.getValueFloat("IDS_SPEED", seg, per, 0, -1);
			}
		}
	}
	
	private void extractDensityFromSeed(){
		for(int seg = 0; seg < numSeg; ++seg){
			for(int per = 0; per < numPer; ++per){
				groundTruthDensity[seg][per] = seed.getValueFloat("IDS_TOTAL_DENSITY_VEH", seg, per, 0, -1);
			}
		}
	}
	
	/** allows a generic value IDS to be extracted from solution seed
	 */
	public void extractFromSolutionSeed(String IDS){
		// The loop bounds come from groundTruthSpeed, which has the same numSeg by numPer shape as
		// groundTruthVal. This needs the seed constructor: with the other one seed is null and the
		// first read throws NullPointerException.
		for(int seg = 0; seg < groundTruthSpeed.length; ++seg){
			for(int per = 0; per < groundTruthSpeed[0].length; ++per){
				groundTruthVal[seg][per] = seed.getValueFloat(IDS, seg, per, 0, -1);
			}
		}
	}
	
	private void extractFlowFromSeed(){
		for(int seg = 0; seg < numSeg; ++seg){
			for(int per = 0; per < numPer; ++per){
				groundTruthFlows[seg][per] = seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 
						seg, per, 0, -1);
			}
		}
	}
	
	private void extractSegLengthsFromSeed(){
		for(int seg = 0; seg < numSeg; ++seg){
			segLengthMi[seg] = seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
		}
	}
	
	/** Converts speed to travel time (minutes) for each period by summing
	 * the travel time of every segment using its length.
	 */
	public void setTravelTimeFromSpeed(){
		// Needs segLengthMi and groundTruthSpeed filled first. Each segment adds 60 * length /
		// speed minutes, e.g. 0.5 mi at 60 mph adds 0.5 minutes. Every segment counts whether or
		// not segHasInfo is set, and a zero speed makes that period's total Infinity.
		for(int per = 0; per < numPer; ++per){
			float currPerTT = 0.0f;
			for(int seg = 0; seg < numSeg; ++seg){
				currPerTT += 60.0f * segLengthMi[seg] / groundTruthSpeed[seg][per];
			}
			groundTruthTravelTime[per] = currPerTT;
		}
		System.out.println("Speeds Set");
	}
	
	private static float[][] transpose(float[][] arr){
		float[][] newArr = new float[arr[0].length][arr.length];
		for(int i = 0; i < arr.length; ++i){
			for(int j = 0; j < arr[0].length; ++j){
				newArr[j][i] = arr[i][j];
			}
		}
		return newArr;
	}
	
	/** Used to set whether a section historically had speed data in the network.
	 * @param segment
	 * @param hasInfo
	 */
	public void setSegmentHasInfo(int segment, boolean hasInfo){
		segHasInfo[segment] = hasInfo;
	}
	
	public void setWeights(float w1, float w2, float w3){
		LAMBDA1 = w1;
		LAMBDA2 = w2;
		LAMBDA3 = w3;
	}
	
	/** Used to specify how the fitness is calculated for the algorithm.
	 * See AlgHelper for presets and ensure corresponding human-readable
	 * logic is discernible that aligns with algorithm usage.
	 */
	public void setObjectiveType(final int objType){
		this.objType = objType;
	}
	
	/** Updates the speed weight matrix based on which values should be 
	 * considered more or less. */
	public void updateSpeedWeights(){
		//first identify highest speed
		float maxSpeed = 65;
		// The maximum starts at 65, so it is never lower than that, and only segments with
		// segHasInfo set can raise it. It must be complete before the second pass, since every
		// weight divides by it.
		for(int seg = 0; seg < numSeg; ++seg){
			if(segHasInfo[seg] == true){
				for(int per = 0; per < numPer; ++per){
					if(groundTruthSpeed[seg][per] > maxSpeed){
						maxSpeed = groundTruthSpeed[seg][per];
					}
				}
			}
		}
		
		//now update weights to give more emphasis to lower speeds and error
		for(int seg = 0; seg < numSeg; ++seg){
			if(segHasInfo[seg] == true){
				for(int per = 0; per < numPer; ++per){
					// The weight grows as speed falls below the max. With a max of 65, a speed of
					// 65 gives 1.0 and 32.5 gives 1 + 32.5 / 65 = 1.5. Speeds between 0 and the
					// max give weights from 1 to 2.
					speedWeight[seg][per] = 1.0f + Math.abs(maxSpeed - groundTruthSpeed[seg][per]) / maxSpeed;
				}
			}else{
				// Segments without data fall back to the neutral weight 1.0, overwriting any
				// earlier value.
				Arrays.fill(speedWeight[seg], 1.0f);
			}
		}
		
	}
	
	public void fillProfile(int facilityType, int areaType){
		// Copies exactly 96 adjustment factors, indices 0 to 95, into profile; the returned
		// profile must answer getAF for each of them.
		FloatProfile tempProfile = AADTDistributionHelper.getProfile(facilityType, areaType);
		for(int p = 0; p < 96; ++p){
			profile[p] = tempProfile.getAF(p);
		}
	}
	
	/**
	 * Overwrites segHasInfo with a fixed set of eight sensor segments and loads their speeds for
	 * periods 0 to 19. Requires numSeg of at least 35 and numPer of at least 20. Speeds of other
	 * segments and of later periods are left as they were.
	 */
	public void useI440SensorExample(){
		final int numSensor = 8;
		// Clearing first makes these eight the only segments with data, which limits
		// updateSpeedWeights to them.
		Arrays.fill(this.segHasInfo, false);
		// define set of segments from I-440N that have sensors
		// from 15:90071_90071 to 22:20064_20064
		segHasInfo[0] = true; //S0
		segHasInfo[5] = true; //s15
		segHasInfo[8] = true; //s90071
		segHasInfo[14] = true; //s20064_1
		segHasInfo[16] = true; //s3
		segHasInfo[23] = true; //s4
		segHasInfo[30] = true; //s22
		segHasInfo[34] = true; //s20064_2
		
		// add ground truth speeds for each sensor segment, indexed [segment][period]
		groundTruthSpeed[0][0] = 62.22f;
		groundTruthSpeed[0][1] = 61.92f;
		groundTruthSpeed[0][2] = 59.34f;
		groundTruthSpeed[0][3] = 58.84f;
		groundTruthSpeed[0][4] = 57.17f;
		groundTruthSpeed[0][5] = 47.01f;
		groundTruthSpeed[0][6] = 31.35f;
		groundTruthSpeed[0][7] = 31.11f;
		groundTruthSpeed[0][8] = 27.12f;
		groundTruthSpeed[0][9] = 51.75f;
		groundTruthSpeed[0][10] = 49.15f;
		groundTruthSpeed[0][11] = 45.37f;
		groundTruthSpeed[0][12] = 58.97f;
		groundTruthSpeed[0][13] = 60.98f;
		groundTruthSpeed[0][14] = 62.09f;
		groundTruthSpeed[0][15] = 59.91f;
		groundTruthSpeed[0][16] = 61.81f;
		groundTruthSpeed[0][17] = 62.41f;
		groundTruthSpeed[0][18] = 60.91f;
		groundTruthSpeed[0][19] = 63.31f;
		
		int i = 5;
		groundTruthSpeed[i][0] = 63.34f;
		groundTruthSpeed[i][1] = 62.32f;
		groundTruthSpeed[i][2] = 61.26f;
		groundTruthSpeed[i][3] = 62.26f;
		groundTruthSpeed[i][4] = 59.69f;
		groundTruthSpeed[i][5] = 43.55f;
		groundTruthSpeed[i][6] = 39.87f;
		groundTruthSpeed[i][7] = 30.15f;
		groundTruthSpeed[i][8] = 38.01f;
		groundTruthSpeed[i][9] = 45.19f;
		groundTruthSpeed[i][10] = 45.66f;
		groundTruthSpeed[i][11] = 52.86f;
		groundTruthSpeed[i][12] = 61.05f;
		groundTruthSpeed[i][13] = 63.16f;
		groundTruthSpeed[i][14] = 61.20f;
		groundTruthSpeed[i][15] = 61.46f;
		groundTruthSpeed[i][16] = 63.47f;
		groundTruthSpeed[i][17] = 62.65f;
		groundTruthSpeed[i][18] = 63.06f;
		groundTruthSpeed[i][19] = 64.17f;
		
		i = 8;
		groundTruthSpeed[i][0] = 63.39f;
		groundTruthSpeed[i][1] = 64.06f;
		groundTruthSpeed[i][2] = 63.13f;
		groundTruthSpeed[i][3] = 64.02f;
		groundTruthSpeed[i][4] = 63.02f;
		groundTruthSpeed[i][5] = 56.79f;
		groundTruthSpeed[i][6] = 47.57f;
		groundTruthSpeed[i][7] = 30.48f;
		groundTruthSpeed[i][8] = 44.57f;
		groundTruthSpeed[i][9] = 57.76f;
		groundTruthSpeed[i][10] = 61.43f;
		groundTruthSpeed[i][11] = 62.97f;
		groundTruthSpeed[i][12] = 64.33f;
		groundTruthSpeed[i][13] = 63.44f;
		groundTruthSpeed[i][14] = 64.32f;
		groundTruthSpeed[i][15] = 62.62f;
		groundTruthSpeed[i][16] = 64.06f;
		groundTruthSpeed[i][17] = 63.15f;
		groundTruthSpeed[i][18] = 63.02f;
		groundTruthSpeed[i][19] = 63.13f;
		
		i = 14;
		groundTruthSpeed[i][0] = 68.67f;
		groundTruthSpeed[i][1] = 65.39f;
		groundTruthSpeed[i][2] = 65.87f;
		groundTruthSpeed[i][3] = 65.82f;
		groundTruthSpeed[i][4] = 67.12f;
		groundTruthSpeed[i][5] = 47.73f;
		groundTruthSpeed[i][6] = 38.39f;
		groundTruthSpeed[i][7] = 31.83f;
		groundTruthSpeed[i][8] = 38.73f;
		groundTruthSpeed[i][9] = 44.83f;
		groundTruthSpeed[i][10] = 52.63f;
		groundTruthSpeed[i][11] = 60.41f;
		groundTruthSpeed[i][12] = 65.76f;
		groundTruthSpeed[i][13] = 66.14f;
		groundTruthSpeed[i][14] = 66.58f;
		groundTruthSpeed[i][15] = 66.47f;
		groundTruthSpeed[i][16] = 67.16f;
		groundTruthSpeed[i][17] = 66.09f;
		groundTruthSpeed[i][18] = 67.93f;
		groundTruthSpeed[i][19] = 66.07f;
		
		i = 16;
		groundTruthSpeed[i][0] = 57.69f;
		groundTruthSpeed[i][1] = 58.09f;
		groundTruthSpeed[i][2] = 57.44f;
		groundTruthSpeed[i][3] = 55.65f;
		groundTruthSpeed[i][4] = 46.35f;
		groundTruthSpeed[i][5] = 31.29f;
		groundTruthSpeed[i][6] = 18.91f;
		groundTruthSpeed[i][7] = 23.54f;
		groundTruthSpeed[i][8] = 47.22f;
		groundTruthSpeed[i][9] = 43.94f;
		groundTruthSpeed[i][10] = 27.19f;
		groundTruthSpeed[i][11] = 55.21f;
		groundTruthSpeed[i][12] = 57.68f;
		groundTruthSpeed[i][13] = 57.57f;
		groundTruthSpeed[i][14] = 57.21f;
		groundTruthSpeed[i][15] = 57.87f;
		groundTruthSpeed[i][16] = 59.47f;
		groundTruthSpeed[i][17] = 58.95f;
		groundTruthSpeed[i][18] = 59.25f;
		groundTruthSpeed[i][19] = 59.82f;
		
		i = 23;
		groundTruthSpeed[i][0] = 62.05f;
		groundTruthSpeed[i][1] = 62.62f;
		groundTruthSpeed[i][2] = 60.80f;
		groundTruthSpeed[i][3] = 63.45f;
		groundTruthSpeed[i][4] = 65.80f;
		groundTruthSpeed[i][5] = 61.32f;
		groundTruthSpeed[i][6] = 63.61f;
		groundTruthSpeed[i][7] = 62.81f;
		groundTruthSpeed[i][8] = 59.11f;
		groundTruthSpeed[i][9] = 60.78f;
		groundTruthSpeed[i][10] = 59.54f;
		groundTruthSpeed[i][11] = 60.58f;
		groundTruthSpeed[i][12] = 64.69f;
		groundTruthSpeed[i][13] = 64.65f;
		groundTruthSpeed[i][14] = 65.22f;
		groundTruthSpeed[i][15] = 64.58f;
		groundTruthSpeed[i][16] = 64.91f;
		groundTruthSpeed[i][17] = 63.92f;
		groundTruthSpeed[i][18] = 63.23f;
		groundTruthSpeed[i][19] = 64.48f;
		
		i = 30;
		groundTruthSpeed[i][0] = 62.12f;
		groundTruthSpeed[i][1] = 61.63f;
		groundTruthSpeed[i][2] = 61.47f;
		groundTruthSpeed[i][3] = 62.28f;
		groundTruthSpeed[i][4] = 65.96f;
		groundTruthSpeed[i][5] = 64.23f;
		groundTruthSpeed[i][6] = 63.56f;
		groundTruthSpeed[i][7] = 61.33f;
		groundTruthSpeed[i][8] = 61.26f;
		groundTruthSpeed[i][9] = 63.06f;
		groundTruthSpeed[i][10] = 62.44f;
		groundTruthSpeed[i][11] = 63.52f;
		groundTruthSpeed[i][12] = 62.80f;
		groundTruthSpeed[i][13] = 66.03f;
		groundTruthSpeed[i][14] = 65.87f;
		groundTruthSpeed[i][15] = 63.80f;
		groundTruthSpeed[i][16] = 62.73f;
		groundTruthSpeed[i][17] = 64.69f;
		groundTruthSpeed[i][18] = 61.84f;
		groundTruthSpeed[i][19] = 63.85f;
		
		i = 34;
		groundTruthSpeed[i][0] = 43.73f;
		groundTruthSpeed[i][1] = 45.62f;
		groundTruthSpeed[i][2] = 45.41f;
		groundTruthSpeed[i][3] = 45.37f;
		groundTruthSpeed[i][4] = 46.15f;
		groundTruthSpeed[i][5] = 44.99f;
		groundTruthSpeed[i][6] = 46.01f;
		groundTruthSpeed[i][7] = 45.58f;
		groundTruthSpeed[i][8] = 45.06f;
		groundTruthSpeed[i][9] = 44.52f;
		groundTruthSpeed[i][10] = 45.93f;
		groundTruthSpeed[i][11] = 46.63f;
		groundTruthSpeed[i][12] = 46.95f;
		groundTruthSpeed[i][13] = 45.21f;
		groundTruthSpeed[i][14] = 45.40f;
		groundTruthSpeed[i][15] = 46.39f;
		groundTruthSpeed[i][16] = 45.13f;
		groundTruthSpeed[i][17] = 45.79f;
		groundTruthSpeed[i][18] = 45.21f;
		groundTruthSpeed[i][19] = 46.46f;
	}
	
}
