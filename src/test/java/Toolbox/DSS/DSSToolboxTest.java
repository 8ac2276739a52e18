/*
 * Drives the DSS toolbox through its Swing windows under JUnit. Each test gets a new main window
 * whose config lives in a temporary folder, and most tests create a DSS project through DSSGui: 5
 * segments, 06:00 to 08:00, one scenario. The tests then add events, save and reopen the project
 * in a role, change its password or edit its display settings, and check the seed's values and the
 * widgets' contents. Widget work runs on the event thread through Gui.runEdt and Gui.onEdt.
 * Actions that open a modal dialog are posted with clickLater or menuLater, so the test thread can
 * then answer the dialog with Gui.answer, Gui.choose or waitForWindow.
 */
package Toolbox.DSS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.ATMParamHelper.ATMParameterDialog;
import Toolbox.DSS.GUI.ATMParamHelper.SensorLocationDialog;
import Toolbox.DSS.GUI.ATMParamHelper.UserDisplaySettingsDialog;
import Toolbox.DSS.GUI.eventHelper.WeatherEventDialog;
import Toolbox.DSS.GUI.major.MainWindowDSS;
import Toolbox.DSS.GUI.major.MainWindowStart;
import Toolbox.DSS.GUI.major.MainWindowUser;
import Toolbox.DSS.GUI.major.PasswordHelper.ChangePasswordDialog;
import Toolbox.GUI.major.IOHelper.NewToolboxProjectDialog;
import Toolbox.DSS.GUI.major.ToolboxDSS;
import coreEngine.Seed;
import testutil.Gui;

