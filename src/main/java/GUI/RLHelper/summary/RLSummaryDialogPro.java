/*
 * Builds a non-modal dialog with two tabs. The first charts the event distributions of the seed
 * that was active when the dialog opened: the combo index picks one of six RLChartFXGenerator
 * charts, which is built on the JavaFX thread and shown in a JFXPanel, and the export button
 * passes the seed to the matching export method. The second lets the user pick four open seeds for
 * the demand only, incidents only, weather only and all roles, checks that their scenario and
 * period counts agree, and swaps an RLAdvResultPanel built from them into the result area.
 * initComponents creates the widgets and stores them in the fields at the end, which the handlers
 * then read.
 */
package GUI.RLHelper.summary;

import GUI.RLHelper.RLChartFXGenerator;
import GUI.major.MainWindow;
import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.chart.Chart;
import javafx.scene.layout.BorderPane;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Reliability summary: the weather and incident events of the active seed's scenarios charted by
 * period and by segment, with their data exports, and the travel time index distributions of four
 * open seeds (demand only, incidents only, weather only, all) compared.
 */
public class RLSummaryDialogPro extends JDialog {

	/** cumulative probability levels at which travel time indices are reported (and field values given) */
	public static final float[] PERCENT_GROUP = {0.05f, 0.10f, 0.15f, 0.20f, 0.25f, 0.30f, 0.35f, 0.40f, 0.45f, 0.50f,
		0.55f, 0.60f, 0.65f, 0.70f, 0.75f, 0.80f, 0.85f, 0.90f, 0.95f};

	/**
	 * The order matters: showEventChart and exportEventData choose by combo index, so entry i must
	 * match case i in both switches.
	 */
	static final String[] EVENT_CHARTS = {"Weather Events by Period", "Weather Types by Period", "Incidents by Period",
		"Incidents by Segment", "Incident Types by Segment", "Incidents by Segment (Bars)"};

	private final MainWindow mainWindow;
	private final Seed seed;

	public RLSummaryDialogPro(MainWindow mainWindow) {
		super(mainWindow, "Reliability Summary", false);
		this.mainWindow = mainWindow;
		// The seed is read once, so changing the main window's active seed later does not change
		// what this dialog charts.
		this.seed = mainWindow.getActiveSeed();
		// Keeps the JavaFX runtime running after its last window closes, so JFXPanels shown later
		// still have a runtime to draw with.
		Platform.setImplicitExit(false);
		initComponents();
		// With no seed or no reliability scenarios, the chart controls are disabled and no chart
		// is requested.
		if (seed == null || seed.getRLScenarioInfo() == null) {
			eventChartCombo.setEnabled(false);
			exportButton.setEnabled(false);
			eventMessageLabel.setText("The active seed has no reliability scenarios.");
		} else {
			showEventChart();
		}
		setLocationRelativeTo(mainWindow);
	}

	private void showEventChart() {
		// The index is read here on the Swing thread and captured by the lambda, which runs on the
		// JavaFX thread.
		final int chartIdx = eventChartCombo.getSelectedIndex();
		// The chart is a JavaFX node, so it is built and set into the scene on the JavaFX
		// application thread.
		Platform.runLater(() -> {
			Chart chart;
			switch (chartIdx) {
				case 0: chart = RLChartFXGenerator.generateWeatherDistributionLineChart(seed); break;
				case 1: chart = RLChartFXGenerator.generateWeatherDistributionStackedBarChart(seed); break;
				case 2: chart = RLChartFXGenerator.generateGPIncidentDistByTimeChart(seed); break;
				case 3: chart = RLChartFXGenerator.generateGPIncidentDistByLocationLineChart(seed); break;
				case 4: chart = RLChartFXGenerator.generateGPIncidentDistByLocationStackedBarChart(seed); break;
				// Index 5, and any other index, falls through to the by-segment bar chart.
				default: chart = RLChartFXGenerator.generateGPIncidentDistByLocationBarChart(seed); break;
			}
			eventChartPanel.setScene(new Scene(new BorderPane(chart)));
		});
	}

