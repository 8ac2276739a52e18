/*
 * Shows summary measures for a set of scenarios side by side and lets the user pick which work
 * zone is active. Each scenario is held twice, in step: its display name in scenarioListModel and
 * its FacilitySummary in scenarioIndices, so list entry i is table value column i, and every add
 * or remove calls compareTable.update to rebuild both table halves. The table is a split pair of a
 * one-column label model and a value model that reads scenarioIndices, drawn by a renderer that
 * formats each row and can mark differences from the left-most value column. List entry i maps to
 * work zone index i minus one, so entry 0 is the base case; selection changes push that index to
 * the WZManager, and updateWZSelection pulls it back. setWZManager must be called before the list
 * or buttons are used, since the listener and the handlers read wzManager.
 */
package Toolbox.WZ.GUI.major.panels;

import GUI.major.MainWindow;
import GUI.major.tableHelper.FREEVAL_JTable;
import GUI.major.tableHelper.FREEVAL_TableModel;
import GUI.major.tableHelper.FREEVAL_TableWithSetting;
import GUI.major.tableHelper.SplitTableJPanel;
import GUI.seedEditAndIOHelper.ExcelAdapter;
import GUI.seedEditAndIOHelper.SeedIOHelper;

import Toolbox.WZ.GUI.major.Helper.AdvancedUserCostDialog;
import Toolbox.WZ.GUI.major.WZManager;

