/*
 * Builds a modal dialog for viewing seed-wide default values and for setting pre-breakdown
 * capacities by segment kind, backed by a five-by-two integer grid shown in an editable table. The
 * grid is filled from the active seed's capacity-default map, from an agency preset supplied by
 * SeedDefaultsHelper, or with a flat 2400; each refill fires a model change so the table redraws.
 * On Save the grid is laid over a copy of the seed's map and compared key by key to decide whether
 * anything changed. After a confirmation the map is written back to the seed, which is then rerun
 * and announced through ProjectController. A private static routine turns grid values into
 * per-period capacity adjustment factors for merge, diverge and weaving segments.
 */
package Toolbox.Facility.Calibration;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.InputPanels.DemandViewer;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.WideComboBox;

import coreEngine.Helper.SeedDefaultsHelper;
import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/** Sets up the table for editing capacity default values */
public class CapDefaultsTablePro extends JTable {

  /**
   * Rows are urban merge, urban diverge, urban weave, rural merge and rural diverge. Column 0
   * holds the 3-lane value and column 1 the value for any other lane count, matching the key
   * layout in getCapacity and table columns 1 and 2.
   */
  private final int[][] capValues;
  /**
   * Written only by createMapFromTable, which sets it true when any grid value is absent from, or
   * differs from, the seed's map.
   */
  private boolean changeMade;

  public CapDefaultsTablePro() {
    capValues = new int[5][2];
    changeMade = false;

    // useSeed runs before setModel, so its fireTableDataChanged reaches JTable's built-in default
    // model. That model is a DefaultTableModel, itself an AbstractTableModel, so the cast
    // succeeds. The model installed next then reads the grid that is already filled.
    useSeed();

    setModel(new CapDefaultsModel());
    setFont(MainWindow.getTableFont());
    setRowHeight(MainWindow.getTableFont().getSize() + 2);
    DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
    tableRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);

    // getColumnClass reports String for every column, so this centred renderer and the editor
    // below serve all three columns, even though columns 1 and 2 hold Integer values.
    setDefaultRenderer(String.class, tableRenderer);
    TableSelectionCellEditor editor = new TableSelectionCellEditor(true);
    setDefaultEditor(String.class, editor);

    // The later calls win: column 1 ends with minimum and maximum width both 75, the same fixed
    // width as column 2.
    getColumnModel().getColumn(1).setMaxWidth(100);
    getColumnModel().getColumn(1).setMinWidth(75);
    getColumnModel().getColumn(1).setMaxWidth(75);

    getColumnModel().getColumn(2).setMinWidth(75);
    getColumnModel().getColumn(2).setMaxWidth(75);

