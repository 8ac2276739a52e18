/*
 * Lets the user pick a CSV facility-specific database, loads its facilities through
 * AADTDistributionHelper.getAuxFacilities, and lists each one with its 24 hourly shares as
 * percentages. The inner table model reads the shared facilities list on every call rather than
 * copying it, so loading a file replaces the list and then installs a fresh model. A selection
 * listener enables the two action buttons according to how many rows are selected. Each action
 * button records the choice in the public fields importProfile, importToDatabase and
 * selectedProfiles and then hides the dialog. Because the dialog can be modal, the caller reads
 * those fields once setVisible returns.
 */
package Toolbox.WZ.database.Helper;

import GUI.major.MainWindow;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import main.FREEVAL;

/**
 * Dialog for importing a facility specific database file and selecting
 * profiles from it.
 */
public class DatabaseImporterDialog extends JDialog {

    private final String[] directionNames = {"EB", "WB", "NB", "SB"};
    /**
     * Shared with DatabaseTableModel, which indexes it directly; it starts empty, so the table
     * shows headers only until a file is loaded.
     */
    public ArrayList<Facility> facilities;
    private final DefaultTableCellRenderer centerRenderer;
    /**
     * After Import Selected or Add Selected To Database, exactly one of these is true; Cancel and
     * the window close button leave them unchanged.
     */
    public boolean importProfile = false, importToDatabase = false;
    /**
     * Holds row indices into facilities in ascending order; no row sorter is installed, so view
     * rows and list positions match.
     */
    public int[] selectedProfiles = {};

