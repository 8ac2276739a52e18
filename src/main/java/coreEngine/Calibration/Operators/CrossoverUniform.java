/*
 * Builds two children from two parent organisms for each supported organism type, walking the
 * parents' genes position by position and writing the results into two fresh arrays, one per
 * child. The two-child pattern is fixed: index 0 of every pair produced by binStringCross,
 * Distribution.crossover or Profile.crossover goes to the first child and index 1 to the second.
 * For the PBDem and NDist types, a random draw against mixRatio decides per gene group whether it
 * is crossed or copied straight from the parents. Both children are always made through
 * org1.getChildOrg, so org1 serves as the template for both.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Distributions.Distribution;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Organisms.CAFBinOrg;
import coreEngine.Calibration.Organisms.CapacityOrg2;
import coreEngine.Calibration.Organisms.HybridDemandCDPOrg;
import coreEngine.Calibration.Organisms.HybridDemandOrg;
import coreEngine.Calibration.Organisms.NDistCDPOrg;
import coreEngine.Calibration.Organisms.NDistOrg;
import coreEngine.Calibration.Organisms.PBDemCDPOrg;
import coreEngine.Calibration.Organisms.PBDemOrg;
import coreEngine.Calibration.Profile;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Randomly choose a value from one parent for an allele
 * and the other value for the other parent.
 *
 */
public class CrossoverUniform extends CrossoverHelper {
	
	/**
	 * Used by the one-argument constructor, so on average half of the gated gene groups are
	 * crossed.
	 */
	public static final float DEFAULT_MIXING_RATIO = 0.50f;
	/**
	 * Probability that a gated gene group is crossed. It is also passed to the three-argument
	 * binStringCross in the PBDem methods. It is not range-checked: a value of 0 or less never
	 * crosses and a value above 1 always crosses, because nextFloat returns a value in [0, 1).
	 */
	private final float mixRatio;
	
	public CrossoverUniform(final GeneticAlgorithm alg){
		this(alg,DEFAULT_MIXING_RATIO);
	}
	
	public CrossoverUniform(final GeneticAlgorithm alg, final float mixRatio){
		super(alg);
		this.mixRatio = mixRatio;
	}
	
	/**
	 * Every segment's binary allele is crossed, with no mixRatio draw. Both parents are assumed to
	 * have at least org1.getDim1() segments.
	 */
	@Override
	public CAFBinOrg[] crossover(CAFBinOrg org1, CAFBinOrg org2) {
		final CAFBinOrg[] children = new CAFBinOrg[2];
		final int d1 = org1.getDim1();
		String[] newAFArr1 = new String[d1];
		String[] newAFArr2 = new String[d1];
		for(int i = 0; i < d1; i++) {
			final String[] newStrings = binStringCross(org1.getBinAF(i),org2.getBinAF(i));
			newAFArr1[i] = newStrings[0];
			newAFArr2[i] = newStrings[1];
		}
		// Child 0 collects every newStrings[0] and child 1 every newStrings[1], so each child
		// keeps one consistent side of each crossed pair.
		children[0] = org1.getChildOrg(newAFArr1);
		children[1] = org1.getChildOrg(newAFArr2);
		
		return children;
	}
	
	/**
	 * Same per-segment crossing as the CAFBinOrg case, plus a single jam-density allele crossed
	 * once for the pair.
	 */
	public CapacityOrg2[] crossover(CapacityOrg2 org1, CapacityOrg2 org2) {
		final CapacityOrg2[] children = new CapacityOrg2[2];
		final int d1 = org1.getDim1();
		String[] newAFArr1 = new String[d1];
		String[] newAFArr2 = new String[d1];
		for(int i = 0; i < d1; i++) {
			final String[] newStrings = binStringCross(org1.getBinAF(i),org2.getBinAF(i));
			newAFArr1[i] = newStrings[0];
			newAFArr2[i] = newStrings[1];
		}
		// The jam density is crossed outside the loop and is not gated by mixRatio.
		final String[] newJD = binStringCross(org1.getBinJamDensity(),org2.getBinJamDensity());
		children[0] = org1.getChildOrg(newAFArr1,newJD[0]);
		children[1] = org1.getChildOrg(newAFArr2,newJD[1]);
		return children;
	}

