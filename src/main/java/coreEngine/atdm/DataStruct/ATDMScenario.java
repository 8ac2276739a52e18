package coreEngine.atdm.DataStruct;

import java.io.Serializable;

/**
 * The adjustments one ATDM plan makes to one reliability scenario, by [segment][period]: factors
 * that multiply the scenario's own, lanes added, the capacity of an open shoulder as a fraction
 * of a mainline lane (0 closed), and on-ramp metering rates in veh/h (0 not metered).
 */
public class ATDMScenario implements Serializable {
	private static final long serialVersionUID = 4418203958715L;

	private final int rlScenario;
	public final float[][] caf, daf, oaf, saf, shoulderCapacity;
	public final int[][] laf, rampMeteringRate;

	public ATDMScenario(int rlScenario, int numSeg, int numPer) {
		this.rlScenario = rlScenario;
		caf = ones(numSeg, numPer);
		daf = ones(numSeg, numPer);
		oaf = ones(numSeg, numPer);
		saf = ones(numSeg, numPer);
		shoulderCapacity = new float[numSeg][numPer];
		laf = new int[numSeg][numPer];
		rampMeteringRate = new int[numSeg][numPer];
	}

	private static float[][] ones(int numSeg, int numPer) {
		float[][] arr = new float[numSeg][numPer];
		for (float[] row : arr) {
			java.util.Arrays.fill(row, 1f);
		}
		return arr;
	}

	/**
	 * The seed scenario (1..) that these adjustments apply to.
	 */
	public int getRLScenario() {
		return rlScenario;
	}
}
