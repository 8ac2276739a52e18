package Toolbox.DSS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import Toolbox.DSS.GUI.major.MainWindowDSS;
import Toolbox.DSS.GUI.major.ToolboxDSS;
import coreEngine.Seed;
import testutil.Gui;

import java.nio.file.Path;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DSSToolboxTest {

	@TempDir
	Path dir;
	MainWindow mainWindow;

	@BeforeEach
	void start() throws Exception {
		mainWindow = DSSGui.start(dir.resolve("cfg").toFile());
	}

	@AfterEach
	void stop() throws Exception {
		Gui.runEdt(mainWindow::dispose);
	}

	private static float caf(Seed seed, int seg, int per) {
		return seed.getValueFloat("IDS_GP_RL_CAF", seg, per, 1, -1);
	}

	private static float capacity(Seed seed, int seg, int per, int scen) {
		return seed.getValueFloat("IDS_CAPACITY", seg, per, scen, -1);
	}

	@Test
	public void eventsChangeTheScenario() throws Exception {
		MainWindowDSS dss = DSSGui.newProject(mainWindow);
		assertTrue(Gui.onEdt(mainWindow::getCurrentToolbox) instanceof ToolboxDSS);
		assertEquals("TOOLBOX_DSS", Gui.onEdt(mainWindow::getCurrentToolboxId));
		Seed seed = DSSGui.project(mainWindow).getSeed();
		assertEquals(1, seed.getValueInt("IDS_NUM_SCEN"));

		// heavy rain in periods 3 to 5, a lane closed on segment 3 from period 5, a work zone closing a lane of segments 4 and 5 in periods 1 and 2
		DSSGui.addEvent(dss, "weatherAdd", "type", 2, "startPeriod", 2, "endPeriod", 2);
		DSSGui.addEvent(dss, "incidentAdd", "segment", 3, "severity", 2, "startPeriod", 4, "endPeriod", 3);
		DSSGui.addEvent(dss, "workZoneAdd", "startSegment", 4, "endSegment", 1, "severity", 2, "startPeriod", 0, "endPeriod", 1);
		Gui.runEdt(() -> DSSGui.button(mainWindow, "run").doClick());
		assertEquals(1, Gui.onEdt(mainWindow::getActiveScen));
		assertEquals(0.86f, caf(seed, 0, 3));
		assertEquals(1f, caf(seed, 0, 1));
		assertEquals(1f, caf(seed, 0, 5));
		assertEquals(0.74f, caf(seed, 2, 5));
		assertEquals(0.86f * 0.74f, caf(seed, 2, 4), 1e-6);
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 5, 1, -1));
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFWZ", 4, 1, 1, -1));
		assertEquals(0, seed.getValueInt("IDS_GP_RL_LAFWZ", 2, 1, 1, -1));
		assertTrue(capacity(seed, 0, 3, 1) < capacity(seed, 0, 3, 0));
		assertTrue(capacity(seed, 2, 5, 1) < capacity(seed, 2, 5, 0));
		assertTrue(capacity(seed, 3, 0, 1) < capacity(seed, 3, 0, 0));
		assertEquals(capacity(seed, 1, 0, 0), capacity(seed, 1, 0, 1));

		// a second weather event is refused
		DSSGui.addEvent(dss, "weatherAdd", "type", 1);
		assertTrue(DSSGui.answer(JOptionPane.OK_OPTION).toString().startsWith("Only one weather event"));
		assertEquals(0.86f, caf(seed, 0, 3));

		// removing the weather event takes its factors away
		Gui.runEdt(() -> {
			((JList<?>) Gui.find(dss, "weather")).setSelectedIndex(0);
			DSSGui.button(dss, "weatherRemove").doClick();
		});
		assertEquals(1f, caf(seed, 0, 3));
		assertEquals(capacity(seed, 0, 3, 0), capacity(seed, 0, 3, 1));
		assertEquals(0.74f, caf(seed, 2, 5));
		assertEquals(0, Gui.onEdt(() -> ((JList<?>) Gui.find(dss, "weather")).getModel().getSize()));
	}
}
