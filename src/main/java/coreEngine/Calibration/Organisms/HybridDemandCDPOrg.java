package coreEngine.Calibration.Organisms;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Profile;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Adds a capacity drop gene, kept as a binary string, to the hybrid demand organism.
 */
public class HybridDemandCDPOrg extends HybridDemandOrg {

	
	
	protected String capacityDrop;
	
	
	public HybridDemandCDPOrg(GeneticAlgorithm alg, int dim1, int dim2){
		this(alg, 0, dim1, dim2);
	}
	
	
	public HybridDemandCDPOrg(GeneticAlgorithm alg, int seedIdx, int dim1, int dim2) {
		super(alg, seedIdx, dim1, dim2);
		
		// Starts from a uniform random integer in [0, CDP_RANGE); nextInt throws if the range is
		// not positive.
		capacityDrop = alg.getBinString(ThreadLocalRandom.current().nextInt( alg.getCDP_RANGE() ));
	}

	
	@Override
	public HybridDemandCDPOrg getChildOrg(Profile[][] newDists){
		// The child starts at seed index 0 with no scenario index copied, and its random capacity
		// drop is replaced by this organism's.
		HybridDemandCDPOrg newOrg = new HybridDemandCDPOrg(alg, numSeg, numPer);
		newOrg.setAFs( newDists );
		newOrg.setCapacityDrop(capacityDrop);
		return newOrg;
	}
	
	
	public HybridDemandCDPOrg getChildOrg(Profile[][] newDists, String capacityDrop){
		HybridDemandCDPOrg newOrg = new HybridDemandCDPOrg(alg, numSeg, numPer);
		newOrg.setAFs( newDists );
		newOrg.setCapacityDrop(capacityDrop);
		return newOrg;
	}
	
	/**
	 * The capacity drop goes to calibCDP at scenIdx - 1, so scenIdx must be 1 or more; it is
	 * written before the inherited fitness evaluation runs.
	 */
	@Override
	public void calcFitness(){
		//set the non-segmental specific parameter
		alg.getPopulationSeed(seedIdx).calibCDP[scenIdx-1] = Math.round( 100*getCapcityDrop() );
		
		super.calcFitness();
	}
	
	
	@Override
	public Organism getDeepCopy(){
		//create and return the deep copy of this organism
		HybridDemandCDPOrg copyOrg = new HybridDemandCDPOrg(alg, seedIdx, numSeg, numPer);
		
		copyOrg.setAFs( adjFactors );
		
		copyOrg.setCapacityDrop(capacityDrop);
		copyOrg.setScenarioIndex(scenIdx);
		
		return copyOrg;
		
	}
	
	
	@Override
	public void mutate(){ //Calls the appropriate mutator class to mutate this organism
		this.alg.getMutator().mutate(this);
		fitness = -1f;
	}
	
	
	@Override
	public int applyMeme(){
		throw new UnsupportedOperationException("Not Yet Implemented");
	}
	
	
	
	/**
	 * Example: "101" is 5, so with CDP_MIN 10 and CDP_STEP 2 this returns (10 + 5*2)/100 = 0.2. An
	 * empty or non-binary string throws NumberFormatException.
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
