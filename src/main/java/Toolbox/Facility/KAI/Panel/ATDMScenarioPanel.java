package Toolbox.Facility.KAI.Panel;

import GUI.ATDMHelper.TableModels.StrategyManagementModel;
import GUI.ATDMHelper.rampMetering.RMContourJTableFirst;
import GUI.ATDMHelper.rampMetering.RMContourJTableRest;
import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.tableHelper.SplitTableJPanel;

import Toolbox.Facility.KAI.Event.ATDMStratWrapper;
import Toolbox.Facility.KAI.Event.AnalysisPanel;

import coreEngine.atdm.DataStruct.ATDMStrategy;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This is custom panel class for the KAI ATDM Scenario creation and management panel.
 */
public class ATDMScenarioPanel extends javax.swing.JPanel 
{  
    // Top level panel of the ATDM Development Tool - needed so that it can be passsed
    // into modal dialogs as the owning frame.
    private AnalysisPanel controlPanel;
    
    private final DefaultComboBoxModel atdmStratCBModel;
    private JPanel currParamPanel;
    
    // Strategy Parameter Panels
    private HSRParamPanel hsrParamPanel;                                        // HSR
    private JPanel rmParamPanel;                                                // Ramp Metering
    
    // Additional, higher level strategy groupings.
    private JPanel demandParamPanel;                                            // All demand strategies
    private JPanel weatherParamPanel;                                           // All weather strategies
    private JPanel incidentParamPanel;                                          // All incident strategies
    private JPanel wzParamPanel;                                                // All work zone strategies
    private JPanel diversionParamPanel;                                         // "Diversion Sensitivity"
    
    // Strategies
    private final RMContourJTableFirst rmContourJTableFirst;
    private final RMContourJTableRest rmContourJTableRest;
    private final JScrollPane demandStratScroll;
    private final JScrollPane weatherStratScroll;
    private final JScrollPane incidentStratScroll;
    private final JScrollPane wzStratScroll;
    private final JTable demandStratTable;
    private final JTable weatherStratTable;
    private final JTable incidentStratTable;
    private final JTable wzStratTable;
    private final StrategyManagementModel demandStratModel;
    private final StrategyManagementModel weatherStratModel;
    private final StrategyManagementModel incidentStratModel;
    private final StrategyManagementModel wzStratModel;
    
    // An array of additional JComboBoxes is required to hold additional strategy combo boxes for
    // the strategy tables.
    private JComboBox[] categoryCBs;                    // stores all category combo boxes
    private JComboBox durReductionCB;                   // used for duration reduction
    
    // JList models for scenarios and strategies
    private ATDMScenListModel atdmScenModel;            
    private ATDMStratListModel atdmStratModel;
    
    // Collection of ArrayLists which will hold the individual lists for each of the
    // scenarios available in the ATDM scenario list.
    private final ArrayList<ArrayList<ATDMStratWrapper>> scenStratLists = new ArrayList<>();
    
    // Variables for JForm Elements
    private JButton addATDMStratButton;
    private JButton addScenButton;
    private JList atdmScenList;
    private JTextArea atdmStratDescription;
    private JList atdmStratList;
    private JPanel atdmStratParamPanel;
    private JComboBox atdmStratTypeCB;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JButton removeATDMStratButton;
    private JButton removeScenButton;
    private JTextArea rlSummaryTextArea;
    
    // Strategy type descriptions
        public static final String ATDM_STRAT_HSR = "Hard Shoulder Running";
        public static final String ATDM_STRAT_RM = "Ramp Metering";
        
        // Strategy Categories, which are a collection of sub-strategies
        public static final String ATDM_STRAT_WEATHER = "Weather";
        public static final String ATDM_STRAT_DEMAND = "Demand";
        public static final String ATDM_STRAT_INCIDENT = "Incident";
        public static final String ATDM_STRAT_WORKZONE = "Work Zone";
        public static final String ATDM_STRAT_DIVERSION = "Diversion Sensitivity";
 
