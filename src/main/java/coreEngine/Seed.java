/*
 * Holds one freeway facility's inputs in a single map keyed by "IDS_..." strings, where a static
 * table gives each key its level and default and generateSegments shapes the stored value as one
 * object, one per segment, or one per segment and period. Every read goes through get, which
 * answers derived keys directly, sends scenario factor keys to the general purpose or managed lane
 * Scenario, sends output keys to a SeedOutput cached under "scen_atdm", and otherwise indexes the
 * stored arrays. Every write goes through set, which stores the value and drops cached outputs,
 * all of them for inputs and only that scenario's for scenario factors. The outputs field is
 * transient, so a deserialized seed computes its outputs again on first read.
 */
package coreEngine;

import coreEngine.Helper.CECoordinate;
import coreEngine.Helper.CEDate;
import coreEngine.Helper.CETime;
import coreEngine.Helper.SeedDefaultsHelper;
import coreEngine.atdm.DataStruct.ATDMDatabase;
import coreEngine.atdm.DataStruct.ATDMScenario;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A freeway facility: its inputs stored by "IDS_..." key at facility, segment or segment and
 * period level, its reliability scenarios and ATDM sets, and the outputs of its runs.
 * Values are read at any index depth: (key), (key, seg), (key, seg, per) and
 * (key, seg, per, scen, atdm). A shorter form reads the base value of the longer one.
 */
public class Seed implements Serializable {
	private static final long serialVersionUID = 6170028410275L;

	/**
	 * Storage shape by level: FAC keeps one Object, SEG an Object[numSeg], SEG_PER an
	 * Object[numSeg][numPer].
	 */
	private static final int FAC = 0, SEG = 1, SEG_PER = 2;
	/** key -> {level, default value} of every stored input */
	private static final HashMap<String, Object[]> KEYS = new HashMap<String, Object[]>();

	static {
		// Defaults mix Integer, Float and String values; readers convert through toInt, toFloat
		// and toStr, so a key's default type need not match the getter used. A key not registered
		// here gets no array and is stored whole by set.
		key(FAC, "IDS_PROJECT_NAME", "New Facility");
		key(FAC, "IDS_SEED_FILE_NAME", null);
		key(FAC, "IDS_JAM_DENSITY", 190f);
		key(FAC, "IDS_CAPACITY_ALPHA", 7);
		key(FAC, "IDS_TCEQ", 2f);
		key(FAC, "IDS_UPSTREAM_COORDINATE", null);
		key(SEG, "IDS_SEGMENT_TYPE", 0);
		key(SEG, "IDS_SEGMENT_LENGTH_FT", 1500);
		key(SEG, "IDS_SEGMENT_NAME", "");
		key(SEG, "IDS_SEGMENT_COORDINATE", null);
		key(SEG, "IDS_NUM_ON_RAMP_LANES", 1);
		key(SEG, "IDS_NUM_OFF_RAMP_LANES", 1);
		key(SEG, "IDS_ON_RAMP_SIDE", 0);
		key(SEG, "IDS_OFFRS", 0);
		key(SEG, "IDS_ACC_DEC_LANE_LENGTH", 500);
		key(SEG, "IDS_NLW", 2);
		key(SEG, "IDS_TERR", 1);
		key(SEG, "IDS_SEED_URBAN_RURAL_TYPE", 0);
		key(SEG, "IDS_ML_SEGMENT_TYPE", 0);
		key(SEG, "IDS_HAS_CROSS_WEAVE", "false");
		key(SEG_PER, "IDS_MAIN_NUM_LANES_IN", 2);
		key(SEG_PER, "IDS_MAIN_FREE_FLOW_SPEED", 70);
		key(SEG_PER, "IDS_MAIN_DEMAND_VEH", 2000);
		key(SEG_PER, "IDS_ON_RAMP_DEMAND_VEH", 300);
		key(SEG_PER, "IDS_OFF_RAMP_DEMAND_VEH", 300);
		key(SEG_PER, "IDS_RAMP_TO_RAMP_DEMAND_VEH", 0);
		key(SEG_PER, "IDS_ON_RAMP_FREE_FLOW_SPEED", 45);
		key(SEG_PER, "IDS_OFF_RAMP_FREE_FLOW_SPEED", 45);
		key(SEG_PER, "IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", 2.5f);
		key(SEG_PER, "IDS_TRUCK_TRAILER_PCT_MAINLINE", 2.5f);
		key(SEG_PER, "IDS_TRUCK_SINGLE_UNIT_PCT_ONR", 2.5f);
		key(SEG_PER, "IDS_TRUCK_TRAILER_PCT_ONR", 2.5f);
		key(SEG_PER, "IDS_TRUCK_SINGLE_UNIT_PCT_OFR", 2.5f);
		key(SEG_PER, "IDS_TRUCK_TRAILER_PCT_OFR", 2.5f);
		key(SEG_PER, "IDS_GP_USER_CAF", 1f);
		key(SEG_PER, "IDS_GP_USER_OAF", 1f);
		key(SEG_PER, "IDS_GP_USER_DAF", 1f);
		key(SEG_PER, "IDS_GP_USER_SAF", 1f);
		key(SEG_PER, "IDS_GP_USER_DPCAF", 1f);
		key(SEG_PER, "IDS_GP_USER_DPSAF", 1f);
		key(SEG_PER, "IDS_GP_USER_ATDM_CAF", 1f);
		key(SEG_PER, "IDS_ML_NUM_LANES", 0);
		key(SEG_PER, "IDS_ML_FREE_FLOW_SPEED", 65);
		key(SEG_PER, "IDS_ML_DEMAND_VEH", 0);
		key(SEG_PER, "IDS_ML_ON_RAMP_DEMAND_VEH", 0);
		key(SEG_PER, "IDS_ML_OFF_RAMP_DEMAND_VEH", 0);
		key(SEG_PER, "IDS_ML_TRUCK_SINGLE_PERCENTAGE", 0f);
		key(SEG_PER, "IDS_ML_TRUCK_TRAILER_PERCENTAGE", 0f);
		key(SEG_PER, "IDS_ML_USER_CAF", 1f);
		key(SEG_PER, "IDS_ML_USER_OAF", 1f);
		key(SEG_PER, "IDS_ML_USER_DAF", 1f);
		key(SEG_PER, "IDS_ML_USER_SAF", 1f);
	}

