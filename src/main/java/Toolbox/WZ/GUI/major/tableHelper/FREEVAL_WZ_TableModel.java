/*
 * Serves a grid of work-zone inputs as a Swing table model in one of two roles, chosen by
 * tableType: a single column of row labels, or an input grid with one column per segment and one
 * row per work-zone option. In the input role, getValueAt and setValueAt read and write the
 * WZManager's active work zone, with the column as the segment index, and each accepted edit
 * recomputes capacities and speeds, fires a data change and refreshes the main work-zone window.
 * isCellEditable, getRenderer and getEditor apply matching rules for each row, mostly gated on
 * whether the work zone is active in that segment and on the option's own checkbox.
 * Free-flow-speed override flags for each work zone live in overrideWZFFS, which must stay
 * index-aligned with the manager's work zone list through setWZManager, fireTableStructureChanged,
 * workZoneAdded and workZoneRemoved. setWZManager must run before cells are read, since the cell
 * methods dereference wzManager without a null check.
 */
package Toolbox.WZ.GUI.major.tableHelper;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.WideComboBox;

import Toolbox.WZ.GUI.major.WZManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FREEVAL_WZ_TableModel extends AbstractTableModel {
    /**
     * Labels in row order, so each index matches a ROW_TYPE constant below. The array belongs to
     * this instance, and setUseFFSPredictionModel rewrites entries 12 and 13 in place.
     */
    private String[] rowNames = {"Work Zone Active",
            "Lane Closure",
            "Number of Closed Lanes",
            "Cross Over",
            "Number of Lanes",
            "Cross Over Speed Limit",
            "Shoulder Work",
            "Use Custom Capacity",
            "Custom Capacity (veh/ln)",
            "Crossover CAF",
            "Final WZ Capacity (veh/ln)",
            "Work Zone Speed Limit (mph)",
            "Work Zone FFS (mph)",
            "Override Work Zone FFS",
            "User Specified WZ FFS (mph)"
    };

    private WZManager wzManager;
    private int currPeriod;
    private boolean GP2MLDiversionEnabled;
    private final CheckBoxRenderer checkBoxRenderer;
    private final WorkZoneCheckBoxRenderer wzCheckBoxRenderer;
    private final EnableDisableCheckBoxRenderer enableDisableCheckBoxRenderer;
    private final DefaultTableCellRenderer centerRenderer;
    private final DefaultTableCellRenderer greyRenderer;
    private final DefaultTableCellRenderer finalRowCenterRenderer;
    private final DefaultTableCellRenderer blackOutRenderer;
    private final DefaultTableCellRenderer rightRenderer;
    private final DefaultTableCellRenderer redRenderer;
    private final RowNameColorRenderer rowNameColorRenderer;

    private final TableSelectionCellEditor defaultCellEditor;
    private final DefaultCellEditor checkBoxEditor;
    private final DefaultCellEditor shoulderWorkCBEditor;
    private final DefaultCellEditor crossoverCBEditor;

    private final JTable parentTable;
    /**
     * Fixed at construction; it selects which branch the switches below take.
     */
    private final int tableType;

    /**
     * Read by the work-zone and enable/disable checkbox renderers each time they paint, so a
     * change shows at the next repaint.
     */
    private boolean checkBoxesEnabled = true;
    /**
     * When true and the segment has a lane closure, the FFS rows use the work zone's computed FFS
     * (calcFFSwz) and its own custom-FFS flag. Otherwise they show the speed limit and use the
     * override flags.
     */
    private boolean useFFSPredictionModel = false;
    /**
     * One Boolean array per work zone, indexed by segment and picked with getActiveWorkZoneIndex.
     * It is consulted only when the active work zone's own overrideWZFFS array is null. Entries
     * must keep the manager's work zone order, or a segment would read another work zone's flag.
     */
    private final ArrayList<Boolean[]> overrideWZFFS = new ArrayList<>();

    public static final int TYPE_ROW_NAMES = 0;
    public static final int TYPE_WZ_INPUT = 1;

    /**
     * Row indices of the input grid; they must agree with the order of rowNames.
     */
    private static final int ROW_TYPE_WZ_ACTIVE = 0;
    private static final int ROW_TYPE_LANE_CLOSURE_CHECK = 1;
    private static final int ROW_TYPE_NUM_LANES_CLOSED = 2;
    private static final int ROW_TYPE_CROSSOVER_CHECK = 3;
    private static final int ROW_TYPE_CROSSOVER_CB = 4;
    private static final int ROW_TYPE_CROSSOVER_SPEED = 5;
    private static final int ROW_TYPE_SHOULDER_WORK_CHECK = 6;
    private static final int ROW_TYPE_CUSTOM_CAPACITY_CHECK = 7;
    private static final int ROW_TYPE_CUSTOM_CAPACITY = 8;
    private static final int ROW_TYPE_CROSSOVER_CAF = 9;
    private static final int ROW_TYPE_WZ_CAPACITY = 10;
    private static final int ROW_TYPE_WZ_SPEED_LIMIT = 11;
    private static final int ROW_TYPE_WZ_COMPUTED_FFS = 12;
    private static final int ROW_TYPE_WZ_CUSTOM_FFS_CHECK = 13;
    private static final int ROW_TYPE_WZ_CUSTOM_FFS = 14;

    private static final int ROW_TYPE_SHOULDER_WORK_CB = -1;

    /**
     * Builds each renderer and editor once. getRenderer and getEditor hand out these shared
     * instances, so a property changed on one, as setFontForeground does, changes every cell that
     * uses it. wzManager stays null until setWZManager.
     */
    public FREEVAL_WZ_TableModel(int tableType, JTable parentTable) {
        this.parentTable = parentTable;
        this.tableType = tableType;
        currPeriod = 0;
        GP2MLDiversionEnabled = false;

        // checkbox renderer
        checkBoxRenderer = new CheckBoxRenderer();
        checkBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // checkbox renderer
        wzCheckBoxRenderer = new WorkZoneCheckBoxRenderer();
        wzCheckBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // checkbox renderer
        enableDisableCheckBoxRenderer = new EnableDisableCheckBoxRenderer();
        enableDisableCheckBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // center renderer
        centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // non-editable renderer (grey)
        greyRenderer = new DefaultTableCellRenderer();
        greyRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Used for the FFS row while a custom or override FFS replaces the displayed value.
        greyRenderer.setForeground(Color.GRAY);

        // center renderer
        finalRowCenterRenderer = new DefaultTableCellRenderer();
        // getRenderer returns this one only for the final capacity row.
        finalRowCenterRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // black-out renderer
        blackOutRenderer = new DefaultTableCellRenderer();
        blackOutRenderer.setForeground(Color.DARK_GRAY);
        // Foreground and background share one colour, so any value in a blacked-out cell is
        // hidden.
        blackOutRenderer.setBackground(Color.DARK_GRAY);

        // right renderer
        rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);

        // red renderer
        redRenderer = new DefaultTableCellRenderer();
        redRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        redRenderer.setBackground(new Color(255, 102,  102));

        // row names renderer
        rowNameColorRenderer = new RowNameColorRenderer();

        // default cell editor
        defaultCellEditor = new TableSelectionCellEditor(true);

        // checkbox editor
        JCheckBox editorCB = new JCheckBox();
        editorCB.setHorizontalAlignment(SwingConstants.CENTER);
        editorCB.setBackground(Color.WHITE);
        editorCB.setForeground(Color.WHITE);
        // Shared by all checkbox rows; the Boolean it yields is what setValueAt casts directly.
        checkBoxEditor = new DefaultCellEditor(editorCB);

        // edit shoulder work cb
        WideComboBox shoulderWorkComboBox = new WideComboBox();
        shoulderWorkComboBox.addItem("Left");
        shoulderWorkComboBox.addItem("Right");
        shoulderWorkComboBox.addItem("Both");
        shoulderWorkCBEditor = new DefaultCellEditor(shoulderWorkComboBox);

        // edit crossover cb
        WideComboBox crossoverComboBox = new WideComboBox();
        crossoverComboBox.addItem("1 Lane");
        crossoverComboBox.addItem("2 Lanes");
        // Each item starts with the lane count, which setValueAt reads back by splitting on the
        // space.
        crossoverCBEditor = new DefaultCellEditor(crossoverComboBox);
    }

    @Override
    public int getColumnCount() {
        switch(tableType) {
            case TYPE_WZ_INPUT:
                // Until a manager with an active seed is set, the grid reports zero columns, so
                // JTable requests no cells while wzManager is null. IDS_NUM_SEGMENT gives one
                // column per segment.
                if(wzManager != null && wzManager.getActiveSeed() != null)
                    return wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
                else
                    return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getRowCount() {
        // Both roles report all 15 rows, so the label table and the input grid line up row for
        // row.
        return rowNames.length;
    }

    @Override
    public String getColumnName(int col) {
        switch(tableType) {
            case TYPE_WZ_INPUT:
                // col is zero-based, so column 0 is headed "Seg. 1".
                return "Seg. " + (col + 1); // fence post
            default:
                return "Work Zone Option";
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        switch (tableType) {
            case TYPE_WZ_INPUT:
                switch(row) {
                    case ROW_TYPE_WZ_ACTIVE:
                        // Each row maps to one getter on the active work zone, with col as the
                        // segment index.
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col);
                    case ROW_TYPE_LANE_CLOSURE_CHECK:
                        return wzManager.getActiveWorkZone().getHasLaneClosure(col);
                    case ROW_TYPE_NUM_LANES_CLOSED:
                        return wzManager.getActiveWorkZone().getNumLanesClosed(col);
                    case ROW_TYPE_CROSSOVER_CHECK:
                        return wzManager.getActiveWorkZone().getHasCrossover(col);
                    case ROW_TYPE_CROSSOVER_CB:
                        return wzManager.getActiveWorkZone().getCrossoverTypeString(col);
                    case ROW_TYPE_CROSSOVER_SPEED:
                        return wzManager.getActiveWorkZone().getCrossoverSpeed(col);
                    case ROW_TYPE_SHOULDER_WORK_CHECK:
                        return wzManager.getActiveWorkZone().getHasShoulderWork(col);
                    case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
                        return wzManager.getActiveWorkZone().isCustomCapacityUsed(col);
                    case ROW_TYPE_CUSTOM_CAPACITY:
                        return wzManager.getActiveWorkZone().getCustomCapacityValue(col);
                    case ROW_TYPE_CROSSOVER_CAF:
                        return wzManager.getActiveWorkZone().getCrossoverCAF(col);
                    case ROW_TYPE_WZ_CAPACITY:
                        return wzManager.getActiveWorkZone().getWorkZoneCapacity(col);
                    case ROW_TYPE_WZ_SPEED_LIMIT:
                        return wzManager.getActiveWorkZone().getWorkZoneSpeedLimit(col);
                    case ROW_TYPE_WZ_COMPUTED_FFS:

                        // With the prediction model on and a lane closure, the computed FFS is
                        // formatted to one decimal, e.g. 52.34 becomes "52.3". Otherwise the speed
                        // limit is returned as a String, so this row always yields text.
                        if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                            return String.format("%.1f", wzManager.getActiveWorkZone().calcFFSwz(col));
                        }
                        else
                            return Integer.toString(wzManager.getActiveWorkZone().getWorkZoneSpeedLimit(col));
                    case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:

                        // The flag is taken in priority order: the work zone's custom-FFS flag
                        // when the prediction model applies, then the work zone's own
                        // overrideWZFFS array, then this model's array for the active work zone.
                        if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                            return wzManager.getActiveWorkZone().isCustomWZFFSUsed(col);
                        }
                        else if (wzManager.getActiveWorkZone().overrideWZFFS != null) {
                            return wzManager.getActiveWorkZone().overrideWZFFS[col];
                        }
                        else {
                            return overrideWZFFS.get(wzManager.getActiveWorkZoneIndex())[col];
                        }
                    case ROW_TYPE_WZ_CUSTOM_FFS:
                        // Formatted with no decimals, e.g. 57.6 shows as "58"; setValueAt reads
                        // this string back when the override is checked.
                        return String.format("%.0f", wzManager.getActiveWorkZone().getCustomWZFFSValue(col));
                    default:
                        // Reached only for a row outside 0 to 14.
                        throw new RuntimeException("Invalid row");
                }
            default:
                // The label table shows the row label whatever the column.
                return rowNames[row];
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // The label table ignores edits entirely.
        if(tableType == TYPE_WZ_INPUT) {
            try {
                switch(row) {
                    case ROW_TYPE_WZ_ACTIVE:
                        wzManager.getActiveWorkZone().setWorkZoneActive((Boolean) value, col);
                        break;
                    case ROW_TYPE_LANE_CLOSURE_CHECK:
                        wzManager.getActiveWorkZone().setHasLaneClosure((Boolean) value, col);
                        break;
                    case ROW_TYPE_NUM_LANES_CLOSED:
                    // Rows not matched by any other case also take this branch and are parsed as a
                    // lane count.
                    default:

                        int numLanesClosed = Integer.parseInt((String)value);

                        // At least one lane must stay open. With 3 lanes in the segment, entering
                        // 3 or 5 shows the warning and stores 2.
                        if (numLanesClosed >= wzManager.getActiveSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", col)) {
                            JOptionPane.showMessageDialog(wzManager.getMainWindow(),
                                    "The work zone lane closure must leave at least one lane open",
                                    "Warning: Allowable Lane Closure Exceeded", JOptionPane.WARNING_MESSAGE);
                            numLanesClosed = wzManager.getActiveSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", col) -1;
                        }

                        wzManager.getActiveWorkZone().setNumLanesClosed(numLanesClosed, col);
                        break;
                    case ROW_TYPE_CROSSOVER_CHECK:
                        wzManager.getActiveWorkZone().setHasCrossover((Boolean) value, col);
                        break;
                    case ROW_TYPE_CROSSOVER_CB:
                        // Reads the leading count and stores it zero-based, so "1 Lane" becomes
                        // type 0 and "2 Lanes" becomes type 1.
                        wzManager.getActiveWorkZone().setCrossoverType(Integer.parseInt(value.toString().split(" ")[0]) - 1, col);
                        break;
                    case ROW_TYPE_CROSSOVER_SPEED:
                        wzManager.getActiveWorkZone().setCrossoverSpeed(Integer.parseInt((String)value), col);
                        break;
                    case ROW_TYPE_SHOULDER_WORK_CHECK:
                        wzManager.getActiveWorkZone().setHasShoulderWork((Boolean) value, col);
                        break;
                    case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
                        wzManager.getActiveWorkZone().setHasCustomCapacity((Boolean) value, col);
                        break;
                    case ROW_TYPE_CUSTOM_CAPACITY:
                        wzManager.getActiveWorkZone().setWorkZoneCustomCapacity(Integer.parseInt((String)value), col);
                        break;
                    // Rows 9 and 10 are outputs and store nothing, yet the recalculation and
                    // refresh below still run.
                    case ROW_TYPE_CROSSOVER_CAF:
                        break;
                    case ROW_TYPE_WZ_CAPACITY:

                        break;
                    case ROW_TYPE_WZ_SPEED_LIMIT:
                        wzManager.getActiveWorkZone().setWorkZoneSpeedLimit(Integer.parseInt((String)value), col);

                        // When the prediction model does not apply to this segment, the FFS row
                        // shows the speed limit. Unless overridden, the custom FFS is kept equal to it here.
                        if((!wzManager.getActiveWorkZone().getHasLaneClosure(col) || !useFFSPredictionModel)
                                && !(Boolean) getValueAt(ROW_TYPE_WZ_CUSTOM_FFS_CHECK, col))
                            wzManager.getActiveWorkZone().setWorkZoneCustomFFS(Integer.parseInt((String)value), col);
                        break;
                    case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:
                        // The prediction model applies here, so the work zone's own custom-FFS
                        // flag is set directly.
                        if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                            wzManager.getActiveWorkZone().setHasCustomWZFFS((Boolean) value, col);
                        }
                        else {
                            // Otherwise the flag goes into whichever override array getValueAt
                            // reads. The work zone's custom-FFS flag is set true whether the box
                            // was checked or cleared.
                            if (wzManager.getActiveWorkZone().overrideWZFFS != null) {
                                wzManager.getActiveWorkZone().overrideWZFFS[col] = (Boolean)value;
                                wzManager.getActiveWorkZone().setHasCustomWZFFS(true, col);
                            } else {
                                overrideWZFFS.get(wzManager.getActiveWorkZoneIndex())[col] = (Boolean)value;
                                wzManager.getActiveWorkZone().setHasCustomWZFFS(true, col);
                            }

                            // Checking copies the displayed custom FFS, the "%.0f" string from
                            // getValueAt, into the work zone. Clearing resets the custom FFS to
                            // 55.
                            if((Boolean)value)
                                wzManager.getActiveWorkZone().setWorkZoneCustomFFS(Float.parseFloat((String)getValueAt(ROW_TYPE_WZ_CUSTOM_FFS, col)), col);
                            else
                                wzManager.getActiveWorkZone().setWorkZoneCustomFFS(55, col);

                        }

                        break;
                    case ROW_TYPE_WZ_CUSTOM_FFS:
                        wzManager.getActiveWorkZone().setWorkZoneCustomFFS(Float.parseFloat((String)value), col);
                        break;
                    case ROW_TYPE_SHOULDER_WORK_CB:
                        wzManager.getActiveWorkZone().setShoulderWorkType(Integer.parseInt((String)value), col);
                        break;
                }

                // update custom capacities & speeds
                wzManager.getActiveWorkZone().updateCapacitiesByCustomInputs();
                wzManager.getActiveWorkZone().updateSpeedsByCustomInputs();

                // Fires for this model only; the label table is not notified.
                fireTableDataChanged();
                wzManager.getMainWindowWZ().updateGraphics();
                wzManager.getMainWindowWZ().updateWorkZoneDesignPanel();
            }
            catch (NumberFormatException | ClassCastException e) {
                // do nothing
            }
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Label cells are never editable.
        if(tableType == TYPE_ROW_NAMES)
            return false;

        // Editability follows the same gates the renderers use, so a blacked-out cell is never
        // editable. Rows 9, 10 and 12 are display-only.
        switch(row) {
            case ROW_TYPE_SHOULDER_WORK_CB:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasShoulderWork(col);
            case ROW_TYPE_WZ_ACTIVE:
                return true;
            case ROW_TYPE_LANE_CLOSURE_CHECK:
            case ROW_TYPE_CROSSOVER_CHECK:
            case ROW_TYPE_SHOULDER_WORK_CHECK:
            case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
            case ROW_TYPE_WZ_SPEED_LIMIT:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col);
            case ROW_TYPE_NUM_LANES_CLOSED:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasLaneClosure(col);
            case ROW_TYPE_CROSSOVER_CB:
            case ROW_TYPE_CROSSOVER_SPEED:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasCrossover(col);
            case ROW_TYPE_CUSTOM_CAPACITY:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().isCustomCapacityUsed(col);
            case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:
                return wzManager.getActiveWorkZone().getWorkZoneActive(col);
            case ROW_TYPE_WZ_CUSTOM_FFS:

                // Uses the same three-way flag source as getValueAt, so the custom FFS can be
                // typed only while its override is in effect.
                if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                    return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().isCustomWZFFSUsed(col);
                }
                else if (wzManager.getActiveWorkZone().overrideWZFFS != null) {
                    return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().overrideWZFFS[col];
                } else {
                    return wzManager.getActiveWorkZone().getWorkZoneActive(col) && overrideWZFFS.get(wzManager.getActiveWorkZoneIndex())[col];
                }
            default:
                return false;
        }
    }

    @Override
    public void fireTableDataChanged() {
        super.fireTableDataChanged();
    }

    @Override
    public void fireTableStructureChanged() {
        // Notifies listeners first, then resizes the override arrays to the current segment count
        // and reapplies the font and row height.
        super.fireTableStructureChanged();

        if(wzManager != null && wzManager.getActiveSeed() != null) {

            int numSeg = wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");

            // resize each work zone's override flags to the current segment count
            for(int wzIdx = 0; wzIdx < wzManager.getWorkZoneList().size(); wzIdx++) {

                // A new work zone gets an all-false array, and an existing one keeps its flags for
                // the segments that still exist. For example, an array of 10 with numSeg 8 keeps
                // the first 8 flags; with numSeg 12 it keeps all 10, and the last 2 are false.
                if(overrideWZFFS.size() <= wzIdx) {
                    // wzIdx rises by one on each pass, so the size equals wzIdx here and the array
                    // is appended at the end.
                    overrideWZFFS.add(wzIdx, new Boolean[numSeg]);
                    Arrays.fill(overrideWZFFS.get(wzIdx), false);
                } else {
                    Boolean tempBoolArr[] = overrideWZFFS.get(wzIdx).clone();
                    overrideWZFFS.remove(wzIdx);
                    overrideWZFFS.add(wzIdx, new Boolean[numSeg]);

                    Arrays.fill(overrideWZFFS.get(wzIdx), false);
                    System.arraycopy(tempBoolArr, 0, overrideWZFFS.get(wzIdx), 0, Math.min(tempBoolArr.length, numSeg));
                }
            }
        }

        // Runs on every structure change, including the one fired by setWZManager.
        setupTable();
    }

    public void setupTable() {
        parentTable.setFont(MainWindow.getTableFont());
        // Row height is the font size plus 2, e.g. a 12-point font gives 14-pixel rows.
        parentTable.setRowHeight(MainWindow.getTableFont().getSize()+2);
    }

    /**
     * Called for each cell; returns one of the shared renderers, or the black-out one where the
     * value does not apply to that segment.
     */
    public TableCellRenderer getRenderer(int row, int col) {
        switch (tableType) {
            case TYPE_WZ_INPUT:
                switch(row) {
                    case ROW_TYPE_SHOULDER_WORK_CB:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasShoulderWork(col) ? centerRenderer : blackOutRenderer;
                    case ROW_TYPE_WZ_ACTIVE:
                        return wzCheckBoxRenderer;
                    case ROW_TYPE_LANE_CLOSURE_CHECK:
                    case ROW_TYPE_CROSSOVER_CHECK:
                    case ROW_TYPE_SHOULDER_WORK_CHECK:
                    case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
                    case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) ? enableDisableCheckBoxRenderer : blackOutRenderer;
                    case ROW_TYPE_CROSSOVER_CB:
                    case ROW_TYPE_CROSSOVER_SPEED:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasCrossover(col) ? centerRenderer : blackOutRenderer;
                    case ROW_TYPE_CUSTOM_CAPACITY:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().isCustomCapacityUsed(col) ? centerRenderer : blackOutRenderer;
                    case ROW_TYPE_CROSSOVER_CAF:
                    case ROW_TYPE_WZ_SPEED_LIMIT:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) ? centerRenderer : blackOutRenderer;
                    case ROW_TYPE_WZ_CAPACITY:
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) ? finalRowCenterRenderer : blackOutRenderer;
                    case ROW_TYPE_WZ_COMPUTED_FFS:

                        // In an active segment the FFS row turns grey while a custom or override
                        // FFS replaces it, using the same three-way flag source as getValueAt.
                        if(wzManager.getActiveWorkZone().getWorkZoneActive(col)) {
                            if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                                return wzManager.getActiveWorkZone().isCustomWZFFSUsed(col) ? greyRenderer : centerRenderer;
                            }
                            else if (wzManager.getActiveWorkZone().overrideWZFFS != null) {
                                return wzManager.getActiveWorkZone().overrideWZFFS[col] ? greyRenderer : centerRenderer;
                            } else {
                                return overrideWZFFS.get(wzManager.getActiveWorkZoneIndex())[col] ? greyRenderer : centerRenderer;
                            }
                        }
                        else
                            return blackOutRenderer;
                    case ROW_TYPE_WZ_CUSTOM_FFS:

                        if(useFFSPredictionModel && wzManager.getActiveWorkZone().getHasLaneClosure(col)) {
                            return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().isCustomWZFFSUsed(col) ? centerRenderer : blackOutRenderer;
                        }
                        else if (wzManager.getActiveWorkZone().overrideWZFFS != null) {
                            return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().overrideWZFFS[col] ? centerRenderer : blackOutRenderer;
                        } else {
                            return wzManager.getActiveWorkZone().getWorkZoneActive(col) && overrideWZFFS.get(wzManager.getActiveWorkZoneIndex())[col] ? centerRenderer : blackOutRenderer;
                        }
                    default:
                        // The lane-count row lands here; it shows only when an active segment has
                        // a lane closure.
                        return wzManager.getActiveWorkZone().getWorkZoneActive(col) && wzManager.getActiveWorkZone().getHasLaneClosure(col) ? centerRenderer : blackOutRenderer;
                }
            default:
                // In the label table, row 0 (the work-zone-active label) is centred on the default
                // background, and the other rows take the category colours.
                return row == 0 ? centerRenderer : rowNameColorRenderer;
        }
    }

    /**
     * Sets its checked state from a Boolean value and treats any other value as unchecked.
     */
    private class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            try {
                setSelected((Boolean) value);
            } catch (Exception e) {
                setSelected(false);
            }
            return this;
        }
    }

    /**
     * Works like the plain checkbox renderer, but a checked box is painted orange, and the box is
     * greyed out when checkBoxesEnabled is false.
     */
    private class WorkZoneCheckBoxRenderer extends JCheckBox implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            try {
                setSelected((Boolean) value);
            } catch (Exception e) {
                setSelected(false);
            }

            if (isSelected()) {
                setBackground(new Color(255, 128, 0));
            } else {
                setBackground(Color.white);
            }

            setEnabled(checkBoxesEnabled);
            return this;
        }
    }

    /**
     * Used for the option checkboxes; it follows checkBoxesEnabled but keeps the default
     * background.
     */
    private class EnableDisableCheckBoxRenderer extends JCheckBox implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            try {
                setSelected((Boolean) value);
            } catch (Exception e) {
                setSelected(false);
            }
            setEnabled(checkBoxesEnabled);
            return this;
        }
    }

    /**
     * Selects the item whose index is the Integer value, and the first item for any other value.
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            try {
                setSelectedIndex((Integer)value);
            } catch (Exception e) {
                setSelectedIndex(0);
            }
            return this;
        }
    }

    // This renderer handles the row colors for the 3 categories
    private class RowNameColorRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
        {
            // Starts from the default look for this selection and focus state, then replaces only
            // the background. Rows 1 to 10 get orange, rows 11 to 14 blue, and row 0 white.
            Component rend = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col );

            switch(row) {
                case ROW_TYPE_SHOULDER_WORK_CB:
                case ROW_TYPE_SHOULDER_WORK_CHECK:
                    rend.setBackground(new Color(255, 178, 102));
                    break;
                case ROW_TYPE_LANE_CLOSURE_CHECK:
                case ROW_TYPE_NUM_LANES_CLOSED:
                    rend.setBackground(new Color(255, 178, 102));
                    break;
                case ROW_TYPE_CROSSOVER_CHECK:
                case ROW_TYPE_CROSSOVER_CB:
                case ROW_TYPE_CROSSOVER_SPEED:
                    rend.setBackground(new Color(255, 178, 102));
                    break;
                case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
                case ROW_TYPE_CUSTOM_CAPACITY:
                    rend.setBackground(new Color(255, 178, 102));
                    break;
                case ROW_TYPE_CROSSOVER_CAF:
                case ROW_TYPE_WZ_CAPACITY:
                    rend.setBackground(new Color(255, 178, 102));
                    break;
                case ROW_TYPE_WZ_SPEED_LIMIT:
                case ROW_TYPE_WZ_COMPUTED_FFS:
                case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:
                case ROW_TYPE_WZ_CUSTOM_FFS:
                    rend.setBackground(new Color(102, 178, 255));
                    break;
                case ROW_TYPE_WZ_ACTIVE:
                default:
                    rend.setBackground(Color.WHITE);
            }
            return rend;
        }
    }


    /**
     * Picks an editor by row: combos for the crossover type, the shared text editor for numeric
     * rows, and the checkbox editor for everything else. isCellEditable decides whether editing
     * starts at all.
     */
    public TableCellEditor getEditor(int row, int col) {

        switch (tableType) {
            case TYPE_WZ_INPUT:
                switch(row) {
                    case ROW_TYPE_SHOULDER_WORK_CB:
                        return shoulderWorkCBEditor;
                    case ROW_TYPE_CROSSOVER_CB:
                        return crossoverCBEditor;
                    case ROW_TYPE_NUM_LANES_CLOSED:
                    case ROW_TYPE_CROSSOVER_SPEED:
                    case ROW_TYPE_CUSTOM_CAPACITY:
                    case ROW_TYPE_CROSSOVER_CAF:
                    case ROW_TYPE_WZ_CAPACITY:
                    case ROW_TYPE_WZ_SPEED_LIMIT:
                    case ROW_TYPE_WZ_CUSTOM_FFS:
                        return defaultCellEditor;
                    case ROW_TYPE_WZ_ACTIVE:
                    case ROW_TYPE_LANE_CLOSURE_CHECK:
                    case ROW_TYPE_CROSSOVER_CHECK:
                    case ROW_TYPE_SHOULDER_WORK_CHECK:
                    case ROW_TYPE_CUSTOM_CAPACITY_CHECK:
                    case ROW_TYPE_WZ_CUSTOM_FFS_CHECK:
                    default:
                        return checkBoxEditor;
                }

            default:
                return defaultCellEditor;
        }
    }

    public int getTableType() {
        return tableType;
    }

    public void setPeriod(int newPeriod) {
        currPeriod = newPeriod;
    }

    /**
     * Appends one all-false override array per work zone, sized by the segment count, or 1 when
     * there is no active seed. fireTableStructureChanged then resizes them to the segment count.
     * Arrays already in the list are kept, and the new ones go after them.
     */
    public void setWZManager(WZManager wzManager) {
        this.wzManager = wzManager;

        if(wzManager.getWorkZoneList() != null) {
            for(int wzIdx = 0; wzIdx < wzManager.getWorkZoneList().size(); wzIdx++) {
                overrideWZFFS.add(new Boolean[wzManager.getActiveSeed() != null ? wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT") : 1]);
                Arrays.fill(overrideWZFFS.get(wzIdx), false);
            }
        }

        fireTableStructureChanged();
    }

    public void setFontForeground(Color color) {
        // Only the centred renderer changes, and since it is shared, every cell that uses it
        // changes too.
        centerRenderer.setForeground(color);
    }

    public void setCheckBoxesEnabled(boolean enabled) {
        // No repaint is fired; the new state shows when the renderers next run.
        checkBoxesEnabled = enabled;
    }

    public void setUseFFSPredictionModel(boolean toggle) {
        // Switches the FFS rows between computed FFS and speed limit. The labels change in this
        // instance's rowNames, which only the label table displays, so the call must reach that
        // instance for the labels to change.
        useFFSPredictionModel = toggle;

        if(toggle) {
            rowNames[ROW_TYPE_WZ_COMPUTED_FFS] = "Computed WZ FFS (mph)";
            rowNames[ROW_TYPE_WZ_CUSTOM_FFS_CHECK] = "Override Computed WZ FFS";
        } else {
            rowNames[ROW_TYPE_WZ_COMPUTED_FFS] = "Work Zone FFS (mph)";
            rowNames[ROW_TYPE_WZ_CUSTOM_FFS_CHECK] = "Override Work Zone FFS";
        }

        // Also refreshes the input grid, whose FFS rows change meaning with the toggle.
        fireTableDataChanged();
    }

    /**
     * Appends an all-false array for a work zone added at the end of the manager's list; it needs
     * an active seed to get the segment count.
     */
    public void workZoneAdded() {
        overrideWZFFS.add(new Boolean[wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT")]);
        Arrays.fill(overrideWZFFS.get(overrideWZFFS.size() - 1), false);
    }

    public void workZoneRemoved(int idx) {
        // Removing an entry shifts later entries down one, matching the manager's list after the
        // same removal.
        overrideWZFFS.remove(idx);
    }

}