	/**
	 * Children hold strings in [segment][period][type] order, while getBinAF is read in (type,
	 * segment, period) order. Both parents are sized from org1's dimensions.
	 */
	public PBDemOrg[] crossover(PBDemOrg org1, PBDemOrg org2) {
		final PBDemOrg[] children = new PBDemOrg[2];
		final int d1 = org1.getDim1();
		final int d2 = org1.getDim2();
		String[][][] newAFArr1 = new String[d1][d2][2];
		String[][][] newAFArr2 = new String[d1][d2][2];
		for(int i = 0; i < d1; i++) {
			for(int j = 0; j < d2; j++) {
				// One draw covers both types of a (segment, period) cell. For example, with
				// mixRatio 0.5 a draw of 0.3 crosses the cell, while a draw of 0.7 copies both
				// parents' strings unchanged.
				if(ThreadLocalRandom.current().nextFloat() < mixRatio) {
					// Even inside a crossed cell, a type is only crossed where PBDemOrg.geometry
					// marks it for this segment. Otherwise each child keeps its own parent's
					// string, so an inactive type passes through unchanged.
					if(PBDemOrg.geometry[i][0]) {
						final String[] newStrings = binStringCross(org1.getBinAF(0,i,j),org2.getBinAF(0,i,j),mixRatio);
						newAFArr1[i][j][0] = newStrings[0];
						newAFArr2[i][j][0] = newStrings[1];
					}
					else {
						newAFArr1[i][j][0] = org1.getBinAF(0,i,j);
						newAFArr2[i][j][0] = org2.getBinAF(0,i,j);
					}
					if(PBDemOrg.geometry[i][1]) {
						final String[] newStrings = binStringCross(org1.getBinAF(1,i,j),org2.getBinAF(1,i,j),mixRatio);
						newAFArr1[i][j][1] = newStrings[0];
						newAFArr2[i][j][1] = newStrings[1];
					}
					else {
						newAFArr1[i][j][1] = org1.getBinAF(1,i,j);
						newAFArr2[i][j][1] = org2.getBinAF(1,i,j);
					}
				}
				else {
					// Uncrossed cell: child 1 is an exact copy of org1 and child 2 of org2 at this
					// position.
					newAFArr1[i][j][0] = org1.getBinAF(0,i,j);
					newAFArr1[i][j][1] = org1.getBinAF(1,i,j);
					newAFArr2[i][j][0] = org2.getBinAF(0,i,j);
					newAFArr2[i][j][1] = org2.getBinAF(1,i,j);
				}
			}
		}
		children[0] = org1.getChildOrg(newAFArr1);
		children[1] = org1.getChildOrg(newAFArr2);
		return children;
	}
	
	/**
	 * Identical cell logic to the PBDemOrg case, using PBDemCDPOrg.geometry, followed by one
	 * capacity-drop allele.
	 */
	public PBDemCDPOrg[] crossover(PBDemCDPOrg org1, PBDemCDPOrg org2) {
		final PBDemCDPOrg[] children = new PBDemCDPOrg[2];
		final int d1 = org1.getDim1();
		final int d2 = org1.getDim2();
		String[][][] newAFArr1 = new String[d1][d2][2];
		String[][][] newAFArr2 = new String[d1][d2][2];
		for(int i = 0; i < d1; i++) {
			for(int j = 0; j < d2; j++) {
				if(ThreadLocalRandom.current().nextFloat() < mixRatio) {
					if(PBDemCDPOrg.geometry[i][0]) {
						final String[] newStrings = binStringCross(org1.getBinAF(0,i,j),org2.getBinAF(0,i,j),mixRatio);
						newAFArr1[i][j][0] = newStrings[0];
						newAFArr2[i][j][0] = newStrings[1];
					}
					else {
						newAFArr1[i][j][0] = org1.getBinAF(0,i,j);
						newAFArr2[i][j][0] = org2.getBinAF(0,i,j);
					}
					if(PBDemCDPOrg.geometry[i][1]) {
						final String[] newStrings = binStringCross(org1.getBinAF(1,i,j),org2.getBinAF(1,i,j),mixRatio);
						newAFArr1[i][j][1] = newStrings[0];
						newAFArr2[i][j][1] = newStrings[1];
					}
					else {
						newAFArr1[i][j][1] = org1.getBinAF(1,i,j);
						newAFArr2[i][j][1] = org2.getBinAF(1,i,j);
					}
				}
				else {
					newAFArr1[i][j][0] = org1.getBinAF(0,i,j);
					newAFArr1[i][j][1] = org1.getBinAF(1,i,j);
					newAFArr2[i][j][0] = org2.getBinAF(0,i,j);
					newAFArr2[i][j][1] = org2.getBinAF(1,i,j);
				}
			}
		}
		// The capacity drop is crossed once per pair with the two-argument binStringCross,
		// regardless of any cell draws.
		final String[] newCDP = binStringCross(org1.getBinCapacityDrop(),org2.getBinCapacityDrop());
		children[0] = org1.getChildOrg(newAFArr1,newCDP[0]);
		children[1] = org1.getChildOrg(newAFArr2,newCDP[1]);
		return children;
	}
	
