/*
 * Checks that a seed's run fills the output views and that edits made in the input views change
 * the next run. Each test opens a main window on the Swing thread, with its configuration pointed
 * at a temporary folder, and adds the same small seed. Components are found by name: the run
 * button, the contour type combo and table, the input table, the graphic and the summary table.
 * Contours are read as arrays of [period][segment] model values, and the inputs are changed
 * through the table model or its popup menu, as a user would.
 */
package GUI.major;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.major.outputPanel.ContourJTableRest;
import Toolbox.Facility.Calibration.FacilityInputTable;
import Toolbox.Facility.Calibration.SegmentPeriodInputPanel;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import testutil.Gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The input and output views of a seed's run, driven through the main window.
 */
public class SeedViewsTest {

	private MainWindow mainWindow;

	@BeforeEach
	public void open() throws Exception {
		// Set before the window is built, so the window reads and writes its configuration there.
		System.setProperty("freeway.config", System.getProperty("java.io.tmpdir") + "/seedViewsTestCfg");
		mainWindow = Gui.onEdt(() -> {
			MainWindow w = new MainWindow();
			w.setVisible(true);
			return w;
		});
		// 5 segments (basic, on-ramp, basic, off-ramp, basic) of 3 lanes, the last of 2; 4 periods
		Seed seed = new Seed();
		// The single hour gives the four periods the demand below is set for.
		seed.setValue("IDS_START_TIME", new CETime(6, 0));
		seed.setValue("IDS_END_TIME", new CETime(7, 0));
		seed.generateSegments(5);
		int[] types = {0, 1, 0, 2, 0};
		for (int seg = 0; seg < 5; seg++) {
			seed.setValue("IDS_SEGMENT_TYPE", types[seg], seg);
			seed.setValue("IDS_MAIN_NUM_LANES_IN", seg == 4 ? 2 : 3, seg, -1);
		}
		int[] demand = {3000, 4000, 4500, 3500};
		for (int per = 0; per < 4; per++) {
			// Demand is set only on the first segment and peaks in period 2 at 4500 veh.
			seed.setValue("IDS_MAIN_DEMAND_VEH", demand[per], 0, per);
		}
		Gui.runEdt(() -> mainWindow.addSeed(seed));
	}

	@AfterEach
	public void close() throws Exception {
		Gui.runEdt(mainWindow::dispose);
	}

	private void run() throws Exception {
		// doClick on the event thread runs the analysis before this returns.
		Gui.runEdt(() -> ((JButton) Gui.find(mainWindow, "run")).doClick());
	}

	/** the contour of a measure, [period][segment] */
	private Object[][] contour(int modelType) throws Exception {
		return Gui.onEdt(() -> {
			((JComboBox<?>) Gui.find(mainWindow, "contourType")).setSelectedIndex(modelType);
			JTable table = Gui.find(mainWindow, "contourTable");
			Object[][] values = new Object[table.getRowCount()][table.getColumnCount()];
			for (int per = 0; per < values.length; per++) {
				for (int seg = 0; seg < values[per].length; seg++) {
					// The model's values are read, not the rendered text, so cells keep their
					// Float type for f.
					values[per][seg] = table.getModel().getValueAt(per, seg);
				}
			}
			return values;
		});
	}

	private static float f(Object value) {
		// A cell that is not a Float fails the test with a ClassCastException.
		return (Float) value;
	}

