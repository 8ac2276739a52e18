/*
 * Drives the program through its Swing windows: it creates a seed in the seed dialog, checks the
 * stored values, saves the seed to a file, closes and reopens it, tries an edit with an invalid
 * length, and closes one of several seeds. Calls that open a modal dialog are queued with
 * invokeLater and the dialog is awaited through Gui. Other reads and actions run through
 * Gui.runEdt or Gui.onEdt, so each finishes on the Swing thread before the next assert. The
 * temporary folder holds both the program's settings and the saved file.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import GUI.seedEditAndIOHelper.SeedIOHelper;
import coreEngine.Seed;
import testutil.Gui;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class StartAndSeedTest {

	@TempDir
	Path dir;

	@Test
	public void startNewSaveCloseOpen() throws Exception {
		MainWindow mainWindow = Gui.start(dir.resolve("cfg").toFile());

		// File > New through the seed dialog: 3 segments, 06:00 to 08:00
		SwingUtilities.invokeLater(mainWindow::newSeed);
		SeedGlobalDialog dialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JTextField) Gui.find(dialog, "name")).setText("Test Facility");
			((JSpinner) Gui.find(dialog, "segments")).setValue(3);
			((JComboBox<?>) Gui.find(dialog, "start")).setSelectedItem("6:00");
			((JComboBox<?>) Gui.find(dialog, "end")).setSelectedItem("8:00");
			JTable table = Gui.find(dialog, "segmentTable");
			// Row 1, column 1 sets the type of segment 1; row 2, column 2 sets the length of
			// segment 2 in feet.
			table.setValueAt("On-Ramp", 1, 1);
			table.setValueAt("2000", 2, 2);
			((JButton) Gui.find(dialog, "ok")).doClick();
		});
		Seed seed = Gui.onEdt(mainWindow::getActiveSeed);
		assertNotNull(seed);
		assertEquals("Test Facility", seed.getValueString("IDS_PROJECT_NAME"));
		assertEquals(3, seed.getValueInt("IDS_NUM_SEGMENT"));
		// 6:00 to 8:00 gives 8 periods: 120 minutes at 15 each.
		assertEquals(8, seed.getValueInt("IDS_NUM_PERIOD"));
		assertEquals(1, seed.getValueInt("IDS_SEGMENT_TYPE", 1));
		assertEquals(2000, seed.getValueInt("IDS_SEGMENT_LENGTH_FT", 2));

		// save, close, open again
		seed.setValue("IDS_MAIN_DEMAND_VEH", 3456, 0, 5);
		String file = dir.resolve("test.seed").toString();
		assertTrue(SeedIOHelper.saveSeed(seed, file).startsWith("Seed saved"));
		Gui.runEdt(() -> mainWindow.closeSeed(seed));
		assertTrue(mainWindow.getSeedList().isEmpty());
		// openSeed builds a new Seed from the file; addSeed makes it the active seed.
		Seed opened = SeedIOHelper.openSeed(new File(file));
		Gui.runEdt(() -> mainWindow.addSeed(opened));
		assertNotSame(seed, opened);
		assertEquals(opened, mainWindow.getActiveSeed());
		assertEquals("Test Facility", opened.getValueString("IDS_PROJECT_NAME"));
		assertEquals(8, opened.getValueInt("IDS_NUM_PERIOD"));
		assertEquals("6:00", opened.getStartTime().toString());
		assertEquals(3456, opened.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 5));
		assertEquals(2000, opened.getValueInt("IDS_SEGMENT_LENGTH_FT", 2));

		// a length that is no number leaves the seed as it was
		SwingUtilities.invokeLater(mainWindow::globalInput);
		SeedGlobalDialog edit = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> {
			((JTextField) Gui.find(edit, "name")).setText("Renamed");
			((JTable) Gui.find(edit, "segmentTable")).setValueAt("12a", 0, 2);
		});
		// OK is clicked later because the invalid length brings up an option pane, which
		// Gui.answer closes with its first option; the dialog is then disposed on the Swing
		// thread.
		Gui.clickLater(edit, "OK");
		Gui.answer(0);
		Gui.runEdt(edit::dispose);
		assertEquals("Test Facility", opened.getValueString("IDS_PROJECT_NAME"));

		// closing the chosen seed leaves the seed box on the seed made active
		Seed second = new Seed(), third = new Seed();
		Gui.runEdt(() -> {
			mainWindow.addSeed(second);
			mainWindow.addSeed(third);
			// second is made the chosen seed before it is closed, so the box must move to the seed
			// made active, third.
			mainWindow.selectSeedScen(second, 0);
			mainWindow.closeSeed(second);
		});
		JComboBox<?> seedBox = Gui.find(mainWindow, JComboBox.class, box -> box.getSelectedItem() instanceof Seed);
		assertEquals(third, Gui.onEdt(mainWindow::getActiveSeed));
		assertEquals(third, Gui.onEdt(seedBox::getSelectedItem));
		Gui.runEdt(mainWindow::dispose);
	}
}
