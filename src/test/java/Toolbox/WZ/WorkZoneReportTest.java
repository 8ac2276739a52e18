/*
 * Tests two outputs of the work zone toolbox in the running main window: a PDF report made through
 * the report dialog, and the base facility exported as ASCII text and as a seed file. Each test
 * starts a fresh window configured inside a JUnit temporary folder and builds the project through
 * WZGui, demand first and then work zones when results are needed. The Gui helpers wait for, fill
 * and click the Swing components. The report is read back with PDFBox, and the ASCII export is
 * read line by line. The exported seed is opened again through File > Open Seed.
 */
package Toolbox.WZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import Toolbox.WZ.GUI.IOHelper.ReportInfoDialog2;
import coreEngine.Seed;
import testutil.Gui;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WorkZoneReportTest {

	/**
	 * A new folder for each test; it holds the configuration folder, the report and every file the
	 * choosers are pointed at.
	 */
	@TempDir
	Path dir;
	MainWindow mainWindow;
	/**
	 * Whether test.png was already in the working folder before the test. Cleanup uses it to
	 * delete only a file this test could have left, and the report test uses it to check that none
	 * was added.
	 */
	boolean hadChartImage;

	@BeforeEach
	void start() throws Exception {
		// the report writes no chart image to the working folder
		hadChartImage = new File("test.png").exists();
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
	}

	@AfterEach
	void stop() throws Exception {
		// The window is a Swing component, so it is disposed on the event thread.
		Gui.runEdt(mainWindow::dispose);
		if (!hadChartImage) {
			Files.deleteIfExists(Path.of("test.png"));
		}
	}

	/**
	 * Looks at every showing window for any JOptionPane, so the wait for the report dialog can
	 * answer a message box that would otherwise block it.
	 */
	private static boolean optionPaneShowing() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && Gui.find(w, JOptionPane.class, p -> true) != null) {
				return true;
			}
		}
		return false;
	}

	/** The report of an unsaved project with two work zones, made in the dialog and read again. */
	@Test
	public void reportOfTwoWorkZones() throws Exception {
		WZGui.newProjectWithDemand(mainWindow);
		WZGui.addWorkZonesAndRun(mainWindow);
		Gui.clickLater(mainWindow.getMainWindowWZ(), "Create Report...");
		ReportInfoDialog2 dialog = null;
		// the dialog shows once its first preview is made
		for (int i = 0; i < 6 && dialog == null; i++) {
			try {
				dialog = Gui.waitForWindow(ReportInfoDialog2.class);
			} catch (AssertionError e) {
				// not yet
			}
		}
		ReportInfoDialog2 reportDialog = dialog;
		// The text in the Report1 field becomes the file name, which is why the PDF is read below
		// as wzReport.pdf.
		Gui.setText(reportDialog, "Report1", "wzReport");
		Gui.setText(reportDialog, "Analyst1", "Ada Analyst");
		Gui.setText(reportDialog, "New Facility", "I-99 Widening");
		// Browse opens a modal chooser, so it is clicked later, off this thread, and Gui.choose
		// answers it with the temporary folder.
		Gui.clickLater(reportDialog, "Browse");
		Gui.choose(dir.toFile());
		Gui.runEdt(() -> {
			Gui.button(reportDialog, "TTI Line Chart").doClick();
			Gui.button(reportDialog, "WZ Detail Pages").doClick();
			Gui.button(reportDialog, "Update Preview").doClick();
		});
		// The preview's page label, such as "1 of 7", is taken after Update Preview so that it
		// counts the chart and detail pages switched on just before.
		String pages = Gui.onEdt(() -> Gui.find(reportDialog, JLabel.class, l -> l.getText().matches("1 of \\d+")).getText());
		Gui.clickLater(reportDialog, "Create Report");
		// Waits up to 100 × 100 ms, about 10 s, for the dialog to close after it writes the PDF.
		for (int i = 0; i < 100 && Gui.onEdt(reportDialog::isShowing); i++) {
			if (optionPaneShowing()) {
				// no PDF reader could be launched
				Gui.answer(JOptionPane.OK_OPTION);
			}
			Thread.sleep(100);
		}
		// The try-with-resources closes the PDF even if an assertion fails.
		try (PDDocument doc = PDDocument.load(dir.resolve("wzReport.pdf").toFile())) {
			// summary, chart, contours (a queue reaches the facility's start), base and work zone details
			assertEquals(7, doc.getNumberOfPages());
			// The preview counted the same pages that were written.
			assertEquals("1 of 7", pages);
			String text = new PDFTextStripper().getText(doc);
			for (String expected : new String[] {"Report: I-99 Widening", "Ada Analyst", "WZ Project File: Not saved",
					"Performance Measure", "Work Zone Summary", "1 lane closure", "Shoulder closure", "Facility Contours - Density Based LOS",
					"WZ Scenario 2- Work Zone 2", "Input Summary", "AADT Distribution: Bimodal - PM Peak", "WZ Scenario 1 - Work Zone 1",
					"Work Zone 1 (7:00-9:00)", "Work Zone Parameters in Active Segments:", "Page 7 of 7"}) {
				assertTrue(text.contains(expected), expected);
			}
		}
		assertEquals(hadChartImage, new File("test.png").exists());
	}

	/** The base facility exported as ASCII and as a .seed, which File > Open Seed opens again. */
	@Test
	public void exportBaseFacility() throws Exception {
		Seed seed = WZGui.newProjectWithDemand(mainWindow).getSeed();
		// Main demand of segment 1 (index 0) in period index 4, which is 07:00 for a 06:00 start
		// with 15-minute periods.
		int demand = seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4);
		File ascii = dir.resolve("base.txt").toFile();
		Gui.menuLater(mainWindow, "Work Zones", "Export Base Facility as ASCII...");
		Gui.choose(ascii);
		// Waits up to about 5 s for the file to appear; the extra 200 ms lets the writer finish
		// before the file is read.
		for (int i = 0; i < 50 && !ascii.isFile(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		List<String> lines = Files.readAllLines(ascii.toPath());
		assertTrue(lines.contains("IDS_NUM_SEGMENT\t6"));
		assertTrue(lines.contains("IDS_SEGMENT_TYPE\t0\t1\t0\t0\t2\t0"));
		int block = lines.indexOf("IDS_MAIN_DEMAND_VEH");
		assertEquals("Period\tStart\t1\t2\t3\t4\t5\t6", lines.get(block + 1));
		// The header is at block + 1 and the period rows follow, so block + 6 is period 5. That is
		// row "5\t7:00", whose first cell is the demand read above.
		assertTrue(lines.get(block + 6).startsWith("5\t7:00\t" + demand + "\t"));

		File seedFile = dir.resolve("base.seed").toFile();
		Gui.menuLater(mainWindow, "Work Zones", "Export Base Facility as Seed...");
		Gui.choose(seedFile);
		// another seed opens once the project is closed
		Gui.menuLater(mainWindow, "Work Zones", "Close Project");
		Gui.answer(JOptionPane.NO_OPTION);
		Gui.menuLater(mainWindow, "File", "Open Seed...");
		Gui.choose(seedFile);
		// The seed counts as opened once the active seed names the exported file.
		Gui.waitFor(() -> seedFile.getAbsolutePath().equals(mainWindow.getActiveSeed().getValueString("IDS_SEED_FILE_NAME")));
		Seed opened = Gui.onEdt(mainWindow::getActiveSeed);
		assertTrue(opened != seed);
		assertEquals(seedFile.getAbsolutePath(), opened.getValueString("IDS_SEED_FILE_NAME"));
		assertEquals(demand, opened.getValueInt("IDS_MAIN_DEMAND_VEH", 0, 4));
		// Segment index 4 (segment 5) has the 3 lanes the seed was built with, here read in period
		// index 9.
		assertEquals(3, opened.getValueInt("IDS_MAIN_NUM_LANES_IN", 4, 9));
	}
}
