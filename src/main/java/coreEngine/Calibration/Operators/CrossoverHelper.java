package coreEngine.Calibration.Operators;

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
 * CrossoverHelper implements functionality to allow organisms of different types to be cross bred
 * 
 */
public abstract class CrossoverHelper
{
	/**
	 * The genetic algorithm this kernel serves; subclasses reach it through this field.
	 */
	protected final GeneticAlgorithm alg;
	
	/**
	 * Creates a crossoverHelper for GeneticAlgorithm
	 */
	public CrossoverHelper(GeneticAlgorithm alg)
	{
		this.alg = alg;
	}
	/**
	 * Performs Crossover between two PBDemOrg objects, returning an array of their children
	 */
	public abstract PBDemOrg[] crossover(PBDemOrg org1, PBDemOrg org2);
	/**
	 * Performs Crossover between two PBDemCDPOrg objects, returning an array of their children
	 */
	public abstract PBDemCDPOrg[] crossover(PBDemCDPOrg org1, PBDemCDPOrg org2);
	/**
	 * Performs Crossover between two CAFBinOrg objects, returning an array of their children
	 */
	public abstract CAFBinOrg[] crossover(CAFBinOrg org1, CAFBinOrg org2);
	/**
	 * Performs Crossover between two NDistOrg objects, returning an array of their children
	 */
	public abstract NDistOrg[] crossover(NDistOrg org1, NDistOrg org2);
	/**
	 * Performs Crossover between two NDistCDPOrg objects, returning an array of their children
	 */
	public abstract NDistCDPOrg[] crossover(NDistCDPOrg org1, NDistCDPOrg org2);
	/**
	 * Performs Crossover between two HybridDemandOrg objects, returning an array of their children
	 */
	public abstract HybridDemandOrg[] crossover(HybridDemandOrg org1, HybridDemandOrg org2);
	/**
	 * Performs Crossover between two HybridDemandCDPOrg objects, returning an array of their children
	 */
	public abstract HybridDemandCDPOrg[] crossover(HybridDemandCDPOrg org1, HybridDemandCDPOrg org2);
	/**
	 * Performs Crossover between two capacityOrg objects, returning an array of their children
	 */
	public abstract CapacityOrg2[] crossover(CapacityOrg2 org1, CapacityOrg2 org2);
	
	/**
	 * binStringCross performs cross over between two String truth values, returning the result of this cross
	 * via an array.
	 */
	public static String[] binStringCross(String bin1, String bin2)
	{
		// A ratio of 0.5 gives every character an even chance of being exchanged.
		return binStringCross(bin1, bin2, .5f);
	}
	/**
	 * Swaps each character between the two strings with probability mixRatio,
	 * returning both resulting strings.
	 */
	public static String[] binStringCross(String bin1, String bin2, float mixRatio)
	{
		String[] newVals = new String[2];
		// The length comes from bin2, so bin1 must be at least as long or charAt throws; any extra
		// characters in bin1 are dropped.
		int numChar = bin2.length();
		char[] ns1 = new char[numChar];
		char[] ns2 = new char[numChar];
		
		for (int i = 0; i < numChar; i++)
		{
			// nextFloat is in [0, 1), so a mixRatio of 0 never swaps and a mixRatio of 1 swaps
			// every character.
			if (ThreadLocalRandom.current().nextFloat() < mixRatio)
			{
				// Swaps are mirrored, so at each position the two results together hold exactly
				// the two parents' characters.
				ns1[i] = bin2.charAt(i);
				ns2[i] = bin1.charAt(i);
			}
			else
			{
				ns1[i] = bin1.charAt(i);
				ns2[i] = bin2.charAt(i);
			}
		}
		newVals[0] = new String(ns1);
		newVals[1] = new String(ns2);
		return newVals;
	}
}
