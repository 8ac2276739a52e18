package GUI.major.tableHelper;

/**
 * A table shown as two FREEVAL_JTables: a fixed first column of row names and the columns of
 * values beside it.
 */
public interface FREEVAL_TableWithSetting {

	FREEVAL_JTable getFirstColumnTable();

	FREEVAL_JTable getRestColumnTable();
}