	/**
	 * Registering a key twice keeps only the later level and default.
	 */
	private static void key(int level, String key, Object def) {
		KEYS.put(key, new Object[] {level, def});
	}

	/**
	 * Keyed by input name; a value is the bare object, a segment array, or a segment by period
	 * array, as generateSegments left it.
	 */
	private final HashMap<String, Object> values = new HashMap<String, Object>();
	private int numSeg = 0;
	private int numPer = 0;
	/**
	 * The default 6:00 to 7:00 study period gives four 15-minute periods.
	 */
	private CETime startTime = new CETime(6, 0);
	private CETime endTime = new CETime(7, 0);

	/**
	 * With zero segments this only puts the facility defaults in place, creates empty segment
	 * arrays and computes numPer from the default times.
	 */
	public Seed() {
		generateSegments(0);
	}

	// ---------------------------------------------------------------- geometry and time

	/**
	 * Sizes the facility to numSegments, keeping the values of the segments that remain; new
	 * segments copy the last existing segment, or take the defaults.
	 */
	public void generateSegments(int numSegments) {
		// numPer is computed before the arrays are built so the new period arrays use the current
		// study period; it is at least 1.
		numPer = Math.max(1, periodsBetween(startTime, endTime));
		for (String key : KEYS.keySet()) {
			int level = (Integer) KEYS.get(key)[0];
			Object def = KEYS.get(key)[1];
			if (level == FAC) {
				// A facility value already present is kept, so calling this again on resize or
				// time change does not reset it.
				if (!values.containsKey(key)) {
					values.put(key, def);
				}
			} else if (level == SEG) {
				Object[] old = (Object[]) values.get(key);
				Object[] arr = new Object[numSegments];
				for (int seg = 0; seg < numSegments; seg++) {
					// Growing copies the last old segment: three old segments resized to five give
					// segments 3 and 4 the values of old segment 2; shrinking to two keeps old
					// segments 0 and 1.
					arr[seg] = old != null && old.length > 0 ? old[Math.min(seg, old.length - 1)] : def;
				}
				values.put(key, arr);
			} else {
				Object[][] old = (Object[][]) values.get(key);
				Object[][] arr = new Object[numSegments][numPer];
				for (int seg = 0; seg < numSegments; seg++) {
					for (int per = 0; per < numPer; per++) {
						if (old != null && old.length > 0) {
							Object[] oldSeg = old[Math.min(seg, old.length - 1)];
							// Both indexes are clamped, so lengthening the study period from 4 to
							// 6 periods gives periods 4 and 5 the value of old period 3.
							arr[seg][per] = oldSeg.length > 0 ? oldSeg[Math.min(per, oldSeg.length - 1)] : def;
						} else {
							arr[seg][per] = def;
						}
					}
				}
				values.put(key, arr);
			}
		}
		// numSeg changes only after every array has the new size, so get never indexes past a
		// stored array during the rebuild.
		numSeg = numSegments;
		// Paths follow the segment count: extra entries are dropped, new ones are null, and a null
		// array stays null.
		routedPaths = resize(routedPaths, numSegments);
		// Scenarios and ATDM sets are dropped on every resize, since a Scenario is built for a
		// fixed segment and period count (see getScenario); this also clears every output.
		cleanScenarios();
	}

