/*
 * Fills a read-only table of facility-wide measures from a FacilitySummary built for the bound
 * seed, scenario and ATDM index. selectSeed stores the run and refills the table at once.
 * seedDataChanged rebuilds every row, so it is also the call to make after the seed's results
 * change. The period passed to selectSeed is not used.
 */
package GUI.major.outputPanel;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.SeedBinding;

import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;

import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The facility-wide figures of a seed's run for the active scenario.
 */
public class FacilitySummaryPanel extends JPanel implements SeedBinding {

	/**
	 * Row labels, paired by index with the values array in seedDataChanged: both hold 14 entries
	 * in the same order, so adding or moving a measure means changing both.
	 */
	private static final String[] ROWS = {
		"Average Travel Time (min)", "VMT Demand (veh-mi)", "VMT Volume Served (veh-mi)", "PMT Demand (p-mi)",
		"PMT Volume Served (p-mi)", "VHT (veh-hr)", "VHD (veh-hr)", "Space Mean Speed (mph)", "Average Density (veh/mi/ln)",
		"Max D/C", "Max V/C", "User Cost ($)", "Max Hourly User Cost ($)", "Max Hourly User Cost Period"
	};

	private final DefaultTableModel summaryModel = new DefaultTableModel(new Object[] {"Facility Measure", "Value"}, 0) {
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	private final JTable summaryTable = new JTable(summaryModel);
	private Seed seed;
	private int scen = 0;
	private int atdm = -1;

	public FacilitySummaryPanel() {
		summaryTable.setName("summaryTable");
		summaryTable.setFont(MainWindow.getTableFont());
		setBorder(BorderFactory.createTitledBorder("Facility Summary"));
		setLayout(new GridLayout(1, 1));
		add(new JScrollPane(summaryTable));
	}

	@Override
	public void selectSeed(Seed seed, int scen, int atdm, int period) {
		this.seed = seed;
		this.scen = scen;
		this.atdm = atdm;
		seedDataChanged();
	}

	@Override
	public void seedDataChanged() {
		// Clearing first makes each refill replace the rows instead of appending to them, and it
		// leaves the table empty when the early return below fires for a missing seed or a seed
		// without segments.
		summaryModel.setRowCount(0);
		if (seed == null || seed.getValueInt("IDS_NUM_SEGMENT") == 0) {
			return;
		}
		FacilitySummary fs = new FacilitySummary(seed, scen, atdm);
		// f0 rounds to whole numbers with grouping, so 12345.6 shows as 12,346; f2 keeps two
		// decimals, so 0.876 shows as 0.88.
		DecimalFormat f0 = new DecimalFormat("#,##0");
		DecimalFormat f2 = new DecimalFormat("#,##0.00");
		Object[] values = {
			f2.format(fs.actualTravelTime), f0.format(fs.VMTD), f0.format(fs.VMTV), f0.format(fs.PMTD), f0.format(fs.PMTV),
			f2.format(fs.VHT), f2.format(fs.VHD), f2.format(fs.spaceMeanSpeed), f2.format(fs.reportDensity),
			f2.format(fs.maxDC), f2.format(fs.maxVC), f0.format(fs.userCost), f0.format(fs.maxHourlyUserCost), fs.maxHourlyUserCostSring
		};
		for (int i = 0; i < ROWS.length; i++) {
			summaryModel.addRow(new Object[] {ROWS[i], values[i]});
		}
	}
}
