package Toolbox.WZ.GUI.major.tableHelper;

import Toolbox.WZ.GUI.major.WZManager;

import coreEngine.Seed;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Helper Object for WorkZone Table GUI components
 */
public class SegWZTable {

	//Current scenario, period, and WZ manager
	private Seed seed;      //Current scenario
	private int period = 0; //current time period
	private WZManager wzManager; //WZ manager for this type of table

	//Work zone activity tables
	private final JTable firstColumnTable; //First column - link descriptions
	private final FREEVAL_WZ_TableModel firstColumnModel; //Model for the first column of the 2 column (segment description and segment activities) work table
	private final FREEVAL_WZ_JTable restColumnTable = new FREEVAL_WZ_JTable();           //Second column and beyond - user input fields
	/**
	 * Field initializers run in declaration order, so restColumnTable must stay declared above
	 * this line or the model would be handed null.
	 */
	private final FREEVAL_WZ_TableModel restColumnModel = new FREEVAL_WZ_TableModel(1, restColumnTable); //Model for the rest of the columns

	/**
	 * Common constructor
	 */
	public SegWZTable() {
		//Second column and beyond set up
		restColumnTable.setModel(restColumnModel);
		restColumnTable.getTableHeader().setReorderingAllowed(false);
		// Ends any cell edit in progress when focus leaves the table, instead of leaving the
		// editor open.
		restColumnTable.putClientProperty("terminateEditOnFocusLost", true);
		// With auto-resize off, the columns keep their set widths and the table scrolls sideways
		// instead of shrinking them.
		restColumnTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int colIdx = 0; colIdx < restColumnModel.getColumnCount(); colIdx++) {
			restColumnTable.getColumnModel().getColumn(colIdx).setPreferredWidth(75);
		}

		//First column set up
		firstColumnTable = new FREEVAL_WZ_JTable();
		// The first column model is built with 0 and the rest model with 1; each model is also
		// given the table it serves.
		firstColumnModel = new FREEVAL_WZ_TableModel(0, firstColumnTable);
		firstColumnTable.setModel(firstColumnModel);
		firstColumnTable.getTableHeader().setReorderingAllowed(false);
	}

	public void activate() {
	}

	/**
	 * Method to toggle whether the WorkZone table uses the new FFS adjustment factor tool
	 * @param toggle Whether the new FFS method is in use
	 */
	public void toggleUseFFSPredictionModel(boolean toggle) {
		// Both models get the flag so the description column and the input columns stay in step.
		firstColumnModel.setUseFFSPredictionModel(toggle);
		restColumnModel.setUseFFSPredictionModel(toggle);
	}

	/**
	 * Prepare this table for use after a changed of which section of the GUI is shown
	 */
	public void prepareTable() {
		firstColumnModel.fireTableStructureChanged();
		restColumnModel.fireTableStructureChanged();
	}

	/**
	 * Getter Method - Description Table
	 *
	 * @return JTable Object for the facility or segement name/description column
	 */
	public JTable getFirstColumnTable() {
		return firstColumnTable;
	}

	/**
	 * Getter Method - Work Zone Activity Table
	 *
	 * @return FREEVAL_WZ_JTable Object for all the non-link-description table and column components
	 */
	public FREEVAL_WZ_JTable getRestColumnTable() {
		return restColumnTable;
	}

	/**
	 * Method to force the GUI objects for this table to repopulate with the most recent values (in the model class) and respond
	 * to these new WZ activity values.
	 */
	public void update() {
		firstColumnModel.fireTableDataChanged();
		restColumnModel.fireTableDataChanged();
	}

	/**
	 * Notify this table that a work zone was added
	 */
	public void workZoneAdded() {
		// Only the rest model is told; the first column model gets no notice of the change.
		restColumnModel.workZoneAdded();
	}

	/**
	 * Notify this table that a work zone was removed
	 *
	 * @param idx Work zone removed
	 */
	public void workZoneRemoved(int idx) {
		restColumnModel.workZoneRemoved(idx);
	}

	private void updatePeriod() {
		// The period must reach the model before update() fires the data change, or the cells
		// would still show the old period.
		restColumnModel.setPeriod(period);
		update();
	}

	/**
	 * Notify this table to change scenario and period
	 *
	 * @param seed   New scenario
	 * @param period New period
	 */
	public void selectSeedScenPeriod(Seed seed, int period) {
		this.seed = seed;
		this.period = period;
		// The structure event comes before updatePeriod, so the period and the data refresh act on
		// the new column layout.
		activate();
		restColumnModel.fireTableStructureChanged();
		updatePeriod();
	}

	/**
	 * Method to set the WorkZone Manager for this table
	 *
	 * @param wzManager WorkZone Manager to use
	 */
	public void setWZManager(WZManager wzManager) {
		this.wzManager = wzManager;
		firstColumnModel.setWZManager(wzManager);
		restColumnModel.setWZManager(wzManager);
	}

	/**
	 * Method to set whether the tables are editable
	 *
	 * @param lock Whether or not to lock the tables
	 */
	public void setEditLock(boolean lock) {
		// Only the input table is locked; the description column stays enabled.
		restColumnTable.setEnabled(!lock);
	}

	/**
	 * Method to set the font color of the table
	 *
	 * @param color New Font color to use
	 */
	public void setFontColor(Color color) {
		restColumnModel.setFontForeground(color);
	}

	/**
	 * Method to turn on/off all the checkboxes for the rest column table
	 *
	 * @param enabled Whether checkbox components are enabled in each cell
	 */
	public void setCheckBoxesEnabled(boolean enabled) {
		restColumnModel.setCheckBoxesEnabled(enabled);
	}

}
