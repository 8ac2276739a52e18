/*
 * Implements two-point crossover for CAFBinOrg, PBDemOrg and NDistOrg parents. Two random cut
 * points bound an inclusive range, or for PBDemOrg a rectangle over both dimensions. Only genes
 * inside that range are exchanged or recombined, and genes outside it stay with their own parent.
 * The finished gene arrays go to org1's getChildOrg to build both children. Randomness comes from
 * ThreadLocalRandom, and PBDemOrg recombination depends on the static PBDemOrg.geometry flags and
 * the inherited binStringCross helper.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Distributions.Distribution;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.CAFBinOrg;
import coreEngine.Calibration.Organisms.CapacityOrg2;
import coreEngine.Calibration.Organisms.HybridDemandCDPOrg;
import coreEngine.Calibration.Organisms.HybridDemandOrg;
import coreEngine.Calibration.Organisms.NDistCDPOrg;
import coreEngine.Calibration.Organisms.NDistOrg;
import coreEngine.Calibration.Organisms.PBDemCDPOrg;
import coreEngine.Calibration.Organisms.PBDemOrg;

import java.util.concurrent.ThreadLocalRandom;

/**
 * CrossoverTwoPoint represents a Kernel which performs Two- Point Crossovers
 *
 */
public class CrossoverTwoPoint extends CrossoverHelper
{
	/**
	 * Creates a new CrossoverTwoPoint kernel for a given genetic Algorithm
	 */
	public CrossoverTwoPoint(GeneticAlgorithm alg)
	{
		super(alg);
	}

	/**
	 * Performs Crossover between two CAFBinOrg objects, returning an array of their children
	 */
	@Override
	public CAFBinOrg[] crossover(CAFBinOrg org1, CAFBinOrg org2)
	{
		CAFBinOrg[] children = new CAFBinOrg[2];
		
		// Declare local variables
		int d1 = org1.getDim1();
		
		// The two candidates are drawn independently and may be equal; sorting them below ensures
		// cp1 <= cp2, and d1 must be positive for nextInt.
		int cand1 = ThreadLocalRandom.current().nextInt(d1);
		int cand2 = ThreadLocalRandom.current().nextInt(d1);
		int cp1;
		int cp2;
		
		// order cuts as appropriate
		if (cand1 < cand2)
		{
			cp1 = cand1;
			cp2 = cand2;
		}
		else
		{
			cp1 = cand2;
			cp2 = cand1;
		}
		
		String[] newAFArr1 = new String[d1];
		String[] newAFArr2 = new String[d1];
		
		// perform crossover
		for (int i = 0; i < d1; i++)
		{
			// Both ends are inclusive, so at least one gene is always swapped. For example, with
			// d1 = 6, cand1 = 4 and cand2 = 1, the cuts become cp1 = 1 and cp2 = 4, so genes 1 to
			// 4 are exchanged and genes 0 and 5 stay with their own parent.
			if (i >= cp1 && i <= cp2)
			{
				newAFArr1[i] = org2.getBinAF(i);
				newAFArr2[i] = org1.getBinAF(i);
			}
			else
			{
				newAFArr1[i] = org1.getBinAF(i);
				newAFArr2[i] = org2.getBinAF(i);
			}
		}
		
		// Set children
		children[0] = org1.getChildOrg(newAFArr1);
		// Both children are built through org1, and org2 supplies only gene strings.
		children[1] = org1.getChildOrg(newAFArr2);
		
		return children;
	}
	
	/**
	 * Performs Crossover between two capacityOrg objects, returning an array of their children
	 */
	@Override
	public CapacityOrg2[] crossover(CapacityOrg2 org1, CapacityOrg2 org2)
	{
		throw new UnsupportedOperationException("Not Yet Implemented");
	}

	/**
	 * Performs Crossover between two PBDemOrg objects, returning an array of their children
	 */
	@Override
	public PBDemOrg[] crossover(PBDemOrg org1, PBDemOrg org2)
	{
		PBDemOrg[] children = new PBDemOrg[2];
				
		// Declare local variables
		int d1 = org1.getDim1();
		int d2 = org1.getDim2();
		
		// The first pair of cuts bounds rows in dimension one and the second pair bounds columns
		// in dimension two; each pair is sorted separately below.
		int cand1 = ThreadLocalRandom.current().nextInt(d1);
		int cand2 = ThreadLocalRandom.current().nextInt(d1);
		int cand3 = ThreadLocalRandom.current().nextInt(d2);
		int cand4 = ThreadLocalRandom.current().nextInt(d2);
		
		int cp1;
		int cp2;
		int cp3;
		int cp4;
		
		// Order cuts as appropriate
		if (cand1 < cand2)
		{
			cp1 = cand1;
			cp2 = cand2;
		}
		else
		{
			cp1 = cand2;
			cp2 = cand1;
		}
		
		if (cand3 < cand4)
		{
			cp3 = cand3;
			cp4 = cand4;
		}
		else
		{
			cp3 = cand4;
			cp4 = cand3;
		}
		
		String[][][] newAFArr1 = new String[d1][d2][2];
		String[][][] newAFArr2 = new String[d1][d2][2];
		
		// Perform crossover
		for (int i = 0; i < d1; i++)
			for (int j = 0; j < d2; j++)
			{
				// Cells inside the inclusive rectangle [cp1..cp2] x [cp3..cp4] are recombined.
				// With cuts 1..2 and 0..1, the cells (1,0), (1,1), (2,0) and (2,1) recombine, and
				// every cell outside is copied from its own parent.
				if (i >= cp1 && i <= cp2 && j >= cp3 && j <= cp4)
				{
					// Row i's geometry flag for each slot decides whether that slot's strings are
					// mixed character by character with an even chance per character; otherwise
					// each child keeps its own parent's string.
					if (PBDemOrg.geometry[i][0])
					{
						String[] newStrings = binStringCross(org1.getBinAF(0, i, j), org2.getBinAF(0, i, j));
						newAFArr1[i][j][0] = newStrings[0];
						newAFArr2[i][j][0] = newStrings[1];
					}
					else
					{
						newAFArr1[i][j][0] = org1.getBinAF(0, i, j);
						newAFArr2[i][j][0] = org2.getBinAF(0, i, j);
					}
					
					if (PBDemOrg.geometry[i][1])
					{
						String[] newStrings = binStringCross(org1.getBinAF(1, i, j), org2.getBinAF(1, i, j));
						newAFArr1[i][j][1] = newStrings[0];
						newAFArr2[i][j][1] = newStrings[1];
					}
					else
					{
						newAFArr1[i][j][1] = org1.getBinAF(1, i, j);
						newAFArr2[i][j][1] = org2.getBinAF(1, i, j);
					}
				}
				else
				{
					newAFArr1[i][j][0] = org1.getBinAF(0, i, j);
					newAFArr1[i][j][1] = org1.getBinAF(1, i, j);
					newAFArr2[i][j][0] = org2.getBinAF(0, i, j);
					newAFArr2[i][j][1] = org2.getBinAF(1, i, j);
				}
			}
		
		// Set children
		children[0] = org1.getChildOrg(newAFArr1);
		children[1] = org1.getChildOrg(newAFArr2);
		
		return children;
	}

