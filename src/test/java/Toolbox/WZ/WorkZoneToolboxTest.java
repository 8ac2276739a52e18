package Toolbox.WZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import Toolbox.WZ.Core.WZProject;
import Toolbox.WZ.database.Helper.AADTDistributionHelper;
import coreEngine.Seed;
import testutil.Gui;

import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JTable;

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
		mainWindow = WZGui.start(dir.resolve("cfg").toFile());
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
		assertEquals(16, seed.getValueInt("IDS_NUM_PERIOD"));
		assertEquals(2, seed.getValueInt("IDS_SEGMENT_TYPE", 4));
		assertEquals(3, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", 4, 9));
		assertEquals(60000, project.getMainlineAADT());
		assertEquals(0.55f, project.getDirectionalFactor());
		assertEquals("Bimodal - PM Peak - Average", project.getAadtDistName());
		// 07:00 is period 4: the first quarter of hour 7 at an hourly rate
		float share7 = AADTDistributionHelper.extractDefaultProfiles(2)[2][7];
		int demand = seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4);
		assertEquals(Math.round(share7 / 4 * 60000 * 0.55f) * 4, demand);

		// a user profile that does not sum to 100% is refused
		Container wz = mainWindow.getMainWindowWZ();
		Gui.runEdt(() -> {
			WZGui.button(wz, "User Specified").doClick();
			WZGui.find(wz, JTable.class, t -> t.getRowCount() == 25).setValueAt("10", 3, 1);
		});
		WZGui.clickLater(wz, "Apply Demand and Proceed");
		assertTrue(WZGui.answer(JOptionPane.OK_OPTION).toString().contains("does not sum to 100%"));
		assertEquals(demand, Gui.onEdt(() -> seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4)));
		assertEquals("Bimodal - PM Peak - Average", project.getAadtDistName());
	}

	@Test
	public void workZonesBecomeScenarios() throws Exception {
		Seed seed = WZGui.newProjectWithDemand(mainWindow).getSeed();
		WZGui.addWorkZonesAndRun(mainWindow);
		assertEquals(2, seed.getValueInt("IDS_NUM_SCEN"));
		// the lane closure: segment 3 from 07:00 (period 4) to 09:00 only
		assertTrue(seed.getValueFloat("IDS_CAPACITY", 2, 5, 1, -1) < seed.getValueFloat("IDS_CAPACITY", 2, 5, 0, -1));
		assertTrue(seed.getValueFloat("IDS_SPEED", 2, 5, 1, -1) < seed.getValueFloat("IDS_SPEED", 2, 5, 0, -1));
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 2, 1, 0, -1), seed.getValueFloat("IDS_CAPACITY", 2, 1, 1, -1));
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 4, 5, 0, -1), seed.getValueFloat("IDS_CAPACITY", 4, 5, 1, -1));
		// the shoulder closure: segments 5 and 6 all study period
		assertTrue(seed.getValueFloat("IDS_CAPACITY", 5, 0, 2, -1) < seed.getValueFloat("IDS_CAPACITY", 5, 0, 0, -1));
		assertTrue(seed.getValueFloat("IDS_SPEED", 5, 0, 2, -1) < seed.getValueFloat("IDS_SPEED", 5, 0, 0, -1));
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 2, 5, 0, -1), seed.getValueFloat("IDS_CAPACITY", 2, 5, 2, -1));
		// the lane closure's queue reaches the first segment
		assertTrue(Gui.onEdt(() -> Gui.find(mainWindow.getMainWindowWZ(), "queueWarning").isVisible()));
	}
}
