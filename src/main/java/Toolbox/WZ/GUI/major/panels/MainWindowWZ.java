/*
 * Builds a six-tab wizard in initComponents, leaves only the first tab open, and lets each step's
 * button open the next tab through proceed, which may save the project first. The project, its
 * seed, its work zone list and the active work zone index all live in the WZManager; the panel
 * keeps no project state of its own and reads the seed through getSeed each time.
 * updateWorkZoneDesignPanel redraws the work zone list, fields and table from the active work
 * zone, and the loading flag keeps the field listeners from writing back while it does. A run
 * fills the comparison with the base as scenario 0 and work zone i as scenario i + 1. Two inner
 * table models read and write segment inputs directly in the seed.
 */
package Toolbox.WZ.GUI.major.panels;

import GUI.major.GraphicDisplay;
import GUI.major.InputPanels.AADTInputsPanel;
import GUI.major.InputPanels.AADTInputsPanelFX;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.tableHelper.SplitTableJPanel;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;

import Toolbox.WZ.Core.WorkZone;
import Toolbox.WZ.GUI.IOHelper.ReportInfoDialog2;
import Toolbox.WZ.GUI.major.WZManager;
import Toolbox.WZ.GUI.major.tableHelper.SegWZTable;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * The work zone toolbox's tab: a project taken step by step. 1 the facility, 2 its demand from
 * AADT, 3 and 4 its facility inputs, 5 the work zones, each a scenario of the seed, applied and
 * run, and 6 the comparison of the base with each work zone and its PDF report. A step opens when
 * the one before it is done.
 */
public class MainWindowWZ extends JPanel {

    /**
     * Tab indexes, in the order initComponents adds the tabs. Every enable, disable and select
     * goes through these, so a tab that is added or moved must be renumbered here.
     */
    private static final int STEP_FACILITY = 0, STEP_DEMAND = 1, STEP_INPUTS = 2, STEP_ADVANCED = 3, STEP_WORK_ZONES = 4, STEP_COMPARE = 5;

    /**
     * Holds the project and its work zones; every method asks it for them again instead of caching
     * them in this panel.
     */
    private final WZManager wzManager;
    /** true while the work zone fields are filled from the project, so their listeners write nothing */
    private boolean loading = false;

    /**
     * The components are built first because every later line uses them; the display, work zone
     * table, comparison and AADT panel are then linked to the manager. The time combo boxes get
     * their items before updateWorkZoneDesignPanel sets their selected indexes.
     */
    public MainWindowWZ(WZManager wzManager) {
        this.wzManager = wzManager;
        initComponents();
        facilityDisplay.setMainWindow(wzManager.getMainWindow());
        facilityDisplay.selectSeedScenATDMPeriod(getSeed(), 0, -1, 0);
        segWZTable.setWZManager(wzManager);
        comparePanel.setWZManager(wzManager);
        comparePanel.setMainWindow(wzManager.getMainWindow());
        comparePanel.setTableFont(MainWindow.getTableFont());
        // The AADT panel is one of two classes, chosen in initComponents by the chart setting, so
        // each call is cast to the class that was actually built.
        if (aadtInputsPanel instanceof AADTInputsPanelFX) {
            ((AADTInputsPanelFX) aadtInputsPanel).setWZManager(wzManager);
        } else {
            ((AADTInputsPanel) aadtInputsPanel).setWZManager(wzManager);
        }
        // Tabs 1 to 5 start closed, so only the facility step can be used until proceed opens the
        // next one.
        for (int step = STEP_DEMAND; step <= STEP_COMPARE; step++) {
            stepTabbedPane.setEnabledAt(step, false);
        }
        // With no project open the check box keeps its unchecked default instead of showing a
        // saved choice.
        if (wzManager.getWZProject() != null) {
            autoSaveCheckBox.setSelected(wzManager.isAutoSaveOnProceed());
        }
        loadTimeComboBoxes();
        updateWorkZoneDesignPanel();
    }

    // ---------------------------------------------------------------- steps

    public int getSelectedTab() {
        return stepTabbedPane.getSelectedIndex();
    }

    /**
     * An out-of-range index is ignored rather than thrown, here and in setTabEnabledAt.
     */
    public void setSelectedTab(int index) {
        if (index >= 0 && index < stepTabbedPane.getTabCount()) {
            stepTabbedPane.setSelectedIndex(index);
        }
    }

    public boolean isTabEnabledAt(int index) {
        // Returns false for an index outside the tabs, so callers may test any step number.
        return index >= 0 && index < stepTabbedPane.getTabCount() && stepTabbedPane.isEnabledAt(index);
    }

