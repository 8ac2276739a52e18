/*
 * Drives the event and ATDM analysis through its Swing panels and checks the results in the seed's
 * data. Each test starts from a fresh main window and a five-segment seed with the analysis
 * already open. Components are reached by reflection on private fields and changed on the Swing
 * thread. The test then reads back the seed's CAF, lane and speed values, or the panels' scenario
 * lists and comparison table. buildATDMScenarios sets up one incident and two ATDM scenarios,
 * which the two ATDM tests share.
 */
package Toolbox.Facility.KAI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GUI.ATDMHelper.TableModels.StrategyManagementModel;
import GUI.major.MainWindow;
import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.Facility.KAI.Event.ATDMStratWrapper;
import Toolbox.Facility.KAI.Event.AnalysisPanel;
import Toolbox.Facility.KAI.Panel.ATDMScenarioPanel;
import Toolbox.Facility.KAI.Panel.RLScenarioPanel;
import coreEngine.Helper.CETime;
import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;
import coreEngine.atdm.DataStruct.ATDMStrategyMat;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import testutil.Gui;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event and ATDM analysis opened from Analysis > Event and ATDM Analysis; its panels' own
 * components are reached by their field names.
 */
public class EventAnalysisTest {

	@TempDir
	Path dir;
	MainWindow mainWindow;
	Seed seed;
	AnalysisPanel analysis;

	@BeforeEach
	public void start() throws Exception {
		mainWindow = Gui.start(dir.resolve("cfg").toFile());
		// 5 basic segments of 2 lanes, 06:00-08:00
		seed = new Seed();
		seed.generateSegments(5);
		seed.setValue("IDS_END_TIME", new CETime(8, 0));
		seed.setValue("IDS_PROJECT_NAME", "Events");
		seed.setValue("IDS_MAIN_DEMAND_VEH", 3800, 0);
		Gui.runEdt(() -> mainWindow.addSeed(seed));
		Gui.runEdt(() -> Gui.menuItem(mainWindow, null, "eventAnalysis").doClick());
		// The menu item opens the panel inside the main window, so it is found by component name
		// in the content pane rather than as a separate window.
		analysis = Gui.onEdt(() -> Gui.find(mainWindow.getContentPane(), "analysisPanel"));
	}