    /**
     * Creates new form ATDMScenario
     */
    public ATDMScenarioPanel() 
    {
        // initComponents must run first. It creates the parameter container, the lists, the
        // buttons and the combo box that the rest of the constructor configures, and its
        // placeholder "Item" models are replaced below.
        initComponents();
        
        // Initialize the strategy parameter configuration panels for each of the
        // ATDM strategies.
        hsrParamPanel = new HSRParamPanel();
        // HSR is shown first because it is the first entry of the strategy type combo box, and the
        // constructor ends by setting the HSR description.
        atdmStratParamPanel.add(hsrParamPanel);
        // currParamPanel must always refer to the panel currently inside atdmStratParamPanel,
        // because each strategy-type switch removes it before adding the next panel.
        currParamPanel = hsrParamPanel;
        
        rmParamPanel = new JPanel();
        rmParamPanel.setLayout(new GridLayout(1,1));
        rmContourJTableFirst = new RMContourJTableFirst(ProjectController.getActiveSeed());
        rmContourJTableRest = new RMContourJTableRest(ProjectController.getActiveSeed());
        rmContourJTableFirst.setFont(MainWindow.getTableFont());
        // Row height is the table font size plus 2 pixels. For example, a 12-point font gives
        // 14-pixel rows.
        rmContourJTableFirst.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        rmContourJTableRest.setFont(MainWindow.getTableFont());
        rmContourJTableRest.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        SplitTableJPanel contourSplitPanel = new SplitTableJPanel(rmContourJTableFirst, rmContourJTableRest);
        contourSplitPanel.setDividerLocation(160);
        rmParamPanel.add(contourSplitPanel);
        
        demandParamPanel = new JPanel();
        demandParamPanel.setLayout(new GridLayout(1,1));
        demandStratTable = new JTable();
        // This type key matches the strategy type stored with a demand strategy when it is added
        // to a scenario; keep the two identical.
        demandStratModel = new StrategyManagementModel("IDS_ATDM_STRAT_TYPE_DEMAND", ProjectController.getActiveSeed(), demandStratTable);
        demandStratTable.setModel(demandStratModel);
        // Ends any cell edit when the table loses focus, committing the value if the editor
        // accepts it. This way a value typed into a strategy cell reaches the model before, for
        // example, the Add Strategy button reads the selected row.
        demandStratTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        demandStratScroll = new JScrollPane();
        demandStratScroll.setViewportView(demandStratTable);
        demandParamPanel.add(demandStratScroll);
        
        weatherParamPanel = new JPanel();
        weatherParamPanel.setLayout(new GridLayout(1,1));
        weatherStratTable = new JTable();
        weatherStratModel = new StrategyManagementModel("IDS_ATDM_STRAT_TYPE_WEATHER", ProjectController.getActiveSeed(), weatherStratTable);
        weatherStratTable.setModel(weatherStratModel);
        weatherStratTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        weatherStratScroll = new JScrollPane();
        weatherStratScroll.setViewportView(weatherStratTable);
        weatherParamPanel.add(weatherStratScroll);
        
        incidentParamPanel = new JPanel();
        incidentParamPanel.setLayout(new GridLayout(1,1));
        incidentStratTable = new JTable();
        incidentStratModel = new StrategyManagementModel("IDS_ATDM_STRAT_TYPE_INCIDENT", ProjectController.getActiveSeed(), incidentStratTable);
        incidentStratTable.setModel(incidentStratModel);
        incidentStratTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        incidentStratScroll = new JScrollPane();
        incidentStratScroll.setViewportView(incidentStratTable);
        incidentParamPanel.add(incidentStratScroll);
        
        wzParamPanel = new JPanel();
        wzParamPanel.setLayout(new GridLayout(1,1));
        wzStratTable = new JTable();
        wzStratModel = new StrategyManagementModel("IDS_ATDM_STRAT_TYPE_WORKZONE", ProjectController.getActiveSeed(), wzStratTable);
        wzStratTable.setModel(wzStratModel);
        wzStratTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        wzStratScroll = new JScrollPane();
        wzStratScroll.setViewportView(wzStratTable);
        wzParamPanel.add(wzStratScroll);
       
        diversionParamPanel = new JPanel();
        diversionParamPanel.setLayout(new GridLayout(1,1));
       
        // Format the ATDM Strategy Combo Box Model
        atdmStratCBModel = new DefaultComboBoxModel(new String[] { ATDM_STRAT_HSR, 
            ATDM_STRAT_RM,ATDM_STRAT_DIVERSION, ATDM_STRAT_DEMAND, ATDM_STRAT_WEATHER,     
                ATDM_STRAT_INCIDENT, ATDM_STRAT_WORKZONE });
        // The case labels in atdmStratTypeCBActionPerformed and addATDMStratButtonActionPerformed
        // compare against these strings exactly, so the constant values must stay distinct. A
        // combo entry that matches no case changes nothing in either handler.
        atdmStratTypeCB.setModel(atdmStratCBModel);
       
        // Format the various strategy tables
        centerTables();
        setupTableFonts();
        
        // Format the table column widths
        fixColumnWidths(demandStratTable);
        fixColumnWidths(weatherStratTable);
        fixColumnWidths(incidentStratTable);
        fixColumnWidths(wzStratTable);
        
        // Initialize the JComboBoxes for the strategy tables
        initCBs();
       
        // Get the models setup for the scenario and strategy lists
        atdmScenModel = new ATDMScenListModel();
        atdmScenModel.createNewScenario();
        atdmScenList.setModel(atdmScenModel);
        
        // Index 0 exists only because createNewScenario() above has just added the first strategy
        // list. The list model keeps this ArrayList itself rather than a copy, so strategies added
        // through scenStratLists appear in the JList once update() is called.
        atdmStratModel = new ATDMStratListModel(scenStratLists.get(0));
        atdmStratList.setModel(atdmStratModel);
       
        // Keeps the scenario button states and the displayed strategy list in step with the
        // selected scenario.
        atdmScenList.addListSelectionListener(new ListSelectionListener() 
        {
            @Override
            public void valueChanged(ListSelectionEvent e) 
            {
                // Only enabled the remove button if an index is selected.
                removeScenButton.setEnabled((atdmScenList.getSelectedIndex() >= 0));
                
                // Only enable the add button if the list size is less than the maximum (3)
                addScenButton.setEnabled(atdmScenModel.getSize() < 3);
                
                if (atdmScenList.getSelectedIndex() >= 0)
                {
                    // A fresh model wraps the selected scenario's own list. This listener is the
                    // only place where the displayed strategies switch to another scenario, so
                    // code that changes the selection relies on it to refresh the strategy list.
                    atdmStratModel = new ATDMStratListModel(scenStratLists.get(atdmScenList.getSelectedIndex()));
                    atdmStratList.setModel(atdmStratModel);
                }
            }
        });
        
        atdmScenList.addMouseListener(new MouseListener() 
        {
            @Override
            public void mouseClicked(MouseEvent evt) 
            {
                // Left and right clicks both move the selection to the item under the cursor
                // before its index is read. locationToIndex gives -1 on an empty list and
                // otherwise the nearest item, so a click below the last entry selects that entry.
                atdmScenList.setSelectedIndex(atdmScenList.locationToIndex(evt.getPoint()));
                // The index is captured when the menu is built. The rename and duplicate actions
                // use this captured value, not the selection at the moment a menu item is chosen.
                final int selectedIndex = atdmScenList.getSelectedIndex();

                // Only the right button opens the context menu; other clicks just change the
                // selection.
                if (evt.getButton() == MouseEvent.BUTTON3) 
                {
                    if (atdmScenList.getModel().getSize() > 0 && selectedIndex > -1) 
                    {
                        // First create and setup the dropdown list
                        JPopupMenu popup = new JPopupMenu();
                        JMenuItem renameMenuItem = new JMenuItem("Set ATDM Scenario Name");
                        renameMenuItem.addActionListener(new ActionListener() 
                        {
                            @Override
                            public void actionPerformed(ActionEvent e) 
                            {
                                // The CharLimitDocument caps the text at 25 characters. The 25
                                // passed to JTextField only sets its display width in columns.
                                JTextField tf = new JTextField(new CharLimitDocument(25), "", 25);
                                // setText goes through CharLimitDocument, which rejects an
                                // insertion as a whole. An existing name longer than 25 characters
                                // is therefore not shown, so the field opens empty. For example, a
                                // 25-character name with " (Copy)" appended is 32 characters long.
                                tf.setText(atdmScenList.getSelectedValue().toString());
                                Object[] msg = {"<HTML>Enter the ATDM Scenario Name:<br>(Limit 25 Characters)", tf};

                                int result = JOptionPane.showConfirmDialog(controlPanel, msg,
                                        "Set ATDM Scenario Name", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                                if (result == JOptionPane.OK_OPTION) 
                                {
                                    String newName = tf.getText();
                                    // An empty entry leaves the existing name unchanged.
                                    if (newName != null && newName.length() > 0) 
                                    {
                                        atdmScenModel.renameValueAt(selectedIndex, newName);
                                        atdmScenModel.update();
                                    }
                                }
                            }
                        });
                        
                        popup.add(renameMenuItem);
                        
                        JMenuItem duplicateMenuItem = new JMenuItem("Duplicate ATDM Scenario");
                        duplicateMenuItem.addActionListener(new ActionListener() 
                        {
                            @Override
                            public void actionPerformed(ActionEvent e) 
                            {
                                // Copy both the string scenario name and the strategies
                                atdmScenModel.createNewScenario(atdmScenModel.getElementAt(selectedIndex).toString()
                                .concat(" (Copy)"));
                                
                                // To make a full copy, we need a separate ArrayList and all strategies.  So iterate
                                // The current lists copying all values.
                                ArrayList<ATDMStratWrapper> dupArrList = new ArrayList<>();
                                for (ATDMStratWrapper strat : scenStratLists.get(selectedIndex))
                                {
                                    // Each strategy is deep-copied so that later edits to the
                                    // duplicate's strategies leave the original scenario's
                                    // strategies unchanged.
                                    dupArrList.add(strat.getDeepCopy());
                                }
                                // Appending the copied list completes the scenario started by
                                // createNewScenario(name) above, which added only the name. Name
                                // and strategies now sit at the same last index.
                                scenStratLists.add(dupArrList);
                                
                                atdmScenModel.update();
                                // Selecting the new last entry fires the selection listener, which
                                // points atdmStratModel at the copy's list before the update below
                                // refreshes it.
                                atdmScenList.setSelectedIndex(atdmScenModel.getSize() - 1);
                                atdmStratModel.update();
                                
                                // if the scenario list size is > 1, make sure the remove button is enabled
                                if (atdmScenModel.getSize() > 1)
                                {
                                    removeScenButton.setEnabled(true);
                                }
                                
                                // If the new size is greater than or equal to the maximum (3), make sure the add button is disabled
                                if (atdmScenModel.getSize() >= 3)
                                {
                                    addScenButton.setEnabled(false);
                                }
                            }
                        });
                        
                        // The max list size for ATDM scenarios should be 3.  Don't allow duplicate if the size is 3.
                        if (atdmScenModel.getSize() < 3)
                        {
                            // The duplicate entry is offered only while there are fewer than 3
                            // scenarios. This is the same cap the selection listener applies to
                            // the Add button.
                            popup.add(duplicateMenuItem);
                        }

                        // The popup opens at the click point, in the list's own coordinates.
                        popup.show(atdmScenList, evt.getX(), evt.getY());
                    }
                }
            }

            @Override
            public void mouseEntered(MouseEvent evt) 
            {
            }

            @Override
            public void mouseExited(MouseEvent evt) 
            {
            }

            @Override
            public void mousePressed(MouseEvent evt) 
            {
            }

            @Override
            public void mouseReleased(MouseEvent evt) 
            {
            }   
        });
      
        // Default initial setup for the strategy descriptions.
        atdmStratDescription.setText("Hard Shoulder Running (HSR) adds an additional lane to a "
                                   + "segment.  This additional lane has a lower capacity than a "
                                   + "true segment lane and to reflect this a capacity adjustment "
                                   + "factor (CAF) with a value less than 1 is applied to the segment"
                                   + " as a whole.  For example, employing HSR on a 3 lane segment where "
                                   + "the shoulder has 80% capacity of a mainline lane yeilds a 4 Lane "
                                   + "segment with an overall capacity adjustment factor of 0.95.");
    }
    
    /**
     * Sets the owner used for this panel's dialogs.
     */
    public void setControlPanel(AnalysisPanel controlPanel)
    {
        this.controlPanel = controlPanel;
    }
   
   /**
    * Updates the RL Scenario Summary with content for the specified string argument.
    * 
    * @param RLSummary String being the entire text contents for the RL Summary field.
    */
    public void setRLSummaryText(String RLSummary)
    {
        rlSummaryTextArea.setText(RLSummary);
    }
    
    private void centerTables()
    {
        // Setup Center Justify Renderer for all columns, shared by all tables
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        // One renderer instance is shared by all four tables and by the Object, Integer and Float
        // column classes. Column classes with their own built-in renderer that are not overridden
        // here, such as Boolean, keep that renderer.
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER );
        demandStratTable.setDefaultRenderer(Object.class, centerRenderer);
        demandStratTable.setDefaultRenderer(Integer.class, centerRenderer);
        demandStratTable.setDefaultRenderer(Float.class, centerRenderer);
        
        weatherStratTable.setDefaultRenderer(Object.class, centerRenderer);
        weatherStratTable.setDefaultRenderer(Integer.class, centerRenderer);
        weatherStratTable.setDefaultRenderer(Float.class, centerRenderer);
        
        incidentStratTable.setDefaultRenderer(Object.class, centerRenderer);
        incidentStratTable.setDefaultRenderer(Integer.class, centerRenderer);
        incidentStratTable.setDefaultRenderer(Float.class, centerRenderer);

        wzStratTable.setDefaultRenderer(Object.class, centerRenderer);
        wzStratTable.setDefaultRenderer(Integer.class, centerRenderer);
        wzStratTable.setDefaultRenderer(Float.class, centerRenderer);
    }
    
