package Toolbox.Facility.Segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import coreEngine.Seed;
import testutil.Gui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The facility creator from the program's start: nodes are placed by clicks on its map page, gore
 * types and lanes are set through the page's menus and the section table.
 */
public class FacilityCreatorTest {

	@TempDir
	Path dir;

	private MainWindow mainWindow;
	private SectionSelectorPanel panel;
	private WebEngine engine;
	private JTable table;

	@BeforeAll
	public static void keepFx() {
		new JFXPanel();
		Platform.setImplicitExit(false);
	}

	@BeforeEach
	public void openCreator() throws Exception {
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "facilityCreator").doClick());
		panel = (SectionSelectorPanel) Gui.findAll(mainWindow, SectionSelectorPanel.class).get(0);
		for (Object t : Gui.findAll(panel, JTable.class)) {
			if (((JTable) t).getModel().getColumnName(0).startsWith("Node")) {
				table = (JTable) t;
			}
		}
		JFXPanel fxPanel = (JFXPanel) Gui.findAll(panel, JFXPanel.class).get(0);
		for (int i = 0; i < 100 && fxPanel.getScene() == null; i++) {
			Thread.sleep(100);
		}
		engine = ((WebView) fxPanel.getScene().getRoot()).getEngine();
		for (int i = 0; i < 100 && !Boolean.TRUE.equals(fx("window.java != null && ctx != null")); i++) {
			Thread.sleep(100);
		}
	}

	@AfterEach
	public void close() throws Exception {
		Gui.runEdt(mainWindow::dispose);
	}

	// 1: sections with an on-ramp, an off-ramp and a weave become a seed of HCM segments that runs
	@Test
	public void createSeedFromSections() throws Exception {
		AtomicBoolean offSwingThread = new AtomicBoolean();
		table.getModel().addTableModelListener(e -> offSwingThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		placeNodes(0, 2000, 5200, 7000, 8500, 11000);
		assertFalse(offSwingThread.get(), "the map's distances change the table on the Swing thread");
		fx("setNodeTypeAt(1, 1); setNodeTypeAt(2, 2); setNodeTypeAt(3, 1); setNodeTypeAt(4, 2); setNodeTypeAt(5, 5); laneChangeAt(3, 1)");
		settle();
		Gui.runEdt(() -> table.setValueAt("2", 1, 2));  // two on-ramp lanes at node 1
		assertEquals(11, table.getColumnCount());
		assertEquals("3,200", table.getValueAt(5, 3));
		assertEquals(4, table.getValueAt(6, 7));

		// the map is busy while the seed is made: the nodes that segmenting adds still get their
		// coordinates from it before the seed does
		Platform.runLater(() -> {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		Seed seed = createSeed(null);
		assertSegments(seed, new int[] {0, 1, 2, 0, 4, 0}, new int[] {2000, 1600, 1600, 1300, 2500, 2000});
		assertEquals(4, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", 4, 0));
		assertEquals(3, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", 5, 0));
		assertEquals(2, seed.getValueInt("IDS_NUM_ON_RAMP_LANES", 1));
		// the weave's ends were moved 500 ft out: its downstream end is 9000 ft from the start
		assertEquals(9000, distFt(seed, 4), 2);
		assertEquals("Input", Gui.onEdt(() -> {
			javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) Gui.findAll(mainWindow, javax.swing.JTabbedPane.class).get(0);
			return tabs.getTitleAt(tabs.getSelectedIndex());
		}));
		Gui.runEdt(() -> ((JButton) Gui.find(mainWindow, "run")).doClick());
		assertTrue(seed.hasValidOutput(0, -1));
		assertTrue(seed.getValueFloat("IDS_SPEED", 5, 0, 0, -1) > 0);
	}

	// 1: an off-ramp closer than 1800 ft to the start is shown as an issue before any seed is made
	@Test
	public void shortFirstSectionIsShownAsIssue() throws Exception {
		placeNodes(0, 1000, 4000);
		fx("setNodeTypeAt(1, 2); setNodeTypeAt(2, 5)");
		settle();
		SwingUtilities.invokeLater(() -> Gui.button(panel, "Create Seed").doClick());
		JDialog issue = Gui.waitForDialog("Segmentation Issue Detected");
		assertTrue(Gui.findAll(issue, IssueDiagram.class).size() == 1);
		JOptionPane pane = (JOptionPane) Gui.findAll(issue, JOptionPane.class).get(0);
		Gui.runEdt(() -> pane.setValue(pane.getOptions()[0]));  // Return to Gore Selection
		Gui.runEdt(() -> { });
		assertTrue(mainWindow.getSeedList().isEmpty());
	}

	// 1: splitting a section on the map adds a node in it; removing the node joins them again
	@Test
	public void splitAndMergeSections() throws Exception {
		placeNodes(0, 3000, 6000);
		fx("setNodeTypeAt(1, 2); setNodeTypeAt(2, 5); laneChangeAt(0, 1)");
		settle();
		fx("splitSection(0, " + lat0() + ", " + lngAt(1500) + ")");
		settle();
		assertEquals(7, table.getColumnCount());
		assertEquals(3, table.getValueAt(0, 2));  // the new node
		assertEquals(2, table.getValueAt(0, 4));  // the off-ramp stays where it was
		assertEquals("1,500", table.getValueAt(5, 1));
		assertEquals(4, table.getValueAt(6, 1));  // lanes of the section that was split
		assertEquals(4, table.getValueAt(6, 3));

		fx("removeMarker(1)");
		settle();
		assertEquals(5, table.getColumnCount());
		assertEquals(2, table.getValueAt(0, 2));
		assertEquals("3,000", table.getValueAt(5, 1));
	}

	// 2: a 100 ft segment opens the short segment dialog; each choice gives its seed
	@Test
	public void shortSegmentDialog() throws Exception {
		placeNodes(0, 2000, 3600, 6000);
		fx("setNodeTypeAt(1, 1); setNodeTypeAt(3, 5)");
		settle();
		Gui.runEdt(() -> table.setValueAt("2", 1, 2));  // two on-ramp lanes at node 1
		Seed leave = createSeed("Leave short segments as is.");
		assertSegments(leave, new int[] {0, 1, 0, 0}, new int[] {2000, 1500, 100, 2400});
		Seed auto = createSeed("Automatically address short segments when possible.");
		assertSegments(auto, new int[] {0, 1, 0}, new int[] {2000, 1600, 2400});
		// the short segment joins the on-ramp segment, which keeps its ramp and its start node
		assertEquals(2, auto.getValueInt("IDS_NUM_ON_RAMP_LANES", 1));
		assertEquals(2000, distFt(auto, 0), 2);
		Seed user = createSeed("Address each short segment individually.");
		assertSegments(user, new int[] {0, 1, 0}, new int[] {2000, 1525, 2475});
		assertEquals(3, mainWindow.getSeedList().size());
	}

	// 3: sections saved as a .sec file, cleared, and loaded again
	@Test
	public void saveClearLoadSections() throws Exception {
		placeNodes(0, 2000, 5000);
		fx("setNodeTypeAt(1, 1); setNodeTypeAt(2, 5); laneChangeAt(1, 1)");
		settle();
		File file = dir.resolve("facility.sec").toFile();
		SwingUtilities.invokeLater(() -> Gui.button(panel, "Save Sections").doClick());
		Gui.choose(file);
		Gui.runEdt(() -> { });
		assertTrue(file.length() > 0);

		fx("clearAll()");
		assertEquals("block", fx("document.getElementById('confirm').style.display"));
		fx("confirmClear(false)");
		settle();
		assertEquals(0, table.getColumnCount());
		assertEquals(0, fx("getNumberMarkers()"));

		SwingUtilities.invokeLater(() -> Gui.button(panel, "Load Sections File").doClick());
		Gui.choose(file);
		settle();
		assertEquals(5, table.getColumnCount());
		assertEquals(1, table.getValueAt(0, 2));
		assertEquals(5, table.getValueAt(0, 4));
		assertEquals(4, table.getValueAt(6, 3));
		assertEquals("3,000", table.getValueAt(5, 3));
		assertEquals(3, fx("getNumberMarkers()"));
	}

	// 4: a seed as KML, the open seeds as one KML, and a seed as database CSV
	@Test
	public void exportKmlAndCsv() throws Exception {
		placeNodes(0, 2000, 6000);
		fx("setNodeTypeAt(1, 1); setNodeTypeAt(2, 5)");
		settle();
		Seed first = createSeed(null);
		Seed second = createSeed(null);
		int numSeg = first.getValueInt("IDS_NUM_SEGMENT");
		assertEquals(3, numSeg);

		File kml = dir.resolve("one.kml").toFile();
		export("exportKML", "Specify Route ID and Segment #", kml, "40", "7");
		String text = Files.readString(kml.toPath());
		assertEquals(2 * numSeg, count(text, "<Placemark>"));
		assertTrue(text.contains("<name>1000004000070</name>"));
		assertTrue(text.contains(second.getValueString("IDS_UPSTREAM_LONGITUDE") + "," + second.getValueString("IDS_UPSTREAM_LATITUDE") + ",0"));

		File multi = dir.resolve("all.kml").toFile();
		export("exportMultiKML", "Specify Route ID and Segment #", multi, "40", "1");
		text = Files.readString(multi.toPath());
		assertEquals(4 * numSeg, count(text, "<Placemark>"));
		// numbering goes on in the second seed; direction NB adds a 1
		assertTrue(text.contains("<name>10000040100040</name>"));

		File csv = dir.resolve("db.csv").toFile();
		export("exportCSV", "Specify Route Information", csv, "40", "1");
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(1 + numSeg, lines.size());
		String[] row = lines.get(2).split(",", -1);
		assertEquals(lines.get(0).split(",").length, row.length);
		assertEquals("200000400002", row[0].substring(0, 12));
		assertEquals("1", row[9]);
		assertEquals("1500", row[10]);
		assertTrue(row[row.length - 1].contains(")l("));
	}

	// ---------------------------------------------------------------- helpers

	/** Clicks the map page at the given distances (ft) east of a fixed point. */
	private void placeNodes(double... distances) throws Exception {
		for (double d : distances) {
			fx("var p = project(" + lat0() + ", " + lngAt(d) + "); onMapClick(p.x, p.y)");
			settle();
		}
	}

	private static double lat0() {
		return 35.7796;
	}

	private static double lngAt(double ft) {
		return -78.6382 + ft / (20902230.0 * Math.PI / 180.0 * Math.cos(Math.toRadians(lat0())));
	}

	/** Create Seed, no .sec file, the short segment option (if any), and the seed dialog. */
	private Seed createSeed(String shortSegmentOption) throws Exception {
		int before = mainWindow.getSeedList().size();
		SwingUtilities.invokeLater(() -> Gui.button(panel, "Create Seed").doClick());
		JOptionPane save = (JOptionPane) Gui.findAll(Gui.waitForDialog("Save Sections?"), JOptionPane.class).get(0);
		Gui.runEdt(() -> save.setValue(JOptionPane.NO_OPTION));
		if (shortSegmentOption != null) {
			SubSegmentationDialog dlg = Gui.waitForWindow(SubSegmentationDialog.class);
			Gui.runEdt(() -> {
				Gui.button(dlg, shortSegmentOption).doClick();
				if (shortSegmentOption.startsWith("Address")) {
					JTable issues = (JTable) Gui.findAll(dlg, JTable.class).get(0);
					issues.setValueAt(false, 0, 6);
					issues.setValueAt("0.25", 0, 4);
				}
				Gui.button(dlg, "Ok").doClick();
			});
		}
		SeedGlobalDialog seedDialog = Gui.waitForWindow(SeedGlobalDialog.class);
		Gui.runEdt(() -> ((JButton) Gui.find(seedDialog, "ok")).doClick());
		for (int i = 0; i < 100 && mainWindow.getSeedList().size() == before; i++) {
			Thread.sleep(100);
		}
		return mainWindow.getSeedList().get(before);
	}

	private void export(String item, String title, File file, String route, String segNum) throws Exception {
		Gui.menuLater(mainWindow, null, item);
		JDialog ids = Gui.waitForDialog(title);
		Gui.runEdt(() -> {
			List<JTextField> fields = Gui.findAll(ids, JTextField.class);
			fields.get(0).setText(route);
			fields.get(1).setText(segNum);
			((JOptionPane) Gui.findAll(ids, JOptionPane.class).get(0)).setValue(JOptionPane.OK_OPTION);
		});
		Gui.choose(file);
		for (int i = 0; i < 50 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		Gui.runEdt(() -> { });
	}

	private void assertSegments(Seed seed, int[] types, int[] lengths) {
		assertEquals(types.length, seed.getValueInt("IDS_NUM_SEGMENT"));
		for (int seg = 0; seg < types.length; seg++) {
			assertEquals(types[seg], seed.getValueInt("IDS_SEGMENT_TYPE", seg), "type of segment " + seg);
			assertEquals(lengths[seg], seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg), 1, "length of segment " + seg);
			assertNotNull(seed.routedPaths[seg]);
		}
	}

	private static double distFt(Seed seed, int seg) {
		return coreEngine.Helper.CECoordinate.distance(
				new coreEngine.Helper.CECoordinate(seed.getValueFloat("IDS_UPSTREAM_LATITUDE"), seed.getValueFloat("IDS_UPSTREAM_LONGITUDE")),
				new coreEngine.Helper.CECoordinate(seed.getValueFloat("IDS_SEGMENT_LATITUDE", seg), seed.getValueFloat("IDS_SEGMENT_LONGITUDE", seg)));
	}

	private Object fx(String script) throws Exception {
		return Gui.onFx(() -> engine.executeScript(script));
	}

	/** Lets the tasks that the page and the panel queued run. */
	private void settle() throws Exception {
		fx("0");
		fx("0");
		Gui.runEdt(() -> { });
	}

	private static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
