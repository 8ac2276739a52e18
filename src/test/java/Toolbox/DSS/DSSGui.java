package Toolbox.DSS;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.GUI.major.MainWindowDSS;
import Toolbox.GUI.major.IOHelper.NewToolboxProjectDialog;
import testutil.Gui;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the DSS toolbox of the running program: a new project with its seed, and its events.
 */
class DSSGui {

	static DSSProject project(MainWindow mainWindow) throws Exception {
		return Gui.onEdt(() -> (DSSProject) mainWindow.getToolboxAuxHash().get(mainWindow.getActiveSeed()));
	}

	/**
	 * Toolbox > New DSS Project on a new seed of 5 basic segments of 3 lanes, 06:00 to 08:00;
	 * answers the notice of the new project's password.
	 */
	static MainWindowDSS newProject(MainWindow mainWindow) throws Exception {
		Gui.menuLater(mainWindow, "Toolbox", "New DSS Project...");
		NewToolboxProjectDialog dlg = Gui.waitForWindow(NewToolboxProjectDialog.class);
		Gui.runEdt(() -> {
			((JTextField) Gui.find(dlg, "projectName")).setText("DSS Test");
			((JButton) Gui.find(dlg, "ok")).doClick();
		});
		SeedGlobalDialog dialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(dialog, "segments")).setValue(5);
			((JComboBox<?>) Gui.find(dialog, "start")).setSelectedItem("6:00");
			((JComboBox<?>) Gui.find(dialog, "end")).setSelectedItem("8:00");
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
		Object message = Gui.answer(JOptionPane.OK_OPTION);
		if (!message.toString().contains(">password<")) {
			throw new AssertionError(message);
		}
		return Gui.onEdt(mainWindow::getMainWindowDSS);
	}

	/**
	 * Adds an event through the DSS tab's button: sets the named combo boxes to the indices given
	 * in pairs, then presses OK.
	 */
	static void addEvent(MainWindowDSS dss, String addButton, Object... comboIndices) throws Exception {
		Gui.clickLater(dss, addButton);
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(Gui.waitForDialogWith(JComboBox.class));
		Gui.runEdt(() -> {
			for (int i = 0; i < comboIndices.length; i += 2) {
				((JComboBox<?>) Gui.find(dialog, (String) comboIndices[i])).setSelectedIndex((Integer) comboIndices[i + 1]);
			}
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
	}
}
