/*
 * Edits a Seed's per-period, per-segment inputs in a spreadsheet-style view. A one-column table of
 * analysis-period labels sits left of a FacilityInputTable in a split pane, and the two scroll
 * vertically as one. Combo boxes pick a general-purpose or managed-lane parameter, whose label is
 * mapped to the key the input table shows; check boxes filter segment types, and radio buttons
 * pick a contour background. selectSeed builds a fresh input table for each new seed and replays
 * the current control state onto it. Edits rerun the seed, and right-click paste commands write
 * clipboard text straight into the seed before refreshing both tables.
 */
package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.SeedBinding;
import GUI.major.graphicHelper.WideComboBox;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Implements SeedBinding so the hosting window hands it a seed through selectSeed and notifies it
 * through seedDataChanged. A vertical BoxLayout stacks the parameter controls, the split tables
 * and the background options.
 */
public class SegmentPeriodInputPanel extends JPanel implements SeedBinding{
  
  private final JPanel inputPanel;
  private final JPanel inputParamPanel;
  private final JPanel segTypeOptionspanel;
  private final JPanel apTablePanel;
  private final JPanel contourOptionsPanel;
  
  /**
   * Splits the fixed period-label column (apInputsScrollFirst) from the wide input grid
   * (apInputsScrollRest); the constructor places the divider 150 pixels from the left.
   */
  private final JSplitPane apTableSplitPane;
  private final JScrollPane apInputsScrollFirst;
  private final JScrollPane apInputsScrollRest;
  private final JComboBox gpmlComboBox;
  private final JComboBox inputParameterComboBox;
  /**
   * Segment-type filters, in order mainline, basic, on-ramp, off-ramp and weave. Each box has its
   * own handler that pushes its state to the input table, and all five start checked.
   */
  private final JCheckBox jcb1;
  private final JCheckBox jcb2;
  private final JCheckBox jcb3;
  private final JCheckBox jcb4;
  private final JCheckBox jcb5;
  private final JButton  showAllSegmentsButton;
  private final ButtonGroup inputTableBackgroundGroup;
  private final JRadioButton noBGradioButton;
  private final JRadioButton contourRadioButton;
  private final JLabel label1 = new JLabel("Contour Type");
  /**
   * Contour type selector. selectSeed swaps its model between the GP-only list and the GP-plus-ML
   * list, and bgContourTypeCBActionPerformed turns its index into a background model number.
   */
  private final JComboBox bgContourTypeCB;
  /**
   * Recreated by selectSeed for every new seed, so any setting made on it must also be replayed
   * there; it stays null until the first selectSeed.
   */
  private FacilityInputTable apInputsTable;
  
  /**
   * When true, reruns and period labels use ProjectController's active seed; when false, they use
   * the seed handed to selectSeed.
   */
  private boolean useGlobalProjectController = true;
  private Seed seed;
  private int scen=0;
  private int atdm=-1;

  /**
   * Order matters here, because bgContourTypeCBActionPerformed derives the background model number
   * from the selected index. Inserting or moving an entry shifts every later mapping.
   */
  private final String[] bgGPContourTypeOptions = new String[]{
    "Speed", 
    "Total Density (veh/mi/ln)", 
    "Total Density (pc/mi/ln)",
    "Density Based LOS",
    "Demand Based LOS",
    "D/C",
    "V/C",
    "Queue %"
  };
  
  /**
   * Appended after the eight GP entries in contourTypeGPMLModel, so these occupy indices 8 to 15
   * of that list.
   */
  private final String[] bgMLContourTypeOptions = new String[]{
    "ML Speed", 
    "ML Total Density (veh/mi/ln)", 
    "ML Total Density (pc/mi/ln)",
    "ML Density Based LOS",
    "ML Demand Based LOS",
    "ML D/C",
    "ML V/C",
    "ML Queue %"
  };
  
  /**
   * Two fixed models, so a seed change only swaps which list is shown. The GP-plus-ML model is
   * built from the GP array and then gets the ML entries added, so its first eight indices match
   * the GP-only model.
   */
  private final DefaultComboBoxModel contourTypeGPOnlyModel;
  private final DefaultComboBoxModel contourTypeGPMLModel;

  
  private final JTable apNamesTable;
  
