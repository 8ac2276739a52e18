package coreEngine.Helper.ASCIIAdapter;

import coreEngine.Seed;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Stand-in layout: writes a seed's inputs to a text file, the general purpose (GP) lanes first and
 * the managed lanes (ML) after, each input as a line of tab-separated values by segment, period
 * by period. The file layout of the original ASCII format is not known here.
 */
public class ASCIISeedFileAdapter_GPMLFormat {

	private static final String[] FACILITY_KEYS = {"IDS_PROJECT_NAME", "IDS_START_TIME", "IDS_END_TIME", "IDS_NUM_SEGMENT", "IDS_NUM_PERIOD",
			"IDS_JAM_DENSITY", "IDS_CAPACITY_ALPHA", "IDS_TCEQ"};
	private static final String[] SEGMENT_KEYS = {"IDS_SEGMENT_TYPE", "IDS_SEGMENT_LENGTH_FT", "IDS_NUM_ON_RAMP_LANES", "IDS_NUM_OFF_RAMP_LANES",
			"IDS_ACC_DEC_LANE_LENGTH", "IDS_NLW", "IDS_TERR"};
	private static final String[] GP_KEYS = {"IDS_MAIN_NUM_LANES_IN", "IDS_MAIN_FREE_FLOW_SPEED", "IDS_MAIN_DEMAND_VEH", "IDS_ON_RAMP_DEMAND_VEH",
			"IDS_OFF_RAMP_DEMAND_VEH", "IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", "IDS_TRUCK_TRAILER_PCT_MAINLINE", "IDS_GP_USER_CAF", "IDS_GP_USER_SAF",
			"IDS_GP_USER_DAF", "IDS_GP_USER_OAF"};
	private static final String[] ML_KEYS = {"IDS_ML_NUM_LANES", "IDS_ML_FREE_FLOW_SPEED", "IDS_ML_DEMAND_VEH", "IDS_ML_USER_CAF", "IDS_ML_USER_SAF"};

	/**
	 * Asks for a file and writes the seed to it; returns the file's path, or null when cancelled
	 * or the file can't be written.
	 */
	public String exportToASCII(Seed seed, JFrame parent) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new FileNameExtensionFilter("ASCII seed files (*.txt)", "txt"));
		if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		if (!fileName.endsWith(".txt")) {
			fileName += ".txt";
		}
		try (PrintWriter writer = new PrintWriter(new File(fileName))) {
			int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
			for (String key : FACILITY_KEYS) {
				writer.println(key + "\t" + seed.getValueString(key));
			}
			for (String key : SEGMENT_KEYS) {
				writer.print(key);
				for (int seg = 0; seg < numSeg; seg++) {
					writer.print("\t" + seed.getValueString(key, seg));
				}
				writer.println();
			}
			writePeriodKeys(writer, seed, "GP", GP_KEYS);
			if (seed.isManagedLaneUsed()) {
				writePeriodKeys(writer, seed, "ML", ML_KEYS);
			}
		} catch (IOException e) {
			System.out.println("Could not write " + fileName + ": " + e);
			return null;
		}
		return fileName;
	}

	private void writePeriodKeys(PrintWriter writer, Seed seed, String part, String[] keys) {
		writer.println(part);
		for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
			for (String key : keys) {
				writer.print(key + "\t" + per);
				for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
					writer.print("\t" + seed.getValueString(key, seg, per));
				}
				writer.println();
			}
		}
	}
}
