package GUI.major.outputPanel;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The value part of a contour: one row per analysis period, one column per segment, each cell
 * one output of a run coloured on a scale. The period names sit in a separate table beside it.
 * Model types 0 to 8 are the general purpose measures, 9 to 17 the same measures of the managed
 * lanes.
 */
public class ContourJTableRest extends JTable {

	public static final int MODEL_SPEED = 0;
	public static final int MODEL_DENSITY_VEH = 1;
	public static final int MODEL_DENSITY_PC = 2;
	public static final int MODEL_IA_DENSITY = 3;
	public static final int MODEL_DENSITY_LOS = 4;
	public static final int MODEL_DEMAND_LOS = 5;
	public static final int MODEL_DC = 6;
	public static final int MODEL_VC = 7;
	public static final int MODEL_QUEUE_PCT = 8;
	public static final int ML_OFFSET = 9;

	public static final String[] MODEL_NAMES = {
		"Speed (mph)",
		"Total Density (veh/mi/ln)",
		"Total Density (pc/mi/ln)",
		"Influence Area Density (pc/mi/ln)",
		"Density Based LOS",
		"Demand Based LOS",
		"D/C",
		"V/C",
		"Queue %"
	};

	private static final Color[] LOS_COLORS = {
		new Color(0, 176, 80), new Color(146, 208, 80), new Color(255, 255, 0),
		new Color(255, 192, 0), new Color(255, 102, 0), new Color(255, 0, 0)
	};

	private final boolean useColor;
	private final boolean greyScale;
	private final ContourModel contourModel = new ContourModel();
	private Seed seed;
	private int scen = 0;
	private int atdm = -1;
	private int modelType = MODEL_SPEED;
	private float colorBest;
	private float colorWorst;

	public ContourJTableRest() {
		this(true, false);
	}

	/**
	 * @param useColor colour the cells on the scale
	 * @param greyScale shade the cells from white to dark grey instead
	 */
	public ContourJTableRest(boolean useColor, boolean greyScale) {
		this.useColor = useColor;
		this.greyScale = greyScale;
		super.setModel(contourModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		setDefaultRenderer(Object.class, new ContourRenderer());
		setModel(MODEL_SPEED);
	}

	public void selectSeedScenATDM(Seed seed, int scen, int atdm) {
		this.seed = seed;
		this.scen = scen;
		this.atdm = atdm;
		contourModel.fireTableStructureChanged();
	}

	/**
	 * Shows the measure of the model type, with its default colour range.
	 */
	public void setModel(int modelType) {
		this.modelType = modelType;
		float[] range = defaultColorRange(modelType);
		colorBest = range[0];
		colorWorst = range[1];
		contourModel.fireTableDataChanged();
	}

	/**
	 * @param best the value drawn in the best colour (green)
	 * @param worst the value drawn in the worst colour (red)
	 */
	public void setColorRange(float best, float worst) {
		colorBest = best;
		colorWorst = worst;
		repaint();
	}

	/**
	 * Reads the seed again, for a changed number of segments or periods or new results.
	 */
	public void seedDataChanged() {
		contourModel.fireTableStructureChanged();
	}

	public Color getCellColor(int row, int col) {
		Object val = contourModel.getValueAt(row, col);
		if (!useColor && !greyScale) {
			return Color.WHITE;
		}
		float t;
		if (val instanceof String) {
			t = ((String) val).isEmpty() ? 0 : (((String) val).charAt(0) - 'A') / 5f;
			if (!greyScale) {
				return LOS_COLORS[Math.max(0, Math.min(5, Math.round(t * 5)))];
			}
		} else {
			t = colorWorst == colorBest ? 0 : (((Float) val) - colorBest) / (colorWorst - colorBest);
		}
		return scaleColor(t, greyScale);
	}

	/**
	 * The colour at t on a scale from green (0) over yellow to red (1), or from white to dark grey.
	 */
	public static Color scaleColor(float t, boolean greyScale) {
		t = Math.max(0, Math.min(1, t));
		if (greyScale) {
			int g = Math.round(255 - 175 * t);
			return new Color(g, g, g);
		}
		return t < 0.5f ? new Color(Math.round(510 * t), 200, 0) : new Color(255, Math.round(200 - 400 * (t - 0.5f)), 0);
	}

	public static float[] defaultColorRange(int modelType) {
		switch (modelType % ML_OFFSET) {
			case MODEL_SPEED:
				return new float[] {65f, 20f};
			case MODEL_DC:
			case MODEL_VC:
				return new float[] {0.2f, 1.0f};
			case MODEL_QUEUE_PCT:
				return new float[] {0f, 1f};
			default:
				return new float[] {11.5f, 45.5f};
		}
	}

	/**
	 * The measure of a model type for one segment and period of a run: a Float, or the LOS letter
	 * for the LOS models.
	 */
	public static Object getContourValue(Seed seed, int scen, int atdm, int modelType, int seg, int per) {
		String ml = modelType >= ML_OFFSET ? "IDS_ML_" : "IDS_";
		switch (modelType % ML_OFFSET) {
			case MODEL_SPEED:
				return seed.getValueFloat(ml + "SPEED", seg, per, scen, atdm);
			case MODEL_DENSITY_VEH:
				return seed.getValueFloat(ml + "TOTAL_DENSITY_VEH", seg, per, scen, atdm);
			case MODEL_DENSITY_PC:
			case MODEL_IA_DENSITY:
				// no influence area density is computed: the segment's density stands in
				return densityPC(seed, scen, atdm, ml, seg, per);
			case MODEL_DENSITY_LOS:
				return los(seed.getValueInt("IDS_SEGMENT_TYPE", seg), densityPC(seed, scen, atdm, ml, seg, per));
			case MODEL_DEMAND_LOS:
				return seed.getValueFloat(ml + "DC", seg, per, scen, atdm) > 1 ? "F"
						: los(seed.getValueInt("IDS_SEGMENT_TYPE", seg), densityPC(seed, scen, atdm, ml, seg, per));
			case MODEL_DC:
				return seed.getValueFloat(ml + "DC", seg, per, scen, atdm);
			case MODEL_VC:
				return seed.getValueFloat(ml + "VC", seg, per, scen, atdm);
			default:
				return Math.min(1f, seed.getValueFloat(ml + "QUEUE_LENGTH", seg, per, scen, atdm) / Math.max(1, seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg)));
		}
	}