    getTableHeader().setReorderingAllowed(false);
  }

  /**
   * Maps each of the ten capacity keys to its grid cell, e.g. "ID_RURAL_MERGE" returns
   * capValues[3][1]. Any other string falls back to 2400, the same value resetToDefault writes. A
   * null key throws NullPointerException from the string switch.
   */
  public int getCapacity(String capType) {
    switch (capType) {
      case "ID_URBAN_3LN_MERGE":
        return capValues[0][0];
      case "ID_URBAN_MERGE":
        return capValues[0][1];
      case "ID_URBAN_3LN_DIVERGE":
        return capValues[1][0];
      case "ID_URBAN_DIVERGE":
        return capValues[1][1];
      case "ID_URBAN_3LN_WEAVE":
        return capValues[2][0];
      case "ID_URBAN_WEAVE":
        return capValues[2][1];
      case "ID_RURAL_3LN_MERGE":
        return capValues[3][0];
      case "ID_RURAL_MERGE":
        return capValues[3][1];
      case "ID_RURAL_3LN_DIVERGE":
        return capValues[4][0];
      case "ID_RURAL_DIVERGE":
        return capValues[4][1];
      default:
        return 2400;
    }
  }

  /**
   * Starts from a copy of the active seed's whole capacity-default map, so keys outside the grid
   * carry through unchanged, then lays the ten grid values over it. put returns the previous
   * value, and changeMade turns true when a key was absent or held a different number. The
   * Integer-to-int comparison unboxes, so values are compared, not references: a seed value of
   * 2300 with the table showing 2300 counts as unchanged.
   */
  public HashMap<String, Integer> createMapFromTable() {
    changeMade = false;
    HashMap<String, Integer> capMap = new HashMap<>();

    capMap.putAll(ProjectController.getActiveSeed().getCapDefaults());

    Integer oldVal = capMap.put("ID_URBAN_3LN_MERGE", capValues[0][0]);
    if (oldVal == null || oldVal != capValues[0][0]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_URBAN_MERGE", capValues[0][1]);
    if (oldVal == null || oldVal != capValues[0][1]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_URBAN_3LN_DIVERGE", capValues[1][0]);
    if (oldVal == null || oldVal != capValues[1][0]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_URBAN_DIVERGE", capValues[1][1]);
    if (oldVal == null || oldVal != capValues[1][1]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_URBAN_3LN_WEAVE", capValues[2][0]);
    if (oldVal == null || oldVal != capValues[2][0]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_URBAN_WEAVE", capValues[2][1]);
    if (oldVal == null || oldVal != capValues[2][1]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_RURAL_3LN_MERGE", capValues[3][0]);
    if (oldVal == null || oldVal != capValues[3][0]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_RURAL_MERGE", capValues[3][1]);
    if (oldVal == null || oldVal != capValues[3][1]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_RURAL_3LN_DIVERGE", capValues[4][0]);
    if (oldVal == null || oldVal != capValues[4][0]) {
      changeMade = true;
    }
    oldVal = capMap.put("ID_RURAL_DIVERGE", capValues[4][1]);
    if (oldVal == null || oldVal != capValues[4][1]) {
      changeMade = true;
    }
    return capMap;
  }

  /**
   * Reflects only the latest createMapFromTable call; edits made after that call are not seen
   * until it runs again.
   */
  public boolean changeMade() {
    return changeMade;
  }

  /**
   * Overwrites all ten grid cells from the preset map SeedDefaultsHelper builds for the given
   * agency code, then fires a data change so the table redraws. Each get is unboxed into an int,
   * so the preset must contain all ten keys; otherwise a NullPointerException is thrown part way
   * through, after earlier cells have already been overwritten.
   */
  public void useDefaultsFL() {
    HashMap<String, Integer> capMap = SeedDefaultsHelper.createDefaultCapacityMap("FDOT");
    capValues[0][0] = capMap.get("ID_URBAN_3LN_MERGE");
    capValues[0][1] = capMap.get("ID_URBAN_MERGE");
    capValues[1][0] = capMap.get("ID_URBAN_3LN_DIVERGE");
    capValues[1][1] = capMap.get("ID_URBAN_DIVERGE");
    capValues[2][0] = capMap.get("ID_URBAN_3LN_WEAVE");
    capValues[2][1] = capMap.get("ID_URBAN_WEAVE");
    capValues[3][0] = capMap.get("ID_RURAL_3LN_MERGE");
    capValues[3][1] = capMap.get("ID_RURAL_MERGE");
    capValues[4][0] = capMap.get("ID_RURAL_3LN_DIVERGE");
    capValues[4][1] = capMap.get("ID_RURAL_DIVERGE");
    ((AbstractTableModel) getModel()).fireTableDataChanged();
  }

  /**
   * Same steps as useDefaultsFL, with a different agency code passed to SeedDefaultsHelper.
   */
  public void useDefaultsOR() {
    HashMap<String, Integer> capMap = SeedDefaultsHelper.createDefaultCapacityMap("ODOT");
    capValues[0][0] = capMap.get("ID_URBAN_3LN_MERGE");
    capValues[0][1] = capMap.get("ID_URBAN_MERGE");
    capValues[1][0] = capMap.get("ID_URBAN_3LN_DIVERGE");
    capValues[1][1] = capMap.get("ID_URBAN_DIVERGE");
    capValues[2][0] = capMap.get("ID_URBAN_3LN_WEAVE");
    capValues[2][1] = capMap.get("ID_URBAN_WEAVE");
    capValues[3][0] = capMap.get("ID_RURAL_3LN_MERGE");
    capValues[3][1] = capMap.get("ID_RURAL_MERGE");
    capValues[4][0] = capMap.get("ID_RURAL_3LN_DIVERGE");
    capValues[4][1] = capMap.get("ID_RURAL_DIVERGE");
    ((AbstractTableModel) getModel()).fireTableDataChanged();
  }

  /**
   * Reloads the grid from the active seed and drops unsaved table edits. The constructor uses it
   * for the initial values, and the "Cuurent Seed" combo entry uses it to revert. As with the
   * presets, all ten keys must be present in the seed's map.
   */
  public void useSeed() {
    HashMap<String, Integer> capMap = ProjectController.getActiveSeed().getCapDefaults();
    capValues[0][0] = capMap.get("ID_URBAN_3LN_MERGE");
    capValues[0][1] = capMap.get("ID_URBAN_MERGE");
    capValues[1][0] = capMap.get("ID_URBAN_3LN_DIVERGE");
    capValues[1][1] = capMap.get("ID_URBAN_DIVERGE");
    capValues[2][0] = capMap.get("ID_URBAN_3LN_WEAVE");
    capValues[2][1] = capMap.get("ID_URBAN_WEAVE");
    capValues[3][0] = capMap.get("ID_RURAL_3LN_MERGE");
    capValues[3][1] = capMap.get("ID_RURAL_MERGE");
    capValues[4][0] = capMap.get("ID_RURAL_3LN_DIVERGE");
    capValues[4][1] = capMap.get("ID_RURAL_DIVERGE");
    ((AbstractTableModel) getModel()).fireTableDataChanged();
  }

  /**
   * Sets every cell to 2400, the value getCapacity falls back to for unknown keys; the "Custom"
   * combo entry uses this as a uniform starting point.
   */
  public void resetToDefault() {
    for (int i = 0; i < capValues.length; ++i) {
      for (int j = 0; j < capValues[0].length; ++j) {
        capValues[i][j] = 2400;
      }
    }
    ((AbstractTableModel) getModel()).fireTableDataChanged();
  }

  /**
   * Reads and writes the enclosing table's grid directly and keeps no copy, so the load methods
   * only have to fire a data change for the table to redraw.
   */
  private class CapDefaultsModel extends AbstractTableModel {

    /**
     * Column 1 shows capValues[row][0] and column 2 shows capValues[row][1].
     */
    private final String[] columnNames = {"Segment Type",
      "3 Lanes",
      "2;>3 Lanes"};

    @Override
    public int getColumnCount() {
      return 3;
    }

    @Override
    public Class<?> getColumnClass(int col) {
      return String.class;
    }

    @Override
    public int getRowCount() {
      // One table row per grid row, five in all.
      return capValues.length;
    }

    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
      // Column 0 holds the fixed segment label, so only the two capacity columns accept edits,
      // which keeps col - 1 in setValueAt from becoming -1.
      return col > 0;
    }

    @Override
    public Object getValueAt(int row, int col) {
      switch (col) {
        case 0:
          return getSegTypeStr(row);
        case 1:
          return capValues[row][0];
        case 2:
          return capValues[row][1];
        default:
          return "";
      }
    }

    @Override
    public void setValueAt(Object val, int row, int col) {
      try {
        // Table column 1 or 2 becomes grid column 0 or 1. Text that Integer.parseInt rejects, e.g.
        // "2,300", "2300.0" or "abc", is ignored and the cell keeps its previous number.
        capValues[row][col - 1] = Integer.parseInt(val.toString());
      } catch (NumberFormatException e) {

      }
    }

    /**
     * Labels follow grid order, from row 0 "Urban Merge" to row 4 "Rural Diverge"; an index
     * without a case yields an empty label.
     */
    private String getSegTypeStr(int row) {
      switch (row) {
        case 0:
          return "Urban Merge";
        case 1:
          return "Urban Diverge";
        case 2:
          return "Urban Weaving";
        case 3:
          return "Rural Merge";
        case 4:
          return "Rural Diverge";
        case 5:
          return "Rural Weave";
        case 6:
          return "Managed Lane Ingress";
        case 7:
          return "Managed Lane Egress";
        case 8:
          return "ML Merge Direct Connect";
        case 9:
          return "ML Diverge Direct Connect";
        case 10:
          return "Managed Lane Start";
        case 11:
          return "Managed Lane Termination";
        default:
          return "";
      }
    }
  }

  /**
   * Builds the dialog with the global-defaults panel on the left and the capacity panel on the
   * right. The check box, combo box and table are linked through listeners, and capacity values
   * reach the seed only through the capacity Save button. The dialog is shown later on the event
   * thread, so this method returns before the user acts.
   */
  public static void createDialog(MainWindow mw) {
    final Seed activeSeed = ProjectController.getActiveSeed();
    final JDialog dlg = new JDialog(mw, "Apply Agency Defaults", true);
    dlg.setSize(950, 400);

    final JPanel capPanel = new JPanel();
    Font titleFont = MainWindow.getTableFont().deriveFont(Font.BOLD).deriveFont(14.0f);
    capPanel.setBorder(BorderFactory.createTitledBorder(null, "View/Apply Capacity Defaults", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, titleFont));
    capPanel.setLayout(new BorderLayout());
    final JCheckBox useCapDefaultsCheck = new JCheckBox("Utilize Default Capacities for Segments");
    useCapDefaultsCheck.setSelected(activeSeed.useCapacityDefaults);
    useCapDefaultsCheck.setFont(MainWindow.getTableFont());
    final JPanel instructionsPanel = new JPanel();
    instructionsPanel.setLayout(new GridLayout(1, 1));
    final JTextArea instructionsText = new JTextArea();
    instructionsText.setEditable(false);
    instructionsText.setText("Use the table below to define pre-breakdown capacities for the specified segment types.  The capacities will be converted to Capacity Adjustment Factors (CAFs) and applied to the seed file. The dropdown box can be used to select a set of default values as a starting point.");
    instructionsText.setLineWrap(true);
    instructionsText.setWrapStyleWord(true);
    instructionsText.setFont(MainWindow.getTableFont());
    instructionsText.setBackground(instructionsPanel.getBackground());
    instructionsPanel.setLayout(new BorderLayout());
    instructionsPanel.add(instructionsText, BorderLayout.PAGE_START);
    final JPanel optionsPanel = new JPanel();
    optionsPanel.setLayout(new BorderLayout());
    optionsPanel.add(useCapDefaultsCheck, BorderLayout.WEST);
    // These strings must match the case labels in the combo box listener exactly. The box starts
    // on its first entry, which agrees with the table, since the constructor has already filled it
    // from the seed.
    final JComboBox optionsBox = new WideComboBox(new String[]{"Cuurent Seed", "Oregon", "Custom"});
    optionsPanel.add(optionsBox, BorderLayout.EAST);
    instructionsPanel.add(optionsPanel, BorderLayout.PAGE_END);
    // Its constructor loads values from ProjectController's active seed, the same seed captured
    // above as activeSeed.
    final CapDefaultsTablePro capTable = new CapDefaultsTablePro();
    final JPanel tablePanel = new JPanel();
    tablePanel.setLayout(new BorderLayout());
    final JScrollPane capScroll = new JScrollPane();
    capScroll.setViewportView(capTable);
    tablePanel.add(new JLabel("Pre-Breakdown Capacity (pc/hr/ln)"), BorderLayout.PAGE_START);
    tablePanel.add(capScroll, BorderLayout.LINE_START);
    JPanel capButtonPanel = new JPanel();
    final JButton capSaveButton = new JButton("Save");
    final JButton capCancelButton = new JButton("Cancel");
    capButtonPanel.add(capSaveButton);
    capButtonPanel.add(capCancelButton);
    capPanel.add(instructionsPanel, BorderLayout.PAGE_START);
    capPanel.add(tablePanel, BorderLayout.LINE_START);
    capPanel.add(capButtonPanel, BorderLayout.PAGE_END);

    // The combo box and table start enabled only when the seed already uses capacity defaults; the
    // listener below switches both together.
    useCapDefaultsCheck.setSelected(activeSeed.useCapacityDefaults);
    optionsBox.setEnabled(activeSeed.useCapacityDefaults);
    capTable.setEnabled(activeSeed.useCapacityDefaults);
    // Checking the box shows a warning that the table values replace the HCM ideal-capacity
    // method, then enables editing. Unchecking only disables the controls; the seed changes only
    // on Save.
    useCapDefaultsCheck.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        if (useCapDefaultsCheck.isSelected()) {
          JOptionPane.showMessageDialog(dlg,
                  "Selecting this option will use the specified values as base capacites for certain segment types instead of the HCM ideal capacity methodology.",
                  "Default Capacities Selected",
                  JOptionPane.WARNING_MESSAGE);
          optionsBox.setEnabled(true);
          capTable.setEnabled(true);
        } else {
          optionsBox.setEnabled(false);
          capTable.setEnabled(false);
        }
      }
    });
    // Any selection overwrites the whole grid at once and discards typed values.
    optionsBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        switch ((String) optionsBox.getSelectedItem()) {
          case "Custom":
            capTable.resetToDefault();
            break;
          case "Florida":
            capTable.useDefaultsFL();
            break;
          case "Oregon":
            capTable.useDefaultsOR();
            break;
          case "Cuurent Seed":
            capTable.useSeed();
            break;
          default:
            break;
        }
      }
    });
    // Checked box, values equal to the seed's and the seed already using defaults: the dialog just
    // closes. Checked box in any other case: a confirmation follows; OK writes the map, sets the
    // flag, reruns and notifies, while Cancel leaves the dialog open. Unchanged values with the
    // flag off still need confirmation, because the flag itself has to be turned on. Unchecked
    // box: the flag is cleared and the seed rerun only if the flag was on, then the dialog closes.
    capSaveButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if (useCapDefaultsCheck.isSelected()) {
          HashMap<String, Integer> newDefaults = capTable.createMapFromTable();
          if (!capTable.changeMade() && activeSeed.useCapacityDefaults) {
            dlg.dispose();
          } else if (updateDefaults(activeSeed, newDefaults)) {
            activeSeed.useCapacityDefaults = true;
            // The rerun comes before seedDataChanged, so the listeners notified next see results
            // from the new capacities.
            activeSeed.singleRun(0, -1);
            ProjectController.seedDataChanged();
            dlg.dispose();
          }
        } else {
          if (activeSeed.useCapacityDefaults) {
            activeSeed.useCapacityDefaults = false;
            activeSeed.singleRun(0, -1);
            ProjectController.seedDataChanged();
          }
          dlg.dispose();
        }
      }
    });
    // Table edits exist only in this dialog's grid, so closing the dialog discards them.
    capCancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        dlg.dispose();
      }
    });
    
    // Two columns: each row pairs a check box with a control or a read-only label showing the
    // seed's current global value.
    JPanel globalGrid = new JPanel();
    globalGrid.setLayout(new GridLayout(0,2));
    
    JCheckBox areaTypeCheck = new JCheckBox("Area Type");
    JCheckBox sutPctCheck = new JCheckBox("Single Unit Truck %");
    JCheckBox ttPctCheck = new JCheckBox("Tractor Trailer %");
    JCheckBox weaveVolCheck = new JCheckBox("Weave Volumes");
    JCheckBox DPCAFCheck = new JCheckBox("Driver Population CAF");
    JCheckBox DPSAFCheck = new JCheckBox("Driver Population SAF");
    JCheckBox accLenCheck = new JCheckBox("Accel Lane Length (ft)");
    JCheckBox decLenCheck = new JCheckBox("Decel Lane Length (ft)");
    JCheckBox jamDensityCheck = new JCheckBox("Jam Density (pc/mi/ln)");
    JCheckBox capDropCheck = new JCheckBox("Capacity Drop (%)");
    
    String[] items = {"Small Urban","Medium Urban","Large Urban","Rural"};
    JComboBox areaTypeCB = new JComboBox(items);
    // Medium Urban is preselected. The combo box listener is only added further down, so this call
    // triggers nothing, and the switch below fills the labels once by hand.
    areaTypeCB.setSelectedIndex(1);
    JLabel sutPctLabel = new JLabel();
    JLabel ttPctLabel = new JLabel();
    JLabel DPCAFLabel = new JLabel();
    JLabel DPSAFLabel = new JLabel();

    // Index 1 shares the default branch, so any unexpected index shows the medium-urban values.
    // Truck percentages differ by urban size, while all three urban sizes read the same
    // driver-population CAF and SAF keys. String.valueOf shows "null" for any key the global map
    // lacks.
    switch (areaTypeCB.getSelectedIndex()) {
      case 0:
        sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_SMALL")));
        ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_SMALL")));
        DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
        DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
        break;
      case 1:
      default:
        sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_MED")));
        ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_MED")));
        DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
        DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
        break;
      case 2:
        sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_LARGE")));
        ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_LARGE")));
        DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
        DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
        break;
      case 3:
        sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_RURAL")));
        ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_RURAL")));
        DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_RURAL")));
        DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_RURAL")));
        break;
    }
    
    JButton weaveVolButton = new JButton("Advanced...");
    // Looks up the active seed again at click time instead of using the activeSeed captured when
    // the dialog was built.
    weaveVolButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        new DemandViewer(ProjectController.getActiveSeed());
      }
    });
    // Filled once at construction; unlike the truck and driver-population labels, these do not
    // follow the area type choice.
    JLabel accLenLabel = new JLabel(String.valueOf(activeSeed.getGlobalDefaults().get("ID_ACCEL_LENGTH")));
    JLabel decLenLabel = new JLabel(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DECCEL_LENGTH")));
    JLabel jamDensityLabel = new JLabel(String.valueOf(activeSeed.getGlobalDefaults().get("ID_JAM_DENSITY")));
    JLabel capDropLabel = new JLabel(String.valueOf(activeSeed.getGlobalDefaults().get("ID_QUEUE_DISCHARGE")));
    
    areaTypeCheck.setFont(MainWindow.getTableFont());
    sutPctCheck.setFont(MainWindow.getTableFont());
    sutPctLabel.setFont(MainWindow.getTableFont());
    ttPctCheck.setFont(MainWindow.getTableFont());
    ttPctLabel.setFont(MainWindow.getTableFont());
    weaveVolCheck.setFont(MainWindow.getTableFont());
    weaveVolButton.setFont(MainWindow.getTableFont());
    DPCAFCheck.setFont(MainWindow.getTableFont());
    DPCAFLabel.setFont(MainWindow.getTableFont());
    DPSAFCheck.setFont(MainWindow.getTableFont());
    DPSAFLabel.setFont(MainWindow.getTableFont());
    accLenCheck.setFont(MainWindow.getTableFont());
    accLenLabel.setFont(MainWindow.getTableFont());
    decLenCheck.setFont(MainWindow.getTableFont());
    decLenLabel.setFont(MainWindow.getTableFont());
    jamDensityCheck.setFont(MainWindow.getTableFont());
    jamDensityLabel.setFont(MainWindow.getTableFont());
    capDropCheck.setFont(MainWindow.getTableFont());
    capDropLabel.setFont(MainWindow.getTableFont());
    
    globalGrid.add(areaTypeCheck);
    globalGrid.add(areaTypeCB);
    globalGrid.add(sutPctCheck);
    globalGrid.add(sutPctLabel);
    globalGrid.add(ttPctCheck);
    globalGrid.add(ttPctLabel);
    globalGrid.add(weaveVolCheck);
    globalGrid.add(weaveVolButton);
    globalGrid.add(DPCAFCheck);
    globalGrid.add(DPCAFLabel);
    globalGrid.add(DPSAFCheck);
    globalGrid.add(DPSAFLabel);
    globalGrid.add(accLenCheck);
    globalGrid.add(accLenLabel);
    globalGrid.add(decLenCheck);
    globalGrid.add(decLenLabel);
    globalGrid.add(jamDensityCheck);
    globalGrid.add(jamDensityLabel);
    globalGrid.add(capDropCheck);
    globalGrid.add(capDropLabel);
    
    JPanel globalButtonPanel = new JPanel();
    JButton globalSaveButton = new JButton("Save");
    JButton globalCancelButton = new JButton("Cancel");
    globalButtonPanel.add(globalSaveButton);
    globalButtonPanel.add(globalCancelButton);
    
    JPanel globalPanel = new JPanel();
    globalPanel.setBorder(BorderFactory.createTitledBorder(null, "View/Apply Global Defaults", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, titleFont));
    globalPanel.setLayout(new BorderLayout());
    globalPanel.add(globalGrid,BorderLayout.PAGE_START);
    globalPanel.add(globalButtonPanel,BorderLayout.PAGE_END);
    
    // A one-row, two-column grid: global panel in the left cell, capacity panel in the right.
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayout(0,2));
    mainPanel.add(globalPanel);
    mainPanel.add(capPanel);
    
    // Repeats the initial switch so the four area-dependent labels follow the selection; when keys
    // change, both switches need the same change.
    areaTypeCB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        switch (areaTypeCB.getSelectedIndex()) {
          case 0:
            sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_SMALL")));
            ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_SMALL")));
            DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
            DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
            break;
          case 1:
          default:
            sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_MED")));
            ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_MED")));
            DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
            DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
            break;
          case 2:
            sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_URBAN_LARGE")));
            ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_URBAN_LARGE")));
            DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_URBAN")));
            DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_URBAN")));
            break;
          case 3:
            sutPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_SUT_PCT_RURAL")));
            ttPctLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_TRUCK_TT_PCT_RURAL")));
            DPCAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPCAF_RURAL")));
            DPSAFLabel.setText(String.valueOf(activeSeed.getGlobalDefaults().get("ID_DPSAF_RURAL")));
            break;
        }
      }
    });
    
    dlg.setContentPane(mainPanel);

    dlg.setLocationRelativeTo(mw);
    // setVisible on a modal dialog blocks its caller until the dialog closes; deferring the call
    // with invokeLater lets createDialog return first.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        dlg.setVisible(true);
      }
    });
  }

  /**
   * Only OK writes the map into the seed and returns true. Cancel, or closing the prompt, returns
   * false and leaves the seed untouched, which keeps the capacity dialog open.
   */
  private static boolean updateDefaults(Seed activeSeed, HashMap<String, Integer> capDefaults) {
    int result = JOptionPane.showConfirmDialog(ProjectController.getMainWindow(), "This will override any existing capacity default values and cannot be undone. Proceed?",
            "Confirm Capacity Defaults Update", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    if (result == JOptionPane.OK_OPTION) {
      activeSeed.setSegmentCapacityDefaults(capDefaults);
      return true;
    }

    return false;
  }

  /**
   * This method reverse-engineers a CAF from a user-entered capacity value in
   * the exposed capacity table and the segment based capacity. It factors out
   * the FHV, CAF, and number of lanes and applies them to a base segment
   * capacity for replacement into the seed.
   */
  private static void fillDefaults(CapDefaultsTablePro capTable, Seed activeSeed, boolean includeML) {
    // For each segment, numLanes from IDS_MAIN_NUM_LANES_IN picks between the 3-lane key (exactly
    // 3) and the other key (any other count). Segment types other than 1, 2 and 4 keep their CAFs.
    for (int seg = 0; seg < activeSeed.getValueInt("IDS_NUM_SEGMENT"); ++seg) {
      int numLanes = activeSeed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg);
      activeSeed.getValueInt("IDS_ML_NUM_LANES", seg);
      switch (activeSeed.getValueInt("IDS_SEGMENT_TYPE", seg)) {
        case 1:
          //Populate merge segments
          for (int per = 0; per < activeSeed.getValueInt("IDS_NUM_PERIOD"); ++per) {
            // Preliminary capacity calculations: Calculate the set capacity as if it used the HCM methodology and ideal conditions (FFS, CAF=1.0, FHV=1.0)
            int idealCap = 2200 + 10 * (Math.min(70, activeSeed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED", seg, per, 0, -1)) - 50);
            // Get CAF
            float oldCAF, newCAF;
            // newCAF is the grid capacity divided by idealCap / oldCAF, and that inner division is
            // float division, so nothing is truncated. Example: FFS 65 gives idealCap 2200 + 10 ×
            // 15 = 2350; with oldCAF 0.9 the divisor is about 2611, so a grid value of 2300 gives
            // newCAF of about 0.881. Any FFS of 70 or more is capped, giving idealCap 2400.
            oldCAF = activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
            // Calculate new CAF for metro or rural
            if (activeSeed.getValueInt("IDS_SEED_URBAN_RURAL_TYPE", seg) == 1) {
              // Area type code 1 selects the urban keys; every other code selects the rural keys.
              newCAF = (capTable.getCapacity((numLanes == 3) ? "ID_URBAN_3LN_MERGE" : "ID_URBAN_MERGE") / (idealCap / oldCAF));
            } else {
              newCAF = (capTable.getCapacity((numLanes == 3) ? "ID_RURAL_3LN_MERGE" : "ID_RURAL_MERGE") / (idealCap / oldCAF));
            }
            activeSeed.setValue("IDS_GP_USER_CAF", Float.valueOf(newCAF), seg, per, 0, -1);
          }
          break;
        case 2:
          //Populate diverge segments
          for (int per = 0; per < activeSeed.getValueInt("IDS_NUM_PERIOD"); ++per) {
            // Preliminary capacity calculations: Calculate the set capacity as if it used the HCM methodology and ideal conditions (FFS, CAF=1.0, FHV=1.0)
            int idealCap = 2200 + 10 * (Math.min(70, activeSeed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED", seg, per, 0, -1)) - 50);
            // Get CAF
            float oldCAF, newCAF;
            // Same formula as for merges, using the diverge keys.
            oldCAF = activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
            // Calculate new CAF for metro or rural
            if (activeSeed.getValueInt("IDS_SEED_URBAN_RURAL_TYPE", seg) == 1) {
              newCAF = (capTable.getCapacity((numLanes == 3) ? "ID_URBAN_3LN_DIVERGE" : "ID_URBAN_DIVERGE") / (idealCap / oldCAF));
            } else {
              newCAF = (capTable.getCapacity((numLanes == 3) ? "ID_RURAL_3LN_DIVERGE" : "ID_RURAL_DIVERGE") / (idealCap / oldCAF));
            }
            activeSeed.setValue("IDS_GP_USER_CAF", Float.valueOf(newCAF), seg, per, 0, -1);
          }
          break;
        case 4:
          for (int per = 0; per < activeSeed.getValueInt("IDS_NUM_PERIOD"); ++per) {

            // Weaving segments instead recover a per-lane ideal capacity from the seed's stored
            // capacity. fhv uses the summed truck percentages and IDS_TCEQ: 5 plus 5 percent with
            // IDS_TCEQ 2 gives 1 / (1 + 10 × 1 / 100) ≈ 0.909.
            float mainCapacity = activeSeed.getValueInt("IDS_CAPACITY", seg, per, 0, -1);
            float fhv = 1 / (1 + (activeSeed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, 0, -1)
                    + activeSeed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, 0, -1))
                    * (activeSeed.getValueFloat("IDS_TCEQ", seg, per, 0, -1) - 1) / 100);
            // Example: mainCapacity 6000, oldCAF 1.0 and 3 lanes give idealWeaveCap = 6000 / (1.0
            // × 3 × 0.909) ≈ 2200, and a grid value of 2400 then gives newCAF ≈ 1.091. Only the
            // urban weave keys are read, whatever the area type. If lanes or oldCAF are 0, the
            // float divisor is 0, idealWeaveCap is infinite and newCAF becomes 0.
            float oldCAF = activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
            // Calculate the ideal weaving capacity
            float idealWeaveCap = mainCapacity / (oldCAF * numLanes * fhv);
            // Calculate the necessary CAF when applied to the ideal weaving capacity -> calculated weaving capacity
            float newCAF = capTable.getCapacity((numLanes == 3) ? "ID_URBAN_3LN_WEAVE" : "ID_URBAN_WEAVE") / idealWeaveCap;
            activeSeed.setValue("IDS_GP_USER_CAF", Float.valueOf(newCAF), seg, per, 0, -1);
          }
          break;
      }
    }
    // Sent once, after every segment and period has been written.
    ProjectController.seedDataChanged();
  }
}
