/*
 * A Swing form where a user builds the weather, incident and work zone events of one reliability
 * scenario. Each section pairs input combos and factor fields with an event list and Add, Edit and
 * Delete buttons. The three inner list models read their events live from the parent
 * AnalysisPanel's ScenarioInfo. So every add, edit or delete goes through that parent and is
 * followed by a model update, a button refresh and a seedScenarioChanged call. Choosing the first
 * combo of a section unlocks the rest of it and may load default factors from the parent's
 * user-level parameters.
 */
package Toolbox.Facility.KAI.Panel;

import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.WideComboBox;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.DSS.Core.DataStruct.DSSWeatherEvent;
import Toolbox.DSS.Core.DataStruct.DSSWorkZoneEvent;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.eventHelper.ModelCreator;
import Toolbox.Facility.KAI.Event.AnalysisPanel;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Index 0 of each type, severity and segment combo is a placeholder, so stored values are the
 * combo index minus one and are shown again with plus one. Start periods use the combo index
 * itself. Each section keeps an edit flag and an edit index. While the flag is set, Edit reads
 * Save Changes and Delete reads Discard Changes.
 */
public class RLScenarioPanel extends javax.swing.JPanel {
    // Reference to the parent (i.e., control) panel
    private AnalysisPanel controlPanel;	
    private final JComboBox weatherDurationCB;
    /**
     * Weather start-period index seen at the previous start change.
     * weatherStartPeriodCBActionPerformed subtracts it from the new index to shift the end
     * selection. resetWeatherPanel sets it back to 0 along with the fresh period models.
     */
    private int weatherStartPeriodCBPreviousStateMarker;
    /**
     * Model for weatherEventList that asks the parent for its weather events on every call and
     * holds no list of its own.
     */
    private WeatherEventListModel weatherListModel;
    /**
     * True from the first Edit click until Save Changes or Discard Changes. While true, Add stays
     * disabled, and the type combo toggles Save Changes instead of Add.
     */
    private boolean weatherInEditEventMode = false;
    /**
     * Position in the weather list of the event being edited, or -1 when not editing. On save, the
     * rebuilt event is inserted back at this same position.
     */
    private int weatherEditEventIndex = -1;
    /**
     * Incident start-period index at the previous start change. It is used like the weather marker
     * to keep the end period selected when the end list is rebuilt.
     */
    private int incidentStartPeriodCBPreviousStateMarker;
    /**
     * Model for incidentEventList, reading the parent's incident list on every call.
     */
    private IncidentEventListModel incidentListModel;
    /**
     * True while an incident is being edited. It blocks Add in updateIncidentButtons and in
     * incidentSeverityCBActionPerformed.
     */
    private boolean incidentInEditEventMode = false;
    /**
     * Index of the incident being edited, or -1. Save removes and reinserts at this index.
     */
    private int incidentEditEventIndex = -1;
    /**
     * Start-segment combo index at the previous work zone start-segment change. It is subtracted
     * from the new index to shift the end-segment selection by the same amount.
     */
    private int startSegmentCBPreviousStateMarker = 0;
    /**
     * Work zone counterpart of the weather and incident start-period markers, used by
     * workZoneStartPeriodCBActionPerformed.
     */
    private int startPeriodCBPreviousStateMarker = 0;
    /**
     * Model for workZoneList, reading the parent's work zones on every call.
     */
    private WorkZoneListModel workZoneListModel;
    /**
     * True while a work zone is being edited. It blocks Add and makes the severity combo toggle
     * Save Changes instead.
     */
    private boolean workZoneInEditEventMode = false;
    /**
     * Index of the work zone being edited, or -1. Save reinserts the rebuilt work zone here.
     */
    private int workZoneEditEventIndex = -1;
    
