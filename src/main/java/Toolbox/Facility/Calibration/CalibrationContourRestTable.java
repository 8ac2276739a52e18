package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.SeedBinding;
import GUI.major.outputPanel.ContourJTableRest;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Contour of a seed's base speeds beside a SpeedInputTable of target speeds, with the same rows
 * (periods) and columns (segments). It shows the seed's speed, or its difference from the target
 * where a target is given (a target of 0 is none), and keeps the total absolute difference.
 */
public class CalibrationContourRestTable extends JTable implements SeedBinding {

	public static final int MODEL_SPEED = 0;
	public static final int MODEL_DELTA = 1;

	private final DeltaModel deltaModel = new DeltaModel();
	private final ArrayList<ChangeListener> deltaListeners = new ArrayList<ChangeListener>();
	private Seed seed;
	private SpeedInputTable targetTable;
	private int modelType = MODEL_SPEED;
	private float totalDelta = 0;

	public CalibrationContourRestTable(Seed seed, SpeedInputTable targetTable) {
		this.seed = seed;
		this.targetTable = targetTable;
		setModel(deltaModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setFont(MainWindow.getTableFont());
		setRowHeight(19);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new DeltaRenderer());
		targetTable.addCompareTableParent(this);
		resetColumnWidths();
		fireDeltaAllCellUpdate();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		ProjectController.addSeedBinding(this);
	}

	@Override
	public void removeNotify() {
		ProjectController.removeSeedBinding(this);
		super.removeNotify();
	}

	@Override
	public void selectSeed(Seed activeSeed, int scen, int atdm, int period) {
	}

	/**
	 * The seed's speeds may have changed (an edit, a run): shows them and sums the differences again.
	 */
	@Override
	public void seedDataChanged() {
		deltaModel.fireTableDataChanged();
		fireDeltaAllCellUpdate();
	}

	private void resetColumnWidths() {
		for (int col = 0; col < getColumnCount(); col++) {
			getColumnModel().getColumn(col).setPreferredWidth(75);
		}
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
		deltaModel.fireTableDataChanged();
	}

	/**
	 * The seed's speed less the target, or null where there is no target.
	 */
	public Float getDelta(int per, int seg) {
		float target = targetTable.getTargetData()[per][seg];
		return target == 0 ? null : seed.getValueFloat("IDS_SPEED", seg, per, 0, -1) - target;
	}

	public float getTotalDelta() {
		return totalDelta;
	}

	/**
	 * Tells the listener when the total difference changes.
	 */
	public void addDeltaListener(ChangeListener listener) {
		deltaListeners.add(listener);
	}

	/**
	 * The target of one cell changed.
	 */
	public void fireDeltaCellUpdate(int row, int col) {
		deltaModel.fireTableCellUpdated(row, col);
	}

	/**
	 * Sums the differences of all cells again.
	 */
	public void fireDeltaAllCellUpdate() {
		float total = 0;
		for (int per = 0; per < deltaModel.getRowCount(); per++) {
			for (int seg = 0; seg < deltaModel.getColumnCount(); seg++) {
				Float delta = getDelta(per, seg);
				total += delta == null ? 0 : Math.abs(delta);
			}
		}
		totalDelta = total;
		for (ChangeListener listener : deltaListeners) {
			listener.stateChanged(new ChangeEvent(this));
		}
	}

	private class DeltaModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return Math.min(seed.getValueInt("IDS_NUM_PERIOD"), targetTable.getTargetData().length);
		}

		@Override
		public int getColumnCount() {
			return targetTable.getTargetData().length == 0 ? 0 : Math.min(seed.getValueInt("IDS_NUM_SEGMENT"), targetTable.getTargetData()[0].length);
		}

		@Override
		public String getColumnName(int col) {
			return "Seg. " + (col + 1);
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (modelType == MODEL_DELTA) {
				Float delta = getDelta(row, col);
				return delta == null ? "" : delta;
			}
			return seed.getValueFloat("IDS_SPEED", col, row, 0, -1);
		}
	}

	private class DeltaRenderer extends DefaultTableCellRenderer {

		DeltaRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			String text = value instanceof Float ? String.format("%.1f", (Float) value) : String.valueOf(value);
			super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, col);
			Color color;
			if (!(value instanceof Float)) {
				color = Color.WHITE;
			} else if (modelType == MODEL_DELTA) {
				// green for a match, red for a difference of 20 mph or more
				color = ContourJTableRest.scaleColor(Math.abs((Float) value) / 20f, false);
			} else {
				color = ContourJTableRest.scaleColor((65f - (Float) value) / 45f, false);
			}
			setBackground(isSelected ? color.darker() : color);
			setForeground(Color.BLACK);
			return this;
		}
	}
}