	/**
	 * Per segment, either both sides are crossed through Distribution.crossover or both are
	 * copied. A null distribution in org1 leaves that side null in both children.
	 */
	public NDistOrg[] crossover(final NDistOrg org1, final NDistOrg org2) {
		//0 is left, 1 is right
		Distribution[][] newDistArr1 = new Distribution[org1.getDim1()][2];
		Distribution[][] newDistArr2 = new Distribution[org1.getDim1()][2];
		for(int seg = 0; seg < org1.getDim1(); seg++) {
			// A single draw per segment decides both the left and the right side together.
			if(ThreadLocalRandom.current().nextFloat() < this.mixRatio) {
				// Only org1's slot is tested, so it decides whether the side is treated as
				// present.
				if(org1.getDistribution(0,seg) != null) {
					final Distribution[] crossDists = org1.getDistribution(0,seg).crossover(org2.getDistribution(0,seg));
					newDistArr1[seg][0] = crossDists[0];
					newDistArr2[seg][0] = crossDists[1];
				}
				else {
					newDistArr1[seg][0] = null;
					newDistArr2[seg][0] = null;
				}
				if(org1.getDistribution(1,seg) != null) {
					final Distribution[] crossDists = org1.getDistribution(1,seg).crossover(org2.getDistribution(1,seg));
					newDistArr1[seg][1] = crossDists[0];
					newDistArr2[seg][1] = crossDists[1];
				}
				else {
					newDistArr1[seg][1] = null;
					newDistArr2[seg][1] = null;
				}
			}
			else {
				// Copied sides are cloned rather than shared, because Mutation.mutate changes a
				// child's distributions in place and would otherwise alter a parent as well.
				newDistArr1[seg][0] = org1.getDistribution(0, seg)!=null ? org1.getDistribution(0, seg).clone() : null;
				newDistArr1[seg][1] = org1.getDistribution(1, seg)!=null ? org1.getDistribution(1, seg).clone() : null;
				newDistArr2[seg][0] = org2.getDistribution(0, seg)!=null ? org2.getDistribution(0, seg).clone() : null;
				newDistArr2[seg][1] = org2.getDistribution(1, seg)!=null ? org2.getDistribution(1, seg).clone() : null;
			}
		}
		NDistOrg[] children = new NDistOrg[2];
		children[0] = org1.getChildOrg(newDistArr1);
		children[1] = org1.getChildOrg(newDistArr2);
		return children;
	}
	
	/**
	 * Same per-segment logic as NDistOrg, plus one capacity-drop allele crossed at the end.
	 */
	public NDistCDPOrg[] crossover(final NDistCDPOrg org1, final NDistCDPOrg org2) {
		Distribution[][] newDistArr1 = new Distribution[org1.getDim1()][2];
		Distribution[][] newDistArr2 = new Distribution[org1.getDim1()][2];
		for(int seg = 0; seg < org1.getDim1(); seg++) {
			if(ThreadLocalRandom.current().nextFloat() < mixRatio) {
				if(org1.getDistribution(0, seg) != null) {
					final Distribution[] crossDists = org1.getDistribution(0, seg).crossover(org2.getDistribution(0, seg));
					newDistArr1[seg][0] = crossDists[0];
					newDistArr2[seg][0] = crossDists[1];
				}
				else {
					newDistArr1[seg][0] = null;
					newDistArr2[seg][0] = null;
				}
				if(org1.getDistribution(1, seg) != null) {
					final Distribution[] crossDists = org1.getDistribution(1, seg).crossover(org2.getDistribution(1, seg));
					newDistArr1[seg][1] = crossDists[0];
					newDistArr2[seg][1] = crossDists[1];
				}
				else {
					newDistArr1[seg][1] = null;
					newDistArr2[seg][1] = null;
				}
			}
			else {
				newDistArr1[seg][0] = org1.getDistribution(0, seg)!=null ? org1.getDistribution(0, seg).clone() : null;
				newDistArr1[seg][1] = org1.getDistribution(1, seg)!=null ? org1.getDistribution(1, seg).clone() : null;
				newDistArr2[seg][0] = org2.getDistribution(0, seg)!=null ? org2.getDistribution(0, seg).clone() : null;
				newDistArr2[seg][1] = org2.getDistribution(1, seg)!=null ? org2.getDistribution(1, seg).clone() : null;
			}
		}
		// As in the other CDP types, the capacity drop is crossed once, outside the segment gate.
		final String[] newCDP = binStringCross(org1.getBinCapacityDrop(), org2.getBinCapacityDrop());
		NDistCDPOrg[] children = new NDistCDPOrg[2];
		children[0] = org1.getChildOrg(newDistArr1,newCDP[0]);
		children[1] = org1.getChildOrg(newDistArr2,newCDP[1]);
		return children;
	}
	
	
	
