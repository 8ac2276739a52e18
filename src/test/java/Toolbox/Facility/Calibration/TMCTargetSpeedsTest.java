package Toolbox.Facility.Calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.MainWindow;
import Toolbox.Facility.Viewer.FacilityViewerPanel;
import coreEngine.Helper.CECoordinate;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import testutil.Gui;

import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Target speeds from TMC data through the calibration window: RITIS files, and the local TMC
 * server (stubs/TmcServer.java) with the sample data of stubs/data. The seed runs 3 miles east
 * along the sample TMCs, whose eastern starts lie 0.3 miles before it and at miles 0.7, 1.5, 2.4
 * and 3.3; its segments end at miles 0.5, 1, 1.5, 2.4 and 3.
 */
public class TMCTargetSpeedsTest {

	static final File INFO = new File("stubs/data/TMC_Identification.csv"), SPEEDS = new File("stubs/data/speeds.csv");
	static final double LAT = 35.7796, LNG = -78.6382, DEG_PER_MI = 5280 / (20902230.0 * Math.PI / 180 * Math.cos(Math.toRadians(LAT)));

	@TempDir
	Path dir;

	private MainWindow mainWindow;
	private Seed seed;
	private FacilityCalibrationPanel panel;
	private HttpServer server;

	@BeforeEach
	public void open() throws Exception {
		System.setProperty("freeway.config", dir.resolve("cfg").toString());
		mainWindow = Gui.onEdt(() -> {
			MainWindow w = new MainWindow();
			w.setVisible(true);
			return w;
		});
		seed = new Seed();
		seed.setValue("IDS_PROJECT_NAME", "TMC Facility");
		seed.setValue("IDS_START_TIME", new CETime(6, 0));
		seed.setValue("IDS_END_TIME", new CETime(7, 0));
		seed.generateSegments(5);
		seed.setValue("IDS_SEGMENT_TYPE", 1, 2);
		seed.setValue("IDS_SEGMENT_TYPE", 2, 4);
		int[] lengthFt = {2640, 2640, 2640, 4752, 3168};
		seed.setValue("IDS_UPSTREAM_COORDINATE", new CECoordinate(LAT, LNG), 0);
		seed.routedPaths = new String[5];
		double ft = 0;
		for (int seg = 0; seg < 5; seg++) {
			CECoordinate from = new CECoordinate(LAT, LNG + ft / 5280 * DEG_PER_MI);
			ft += lengthFt[seg];
			CECoordinate to = new CECoordinate(LAT, LNG + ft / 5280 * DEG_PER_MI);
			seed.setValue("IDS_SEGMENT_LENGTH_FT", lengthFt[seg], seg);
			seed.setValue("IDS_SEGMENT_COORDINATE", to, seg);
			seed.routedPaths[seg] = CECoordinate.getPathString(new CECoordinate[] {from, to});
			for (int per = 0; per < 4; per++) {
				seed.setValue("IDS_MAIN_DEMAND_VEH", 3000, seg, per);
			}
		}
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "calibrate").doClick());
		panel = (FacilityCalibrationPanel) Gui.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && "calibrationWindow".equals(w.getName())) {
					return ((JFrame) w).getContentPane();
				}
			}
			throw new AssertionError("No calibration window");
		});
	}

	@AfterEach
	public void close() throws Exception {
		if (server != null) {
			server.stop(0);
		}
		System.clearProperty("freeway.tmcServer");
		Gui.runEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	// 1: the TMCs of the files on the map; the speeds of one chosen date weighted onto the segments
	@Test
	public void targetSpeedsFromRITISFiles() throws Exception {
		JTable dates = openRITISDates(SPEEDS);
		assertEquals(2, dates.getRowCount());
		assertEquals(20, dates.getValueAt(1, 3));  // 4 periods of the 5 TMCs
		Gui.runEdt(() -> dates.setValueAt(false, 1, 0));  // 2016-06-27 only
		Gui.runEdt(() -> Gui.button(SwingUtilities.getWindowAncestor(dates), "Ok").doClick());
		Gui.waitFor(() -> Gui.find(panel, "tmcSelection") == null);
		float[][] targets = panel.getTargetTable().getTargetData();
		// segment 3 lies in the second TMC, whose speeds fall from 60 mph; segment 2 takes 0.4 of
		// its length from the first TMC (64 mph) and 0.6 from the second, as space mean speed
		assertEquals(60, targets[0][2], 0.01);
		assertEquals(57, targets[3][2], 0.01);
		assertEquals(1 / (0.4 / 64 + 0.6 / 60), targets[0][1], 0.05);
		assertEquals(52, targets[0][3], 0.01);
	}

	// 3: a speed file without the study period's times gives a message, and no targets
	@Test
	public void speedFileWithoutStudyPeriod() throws Exception {
		File evening = dir.resolve("evening.csv").toFile();
		Files.writeString(evening.toPath(), Files.readString(SPEEDS.toPath()).replace(" 06:", " 16:").replace(" 07:", " 17:"));
		JTable dates = openRITISDates(evening);
		assertEquals(0, dates.getValueAt(0, 3));
		SwingUtilities.invokeLater(() -> Gui.button(SwingUtilities.getWindowAncestor(dates), "Ok").doClick());
		JDialog message = Gui.waitForDialog("No Speeds");
		Gui.runEdt(() -> Gui.button(message, "OK").doClick());
		Gui.waitFor(() -> Gui.find(panel, "tmcSelection") == null);
		for (float[] row : panel.getTargetTable().getTargetData()) {
			for (float val : row) {
				assertEquals(0, val);
			}
		}
	}

	// 2: NPMRDS speeds of the TMCs that the local server finds and the user picks on the map
	@Test
	public void targetSpeedsFromServerNPMRDS() throws Exception {
		serverTargets("NPMRDS");
	}

	// 2: the RITIS kind (one candidate at each end, speeds in records) from the local server
	@Test
	public void targetSpeedsFromServerRITIS() throws Exception {
		serverTargets("HERE (RITIS)");
	}

	// 2: a seed without routed paths sends the end coordinates of its segments
	@Test
	public void targetSpeedsFromServerWithoutRoutedPaths() throws Exception {
		seed.routedPaths = null;
		serverTargets("NPMRDS");
	}

	// the last segment (miles 2.1 to 3.0019) typed 10 ft longer than drawn: 0.3 miles of it lie in
	// the third TMC (52 mph), and the fourth (48 mph), which runs out a hair before its end, the rest
	@Test
	public void lastSegmentAcrossTwoTMCs() throws Exception {
		seed.setValue("IDS_SEGMENT_LENGTH_FT", 3168, 3);
		seed.setValue("IDS_SEGMENT_LENGTH_FT", 4762, 4);
		float[][] targets = serverTargets("INRIX (RITIS)");
		assertEquals(1 / (0.3 / 0.9019 / 52 + 0.6019 / 0.9019 / 48), targets[0][4], 0.05);
	}

	// 3: a server that does not answer gives a message
	@Test
	public void serverNotAnswering() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("freeway.tmcServer", "http://127.0.0.1:" + port);
		TMCSelectionPanel tmcPanel = openServer("NPMRDS");
		begin(tmcPanel);
		JDialog message = Gui.waitForDialog("TMC Server");
		Gui.runEdt(() -> Gui.button(message, "OK").doClick());
		assertEquals(0, Gui.findAll(tmcPanel, FacilityViewerPanel.class).get(0).getNumTMC());
		assertTrue(tmcPanel.isShowing());
	}

	// ---------------------------------------------------------------- helpers

	private float[][] serverTargets(String kind) throws Exception {
		Path classes = dir.resolve("stub");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(), "stubs/TmcServer.java"));
		URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()});
		server = (HttpServer) loader.loadClass("TmcServer").getMethod("start", int.class, File.class, File.class).invoke(null, 0, INFO, SPEEDS);
		System.setProperty("freeway.tmcServer", "http://127.0.0.1:" + server.getAddress().getPort());

		TMCSelectionPanel tmcPanel = openServer(kind);
		WebEngine engine = engine(Gui.findAll(tmcPanel, FacilityViewerPanel.class).get(0));
		begin(tmcPanel);
		for (String cand : new String[] {"upCand", "downCand"}) {
			String pick = "tmcs.filter(function (t) { return t.kind == '" + cand + "'; })";
			Gui.waitFor(() -> ((Number) fx(engine, pick + ".length")).intValue() == 1);
			fx(engine, "var p = project(" + pick + "[0].start[0], " + pick + "[0].start[1]); onMapClick(p.x, p.y - 16)");
		}
		Gui.waitFor(() -> Gui.button(tmcPanel, "Get Speeds").isEnabled());
		assertEquals("125+05001,125+05002,125+05003,125+05004", Gui.findAll(tmcPanel, FacilityViewerPanel.class).get(0).getTMCListString(false));
		assertEquals("S,E", fx(engine, "tmcs.map(function (t) { return t.mark; }).filter(String).join()"));
		SwingUtilities.invokeLater(() -> Gui.button(tmcPanel, "Get Speeds").doClick());
		answer("Speed Extraction Date", "2016-06-27");
		Gui.waitFor(() -> Gui.find(panel, "tmcSelection") == null);
		float[][] targets = panel.getTargetTable().getTargetData();
		assertEquals(60, targets[0][2], 0.05);
		assertEquals(57, targets[3][2], 0.05);
		assertEquals(1 / (0.4 / 64 + 0.6 / 60), targets[0][1], 0.05);
		assertEquals(46, targets[3][3], 0.05);
		return targets;
	}

	private TMCSelectionPanel openServer(String kind) throws Exception {
		SwingUtilities.invokeLater(() -> Gui.button(panel, "From TMC Server...").doClick());
		JDialog kinds = Gui.waitForDialog("TMC Server");
		Gui.runEdt(() -> Gui.button(kinds, kind).doClick());
		Gui.waitFor(() -> Gui.find(panel, "tmcSelection") != null);
		return Gui.find(panel, "tmcSelection");
	}

	private void begin(TMCSelectionPanel tmcPanel) throws Exception {
		SwingUtilities.invokeLater(() -> Gui.button(tmcPanel, "Begin").doClick());
		answer("Facility Direction", "E");
	}

	/** File mode up to the date table: the files chosen, the TMCs placed and shown on the map. */
	private JTable openRITISDates(File speeds) throws Exception {
		SwingUtilities.invokeLater(() -> Gui.button(panel, "From RITIS Files...").doClick());
		JDialog files = Gui.waitForDialog("RITIS Files");
		for (File file : new File[] {INFO, speeds}) {
			SwingUtilities.invokeLater(Gui.button(files, "Browse...", file == INFO ? 0 : 1)::doClick);
			Gui.choose(file.getAbsoluteFile());
		}
		Gui.runEdt(() -> Gui.findAll(files, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION));
		Gui.waitFor(() -> Gui.find(panel, "tmcSelection") != null);
		TMCSelectionPanel tmcPanel = Gui.find(panel, "tmcSelection");
		Gui.runEdt(() -> Gui.button(tmcPanel, "Place TMCs").doClick());
		WebEngine engine = engine(Gui.findAll(tmcPanel, FacilityViewerPanel.class).get(0));
		Gui.waitFor(() -> ((Number) fx(engine, "tmcs.length")).intValue() == 5);
		assertEquals("S", fx(engine, "tmcs[3].mark"));  // the placed three, then the upstream TMC
		SwingUtilities.invokeLater(() -> Gui.button(tmcPanel, "Get Speeds").doClick());
		return Gui.findAll(Gui.waitForDialog("Representative Target Speed Selection"), JTable.class).get(0);
	}

	private static WebEngine engine(FacilityViewerPanel viewer) throws Exception {
		JFXPanel fxPanel = Gui.findAll(viewer, JFXPanel.class).get(0);
		Gui.waitFor(() -> fxPanel.getScene() != null);
		WebEngine engine = ((WebView) fxPanel.getScene().getRoot()).getEngine();
		Gui.waitFor(() -> Boolean.TRUE.equals(fx(engine, "window.java != null")));
		return engine;
	}

	private static Object fx(WebEngine engine, String script) throws Exception {
		return Gui.onFx(() -> engine.executeScript(script));
	}

	/** Types the answer into the input dialog and presses OK. */
	private static void answer(String title, String text) throws Exception {
		JDialog dialog = Gui.waitForDialog(title);
		Gui.runEdt(() -> {
			Gui.findAll(dialog, JTextField.class).get(0).setText(text);
			Gui.button(dialog, "OK").doClick();
		});
	}
}
