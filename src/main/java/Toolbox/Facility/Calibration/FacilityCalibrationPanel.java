/*
 * Builds the calibration window of one seed as a card layout: a calibration card (tabs for target
 * speeds beside the seed's speeds, AADT inputs and results, plus a side column of settings) and a
 * TMC selection card that replaces it until returnToTagetData brings it back. A calibration run
 * copies the seed, builds an AlgHelper in which only the filled target cells weigh, configures a
 * SimpleGA from the spinners and some static fields, and runs it on a SwingWorker while a Timer
 * polls its progress. The exhaustive search copies the seed in the same way but changes the copy's
 * capacity factors directly. Both jobs share the running flag, so only one runs at a time, and
 * both open their result seed in the main window.
 */
package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Calibration.AlgHelper;
import coreEngine.Calibration.Algorithms.SimpleGA;
import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.ElitismPct;
import coreEngine.Calibration.Operators.PreservePctRand;
import coreEngine.Calibration.Organisms.ConstrainedCap1Org;
import coreEngine.Calibration.Organisms.ConstrainedCap2Org;
import coreEngine.Calibration.Population;
import coreEngine.Calibration.SearchSpace;
import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The calibration window of a seed: target speeds by period and segment beside the seed's own
 * speeds, the AADT of the facility for the kinds that spread it over the day, the kind of
 * calibration and its settings, and the results. A run calibrates a copy of the seed with a
 * genetic algorithm on a worker thread and opens the calibrated seed in the main window. The
 * exhaustive capacity factor searches work on a copy of the seed the same way.
 */
public class FacilityCalibrationPanel extends JPanel {

	/**
	 * Kept index-aligned with KIND_TYPES: the kind list shows these names, and its selected index
	 * picks the type from KIND_TYPES, so a new kind goes at the same position in both arrays.
	 */
	public static final String[] KIND_NAMES = {
		"Capacity Adjustment Factors",
		"Capacity Adjustment Factors and Jam Density",
		"Constrained Capacity (One Location)",
		"Constrained Capacity (Given Locations)",
		"Profile-Based Demand",
		"Profile-Based Demand and Capacity Drop",
		"Distribution-Based Demand (AADT)",
		"Distribution-Based Demand and Capacity Drop (AADT)",
		"Hybrid Demand (AADT)",
		"Hybrid Demand and Capacity Drop (AADT)"};
	/**
	 * needsAADT and isCapacityType classify these strings by prefix, so a new type is treated
	 * according to what its string starts with.
	 */
	public static final String[] KIND_TYPES = {
		GeneticAlgorithm.TYPE_CAPACITY,
		GeneticAlgorithm.TYPE_CAPACITY_FULL,
		GeneticAlgorithm.TYPE_CONSTRAINED_CAP1,
		GeneticAlgorithm.TYPE_CONSTRAINED_CAP2,
		GeneticAlgorithm.TYPE_PROFILE_BASED,
		GeneticAlgorithm.TYPE_PROFILE_BASED_CDP,
		GeneticAlgorithm.TYPE_DISTRIBUTION,
		GeneticAlgorithm.TYPE_DISTRIBUTION_CDP,
		GeneticAlgorithm.TYPE_HYBRID,
		GeneticAlgorithm.TYPE_HYBRID_CDP};
	/**
	 * The index is the switch case in runExhaustiveSearch; methods 2 and 3 need segments in the
	 * locations field.
	 */
	public static final String[] SEARCH_METHODS = {
		"One Variable Location",
		"Two Variable Locations",
		"Fixed Locations",
		"One Fixed and One Variable Location"};

	/**
	 * Both the card name and the component name of the main split pane; returnToTagetData keeps
	 * only the component with this name.
	 */
	private static final String CARD_CALIBRATION = "calibration";

	private final Seed seed;
	/**
	 * Switches this panel between the calibration card and a TMC selection card.
	 */
	private final CardLayout cards = new CardLayout();
	private SpeedInputTable targetTable;
	private CalibrationContourRestTable contourTable;
	private FacilityAADTPanel aadtPanel;
	private JTabbedPane tabs;
	private JLabel deltaLabel;
	private JComboBox<String> kindComboBox;
	private JSpinner popSizeSpinner, generationsSpinner, mutationSpinner, elitismSpinner, preserveSpinner;
	private JSpinner afMinSpinner, afMaxSpinner, afStepSpinner, jdMinSpinner, jdMaxSpinner, cdpMinSpinner, cdpMaxSpinner;
	private JTextField locationsField;
	private JComboBox<String> searchMethodComboBox;
	private JSpinner searchMinSpinner, searchStepSpinner, searchRangeSpinner;
	private JButton runButton, searchButton;
	private JProgressBar progressBar;
	private JLabel statusLabel, resultLabel;
	private XYSeriesCollection fitnessData;