    private void setupTableFonts()
    {
        // Alter the font and row height for the strategy tables
        demandStratTable.setFont(MainWindow.getTableFont());
        weatherStratTable.setFont(MainWindow.getTableFont());
        incidentStratTable.setFont(MainWindow.getTableFont());
        wzStratTable.setFont(MainWindow.getTableFont());
        
        demandStratTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        weatherStratTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        incidentStratTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        wzStratTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        
        // Use a shared selection cell editor for Object and Float cells
        TableSelectionCellEditor defaultCellEditor = new TableSelectionCellEditor(true);
        demandStratTable.setDefaultEditor(Object.class, defaultCellEditor);
        weatherStratTable.setDefaultEditor(Object.class, defaultCellEditor);
        incidentStratTable.setDefaultEditor(Object.class, defaultCellEditor);
        wzStratTable.setDefaultEditor(Object.class, defaultCellEditor);
        
        demandStratTable.setDefaultEditor(Float.class, defaultCellEditor);
        weatherStratTable.setDefaultEditor(Float.class, defaultCellEditor);
        incidentStratTable.setDefaultEditor(Float.class, defaultCellEditor);
        wzStratTable.setDefaultEditor(Float.class, defaultCellEditor);
    }
    
    private void fixColumnWidths(JTable table)
    {
        // The activate column should always be the 0th column
        table.getColumnModel().getColumn(0).setMinWidth(25);
        table.getColumnModel().getColumn(0).setMaxWidth(25);
        
        // For all columns from index 2 on, fix the width to be the same for all
        for(int colIdx = 2; colIdx < table.getColumnModel().getColumnCount(); colIdx++)
        {
            // For example, a 6-column table gives columns 2 to 5 75 pixels each, 300 in all, plus
            // 25 pixels for column 0.
            table.getColumnModel().getColumn(colIdx).setMinWidth(75);
            table.getColumnModel().getColumn(colIdx).setMaxWidth(75);
        }
    }
    