	/**
	 * Mixed-flow density in passenger cars: the vehicle density over the heavy vehicle factor.
	 */
	private static float densityPC(Seed seed, int scen, int atdm, String ml, int seg, int per) {
		float pt = ml.equals("IDS_") ? seed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per) + seed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per)
				: seed.getValueFloat("IDS_ML_TRUCK_SINGLE_PERCENTAGE", seg, per) + seed.getValueFloat("IDS_ML_TRUCK_TRAILER_PERCENTAGE", seg, per);
		return seed.getValueFloat(ml + "TOTAL_DENSITY_VEH", seg, per, scen, atdm) * (1 + pt / 100f * (seed.getValueFloat("IDS_TCEQ") - 1));
	}

	/**
	 * Density (pc/mi/ln) thresholds of LOS A to E: basic and overlap segments, merge and diverge
	 * influence areas, weaves.
	 */
	public static String los(int segmentType, float density) {
		float[] limits;
		if (segmentType == 1 || segmentType == 2 || segmentType == 4) {
			limits = new float[] {10, 20, 28, 35, 43};
		} else {
			limits = new float[] {11, 18, 26, 35, 45};
		}
		for (int i = 0; i < limits.length; i++) {
			if (density <= limits[i]) {
				return String.valueOf((char) ('A' + i));
			}
		}
		return "F";
	}

	private class ContourModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return seed == null ? 0 : seed.getValueInt("IDS_NUM_PERIOD");
		}

		@Override
		public int getColumnCount() {
			return seed == null ? 0 : seed.getValueInt("IDS_NUM_SEGMENT");
		}

		@Override
		public String getColumnName(int col) {
			return String.valueOf(col + 1);
		}

		@Override
		public Object getValueAt(int row, int col) {
			return getContourValue(seed, scen, atdm, modelType, col, row);
		}
	}

	private class ContourRenderer extends DefaultTableCellRenderer {

		ContourRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
			String text;
			if (value instanceof Float) {
				float v = (Float) value;
				switch (modelType % ML_OFFSET) {
					case MODEL_DC:
					case MODEL_VC:
						text = String.format("%.2f", v);
						break;
					case MODEL_QUEUE_PCT:
						text = Math.round(v * 100) + "%";
						break;
					default:
						text = String.format("%.1f", v);
				}
			} else {
				text = String.valueOf(value);
			}
			super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, col);
			setBackground(isSelected ? getCellColor(row, col).darker() : getCellColor(row, col));
			setForeground(Color.BLACK);
			return this;
		}
	}
}
