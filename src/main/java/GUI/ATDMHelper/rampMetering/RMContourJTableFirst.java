package GUI.ATDMHelper.rampMetering;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The period names beside a segment by period table of ATDM values (ramp metering rates, hard
 * shoulder use): one row per analysis period, as the rows of the table beside it.
 */
public class RMContourJTableFirst extends JTable {

	private final Seed seed;

	public RMContourJTableFirst(Seed seed) {
		this.seed = seed;
		setModel(new AbstractTableModel() {
			@Override
			public int getRowCount() {
				return RMContourJTableFirst.this.seed == null ? 0 : RMContourJTableFirst.this.seed.getValueInt("IDS_NUM_PERIOD");
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public String getColumnName(int col) {
				return "Analysis Period";
			}

			@Override
			public Object getValueAt(int row, int col) {
				CETime inc = new CETime(0, 15);
				return "#" + (row + 1) + " " + CETime.addTime(RMContourJTableFirst.this.seed.getStartTime(), inc, row) + "-"
						+ CETime.addTime(RMContourJTableFirst.this.seed.getStartTime(), inc, row + 1);
			}
		});
		getTableHeader().setReorderingAllowed(false);
		setRowSelectionAllowed(false);
	}
}