    public void setTabEnabledAt(int index, boolean enabled) {
        if (index >= 0 && index < stepTabbedPane.getTabCount()) {
            stepTabbedPane.setEnabledAt(index, enabled);
        }
    }

    private Seed getSeed() {
        // Returns null when no project is open; the table models treat that as zero segments, and
        // the time combo boxes are left empty.
        return wzManager.getWZProject() == null ? null : wzManager.getWZProject().getSeed();
    }

    /**
     * Opens the next step and shows it, saving the project first where the user asked for that.
     */
    private void proceed(int nextStep) {
        // Saving is skipped when no project is open, even if the option is still checked. It runs
        // before the next tab opens.
        if (wzManager.getWZProject() != null && wzManager.isAutoSaveOnProceed()) {
            wzManager.saveWZProject();
        }
        setTabEnabledAt(nextStep, true);
        setSelectedTab(nextStep);
    }

    private void editFacility() {
        // The segment count is read before the dialog opens so that a change can be detected
        // afterwards. When the dialog returns no seed, nothing is refreshed and no tab is closed.
        Seed seed = getSeed();
        int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
        SeedGlobalDialog dialog = new SeedGlobalDialog(seed, wzManager.getMainWindow());
        dialog.setVisible(true);
        if (dialog.getSeed() != null) {
            if (numSeg != seed.getValueInt("IDS_NUM_SEGMENT")) {
                // With a new count, the changed range starts at the last segment both versions
                // share and ends at the new last one. Going from 5 to 7 segments gives 4 to 6;
                // going from 7 to 5 gives 4 to 4. With an unchanged count the whole range, 0 to
                // numSeg - 1, is refreshed.
                wzManager.seedFacilityGeometryUpdated(Math.min(numSeg, seed.getValueInt("IDS_NUM_SEGMENT")) - 1, seed.getValueInt("IDS_NUM_SEGMENT") - 1);
            } else {
                seedFacilityGeometryUpdated(0, numSeg - 1);
            }
            // the demand and everything after it must be made again for the changed facility
            for (int step = STEP_INPUTS; step <= STEP_COMPARE; step++) {
                setTabEnabledAt(step, false);
            }
            wzManager.getMainWindow().updateTitle();
        }
    }

    private void applyDemand() {
        boolean valid;
        // The AADT panel checks its own inputs. Only if they pass is the demand written into the
        // seed, the change logged and announced, the views redrawn and step 3 opened; invalid
        // inputs leave every tab as it was.
        if (aadtInputsPanel instanceof AADTInputsPanelFX) {
            valid = ((AADTInputsPanelFX) aadtInputsPanel).checkValidInputs();
            if (valid) {
                ((AADTInputsPanelFX) aadtInputsPanel).applyAADTToSeed();
            }
        } else {
            valid = ((AADTInputsPanel) aadtInputsPanel).checkValidInputs();
            if (valid) {
                ((AADTInputsPanel) aadtInputsPanel).applyAADTToSeed();
            }
        }
        if (valid) {
            MainWindow.printLog("Mainline demand made from AADT (" + wzManager.getWZProject().getAadtDistName() + ")");
            // The project controller is told the seed changed before this panel redraws its own
            // views of it.
            ProjectController.seedDataChanged();
            updateGraphics();
            proceed(STEP_INPUTS);
        }
    }

    // ---------------------------------------------------------------- work zones

    private WorkZone getActiveWorkZone() {
        // Returns null when there is no list or the index falls outside it, such as -1 after the
        // last work zone is removed. Callers therefore test one value instead of checking the
        // index and the list.
        if (wzManager.getWorkZoneList() == null || wzManager.getActiveWorkZoneIndex() < 0
                || wzManager.getActiveWorkZoneIndex() >= wzManager.getWorkZoneList().size()) {
            return null;
        }
        return wzManager.getActiveWorkZone();
    }

    private void addWorkZone(WorkZone workZone) {
        // The manager gets the work zone before the table is told, then index size - 1 becomes
        // active so that the new entry is shown at once.
        wzManager.addWorkZone(workZone);
        segWZTable.workZoneAdded();
        wzManager.setActiveWorkZoneIndex(wzManager.getWorkZoneList().size() - 1);
        updateWorkZoneDesignPanel();
    }

    private void addNewWorkZone() {
        WorkZone workZone = new WorkZone(getSeed());
        // The number comes from the list size: with two work zones the new one is "Work Zone 3".
        // After a removal this can repeat a name already in the list.
        workZone.setName("Work Zone " + (wzManager.getWorkZoneList().size() + 1));
        addWorkZone(workZone);
    }

