package coreEngine.Helper;

import java.util.HashMap;

/**
 * Default values of a seed: the pre-breakdown capacities (pc/h/ln) of the merge, diverge and weave
 * segments, by area type and by three lanes or other lane counts, and the global defaults.
 * The agency sets are this program's working values; any other agency name gives the HCM ideal
 * capacity of a 70 mph segment.
 */
public class SeedDefaultsHelper {

	public static final String[] CAPACITY_KEYS = {
		"ID_URBAN_3LN_MERGE", "ID_URBAN_MERGE", "ID_URBAN_3LN_DIVERGE", "ID_URBAN_DIVERGE", "ID_URBAN_3LN_WEAVE", "ID_URBAN_WEAVE",
		"ID_RURAL_3LN_MERGE", "ID_RURAL_MERGE", "ID_RURAL_3LN_DIVERGE", "ID_RURAL_DIVERGE", "ID_RURAL_3LN_WEAVE", "ID_RURAL_WEAVE"};

	/**
	 * @param agency "FDOT" (Florida), "ODOT" (Oregon), or another name for the HCM values
	 */
	public static HashMap<String, Integer> createDefaultCapacityMap(String agency) {
		int[] values;
		switch (agency) {
			case "FDOT":
				values = new int[] {2100, 2000, 2100, 2000, 2200, 2100, 1900, 1800, 1900, 1800, 2000, 1900};
				break;
			case "ODOT":
				values = new int[] {2000, 1900, 2100, 2000, 2000, 1900, 1800, 1700, 1900, 1800, 1800, 1700};
				break;
			default:
				values = new int[] {2400, 2400, 2400, 2400, 2400, 2400, 2400, 2400, 2400, 2400, 2400, 2400};
		}
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < CAPACITY_KEYS.length; i++) {
			map.put(CAPACITY_KEYS[i], values[i]);
		}
		return map;
	}

	/**
	 * The key of the default capacity of a segment; null for segment types without one.
	 */
	public static String getCapacityKey(int segmentType, boolean urban, int numLanes) {
		String kind;
		switch (segmentType) {
			case 1:
				kind = "MERGE";
				break;
			case 2:
				kind = "DIVERGE";
				break;
			case 4:
				kind = "WEAVE";
				break;
			default:
				return null;
		}
		return "ID_" + (urban ? "URBAN_" : "RURAL_") + (numLanes == 3 ? "3LN_" : "") + kind;
	}

	/**
	 * Truck percentages by area type, driver population factors, ramp lane lengths (ft), jam
	 * density (pc/mi/ln) and queue discharge capacity drop (%).
	 */
	public static HashMap<String, Float> createDefaultGlobalMap() {
		HashMap<String, Float> map = new HashMap<String, Float>();
		map.put("ID_TRUCK_SUT_PCT_URBAN_SMALL", 2.0f);
		map.put("ID_TRUCK_TT_PCT_URBAN_SMALL", 3.0f);
		map.put("ID_TRUCK_SUT_PCT_URBAN_MED", 2.5f);
		map.put("ID_TRUCK_TT_PCT_URBAN_MED", 2.5f);
		map.put("ID_TRUCK_SUT_PCT_URBAN_LARGE", 3.0f);
		map.put("ID_TRUCK_TT_PCT_URBAN_LARGE", 2.0f);
		map.put("ID_TRUCK_SUT_PCT_RURAL", 3.0f);
		map.put("ID_TRUCK_TT_PCT_RURAL", 7.0f);
		map.put("ID_DPCAF_URBAN", 1.0f);
		map.put("ID_DPSAF_URBAN", 1.0f);
		map.put("ID_DPCAF_RURAL", 1.0f);
		map.put("ID_DPSAF_RURAL", 1.0f);
		map.put("ID_ACCEL_LENGTH", 500f);
		map.put("ID_DECCEL_LENGTH", 500f);
		map.put("ID_JAM_DENSITY", 190f);
		map.put("ID_QUEUE_DISCHARGE", 7f);
		return map;
	}
}