	/**
	 * Set when a run starts and read by showResults and getAlgorithm after it.
	 */
	private SimpleGA algorithm;
	private Seed resultSeed;
	/**
	 * Written by the worker thread before solving and shown in the log and the results label.
	 */
	private float baseFitness;
	/**
	 * True from the start of a run or a search until its done(), so each start method returns
	 * early while it is set.
	 */
	private volatile boolean running = false;

	public FacilityCalibrationPanel(Seed seed) {
		// The original seed; runs and searches change only copies of it.
		this.seed = seed;
		initComponents();
	}

	/**
	 * Opens the calibration window of the main window's active seed.
	 */
	public static JFrame createWindow(MainWindow mainWindow) {
		Seed activeSeed = ProjectController.getActiveSeed();
		// Returns null without opening a window, so callers must handle a null frame.
		if (activeSeed == null) {
			JOptionPane.showMessageDialog(mainWindow, "Open or create a seed first.", "No Seed", JOptionPane.INFORMATION_MESSAGE);
			return null;
		}
		JFrame frame = new JFrame("Calibration - " + activeSeed.getValueString("IDS_PROJECT_NAME"));
		frame.setName("calibrationWindow");
		// Closing the window disposes it without ending the application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setContentPane(new FacilityCalibrationPanel(activeSeed));
		frame.setSize(1200, 750);
		frame.setLocationRelativeTo(mainWindow);
		frame.setVisible(true);
		return frame;
	}

	// ---------------------------------------------------------------- target speeds

	/**
	 * Comes back from a source of target speeds: the speeds of the TMCs, weighted onto the
	 * segments, become the targets. Null TMCs or weights mean the source was cancelled.
	 */
	public void returnToTagetData(ArrayList<TMC> tmcList, ArrayList<Weighting> weights) {
		// A cancelled source leaves the targets unchanged but still falls through to the card
		// switch below.
		if (tmcList != null && weights != null) {
			for (Weighting weight : weights) {
				// Table rows are periods and columns are segments.
				for (int per = 0; per < targetTable.getRowCount(); per++) {
					// space mean speed: the harmonic mean of the speeds over the segment's length
					double time = 0, length = 0;
					for (int i = 0; i < weight.tmcIdx.size(); i++) {
						float[] speeds = tmcList.get(weight.tmcIdx.get(i)).targetSpeeds;
						// TMCs with no speeds, too few periods or a zero speed are skipped, which
						// also prevents a division by zero; a cell with no usable TMC keeps its
						// old value.
						if (speeds != null && per < speeds.length && speeds[per] > 0) {
							// Example: two TMCs of weight 0.5 at 60 and 30 mph give time 0.5/60 +
							// 0.5/30 = 0.025 and length 1, so the target is 40 mph, not the
							// arithmetic mean of 45.
							time += weight.tmcWeight.get(i) / speeds[per];
							length += weight.tmcWeight.get(i);
						}
					}
					// time > 0 means at least one usable TMC; segment indexes beyond the table's
					// columns are ignored.
					if (time > 0 && weight.segIdx < targetTable.getColumnCount()) {
						targetTable.setValueAt((float) (length / time), per, weight.segIdx);
					}
				}
			}
			((AbstractTableModel) targetTable.getModel()).fireTableDataChanged();
		}
		// Removes every TMC selection panel that showTMCSelection added, so repeated selections
		// don't pile up cards.
		for (Component comp : getComponents()) {
			if (!CARD_CALIBRATION.equals(comp.getName())) {
				remove(comp);
			}
		}
		// Also runs after a cancel, returning to the calibration card in every case.
		cards.show(this, CARD_CALIBRATION);
		revalidate();
	}

