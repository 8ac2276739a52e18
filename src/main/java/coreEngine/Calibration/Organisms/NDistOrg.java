package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.Distributions.BinCN3Dist2;
import coreEngine.Calibration.Distributions.Distribution;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Seed;

import java.util.Arrays;

//This class represents the structure of a calibrated variables array like a matrix. All parameters within an array index are fully independent of one another.
public class NDistOrg extends Organism {

	//Encoding parameters
	protected final int numSeg;
	protected final int numPer;

	/**
	 * dist[seg][0] drives the OAF and dist[seg][1] the DAF; a slot is null when the geometry gives
	 * the segment no such ramp.
	 */
	protected final Distribution[][] dist;

	
	//These fields are the encoding data used for mapping of the scenario index to time
	protected static int startPeriod;
	/**
	 * These static fields are shared by every organism and are set only by setupMapping, which
	 * must run before getAF.
	 */
	protected static int endPeriod;
	
	protected static float   MAIN_AADT;
	protected static float[] ONR_AADT, OFR_AADT;
	
	
	
	//----------------------------Constructors:-----------------------------------

	
	public NDistOrg(GeneticAlgorithm alg, int dim1, int dim2){
		this(alg, 0, dim1, dim2);
	}
	
	public NDistOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2) {
		super(alg, seedIdx);
		
		numSeg = dim1;
		numPer = dim2;
		
		//Initialize Main lane profile data structure:
		dist = new Distribution[dim1][2];
		
		for(int seg = 0; seg < dim1; seg++){
			
			if( geometry[seg][0] ){                      //Segment can potentially have on  ramps
				
				// Each possible ramp gets its own BinCN3Dist2, so segments never share a
				// distribution at construction.
				dist[seg][0] = new BinCN3Dist2();
				
			}else{                                       //Segment has no potential on  ramps
				
				dist[seg][0] = null;
				
			}
			
			if( geometry[seg][1] ){                      //Segment can potentially have off ramps
				
				dist[seg][1] = new BinCN3Dist2();
				
			}else{                                       //Segment has no potential off ramps
				
				dist[seg][1] = null;
				
			}
		}
	}
	
	
	
	//This method constructs a child organism from the input distribution data.
	public NDistOrg getChildOrg(Distribution[][] newDists){
		NDistOrg newOrg = new NDistOrg(alg, numSeg, numPer);
		newOrg.setDistInfo( newDists );
		return newOrg;
	}
	
	
	
	//Sets Distribution parameters by copying the references of the source array into this dist
	public void setDistInfo(Distribution[][] dists){
		// References are copied, not the distributions; callers that need independence must clone
		// first, as getDeepCopy does.
		for (int seg = 0; seg < numSeg; seg++){
			dist[seg][0] = dists[seg][0];
			dist[seg][1] = dists[seg][1];
		}
	}
	
	
	
	public float getAF    (int type, int seg, int per){    
		//This function assumes demand values are multiplied with these AF values, so the units are in [1/veh]
		//type 0 represents OAF, type 1 represents DAF
		
		if( seg == 0 ){    //Main has both off and on ramps
			
			// The AF is the distribution value at this period's domain point times the AADT share,
			// divided by the seed's demand, so a zero demand yields an infinite or NaN factor.
			// startPeriod + per must stay below 96.
			return dist[seg][type].getValue(periodMapping[startPeriod + per])*MAIN_AADT/alg.getPopulationSeed(seedIdx).getValueInt("IDS_MAIN_DEMAND_VEH", seg, per, 0, -1);
			
		}else{    //Off and on ramps are independent streams
			
			// Ramp segments index ONR_AADT or OFR_AADT by segment and divide by the matching ramp
			// demand.
			if( type == 0 ) return dist[seg][type].getValue(periodMapping[startPeriod + per])*ONR_AADT[seg]/alg.getPopulationSeed(seedIdx).getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg, per, 0, -1);
			else            return dist[seg][type].getValue(periodMapping[startPeriod + per])*OFR_AADT[seg]/alg.getPopulationSeed(seedIdx).getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg, per, 0, -1);
			
		}
	}
	
	
	
	//This method returns a reference to the distribution governing a specific adjustment factor
	public Distribution getDistribution(int type, int seg){
		return dist[seg][type];
	}
	
	
	
	//Calculates the fitness value of the simulated seed
	@Override
	public void calcFitness(){
		//Prepare FFS values for scaling of relative error
		float ffs = alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);
		float fit_val = 0;
		
		
		//Fitness calculation is a sum of absolute difference of simulation speed and ground truth data
		//(Ordered for performance)
		for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
			
			if( alg.algHelper.segHasInfo[seg] ){    //Fitness is not calculated for segments without GT data
				
				for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
					
					// Example: FFS 70, ground truth 35 and error 5 give 5 * (70/35) * 20 = 200; at
					// a ground truth of 55 or above the last multiplier is 1. A ground truth of 0
					// makes the term infinite.
					fit_val += Math.abs( alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1) - alg.algHelper.groundTruthSpeed[seg][per])*(ffs/alg.algHelper.groundTruthSpeed[seg][per])*( alg.algHelper.groundTruthSpeed[seg][per] < 55f ? 20d : 1d );
					
				}
			}
		}
		
		// The sum is averaged over all segments and periods, including segments skipped for
		// lacking ground truth.
		fitness = fit_val/( getDim1()*getDim2() );
	}
	
	
	
	//Writes the AF values of the given segment and period into the population seed
	@Override
	public void assignAFToSeed(int seg, int per){
		// On the main segment the DAF is always written as 1, whatever geometry[0][1] says.
		if( seg == 0 ){    //Main segment has both on and off ramp
			
			alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", geometry[seg][0] ? getAF(0, seg, per) : 1f, seg, per, scenIdx, -1);    //Assign OAF value
			
			alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", 1d, seg, per, scenIdx, -1);    //Assign DAF value
			
		}else{
			
			alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", geometry[seg][0] ? getAF(0, seg, per) : 1f, seg, per, scenIdx, -1);    //Assign OAF value
			alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", geometry[seg][1] ? getAF(1, seg, per) : 1f, seg, per, scenIdx, -1);    //Assign DAF value
			
		}
	}
	
	
	
	@Override
	public Organism[] crossover(Organism mate){
		//Crossover is not performed for this organism
		fitness = -1f;
		return null;
	}
	
	
	
	@Override
	public void mutate(){
		alg.getMutator().mutate(this);
	}
	
	
	
	@Override
	public Organism getDeepCopy(){
		//create and return the deep copy of this organism
		NDistOrg copyOrg = new NDistOrg(alg, seedIdx, numSeg, numPer);
		
		Distribution[][] deepCopyDists = new Distribution[numSeg][2];
		
		for (int seg = 0; seg < numSeg; seg++){
			deepCopyDists[seg][0] = dist[seg][0] != null ? dist[seg][0].clone() : null;
			deepCopyDists[seg][1] = dist[seg][1] != null ? dist[seg][1].clone() : null;
		}
		
		copyOrg.setDistInfo(deepCopyDists);
		copyOrg.setScenarioIndex(scenIdx);
		
		printDistInfo();
		
		return copyOrg;
	}
	
	
	
	@Override
	public int applyMeme(){
		//TODO add meme for this problem instantiation
		return 0;
	}
	
	
	public int getDim1(){
		return numSeg;
	}
	
	public int getDim2(){
		return numPer;
	}
	
	
	@Override
	public String getEncodingString(){
		return "Not Implemented";
	}
	
	
	//This function returns the encoding array for calculating correlation.
	//Currently every entry is filled with the default value of 1.
	@Override
	public float[] getEncodingArray(int period){
		float[] tempArr = new float[ numPer ];
		
		Arrays.fill(tempArr, 1f);

		return tempArr;
	}
	
	
	
	public static void setupMapping(Seed seed, float mainAADT, float[] onrAADT, float[] ofrAADT){
		
		// Example: a main AADT of 40000 is stored as 20000.
		MAIN_AADT = mainAADT/2f;//Assuming balanced flow
		ONR_AADT  = onrAADT;
		OFR_AADT  = ofrAADT;
		
		// Example: a start of 6:40 gives period 6*4 + 40/15 = 26; integer division drops the
		// partial quarter hour.
		startPeriod = seed.getStartTime().hour*4 + seed.getStartTime().minute/15;
		endPeriod   = seed.getEndTime  ().hour*4 + seed.getEndTime  ().minute/15;
		
		//Maps each 15 minute period of the day onto the distribution domain
		for(int per = 0; per < 24*4; per++){
			// Period 0 maps to -6, period 48 (noon) to 0 and period 95 to 5.875, in steps of
			// 0.125.
			periodMapping[per] = .125f*per - 6f;
		}
	}
	

	public void printDistInfo(){
		
		// A null dist[0][0] is printed as "null".
		System.out.println("Fitness: " + String.format("%.2f", fitness) + ", " + String.valueOf(dist[0][0]));
	}
	
	
	/**
	 * The digit count is static on BinCN3Dist2 and so applies to every organism.
	 */
	public static void setBinDigits(int numBinDigits){
		BinCN3Dist2.setBinaryDigits(numBinDigits);
	}
	
	
	//Distribution domain value for each 15 minute period of the day
	public static final float[] periodMapping = new float[24*4];

}
