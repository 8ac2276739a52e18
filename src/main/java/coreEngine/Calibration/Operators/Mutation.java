package coreEngine.Calibration.Operators;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.CAFBinOrg;
import coreEngine.Calibration.Organisms.CapacityOrg2;
import coreEngine.Calibration.Organisms.ConstrainedCap1Org;
import coreEngine.Calibration.Organisms.ConstrainedCap2Org;
import coreEngine.Calibration.Organisms.HybridDemandCDPOrg;
import coreEngine.Calibration.Organisms.HybridDemandOrg;
import coreEngine.Calibration.Organisms.NDistCDPOrg;
import coreEngine.Calibration.Organisms.NDistOrg;
import coreEngine.Calibration.Organisms.PBDemCDPOrg;
import coreEngine.Calibration.Organisms.PBDemOrg;

/**
 * Subclasses decide how a single value or bit changes. The mutate overloads change the given
 * organism in place and return nothing.
 */
public abstract class Mutation {
	
	protected final GeneticAlgorithm alg;
	protected final boolean usesBaseProfiles;
	protected float[][][] baseProfiles;
	protected double[][][] baseProfileFits;
	
	public Mutation(final GeneticAlgorithm alg) {
		this(alg, false);
	}
	
	public Mutation(final GeneticAlgorithm alg, final boolean usesBaseProfiles) {
		this.alg = alg;
		this.usesBaseProfiles = usesBaseProfiles;
	}
	
	/**
	 * @return True if mutation operator has base profile per segment that it uses
	 * instead of randomly doing mutations
	 */
	public boolean usesBaseProfiles() {
		return this.usesBaseProfiles;
	}
	
	/**
	 * baseProfiles stays null until this is called. The array is stored as given.
	 */
	public void setBaseProfiles(final float[][][] profiles) {
		this.baseProfiles = profiles;
	}
	
	/**
	 * Chooses a float number to become the mutated allele
	 * @param originalVal	Current allele value
	 * @return			mutated float
	 */
	protected abstract float generateMutatedValue(final float originalVal);
	
	/**
	 * General form for mutation probability ranges
	 * @param originalVal	Current allele value
	 * @param type		Profile type
	 * @param dim1		Seg
	 * @param dim2		Period in day
	 * @return			mutated float
	 */
	protected abstract float generateMutatedValue(final float originalVal, final int type, final int dim1, final int dim2);
	
	/**
	 * Mutates a binary string allele
	 * @param binString		Current allele as binary string
	 * @param type		Profile type
	 * @param dim1		Seg
	 * @param dim2		Period in day
	 * @return			mutated binary string
	 */
	protected abstract String generateMutatedValue(final String binString, final int type, final int dim1, final int dim2);
	
	/**
	 * 
	 * Calls mutation method on applicable nested arrays of input organism,
	 * modifying it in place
	 * 
	 * @param org
	 */
	public void mutate(final PBDemOrg org) {
		// Flip bits according to probability...
		for (int alleleI = 0; alleleI < PBDemOrg.numProfiles; alleleI++) {
			// alleleI walks PBDemOrg.profileMapping, where [alleleI][0] is the segment and
			// [alleleI][1] the profile type. Only mapped profiles are mutated, each over every
			// period of the day.
			for (int alleleJ = 0; alleleJ < org.getDim2(); alleleJ++) {
				org.setBinAF(this.generateMutatedValue(
						org.getBinAF(PBDemOrg.profileMapping[alleleI][1], PBDemOrg.profileMapping[alleleI][0],
								alleleJ),
						PBDemOrg.profileMapping[alleleI][1], // corresponding
																		// profile
																// type
						PBDemOrg.profileMapping[alleleI][0], // corresponding seg
																// num
						alleleJ), PBDemOrg.profileMapping[alleleI][1], PBDemOrg.profileMapping[alleleI][0], alleleJ); // period
																										// in day
			}
		}
	}
	
