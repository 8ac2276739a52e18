/*
 * Hosts an event-analysis screen: the upper part draws the active seed's network, and the lower
 * part has three tabs for reliability events, ATDM strategy selection and a summary comparison.
 * Adding a weather event, incident or work zone records it in the seed's scenario info and then
 * scales that scenario's adjustment factors over the event's periods and segments. Removing one
 * drops it from its list and rebuilds the scenario by replaying every remaining valid event.
 * Opening the summary tab turns the strategies chosen in the ATDM tab into a new ATDM database and
 * plan sets on the seed before the comparison refreshes. setMainWindow must run before the event
 * methods or the ATDM tab are used, because it builds both sub-panels and the scenario they work
 * on.
 */
package Toolbox.Facility.KAI.Event;

import GUI.major.GraphicDisplay;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.DSS.Core.DataStruct.DSSWeatherEvent;
import Toolbox.DSS.Core.DataStruct.DSSWorkZoneEvent;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.Facility.KAI.Panel.ATDMScenarioPanel;
import Toolbox.Facility.KAI.Panel.RLScenarioPanel;
import Toolbox.Facility.KAI.Panel.ScenarioAnalysisPanel;

import coreEngine.Seed;
import coreEngine.atdm.DataStruct.ATDMDatabase;
import coreEngine.atdm.DataStruct.ATDMPlan;
import coreEngine.atdm.DataStruct.ATDMScenario;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnalysisPanel extends javax.swing.JPanel {

    /**
     * The scenario info that the remove methods and restoreExistingScenario edit. initialize sets
     * it from entry 1 of the seed's scenario info, or initScenario creates it when the seed has no
     * scenarios.
     */
    private ScenarioInfo scenInfo;
    /**
     * Built from the active seed in setMainWindow, and only when a seed is active; otherwise it
     * stays null.
     */
    private UserLevelParameterSet userLevelParameters;
    /**
     * Both step panels are created in initialize, so they stay null until setMainWindow has run;
     * the tab listener and createATDM call into atdmPanel.
     */
    private RLScenarioPanel rlPanel;
    private ATDMScenarioPanel atdmPanel;
    /**
     * Built in the constructor, placed in the summary tab and refreshed each time that tab is
     * selected.
     */
    private ScenarioAnalysisPanel comparePanel;
    private MainWindow mainWindow;
    /**
     * Created anew on each setMainWindow call and shown in the scroll pane in the upper part of
     * the split.
     */
    private GraphicDisplay graphicDisplay;
    private JPanel atdmTab;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane1;
    private JPanel rlTab;
    private JPanel summaryTab;

    /**
     * Builds the Swing components first, so summaryTab and jTabbedPane1 exist before the
     * comparison panel is placed and the listener is attached.
     */
    public AnalysisPanel() {
        initComponents();
        this.comparePanel = new ScenarioAnalysisPanel();
        // Replaces the one-row layout set in initComponents with a single-cell grid, so the
        // comparison panel fills the tab.
        summaryTab.setLayout(new java.awt.GridLayout(1, 1));
        summaryTab.add(comparePanel);

        // Tab 1 shows the RL scenario summary, tab 2 builds the ATDM plans and refreshes the comparison
        jTabbedPane1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                // Index 1 is the ATDM tab, the second one added in initComponents; the mainWindow
                // check lets the tab change before setMainWindow without reaching the seed.
                if (jTabbedPane1.getSelectedIndex() == 1 && mainWindow != null) {
                    // The summary joins the weather, incident and work-zone detail text of
                    // scenario info entry 1, separated by blank lines; with no scenario the panel
                    // shows a placeholder instead.
                    if (mainWindow.getActiveSeed() != null && mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") > 0) {
                        atdmPanel.setRLSummaryText(mainWindow.getActiveSeed().getRLScenarioInfo().get(
                                1).getWeatherDetail() + "\n\n" + mainWindow.getActiveSeed().getRLScenarioInfo().get(
                                1).getGPIncidentDetail() + "\n\n" + mainWindow.getActiveSeed().getRLScenarioInfo().get(
                                1).getWorkZoneDetail());
                    } else {
                        atdmPanel.setRLSummaryText("No RL Scenario Created");
                    }
                } else if (jTabbedPane1.getSelectedIndex() == 2) {
                    // Index 2 is the summary tab; the plans are rebuilt on every visit, so the
                    // comparison reflects the current ATDM tab selections.
                    createATDM();
                    comparePanel.updateComparisons();
                }
            }
        });
    }

    /**
     * Null until setMainWindow runs with an active seed.
     */
    public UserLevelParameterSet getUserLevelParameters() {
        return userLevelParameters;
    }

    /**
     * Null until initialize or initScenario has run.
     */
    public ScenarioInfo getScenarioInfo() {
        return scenInfo;
    }

    /**
     * Wires this panel to the main window: it builds the network display, shows the active seed's
     * view and then runs initialize. initialize reads the active seed directly, so a seed must be
     * active when this is called.
     */
    public void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;

        // The new display draws weather and incidents, with light gray segments and red incidents
        // in a solid user-specified colour style.
        this.graphicDisplay = new GraphicDisplay();
        this.graphicDisplay.setMainWindow(mainWindow);
        this.graphicDisplay.showWeather(true);
        this.graphicDisplay.showIncidents(true);
        this.graphicDisplay.setUserSpecifiedSegmentFillColor(Color.LIGHT_GRAY);
        this.graphicDisplay.setUserSpecifiedIncidentFillColor(Color.RED);
        this.graphicDisplay.setSegmentColorStyle("COLOR_BY_USER_SPECIFIED_SOLID");

        ProjectController.addSeedBinding(this.graphicDisplay);
        this.jScrollPane1.setViewportView(this.graphicDisplay);

        if (mainWindow.getActiveSeed() != null) {
            // Shows the active scenario and period, with -1 passed as the ATDM argument.
            this.graphicDisplay.selectSeedScenATDMPeriod(mainWindow.getActiveSeed(), mainWindow.getActiveScen(), -1, mainWindow.getActivePeriod());
            userLevelParameters = new UserLevelParameterSet(mainWindow.getActiveSeed());
        }
        initialize();
    }

    /**
     * Makes sure a scenario exists, then builds the two step panels and gives each one this panel
     * as its controller. The ATDM panel is created only after the seed is sure to hold an ATDM
     * database; a default one is installed when the seed has none.
     */
    private void initialize() {
        if (mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") == 0) {
            initScenario();
        } else {
            scenInfo = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
        }

        rlPanel = new RLScenarioPanel();
        rlPanel.setControlPanel(this);
        rlTab.add(rlPanel);

        if (mainWindow.getActiveSeed().getATDMDatabase() == null) {
            ATDMDatabase newDB = new ATDMDatabase();
            newDB.initDefaultDatabase();
            mainWindow.getActiveSeed().setATDMDatabase(newDB);
        }
        atdmPanel = new ATDMScenarioPanel();
        atdmPanel.setControlPanel(this);
        atdmTab.add(atdmPanel);

    }

    /**
     * Redraws the network display before notifying the main window that the seed's data changed.
     */
    public void seedScenarioChanged() {
        this.graphicDisplay.update();
        mainWindow.seedDataChanged();
    }

    /**
     * Passes 0 as the event index.
     */
    public void addWeatherEvent(DSSWeatherEvent weatherEvent) {
        addWeatherEvent(weatherEvent, 0);
    }

    /**
     * Creates a scenario if the seed has none and selects scenario 1. The event is added only when
     * the scenario holds no weather event yet, the event is non-null and it passes the overlap
     * check. A null event with an empty list does nothing and shows no message. On success the
     * factors are applied to the seed at once.
     */
    public void addWeatherEvent(DSSWeatherEvent weatherEvent, int eventIndex) {
        if (mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") == 0) {
            initScenario();
        }
        mainWindow.selectSeedScen(mainWindow.getActiveSeed(), 1);
        ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);

        // The one-event limit is tested before the overlap check, so a second weather event always
        // gets the warning and never reaches checkWeatherOverlap.
        if (currScenario.getNumberOfWeatherEvents() > 0) {
            JOptionPane.showMessageDialog(mainWindow, "Only one weather event can be modeled in a scenario and this FREEVAL-DSS Scenario already has a weather event.", "Warning: Only One Weather Event Allowed", JOptionPane.WARNING_MESSAGE);
        } else if (weatherEvent != null) {
            if (!currScenario.checkWeatherOverlap(weatherEvent)) {
                currScenario.addWeatherEvent(weatherEvent, eventIndex);
                applyWeatherEvent(weatherEvent);
            } else {
                JOptionPane.showMessageDialog(mainWindow, "Weather Event conflicts with existing weather event and could not be added.", "Error: Weather Event Overlap", JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    public WeatherEvent removeWeatherEvent(int eventIndex) {
        // The entry is dropped from the list first, so the rebuild below no longer applies it.
        // This needs scenInfo, which initialize or initScenario assigns.
        WeatherEvent removedEvent = scenInfo.getWeatherEventList().remove(eventIndex);
        restoreExistingScenario();
        return removedEvent;
    }

    /**
     * Passes 0 as the event index.
     */
    public void addIncidentEvent(DSSIncidentEvent incidentEvent) {
        addIncidentEvent(incidentEvent, 0);
    }

    /**
     * Follows the weather path but has no one-event limit and no null check, so several incidents
     * can coexist as long as checkGPIncidentOverlap reports no conflict.
     */
    public void addIncidentEvent(DSSIncidentEvent incidentEvent, int eventIndex) {
        if (mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") == 0) {
            initScenario();
        }
        mainWindow.selectSeedScen(mainWindow.getActiveSeed(), 1);
        ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
        if (!currScenario.checkGPIncidentOverlap(incidentEvent)) {
            currScenario.addIncidentEventGP(incidentEvent, eventIndex);
            applyIncidentEvent(incidentEvent);
        } else {
            JOptionPane.showMessageDialog(mainWindow, "Incident Event conflicts with existing incident event and could not be added.", "Error: Incident Event Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes by list position and then rebuilds, because the factors already multiplied into the
     * seed cannot be taken back one event at a time.
     */
    public void removeIncidentEvent(int eventIndex) {
        scenInfo.getGPIncidentEventList().remove(eventIndex);
        restoreExistingScenario();
    }

    public void addWorkZone(DSSWorkZoneEvent workZone) {
        addWorkZone(workZone, 0);
    }

    /**
     * Unlike the weather and incident adders, this does not call initScenario, so the seed must
     * already hold a scenario.
     */
    public void addWorkZone(DSSWorkZoneEvent workZone, int eventIndex) {
        mainWindow.selectSeedScen(mainWindow.getActiveSeed(), 1);
        ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
        if (!currScenario.checkWorkZoneOverlap(workZone)) {
            currScenario.addWorkZone(workZone, eventIndex);
            applyWorkZoneEvent(workZone);
        } else {
            JOptionPane.showMessageDialog(mainWindow, "Work zone conflicts with existing work zone and could not be added.", "Error: Work Zone Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes by list position and replays the remaining events through restoreExistingScenario.
     */
    public void removeWorkZone(int eventIndex) {
        scenInfo.getWorkZoneEventList().remove(eventIndex);
        restoreExistingScenario();
    }

    /**
     * For every segment over the event's periods, with both ends inclusive, this scales the stored
     * CAF, DAF, OAF and SAF values, but only when getEventOccurs is true. The multiplication
     * compounds onto whatever is stored: a stored CAF of 0.9 and an event caf of 0.8 give 0.72,
     * and applying the same event again would give 0.576. That compounding is why removal rebuilds
     * instead of reverting.
     */
    private void applyWeatherEvent(DSSWeatherEvent weatherEvent) {
        Seed activeSeed = mainWindow.getActiveSeed();

        if (weatherEvent.getEventOccurs()) {
            for (int period = weatherEvent.startPeriod; period <= weatherEvent.getEndPeriod(); period++) {
                for (int segment = 0; segment < activeSeed.getValueInt("IDS_NUM_SEGMENT"); segment++) {
                    // Each value is read and written at the same segment and period, with the
                    // fixed trailing arguments 1 and -1 that every setter in this class uses.
                    activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", segment, period, 1, -1), segment, period, 1, -1);
                }
            }
        }
        // Notifies the main window with argument 2, then reselects scenario 1.
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Makes the same update as the DSS overload but reads the factors through the getters of a
     * stored WeatherEvent; restoreExistingScenario uses this one when replaying the list.
     */
    private void applyWeatherEvent(WeatherEvent weatherEvent) {
        Seed activeSeed = mainWindow.getActiveSeed();

        if (weatherEvent.getEventOccurs()) {
            for (int period = weatherEvent.startPeriod; period <= weatherEvent.getEndPeriod(); period++) {
                for (int segment = 0; segment < activeSeed.getValueInt("IDS_NUM_SEGMENT"); segment++) {
                    activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.getEventCAF() * activeSeed.getValueFloat("IDS_GP_RL_CAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.getEventDAF() * activeSeed.getValueFloat("IDS_GP_RL_DAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.getEventDAF() * activeSeed.getValueFloat("IDS_GP_RL_OAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.getEventSAF() * activeSeed.getValueFloat("IDS_GP_RL_SAF", segment, period, 1, -1), segment, period, 1, -1);
                }
            }
        }
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Changes only the incident's single segment across its periods, with no getEventOccurs check.
     * The four factors multiply, while LAFI is added to the stored integer: starting from 0, two
     * incidents with laf -1 on the same cell leave -2.
     */
    private void applyIncidentEvent(DSSIncidentEvent incidentEvent) {
        Seed activeSeed = mainWindow.getActiveSeed();

        for (int period = incidentEvent.startPeriod; period <= incidentEvent.getEndPeriod(); period++) {
            activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.laf + activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
        }
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Replay variant that reads its factors per period through getEventCAF(period, 0) and the
     * matching getters, so the values can differ across the incident's duration.
     */
    private void applyIncidentEvent(IncidentEvent incidentEvent) {
        Seed activeSeed = mainWindow.getActiveSeed();

        for (int period = incidentEvent.startPeriod; period <= incidentEvent.getEndPeriod(); period++) {
            activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.getEventCAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.getEventDAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.getEventDAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.getEventSAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.getEventLAF(period, 0) + activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
        }
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Covers the rectangle of periods and segments, each range inclusive: a zone on segments 2 to
     * 4 over periods 5 to 6 updates 3 × 2 = 6 cells. LAFWZ is added, and the other factors
     * multiply.
     */
    private void applyWorkZoneEvent(DSSWorkZoneEvent workZone) {
        Seed activeSeed = mainWindow.getActiveSeed();
        for (int period = workZone.getStartPeriod(); period <= workZone.getEndPeriod(); period++) {
            for (int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg++) {
                activeSeed.setValue("IDS_GP_RL_CAF", workZone.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_DAF", workZone.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_OAF", workZone.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_SAF", workZone.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.laf + activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, period, 1, -1), seg, period, 1, -1);
            }
        }
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Replay variant that looks up its factors per segment, so each segment in the zone can carry
     * its own values.
     */
    private void applyWorkZoneEvent(WorkZone workZone) {
        Seed activeSeed = mainWindow.getActiveSeed();
        for (int period = workZone.getStartPeriod(); period <= workZone.getEndPeriod(); period++) {
            for (int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg++) {
                activeSeed.setValue("IDS_GP_RL_CAF", workZone.getEventCAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_DAF", workZone.getEventDAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_OAF", workZone.getEventDAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_SAF", workZone.getEventSAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.getEventLAF(seg) + activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, period, 1, -1), seg, period, 1, -1);
            }
        }
        mainWindow.seedDataChanged(2);
        mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Builds two empty scenarios from the seed's segment and period counts, the second passed as
     * the ML scenario. It also builds one scenario info labelled "Event Scenario" with demand
     * multiplier 1.0, month 1 and day 0, and installs all of them on the seed. Setting scenInfo
     * here gives the remove paths a list to edit. Nothing happens when no seed is active.
     */
    private void initScenario() {

        Seed activeSeed = mainWindow.getActiveSeed();
        if (activeSeed != null) {
            Scenario scenario = new Scenario(1, activeSeed.getValueInt("IDS_NUM_SEGMENT"), activeSeed.getValueInt("IDS_NUM_PERIOD"));
            Scenario mlScenario = new Scenario(1, activeSeed.getValueInt("IDS_NUM_SEGMENT"), activeSeed.getValueInt("IDS_NUM_PERIOD"));
            ArrayList<coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo> ScenarioInfos = new ArrayList<coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo>();

            scenInfo = new ScenarioInfo(1f, 0, "Event Scenario");

            ScenarioInfos.add(scenInfo);
            ScenarioInfos.get(0).setDemandMultiplier(1.0f);
            ScenarioInfos.get(0).setSeed(activeSeed);
            ScenarioInfos.get(0).month = 1;
            ScenarioInfos.get(0).day = 0;

            activeSeed.setRLScenarios(scenario, mlScenario, ScenarioInfos);
            mainWindow.seedDataChanged(2);
            mainWindow.selectSeedScen(activeSeed, 1);
        }
    }

    /**
     * Rebuilds the seed's single reliability scenario from scenInfo. It clears any existing
     * scenarios, installs newly built GP and ML scenarios with scenInfo as the only info, then
     * reapplies every valid weather event, work zone and incident in that order. The rebuild is
     * skipped when scenInfo is null or the seed has more than one scenario.
     */
    public void restoreExistingScenario() {
        if (scenInfo != null && mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") <= 1) {
            // cleanScenarios runs only when there is a scenario to clear.
            if (mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") != 0) {
                mainWindow.getActiveSeed().cleanScenarios();
            }
            coreEngine.reliabilityAnalysis.DataStruct.Scenario scenGP = new coreEngine.reliabilityAnalysis.DataStruct.Scenario(1, mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"), mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));
            coreEngine.reliabilityAnalysis.DataStruct.Scenario scenML = new coreEngine.reliabilityAnalysis.DataStruct.Scenario(1, mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"), mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));
            ArrayList<coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo> tmpArrayList = new ArrayList<coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo>();
            tmpArrayList.add(scenInfo);
            mainWindow.getActiveSeed().setRLScenarios(scenGP, scenML, tmpArrayList);

            // Invalid events are collected here and deleted after the loops, so no list changes
            // while it is being iterated.
            ArrayList<WeatherEvent> wToRemove = new ArrayList<WeatherEvent>();
            ArrayList<IncidentEvent> incToRemove = new ArrayList<IncidentEvent>();
            ArrayList<WorkZone> wzToRemove = new ArrayList<WorkZone>();


            for (WeatherEvent event : scenInfo.getWeatherEventList()) {
                if (event.isValid()) {
                    applyWeatherEvent(event);
                } else {
                    wToRemove.add(event);
                }
            }
            for (WorkZone event : scenInfo.getWorkZoneEventList()) {
                if (event.isValid()) {
                    applyWorkZoneEvent(event);
                } else {
                    wzToRemove.add(event);
                }
            }
            for (IncidentEvent event : scenInfo.getGPIncidentEventList()) {
                if (event.isValid()) {
                    applyIncidentEvent(event);
                } else {
                    incToRemove.add(event);
                }
            }

            // Removes by object, so each list loses only the entries marked invalid.
            for (WeatherEvent evt : wToRemove) {
                scenInfo.getWeatherEventList().remove(evt);
            }
            for (IncidentEvent evt : incToRemove) {
                scenInfo.getGPIncidentEventList().remove(evt);
            }
            for (WorkZone evt : wzToRemove) {
                scenInfo.getWorkZoneEventList().remove(evt);
            }

            // Reselects scenario 1 once all events have been replayed onto the rebuilt scenarios.
            mainWindow.selectSeedScen(mainWindow.getActiveSeed(), 1);
        }
        // Sits outside the guard, so the name is refreshed even when the rebuild is skipped.
        scenInfo.updateName();
    }

    /**
     * Rebuilds the seed's ATDM data from the ATDM tab. A new default database, with its plan at
     * index 0 removed, replaces the seed's database. Each ATDM scenario in the panel then becomes
     * a plan that is applied to scenario info entry 1, and the resulting scenarios are added to
     * the seed. The seed comes from ProjectController, not from mainWindow.
     */
    public void createATDM() {
        Seed seed = ProjectController.getActiveSeed();
        int numSegs = seed.getValueInt("IDS_NUM_SEGMENT");
        int numPers = seed.getValueInt("IDS_NUM_PERIOD");

        int numATDMScen = atdmPanel.getNumATDMScen();

        ATDMDatabase atdmDB = new ATDMDatabase();
        atdmDB.initDefaultDatabase();
        atdmDB.removePlan(0);

        // set the atdm database
        seed.setATDMDatabase(atdmDB);

        // Plan indices follow the panel's order from 0, while map keys are one higher: with two
        // ATDM scenarios, plans 0 and 1 go into sets keyed 1 and 2.
        for (int atdmIdx = 0; atdmIdx < numATDMScen; atdmIdx++) {
            ArrayList<ATDMStratWrapper> stratList = atdmPanel.getATDMScenario(atdmIdx);

            ATDMPlan currPlan = new ATDMPlan(atdmIdx, atdmPanel.getATDMScenarioName(atdmIdx));
            
            for (int stratIdx = 0; stratIdx < stratList.size(); stratIdx++) {

                currPlan.addStrategy(stratList.get(stratIdx).type, stratList.get(stratIdx).strategy);

                // Strategy types are matched ignoring case; only hard shoulder running and ramp
                // metering switch on extra plan flags, and every other type is simply added.
                if (stratList.get(stratIdx).type.equalsIgnoreCase("IDS_ATDM_STRAT_TYPE_HARD_SHOULDER_RUNNING")) {
                    currPlan.useShoulderOpening(true);
                }
                if (stratList.get(stratIdx).type.equalsIgnoreCase("IDS_ATDM_STRAT_TYPE_RAMP_METERING")) {
                    currPlan.useRampMetering(true);
                }
            }

            // The plan is added to the database before applyAndGetATDMScenarios receives that
            // database and this index.
            atdmDB.addPlan(currPlan);

            ATDMScenario[] currATDM = seed.getRLScenarioInfo().get(1).applyAndGetATDMScenarios(atdmDB, atdmIdx);

            // Each plan gets its own one-entry map, which is passed to addATDMSet.
            HashMap<Integer, ATDMScenario[]> atdmHash = new HashMap<Integer, ATDMScenario[]>();
            atdmHash.put(atdmIdx + 1, currATDM);
            seed.addATDMSet(atdmHash);

            // Re-activates the seed with arguments 1 and 0 after each plan.
            ProjectController.setActiveSeed(seed, 1, 0);

        }
    }

    /**
     * Builds a vertical split with the network view on top, as the left component, and the tabbed
     * pane below it. The order of the tabs fixes the indices 0, 1 and 2 that the change listener
     * tests.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jTabbedPane1 = new JTabbedPane();
        rlTab = new JPanel();
        atdmTab = new JPanel();
        summaryTab = new JPanel();
        jScrollPane1 = new JScrollPane();

        // The divider sits 200 pixels from the top.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        rlTab.setLayout(new GridLayout(1, 0));
        jTabbedPane1.addTab("Step 1: Non-recurring Congestion Events", rlTab);

        atdmTab.setLayout(new GridLayout(1, 0));
        jTabbedPane1.addTab("Step 2: ATDM Strategy Selection", atdmTab);

        summaryTab.setLayout(new GridLayout(1, 0));
        jTabbedPane1.addTab("Summary", summaryTab);

        jSplitPane1.setRightComponent(jTabbedPane1);
        jSplitPane1.setLeftComponent(jScrollPane1);

        // Keeps container gaps on the left and right; the split pane prefers 984 by 443 and can
        // grow without limit in both directions.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 984, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE));
    }
}
