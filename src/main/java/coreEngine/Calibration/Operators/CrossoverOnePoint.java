/*
 * Implements one-point crossover for CAFBinOrg, PBDemOrg and NDistOrg parents. A random cut index
 * splits each genome, and the genes on one side of it are exchanged or recombined between the two
 * parents. The two resulting gene arrays are then handed to org1's getChildOrg. Cuts come from
 * ThreadLocalRandom, so each calling thread draws from its own generator. The PBDemOrg path reads
 * the static PBDemOrg.geometry table and reuses the binStringCross helper from CrossoverHelper.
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
 * CrossoverOnePoint represents a Kernel which performs One-Point Crossovers
 *
 */
public class CrossoverOnePoint extends CrossoverHelper
{
	/**
	 * Creates a new CrossoverOnePoint kernel for a given genetic Algorithm
	 */
	public CrossoverOnePoint(GeneticAlgorithm alg)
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
		
		// Set up local variables
		int d1 = org1.getDim1();
		// The cut lies in [0, d1), so d1 must be positive or nextInt throws
		// IllegalArgumentException; a cut of 0 swaps every gene, and the swapped tail is never
		// empty.
		int cp1 = ThreadLocalRandom.current().nextInt(d1);
		
		String[] newAFArr1 = new String[d1];
		String[] newAFArr2 = new String[d1];
		
		// Perform Crossover
		for (int i = 0; i < d1; i++)
		{
			// Genes from the cut onwards are swapped: with d1 = 5 and cp1 = 2, child one takes
			// org1's genes 0 and 1 plus org2's genes 2 to 4, and child two gets the mirror image.
			if (i >= cp1)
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
		// Both children are created through org1, so org2 contributes only its gene strings.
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
		
		// Set up local variables
		int d1 = org1.getDim1();
		int d2 = org1.getDim2();
		
		// Two independent cuts are drawn, one per dimension, so both d1 and d2 must be positive.
		int cp1 = ThreadLocalRandom.current().nextInt(d1);
		int cp2 = ThreadLocalRandom.current().nextInt(d2);
		
		String[][][] newAFArr1 = new String[d1][d2][2];
		String[][][] newAFArr2 = new String[d1][d2][2];
		
		// Perform Crossover
		for (int i = 0; i < d1; i++)
			for (int j = 0; j < d2; j++)
			{
				// Only cells with i < cp1 and j < cp2, the top-left block, are recombined, and
				// every other cell is copied from its own parent. With cp1 = 2 and cp2 = 3, cells
				// (0..1, 0..2) recombine; if either cut is 0, no cell recombines and the children
				// repeat their parents' strings.
				if (i >= cp1 || j >= cp2)
				{
					newAFArr1[i][j][0] = org1.getBinAF(0, i, j);
					newAFArr1[i][j][1] = org1.getBinAF(1, i, j);
					newAFArr2[i][j][0] = org2.getBinAF(0, i, j);
					newAFArr2[i][j][1] = org2.getBinAF(1, i, j);
				}
				else
				{
					// The static geometry flags for row i decide, separately for slot 0 and slot
					// 1, whether the parents' strings are mixed character by character (each
					// character swapped with chance 0.5) or kept as they are.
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
		
		// Each segment holds two distributions, indexed 0 and 1 to match the first argument of
		// getDistribution.
		Distribution[][] newDistArr1 = new Distribution[org1.getDim1()][2];
		Distribution[][] newDistArr2 = new Distribution[org1.getDim1()][2];
		
		// Perform Crossover
		for (int seg = 0; seg < org1.getDim1(); seg++)
		{
			// Segments from seg1 to the end are recombined by Distribution.crossover, which
			// returns two distributions, one per child. Earlier segments are cloned, so the
			// children hold their own copies rather than the parents' objects.
			if (seg1 <= seg)
			{
				// Only org1's entry is tested here; when it is null, both children get null in
				// this slot whatever org2 holds.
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
				// Each parent's non-null distributions are cloned into its own child, and null
				// entries stay null.
				newDistArr1[seg][0] = (org1.getDistribution(0, seg) != null ? org1.getDistribution(0, seg).clone() : null);
				newDistArr1[seg][1] = (org1.getDistribution(1, seg) != null ? org1.getDistribution(1, seg).clone() : null);
				newDistArr2[seg][0] = (org2.getDistribution(0, seg) != null ? org2.getDistribution(0, seg).clone() : null);
				newDistArr2[seg][1] = (org2.getDistribution(1, seg) != null ? org2.getDistribution(1, seg).clone() : null);
			}
		}
		
		// Setup children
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