    /**
     * Creates new form DatabaseImporterDialog
     */
    public DatabaseImporterDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // AbstractTableModel reports Object.class for every column, so registering this renderer
        // for Object centers all 29 columns.
        centerRenderer = new DefaultTableCellRenderer(); //used to center table values
        centerRenderer.setHorizontalAlignment(JLabel.CENTER);
        facilities = new ArrayList<>();
        // This replaces the four-column placeholder model from initComponents; the width settings
        // below index up to column 28, so they must run after this call.
        databaseTable.setModel(new DatabaseTableModel());
        databaseTable.setFont(MainWindow.getTableFont());
        // Two extra pixels above the font size keep glyphs from touching the row edges.
        databaseTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        databaseTable.setDefaultRenderer(Object.class, centerRenderer);
        // With auto-resize off, the preferred widths hold and the table scrolls sideways:
        // 25+115+85+85+225 plus 24×75 gives 2335 pixels.
        databaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //changing the sizes of ID columns to be narrower
        databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
        databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
        databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
        databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
        // Columns 5 through 28 are the 24 hourly columns and share one width.
        for(int col = 5; col < databaseTable.getColumnCount(); col++){
            databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
        }
        // No rows selected disables both buttons, exactly one row enables both, and more than one
        // enables only Add Selected To Database.
        databaseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent lse) { //enables the buttons that fit the number of selected rows
                boolean isValidSelection = true;
                if (databaseTable.getSelectedRows().length > 1){
                    addSelectedToDBButton.setEnabled(true);
                    importButton.setEnabled(false);
                }
                else if (databaseTable.getSelectedRows().length == 1){
                    addSelectedToDBButton.setEnabled(true);
                    importButton.setEnabled(true);
                }
                else{
                    addSelectedToDBButton.setEnabled(false);
                    importButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * import an auxiliary database as csv file and display the included
     * direction patterns (profiles) in the table
     *
     * @param dbFile the csv database file
     */
    private void importDatabase(File dbFile) {
        // The list reference is replaced, and setModel then makes the table rebuild its columns
        // from the new model, which resets widths, so they are reapplied below.
        facilities = AADTDistributionHelper.getAuxFacilities(dbFile); //send to helper
        databaseTable.setModel(new DatabaseTableModel());
        databaseTable.setFont(MainWindow.getTableFont());
        databaseTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        databaseTable.setDefaultRenderer(Object.class, centerRenderer);
        databaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //changing the sizes of ID columns to be narrower
        databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
        databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
        databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
        databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
        databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
        for(int col = 5; col < databaseTable.getColumnCount(); col++){
            databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
        }
        // Selecting row 0 fires the selection listener, so both buttons become enabled as soon as
        // a non-empty file loads.
        if (databaseTable.getRowCount() > 0){ //highlight first row if there is one
            databaseTable.setRowSelectionInterval(0,0);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        databaseTable = new JTable();
        importButton = new JButton();
        jLabel1 = new JLabel();
        fileTextField = new JTextField();
        browseButton = new JButton();
        cancelButton = new JButton();
        addSelectedToDBButton = new JButton();

        // Closing the window disposes it without touching the result fields, so the caller sees
        // the same state as after Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Facility Specific Database Editor");

        // Placeholder model only; the constructor swaps in DatabaseTableModel right after
        // initComponents returns.
        databaseTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        databaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Multiple intervals let Add Selected To Database take any set of rows, contiguous or not.
        databaseTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jScrollPane1.setViewportView(databaseTable);

        importButton.setText("Import Selected");
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        jLabel1.setText("Database File Location:");

        fileTextField.setText("Select File...");

        browseButton.setText("Browse");
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        addSelectedToDBButton.setText("Add Selected To Database");
        addSelectedToDBButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addSelectedToDBButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fileTextField, GroupLayout.PREFERRED_SIZE, 391, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(browseButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addSelectedToDBButton, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(importButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(fileTextField, GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(browseButton, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(importButton)
                    .addComponent(cancelButton)
                    .addComponent(addSelectedToDBButton))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void importButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed
       importProfile = true;
       importToDatabase = false;
       // The button is enabled only with one row selected, so this array normally holds a single
       // index.
       selectedProfiles = databaseTable.getSelectedRows();
       // Hiding instead of disposing lets a modal caller continue past setVisible(true) and read
       // the fields set above.
       this.setVisible(false);
    }//GEN-LAST:event_importButtonActionPerformed

    private void browseButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseButtonActionPerformed
        //Prompt user for the auxiliary database
        JFileChooser fc = new JFileChooser(FREEVAL.getInitialDirectory());
        // The match on ".csv" is case-sensitive, so a name ending in ".CSV" is not listed; folders
        // stay visible for navigation.
        fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
            @Override
            public boolean accept(File f){return f.isDirectory() || f.getName().endsWith(".csv");}
            @Override
            public String getDescription(){return "CSV Facility Specific Database Files";}
        });
        // Anything other than APPROVE_OPTION leaves the text field and the current table contents
        // as they were.
        int ret = fc.showOpenDialog(this.getParent());
        if(ret == JFileChooser.APPROVE_OPTION){
            // The text field only displays the path; the import uses the File object from the
            // chooser.
            fileTextField.setText(fc.getSelectedFile().getAbsolutePath());
            importDatabase(fc.getSelectedFile());
        }
    }//GEN-LAST:event_browseButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Only hides the dialog; importProfile, importToDatabase and selectedProfiles keep
        // whatever values they already held.
        this.setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void addSelectedToDBButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addSelectedToDBButtonActionPerformed
        importProfile = false;
        importToDatabase = true;
        // Unlike the import button, this may capture several rows, for example {0, 3, 4}.
        selectedProfiles = databaseTable.getSelectedRows();
        this.setVisible(false);
    }//GEN-LAST:event_addSelectedToDBButtonActionPerformed
    


    /**
     * Serves rows straight from the outer facilities field, so its contents always reflect
     * whatever list that field currently refers to.
     */
    private class DatabaseTableModel extends AbstractTableModel {
        /**
         * Five identity columns followed by 24 hour ranges, giving 29 columns; the hourly labels
         * map to profile[0] through profile[23].
         */
        private final String[] columnNames = new String[]{
            "#", "County", "Route #", "Direction", "Description", "0-1", "1-2", "2-3", "3-4", "4-5", "5-6",
            "6-7", "7-8", "8-9", "9-10", "10-11", "11-12", "12-13", "13-14", "14-15", "15-16", "16-17", 
            "17-18", "18-19", "19-20", "20-21", "21-22", "22-23", "23-24"
        };
        @Override
        public int getColumnCount() {return columnNames.length;}
        @Override
        public String getColumnName(int col){return columnNames[col];}
        @Override
        public int getRowCount() {return facilities.size();}
        @Override
        public Object getValueAt(int row, int col) {
            switch (col){
                case 0: //row #
                    // The number column is one-based: list position 0 shows as 1.
                    return row + 1;
                case 1: //county id
                    return facilities.get(row).county;
                case 2: //route #
                    return facilities.get(row).routeNum;
                case 3: //direction
                    return facilities.get(row).direction;
                case 4: //description
                    return facilities.get(row).description;
                default: //return hourly value
                    // Column 5 reads profile[0], column 28 reads profile[23]; a stored 0.0425
                    // becomes 4.25 and is formatted as "4.25%".
                    return String.format("%.2f%%", facilities.get(row).profile[col - 5] * 100f);
            }

        }
        @Override
        public boolean isCellEditable(int row, int col){return false;}
        @Override
        public void fireTableDataChanged(){
            // The parent call notifies the table first; the widths are then reapplied so they
            // match those set in the constructor.
            super.fireTableDataChanged();
            //changing the sizes of ID columns to be narrower
            databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
            databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
            databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
            databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
            for(int col = 5; col < databaseTable.getColumnCount(); col++){
                databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
            }
        }
        @Override
        public void fireTableStructureChanged(){
            // On a structure change the table recreates its columns from the model, dropping
            // earlier widths, so they are set again after the parent call.
            super.fireTableStructureChanged();
            //changing the sizes of ID columns to be narrower
            databaseTable.getColumnModel().getColumn(0).setPreferredWidth(25);
            databaseTable.getColumnModel().getColumn(1).setPreferredWidth(115);
            databaseTable.getColumnModel().getColumn(2).setPreferredWidth(85);
            databaseTable.getColumnModel().getColumn(3).setPreferredWidth(85);
            databaseTable.getColumnModel().getColumn(4).setPreferredWidth(225);
            for(int col = 5; col < databaseTable.getColumnCount(); col++){
                databaseTable.getColumnModel().getColumn(col).setPreferredWidth(75);
            }
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton addSelectedToDBButton;
    private JButton browseButton;
    private JButton cancelButton;
    private JTable databaseTable;
    private JTextField fileTextField;
    private JButton importButton;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