    private void copyWorkZone() {
        if (getActiveWorkZone() != null) {
            // The clone's name adds " (Copy)" to the source's name, so "Work Zone 1" gives "Work
            // Zone 1 (Copy)".
            addWorkZone(getActiveWorkZone().getDeepClone(getActiveWorkZone().getName() + " (Copy)"));
        }
    }

    private void removeWorkZone() {
        // The index is read before the removal changes the list.
        int index = wzManager.getActiveWorkZoneIndex();
        if (getActiveWorkZone() != null) {
            wzManager.removeWorkZone(index);
            segWZTable.workZoneRemoved(index);
            // The same position stays active, or the new last one if that position is gone.
            // Removing index 2 of three leaves index 1; removing the only work zone gives -1,
            // which shows the empty card.
            wzManager.setActiveWorkZoneIndex(Math.min(index, wzManager.getWorkZoneList().size() - 1));
            updateWorkZoneDesignPanel();
        }
    }

    /**
     * Writes the fields of the work zone panel into the active work zone.
     */
    private void workZoneFieldsChanged() {
        WorkZone workZone = getActiveWorkZone();
        // Nothing is written while updateWorkZoneDesignPanel or loadTimeComboBoxes fill the
        // fields, or when no work zone is active.
        if (loading || workZone == null) {
            return;
        }
        workZone.setName(wzNameField.getText().trim());
        CETime seedStart = getSeed().getStartTime();
        // The start index counts quarter-hour periods from the seed's start, the same sum
        // loadTimeComboBoxes uses for the labels. The end adds one more period because its box
        // lists period ends: start index 2 is the third period's start, and end index 3 is the
        // fourth period's end.
        workZone.setStartPeriod(CETime.addTime(seedStart, new CETime(0, 15), wzStartComboBox.getSelectedIndex()));
        workZone.setEndPeriod(CETime.addTime(seedStart, new CETime(0, 15), wzEndComboBox.getSelectedIndex() + 1));
        workZone.setAreaType(areaTypeComboBox.getSelectedIndex());
        workZone.setBarrierType(barrierTypeComboBox.getSelectedIndex());
        // The work zone updates its capacities only after all of its fields are set, and the panel
        // is then redrawn from the stored values.
        workZone.updateCapacitiesByCustomInputs();
        updateWorkZoneDesignPanel();
    }

    /**
     * Makes a scenario of each work zone, runs the base and every scenario, and compares them.
     */
    private void applyAndRun() {
        Seed seed = getSeed();
        // The work zones are applied before the loop reads the scenario count.
        wzManager.applyAllWorkZones();
        // The loop runs from 0 up to and including IDS_NUM_SCEN, with the base as scenario 0. If
        // the count reads 2, three runs are made: 0, 1 and 2.
        for (int scen = 0; scen <= seed.getValueInt("IDS_NUM_SCEN"); scen++) {
            seed.singleRun(scen, -1);
        }
        // Earlier results are cleared so that a second run does not list any scenario twice.
        comparePanel.removeAllScenarios();
        comparePanel.addScenarioToCompare(seed, 0, -1, "Base Scenario");
        for (int wzIdx = 0; wzIdx < wzManager.getWorkZoneList().size(); wzIdx++) {
            // Work zone i appears as scenario i + 1, under its own name.
            comparePanel.addScenarioToCompare(seed, wzIdx + 1, -1, wzManager.getWorkZone(wzIdx).getName());
        }
        comparePanel.updateWZSelection();
        boolean queueIssue = wzManager.checkQueueWarnings();
        // The warning is hidden again after a run with no queue issue. When there is one, its text
        // is also logged.
        queueWarningLabel.setVisible(queueIssue);
        MainWindow.printLog(wzManager.getWorkZoneList().size() + " work zone(s) applied and run");
        if (queueIssue) {
            MainWindow.printLog(queueWarningLabel.getText());
        }
        ProjectController.seedDataChanged();
        // Step 6 opens only after the comparison has been filled.
        proceed(STEP_COMPARE);
    }

    // ---------------------------------------------------------------- updates

    public void updateGraphics() {
        // Redraws every view of the seed with data events, which keep the table columns.
        // seedFacilityGeometryUpdated instead rebuilds them.
        facilityDisplay.selectSeedScenATDMPeriod(getSeed(), 0, -1, 0);
        facilityTableModel.fireTableDataChanged();
        inputsTableModel.fireTableDataChanged();
        advancedTableModel.fireTableDataChanged();
        workZoneJList.repaint();
        comparePanel.updateWZSelection();
    }

