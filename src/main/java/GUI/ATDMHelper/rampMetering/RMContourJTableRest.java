/*
 * Keeps on-ramp metering rates in a [segment][period] array and shows them transposed, periods as
 * rows and segments as columns, through the inner RateModel, which reads and writes that same
 * array. The model and the renderer both ask hasOnRamp for each column. A segment whose type is
 * not 1, 3 or 4 shows N/A, cannot be edited and is drawn in the NO_RAMP colour. The seed is read
 * only for the grid size and the segment types.
 */
package GUI.ATDMHelper.rampMetering;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * On-ramp metering rates (veh/h) by period (rows) and segment (columns); 0 leaves the ramp
 * unmetered. Only segments with an on-ramp (on-ramp, overlap, weave) take a rate.
 */
public class RMContourJTableRest extends JTable {

	private static final Color METERED = new Color(255, 220, 120);
	private static final Color NO_RAMP = new Color(220, 220, 220);

	private final Seed seed;
	/** [segment][period] */
	private final int[][] rates;

	public RMContourJTableRest(Seed seed) {
		this.seed = seed;
		// Without a seed the grid is empty, so there are no columns and hasOnRamp, which reads the
		// seed, is not reached.
		rates = seed == null ? new int[0][0] : new int[seed.getValueInt("IDS_NUM_SEGMENT")][seed.getValueInt("IDS_NUM_PERIOD")];
		setModel(new RateModel());
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				setHorizontalAlignment(JLabel.CENTER);
				// Three fills: NO_RAMP for segments without an on-ramp, METERED for a positive
				// rate and white for 0; a selected cell darkens whichever applies.
				Color bg = !hasOnRamp(col) ? NO_RAMP : rates[col][row] > 0 ? METERED : Color.WHITE;
				setBackground(isSelected ? bg.darker() : bg);
				return this;
			}
		});
	}

	private boolean hasOnRamp(int seg) {
		// Only type codes 1, 3 and 4 take a rate; any other code makes the column read-only.
		int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
		return type == 1 || type == 3 || type == 4;
	}

	private class RateModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return rates.length == 0 ? 0 : rates[0].length;
		}

		@Override
		public int getColumnCount() {
			return rates.length;
		}

		@Override
		public String getColumnName(int col) {
			return String.valueOf(col + 1);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return hasOnRamp(col);
		}

		@Override
		public Object getValueAt(int row, int col) {
			// Rates are returned as text, the same form that editing and pasting hand back to
			// setValueAt.
			return hasOnRamp(col) ? String.valueOf(rates[col][row]) : "N/A";
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			try {
				// Negative entries are clamped to 0, so typing -200 stores 0 (unmetered); text
				// that is not a plain integer, such as "1200 veh", throws and leaves the rate
				// unchanged.
				rates[col][row] = Math.max(0, Integer.parseInt(value.toString().trim()));
				fireTableCellUpdated(row, col);
			} catch (NumberFormatException e) {
				// keep the rate
			}
		}
	}
}
