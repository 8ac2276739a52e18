package GUI.major.tableHelper;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table model that also chooses the renderer and editor of each cell; FREEVAL_JTable asks it
 * for them.
 */
public abstract class FREEVAL_TableModel extends AbstractTableModel {

	public abstract TableCellEditor getCellEditor(int row, int column);

	public abstract TableCellRenderer getCellRenderer(int row, int column);
}