	/**
	 * No mixRatio draw here: every side that Organism.geometry marks active is crossed through
	 * Profile.crossover, and inactive sides are copied.
	 */
	public HybridDemandOrg[] crossover(final HybridDemandOrg org1, final HybridDemandOrg org2) {
		HybridDemandOrg[] children = new HybridDemandOrg[2];
		final int d1 = org1.getDim1();
		final int d2 = org1.getDim2();
		Profile[][] newAFArr1 = new Profile[d1][2];
		Profile[][] newAFArr2 = new Profile[d1][2];
		for(int seg = 0; seg < org1.getDim1(); seg++) {
			//If left profile active
			if(Organism.geometry[seg][0]) {
				// Requires both parents to have a non-null profile for each active side.
				final Profile[] tempProfs = org1.getProfile(seg, 0).crossover(org2.getProfile(seg, 0));
				newAFArr1[seg][0] = tempProfs[0];
				newAFArr2[seg][0] = tempProfs[1];
			}
			//If left profile inactive, copy parents for next gen
			else {
				// The parent's Profile object itself is passed on, not a copy, so the child and
				// parent share it.
				newAFArr1[seg][0] = org1.getProfile(seg, 0);
				newAFArr2[seg][0] = org2.getProfile(seg, 0);
			}
			//If right profile active
			if(Organism.geometry[seg][1]) {
				final Profile[] tempProfs = org1.getProfile(seg, 1).crossover(org2.getProfile(seg, 1));
				newAFArr1[seg][1] = tempProfs[0];
				newAFArr2[seg][1] = tempProfs[1];
			}
			//If right profile inactive, copy parents for next gen
			else {
				newAFArr1[seg][1] = org1.getProfile(seg, 1);
				newAFArr2[seg][1] = org2.getProfile(seg, 1);
			}
		}
		// getChildOrg receives the assembled per-segment left and right profiles for each child.
		children[0] = org1.getChildOrg(newAFArr1);
		children[1] = org1.getChildOrg(newAFArr2);
		return children;
	}
	
	/**
	 * Same profile handling as HybridDemandOrg, plus a capacity-drop allele crossed once for the
	 * pair.
	 */
	public HybridDemandCDPOrg[] crossover(HybridDemandCDPOrg org1, HybridDemandCDPOrg org2) {
		HybridDemandCDPOrg[] children = new HybridDemandCDPOrg[2];
		final int d1 = org1.getDim1();
		final int d2 = org1.getDim2();
		Profile[][] newAFArr1 = new Profile[d1][2];
		Profile[][] newAFArr2 = new Profile[d1][2];
		for(int seg = 0; seg < org1.getDim1(); seg++) {
			//If left profile active
			if(Organism.geometry[seg][0]) {
				final Profile[] tempProfs = org1.getProfile(seg, 0).crossover(org2.getProfile(seg, 0));
				newAFArr1[seg][0] = tempProfs[0];
				newAFArr2[seg][0] = tempProfs[1];
			}
			//If left profile inactive, copy parents for next gen
			else {
				newAFArr1[seg][0] = org1.getProfile(seg, 0);
				newAFArr2[seg][0] = org2.getProfile(seg, 0);
			}
			//If right profile active
			if(Organism.geometry[seg][1]) {
				final Profile[] tempProfs = org1.getProfile(seg, 1).crossover(org2.getProfile(seg, 1));
				newAFArr1[seg][1] = tempProfs[0];
				newAFArr2[seg][1] = tempProfs[1];
			}
			//If right profile inactive, copy parents for next gen
			else {
				newAFArr1[seg][1] = org1.getProfile(seg, 1);
				newAFArr2[seg][1] = org2.getProfile(seg, 1);
			}
		}
		final String[] newCDP = binStringCross(org1.getBinCapacityDrop(),org2.getBinCapacityDrop());
		children[0] = org1.getChildOrg(newAFArr1,newCDP[0]);
		children[1] = org1.getChildOrg(newAFArr2,newCDP[1]);
		return children;
	}
}