	/**
	 * Copies the leading min(size, length) entries; any later entries of the result are null.
	 */
	private static String[] resize(String[] arr, int size) {
		if (arr == null) {
			return null;
		}
		String[] res = new String[size];
		System.arraycopy(arr, 0, res, 0, Math.min(size, arr.length));
		return res;
	}

	/**
	 * An end not after the start wraps past midnight: 22:00 to 1:00 gives -1260 + 1440 = 180
	 * minutes, 12 periods; equal times give a whole day, 96 periods. Integer division drops a
	 * partial period, so 50 minutes gives 3.
	 */
	private static int periodsBetween(CETime start, CETime end) {
		int minutes = end.toMinute() - start.toMinute();
		if (minutes <= 0) {
			minutes += 24 * 60;
		}
		return minutes / 15;
	}

	public CETime getStartTime() {
		return startTime;
	}

	public CETime getEndTime() {
		return endTime;
	}

	/**
	 * Whether the free flow speeds are known (measured or posted) rather than estimated.
	 */
	public void setFreeFlowSpeedKnown(boolean freeFlowSpeedKnown) {
		this.freeFlowSpeedKnown = freeFlowSpeedKnown;
	}

	private boolean freeFlowSpeedKnown = false;

	/**
	 * Only period 0 is checked, so managed lanes opened in later periods alone are not counted.
	 */
	public boolean isManagedLaneUsed() {
		for (int seg = 0; seg < numSeg; seg++) {
			if (getValueInt("IDS_ML_NUM_LANES", seg, 0) > 0) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- reading values

	/**
	 * null where a facility value is unset, such as the file name of a seed never saved.
	 */
	public String getValueString(String key) {
		// Unlike the segment overloads, which map null to "" through toStr, this keeps null.
		Object val = get(key, -1, -1, 0, -1);
		return val == null ? null : val.toString();
	}

	/**
	 * For a segment and period key this reads period 0, since get maps per -1 to 0.
	 */
	public String getValueString(String key, int seg) {
		return toStr(get(key, seg, -1, 0, -1));
	}

	public String getValueString(String key, int seg, int per) {
		return toStr(get(key, seg, per, 0, -1));
	}

	public int getValueInt(String key) {
		return toInt(get(key, -1, -1, 0, -1));
	}

	public int getValueInt(String key, int seg) {
		return toInt(get(key, seg, -1, 0, -1));
	}

	public int getValueInt(String key, int seg, int per) {
		return toInt(get(key, seg, per, 0, -1));
	}

	/**
	 * scen 0 with atdm -1 is the base run without ATDM, the pair the shorter overloads pass.
	 */
	public int getValueInt(String key, int seg, int per, int scen, int atdm) {
		return toInt(get(key, seg, per, scen, atdm));
	}

	public float getValueFloat(String key) {
		return toFloat(get(key, -1, -1, 0, -1));
	}

	public float getValueFloat(String key, int seg) {
		return toFloat(get(key, seg, -1, 0, -1));
	}

	public float getValueFloat(String key, int seg, int per) {
		return toFloat(get(key, seg, per, 0, -1));
	}

	public float getValueFloat(String key, int seg, int per, int scen, int atdm) {
		return toFloat(get(key, seg, per, scen, atdm));
	}

	private static String toStr(Object val) {
		return val == null ? "" : val.toString();
	}

	/**
	 * Numbers are rounded, 2.5f to 3 and 1500.4f to 1500; strings must parse as integers, so
	 * "2.5", null or any text that does not parse give 0.
	 */
	private static int toInt(Object val) {
		if (val instanceof Number) {
			return Math.round(((Number) val).floatValue());
		}
		try {
			return val == null ? 0 : Integer.parseInt(val.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Numbers are widened or narrowed to float; null or any string that does not parse as a float
	 * gives 0.
	 */
	private static float toFloat(Object val) {
		if (val instanceof Number) {
			return ((Number) val).floatValue();
		}
		try {
			return val == null ? 0 : Float.parseFloat(val.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * seg and per are -1 where the caller gave none.
	 */
	private Object get(String key, int seg, int per, int scen, int atdm) {
		// Missing indexes become 0, so a facility-level read of an array key returns segment 0,
		// period 0.
		int s = Math.max(seg, 0);
		int p = Math.max(per, 0);
		switch (key) {
			case "IDS_NUM_SEGMENT":
				return numSeg;
			case "IDS_NUM_PERIOD":
				return numPer;
			case "IDS_NUM_SCEN":
				// The scenario list holds the base entry at index 0, so size minus one counts only
				// reliability scenarios.
				return rlScenarioInfo == null ? 0 : rlScenarioInfo.size() - 1;
			case "IDS_START_TIME":
				return startTime;
			case "IDS_END_TIME":
				return endTime;
			case "IDS_SEGMENT_LENGTH_MI":
				// Feet are rounded to an int first, then divided: 1500 ft gives 1500 / 5280 =
				// 0.284 mi.
				return getValueInt("IDS_SEGMENT_LENGTH_FT", s) / 5280f;
			case "IDS_TOTAL_LENGTH_MI":
				float total = 0;
				for (int i = 0; i < numSeg; i++) {
					total += getValueFloat("IDS_SEGMENT_LENGTH_MI", i);
				}
				return total;
			case "IDS_UPSTREAM_LATITUDE":
			case "IDS_UPSTREAM_LONGITUDE":
			case "IDS_SEGMENT_LATITUDE":
			case "IDS_SEGMENT_LONGITUDE":
				// Upstream coordinates are a facility value and segment coordinates a segment
				// value; either unset gives null rather than a number.
				CECoordinate coord = (CECoordinate) get(key.startsWith("IDS_UP") ? "IDS_UPSTREAM_COORDINATE" : "IDS_SEGMENT_COORDINATE", seg, per, 0, -1);
				return coord == null ? null : key.endsWith("LATITUDE") ? coord.latitude : coord.longitude;
			case "IDS_SCEN_PROB":
				// Gives 0 when no scenarios are set, even for scen 0, and for any index past the
				// list.
				return rlScenarioInfo == null || scen >= rlScenarioInfo.size() ? 0f : rlScenarioInfo.get(scen).prob;
			case "IDS_MAIN_DEMAND_VEH":
				// Only the base input of segment 0 is read from storage; every other segment and
				// every scenario reads demand from the run output, which may start a run.
				if (scen > 0 || s > 0) {
					return output(scen, atdm).demand[s][p];
				}
				break;
			default:
				break;
		}
		if (Scenario.isScenarioKey(key)) {
			// Scenario index 0 in the Scenario object is scen 1 here, as index 0 of the scenario
			// list is the base; the base reads the factor's default.
			return scen <= 0 ? Scenario.defaultValue(key) : getScenario(key).get(key, scen - 1, s, p);
		}
		if (SeedOutput.isOutputKey(key)) {
			// Output keys are read from the cached run or from a run made now by output.
			return output(scen, atdm).get(key, s, p);
		}
		Object val = values.get(key);
		if (val instanceof Object[][]) {
			Object[][] arr = (Object[][]) val;
			// An index past the stored array gives null, which the int and float getters turn into
			// 0 and the segment string getters into "".
			return s < arr.length && p < arr[s].length ? arr[s][p] : null;
		} else if (val instanceof Object[]) {
			Object[] arr = (Object[]) val;
			return s < arr.length ? arr[s] : null;
		}
		return val;
	}

	// ---------------------------------------------------------------- writing values

	public void setValue(String key, String val) {
		set(key, val, -1, -1, 0);
	}

	public void setValue(String key, String val, int seg) {
		set(key, val, seg, -1, 0);
	}

	public void setValue(String key, int val) {
		set(key, val, -1, -1, 0);
	}

	public void setValue(String key, int val, int seg) {
		set(key, val, seg, -1, 0);
	}

	public void setValue(String key, int val, int seg, int per) {
		set(key, val, seg, per, 0);
	}

	public void setValue(String key, int val, int seg, int per, int scen, int atdm) {
		set(key, val, seg, per, scen);
	}

	public void setValue(String key, Integer val) {
		set(key, val, -1, -1, 0);
	}

	public void setValue(String key, Integer val, int seg, int per, int scen, int atdm) {
		set(key, val, seg, per, scen);
	}

	public void setValue(String key, float val) {
		set(key, val, -1, -1, 0);
	}

	public void setValue(String key, float val, int seg, int per) {
		set(key, val, seg, per, 0);
	}

	public void setValue(String key, float val, int seg, int per, int scen, int atdm) {
		set(key, val, seg, per, scen);
	}

	public void setValue(String key, Float val, int seg, int per, int scen, int atdm) {
		set(key, val, seg, per, scen);
	}

	/**
	 * Stored as a Float so it is read back the same way as every other float value.
	 */
	public void setValue(String key, Double val, int seg, int per, int scen, int atdm) {
		set(key, val.floatValue(), seg, per, scen);
	}

	public void setValue(String key, CETime val) {
		set(key, val, -1, -1, 0);
	}

	public void setValue(String key, CECoordinate val, int seg) {
		set(key, val, seg, -1, 0);
	}

	public void setValue(String key, CECoordinate val, int seg, int per) {
		set(key, val, seg, per, 0);
	}

	/**
	 * A segment and period value given without a period is set for every period. Scenario
	 * factors are written to scenario scen; every other value is an input of the base facility.
	 */
	private void set(String key, Object val, int seg, int per, int scen) {
		// A new start or end time reshapes every period array to the new period count and so
		// clears scenarios, ATDM sets and outputs; setting both times does this twice.
		if (key.equals("IDS_START_TIME") || key.equals("IDS_END_TIME")) {
			if (key.equals("IDS_START_TIME")) {
				startTime = (CETime) val;
			} else {
				endTime = (CETime) val;
			}
			generateSegments(numSeg);
			resetSeedToInputOnly();
			return;
		}
		// Factors are written only for a scenario index above 0; a base write is ignored. Only
		// that scenario's outputs are dropped, so cached runs of other scenarios stay.
		if (Scenario.isScenarioKey(key)) {
			if (scen > 0) {
				getScenario(key).set(key, ((Number) val).floatValue(), scen - 1, seg, per);
				invalidate(scen);
			}
			return;
		}
		Object[] def = KEYS.get(key);
		// A key not registered in KEYS is kept whole, like a facility value, whatever index was
		// given.
		if (def == null) {
			values.put(key, val);
		} else if ((Integer) def[0] == FAC) {
			values.put(key, val);
		} else if ((Integer) def[0] == SEG) {
			((Object[]) values.get(key))[seg] = val;
		} else {
			// seg must lie within 0..numSeg-1 and per within the period count or below 0,
			// otherwise the array access throws; per below 0 writes the value into every period.
			Object[] segVals = ((Object[][]) values.get(key))[seg];
			if (per < 0) {
				java.util.Arrays.fill(segVals, val);
			} else {
				segVals[per] = val;
			}
		}
		// Any input change drops all cached outputs, so the next read runs again with the new
		// value.
		resetSeedToInputOnly();
	}

	// ---------------------------------------------------------------- scenarios

	private Scenario rlScenarioGP;
	private Scenario rlScenarioML;
	/** index 0 is the base entry, 1.. the scenarios */
	private ArrayList<ScenarioInfo> rlScenarioInfo;

	/**
	 * Resized with the segment count by generateSegments; null until assigned.
	 */
	public String[] routedPaths;
	/** set by calibration: capacity drop (%) and jam density of each scenario */
	public boolean isCalib = false;
	public float[] calibCDP;
	public float[] calibJD;
	/** when on, merge, diverge and weave segments take their capacities from the capacity defaults */
	public boolean useCapacityDefaults = false;
	/**
	 * Both default maps are made on first use and then returned as the live map, so edits through
	 * a getter change the seed without dropping outputs.
	 */
	private HashMap<String, Integer> capDefaults;
	private HashMap<String, Float> globalDefaults;

	public HashMap<String, Integer> getCapDefaults() {
		if (capDefaults == null) {
			// "HCM" matches neither agency case, so the map holds 2400 pc/h/ln for every key.
			capDefaults = SeedDefaultsHelper.createDefaultCapacityMap("HCM");
		}
		return capDefaults;
	}

	public void setSegmentCapacityDefaults(HashMap<String, Integer> capDefaults) {
		this.capDefaults = capDefaults;
		// Cached outputs are dropped so the next read runs with the new map.
		resetSeedToInputOnly();
	}

	public HashMap<String, Float> getGlobalDefaults() {
		if (globalDefaults == null) {
			globalDefaults = SeedDefaultsHelper.createDefaultGlobalMap();
		}
		return globalDefaults;
	}

	/**
	 * Removes every reliability scenario and ATDM set; only the base remains.
	 */
	public void cleanScenarios() {
		// Setting all four to null returns the seed to its base: IDS_NUM_SCEN reads 0, scenario
		// factor reads take their defaults, and getATDMScenario finds nothing.
		rlScenarioGP = null;
		rlScenarioML = null;
		rlScenarioInfo = null;
		atdmSets = null;
		resetSeedToInputOnly();
	}

	/**
	 * infos holds the scenarios without the base entry, which is added here.
	 */
	public void setRLScenarios(Scenario gp, Scenario ml, ArrayList<ScenarioInfo> infos) {
		rlScenarioGP = gp;
		rlScenarioML = ml;
		rlScenarioInfo = new ArrayList<ScenarioInfo>();
		// The base entry is put first, so entry i of infos becomes scenario index i + 1, the index
		// get and set use for scen.
		rlScenarioInfo.add(new ScenarioInfo(1f, 0, "Base"));
		rlScenarioInfo.addAll(infos);
		resetSeedToInputOnly();
	}

	public Scenario getRLScenarioGP() {
		return rlScenarioGP;
	}

	public Scenario getRLScenarioML() {
		return rlScenarioML;
	}

	public ArrayList<ScenarioInfo> getRLScenarioInfo() {
		return rlScenarioInfo;
	}

	private Scenario getScenario(String key) {
		if (key.startsWith("IDS_ML_")) {
			if (rlScenarioML == null && rlScenarioGP != null) {
				// The managed lane Scenario is made on first use with the general purpose scenario
				// count and the current segment and period counts; without a general purpose
				// Scenario it stays null.
				rlScenarioML = new Scenario(rlScenarioGP.getNumScen(), numSeg, numPer);
			}
			return rlScenarioML;
		}
		return rlScenarioGP;
	}

	float getDemandMultiplier(int scen) {
		// The base run and a seed without scenarios use a multiplier of 1.
		return scen <= 0 || rlScenarioInfo == null ? 1f : rlScenarioInfo.get(scen).getDemandMultiplier();
	}

	public Long getRLRNGSeed() {
		return rlRNGSeed;
	}

	private Long rlRNGSeed = null;

	// ---------------------------------------------------------------- reliability inputs

	/** demand multipliers by month (12) and weekday (7, Monday first) */
	private float[][] specifiedGPDemand = fill(new float[12][7], 1f);
	private float[][] specifiedMLDemand = fill(new float[12][7], 1f);
	/**
	 * Monday first, so weekdays are used and Saturday and Sunday are not.
	 */
	private boolean[] weekdayUsed = {true, true, true, true, true, false, false};
	private ArrayList<CEDate> dayExcluded = new ArrayList<CEDate>();
	private CEDate seedFileDate = new CEDate(2014, 1, 1);
	/** weather categories: the ten types of WeatherEvent.WEATHER_TYPES, then normal weather */
	private String weatherLocation = "";
	/**
	 * Every month starts fully in the last category, normal weather.
	 */
	private float[][] weatherProbability = normalWeather();
	/**
	 * The last entry, normal weather, has no duration; the weather entries are 60 minutes each.
	 */
	private float[] weatherAverageDuration = {60f, 60f, 60f, 60f, 60f, 60f, 60f, 60f, 60f, 60f, 0f};
	private float[] weatherCAF = {0.93f, 0.86f, 0.96f, 0.91f, 0.89f, 0.76f, 0.91f, 0.91f, 0.88f, 0.90f, 1f};
	private float[] weatherDAF = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
	private float[] weatherSAF = {0.93f, 0.92f, 0.87f, 0.86f, 0.84f, 0.83f, 0.92f, 0.94f, 0.93f, 0.93f, 1f};
	/** incidents: frequency by month; distribution by severity (shoulder, 1 to 4 lanes closed);
	 * duration rows mean, deviation, min, max (minutes) by severity; factors by severity and lanes (2 to 8) */
	private float[] gpIncidentFrequency = new float[12];
	/**
	 * Shares by severity add up to 1: 0.75 + 0.2 + 0.04 + 0.01 + 0.
	 */
	private float[] gpIncidentDistribution = {0.75f, 0.2f, 0.04f, 0.01f, 0f};
	private float[][] gpIncidentDuration = incidentDuration();
	private float[][] gpIncidentCAF = incidentFactors(true);
	private float[][] gpIncidentDAF = incidentFactors(false);
	private float[][] gpIncidentSAF = incidentFactors(false);
	private int[][] gpIncidentLAF = incidentLAF();
	/**
	 * The managed lane incident inputs below take the same defaults as the general purpose ones,
	 * each from its own new array.
	 */
	private float gpIncidentCrashRatio = 4.9f;
	private float[] mlIncidentFrequency = new float[12];
	private float[] mlIncidentDistribution = {0.75f, 0.2f, 0.04f, 0.01f, 0f};
	private float[][] mlIncidentDuration = incidentDuration();
	private float[][] mlIncidentCAF = incidentFactors(true);
	private float[][] mlIncidentDAF = incidentFactors(false);
	private float[][] mlIncidentSAF = incidentFactors(false);
	private int[][] mlIncidentLAF = incidentLAF();
	private float mlIncidentCrashRatio = 4.9f;
	private ArrayList<WorkZone> rlWorkZones = new ArrayList<WorkZone>();
	/** field travel time index at the levels of RLSummaryDialogPro.PERCENT_GROUP, none by default */
	private float[] ttiValue = new float[0];

	/**
	 * Returns the array it was given so it can be used inside a field initializer.
	 */
	private static float[][] fill(float[][] arr, float val) {
		for (float[] row : arr) {
			java.util.Arrays.fill(row, val);
		}
		return arr;
	}

	/**
	 * Twelve months by eleven categories, with all weight in normal weather.
	 */
	private static float[][] normalWeather() {
		float[][] prob = new float[12][11];
		for (float[] month : prob) {
			month[10] = 1f;
		}
		return prob;
	}

	private static float[][] incidentDuration() {
		// Columns are severities: a shoulder incident has mean 30, deviation 15, minimum 5 and
		// maximum 90 minutes.
		return new float[][] {{30f, 45f, 45f, 60f, 60f}, {15f, 20f, 20f, 30f, 30f}, {5f, 5f, 10f, 15f, 15f}, {90f, 120f, 120f, 180f, 180f}};
	}

	/** [severity: shoulder, 1..4 lanes closed][lanes 2..8]; DAF and SAF 1 */
	private static float[][] incidentFactors(boolean capacity) {
		if (!capacity) {
			// Demand and speed factors are all 1 for every severity and lane count.
			return fill(new float[5][7], 1f);
		}
		// Columns are 2 to 8 lanes: a one-lane closure on a 3-lane segment has a capacity factor
		// of 0.74.
		return new float[][] {
			{0.81f, 0.83f, 0.85f, 0.87f, 0.89f, 0.91f, 0.93f},
			{0.70f, 0.74f, 0.77f, 0.81f, 0.85f, 0.88f, 0.89f},
			{0.70f, 0.51f, 0.50f, 0.67f, 0.75f, 0.80f, 0.84f},
			{0.70f, 0.51f, 0.52f, 0.50f, 0.52f, 0.63f, 0.66f},
			{0.70f, 0.51f, 0.52f, 0.50f, 0.52f, 0.63f, 0.66f}};
	}
	private static int[][] incidentLAF() {
		int[][] laf = new int[5][7];
		for (int sev = 0; sev < 5; sev++) {
			for (int l = 0; l < 7; l++) {
				// Lanes lost are the closed lanes capped by the lanes present: three closed on 2
				// lanes gives -min(3, 2) = -2, four closed on 8 lanes gives -4, and a shoulder
				// incident gives 0.
				laf[sev][l] = -Math.min(sev, l + 2);
			}
		}
		return laf;
	}

	/**
	 * Getters return the stored arrays and lists themselves, so a caller's changes reach the seed
	 * without dropping outputs; setters store the given reference.
	 */
	public float[][] getSpecifiedGPDemand() { return specifiedGPDemand; }
	public void setSpecifiedGPDemand(float[][] val) { specifiedGPDemand = val; }
	public float[][] getSpecifiedMLDemand() { return specifiedMLDemand; }
	public void setSpecifiedMLDemand(float[][] val) { specifiedMLDemand = val; }
	public boolean[] getWeekdayUsed() { return weekdayUsed; }
	public void setWeekdayUsed(boolean[] val) { weekdayUsed = val; }
	public ArrayList<CEDate> getDayExcluded() { return dayExcluded; }
	public void setDayExcluded(ArrayList<CEDate> val) { dayExcluded = val; }
	public CEDate getSeedFileDate() { return seedFileDate; }
	public String getWeatherLocation() { return weatherLocation; }
	public void setWeatherLocation(String val) { weatherLocation = val; }
	public float[][] getWeatherProbability() { return weatherProbability; }
	public void setWeatherProbability(float[][] val) { weatherProbability = val; }
	public float[] getWeatherAverageDuration() { return weatherAverageDuration; }
	public void setWeatherAverageDuration(float[] val) { weatherAverageDuration = val; }
	public float[] getWeatherCAF() { return weatherCAF; }
	public void setWeatherCAF(float[] val) { weatherCAF = val; }
	public float[] getWeatherDAF() { return weatherDAF; }
	public void setWeatherDAF(float[] val) { weatherDAF = val; }
	public float[] getWeatherSAF() { return weatherSAF; }
	public void setWeatherSAF(float[] val) { weatherSAF = val; }
	public float[] getGPIncidentFrequency() { return gpIncidentFrequency; }
	public void setGPIncidentFrequency(float[] val) { gpIncidentFrequency = val; }
	public float[] getGPIncidentDistribution() { return gpIncidentDistribution; }
	public void setGPIncidentDistribution(float[] val) { gpIncidentDistribution = val; }
	public float[][] getGPIncidentDuration() { return gpIncidentDuration; }
	public void setGPIncidentDuration(float[][] val) { gpIncidentDuration = val; }
	public float[][] getGPIncidentCAF() { return gpIncidentCAF; }
	public void setGPIncidentCAF(float[][] val) { gpIncidentCAF = val; }
	public float[][] getGPIncidentDAF() { return gpIncidentDAF; }
	public void setGPIncidentDAF(float[][] val) { gpIncidentDAF = val; }
	public float[][] getGPIncidentSAF() { return gpIncidentSAF; }
	public void setGPIncidentSAF(float[][] val) { gpIncidentSAF = val; }
	public int[][] getGPIncidentLAF() { return gpIncidentLAF; }
	public void setGPIncidentLAF(int[][] val) { gpIncidentLAF = val; }
	public float getGPIncidentCrashRatio() { return gpIncidentCrashRatio; }
	public void setGPIncidentCrashRatio(float val) { gpIncidentCrashRatio = val; }
	public float[] getMLIncidentFrequency() { return mlIncidentFrequency; }
	public void setMLIncidentFrequency(float[] val) { mlIncidentFrequency = val; }
	public float[] getMLIncidentDistribution() { return mlIncidentDistribution; }
	public void setMLIncidentDistribution(float[] val) { mlIncidentDistribution = val; }
	public float[][] getMLIncidentDuration() { return mlIncidentDuration; }
	public void setMLIncidentDuration(float[][] val) { mlIncidentDuration = val; }
	public float[][] getMLIncidentCAF() { return mlIncidentCAF; }
	public void setMLIncidentCAF(float[][] val) { mlIncidentCAF = val; }
	public float[][] getMLIncidentDAF() { return mlIncidentDAF; }
	public void setMLIncidentDAF(float[][] val) { mlIncidentDAF = val; }
	public float[][] getMLIncidentSAF() { return mlIncidentSAF; }
	public void setMLIncidentSAF(float[][] val) { mlIncidentSAF = val; }
	public int[][] getMLIncidentLAF() { return mlIncidentLAF; }
	public void setMLIncidentLAF(int[][] val) { mlIncidentLAF = val; }
	public float getMLIncidentCrashRatio() { return mlIncidentCrashRatio; }
	public void setMLIncidentCrashRatio(float val) { mlIncidentCrashRatio = val; }
	public ArrayList<WorkZone> getRLWorkZones() { return rlWorkZones; }
	public void setRLWorkZones(ArrayList<WorkZone> val) { rlWorkZones = val; }
	public float[] getTTI_Value() { return ttiValue; }

	// ---------------------------------------------------------------- ATDM

	private ATDMDatabase atdmDatabase;
	/**
	 * ATDM sets by key. The run of ATDM index atdm (0..) reads the set under key atdm + 1, as
	 * AnalysisPanel stores plan i under key i + 1 and then shows ATDM index 0 for plan 0. A set
	 * holds the ATDM scenarios of the reliability scenarios it adjusts; a scenario without one
	 * runs as without ATDM.
	 */
	private HashMap<Integer, ATDMScenario[]> atdmSets;

	public ATDMDatabase getATDMDatabase() {
		return atdmDatabase;
	}

	/**
	 * A new database drops the ATDM sets made from the old one.
	 */
	public void setATDMDatabase(ATDMDatabase atdmDatabase) {
		this.atdmDatabase = atdmDatabase;
		// Sets from the old database are dropped, together with all outputs.
		atdmSets = null;
		resetSeedToInputOnly();
	}

	public void addATDMSet(HashMap<Integer, ATDMScenario[]> atdmSet) {
		if (atdmSets == null) {
			atdmSets = new HashMap<Integer, ATDMScenario[]>();
		}
		// A set under a key already present replaces the earlier one.
		atdmSets.putAll(atdmSet);
		resetSeedToInputOnly();
	}

	ATDMScenario getATDMScenario(int scen, int atdm) {
		// atdm -1, or no sets, means no ATDM; otherwise plan atdm is read under key atdm + 1.
		ATDMScenario[] set = atdm < 0 || atdmSets == null ? null : atdmSets.get(atdm + 1);
		if (set != null) {
			for (ATDMScenario atdmScen : set) {
				// The first entry for the reliability scenario wins; null entries are skipped.
				if (atdmScen != null && atdmScen.getRLScenario() == scen) {
					return atdmScen;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- outputs

	private transient HashMap<String, SeedOutput> outputs;

	private SeedOutput output(int scen, int atdm) {
		if (!hasValidOutput(scen, atdm)) {
			// A missing output is computed here, so reading any output key may start a full run.
			singleRun(scen, atdm);
		}
		return outputs.get(scen + "_" + atdm);
	}

	public boolean hasValidOutput(int scen, int atdm) {
		return outputs != null && outputs.containsKey(scen + "_" + atdm);
	}

	/**
	 * Drops every computed output; the next read computes again.
	 */
	public void resetSeedToInputOnly() {
		outputs = null;
	}

	private void invalidate(int scen) {
		if (outputs != null) {
			// The underscore keeps the prefix exact: invalidating scenario 1 removes "1_-1" and
			// "1_0" but not "11_0".
			outputs.keySet().removeIf(k -> k.startsWith(scen + "_"));
		}
	}

	/**
	 * Computes scenario scen (0 the base) with ATDM plan atdm (-1 none).
	 */
	public void singleRun(int scen, int atdm) {
		if (outputs == null) {
			outputs = new HashMap<String, SeedOutput>();
		}
		// A run replaces any cached output of the same scenario and plan.
		outputs.put(scen + "_" + atdm, new SeedOutput(this, scen, atdm));
	}
}