import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DSSToolboxTest {

	/**
	 * JUnit supplies a new folder for each test; it holds the config and any saved .dss file.
	 */
	@TempDir
	Path dir;
	/**
	 * Set in start and disposed in stop, so no test shares a window with another.
	 */
	MainWindow mainWindow;

	@BeforeEach
	void start() throws Exception {
		// The active seed is held by a static controller, so it is set to null first; otherwise a
		// seed from an earlier test could still count as active in the new window.
		Gui.runEdt(() -> ProjectController.setActiveSeed(null, 0, -1));
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
	}

	@AfterEach
	void stop() throws Exception {
		Gui.runEdt(mainWindow::dispose);
	}

	/**
	 * Always reads scenario 1, the scenario the events' factors are written to, while the base
	 * stays at scenario 0. Segment and period are zero-based, so caf(seed, 2, 5) is segment 3 in
	 * period 6.
	 */
	private static float caf(Seed seed, int seg, int per) {
		return seed.getValueFloat("IDS_GP_RL_CAF", seg, per, 1, -1);
	}

	/**
	 * Scenario 0 is the seed without events and scenario 1 the one with them, so comparing the two
	 * shows what an event did.
	 */
	private static float capacity(Seed seed, int seg, int per, int scen) {
		return seed.getValueFloat("IDS_CAPACITY", seg, per, scen, -1);
	}

	@Test
	public void eventsChangeTheScenario() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		assertTrue(Gui.onEdt(mainWindow::getCurrentToolbox) instanceof ToolboxDSS);
		assertEquals("TOOLBOX_DSS", Gui.onEdt(mainWindow::getCurrentToolboxId));
		Seed seed = DSSGui.project(mainWindow).getSeed();
		// A new project holds exactly one scenario, read at index 1 next to the base at index 0.
		assertEquals(1, seed.getValueInt("IDS_NUM_SCEN"));

		// heavy rain in periods 3 to 5, a lane closed on segment 3 from period 5, a work zone closing a lane of segments 4 and 5 in periods 1 and 2
		DSSGui.addEvent(dss, "weatherAdd", "type", 2, "startPeriod", 2, "endPeriod", 2);
		DSSGui.addEvent(dss, "incidentAdd", "segment", 3, "severity", 2, "startPeriod", 4, "endPeriod", 3);
		DSSGui.addEvent(dss, "workZoneAdd", "startSegment", 4, "endSegment", 1, "severity", 2, "startPeriod", 0, "endPeriod", 1);
		// Running the seed makes the event scenario active, as the next check shows.
		Gui.runEdt(() -> Gui.button(mainWindow, "run").doClick());
		assertEquals(1, Gui.onEdt(mainWindow::getActiveScen));
		assertEquals(0.86f, caf(seed, 0, 3));
		assertEquals(1f, caf(seed, 0, 1));
		assertEquals(1f, caf(seed, 0, 5));
		assertEquals(0.74f, caf(seed, 2, 5));
		// Segment index 2 in period index 4 lies under both the rain (0.86) and the lane closure
		// (0.74), so the factors multiply: 0.86 × 0.74 = 0.6364.
		assertEquals(0.86f * 0.74f, caf(seed, 2, 4), 1e-6);
		// A lane adjustment of -1 marks the incident's closed lane at segment index 2, period
		// index 5.
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 5, 1, -1));
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFWZ", 4, 1, 1, -1));
		// Segment index 2 is outside the work zone, so its work zone lane adjustment stays 0.
		assertEquals(0, seed.getValueInt("IDS_GP_RL_LAFWZ", 2, 1, 1, -1));
		assertTrue(capacity(seed, 0, 3, 1) < capacity(seed, 0, 3, 0));
		assertTrue(capacity(seed, 2, 5, 1) < capacity(seed, 2, 5, 0));
		assertTrue(capacity(seed, 3, 0, 1) < capacity(seed, 3, 0, 0));
		// Segment index 1 has no event in period 0, so both scenarios keep the same capacity.
		assertEquals(capacity(seed, 1, 0, 0), capacity(seed, 1, 0, 1));

		// a second weather event is refused
		DSSGui.addEvent(dss, "weatherAdd", "type", 1);
		// The refusal comes as a notice that must be answered; the first weather event's factor
		// stays in force.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).toString().startsWith("Only one weather event"));
		assertEquals(0.86f, caf(seed, 0, 3));

		// removing the weather event takes its factors away
		Gui.runEdt(() -> {
			((JList<?>) Gui.find(dss, "weather")).setSelectedIndex(0);
			Gui.button(dss, "weatherRemove").doClick();
		});
		// With the rain gone, period index 3 falls back to 1 and both scenarios' capacities match
		// again, while the incident's 0.74 remains.
		assertEquals(1f, caf(seed, 0, 3));
		assertEquals(capacity(seed, 0, 3, 0), capacity(seed, 0, 3, 1));
		assertEquals(0.74f, caf(seed, 2, 5));
		assertEquals(0, Gui.onEdt(() -> ((JList<?>) Gui.find(dss, "weather")).getModel().getSize()));
	}

	/** Toolbox > Close DSS Project without saving, then the choice of what follows (0 core toolbox, 2 open a project). */
	private void closeProject(int next) throws Exception {
		// The first answer declines saving; the second picks what follows the close.
		Gui.menuLater(mainWindow, "Toolbox", "Close DSS Project");
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.answer(next);
	}

	/** In the start dialog of an opening project: a wrong password is refused, then the password opens it in the role. */
	private void signIn(String wrong, String password, String role) throws Exception {
		// The wrong password must leave the start window showing with an "Incorrect password"
		// status before the right one is tried in the same role.
		MainWindowStart start = Gui.waitForWindow(MainWindowStart.class);
		Gui.runEdt(() -> {
			((JPasswordField) Gui.find(start, "password")).setText(wrong);
			((JButton) Gui.find(start, role)).doClick();
		});
		assertTrue(Gui.onEdt(() -> start.isShowing() && ((JLabel) Gui.find(start, "status")).getText().startsWith("Incorrect password")));
		Gui.runEdt(() -> {
			((JPasswordField) Gui.find(start, "password")).setText(password);
			((JButton) Gui.find(start, role)).doClick();
		});
	}

	@Test
	public void saveOpenAsModelerAndOperatorChangePassword() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		DSSGui.addEvent(dss, "incidentAdd", "segment", 3, "severity", 2, "startPeriod", 4, "endPeriod", 3);
		// The file goes in the temporary folder, so it disappears with the test.
		File file = dir.resolve("job2.dss").toFile();
		Gui.menuLater(mainWindow, "Toolbox", "Save DSS Project As...");
		Gui.choose(file);
		// Saving may finish after the chooser closes, so the test waits for the file to exist
		// before closing the project.
		Gui.waitFor(file::isFile);
		closeProject(0);
		// Closing back to the core toolbox leaves no DSS window and no seeds.
		assertTrue(Gui.onEdt(() -> mainWindow.getMainWindowDSS() == null && mainWindow.getSeedList().isEmpty()));

		// as Modeler
		Gui.menuLater(mainWindow, "Toolbox", "Open DSS Project...");
		Gui.choose(file);
		// "Password" differs from the project's "password" only in case, and is refused.
		signIn("Password", "password", "modeler");
		Gui.waitFor(() -> mainWindow.getMainWindowDSS() != null);
		assertEquals(1, Gui.onEdt(() -> ((JList<?>) Gui.find(mainWindow.getMainWindowDSS(), "incident")).getModel().getSize()));
		Seed seed = DSSGui.project(mainWindow).getSeed();
		// The incident's lane closure was saved and is restored when the file is read.
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 5, 1, -1));

		// as Operator
		closeProject(2);
		Gui.choose(file);
		// An empty password is refused too.
		signIn("", "password", "operator");
		MainWindowUser user = Gui.waitForWindow(MainWindowUser.class);
		// The operator window replaces the main window, which stays hidden until the return button
		// is pressed.
		assertTrue(Gui.onEdt(() -> !mainWindow.isVisible()));
		JTable results = Gui.find(user, "results");
		assertEquals(6, results.getColumnCount());
		assertEquals("Speed (mph)", results.getValueAt(0, 0));
		Gui.clickLater(user, "return");
		// Answer 1 to the return prompt brings the main window back.
		Gui.answer(1);
		Gui.waitFor(mainWindow::isVisible);

		// a new password
		Gui.clickLater(mainWindow, "Change Project Password");
		ChangePasswordDialog change = Gui.waitForWindow(ChangePasswordDialog.class);
		Gui.runEdt(() -> {
			((JPasswordField) Gui.find(change, "currentPassword")).setText("password");
			((JPasswordField) Gui.find(change, "newPassword")).setText("Kx-92-new");
			((JPasswordField) Gui.find(change, "confirmPassword")).setText("Kx-92-new");
			((JButton) Gui.find(change, "ok")).doClick();
		});
		// Saving to the same file keeps the new password for the next opening.
		Gui.menuLater(mainWindow, "Toolbox", "Save DSS Project");
		closeProject(2);
		Gui.choose(file);
		// After the change, the old password counts as the wrong one.
		signIn("password", "Kx-92-new", "modeler");
		Gui.waitFor(() -> mainWindow.getMainWindowDSS() != null);
		assertEquals(file.getAbsolutePath(), DSSGui.project(mainWindow).getProjectFileName());
	}

	@Test
	public void displaySettingsInPreviewAndDefaultFactors() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		UserLevelParameterSet params = DSSGui.project(mainWindow).getUserLevelParameterSet();

		// colour by speed, the facility's name, two sensors (segments 2 and 4)
		Gui.clickLater(dss, "displaySettings");
		UserDisplaySettingsDialog settings = Gui.waitForWindow(UserDisplaySettingsDialog.class);
		Gui.runEdt(() -> {
			Gui.button(settings, "Color by Segment Speed").doClick();
			Gui.button(settings, "Facility Name").doClick();
			// The facility name field is the one still holding the project name, "DSS Test".
			Gui.find(settings, JTextField.class, f -> "DSS Test".equals(f.getText())).setText("I-99 Northbound");
			Gui.button(settings, "Output by Sensor Location").doClick();
		});
		Gui.clickLater(settings, "Configure Sensors");
		SensorLocationDialog sensors = Gui.waitForWindow(SensorLocationDialog.class);
		Gui.runEdt(() -> {
			// The sensor table is the one with 3 rows. Row 1 holds the on/off boxes and row 0 the
			// names, and column c stands for segment c + 1, so columns 1 and 3 are segments 2 and
			// 4.
			JTable table = Gui.find(sensors, JTable.class, t -> t.getRowCount() == 3);
			table.setValueAt(true, 1, 1);
			table.setValueAt("S-2", 0, 1);
			table.setValueAt(true, 1, 3);
			Gui.button(sensors, "OK").doClick();
		});
		Gui.waitFor(() -> !sensors.isShowing());
		Gui.clickLater(settings, "View Operator Preview");
		MainWindowUser preview = Gui.waitForWindow(MainWindowUser.class);
		assertEquals("COLOR_BY_SPEED", params.SEGMENT_COLOR_STYLE);
		assertEquals("I-99 Northbound", Gui.onEdt(() -> ((JLabel) Gui.find(preview, "facilityName")).getText()));
		assertTrue(Gui.onEdt(() -> Gui.find(preview, "preview").isVisible()));
		JTable results = Gui.find(preview, "results");
		// One label column plus the two sensors; the unnamed sensor on segment 4 gets the name
		// "Sensor 4".
		assertEquals(3, results.getColumnCount());
		assertEquals("S-2", results.getColumnName(1));
		assertEquals("Sensor 4", results.getColumnName(2));
		Gui.runEdt(() -> Gui.button(preview, "return").doClick());
		assertTrue(Gui.onEdt(() -> mainWindow.isVisible() && !preview.isShowing()));

		// the default heavy rain CAF, then a weather event starting from it
		Gui.clickLater(dss, "atmParameters");
		ATMParameterDialog atm = Gui.waitForWindow(ATMParameterDialog.class);
		Gui.runEdt(() -> {
			((JTable) Gui.find(atm, "weatherTable")).setValueAt("0.8", 1, 1);
			((JButton) Gui.find(atm, "ok")).doClick();
		});
		// Row 1 of the weather table is stored at index 1 of WeatherCAFs_GP.
		assertEquals(0.8f, params.WeatherCAFs_GP[1]);
		Gui.clickLater(dss, "weatherAdd");
		WeatherEventDialog weather = Gui.waitForWindow(WeatherEventDialog.class);
		Gui.runEdt(() -> ((JComboBox<?>) Gui.find(weather, "type")).setSelectedIndex(2));
		// Type index 2 in the event dialog starts from that row's 0.8, the value just set.
		assertEquals("0.8", Gui.onEdt(() -> ((JTextField) Gui.find(weather, "caf")).getText()));
		Gui.runEdt(() -> ((JButton) Gui.find(weather, "cancel")).doClick());
	}

	@Test
	public void closeAndReturnToCore() throws Exception {
		DSSGui.newProject(mainWindow);
		closeProject(0);
		// Closing to the core toolbox clears the current toolbox and removes the password button.
		assertEquals(null, Gui.onEdt(mainWindow::getCurrentToolbox));
		assertEquals("TOOLBOX_CORE", Gui.onEdt(mainWindow::getCurrentToolboxId));
		assertTrue(Gui.onEdt(() -> mainWindow.getMainWindowDSS() == null && mainWindow.getSeedList().isEmpty()));
		assertEquals(null, Gui.button(mainWindow, "Change Project Password"));
	}

	@Test
	public void projectFromACopyOfTheActiveCoreSeed() throws Exception {
		// newSeed opens a modal dialog, so it is posted rather than run and waited on.
		SwingUtilities.invokeLater(mainWindow::newSeed);
		SeedGlobalDialog dialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(dialog, "segments")).setValue(4);
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
		Seed core = Gui.onEdt(mainWindow::getActiveSeed);
		Gui.menuLater(mainWindow, "Toolbox", "New DSS Project...");
		NewToolboxProjectDialog dlg = Gui.waitForWindow(NewToolboxProjectDialog.class);
		Gui.runEdt(() -> {
			((AbstractButton) Gui.find(dlg, "activeSeed")).doClick();
			((JButton) Gui.find(dlg, "ok")).doClick();
		});
		// The notice of the new project's password still comes and must be answered.
		Gui.answer(JOptionPane.OK_OPTION);
		DSSProject project = DSSGui.project(mainWindow);
		// The project works on a copy, so the core seed keeps its 0 scenarios while the copy has
		// 1, and the seed list holds both.
		assertTrue(project.getSeed() != core);
		assertEquals(4, project.getSeed().getValueInt("IDS_NUM_SEGMENT"));
		assertEquals(1, project.getSeed().getValueInt("IDS_NUM_SCEN"));
		assertEquals(0, core.getValueInt("IDS_NUM_SCEN"));
		assertEquals(2, Gui.onEdt(() -> mainWindow.getSeedList().size()));
	}

	@Test
	public void deletedSegmentsDropTheirEvents() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		DSSGui.addEvent(dss, "incidentAdd", "segment", 3, "severity", 2, "startPeriod", 4, "endPeriod", 3);
		// The work zone starts at combo index 4, beyond the 3 segments kept below.
		DSSGui.addEvent(dss, "workZoneAdd", "startSegment", 4, "endSegment", 1, "severity", 2);
		Seed seed = DSSGui.project(mainWindow).getSeed();
		Gui.clickLater(mainWindow, "Global Input");
		SeedGlobalDialog dialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(dialog, "segments")).setValue(3);
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
		// Cutting the seed to 3 segments reports that events were trimmed or deleted.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION).toString().contains("trimmed or deleted"));
		assertEquals(3, seed.getValueInt("IDS_NUM_SEGMENT"));
		// The work zone lay on deleted segments and is gone; the incident on segment index 2 stays
		// along with its lane closure.
		assertEquals(0, Gui.onEdt(() -> ((JList<?>) Gui.find(dss, "workZone")).getModel().getSize()));
		assertEquals(1, Gui.onEdt(() -> ((JList<?>) Gui.find(dss, "incident")).getModel().getSize()));
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 5, 1, -1));
	}

	@Test
	public void stochasticWeatherThatDoesNotOccur() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		Gui.clickLater(dss, "weatherAdd");
		WeatherEventDialog weather = Gui.waitForWindow(WeatherEventDialog.class);
		Gui.runEdt(() -> {
			((JComboBox<?>) Gui.find(weather, "type")).setSelectedIndex(2);
			((AbstractButton) Gui.find(weather, "stochastic")).doClick();
			((JSpinner) Gui.find(weather, "probability")).setValue(0.0);
			((JButton) Gui.find(weather, "ok")).doClick();
		});
		Seed seed = DSSGui.project(mainWindow).getSeed();
		// With probability 0 the rain never occurs, so period 0 keeps a factor of 1, and the list
		// entry says so.
		assertEquals(1f, caf(seed, 0, 0));
		assertTrue(Gui.onEdt(() -> ((JList<?>) Gui.find(dss, "weather")).getModel().getElementAt(0).toString().contains("does not occur")));
	}

	@Test
	public void passwordChangeRefused() throws Exception {
		DSSGui.newProject(mainWindow);
		// The hash is kept so it can be compared after the refused changes.
		String hash = DSSGui.project(mainWindow).getProjectPasswordHash();
		Gui.clickLater(mainWindow, "Change Project Password");
		ChangePasswordDialog change = Gui.waitForWindow(ChangePasswordDialog.class);
		// Each row holds the current, new and confirm entries, then the status each must give: a
		// wrong current password, a mismatch, and an empty new password.
		String[][] tries = {{"passw0rd", "new-1", "new-1", "The current password is incorrect."},
			{"password", "new-1", "new-2", "The new passwords do not match."}, {"password", "", "", "The new password may not be empty."}};
		for (String[] attempt : tries) {
			Gui.runEdt(() -> {
				((JPasswordField) Gui.find(change, "currentPassword")).setText(attempt[0]);
				((JPasswordField) Gui.find(change, "newPassword")).setText(attempt[1]);
				((JPasswordField) Gui.find(change, "confirmPassword")).setText(attempt[2]);
				((JButton) Gui.find(change, "ok")).doClick();
			});
			assertEquals(attempt[3], Gui.onEdt(() -> ((JLabel) Gui.find(change, "status")).getText()));
		}
		// No attempt closes the dialog or changes the stored hash.
		assertTrue(Gui.onEdt(change::isShowing));
		assertEquals(hash, DSSGui.project(mainWindow).getProjectPasswordHash());
		Gui.runEdt(() -> Gui.button(change, "Cancel").doClick());
	}

	@Test
	public void managedLanesKeepTheScenario() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		DSSGui.addEvent(dss, "incidentAdd", "segment", 3, "severity", 2, "startPeriod", 4, "endPeriod", 3);
		Seed seed = DSSGui.project(mainWindow).getSeed();
		// Turning managed lanes on keeps the single scenario and the incident's lane closure, and
		// the button then reads "Turn Off".
		Gui.runEdt(() -> Gui.button(mainWindow, "Turn On").doClick());
		assertTrue(seed.isManagedLaneUsed());
		assertEquals(1, seed.getValueInt("IDS_NUM_SCEN"));
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 5, 1, -1));
		assertTrue(Gui.onEdt(() -> Gui.button(mainWindow, "Turn Off") != null));
	}
}