    /** Creates new form RLScenarioPanel */
    public RLScenarioPanel() {
        // Builds every component with placeholder items first. The real type models set below
        // replace those placeholders, so this call must come before them.
        initComponents();
        // Define contents for weather details
        weatherSeverityCB.setFont(new Font("Tahoma",Font.BOLD, 12));
        // Index 0 is the placeholder, and each other entry's severity is its index minus one. For
        // example, Heavy Rain at index 2 becomes severity 1 in generateWeatherEvent. That same
        // index minus one selects the default factors in weatherSeverityCBActionPerformed.
        weatherSeverityCB.setModel(new DefaultComboBoxModel(new String [] {"<Select Type>", "Medium Rain", "Heavy Rain", "Light Snow", "Light Medium Snow", "Medium Heavy Snow", "Heavy Snow", "Severe Cold", "Low Visibility", "Very Low Visibility", "Minimum Visibility", "Other"}));

        // Define contents for incident details
        incidentSeverityCB.setFont(new Font("Tahoma",Font.BOLD, 12));
        // Initial incident severity list only. incidentSegmentCBActionPerformed replaces it with a
        // model built from the chosen segment's lane count.
        incidentSeverityCB.setModel(new DefaultComboBoxModel(new String [] {"<Select Type>", "Shoulder Closure", "1 Lane Closure", "2 Lane Closure", "3 Lane Closure", "4 Lane Closure"}));

        // Define contents for work zone details
        workZoneSeverityCB.setFont(new Font("Tahoma",Font.BOLD, 12));
        // The work zone keeps this list. Its index decides both the stored severity (index minus
        // one) and the laf value in generateWorkZoneEvent.
        workZoneSeverityCB.setModel(new DefaultComboBoxModel(new String [] {"<Select Type>", "Shoulder Closure", "1 Lane Closure", "2 Lane Closure", "3 Lane Closure", "4 Lane Closure"}));
        
        weatherDurationCB = new JComboBox();
        weatherDurationCB.addItem("<Select Event Duration>");
        // Fill in durations based on available time periods
        if (ProjectController.getActiveSeed() != null) {
            for (int val = 1; val <= ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD"); val++) {
                weatherDurationCB.addItem(String.valueOf(val));
            }
        }
        weatherDurationCB.setEnabled(false);
        // Associating a model for weather listings
        weatherListModel = new WeatherEventListModel();
        // Replaces the placeholder model from initComponents. getSize returns 0 without a control
        // panel, so the list starts empty.
        weatherEventList.setModel(weatherListModel);
        // Adding a selection listener for the weather list
        weatherEventList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                // Edit and Delete both need a selected row, so they are re-evaluated on every
                // selection change.
                updateWeatherButtons();
            }
        });
        // Associating a model for incident listings
        incidentListModel = new IncidentEventListModel();
        // Live incident model replaces the placeholder list in the same way as for weather.
        incidentEventList.setModel(incidentListModel);
        // Adding a selection listener for the incident list
        incidentEventList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                // Keeps incident Edit and Delete in step with the selected row.
                updateIncidentButtons();
            }
        });

        // Associating a model for workzone listings
        workZoneListModel = new WorkZoneListModel();
        // Live work zone model replaces the placeholder list.
        workZoneList.setModel(workZoneListModel);
        // Adding a selection listener
        workZoneList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                // Keeps work zone Edit and Delete in step with the selected row.
                updateWorkZoneButtons();
            }
        });
        // Adding a custom renderer for the workzone list
        DefaultListCellRenderer customListCellRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
                // Each value delivered by WorkZoneListModel is a WorkZone, so the cast holds. The
                // cell shows getNoDateString text instead of the object's toString.
                String wzString = ((WorkZone)value).getNoDateString();
                return super.getListCellRendererComponent(list,
                        wzString,
                        index,
                        isSelected,
                        cellHasFocus);
            }
        };
        workZoneList.setCellRenderer(customListCellRenderer);
        
        // Runs only after all three list models exist, because each reset method calls update on
        // its model. resetAllEventButtons then sets every button from that fresh state.
        resetAllEventPanels();
        resetAllEventButtons();
    }
    
    /**
     * Must run before any Add, Edit or Delete click, because the button handlers call controlPanel
     * directly. The list models and getUserLevelParameters fall back to empty or null without it.
     * No list update is fired here.
     */
    public void setControlPanel(AnalysisPanel controlPanel){
        this.controlPanel = controlPanel;
    }
    
    private void resetAllEventPanels() {
        resetWeatherPanel();
        resetIncidentPanel();
        resetWorkZonePanel();
    }
    
    /**
     * Returns the weather section to its starting state. Fresh period models come from the active
     * seed, and the period combos and factor fields are disabled until a type is chosen.
     */
    private void resetWeatherPanel(){
        weatherStartPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 0));
        weatherEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 1));
        // The new end model corresponds to start index 0, so the shift marker restarts at 0 to
        // match.
        weatherStartPeriodCBPreviousStateMarker = 0;
        weatherEndPeriodCB.setEnabled(false);
        weatherStartPeriodCB.setEnabled(false);
        weatherDurationCB.removeAllItems();
        // Fill in durations based on available time periods
        if (ProjectController.getActiveSeed() != null) {
            for (int val = 1; val <= ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD"); val++) {
                weatherDurationCB.addItem(String.valueOf(val));
            }
        }   
        // Selecting the placeholder type puts the section back in the no-type state that
        // weatherSeverityCBActionPerformed handles.
        weatherSeverityCB.setSelectedIndex(0);
        weatherDurationCB.setEnabled(false);
        weatherCAFTextField.setEnabled(false);
        weatherDAFTextField.setEnabled(false);
        weatherSAFTextField.setEnabled(false);
        // Re-reads the parent's weather events so the list reflects the scenario as it stands.
        weatherListModel.update();
        generateWeatherButton.setEnabled(false);        
    }
    
    private void resetIncidentPanel(){
        // Period models come from the active seed. The same two-model setup is repeated for each
        // section.
        incidentStartPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 0));
        incidentEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 1));
        // Marker matches the new start model's first entry.
        incidentStartPeriodCBPreviousStateMarker = 0;
        // Segment list rebuilt from the seed. Its first entry acts as "no segment", since Add
        // requires index > 0.
        incidentSegmentCB.setModel(ModelCreator.segmentCBModelCreator(ProjectController.getActiveSeed()));
        incidentEndPeriodCB.setEnabled(false);
        incidentStartPeriodCB.setEnabled(false);
        incidentSeverityCB.setEnabled(false);
        incidentCAFTextField.setEnabled(false);
        incidentDAFTextField.setEnabled(false);
        incidentSAFTextField.setEnabled(false);
        // Refreshes the incident list from the parent.
        incidentListModel.update();
        generateIncidentButton.setEnabled(false); 
    }
    
    private void resetWorkZonePanel(){
        // The seed is read once so all five models in this reset come from the same active seed.
        Seed seed = ProjectController.getActiveSeed();
        workZoneStartPeriodCB.setModel(ModelCreator.periodCBModelCreator(seed, 0));
        workZoneEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(seed, 1));
        // Period shift marker restarts with the new models.
        startPeriodCBPreviousStateMarker = 0;
        workZoneStartSegmentCB.setModel(ModelCreator.segmentCBModelCreator(seed));
        workZoneEndSegmentCB.setModel(ModelCreator.segmentCBModelCreator(seed));
        // Segment shift marker restarts with the new end-segment model.
        startSegmentCBPreviousStateMarker = 0;
        workZoneEndPeriodCB.setEnabled(false);
        workZoneStartPeriodCB.setEnabled(false);
        workZoneEndSegmentCB.setEnabled(false);
        workZoneSeverityCB.setEnabled(false);
        wzCAFTextField.setEnabled(false);
        wzDAFTextField.setEnabled(false);
        wzSAFTextField.setEnabled(false);
        // Refreshes the work zone list from the parent.
        workZoneListModel.update();
        generateWorkZoneButton.setEnabled(false);
    }
    /**
     * Turns the weather inputs into a DSSWeatherEvent. For example, start index 2 and an end item
     * whose text begins with 5 give end period 4 and duration 4 - 2 + 1 = 3. Non-numeric text in a
     * factor field makes Float.parseFloat throw NumberFormatException, and no event is returned.
     */
    private DSSWeatherEvent generateWeatherEvent() {
        int startPeriod = weatherStartPeriodCB.getSelectedIndex();
        // The end item's text begins with a number followed by a space. That number minus one is
        // the end period index.
        int endPeriod = Integer.parseInt(((String)weatherEndPeriodCB.getSelectedItem()).split(" ")[0]) - 1;
        int duration = endPeriod - startPeriod + 1;
        // Severity is the type index minus one, skipping the placeholder at index 0.
        DSSWeatherEvent wEvent = new DSSWeatherEvent(ProjectController.getActiveSeed(),
                                                        weatherSeverityCB.getSelectedIndex() - 1, 
                                                        startPeriod, 
                                                        duration, 
                                                        false, 
                                                        100.0f);
        wEvent.caf = Float.parseFloat(weatherCAFTextField.getText());
        wEvent.daf = Float.parseFloat(weatherDAFTextField.getText());
        wEvent.saf = Float.parseFloat(weatherSAFTextField.getText());
        // For weather, laf is fixed at 0. Incidents and work zones derive it from the severity
        // index instead.
        wEvent.laf = 0;    
        return wEvent;
    }
    
    /**
     * Builds a DSSIncidentEvent the same way as for weather. The segment comes from the segment
     * combo and laf from the severity index. Non-numeric factor text throws NumberFormatException
     * before the event is returned.
     */
    private DSSIncidentEvent generateIncidentEvent(){
        int startPeriod = incidentStartPeriodCB.getSelectedIndex();;
        // Same end-period parsing as for weather: the leading number of the item text, minus one.
        int endPeriod = Integer.parseInt(((String)incidentEndPeriodCB.getSelectedItem()).split(" ")[0]) - 1;
        int duration = endPeriod - startPeriod + 1;
        // Severity and segment both use the combo index minus one because of their placeholder
        // entries.
        DSSIncidentEvent incEvent = new DSSIncidentEvent(ProjectController.getActiveSeed(),
                                                        incidentSeverityCB.getSelectedIndex() - 1, 
                                                        startPeriod, 
                                                        duration, 
                                                        incidentSegmentCB.getSelectedIndex() - 1);
        incEvent.caf = Float.parseFloat(incidentCAFTextField.getText());
        incEvent.daf = Float.parseFloat(incidentDAFTextField.getText());
        incEvent.saf = Float.parseFloat(incidentSAFTextField.getText());
        // Indices 0 and 1 give laf 0. Higher indices give the negated index minus one, so index 3
        // yields -2 and index 4 yields -3.
        switch (incidentSeverityCB.getSelectedIndex()){
            case 0:
            case 1:
                incEvent.laf = 0;
                break;
            default:
                incEvent.laf = -1 * (incidentSeverityCB.getSelectedIndex() - 1);
                break;
        }
        return incEvent;
    }
    
    /**
     * The start segment is the combo index minus one. The end segment is parsed from the item
     * text, because the end list is rebuilt for each start and its indices do not line up with
     * segment numbers. For example, end item text 7 gives end segment 6. The end period uses the
     * same leading-number parse as the other sections.
     */
    private DSSWorkZoneEvent generateWorkZoneEvent(){
        DSSWorkZoneEvent wzEvent = new DSSWorkZoneEvent(ProjectController.getActiveSeed(),
                                                        workZoneStartSegmentCB.getSelectedIndex() - 1, 
                                                        Integer.parseInt((String)workZoneEndSegmentCB.getSelectedItem()) - 1, 
                                                        workZoneStartPeriodCB.getSelectedIndex(), 
                                                        Integer.parseInt(((String)workZoneEndPeriodCB.getSelectedItem()).split(" ")[0]) - 1,
                                                        workZoneSeverityCB.getSelectedIndex() - 1);
        wzEvent.caf = Float.parseFloat(wzCAFTextField.getText());
        wzEvent.daf = Float.parseFloat(wzDAFTextField.getText());
        wzEvent.saf = Float.parseFloat(wzSAFTextField.getText());
        // Same laf rule as incidents: 2 Lane Closure at index 3 gives -2, and Shoulder Closure at
        // index 1 gives 0.
        switch (workZoneSeverityCB.getSelectedIndex()){
            case 0:
            case 1:
                wzEvent.laf = 0;
                break;
            default:
                wzEvent.laf = -1 * (workZoneSeverityCB.getSelectedIndex() - 1);
                break;
        }

        return wzEvent; 
    }
    
    /**
     * Sets every section's buttons from current list sizes, selections and combos. Used once the
     * constructor has reset the panels.
     */
    private void resetAllEventButtons(){
        updateWeatherButtons();
        updateIncidentButtons();
        updateWorkZoneButtons();
    }
    
    private void updateWeatherButtons(){
        // Add needs an empty weather list and a chosen type, so Add can create at most one weather
        // event. Later changes go through Edit.
        generateWeatherButton.setEnabled(weatherListModel.getSize() == 0 && weatherSeverityCB.getSelectedIndex() > 0);
        // Edit and Delete need a non-empty list and a selected row.
        editWeatherEventButton.setEnabled(weatherListModel.getSize() > 0 && weatherEventList.getSelectedIndex() >= 0);
        deleteWeatherEventButton.setEnabled(weatherListModel.getSize() > 0 && weatherEventList.getSelectedIndex() >= 0);
    }
    
    private void updateIncidentButtons(){
        // Add needs both a segment and a severity. It stays off during an edit, so the loaded
        // fields cannot be added as a second copy.
        generateIncidentButton.setEnabled(incidentSegmentCB.getSelectedIndex() > 0 && incidentSeverityCB.getSelectedIndex() > 0 && ! incidentInEditEventMode);
        editIncidentButton.setEnabled(incidentListModel.getSize() > 0 && incidentEventList.getSelectedIndex() >= 0);
        deleteIncidentButton.setEnabled(incidentListModel.getSize() > 0 && incidentEventList.getSelectedIndex() >= 0);
    }
    
    private void updateWorkZoneButtons(){
        // Add needs a start segment and a severity and no edit in progress. Edit and Delete need a
        // selected row.
        generateWorkZoneButton.setEnabled(workZoneStartSegmentCB.getSelectedIndex() > 0 && workZoneSeverityCB.getSelectedIndex() > 0 && ! workZoneInEditEventMode);
        editWorkZoneButton.setEnabled(workZoneListModel.getSize() > 0 && workZoneList.getSelectedIndex() >= 0);
        deleteWorkZoneButton.setEnabled(workZoneListModel.getSize() > 0 && workZoneList.getSelectedIndex() >= 0);
    }
    
    /**
     * Loads a stored event into the weather inputs for editing. The type goes first because
     * selecting it runs weatherSeverityCBActionPerformed, which overwrites the factor fields with
     * defaults. The next three lines then restore the event's own factors.
     */
    private void fillWeatherPanel(WeatherEvent wEvent){
        weatherSeverityCB.setSelectedIndex(wEvent.severity + 1);
        weatherCAFTextField.setText(String.valueOf(wEvent.getEventCAF()));
        weatherDAFTextField.setText(String.valueOf(wEvent.getEventDAF()));
        weatherSAFTextField.setText(String.valueOf(wEvent.getEventSAF()));
        // The start must be set before the end, because its listener rebuilds the end list.
        weatherStartPeriodCB.setSelectedIndex(wEvent.startPeriod);
        // The end index is end minus start, relative to the list rebuilt for that start. For
        // example, start 2 and end 4 select index 2.
        weatherEndPeriodCB.setSelectedIndex(wEvent.getEndPeriod() - wEvent.startPeriod);
    }
    
    private void fillIncidentPanel(IncidentEvent incEvent){
        // Segment first: its listener swaps in the lane-based severity list that the next line
        // selects from.
        incidentSegmentCB.setSelectedIndex(incEvent.getSegment() + 1);
        incidentSeverityCB.setSelectedIndex(incEvent.severity + 1);
        // Factors are written after the severity, whose listener would otherwise replace them with
        // defaults.
        incidentCAFTextField.setText(String.valueOf(incEvent.getEventCAF(0,0)));
        incidentSAFTextField.setText(String.valueOf(incEvent.getEventSAF(0,0)));
        incidentDAFTextField.setText(String.valueOf(incEvent.getEventDAF(0,0)));
        // Start before end, as in fillWeatherPanel, so the end index applies to the rebuilt list.
        incidentStartPeriodCB.setSelectedIndex(incEvent.startPeriod);
        incidentEndPeriodCB.setSelectedIndex(incEvent.getEndPeriod() - incEvent.startPeriod);
    }
    
    private void fillWorkZonePanel(WorkZone wzEvent){
        // Start segment first, since its listener rebuilds the end-segment list that the next line
        // indexes as end minus start.
        workZoneStartSegmentCB.setSelectedIndex(wzEvent.getStartSegment() + 1);
        workZoneEndSegmentCB.setSelectedIndex(wzEvent.getEndSegment() - wzEvent.getStartSegment());
        workZoneSeverityCB.setSelectedIndex(wzEvent.getSeverity() + 1);
        // Factors are read at the zone's start segment and written after the severity, whose
        // listener would otherwise reset the fields' state.
        wzCAFTextField.setText(String.valueOf(wzEvent.getEventCAF(wzEvent.getStartSegment())));
        wzDAFTextField.setText(String.valueOf(wzEvent.getEventDAF(wzEvent.getStartSegment())));
        wzSAFTextField.setText(String.valueOf(wzEvent.getEventSAF(wzEvent.getStartSegment())));
        // After filling, the factor fields are shown read-only, even though the severity listener
        // had enabled them.
        wzCAFTextField.setEnabled(false);
        wzDAFTextField.setEnabled(false);
        wzSAFTextField.setEnabled(false);
        // Start period before end period, for the same list-rebuild reason as in the other fill
        // methods.
        workZoneStartPeriodCB.setSelectedIndex(wzEvent.getStartPeriod());
        workZoneEndPeriodCB.setSelectedIndex(wzEvent.getEndPeriod() - wzEvent.getStartPeriod());
    }
    
    /**
     * Returns null when no control panel is set. The weather and incident severity listeners index
     * into the result directly, so they rely on setControlPanel having run.
     */
    private UserLevelParameterSet getUserLevelParameters() {
        return (controlPanel != null) ? controlPanel.getUserLevelParameters() : null;
    }	
    
    private ScenarioInfo getScenarioInfo() {
        return (controlPanel != null) ? controlPanel.getScenarioInfo() : null;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        jPanel5 = new JPanel();
        jPanel14 = new JPanel();
        jLabel11 = new JLabel();
        weatherSeverityCB = new WideComboBox();
        jLabel10 = new JLabel();
        weatherCAFTextField = new JTextField();
        jLabel13 = new JLabel();
        weatherStartPeriodCB = new WideComboBox();
        jLabel12 = new JLabel();
        weatherSAFTextField = new JTextField();
        jLabel15 = new JLabel();
        weatherEndPeriodCB = new WideComboBox();
        jLabel14 = new JLabel();
        weatherDAFTextField = new JTextField();
        jPanel6 = new JPanel();
        jScrollPane1 = new JScrollPane();
        weatherEventList = new JList();
        jPanel7 = new JPanel();
        generateWeatherButton = new JButton();
        editWeatherEventButton = new JButton();
        deleteWeatherEventButton = new JButton();
        jPanel2 = new JPanel();
        jPanel8 = new JPanel();
        jScrollPane2 = new JScrollPane();
        incidentEventList = new JList();
        jPanel9 = new JPanel();
        generateIncidentButton = new JButton();
        editIncidentButton = new JButton();
        deleteIncidentButton = new JButton();
        jPanel12 = new JPanel();
        jLabel1 = new JLabel();
        incidentSegmentCB = new WideComboBox();
        jLabel2 = new JLabel();
        incidentCAFTextField = new JTextField();
        jLabel3 = new JLabel();
        incidentSeverityCB = new WideComboBox();
        jLabel4 = new JLabel();
        incidentSAFTextField = new JTextField();
        jLabel5 = new JLabel();
        incidentStartPeriodCB = new WideComboBox();
        jLabel6 = new JLabel();
        incidentDAFTextField = new JTextField();
        jLabel7 = new JLabel();
        incidentEndPeriodCB = new WideComboBox();
        jLabel8 = new JLabel();
        incidentLAFLabel = new JLabel();
        jPanel3 = new JPanel();
        jPanel10 = new JPanel();
        jScrollPane3 = new JScrollPane();
        workZoneList = new JList();
        jPanel11 = new JPanel();
        generateWorkZoneButton = new JButton();
        editWorkZoneButton = new JButton();
        deleteWorkZoneButton = new JButton();
        jPanel13 = new JPanel();
        jPanel15 = new JPanel();
        jLabel17 = new JLabel();
        workZoneStartSegmentCB = new WideComboBox();
        jLabel25 = new JLabel();
        workZoneEndSegmentCB = new JComboBox();
        jLabel19 = new JLabel();
        workZoneSeverityCB = new WideComboBox();
        jLabel18 = new JLabel();
        wzCAFTextField = new JTextField();
        jLabel21 = new JLabel();
        workZoneStartPeriodCB = new WideComboBox();
        jLabel20 = new JLabel();
        wzSAFTextField = new JTextField();
        jLabel23 = new JLabel();
        workZoneEndPeriodCB = new WideComboBox();
        jLabel22 = new JLabel();
        wzDAFTextField = new JTextField();

        // Three equal rows hold the weather, incident and work zone sections, added in that order
        // below.
        jPanel4.setLayout(new GridLayout(3, 1));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Weather"));

        // Weather inputs sit in a 3x4 grid. Each row is a label, an input, a factor label and a
        // factor field.
        jPanel14.setLayout(new GridLayout(3, 4));

        jLabel11.setText("Type:");
        jPanel14.add(jLabel11);

        // Placeholder items only; the constructor installs the real type list.
        weatherSeverityCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Choosing a type enables or disables the rest of the weather inputs.
        weatherSeverityCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                weatherSeverityCBActionPerformed(evt);
            }
        });

        jPanel14.add(weatherSeverityCB);

        jLabel10.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel10.setText("CAF:");
        jPanel14.add(jLabel10);

        weatherCAFTextField.setHorizontalAlignment(JTextField.CENTER);
        // Factor fields start at 1.0 and are overwritten with defaults when a type is picked.
        weatherCAFTextField.setText("1.0");
        jPanel14.add(weatherCAFTextField);

        jLabel13.setText("Starting in:");
        jPanel14.add(jLabel13);

        // Placeholder; resetWeatherPanel installs period models from the seed.
        weatherStartPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // A start change rebuilds the end list and shifts its selection.
        weatherStartPeriodCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                weatherStartPeriodCBActionPerformed(evt);
            }
        });

        jPanel14.add(weatherStartPeriodCB);

        jLabel12.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel12.setText("SAF:");
        jPanel14.add(jLabel12);

        weatherSAFTextField.setHorizontalAlignment(JTextField.CENTER);
        weatherSAFTextField.setText("1.0");
        jPanel14.add(weatherSAFTextField);

        // The row labelled Duration holds the end period combo, and generateWeatherEvent derives
        // the duration from it.
        jLabel15.setText("Duration:");
        jPanel14.add(jLabel15);

        // The end combo has no listener, so changing it alone does not re-evaluate the buttons.
        weatherEndPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel14.add(weatherEndPeriodCB);

        jLabel14.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel14.setText("DAF:");
        jPanel14.add(jLabel14);

        weatherDAFTextField.setHorizontalAlignment(JTextField.CENTER);
        weatherDAFTextField.setText("1.0");
        jPanel14.add(weatherDAFTextField);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The input grid is fixed at 309 pixels and pushed to the right by a flexible gap.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel14, GroupLayout.DEFAULT_SIZE, 131, Short.MAX_VALUE)
        );

        jPanel6.setBorder(BorderFactory.createTitledBorder("Generated Weather Events"));
        jPanel6.setLayout(new GridLayout(1, 0));

        // Placeholder model; the constructor replaces it with WeatherEventListModel.
        weatherEventList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(weatherEventList);

        jPanel6.add(jScrollPane1);

        jPanel7.setLayout(new GridLayout(1, 0));

        // Add, Edit and Delete share one row, and their labels change during edit mode.
        generateWeatherButton.setText("Add Event");
        generateWeatherButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateWeatherButtonActionPerformed(evt);
            }
        });

        jPanel7.add(generateWeatherButton);

        editWeatherEventButton.setText("Edit Event");
        editWeatherEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editWeatherEventButtonActionPerformed(evt);
            }
        });

        jPanel7.add(editWeatherEventButton);

        deleteWeatherEventButton.setText("Delete Event");
        deleteWeatherEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteWeatherEventButtonActionPerformed(evt);
            }
        });

        jPanel7.add(deleteWeatherEventButton);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Buttons sit above the list, and the list takes the remaining height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel4.add(jPanel1);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Incident"));
        jPanel8.setBorder(BorderFactory.createTitledBorder("Generated Incident Events"));
        jPanel8.setLayout(new GridLayout(1, 0));

        // Placeholder model; the constructor replaces it with IncidentEventListModel.
        incidentEventList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(incidentEventList);

        jPanel8.add(jScrollPane2);

        jPanel9.setLayout(new GridLayout(1, 0));

        generateIncidentButton.setText("Add Event");
        generateIncidentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateIncidentButtonActionPerformed(evt);
            }
        });

        jPanel9.add(generateIncidentButton);

        editIncidentButton.setText("Edit Event");
        editIncidentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editIncidentButtonActionPerformed(evt);
            }
        });

        jPanel9.add(editIncidentButton);

        deleteIncidentButton.setText("Delete Event");
        deleteIncidentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteIncidentButtonActionPerformed(evt);
            }
        });

        jPanel9.add(deleteIncidentButton);

        // Incident inputs use a 4x4 grid. The fourth row adds the end period and the LAF display.
        jPanel12.setLayout(new GridLayout(4, 4));

        jLabel1.setText("Segment:");
        jPanel12.add(jLabel1);

        incidentSegmentCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // A segment choice rebuilds the severity list from the segment's lane count.
        incidentSegmentCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incidentSegmentCBActionPerformed(evt);
            }
        });

        jPanel12.add(incidentSegmentCB);

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("CAF:");
        jPanel12.add(jLabel2);

        incidentCAFTextField.setHorizontalAlignment(JTextField.CENTER);
        incidentCAFTextField.setText("1.0");
        jPanel12.add(incidentCAFTextField);

        jLabel3.setText("Severity:");
        jPanel12.add(jLabel3);

        incidentSeverityCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // A severity choice unlocks the periods and loads default factors.
        incidentSeverityCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incidentSeverityCBActionPerformed(evt);
            }
        });

        jPanel12.add(incidentSeverityCB);

        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("SAF:");
        jPanel12.add(jLabel4);

        incidentSAFTextField.setHorizontalAlignment(JTextField.CENTER);
        incidentSAFTextField.setText("1.0");
        jPanel12.add(incidentSAFTextField);

        jLabel5.setText("Starting in:");
        jPanel12.add(jLabel5);

        incidentStartPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        incidentStartPeriodCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                incidentStartPeriodCBActionPerformed(evt);
            }
        });

        jPanel12.add(incidentStartPeriodCB);

        jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel6.setText("DAF:");
        jPanel12.add(jLabel6);

        incidentDAFTextField.setHorizontalAlignment(JTextField.CENTER);
        incidentDAFTextField.setText("1.0");
        jPanel12.add(incidentDAFTextField);

        jLabel7.setText("Ending in:");
        jPanel12.add(jLabel7);

        // Incident end period has no listener; generateIncidentEvent reads its text.
        incidentEndPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel12.add(incidentEndPeriodCB);

        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("LAF:");
        jPanel12.add(jLabel8);

        // LAF is a label, not a field, so the user cannot edit it. The severity listener writes
        // the severity index minus one into it.
        incidentLAFLabel.setHorizontalAlignment(SwingConstants.CENTER);
        incidentLAFLabel.setText("0");
        jPanel12.add(incidentLAFLabel);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
                    .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel4.add(jPanel2);

        jPanel3.setBorder(BorderFactory.createTitledBorder("Work Zone"));
        jPanel10.setBorder(BorderFactory.createTitledBorder("Work Zones"));
        jPanel10.setLayout(new GridLayout(1, 0));

        // Placeholder model; the constructor replaces it with WorkZoneListModel and a custom
        // renderer.
        workZoneList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane3.setViewportView(workZoneList);

        jPanel10.add(jScrollPane3);

        jPanel11.setLayout(new GridLayout(1, 0));

        generateWorkZoneButton.setText("Add Work Zone");
        generateWorkZoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateWorkZoneButtonActionPerformed(evt);
            }
        });

        jPanel11.add(generateWorkZoneButton);

        editWorkZoneButton.setText("Edit Work Zone");
        editWorkZoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editWorkZoneButtonActionPerformed(evt);
            }
        });

        jPanel11.add(editWorkZoneButton);

        deleteWorkZoneButton.setText("Delete Work Zone");
        deleteWorkZoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteWorkZoneButtonActionPerformed(evt);
            }
        });

        jPanel11.add(deleteWorkZoneButton);

        // Work zone grid rows: segment range, type and CAF, start period and SAF, end period and
        // DAF.
        jPanel15.setLayout(new GridLayout(4, 4));

        jLabel17.setText("Segment:");
        jPanel15.add(jLabel17);

        workZoneStartSegmentCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // A start segment choice rebuilds the end-segment list and unlocks the other inputs.
        workZoneStartSegmentCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                workZoneStartSegmentCBActionPerformed(evt);
            }
        });

        jPanel15.add(workZoneStartSegmentCB);

        jLabel25.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel25.setText(" to");
        jPanel15.add(jLabel25);

        // The end segment combo has no listener. Its items are rebuilt by the start-segment
        // listener and read as numbers by generateWorkZoneEvent.
        workZoneEndSegmentCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel15.add(workZoneEndSegmentCB);

        jLabel19.setText("Type:");
        jPanel15.add(jLabel19);

        workZoneSeverityCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Severity toggles the factor fields and the Add or Save button.
        workZoneSeverityCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                workZoneSeverityCBActionPerformed(evt);
            }
        });

        jPanel15.add(workZoneSeverityCB);

        jLabel18.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel18.setText("CAF:");
        jPanel15.add(jLabel18);

        wzCAFTextField.setHorizontalAlignment(JTextField.CENTER);
        wzCAFTextField.setText("1.0");
        jPanel15.add(wzCAFTextField);

        jLabel21.setText("Starting in:");
        jPanel15.add(jLabel21);

        workZoneStartPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        workZoneStartPeriodCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                workZoneStartPeriodCBActionPerformed(evt);
            }
        });

        jPanel15.add(workZoneStartPeriodCB);

        jLabel20.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel20.setText("SAF:");
        jPanel15.add(jLabel20);

        wzSAFTextField.setHorizontalAlignment(JTextField.CENTER);
        wzSAFTextField.setText("1.0");
        jPanel15.add(wzSAFTextField);

        jLabel23.setText("Ending in:");
        jPanel15.add(jLabel23);

        workZoneEndPeriodCB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Any end period change only re-evaluates the work zone buttons.
        workZoneEndPeriodCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                workZoneEndPeriodCBActionPerformed(evt);
            }
        });

        jPanel15.add(workZoneEndPeriodCB);

        jLabel22.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel22.setText("DAF:");
        jPanel15.add(jLabel22);

        wzDAFTextField.setHorizontalAlignment(JTextField.CENTER);
        wzDAFTextField.setText("1.0");
        jPanel15.add(wzDAFTextField);

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel13Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, 309, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel15, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, 570, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
                    .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel4.add(jPanel3);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The section stack is held at a preferred height of 462, with flexible space below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 462, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Builds a work zone from the inputs, hands it to the parent, then refreshes the list and
     * buttons before reporting the change. Requires setControlPanel to have run.
     */
    private void generateWorkZoneButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_generateWorkZoneButtonActionPerformed
        DSSWorkZoneEvent wzEvent = generateWorkZoneEvent();
        controlPanel.addWorkZone(wzEvent);
        workZoneListModel.update();
        updateWorkZoneButtons();
        controlPanel.seedScenarioChanged();
    }//GEN-LAST:event_generateWorkZoneButtonActionPerformed

    /**
     * Index 0 disables the weather inputs and whichever action button fits the mode: Add normally,
     * or Save Changes during an edit. Any other type enables the inputs and loads that type's
     * default factors.
     */
    private void weatherSeverityCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_weatherSeverityCBActionPerformed
        if (weatherSeverityCB.getSelectedIndex() == 0) {
            weatherEndPeriodCB.setEnabled(false);
            weatherStartPeriodCB.setEnabled(false);
            weatherCAFTextField.setEnabled(false);
            weatherDAFTextField.setEnabled(false);
            weatherSAFTextField.setEnabled(false);
            if (!weatherInEditEventMode){
                generateWeatherButton.setEnabled(false);
            }
            else{
                editWeatherEventButton.setEnabled(false);
            }
        }
        else{
            weatherEndPeriodCB.setEnabled(true);
            weatherStartPeriodCB.setEnabled(true);
            weatherDurationCB.setEnabled(true);
            weatherCAFTextField.setEnabled(true);
            // Defaults come from the user-level arrays at type index minus one. For example, Heavy
            // Rain at index 2 reads element 1 of each array.
            weatherCAFTextField.setText(String.valueOf(getUserLevelParameters().WeatherCAFs_GP[weatherSeverityCB.getSelectedIndex() - 1]));
            weatherDAFTextField.setEnabled(true);
            weatherDAFTextField.setText(String.valueOf(getUserLevelParameters().WeatherDAFs_GP[weatherSeverityCB.getSelectedIndex() - 1]));
            weatherSAFTextField.setEnabled(true);
            weatherSAFTextField.setText(String.valueOf(getUserLevelParameters().WeatherSAFs_GP[weatherSeverityCB.getSelectedIndex() - 1]));
            if (!weatherInEditEventMode){
                // Add is allowed only while the list is empty, matching the rule in
                // updateWeatherButtons.
                generateWeatherButton.setEnabled(weatherListModel.getSize() == 0);
            }
            else {
                editWeatherEventButton.setEnabled(true);
            }            
        }
    }//GEN-LAST:event_weatherSeverityCBActionPerformed

    /**
     * Rebuilds the end list for the new start and keeps the same end period selected by shifting
     * its index by how far the start moved. For example, with previous start 2 and end index 3,
     * moving the start to 4 selects 3 - (4 - 2) = 1. If the old end value is not past the new
     * start index, the end resets to index 0.
     */
    private void weatherStartPeriodCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_weatherStartPeriodCBActionPerformed
        // Amend the end combo box on a start period change
        int endCBidx = weatherEndPeriodCB.getSelectedIndex();
        // The old end index and value are read before setModel replaces the end list.
        int endCBValue = Integer.parseInt(weatherEndPeriodCB.getSelectedItem().toString().split(" ")[0]);
        int startCBidx = weatherStartPeriodCB.getSelectedIndex();
        weatherEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 1, weatherStartPeriodCB.getSelectedIndex() + 1));
        if (endCBValue > startCBidx) {
            weatherEndPeriodCB.setSelectedIndex(endCBidx - (startCBidx - weatherStartPeriodCBPreviousStateMarker));
        } else {
            weatherEndPeriodCB.setSelectedIndex(0);
        }
        // Remembered so the next start change can compute its shift.
        weatherStartPeriodCBPreviousStateMarker = startCBidx;
    }//GEN-LAST:event_weatherStartPeriodCBActionPerformed

    /**
     * Index 0 clears the severity and locks the remaining incident inputs. Any other segment
     * rebuilds the severity list for that segment, and Add stays off until a severity is chosen.
     */
    private void incidentSegmentCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incidentSegmentCBActionPerformed
        if (incidentSegmentCB.getSelectedIndex() == 0){
            incidentSeverityCB.setEnabled(false);
            incidentSeverityCB.setSelectedIndex(0);
            incidentEndPeriodCB.setEnabled(false);
            incidentStartPeriodCB.setEnabled(false);
            incidentCAFTextField.setEnabled(false);
            incidentDAFTextField.setEnabled(false);
            incidentSAFTextField.setEnabled(false);
            generateIncidentButton.setEnabled(false);
        }
        else {
            // The segment number is the index minus one. Its lane count is passed to
            // incidentSeverityCBModelCreator to build the severity options.
            int numLanes = ProjectController.getActiveSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", incidentSegmentCB.getSelectedIndex() - 1,0 );
            incidentSeverityCB.setModel(ModelCreator.incidentSeverityCBModelCreator(numLanes));
            incidentSeverityCB.setEnabled(true);
            generateIncidentButton.setEnabled(false);
        }
    }//GEN-LAST:event_incidentSegmentCBActionPerformed

    /**
     * Index 0 locks the periods, factors and LAF display. Any other severity unlocks them and
     * loads defaults for the segment's lane count.
     */
    private void incidentSeverityCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incidentSeverityCBActionPerformed
        if (incidentSeverityCB.getSelectedIndex() == 0){
            incidentEndPeriodCB.setEnabled(false);
            incidentStartPeriodCB.setEnabled(false);
            incidentCAFTextField.setEnabled(false);
            incidentDAFTextField.setEnabled(false);
            incidentSAFTextField.setEnabled(false);
            incidentLAFLabel.setEnabled(false);
            generateIncidentButton.setEnabled(false);
        }
        else {
            incidentEndPeriodCB.setEnabled(true);
            incidentStartPeriodCB.setEnabled(true);
            int segmentLanes = ProjectController.getActiveSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", incidentSegmentCB.getSelectedIndex() - 1, 0);
            // Column into the two-dimensional default tables: lane count minus 2, held within 0 to
            // 6. A 4-lane segment uses column 2, 1 or 2 lanes use column 0, and 10 lanes use
            // column 6.
            int numLanes = Math.min(6, Math.max(0, segmentLanes - 2));
            incidentCAFTextField.setEnabled(true);
            // Row is severity index minus one and column is the clamped lane value, so index 2 on
            // a 4-lane segment reads [1][2].
            incidentCAFTextField.setText(String.valueOf(getUserLevelParameters().IncidentCAFs_GP[incidentSeverityCB.getSelectedIndex() - 1][numLanes]));
            incidentDAFTextField.setEnabled(true);
            incidentDAFTextField.setText(String.valueOf(getUserLevelParameters().IncidentDAFs_GP[incidentSeverityCB.getSelectedIndex() - 1][numLanes]));
            incidentSAFTextField.setEnabled(true);
            incidentSAFTextField.setText(String.valueOf(getUserLevelParameters().IncidentSAFs_GP[incidentSeverityCB.getSelectedIndex() - 1][numLanes]));
            incidentLAFLabel.setEnabled(true);
            // Shows the severity index minus one; for example, index 3 shows 2.
            incidentLAFLabel.setText(String.valueOf(incidentSeverityCB.getSelectedIndex() - 1));
            if (!incidentInEditEventMode){
                // During an edit, Add stays off; Save Changes remains the only way to commit.
                generateIncidentButton.setEnabled(true);
            }
        }
    }//GEN-LAST:event_incidentSeverityCBActionPerformed

    /**
     * Same end-list rebuild and index shift as weatherStartPeriodCBActionPerformed, using the
     * incident marker.
     */
    private void incidentStartPeriodCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incidentStartPeriodCBActionPerformed
        // Amend the end combo box on a start period change
        int endCBidx = incidentEndPeriodCB.getSelectedIndex();
        // The end index and value are captured before the end model is replaced.
        int endCBValue = Integer.parseInt(incidentEndPeriodCB.getSelectedItem().toString().split(" ")[0]);
        int startCBidx = incidentStartPeriodCB.getSelectedIndex();
        incidentEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 1, incidentStartPeriodCB.getSelectedIndex() + 1));
        if (endCBValue > startCBidx) {
            incidentEndPeriodCB.setSelectedIndex(endCBidx - (startCBidx - incidentStartPeriodCBPreviousStateMarker));
        } else {
            incidentEndPeriodCB.setSelectedIndex(0);
        }
        // Stores the new start for the next shift calculation.
        incidentStartPeriodCBPreviousStateMarker = startCBidx;        
    }//GEN-LAST:event_incidentStartPeriodCBActionPerformed

    /**
     * Index 0 locks the work zone inputs and clears the severity. Any other start segment rebuilds
     * the end-segment list and keeps the previous end choice by shifting its index, as the period
     * listeners do.
     */
    private void workZoneStartSegmentCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workZoneStartSegmentCBActionPerformed
        // Amend the end segment combo box on a start segment change
        if (workZoneStartSegmentCB.getSelectedIndex() == 0){
            workZoneEndSegmentCB.setEnabled(false);
            workZoneSeverityCB.setEnabled(false);
            workZoneSeverityCB.setSelectedIndex(0);
            workZoneEndPeriodCB.setEnabled(false);
            workZoneStartPeriodCB.setEnabled(false);
            wzCAFTextField.setEnabled(false);
            wzDAFTextField.setEnabled(false);
            wzSAFTextField.setEnabled(false);
            generateWorkZoneButton.setEnabled(false);
        }
        else{
            // The end index and value are captured before setModel discards the old end list.
            int endSegCBidx = workZoneEndSegmentCB.getSelectedIndex();
            int endSegCBValue = 0;
            try {
                endSegCBValue = Integer.parseInt(workZoneEndSegmentCB.getSelectedItem().toString());
            } catch (NumberFormatException e) {
                // Non-numeric entry: keep 0 so the end segment is reset
            }
            int startSegCBidx = workZoneStartSegmentCB.getSelectedIndex();
            workZoneEndSegmentCB.setModel(ModelCreator.segmentCBModelCreator(ProjectController.getActiveSeed(), startSegCBidx));
            // For example, previous start index 3 and end index 2 showing 6: moving the start to
            // index 4 selects 2 - (4 - 3) = 1. An end value not past the new start resets the end
            // to index 0.
            if (endSegCBValue > startSegCBidx) {
                workZoneEndSegmentCB.setSelectedIndex(endSegCBidx - (startSegCBidx - startSegmentCBPreviousStateMarker));
            } else {
                workZoneEndSegmentCB.setSelectedIndex(0);
            }
            // Stores the new start segment for the next shift calculation.
            startSegmentCBPreviousStateMarker = startSegCBidx; 
            workZoneEndSegmentCB.setEnabled(true);
            workZoneStartPeriodCB.setEnabled(true);
            workZoneEndPeriodCB.setEnabled(true);
            workZoneSeverityCB.setEnabled(true);
        }
        // Runs on both branches, so Add follows the new segment choice.
        updateWorkZoneButtons();       
    }//GEN-LAST:event_workZoneStartSegmentCBActionPerformed

    /**
     * Same end-period rebuild and shift as the other sections, using
     * startPeriodCBPreviousStateMarker. Ends with a button refresh.
     */
    private void workZoneStartPeriodCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workZoneStartPeriodCBActionPerformed
         // Amend the end combo box on a start period change
        int endCBidx = workZoneEndPeriodCB.getSelectedIndex();
        int endCBValue = Integer.parseInt(workZoneEndPeriodCB.getSelectedItem().toString().split(" ")[0]);
        int startCBidx = workZoneStartPeriodCB.getSelectedIndex();
        workZoneEndPeriodCB.setModel(ModelCreator.periodCBModelCreator(ProjectController.getActiveSeed(), 1, workZoneStartPeriodCB.getSelectedIndex() + 1));
        if (endCBValue > startCBidx) {
            workZoneEndPeriodCB.setSelectedIndex(endCBidx - (startCBidx - startPeriodCBPreviousStateMarker));
        } else {
            workZoneEndPeriodCB.setSelectedIndex(0);
        }
        startPeriodCBPreviousStateMarker = startCBidx;  
        updateWorkZoneButtons();  
    }//GEN-LAST:event_workZoneStartPeriodCBActionPerformed

    /**
     * Adds one weather event built from the inputs and reports the change. After this, Add turns
     * off because the list is no longer empty.
     */
    private void generateWeatherButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_generateWeatherButtonActionPerformed
        DSSWeatherEvent wEvent = generateWeatherEvent();
        controlPanel.addWeatherEvent(wEvent);
        weatherListModel.update();
        updateWeatherButtons();
        controlPanel.seedScenarioChanged();
    }//GEN-LAST:event_generateWeatherButtonActionPerformed

    /**
     * The first click enters edit mode on the selected event and loads it into the form. The
     * second click saves: it builds a new event, removes the old one at the stored index and
     * inserts the new one there, so the list order is kept.
     */
    private void editWeatherEventButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editWeatherEventButtonActionPerformed
        // Editing a weather event
        if (! weatherInEditEventMode){
            weatherInEditEventMode = true;
            weatherEditEventIndex = weatherEventList.getSelectedIndex();
            // Reselects the edited row, reducing a multi-row selection to that one row.
            weatherEventList.setSelectedIndex(weatherEditEventIndex);
            editWeatherEventButton.setText("Save Changes");
            deleteWeatherEventButton.setText("Discard Changes");
            generateWeatherButton.setEnabled(false);
            fillWeatherPanel(weatherListModel.getElementAt(weatherEditEventIndex));
        }
        else {
            DSSWeatherEvent wEvent = generateWeatherEvent();
            // The removed event is kept so its occurrence outcome can pass to the replacement.
            WeatherEvent removedEvent = controlPanel.removeWeatherEvent(weatherEditEventIndex);
            try {
                // When both events are stochastic with equal probability, the new event takes the
                // old one's occurrence result. If the old event is not a DSSWeatherEvent, the cast
                // throws and the new event is marked as occurring.
                if (wEvent.isStochastic() && ((DSSWeatherEvent)removedEvent).isStochastic() && wEvent.getEventProbability() == ((DSSWeatherEvent)removedEvent).getEventProbability()) {
                    wEvent.setEventOccurs(((DSSWeatherEvent)removedEvent).getEventOccurs());
                }
            } catch (ClassCastException e) {
                wEvent.setEventOccurs(true);
            }
            // Reinserted at the edited position so the list order does not change.
            controlPanel.addWeatherEvent(wEvent, weatherEditEventIndex);
            weatherInEditEventMode = false;
            weatherEditEventIndex = -1;
            editWeatherEventButton.setText("Edit Event");
            deleteWeatherEventButton.setText("Delete Event");
            controlPanel.seedScenarioChanged();
        }
        // Runs after both clicks so the list and buttons follow the mode change.
        weatherListModel.update();
        updateWeatherButtons();
    }//GEN-LAST:event_editWeatherEventButtonActionPerformed

    /**
     * During an edit, this only leaves edit mode (Discard Changes): the stored event is untouched
     * and the form keeps the loaded values. Otherwise it removes every selected weather event.
     */
    private void deleteWeatherEventButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteWeatherEventButtonActionPerformed
        // Deleting a weather event
        if (weatherInEditEventMode){
            weatherInEditEventMode = false;
            weatherEditEventIndex = -1;
            editWeatherEventButton.setText("Edit Event");
            deleteWeatherEventButton.setText("Delete Event");
        }
        else {
            // Remove at last selected index first
            int[] selectedIndices = weatherEventList.getSelectedIndices();
            // Removes from the highest index down so earlier removals do not shift later ones. For
            // selection [1, 3], removing 3 then 1 hits both chosen events. The reverse order would
            // remove the event that was at index 4.
            for (int i = selectedIndices.length - 1; i >= 0; i--){
                controlPanel.removeWeatherEvent(selectedIndices[i]);
            }
            controlPanel.seedScenarioChanged();
        }
        weatherListModel.update();
        updateWeatherButtons();
    }//GEN-LAST:event_deleteWeatherEventButtonActionPerformed

    /**
     * Uses the same two-click edit as weather, but Save is refused with a warning while no
     * severity is chosen, and edit mode stays on. No occurrence state is carried to the
     * replacement.
     */
    private void editIncidentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editIncidentButtonActionPerformed
        // Editing an incident event
        if (! incidentInEditEventMode){
            incidentInEditEventMode = true;
            incidentEditEventIndex = incidentEventList.getSelectedIndex();
            incidentEventList.setSelectedIndex(incidentEditEventIndex);
            editIncidentButton.setText("Save Changes");
            deleteIncidentButton.setText("Discard Changes");
            generateIncidentButton.setEnabled(false);
            fillIncidentPanel(incidentListModel.getElementAt(incidentEditEventIndex));
        }
        else if (incidentSeverityCB.getSelectedIndex() > 0){
            DSSIncidentEvent incEvent = generateIncidentEvent();
            // Remove then insert at the same index keeps the incident's position in the list.
            controlPanel.removeIncidentEvent(incidentEditEventIndex);
            controlPanel.addIncidentEvent(incEvent,incidentEditEventIndex);
            incidentInEditEventMode = false;
            incidentEditEventIndex = -1;
            editIncidentButton.setText("Edit Event");
            deleteIncidentButton.setText("Delete Event");
            controlPanel.seedScenarioChanged();
        }
        else {
            // Shown when Save is clicked while the severity is back on its placeholder; the flag
            // and index stay set.
            JOptionPane.showMessageDialog(null, "Please Specify a Vaild Incident Severity", "Error: Invalid Incident Severity", JOptionPane.WARNING_MESSAGE);
        }
        incidentListModel.update();
        updateIncidentButtons();
    }//GEN-LAST:event_editIncidentButtonActionPerformed

    /**
     * Discard leaves edit mode without touching the parent. Otherwise every selected incident is
     * removed.
     */
    private void deleteIncidentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteIncidentButtonActionPerformed
        // Deleting an incident event
        if (incidentInEditEventMode){
            incidentInEditEventMode = false;
            incidentEditEventIndex = -1;
            editIncidentButton.setText("Edit Event");
            deleteIncidentButton.setText("Delete Event");
        }
        else {
            int[] selectedIndices = incidentEventList.getSelectedIndices();
            // Highest index first, for the same index-shift reason as the weather delete.
            for (int i = selectedIndices.length - 1; i >= 0; i--){
                controlPanel.removeIncidentEvent(selectedIndices[i]);
            }
            controlPanel.seedScenarioChanged();
        }
        incidentListModel.update();
        updateIncidentButtons();
    }//GEN-LAST:event_deleteIncidentButtonActionPerformed

    /**
     * Adds a new incident. Unlike weather, Add stays available afterwards, so many incidents can
     * be listed.
     */
    private void generateIncidentButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_generateIncidentButtonActionPerformed
        DSSIncidentEvent incEvent = generateIncidentEvent();
        controlPanel.addIncidentEvent(incEvent);
        incidentListModel.update();
        updateIncidentButtons();
        controlPanel.seedScenarioChanged();
    }//GEN-LAST:event_generateIncidentButtonActionPerformed

    /**
     * The same two-click edit for work zones. The loaded factor fields are read-only until the
     * severity combo changes, and Save rebuilds the zone at its old index.
     */
    private void editWorkZoneButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editWorkZoneButtonActionPerformed
        if (! workZoneInEditEventMode){
            workZoneInEditEventMode = true;
            workZoneEditEventIndex = workZoneList.getSelectedIndex();
            workZoneList.setSelectedIndex(workZoneEditEventIndex);
            editWorkZoneButton.setText("Save Changes");
            deleteWorkZoneButton.setText("Discard Changes");
            generateWorkZoneButton.setEnabled(false);
            fillWorkZonePanel(workZoneListModel.getElementAt(workZoneEditEventIndex));
        }
        else{
            DSSWorkZoneEvent wzEvent = generateWorkZoneEvent();
            // Remove then insert at the stored index keeps the list order.
            controlPanel.removeWorkZone(workZoneEditEventIndex);
            controlPanel.addWorkZone(wzEvent, workZoneEditEventIndex);
            workZoneInEditEventMode = false;
            workZoneEditEventIndex = -1;
            editWorkZoneButton.setText("Edit Work Zone");
            deleteWorkZoneButton.setText("Delete Work Zone");
            controlPanel.seedScenarioChanged();
        }
        workZoneListModel.update();
        updateWorkZoneButtons();
    }//GEN-LAST:event_editWorkZoneButtonActionPerformed

    /**
     * Discard only leaves edit mode. Otherwise the selected work zones are removed, highest index
     * first.
     */
    private void deleteWorkZoneButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteWorkZoneButtonActionPerformed
        if (workZoneInEditEventMode){
            workZoneInEditEventMode = false;
            workZoneEditEventIndex = -1;
            editWorkZoneButton.setText("Edit Work Zone");
            deleteWorkZoneButton.setText("Delete Work Zone");
        }
        else{
            int[] selectedIndices = workZoneList.getSelectedIndices();
            for (int i = selectedIndices.length - 1; i >= 0; i--){
                controlPanel.removeWorkZone(selectedIndices[i]);
            }
            controlPanel.seedScenarioChanged();
        }
        workZoneListModel.update();
        updateWorkZoneButtons();
    }//GEN-LAST:event_deleteWorkZoneButtonActionPerformed

    /**
     * Unlike the incident severity listener, this loads no defaults. The factor fields keep their
     * text and are only enabled or disabled, with Add or Save following the same choice.
     */
    private void workZoneSeverityCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workZoneSeverityCBActionPerformed
        if (workZoneSeverityCB.getSelectedIndex() == 0){
            wzCAFTextField.setEnabled(false);
            wzDAFTextField.setEnabled(false);
            wzSAFTextField.setEnabled(false);
            if (!workZoneInEditEventMode){
                generateWorkZoneButton.setEnabled(false);
            }
            else{
                editWorkZoneButton.setEnabled(false);
            }
        }
        else {
            wzCAFTextField.setEnabled(true);
            wzDAFTextField.setEnabled(true);
            wzSAFTextField.setEnabled(true);
            if (!workZoneInEditEventMode){
                generateWorkZoneButton.setEnabled(true);
            }
            else{
                editWorkZoneButton.setEnabled(true);
            }
        }
    }//GEN-LAST:event_workZoneSeverityCBActionPerformed

    /**
     * Any end period change re-evaluates the work zone buttons.
     */
    private void workZoneEndPeriodCBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workZoneEndPeriodCBActionPerformed
        updateWorkZoneButtons();
    }//GEN-LAST:event_workZoneEndPeriodCBActionPerformed
    
    
    // Weather list model for the facility scenario panel
    private class WeatherEventListModel extends AbstractListModel{ 
        public WeatherEventListModel(){
            
        }
        @Override
        public int getSize() { 
            // Reads the size live from the parent's scenario. It is 0 without a control panel or
            // scenario, which is what the resets in the constructor see.
            return (controlPanel != null && controlPanel.getScenarioInfo() != null) ? controlPanel.getScenarioInfo().getWeatherEventList().size() : 0; 
        }
        
        @Override
        public WeatherEvent getElementAt(int index) { 
            // Only reached for indices below getSize, which is non-zero only when a control panel
            // and scenario exist.
            return controlPanel.getScenarioInfo().getWeatherEventList().get(index); 
        }
        
        public void update(){
            // Sends one change event covering rows 0 to the current size, so the JList re-reads
            // the parent's list after adds, edits and removals alike.
            this.fireContentsChanged(this, 0, getSize());
        }
    }
    
    // Incident list model for the facility scenario panel
    private class IncidentEventListModel extends AbstractListModel{ 
        public IncidentEventListModel(){
            
        }
        @Override
        public int getSize() { 
            // The size comes from the scenario's GP incident list, or 0 without a control panel or
            // scenario.
            return (controlPanel != null && controlPanel.getScenarioInfo() != null) ? controlPanel.getScenarioInfo().getGPIncidentEventList().size() : 0; 
        }
        
        @Override
        public IncidentEvent getElementAt(int index) { 
            // Returns the parent's own IncidentEvent, which fillIncidentPanel reads during an
            // edit.
            return controlPanel.getScenarioInfo().getGPIncidentEventList().get(index); 
        }
        
        public void update(){
            // One change event over the whole list, as in the weather model.
            this.fireContentsChanged(this, 0, getSize());
        }
    }    
    
    // Work Zone List Model for the facility scenario panel
    private class WorkZoneListModel extends AbstractListModel{ 
        public WorkZoneListModel(){
            
        }
        @Override
        public int getSize() { 
            // The size comes from the scenario's work zone list, or 0 when none is reachable.
            return (controlPanel != null && controlPanel.getScenarioInfo() != null) ? controlPanel.getScenarioInfo().getWorkZoneEventList().size() : 0; 
        }
        
        @Override
        public WorkZone getElementAt(int index) { 
            // Returns the parent's WorkZone, which the custom renderer draws via getNoDateString.
            return controlPanel.getScenarioInfo().getWorkZoneEventList().get(index); 
        }
        
        public void update(){
            // One change event over the whole list, as in the other models.
            this.fireContentsChanged(this, 0, getSize());
        }
    }    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton deleteIncidentButton;
    private JButton deleteWeatherEventButton;
    private JButton deleteWorkZoneButton;
    private JButton editIncidentButton;
    private JButton editWeatherEventButton;
    private JButton editWorkZoneButton;
    private JButton generateIncidentButton;
    private JButton generateWeatherButton;
    private JButton generateWorkZoneButton;
    private JTextField incidentCAFTextField;
    private JTextField incidentDAFTextField;
    private JComboBox incidentEndPeriodCB;
    private JList incidentEventList;
    /**
     * Display-only LAF value written by incidentSeverityCBActionPerformed.
     */
    private JLabel incidentLAFLabel;
    private JTextField incidentSAFTextField;
    private JComboBox incidentSegmentCB;
    private JComboBox incidentSeverityCB;
    private JComboBox incidentStartPeriodCB;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextField weatherCAFTextField;
    private JTextField weatherDAFTextField;
    /**
     * Labelled Duration in the form, but its leading number is parsed as the end period.
     */
    private JComboBox weatherEndPeriodCB;
    private JList weatherEventList;
    private JTextField weatherSAFTextField;
    private JComboBox weatherSeverityCB;
    private JComboBox weatherStartPeriodCB;
    private JComboBox workZoneEndPeriodCB;
    /**
     * Its items are rebuilt for each start segment, and its text is parsed as the end segment
     * number.
     */
    private JComboBox workZoneEndSegmentCB;
    private JList workZoneList;
    private JComboBox workZoneSeverityCB;
    private JComboBox workZoneStartPeriodCB;
    private JComboBox workZoneStartSegmentCB;
    private JTextField wzCAFTextField;
    private JTextField wzDAFTextField;
    private JTextField wzSAFTextField;
    // End of variables declaration//GEN-END:variables
    
}
