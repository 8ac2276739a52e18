package Toolbox.Facility.Calibration;

import javax.swing.JPanel;

/**
 * Stand-in for the calibration toolbox's facility AADT panel, which is not written yet: it keeps
 * the mainline and ramp AADT that an AADT inputs panel sends it.
 */
public class FacilityAADTPanel extends JPanel {

	private int mainlineAADT;
	private int rampAADT;

	public void setMainlineAADT(int mainlineAADT) {
		this.mainlineAADT = mainlineAADT;
	}

	public void setRampAADT(int rampAADT) {
		this.rampAADT = rampAADT;
	}
}