	/**
	 * Performs crossover between two PBDemCDPorganisms
	 * TODO - implement for organisms
	 */
	@Override
	public PBDemCDPOrg[] crossover(PBDemCDPOrg org1, PBDemCDPOrg org2)
	{
		throw new UnsupportedOperationException("Not Yet Implemented");
	}

	/**
	 * Performs Crossover between two NDistOrg objects, returning an array of their children
	 */
	@Override
	public NDistOrg[] crossover(NDistOrg org1, NDistOrg org2)
	{
		// Setup local variables
		int seg1 =  ThreadLocalRandom.current().nextInt(org1.getDim1());
		// Drawing seg2 from [seg1, dim1) keeps seg2 >= seg1 without a swap, and seg1 < dim1 keeps
		// nextInt's origin below its bound. With dim1 = 4 and seg1 = 1, seg2 is 1, 2 or 3.
		int seg2 =  ThreadLocalRandom.current().nextInt(seg1, org1.getDim1());
		
		Distribution[][] newDistArr1 = new Distribution[org1.getDim1()][2];
		Distribution[][] newDistArr2 = new Distribution[org1.getDim1()][2];
		
		// Perform the crossover
		for (int seg = 0; seg < org1.getDim1(); seg++)
		{
			// Segments in the inclusive range [seg1, seg2] are recombined by
			// Distribution.crossover, which returns one distribution per child; all other segments
			// are cloned from their own parent.
			if (seg1 <= seg && seg <= seg2)
			{
				// Only org1's distribution is checked for null; when it is null, both children get
				// null at this slot.
				if  (org1.getDistribution(0,seg) != null)
				{
					Distribution[] crossDists = org1.getDistribution(0,seg).crossover(org2.getDistribution(0, seg));
					newDistArr1[seg][0] = crossDists[0];
					newDistArr2[seg][0] = crossDists[1];
				}
				else
				{
					newDistArr1[seg][0] = null;
					newDistArr2[seg][0] = null;
				}
				
				if  (org1.getDistribution(1,seg) != null)
				{
					Distribution[] crossDists = org1.getDistribution(1,seg).crossover(org2.getDistribution(1, seg));
					newDistArr1[seg][1] = crossDists[0];
					newDistArr2[seg][1] = crossDists[1];
				}
				else
				{
					newDistArr1[seg][1] = null;
					newDistArr2[seg][1] = null;
				}
			}
			else
			{
				// Non-null distributions are cloned per parent, so neither child shares a
				// Distribution object with the parents, and null entries remain null.
				newDistArr1[seg][0] = (org1.getDistribution(0, seg) != null ? org1.getDistribution(0, seg).clone() : null);
				newDistArr1[seg][1] = (org1.getDistribution(1, seg) != null ? org1.getDistribution(1, seg).clone() : null);
				newDistArr2[seg][0] = (org2.getDistribution(0, seg) != null ? org2.getDistribution(0, seg).clone() : null);
				newDistArr2[seg][1] = (org2.getDistribution(1, seg) != null ? org2.getDistribution(1, seg).clone() : null);
			}
		}
		
		// Set children
		NDistOrg[] children = new NDistOrg[2];
		children[0] = org1.getChildOrg(newDistArr1);
		children[1] = org1.getChildOrg(newDistArr2);
		
		return children;
	}

	/**
	 * Performs crossover between two NDistCDPorganisms
	 * TODO - implement for organisms
	 */
	@Override
	public NDistCDPOrg[] crossover(NDistCDPOrg org1, NDistCDPOrg org2)
	{
		throw new UnsupportedOperationException("Not Yet Implemented");
	}

	@Override
	public HybridDemandOrg[] crossover(HybridDemandOrg org1, HybridDemandOrg org2)
	{
		throw new UnsupportedOperationException("Error: Not yet implemented");
	}

	@Override
	public HybridDemandCDPOrg[] crossover(HybridDemandCDPOrg org1, HybridDemandCDPOrg org2)
	{
		throw new UnsupportedOperationException("Error: Not yet implemented");
	}
	
}