    /**
     * Creates the needed JComboBox components for the strategy tables.
     */
    private void initCBs()
    {
        categoryCBs = new JComboBox[4];
        
        categoryCBs[0] = new JComboBox();
        categoryCBs[0].addItem("Control Strategy");
        categoryCBs[0].addItem("Advisory Strategy");

        // Setup the CB for Weather
        categoryCBs[1] = new JComboBox();
        categoryCBs[1].addItem("Control Strategy");
        categoryCBs[1].addItem("Advisory Strategy");
        categoryCBs[1].addItem("Treatment Strategy");

        // Setup the CB for the Incident Category
        categoryCBs[2] = new JComboBox();
        categoryCBs[2].addItem("Site Management & Traffic Control");
        categoryCBs[2].addItem("Advisory Strategy");
        categoryCBs[2].addItem("Detection & Verification");
        categoryCBs[2].addItem("Quick Clearance & Recovery");
        
        // Setup the CB for Work Zone
        categoryCBs[3] = new JComboBox();
        categoryCBs[3].addItem("Site Management & Signal Control");
        categoryCBs[3].addItem("Advisory Strategy");
        
        // Setup the JCB for Duration Reduction
        durReductionCB = new JComboBox();
        durReductionCB.addItem("0 min");
        durReductionCB.addItem("15 min");
        durReductionCB.addItem("30 min");
        durReductionCB.addItem("45 min");
        durReductionCB.addItem("60 min");
        durReductionCB.addItem("75 min");
        durReductionCB.addItem("90 min");
        
        setupComboBoxes();
    }
    
