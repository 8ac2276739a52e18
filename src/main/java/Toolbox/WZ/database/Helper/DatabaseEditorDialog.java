/*
 * Shows the facility-specific hourly distribution database in a read-only table and lets the user
 * delete custom distributions from it. The constructor and reloadTable copy facility names and
 * 24-value profiles from AADTDistributionHelper into the names and profiles arrays, which the
 * inner DatabaseTableModel reads to build each row. A selection listener enables removal only when
 * no row in the protected first 52 is selected. Removal rewrites userSpecifiedFS_names.csv without
 * the selected lines, then reloads the table.
 */
package Toolbox.WZ.database.Helper;

import GUI.major.ClipboardHelper.ExcelAdapter;
import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ConfigIO;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Allows the user to view the facility specific database and remove user specified distributions from it.
 */
@SuppressWarnings("all")
public class DatabaseEditorDialog extends javax.swing.JDialog {

	//Facility data
	private String[] names;
	/**
	 * One row per facility and 24 hourly fractions per row, aligned by index with names; column 5
	 * of the table maps to index 0.
	 */
	private float[][] profiles;

	//Listing of possible direction indicators
	private final String[] directionNames = new String[]{"EB", "WB", "NB", "SB"};

	/**
	 * Creates new form DatabaseEditorDialog
	 */
	public DatabaseEditorDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();

		//Load the database
		names = AADTDistributionHelper.getFacilityNames();
		// Each profile row is a fresh array, so later changes to what the helper returns do not
		// reach the table until reloadTable copies again.
		profiles = new float[names.length][24];
		for (int i = 0; i < names.length; i++) {
			// arraycopy takes exactly 24 values, so a profile shorter than 24 throws
			// IndexOutOfBoundsException and the dialog is not built.
			System.arraycopy(AADTDistributionHelper.extractFacilitySpecificProfile(i), 0, profiles[i], 0, 24);
		}

