/*
 * Shows one input of a seed as an editable grid, with a row per period and a column per visible
 * segment, and writes each edit back into the seed. The segment-type check boxes choose the
 * columns: updateShownSegments rebuilds the list of shown segments, and the model, the renderer
 * and the increment methods all map a column to its segment through that list. Most values are
 * read and written as the seed key named by tableType. A few panel labels are derived instead:
 * capacities are reached through the user CAF, and the heavy vehicle factor is computed from truck
 * percentages. Every change made here notifies the registered listeners once. seedDataChanged must
 * be called whenever the seed changes outside this table.
 */
package Toolbox.Facility.Calibration;

import GUI.major.outputPanel.ContourJTableRest;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The inputs of one seed key by period (rows) and segment (columns). Cells that the key does not
 * apply to are grey and not editable. An edit writes the seed and tells the listeners, which run
 * the seed again.
 */
public class FacilityInputTable extends JTable {

	/**
	 * Background for cells that cannot be edited while no contour colouring is chosen.
	 */
	private static final Color NOT_EDITABLE = new Color(210, 210, 210);

	private final Seed seed;
	private final InputModel inputModel = new InputModel();
	private final ArrayList<ChangeListener> seedInputsChangedListeners = new ArrayList<ChangeListener>();
	/** the segment shown in each column */
	private final ArrayList<Integer> shownSegments = new ArrayList<Integer>();
	private String tableType = "IDS_MAIN_DEMAND_VEH";
	/**
	 * A negative value turns contour colouring off, so cells are coloured white or grey by
	 * editability.
	 */
	private int backgroundModel = -1;
	/** the period rows the table last showed */
	private int shownRows;
	private boolean showMainline = true, showBasic = true, showONR = true, showOFR = true, showWeave = true;

