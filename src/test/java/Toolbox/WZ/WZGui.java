package Toolbox.WZ;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import Toolbox.WZ.Core.WZProject;
import Toolbox.WZ.GUI.major.tableHelper.FREEVAL_WZ_JTable;
import testutil.Gui;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the work zone toolbox of the running program: a project with demand from AADT, and its
 * work zones.
 */
class WZGui {

	static WZProject project(MainWindow mainWindow) throws Exception {
		return Gui.onEdt(() -> (WZProject) mainWindow.getToolboxAuxHash().get(mainWindow.getActiveSeed()));
	}

	/**
	 * Makes the seed of job 1 (6 segments, on-ramp 2, off-ramp 5, 06:00-10:00, 2 lanes on segments 1 to 4, 3 after), a work zone project
	 * from it, and its demand from AADT 60000, directional factor 0.55, bimodal PM average profile.
	 */
	static WZProject newProjectWithDemand(MainWindow mainWindow) throws Exception {
		SwingUtilities.invokeLater(mainWindow::newSeed);
		SeedGlobalDialog dialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(dialog, "segments")).setValue(6);
			((JComboBox<?>) Gui.find(dialog, "start")).setSelectedItem("6:00");
			((JComboBox<?>) Gui.find(dialog, "end")).setSelectedItem("10:00");
			JTable table = Gui.find(dialog, "segmentTable");
			table.setValueAt("On-Ramp", 1, 1);
			table.setValueAt("Off-Ramp", 4, 1);
			for (int seg = 0; seg < 4; seg++) {
				table.setValueAt("2", seg, 3);
			}
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
		Gui.menuLater(mainWindow, "Work Zones", "New Project from Active Seed");
		for (int i = 0; i < 50 && Gui.onEdt(mainWindow::getMainWindowWZ) == null; i++) {
			Thread.sleep(100);
		}
		Container wz = Gui.onEdt(mainWindow::getMainWindowWZ);
		Gui.runEdt(() -> {
			Gui.button(wz, "Proceed to Demand").doClick();
			Gui.find(wz, JComboBox.class, c -> c.getItemCount() == 3 && "Bimodal - PM Peak".equals(c.getItemAt(2))).setSelectedIndex(2);
			Gui.find(wz, JSpinner.class, s -> s.getValue() instanceof Integer).setValue(60000);
			Gui.find(wz, JSpinner.class, s -> Float.valueOf(0.5f).equals(s.getValue())).setValue(0.55f);
			Gui.button(wz, "Apply Demand and Proceed").doClick();
		});
		return project(mainWindow);
	}

	/**
	 * Adds the two work zones of job 2 to the project and applies and runs them: work zone 1
	 * closes a lane of segments 2 to 4 from 07:00 to 09:00, work zone 2 closes the shoulder of
	 * segments 5 and 6 all study period.
	 */
	static void addWorkZonesAndRun(MainWindow mainWindow) throws Exception {
		Container wz = Gui.onEdt(mainWindow::getMainWindowWZ);
		Gui.runEdt(() -> {
			Gui.button(wz, "Proceed").doClick();
			Gui.button(wz, "Proceed to Work Zones").doClick();
			Gui.button(wz, "Add").doClick();
			((JComboBox<?>) Gui.find(wz, "wzStart")).setSelectedItem("7:00");
			((JComboBox<?>) Gui.find(wz, "wzEnd")).setSelectedItem("9:00");
			JTable table = Gui.find(wz, FREEVAL_WZ_JTable.class, t -> t.getColumnCount() == 6);
			for (int seg = 1; seg <= 3; seg++) {
				table.setValueAt(true, 0, seg);
				table.setValueAt(true, 1, seg);
				table.setValueAt("1", 2, seg);
			}
			Gui.button(wz, "Add").doClick();
			for (int seg = 4; seg <= 5; seg++) {
				table.setValueAt(true, 0, seg);
				table.setValueAt(true, 6, seg);
			}
			Gui.button(wz, "Apply Work Zones and Run").doClick();
		});
	}
}