    /**
     * Shows the active work zone in the work zone step: its place in the list, its fields and its
     * table.
     */
    public void updateWorkZoneDesignPanel() {
        // Loading stays set while the list and fields are refilled, because setSelectedIndex on
        // the list and combo boxes fires their listeners. Without it, half-loaded values would be
        // written back into the work zone.
        loading = true;
        // The list is rebuilt from the manager on every call, so a name edited in the field shows
        // here too.
        workZoneListModel.clear();
        if (wzManager.getWorkZoneList() != null) {
            for (WorkZone workZone : wzManager.getWorkZoneList()) {
                workZoneListModel.addElement(workZone.getName());
            }
        }
        WorkZone workZone = getActiveWorkZone();
        if (workZone == null) {
            workZoneJList.clearSelection();
            ((CardLayout) workZoneCardPanel.getLayout()).show(workZoneCardPanel, "none");
        } else {
            workZoneJList.setSelectedIndex(wzManager.getActiveWorkZoneIndex());
            wzNameField.setText(workZone.getName());
            // Stored periods are clamped into each box. With 24 periods, a start of 30 shows as
            // index 23, and an end of 0 gives -1, which shows as index 0.
            wzStartComboBox.setSelectedIndex(Math.max(0, Math.min(workZone.getStartPeriod(), wzStartComboBox.getItemCount() - 1)));
            wzEndComboBox.setSelectedIndex(Math.max(0, Math.min(workZone.getEndPeriod() - 1, wzEndComboBox.getItemCount() - 1)));
            areaTypeComboBox.setSelectedIndex(workZone.getAreaType());
            barrierTypeComboBox.setSelectedIndex(workZone.getBarrierType());
            ((CardLayout) workZoneCardPanel.getLayout()).show(workZoneCardPanel, "table");
            segWZTable.update();
        }
        // Copy and Remove are enabled only while a work zone is active.
        copyWorkZoneButton.setEnabled(workZone != null);
        removeWorkZoneButton.setEnabled(workZone != null);
        loading = false;
    }