	public FacilityInputTable(SegmentPeriodInputPanel inputPanel, Seed seed) {
		this.seed = seed;
		setName("inputTable");
		// The shown segments are filled before the model is installed, so the first column count
		// is already correct.
		updateShownSegments();
		setModel(inputModel);
		shownRows = inputModel.getRowCount();
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new InputRenderer());
	}

	public void addSeedInputsChangedListener(ChangeListener listener) {
		seedInputsChangedListeners.add(listener);
	}

	private void fireSeedInputsChanged() {
		ChangeEvent evt = new ChangeEvent(this);
		for (ChangeListener listener : seedInputsChangedListeners) {
			listener.stateChanged(evt);
		}
	}

	public String getTableType() {
		return tableType;
	}

	/**
	 * Shows the seed key (or one of the panel's capacity labels) in the table.
	 */
	public void setTableType(String tableType) {
		this.tableType = tableType;
		// The columns do not depend on the key, so only the rows are refreshed. Math.max keeps the
		// range valid when there are no periods.
		inputModel.fireTableRowsUpdated(0, Math.max(0, inputModel.getRowCount() - 1));
	}

	/**
	 * Colours the cells by a contour model of the base run (ContourJTableRest's model types), or
	 * not at all (-1).
	 */
	public void setBackgroundModel(int modelType) {
		backgroundModel = modelType;
		repaint();
	}

	public void setShowMainline(boolean show) {
		showMainline = show;
		updateColumns();
	}

	public void setShowBasic(boolean show) {
		showBasic = show;
		updateColumns();
	}

	public void setShowONR(boolean show) {
		showONR = show;
		updateColumns();
	}

	public void setShowOFR(boolean show) {
		showOFR = show;
		updateColumns();
	}

	public void setShowWeave(boolean show) {
		showWeave = show;
		updateColumns();
	}

	/**
	 * Reads the seed again after its data changed elsewhere.
	 */
	public void seedDataChanged() {
		// Decides between three refreshes: a changed set of segments rebuilds the columns, a
		// changed period count reloads all data, and otherwise only the cell values are repainted.
		int rows = shownRows;
		shownRows = inputModel.getRowCount();
		if (updateShownSegments()) {
			inputModel.fireTableStructureChanged();
		} else if (rows != inputModel.getRowCount()) {
			inputModel.fireTableDataChanged();
		} else {
			inputModel.fireTableRowsUpdated(0, Math.max(0, rows - 1));
		}
	}

	/**
	 * Adds inc to every editable cell of the period row.
	 */
	public void incrementRowVal(int row, float inc) {
		// A negative index changes nothing and fires no event.
		if (row < 0) {
			return;
		}
		for (int col = 0; col < inputModel.getColumnCount(); col++) {
			increment(row, col, inc);
		}
		// Listeners are told once, after the whole row has been written, not once per cell.
		fireSeedInputsChanged();
	}

	/**
	 * Adds inc to every editable cell of the segment column.
	 */
	public void incrementColVal(int col, float inc) {
		if (col < 0) {
			return;
		}
		for (int row = 0; row < inputModel.getRowCount(); row++) {
			increment(row, col, inc);
		}
		fireSeedInputsChanged();
	}

	private void increment(int row, int col, float inc) {
		if (inputModel.isCellEditable(row, col)) {
			// Cells are read and written through the shown segment of the column, not the column
			// index itself.
			write(row, shownSegments.get(col), read(shownSegments.get(col), row) + inc);
		}
	}

	private void updateColumns() {
		if (updateShownSegments()) {
			inputModel.fireTableStructureChanged();
		}
	}

	/**
	 * @return whether the shown segments changed
	 */
	private boolean updateShownSegments() {
		ArrayList<Integer> shown = new ArrayList<Integer>();
		// With no seed there are no segments, so the table shows no columns.
		int numSeg = seed == null ? 0 : seed.getValueInt("IDS_NUM_SEGMENT");
		for (int seg = 0; seg < numSeg; seg++) {
			boolean show;
			switch (seed.getValueInt("IDS_SEGMENT_TYPE", seg)) {
				case 1:
					show = showONR;
					break;
				case 2:
					show = showOFR;
					break;
				case 3:
					// Type 3 is shown when either ramp box is ticked.
					show = showONR || showOFR;
					break;
				case 4:
					show = showWeave;
					break;
				default:
					show = showBasic;
			}
			// Segment 0 is hidden only when showMainline is off, and only if its type is shown as
			// well.
			if (show && (seg > 0 || showMainline)) {
				shown.add(seg);
			}
		}
		// Compared before replacing the list, so callers rebuild the columns only when the set of
		// segments actually changed.
		boolean changed = !shown.equals(shownSegments);
		shownSegments.clear();
		shownSegments.addAll(shown);
		return changed;
	}

	/**
	 * Whether the key holds a value that the user sets at the segment.
	 */
	private boolean appliesTo(int seg) {
		// These checks run in order, and the first match decides. Derived labels come first
		// because they are not seed keys to look up.
		if (tableType.equals(SegmentPeriodInputPanel.STR_GP_FHV) || tableType.equals(SegmentPeriodInputPanel.STR_ML_ACTUAL_CAPACITY)) {
			return false;
		}
		if (tableType.equals(SegmentPeriodInputPanel.STR_U_ACTUAL_CAPACITY) || tableType.equals(SegmentPeriodInputPanel.STR_U_UNADJUSTED_CAPACITY)) {
			return true;
		}
		if (tableType.equals("IDS_MAIN_DEMAND_VEH") || tableType.equals("IDS_ML_DEMAND_VEH")) {
			// Demand can be entered only at the first segment.
			return seg == 0;
		}
		// A key with no stored value at a segment is treated as not applying there.
		if (seed.getValueString(tableType, seg, 0).isEmpty()) {
			return false;
		}
		boolean ml = tableType.startsWith("IDS_ML_");
		int type = seed.getValueInt(ml ? "IDS_ML_SEGMENT_TYPE" : "IDS_SEGMENT_TYPE", seg);
		// In the managed-lane keys, type 8 counts as both an on-ramp and an off-ramp.
		boolean onRamp = type == 1 || type == 3 || type == 4 || (ml && type == 8);
		boolean offRamp = type == 2 || type == 3 || type == 4 || (ml && type == 8);
		if (tableType.contains("RAMP_TO_RAMP")) {
			return type == 4;
		} else if (tableType.contains("ON_RAMP") || tableType.endsWith("_ONR") || tableType.equals("IDS_RAMP_METERING_TYPE")) {
			return onRamp;
		} else if (tableType.contains("OFF_RAMP") || tableType.endsWith("_OFR")) {
			return offRamp;
		} else if (tableType.equals("IDS_CROSS_WEAVE_VOLUME")) {
			// Holds only where the stored flag parses as "true", ignoring case.
			return Boolean.valueOf(seed.getValueString("IDS_HAS_CROSS_WEAVE", seg));
		}
		return true;
	}

	/**
	 * Heavy vehicle factor of the mainline of a segment in a period.
	 */
	private float fhv(int seg, int per) {
		float pt = seed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per) + seed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per);
		// The truck share is combined into the factor. For example, 5% + 5% trucks with IDS_TCEQ 2
		// gives 1 / (1 + 0.1 × 1) ≈ 0.909.
		return 1f / (1f + pt / 100f * (seed.getValueFloat("IDS_TCEQ") - 1f));
	}

	private float read(int seg, int per) {
		if (tableType.equals(SegmentPeriodInputPanel.STR_U_ACTUAL_CAPACITY)) {
			return seed.getValueFloat("IDS_CAPACITY", seg, per, 0, -1);
		} else if (tableType.equals(SegmentPeriodInputPanel.STR_U_UNADJUSTED_CAPACITY)) {
			// The unadjusted capacity is the actual capacity divided by the heavy vehicle factor.
			return seed.getValueFloat("IDS_CAPACITY", seg, per, 0, -1) / fhv(seg, per);
		} else if (tableType.equals(SegmentPeriodInputPanel.STR_GP_FHV)) {
			return fhv(seg, per);
		} else if (tableType.equals(SegmentPeriodInputPanel.STR_ML_ACTUAL_CAPACITY)) {
			return seed.getValueFloat("IDS_ML_CAPACITY", seg, per, 0, -1);
		}
		return seed.getValueFloat(tableType, seg, per);
	}

	/**
	 * Writes a cell. A capacity is set through the user CAF that gives it.
	 */
	private void write(int per, int seg, float val) {
		if (tableType.equals(SegmentPeriodInputPanel.STR_U_ACTUAL_CAPACITY) || tableType.equals(SegmentPeriodInputPanel.STR_U_UNADJUSTED_CAPACITY)) {
			// The user CAF is scaled by new ÷ current. For example, CAF 1.0, current 2000 and
			// entered 2200 give a CAF of 1.1. Nothing is written when the current value is 0 or
			// less, which also avoids a division by zero.
			float current = read(seg, per);
			if (current > 0) {
				seed.setValue("IDS_GP_USER_CAF", seed.getValueFloat("IDS_GP_USER_CAF", seg, per) * val / current, seg, per, 0, -1);
			}
		} else if (seed.getValueString(tableType, seg, per).matches("-?\\d+")) {
			seed.setValue(tableType, Math.round(val), seg, per, 0, -1);
		} else {
			seed.setValue(tableType, val, seg, per, 0, -1);
		}
	}

	private class InputModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return seed == null ? 0 : seed.getValueInt("IDS_NUM_PERIOD");
		}

		@Override
		public int getColumnCount() {
			return shownSegments.size();
		}

		@Override
		public String getColumnName(int col) {
			int seg = shownSegments.get(col);
			String[] types = {"Basic", "ONR", "OFR", "R", "W"};
			int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
			// Types 0–4 get the short names in this list. Any other type gets only the segment
			// number.
			return (seg + 1) + " " + (type >= 0 && type < types.length ? types[type] : "");
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return appliesTo(shownSegments.get(col));
		}

		@Override
		public Object getValueAt(int row, int col) {
			int seg = shownSegments.get(col);
			if (tableType.equals(SegmentPeriodInputPanel.STR_GP_FHV)) {
				return String.format("%.3f", fhv(seg, row));
			} else if (tableType.equals(SegmentPeriodInputPanel.STR_ML_ACTUAL_CAPACITY)) {
				return String.valueOf(Math.round(read(seg, row)));
			}
			// the mainline demand of a segment past the first is the run's demand
			if (!appliesTo(seg) && !tableType.equals("IDS_MAIN_DEMAND_VEH")) {
				return "";
			}
			float val = read(seg, row);
			if (tableType.equals(SegmentPeriodInputPanel.STR_U_ACTUAL_CAPACITY) || tableType.equals(SegmentPeriodInputPanel.STR_U_UNADJUSTED_CAPACITY)
					|| tableType.contains("DEMAND") || seed.getValueString(tableType, seg, row).matches("-?\\d+")) {
				return String.valueOf(Math.round(val));
			}
			return String.format(Locale.ROOT, "%.2f", val);
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			float val;
			try {
				// Commas are removed so that "1,200" parses as 1200. Text that does not parse is
				// ignored without any change or event.
				val = Float.parseFloat(value.toString().replace(",", "").trim());
			} catch (NumberFormatException e) {
				return;
			}
			write(row, shownSegments.get(col), val);
			fireSeedInputsChanged();
			// All rows are refreshed because a single write can change derived cells, such as
			// capacities reached through the CAF.
			fireTableRowsUpdated(0, getRowCount() - 1);
		}
	}

	private class InputRenderer extends DefaultTableCellRenderer {

		InputRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			if (isSelected) {
				// A selected cell keeps the selection colours set by the superclass.
				return this;
			}
			if (backgroundModel >= 0 && seed != null) {
				Object val = ContourJTableRest.getContourValue(seed, 0, -1, backgroundModel, shownSegments.get(col), row);
				float[] range = ContourJTableRest.defaultColorRange(backgroundModel);
				// A number is scaled into the model's default range: with a range of 0–80, a value
				// of 60 gives 0.75. A text value is placed by its first letter, so 'A' gives 0 and
				// 'F' gives 1.
				float t = val instanceof Float ? ((Float) val - range[0]) / (range[1] - range[0]) : (((String) val).charAt(0) - 'A') / 5f;
				setBackground(ContourJTableRest.scaleColor(t, false));
			} else {
				setBackground(inputModel.isCellEditable(row, col) ? Color.WHITE : NOT_EDITABLE);
			}
			return this;
		}
	}
}