  /**
   * Builds every control and layout, but the input table itself is created only in selectSeed.
   * Handlers that check apInputsTable for null do nothing until then.
   */
  public SegmentPeriodInputPanel(){
    
    // Read-only column of period labels. It is center-aligned through the default Object renderer
    // and given the same table font and row height as the input table, so labels line up with
    // their rows.
    apNamesTable = new JTable();
    APNamesTableModel apNamesModel = new APNamesTableModel();
    apNamesTable.setModel(apNamesModel);
    apNamesTable.setFont(MainWindow.getTableFont());
    apNamesTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
    apNamesTable.setRowSelectionAllowed(true);
    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment(JLabel.CENTER);
    apNamesTable.setDefaultRenderer(Object.class, centerRenderer);
    
    String[] gpmlOptions = new String[]{
      "General Purpose", "Managed Lanes"
    };
    // Picks GP or ML. Indices 0 and 1 are the two cases gpmlComboBoxActionPerformed handles.
    gpmlComboBox = new WideComboBox(gpmlOptions);
    gpmlComboBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        gpmlComboBoxActionPerformed(evt);
      }
    });
    
    inputParameterComboBox = new WideComboBox();
    // The listener is attached before setupInputParameterComboBox runs. The setSelectedIndex(0)
    // there therefore already calls the handler, which does nothing while apInputsTable is null.
    inputParameterComboBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        inputParameterComboBoxActionPerformed(evt);
      }
    });
    
    setupInputParameterComboBox();
    
    jcb1 = new JCheckBox("Mainline Input");
    jcb1.setSelected(true);
    jcb1.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox1ActionPerformed(evt);
      }
    });
    
    jcb2 = new JCheckBox("Basic");
    jcb2.setSelected(true);
    jcb2.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox2ActionPerformed(evt);
      }
    });
    
    jcb3 = new JCheckBox("On-ramp");
    jcb3.setSelected(true);
    jcb3.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox3ActionPerformed(evt);
      }
    });
    
    jcb4 = new JCheckBox("Off-ramp");
    jcb4.setSelected(true);
    jcb4.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox4ActionPerformed(evt);
      }
    });
    
     jcb5 = new JCheckBox("Weave");
    jcb5.setSelected(true);
    jcb5.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jCheckBox5ActionPerformed(evt);
      }
    });
    
    // Resets all five segment filters with one click.
    showAllSegmentsButton = new JButton("Show All");
    showAllSegmentsButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });
    
    noBGradioButton = new JRadioButton("No Background");
    noBGradioButton.setSelected(true);
    noBGradioButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1ActionPerformed(evt);
      }
    });
    
    contourRadioButton = new JRadioButton("Contour Background");
    contourRadioButton.setSelected(true);
    contourRadioButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton2ActionPerformed(evt);
      }
    });
    
    // When a selected button is added to a ButtonGroup that already holds a selection, the group
    // deselects it. So although both radio buttons were set selected above, No Background is the
    // one that starts selected.
    inputTableBackgroundGroup = new ButtonGroup();
    inputTableBackgroundGroup.add(noBGradioButton);
    inputTableBackgroundGroup.add(contourRadioButton);
    
    bgContourTypeCB = new WideComboBox();
    
    contourTypeGPOnlyModel = new DefaultComboBoxModel(bgGPContourTypeOptions);
    
    contourTypeGPMLModel = new DefaultComboBoxModel(bgGPContourTypeOptions);
    for(String mlOption : bgMLContourTypeOptions){
      contourTypeGPMLModel.addElement(mlOption);
    }
    
    // Starts with the GP-only list; selectSeed swaps in the longer list when the seed uses managed
    // lanes.
    bgContourTypeCB.setModel(contourTypeGPOnlyModel);
    
    bgContourTypeCB.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent ae){
        bgContourTypeCBActionPerformed(ae);
      }
    });
    
    apInputsScrollFirst = new JScrollPane();
    apInputsScrollFirst.setViewportView(apNamesTable);
    // The names pane never shows a vertical scroll bar of its own. Its vertical position follows
    // the input pane through the listener below and the shared scroll bar model.
    apInputsScrollFirst.setVerticalScrollBarPolicy(
      JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    
    apInputsScrollRest = new JScrollPane();
    // apInputsTable is still null here, so this viewport stays empty until selectSeed installs a
    // table at its end.
    apInputsScrollRest.setViewportView(apInputsTable);
    apInputsScrollRest.getViewport().addChangeListener(new ChangeListener() {
      // Keeps the period names table scrolled vertically along with the inputs table
      @Override
      public void stateChanged(ChangeEvent e) {
        // Only y is carried over. x is forced to 0, so scrolling the wide input grid sideways
        // never shifts the single label column.
        Point position = apInputsScrollRest.getViewport().getViewPosition();
        position.x = 0;
        apInputsScrollFirst.getViewport().setViewPosition(position);
      }
    });
    
    // An always-present horizontal bar keeps the names viewport as tall as the input viewport when
    // that one shows its own horizontal bar, so labels stay level with their rows.
    apInputsScrollFirst.setHorizontalScrollBarPolicy(
      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    
    
    
    // Both panes now share one vertical range and value, so any change to that model repositions
    // both viewports.
    apInputsScrollFirst.getVerticalScrollBar().setModel(apInputsScrollRest.getVerticalScrollBar().getModel());
    
    apTableSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, apInputsScrollFirst, apInputsScrollRest);
    
    apTableSplitPane.setDividerLocation(150);
    
    apTablePanel = new JPanel();
    apTablePanel.setLayout(new GridLayout(1,1));
    apTablePanel.add(apTableSplitPane);
    
    
 
    // The left half holds the GP/ML selector and the right half holds the parameter list for that
    // choice.
    inputParamPanel = new JPanel();
    
    inputParamPanel.setBorder(BorderFactory.createTitledBorder("Input Parameter"));
    inputParamPanel.setLayout(new GridLayout(1,2));
    inputParamPanel.add(gpmlComboBox);
    inputParamPanel.add(inputParameterComboBox);
    
    segTypeOptionspanel = new JPanel();
    
    segTypeOptionspanel.setBorder(BorderFactory.createTitledBorder("Segment Type Input Options"));
    FlowLayout layout = (FlowLayout) (segTypeOptionspanel.getLayout());
    layout.setAlignment(FlowLayout.LEADING);
    segTypeOptionspanel.add(jcb1);
    segTypeOptionspanel.add(jcb2);
    segTypeOptionspanel.add(jcb3);
    segTypeOptionspanel.add(jcb4);
    segTypeOptionspanel.add(jcb5);
    segTypeOptionspanel.add(showAllSegmentsButton);
    
    inputPanel = new JPanel();
    inputPanel.add(inputParamPanel);
    inputPanel.add(segTypeOptionspanel);
    ((FlowLayout) inputPanel.getLayout()).setAlignment(FlowLayout.LEADING);
    
    contourOptionsPanel = new JPanel();
    contourOptionsPanel.setBorder(BorderFactory.createTitledBorder("Input Table Background Options"));
    contourOptionsPanel.setLayout(new GridLayout(1,4));
    contourOptionsPanel.add(noBGradioButton);
    contourOptionsPanel.add(contourRadioButton);
    contourOptionsPanel.add(label1);
    contourOptionsPanel.add(bgContourTypeCB);
    
    
    
    //set the size
    inputParamPanel.setMaximumSize(new Dimension(250, 57));
    inputParamPanel.setPreferredSize(new Dimension(250, 57));
    // The huge widths only uncap horizontal growth. The heights cap each control strip, so the
    // vertical BoxLayout gives the remaining height to the table panel, which has no maximum set.
    segTypeOptionspanel.setMaximumSize(new Dimension(9999999, 51));
    inputPanel.setMaximumSize(new Dimension(9999999, 55));
    contourOptionsPanel.setMaximumSize(new Dimension(9999999, 125));
    
    
    // Top to bottom: parameter and filter controls, then the two tables, then the background
    // options.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(inputPanel);
    add(apTablePanel);
    add(contourOptionsPanel);
    
  }
  
  /**
   * Set this before selectSeed, because APNamesTableModel fixes its labels from the chosen seed
   * source when it is built. The rerun listener reads the flag again on each edit.
   */
  public void setUseGlobalProjectController(boolean flag){
    useGlobalProjectController = flag;
  }
  
  /**
   * Rebuilds the tables only when a different seed object arrives; passing the same seed again
   * changes nothing, so refreshes after value changes go through seedDataChanged.
   */
  @Override
  public void selectSeed(Seed seed, int scen, int atdm, int period) {
    // Scenario and ATDM indices are set to 0 and -1 whatever is passed in, the same indices the
    // rerun listener passes to singleRun.
    this.scen=0;this.atdm=-1;
    
    if(this.seed!=seed){
      this.seed = seed;
      // Built after this.seed is assigned because, with the global controller off, the model reads
      // the period count and start time from that field.
      APNamesTableModel apNamesModel = new APNamesTableModel();
      apNamesTable.setModel(apNamesModel);
      
      // A new input table is made for each seed. Every key binding, listener and display setting
      // below must be attached to this instance, because the previous table and its setup are
      // dropped.
      apInputsTable = new FacilityInputTable(this, seed);
      
      
      // Ctrl+Shift+P and Ctrl+Shift+M step the selected row, and Ctrl+Alt+P and Ctrl+Alt+M step
      // the selected column. WHEN_ANCESTOR_OF_FOCUSED_COMPONENT keeps them working while a
      // component inside the table, such as a cell editor, has focus.
      KeyStroke incRowKS = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK);
      KeyStroke decRowKS = KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.SHIFT_MASK | KeyEvent.CTRL_MASK);
      KeyStroke incColKS = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
      KeyStroke decColKS = KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
      
      apInputsTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(incRowKS, incRow);
      apInputsTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(decRowKS, decRow);
      apInputsTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(incColKS, incCol);
      apInputsTable.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(decColKS, decCol);

      // The input map binds keystrokes to the names incRow, decRow, incCol and decCol, and the
      // action map binds those names to actions. Both maps must use the same name strings, with a
      // step of plus or minus 0.01.
      RowAction incRowAction = new RowAction(0.01f);
      RowAction decRowAction = new RowAction(-0.01f);
      ColAction incColAction = new ColAction(0.01f);
      ColAction decColAction = new ColAction(-0.01f);
      
      apInputsTable.getActionMap().put(incRow, incRowAction);
      apInputsTable.getActionMap().put(decRow, decRowAction);
      apInputsTable.getActionMap().put(incCol, incColAction);
      apInputsTable.getActionMap().put(decCol, decColAction);

      

      // Each edit reruns the seed at scenario 0 and ATDM -1. In global mode it reruns the
      // project's active seed and then calls ProjectController.seedDataChanged, skipping both
      // while computeLock returns true. Otherwise it reruns the selectSeed seed without that
      // broadcast.
      apInputsTable.addSeedInputsChangedListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          
          if (useGlobalProjectController) {
            if (ProjectController.computeLock() == false) {
              ProjectController.getActiveSeed().singleRun(0, -1);
              ProjectController.seedDataChanged();
            }
          }
          else {
            // seed here is the selectSeed parameter captured by the listener, the same object
            // stored in the field when this table was built.
            seed.singleRun(0, -1);
          }
        }
      });
      
      // Mirrors the selected input row onto the label column, so the period of the selected cell
      // is highlighted. A cleared selection (row -1) leaves the labels as they are.
      apInputsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent lse){
          if(apInputsTable.getSelectedRow()>=0){
            apNamesTable.setRowSelectionInterval(apInputsTable.getSelectedRow(), apInputsTable.getSelectedRow());
          }
        }
      });
      
      // The four paste handlers are created once per table and shared by every popup the mouse
      // adapter builds.
      ActionListener pasteONR = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt){
          pasteONR();
        }
      };
      
      ActionListener pasteOFR = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt){
          pasteOFR();
        }
      };
      
      ActionListener pasteRTR = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt){
          pasteRTR();
        }
      };
      
      ActionListener fancyPasteListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt){
          fancyPaste();
        }
      };
      
      // A fresh popup menu is built on each right-click (BUTTON3) and shown at the click point.
      MouseAdapter mouseAdapter = new MouseAdapter(){
        @Override
        public void mouseClicked(MouseEvent evt){
          if(evt.getButton() == MouseEvent.BUTTON3){
            JPopupMenu menu = new JPopupMenu();
            
            JMenuItem pasteONRMenuItem = new JMenuItem("Paste ONR");
            pasteONRMenuItem.addActionListener(pasteONR);
            menu.add(pasteONRMenuItem);
            
            JMenuItem pasteOFRMenuItem = new JMenuItem("Paste OFR");
            pasteOFRMenuItem.addActionListener(pasteOFR);
            menu.add(pasteOFRMenuItem);
            
            JMenuItem pasteRTRMenuItem = new JMenuItem("Paste RTR");
            pasteRTRMenuItem.addActionListener(pasteRTR);
            menu.add(pasteRTRMenuItem);
            
            menu.addSeparator();
            
            JMenuItem fancyPasteMenuItem = new JMenuItem("Fancy Paste");
            fancyPasteMenuItem.addActionListener(fancyPasteListener);
            menu.add(fancyPasteMenuItem);
            
            menu.show(evt.getComponent(), evt.getX(), evt.getY());
          }
        }
      };
      apInputsTable.addMouseListener(mouseAdapter);

      
      
      // The contour index carries over when the model is swapped. Moving to the GP-plus-ML list
      // keeps it unchanged, since every GP index exists there. Moving to GP-only clamps it, so a
      // saved 10 (ML Total Density pc/mi/ln) becomes 7 (Queue %). A null seed leaves the combo box
      // untouched.
      int savedIndex = bgContourTypeCB.getSelectedIndex();
      if(seed != null){
        if(seed.isManagedLaneUsed()){
          bgContourTypeCB.setModel(contourTypeGPMLModel);
          bgContourTypeCB.setSelectedIndex(savedIndex);
        }
        else{
          bgContourTypeCB.setModel(contourTypeGPOnlyModel);
          bgContourTypeCB.setSelectedIndex(Math.min(savedIndex, bgGPContourTypeOptions.length-1));
        }
      }
      
      // Replays the contour background onto the new table only when contour mode is chosen; with
      // No Background selected nothing is sent here.
      if(contourRadioButton.isSelected()){
        jRadioButton2ActionPerformed(null);
      }

      // Replays the chosen parameter and the five segment filters onto the new table through the
      // same handlers the controls use, passing null events.
      inputParameterComboBoxActionPerformed(null);
      
      jCheckBox1ActionPerformed(null);
      jCheckBox2ActionPerformed(null);
      jCheckBox3ActionPerformed(null);
      jCheckBox4ActionPerformed(null);
      jCheckBox5ActionPerformed(null);

      apInputsTable.setFont(MainWindow.getTableFont());
      apInputsTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);

      
      
      // Cell selection gives RowAction and ColAction both a row and a column to work from and to
      // reselect.
      apInputsTable.setCellSelectionEnabled(true);

      // The table is swapped into view only after it is fully configured.
      apInputsScrollRest.setViewportView(apInputsTable);
      
    }
    
  }

  /**
   * Rebuilds the period labels, since the period count or start time may have changed, and has the
   * input table reload its data. It must follow a selectSeed, which is what creates apInputsTable.
   */
  @Override
  public void seedDataChanged() {
    apNamesTable.setModel(new APNamesTableModel());
    apInputsTable.seedDataChanged();
  }
  
  /**
   * Pairs a parameter label with a list of segment indices. setupInputParameterComboBox copies the
   * labels of each array into a combo box model, keeping array order.
   */
  private class ItemSetting{
    public final String name;
    public final ArrayList<Integer> segmentModel;
    public ItemSetting(String name, ArrayList<Integer> segmentModel){
      this.name = name;
      this.segmentModel = segmentModel;
    }
  }
  
  /**
   * These labels are both the combo box text and the case keys in
   * inputParameterComboBoxActionPerformed, so editing a string changes both. They must stay
   * distinct, because the switch will not compile with duplicate case labels.
   */
  private static final String STR_NUM_LANES = "# of Lanes: Mainline";
  private static final String STR_FREE_FLOW_SPEED = "Free Flow Speed (mph)";
  private static final String STR_DEMAND_VEH = "Mainline Demand (vph)";
  private static final String STR_TRUCK_SINGLE_PCT_MAINLINE = "Mainline Single Unit Truck and Bus (%)";
  private static final String STR_TRUCK_TRAILER_PCT_MAINLINE = "Mainline Tractor Trailer (%)";

  private static final String STR_U_CAF = "Seed Capacity Adj. Factor";
  private static final String STR_U_CAF_CALIB = "Seed Calibration Capacity Adj. Factor";
  private static final String STR_U_CAF_INCIDENT = "Seed Incident Capacity Adj. Factor";
  private static final String STR_U_CAF_WZ = "Seed WZ Capacity Adj. Factor";
  private static final String STR_U_CAF_ATDM = "Seed ATDM Capacity Adj. Factor";

  private static final String STR_U_OAF = "Seed Entering (Origin) Demand Adj. Factor";
  private static final String STR_U_DAF = "Seed Exiting (Destination) Demand Adj. Factor";
  private static final String STR_U_FFSAF = "Seed Free Flow Speed Adj. Factor";
  private static final String STR_U_DPCAF = "Seed Driver Pop. Capacity Adj. Fac.";
  private static final String STR_U_DPSAF = "Seed Driver Pop. Free Flow Speed Adj. Fac.";
  /**
   * Public. This label and the next two are also passed to the input table unchanged as the table
   * type key.
   */
  public static final String STR_U_ACTUAL_CAPACITY= "Final Adjusted Capacity Direct Input (veh/hr)";
  public static final String STR_U_UNADJUSTED_CAPACITY= "Seed User CAF Adjusted Capacity Direct Input (pc/hr)";
  public static final String STR_GP_FHV= "Seed GP Heavy Vehicle Adjustment (Not Editable)";

  //On-ramp inputs
  private static final String STR_ON_RAMP_DEMAND_VEH = "On Ramp / Entering Demand (vph)";
  private static final String STR_TRUCK_SINGLE_PCT_ONR = "On Ramp Single Unit Truck and Bus (%)";
  private static final String STR_TRUCK_TRAILER_PCT_ONR = "On Ramp Tractor Trailer (%)";
  private static final String STR_ON_RAMP_FREE_FLOW_SPEED = "On Ramp Free Flow Speed (mph)";
  private static final String STR_ON_RAMP_METERING_TYPE = "On Ramp Metering Type";
  private static final String STR_ON_RAMP_METERING_RATE = "On Ramp Metering Rate (vph)";

  //Off-ramp inputs
  private static final String STR_OFF_RAMP_DEMAND_VEH = "Off Ramp / Exit Demand (vph)";
  private static final String STR_TRUCK_SINGLE_PCT_OFR = "Off Ramp Single Unit Truck and Bus (%)";
  private static final String STR_TRUCK_TRAILER_PCT_OFR = "Off Ramp Tractor Trailer (%)";
  private static final String STR_OFF_RAMP_FREE_FLOW_SPEED = "Off Ramp Free Flow Speed (mph)";
  
  //Ramp-to-ramp input
  private static final String STR_RAMP_TO_RAMP_DEMAND_VEH = "Ramp to Ramp Demand (vph)";
  
  //Managed Lanes only concepts
  private static final String STR_ML_NUM_LANES = "ML # of Lanes: Mainline";
  private static final String STR_ML_FREE_FLOW_SPEED = "ML Free Flow Speed (mph)";
  private static final String STR_ML_DEMAND_VEH = "ML Mainline Demand (vph)";
  private static final String STR_ML_TRUCK_SINGLE_PERCENTAGE = "ML Single Unit Truck and Bus (%)";
  private static final String STR_ML_TRUCK_TRAILER_PERCENTAGE = "ML Tractor Trailer (%)";
  private static final String STR_ML_CAF = "ML Seed Capacity Adj. Factor";
  private static final String STR_ML_OAF = "ML Seed Origin Demand Adj. Factor";
  private static final String STR_ML_DAF = "ML Seed Destination Demand Adj. Factor";
  private static final String STR_ML_FFSAF = "ML Seed Free Flow Speed Adj. Factor";
  /**
   * Also passed to the input table unchanged as its table type key.
   */
  public static final String STR_ML_ACTUAL_CAPACITY= "ML Seed Capacity Direct Input (veh/hr)";
  
  //ML on-ramp inputs
  private static final String STR_ML_ON_RAMP_DEMAND_VEH = "ML On Ramp / Entering Demand (vph)";
  private static final String STR_ML_ON_RAMP_FREE_FLOW_SPEED = "ML On Ramp Free Flow Speed (mph)";

  //ML off-ramp inputs
  private static final String STR_ML_OFF_RAMP_DEMAND_VEH = "ML Off Ramp / Exit Demand (vph)";
  private static final String STR_ML_OFF_RAMP_FREE_FLOW_SPEED = "ML Off Ramp Free Flow Speed (mph)";
  
  //ML ramp-to-ramp input
  private static final String STR_ML_RAMP_TO_RAMP_DEMAND_VEH = "ML Ramp to Ramp Demand (vph)";
  
  //Weaving based input to be used with ML and GP
  private static final String STR_CROSS_WEAVE_DEMAND_VEH = "Cross Weave Volume";
  
  private ArrayList<Integer> segmentModel_all_GP;
  private ArrayList<Integer> segmentModel_all_ML;
  private ArrayList<Integer> segmentModel_first;
  
  
  
  private ArrayList<Integer> segmentModel_ONR_OFR_GP;
  private ArrayList<Integer> segmentModel_ONR_GP;

  private ArrayList<Integer> segmentModel_OFR_GP;
  
  private ArrayList<Integer> segmentModel_ONR_W_GP;
  private ArrayList<Integer> segmentModel_ONR_W_ACS_GP;
  
  private ArrayList<Integer> segmentModel_OFR_W_GP;//only for offramp and weaving
  private ArrayList<Integer> segmentModel_OFR_W_ACS_GP;//only for offramp and weaving
  
  
  
  
  
  
  private ArrayList<Integer> segmentModel_W_GP;

  private ArrayList<Integer> segmentModel_ONR_OFR_ML;
  private ArrayList<Integer> segmentModel_ONR_ML;
  private ArrayList<Integer> segmentModel_OFR_ML;
  
  private ArrayList<Integer> segmentModel_ONR_W_ML;
  private ArrayList<Integer> segmentModel_ONR_W_ACS_ML;

  private ArrayList<Integer> segmentModel_OFR_W_ML;//only for offramp and weaving
  private ArrayList<Integer> segmentModel_OFR_W_ACS_ML;//only for offramp and weaving
  
  private ArrayList<Integer> segmentModel_W_ML;

  /**
   * Ordered parameter definitions for the GP and ML choices. itemModelGP and itemModelML hold the
   * same labels in the same order for the two states of the parameter combo box.
   */
  private ItemSetting[] itemSettingsGP;
  private ItemSetting[] itemSettingsML;

  private DefaultComboBoxModel itemModelGP;
  private DefaultComboBoxModel itemModelML;
  
  
  /**
   * Builds both parameter lists and shows the GP one with Mainline Demand selected, matching
   * gpmlComboBox's initial General Purpose choice.
   */
  private void setupInputParameterComboBox(){
    
    itemSettingsGP = new ItemSetting[]{
      new ItemSetting(STR_DEMAND_VEH, segmentModel_first),
      new ItemSetting(STR_NUM_LANES, segmentModel_all_GP),
      new ItemSetting(STR_FREE_FLOW_SPEED, segmentModel_all_GP),
      new ItemSetting(STR_TRUCK_SINGLE_PCT_MAINLINE, segmentModel_first),
      new ItemSetting(STR_TRUCK_TRAILER_PCT_MAINLINE, segmentModel_first),

      new ItemSetting(STR_U_CAF, segmentModel_all_GP),
      new ItemSetting(STR_U_CAF_CALIB, segmentModel_all_GP),
      new ItemSetting(STR_U_CAF_INCIDENT, segmentModel_all_GP),
      new ItemSetting(STR_U_CAF_WZ, segmentModel_all_GP),
      new ItemSetting(STR_U_CAF_ATDM, segmentModel_all_GP),
      
      new ItemSetting(STR_U_OAF, segmentModel_all_GP),
      new ItemSetting(STR_U_DAF, segmentModel_all_GP),
      new ItemSetting(STR_U_FFSAF, segmentModel_all_GP),
      new ItemSetting(STR_U_DPCAF, segmentModel_all_GP),
      new ItemSetting(STR_U_DPSAF, segmentModel_all_GP),
    
      new ItemSetting(STR_U_ACTUAL_CAPACITY, segmentModel_all_GP),
      new ItemSetting(STR_U_UNADJUSTED_CAPACITY, segmentModel_all_GP),
      new ItemSetting(STR_GP_FHV, segmentModel_all_GP),

      new ItemSetting(STR_ON_RAMP_DEMAND_VEH, segmentModel_ONR_W_ACS_GP),
      new ItemSetting(STR_ON_RAMP_FREE_FLOW_SPEED, segmentModel_ONR_W_GP),
      new ItemSetting(STR_TRUCK_SINGLE_PCT_ONR, segmentModel_ONR_W_GP),
      new ItemSetting(STR_TRUCK_TRAILER_PCT_ONR, segmentModel_ONR_W_GP),
      new ItemSetting(STR_ON_RAMP_METERING_TYPE, segmentModel_ONR_W_GP),
      new ItemSetting(STR_ON_RAMP_METERING_RATE, segmentModel_ONR_W_GP),

      new ItemSetting(STR_OFF_RAMP_DEMAND_VEH, segmentModel_OFR_W_ACS_GP),      
      new ItemSetting(STR_OFF_RAMP_FREE_FLOW_SPEED, segmentModel_OFR_W_GP),
      new ItemSetting(STR_TRUCK_SINGLE_PCT_OFR, segmentModel_OFR_W_GP),
      new ItemSetting(STR_TRUCK_TRAILER_PCT_OFR, segmentModel_OFR_W_GP),
    
      new ItemSetting(STR_RAMP_TO_RAMP_DEMAND_VEH, segmentModel_W_GP),

      new ItemSetting(STR_CROSS_WEAVE_DEMAND_VEH, segmentModel_all_GP)
    };
    
    itemSettingsML = new ItemSetting[]{
      new ItemSetting(STR_ML_DEMAND_VEH, segmentModel_first),//this is ok here.
      new ItemSetting(STR_ML_NUM_LANES, segmentModel_all_ML),
      new ItemSetting(STR_ML_FREE_FLOW_SPEED, segmentModel_all_ML),
      new ItemSetting(STR_ML_TRUCK_SINGLE_PERCENTAGE, segmentModel_all_ML),
      new ItemSetting(STR_ML_TRUCK_TRAILER_PERCENTAGE, segmentModel_all_ML),
      new ItemSetting(STR_ML_CAF, segmentModel_all_ML),
      new ItemSetting(STR_ML_OAF, segmentModel_all_ML),
      new ItemSetting(STR_ML_DAF, segmentModel_all_ML),
      new ItemSetting(STR_ML_FFSAF, segmentModel_all_ML),
      new ItemSetting(STR_ML_ACTUAL_CAPACITY, segmentModel_all_ML),
      new ItemSetting(STR_ML_ON_RAMP_FREE_FLOW_SPEED, segmentModel_ONR_W_ML),
      new ItemSetting(STR_ML_ON_RAMP_DEMAND_VEH, segmentModel_ONR_W_ACS_ML),
      new ItemSetting(STR_ML_OFF_RAMP_FREE_FLOW_SPEED, segmentModel_OFR_W_ML),
      new ItemSetting(STR_ML_OFF_RAMP_DEMAND_VEH, segmentModel_OFR_W_ACS_ML),
      new ItemSetting(STR_ML_RAMP_TO_RAMP_DEMAND_VEH, segmentModel_W_ML),
    };
    
    // Labels go into the models in array order, so reordering an ItemSetting array reorders the
    // combo box.
    itemModelGP = new DefaultComboBoxModel();
    for(ItemSetting itemSetting : itemSettingsGP){
      itemModelGP.addElement(itemSetting.name);
    }

    itemModelML = new DefaultComboBoxModel();
    for(ItemSetting itemSetting : itemSettingsML){
      itemModelML.addElement(itemSetting.name);
    }
    
    
    inputParameterComboBox.setModel(itemModelGP);
    inputParameterComboBox.setSelectedIndex(0);

  }
  
  /**
   * Each filter handler pushes its box's state to the table. selectSeed calls all five with a null
   * event to replay them onto a new table, and the null check covers clicks made before any seed
   * is bound.
   */
  private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
    if(apInputsTable != null) apInputsTable.setShowMainline(jcb1.isSelected());
  }
  
  private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {
    if(apInputsTable != null) apInputsTable.setShowBasic(jcb2.isSelected());
  }

  private void jCheckBox3ActionPerformed(java.awt.event.ActionEvent evt) {
    if(apInputsTable != null) apInputsTable.setShowONR(jcb3.isSelected());
  }

  private void jCheckBox4ActionPerformed(java.awt.event.ActionEvent evt) {
    if(apInputsTable != null) apInputsTable.setShowOFR(jcb4.isSelected());
  }
  
  private void jCheckBox5ActionPerformed(java.awt.event.ActionEvent evt) {
    if(apInputsTable != null) apInputsTable.setShowWeave(jcb5.isSelected());

  }
  
  /**
   * Calling setSelected on a check box does not fire its action listeners, so the table is updated
   * here directly instead of through the five handlers.
   */
  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {  
    jcb1.setSelected(true);
    jcb2.setSelected(true);
    jcb3.setSelected(true);
    jcb4.setSelected(true); 
    jcb5.setSelected(true); 
    
    apInputsTable.setShowMainline(jcb1.isSelected());
    apInputsTable.setShowBasic(jcb2.isSelected());
    apInputsTable.setShowONR(jcb3.isSelected());
    apInputsTable.setShowOFR(jcb4.isSelected());
    apInputsTable.setShowWeave(jcb5.isSelected());

  }
    
  /**
   * Applies the contour type as the table's background model number, or -1 when No Background is
   * chosen.
   */
  private void bgContourTypeCBActionPerformed(java.awt.event.ActionEvent evt) {
    
    // Background model 3 is not offered, so every option after the first three maps one index higher
    
    int modelType = bgContourTypeCB.getSelectedIndex();
    
    // For example, Density Based LOS at index 3 becomes model 4 and ML Speed at index 8 becomes
    // model 9. Indices 0 to 2 keep their value.
    if(modelType>2) modelType++;
    
    // setModel and setSelectedIndex in selectSeed fire this too, so "No Background" is kept here.
    apInputsTable.setBackgroundModel(contourRadioButton.isSelected() ? modelType : -1);
    
    
  }
  
  /**
   * -1 is the no-background value, the same one bgContourTypeCBActionPerformed sends when No
   * Background is selected.
   */
  private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    apInputsTable.setBackgroundModel(-1);
  }
  
  /**
   * Choosing Contour Background re-applies whichever contour type is currently selected.
   */
  private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    bgContourTypeCBActionPerformed(null);
  }
  
  /**
   * After the model swap, setSelectedIndex(0) fires the parameter combo box's action listeners.
   * The table therefore switches to the first parameter of the new list: Mainline Demand for GP,
   * or ML Mainline Demand for ML.
   */
  private void gpmlComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    switch(gpmlComboBox.getSelectedIndex()){
    
      case 0: 
        inputParameterComboBox.setModel(itemModelGP); 
        inputParameterComboBox.setSelectedIndex(0);
      break;
      
      case 1: 
        inputParameterComboBox.setModel(itemModelML); 
        inputParameterComboBox.setSelectedIndex(0);
      break;
 
    }

  }
  
  /**
   * Maps the selected label to the table type key the input table displays. Most labels map to an
   * IDS_ key, while the direct-input capacity and heavy-vehicle labels pass their own text
   * through. An unmatched label leaves tableType empty, and then the table is left unchanged, as
   * it is when no table exists yet.
   */
  private void inputParameterComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
    String tableType = "";
    
    switch(inputParameterComboBox.getSelectedItem().toString()){
      case STR_NUM_LANES: tableType = "IDS_MAIN_NUM_LANES_IN"; break;
      case STR_FREE_FLOW_SPEED: tableType = "IDS_MAIN_FREE_FLOW_SPEED"; break;
      case STR_DEMAND_VEH: tableType = "IDS_MAIN_DEMAND_VEH"; break;
      case STR_TRUCK_SINGLE_PCT_MAINLINE: tableType = "IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE"  ; break;
      case STR_TRUCK_TRAILER_PCT_MAINLINE: tableType = "IDS_TRUCK_TRAILER_PCT_MAINLINE"; break;
      case STR_TRUCK_SINGLE_PCT_ONR: tableType = "IDS_TRUCK_SINGLE_UNIT_PCT_ONR"; break;
      case STR_TRUCK_TRAILER_PCT_ONR: tableType = "IDS_TRUCK_TRAILER_PCT_ONR"; break;
      case STR_TRUCK_SINGLE_PCT_OFR: tableType = "IDS_TRUCK_SINGLE_UNIT_PCT_OFR"; break;
      case STR_TRUCK_TRAILER_PCT_OFR: tableType = "IDS_TRUCK_TRAILER_PCT_OFR"; break;
//cafs
      case STR_U_CAF: tableType = "IDS_GP_USER_CAF"; break;
        case STR_U_ACTUAL_CAPACITY: tableType = STR_U_ACTUAL_CAPACITY; break;
        case STR_U_UNADJUSTED_CAPACITY: tableType = STR_U_UNADJUSTED_CAPACITY; break;
        case STR_GP_FHV: tableType = STR_GP_FHV; break;
      case STR_U_OAF: tableType = "IDS_GP_USER_OAF"; break;
      case STR_U_DAF: tableType = "IDS_GP_USER_DAF"; break;
      case STR_U_FFSAF: tableType = "IDS_GP_USER_SAF"; break;
      case STR_U_DPCAF: tableType = "IDS_GP_USER_DPCAF"; break;
      case STR_U_DPSAF: tableType = "IDS_GP_USER_DPSAF"; break;
        
//onr    
      case STR_ON_RAMP_DEMAND_VEH: tableType = "IDS_ON_RAMP_DEMAND_VEH"; break;
      case STR_ON_RAMP_FREE_FLOW_SPEED: tableType = "IDS_ON_RAMP_FREE_FLOW_SPEED"; break;
      case STR_ON_RAMP_METERING_TYPE: tableType = "IDS_RAMP_METERING_TYPE"; break;
      case STR_ON_RAMP_METERING_RATE: tableType = "IDS_ON_RAMP_METERING_RATE_FIX"; break;

//ofr    
      case STR_OFF_RAMP_DEMAND_VEH: tableType = "IDS_OFF_RAMP_DEMAND_VEH"; break;
      case STR_OFF_RAMP_FREE_FLOW_SPEED: tableType = "IDS_OFF_RAMP_FREE_FLOW_SPEED"; break;
        
//rtr    
      case STR_RAMP_TO_RAMP_DEMAND_VEH: tableType = "IDS_RAMP_TO_RAMP_DEMAND_VEH"; break;   
     
        
      
//ML
  case STR_ML_NUM_LANES: tableType = "IDS_ML_NUM_LANES"; break;
  case STR_ML_FREE_FLOW_SPEED: tableType = "IDS_ML_FREE_FLOW_SPEED"; break;
  case STR_ML_DEMAND_VEH: tableType  = "IDS_ML_DEMAND_VEH"; break;  
  case STR_ML_TRUCK_SINGLE_PERCENTAGE: tableType = "IDS_ML_TRUCK_SINGLE_PERCENTAGE"; break;
  case STR_ML_TRUCK_TRAILER_PERCENTAGE: tableType = "IDS_ML_TRUCK_TRAILER_PERCENTAGE"; break;
  case STR_ML_CAF: tableType = "IDS_ML_USER_CAF"; break;
  case STR_ML_OAF: tableType = "IDS_ML_USER_OAF"; break;
  case STR_ML_DAF: tableType = "IDS_ML_USER_DAF"; break;
  case STR_ML_FFSAF: tableType = "IDS_ML_USER_SAF"; break;
      
      case STR_ML_ACTUAL_CAPACITY: tableType = STR_ML_ACTUAL_CAPACITY; break;
      
  case STR_ML_ON_RAMP_DEMAND_VEH: tableType = "IDS_ML_ON_RAMP_DEMAND_VEH"; break;
  case STR_ML_ON_RAMP_FREE_FLOW_SPEED: tableType = "IDS_ML_ON_RAMP_FREE_FLOW_SPEED"; break;
  case STR_ML_OFF_RAMP_DEMAND_VEH: tableType = "IDS_ML_OFF_RAMP_DEMAND_VEH"; break;
  case STR_ML_OFF_RAMP_FREE_FLOW_SPEED: tableType = "IDS_ML_OFF_RAMP_FREE_FLOW_SPEED"; break;
  case STR_ML_RAMP_TO_RAMP_DEMAND_VEH: tableType = "IDS_ML_RAMP_TO_RAMP_DEMAND_VEH"; break;
        
      case STR_CROSS_WEAVE_DEMAND_VEH: tableType = "IDS_CROSS_WEAVE_VOLUME"; break;  
      

           
    // The calibration, incident, work zone and ATDM capacity factors of the GP list.
    case STR_U_CAF_CALIB: tableType = "IDS_GP_CALIB_CAF"; break;
    case STR_U_CAF_INCIDENT: tableType = "IDS_GP_INCIDENT_CAF"; break;
    case STR_U_CAF_WZ: tableType = "IDS_GP_WZ_CAF"; break;
    case STR_U_CAF_ATDM: tableType = "IDS_GP_USER_ATDM_CAF"; break;
        
    } 

    if(!tableType.equalsIgnoreCase("") && apInputsTable!=null) apInputsTable.setTableType(tableType);

  }
  
  /**
   * Pastes a tab-separated block into whatever parameter the table currently shows, writing only
   * segments of type 1 or 4. Each clipboard line is one period, up to the seed's period count, and
   * cell seg of that line goes to segment seg. The block must therefore start at the first
   * segment.
   */
  private void pasteONR(){
    String pasteText = "";
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = cb.getContents(null);
    boolean hasTransferableText =(contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText){
      try {
        pasteText = (String)contents.getTransferData(DataFlavor.stringFlavor);
        String[] rows = pasteText.split("\n");
        // Example: for segments of types other, 1 and 4, the text "100\t200\t300\n110\t210\t310"
        // stores 200 and 300 in segments 1 and 2 for period 0, and 210 and 310 for period 1.
        for(int i=0; i<Math.min(rows.length, seed.getValueInt("IDS_NUM_PERIOD")); i++){
          String[] rowVals = rows[i].split("\t");
          for(int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++){
            if(seed.getValueInt("IDS_SEGMENT_TYPE", seg) == 1||seed.getValueInt("IDS_SEGMENT_TYPE", seg) == 4){
              try{
                // Values are parsed as floats and rounded, so 120.6 stores 121. Float.parseFloat
                // ignores surrounding whitespace, so a trailing carriage return from CRLF line
                // endings still parses. Blank, non-numeric or missing cells are skipped and keep
                // their old value.
                seed.setValue(apInputsTable.getTableType(), Math.round(Float.parseFloat(rowVals[seg])), seg, i, 0, -1);
              } catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe){}
            }
          }
        }
        // Refreshes the labels and the table once, after all writes.
        seedDataChanged();
      } catch (UnsupportedFlavorException | IOException e){}
    }
  }
  
  /**
   * Works like pasteONR but writes segments of type 2 or 4.
   */
  private void pasteOFR(){
    String pasteText = "";
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = cb.getContents(null);
    boolean hasTransferableText =(contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText){
      try {
        pasteText = (String)contents.getTransferData(DataFlavor.stringFlavor);
        String[] rows = pasteText.split("\n");
        for(int i=0; i<Math.min(rows.length, seed.getValueInt("IDS_NUM_PERIOD")); i++){
          String[] rowVals = rows[i].split("\t");
          for(int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++){
            if(seed.getValueInt("IDS_SEGMENT_TYPE", seg) == 2||seed.getValueInt("IDS_SEGMENT_TYPE", seg) == 4){
              try{
                seed.setValue(apInputsTable.getTableType(), Math.round(Float.parseFloat(rowVals[seg])), seg, i, 0, -1);
              } catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe){}
            }
          }
        }
        seedDataChanged();
      } catch (UnsupportedFlavorException | IOException e){}
    }
  }
  
  /**
   * Works like pasteONR but writes only segments of type 4.
   */
  private void pasteRTR(){
    String pasteText = "";
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = cb.getContents(null);
    boolean hasTransferableText =(contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText){
      try {
        pasteText = (String)contents.getTransferData(DataFlavor.stringFlavor);
        String[] rows = pasteText.split("\n");
        for(int i=0; i<Math.min(rows.length, seed.getValueInt("IDS_NUM_PERIOD")); i++){
          String[] rowVals = rows[i].split("\t");
          for(int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++){
            if(seed.getValueInt("IDS_SEGMENT_TYPE", seg) == 4){
              try{
                seed.setValue(apInputsTable.getTableType(), Math.round(Float.parseFloat(rowVals[seg])), seg, i, 0, -1);
              } catch(NumberFormatException | ArrayIndexOutOfBoundsException nfe){}
            }
          }
        }
        seedDataChanged();
      } catch (UnsupportedFlavorException | IOException e){}
    }
  }
  
  /**
   * Header codes recognized by fancyPaste, matched after trimming and upper-casing; a column with
   * an empty code is skipped.
   */
  private static final String COL_TYPE_BLANK = "";
  
  private static final String COL_TYPE_MAIN = "M";
  
  private static final String COL_TYPE_ONR = "ONR";
  
  private static final String COL_TYPE_OFR = "OFR";
  
  private static final String COL_TYPE_RTR = "W";
  
  private static final String COL_TYPE_CW = "CW";
  
  private static final String COL_TYPE_ML_MAIN = "EL";
  
  private static final String COL_TYPE_ML_ONR = "EONR";
  
  private static final String COL_TYPE_ML_OFR = "EOFR";
  
  private static final String COL_TYPE_ML_RTR = "EW";
  
  /**
   * Pastes a block whose first line holds column headers of the form CODE or CODE-n, such as M,
   * ONR-2 or EOFR-1, and whose later lines hold one period each. getFancyInputType turns each
   * recognized header into one demand key and one segment. The column's values are written for as
   * many periods as both the seed and the block have.
   */
  private void fancyPaste(){
    String pasteText = "";
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    Transferable contents = cb.getContents(null);
    boolean hasTransferableText =(contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    if (hasTransferableText){
      try {
        // The segment lists are rebuilt for every paste, so they follow the seed's current segment
        // types.
        FancyConverter fc = createFancyConverters();
        pasteText = (String)contents.getTransferData(DataFlavor.stringFlavor);
        String[] rows = pasteText.split("\n");
        String[] colHeaders = rows[0].split("\t");
        String[][] inputTable = new String[rows.length-1][];
        for(int rowIdx = 1; rowIdx<rows.length; rowIdx++){
          inputTable[rowIdx-1] = rows[rowIdx].split("\t");
        }
        
        for(int colIdx=0; colIdx<colHeaders.length; colIdx++){
          String[] fancyInputType = colHeaders[colIdx].split("-");
          if(!fancyInputType[0].trim().isEmpty()){
            // n is 1-based: ONR-2 gives typeIdx 1, the second entry of the on-ramp list. A header
            // without a dash uses the first entry.
            int typeIdx = (fancyInputType.length>1) ? Integer.valueOf(fancyInputType[1].trim())-1 : 0;
            FancyObject fancyInput = getFancyInputType(fancyInputType[0].trim().toUpperCase(), typeIdx, fc);
            // Unknown codes yield a null key, and that column is skipped.
            if(fancyInput.inputType == null) continue;
            int maxRowIter = Math.min(seed.getValueInt("IDS_NUM_PERIOD"), inputTable.length);
            for(int per=0; per<maxRowIter; per++){
              // Cells are read as integers after commas are removed, so "1,250" stores 1250.
              // Writes go to scenario 0 and ATDM -1.
              seed.setValue(fancyInput.inputType, Integer.valueOf(inputTable[per][colIdx].replace(",", "").trim()), fancyInput.segIndex, per, 0, -1);
            }
          }
        }
        seedDataChanged();
      } catch (UnsupportedFlavorException | IOException e){}
    }
  }
  
  /**
   * Result of resolving one header: the seed key to write (null for an unknown code) and the
   * target segment.
   */
  private class FancyObject{
    public String inputType;
    public int segIndex;
    public FancyObject(String inputType, int segIndex){
      this.inputType = inputType;
      this.segIndex = segIndex;
    }
  }

  /**
   * M and EL target segment 0. Ramp, weave and cross-weave codes take the typeIdx-th segment from
   * the matching list in fc.
   */
  private FancyObject getFancyInputType(String colHeader, int typeIdx, FancyConverter fc){
    String inputType = null;
    int segIndex = -1;
    
    switch(colHeader){
      case COL_TYPE_MAIN:
        inputType = "IDS_MAIN_DEMAND_VEH";
        segIndex=0;
      break;
      
      case COL_TYPE_ONR:
       inputType = "IDS_ON_RAMP_DEMAND_VEH";
       segIndex = fc.onrMapGP.get(typeIdx);
      break;
      
      case COL_TYPE_OFR:
       inputType = "IDS_OFF_RAMP_DEMAND_VEH";
       segIndex = fc.ofrMapGP.get(typeIdx);
      break;
      
      case COL_TYPE_RTR:
       inputType = "IDS_RAMP_TO_RAMP_DEMAND_VEH";
       segIndex = fc.rtrMapGP.get(typeIdx);
      break;
          
      case COL_TYPE_CW:
       inputType = "IDS_CROSS_WEAVE_VOLUME";
       segIndex = fc.cwMap.get(typeIdx);
      break;
            
      case COL_TYPE_ML_MAIN:
       inputType = "IDS_ML_DEMAND_VEH";
       segIndex=0;
      break;
      
      case COL_TYPE_ML_ONR:
       inputType = "IDS_ML_ON_RAMP_DEMAND_VEH";
       segIndex = fc.onrMapML.get(typeIdx);
      break;

      case COL_TYPE_ML_OFR:
       inputType = "IDS_ML_OFF_RAMP_DEMAND_VEH";
       segIndex = fc.ofrMapML.get(typeIdx);
      break;
          
      case COL_TYPE_ML_RTR:
       inputType = "IDS_ML_RAMP_TO_RAMP_DEMAND_VEH";
       segIndex = fc.rtrMapML.get(typeIdx);
      break;
        
      case COL_TYPE_BLANK:
     //falls through
      default: //do nothing
      break;
    }
    
    return new FancyObject(inputType, segIndex);
  }
  
  /**
   * Per-category lists of segment indices, filled in segment order, so position n-1 of a list
   * answers header code n.
   */
  private class FancyConverter{
    public final ArrayList<Integer> onrMapGP = new ArrayList<>();
    public final ArrayList<Integer> ofrMapGP = new ArrayList<>();
    public final ArrayList<Integer> rtrMapGP = new ArrayList<>();
  
    
    public final ArrayList<Integer> cwMap = new ArrayList<>();

    public final ArrayList<Integer> onrMapML = new ArrayList<>();
    public final ArrayList<Integer> ofrMapML = new ArrayList<>();
    public final ArrayList<Integer> rtrMapML = new ArrayList<>();
    
    public FancyConverter(){}
  }
  
  /**
   * Walks the segments once, reading each GP type at period 0. When managed lanes are used, it
   * also reads the ML type and the cross-weave flag. A weave joins the on-ramp, off-ramp and
   * ramp-to-ramp lists. With segment types other, 1, 4 and 2, onrMapGP is [1, 2] and ofrMapGP is
   * [2, 3], so OFR-2 targets segment 3.
   */
  private FancyConverter createFancyConverters(){
    
    FancyConverter fc = new FancyConverter();
    
    for(int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++){
      switch(seed.getValueInt("IDS_SEGMENT_TYPE", seg, 0)){
        case 1: //on-ramp
          fc.onrMapGP.add(seg);
        break;
        
        case 2: //off-ramp
          fc.ofrMapGP.add(seg);
        break;
        
        case 4: //weave
          fc.onrMapGP.add(seg);
          fc.ofrMapGP.add(seg);
          fc.rtrMapGP.add(seg);
        break;
      }
      
      if(seed.isManagedLaneUsed()){
        switch(seed.getValueInt("IDS_ML_SEGMENT_TYPE", seg, 0)){
          case 1: //on-ramp
            fc.onrMapML.add(seg);
          break;
          
          case 2: //off-ramp
            fc.ofrMapML.add(seg);
          break;
          
          case 4: //weave
            fc.onrMapML.add(seg);
            fc.ofrMapML.add(seg);
            fc.rtrMapML.add(seg);
          break;
            
          // Code 8 adds the segment to the GP and ML on-ramp and off-ramp lists, but not to either
          // ramp-to-ramp list.
          case 8: //ramps on both GP and ML
            fc.onrMapGP.add(seg);
            fc.ofrMapGP.add(seg);
            
            fc.onrMapML.add(seg);
            fc.ofrMapML.add(seg);
          break;
        }
        
        // Cross-weave segments are collected only inside the managed-lane branch. Boolean.valueOf
        // returns false for anything other than "true" in any letter case.
        if(Boolean.valueOf(seed.getValueString("IDS_HAS_CROSS_WEAVE", seg, 0))) fc.cwMap.add(seg);

      }
      
    }
    
    return fc;
  }

  
  /**
   * Labels each analysis period "#n start-end" in 15-minute steps from the seed's start time, so
   * row p spans offsets p and p+1. The labels are fixed when the model is built, which is why
   * selectSeed and seedDataChanged each install a new one.
   */
  private class APNamesTableModel extends AbstractTableModel{
    private final String[] rowNames;
    
    public APNamesTableModel(){
      
      if((useGlobalProjectController ? ProjectController.getActiveSeed() : seed)!=null){
        rowNames = new String[(useGlobalProjectController?ProjectController.getActiveSeed():seed).getValueInt("IDS_NUM_PERIOD")];
        CETime inc = new CETime(0,15);
        CETime sTime = (useGlobalProjectController?ProjectController.getActiveSeed():seed).getStartTime();
        for(int p=0; p<rowNames.length; p++){
          rowNames[p] = "#"+String.valueOf(p+1) + " " + CETime.addTime(sTime, inc, p).toString() + "-" + CETime.addTime(sTime, inc, p+1).toString();
        }
      }
      else{
        // Placeholder array. getRowCount reports 0 rows while no seed is available, so its empty
        // entry is not shown.
        rowNames = new String[1];
      }
    }

    @Override
    public int getRowCount() {
      return (useGlobalProjectController ? ProjectController.getActiveSeed() : seed)!=null ? rowNames.length : 0;
    }

    @Override
    public int getColumnCount() {
      return 1;
    }
    
    @Override
    public String getColumnName(int col){
      return "Analysis Period";
    }

    @Override
    public boolean isCellEditable(int row, int col){
      return false;
    }

    @Override
    public Object getValueAt(int row, int col) {
      return rowNames[row];
    }
  }
  
  /**
   * Action names shared by the input map and action map entries set up in selectSeed.
   */
  private static final String incRow = "incRow";
  private static final String decRow = "decRow";
  private static final String incCol = "incCol";
  private static final String decCol = "decCol";
  
  /**
   * Passes the selected row and the fixed step to the table's incrementRowVal, then reselects the
   * same cell with changeSelection(row, col, false, false). That call replaces any other
   * selection, so repeated keystrokes keep acting on that row.
   */
  private class RowAction extends AbstractAction{
    private final float inc;
    public RowAction(float inc){
      this.inc = inc;
    }
    @Override
    public void actionPerformed(ActionEvent ae) {
      int selRow = apInputsTable.getSelectedRow();
      int selCol = apInputsTable.getSelectedColumn();
      apInputsTable.incrementRowVal(selRow, inc);
      apInputsTable.changeSelection(selRow, selCol, false, false);
    }
  }
  
  /**
   * Passes the selected column and the fixed step to incrementColVal, then reselects the same
   * single cell, so repeated keystrokes keep acting on that column.
   */
  private class ColAction extends AbstractAction{
    private final float inc;
    public ColAction(float inc){
      this.inc = inc;
    }
    @Override
    public void actionPerformed(ActionEvent ae) {
      int selRow = apInputsTable.getSelectedRow();
      int selCol = apInputsTable.getSelectedColumn();
      apInputsTable.incrementColVal(selCol, inc);
      apInputsTable.changeSelection(selRow, selCol, false, false);
    }
  }
}
