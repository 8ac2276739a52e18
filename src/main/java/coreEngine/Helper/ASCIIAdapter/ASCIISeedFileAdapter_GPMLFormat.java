package coreEngine.Helper.ASCIIAdapter;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.FREEVAL;

/**
 * Writes the inputs of a seed's base facility to a text file, general purpose (GP) lanes first
 * and managed lanes (ML) after. The layout, values separated by tabs:
 * <pre>
 * # comment lines start with #
 * [FACILITY]
 * KEY          value                      one facility input a line
 * [SEGMENTS]
 * Segment      1   2   3 ...              the segment numbers
 * KEY          v1  v2  v3 ...             one segment input a line, a value per segment
 * [GP]
 * KEY                                     one block per segment and period input:
 * Period Start 1   2   3 ...              the segment numbers,
 * 1      6:00  v1  v2  v3 ...             then a line per analysis period, its start time
 * ...                                     and a value per segment
 * [ML]                                    the same blocks for the managed lanes, when the seed has them
 * </pre>
 * Keys are the seed's own "IDS_..." names. Demands (..._VEH) are whole vehicles per hour;
 * IDS_MAIN_DEMAND_VEH is the mainline demand entering each segment: the first segment's is the
 * facility's entry demand, the others follow from it and the ramp demands.
 */
public class ASCIISeedFileAdapter_GPMLFormat {

	private static final String[] FACILITY_KEYS = {"IDS_PROJECT_NAME", "IDS_START_TIME", "IDS_END_TIME", "IDS_NUM_SEGMENT", "IDS_NUM_PERIOD",
			"IDS_JAM_DENSITY", "IDS_CAPACITY_ALPHA", "IDS_TCEQ"};
	private static final String[] SEGMENT_KEYS = {"IDS_SEGMENT_NAME", "IDS_SEGMENT_TYPE", "IDS_SEGMENT_LENGTH_FT", "IDS_NUM_ON_RAMP_LANES",
			"IDS_NUM_OFF_RAMP_LANES", "IDS_ON_RAMP_SIDE", "IDS_OFFRS", "IDS_ACC_DEC_LANE_LENGTH", "IDS_NLW", "IDS_TERR", "IDS_SEED_URBAN_RURAL_TYPE",
			"IDS_HAS_CROSS_WEAVE"};
	private static final String[] GP_KEYS = {"IDS_MAIN_NUM_LANES_IN", "IDS_MAIN_FREE_FLOW_SPEED", "IDS_MAIN_DEMAND_VEH", "IDS_ON_RAMP_DEMAND_VEH",
			"IDS_OFF_RAMP_DEMAND_VEH", "IDS_RAMP_TO_RAMP_DEMAND_VEH", "IDS_ON_RAMP_FREE_FLOW_SPEED", "IDS_OFF_RAMP_FREE_FLOW_SPEED",
			"IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", "IDS_TRUCK_TRAILER_PCT_MAINLINE", "IDS_TRUCK_SINGLE_UNIT_PCT_ONR", "IDS_TRUCK_TRAILER_PCT_ONR",
			"IDS_TRUCK_SINGLE_UNIT_PCT_OFR", "IDS_TRUCK_TRAILER_PCT_OFR", "IDS_GP_USER_CAF", "IDS_GP_USER_OAF", "IDS_GP_USER_DAF", "IDS_GP_USER_SAF"};
	private static final String[] ML_KEYS = {"IDS_ML_NUM_LANES", "IDS_ML_FREE_FLOW_SPEED", "IDS_ML_DEMAND_VEH", "IDS_ML_ON_RAMP_DEMAND_VEH",
			"IDS_ML_OFF_RAMP_DEMAND_VEH", "IDS_ML_TRUCK_SINGLE_PERCENTAGE", "IDS_ML_TRUCK_TRAILER_PERCENTAGE", "IDS_ML_USER_CAF", "IDS_ML_USER_OAF",
			"IDS_ML_USER_DAF", "IDS_ML_USER_SAF"};

	/**
	 * Asks for a file and writes the seed to it; returns the file's path, or null when cancelled
	 * or the file can't be written.
	 */
	public String exportToASCII(Seed seed, JFrame parent) {
		JFileChooser fileChooser = new JFileChooser(FREEVAL.getInitialDirectory());
		fileChooser.setDialogTitle("Export Seed as ASCII");
		fileChooser.setFileFilter(new FileNameExtensionFilter("ASCII seed files (*.txt)", "txt"));
		if (seed == null || fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		if (!fileName.endsWith(".txt")) {
			fileName += ".txt";
		}
		try (PrintWriter writer = new PrintWriter(new File(fileName), "UTF-8")) {
			write(seed, writer);
		} catch (IOException e) {
			System.out.println("Could not write " + fileName + ": " + e);
			return null;
		}
		return fileName;
	}

	private void write(Seed seed, PrintWriter writer) {
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		writer.println("# Seed inputs, GP/ML format: values separated by tabs, segments and periods counted from 1");
		writer.println("[FACILITY]");
		for (String key : FACILITY_KEYS) {
			writer.println(key + "\t" + clean(seed.getValueString(key)));
		}
		writer.println("[SEGMENTS]");
		writer.println("Segment" + segmentNumbers(numSeg));
		for (String key : SEGMENT_KEYS) {
			writer.print(key);
			for (int seg = 0; seg < numSeg; seg++) {
				writer.print("\t" + clean(seed.getValueString(key, seg)));
			}
			writer.println();
		}
		writePeriodKeys(writer, seed, "[GP]", GP_KEYS);
		if (seed.isManagedLaneUsed()) {
			writePeriodKeys(writer, seed, "[ML]", ML_KEYS);
		}
	}

	private void writePeriodKeys(PrintWriter writer, Seed seed, String section, String[] keys) {
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		writer.println(section);
		for (String key : keys) {
			writer.println(key);
			writer.println("Period\tStart" + segmentNumbers(numSeg));
			for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
				writer.print((per + 1) + "\t" + CETime.addTime(seed.getStartTime(), new CETime(0, 15), per));
				for (int seg = 0; seg < numSeg; seg++) {
					// demands in whole vehicles per hour
					writer.print("\t" + (key.endsWith("_VEH") ? String.valueOf(seed.getValueInt(key, seg, per)) : clean(seed.getValueString(key, seg, per))));
				}
				writer.println();
			}
		}
	}

	private static String segmentNumbers(int numSeg) {
		StringBuilder sb = new StringBuilder();
		for (int seg = 0; seg < numSeg; seg++) {
			sb.append('\t').append(seg + 1);
		}
		return sb.toString();
	}

	/**
	 * A value on one line and in one column: tabs and line breaks become spaces.
	 */
	private static String clean(String value) {
		return value == null ? "" : value.replaceAll("[\\t\\r\\n]", " ");
	}
}
