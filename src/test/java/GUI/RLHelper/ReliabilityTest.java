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
import main.FREEVAL;
import testutil.Gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ReliabilityTest {

	@TempDir
	Path dir;
	MainWindow mainWindow;

	@BeforeEach
	public void start() throws Exception {
		System.setProperty("freeway.config", dir.resolve("cfg").toString());
		FREEVAL.main(new String[0]);
		mainWindow = Gui.waitForWindow(MainWindow.class);
	}

	@AfterEach
	public void close() throws Exception {
		Gui.runEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void settingsSaveAndLoad() throws Exception {
		Seed seed = seed("Settings", 3, 2000, new float[] {1f});
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		seed.setWeatherLocation("Raleigh");
		seed.setGPIncidentCrashRatio(3.5f);
		seed.getSpecifiedGPDemand()[2][4] = 1.25f;
		seed.getDayExcluded().add(new CEDate(2014, 7, 4));
		WorkZone wz = new WorkZone(seed, 0, 1, 0, 3, 1);
		seed.getRLWorkZones().add(wz);
		File file = dir.resolve("settings.rli").toFile();
		menuLater("Save Reliability Settings...");
		choose(file);
		waitFor(() -> file.length() > 0);

		seed.setWeatherLocation("Elsewhere");
		seed.setGPIncidentCrashRatio(1f);
		seed.setSpecifiedGPDemand(new float[12][7]);
		seed.setDayExcluded(new ArrayList<CEDate>());
		seed.setRLWorkZones(new ArrayList<WorkZone>());
		menuLater("Load Reliability Settings...");
		choose(file);
		waitFor(() -> seed.getWeatherLocation().equals("Raleigh"));
		assertEquals(3.5f, seed.getGPIncidentCrashRatio());
		assertEquals(1.25f, seed.getSpecifiedGPDemand()[2][4]);
		assertEquals(new CEDate(2014, 7, 4), seed.getDayExcluded().get(0));
		assertEquals(1, seed.getRLWorkZones().get(0).getEndSegment());

		// a file that is not a settings file: a message, and the seed keeps its values
		File bad = dir.resolve("bad.rli").toFile();
		Files.writeString(bad.toPath(), "not a settings file");
		menuLater("Load Reliability Settings...");
		choose(bad);
		JOptionPane pane = waitForDialogWith(JOptionPane.class);
		assertTrue(pane.getMessage().toString().contains("not a reliability settings file"));
		Gui.runEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		assertEquals("Raleigh", seed.getWeatherLocation());
	}

	@Test
	public void eventChartsAndExports() throws Exception {
		Seed seed = seed("Events", 5, 2000, new float[] {1f, 1f, 1f});
		ScenarioInfo s1 = seed.getRLScenarioInfo().get(1);
		ScenarioInfo s2 = seed.getRLScenarioInfo().get(2);
		s1.addWeatherEvent(new WeatherEvent(seed, 0, 1, 3));
		s2.addWeatherEvent(new WeatherEvent(seed, 2, 4, 2));
		s1.addIncidentEventGP(new IncidentEvent(seed, 1, 2, 2, 2));
		s2.addIncidentEventGP(new IncidentEvent(seed, 0, 0, 1, 4));
		s2.addIncidentEventGP(new IncidentEvent(seed, 2, 5, 2, 2), 0);
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		menuLater("Reliability Summary...");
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
		for (Object[] c : cases) {
			Gui.runEdt(() -> chartCombo.setSelectedIndex((Integer) c[0]));
			int[] shown = fx(() -> {
				XYChart<?, ?> chart = (XYChart<?, ?>) ((BorderPane) chartPanel.getScene().getRoot()).getCenter();
				return ys(chart, (String) c[1]);
			});
			assertArrayEquals((int[]) c[2], shown, (String) c[1]);

			File csv = dir.resolve((String) c[3]).toFile();
			clickLater(dialog, "exportEventData");
			choose(csv);
			waitFor(() -> csv.length() > 0);
			List<String> lines = Files.readAllLines(csv.toPath());
			int[] exported = new int[lines.size() - 1];
			for (int row = 1; row < lines.size(); row++) {
				exported[row - 1] = Integer.parseInt(lines.get(row).split(",")[(Integer) c[4]]);
			}
			assertArrayEquals((int[]) c[2], exported, (String) c[3]);
		}
	}

	@Test
	public void travelTimeIndexComparison() throws Exception {
		float[] mult = {0.8f, 1f, 1.2f, 1.4f};
		Seed[] seeds = new Seed[4];
		for (int i = 0; i < 4; i++) {
			seeds[i] = seed("Seed " + i, 3, 2600 + 500 * i, mult);
		}
		Seed other = seed("Other", 3, 3000, new float[] {1f, 1f});
		Gui.runEdt(() -> {
			for (Seed s : seeds) {
				mainWindow.addSeed(s);
				mainWindow.runSeed();
			}
			mainWindow.addSeed(other);
		});
		menuLater("Reliability Summary...");
		RLSummaryDialogPro dialog = Gui.waitForWindow(RLSummaryDialogPro.class);
		String[] roles = {"demandSeed", "incidentSeed", "weatherSeed", "allSeed"};
		Gui.runEdt(() -> {
			((JTabbedPane) dialog.getContentPane().getComponent(0)).setSelectedIndex(1);
			for (int i = 0; i < 4; i++) {
				((JComboBox<?>) Gui.find(dialog, roles[i])).setSelectedItem(i == 2 ? other : seeds[i]);
			}
		});
		// a seed with another number of scenarios is refused with a message
		clickLater(dialog, "compare");
		JOptionPane pane = waitForDialogWith(JOptionPane.class);
		Gui.runEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
		Gui.runEdt(() -> ((JComboBox<?>) Gui.find(dialog, "weatherSeed")).setSelectedItem(seeds[2]));
		Gui.runEdt(() -> ((JButton) Gui.find(dialog, "compare")).doClick());
		RLAdvResultPanel result = Gui.onEdt(() -> Gui.find(dialog, "ttiResult"));
		JFXPanel chartPanel = (JFXPanel) result.getComponent(0);
		waitFor(() -> fx(() -> chartPanel.getScene() != null));

		// the mean travel time index of each cumulative series grows with the seed's demand
		double[] sumTTI = fx(() -> {
			HBox box = (HBox) ((BorderPane) chartPanel.getScene().getRoot()).getCenter();
			XYChart<?, ?> cdf = (XYChart<?, ?>) box.getChildren().get(1);
			double[] sum = new double[4];
			for (int i = 0; i < 4; i++) {
				for (XYChart.Data<?, ?> d : cdf.getData().get(i).getData()) {
					sum[i] += ((Number) d.getXValue()).doubleValue();
				}
			}
			return sum;
		});
		for (int i = 1; i < 4; i++) {
			assertTrue(sumTTI[i] > sumTTI[i - 1], "seed " + i);
		}

		File png = dir.resolve("cdf").toFile();
		popupLater(chartPanel, "Save Right Chart Screenshot");
		choose(png);
		File pngFile = dir.resolve("cdf.png").toFile();
		waitFor(() -> pngFile.length() > 0 && fx(() -> true));
		assertTrue(ImageIO.read(pngFile).getWidth() > 100);

		File csv = dir.resolve("pdf.csv").toFile();
		popupLater(chartPanel, "Export Data for Left Chart");
		choose(csv);
		waitFor(() -> csv.length() > 0 && fx(() -> true));
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(22, lines.size());
		double[] sums = new double[4];
		for (String line : lines.subList(1, lines.size())) {
			for (int i = 0; i < 4; i++) {
				sums[i] += Double.parseDouble(line.split(",")[i + 1]);
			}
		}
		for (double sum : sums) {
			assertEquals(100, sum, 0.1);
		}
		assertNotEquals(lines.get(1).split(",")[1], lines.get(1).split(",")[4]);
	}

	/** 2 lanes per segment, 06:00-07:00, one scenario for each demand multiplier, equally likely */
	private static Seed seed(String name, int numSeg, int demand, float[] mult) {
		Seed seed = new Seed();
		seed.generateSegments(numSeg);
		seed.setValue("IDS_END_TIME", new CETime(8, 0));
		seed.setValue("IDS_PROJECT_NAME", name);
		for (int seg = 0; seg < numSeg; seg++) {
			seed.setValue("IDS_MAIN_DEMAND_VEH", demand, seg);
		}
		ArrayList<ScenarioInfo> infos = new ArrayList<ScenarioInfo>();
		for (float m : mult) {
			ScenarioInfo info = new ScenarioInfo(1f / mult.length, 0, "S");
			info.setSeed(seed);
			info.setDemandMultiplier(m);
			infos.add(info);
		}
		seed.setRLScenarios(new Scenario(mult.length, numSeg, 8), null, infos);
		return seed;
	}

	private static int[] ys(XYChart<?, ?> chart, String series) {
		for (XYChart.Series<?, ?> s : chart.getData()) {
			if (s.getName().equals(series)) {
				return s.getData().stream().mapToInt(d -> ((Number) d.getYValue()).intValue()).toArray();
			}
		}
		throw new AssertionError("No series " + series);
	}

	private static <T> T fx(Callable<T> action) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<T>();
		Platform.runLater(() -> {
			try {
				result.complete(action.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	private void menuLater(String itemText) {
		for (int m = 0; m < mainWindow.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = mainWindow.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && menu.getItem(i).getText().equals(itemText)) {
					SwingUtilities.invokeLater(menu.getItem(i)::doClick);
					return;
				}
			}
		}
		throw new AssertionError("No menu item " + itemText);
	}

	private static void clickLater(Container root, String name) throws Exception {
		AbstractButton button = Gui.onEdt(() -> Gui.find(root, name));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Right-clicks the chart panel and chooses the popup item. */
	private static void popupLater(JFXPanel chartPanel, String itemText) throws Exception {
		Gui.runEdt(() -> {
			MouseEvent click = new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON3);
			for (MouseListener l : chartPanel.getMouseListeners()) {
				l.mouseClicked(click);
			}
		});
		AbstractButton item = Gui.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				AbstractButton found = find(w, AbstractButton.class, itemText);
				if (found != null && found.isShowing()) {
					return found;
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends Component> T waitForDialogWith(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			T found = Gui.onEdt(() -> {
				for (Window w : Window.getWindows()) {
					T f = w instanceof JDialog && w.isShowing() ? find((Container) w, type, null) : null;
					if (f != null) {
						return f;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog with a " + type.getSimpleName());
	}

	private static void choose(File file) throws Exception {
		JFileChooser chooser = waitForDialogWith(JFileChooser.class);
		Gui.runEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}
}
