package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.Distributions.BinCN3Dist2;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Profile;
import coreEngine.Calibration.Profiles.DistProfile;
import coreEngine.Calibration.Profiles.StringProfile;

import java.util.Arrays;

/**
 * Each segment holds two profiles, column 0 for the OAF and column 1 for the DAF, chosen per
 * segment from the geometry flags.
 */
public class HybridDemandOrg extends Organism {

	protected final int numSeg;
	protected final int numPer;
	protected final Profile[][] adjFactors;
	
	
	public static final boolean PROFILE_BASED = true;
	public static final boolean NDIST_EST     = false;

	
	//Constructors and Initializers
	public HybridDemandOrg(GeneticAlgorithm alg, int dim1, int dim2){
		this(alg, 0, dim1, dim2);
	}
	
	
	//Within each segment, the profile type is chosen by the algorithm helper
	public HybridDemandOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2){
		super(alg, seedIdx);
		
		numSeg = dim1;
		numPer = dim2;
		
		// One shared default profile fills every slot whose factor the geometry excludes; setAFs
		// later replaces every slot with a deep copy, so children do not share it.
		StringProfile onesProfile = new StringProfile(alg, 0, 0, dim2);
		onesProfile.fillDefault();
		
		adjFactors = new Profile[dim1][2];
		
		//Initialize OAF and DAF data structure
		for(int seg = 0; seg < dim1; seg++){
			
			// geometry[seg][0] enables the OAF and geometry[seg][1] the DAF; getUseProfile picks a
			// random StringProfile over a DistProfile.
			if( !geometry[seg][1] && geometry[seg][0] ){          //Organism has only OAFs
			
				if( !alg.algHelper.getUseProfile(seg, 0) )   adjFactors[seg][0] = new DistProfile(alg, 0, seg, dim2);
				else                                adjFactors[seg][0] = StringProfile.createRandomProfile(alg, 0, seg, dim2);
				adjFactors[seg][1] = onesProfile;
					
			}else if( !geometry[seg][0] && geometry[seg][1] ){    //Organism has only DAFs
				
				adjFactors[seg][0] = onesProfile;
				if( !alg.algHelper.getUseProfile(seg, 1) )   adjFactors[seg][1] = new DistProfile(alg, 1, seg, dim2);
				else                                adjFactors[seg][1] = StringProfile.createRandomProfile(alg, 1, seg, dim2);
					
			}else if( geometry[seg][0] && geometry[seg][1] ){     //Organism has both OAFs and DAFs
				
				if( !alg.algHelper.getUseProfile(seg, 0) )   adjFactors[seg][0] = new DistProfile(alg, 0, seg, dim2);
				else                                adjFactors[seg][0] = StringProfile.createRandomProfile(alg, 0, seg, dim2);
				
				if( !alg.algHelper.getUseProfile(seg, 1) )   adjFactors[seg][1] = new DistProfile(alg, 1, seg, dim2);
				else                                adjFactors[seg][1] = StringProfile.createRandomProfile(alg, 1, seg, dim2);
					
			}else{                                                //Segment  has no AFs
				
				adjFactors[seg][0] = onesProfile;
				adjFactors[seg][1] = onesProfile;
				
			}
		}
	}
	
	
	//Constructs a child organism from the given adjustment factor profiles
	public HybridDemandOrg getChildOrg(Profile[][] adjFactors){
		// The child is built at seed index 0, and its freshly generated profiles are overwritten
		// by copies of the given array; the scenario index is not carried over.
		HybridDemandOrg newOrg = new HybridDemandOrg(alg, numSeg, numPer);
		newOrg.setAFs( adjFactors );
		return newOrg;
	}
	
	
	
	//Sets the profiles by making a deep copy of the source array into this adjFactors
	public void setAFs(Profile[][] afArr){
		// afArr needs at least numSeg rows with non-null entries in both columns, since every
		// entry is deep copied.
		for (int seg = 0; seg < numSeg; seg++){
			adjFactors[seg][0] = afArr[seg][0].getDeepCopy();
			adjFactors[seg][1] = afArr[seg][1].getDeepCopy();
		}
	}
	
	
	
	//Writes the AF values of the given segment and period into the population seed
	@Override
	public void assignAFToSeed(int seg, int per){
		// A segment without the factor gets the value 1 in the seed; fitness is reset to -1
		// because the seed inputs changed.
		if(geometry[seg][0]) alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", getAF(0, seg, per), seg, per, scenIdx, -1);    //Assign OAF value
		else                 alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_OAF", 1d            , seg, per, scenIdx, -1);    //Assign OAF value
		if(geometry[seg][1]) alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", getAF(1, seg, per), seg, per, scenIdx, -1);    //Assign DAF value
		else                 alg.getPopulationSeed(seedIdx).setValue("IDS_GP_RL_DAF", 1d            , seg, per, scenIdx, -1);    //Assign DAF value
		
		fitness = -1f;
	}
	
	
	
	//Calculates the fitness value of the simulated seed
	@Override
	public void calcFitness(){
		//Switch statement to choose the appropriate fitness evaluation methodology
		switch( alg.algHelper.objType ){
		// Any objType other than 0 or 1 leaves fitness unchanged.
		case 0:
			calcSingleFitness();
			break;
		case 1:
			calcMultiFitness();
			break;
		}
	}

	
	
	//TODO Verify consistency  of fitness evaluation with the baseline Traffic Simulator case
	protected void calcSingleFitness(){
		alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);
		float fit_val = 0;
		
		//Fitness calculation is a sum of absolute difference of simulation speed and ground truth data
		//(Ordered for performance)
		for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
			if( alg.algHelper.segHasInfo[seg] ){    //Fitness is not calculated for segments without GT data
				for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
					// The error is weighted by min(75 - truth, 20): a ground truth of 60 gives
					// weight 15, and any ground truth of 55 or below gives 20.
					fit_val += Math.abs( alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1) - alg.algHelper.groundTruthSpeed[seg][per])*Math.min(75f - alg.algHelper.groundTruthSpeed[seg][per], 20f);
				}
			}
		}
		
		fitness = fit_val;
	}
	
	
	//TODO test for consistency between scenario indices
	//This fitness evaluation methodology calculates the sum of both the hole and travel time error over space and
	//time. Fitness values are weighted according to lambda1 and lambda2.
	protected void calcMultiFitness(){
		alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);
		float fit_val1 = 0;
		float fit_val2 = 0;
		
		//Fitness calculation is evaluated over space and time (Ordered for performance)
		for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
			
			for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
				
				if( alg.algHelper.segHasInfo[seg] ){
					fit_val1 += Math.abs( alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scenIdx, -1) - alg.algHelper.groundTruthSpeed[seg][per])*Math.min(75f - alg.algHelper.groundTruthSpeed[seg][per], 20f);
				}
			}
			
			// Travel time is read from segment 0 once per period and compared with that period's
			// ground truth.
			fit_val2 += Math.abs( alg.getPopulationSeed(seedIdx).getValueFloat("IDS_P_ACTUAL_TIME", 0, per, scenIdx, -1) - alg.algHelper.groundTruthTravelTime[per] );
		}
		
		// Final fitness is lambda1 times the weighted speed error plus lambda2 times the travel
		// time error.
		fitness = alg.lambda1*fit_val1 + alg.lambda2*fit_val2;
	}
	
	
	
	/**
	 * Returns 1 whenever the geometry excludes the factor, regardless of the stored profile.
	 */
	public float getAF(int type, int seg, int per){
		//type 0 represents OAF, type 1 represents DAF
		return Organism.geometry[seg][type] ? adjFactors[seg][type].getAF(per) : 1f;
	}

	
	
	//This function returns the encoding array for calculating correlation.
	//Currently every entry is filled with the default value of 1.
	@Override
	public float[] getEncodingArray(int period){
		// getDim2 reads the period count from segment 0's OAF profile.
		float[] tempArr = new float[getDim2()];
		
		
		//TODO add case where OAF is expressed as a multiple of the base profile
		Arrays.fill(tempArr, 1f);

		return tempArr;
	}
	
	
	
	@Override
	public void mutate(){ //Calls the appropriate mutator class to mutate this organism
		alg.getMutator().mutate(this);
		fitness = -1f;
	}
	
	
	@Override
	public int applyMeme(){
		throw new UnsupportedOperationException("Not Yet Implemented");
	}
	
	
	/**
	 * Callers receive null, and this organism's fitness is reset.
	 */
	@Override
	public Organism[] crossover(Organism mate){
		//Crossover is not performed for this organism
		fitness = -1f;
		return null;
	}
	
	
	@Override
	public Organism getDeepCopy(){
		//create and return the deep copy of this organism
		HybridDemandOrg copyOrg = new HybridDemandOrg(alg, seedIdx, getDim1(), getDim2());
		
		// Each profile is deep copied, so the copy shares no profile objects with this organism.
		copyOrg.setAFs( adjFactors );
		copyOrg.setScenarioIndex(scenIdx);
		
		return copyOrg;
		
	}
	
	
	public int getDim1(){
		return adjFactors.length;
	}
	
	
	public int getDim2(){
		return adjFactors[0][0].getNumPeriods();
	}
	
	
	public Profile getProfile(int seg, int afType){
		return adjFactors[seg][afType];
	}
	
	
	@Override
	public String getEncodingString(){
		return "Not Implemented";
	}
	
	
	/**
	 * The digit count is static on BinCN3Dist2 and so applies to every organism.
	 */
	public static void setBinDigits(int numBinDigits){
		BinCN3Dist2.setBinaryDigits(numBinDigits);
	}
	
}
