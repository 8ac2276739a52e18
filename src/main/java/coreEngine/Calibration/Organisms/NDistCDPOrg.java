package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.Distributions.Distribution;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;

import java.util.concurrent.ThreadLocalRandom;

//This class represents the structure of a calibrated variables array like a matrix. All parameters within an array index are fully independent of one another.
public class NDistCDPOrg extends NDistOrg {

	/**
	 * Capacity drop gene stored as a binary string; it is carried unchanged into children and
	 * copies.
	 */
	protected String capacityDrop;
	
	
	public NDistCDPOrg(GeneticAlgorithm alg, int dim1, int dim2){
		this(alg, 0, dim1, dim2);
	}
	
	
	public NDistCDPOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2) {
		super(alg, seedIdx, dim1, dim2);
		
		capacityDrop = alg.getBinString(ThreadLocalRandom.current().nextInt( alg.getCDP_RANGE() ));
	}

	
	@Override
	public NDistCDPOrg getChildOrg(Distribution[][] newDists){
		// setDistInfo stores references, so the child shares the Distribution objects in newDists;
		// it starts at seed index 0 and keeps this organism's capacity drop.
		NDistCDPOrg newOrg = new NDistCDPOrg(alg, numSeg, numPer);
		newOrg.setDistInfo( newDists );
		newOrg.setCapacityDrop(capacityDrop);
		return newOrg;
	}
	
	
	/**
	 * Same as above, but the capacity drop comes from the caller.
	 */
	public NDistCDPOrg getChildOrg(Distribution[][] newDists, String capacityDrop){
		NDistCDPOrg newOrg = new NDistCDPOrg(alg, numSeg, numPer);
		newOrg.setDistInfo( newDists );
		newOrg.setCapacityDrop(capacityDrop);
		return newOrg;
	}
	
		
	/**
	 * This replaces NDistOrg's evaluation entirely, so the FFS-scaled, averaged fitness of the
	 * parent class is not used here. calibCDP is indexed by scenIdx - 1, so scenIdx must be 1 or
	 * more.
	 */
	@Override
	public void calcFitness(){
		//set the non-segmental specific parameter
		alg.getPopulationSeed(seedIdx).calibCDP[scenIdx-1] = Math.round( 100*getCapcityDrop() );
		
		//Switch statement to choose the appropriate fitness evaluation methodology
		switch( alg.algHelper.objType ){
			case 0:
				calcSingleFitness();
				break;
			case 1:
				calcMultiFitness();
				break;
		}
	}
	
	
	//TODO test for consistency between scenario indices
	protected void calcSingleFitness(){
		alg.getPopulationSeed(0).getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", 0);
		float fit_val = 0;
		
		//Fitness calculation is a sum of absolute difference of simulation speed and ground truth data
		//(Ordered for performance)
		for(int seg = 0; seg < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_SEGMENT"); seg++){
			if( alg.algHelper.segHasInfo[seg] ){    //Fitness is not calculated for segments without GT data
				for(int per = 0; per < alg.getPopulationSeed(seedIdx).getValueInt("IDS_NUM_PERIOD"); per++){
					// Weight example: a ground truth of 60 gives min(15, 20) = 15.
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
			
			// Travel time is taken from segment 0 only.
			fit_val2 += Math.abs( alg.getPopulationSeed(seedIdx).getValueFloat("IDS_P_ACTUAL_TIME", 0, per, scenIdx, -1) - alg.algHelper.groundTruthTravelTime[per] );
		}
		
		fitness = alg.lambda1*fit_val1 + alg.lambda2*fit_val2;
	}

	
	@Override
	public Organism getDeepCopy(){
		//create and return the deep copy of this organism
		NDistCDPOrg copyOrg = new NDistCDPOrg(alg, seedIdx, numSeg, numPer);
		
		// Each distribution is cloned before setDistInfo stores the references, so the copy does
		// not share them; null slots for segments without ramps stay null.
		Distribution[][] deepCopyDists = new Distribution[numSeg][2];
		
		for (int seg = 0; seg < numSeg; seg++){
			deepCopyDists[seg][0] = dist[seg][0] != null ? dist[seg][0].clone() : null;
			deepCopyDists[seg][1] = dist[seg][1] != null ? dist[seg][1].clone() : null;
		}
		
		copyOrg.setDistInfo(deepCopyDists);
		copyOrg.setCapacityDrop(capacityDrop);
		copyOrg.setScenarioIndex(scenIdx);
		
		// Prints this organism, not the copy, and needs dist[0][0] to be non-null.
		printDistInfo();
		
		return copyOrg;
		
	}
	
	
	@Override
	public void mutate(){ //Calls the appropriate mutator class to mutate this organism
		alg.getMutator().mutate(this);
		// A fitness of -1 marks the organism as needing re-evaluation after mutation.
		fitness = -1f;
	}
	
	
	@Override
	public int applyMeme(){
		//TODO add meme for this problem instantiation
		return 0;
	}
	
	
	/**
	 * Example: "110" is 6; with CDP_MIN 5 and CDP_STEP 5 the result is (5 + 30)/100 = 0.35.
	 */
	public float getCapcityDrop(){
		//capacityDrop is parsed as a base 2 integer and then scaled by the step size and offset by the minimum
		return ( alg.getCDP_MIN() + Integer.parseInt( capacityDrop, 2 )*alg.getCDP_STEP() )/100f;
	}
	
	public void setCapacityDrop(String binCapDrop){
		this.capacityDrop = binCapDrop;
	}
	
	public String getBinCapacityDrop(){
		return capacityDrop;
	}

}
