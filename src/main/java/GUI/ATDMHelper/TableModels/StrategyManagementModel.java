package GUI.ATDMHelper.TableModels;

import coreEngine.Seed;
import coreEngine.atdm.DataStruct.ATDMDatabase;
import coreEngine.atdm.DataStruct.ATDMStrategy;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The strategies of one type in the seed's ATDM database, one a row: an activate column (the
 * row chosen in the table), the description, CAF, DAF, SAF and, for incident strategies, the
 * incident duration reduction. Factors typed into the table change the database's strategy;
 * getStrategy gives a copy, so a strategy already added to an ATDM scenario keeps its values.
 */
public class StrategyManagementModel extends AbstractTableModel {

	public static final int COL_ACTIVE = 0;
	public static final int COL_DESCRIPTION = 1;
	public static final int COL_CAF = 2;
	public static final int COL_DAF = 3;
	public static final int COL_SAF = 4;
	public static final int COL_DURATION_REDUCTION = 5;

	private final String typeKey;
	private final JTable table;
	private final ArrayList<ATDMStrategy> strategies;

	public StrategyManagementModel(String typeKey, Seed seed, JTable table) {
		this.typeKey = typeKey;
		this.table = table;
		ATDMDatabase database = seed == null ? null : seed.getATDMDatabase();
		if (database == null) {
			database = new ATDMDatabase();
			database.initDefaultDatabase();
		}
		strategies = database.getStrategies(typeKey);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(e -> table.repaint());
	}

	/**
	 * A copy of the strategy of the row, or null when there is no such row.
	 */
	public ATDMStrategy getStrategy(int row) {
		if (row < 0 || row >= strategies.size()) {
			return null;
		}
		try {
			return strategies.get(row).clone();
		} catch (CloneNotSupportedException e) {
			return strategies.get(row);
		}
	}

	private boolean isIncident() {
		return typeKey.equalsIgnoreCase(ATDMStrategy.TYPE_INCIDENT);
	}

	@Override
	public int getRowCount() {
		return strategies.size();
	}

	@Override
	public int getColumnCount() {
		return isIncident() ? 6 : 5;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
			case COL_ACTIVE:
				return "";
			case COL_DESCRIPTION:
				return "Strategy";
			case COL_CAF:
				return "CAF";
			case COL_DAF:
				return "DAF";
			case COL_SAF:
				return "SAF";
			default:
				return "Dur. Red.";
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
			case COL_ACTIVE:
				return Boolean.class;
			case COL_CAF:
			case COL_DAF:
			case COL_SAF:
				return Float.class;
			default:
				return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return col != COL_DESCRIPTION;
	}

	@Override
	public Object getValueAt(int row, int col) {
		ATDMStrategy strat = strategies.get(row);
		switch (col) {
			case COL_ACTIVE:
				return table.isRowSelected(row);
			case COL_DESCRIPTION:
				return strat.getDescription();
			case COL_CAF:
				return strat.caf;
			case COL_DAF:
				return strat.daf;
			case COL_SAF:
				return strat.saf;
			default:
				// one period is 15 minutes
				return (strat.durationReduction * 15) + " min";
		}
	}

	/**
	 * Ticking the activate column chooses the row in the table; a value that is not a number
	 * leaves the strategy as it was.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		ATDMStrategy strat = strategies.get(row);
		try {
			switch (col) {
				case COL_ACTIVE:
					if (Boolean.TRUE.equals(value)) {
						table.setRowSelectionInterval(row, row);
					} else {
						table.clearSelection();
					}
					break;
				case COL_CAF:
					strat.caf = Float.parseFloat(value.toString().trim());
					break;
				case COL_DAF:
					strat.daf = Float.parseFloat(value.toString().trim());
					break;
				case COL_SAF:
					strat.saf = Float.parseFloat(value.toString().trim());
					break;
				case COL_DURATION_REDUCTION:
					strat.durationReduction = Integer.parseInt(value.toString().trim().split(" ")[0]) / 15;
					break;
				default:
					break;
			}
		} catch (NumberFormatException e) {
			// keep the strategy's value
		}
		fireTableRowsUpdated(row, row);
	}
}
