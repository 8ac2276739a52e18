/*
 * End-to-end checks of the work zone toolbox driven through the main window: AADT demand with the
 * Swing and the JavaFX panels, work zones turned into scenarios, the queue warning, the comparison
 * table and user cost, saving and reopening a project, and the facility profile database. Each
 * test starts a new main window configured in a JUnit temporary folder and disposes it afterwards.
 * Every test begins with WZGui.newProjectWithDemand, and those that need results then call
 * WZGui.addWorkZonesAndRun. Seed lookups use zero-based segment and period indexes; scenario index
 * 0 is the base, and 1 and 2 are the two work zones. Tests that change static settings restore
 * them in finally blocks.
 */
package Toolbox.WZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.InputPanels.AADTInputsPanelFX;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import Toolbox.WZ.Core.WZProject;
import Toolbox.WZ.database.Helper.AADTDistributionHelper;
import Toolbox.WZ.database.Helper.DatabaseEditorDialog;
import Toolbox.WZ.database.Helper.DatabaseImporterDialog;
import Toolbox.WZ.GUI.major.Helper.AdvancedUserCostDialog;
import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;
import testutil.Gui;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WorkZoneToolboxTest {

	@TempDir
	Path dir;
	MainWindow mainWindow;

	@BeforeEach
	void start() throws Exception {
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
	}

	@AfterEach
	void stop() throws Exception {
		Gui.runEdt(mainWindow::dispose);
	}

	@Test
	public void newProjectDemandFromAADT() throws Exception {
		WZProject project = WZGui.newProjectWithDemand(mainWindow);
		Seed seed = project.getSeed();
		assertEquals("TOOLBOX_WZ", mainWindow.getCurrentToolboxId());
		// 06:00 to 10:00 in 15-minute periods gives 16 periods, and segment index 4 is the
		// off-ramp (type 2).
		assertEquals(16, seed.getValueInt("IDS_NUM_PERIOD"));
		assertEquals(2, seed.getValueInt("IDS_SEGMENT_TYPE", 4));
		assertEquals(3, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", 4, 9));
		assertEquals(60000, project.getMainlineAADT());
		assertEquals(0.55f, project.getDirectionalFactor());
		assertEquals("Bimodal - PM Peak - Average", project.getAadtDistName());
		// 07:00 is period 4: the first quarter of hour 7 at an hourly rate
		float share7 = AADTDistributionHelper.extractDefaultProfiles(2)[2][7];
		int demand = seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4);
		// The quarter-hour count is rounded first and then scaled to an hourly rate, so the demand
		// is always a multiple of 4. For example, a share of 0.08 gives round(0.02 × 33000) × 4 =
		// 2640.
		assertEquals(Math.round(share7 / 4 * 60000 * 0.55f) * 4, demand);

		// a user profile that does not sum to 100% is refused
		Container wz = mainWindow.getMainWindowWZ();
		Gui.runEdt(() -> {
			Gui.button(wz, "User Specified").doClick();
			// In the 25-row profile table, one hourly cell set to 10 keeps the column from summing
			// to 100%.
			Gui.find(wz, JTable.class, t -> t.getRowCount() == 25).setValueAt("10", 3, 1);
		});
		Gui.clickLater(wz, "Apply Demand and Proceed");
		// Gui.answer closes the message box and returns its message. The refusal leaves both the
		// seed demand and the distribution name as they were.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).toString().contains("does not sum to 100%"));
		assertEquals(demand, Gui.onEdt(() -> seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4)));
		assertEquals("Bimodal - PM Peak - Average", project.getAadtDistName());
	}

	@Test
	public void demandFromAADTWithJavaFXCharts() throws Exception {
		// The menu item switches the toolbox to its JavaFX demand panel; the flag is static, so
		// finally switches it back for the tests that follow.
		Gui.runEdt(() -> Gui.menuItem(mainWindow, "Work Zones", "Use JavaFX Charts").doClick());
		try {
			WZProject project = WZGui.newProjectWithDemand(mainWindow);
			// Exactly one JavaFX AADT panel is in the toolbox window, and it yields the same
			// demand as the Swing one.
			assertEquals(1, Gui.onEdt(() -> Gui.findAll(mainWindow.getMainWindowWZ(), AADTInputsPanelFX.class).size()));
			float share7 = AADTDistributionHelper.extractDefaultProfiles(2)[2][7];
			assertEquals(Math.round(share7 / 4 * 60000 * 0.55f) * 4, project.getSeed().getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4));
		} finally {
			ProjectController.setUseWebCharts(false);
		}
	}

	@Test
	public void workZonesBecomeScenarios() throws Exception {
		Seed seed = WZGui.newProjectWithDemand(mainWindow).getSeed();
		WZGui.addWorkZonesAndRun(mainWindow);
		// One scenario for each work zone added by WZGui.
		assertEquals(2, seed.getValueInt("IDS_NUM_SCEN"));
		// the lane closure: segment 3 from 07:00 (period 4) to 09:00 only
		assertTrue(seed.getValueFloat("IDS_CAPACITY", 2, 5, 1, -1) < seed.getValueFloat("IDS_CAPACITY", 2, 5, 0, -1));
		assertTrue(seed.getValueFloat("IDS_SPEED", 2, 5, 1, -1) < seed.getValueFloat("IDS_SPEED", 2, 5, 0, -1));
		// Period index 1 (06:15) is before the closure and segment index 4 is past it, so both
		// keep their base capacity.
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 2, 1, 0, -1), seed.getValueFloat("IDS_CAPACITY", 2, 1, 1, -1));
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 4, 5, 0, -1), seed.getValueFloat("IDS_CAPACITY", 4, 5, 1, -1));
		// the shoulder closure: segments 5 and 6 all study period
		assertTrue(seed.getValueFloat("IDS_CAPACITY", 5, 0, 2, -1) < seed.getValueFloat("IDS_CAPACITY", 5, 0, 0, -1));
		assertTrue(seed.getValueFloat("IDS_SPEED", 5, 0, 2, -1) < seed.getValueFloat("IDS_SPEED", 5, 0, 0, -1));
		// Scenario 2, the shoulder closure, leaves segment 3 as in the base.
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 2, 5, 0, -1), seed.getValueFloat("IDS_CAPACITY", 2, 5, 2, -1));
		// the lane closure's queue reaches the first segment
		assertTrue(Gui.onEdt(() -> Gui.find(mainWindow.getMainWindowWZ(), "queueWarning").isVisible()));
	}

	@Test
	public void queueWarningOfLastWorkZoneAndCleared() throws Exception {
		WZGui.newProjectWithDemand(mainWindow);
		WZGui.addWorkZonesAndRun(mainWindow);
		Container wz = mainWindow.getMainWindowWZ();
		JList<?> list = Gui.find(wz, "wzList");
		// the lane closure moved after the shoulder closure: copied, then removed from the first place
		Gui.runEdt(() -> {
			list.setSelectedIndex(0);
			Gui.button(wz, "Copy").doClick();
			list.setSelectedIndex(0);
			Gui.button(wz, "Remove").doClick();
			Gui.button(wz, "Apply Work Zones and Run").doClick();
		});
		assertTrue(Gui.onEdt(() -> Gui.find(wz, "queueWarning").isVisible()));
		// the shoulder closure alone leaves no queue
		Gui.runEdt(() -> {
			// Removing index 1, the lane closure, leaves the shoulder closure alone, which raises
			// no warning.
			list.setSelectedIndex(1);
			Gui.button(wz, "Remove").doClick();
			Gui.button(wz, "Apply Work Zones and Run").doClick();
		});
		assertFalse(Gui.onEdt(() -> Gui.find(wz, "queueWarning").isVisible()));
	}

	/** The values of the named row of the comparison table, copied through the clipboard. */
	private float[] copiedRow(String rowName) throws Exception {
		// Copy Table puts the comparison table on the system clipboard as tab-separated text. The
		// header row checks that its columns are Base, WZ Scenario 1 and WZ Scenario 2, in that
		// order.
		Gui.runEdt(() -> Gui.button(mainWindow.getMainWindowWZ(), "Copy Table").doClick());
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(text.startsWith(" \tBase Scenario\tWZ Scenario 1\tWZ Scenario 2"));
		for (String line : text.split("\n")) {
			if (line.startsWith(rowName + "\t")) {
				String[] cells = line.split("\t");
				// Cells 1 to 3 are the base and the two work zone scenarios; a missing row fails
				// the test.
				return new float[] {Float.parseFloat(cells[1]), Float.parseFloat(cells[2]), Float.parseFloat(cells[3])};
			}
		}
		throw new AssertionError("No row " + rowName);
	}

	@Test
	public void compareWorkZonesAndUserCost() throws Exception {
		WZGui.newProjectWithDemand(mainWindow);
		WZGui.addWorkZonesAndRun(mainWindow);
		float[] vhd = copiedRow("VHD (delay / interval (hrs))");
		// Index 1 is the lane closure, index 0 the base.
		assertTrue(vhd[1] > vhd[0]);
		float[] travelTime = copiedRow("Average Travel Time (min)");
		assertTrue(travelTime[1] > travelTime[0] && travelTime[2] > travelTime[0]);
		float[] cost = copiedRow("User Cost ($)");
		assertTrue(cost[1] > cost[0]);

		// doubled delay costs double the user cost less the operating costs
		float udcCars = FacilitySummary.udcCars, udcTrucks = FacilitySummary.udcTrucks;
		// The dialog writes the delay costs into FacilitySummary's static values, which finally
		// restores for later tests.
		Gui.clickLater(mainWindow.getMainWindowWZ(), "Advanced User Cost Info");
		AdvancedUserCostDialog dialog = Gui.waitForWindow(AdvancedUserCostDialog.class);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(dialog, "udcCars")).setValue(2.0 * udcCars);
			((JSpinner) Gui.find(dialog, "udcTrucks")).setValue(2.0 * udcTrucks);
			Gui.button(dialog, "OK").doClick();
		});
		try {
			float[] newCost = copiedRow("User Cost ($)");
			float pctTrucks = 0.05f;
			// User cost weights delay cost plus operating cost by the truck share. Doubling only
			// the delay costs therefore adds their share of that sum to the cost, so the new cost
			// is cost × (1 + udcShare).
			float udcShare = ((1 - pctTrucks) * udcCars + pctTrucks * udcTrucks)
					/ ((1 - pctTrucks) * (udcCars + FacilitySummary.vocCars) + pctTrucks * (udcTrucks + FacilitySummary.vocTrucks));
			assertEquals(cost[1] * (1 + udcShare), newCost[1], cost[1] * 1e-4);
		} finally {
			FacilitySummary.setUdcCars(udcCars);
			FacilitySummary.setUdcTrucks(udcTrucks);
		}
	}

	@Test
	public void saveCloseOpenProject() throws Exception {
		WZProject project = WZGui.newProjectWithDemand(mainWindow);
		WZGui.addWorkZonesAndRun(mainWindow);

		// closing with save, then cancelling Save As, keeps the project open
		Gui.menuLater(mainWindow, "Work Zones", "Close Project");
		Gui.answer(JOptionPane.YES_OPTION);
		Gui.choose(null);
		assertTrue(Gui.onEdt(() -> mainWindow.getMainWindowWZ() != null && mainWindow.getSeedList().contains(project.getSeed())));

		File file = dir.resolve("job4.wz").toFile();
		Gui.menuLater(mainWindow, "Work Zones", "Save Project As...");
		Gui.choose(file);
		// With a file set, Yes saves to it and the close goes through, removing both the toolbox
		// window and the project's seed.
		Gui.menuLater(mainWindow, "Work Zones", "Close Project");
		Gui.answer(JOptionPane.YES_OPTION);
		assertTrue(Gui.onEdt(() -> mainWindow.getMainWindowWZ() == null && !mainWindow.getSeedList().contains(project.getSeed())));
		assertTrue(file.isFile());

		Gui.menuLater(mainWindow, "Work Zones", "Open Project...");
		Gui.choose(file);
		// Waits up to 5 s for the opened project's window.
		for (int i = 0; i < 50 && Gui.onEdt(mainWindow::getMainWindowWZ) == null; i++) {
			Thread.sleep(100);
		}
		WZProject opened = WZGui.project(mainWindow);
		assertEquals(file.getAbsolutePath(), opened.getProjectFileName());
		assertEquals(2, opened.getWorkZoneList().size());
		assertEquals("7:00", opened.getWorkZoneList().get(0).getStartTime().toString());
		// Index 2 is segment 3 in the first work zone's lane closure; index 5 is segment 6 in the
		// shoulder closure.
		assertEquals(1, opened.getWorkZoneList().get(0).getNumLanesClosed(2));
		assertTrue(opened.getWorkZoneList().get(1).getHasShoulderWork(5));
		assertEquals(60000, opened.getMainlineAADT());
		assertEquals(0.55f, opened.getDirectionalFactor());
		assertEquals("Bimodal - PM Peak - Average", opened.getAadtDistName());
		assertEquals(project.getAadtDist()[17], opened.getAadtDist()[17]);
		// The reopened project comes back on tab index 4, and its AADT spinner shows the saved
		// value.
		assertEquals(4, Gui.onEdt(() -> mainWindow.getMainWindowWZ().getSelectedTab()));
		assertEquals(60000, Gui.onEdt(() -> Gui.find(mainWindow.getMainWindowWZ(), JSpinner.class, sp -> sp.getValue() instanceof Integer).getValue()));
	}

	@Test
	public void facilitySpecificProfileDatabase() throws Exception {
		WZGui.newProjectWithDemand(mainWindow);
		Container wz = mainWindow.getMainWindowWZ();
		// The facility list starts with 52 entries; the new profile becomes index 52.
		JComboBox<?> facilities = Gui.onEdt(() -> Gui.find(wz, JComboBox.class, c -> c.getItemCount() == 52));

		// the user profile (the bimodal PM average) joins the database
		Gui.runEdt(() -> Gui.button(wz, "User Specified").doClick());
		Gui.clickLater(wz, "Add To Database");
		Container form = SwingUtilities.getAncestorOfClass(JDialog.class, Gui.waitForDialogWith(JTextField.class));
		Gui.setText(form, "Facility Name", "Test Facility");
		Gui.setText(form, "Route #", "I-99");
		// Fields are found by their default text, such as EB for the direction, and replaced.
		Gui.setText(form, "EB", "NB");
		Gui.setText(form, "County", "Test County");
		Gui.answer(JOptionPane.OK_OPTION);
		// The list entry is county, route with direction, then facility name.
		assertEquals("Test County, I-99 NB, Test Facility", Gui.onEdt(() -> facilities.getItemAt(52)));

		// seen and deleted in the database editor
		Gui.clickLater(wz, "Edit Profile Database");
		DatabaseEditorDialog editor = Gui.waitForWindow(DatabaseEditorDialog.class);
		JTable table = Gui.onEdt(() -> Gui.find(editor, JTable.class, t -> true));
		// The editor lists the 52 profiles plus the new one; column 2 holds the route.
		assertEquals(53, table.getRowCount());
		assertEquals("I-99", table.getValueAt(52, 2));
		Gui.runEdt(() -> table.setRowSelectionInterval(52, 52));
		Gui.clickLater(editor, "Remove Selected");
		Gui.answer(JOptionPane.OK_OPTION);
		Gui.runEdt(() -> Gui.button(editor, "Done").doClick());
		// Removal reaches both the editor table and the toolbox's facility list.
		assertEquals(52, Gui.onEdt(table::getRowCount));
		assertEquals(52, Gui.onEdt(facilities::getItemCount));

		// profiles imported from a csv file
		File csv = dir.resolve("profiles.csv").toFile();
		// Each CSV row holds 24 equal hourly shares of 1/24, so every hour shows 100/24 ≈ 4.167%
		// once imported.
		String flat = String.join(",", Collections.nCopies(24, String.valueOf(1 / 24f)));
		Files.writeString(csv.toPath(), "code,route,direction,description,county,hours\nX1,I-12,EB,Flat,Import County," + flat
				+ "\nX2,I-12,WB,Flat too,Import County," + flat + "\n");
		Gui.clickLater(wz, "Import Distribution");
		DatabaseImporterDialog importer = Gui.waitForWindow(DatabaseImporterDialog.class);
		Gui.clickLater(importer, "Browse");
		Gui.choose(csv);
		Gui.runEdt(() -> {
			// Both CSV rows are listed and imported; the profile table then shows the imported
			// shares.
			assertEquals(2, Gui.find(importer, JTable.class, t -> true).getRowCount());
			Gui.button(importer, "Import Selected").doClick();
		});
		JTable profile = Gui.onEdt(() -> Gui.find(wz, JTable.class, t -> t.getRowCount() == 25));
		assertEquals(100 / 24f, (Float) Gui.onEdt(() -> profile.getValueAt(17, 1)), 1e-4);
	}
}
