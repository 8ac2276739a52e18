package GUI.seedEditAndIOHelper;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

/**
 * Copies whole tables to the system clipboard as tab-separated text that spreadsheets paste into
 * cells: a line of column names, then a line per row.
 */
public class ExcelAdapter {

	/**
	 * Copies the table and returns the text copied.
	 */
	public static String copySingleTable(JTable table) {
		StringBuilder text = new StringBuilder();
		for (int col = 0; col < table.getColumnCount(); col++) {
			text.append(col > 0 ? "\t" : "").append(table.getColumnName(col));
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			text.append("\n");
			for (int col = 0; col < table.getColumnCount(); col++) {
				text.append(col > 0 ? "\t" : "").append(cell(table, row, col));
			}
		}
		toClipboard(text.toString());
		return text.toString();
	}

	/**
	 * Copies a table of row names and the table of values beside it as one table, and returns the
	 * text copied.
	 */
	public static String copySplitTable(JTable firstColumnTable, JTable restColumnTable) {
		StringBuilder text = new StringBuilder();
		for (int col = 0; col < firstColumnTable.getColumnCount(); col++) {
			text.append(firstColumnTable.getColumnName(col)).append("\t");
		}
		for (int col = 0; col < restColumnTable.getColumnCount(); col++) {
			text.append(col > 0 ? "\t" : "").append(restColumnTable.getColumnName(col));
		}
		for (int row = 0; row < restColumnTable.getRowCount(); row++) {
			text.append("\n");
			for (int col = 0; col < firstColumnTable.getColumnCount(); col++) {
				text.append(cell(firstColumnTable, row, col)).append("\t");
			}
			for (int col = 0; col < restColumnTable.getColumnCount(); col++) {
				text.append(col > 0 ? "\t" : "").append(cell(restColumnTable, row, col));
			}
		}
		toClipboard(text.toString());
		return text.toString();
	}

	private static String cell(JTable table, int row, int col) {
		Object value = table.getValueAt(row, col);
		return value == null ? "" : value.toString();
	}

	private static void toClipboard(String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