import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ComparePanelWZ extends javax.swing.JPanel {

    /**
     * Set through setWZManager; supplies the active seed, the active work zone index, the main
     * window and the graphics refresh used by the handlers below.
     */
    private WZManager wzManager;
    /**
     * Used only for the basic view's user cost difference; with '#' before the point no integer
     * digit is forced, so 1234.5 gives "1,234.50" and 0.5 gives ".50".
     */
    private final DecimalFormat commaFormatter = new DecimalFormat("###,###,###,###.00");

    public ComparePanelWZ() {
        // initComponents must run first because it creates jSplitPane1 and scenarioJList, which
        // the table setup below attaches to; the split table becomes the right component of the
        // vertical split, which is drawn as the bottom half.
        initComponents();
        compareTable = new CompareTable();
        compareSplitTable = new SplitTableJPanel(compareTable.getFirstColumnTable(), compareTable.getRestColumnTable());
        compareSplitTable.setPopupMenuStyle("TOOLBOX_WZ");
        compareSplitTable.setDividerLocation(270);
        jSplitPane1.setRightComponent(compareSplitTable);
        compareTable.getRestColumnTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        scenarioJList.setModel(scenarioListModel);

        scenarioJList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // A selected index of -1 (nothing selected) is ignored. Entry 0 is the base
                // scenario, so entry 2 selects work zone 1. The inequality skips the call when the
                // manager already has that index, as after updateWZSelection, so a change coming
                // from the manager does not trigger a second redraw.
                if (scenarioJList.getSelectedIndex() >= 0 && scenarioJList.getSelectedIndex() - 1 != wzManager.getActiveWorkZoneIndex()) {
                    wzManager.setActiveWorkZoneIndex(scenarioJList.getSelectedIndex() - 1);
                    wzManager.getMainWindowWZ().updateGraphics();
                }
            }
        });     
    }

    /**
     * Must be called before any list selection or button press, since both read this field without
     * a null check.
     */
    public void setWZManager(WZManager wzManager) {
        this.wzManager = wzManager;
    }

    /**
     * Appends to both parallel stores at the same position, so the new scenario becomes the last
     * list entry and the last table column; scen and atdm go to FacilitySummary unchanged, and the
     * handlers here pass 0 and -1. The closing update rebuilds the column count and the headers.
     */
    public void addScenarioToCompare(final Seed seed, int scen, int atdm, String name) {
        scenarioIndices.add(new FacilitySummary(seed, scen, atdm));
        Date date = new Date();

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.format(date);
        scenarioListModel.addElement(name);

        compareTable.update();
    }

    /**
     * listIndex must be valid in both stores; ArrayList.remove throws IndexOutOfBoundsException
     * for a bad index before the list model is touched.
     */
    public void removeScenario(int listIndex) {
        scenarioIndices.remove(listIndex);
        scenarioListModel.removeElementAt(listIndex);
        compareTable.update();
    }

    /**
     * Replaces the summary list with a new empty one instead of clearing it; the model reads the
     * field on each call, so after update the table has no value columns.
     */
    public void removeAllScenarios() {
        scenarioIndices = new ArrayList<>();
        scenarioListModel.removeAllElements();
        compareTable.update();
    }

    /**
     * Reverse of the selection listener: work zone index w selects entry w+1, so -1 picks the base
     * entry 0. An index past the end falls back to 0, e.g. active zone 4 with three entries gives
     * 5, which is out of range; an IndexOutOfBoundsException from the call also falls back to 0.
     */
    public void updateWZSelection() {
        try {
            int listIndex = wzManager.getActiveWorkZoneIndex() + 1;
            scenarioJList.setSelectedIndex(listIndex >= 0 && listIndex < scenarioJList.getModel().getSize() ? listIndex : 0);
        } catch (IndexOutOfBoundsException e) {
            scenarioJList.setSelectedIndex(0);
        }
    }

    /**
     * Builds the top half: the scenario list in a scroll pane, with a column of four equal buttons
     * to its right (GridLayout of 4 rows, 4-pixel vertical gaps).
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        scenarioJList = new JList<>();
        jPanel2 = new JPanel();
        removeSelectedButton = new JButton();
        futureFacilityButton = new JButton();
        defineUserCostValuesButton = new JButton();
        advancedSummaryToggleButton = new JToggleButton();

        // With vertical orientation the left component set below is drawn on top and the right
        // component, the table set in the constructor, below it.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jPanel1.setPreferredSize(new Dimension(724, 168));

        scenarioJList.setBorder(BorderFactory.createTitledBorder(null, "Work Zones", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        scenarioJList.setToolTipText("");
        jScrollPane1.setViewportView(scenarioJList);

        jPanel2.setLayout(new GridLayout(4, 1, 0, 4));

        removeSelectedButton.setText("Remove Selected");
        removeSelectedButton.setToolTipText("Remove selected (highlighted) facility from compare.");
        removeSelectedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeSelectedButtonActionPerformed(evt);
            }
        });
        jPanel2.add(removeSelectedButton);

        futureFacilityButton.setText("Add \"Future\" Facility");
        futureFacilityButton.setToolTipText("Add \"future\" facility from existing seed file.");
        futureFacilityButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                futureFacilityButtonActionPerformed(evt);
            }
        });
        jPanel2.add(futureFacilityButton);

        defineUserCostValuesButton.setText("Advanced User Cost Info");
        defineUserCostValuesButton.setToolTipText("<html>View advanced hourly user costs<br>and set user cost defaults.");
        defineUserCostValuesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                defineUserCostValuesButtonActionPerformed(evt);
            }
        });
        jPanel2.add(defineUserCostValuesButton);

        advancedSummaryToggleButton.setText("Toggle Advanced Summary");
        advancedSummaryToggleButton.setToolTipText("Toggle view of extended comparison summary.");
        advancedSummaryToggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                advancedSummaryToggleButtonActionPerformed(evt);
            }
        });
        jPanel2.add(advancedSummaryToggleButton);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap(38, Short.MAX_VALUE))
        );

        jSplitPane1.setLeftComponent(jPanel1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSplitPane1, Alignment.TRAILING)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jSplitPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
        );
    }

    /**
     * Removes every highlighted entry from both stores, then, if nothing is left, re-adds the base
     * scenario, so this action never leaves the panel empty.
     */
    private void removeSelectedButtonActionPerformed(ActionEvent evt) {
        int[] selectedIndices = scenarioJList.getSelectedIndices();
        // Remove from the end so earlier removals do not shift later indices
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            int index = selectedIndices[i];
            // The future facility is added as the last entry, so removing the last entry while the
            // flag is set drops the "Future" header; only the value-column model's flag is read
            // and cleared, as the label model's getColumnName never uses it. Example: entries
            // Base, WZ 1, Future with the last two selected: index 2 clears the flag and goes
            // first, then index 1.
            if (((CompareTableModel) compareTable.getRestColumnTable().getModel()).getHasFutureFacility()
                    && index == scenarioJList.getModel().getSize() - 1) {
                ((CompareTableModel) compareTable.getRestColumnTable().getModel()).setHasFutureFacility(false);
            }

            removeScenario(index);
        }

        if (scenarioJList.getModel().getSize() == 0) {
            // Re-adds the active seed as scenario 0 with atdm -1, the same pair the future
            // facility handler uses.
            addScenarioToCompare(wzManager.getActiveSeed(), 0, -1, "Base Scenario");
        }
    }

    private void futureFacilityButtonActionPerformed(ActionEvent evt) {
        // Nothing changes when openSeed returns null.
        Seed seed = SeedIOHelper.openSeed(wzManager.getMainWindow());
        if (seed != null) {
            // Scenario 0 with atdm -1 is run only when it has no valid output, so that the summary
            // built in addScenarioToCompare has results to read.
            if (!seed.hasValidOutput(0, -1)) {
                seed.singleRun(0, -1);
            }

            ((CompareTableModel) compareTable.getRestColumnTable().getModel()).setHasFutureFacility(true);
            // The flag is set before adding so the update inside addScenarioToCompare already
            // names the new last column "Future"; the seed's project name plus " (Future)" becomes
            // its list entry.
            addScenarioToCompare(seed, 0, -1, seed.getValueString("IDS_PROJECT_NAME") + " (Future)");
        }

    }

    private void advancedSummaryToggleButtonActionPerformed(ActionEvent evt) {
        // The button's selected state picks the view: selected shows 13 rows, unselected 5.
        compareTable.toggleAdvancedSummary(advancedSummaryToggleButton.isSelected());
    }

    private void defineUserCostValuesButtonActionPerformed(ActionEvent evt) {
        // The dialog is handed the live scenarioIndices list; its four values are applied only if
        // getReturnStatus is true after setVisible returns, otherwise nothing changes.
        AdvancedUserCostDialog ucDialog = new AdvancedUserCostDialog(wzManager.getMainWindow(), true, wzManager, scenarioIndices);

        ucDialog.setVisible(true);

        if (ucDialog.getReturnStatus()) {
            // These unit costs are set on the FacilitySummary class, not on one summary, so every
            // summary is reloaded and the table rebuilt so all columns show costs under the new
            // values.
            FacilitySummary.setUdcCars(ucDialog.getUdcCarsVal());
            FacilitySummary.setUdcTrucks(ucDialog.getUdcTrucksVal());
            FacilitySummary.setVocCars(ucDialog.getVocCarsVal());
            FacilitySummary.setVocTrucks(ucDialog.getVocTrucksVal());
            scenarioIndices.stream().forEach(summary -> summary.reload());
            compareTable.update();
        }

    }

    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    /**
     * Row height is the font size plus two pixels, e.g. a 12-point font gives 14-pixel rows; both
     * halves get the same font and height so their rows stay aligned side by side.
     */
    public void setTableFont(Font newTableFont) {
        compareTable.getFirstColumnTable().setFont(newTableFont);
        compareTable.getFirstColumnTable().setRowHeight(newTableFont.getSize() + 2);
        compareTable.getRestColumnTable().setFont(newTableFont);
        compareTable.getRestColumnTable().setRowHeight(newTableFont.getSize() + 2);
    }

    /**
     * Builds clipboard text from both halves; any exception becomes an error message string
     * instead of being thrown.
     */
    public String copyTable() {
        try {
            return ExcelAdapter.copySplitTable(compareTable.getFirstColumnTable(), compareTable.getRestColumnTable());
        } catch (Exception e) {
            return "Error when copy contour table " + e.toString();
        }
    }

    private final CompareTable compareTable;
    private final SplitTableJPanel compareSplitTable;

    /**
     * Pairs a label table and a value table over two CompareTableModel instances with the same row
     * count, which SplitTableJPanel shows side by side.
     */
    private class CompareTable implements FREEVAL_TableWithSetting {

        private final FREEVAL_JTable firstColumnTable;
        private final FREEVAL_TableModel firstColumnModel;
        private final FREEVAL_JTable restColumnTable;
        private final FREEVAL_TableModel restColumnModel;

        public CompareTable() {
            firstColumnModel = new CompareTableModel(true);
            restColumnModel = new CompareTableModel(false);

            firstColumnTable = new FREEVAL_JTable(firstColumnModel);
            restColumnTable = new FREEVAL_JTable(restColumnModel);

            // Value columns can be dragged into a new order; the renderer compares against view
            // column 0, so whichever column is dragged to the far left becomes the baseline for
            // differences.
            restColumnTable.getTableHeader().setReorderingAllowed(true);
        }

        @Override
        public FREEVAL_JTable getFirstColumnTable() {
            return firstColumnTable;
        }

        @Override
        public FREEVAL_JTable getRestColumnTable() {
            return restColumnTable;
        }

        /**
         * Structure change rather than data change, because the row count (advanced toggle) and
         * the column count (scenario list) can both change, and headers must be reread.
         */
        public void update() {
            firstColumnModel.fireTableStructureChanged();
            restColumnModel.fireTableStructureChanged();
        }

        /**
         * Both models get the same flag so label rows and value rows stay aligned; the rebuild
         * then picks up the new row count.
         */
        public void toggleAdvancedSummary(boolean toggle) {
            ((CompareTableModel) firstColumnModel).toggleAdvancedSummary(toggle);
            ((CompareTableModel) restColumnModel).toggleAdvancedSummary(toggle);
            update();
        }

    }

    /**
     * One class serves both halves: with isFirstColumn true it returns row labels in a single
     * column, otherwise one column per entry of scenarioIndices. The label switches and value
     * switches must keep the same row order, e.g. advanced row 6 is VHD in both.
     */
    private class CompareTableModel extends FREEVAL_TableModel {

        private final boolean isFirstColumn;
        /**
         * Changed only through toggleAdvancedSummary; true gives 13 rows, false gives 5.
         */
        private boolean advancedSummary = false;
        private final DefaultCellEditor defaultCellEditor = new DefaultCellEditor(new JTextField());
        /**
         * True while the last value column is a future facility; read only by getColumnName and
         * the remove handler.
         */
        private boolean hasFutureFacility = false;

        public CompareTableModel(boolean isFirstColumn) {
            this.isFirstColumn = isFirstColumn;
        }

        public void toggleAdvancedSummary(boolean toggle) {
            advancedSummary = toggle;
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            // Returned for every cell, although isCellEditable is false for all cells.
            return defaultCellEditor;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A new renderer is made per call and carries the current advancedSummary, so its
            // row-to-format mapping matches the row layout in use.
            return new TableNumAndStringRenderer(advancedSummary);
        }

        @Override
        public int getRowCount() {
            // Must match the cases in getValueAt and in the renderer: rows 0 to 12 in the advanced
            // view, 0 to 4 in the basic one.
            return advancedSummary ? 13 : 5;
        }

        @Override
        public int getColumnCount() {
            // Reads the panel's scenarioIndices field on every call, so the list swapped in by
            // removeAllScenarios is used after the next update.
            return isFirstColumn ? 1 : scenarioIndices.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (isFirstColumn) {
                if (advancedSummary) {
                    switch (rowIndex) {
                        case 0:
                            return "Average Travel Time (min)";
                        case 1:
                            return "VMTD (veh-miles / interval)";
                        case 2:
                            return "VMTV (veh-miles / interval)";
                        case 3:
                            return "PMTD (p-miles / interval)";
                        case 4:
                            return "PMTV (p-miles / interval)";
                        case 5:
                            return "VHT (travel / interval (hrs))";
                        case 6:
                            return "VHD (delay / interval (hrs))";
                        case 7:
                            return "Space Mean Speed (mph)";
                        case 8:
                            return "Reported Density (pc/mi/ln)";
                        case 9:
                            return "Max D/C";
                        case 10:
                            return "Max V/C";
                        case 11:
                            return "User Cost ($)";
                        case 12:
                            return "Max Hourly User Cost ($)";
                        default:
                            return "Error";
                    }
                } else {
                    switch (rowIndex) {
                        case 0:
                            return "Average Travel Time (min)";
                        case 1:
                            return "VHD (delay / interval (hrs))";
                        case 2:
                            return "Space Mean Speed (mph)";
                        case 3:
                            return "Max D/C";
                        case 4:
                            return "User Cost ($)";
                        default:
                            return "Error";
                    }
                }
            } else {
                // Values are returned as stored in the FacilitySummary; the renderer formats them
                // by parsing their string form.
                if (advancedSummary) {
                    switch (rowIndex) {
                        case 0:
                            return scenarioIndices.get(columnIndex).actualTravelTime;
                        case 1:
                            return scenarioIndices.get(columnIndex).VMTD;
                        case 2:
                            return scenarioIndices.get(columnIndex).VMTV;
                        case 3:
                            return scenarioIndices.get(columnIndex).PMTD;
                        case 4:
                            return scenarioIndices.get(columnIndex).PMTV;
                        case 5:
                            return scenarioIndices.get(columnIndex).VHT;
                        case 6:
                            return scenarioIndices.get(columnIndex).VHD;
                        case 7:
                            return scenarioIndices.get(columnIndex).spaceMeanSpeed;
                        case 8:
                            return scenarioIndices.get(columnIndex).reportDensity;
                        case 9:
                            return scenarioIndices.get(columnIndex).maxDC;
                        case 10:
                            return scenarioIndices.get(columnIndex).maxVC;
                        case 11:
                            return scenarioIndices.get(columnIndex).userCost;
                        case 12:
                            return scenarioIndices.get(columnIndex).maxHourlyUserCost;
                        default:
                            return "Error";
                    }
                } else {
                    switch (rowIndex) {
                        case 0:
                            return scenarioIndices.get(columnIndex).actualTravelTime;
                        case 1:
                            return scenarioIndices.get(columnIndex).VHD;
                        case 2:
                            return scenarioIndices.get(columnIndex).spaceMeanSpeed;
                        case 3:
                            return scenarioIndices.get(columnIndex).maxDC;
                        case 4:
                            return scenarioIndices.get(columnIndex).userCost;
                        default:
                            return "Error";
                    }
                }
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }

        @Override
        public String getColumnName(int col) {

            // Example: three scenarios with the future flag set give "Base Scenario", "WZ Scenario
            // 1", "Future"; without the flag the last is "WZ Scenario 2". The label column gets a
            // single blank header.
            if (isFirstColumn) {
                return " ";
            } else if (hasFutureFacility && col == getColumnCount() - 1) {
                return "Future";
            } else {
                return col == 0 ? "Base Scenario" : "WZ Scenario " + col;
            }
        }

        public void setHasFutureFacility(boolean hasFutureFacility) {
            this.hasFutureFacility = hasFutureFacility;
        }

        public boolean getHasFutureFacility() {
            return hasFutureFacility;
        }
    }

    /**
     * Formats one cell per call: number precision by row, then optionally the difference from view
     * column 0, then for row 12 the summary's hourly cost string.
     */
    private class TableNumAndStringRenderer extends DefaultTableCellRenderer {

        private final boolean isAdvancedSummary;

        public TableNumAndStringRenderer(boolean isAdvancedSummary) {
            this.isAdvancedSummary = isAdvancedSummary;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                final Object value,
                final boolean isSelected,
                final boolean hasFocus,
                final int row,
                final int column) {

            // Clearing the colours first makes the superclass fall back to the table's own
            // colours, so nothing set for an earlier cell carries over.
            setForeground(null);
            setBackground(null);

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            // Precision by row: two decimals for travel time, ratios and costs, none for miles,
            // hours and delay, one for speed and density. Text that does not parse as a number
            // throws NumberFormatException, an IllegalArgumentException, and is then shown as it
            // is, e.g. "Error".
            try {
                if (isAdvancedSummary) {
                    switch (row) {
                        case 0:
                            tryFloat_2f(value.toString());//Average Travel Time
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            tryFloat_0f(value.toString()); //VMT, PMT, VHT, VHD
                            break;
                        case 7:
                            tryFloat_1f(value.toString());//Space Mean Speed
                            break;
                        case 8:
                            tryFloat_1f(value.toString());//Reported Density
                            break;
                        case 9:
                            tryFloat_2f(value.toString());//Max D/C
                            break;
                        case 10:
                        case 11:
                        case 12:
                            tryFloat_2f(value.toString());//Max V/C, User Cost, Max Hourly User Cost
                            break;
                        default:
                            tryFloat_1f(value.toString());
                            break;
                    }
                } else {
                    switch (row) {
                        case 0:
                            tryFloat_2f(value.toString());//Average Travel Time
                            break;
                        case 1:
                            tryFloat_0f(value.toString()); //VHD
                            break;
                        case 2:
                            tryFloat_1f(value.toString());//Space Mean Speed
                            break;
                        case 3:
                        case 4:
                            tryFloat_2f(value.toString());//Max D/C, User Cost
                            break;
                        default:
                            tryFloat_1f(value.toString());
                            break;
                    }
                }
            } catch (IllegalArgumentException e) {
                setText(value.toString());
            }

            // Style 0 shows plain values; styles 1 and 2 add the difference from the first
            // displayed value column. diff is this value minus that column's value in the same
            // row, e.g. travel time 12.5 against 10.0 gives 2.5.
            if (column > 0 && compareSplitTable.getDifferenceDisplayStyle() > 0) {

                float diff = Float.parseFloat(value.toString()) - Float.parseFloat(table.getValueAt(row, 0).toString());
                String formattedDiff;
                boolean isWorseValue;
                // Which direction is worse depends on the measure: for speed (row 7) and the rows
                // left to the default, 1 to 4, a drop is worse; for the rest a rise is worse. Only
                // the absolute value is formatted, so direction is shown by colour or prefix.
                if (isAdvancedSummary) {
                    switch (row) {
                        case 0:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            formattedDiff = String.format("%.2f", Math.abs(diff));
                            isWorseValue = (diff > 0);
                            break;
                        case 5:
                        case 6:
                            formattedDiff = String.format("%.0f", Math.abs(diff));
                            isWorseValue = (diff > 0);
                            break;
                        case 7:
                            formattedDiff = String.format("%.1f", Math.abs(diff));
                            isWorseValue = (diff < 0);
                            break;
                        case 8:
                            formattedDiff = String.format("%.1f", Math.abs(diff));
                            isWorseValue = (diff > 0);
                            break;
                        default:
                            formattedDiff = String.format("%.0f", Math.abs(diff));
                            isWorseValue = (diff < 0);
                            break;
                    }
                } else {
                    switch (row) {
                        case 0:
                        case 3:
                            formattedDiff = String.format("%.2f", Math.abs(diff));
                            break;
                        case 1:
                            formattedDiff = String.format("%.0f", Math.abs(diff));
                            break;
                        case 2:
                            formattedDiff = String.format("%.1f", Math.abs(diff));
                            break;
                        case 4:
                            formattedDiff = commaFormatter.format(Math.abs(diff));
                            break;
                        default:
                            formattedDiff = String.format("%.1f", Math.abs(diff));
                            break;
                    }
                    // Row 2 is speed, where a drop is worse; every other basic row treats a rise
                    // as worse.
                    isWorseValue = (row == 2 && diff < 0) || (row != 2 && diff > 0);
                }
                
                // Row 12 gets no difference here; its hourly cost string is appended below
                // instead.
                if (row != 12) {
                    // Style 1 colours a worse change red and a better one blue; a better change
                    // smaller than 0.1 in size (diff squared under 0.01) stays plain, while a
                    // worse change is coloured however small.
                    if (compareSplitTable.getDifferenceDisplayStyle() == 1) {
                        if (isWorseValue) {
                            setText("<html><span style=\"white-space:nowrap\">" + getText() + " <font color=\"red\">(" + formattedDiff + ")</font></html>");
                        } else {
                            if (diff * diff < 0.01) {
                                setText(getText() + " (" + formattedDiff + ")");
                            } else {
                                setText("<html><span style=\"white-space:nowrap\">" + getText() + " <font color=\"blue\">(" + formattedDiff + ")</font></html>");
                            }
                        }
                    } else if (compareSplitTable.getDifferenceDisplayStyle() == 2) {
                        // Style 2 uses the sign for meaning, not arithmetic: worse gets "-",
                        // better gets "+", so speed 55 against 60 (diff -5, worse) shows "(-5.0)"
                        // and travel time 12.5 against 10.0 shows "(-2.50)".
                        if (isWorseValue) {
                            setText(getText() + " (-" + formattedDiff + ")");
                        } else {
                            if (diff * diff < 0.01) {
                                setText(getText() + " (" + formattedDiff + ")");
                            } else {
                                setText(getText() + " (+" + formattedDiff + ")");
                            }
                        }
                    }
                }
            }

            // Maps the view column back to its model index so the matching summary is used after
            // columns are reordered.
            if (column > 0 && row == 12) {
                setText(getText() + " (" + scenarioIndices.get(table.convertColumnIndexToModel(column)).maxHourlyUserCostSring + ")");
            }

            return this;
        }

        //<editor-fold defaultstate="collapsed" desc="Number Parsing Helpers">                  
        private void tryPercentage(String value) {//0.656 --> 65.6%
            // Multiplies by 100 before formatting; values of 0.001 or less give an empty cell
            // rather than "0.0%".
            DecimalFormat formatter = new DecimalFormat("#,##0.0");
            if (Float.parseFloat(value) > 0.001F) {
                this.setText(formatter.format(Float.parseFloat(value) * 100) + "%");
            } else {
                this.setText("");
            }
        }

        private void tryInt(String value) {//456751 --> 456,751
            DecimalFormat formatter = new DecimalFormat("#,##0");
            // Integer.parseInt rejects text with a decimal point such as "3.0", throwing
            // NumberFormatException for the caller to catch.
            this.setText(formatter.format(Integer.parseInt(value)));
        }

        private void tryFloat_2f(String value) {//456751.61 --> 456,751.61
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            // Like the other helpers, throws NumberFormatException on non-numeric text, which the
            // renderer catches to show the raw text.
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        private void tryFloat_1f(String value) {//456751.61 --> 456,751.6
            DecimalFormat formatter = new DecimalFormat("#,##0.0");
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        private void tryFloat_0f(String value) {//456751.61 --> 456,752
            DecimalFormat formatter = new DecimalFormat("#,##0");
            // DecimalFormat rounds half-even by default, so 2.5 shows "2" and 3.5 shows "4".
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        private void tryFloat_0f_pos(String value) {//456751.61 --> 456,752
            DecimalFormat formatter = new DecimalFormat("#,##0");
            // Same as tryFloat_0f except that values of 0.001 or less, negatives included, leave
            // the cell blank.
            if (Float.parseFloat(value) > 0.001F) {
                this.setText(formatter.format(Float.parseFloat(value)));
            } else {
                this.setText("");
            }
        }
        //</editor-fold>
    }

    /**
     * Runs parallel to scenarioIndices: entry i here names value column i there, so both must
     * change together.
     */
    private final DefaultListModel scenarioListModel = new DefaultListModel<>();
    /**
     * Holds one FacilitySummary per value column in list order, and is handed as is to
     * AdvancedUserCostDialog.
     */
    private ArrayList<FacilitySummary> scenarioIndices = new ArrayList<>();
    private MainWindow mainWindow;

    // Variables declaration 
    private JToggleButton advancedSummaryToggleButton;
    private JButton defineUserCostValuesButton;
    private JButton futureFacilityButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JButton removeSelectedButton;
    private JList scenarioJList;

}
