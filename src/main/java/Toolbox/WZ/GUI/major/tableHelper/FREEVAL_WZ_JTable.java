/*
 * Each cell's position is passed to the model, so a single column can mix renderers and editors by
 * row; any other model falls back to the JTable defaults.
 */
package Toolbox.WZ.GUI.major.tableHelper;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The work zone table: each cell takes its renderer and editor from the FREEVAL_WZ_TableModel.
 */
public class FREEVAL_WZ_JTable extends JTable {

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (getModel() instanceof FREEVAL_WZ_TableModel) {
			// The view column is converted to the model's index, so a moved column keeps its own
			// renderer.
			return ((FREEVAL_WZ_TableModel) getModel()).getRenderer(row, convertColumnIndexToModel(column));
		}
		return super.getCellRenderer(row, column);
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		if (getModel() instanceof FREEVAL_WZ_TableModel) {
			return ((FREEVAL_WZ_TableModel) getModel()).getEditor(row, convertColumnIndexToModel(column));
		}
		return super.getCellEditor(row, column);
	}
}