	private void exportEventData() {
		// There are only four export cases: indexes 3, 4 and 5, the three by-segment incident
		// charts, all export the same by-location data.
		switch (eventChartCombo.getSelectedIndex()) {
			case 0: RLChartFXGenerator.exportWeatherDistributionData(seed, this); break;
			case 1: RLChartFXGenerator.exportWeatherDistributionDataByType(seed, this); break;
			case 2: RLChartFXGenerator.exportGPIncidentDistByPeriodData(seed, this); break;
			default: RLChartFXGenerator.exportGPIncidentDistByLocationData(seed, this); break;
		}
	}

	/**
	 * The four seeds must have reliability scenarios, and as many scenarios and periods as the
	 * demand only seed, whose counts the comparison reads for all four.
	 */
	private void compareSeeds() {
		Seed[] seeds = new Seed[4];
		for (int i = 0; i < 4; i++) {
			seeds[i] = (Seed) seedCombos[i].getSelectedItem();
			// Every seed, the first included, is compared with seeds[0], which is null-checked on
			// the first pass before any later seed is compared with it; a null choice, fewer than
			// one scenario or a mismatched count stops with a warning and leaves the previous
			// result on screen.
			if (seeds[i] == null || seeds[i].getValueInt("IDS_NUM_SCEN") < 1
					|| seeds[i].getValueInt("IDS_NUM_SCEN") != seeds[0].getValueInt("IDS_NUM_SCEN")
					|| seeds[i].getValueInt("IDS_NUM_PERIOD") != seeds[0].getValueInt("IDS_NUM_PERIOD")) {
				JOptionPane.showMessageDialog(this, "Choose four seeds with reliability scenarios, each with as many scenarios and periods as the others.",
						"Travel Time Index Comparison", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		// The arguments follow the role order of the combos: demand only, incidents only, weather
		// only, all.
		RLAdvResultPanel resultPanel = new RLAdvResultPanel(seeds[0], seeds[1], seeds[2], seeds[3]);
		resultPanel.setName("ttiResult");
		// The old result is removed first, and revalidate and repaint are needed because the
		// holder's contents change after it has been laid out.
		ttiResultHolder.removeAll();
		ttiResultHolder.add(resultPanel, BorderLayout.CENTER);
		ttiResultHolder.revalidate();
		ttiResultHolder.repaint();
		MainWindow.printLog("Travel time index distributions compared");
	}

	private void initComponents() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JTabbedPane tabbedPane = new JTabbedPane();

		// event distribution of the active seed
		JPanel eventPanel = new JPanel();
		JLabel chartLabel = new JLabel("Chart:");
		eventChartCombo = new JComboBox<String>(EVENT_CHARTS);
		eventChartCombo.setName("eventChart");
		eventChartCombo.addActionListener((ActionEvent e) -> showEventChart());
		exportButton = new JButton("Export Data...");
		exportButton.setName("exportEventData");
		exportButton.addActionListener((ActionEvent e) -> exportEventData());
		// The label shows the project name, or the no-scenarios message that the constructor puts
		// in its place.
		eventMessageLabel = new JLabel(seed == null ? "" : "Seed: " + seed.getValueString("IDS_PROJECT_NAME"));
		eventChartPanel = new JFXPanel();
		eventChartPanel.setName("eventChartPanel");
		GroupLayout eventLayout = new GroupLayout(eventPanel);
		eventPanel.setLayout(eventLayout);
		eventLayout.setAutoCreateGaps(true);
		eventLayout.setAutoCreateContainerGaps(true);
		// The chart combo stays between 200 and 250 pixels wide, while the chart panel takes the
		// spare width from at least 600.
		eventLayout.setHorizontalGroup(eventLayout.createParallelGroup()
				.addGroup(eventLayout.createSequentialGroup().addComponent(chartLabel).addComponent(eventChartCombo, 200, 250, 250)
						.addComponent(exportButton).addComponent(eventMessageLabel))
				.addComponent(eventChartPanel, 600, 900, Short.MAX_VALUE));
		eventLayout.setVerticalGroup(eventLayout.createSequentialGroup()
				.addGroup(eventLayout.createBaselineGroup(false, true).addComponent(chartLabel)
						.addComponent(eventChartCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(exportButton).addComponent(eventMessageLabel))
				.addComponent(eventChartPanel, 400, 550, Short.MAX_VALUE));
		tabbedPane.addTab("Event Distribution", eventPanel);

		// travel time index comparison of four open seeds
		JPanel ttiPanel = new JPanel();
		String[] roles = {"Demand Only:", "Incidents Only:", "Weather Only:", "All:"};
		String[] names = {"demandSeed", "incidentSeed", "weatherSeed", "allSeed"};
		JLabel[] roleLabels = new JLabel[4];
		seedCombos = new JComboBox[4];
		ArrayList<Seed> seeds = mainWindow.getSeedList();
		for (int i = 0; i < 4; i++) {
			roleLabels[i] = new JLabel(roles[i]);
			// Each combo gets its own model over the list of open seeds as it is now, so seeds
			// opened later are not listed until a new dialog is built.
			seedCombos[i] = new JComboBox<Seed>(new DefaultComboBoxModel<Seed>(seeds.toArray(new Seed[0])));
			seedCombos[i].setName(names[i]);
			// Defaults the roles to the first four seeds in order, and with fewer seeds the rest
			// repeat the last one: two seeds give indexes 0, 1, 1, 1, and with no seeds nothing is
			// selected.
			seedCombos[i].setSelectedIndex(seeds.isEmpty() ? -1 : Math.min(i, seeds.size() - 1));
			seedCombos[i].setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// The project name is shown in place of the Seed's own text, and null covers
					// an empty selection.
					Object text = value == null ? "" : ((Seed) value).getValueString("IDS_PROJECT_NAME");
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
		}
		JButton compareButton = new JButton("Compare");
		compareButton.setName("compare");
		compareButton.addActionListener((ActionEvent e) -> compareSeeds());
		JLabel hintLabel = new JLabel("Right-click the charts to save them or export their data.");
		ttiResultHolder = new JPanel(new BorderLayout());
		GroupLayout ttiLayout = new GroupLayout(ttiPanel);
		ttiPanel.setLayout(ttiLayout);
		ttiLayout.setAutoCreateGaps(true);
		ttiLayout.setAutoCreateContainerGaps(true);
		GroupLayout.SequentialGroup comboRow = ttiLayout.createSequentialGroup();
		// A baseline group lines up the label text with the combo text along the single row.
		GroupLayout.ParallelGroup comboRowV = ttiLayout.createBaselineGroup(false, true);
		for (int i = 0; i < 4; i++) {
			comboRow.addComponent(roleLabels[i]).addComponent(seedCombos[i], 120, 150, 200);
			comboRowV.addComponent(roleLabels[i]).addComponent(seedCombos[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		}
		comboRow.addComponent(compareButton);
		comboRowV.addComponent(compareButton);
		ttiLayout.setHorizontalGroup(ttiLayout.createParallelGroup().addGroup(comboRow).addComponent(hintLabel)
				.addComponent(ttiResultHolder, 600, 900, Short.MAX_VALUE));
		ttiLayout.setVerticalGroup(ttiLayout.createSequentialGroup().addGroup(comboRowV).addComponent(hintLabel)
				.addComponent(ttiResultHolder, 400, 520, Short.MAX_VALUE));
		tabbedPane.addTab("Travel Time Index", ttiPanel);

		getContentPane().add(tabbedPane);
		pack();
	}

	private JComboBox<String> eventChartCombo;
	private JButton exportButton;
	private JLabel eventMessageLabel;
	private JFXPanel eventChartPanel;
	private JComboBox<Seed>[] seedCombos;
	private JPanel ttiResultHolder;
}