	/**
	 * Target speeds from a RITIS TMC identification file and speed file: the TMC selection in
	 * file mode.
	 */
	public void openRITISFiles() {
		RITISFileSelectPanel filePanel = new RITISFileSelectPanel();
		// Cancel or closing the dialog returns without any change.
		if (JOptionPane.showConfirmDialog(this, filePanel, "RITIS Files", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		// Both files are required before the selection card opens.
		if (filePanel.getTMCInfoFile() == null || filePanel.getSpeedsFile() == null) {
			JOptionPane.showMessageDialog(this, "Select both the TMC identification file and the speed file.", "RITIS Files", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The selection panel is created in NPMRDS mode and then given the two files.
		showTMCSelection(TMCSelectionPanel.TYPE_NPMRDS).addRITISFiles(filePanel.getTMCInfoFile(), filePanel.getSpeedsFile());
	}

	/**
	 * Target speeds from the TMC data server (ConfigIO.getTMCServerAddress) of the chosen kind;
	 * the request sends the seed's routed paths, or else the segments' end coordinates.
	 */
	public void openTMCServer() {
		// One of the two is required: either routed paths or an upstream coordinate.
		if (seed.routedPaths == null && seed.getValueString("IDS_UPSTREAM_COORDINATE") == null) {
			JOptionPane.showMessageDialog(this, "The seed has no facility path; make the seed in the Facility Creator.", "TMC Server", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String[] kinds = {"NPMRDS", "HERE (RITIS)", "INRIX (RITIS)"};
		int kind = JOptionPane.showOptionDialog(this, "Speed data of the TMCs:", "TMC Server", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
		// showOptionDialog returns -1 when the dialog is closed; otherwise the index maps to the
		// type array, which is in the same order as kinds.
		if (kind >= 0) {
			showTMCSelection(new int[] {TMCSelectionPanel.TYPE_NPMRDS, TMCSelectionPanel.TYPE_HERE, TMCSelectionPanel.TYPE_INRIX}[kind]);
		}
	}

	/** The TMC selection of the seed in place of the calibration, until it returns. */
	private TMCSelectionPanel showTMCSelection(int dataQueryType) {
		// Selects this window's seed in the main window when another seed is active there.
		if (ProjectController.getActiveSeed() != seed && ProjectController.getMainWindow() != null) {
			ProjectController.getMainWindow().selectSeedScen(seed, 0);
		}
		TMCSelectionPanel tmcPanel = new TMCSelectionPanel(this, dataQueryType);
		tmcPanel.setName("tmcSelection");
		// Added under a card name and a component name that both differ from CARD_CALIBRATION, so
		// returnToTagetData removes it.
		add(tmcPanel, "tmcSelection");
		cards.show(this, "tmcSelection");
		revalidate();
		return tmcPanel;
	}

	/**
	 * Sets every target to the seed's own speed, as a start for editing.
	 */
	public void fillTargetsFromSeed() {
		for (int per = 0; per < targetTable.getRowCount(); per++) {
			for (int seg = 0; seg < targetTable.getColumnCount(); seg++) {
				// Rounds to one decimal: 57.46 gives 574.6, which rounds to 575 and becomes 57.5.
				targetTable.setValueAt(Math.round(seed.getValueFloat("IDS_SPEED", seg, per, 0, -1) * 10) / 10f, per, seg);
			}
		}
		((AbstractTableModel) targetTable.getModel()).fireTableDataChanged();
	}

	public void clearTargets() {
		for (int per = 0; per < targetTable.getRowCount(); per++) {
			for (int seg = 0; seg < targetTable.getColumnCount(); seg++) {
				// 0 means no target, so after clearing hasTargets is false and both runs refuse to
				// start.
				targetTable.setValueAt(0f, per, seg);
			}
		}
		((AbstractTableModel) targetTable.getModel()).fireTableDataChanged();
	}

	public SpeedInputTable getTargetTable() {
		return targetTable;
	}

	/**
	 * The targets of the algorithm: the cells the user filled. The other cells take the seed's own
	 * speed and weigh 0, so that the genetic algorithm's fitness leaves them out.
	 */
	private AlgHelper createAlgHelper(Seed calibSeed) {
		// Built on the copy that the algorithm will change, not on the original seed.
		AlgHelper helper = new AlgHelper(calibSeed);
		// The target array is indexed [period][segment], while the helper's speedWeight is indexed
		// [segment][period].
		float[][] targets = targetTable.getTargetData();
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		for (int seg = 0; seg < numSeg; seg++) {
			boolean hasTarget = false;
			for (int per = 0; per < numPer; per++) {
				// A segment counts as having information if any of its periods has a target.
				hasTarget |= targets[per][seg] > 0;
				// Example: a target of 0 in a period where the seed's speed is 62.3 passes 62.3
				// with weight 0, while a target of 48 passes 48 with weight 1.
				helper.setSpeedData(targets[per][seg] > 0 ? targets[per][seg] : seed.getValueFloat("IDS_SPEED", seg, per, 0, -1), seg, per);
				helper.speedWeight[seg][per] = targets[per][seg] > 0 ? 1 : 0;
			}
			helper.setSegmentHasInfo(seg, hasTarget);
			// the hybrid kinds take the mainline from the AADT distribution and the ramps from profiles
			helper.setUseProfile(seg > 0, seg, AlgHelper.TYPE_SEG);
			helper.setUseProfile(seg > 0, seg, AlgHelper.TYPE_SENSOR);
		}
		return helper;
	}

	/**
	 * True as soon as any cell holds a positive value.
	 */
	private boolean hasTargets() {
		for (float[] row : targetTable.getTargetData()) {
			for (float val : row) {
				if (val > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A copy of a seed that can be changed without changing the seed.
	 */
	public static Seed copySeed(Seed seed) {
		// Makes a deep copy by a Java serialization round trip in memory; anything reachable from
		// the seed that is not Serializable raises an IOException, which is rethrown as
		// IllegalStateException.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(seed);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (Seed) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("The seed could not be copied: " + e, e);
		}
	}

	/**
	 * The segments of the locations field, 0-based; entries that are not segment numbers are left
	 * out.
	 */
	private int[] getLocations() {
		List<Integer> locs = new ArrayList<Integer>();
		// Splits on commas, semicolons and whitespace, and turns 1-based numbers into 0-based
		// ones: "3, 5;7" gives 2, 4, 6. An empty part from leading separators fails to parse and
		// is skipped; out-of-range numbers are dropped, and duplicates are kept.
		for (String part : locationsField.getText().split("[,;\\s]+")) {
			try {
				int seg = Integer.parseInt(part.trim()) - 1;
				if (seg >= 0 && seg < seed.getValueInt("IDS_NUM_SEGMENT")) {
					locs.add(seg);
				}
			} catch (NumberFormatException e) {
			}
		}
		int[] arr = new int[locs.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = locs.get(i);
		}
		return arr;
	}

	// ---------------------------------------------------------------- calibration run

	public String getSelectedType() {
		return KIND_TYPES[kindComboBox.getSelectedIndex()];
	}

	private static boolean needsAADT(String type) {
		// A prefix test, so a type and its _CDP variant are classified the same way when they
		// share the prefix.
		return type.startsWith(GeneticAlgorithm.TYPE_DISTRIBUTION) || type.startsWith(GeneticAlgorithm.TYPE_HYBRID);
	}

	private static boolean isCapacityType(String type) {
		return type.startsWith(GeneticAlgorithm.TYPE_CAPACITY) || type.startsWith("TYPE_CONSTRAINED");
	}

	/**
	 * The factor range of the selected kind: capacity factors stay near 1, demand factors may
	 * move further.
	 */
	private void kindChanged() {
		// Runs on every kind change and overwrites any factor range the user entered.
		String type = getSelectedType();
		afMinSpinner.setValue(isCapacityType(type) ? 0.7 : 0.5);
		afMaxSpinner.setValue(isCapacityType(type) ? 1.1 : 1.5);
		// Tab 1 is "Demand (AADT)", which is enabled only for the kinds that use the AADT panel.
		tabs.setEnabledAt(1, needsAADT(type));
	}

	private float floatValue(JSpinner spinner) {
		// Spinner values are Double or Integer depending on the model; casting to Number covers
		// both.
		return ((Number) spinner.getValue()).floatValue();
	}

	private int intValue(JSpinner spinner) {
		return ((Number) spinner.getValue()).intValue();
	}

	/**
	 * Calibrates a copy of the seed to the target speeds with the selected kind and settings.
	 */
	public void runCalibration() {
		if (running) {
			return;
		}
		if (!hasTargets()) {
			JOptionPane.showMessageDialog(this, "Enter the target speeds first.", "No Target Speeds", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String type = getSelectedType();
		// This kind reads its segments from the locations field, so at least one valid segment is
		// required.
		if (type.equals(GeneticAlgorithm.TYPE_CONSTRAINED_CAP2) && getLocations().length == 0) {
			JOptionPane.showMessageDialog(this, "Enter the segments whose capacity is calibrated.", "No Locations", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Copied before anything else so that the algorithm never touches the seed shown in this
		// window.
		final Seed calibSeed = copySeed(seed);
		final AlgHelper helper = createAlgHelper(calibSeed);
		final int generations = intValue(generationsSpinner);
		// Characters outside letters, digits, underscore, space and hyphen become underscores:
		// "I-95 NB (AM)" gives "I-95 NB _AM__Calibrated".
		String name = seed.getValueString("IDS_PROJECT_NAME").replaceAll("[^A-Za-z0-9_ -]", "_") + "_Calibrated";
		final SimpleGA alg = new SimpleGA(name, intValue(popSizeSpinner));
		alg.setType(type);
		alg.setMAX_ITER(generations);
		// The spinners hold percents; the algorithm takes fractions, so 5 becomes 0.05.
		alg.MUTATION_PERCENT = floatValue(mutationSpinner) / 100f;
		alg.setElitism(new ElitismPct(floatValue(elitismSpinner) / 100f));
		alg.setPreserver(new PreservePctRand(floatValue(preserveSpinner) / 100f));
		float afMin = floatValue(afMinSpinner);
		float afStep = floatValue(afStepSpinner);
		// Example: 0.7 to 1.1 in steps of 0.01 gives 40 steps; Math.max keeps at least one step
		// when the maximum is not above the minimum.
		int afRange = Math.max(1, Math.round((floatValue(afMaxSpinner) - afMin) / afStep));
		alg.setAF_MIN(afMin);
		alg.setAF_STEP(afStep);
		alg.setAF_RANGE(afRange);
		// the jam density and the capacity drop take as many steps as the factors, so that every
		// gene has the same number of digits and none reaches far beyond its range
		alg.setJD_MIN(intValue(jdMinSpinner));
		alg.setJD_RANGE(afRange);
		// With the defaults and 40 steps, jam density moves (250 - 150) / 40 = 2.5 per step and
		// capacity drop moves 20 / 40 = 0.5 per step.
		alg.setJD_STEP((intValue(jdMaxSpinner) - intValue(jdMinSpinner)) / (float) afRange);
		alg.setCDP_MIN(intValue(cdpMinSpinner));
		alg.setCDP_RANGE(afRange);
		alg.setCDP_STEP((intValue(cdpMaxSpinner) - intValue(cdpMinSpinner)) / (float) afRange);
		// Only the profile-based kinds get an explicit search space, and all three of its factor
		// spaces get the same range as the GA's factors.
		if (type.startsWith(GeneticAlgorithm.TYPE_PROFILE_BASED)) {
			SearchSpace searchSpace = new SearchSpace(calibSeed, type);
			searchSpace.setCAFSearchSpace(afMin, afRange, afStep);
			searchSpace.setOAFSearchSpace(afMin, afRange, afStep);
			searchSpace.setDAFSearchSpace(afMin, afRange, afStep);
			alg.setSearchSpace(searchSpace);
		}
		if (type.equals(GeneticAlgorithm.TYPE_CONSTRAINED_CAP2)) {
			// A static field, so it keeps the last locations set here for every later use until
			// the next run of this kind.
			ConstrainedCap2Org.locations = getLocations();
		}
		if (needsAADT(type)) {
			// Static as well: it is set only for the AADT kinds and otherwise keeps the values of
			// an earlier run.
			Population.MAIN_AADT = aadtPanel.getMainlineAADT();
			Population.ONR_AADT = aadtPanel.getOnRampAADT();
			Population.OFR_AADT = aadtPanel.getOffRampAADT();
		}

		// State is set on the event thread before the worker starts, and both buttons stay
		// disabled until done() runs.
		algorithm = alg;
		resultSeed = null;
		running = true;
		runButton.setEnabled(false);
		searchButton.setEnabled(false);
		progressBar.setValue(0);
		statusLabel.setText("Calibrating: " + KIND_NAMES[kindComboBox.getSelectedIndex()]);
		MainWindow.printLog("Calibration started: " + KIND_NAMES[kindComboBox.getSelectedIndex()] + ", " + generations + " generations");
		// Polls every 250 ms on the event thread: at iteration 10 of 50 the bar shows 20; Math.max
		// avoids dividing by zero and Math.min caps the value at 100.
		final Timer progressTimer = new Timer(250, e -> progressBar.setValue(Math.min(100, alg.getIterationCount() * 100 / Math.max(1, generations))));
		progressTimer.start();
		new SwingWorker<Seed, Void>() {
			@Override
			protected Seed doInBackground() {
				// Runs off the event thread; initialization must come before getSeedFitness and
				// solveInstance.
				alg.initialize(helper, new Seed[] {calibSeed});
				baseFitness = alg.getSeedFitness();
				alg.solveInstance();
				return alg.getSolnSeed();
			}

			@Override
			protected void done() {
				// Stopped first so that a late tick can't overwrite the final 100.
				progressTimer.stop();
				try {
					// get() rethrows a worker failure wrapped in an exception whose cause is the
					// original error, which the catch unwraps.
					resultSeed = get();
					progressBar.setValue(100);
					showResults();
					if (ProjectController.getMainWindow() != null) {
						ProjectController.getMainWindow().addSeed(resultSeed);
					}
					statusLabel.setText("Calibrated seed opened: " + resultSeed.getValueString("IDS_PROJECT_NAME"));
					MainWindow.printLog("Calibration finished: best fitness " + String.format("%.2f", alg.getPopulation().getBestFitness())
							+ " (seed " + String.format("%.2f", baseFitness) + ")");
				} catch (Exception e) {
					Throwable cause = e.getCause() == null ? e : e.getCause();
					statusLabel.setText("Calibration failed: " + cause);
					MainWindow.printLog("Calibration failed: " + cause);
					cause.printStackTrace();
				}
				// Reset on both success and failure, so the buttons become usable again either
				// way.
				running = false;
				runButton.setEnabled(true);
				searchButton.setEnabled(true);
			}
		}.execute();
	}

	private void showResults() {
		// Generations are plotted from 1; the average series is added only as far as its list
		// reaches, in case it is shorter than the best series.
		float[] best = algorithm.stats.getBestFitnessArray();
		ArrayList<Float> average = algorithm.stats.getAverageFitnessArray();
		XYSeries bestSeries = new XYSeries("Best of Generation");
		XYSeries averageSeries = new XYSeries("Average of Generation");
		for (int gen = 0; gen < best.length; gen++) {
			bestSeries.add(gen + 1, best[gen]);
			if (gen < average.size()) {
				averageSeries.add(gen + 1, average.get(gen));
			}
		}
		fitnessData.removeAllSeries();
		fitnessData.addSeries(bestSeries);
		fitnessData.addSeries(averageSeries);
		resultLabel.setText(String.format("Fitness of the seed: %.2f    Best fitness found: %.2f    Generations: %d", baseFitness,
				algorithm.getPopulation().getBestFitness(), best.length));
		// Index 2 is the Results tab.
		tabs.setSelectedIndex(2);
	}

	/**
	 * Searches the capacity adjustment factors exhaustively with the selected method on a copy of
	 * the seed, and opens the copy with the best factors in the main window.
	 */
	public void runExhaustiveSearch() {
		if (running) {
			return;
		}
		if (!hasTargets()) {
			JOptionPane.showMessageDialog(this, "Enter the target speeds first.", "No Target Speeds", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		final int method = searchMethodComboBox.getSelectedIndex();
		final int[] locs = getLocations();
		// Fixed-location methods read their segments from the field; the variable-location methods
		// ignore it.
		if ((method == 2 || method == 3) && locs.length == 0) {
			JOptionPane.showMessageDialog(this, "Enter the fixed segment locations.", "No Locations", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		final Seed calibSeed = copySeed(seed);
		final AlgHelper helper = createAlgHelper(calibSeed);
		final float min = floatValue(searchMinSpinner);
		final float step = floatValue(searchStepSpinner);
		final int range = intValue(searchRangeSpinner);
		// The copy gets its own name and no seed file name before it is opened in the main window.
		calibSeed.setValue("IDS_PROJECT_NAME", seed.getValueString("IDS_PROJECT_NAME") + "_CAF_Search");
		calibSeed.setValue("IDS_SEED_FILE_NAME", (String) null);
		running = true;
		runButton.setEnabled(false);
		searchButton.setEnabled(false);
		statusLabel.setText("Searching: " + SEARCH_METHODS[method]);
		new SwingWorker<int[], Void>() {
			@Override
			protected int[] doInBackground() {
				// The worker changes calibSeed's factors in place, and the returned array holds
				// the locations to report.
				switch (method) {
					case 0:
						return new int[] {ConstrainedCap1Org.exhaustiveSearchVariable1Loc(calibSeed, helper, min, step, range)};
					case 1:
						return new int[] {ConstrainedCap1Org.exhaustiveSearchVariable2Loc(calibSeed, helper, min, step, range)};
					case 2:
						// Only the first three locations are used; any more are ignored.
						if (locs.length == 1) {
							ConstrainedCap1Org.exhaustiveSearchFixedLoc(calibSeed, helper, min, step, range, locs[0]);
						} else if (locs.length == 2) {
							ConstrainedCap1Org.exhaustiveSearchFixedLoc(calibSeed, helper, min, step, range, locs[0], locs[1]);
						} else {
							ConstrainedCap1Org.exhaustiveSearchFixedLoc(calibSeed, helper, min, step, range, locs[0], locs[1], locs[2]);
						}
						// Example: locations {2, 5, 7, 9} return {2, 5, 7}.
						return Arrays.copyOf(locs, Math.min(3, locs.length));
					default:
						// Method 3 uses the first location as the fixed one.
						ConstrainedCap1Org.exhaustiveSearch1Fix1Variable(calibSeed, helper, min, step, range, locs[0]);
						return new int[] {locs[0]};
				}
			}

			@Override
			protected void done() {
				try {
					int[] named = get();
					resultSeed = calibSeed;
					// the locations the search gives back, and the other variable location: the one
					// whose factor it changed
					StringBuilder text = new StringBuilder("Best capacity adjustment factors:");
					// Example: if the search moves segment 4's factor in any period and returns
					// {2}, the text lists segments 3 and 5, each with its period-0 factor.
					for (int seg = 0; seg < calibSeed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
						float caf = calibSeed.getValueFloat("IDS_GP_USER_CAF", seg, 0);
						boolean searched = false;
						for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
							searched |= calibSeed.getValueFloat("IDS_GP_USER_CAF", seg, per) != seed.getValueFloat("IDS_GP_USER_CAF", seg, per);
						}
						for (int loc : named) {
							searched |= loc == seg;
						}
						if (searched) {
							text.append(String.format(" %.2f at segment %d,", caf, seg + 1));
						}
					}
					// Drops the comma after the last entry.
					text.setLength(text.length() - 1);
					statusLabel.setText(text.toString());
					MainWindow.printLog("Exhaustive search: " + text);
					if (ProjectController.getMainWindow() != null) {
						ProjectController.getMainWindow().addSeed(calibSeed);
					}
				} catch (Exception e) {
					Throwable cause = e.getCause() == null ? e : e.getCause();
					statusLabel.setText("Search failed: " + cause);
					MainWindow.printLog("Exhaustive search failed: " + cause);
				}
				running = false;
				runButton.setEnabled(true);
				searchButton.setEnabled(true);
			}
		}.execute();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * The algorithm of the last calibration run, with its statistics.
	 */
	public GeneticAlgorithm getAlgorithm() {
		return algorithm;
	}

	/**
	 * The seed the last run or search produced.
	 */
	public Seed getResultSeed() {
		// Cleared when a calibration starts and set in done() of a successful run or search.
		return resultSeed;
	}

	// ---------------------------------------------------------------- layout

	private JSpinner spinner(String name, SpinnerNumberModel model) {
		JSpinner spinner = new JSpinner(model);
		spinner.setName(name);
		return spinner;
	}

	/**
	 * A label and its field as the next row of a GridBagLayout panel.
	 */
	private void addRow(JPanel panel, String label, Component comp) {
		// gridy stays RELATIVE, so with gridx 0 each label goes below the last component in column
		// 0, and its field lines up beside it in column 1.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.insets = new Insets(1, 2, 1, 6);
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		panel.add(comp, c);
	}

	private void initComponents() {
		// The calibration card is added at the end of this method; selection cards are added later
		// by showTMCSelection.
		setLayout(cards);

		// target speeds beside the seed's speeds
		targetTable = new SpeedInputTable();
		targetTable.setName("targetTable");
		// Shows the seed's speeds, or their differences from the target table, according to the
		// mode list.
		contourTable = new CalibrationContourRestTable(seed, targetTable);
		contourTable.setName("contourTable");
		deltaLabel = new JLabel();
		deltaLabel.setName("totalDelta");
		contourTable.addDeltaListener(e -> deltaLabel.setText(String.format("Total difference: %.1f mph", contourTable.getTotalDelta())));
		// Fires once so that the label shows the total before any edit.
		contourTable.fireDeltaAllCellUpdate();
		JButton fillButton = new JButton("Fill from Seed");
		fillButton.setName("fillFromSeed");
		fillButton.addActionListener(e -> fillTargetsFromSeed());
		JButton clearButton = new JButton("Clear");
		clearButton.setName("clearTargets");
		clearButton.addActionListener(e -> clearTargets());
		JButton ritisButton = new JButton("From RITIS Files...");
		ritisButton.setName("ritisFiles");
		ritisButton.addActionListener(e -> openRITISFiles());
		JButton serverButton = new JButton("From TMC Server...");
		serverButton.setName("tmcServer");
		serverButton.addActionListener(e -> openTMCServer());
		JComboBox<String> contourModeComboBox = new JComboBox<String>(new String[] {"Seed Speed (mph)", "Seed Speed - Target (mph)"});
		contourModeComboBox.setName("contourMode");
		// The index of the mode list is passed as the model type: 0 shows the seed speed, 1 shows
		// the seed minus the target.
		contourModeComboBox.addActionListener(e -> contourTable.setModelType(contourModeComboBox.getSelectedIndex()));

		JPanel targetPanel = new JPanel(new BorderLayout());
		targetPanel.setBorder(BorderFactory.createTitledBorder("Target Speeds (mph): paste or type; 0 is no target"));
		targetPanel.add(new JScrollPane(targetTable), BorderLayout.CENTER);
		JPanel targetButtons = new JPanel(new GridLayout(0, 2, 3, 3));
		targetButtons.add(fillButton);
		targetButtons.add(clearButton);
		targetButtons.add(ritisButton);
		targetButtons.add(serverButton);
		targetPanel.add(targetButtons, BorderLayout.PAGE_END);
		JPanel contourPanel = new JPanel(new BorderLayout());
		contourPanel.setBorder(BorderFactory.createTitledBorder("Seed"));
		contourPanel.add(contourModeComboBox, BorderLayout.PAGE_START);
		contourPanel.add(new JScrollPane(contourTable), BorderLayout.CENTER);
		contourPanel.add(deltaLabel, BorderLayout.PAGE_END);
		JSplitPane speedSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, targetPanel, contourPanel);
		speedSplit.setResizeWeight(0.5);

		// Reads the seed's segments and demands once, when it is built.
		aadtPanel = new FacilityAADTPanel(seed);

		fitnessData = new XYSeriesCollection();
		JFreeChart chart = ChartFactory.createXYLineChart("Fitness by Generation", "Generation", "Fitness (lower is better)", fitnessData,
				PlotOrientation.VERTICAL, true, true, false);
		resultLabel = new JLabel(" ");
		resultLabel.setName("result");
		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(new ChartPanel(chart), BorderLayout.CENTER);
		resultPanel.add(resultLabel, BorderLayout.PAGE_END);

		tabs = new JTabbedPane();
		tabs.setName("calibrationTabs");
		tabs.addTab("Target Speeds", speedSplit);
		tabs.addTab("Demand (AADT)", aadtPanel);
		tabs.addTab("Results", resultPanel);

		// the kind and its settings
		kindComboBox = new JComboBox<String>(KIND_NAMES);
		kindComboBox.setName("kind");
		// Stepping from 20 by 2 keeps the arrows on even population sizes.
		popSizeSpinner = spinner("popSize", new SpinnerNumberModel(20, 6, 1000, 2));
		generationsSpinner = spinner("generations", new SpinnerNumberModel(50, 1, 10000, 10));
		mutationSpinner = spinner("mutation", new SpinnerNumberModel(5.0, 0.0, 100.0, 1.0));
		elitismSpinner = spinner("elitism", new SpinnerNumberModel(10.0, 0.0, 50.0, 5.0));
		preserveSpinner = spinner("preserve", new SpinnerNumberModel(10.0, 0.0, 50.0, 5.0));
		// These defaults match the capacity kinds; kindChanged sets the range again for the
		// initial kind.
		afMinSpinner = spinner("afMin", new SpinnerNumberModel(0.7, 0.05, 5.0, 0.05));
		afMaxSpinner = spinner("afMax", new SpinnerNumberModel(1.1, 0.05, 5.0, 0.05));
		afStepSpinner = spinner("afStep", new SpinnerNumberModel(0.01, 0.001, 1.0, 0.005));
		jdMinSpinner = spinner("jdMin", new SpinnerNumberModel(150, 100, 400, 5));
		jdMaxSpinner = spinner("jdMax", new SpinnerNumberModel(250, 100, 400, 5));
		cdpMinSpinner = spinner("cdpMin", new SpinnerNumberModel(0, 0, 50, 1));
		cdpMaxSpinner = spinner("cdpMax", new SpinnerNumberModel(20, 0, 50, 1));
		locationsField = new JTextField();
		locationsField.setName("locations");
		locationsField.setToolTipText("Segment numbers, separated by commas: the constrained capacity locations and the fixed locations of a search");
		runButton = new JButton("Run Calibration");
		runButton.setName("runCalibration");
		runButton.addActionListener(e -> runCalibration());
		progressBar = new JProgressBar(0, 100);
		progressBar.setName("progress");
		progressBar.setStringPainted(true);
		statusLabel = new JLabel(" ");
		statusLabel.setName("status");

		JPanel settingsPanel = new JPanel(new GridBagLayout());
		settingsPanel.setBorder(BorderFactory.createTitledBorder("Genetic Algorithm"));
		addRow(settingsPanel, "Population size:", popSizeSpinner);
		addRow(settingsPanel, "Generations:", generationsSpinner);
		addRow(settingsPanel, "Mutation (% per bit):", mutationSpinner);
		addRow(settingsPanel, "Elitism (%):", elitismSpinner);
		addRow(settingsPanel, "Preservation (%):", preserveSpinner);
		addRow(settingsPanel, "Adj. factor minimum:", afMinSpinner);
		addRow(settingsPanel, "Adj. factor maximum:", afMaxSpinner);
		addRow(settingsPanel, "Adj. factor step:", afStepSpinner);
		addRow(settingsPanel, "Jam density min (pc/mi/ln):", jdMinSpinner);
		addRow(settingsPanel, "Jam density max (pc/mi/ln):", jdMaxSpinner);
		addRow(settingsPanel, "Capacity drop min (%):", cdpMinSpinner);
		addRow(settingsPanel, "Capacity drop max (%):", cdpMaxSpinner);
		addRow(settingsPanel, "Segments (locations):", locationsField);

		searchMethodComboBox = new JComboBox<String>(SEARCH_METHODS);
		searchMethodComboBox.setName("searchMethod");
		searchMinSpinner = spinner("searchMin", new SpinnerNumberModel(0.7, 0.05, 5.0, 0.05));
		searchStepSpinner = spinner("searchStep", new SpinnerNumberModel(0.05, 0.005, 1.0, 0.005));
		searchRangeSpinner = spinner("searchRange", new SpinnerNumberModel(8, 1, 200, 1));
		searchButton = new JButton("Search");
		searchButton.setName("search");
		searchButton.addActionListener(e -> runExhaustiveSearch());
		JPanel searchPanel = new JPanel(new GridBagLayout());
		searchPanel.setBorder(BorderFactory.createTitledBorder("Exhaustive Capacity Factor Search"));
		addRow(searchPanel, "Method:", searchMethodComboBox);
		addRow(searchPanel, "Factor minimum:", searchMinSpinner);
		addRow(searchPanel, "Factor step:", searchStepSpinner);
		addRow(searchPanel, "Number of steps:", searchRangeSpinner);
		addRow(searchPanel, "", searchButton);

		JPanel kindPanel = new JPanel(new BorderLayout());
		kindPanel.setBorder(BorderFactory.createTitledBorder("Calibration"));
		kindPanel.add(kindComboBox, BorderLayout.CENTER);
		JPanel runPanel = new JPanel(new GridLayout(0, 1, 3, 3));
		runPanel.add(runButton);
		runPanel.add(progressBar);
		runPanel.add(statusLabel);

		JPanel sidePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		// Stacks the parts down column 0 at their preferred heights.
		for (JPanel part : new JPanel[] {kindPanel, settingsPanel, runPanel, searchPanel}) {
			sidePanel.add(part, c);
		}
		c.weighty = 1;
		// An empty filler with weighty 1 takes the extra height and keeps the parts at the top.
		sidePanel.add(new JPanel(), c);

		JScrollPane sideScroll = new JScrollPane(sidePanel);
		// The minimum width stops the split from hiding the settings column.
		sideScroll.setMinimumSize(new Dimension(sidePanel.getPreferredSize().width + 25, 0));
		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, sideScroll);
		// A resize weight of 1 gives all extra width to the tabs.
		mainSplit.setResizeWeight(1.0);
		// The name must equal CARD_CALIBRATION, or returnToTagetData would remove this card as
		// well.
		mainSplit.setName(CARD_CALIBRATION);
		add(mainSplit, CARD_CALIBRATION);

		// Registered only after tabs and every spinner exist, since kindChanged uses them; the
		// direct call applies the first kind's range and AADT tab state.
		kindComboBox.addActionListener(e -> kindChanged());
		kindChanged();
	}
}
