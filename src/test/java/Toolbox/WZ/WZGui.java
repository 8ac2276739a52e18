package Toolbox.WZ;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import Toolbox.WZ.Core.WZProject;
import Toolbox.WZ.GUI.major.tableHelper.FREEVAL_WZ_JTable;
import main.FREEVAL;
import testutil.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Drives the work zone toolbox of the running program: finds components by text or type, answers
 * option panes and file choosers, and makes a project with demand from AADT.
 */
class WZGui {

	static MainWindow start(File configDir) throws Exception {
		System.setProperty("freeway.config", configDir.getAbsolutePath());
		FREEVAL.main(new String[0]);
		return Gui.waitForWindow(MainWindow.class);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Clicks the button later on the Swing thread, for buttons that open a modal dialog. */
	static void clickLater(Container root, String text) {
		AbstractButton b = button(root, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void menuLater(MainWindow mainWindow, String menuText, String itemText) {
		for (int m = 0; m < mainWindow.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = mainWindow.getJMenuBar().getMenu(m);
			for (int i = 0; menu.getText().equals(menuText) && i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && menu.getItem(i).getText().equals(itemText)) {
					SwingUtilities.invokeLater(menu.getItem(i)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("No menu item " + itemText);
	}

	/** Waits for a showing dialog that holds a component of the type. */
	static <T extends Component> T waitForDialogWith(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					T found = find((Container) w, type, c -> true);
					if (found != null) {
						return found;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog with a " + type.getSimpleName() + " showed");
	}

	/** Answers the option pane that shows next; returns its message. */
	static Object answer(int option) throws Exception {
		JOptionPane pane = waitForDialogWith(JOptionPane.class);
		Object message = pane.getMessage();
		Gui.runEdt(() -> pane.setValue(option));
		return message;
	}

	/** Chooses the file in the file chooser that shows next; a null file cancels it. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitForDialogWith(JFileChooser.class);
		Gui.runEdt(() -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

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
		menuLater(mainWindow, "Work Zones", "New Project from Active Seed");
		for (int i = 0; i < 50 && Gui.onEdt(mainWindow::getMainWindowWZ) == null; i++) {
			Thread.sleep(100);
		}
		Container wz = Gui.onEdt(mainWindow::getMainWindowWZ);
		Gui.runEdt(() -> {
			button(wz, "Proceed to Demand").doClick();
			find(wz, JComboBox.class, c -> c.getItemCount() == 3 && "Bimodal - PM Peak".equals(c.getItemAt(2))).setSelectedIndex(2);
			find(wz, JSpinner.class, s -> s.getValue() instanceof Integer).setValue(60000);
			find(wz, JSpinner.class, s -> Float.valueOf(0.5f).equals(s.getValue())).setValue(0.55f);
			button(wz, "Apply Demand and Proceed").doClick();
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
			button(wz, "Proceed").doClick();
			button(wz, "Proceed to Work Zones").doClick();
			button(wz, "Add").doClick();
			((JComboBox<?>) Gui.find(wz, "wzStart")).setSelectedItem("7:00");
			((JComboBox<?>) Gui.find(wz, "wzEnd")).setSelectedItem("9:00");
			JTable table = find(wz, FREEVAL_WZ_JTable.class, t -> t.getColumnCount() == 6);
			for (int seg = 1; seg <= 3; seg++) {
				table.setValueAt(true, 0, seg);
				table.setValueAt(true, 1, seg);
				table.setValueAt("1", 2, seg);
			}
			button(wz, "Add").doClick();
			for (int seg = 4; seg <= 5; seg++) {
				table.setValueAt(true, 0, seg);
				table.setValueAt(true, 6, seg);
			}
			button(wz, "Apply Work Zones and Run").doClick();
		});
	}
}
