package GUI.major.graphicHelper;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ConfigIO;

import coreEngine.Seed;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Holds the GUI-wide selection and settings in static fields, so every window shares one state.
 * Registered bindings hear about selection changes.
 */
public class ProjectController {
	private final static ArrayList<PeriodBinding> periodBindings = new ArrayList<PeriodBinding>();
	private final static ArrayList<SegmentBinding> segmentBindings = new ArrayList<SegmentBinding>();
	private final static ArrayList<SeedBinding> seedBindings = new ArrayList<SeedBinding>();
	
	private static int activePeriod = 0;
	private static int selectedSegment = -1;
	private static int activeScen = 0;
	/**
	 * Starts at -1, as does selectedSegment, until a caller sets a value.
	 */
	private static int activeATDM = -1;
	private static Seed activeSeed;
	private static boolean isLocked = false;
	private static boolean useWebCharts = false;
	private static boolean inEditingMode = false;
	
	/** Set the active period and notify the period bindings if it changed
	 * @param period
	 */
	public static void setActivePeriod(int period) {
		// Setting the same period again notifies no one. Call activePeriodChanged directly to
		// force a refresh.
		if (ProjectController.activePeriod == period) return;
		ProjectController.activePeriod = period;
		ProjectController.activePeriodChanged();
	}
	
	/** Get the active period
	 * @return Current active period
	 */
	public static int getActivePeriod() {
		return ProjectController.activePeriod;
	}
	
	/** Add a class to the period bindings array
	 * @param perBinding
	 */
	public static void addPeriodBinding(PeriodBinding perBinding) {
		ProjectController.periodBindings.add(perBinding);
	}
	
	/** Remove a class from the period bindings array
	 * @param perBinding
	 */
	public static void removePeriodBinding(PeriodBinding perBinding) {
		ProjectController.periodBindings.remove(perBinding);
	}
	
	public static void activePeriodChanged() {
		// Bindings must not add or remove bindings from inside the callback; changing the list
		// mid-loop throws ConcurrentModificationException.
		for (PeriodBinding pb : ProjectController.periodBindings) {
			pb.selectPeriod(ProjectController.activePeriod);
		}
	}

	public static void setSelectedSegment(int segment) {
		if (ProjectController.selectedSegment == segment) return;
		ProjectController.selectedSegment = segment;
		ProjectController.segmentChanged();
	}

	public static int getSelectedSegment() {
		return ProjectController.selectedSegment;
	}

	public static void addSegmentBinding(SegmentBinding sb) {
		ProjectController.segmentBindings.add(sb);
	}

	public static void removeSegmentBinding(SegmentBinding sb) {
		ProjectController.segmentBindings.remove(sb);
	}

	private static void segmentChanged() {
		for (SegmentBinding sb : ProjectController.segmentBindings) {
			sb.selectSegment(ProjectController.selectedSegment);
		}
	}

	/**
	 * Seeds are compared by reference, and any call sends at most one notification. A new seed or
	 * scenario also replaces the ATDM index; identical arguments notify nobody.
	 */
	public static void setActiveSeed(Seed seed, int scen, int atdm) {
		if (ProjectController.activeSeed != seed) {
			// NOTE: should this automatically set the active scen to zero, instead of requiring it explicitly?
			ProjectController.activeSeed = seed;
			ProjectController.activeScen = scen;
			ProjectController.activeATDM = atdm;
			ProjectController.activeSeedChanged();
		} else if (activeScen != scen) {
			ProjectController.activeScen = scen;
			ProjectController.activeATDM = atdm;
			ProjectController.activeSeedChanged();
		} else if (activeATDM != atdm) {
			ProjectController.activeATDM = atdm;
			ProjectController.activeSeedChanged();
		}
	}

	public static Seed getActiveSeed() {
		return ProjectController.activeSeed;
	}

	public static int getActiveScenario() {
		return ProjectController.activeScen;
	}

	public static int getActiveATDM() {
		return ProjectController.activeATDM;
	}

	public static void addSeedBinding(SeedBinding sb) {
		ProjectController.seedBindings.add(sb);
	}

	public static void removeSeedBinding(SeedBinding sb) {
		ProjectController.seedBindings.remove(sb);
	}

