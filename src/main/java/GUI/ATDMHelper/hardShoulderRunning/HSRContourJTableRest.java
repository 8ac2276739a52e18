/*
 * Keeps an on/off grid of hard shoulder use, indexed [segment][period], and shows it transposed,
 * with periods as rows and segments as columns, through an anonymous model that reads the same
 * array. A cell renderer colours each cell from that array. A double click calls fill on a
 * one-cell block to flip it. fill writes the array and then fires a row update, so the model and
 * renderer redraw. getHardShoulder hands out a row-by-row copy rather than the live array.
 */
package GUI.ATDMHelper.hardShoulderRunning;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Where the hard shoulder is open, by period (rows) and segment (columns): 1 on, 0 off. A
 * double click turns a cell over; fill sets a block of cells.
 */
public class HSRContourJTableRest extends JTable {

	private static final Color ON = new Color(146, 208, 80);

	/** [segment][period] */
	private final int[][] hardShoulder;
	private final AbstractTableModel model;

	public HSRContourJTableRest(Seed seed) {
		// Without a seed the grid is 0 by 0, so the table has no rows or columns.
		hardShoulder = seed == null ? new int[0][0] : new int[seed.getValueInt("IDS_NUM_SEGMENT")][seed.getValueInt("IDS_NUM_PERIOD")];
		model = new AbstractTableModel() {
			@Override
			public int getRowCount() {
				// Rows are periods, read from the first segment's row length; a grid with no
				// segments has no row to read, hence the guard.
				return hardShoulder.length == 0 ? 0 : hardShoulder[0].length;
			}

			@Override
			public int getColumnCount() {
				return hardShoulder.length;
			}

			@Override
			public String getColumnName(int col) {
				return String.valueOf(col + 1);
			}

			@Override
			public Object getValueAt(int row, int col) {
				// Indexes are swapped because the table is period by segment and the array is
				// segment by period: table cell (row 2, col 5) reads hardShoulder[5][2].
				return hardShoulder[col][row] > 0 ? "On" : "Off";
			}
		};
		setModel(model);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				setHorizontalAlignment(JLabel.CENTER);
				// Selected cells are darkened from their own on/off colour instead of taking the
				// selection colour, so the state stays visible while selected.
				Color bg = hardShoulder[col][row] > 0 ? ON : Color.WHITE;
				setBackground(isSelected ? bg.darker() : bg);
				return this;
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				int row = rowAtPoint(evt.getPoint());
				int col = columnAtPoint(evt.getPoint());
				// Single clicks only select, and a click outside any cell gives -1 and is ignored.
				if (evt.getClickCount() == 2 && row >= 0 && col >= 0) {
					// A one-cell fill with the opposite value flips the cell and goes through fill
					// so the table is refreshed.
					fill(hardShoulder[col][row] > 0 ? 0 : 1, row, row, col, col);
				}
			}
		});
	}

	/**
	 * Sets the cells of the periods and segments, bounds included, to value.
	 */
	public void fill(int value, int startPer, int endPer, int startSeg, int endSeg) {
		// Bounds are clamped to the grid, so out-of-range or reversed ranges write less or nothing
		// instead of throwing; on a 4-segment, 8-period grid, fill(1, 0, 99, -3, 1) sets segments
		// 0 and 1 for periods 0 to 7.
		for (int seg = Math.max(0, startSeg); seg <= Math.min(endSeg, hardShoulder.length - 1); seg++) {
			for (int per = Math.max(0, startPer); per <= Math.min(endPer, hardShoulder[seg].length - 1); per++) {
				hardShoulder[seg][per] = value;
			}
		}
		// All rows are reported changed since a block can span every period; the max keeps the end
		// index at 0 when there are no rows.
		model.fireTableRowsUpdated(0, Math.max(0, model.getRowCount() - 1));
	}

	/**
	 * A copy of the on/off values, [segment][period].
	 */
	public int[][] getHardShoulder() {
		// Each segment row is cloned, so edits to the returned array do not reach the table.
		int[][] copy = new int[hardShoulder.length][];
		for (int seg = 0; seg < hardShoulder.length; seg++) {
			copy[seg] = hardShoulder[seg].clone();
		}
		return copy;
	}
}
