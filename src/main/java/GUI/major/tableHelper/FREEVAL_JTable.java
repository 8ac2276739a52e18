/*
 * Lets the model pick each cell's renderer and editor whenever it is a FREEVAL_TableModel, and
 * otherwise falls back to JTable's usual lookup.
 */
package GUI.major.tableHelper;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose cells take their renderer and editor from its FREEVAL_TableModel.
 */
public class FREEVAL_JTable extends JTable {

	public FREEVAL_JTable(FREEVAL_TableModel model) {
		super(model);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The view column is converted to the model column, so the model's choice still holds
		// after columns are moved; the row is passed on as a view index.
		if (getModel() instanceof FREEVAL_TableModel) {
			return ((FREEVAL_TableModel) getModel()).getCellRenderer(row, convertColumnIndexToModel(column));
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (getModel() instanceof FREEVAL_TableModel) {
			return ((FREEVAL_TableModel) getModel()).getCellEditor(row, convertColumnIndexToModel(column));
		}
		return super.getCellEditor(row, column);
	}
}
