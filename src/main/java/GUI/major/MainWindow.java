/*
 * Hosts the application's frame: a seed and scenario navigator with a Run button, a panel for the
 * current toolbox, a tabbed pane of input, output, analysis and toolbox tabs, and a log area. The
 * active seed, scenario and period are held by ProjectController; this window sets them through
 * selectSeedScen and selectPeriod, and a SeedBinding registered in initComponents rebuilds the
 * scenario list and the toolbox's seed controls on each selection. Open seeds are kept in seedList
 * in opening order, mirrored by the combo box model, and a seed tied to a toolbox project also has
 * an entry in toolboxAuxHash, whose project type decides which toolbox actions apply. Most menu
 * actions read the active seed, change it, then call seedDataChanged so the views refresh.
 */
package GUI.major;

import GUI.RLHelper.RLInfo;
import GUI.RLHelper.summary.RLSummaryDialogPro;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.SeedBinding;
import GUI.major.outputPanel.OutputPanel;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import GUI.seedEditAndIOHelper.SeedIOHelper;
import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.GUI.major.MainWindowDSS;
import Toolbox.DSS.GUI.major.ToolboxDSS;
import Toolbox.Facility.Calibration.CapDefaultsTable;
import Toolbox.Facility.Calibration.CapDefaultsTablePro;
import Toolbox.Facility.Calibration.FacilityCalibrationPanel;
import Toolbox.Facility.Calibration.SegmentPeriodInputPanel;
import Toolbox.Facility.Calibration.TMC;
import Toolbox.Facility.KAI.Event.AnalysisPanel;
import Toolbox.Facility.Segmentation.Facility;
import Toolbox.Facility.Segmentation.SectionSelectorPanel;
import Toolbox.Facility.Viewer.FacilityViewerPanel;
import Toolbox.WZ.GUI.IOHelper.WZIOHelper;
import Toolbox.WZ.GUI.major.WZManager;
import Toolbox.WZ.GUI.major.panels.MainWindowWZ;
import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window: the open seeds, the active scenario and period, the tabs of the inputs,
 * outputs and toolboxes, and a log.
 */
public class MainWindow extends JFrame {

	/**
	 * One font shared by the data tables, such as the demand tables of DemandViewer, read through
	 * getTableFont.
	 */
	private static final Font TABLE_FONT = new Font("Arial", Font.PLAIN, 12);
	/**
	 * The last window constructed; printLog uses it to reach the log area from static code, and it
	 * stays null until a window exists.
	 */
	private static MainWindow instance;

	/**
	 * Open seeds in the order they were opened; closeSeed relies on this order, making the last
	 * entry active after a close.
	 */
	private final ArrayList<Seed> seedList = new ArrayList<Seed>();
	/** the toolbox project of each seed that belongs to one */
	private final HashMap<Seed, FREEVALProject> toolboxAuxHash = new HashMap<Seed, FREEVALProject>();
	/**
	 * Built in the field initializer, so it exists before the constructor body runs; it is handed
	 * this window and is told of each work zone panel by setMainWindowWZ.
	 */
	private final WZManager wzManager = new WZManager(this);
	/**
	 * The work zone tab now shown, or null; set by setMainWindowWZ and cleared when a work zone
	 * project is closed through closeActiveProject.
	 */
	private MainWindowWZ mainWindowWZ;
	/** the decision support toolbox's tab, set by that toolbox */
	private MainWindowDSS mainWindowDSS;
	/** the toolbox shown above the tabs; null in the core toolbox */
	private Toolbox_2 currentToolbox;
	/**
	 * Made lazily on the first switch to the DSS toolbox and then reused, so its state lasts
	 * across switches back to the core toolbox.
	 */
	private ToolboxDSS toolboxDSS;

	/**
	 * Sets the static instance and registers with ProjectController before building the
	 * components, so code reached during construction can find this window.
	 */
	public MainWindow() {
		instance = this;
		ProjectController.setMainWindow(this);
		// initComponents installs the menu bar, so the extra menus below can only be appended
		// after it, in the order they appear on screen.
		initComponents();
		getJMenuBar().add(createWorkZoneMenu());
		getJMenuBar().add(createReliabilityMenu());
		getJMenuBar().add(createAnalysisMenu());
		getJMenuBar().add(createToolboxMenu());
		updateTitle();
	}

	public static Font getTableFont() {
		return TABLE_FONT;
	}

	/**
	 * Writes a line to the log of the main window, and to the standard output.
	 */
	public static void printLog(String text) {
		// The console always gets the line; the log area only once a window has been constructed.
		System.out.println(text);
		if (instance != null) {
			// Appending through invokeLater keeps the text area on the event dispatch thread, so
			// printLog can be called from any thread; lines appear in call order.
			SwingUtilities.invokeLater(() -> instance.logArea.append(text + "\n"));
		}
	}

	// ---------------------------------------------------------------- seeds

	public ArrayList<Seed> getSeedList() {
		// The live list, not a copy; callers that change it bypass the combo box model, which is
		// kept in step only by addSeed and closeSeed.
		return seedList;
	}

	public Seed getActiveSeed() {
		return ProjectController.getActiveSeed();
	}

	public int getActiveScen() {
		return ProjectController.getActiveScenario();
	}

	public int getActivePeriod() {
		return ProjectController.getActivePeriod();
	}

	/**
	 * Opens the seed in the window and makes it the active seed.
	 */
	public void addSeed(Seed seed) {
		// A seed already open is not added twice, but it is still made active with its base
		// scenario below.
		if (!seedList.contains(seed)) {
			seedList.add(seed);
			seedModel.addElement(seed);
		}
		// Scenario 0 is the base scenario, shown as "Base" at index 0 of the scenario list.
		selectSeedScen(seed, 0);
	}

