package coreEngine.atdm.DataStruct;

/**
 * An ATDM strategy given cell by cell, [segment][period]: for hard shoulder running 1 where the
 * shoulder is open, with the shoulder's capacity as a fraction of one mainline lane by the
 * segment's mainline lanes (index lanes - 1, 4 for five lanes or more); for ramp metering the
 * on-ramp rate in veh/h, 0 where the ramp is not metered.
 */
public class ATDMStrategyMat extends ATDMStrategy {
	private static final long serialVersionUID = 4418203958713L;

	private int[][] strategyMatrix;
	private float[] shoulderCapacity = {1f, 1f, 1f, 1f, 1f};

	public ATDMStrategyMat(int id, String description, int numSeg, int numPer, String type) {
		super(description);
		strategyMatrix = new int[numSeg][numPer];
	}

	public int[][] getStrategyMatrix() {
		return strategyMatrix;
	}

	public void setStrategyMatrix(int[][] strategyMatrix) {
		this.strategyMatrix = strategyMatrix;
	}

	public void setShoulderCapacity(float capacity, int laneIdx) {
		shoulderCapacity[laneIdx] = capacity;
	}

	/**
	 * The shoulder capacity for a segment of numLanes mainline lanes.
	 */
	public float getShoulderCapacityForLanes(int numLanes) {
		return shoulderCapacity[Math.max(0, Math.min(shoulderCapacity.length - 1, numLanes - 1))];
	}

	@Override
	public ATDMStrategyMat clone() throws CloneNotSupportedException {
		ATDMStrategyMat copy = (ATDMStrategyMat) super.clone();
		copy.strategyMatrix = new int[strategyMatrix.length][];
		for (int seg = 0; seg < strategyMatrix.length; seg++) {
			copy.strategyMatrix[seg] = strategyMatrix[seg].clone();
		}
		copy.shoulderCapacity = shoulderCapacity.clone();
		return copy;
	}
}
