/*
 * Runs the calibration jobs on a five-segment seed through the main window's menus and the
 * calibration window. Before each test, a main window is built on the event thread with its config
 * and default folder in a temporary directory. A seed whose merge is a bottleneck is then added to
 * it. Most tests paste speed targets for two segments in two periods into the panel's target table
 * and choose a kind, population size and generation count. They then start a run and poll until it
 * ends, and check the fitness, the result seed or the range of the decoded factors. The last tests
 * drive the default capacity and agency dialogs and check the capacities they produce.
 */
package Toolbox.Facility.Calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.InputPanels.DemandViewer;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Organisms.CAFBinOrg;
import coreEngine.Calibration.Organisms.CapacityOrg2;
import coreEngine.Calibration.Profiles.StringProfile;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import testutil.Gui;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The calibration jobs, driven through the main window's Calibration menu.
 */
public class CalibrationJobsTest {

	@TempDir
	Path dir;

	/**
	 * Set in open and used by every test; all windows are disposed in close.
	 */
	private MainWindow mainWindow;
	/**
	 * The seed under calibration; its demands fill four periods, from 6:00 to 7:00.
	 */
	private Seed seed;

	@BeforeEach
	public void open() throws Exception {
		// Points the config at the temporary folder, so no test reads or writes a shared
		// configuration.
		System.setProperty("freeway.config", dir.resolve("cfg").toString());
		// The calibrated seed's file is written here, as the capacity test checks.
		ProjectController.setDefaultFolderLocation(dir.toFile());
		mainWindow = Gui.onEdt(() -> {
			MainWindow w = new MainWindow();
			w.setVisible(true);
			return w;
		});
		// 5 two-lane segments (basic, basic, on-ramp, basic, off-ramp), 6:00 to 7:00: the merge
		// is a bottleneck whose queue reaches back upstream
		seed = new Seed();
		seed.setValue("IDS_PROJECT_NAME", "Bottleneck");
		seed.setValue("IDS_START_TIME", new CETime(6, 0));
		seed.setValue("IDS_END_TIME", new CETime(7, 0));
		seed.generateSegments(5);
		// Values are set as (value, segment), so index 2 gets type 1 and index 4 gets type 2: the
		// on-ramp and off-ramp of the comment above.
		seed.setValue("IDS_SEGMENT_TYPE", 1, 2);
		seed.setValue("IDS_SEGMENT_TYPE", 2, 4);
		// Main demand enters at segment 0; the on-ramp at index 2 adds 700 in each period, which
		// overloads the merge.
		int[] demand = {3800, 4300, 4500, 3700};
		for (int per = 0; per < 4; per++) {
			seed.setValue("IDS_MAIN_DEMAND_VEH", demand[per], 0, per);
			seed.setValue("IDS_ON_RAMP_DEMAND_VEH", 700, 2, per);
		}
		Gui.runEdt(() -> mainWindow.addSeed(seed));
	}