	@AfterEach
	public void close() throws Exception {
		Gui.runEdt(() -> {
			// Every window is disposed, including dialogs that a failed test left open, so the
			// next test's dialog lookups see none of them.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test
	public void eventsAddEditDelete() throws Exception {
		RLScenarioPanel rl = field(analysis, "rlPanel");
		// The expected weather CAF is read from the seed's own table instead of being typed in, so
		// the asserts follow whatever value the seed holds.
		float wCaf = seed.getWeatherCAF()[1];
		Gui.runEdt(() -> {
			// heavy rain in periods 2-4
			combo(rl, "weatherSeverityCB").setSelectedIndex(2);
			combo(rl, "weatherStartPeriodCB").setSelectedIndex(1);
			// The end-period combo counts from the chosen start: start index 1 is period 2, and
			// end index 2 lands on period 4. That is why caf(0, 1) carries the weather and caf(0,
			// 4), period 5, is back to 1.
			combo(rl, "weatherEndPeriodCB").setSelectedIndex(2);
			button(rl, "generateWeatherButton").doClick();
			// one lane closed on segment 3 in periods 3-4
			combo(rl, "incidentSegmentCB").setSelectedIndex(3);
			combo(rl, "incidentSeverityCB").setSelectedIndex(2);
			combo(rl, "incidentStartPeriodCB").setSelectedIndex(2);
			combo(rl, "incidentEndPeriodCB").setSelectedIndex(1);
			((JTextField) field(rl, "incidentCAFTextField")).setText("0.7");
			button(rl, "generateIncidentButton").doClick();
			// one lane closed on segments 4-5 in periods 5-6
			combo(rl, "workZoneStartSegmentCB").setSelectedIndex(4);
			combo(rl, "workZoneEndSegmentCB").setSelectedIndex(1);
			combo(rl, "workZoneSeverityCB").setSelectedIndex(2);
			combo(rl, "workZoneStartPeriodCB").setSelectedIndex(4);
			combo(rl, "workZoneEndPeriodCB").setSelectedIndex(1);
			((JTextField) field(rl, "wzCAFTextField")).setText("0.8");
			button(rl, "generateWorkZoneButton").doClick();
		});
		// All three events go into one event scenario, which caf reads with zero-based segments
		// and periods.
		assertEquals(1, seed.getValueInt("IDS_NUM_SCEN"));
		assertEquals(wCaf, caf(0, 1), 1e-4);
		assertEquals(1f, caf(0, 4), 1e-4);
		// Segment 3, period 3 is (2, 2): the incident and the rain overlap there, so their CAFs
		// multiply to wCaf times 0.7.
		assertEquals(wCaf * 0.7f, caf(2, 2), 1e-4);
		// LAFI of -1 marks the closed lane in period index 3; at index 4 (period 5) the incident
		// is over and it is 0.
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 3, 1, -1));
		assertEquals(0, seed.getValueInt("IDS_GP_RL_LAFI", 2, 4, 1, -1));
		assertEquals(0.8f, caf(4, 5), 1e-4);
		// Start-segment index 4 puts the work zone on segment index 3 (segment 4), while segment
		// index 2 stays at 0.
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFWZ", 3, 4, 1, -1));
		assertEquals(0, seed.getValueInt("IDS_GP_RL_LAFWZ", 2, 4, 1, -1));

		// the incident edited to a CAF of 0.5, the weather event deleted
		Gui.runEdt(() -> {
			((JList<?>) field(rl, "incidentEventList")).setSelectedIndex(0);
			// The first click loads the selected incident into the fields, and the second stores
			// the edited CAF.
			button(rl, "editIncidentButton").doClick();
			((JTextField) field(rl, "incidentCAFTextField")).setText("0.5");
			button(rl, "editIncidentButton").doClick();
			((JList<?>) field(rl, "weatherEventList")).setSelectedIndex(0);
			button(rl, "deleteWeatherEventButton").doClick();
		});
		// With the weather gone, period index 1 returns to 1, and the incident's CAF stands alone
		// at 0.5.
		assertEquals(1f, caf(0, 1), 1e-4);
		assertEquals(0.5f, caf(2, 2), 1e-4);
		assertEquals(-1, seed.getValueInt("IDS_GP_RL_LAFI", 2, 2, 1, -1));
		assertEquals(0.8f, caf(3, 4), 1e-4);
		assertEquals(0, analysis.getScenarioInfo().getNumberOfWeatherEvents());
		assertEquals(1, analysis.getScenarioInfo().getGPIncidentEventList().size());
		// A lower speed in scenario 1 than in scenario 0 at segment 3, period 4 shows that the
		// edited events reach the computed speeds.
		assertTrue(seed.getValueFloat("IDS_SPEED", 2, 3, 1, -1) < seed.getValueFloat("IDS_SPEED", 2, 3, 0, -1));
	}

	@Test
	public void atdmScenariosIncidentAndShoulder() throws Exception {
		ATDMScenarioPanel atdm = buildATDMScenarios();
		// The first ATDM scenario holds one strategy: the service patrol taken from row 3 of the
		// incident table.
		ATDMStratWrapper patrol = atdm.getATDMScenario(0).get(0);
		assertEquals("IDS_ATDM_STRAT_TYPE_INCIDENT", patrol.type);
		assertEquals(2, patrol.strategy.durationReduction);
		// a later edit of the table changes the database's strategy, not the one already added
		JTable incTable = field(atdm, "incidentStratTable");
		// Column 5 is the duration reduction. Setting 45 min moves the model's value from 2 to 3,
		// while the wrapper added earlier keeps 2.
		Gui.runEdt(() -> incTable.setValueAt("45 min", 3, 5));
		assertEquals(3, ((StrategyManagementModel) incTable.getModel()).getStrategy(3).durationReduction);
		assertEquals(2, patrol.strategy.durationReduction);
		// The matrix is indexed [segment][period]: segment index 2 is open in period indexes 2 to
		// 6 and closed at 7, and segment index 1 is not opened.
		int[][] open = ((ATDMStrategyMat) atdm.getATDMScenario(1).get(0).strategy).getStrategyMatrix();
		assertEquals(1, open[2][2]);
		assertEquals(1, open[2][6]);
		assertEquals(0, open[2][7]);
		assertEquals(0, open[1][4]);

		// rename the first, duplicate the second, through the list's popup menu
		popupLater(atdm, 0, "Set ATDM Scenario Name");
		// The rename prompt is a JOptionPane with a text field; setting its value to OK_OPTION
		// closes it as if OK were pressed.
		JOptionPane pane = Gui.waitForDialogWith(JOptionPane.class);
		Gui.runEdt(() -> {
			Gui.find(pane, JTextField.class, f -> true).setText("Patrols");
			pane.setValue(JOptionPane.OK_OPTION);
		});
		popupLater(atdm, 1, "Duplicate ATDM Scenario");
		Gui.waitFor(() -> atdm.getNumATDMScen() == 3);
		assertEquals("Patrols", atdm.getATDMScenarioName(0));
		assertEquals("ATDM Scenario 2 (Copy)", atdm.getATDMScenarioName(2));
		ATDMStrategyMat copy = (ATDMStrategyMat) atdm.getATDMScenario(2).get(0).strategy;
		// The duplicate holds a different strategy object from the one it was copied from, yet it
		// has the same open cell.
		assertNotSame(atdm.getATDMScenario(1).get(0).strategy, copy);
		assertEquals(1, copy.getStrategyMatrix()[2][2]);
	}

	@Test
	public void summaryComparesTheATDMScenarios() throws Exception {
		ATDMScenarioPanel atdm = buildATDMScenarios();
		// Tab index 2 is the summary. Its comparison table has a label column, then one column
		// each for no ATDM, ATDM scenario 1 and ATDM scenario 2.
		Gui.runEdt(() -> ((JTabbedPane) field(analysis, "jTabbedPane1")).setSelectedIndex(2));
		JTable table = Gui.onEdt(() -> Gui.find(analysis, "comparisonTable"));
		assertEquals(4, table.getColumnCount());
		assertEquals(atdm.getATDMScenarioName(1), table.getColumnName(3));
		int vhdRow = 3;
		assertEquals("VHD (veh-hr)", table.getValueAt(vhdRow, 0));
		float none = number(table, vhdRow, 1);
		float patrol = number(table, vhdRow, 2);
		float shoulder = number(table, vhdRow, 3);
		// The no-ATDM column must match a FacilitySummary of scenario 1 computed directly from the
		// seed.
		assertEquals(new FacilitySummary(seed, 1, -1).VHD, none, 0.01f);
		assertTrue(none > 10, "the incident delays");
		assertTrue(patrol < none);
		assertTrue(shoulder < none);
		// Row 1 holds the mean TTI, which the shoulder scenario must also lower.
		assertTrue(number(table, 1, 3) < number(table, 1, 1), "mean TTI");
	}

	@Test
	public void openingOnSeedWithScenariosAsksFirst() throws Exception {
		Seed other = new Seed();
		other.generateSegments(2);
		ArrayList<ScenarioInfo> infos = new ArrayList<ScenarioInfo>();
		infos.add(new ScenarioInfo(0.5f, 0, "A"));
		infos.add(new ScenarioInfo(0.5f, 0, "B"));
		// The other seed already has reliability scenarios, so opening the analysis on it first
		// asks a question.
		other.setRLScenarios(new Scenario(2, 2, 4), null, infos);
		Gui.runEdt(() -> mainWindow.addSeed(other));
		for (int answer : new int[] {JOptionPane.NO_OPTION, JOptionPane.YES_OPTION}) {
			// invokeLater is used because the question is modal and would block the test thread if
			// it were opened through runEdt.
			SwingUtilities.invokeLater(mainWindow::openEventAnalysis);
			JOptionPane pane = Gui.waitForDialogWith(JOptionPane.class);
			Gui.runEdt(() -> pane.setValue(answer));
			// NO leaves the two scenarios, and YES leaves a single one, whose info at index 1 is
			// then named Event Scenario.
			int expected = answer == JOptionPane.NO_OPTION ? 2 : 1;
			Gui.waitFor(() -> !pane.isShowing() && other.getValueInt("IDS_NUM_SCEN") == expected);
		}
		assertEquals("Event Scenario", other.getRLScenarioInfo().get(1).name);
		// its own tab brings the analysed seed back
		assertEquals(other, mainWindow.getActiveSeed());
		JTabbedPane tabs = (JTabbedPane) analysis.getParent();
		Gui.runEdt(() -> tabs.setSelectedComponent(analysis));
		assertEquals(seed, mainWindow.getActiveSeed());
		assertEquals(1, mainWindow.getActiveScen());
	}

	/**
	 * One lane closed on segment 3 in periods 3-6; ATDM scenario 1 sends service patrols,
	 * scenario 2 opens the shoulder of segment 3 in periods 3-7.
	 */
	private ATDMScenarioPanel buildATDMScenarios() throws Exception {
		ATDMScenarioPanel atdm = field(analysis, "atdmPanel");
		Gui.runEdt(() -> {
			// The arguments give the lane closure described above, and the CAF is set to 0.9
			// before the incident is added.
			DSSIncidentEvent incident = new DSSIncidentEvent(seed, 1, 2, 4, 2);
			incident.caf = 0.9f;
			analysis.addIncidentEvent(incident);
			((JTabbedPane) field(analysis, "jTabbedPane1")).setSelectedIndex(1);
			JList<?> scenList = field(atdm, "atdmScenList");
			scenList.setSelectedIndex(0);
			combo(atdm, "atdmStratTypeCB").setSelectedItem(ATDMScenarioPanel.ATDM_STRAT_INCIDENT);
			JTable incTable = field(atdm, "incidentStratTable");
			// "Service patrols", activated in its first column
			incTable.setValueAt(true, 3, 0);
			// Checks that the model took the activation before the strategy is added.
			assertEquals(Boolean.TRUE, incTable.getValueAt(3, 0));
			button(atdm, "addATDMStratButton").doClick();

			// A second ATDM scenario is added and selected so that the shoulder strategy goes into
			// it.
			button(atdm, "addScenButton").doClick();
			scenList.setSelectedIndex(1);
			combo(atdm, "atdmStratTypeCB").setSelectedItem(ATDMScenarioPanel.ATDM_STRAT_HSR);
			Object hsr = field(atdm, "hsrParamPanel");
			combo(hsr, "startSegCB").setSelectedIndex(2);
			combo(hsr, "endSegCB").setSelectedIndex(2);
			combo(hsr, "startPerCB").setSelectedIndex(2);
			// Unlike the event combos, endPerCB is absolute: indexes 2 and 6 give the open cells
			// in period indexes 2 to 6, periods 3 to 7.
			combo(hsr, "endPerCB").setSelectedIndex(6);
			button(hsr, "jButton1").doClick();
			button(atdm, "addATDMStratButton").doClick();
		});
		// The StrategyManagementModel cast in atdmScenariosIncidentAndShoulder relies on this
		// model type.
		assertTrue(((JTable) field(atdm, "incidentStratTable")).getModel() instanceof StrategyManagementModel);
		return atdm;
	}

	/**
	 * Reads the CAF at scenario index 1, the same index the summary test passes to
	 * FacilitySummary, for a zero-based segment and period.
	 */
	private float caf(int seg, int per) {
		return seed.getValueFloat("IDS_GP_RL_CAF", seg, per, 1, -1);
	}

	private static float number(JTable table, int row, int col) {
		// Keeps the text before the first space and drops thousands commas, so "1,234.5 veh-hr"
		// gives 1234.5.
		return Float.parseFloat(table.getValueAt(row, col).toString().split(" ")[0].replace(",", ""));
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the owner's own class, not inherited
			// ones; a failed lookup fails the test as an AssertionError.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			// The cast is unchecked, so a wrong type surfaces as a ClassCastException where the
			// caller assigns the result.
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static JComboBox<?> combo(Object owner, String name) {
		return field(owner, name);
	}

	private static JButton button(Object owner, String name) {
		return field(owner, name);
	}

	/** Right-clicks a row of the ATDM scenario list and chooses the popup item. */
	private static void popupLater(ATDMScenarioPanel atdm, int row, String itemText) throws Exception {
		JList<?> list = field(atdm, "atdmScenList");
		Gui.runEdt(() -> {
			Rectangle cell = list.getCellBounds(row, row);
			// A right-button click 2 px inside the row's cell, handed straight to the list's own
			// mouse listeners on the Swing thread.
			MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3);
			for (java.awt.event.MouseListener l : list.getMouseListeners()) {
				l.mouseClicked(click);
			}
		});
		// The chosen item may open a modal dialog, so the caller then waits for whatever the item
		// opens.
		Gui.clickShowingLater(itemText);
	}
}
