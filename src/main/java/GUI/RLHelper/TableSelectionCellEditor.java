/*
 * A text-field cell editor that starts on a single click and, when built with selectAllOnEdit,
 * selects the whole cell text so that typing overwrites it.
 */
package GUI.RLHelper;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A text cell editor that selects the cell's text when editing starts, so typing replaces it.
 */
public class TableSelectionCellEditor extends DefaultCellEditor {

	private final boolean selectAllOnEdit;

	public TableSelectionCellEditor(boolean selectAllOnEdit) {
		super(new JTextField());
		this.selectAllOnEdit = selectAllOnEdit;
		// One click starts editing instead of the default two.
		setClickCountToStart(1);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		final JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (selectAllOnEdit) {
			// The selection is queued to run after the table has installed and focused the editor,
			// instead of being made on a field that is not yet shown.
			SwingUtilities.invokeLater(field::selectAll);
		}
		return field;
	}
}