	/**
	 * This reuses PBDemOrg's static numProfiles and profileMapping, so both organism types must
	 * share the same profile layout.
	 */
	public void mutate(final PBDemCDPOrg org) {
		// Flip bits according to probability...
		for (int alleleI = 0; alleleI < PBDemOrg.numProfiles; alleleI++) {
			for (int alleleJ = 0; alleleJ < org.getDim2(); alleleJ++) {
				org.setBinAF(this.generateMutatedValue(
						org.getBinAF(PBDemOrg.profileMapping[alleleI][1], PBDemOrg.profileMapping[alleleI][0],
								alleleJ),
						PBDemOrg.profileMapping[alleleI][1], // corresponding
																		// profile
																// type
						PBDemOrg.profileMapping[alleleI][0], // corresponding seg
																// num
						alleleJ), PBDemOrg.profileMapping[alleleI][1], PBDemOrg.profileMapping[alleleI][0], alleleJ); // period
																										// in day
			}
		}
		// The capacity drop is mutated once, after the profiles, using per-bit binStringMutate
		// rather than the allele mutator.
		org.setCapacityDrop(binStringMutate(org.getBinCapacityDrop()));
	}
	
	public void mutate(final CAFBinOrg org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			// Type and period are fixed at 0 because these organisms hold one allele per index.
			org.setBinAF(this.generateMutatedValue(org.getBinAF(alleleI), 0, alleleI, 0),alleleI);
		}
	}

	public void mutate(final CapacityOrg2 org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			org.setBinAF(this.generateMutatedValue(org.getBinAF(alleleI), 0, alleleI, 0),alleleI);
		}
		// Jam density goes through per-bit mutation, unlike the AF alleles.
		org.setJamDensity(binStringMutate(org.getBinJamDensity()));
	}
	
	public void mutate(final NDistOrg org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			// Inactive slots are skipped. Crossover can leave them null, and calling mutate on
			// null would throw.
			if(NDistOrg.geometry[alleleI][0]) {
				org.getDistribution(0, alleleI).mutate(alg.MUTATION_PERCENT);
			}
			if(NDistOrg.geometry[alleleI][1]) {
				org.getDistribution(1, alleleI).mutate(alg.MUTATION_PERCENT);
			}
		}
	}
	
	/**
	 * The active check reads NDistOrg.geometry, not a field of NDistCDPOrg.
	 */
	public void mutate(NDistCDPOrg org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			if(NDistOrg.geometry[alleleI][0]) {
				org.getDistribution(0,alleleI).mutate(alg.MUTATION_PERCENT);
			}
			if(NDistOrg.geometry[alleleI][1]) {
				org.getDistribution(1,alleleI).mutate(alg.MUTATION_PERCENT);
			}
		}
		org.setCapacityDrop(binStringMutate(org.getBinCapacityDrop()));
	}
	
	public void mutate(final HybridDemandOrg org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			if(HybridDemandOrg.geometry[alleleI][0]) {
				// Only active profiles mutate. Inactive ones may be shared with a parent after
				// crossover.
				org.getProfile(alleleI,0).mutate();
			}
			if(HybridDemandOrg.geometry[alleleI][1]) {
				org.getProfile(alleleI,1).mutate();
			}
		}
		
	}
	
	public void mutate(final HybridDemandCDPOrg org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			if(HybridDemandCDPOrg.geometry[alleleI][0]) {
				org.getProfile(alleleI,0).mutate();
			}
			if(HybridDemandCDPOrg.geometry[alleleI][1]) {
				org.getProfile(alleleI,1).mutate();
			}
		}
		org.setCapacityDrop(binStringMutate(org.getBinCapacityDrop()));
	}
	
	
	public void mutate(final ConstrainedCap2Org org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			org.setBinAF(this.generateMutatedValue(org.getBinAF(alleleI), 0, alleleI, 0),alleleI);
		}
	}
	
	public void mutate(final ConstrainedCap1Org org) {
		for(int alleleI = 0; alleleI < org.getDim1(); alleleI++) {
			org.setBinAF(this.generateMutatedValue(org.getBinAF(alleleI), 0, alleleI, 0),alleleI);
			// The location uses the same coordinates as the AF allele at each index.
			if (org.getBinLoc(alleleI) != null) {
				org.setBinLoc(generateMutatedValue(org.getBinLoc(alleleI), 0, alleleI, 0), alleleI);
			}
		}
	}
	
	
	
	/**
	 * Used for single strings per organism, such as capacity drop and jam density.
	 */
	public abstract String binStringMutate(String binString);
}
