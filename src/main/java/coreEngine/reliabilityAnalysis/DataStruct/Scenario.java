package coreEngine.reliabilityAnalysis.DataStruct;

import java.io.Serializable;

/**
 * The adjustment factors of a set of reliability scenarios, by scenario (0 is the seed's
 * scenario 1), segment and period.
 */
public class Scenario implements Serializable {
	private static final long serialVersionUID = 9076223498175L;

	private final int numScen;
	private final FactorMatrix caf, daf, oaf, saf, lafi, lafwz;

	public Scenario(int numScen, int numSeg, int numPer) {
		this.numScen = numScen;
		caf = new FactorMatrix(numScen, numSeg, numPer, 1f);
		daf = new FactorMatrix(numScen, numSeg, numPer, 1f);
		oaf = new FactorMatrix(numScen, numSeg, numPer, 1f);
		saf = new FactorMatrix(numScen, numSeg, numPer, 1f);
		lafi = new FactorMatrix(numScen, numSeg, numPer, 0f);
		lafwz = new FactorMatrix(numScen, numSeg, numPer, 0f);
	}

	public int getNumScen() {
		return numScen;
	}

	public FactorMatrix CAF() {
		return caf;
	}

	public FactorMatrix DAF() {
		return daf;
	}

	public FactorMatrix OAF() {
		return oaf;
	}

	public FactorMatrix SAF() {
		return saf;
	}

	public FactorMatrix LAFWZ() {
		return lafwz;
	}

	/**
	 * The seed keys IDS_GP_RL_* and IDS_ML_RL_* that are stored here.
	 */
	public static boolean isScenarioKey(String key) {
		return key.startsWith("IDS_GP_RL_") || key.startsWith("IDS_ML_RL_");
	}

	public static float defaultValue(String key) {
		return key.contains("_LAF") ? 0f : 1f;
	}

	private FactorMatrix matrix(String key) {
		switch (key.substring(10)) {
			case "CAF": return caf;
			case "DAF": return daf;
			case "OAF": return oaf;
			case "SAF": return saf;
			case "LAFI": return lafi;
			case "LAFWZ": return lafwz;
			default: throw new IllegalArgumentException(key);
		}
	}

	public float get(String key, int scen, int seg, int per) {
		return matrix(key).get(scen, seg, per);
	}

	/**
	 * per -1 sets every period of the segment.
	 */
	public void set(String key, float val, int scen, int seg, int per) {
		FactorMatrix m = matrix(key);
		if (per < 0) {
			m.set(val, scen, seg, 0, scen, seg, m.values[scen][seg].length - 1);
		} else {
			m.set(val, scen, seg, per, scen, seg, per);
		}
	}

	/**
	 * Factors by scenario, segment and period.
	 */
	public static class FactorMatrix implements Serializable {
		private static final long serialVersionUID = 5612093471L;
		private final float[][][] values;

		public FactorMatrix(int numScen, int numSeg, int numPer, float initial) {
			values = new float[numScen][numSeg][numPer];
			set(initial, 0, 0, 0, numScen - 1, numSeg - 1, numPer - 1);
		}

		public float get(int scen, int seg, int per) {
			return values[scen][seg][per];
		}

		/**
		 * Sets every cell from (scen1, seg1, per1) to (scen2, seg2, per2), both ends included.
		 */
		public void set(float val, int scen1, int seg1, int per1, int scen2, int seg2, int per2) {
			for (int scen = scen1; scen <= scen2; scen++) {
				for (int seg = seg1; seg <= seg2; seg++) {
					for (int per = per1; per <= per2; per++) {
						values[scen][seg][per] = val;
					}
				}
			}
		}
	}
}