    private void setupComboBoxes()
    {              
        // Set the duration reduction options for incident
        incidentStratTable.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(durReductionCB));
    }
    
   /**
     * Returns the number of ATDM Scenarios in the current RL Scenario.
     * 
     * @return Integer value representing the number of ATDM scenarios defined for the RL scenario.
     */
    public int getNumATDMScen()
    {
        return atdmScenModel.getSize();
    }
    
   /**
     * Returns all of the ATDMStratWrapper objects aggregated for the specified scenario list.
     * 
     * @param index Integer ATDM scenario index to have its strategies returned.
     * 
     * @return Returns all of the ATDM scenario strategies for the specified scenario.
     */
    public ArrayList<ATDMStratWrapper> getATDMScenario(int index)
    {
        // Returns the scenario's own list, not a copy, so changes the caller makes to it are seen
        // by this panel. Returns null for an index out of range.
        if (index >= 0 && index < this.scenStratLists.size())
        {
            return this.scenStratLists.get(index);
        }
        
        return null;
    }
    
   /**
     * Returns the user-defined name of the ATDM scenario at the specified index.
     * 
     * @param index Integer index of the ATDM scenario to return.
     * 
     * @return User-defined String name of the ATDM scenario.  Empty String is returned if the
     *         index is not found.
     */
    public String getATDMScenarioName(int index)
    {
        // The bounds are checked against scenStratLists. This is valid because that list always
        // has the same length as the list of names.
        if (index >= 0 && index < this.scenStratLists.size())
        {
            return this.atdmScenModel.getElementAt(index).toString();
        }
        
        return "";
    }
    
    /**
     * JButton event handler for the Add button of the ATDM scenario list.
     * 
     * @param evt Event parameter created automatically for the JButton object.
     */          
    private void addScenButtonActionPerformed(java.awt.event.ActionEvent evt)
                                              
    {
         // Add a new default scenario and refresh the list.
        atdmScenModel.createNewScenario();
        // A default name and an empty strategy list are appended together, so the two lists stay
        // aligned.
        atdmScenModel.update();
        addScenButton.setEnabled(atdmScenModel.getSize() < 3);
    }                                             

    /**
     * JButton event handler for the Remove button of the ATDM scenario list.  This method will attempt
     * to remove the currently selected (if any) ATDM scenario from the list.  In the event no item
     * is selected, no action will occur.
     * 
     * @param evt Event parameter created automatically for the JButton object.
     */          
    private void removeScenButtonActionPerformed(java.awt.event.ActionEvent evt)                                                 
    {  
        // Nothing happens without a selection. Otherwise the scenario's name and its strategy list
        // are removed together.
        if (this.atdmScenList.getSelectedIndex() >= 0)
        {
            // Failure to remove the item will result in a null return value.
            int removedIdx = this.atdmScenList.getSelectedIndex();
            atdmScenModel.removeScenarioAt(removedIdx);
            atdmScenModel.update();
            atdmScenList.clearSelection();
            if (atdmScenModel.getSize() > 0)
            {
                atdmScenList.setSelectedIndex(Math.min(removedIdx, atdmScenModel.getSize() - 1));
            }
            else
            {
                atdmStratModel = new ATDMStratListModel(new ArrayList<>());
                atdmStratList.setModel(atdmStratModel);
            }
            atdmStratModel.update();
        }
    }                                           
    
    /**
     * JComboBox event handler for the strategy type combo box.
     * 
     * @param evt Event parameter created automatically for the JComboBox object.
     */       
    private void atdmStratTypeCBActionPerformed(java.awt.event.ActionEvent evt)
                                                
    {    
        // Types whose case sets no text, Diversion Sensitivity and Ramp Metering, leave the
        // description empty.
        String stratDesc = "";
        
        switch(this.atdmStratTypeCB.getSelectedItem().toString())
        {
            case ATDM_STRAT_DEMAND:
                // Removing the old panel before adding the new one keeps a single child in
                // atdmStratParamPanel. Without this, the panels would stack up side by side in its
                // one-row grid.
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(demandParamPanel);
                currParamPanel = demandParamPanel;
                stratDesc = "Demand ATDM strategy adjustment factors are applied across the entire "
                            + "facility (all segments) for all time periods.";
                
                break;
                
            case ATDM_STRAT_DIVERSION:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(diversionParamPanel);
                currParamPanel = diversionParamPanel;
                
                break;
            case ATDM_STRAT_HSR:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(hsrParamPanel);
                currParamPanel = hsrParamPanel;

                // This is the same text the constructor sets as the default description; change
                // both together.
                stratDesc = "Hard Shoulder Running (HSR) adds an additional lane to a "
                            + "segment.  This additional lane has a lower capacity than a "
                            + "true segment lane and to reflect this a capacity adjustment "
                            + "factor (CAF) with a value less than 1 is applied to the segment"
                            + " as a whole.  For example, employing HSR on a 3 lane segment where "
                            + "the shoulder has 80% capacity of a mainline lane yeilds a 4 Lane "
                            + "segment with an overall capacity adjustment factor of 0.95.";
                
                break;
                
            case ATDM_STRAT_INCIDENT:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(incidentParamPanel);
                currParamPanel = incidentParamPanel;
                
                stratDesc = "For all incident events (if any) of the RL scenario, incident "
                            + "ATDM strategy SAFs and CAFs are only applied to the segments "
                            + "and time periods in which an incident is active.  DAFs are treated "
                            + "as a diversion strategy, applied only to th eupstream mainline segment "
                            + "and all on-ramp segments upstream of teh incident.  "
                            + "Incident duration reduction reduces the length of each incident of "
                            + "the RL scenario by reversing any adjustment factors modeling an "
                            + "incident for the specified number of periods.  Duration reduction "
                            + "can effectively \"delete\" incidents if the reduction is longer "
                            + "than the original incident duration.";
                
                break;
                
            case ATDM_STRAT_RM:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(rmParamPanel);
                currParamPanel = rmParamPanel;
                break;
                
            case ATDM_STRAT_WEATHER:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(weatherParamPanel);
                currParamPanel = weatherParamPanel;
                stratDesc = "For all weather events (if any) of the RL scenario, weather "
                            + "ATDM strategy adjustment factors are applied across all "
                            + "segments of the facility for only the time periods in "
                            + "which a weather event is active.";
                
                break;
                
            case ATDM_STRAT_WORKZONE:
                this.atdmStratParamPanel.remove(currParamPanel);
                this.atdmStratParamPanel.add(wzParamPanel);
                currParamPanel = wzParamPanel;
                
                stratDesc = "For all work zones (if any) of the scenario, work zone "
                            + "strategy SAFS and CAFs are applied only to the segments "
                            + "and time periods in which the work zones occur. DAFs are "
                            + "treated as a diversion strategy, applied only to the upstream "
                            + "mainline segment and all on-ramp segments upstream of the work zone.";
                
                break;
        }
        
        // Update the strategy description and configuration panels.
        this.atdmStratDescription.setText(stratDesc);
        // Revalidating the newly added panel also invalidates its ancestors, so the swapped-in
        // panel gets laid out and shown.
        currParamPanel.revalidate();
    }             
    
    /**
     * JButton event handler for the Add Strategy button of the ATDM panel.  This method will attempt
     * to add the currently selected ATDM strategy in the combo box to the selected scenario in the JList.
     *  In the event no scenario is selected, a warning is shown and no strategy is added.
     * 
     * @param evt Event parameter created automatically for the JButton object.
     */              
    private void addATDMStratButtonActionPerformed(java.awt.event.ActionEvent evt)
                                                   
    {   
        // First make sure that a scenario is selected, otherwise display an error message to the user
        // indicating that nothing is selected.
        if (atdmScenList.getSelectedIndex() < 0)
        {
            // controlPanel is the owner of the dialog. Until setControlPanel is called it is null,
            // and JOptionPane then falls back to a default frame.
            JOptionPane.showMessageDialog(controlPanel, 
                                          "Please select an ATDM Scenario from the list before "
                                            + "attempting to add a strategy."
                                            , "No ATDM Scenario Selected",
                                            JOptionPane.WARNING_MESSAGE);
            
            return;
        }
        
        switch(atdmStratTypeCB.getSelectedItem().toString())
        {
            case ATDM_STRAT_DEMAND:
                atdmScenModel.addStratToScenario(atdmScenList.getSelectedIndex(), 
                        "IDS_ATDM_STRAT_TYPE_DEMAND", demandStratModel.getStrategy(demandStratTable.getSelectedRow()));
                
                break;
                
            case ATDM_STRAT_DIVERSION:
                break;
            case ATDM_STRAT_HSR:
                atdmScenModel.addStratToScenario(atdmScenList.getSelectedIndex(), 
                        "IDS_ATDM_STRAT_TYPE_HARD_SHOULDER_RUNNING", hsrParamPanel.getHSRStrat());
                
                break;
                
            case ATDM_STRAT_INCIDENT:
                atdmScenModel.addStratToScenario(atdmScenList.getSelectedIndex(), 
                        "IDS_ATDM_STRAT_TYPE_INCIDENT", incidentStratModel.getStrategy(incidentStratTable.getSelectedRow()));
                
                break;
                
            case ATDM_STRAT_RM:
                break;
                
            case ATDM_STRAT_WEATHER:
                if (weatherStratTable.getSelectedRow() >= 0)
                {
                    atdmScenModel.addStratToScenario(atdmScenList.getSelectedIndex(), 
                        "IDS_ATDM_STRAT_TYPE_WEATHER", weatherStratModel.getStrategy(weatherStratTable.getSelectedRow()));
                }
                
                break;
                
            case ATDM_STRAT_WORKZONE:
                atdmScenModel.addStratToScenario(atdmScenList.getSelectedIndex(), 
                        "IDS_ATDM_STRAT_TYPE_WORKZONE", wzStratModel.getStrategy(wzStratTable.getSelectedRow()));
                
                break;
        }
    }                                                  

    /**
     * JButton event handler for the Remove Strategy button of the ATDM panel.  Currently performs
     * no action.
     * 
     * @param evt Event parameter created automatically for the JButton object.
     */                 
    private void removeATDMStratButtonActionPerformed(java.awt.event.ActionEvent evt)
                                                      
    {                                                   
    }                                                 
     
    /**
     * Names of the ATDM scenarios, kept index-aligned with scenStratLists: entry i here names the
     * scenario whose strategies are scenStratLists.get(i). Every add and remove must touch both
     * lists in the same order, or getATDMScenarioName and getATDMScenario return names and
     * strategy lists that no longer belong together.
     */
    private class ATDMScenListModel extends AbstractListModel 
    {      
        ArrayList<String> atdmScenarioList = new ArrayList<String>();

        public ATDMScenListModel() {
        }

        @Override
        public int getSize() {
            return atdmScenarioList.size();
        }

        @Override
        public Object getElementAt(int index) {
            return atdmScenarioList.get(index);
        }

        public void renameValueAt(int index, String newName) {
            atdmScenarioList.set(index, newName);
        }

       /**
        * Initializes the ATDM scenario list model with a default name and blank strategy list.  The
        * default name will be, "ATDM Scenario #", with # being an auto-incremented integer value 
        * starting with 1 for the first scenario.
        */
        public void createNewScenario() {
            // Default names are numbered from the current count, so with two scenarios the next
            // one is "ATDM Scenario 3". After one of two scenarios is removed, the next one added
            // is named "ATDM Scenario 2", even if that name is still in the list.
            atdmScenarioList.add("ATDM Scenario " + String.valueOf(atdmScenarioList.size() + 1));
            scenStratLists.add(new ArrayList<>());
        }

       /**
        * Adds a scenario with the given name to the ATDM scenario list model.  Unlike the
        * no-argument method, no strategy list is created; the caller must add one.
        * 
        * @param name String value to use as the name for the scenario.
        */
        public void createNewScenario(String name) {
            // Only the name is appended here. The caller must append the matching strategy list
            // straight afterwards, as the duplicate action does, so both lists keep the same
            // length.
            atdmScenarioList.add(name);
        }

       /**
        * Removes the specified ATDM scenario from teh ATDM scenario list.
        * 
        * @param index Integer value of the scenario index to be removed.  If the index isn't found
        *               then no string is removed and <code>null</code> is returned.
        * 
        * @return The String object representing the scenario that has been removed.  <code>Null</code>
        *               will be returned if the index does not exist in the scenario list.
        */
        public String removeScenarioAt(int index) {
            if (index < atdmScenarioList.size()) {
                // Both lists drop the same index, so the scenarios after it stay paired with their
                // names. Only the upper bound is checked here; the caller only passes an index of
                // 0 or more.
                scenStratLists.remove(index);
                return atdmScenarioList.remove(index);
            }

            return null;
        }

        /**
         * Adds the specified strategy to the ATDM scenario.
         * 
         * @param scenIdx Integer value representing the scenario index to have the strategy added.
         * @param stratType String value representing the strategy type to be added.
         * @param newStrat ATDMStrategy object reference for the strategy to be added to the scenario.
         */
        public void addStratToScenario(int scenIdx, String stratType, ATDMStrategy newStrat) {
            // The strategy is added to the scenario's own list. atdmStratModel is refreshed
            // because the add handler always targets the selected scenario, and that model wraps
            // the selected scenario's list.
            scenStratLists.get(scenIdx).add(new ATDMStratWrapper(stratType, newStrat));
            atdmStratModel.update();
        }

        public void update() {
            // Tells listeners that every row, from 0 to the last index, may have changed.
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
    
    /**
     * List model over one scenario's strategy list. It holds the caller's ArrayList rather than a
     * copy, so changes made through scenStratLists show up here after update().
     */
    private class ATDMStratListModel extends AbstractListModel 
    {  
        ArrayList <ATDMStratWrapper> atdmStratList;

        public ATDMStratListModel(ArrayList <ATDMStratWrapper> atdmStratList) {
            this.atdmStratList = atdmStratList;
        }

        @Override
        public int getSize() {
            return atdmStratList.size();
        }

        @Override
        public Object getElementAt(int index) {
            // Each row shows the wrapped strategy's description, not the wrapper object.
            return atdmStratList.get(index).strategy.getDescription();
        }

       /**
        * Returns the ATDM strategy at the specified index of the scenario strategy list.  The
        * strategy is not removed from the list.
        * 
        * @param index Integer value of the strategy index.
        * 
        * @return The strategy at the index.  <code>Null</code> will be returned if the index
        *               does not exist in the strategy list.
        */
        public ATDMStratWrapper removeStrategy(int index) {
            if (index < atdmStratList.size() && index >= 0) {
                return atdmStratList.get(index);
            }

            return null;
        }

        public void update() {
            fireContentsChanged(this, 0, getSize() - 1);
        }
    }
    
    // Class used for limiting name length for list items
    static class CharLimitDocument extends PlainDocument 
    {
        /**
         * Maximum total length of the document, in characters.
         */
        int maxLength;
        
        public CharLimitDocument(int fieldWidth)
        {
            this.maxLength = fieldWidth;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr)
                throws BadLocationException 
        {
            // The whole insertion is dropped rather than truncated. With 20 characters present,
            // pasting 10 more gives 30, which is more than 25, so nothing is inserted.
            if (getLength() + str.length() > maxLength)
            {
                return;
            }
            
            super.insertString(offset, str, attr);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() 
    {

        jPanel1 = new JPanel();
        jScrollPane4 = new JScrollPane();
        rlSummaryTextArea = new JTextArea();
        jPanel4 = new JPanel();
        jScrollPane2 = new JScrollPane();
        atdmScenList = new JList<>();
        jPanel5 = new JPanel();
        addScenButton = new JButton();
        removeScenButton = new JButton();
        jScrollPane3 = new JScrollPane();
        atdmStratList = new JList<>();
        jPanel2 = new JPanel();
        atdmStratTypeCB = new JComboBox<>();
        jScrollPane5 = new JScrollPane();
        atdmStratDescription = new JTextArea();
        atdmStratParamPanel = new JPanel();
        jPanel3 = new JPanel();
        addATDMStratButton = new JButton();
        removeATDMStratButton = new JButton();

        jPanel1.setLayout(new GridLayout(1, 3));

        jScrollPane4.setBorder(BorderFactory.createTitledBorder("RL Scenario Summary"));

        rlSummaryTextArea.setEditable(false);
        rlSummaryTextArea.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        rlSummaryTextArea.setColumns(20);
        rlSummaryTextArea.setLineWrap(true);
        rlSummaryTextArea.setRows(5);
        rlSummaryTextArea.setText("RL Scenario Summary");
        rlSummaryTextArea.setWrapStyleWord(true);
        jScrollPane4.setViewportView(rlSummaryTextArea);

        jPanel1.add(jScrollPane4);

        jScrollPane2.setBorder(BorderFactory.createTitledBorder("ATDM Scenario List"));

        // Placeholder model; the constructor replaces it with ATDMScenListModel.
        atdmScenList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(atdmScenList);

        jPanel5.setLayout(new GridLayout(1, 2));

        addScenButton.setText("Add");
        addScenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDMScenarioPanel.this.addScenButtonActionPerformed(evt);
            }
        });
        jPanel5.add(addScenButton);

        removeScenButton.setText("Remove");
        removeScenButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDMScenarioPanel.this.removeScenButtonActionPerformed(evt);
            }
        });
        jPanel5.add(removeScenButton);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2)
            .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        jPanel1.add(jPanel4);

        jScrollPane3.setBorder(BorderFactory.createTitledBorder("Strategies List"));

        // Placeholder model; the constructor replaces it with ATDMStratListModel.
        atdmStratList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane3.setViewportView(atdmStratList);

        jPanel1.add(jScrollPane3);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Strategy Configuration"));

        // The placeholder items match no strategy type. The constructor replaces them with the
        // strategy type names.
        atdmStratTypeCB.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        atdmStratTypeCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDMScenarioPanel.this.atdmStratTypeCBActionPerformed(evt);
            }
        });

        jScrollPane5.setBorder(BorderFactory.createTitledBorder("Strategy Description"));

        atdmStratDescription.setEditable(false);
        atdmStratDescription.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        atdmStratDescription.setColumns(14);
        atdmStratDescription.setLineWrap(true);
        atdmStratDescription.setRows(5);
        atdmStratDescription.setWrapStyleWord(true);
        jScrollPane5.setViewportView(atdmStratDescription);

        atdmStratParamPanel.setBorder(BorderFactory.createTitledBorder("Strategy Parameter Configuration"));
        // GridLayout(1, 0) places every child side by side in one row. That is why only one
        // strategy parameter panel is kept in this container at a time.
        atdmStratParamPanel.setLayout(new GridLayout(1, 0));

        addATDMStratButton.setText("Add Strategy to Selected ATDM Scenario");
        addATDMStratButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDMScenarioPanel.this.addATDMStratButtonActionPerformed(evt);
            }
        });

        removeATDMStratButton.setText("Remove Selected Strategy From ATDM Scenario");
        removeATDMStratButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ATDMScenarioPanel.this.removeATDMStratButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(addATDMStratButton, GroupLayout.PREFERRED_SIZE, 304, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeATDMStratButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addATDMStratButton)
                    .addComponent(removeATDMStratButton))
                .addContainerGap())
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(jScrollPane5))
                    .addComponent(atdmStratTypeCB, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(atdmStratParamPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(atdmStratTypeCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane5, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atdmStratParamPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>                
}
