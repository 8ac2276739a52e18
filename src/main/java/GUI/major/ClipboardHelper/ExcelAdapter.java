/*
 * Binds Ctrl+C and Ctrl+V on the given table to copy and paste tab-separated rows between the
 * table and the system clipboard. copy reads values through the table's getValueAt. paste splits
 * the clipboard text into a grid and writes each piece through setValueAt, starting at the first
 * selected row and column. The table's model therefore decides how each pasted string is parsed or
 * rejected.
 */
package GUI.major.ClipboardHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Gives a table spreadsheet copy and paste: Ctrl+C copies the selected cells as tab-separated
 * text, Ctrl+V pastes such text into the editable cells from the selected cell on.
 */
public class ExcelAdapter {

	private final JTable table;
	private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	public ExcelAdapter(JTable table) {
		this.table = table;
		// WHEN_FOCUSED means these keys act only while the table itself has focus.
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), "excelCopy");
		table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), "excelPaste");
		table.getActionMap().put("excelCopy", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copy();
			}
		});
		table.getActionMap().put("excelPaste", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				paste();
			}
		});
	}

	public void copy() {
		// Only the cross product of the selected rows and columns is copied, so a 2-row, 3-column
		// selection gives two lines of three tab-separated values, each line ending in a newline.
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < cols.length; c++) {
				Object value = table.getValueAt(rows[r], cols[c]);
				text.append(c > 0 ? "\t" : "").append(value == null ? "" : value.toString());
			}
			text.append("\n");
		}
		StringSelection selection = new StringSelection(text.toString());
		clipboard.setContents(selection, selection);
	}

	public void paste() {
		int startRow = table.getSelectedRow();
		int startCol = table.getSelectedColumn();
		if (startRow < 0 || startCol < 0) {
			return;
		}
		try {
			// A clipboard without plain text makes getTransferData throw, which ends in the catch
			// below.
			String text = (String) clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor);
			// The trailing newline that copy writes does not produce an empty last line, because
			// split drops trailing empty strings.
			String[] lines = text.split("\n");
			for (int r = 0; r < lines.length && startRow + r < table.getRowCount(); r++) {
				String[] values = lines[r].split("\t");
				// Values past the table's last row or column are dropped, and read-only cells are
				// skipped without shifting later values; pasting "1\t2\t3" at column 4 of a
				// 5-column table writes only 1.
				for (int c = 0; c < values.length && startCol + c < table.getColumnCount(); c++) {
					if (table.isCellEditable(startRow + r, startCol + c)) {
						// trim also strips the carriage return that Windows line ends leave on the
						// last value of each line.
						table.setValueAt(values[c].trim(), startRow + r, startCol + c);
					}
				}
			}
			table.repaint();
		} catch (Exception e) {
			System.out.println("Paste failed: " + e);
			table.repaint();
			JOptionPane.showMessageDialog(table, "Paste failed: " + e.getMessage(), "Paste", JOptionPane.ERROR_MESSAGE);
		}
	}
}
