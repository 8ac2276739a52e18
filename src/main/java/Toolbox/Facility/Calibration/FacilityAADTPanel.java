package Toolbox.Facility.Calibration;

import GUI.major.InputPanels.AADTInputsPanel;

import coreEngine.Seed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The AADT of a facility for the demand calibrations that spread the AADT over the day: one AADT
 * for the mainline (both directions) and one for each on-ramp and off-ramp. A location list picks
 * which AADT the AADT inputs panel edits; the panel reports its changes through setMainlineAADT
 * and setRampAADT.
 */
public class FacilityAADTPanel extends JPanel {

	private final AADTInputsPanel aadtInputsPanel;
	private final JComboBox<String> locationComboBox;
	/** segment and ramp type (-1 mainline, 0 on-ramp, 1 off-ramp) of each location of the list */
	private final ArrayList<int[]> locations = new ArrayList<int[]>();
	private int mainlineAADT;
	private final int[] onRampAADT;
	private final int[] offRampAADT;

	public FacilityAADTPanel(Seed seed) {
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		onRampAADT = new int[numSeg];
		offRampAADT = new int[numSeg];
		// starting values: the peak hour carries about a tenth of a day's traffic, one direction
		// half of the mainline's
		mainlineAADT = clamp(Math.round(average(seed, "IDS_MAIN_DEMAND_VEH", 0) * 20 / 1000f) * 1000, 1000, 500000);
		locationComboBox = new JComboBox<String>();
		locationComboBox.setName("aadtLocation");
		locations.add(new int[] {0, -1});
		locationComboBox.addItem("Mainline");
		for (int seg = 1; seg < numSeg; seg++) {
			int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
			if (type == 1 || type == 3 || type == 4) {
				onRampAADT[seg] = clamp(Math.round(average(seed, "IDS_ON_RAMP_DEMAND_VEH", seg) * 10 / 100f) * 100, 100, 100000);
				locations.add(new int[] {seg, 0});
				locationComboBox.addItem("Seg. " + (seg + 1) + " On-Ramp");
			}
			if (type == 2 || type == 3 || type == 4) {
				offRampAADT[seg] = clamp(Math.round(average(seed, "IDS_OFF_RAMP_DEMAND_VEH", seg) * 10 / 100f) * 100, 100, 100000);
				locations.add(new int[] {seg, 1});
				locationComboBox.addItem("Seg. " + (seg + 1) + " Off-Ramp");
			}
		}

		aadtInputsPanel = new AADTInputsPanel();
		aadtInputsPanel.toggleRampAADTPanel(false, mainlineAADT);
		aadtInputsPanel.adddFacilityAADTPanelListener(this);
		locationComboBox.addActionListener(e -> {
			int[] loc = getSelectedLocation();
			if (loc[1] < 0) {
				aadtInputsPanel.toggleRampAADTPanel(false, mainlineAADT);
			} else {
				aadtInputsPanel.toggleRampAADTPanel(true, loc[1] == 0 ? onRampAADT[loc[0]] : offRampAADT[loc[0]]);
			}
		});

		JPanel locationPanel = new JPanel();
		locationPanel.add(new JLabel("AADT of:"));
		locationPanel.add(locationComboBox);
		setLayout(new BorderLayout());
		add(locationPanel, BorderLayout.PAGE_START);
		add(aadtInputsPanel, BorderLayout.CENTER);
	}

	private static float average(Seed seed, String key, int seg) {
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		float sum = 0;
		for (int per = 0; per < numPer; per++) {
			sum += seed.getValueInt(key, seg, per);
		}
		return sum / numPer;
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private int[] getSelectedLocation() {
		return locations.get(Math.max(0, locationComboBox.getSelectedIndex()));
	}

	public void setMainlineAADT(int aadt) {
		mainlineAADT = aadt;
	}

	/**
	 * Sets the AADT of the ramp selected in the location list.
	 */
	public void setRampAADT(int aadt) {
		int[] loc = getSelectedLocation();
		if (loc[1] == 0) {
			onRampAADT[loc[0]] = aadt;
		} else if (loc[1] == 1) {
			offRampAADT[loc[0]] = aadt;
		}
	}

	public int getMainlineAADT() {
		return mainlineAADT;
	}

	/**
	 * The on-ramp AADT of each segment, 0 where the segment has no on-ramp.
	 */
	public float[] getOnRampAADT() {
		float[] aadt = new float[onRampAADT.length];
		for (int seg = 0; seg < aadt.length; seg++) {
			aadt[seg] = onRampAADT[seg];
		}
		return aadt;
	}

	public float[] getOffRampAADT() {
		float[] aadt = new float[offRampAADT.length];
		for (int seg = 0; seg < aadt.length; seg++) {
			aadt[seg] = offRampAADT[seg];
		}
		return aadt;
	}
}