	@AfterEach
	public void close() throws Exception {
		Gui.runEdt(() -> {
			// Closes every window, including the calibration frame and any dialog a test left
			// open.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	private FacilityCalibrationPanel openCalibration() throws Exception {
		// The menu item is found by its name alone; clicking it shows a frame named
		// "calibrationWindow".
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "calibrate").doClick());
		JFrame frame = Gui.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && "calibrationWindow".equals(w.getName())) {
					return (JFrame) w;
				}
			}
			return null;
		});
		assertNotNull(frame);
		// The frame's content pane is the calibration panel itself.
		return (FacilityCalibrationPanel) frame.getContentPane();
	}

	/** The text of the label that follows the label with the given text. */
	private static String labelAfter(Container root, String text) {
		List<JLabel> labels = Gui.findAll(root, JLabel.class);
		// Labels are taken in findAll's order; the last label is never matched, since it has no
		// label after it.
		for (int i = 0; i < labels.size() - 1; i++) {
			if (text.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText();
			}
		}
		throw new AssertionError("No label " + text);
	}

	private static void waitWhileRunning(FacilityCalibrationPanel panel) throws Exception {
		// Polls for at most 1200 × 50 ms = 60 s before failing.
		for (int i = 0; i < 1200 && panel.isRunning(); i++) {
			Thread.sleep(50);
		}
		assertTrue(!panel.isRunning(), "the run did not end");
	}

	/**
	 * Targets 10 mph below the seed's speeds at segments 2 and 3 in periods 2 and 3, pasted into
	 * the target table; the other cells stay empty.
	 */
	private float[][] pasteTargets(FacilityCalibrationPanel panel) throws Exception {
		// targets[per - 1][seg - 1] covers seed segments 1 and 2 in periods 1 and 2, each the
		// seed's scenario 0 speed less 10, rounded.
		float[][] targets = new float[2][2];
		StringBuilder text = new StringBuilder();
		for (int per = 1; per <= 2; per++) {
			for (int seg = 1; seg <= 2; seg++) {
				targets[per - 1][seg - 1] = Math.round(seed.getValueFloat("IDS_SPEED", seg, per, 0, -1) - 10);
				// Each period becomes a line and each segment a tab-separated cell, the layout a
				// spreadsheet paste gives.
				text.append(targets[per - 1][seg - 1]).append(seg == 1 ? "\t" : "\n");
			}
		}
		Gui.runEdt(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
			SpeedInputTable table = Gui.find(panel, "targetTable");
			// Pasting starts at the selected cell, row 1 and column 1, so the block lines up with
			// the seed's periods and segments.
			table.changeSelection(1, 1, false, false);
			table.pasteClipboard(table);
		});
		// Target data is indexed [period][segment], so [2][1] holds targets[1][0], the period 2,
		// segment 1 target.
		assertEquals(targets[1][0], panel.getTargetTable().getTargetData()[2][1]);
		return targets;
	}

	/**
	 * Sums the absolute speed errors over the four target cells only, from scenario 0 of the given
	 * seed.
	 */
	private static float error(Seed s, float[][] targets) {
		float err = 0;
		for (int per = 1; per <= 2; per++) {
			for (int seg = 1; seg <= 2; seg++) {
				err += Math.abs(s.getValueFloat("IDS_SPEED", seg, per, 0, -1) - targets[per - 1][seg - 1]);
			}
		}
		return err;
	}

	/**
	 * The kind is a combo index into the panel's calibration kinds; the generation count also sets
	 * the length of the best-fitness history.
	 */
	private static void settings(FacilityCalibrationPanel panel, int kind, int popSize, int generations) throws Exception {
		Gui.runEdt(() -> {
			((JComboBox<?>) Gui.find(panel, "kind")).setSelectedIndex(kind);
			((JSpinner) Gui.find(panel, "popSize")).setValue(popSize);
			((JSpinner) Gui.find(panel, "generations")).setValue(generations);
		});
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void capacityCalibrationFitsTargets() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		float[][] targets = pasteTargets(panel);
		settings(panel, 0, 10, 20);
		// a small random population may already hold its run's best, or miss the targets' cells:
		// one of three runs must improve on both
		boolean fitted = false;
		// Stops at the first run that lowers the best fitness and brings the speeds closer.
		for (int run = 0; run < 3 && !fitted; run++) {
			Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
			waitWhileRunning(panel);
			GeneticAlgorithm alg = panel.getAlgorithm();
			float[] best = alg.stats.getBestFitnessArray();
			// One best fitness is kept per generation, so 20 generations give 20 entries.
			assertEquals(20, best.length);
			assertTrue(mainWindow.getSeedList().contains(panel.getResultSeed()));
			// The final population's best must be below the first generation's best, and the
			// result seed's error below the original seed's.
			fitted = alg.getPopulation().getBestFitness() < best[0] && error(panel.getResultSeed(), targets) < error(seed, targets);
		}
		assertTrue(fitted, "the best fitness did not fall, or the speeds came no closer to the targets");
		// The file name is the project name plus "_Calibrated.seed", written in the default
		// folder.
		assertTrue(new File(dir.toFile(), "Bottleneck_Calibrated.seed").isFile());
	}

	// the total difference follows the seed's speeds when the seed is changed and run again
	@Test
	public void totalDifferenceAfterSeedRun() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		float[][] targets = pasteTargets(panel);
		Gui.runEdt(() -> {
			for (int per = 0; per < 4; per++) {
				// Lower main demand changes the seed's speeds, and running the seed updates the
				// panel's total difference.
				seed.setValue("IDS_MAIN_DEMAND_VEH", 2000, 0, per);
			}
			Gui.menuItem(mainWindow, "Run", "Run Seed").doClick();
		});
		// The label shows the same four-cell error, to one decimal.
		assertEquals(String.format("Total difference: %.1f mph", error(seed, targets)), Gui.onEdt(() -> Gui.<JLabel>find(panel, "totalDelta").getText()));
	}

	@Test
	public void onlyFilledCellsAreTargets() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		// segments 2 and 3 have targets in periods 2 and 3 only: their periods 1 and 4 add no error
		float[][] targets = pasteTargets(panel);
		settings(panel, 0, 6, 2);
		Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
		waitWhileRunning(panel);
		// A best fitness equal to the four-cell error shows that the empty cells added nothing.
		assertEquals(error(panel.getResultSeed(), targets), panel.getAlgorithm().getPopulation().getBestFitness(), 0.01);
	}

	@Test
	public void seedFitnessInTheKindsOwnMeasure() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		float[][] targets = pasteTargets(panel);
		// the jam density kind weighs each speed error by 75 - target, at most 20
		float expected = 0;
		for (int per = 1; per <= 2; per++) {
			for (int seg = 1; seg <= 2; seg++) {
				float target = targets[per - 1][seg - 1];
				expected += Math.abs(seed.getValueFloat("IDS_SPEED", seg, per, 0, -1) - target) * Math.min(75 - target, 20);
			}
		}
		settings(panel, 1, 6, 1);
		Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
		waitWhileRunning(panel);
		String result = Gui.<JLabel>find(panel, "result").getText();
		assertTrue(result.startsWith("Fitness of the seed: "), result);
		// "Fitness of the seed: X" splits into five words, so index 4 is the number.
		assertEquals(expected, Float.parseFloat(result.split("\\s+")[4]), 0.01);
	}

	@Test
	public void factorsStayWithinTheRange() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		pasteTargets(panel);
		settings(panel, 0, 6, 1);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(panel, "afMin")).setValue(0.7);
			((JSpinner) Gui.find(panel, "afMax")).setValue(1.1);
		});
		Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
		waitWhileRunning(panel);
		// the lowest and the highest index that a gene's digits hold, as mutation may leave them
		GeneticAlgorithm alg = panel.getAlgorithm();
		// A gene of all zeros decodes to the lowest factor and all ones to the highest the digits
		// can hold.
		CAFBinOrg org = new CAFBinOrg(alg, 2);
		org.setBinAF("0".repeat(alg.getBinStringLength()), 0);
		org.setBinAF("1".repeat(alg.getBinStringLength()), 1);
		// The lowest decodes exactly to the minimum of 0.7, and the highest must not pass 1.1.
		assertEquals(0.7, org.getAF(0), 1e-4);
		assertTrue(org.getAF(1) <= 1.1 + 1e-4, "factor " + org.getAF(1));
	}

	@Test
	public void profileFactorsAndJamDensityStayWithinTheRange() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		pasteTargets(panel);
		settings(panel, 4, 6, 1);
		Gui.runEdt(() -> {
			((JSpinner) Gui.find(panel, "afMin")).setValue(0.9);
			((JSpinner) Gui.find(panel, "afMax")).setValue(0.95);
			Gui.button(panel, "Run Calibration").doClick();
		});
		// This kind asks whether to fold its factors into the inputs; the run goes on after "No".
		JDialog ask = Gui.waitForDialog("Apply Adjustments to Inputs?");
		Gui.runEdt(() -> Gui.button(ask, "No").doClick());
		waitWhileRunning(panel);
		// the highest index that a gene's digits hold, as mutation may leave it
		GeneticAlgorithm alg = panel.getAlgorithm();
		String top = "1".repeat(alg.getBinStringLength());
		// Checks the highest gene for each profile type from TYPE_OAF to TYPE_DAF against the 0.95
		// maximum.
		for (int afType = SearchSpace.TYPE_OAF; afType <= SearchSpace.TYPE_DAF; afType++) {
			StringProfile profile = new StringProfile(alg, afType, 2, 1, new String[] {top});
			assertTrue(profile.getAF(0) <= 0.95 + 1e-4, "factor " + profile.getAF(0));
		}
		// the jam density of Capacity Adjustment Factors and Jam Density, at its range of 150 to 250
		settings(panel, 1, 6, 1);
		Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
		waitWhileRunning(panel);
		CapacityOrg2 org = new CapacityOrg2(panel.getAlgorithm(), 5);
		org.setJamDensity("1".repeat(panel.getAlgorithm().getBinStringLength()));
		// The highest gene's jam density must stay within 250.
		assertTrue(org.getJamDensity() <= 250 + 1e-3, "jam density " + org.getJamDensity());
	}

	@Test
	public void everyOtherKindReturnsASeed() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		pasteTargets(panel);
		Gui.runEdt(() -> ((JTextField) Gui.find(panel, "locations")).setText("2, 3"));
		// Kind 0 is left out; every other kind runs for 3 generations with locations 2 and 3.
		for (int kind = 1; kind < FacilityCalibrationPanel.KIND_TYPES.length; kind++) {
			settings(panel, kind, 6, 3);
			Seed before = panel.getResultSeed();
			Gui.runEdt(() -> Gui.button(panel, "Run Calibration").doClick());
			// Kind 1 asks nothing; the others ask whether to apply their adjustments.
			if (kind != 1) {
				// the demand kinds ask whether to fold the factors into the demands
				JDialog ask = Gui.waitForDialog("Apply Adjustments to Inputs?");
				Gui.runEdt(() -> Gui.button(ask, "No").doClick());
			}
			waitWhileRunning(panel);
			assertNotNull(panel.getResultSeed(), FacilityCalibrationPanel.KIND_NAMES[kind]);
			// Each run must produce a new result seed, not the previous one.
			assertTrue(panel.getResultSeed() != before, FacilityCalibrationPanel.KIND_NAMES[kind]);
			assertEquals(3, panel.getAlgorithm().stats.getBestFitnessArray().length, FacilityCalibrationPanel.KIND_NAMES[kind]);
		}
	}

	@Test
	public void exhaustiveSearchReportsBestSegment() throws Exception {
		FacilityCalibrationPanel panel = openCalibration();
		pasteTargets(panel);
		Gui.runEdt(() -> {
			((JComboBox<?>) Gui.find(panel, "searchMethod")).setSelectedIndex(0);
			Gui.button(panel, "Search").doClick();
		});
		JDialog report = Gui.waitForDialog("Capacity Calibration Results");
		String segment = Gui.onEdt(() -> labelAfter(report, "Applied at: "));
		float factor = Float.parseFloat(Gui.onEdt(() -> labelAfter(report, "Best CAF1 Value: ")));
		Gui.runEdt(() -> Gui.button(report, "OK").doClick());
		waitWhileRunning(panel);
		// The report's segment is one-based, as in "Segment 3"; the seed is indexed from 0.
		int seg = Integer.parseInt(segment.replace("Segment ", "")) - 1;
		Seed searched = panel.getResultSeed();
		assertTrue(mainWindow.getSeedList().contains(searched));
		// The reported factor is written as the user CAF of that segment in period 0.
		assertEquals(factor, searched.getValueFloat("IDS_GP_USER_CAF", seg, 0), 1e-4);
		assertTrue(Gui.<JLabel>find(panel, "status").getText().endsWith("at segment " + (seg + 1)));
	}

	@Test
	public void capacityAndAgencyDefaults() throws Exception {
		// 1 / 1.05 ≈ 0.9524, so two lanes at 1800 give 1800 × 2 × 0.9524 ≈ 3428.6.
		float fhv = 1f / (1f + 0.05f);
		// Florida capacities through the default capacities dialog: rural two-lane merges and
		// diverges take 1800 pc/h/ln
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "capDefaults").doClick());
		JDialog capDialog = Gui.waitForDialog("Apply Default Capacities");
		Gui.runEdt(() -> {
			Gui.findAll(capDialog, JComboBox.class).get(0).setSelectedItem("Florida");
			Gui.button(capDialog, "Reset and Fill").doClick();
		});
		// The merge at segment index 2 gets a factor of 0.75 from these defaults.
		assertEquals(0.75f, seed.getValueFloat("IDS_GP_USER_CAF", 2, 0), 1e-4);
		assertEquals(1800 * 2 * fhv, seed.getValueFloat("IDS_CAPACITY", 2, 0, 0, -1), 0.5);

		// Oregon capacities as the seed's defaults: the run takes the off-ramp's base capacity
		// from them
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "agencyDefaults").doClick());
		JDialog agencyDialog = Gui.waitForDialog("Apply Agency Defaults");
		// The button opens a modal warning, so it is posted rather than run and waited on.
		SwingUtilities.invokeLater(() -> Gui.button(agencyDialog, "Utilize Default Capacities for Segments").doClick());
		JDialog warning = Gui.waitForDialog("Default Capacities Selected");
		Gui.runEdt(() -> Gui.button(warning, "OK").doClick());
		Gui.runEdt(() -> Gui.findAll(agencyDialog, JComboBox.class).get(1).setSelectedItem("Oregon"));
		// Picks the "Save" button with index 1 among those so labeled; it opens a confirmation
		// dialog.
		SwingUtilities.invokeLater(() -> Gui.button(agencyDialog, "Save", 1).doClick());
		JDialog confirm = Gui.waitForDialog("Confirm Capacity Defaults Update");
		Gui.runEdt(() -> Gui.button(confirm, "OK").doClick());
		// Waits at most 100 × 50 ms = 5 s for the agency dialog to close.
		for (int i = 0; i < 100 && agencyDialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(seed.useCapacityDefaults);
		assertEquals(1800, (int) seed.getCapDefaults().get("ID_RURAL_DIVERGE"));
		float caf = seed.getValueFloat("IDS_GP_USER_CAF", 4, 0);
		// The off-ramp's capacity is 1800 × its CAF × 2 lanes × 0.9524, within 0.5.
		assertEquals(1800 * caf * 2 * fhv, seed.getValueFloat("IDS_CAPACITY", 4, 0, 0, -1), 0.5);

		// the seed's demands, from the agency dialog
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "agencyDefaults").doClick());
		JDialog again = Gui.waitForDialog("Apply Agency Defaults");
		SwingUtilities.invokeLater(() -> Gui.button(again, "Advanced...").doClick());
		DemandViewer viewer = Gui.waitForWindow(DemandViewer.class);
		Gui.runEdt(() -> {
			// The demand tables hold text: 3800 is the first period's main demand, and 700 the
			// on-ramp demand shown in table 1, with "N/A" in a cell beside it.
			assertEquals("3800", ((JTable) Gui.find(viewer, "demandTable0")).getValueAt(0, 1));
			assertEquals("700", ((JTable) Gui.find(viewer, "demandTable1")).getValueAt(3, 3));
			assertEquals("N/A", ((JTable) Gui.find(viewer, "demandTable1")).getValueAt(3, 2));
		});
	}
}