		//Database table setup
		databaseTable.setModel(new DatabaseTableModel());
		databaseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {

				//Check to make sure no default distributions are selected
				boolean isValidSelection = true;
				for (int selectedIdx : databaseTable.getSelectedRows()) {
					// Rows 0 to 51 are the default distributions, which the note in the text area
					// says can only be viewed; one such row in the selection disables removal.
					if (selectedIdx < 52) {
						isValidSelection = false;
						break;
					}
				}
				//Set the functionality of the remove select distribution button
				removeSelectedButton.setEnabled(isValidSelection);
			}
		});
		// The renderer is registered for Object.class, so every column, numbers and percentage
		// strings alike, is drawn centered.
		centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(JLabel.CENTER);
		databaseTable.setFont(MainWindow.getTableFont());
		// The row height follows the shared table font plus two pixels, keeping rows readable when
		// the font size changes.
		databaseTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
		databaseTable.setDefaultRenderer(Object.class, centerRenderer);
		databaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// These widths are set again in both fire overrides of the model, because a structure
		// change rebuilds the columns at default widths.
		databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
		databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
		databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
		databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
		databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
		for (int col = 5; col < databaseTable.getColumnCount(); col++) {
			databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
		}

		//Setup ExcelAdapter
		new ExcelAdapter(databaseTable);

	}

	//Table cell renderer for centering the data
	private final DefaultTableCellRenderer centerRenderer;

	//Method to reload facility database
	private void reloadTable() {
		names = AADTDistributionHelper.getFacilityNames();
		profiles = new float[names.length][24];
		for (int i = 0; i < names.length; i++) {
			System.arraycopy(AADTDistributionHelper.extractFacilitySpecificProfile(i), 0, profiles[i], 0, 24);
		}
		((DatabaseTableModel) databaseTable.getModel()).fireTableStructureChanged();
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jScrollPane1 = new javax.swing.JScrollPane();
		databaseTable = new javax.swing.JTable();
		removeSelectedButton = new javax.swing.JButton();
		doneButton = new javax.swing.JButton();
		jScrollPane2 = new javax.swing.JScrollPane();
		jTextArea1 = new javax.swing.JTextArea();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Facility Specific Database Editor");

		// This placeholder model is replaced by DatabaseTableModel in the constructor as soon as
		// initComponents returns.
		databaseTable.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][]{
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
				},
				new String[]{
						"Title 1", "Title 2", "Title 3", "Title 4"
				}
		));
		databaseTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		jScrollPane1.setViewportView(databaseTable);

		removeSelectedButton.setText("Remove Selected");
		removeSelectedButton.setEnabled(false);
		removeSelectedButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeSelectedButtonActionPerformed(evt);
			}
		});

		doneButton.setText("Done");
		doneButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				doneButtonActionPerformed(evt);
			}
		});

		jTextArea1.setEditable(false);
		jTextArea1.setBackground(new Color(240, 240, 240));
		jTextArea1.setColumns(20);
		jTextArea1.setFont(new java.awt.Font("Tahoma", 0, 13));
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(5);
		jTextArea1.setText("Note: The first 52 Distributions can only be viewed in this window and not edited as they are considered \"Defaults\".  Custom distributions can be deleted from the list using this window.  To create a new distribution based on one of the available defaults, first return to the previous screen, select the desired distribution, then choose \u201cUser Specified,\u201d which maintains the values currently selected, adjust them as needed, and finally add the new distribution to the database using the \"Add to Facility Specific\" button. ");
		jTextArea1.setWrapStyleWord(true);
		jScrollPane2.setViewportView(jTextArea1);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
								layout.createSequentialGroup()
										.addContainerGap()
										.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(jScrollPane2)
												.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
												.addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
														.addComponent(removeSelectedButton)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(doneButton)))
										.addContainerGap())
		);

		// Links the two buttons so they are laid out at the same width.
		layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{doneButton, removeSelectedButton});

		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(removeSelectedButton)
										.addComponent(doneButton))
								.addContainerGap())
		);

		pack();
	}// </editor-fold>

	private void doneButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// Hides the dialog rather than disposing it; DISPOSE_ON_CLOSE only covers the window's
		// close control.
		setVisible(false);
	}

	private void removeSelectedButtonActionPerformed(java.awt.event.ActionEvent evt) {
		// JTable returns the selected rows in ascending order, which the single forward pass below
		// relies on to match them against file lines.
		int[] selectedRows = databaseTable.getSelectedRows();
		int result = JOptionPane.showConfirmDialog(null,
				"Are you sure you want to remove these profiles?",
				"Warning: Profile Removal Cannot Be Undone",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (result == JOptionPane.OK_OPTION) {
			/*
			Deletes the selected distributions (if confirmed by user) by reading the user
			specified database file and rewriting it without the selected rows.
			*/

			//Initialize the reader, writer and the list of lines to keep
			BufferedReader reader = null;
			BufferedWriter writer = null;
			ArrayList<String> lines = new ArrayList<>();

			//Read in the user specified distribution names
			File inputFile = new File(ConfigIO.getCfgFolderLocation() + "userSpecifiedFS_names.csv");
			try {
				reader = new BufferedReader(new java.io.FileReader(inputFile));
				// The first line of the file is kept unchanged as a header and never counts as a
				// distribution row.
				lines.add(reader.readLine());

				//Track the row number to skip the selected distributions
				int rowCounter = 52;
				// The second file line is table row 52, the first custom distribution. Example:
				// selected rows {53, 55} keep the lines for rows 52 and 54 and drop those for 53
				// and 55.
				int selectedRowCounter = 0;

				//Keep every line that is not selected for deletion
				String currentLine = reader.readLine();
				while (currentLine != null) {
					// selectedRowCounter advances only on a match, so each selected index is
					// consumed once, in order, while the file is read.
					if (selectedRowCounter < selectedRows.length && selectedRows[selectedRowCounter] == rowCounter) {
						selectedRowCounter++;
					} else {
						lines.add(currentLine);
					}
					currentLine = reader.readLine();
					rowCounter++;
				}

				//Close the reader
				reader.close();

				//Write over the old user specified database
				File outputFile = new File(ConfigIO.getCfgFolderLocation() + "userSpecifiedFS_names.csv");
				writer = new BufferedWriter(new java.io.FileWriter(outputFile));
				// Every line but the last is written with a trailing newline, so the rewritten
				// file ends without a newline.
				for (int lineIdx = 0; lineIdx < lines.size() - 1; lineIdx++) {
					writer.write(lines.get(lineIdx) + "\n");
				}
				writer.write(lines.get(lines.size() - 1));
				writer.close();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(null,
						"The user specified distribution file could not be updated: " + ex.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
			} finally {
				// Closing a reader or writer a second time has no effect, so these closes only
				// matter when an exception skipped the earlier close calls.
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ex) {
					//Nothing
				}
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException ex) {
					//Nothing
				}
			}
		}
		// Runs whether the user confirmed, cancelled or hit an I/O error, so the table always
		// reflects what AADTDistributionHelper reports afterwards.
		reloadTable();
	}

	// Variables declaration - do not modify
	private javax.swing.JTable databaseTable;
	private javax.swing.JButton doneButton;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JTextArea jTextArea1;
	private javax.swing.JButton removeSelectedButton;
	// End of variables declaration

	//Table model for displaying the WZ Facility Specific Databases
	private class DatabaseTableModel extends AbstractTableModel {

		//Column Names
		private final String[] columnNames = new String[]{"#", "County", "Route #", "Direction", "Description",
				"0-1", "1-2", "2-3", "3-4", "4-5", "5-6", "6-7", "7-8", "8-9", "9-10",
				"10-11", "11-12", "12-13", "13-14", "14-15", "15-16", "16-17", "17-18",
				"18-19", "19-20", "20-21", "21-22", "22-23", "23-24"};

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getRowCount() {
			return names.length;
		}

		@Override
		public Object getValueAt(int row, int col) {
			//Whether the column gives the location info or percentage value
			switch (col) {
				case 0:
					return row + 1;
				case 1:
					// Each name is a comma-separated record: field 0 is the county, field 1 holds
					// route and direction together, and field 2 is the description.
					return names[row].split(",")[col - 1];
				case 2:
				case 3:
					// Columns 2 and 3 both parse field 1; column 2 gives the route part and column
					// 3 the direction part.
					String tempString = names[row].split(",")[1].trim();
					//Determine if the current facility has one of the four potential direction indicators
					int marker = -1;
					int directionIdx = 0;
					// Stops at the first indicator from the list that appears anywhere in the
					// text, tried in the order EB, WB, NB, SB, not at the earliest position in the
					// string.
					while (marker < 0 && directionIdx < 4) {
						marker = tempString.indexOf(directionNames[directionIdx]);
						directionIdx++;
					}
					// With no direction indicator, both the route and direction columns show
					// "N/A", even though route text may be present.
					if (marker == -1) { //No direction was found
						return "N/A";
					} else if (col == 3) { //Direction was requested
						// Example: "I-95 NB" gives marker 5, so the direction is "NB" and the
						// route, substring(0, 5) trimmed, is "I-95".
						return tempString.substring(marker, marker + 2);
					} else { //Route # was requested
						return tempString.substring(0, marker).trim();
					}
				case 4:
					return names[row].split(",")[col - 2];
				default:
					// Columns 5 to 28 are the 24 hourly fractions shown as percentages; 0.0425
					// becomes "4.25%".
					return String.format("%.2f%%", profiles[row][col - 5] * 100f);
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// The whole table is read-only; deletion happens only through the remove button.
			return false;
		}

		@Override
		public void fireTableDataChanged() {
			// The superclass fires the event first so the table has settled its columns before
			// their widths are reset.
			super.fireTableDataChanged();
			//Reset the column widths as needed
			databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
			databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
			databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
			databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
			databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
			for (int col = 5; col < databaseTable.getColumnCount(); col++) {
				databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
			}
		}

		@Override
		public void fireTableStructureChanged() {
			// A structure change makes the JTable recreate its columns at default widths, so the
			// widths set in the constructor are applied again here.
			super.fireTableStructureChanged();
			//Set the table column widths
			databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
			databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
			databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
			databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
			databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
			for (int col = 5; col < databaseTable.getColumnCount(); col++) {
				databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
			}
		}

	}

}