	@Test
	public void runShowsContoursGraphicAndSummary() throws Exception {
		run();
		Object[][] speed = contour(ContourJTableRest.MODEL_SPEED);
		Object[][] density = contour(ContourJTableRest.MODEL_DENSITY_VEH);
		Object[][] queue = contour(ContourJTableRest.MODEL_QUEUE_PCT);
		assertEquals(4, speed.length);
		assertEquals(5, speed[0].length);
		// More than two distinct speeds in period 0 among the 5 segments.
		HashSet<Object> bySegment = new HashSet<Object>(java.util.Arrays.asList(speed[0]));
		assertTrue(bySegment.size() > 2, "speeds differ by segment");
		// Period 2 carries 4500 veh against 3000 in period 0, so density on the last segment must
		// be higher.
		assertTrue(f(density[2][4]) > f(density[0][4]), "density follows the demand of the period");
		assertTrue(f(speed[2][4]) < f(speed[0][4]));
		assertEquals(0f, f(queue[2][3]));

		BufferedImage image = Gui.onEdt(() -> {
			GraphicDisplay graphic = Gui.find(mainWindow, "graphic");
			// The graphic is sized to its preferred size and painted into an off-screen image, so
			// no screen is needed.
			BufferedImage img = new BufferedImage(graphic.getPreferredSize().width, graphic.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
			graphic.setSize(graphic.getPreferredSize());
			graphic.paint(img.getGraphics());
			return img;
		});
		// More than 50 pixels per segment for the 5 segments.
		assertTrue(image.getWidth() > 5 * 50);
		// the first segment, free flowing, is drawn in the best colour of the speed scale
		assertEquals(GraphicDisplay.DEFAULT_SCALE_COLORS[0].getRGB(), image.getRGB(40, 50));

		JTable summary = Gui.onEdt(() -> Gui.find(mainWindow, "summaryTable"));
		// Row 5 of the summary is the vehicle hours travelled; thousands separators are removed
		// before parsing.
		assertEquals("VHT (veh-hr)", summary.getValueAt(5, 0));
		assertTrue(Float.parseFloat(summary.getValueAt(5, 1).toString().replace(",", "")) > 0);
	}

	@Test
	public void demandPastCapacityFormsSpreadingQueue() throws Exception {
		Gui.runEdt(() -> {
			FacilityInputTable input = Gui.find(mainWindow, "inputTable");
			// Periods 1 to 3 get 5200 veh in column 0, more than the facility can carry.
			for (int per = 1; per < 4; per++) {
				input.getModel().setValueAt("5200", per, 0);
			}
		});
		run();
		Object[][] speed = contour(ContourJTableRest.MODEL_SPEED);
		Object[][] queue = contour(ContourJTableRest.MODEL_QUEUE_PCT);
		// Segment 3 lies upstream of the 2-lane last segment, and its speed in period 1 falls
		// under half that of period 0.
		assertTrue(f(speed[1][3]) < 0.5f * f(speed[0][3]), "speed falls upstream of the bottleneck");
		assertEquals(0f, f(queue[0][3]));
		assertTrue(f(queue[1][3]) > 0, "queue upstream of the last segment");
		assertEquals(0f, f(queue[1][0]));
		// No queue on segment 0 in period 1, but one by period 3, so the queue spreads back over
		// time.
		assertTrue(f(queue[3][0]) > 0, "the queue reaches the first segment in a later period");
		assertEquals("F", contour(ContourJTableRest.MODEL_DEMAND_LOS)[1][4]);
	}

	@Test
	public void fancyPasteFromTheTableMenu() throws Exception {
		Gui.runEdt(() -> {
			// A label line followed by two values, which end up as the on-ramp demand of segment 1
			// in periods 0 and 1.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("ONR-1\r\n250\r\n260\r\n"), null);
			FacilityInputTable input = Gui.find(mainWindow, "inputTable");
			// A button 3 click with the popup trigger set, dispatched through the component so the
			// table's own handling opens the menu.
			input.dispatchEvent(new MouseEvent(input, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
		});
		Gui.clickShowingLater("Fancy Paste");
		Seed seed = mainWindow.getActiveSeed();
		// Polls on the second pasted value, since the paste runs after the menu click.
		Gui.waitFor(() -> seed.getValueInt("IDS_ON_RAMP_DEMAND_VEH", 1, 1) == 260);
		assertEquals(250, seed.getValueInt("IDS_ON_RAMP_DEMAND_VEH", 1, 0));
	}

	@Test
	public void inputEditChangesOutputs() throws Exception {
		run();
		Object[][] before = contour(ContourJTableRest.MODEL_DC);
		Gui.runEdt(() -> {
			FacilityInputTable input = Gui.find(mainWindow, "inputTable");
			input.setTableType("IDS_MAIN_NUM_LANES_IN");
			assertEquals("3", input.getModel().getValueAt(2, 2));
			input.getModel().setValueAt("2", 2, 2);
		});
		run();
		Object[][] after = contour(ContourJTableRest.MODEL_DC);
		// Going from 3 to 2 lanes on segment 2 raises its demand to capacity ratio in period 2 by
		// 3/2, while period 1 keeps its value, so the edit reaches only that one period.
		assertEquals(f(before[2][2]) * 1.5f, f(after[2][2]), 0.01f);
		assertEquals(f(before[1][2]), f(after[1][2]));
	}

	@Test
	public void managedLaneCapacityIsShown() throws Exception {
		Seed seed = mainWindow.getActiveSeed();
		for (int seg = 0; seg < 5; seg++) {
			// One managed lane on every segment, set on the seed before the run.
			seed.setValue("IDS_ML_NUM_LANES", 1, seg, -1);
		}
		run();
		Gui.runEdt(() -> {
			FacilityInputTable input = Gui.find(mainWindow, "inputTable");
			input.setTableType(SegmentPeriodInputPanel.STR_ML_ACTUAL_CAPACITY);
			// one lane at 65 mph
			assertEquals("2350", input.getModel().getValueAt(1, 2));
		});
	}
}