    private void loadTimeComboBoxes() {
        // Both boxes are rebuilt from the seed's period count. The end list is shifted by one
        // period, so end item i names the end of period i. Without a seed both boxes are empty.
        loading = true;
        DefaultComboBoxModel<String> startModel = new DefaultComboBoxModel<>();
        DefaultComboBoxModel<String> endModel = new DefaultComboBoxModel<>();
        Seed seed = getSeed();
        if (seed != null) {
            for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
                startModel.addElement(CETime.addTime(seed.getStartTime(), new CETime(0, 15), per).toString());
                endModel.addElement(CETime.addTime(seed.getStartTime(), new CETime(0, 15), per + 1).toString());
            }
        }
        wzStartComboBox.setModel(startModel);
        wzEndComboBox.setModel(endModel);
        loading = false;
    }

    public void seedFacilityGeometryUpdated(int segChangeStart, int segChangeEnd) {
        // Structure events are fired, not data events, because the segment input tables have one
        // column per segment and that count may have changed. The work zone table and the time
        // lists are rebuilt for the same reason.
        facilityDisplay.selectSeedScenATDMPeriod(getSeed(), 0, -1, 0);
        facilityTableModel.fireTableStructureChanged();
        inputsTableModel.fireTableStructureChanged();
        advancedTableModel.fireTableStructureChanged();
        segWZTable.prepareTable();
        loadTimeComboBoxes();
        updateWorkZoneDesignPanel();
    }

    /**
     * Empties the panel once its project is closed.
     */
    public void setNullProject() {
        // getSeed is null by now, so the time boxes and work zone list come back empty and the
        // empty card shows. Every step after the facility is closed, and the facility step is
        // selected.
        comparePanel.removeAllScenarios();
        queueWarningLabel.setVisible(false);
        loadTimeComboBoxes();
        updateWorkZoneDesignPanel();
        for (int step = STEP_DEMAND; step <= STEP_COMPARE; step++) {
            setTabEnabledAt(step, false);
        }
        setSelectedTab(STEP_FACILITY);
    }

    // ---------------------------------------------------------------- components

    private JButton button(String text, String name, Runnable action) {
        // Each click runs the action. The name is set as the button's component name.
        JButton button = new JButton(text);
        button.setName(name);
        button.addActionListener(e -> action.run());
        return button;
    }

    /**
     * A step: its content above a row of buttons on the right.
     */
    private JPanel stepPanel(java.awt.Component content, JButton... buttons) {
        JPanel panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The stretching gap before the buttons pushes them to the right edge.
        GroupLayout.SequentialGroup buttonRow = layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE);
        // The buttons line up on their baseline in a group that does not resize, with the baseline
        // anchored to the top.
        GroupLayout.ParallelGroup buttonColumn = layout.createBaselineGroup(false, true);
        for (JButton button : buttons) {
            buttonRow.addComponent(button);
            buttonColumn.addComponent(button);
        }
        // the content gives way first, so the buttons stay in view in a small window
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(content, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(buttonRow));
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(content, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(buttonColumn));
        return panel;
    }

    private JTable segmentInputTable(SegmentInputTableModel model) {
        JTable table = inputTable(model);
        // The first column holds the input names, so it is widened to a preferred 200 pixels.
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        return table;
    }

    private JTable inputTable(AbstractTableModel model) {
        JTable table = new JTable(model);
        table.setFont(MainWindow.getTableFont());
        // Row height is the table font size plus two pixels.
        table.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        // An edit in progress is stopped when the table loses focus, for example when a button is
        // clicked.
        table.putClientProperty("terminateEditOnFocusLost", true);
        // Columns can't be dragged, so the view order stays the segment order that the headers
        // number.
        table.getTableHeader().setReorderingAllowed(false);
        return table;
    }

    private void initComponents() {
        stepTabbedPane = new JTabbedPane();
        stepTabbedPane.setName("steps");

        // step 1: the facility, drawn and listed
        facilityDisplay = new GraphicDisplay();
        facilityDisplay.setSegmentColorStyle(GraphicDisplay.COLOR_BY_USER_SPECIFIED_SOLID);
        JScrollPane displayScrollPane = new JScrollPane(facilityDisplay);
        facilityTableModel = new FacilityTableModel();
        JScrollPane facilityScrollPane = new JScrollPane(inputTable(facilityTableModel));
        JPanel facilityPanel = new JPanel();
        GroupLayout facilityLayout = new GroupLayout(facilityPanel);
        facilityPanel.setLayout(facilityLayout);
        facilityLayout.setHorizontalGroup(facilityLayout.createParallelGroup().addComponent(displayScrollPane).addComponent(facilityScrollPane));
        // The drawing keeps between 60 and 220 pixels of height, and the table takes the rest.
        facilityLayout.setVerticalGroup(facilityLayout.createSequentialGroup().addComponent(displayScrollPane, 60, 170, 220)
                .addComponent(facilityScrollPane, 60, 200, Short.MAX_VALUE));
        stepTabbedPane.addTab("1. Facility", stepPanel(facilityPanel,
                button("Edit Facility...", "facilityEdit", this::editFacility),
                button("Proceed to Demand", "facilityProceed", () -> proceed(STEP_DEMAND))));

        // step 2: demand from AADT
        aadtInputsPanel = ProjectController.isUseWebCharts() ? new AADTInputsPanelFX() : new AADTInputsPanel();
        stepTabbedPane.addTab("2. Demand", stepPanel(aadtInputsPanel, button("Apply Demand and Proceed", "demandApply", this::applyDemand)));

        // steps 3 and 4: the inputs of each segment over the whole study period
        inputsTableModel = new SegmentInputTableModel(new String[] {"Lanes", "Free-Flow Speed (mph)", "On-Ramp Demand (veh/h)", "Off-Ramp Demand (veh/h)",
                "On-Ramp Free-Flow Speed (mph)", "Off-Ramp Free-Flow Speed (mph)"}, new String[] {"IDS_MAIN_NUM_LANES_IN", "IDS_MAIN_FREE_FLOW_SPEED",
                "IDS_ON_RAMP_DEMAND_VEH", "IDS_OFF_RAMP_DEMAND_VEH", "IDS_ON_RAMP_FREE_FLOW_SPEED", "IDS_OFF_RAMP_FREE_FLOW_SPEED"}, false);
        stepTabbedPane.addTab("3. Facility Inputs", stepPanel(new JScrollPane(segmentInputTable(inputsTableModel)),
                button("Proceed", "inputsProceed", () -> proceed(STEP_ADVANCED))));
        // These rows are percentages and factors, so they are read and written as floats.
        advancedTableModel = new SegmentInputTableModel(new String[] {"Single-Unit Trucks (%)", "Tractor-Trailers (%)", "Capacity Adj. Factor",
                "Free-Flow Speed Adj. Factor", "Demand Adj. Factor"}, new String[] {"IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", "IDS_TRUCK_TRAILER_PCT_MAINLINE",
                "IDS_GP_USER_CAF", "IDS_GP_USER_SAF", "IDS_GP_USER_OAF"}, true);
        stepTabbedPane.addTab("4. Advanced Facility Inputs", stepPanel(new JScrollPane(segmentInputTable(advancedTableModel)),
                button("Proceed to Work Zones", "advancedProceed", () -> proceed(STEP_WORK_ZONES))));

        // step 5: the work zones
        workZoneListModel = new DefaultListModel<>();
        workZoneJList = new JList<>(workZoneListModel);
        workZoneJList.setName("wzList");
        workZoneJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The listener ignores selections set by updateWorkZoneDesignPanel, events still
        // adjusting, and cleared selections. A user's pick makes that work zone active and redraws
        // the fields and the comparison.
        workZoneJList.addListSelectionListener(e -> {
            if (!loading && !e.getValueIsAdjusting() && workZoneJList.getSelectedIndex() >= 0) {
                wzManager.setActiveWorkZoneIndex(workZoneJList.getSelectedIndex());
                updateWorkZoneDesignPanel();
                comparePanel.updateWZSelection();
            }
        });
        JScrollPane listScrollPane = new JScrollPane(workZoneJList);
        listScrollPane.setBorder(BorderFactory.createTitledBorder(null, "Work Zones", 0, 0, new Font("Tahoma", Font.BOLD, 12)));
        JButton addWorkZoneButton = button("Add", "wzAdd", this::addNewWorkZone);
        copyWorkZoneButton = button("Copy", "wzCopy", this::copyWorkZone);
        removeWorkZoneButton = button("Remove", "wzRemove", this::removeWorkZone);

        wzNameField = new JTextField();
        wzNameField.setName("wzName");
        // The name is written on Enter and again when the field loses focus. Each combo box below
        // writes on every change.
        wzNameField.addActionListener(e -> workZoneFieldsChanged());
        wzNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                workZoneFieldsChanged();
            }
        });
        wzStartComboBox = new JComboBox<>();
        wzStartComboBox.setName("wzStart");
        wzStartComboBox.addActionListener(e -> workZoneFieldsChanged());
        wzEndComboBox = new JComboBox<>();
        wzEndComboBox.setName("wzEnd");
        wzEndComboBox.addActionListener(e -> workZoneFieldsChanged());
        // setAreaType receives the selected index, and updateWorkZoneDesignPanel selects by the
        // stored index, so these items must keep their order. The barrier box below follows the
        // same rule.
        areaTypeComboBox = new JComboBox<>(new String[] {"Urban", "Rural"});
        areaTypeComboBox.setName("wzArea");
        areaTypeComboBox.addActionListener(e -> workZoneFieldsChanged());
        barrierTypeComboBox = new JComboBox<>(new String[] {"Concrete", "Soft Barrier"});
        barrierTypeComboBox.setName("wzBarrier");
        barrierTypeComboBox.addActionListener(e -> workZoneFieldsChanged());
        JLabel nameLabel = new JLabel("Name:");
        JLabel startLabel = new JLabel("Start:");
        JLabel endLabel = new JLabel("End:");
        JLabel areaLabel = new JLabel("Area Type:");
        JLabel barrierLabel = new JLabel("Barrier Type:");

        segWZTable = new SegWZTable();
        // The split panel shows the work zone table's first column and its other columns side by
        // side, with the divider at 220 pixels.
        SplitTableJPanel wzTablePanel = new SplitTableJPanel(segWZTable.getFirstColumnTable(), segWZTable.getRestColumnTable());
        wzTablePanel.setDividerLocation(220);
        JLabel noWorkZoneLabel = new JLabel("Add a work zone, or select one in the list.", SwingConstants.CENTER);
        // The card names "table" and "none" are the ones updateWorkZoneDesignPanel switches
        // between.
        workZoneCardPanel = new JPanel(new CardLayout());
        workZoneCardPanel.add(wzTablePanel, "table");
        workZoneCardPanel.add(noWorkZoneLabel, "none");

        JPanel workZonePanel = new JPanel();
        GroupLayout wzLayout = new GroupLayout(workZonePanel);
        workZonePanel.setLayout(wzLayout);
        wzLayout.setAutoCreateGaps(true);
        wzLayout.setAutoCreateContainerGaps(true);
        // The list, buttons and fields share a left column that is at most 260 pixels wide, and
        // the table card takes the remaining width.
        wzLayout.setHorizontalGroup(wzLayout.createSequentialGroup()
                .addGroup(wzLayout.createParallelGroup()
                        .addComponent(listScrollPane, 200, 220, 260)
                        .addGroup(wzLayout.createSequentialGroup().addComponent(addWorkZoneButton).addComponent(copyWorkZoneButton).addComponent(removeWorkZoneButton))
                        .addGroup(wzLayout.createSequentialGroup()
                                .addGroup(wzLayout.createParallelGroup().addComponent(nameLabel).addComponent(startLabel).addComponent(endLabel)
                                        .addComponent(areaLabel).addComponent(barrierLabel))
                                .addGroup(wzLayout.createParallelGroup().addComponent(wzNameField, 100, 140, 180).addComponent(wzStartComboBox, 100, 140, 180)
                                        .addComponent(wzEndComboBox, 100, 140, 180).addComponent(areaTypeComboBox, 100, 140, 180).addComponent(barrierTypeComboBox, 100, 140, 180))))
                .addComponent(workZoneCardPanel, 400, 700, Short.MAX_VALUE));
        wzLayout.setVerticalGroup(wzLayout.createParallelGroup()
                .addGroup(wzLayout.createSequentialGroup()
                        .addComponent(listScrollPane, 40, 120, Short.MAX_VALUE)
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(addWorkZoneButton).addComponent(copyWorkZoneButton).addComponent(removeWorkZoneButton))
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(nameLabel).addComponent(wzNameField))
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(startLabel).addComponent(wzStartComboBox))
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(endLabel).addComponent(wzEndComboBox))
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(areaLabel).addComponent(areaTypeComboBox))
                        .addGroup(wzLayout.createBaselineGroup(false, true).addComponent(barrierLabel).addComponent(barrierTypeComboBox)))
                .addComponent(workZoneCardPanel, 100, 400, Short.MAX_VALUE));
        stepTabbedPane.addTab("5. Work Zones", stepPanel(workZonePanel, button("Apply Work Zones and Run", "wzRun", this::applyAndRun)));

        // step 6: the comparison
        comparePanel = new ComparePanelWZ();
        comparePanel.setName("compare");
        queueWarningLabel = new JLabel("Warning: a queue reaches the upstream end of the facility or the start or end of the study period;"
                + " the delay outside them is not counted.");
        queueWarningLabel.setName("queueWarning");
        queueWarningLabel.setForeground(Color.RED);
        queueWarningLabel.setVisible(false);
        JPanel comparePanelWithWarning = new JPanel();
        GroupLayout compareLayout = new GroupLayout(comparePanelWithWarning);
        comparePanelWithWarning.setLayout(compareLayout);
        compareLayout.setHorizontalGroup(compareLayout.createParallelGroup().addComponent(queueWarningLabel).addComponent(comparePanel));
        compareLayout.setVerticalGroup(compareLayout.createSequentialGroup().addComponent(queueWarningLabel).addComponent(comparePanel));
        stepTabbedPane.addTab("6. Compare", stepPanel(comparePanelWithWarning,
                button("Copy Table", "compareCopy", () -> MainWindow.printLog(comparePanel.copyTable())),
                button("Create Report...", "report", () -> new ReportInfoDialog2(wzManager, true))));

        autoSaveCheckBox = new JCheckBox("Save the project at each step");
        // The choice is stored in the manager only while a project is open; otherwise a click
        // changes only the box.
        autoSaveCheckBox.addActionListener(e -> {
            if (wzManager.getWZProject() != null) {
                wzManager.setAutoSaveOnProceed(autoSaveCheckBox.isSelected());
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The tabs take all spare room, with the auto-save box below them.
        layout.setHorizontalGroup(layout.createParallelGroup().addComponent(stepTabbedPane, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(autoSaveCheckBox));
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(stepTabbedPane, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(autoSaveCheckBox));
    }

    /**
     * The facility's segments, read only.
     */
    private class FacilityTableModel extends AbstractTableModel {

        private final String[] columnNames = {"Segment", "Type", "Length (ft)", "Lanes", "Free-Flow Speed (mph)"};

        @Override
        public int getRowCount() {
            // One row per segment, and none without a project.
            return getSeed() == null ? 0 : getSeed().getValueInt("IDS_NUM_SEGMENT");
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    // Segments are numbered from 1 for display; the seed's segment index is row.
                    return row + 1;
                case 1:
                    // The stored type is used as an index into the dialog's SEGMENT_TYPES names.
                    return SeedGlobalDialog.SEGMENT_TYPES[getSeed().getValueInt("IDS_SEGMENT_TYPE", row)];
                case 2:
                    return getSeed().getValueInt("IDS_SEGMENT_LENGTH_FT", row);
                case 3:
                    // Lanes and free-flow speed are shown as they are in period 0.
                    return getSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", row, 0);
                default:
                    return getSeed().getValueInt("IDS_MAIN_FREE_FLOW_SPEED", row, 0);
            }
        }
    }

    /**
     * Inputs by segment that hold for the whole study period: a row per input, a column per
     * segment. An edit is written to every period; ramp inputs only where the segment has that
     * ramp.
     */
    private class SegmentInputTableModel extends AbstractTableModel {

        /**
         * names holds the row labels and keys the seed keys of the same rows, one entry per row in
         * each.
         */
        private final String[] names;
        private final String[] keys;
        /**
         * Chooses between getValueFloat with Float.parseFloat and getValueInt with
         * Integer.parseInt for every cell.
         */
        private final boolean isFloat;

        SegmentInputTableModel(String[] names, String[] keys, boolean isFloat) {
            this.names = names;
            this.keys = keys;
            this.isFloat = isFloat;
        }

        @Override
        public int getRowCount() {
            return keys.length;
        }

        @Override
        public int getColumnCount() {
            // Column 0 holds the labels, followed by one column per segment; with no project only
            // the label column remains.
            return getSeed() == null ? 1 : 1 + getSeed().getValueInt("IDS_NUM_SEGMENT");
        }

        @Override
        public String getColumnName(int col) {
            // Column 1 is "Seg. 1", which is the seed's segment 0.
            return col == 0 ? "Input" : "Seg. " + col;
        }

        /**
         * The key prefix decides which test applies: on-ramp rows pass for segment types 1, 3 and
         * 4, off-ramp rows for 2, 3 and 4, and any other row passes for every segment.
         */
        private boolean applies(int row, int seg) {
            int type = getSeed().getValueInt("IDS_SEGMENT_TYPE", seg);
            if (keys[row].startsWith("IDS_ON_RAMP")) {
                return type == 1 || type == 3 || type == 4;
            } else if (keys[row].startsWith("IDS_OFF_RAMP")) {
                return type == 2 || type == 3 || type == 4;
            }
            return true;
        }

        @Override
        public Object getValueAt(int row, int col) {
            if (col == 0) {
                return names[row];
            } else if (!applies(row, col - 1)) {
                return "";
            } else if (isFloat) {
                // The period 0 value is shown for the whole study period.
                return getSeed().getValueFloat(keys[row], col - 1, 0);
            }
            return getSeed().getValueInt(keys[row], col - 1, 0);
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return col > 0 && applies(row, col - 1);
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            try {
                if (isFloat) {
                    // The text is trimmed and then parsed. " 12 " becomes 12, while "1.5" in an
                    // int row throws, and the catch leaves the seed unchanged.
                    getSeed().setValue(keys[row], Float.parseFloat(value.toString().trim()), col - 1, -1);
                } else {
                    getSeed().setValue(keys[row], Integer.parseInt(value.toString().trim()), col - 1, -1);
                }
                fireTableCellUpdated(row, col);
                // Lanes and free-flow speed also appear in the facility table, so that table is
                // refreshed as well.
                facilityTableModel.fireTableDataChanged();
            } catch (NumberFormatException e) {
                // not a number: the value stays
            }
        }
    }

    /**
     * All of these are built in initComponents, before any other line of the constructor uses
     * them.
     */
    private JTabbedPane stepTabbedPane;
    private GraphicDisplay facilityDisplay;
    private FacilityTableModel facilityTableModel;
    private JPanel aadtInputsPanel;
    private SegmentInputTableModel inputsTableModel;
    private SegmentInputTableModel advancedTableModel;
    private DefaultListModel<String> workZoneListModel;
    private JList<String> workZoneJList;
    private JButton copyWorkZoneButton;
    private JButton removeWorkZoneButton;
    private JTextField wzNameField;
    private JComboBox<String> wzStartComboBox;
    private JComboBox<String> wzEndComboBox;
    private JComboBox<String> areaTypeComboBox;
    private JComboBox<String> barrierTypeComboBox;
    private JPanel workZoneCardPanel;
    private SegWZTable segWZTable;
    private ComparePanelWZ comparePanel;
    private JLabel queueWarningLabel;
    private JCheckBox autoSaveCheckBox;
}
