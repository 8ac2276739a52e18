package Toolbox.Facility.KAI.Panel;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;

import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The summary tab of the event analysis: the facility figures of the event scenario (scenario 1
 * of the active seed) run without ATDM and with each ATDM scenario of the seed's ATDM database,
 * side by side, each ATDM column with its change from the run without ATDM.
 */
public class ScenarioAnalysisPanel extends JPanel {

	private static final String[] ROWS = {
		"Average Travel Time (min)", "Mean TTI", "Max TTI", "VHD (veh-hr)", "VHT (veh-hr)", "VMT Volume Served (veh-mi)",
		"Space Mean Speed (mph)", "User Cost ($)"
	};

	private final DefaultTableModel comparisonModel = new DefaultTableModel() {
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	private final JTable comparisonTable = new JTable(comparisonModel);
	private final JLabel scenarioLabel = new JLabel("No event scenario");

	public ScenarioAnalysisPanel() {
		comparisonTable.setName("comparisonTable");
		comparisonTable.setFont(MainWindow.getTableFont());
		comparisonTable.setRowHeight(MainWindow.getTableFont().getSize() + 4);
		comparisonTable.getTableHeader().setReorderingAllowed(false);
		JScrollPane tableScroll = new JScrollPane(comparisonTable);
		tableScroll.setBorder(BorderFactory.createTitledBorder("Facility Measures: Event Scenario without and with ATDM"));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(scenarioLabel)
				.addComponent(tableScroll, 400, 800, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(scenarioLabel)
				.addComponent(tableScroll, 100, 250, Short.MAX_VALUE));
	}

	/**
	 * Runs the event scenario without ATDM and with each ATDM scenario (plan i is ATDM index i)
	 * and shows their figures.
	 */
	public void updateComparisons() {
		Seed seed = ProjectController.getActiveSeed();
		comparisonModel.setRowCount(0);
		comparisonModel.setColumnCount(0);
		if (seed == null || seed.getValueInt("IDS_NUM_SCEN") < 1) {
			scenarioLabel.setText("No event scenario");
			return;
		}
		scenarioLabel.setText("Event Scenario: " + seed.getRLScenarioInfo().get(1).name);
		int numATDM = seed.getATDMDatabase() == null ? 0 : seed.getATDMDatabase().getNumberOfPlans();

		comparisonModel.addColumn("Facility Measure", ROWS);
		float[] noATDM = figures(seed, -1);
		comparisonModel.addColumn("Event Scenario (No ATDM)", format(noATDM, null));
		for (int atdm = 0; atdm < numATDM; atdm++) {
			comparisonModel.addColumn(seed.getATDMDatabase().getPlan(atdm).getName(), format(figures(seed, atdm), noATDM));
		}
		for (int col = 1; col < comparisonTable.getColumnCount(); col++) {
			comparisonTable.getColumnModel().getColumn(col).setPreferredWidth(170);
		}
		comparisonTable.getColumnModel().getColumn(0).setPreferredWidth(200);
	}

	/**
	 * The figures of ROWS for one run of scenario 1.
	 */
	private static float[] figures(Seed seed, int atdm) {
		FacilitySummary fs = new FacilitySummary(seed, 1, atdm);
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		float actual = 0, ffs = 0, maxTTI = 0;
		for (int per = 0; per < numPer; per++) {
			actual += seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, per, 1, atdm);
			ffs += seed.getValueFloat("IDS_P_FFS_TIME", 0, per, 1, atdm);
			maxTTI = Math.max(maxTTI, seed.getValueFloat("IDS_P_TTI", 0, per, 1, atdm));
		}
		return new float[] {fs.actualTravelTime, ffs > 0 ? actual / ffs : 0, maxTTI, fs.VHD, fs.VHT, fs.VMTV, fs.spaceMeanSpeed, fs.userCost};
	}

	/**
	 * The values as text; with a base, each followed by its change from the base in percent.
	 */
	private static String[] format(float[] values, float[] base) {
		DecimalFormat f2 = new DecimalFormat("#,##0.00");
		DecimalFormat pct = new DecimalFormat("+0.0;-0.0");
		String[] text = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			text[i] = f2.format(values[i]);
			if (base != null && base[i] != 0) {
				text[i] += " (" + pct.format((values[i] - base[i]) / base[i] * 100) + "%)";
			}
		}
		return text;
	}
}
