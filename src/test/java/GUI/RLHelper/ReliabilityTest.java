/*
 * Drives the reliability features through a real main window, built fresh for each test on a
 * temporary configuration folder and disposed afterwards. Each test builds its seeds with the
 * private seed helper and adds them on the Swing thread. It opens menus and dialog buttons through
 * the Gui helpers, answers the file chooser, then polls until the output file has bytes before
 * reading it back. Chart series are read on the JavaFX thread from the scene of a JFXPanel, and
 * each CSV export is checked against the same numbers the chart shows.
 */
package GUI.RLHelper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.RLHelper.summary.RLAdvResultPanel;
import GUI.RLHelper.summary.RLSummaryDialogPro;
import GUI.major.MainWindow;
import coreEngine.Helper.CEDate;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;
import testutil.Gui;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ReliabilityTest {

	/**
	 * JUnit gives every test a new empty folder, so configuration, saved settings and exports
	 * never carry over from one test to the next.
	 */
	@TempDir
	Path dir;
	MainWindow mainWindow;

	@BeforeEach
	public void start() throws Exception {
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
	}

	@AfterEach
	public void close() throws Exception {
		// Closes every open window, the summary dialogs and messages as well as the main window,
		// so the next test starts with none showing.
		Gui.runEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void settingsSaveAndLoad() throws Exception {
		// One scenario with a demand multiplier of 1 over 3 segments is enough to hold the
		// settings being saved.
		Seed seed = seed("Settings", 3, 2000, new float[] {1f});
		// The seed is added first so the menu commands act on it; its settings are then changed
		// directly on the object, not through the dialogs.
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		seed.setWeatherLocation("Raleigh");
		seed.setGPIncidentCrashRatio(3.5f);
		seed.getSpecifiedGPDemand()[2][4] = 1.25f;
		seed.getDayExcluded().add(new CEDate(2014, 7, 4));
		// Segments 0 to 1 and periods 0 to 3, severity 1, so one lane is closed there (lane factor
		// -1).
		WorkZone wz = new WorkZone(seed, 0, 1, 0, 3, 1);
		seed.getRLWorkZones().add(wz);
		File file = dir.resolve("settings.rli").toFile();
		// The menu is opened without waiting so that Gui.choose can answer the file chooser it
		// shows; the save finishes later, hence the wait for a non-empty file.
		Gui.menuLater(mainWindow, null, "Save Reliability Settings...");
		Gui.choose(file);
		Gui.waitFor(() -> file.length() > 0);

		// Every saved value is replaced so that the load can be seen to bring each one back.
		seed.setWeatherLocation("Elsewhere");
		seed.setGPIncidentCrashRatio(1f);
		seed.setSpecifiedGPDemand(new float[12][7]);
		seed.setDayExcluded(new ArrayList<CEDate>());
		seed.setRLWorkZones(new ArrayList<WorkZone>());
		Gui.menuLater(mainWindow, null, "Load Reliability Settings...");
		Gui.choose(file);
		// Polls on the weather location only; the other values are checked once it has come back.
		Gui.waitFor(() -> seed.getWeatherLocation().equals("Raleigh"));
		assertEquals(3.5f, seed.getGPIncidentCrashRatio());
		assertEquals(1.25f, seed.getSpecifiedGPDemand()[2][4]);
		assertEquals(new CEDate(2014, 7, 4), seed.getDayExcluded().get(0));
		assertEquals(1, seed.getRLWorkZones().get(0).getEndSegment());

		// a file that is not a settings file: a message, and the seed keeps its values
		File bad = dir.resolve("bad.rli").toFile();
		// Any content the loader rejects will do here.
		Files.writeString(bad.toPath(), "not a settings file");
		Gui.menuLater(mainWindow, null, "Load Reliability Settings...");
		Gui.choose(bad);
		JOptionPane pane = Gui.waitForDialogWith(JOptionPane.class);
		assertTrue(pane.getMessage().toString().contains("not a reliability settings file"));
		// Setting a value on the option pane closes the message; the seed must still hold the
		// values loaded before.
		Gui.runEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		assertEquals("Raleigh", seed.getWeatherLocation());
	}

	@Test
	public void eventChartsAndExports() throws Exception {
		// Three scenarios on 5 segments; scenario 0 keeps no events, so every count below comes
		// from scenarios 1 and 2.
		Seed seed = seed("Events", 5, 2000, new float[] {1f, 1f, 1f});
		ScenarioInfo s1 = seed.getRLScenarioInfo().get(1);
		ScenarioInfo s2 = seed.getRLScenarioInfo().get(2);
		// Weather starting at period 1 for 3 periods covers 1 to 3, and the light snow (severity
		// 2) covers 4 to 5, so the active-times series is 1 for periods 1 to 5 and the snow series
		// only for 4 and 5.
		s1.addWeatherEvent(new WeatherEvent(seed, 0, 1, 3));
		s2.addWeatherEvent(new WeatherEvent(seed, 2, 4, 2));
		s1.addIncidentEventGP(new IncidentEvent(seed, 1, 2, 2, 2));
		s2.addIncidentEventGP(new IncidentEvent(seed, 0, 0, 1, 4));
		s2.addIncidentEventGP(new IncidentEvent(seed, 2, 5, 2, 2), 0);
		// The events are in place before the seed reaches the window, so the summary dialog sees
		// them.
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		Gui.menuLater(mainWindow, null, "Reliability Summary...");
		RLSummaryDialogPro dialog = Gui.waitForWindow(RLSummaryDialogPro.class);
		JFXPanel chartPanel = Gui.onEdt(() -> Gui.find(dialog, "eventChartPanel"));
		JComboBox<?> chartCombo = Gui.onEdt(() -> Gui.find(dialog, "eventChart"));

		// chart, series, expected values by period or segment; csv name, its column of the same counts
		// (the type export has a column per weather type: light snow, severity 2, is column 3)
		Object[][] cases = {
			{0, "Weather Active Times", new int[] {0, 1, 1, 1, 1, 1, 0, 0}, "w.csv", 1},
			{1, "Snow", new int[] {0, 0, 0, 0, 1, 1, 0, 0}, "wt.csv", 3},
			{2, "Incident Active Times", new int[] {1, 0, 1, 1, 0, 1, 1, 0}, "i.csv", 1},
			{3, "Total Incidents", new int[] {0, 0, 2, 0, 1}, "is.csv", 1}};
		// Each case picks a chart in the combo, reads the named series, then exports it and checks
		// that the file's column holds the same values.
		for (Object[] c : cases) {
			Gui.runEdt(() -> chartCombo.setSelectedIndex((Integer) c[0]));
			int[] shown = Gui.onFx(() -> {
				// The chart is the centre of the BorderPane at the root of the panel's scene; it
				// is read on the JavaFX thread, which owns the scene graph.
				XYChart<?, ?> chart = (XYChart<?, ?>) ((BorderPane) chartPanel.getScene().getRoot()).getCenter();
				return ys(chart, (String) c[1]);
			});
			assertArrayEquals((int[]) c[2], shown, (String) c[1]);

			File csv = dir.resolve((String) c[3]).toFile();
			Gui.clickLater(dialog, "exportEventData");
			Gui.choose(csv);
			Gui.waitFor(() -> csv.length() > 0);
			List<String> lines = Files.readAllLines(csv.toPath());
			// Row 0 of the export is a header, so there is one value fewer than lines.
			int[] exported = new int[lines.size() - 1];
			for (int row = 1; row < lines.size(); row++) {
				exported[row - 1] = Integer.parseInt(lines.get(row).split(",")[(Integer) c[4]]);
			}
			assertArrayEquals((int[]) c[2], exported, (String) c[3]);
		}
	}

	@Test
	public void travelTimeIndexComparison() throws Exception {
		// Every compared seed gets the same four scenarios, so only its demand differs.
		float[] mult = {0.8f, 1f, 1.2f, 1.4f};
		Seed[] seeds = new Seed[4];
		for (int i = 0; i < 4; i++) {
			// Demand rises by 500 per seed: 2600, 3100, 3600, 4100.
			seeds[i] = seed("Seed " + i, 3, 2600 + 500 * i, mult);
		}
		// Only two scenarios, against four in the others, so choosing it makes the comparison
		// refuse.
		Seed other = seed("Other", 3, 3000, new float[] {1f, 1f});
		// Each seed is run right after it is added; the seed named Other is added but never run.
		Gui.runEdt(() -> {
			for (Seed s : seeds) {
				mainWindow.addSeed(s);
				mainWindow.runSeed();
			}
			mainWindow.addSeed(other);
		});
		Gui.menuLater(mainWindow, null, "Reliability Summary...");
		RLSummaryDialogPro dialog = Gui.waitForWindow(RLSummaryDialogPro.class);
		String[] roles = {"demandSeed", "incidentSeed", "weatherSeed", "allSeed"};
		// Tab 1 holds the four role combos; the weather role first gets Other to provoke the
		// refusal.
		Gui.runEdt(() -> {
			((JTabbedPane) dialog.getContentPane().getComponent(0)).setSelectedIndex(1);
			for (int i = 0; i < 4; i++) {
				((JComboBox<?>) Gui.find(dialog, roles[i])).setSelectedItem(i == 2 ? other : seeds[i]);
			}
		});
		// a seed with another number of scenarios is refused with a message
		Gui.clickLater(dialog, "compare");
		// The message is acknowledged so the dialog can be used again.
		JOptionPane pane = Gui.waitForDialogWith(JOptionPane.class);
		Gui.runEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		// Putting seed 2 in the weather role leaves four seeds of four scenarios each, and doClick
		// on the event thread runs the comparison at once.
		Gui.runEdt(() -> ((JComboBox<?>) Gui.find(dialog, "weatherSeed")).setSelectedItem(seeds[2]));
		Gui.runEdt(() -> ((JButton) Gui.find(dialog, "compare")).doClick());
		RLAdvResultPanel result = Gui.onEdt(() -> Gui.find(dialog, "ttiResult"));
		JFXPanel chartPanel = (JFXPanel) result.getComponent(0);
		// The chart scene is set later on the JavaFX thread, so the test polls for it.
		Gui.waitFor(() -> Gui.onFx(() -> chartPanel.getScene() != null));

		// the mean travel time index of each cumulative series grows with the seed's demand
		double[] sumTTI = Gui.onFx(() -> {
			// The centre is an HBox of two charts; child 1, the right one, is the cumulative
			// chart, with one series per role in the order of roles.
			HBox box = (HBox) ((BorderPane) chartPanel.getScene().getRoot()).getCenter();
			XYChart<?, ?> cdf = (XYChart<?, ?>) box.getChildren().get(1);
			double[] sum = new double[4];
			for (int i = 0; i < 4; i++) {
				for (XYChart.Data<?, ?> d : cdf.getData().get(i).getData()) {
					// The x value of each point is a travel time index; the sum per series is
					// compared instead of the mean.
					sum[i] += ((Number) d.getXValue()).doubleValue();
				}
			}
			return sum;
		});
		for (int i = 1; i < 4; i++) {
			// Seeds 0 to 3 have rising demand, so each sum must exceed the one before.
			assertTrue(sumTTI[i] > sumTTI[i - 1], "seed " + i);
		}

		// Chosen without an extension; the file appears as cdf.png, so the save adds the suffix.
		File png = dir.resolve("cdf").toFile();
		popupLater(chartPanel, "Save Right Chart Screenshot");
		Gui.choose(png);
		File pngFile = dir.resolve("cdf.png").toFile();
		// The extra onFx call only returns once the JavaFX thread has worked through what was
		// queued before it, so the write is not read half done.
		Gui.waitFor(() -> pngFile.length() > 0 && Gui.onFx(() -> true));
		assertTrue(ImageIO.read(pngFile).getWidth() > 100);

		File csv = dir.resolve("pdf.csv").toFile();
		popupLater(chartPanel, "Export Data for Left Chart");
		Gui.choose(csv);
		Gui.waitFor(() -> csv.length() > 0 && Gui.onFx(() -> true));
		List<String> lines = Files.readAllLines(csv.toPath());
		// A header line and 21 rows of the left chart.
		assertEquals(22, lines.size());
		double[] sums = new double[4];
		for (String line : lines.subList(1, lines.size())) {
			for (int i = 0; i < 4; i++) {
				// Columns 1 to 4 are the four roles; each distribution adds up to 100, allowing
				// 0.1 for rounding.
				sums[i] += Double.parseDouble(line.split(",")[i + 1]);
			}
		}
		for (double sum : sums) {
			assertEquals(100, sum, 0.1);
		}
		// The demand-only and combined series differ in their first row, so they are not the same
		// data.
		assertNotEquals(lines.get(1).split(",")[1], lines.get(1).split(",")[4]);

		File cdfCsv = dir.resolve("cdf.csv").toFile();
		popupLater(chartPanel, "Export Data for Right Chart");
		Gui.choose(cdfCsv);
		Gui.waitFor(() -> cdfCsv.length() > 0 && Gui.onFx(() -> true));
		// The right export has a pair of columns, travel time index and cumulative probability,
		// for each role in order.
		assertEquals("Observation,TTI_DemOnly,CumulativeProb_DemOnly,TTI_IncidentOnly,CumulativeProb_IncidentOnly,TTI_WeatherOnly,"
				+ "CumulativeProb_WeatherOnly,TTI_DemIncWeather,CumulativeProb_DemIncWeather", Files.readAllLines(cdfCsv.toPath()).get(0));
	}

	/** 2 lanes per segment, 06:00-07:00, one scenario for each demand multiplier, equally likely */
	private static Seed seed(String name, int numSeg, int demand, float[] mult) {
		// Builds a seed of numSeg segments with equal scenarios whose count is the length of mult,
		// one per multiplier.
		Seed seed = new Seed();
		seed.generateSegments(numSeg);
		seed.setValue("IDS_END_TIME", new CETime(8, 0));
		seed.setValue("IDS_PROJECT_NAME", name);
		for (int seg = 0; seg < numSeg; seg++) {
			// The same mainline demand is set on every segment.
			seed.setValue("IDS_MAIN_DEMAND_VEH", demand, seg);
		}
		ArrayList<ScenarioInfo> infos = new ArrayList<ScenarioInfo>();
		for (float m : mult) {
			// Each scenario gets probability 1/n, so 3 multipliers give 1/3 each and the sum is 1.
			ScenarioInfo info = new ScenarioInfo(1f / mult.length, 0, "S");
			info.setSeed(seed);
			info.setDemandMultiplier(m);
			infos.add(info);
		}
		// The Scenario holds one row per multiplier over numSeg segments and 8 periods.
		seed.setRLScenarios(new Scenario(mult.length, numSeg, 8), null, infos);
		return seed;
	}

	/**
	 * Returns the y values of the named series in point order as ints; a missing series fails the
	 * test with its name.
	 */
	private static int[] ys(XYChart<?, ?> chart, String series) {
		for (XYChart.Series<?, ?> s : chart.getData()) {
			if (s.getName().equals(series)) {
				return s.getData().stream().mapToInt(d -> ((Number) d.getYValue()).intValue()).toArray();
			}
		}
		throw new AssertionError("No series " + series);
	}

	/** Right-clicks the chart panel and chooses the popup item. */
	private static void popupLater(JFXPanel chartPanel, String itemText) throws Exception {
		Gui.runEdt(() -> {
			// A button 3 click at (10, 10) is handed straight to every mouse listener of the panel
			// rather than posted to the event queue, so the popup opens within this call.
			MouseEvent click = new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3);
			for (MouseListener l : chartPanel.getMouseListeners()) {
				l.mouseClicked(click);
			}
		});
		// Clicks the showing menu item with that text without waiting for the action to finish.
		Gui.clickShowingLater(itemText);
	}
}
