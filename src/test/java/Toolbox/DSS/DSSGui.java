package Toolbox.DSS;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.GUI.major.MainWindowDSS;
import Toolbox.GUI.major.IOHelper.NewToolboxProjectDialog;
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
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the DSS toolbox of the running program: menus, buttons by name or text, option panes,
 * file choosers, and a new project with its seed.
 */
class DSSGui {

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
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getName()));
	}

	/** Clicks the button later on the Swing thread, for buttons that open a modal dialog. */
	static void clickLater(Container root, String text) throws Exception {
		AbstractButton b = Gui.onEdt(() -> button(root, text));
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

	/** Answers the option pane that shows next with its option (or button) index; returns its message. */
	static Object answer(int option) throws Exception {
		JOptionPane pane = waitForDialogWith(JOptionPane.class);
		Object message = pane.getMessage();
		Gui.runEdt(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(option) : pane.getOptions()[option]));
		return message;
	}

	/** Chooses the file in the file chooser that shows next. */
	static void choose(File file) throws Exception {
		JFileChooser chooser = waitForDialogWith(JFileChooser.class);
		Gui.runEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !Gui.onEdt(condition); i++) {
			Thread.sleep(100);
		}
	}

	static DSSProject project(MainWindow mainWindow) throws Exception {
		return Gui.onEdt(() -> (DSSProject) mainWindow.getToolboxAuxHash().get(mainWindow.getActiveSeed()));
	}

	/**
	 * Toolbox > New DSS Project on a new seed of 5 basic segments of 3 lanes, 06:00 to 08:00;
	 * answers the notice of the new project's password.
	 */
	static MainWindowDSS newProject(MainWindow mainWindow) throws Exception {
		menuLater(mainWindow, "Toolbox", "New DSS Project...");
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
		Object message = answer(JOptionPane.OK_OPTION);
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
		clickLater(dss, addButton);
		JDialog dialog = (JDialog) SwingUtilities.getWindowAncestor(waitForDialogWith(JComboBox.class));
		Gui.runEdt(() -> {
			for (int i = 0; i < comboIndices.length; i += 2) {
				((JComboBox<?>) Gui.find(dialog, (String) comboIndices[i])).setSelectedIndex((Integer) comboIndices[i + 1]);
			}
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
	}
}