	private static void activeSeedChanged() {
		for (SeedBinding sb : ProjectController.seedBindings) {
			// The active period is passed along, but a period change alone never reaches seed
			// bindings.
			sb.selectSeed(ProjectController.activeSeed, ProjectController.activeScen, ProjectController.activeATDM, ProjectController.activePeriod);
		}
	}
	/**
	 * Notifies all seed bindings that the current seed data has been modified.
	 */
	public static void seedDataChanged() {
		for (SeedBinding sb : ProjectController.seedBindings) {
			sb.seedDataChanged();
		}
	}
	/**
	 * Confirm that the user is ok with the RL/ATDM data being deleted
	 * In all facility and asset based toolboxes (everything except DSS and 
	 * WZTB), we want to confirm that this is okay with the user before
	 * accepting a facility-level data change.
	 * @return true if it's ok to make the data change; false otherwise 
	 */
	public static boolean confirmRLATDMDeleteOnSeedChange(Component parent, Seed activeSeed) {
		// The activeSeed parameter hides the static field of the same name, so the check uses the
		// seed passed in.
		boolean proceed = true;
		
		// With no main window registered, the toolbox check is skipped and the seed may still
		// prompt.
		if (mainWindow != null && (mainWindow.getCurrentToolboxId().equalsIgnoreCase("TOOLBOX_DSS") || mainWindow.getCurrentToolboxId().equalsIgnoreCase("TOOLBOX_WZ"))) {

			return proceed;
		}
		//only give the warning if there are results to delete
		if (activeSeed.getValueInt("IDS_NUM_SCEN") > 1) {
			int result;
			result = JOptionPane.showConfirmDialog(parent, 
					"<HTML>Changing data at the facility level will delete any existing reliability<br>" + 
					"and ATDM analyses.<br><br>The user may wish to make a note of the random number generator<br>" + 
					"seed value of the reliability generation process in order to<br>recreate the existing analysis. (Current RNG Seed: <font color=\"blue\">"
							+ activeSeed.getRLRNGSeed() + "</font>)<br><br>Proceed with facility data change?",
					"Warning: Facility Level Data Change", JOptionPane.YES_NO_OPTION, 
					JOptionPane.WARNING_MESSAGE); 
			// Only an explicit No cancels; closing the dialog counts as proceeding.
			if (result == JOptionPane.NO_OPTION) {
				proceed = false;
			} 
		}
		
		return proceed;
	}
	/**
	 * Holds the last known location of the user configured default folder for the program.
	 */
	private static File defaultFolderLocation = null;
	private static HashMap<String, String> recentLocationByFileType = new HashMap<String, String>();
	private static MainWindow mainWindow = null;
	
	/**
	 * Get the default folder location that the user has configured for the program.
	 * @return
	 */
	public static File getDefaultFolderLocation() {
		// Loaded from the config on first use. A null result is not cached, so the next call loads
		// again.
		if (ProjectController.defaultFolderLocation == null) {
			ProjectController.defaultFolderLocation = ConfigIO.loadDefaultFolderLocation();
		}
		return ProjectController.defaultFolderLocation;
	}
	/**
	 * Set the default folder location of the program. Should match the default
	 * folder location stored on the config file.
	 * @param newLocation Shortcut to the most recent open/save folder on the system.
	 */
	public static void setDefaultFolderLocation(File newLocation) {
		ProjectController.defaultFolderLocation = newLocation;
	}

	public static void setMainWindow(MainWindow mw) {
		ProjectController.mainWindow = mw;
	}

	public static MainWindow getMainWindow() {
		return ProjectController.mainWindow;
	}
	/**
	 * Returns the most recent location used for the given file type, or the
	 * default folder location if none has been recorded.
	 * @param fileType
	 * @return
	 */
	public static String getRecentLocationByFileType(String fileType) {
		// getOrDefault evaluates its default first, so the default folder must resolve to non-null
		// even for file types already recorded.
		return ProjectController.recentLocationByFileType.getOrDefault(fileType, ProjectController.getDefaultFolderLocation().getAbsolutePath());
	}

	public static void setRecentLocationByFileType(String fileType, String location) {
		ProjectController.recentLocationByFileType.put(fileType, location);
	}

	public static void setRecentLocationByFileType(String fileType, File location) {
		// Stored as an absolute path string, the same form the String overload expects.
		ProjectController.recentLocationByFileType.put(fileType, location.getAbsolutePath());
	}
	
	public static boolean inSegmentEditingMode() {
		return ProjectController.inEditingMode;
	}

	public static void setSegmentEditingMode(boolean val) {
		ProjectController.inEditingMode = val;
	}
	/**
	 * Compute only one analysis at a time. Enforce this on each of the tabs where 
	 * it is possible to generate analysis results.
	 * @param computeLock
	 */
	public static void setComputeLock(boolean computeLock) {
		// This only records the flag; each analysis tab must check computeLock() itself.
		ProjectController.isLocked  = computeLock;
	}
	/**
	 * Returns the current compute lock setting
	 * @return true if in compute lock mode (can you only edit one analysis at a time)
	 */
	public static boolean computeLock() {
		return ProjectController.isLocked;
	}

	public static void setUseWebCharts(boolean toggleWebCharts) {
		ProjectController.useWebCharts = toggleWebCharts;
	}
	
	public static boolean isUseWebCharts() {
		return useWebCharts;
	}

}