	public void selectSeedScen(Seed seed, int scen) {
		// ProjectController is updated before the combo box, so the combo box listener sees the
		// seed as already active and does not select it a second time.
		ProjectController.setActiveSeed(seed, scen, -1);
		seedModel.setSelectedItem(seed);
		updateTitle();
	}

	public void closeSeed(Seed seed) {
		// An open event analysis of the seed goes with it; the map entry is removed too, so a
		// later analysis of a reopened seed starts afresh.
		AnalysisPanel analysisPanel = analysisPanels.remove(seed);
		if (analysisPanel != null) {
			mainTabbedPane.remove(analysisPanel);
		}
		seedList.remove(seed);
		seedModel.removeElement(seed);
		// The most recently opened remaining seed becomes active; for [A, B, C], closing B makes C
		// active, and closing the only seed makes the active seed null, which updateTitle and the
		// views must accept.
		Seed next = seedList.isEmpty() ? null : seedList.get(seedList.size() - 1);
		selectSeedScen(next, 0);
	}

	/**
	 * Closes the seed and drops its toolbox project; confirm first asks the user.
	 */
	public void closeSeed(Seed seed, boolean confirm) {
		// Any answer but OK, including closing the dialog, leaves the seed open.
		if (confirm && JOptionPane.showConfirmDialog(this, "Close " + seed.getValueString("IDS_PROJECT_NAME") + "? Unsaved changes are lost.",
				"Close Seed", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		// The project entry is dropped before the close, so the seed no longer counts as a toolbox
		// project once a new seed becomes active.
		toolboxAuxHash.remove(seed);
		closeSeed(seed);
	}

	public void updateTitle() {
		Seed seed = getActiveSeed();
		// The file name part is left out while the seed has no file name, as for a seed not yet
		// saved.
		setTitle("Freeway Facility Analysis" + (seed == null ? "" : " - " + seed.getValueString("IDS_PROJECT_NAME")
				+ (seed.getValueString("IDS_SEED_FILE_NAME") == null ? "" : " (" + seed.getValueString("IDS_SEED_FILE_NAME") + ")")));
	}

	public String getCurrentToolboxId() {
		FREEVALProject project = toolboxAuxHash.get(getActiveSeed());
		// The core toolbox id stands for a seed with no project; otherwise the project's own type
		// string, such as TOOLBOX_DSS or TOOLBOX_WZ, is returned.
		return project == null ? "TOOLBOX_CORE" : project.PROJECT_TYPE;
	}

	// ---------------------------------------------------------------- toolbox projects

	public HashMap<Seed, FREEVALProject> getToolboxAuxHash() {
		// The live map: toolboxes add and read their projects through it directly.
		return toolboxAuxHash;
	}

	/**
	 * Opens the project's seed in the window as the seed of the toolbox project.
	 */
	public void addToolboxProject(Seed seed, FREEVALProject project) {
		// The project is stored before addSeed, so when the seed becomes active its project type
		// is already known to toolboxOfActiveSeed and updateToolboxSeedState.
		toolboxAuxHash.put(seed, project);
		addSeed(seed);
	}

	public void setToolboxAuxObjectForSeed(Seed seed, FREEVALProject project) {
		// Links the project without opening or selecting the seed, unlike addToolboxProject.
		toolboxAuxHash.put(seed, project);
	}

	public MainWindowWZ getMainWindowWZ() {
		return mainWindowWZ;
	}

	/**
	 * Shows the work zone toolbox in a tab at the index (or last), in place of an earlier one.
	 */
	public void setMainWindowWZ(String title, MainWindowWZ panel, String tooltip, int index) {
		// Only one work zone tab exists at a time: an earlier one is removed before the new one is
		// inserted.
		if (mainWindowWZ != null) {
			mainTabbedPane.remove(mainWindowWZ);
		}
		mainWindowWZ = panel;
		wzManager.setMainWindowWZ(panel);
		// Math.min clamps the index to the tab count, so a large index adds the tab last; with 3
		// tabs, index 10 inserts at 3.
		mainTabbedPane.insertTab(title, null, panel, tooltip, Math.min(index, mainTabbedPane.getTabCount()));
	}

	public MainWindowDSS getMainWindowDSS() {
		return mainWindowDSS;
	}

	/**
	 * Shows the decision support toolbox's tab at the index (or last), in place of an earlier one.
	 */
	public void setMainWindowDSS(String title, MainWindowDSS panel, String tooltip, int index) {
		// As with the work zone tab, only one DSS tab is kept.
		if (mainWindowDSS != null) {
			mainTabbedPane.remove(mainWindowDSS);
		}
		mainWindowDSS = panel;
		// The index is clamped the same way as in setMainWindowWZ.
		mainTabbedPane.insertTab(title, null, panel, tooltip, Math.min(index, mainTabbedPane.getTabCount()));
	}

	public void removeTab(MainWindowDSS tab) {
		if (tab != null) {
			// A tab that is not in the pane is left as it is by JTabbedPane.remove.
			mainTabbedPane.remove(tab);
		}
		// The field is cleared only when the removed tab is the one recorded, so removing some
		// other DSS panel leaves it set.
		if (tab == mainWindowDSS) {
			mainWindowDSS = null;
		}
	}

	public void selectTab(int index) {
		// An index outside the tabs is ignored rather than passed to the tabbed pane.
		if (index >= 0 && index < mainTabbedPane.getTabCount()) {
			mainTabbedPane.setSelectedIndex(index);
		}
	}

	// ---------------------------------------------------------------- toolboxes

	/**
	 * The toolbox shown above the tabs; null in the core toolbox.
	 */
	public Toolbox_2 getCurrentToolbox() {
		// Compared by identity with toolboxDSS elsewhere to tell which toolbox is shown.
		return currentToolbox;
	}

	/**
	 * Makes the decision support toolbox the current one and shows its controls.
	 */
	public void switchToDSSToolbox() {
		// Switching to the toolbox already shown does nothing, so its onEnteringToolbox is not
		// called twice.
		if (currentToolbox == toolboxDSS && toolboxDSS != null) {
			return;
		}
		// The previous toolbox is left first, so its onLeavingToolbox runs and the toolbox panel
		// is empty before the DSS controls are added.
		returnToCoreToolbox();
		if (toolboxDSS == null) {
			toolboxDSS = new ToolboxDSS(this);
		}
		currentToolbox = toolboxDSS;
		// Components added after layout need revalidate and repaint to appear at once.
		toolboxPanel.add(toolboxDSS, BorderLayout.CENTER);
		toolboxPanel.revalidate();
		toolboxPanel.repaint();
		// The seed controls are set before onEnteringToolbox, so the toolbox enters with its seed
		// state already known.
		updateToolboxSeedState();
		toolboxDSS.onEnteringToolbox();
		printLog("DSS toolbox");
	}

	/**
	 * Leaves the current toolbox for the core toolbox.
	 */
	public void returnToCoreToolbox() {
		// Nothing happens in the core toolbox, where currentToolbox is null, so the log line is
		// written only on a real change.
		if (currentToolbox != null) {
			currentToolbox.onLeavingToolbox();
			toolboxPanel.removeAll();
			toolboxPanel.revalidate();
			toolboxPanel.repaint();
			currentToolbox = null;
			printLog("Core toolbox");
		}
	}

	/**
	 * The current toolbox when the active seed belongs to one of its projects.
	 */
	private Toolbox_2 toolboxOfActiveSeed() {
		// Both must hold: the DSS toolbox is shown and the active seed's project type is
		// TOOLBOX_DSS; a seed of a work zone project or a plain seed gives null.
		return currentToolbox != null && currentToolbox == toolboxDSS && "TOOLBOX_DSS".equals(getCurrentToolboxId()) ? currentToolbox : null;
	}

	/**
	 * The current toolbox's seed controls act only on a seed of its projects.
	 */
	private void updateToolboxSeedState() {
		// In the core toolbox there are no toolbox controls to update.
		if (currentToolbox != null) {
			if (toolboxOfActiveSeed() == null) {
				currentToolbox.setNullSeed();
			} else {
				currentToolbox.setNonNullSeed();
				// The managed lane controls follow the seed: turned on when it uses managed lanes,
				// off otherwise.
				if (getActiveSeed().isManagedLaneUsed()) {
					currentToolbox.turnOnML();
				} else {
					currentToolbox.turnOffML();
				}
			}
		}
	}

	private JMenu createToolboxMenu() {
		JMenu toolboxMenu = new JMenu("Toolbox");
		// Key 0 leaves these items without a keyboard shortcut.
		menuItem(toolboxMenu, "DSS Toolbox", 0, (ActionEvent e) -> switchToDSSToolbox());
		menuItem(toolboxMenu, "Return to Core Toolbox", 0, (ActionEvent e) -> returnToCoreToolbox());
		toolboxMenu.addSeparator();
		menuItem(toolboxMenu, "New DSS Project...", 0, (ActionEvent e) -> {
			// The switch comes first so that toolboxDSS exists before the project is made.
			switchToDSSToolbox();
			toolboxDSS.createNewDSSProject();
		});
		menuItem(toolboxMenu, "Open DSS Project...", 0, (ActionEvent e) -> {
			switchToDSSToolbox();
			toolboxDSS.openProject();
		});
		menuItem(toolboxMenu, "Save DSS Project", 0, (ActionEvent e) -> {
			// Saving and closing act only while the active seed is a DSS project seed and the DSS
			// toolbox is shown; otherwise the items do nothing.
			if (toolboxOfActiveSeed() != null) {
				toolboxDSS.saveProject();
			}
		});
		menuItem(toolboxMenu, "Save DSS Project As...", 0, (ActionEvent e) -> {
			if (toolboxOfActiveSeed() != null) {
				toolboxDSS.saveProjectAs();
			}
		});
		menuItem(toolboxMenu, "Close DSS Project", 0, (ActionEvent e) -> {
			if (toolboxOfActiveSeed() != null) {
				toolboxDSS.closeProject();
			}
		});
		return toolboxMenu;
	}

	public void selectTab(Component tab) {
		// A component that is not a tab is ignored, as indexOfComponent returns -1 for it.
		if (mainTabbedPane.indexOfComponent(tab) >= 0) {
			mainTabbedPane.setSelectedComponent(tab);
		}
	}

	public void setTabEnabledAt(Component tab, boolean enabled, String tooltip) {
		// A component that is not a tab gives index -1, which the int overload ignores.
		setTabEnabledAt(mainTabbedPane.indexOfComponent(tab), enabled, tooltip);
	}

	public void setTabEnabledAt(int index, boolean enabled, String tooltip) {
		// An out-of-range index, such as -1 from a missing tab, changes nothing.
		if (index >= 0 && index < mainTabbedPane.getTabCount()) {
			mainTabbedPane.setEnabledAt(index, enabled);
			mainTabbedPane.setToolTipTextAt(index, tooltip);
		}
	}

	/**
	 * Turns the seed selection on or off (toolboxes turn it off while their project is open).
	 */
	public void toggleEnabledNavigator(boolean enabled) {
		// The enabled state of the seed combo box also serves as the project lock read by
		// projectLocksSeed.
		seedComboBox.setEnabled(enabled);
		scenarioComboBox.setEnabled(enabled);
	}

	public void disableOutput() {
		// The tab is found by its title, so renaming the Output tab would leave this call with -1,
		// which is ignored.
		setTabEnabledAt(mainTabbedPane.indexOfTab("Output"), false, "Disabled while a toolbox project is open.");
	}

	/**
	 * Copies the active period's segment inputs of the active seed into every later period.
	 */
	public void fillData() {
		// With no active seed there is nothing to fill.
		Seed seed = getActiveSeed();
		if (seed == null) {
			return;
		}
		// Periods are counted from 0; with 4 periods and period 1 active, the values of period 1
		// are copied into periods 2 and 3, and the log names it period 2.
		int from = getActivePeriod();
		for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
			for (int per = from + 1; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
				// Each key is read and written with its own type: whole-number inputs through
				// getValueInt, factors and percentages through getValueFloat.
				for (String key : FILL_INT_KEYS) {
					seed.setValue(key, seed.getValueInt(key, seg, from), seg, per);
				}
				for (String key : FILL_FLOAT_KEYS) {
					seed.setValue(key, seed.getValueFloat(key, seg, from), seg, per);
				}
			}
		}
		// Views are told once, after all segments and periods are written.
		ProjectController.seedDataChanged();
		printLog("Inputs of period " + (from + 1) + " filled into the later periods");
	}

	/**
	 * Segment inputs that fillData copies as whole numbers: lanes, free-flow speeds and the four
	 * demands.
	 */
	private static final String[] FILL_INT_KEYS = {"IDS_MAIN_NUM_LANES_IN", "IDS_MAIN_FREE_FLOW_SPEED", "IDS_MAIN_DEMAND_VEH", "IDS_ON_RAMP_DEMAND_VEH",
			"IDS_OFF_RAMP_DEMAND_VEH", "IDS_RAMP_TO_RAMP_DEMAND_VEH", "IDS_ON_RAMP_FREE_FLOW_SPEED", "IDS_OFF_RAMP_FREE_FLOW_SPEED"};
	/**
	 * Segment inputs that fillData copies as floats: truck percentages and the general purpose
	 * adjustment factors.
	 */
	private static final String[] FILL_FLOAT_KEYS = {"IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", "IDS_TRUCK_TRAILER_PCT_MAINLINE", "IDS_GP_USER_CAF",
			"IDS_GP_USER_OAF", "IDS_GP_USER_DAF", "IDS_GP_USER_SAF"};

	/**
	 * Closes the toolbox project of the active seed, and its seed and tab; promptSave first offers
	 * to save it. Returns false when the user cancels or the save fails.
	 */
	public boolean closeActiveProject(boolean promptSave) {
		// Only a seed with a toolbox project can be closed this way; a plain seed gives false at
		// once.
		Seed seed = getActiveSeed();
		FREEVALProject project = toolboxAuxHash.get(seed);
		if (project == null) {
			return false;
		}
		if (promptSave) {
			int result = JOptionPane.showConfirmDialog(this, "Save the project before closing it?", "Close Project", JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel and closing the dialog both give false, with nothing closed.
			if (result != JOptionPane.YES_OPTION && result != JOptionPane.NO_OPTION) {
				return false;
			}
			// With Yes, a failed save keeps the project open; the save used depends on the project
			// type, and a DSS save is tried only when the DSS toolbox exists.
			if (result == JOptionPane.YES_OPTION && project.PROJECT_TYPE.equals("TOOLBOX_WZ") && !wzManager.saveWZProject()) {
				return false;
			}
			if (result == JOptionPane.YES_OPTION && project.PROJECT_TYPE.equals("TOOLBOX_DSS") && toolboxDSS != null && !toolboxDSS.saveProject()) {
				return false;
			}
		}
		// The work zone tab goes with a work zone project; a DSS tab is left to the DSS toolbox.
		if (project.PROJECT_TYPE.equals("TOOLBOX_WZ") && mainWindowWZ != null) {
			mainTabbedPane.remove(mainWindowWZ);
			mainWindowWZ = null;
		}
		// Toolboxes disable tabs and the navigator while a project is open; these are all turned
		// back on before the seed is closed.
		for (int idx = 0; idx < mainTabbedPane.getTabCount(); idx++) {
			setTabEnabledAt(idx, true, null);
		}
		toggleEnabledNavigator(true);
		// Confirm is false because the user has already answered the save prompt; this call also
		// drops the project from toolboxAuxHash.
		closeSeed(seed, false);
		printLog("Project closed");
		return true;
	}

	private JMenu createWorkZoneMenu() {
		JMenu wzMenu = new JMenu("Work Zones");
		// A work zone project starts from the geometry of the active seed, so one must be open.
		menuItem(wzMenu, "New Project from Active Seed", 0, (ActionEvent e) -> {
			if (getActiveSeed() == null) {
				JOptionPane.showMessageDialog(this, "Make or open a seed first.", "No Seed", JOptionPane.WARNING_MESSAGE);
			} else {
				wzManager.createNewProjectFromGeometryOnly(getActiveSeed());
			}
		});
		menuItem(wzMenu, "Open Project...", 0, (ActionEvent e) -> wzManager.openWZProject());
		menuItem(wzMenu, "Save Project", 0, (ActionEvent e) -> {
			// The save, close and export items do nothing while no work zone project is open.
			if (wzManager.hasOpenProject()) {
				wzManager.saveWZProject();
			}
		});
		menuItem(wzMenu, "Save Project As...", 0, (ActionEvent e) -> {
			if (wzManager.hasOpenProject()) {
				wzManager.saveAsWZProject();
			}
		});
		menuItem(wzMenu, "Close Project", 0, (ActionEvent e) -> {
			if (wzManager.hasOpenProject()) {
				wzManager.closeProject();
			}
		});
		wzMenu.addSeparator();
		menuItem(wzMenu, "Export Base Facility as ASCII...", 0, (ActionEvent e) -> {
			if (wzManager.hasOpenProject()) {
				// The exports use the work zone project's own seed, not the active seed.
				WZIOHelper.exportBaseFacilityAsAscii(wzManager.getWZProject().getSeed(), this);
			}
		});
		menuItem(wzMenu, "Export Base Facility as Seed...", 0, (ActionEvent e) -> {
			if (wzManager.hasOpenProject()) {
				// The export returns a message, which goes to the log.
				printLog(WZIOHelper.exportBaseFacilityAsSeed(wzManager.getWZProject().getSeed(), this));
			}
		});
		wzMenu.addSeparator();
		// the AADT step of projects opened after this draws its profile with JavaFX
		JCheckBoxMenuItem webCharts = new JCheckBoxMenuItem("Use JavaFX Charts", ProjectController.isUseWebCharts());
		webCharts.setName("useWebCharts");
		webCharts.addActionListener((ActionEvent e) -> ProjectController.setUseWebCharts(webCharts.isSelected()));
		wzMenu.add(webCharts);
		return wzMenu;
	}

	/**
	 * Saves and loads the active seed's reliability settings (.rli) and opens the reliability summary.
	 */
	private JMenu createReliabilityMenu() {
		JMenu rlMenu = new JMenu("Reliability");
		menuItem(rlMenu, "Save Reliability Settings...", 0, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				// The returned message is logged, whatever the outcome.
				printLog(new RLInfo(getActiveSeed()).saveToFile(this));
			}
		}).setName("saveRLInfo");
		menuItem(rlMenu, "Load Reliability Settings...", 0, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				// Null is taken to mean nothing was loaded, and the user is told so.
				RLInfo info = RLInfo.importFromFile(this);
				if (info == null) {
					JOptionPane.showMessageDialog(this, "No reliability settings were loaded: no file was chosen, or it is not a reliability settings file.",
							"Load Reliability Settings", JOptionPane.WARNING_MESSAGE);
				} else {
					// The settings are written into the active seed before the views are told.
					info.assignToSeed(getActiveSeed());
					seedDataChanged();
					printLog("Reliability settings loaded into " + getActiveSeed().getValueString("IDS_PROJECT_NAME"));
				}
			}
		}).setName("loadRLInfo");
		rlMenu.addSeparator();
		// A new summary dialog is made each time the item is chosen.
		menuItem(rlMenu, "Reliability Summary...", 0, (ActionEvent e) -> new RLSummaryDialogPro(this).setVisible(true)).setName("rlSummary");
		return rlMenu;
	}

	/**
	 * Opens the event and ATDM analysis of the active seed as a tab, one per seed.
	 */
	private JMenu createAnalysisMenu() {
		JMenu analysisMenu = new JMenu("Analysis");
		// The item is named so that it can be found by name.
		menuItem(analysisMenu, "Event and ATDM Analysis", 0, (ActionEvent e) -> openEventAnalysis()).setName("eventAnalysis");
		return analysisMenu;
	}

	public void openEventAnalysis() {
		Seed seed = getActiveSeed();
		if (seed == null) {
			JOptionPane.showMessageDialog(this, "Make or open a seed first.", "No Seed", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// One analysis panel is kept per seed and reused on later calls.
		AnalysisPanel panel = analysisPanels.get(seed);
		if (panel == null) {
			// the analysis builds its own event scenario in place of the seed's scenarios
			if (seed.getValueInt("IDS_NUM_SCEN") > 0) {
				if (JOptionPane.showConfirmDialog(this, "The event analysis replaces the seed's reliability scenarios and ATDM plans. Proceed?",
						"Event and ATDM Analysis", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
				seed.cleanScenarios();
			}
			// The panel is stored before its tab is added, so the tab change listener can already
			// match it to its seed.
			panel = new AnalysisPanel();
			panel.setName("analysisPanel");
			panel.setMainWindow(this);
			analysisPanels.put(seed, panel);
		}
		// The tab is added only when it is not already shown, so reopening the analysis just
		// selects it.
		if (mainTabbedPane.indexOfComponent(panel) < 0) {
			mainTabbedPane.addTab("Event Analysis: " + seed.getValueString("IDS_PROJECT_NAME"), panel);
		}
		mainTabbedPane.setSelectedComponent(panel);
	}

	// ---------------------------------------------------------------- run and outputs

	/**
	 * Runs the active scenario of the active seed; the output views show the new results.
	 */
	public void runSeed() {
		// With no active seed the run does nothing.
		Seed seed = getActiveSeed();
		if (seed != null) {
			// The active scenario and ATDM plan both come from ProjectController.
			seed.singleRun(getActiveScen(), ProjectController.getActiveATDM());
			seedDataChanged();
			// The scenario appears in the log only when it is not the base scenario 0.
			printLog("Seed run: " + seed.getValueString("IDS_PROJECT_NAME") + (getActiveScen() > 0 ? ", scenario " + getActiveScen() : ""));
		}
	}

	/**
	 * Tells every view of the seed that its data changed.
	 */
	public void seedDataChanged() {
		// Unlike seedDataChanged(int), the current toolbox is not told.
		ProjectController.seedDataChanged();
	}

	/**
	 * As seedDataChanged(), told first to the current toolbox when the active seed is one of its
	 * projects; changeType 1 is a change of the facility, 2 of the scenario factors.
	 */
	public void seedDataChanged(int changeType) {
		// The toolbox is told before the views refresh, and only when the active seed is one of
		// its projects.
		if (toolboxOfActiveSeed() != null) {
			toolboxOfActiveSeed().seedDataChanged(changeType);
		}
		ProjectController.seedDataChanged();
	}

	/**
	 * Turns the managed lanes of the active seed on (one lane on every segment) or off.
	 */
	public void toggleManagedLane() {
		// With no active seed there is nothing to toggle.
		Seed seed = getActiveSeed();
		if (seed == null) {
			return;
		}
		// The new state is the opposite of the seed's current one: a seed using managed lanes gets
		// 0 lanes on every segment, one not using them gets 1 lane on every segment.
		boolean turnOn = !seed.isManagedLaneUsed();
		for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
			seed.setValue("IDS_ML_NUM_LANES", turnOn ? 1 : 0, seg, -1);
		}
		// The toolbox's managed lane controls follow the new state at once, before the views
		// refresh.
		updateToolboxSeedState();
		// the views hear of it once the caller is done: the DSS toolbox sets its scenarios back after the toggle
		SwingUtilities.invokeLater(this::seedDataChanged);
		printLog("Managed lanes turned " + (turnOn ? "on" : "off"));
	}

	public void selectPeriod(int period) {
		// Stored in ProjectController, which holds the active period for the bound views.
		ProjectController.setActivePeriod(period);
	}

	private void updateScenarioList() {
		Seed seed = getActiveSeed();
		// The flag stops the scenario combo box listener from selecting scenarios while the list
		// is emptied and refilled.
		updatingScenarios = true;
		scenarioModel.removeAllElements();
		if (seed != null) {
			scenarioModel.addElement("Base");
			// Scenario n goes at index n after "Base" at 0, so the selected index equals the
			// scenario number; its label is the number followed by the scenario's name.
			for (int scen = 1; scen <= seed.getValueInt("IDS_NUM_SCEN"); scen++) {
				scenarioModel.addElement(scen + " " + seed.getRLScenarioInfo().get(scen).name);
			}
			// The active scenario is clamped to the last entry; with 2 scenarios and active
			// scenario 5, index 2 is selected.
			scenarioComboBox.setSelectedIndex(Math.min(getActiveScen(), scenarioModel.getSize() - 1));
		}
		updatingScenarios = false;
	}

	// ---------------------------------------------------------------- file menu

	/** True, after telling the user, while a toolbox project locks the navigator to its seed. */
	private boolean projectLocksSeed() {
		// The message shows only while locked; the returned value is true then too.
		if (!seedComboBox.isEnabled()) {
			JOptionPane.showMessageDialog(this, "Close the open project first: its seed stays active while the project is open.", "Project Open", JOptionPane.WARNING_MESSAGE);
		}
		// Callers return at once when this is true.
		return !seedComboBox.isEnabled();
	}

	public void newSeed() {
		if (projectLocksSeed()) {
			return;
		}
		// A null seed asks the dialog for a new seed; a null getSeed() afterwards means there is
		// none to add.
		SeedGlobalDialog dialog = new SeedGlobalDialog(null, this);
		dialog.setVisible(true);
		if (dialog.getSeed() != null) {
			addSeed(dialog.getSeed());
			printLog("New seed created: " + dialog.getSeed().getValueString("IDS_PROJECT_NAME"));
		}
	}

	/**
	 * Makes a new seed named projectName; in a toolbox it becomes the seed of a new project of
	 * that toolbox.
	 */
	public void newSeed(String projectName) {
		// The project name given replaces the dialog's name unless it is null or empty.
		SeedGlobalDialog dialog = new SeedGlobalDialog(null, this);
		dialog.setVisible(true);
		Seed seed = dialog.getSeed();
		if (seed != null) {
			if (projectName != null && !projectName.isEmpty()) {
				seed.setValue("IDS_PROJECT_NAME", projectName);
			}
			// In the DSS toolbox the new seed gets a new DSS project, which addToolboxProject
			// stores before opening the seed.
			if (currentToolbox != null && currentToolbox == toolboxDSS) {
				addToolboxProject(seed, new DSSProject(seed));
			} else {
				addSeed(seed);
			}
			printLog("New seed created: " + seed.getValueString("IDS_PROJECT_NAME"));
		}
	}

	/**
	 * Edits the global inputs of the active seed; for a toolbox project's seed, the toolbox's
	 * warning follows when the segments or periods changed.
	 */
	public void globalInput() {
		Seed seed = getActiveSeed();
		if (seed == null) {
			return;
		}
		// Segment and period counts are taken before the dialog so the change can be measured
		// after it.
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		SeedGlobalDialog dialog = new SeedGlobalDialog(seed, this);
		dialog.setVisible(true);
		if (dialog.getSeed() != null) {
			// Change type 1 marks a change of the facility for the toolbox.
			seedDataChanged(1);
			updateTitle();
			printLog("Global inputs changed: " + seed.getValueString("IDS_PROJECT_NAME"));
			Toolbox_2 toolbox = toolboxOfActiveSeed();
			// Only one warning is shown, chosen in order: fewer segments, more segments, fewer
			// periods, otherwise more periods; going from 10 to 8 segments and 12 to 16 periods
			// gives the segment removal warning alone.
			if (toolbox != null && (numSeg != seed.getValueInt("IDS_NUM_SEGMENT") || numPer != seed.getValueInt("IDS_NUM_PERIOD"))) {
				String warning = seed.getValueInt("IDS_NUM_SEGMENT") < numSeg ? toolbox.getDelSegmentWarningString()
						: seed.getValueInt("IDS_NUM_SEGMENT") > numSeg ? toolbox.getAddSegmentWarningString()
						: seed.getValueInt("IDS_NUM_PERIOD") < numPer ? toolbox.getDelPeriodWarningString() : toolbox.getAddPeriodWarningString();
				JOptionPane.showMessageDialog(this, warning, "Facility Changed", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	public void openSeed() {
		if (projectLocksSeed()) {
			return;
		}
		// A null seed from the helper adds nothing.
		Seed seed = SeedIOHelper.openSeed(this);
		if (seed != null) {
			addSeed(seed);
		}
	}

	public void saveSeed() {
		if (getActiveSeed() != null) {
			// The helper returns a message, which is logged; the title is then refreshed, as it
			// shows the seed's file name.
			printLog(SeedIOHelper.saveSeed(getActiveSeed()));
			updateTitle();
		}
	}

	public void saveAsSeed() {
		if (getActiveSeed() != null) {
			// As with saveSeed, the title picks up the file name the seed may have been given.
			printLog(SeedIOHelper.saveAsSeed(getActiveSeed(), this));
			updateTitle();
		}
	}

	// ---------------------------------------------------------------- TMC map view

	/**
	 * The TMC map view of the calibration window's TMC selection; it registers itself here.
	 */
	public void setTMCViewer(FacilityViewerPanel viewer) {
		// Null until the viewer registers, and the TMC calls below do nothing until then.
		tmcViewer = viewer;
	}

	public void placeTMC(double lat, double lng, double dist, String name, String color) {
		// Each TMC call is passed on only when a viewer is registered.
		if (tmcViewer != null) {
			tmcViewer.placeTMC(lat, lng, dist, name, color);
		}
	}

	public void addUpstreamCandTMC(double lat, double lng, double dist, String name) {
		if (tmcViewer != null) {
			tmcViewer.addUpstreamCandTMC(lat, lng, dist, name);
		}
	}

	public void addDownstreamCandTMC(double lat, double lng, double dist, String name) {
		if (tmcViewer != null) {
			tmcViewer.addDownstreamCandTMC(lat, lng, dist, name);
		}
	}

	public void promptUserForUpstreamTMC() {
		if (tmcViewer != null) {
			tmcViewer.promptUserForUpstreamTMC();
		}
	}

	public int getNumTMC() {
		// Without a viewer these give defaults: 0 TMCs, a new empty list or an empty string.
		return tmcViewer == null ? 0 : tmcViewer.getNumTMC();
	}

	public ArrayList<TMC> getTMCList() {
		return tmcViewer == null ? new ArrayList<TMC>() : tmcViewer.getTMCList();
	}

	public String getTMCStringList() {
		return tmcViewer == null ? "" : tmcViewer.getTMCListString(false);
	}

	// ---------------------------------------------------------------- facility creator

	/**
	 * Opens the facility creator (sections on a map, segmented into a new seed) as a tab.
	 */
	public void openFacilityCreator() {
		// The facility creator is made once and reused, keeping its map state between openings.
		if (sectionSelectorPanel == null) {
			sectionSelectorPanel = new SectionSelectorPanel();
			sectionSelectorPanel.setMainWindow(this);
		}
		// The tab is added again if it is not shown, then selected.
		if (mainTabbedPane.indexOfComponent(sectionSelectorPanel) < 0) {
			mainTabbedPane.addTab("Facility Creator", sectionSelectorPanel);
		}
		mainTabbedPane.setSelectedComponent(sectionSelectorPanel);
	}

	/**
	 * Brings the Input tab with the active seed's inputs to the front.
	 */
	public void goToInput(int inputIdx) {
		// The Input tab shows the active seed's inputs, as its panel is bound to
		// ProjectController.
		mainTabbedPane.setSelectedComponent(inputPanel);
	}

	private JMenuItem menuItem(JMenu menu, String text, int key, java.awt.event.ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		// Key 0 means no shortcut; any other key code becomes a Ctrl shortcut, such as Ctrl+N for
		// VK_N.
		if (key != 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK));
		}
		// The item is returned so callers can name it or chain calls on it.
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	/** False, after telling the user, when a seed has no facility path, which the exports need. */
	private boolean hasFacilityPaths(Seed... seeds) {
		// Null entries are skipped and the first seed without routed paths stops the check; an
		// empty array passes.
		for (Seed seed : seeds) {
			if (seed != null && seed.routedPaths == null) {
				JOptionPane.showMessageDialog(this, "The seed " + seed.getValueString("IDS_PROJECT_NAME") + " has no facility path; make the seed in the Facility Creator.",
						"Export", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
		}
		return true;
	}

	private void initComponents() {
		// Closing the window ends the application.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menuItem(fileMenu, "New Seed...", KeyEvent.VK_N, (ActionEvent e) -> newSeed());
		menuItem(fileMenu, "Open Seed...", KeyEvent.VK_O, (ActionEvent e) -> openSeed());
		menuItem(fileMenu, "Save Seed", KeyEvent.VK_S, (ActionEvent e) -> saveSeed());
		menuItem(fileMenu, "Save Seed As...", 0, (ActionEvent e) -> saveAsSeed());
		menuItem(fileMenu, "Close Seed", KeyEvent.VK_W, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				closeSeed(getActiveSeed());
			}
		});
		fileMenu.addSeparator();
		// When the check fails, a failure message is logged in place of the export's result.
		menuItem(fileMenu, "Export Seed as KML...", 0, (ActionEvent e) -> printLog(hasFacilityPaths(getActiveSeed()) ? Facility.createKML(this, getActiveSeed()) : "Failed to export KML file")).setName("exportKML");
		// The check covers every open seed, as the single KML holds all of them.
		menuItem(fileMenu, "Export Open Seeds as One KML...", 0, (ActionEvent e) -> printLog(hasFacilityPaths(getSeedList().toArray(new Seed[0])) ? Facility.createMultiSeedKML(this, getSeedList()) : "Failed to export KML file")).setName("exportMultiKML");
		menuItem(fileMenu, "Export Seed as Database CSV...", 0, (ActionEvent e) -> printLog(hasFacilityPaths(getActiveSeed()) ? Facility.createDatabaseCSV(this, getActiveSeed()) : "Failed to export Database CSV file")).setName("exportCSV");
		fileMenu.addSeparator();
		menuItem(fileMenu, "Exit", 0, (ActionEvent e) -> System.exit(0));
		menuBar.add(fileMenu);
		JMenu runMenu = new JMenu("Run");
		menuItem(runMenu, "Run Seed", KeyEvent.VK_R, (ActionEvent e) -> runSeed());
		menuBar.add(runMenu);
		JMenu facilityMenu = new JMenu("Facility");
		menuItem(facilityMenu, "Facility Creator", 0, (ActionEvent e) -> openFacilityCreator()).setName("facilityCreator");
		menuItem(facilityMenu, "Show Active Seed in Facility Creator", 0, (ActionEvent e) -> {
			// The creator is opened first so sectionSelectorPanel exists before the graph is
			// drawn.
			openFacilityCreator();
			sectionSelectorPanel.drawFacilityGraph();
		});
		menuItem(facilityMenu, "Remove Active Seed from Facility Creator", 0, (ActionEvent e) -> {
			// Nothing is made here when the facility creator was never opened.
			if (sectionSelectorPanel != null) {
				sectionSelectorPanel.cleanupFacilityGraph();
			}
		});
		menuBar.add(facilityMenu);
		JMenu calibrationMenu = new JMenu("Calibration");
		// The calibration window is given this window and is not checked for an active seed here.
		menuItem(calibrationMenu, "Calibrate Seed...", 0, (ActionEvent e) -> FacilityCalibrationPanel.createWindow(this)).setName("calibrate");
		menuItem(calibrationMenu, "Apply Default Capacities...", 0, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				CapDefaultsTable.createDialog(this);
			}
		}).setName("capDefaults");
		menuItem(calibrationMenu, "Agency Defaults...", 0, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				CapDefaultsTablePro.createDialog(this);
			}
		}).setName("agencyDefaults");
		menuBar.add(calibrationMenu);
		setJMenuBar(menuBar);

		seedModel = new DefaultComboBoxModel<Seed>();
		seedComboBox = new JComboBox<Seed>(seedModel);
		seedComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				// Seeds are shown by project name; the null item shows as empty text.
				Object text = value == null ? "" : ((Seed) value).getValueString("IDS_PROJECT_NAME");
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		seedComboBox.addActionListener(e -> {
			Seed selected = (Seed) seedModel.getSelectedItem();
			// The seed already active is not selected again, which stops the loop with
			// selectSeedScen, as that sets the combo box selection itself.
			if (selected != null && selected != getActiveSeed()) {
				selectSeedScen(selected, 0);
			}
		});
		JLabel seedLabel = new JLabel("Seed:");
		JLabel scenarioLabel = new JLabel("Scenario:");
		scenarioModel = new DefaultComboBoxModel<String>();
		scenarioComboBox = new JComboBox<String>(scenarioModel);
		scenarioComboBox.setName("scenario");
		scenarioComboBox.addActionListener(e -> {
			// Selections during a list rebuild are ignored, as are a missing seed and an empty
			// selection (index -1).
			if (!updatingScenarios && getActiveSeed() != null && scenarioComboBox.getSelectedIndex() >= 0) {
				selectSeedScen(getActiveSeed(), scenarioComboBox.getSelectedIndex());
			}
		});
		JButton runButton = new JButton("Run");
		runButton.setName("run");
		runButton.addActionListener(e -> runSeed());
		// The binding keeps the scenario list and toolbox controls in step with each seed
		// selection and data change.
		ProjectController.addSeedBinding(new SeedBinding() {
			@Override
			public void selectSeed(Seed seed, int scen, int atdm, int period) {
				updateScenarioList();
				updateToolboxSeedState();
			}

			@Override
			public void seedDataChanged() {
				updateScenarioList();
			}
		});
		mainTabbedPane = new JTabbedPane();
		// an analysis works on the active seed: its tab brings its seed back
		mainTabbedPane.addChangeListener(e -> {
			// Selecting an analysis tab makes its seed active again with scenario 1, if the seed
			// is still open and not already active.
			for (Seed seed : analysisPanels.keySet()) {
				if (mainTabbedPane.getSelectedComponent() == analysisPanels.get(seed) && getActiveSeed() != seed && seedList.contains(seed)) {
					selectSeedScen(seed, 1);
				}
			}
		});
		toolboxPanel = new JPanel(new BorderLayout());
		inputPanel = new SegmentPeriodInputPanel();
		outputPanel = new OutputPanel();
		// Both panels follow the active seed; the output panel also follows the active period.
		ProjectController.addSeedBinding(inputPanel);
		ProjectController.addSeedBinding(outputPanel);
		ProjectController.addPeriodBinding(outputPanel);
		mainTabbedPane.addTab("Input", inputPanel);
		mainTabbedPane.addTab("Output", outputPanel);
		logArea = new JTextArea(5, 80);
		logArea.setEditable(false);
		// The log sits under the tabs, with 85 percent of any extra height going to the tabs.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainTabbedPane, new JScrollPane(logArea));
		splitPane.setResizeWeight(0.85);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The navigator row sits above the toolbox panel and the split pane; the combo boxes are
		// 200 to 300 and 150 to 200 pixels wide.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addComponent(seedLabel).addComponent(seedComboBox, 200, 300, 300)
						.addComponent(scenarioLabel).addComponent(scenarioComboBox, 150, 200, 200).addComponent(runButton))
				.addComponent(toolboxPanel)
				.addComponent(splitPane, 800, 1100, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createBaselineGroup(false, true).addComponent(seedLabel).addComponent(seedComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(scenarioLabel).addComponent(scenarioComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(runButton))
				.addComponent(toolboxPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(splitPane, 500, 700, Short.MAX_VALUE));
		// pack sizes the frame from the layout's preferred sizes before it is centred on the
		// screen.
		pack();
		setLocationRelativeTo(null);
	}

	private DefaultComboBoxModel<Seed> seedModel;
	private JComboBox<Seed> seedComboBox;
	private JTabbedPane mainTabbedPane;
	private JPanel toolboxPanel;
	private SegmentPeriodInputPanel inputPanel;
	private OutputPanel outputPanel;
	private DefaultComboBoxModel<String> scenarioModel;
	private JComboBox<String> scenarioComboBox;
	/**
	 * True only while updateScenarioList rebuilds the scenario model.
	 */
	private boolean updatingScenarios = false;
	private JTextArea logArea;
	private SectionSelectorPanel sectionSelectorPanel;
	/**
	 * One event analysis panel per open seed, kept across tab switches until the seed is closed.
	 */
	private final HashMap<Seed, AnalysisPanel> analysisPanels = new HashMap<Seed, AnalysisPanel>();
	/**
	 * The registered TMC map view, or null.
	 */
	private FacilityViewerPanel tmcViewer;
}
