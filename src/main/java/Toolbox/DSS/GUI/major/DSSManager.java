/*
 * Keeps a DSS project bound to the main window's active seed and maintains that seed's single
 * reliability scenario, numbered 1, whose ScenarioInfo holds weather, incident and work zone
 * events. Each add method makes sure scenario 1 exists and is selected, rejects the event if
 * ScenarioInfo reports an overlap, stores it, and then multiplies or adds the event's factors into
 * the seed's per-segment, per-period GP_RL values. Each remove method deletes from DSSScenarioInfo
 * and calls restoreExistingScenario, which installs new Scenario objects and reapplies every valid
 * stored event. Opening, saving and closing go through DSSIOHelper and MainWindow. setDSSProject
 * or initScenario must run before removal or restore, because those rely on DSSScenarioInfo.
 */
package Toolbox.DSS.GUI.major;

import GUI.major.FREEVALProject;
import GUI.major.MainWindow;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.DSS.Core.DataStruct.DSSWeatherEvent;
import Toolbox.DSS.Core.DataStruct.DSSWorkZoneEvent;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.IOHelper.DSSIOHelper;
import Toolbox.DSS.GUI.IOHelper.DSSProject;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class DSSManager {

    /**
     * The open DSS project, or null before one is set and after closeProject succeeds;
     * getUserLevelParameters and validateAndUpdate dereference it without a null check.
     */
    private DSSProject project;
    /**
     * The scenario info whose event lists restoreExistingScenario replays; set by initScenario and
     * setDSSProject, and required by the three remove methods, which call it directly.
     */
    private ScenarioInfo DSSScenarioInfo;

    //Windows
    private final MainWindow mainWindow;
    /**
     * Built in setDSSProject when a new tab is requested, otherwise taken from the main window;
     * mainWindowTabPanelStateChanged does nothing while it is null.
     */
    private MainWindowDSS mainWindowDSS;
    /**
     * Assigned only in openDSSProject when the start dialog returns status 1.
     */
    private MainWindowUser dssUserWindow;

    /**
     * Leaves project null, so setDSSProject has to be called before anything that reads the
     * project.
     */
    public DSSManager(MainWindow mainWindow){
        this.mainWindow = mainWindow;
    }

    public DSSManager(MainWindow mainWindow, DSSProject dssProject){
        this.mainWindow = mainWindow;
        this.project = dssProject;
    }

    /**
     * Forces the active seed to hold exactly one scenario: a count of 0 or of 2 and more triggers
     * cleanScenarios plus initScenario, which also replaces DSSScenarioInfo and so drops its
     * events. The seed check then compares object references, not file names, and wraps the active
     * seed in a new DSSProject when they differ.
     */
    public void validateAndUpdate(){

        if(this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") != 1){
            this.mainWindow.getActiveSeed().cleanScenarios();
            initScenario();
        }

        if(this.project.getSeed() != this.mainWindow.getActiveSeed()){
            this.project = new DSSProject(this.mainWindow.getActiveSeed());
        }

    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public MainWindowDSS getMainWindowDSS() {
        return mainWindowDSS;
    }

    public void setMainWindowDSS(MainWindowDSS mwDSS){
        this.mainWindowDSS = mwDSS;
    }

    public Seed getActiveSeed(){
        return this.mainWindow.getActiveSeed();
    }

    public UserLevelParameterSet getUserLevelParameters(){
        return this.project.getUserLevelParameterSet();
    }

    public ScenarioInfo getDSSScenarioInfo() {
        return DSSScenarioInfo;
    }

    public DSSProject getCurrentDSSProject(){
        return this.project;
    }

    /**
     * Returns null when no project is open, so callers must handle null.
     */
    public String getCurrentProjectPasswordHash() {
        if(this.project != null){
            return this.project.getProjectPasswordHash();
        }
        return null;
    }

    public void setCurrentProjectPasswordHash(String newPasswordHash){
        if(this.project != null){
            this.project.setProjectPasswordHash(newPasswordHash);
        }
    }

    /**
     * The field is assigned before the null test, so passing null clears the current project
     * without touching any window. With checkAlreadyOpen, the seed is added as a toolbox project
     * only if no open seed has the same file name while also being registered as a TOOLBOX_DSS
     * project. Otherwise it is just registered as the auxiliary object of its seed. After that,
     * scenario 1 of the project's seed is selected and taken as DSSScenarioInfo, so that seed must
     * already have a scenario 1.
     */
    public void setDSSProject(DSSProject project, boolean checkAlreadyOpen, boolean addMainWindowDSSTab){
        this.project = project;
        //open DSS project and open the seed
        if(project != null) {

            if (checkAlreadyOpen) {
                boolean seedAlreadyOpen = false;
                for (Seed seed : this.mainWindow.getSeedList()) {
                    // Seeds whose file name value is null are skipped, because calling equals on
                    // null would throw.
                    if (seed.getValueString("IDS_SEED_FILE_NAME") != null) {
                        if (seed.getValueString("IDS_SEED_FILE_NAME").equals(project.getSeed().getValueString("IDS_SEED_FILE_NAME"))) {
                            // A file-name match only counts when its registered project type is
                            // TOOLBOX_DSS; a match opened under another toolbox still lets the DSS
                            // project be added.
                            FREEVALProject superA = this.mainWindow.getToolboxAuxHash().get(seed);
                            if(superA.PROJECT_TYPE.equalsIgnoreCase("TOOLBOX_DSS")) {
                                seedAlreadyOpen = true;
                                break;
                            }
                        }
                    }
                }

                if (!seedAlreadyOpen) {
                    this.mainWindow.addToolboxProject(project.getSeed(), project);
                }

            }
            else{
                this.mainWindow.setToolboxAuxObjectForSeed(project.getSeed(), project);
            }

            this.mainWindow.selectSeedScen(project.getSeed(), 1);
            this.mainWindow.setTabEnabledAt(0, true, "Single Seed/Scenario Input and Output");
            this.DSSScenarioInfo = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);

            // A new MainWindowDSS is created when a tab is to be added; otherwise the main
            // window's existing one is reused and told that the project selection changed.
            if(addMainWindowDSSTab){
                mainWindowDSS = new MainWindowDSS(this);
            }
            else{
                mainWindowDSS = mainWindow.getMainWindowDSS();
                mainWindowDSS.projectSelectionChanged();
            }

            //if adding a new tab then add one, otherwise don't readd it
            if(addMainWindowDSSTab) {
                mainWindow.setMainWindowDSS("FREEVAL-DSS", mainWindowDSS, "Configure DSS Scenario and Options", 1);
            }
        }
    }

    /**
     * Creates scenario 1 only when the seed has none (IDS_NUM_SCEN read as a float and compared
     * with 0), then selects it. A scenario accepts at most one weather event: a second one only
     * produces a warning. A null event is ignored without a message, and an overlapping one is
     * refused with an error. An accepted event is stored and its factors are applied to the seed
     * right away.
     */
    public void addWeatherEvent(DSSWeatherEvent weatherEvent){
        if(this.mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0)
            initScenario();
        mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);
        //make sure there is only 0 or 1 event.
        if(currScenario.getNumberOfWeatherEvents() > 0){
            JOptionPane.showMessageDialog(this.mainWindow, "Only one weather event can be modeled in a scenario and this FREEVAL-DSS Scenario already has a weather event.", "Warning: Only One Weather Event Allowed", JOptionPane.WARNING_MESSAGE);
        }
        else{
            if(weatherEvent != null){
                if(!currScenario.checkWeatherOverlap(weatherEvent)){
                    currScenario.addWeatherEvent(weatherEvent);
                    applyWeatherEvent(weatherEvent);
                }
                else{
                    JOptionPane.showMessageDialog(this.mainWindow, "Weather Event conflicts with existing weather event and could not be added.", "Error: Weather Event Overlap", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Same flow as the single-argument version, except that eventIndex is passed to
     * ScenarioInfo.addWeatherEvent, which places the event at that position in the list.
     */
    public void addWeatherEvent(DSSWeatherEvent weatherEvent, int eventIndex){
        if(this.mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0)
            initScenario();
        mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);
        //make sure there is only 0 or 1 event.
        if(currScenario.getNumberOfWeatherEvents() > 0){
            JOptionPane.showMessageDialog(this.mainWindow, "Only one weather event can be modeled in a scenario and this FREEVAL-DSS Scenario already has a weather event.", "Warning: Only One Weather Event Allowed", JOptionPane.WARNING_MESSAGE);
        }
        else{
            if(weatherEvent != null){
                if(!currScenario.checkWeatherOverlap(weatherEvent)){
                    currScenario.addWeatherEvent(weatherEvent, eventIndex);
                    applyWeatherEvent(weatherEvent);
                }
                else{
                    JOptionPane.showMessageDialog(this.mainWindow, "Weather Event conflicts with existing weather event and could not be added.", "Error: Weather Event Overlap", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Removes by list index, so an index out of range throws before any restore happens. Factors
     * already multiplied into the seed are not divided back out. Instead, restoreExistingScenario
     * rebuilds the scenario and replays the events that remain.
     */
    public WeatherEvent removeWeatherEvent(int eventIndex){
        WeatherEvent removedEvent = DSSScenarioInfo.getWeatherEventList().remove(eventIndex);
        restoreExistingScenario();
        return removedEvent;
    }

    /**
     * Unlike weather, any number of incidents is allowed, as long as checkGPIncidentOverlap
     * reports no conflict with the ones already stored. Each accepted incident changes only its
     * own segment.
     */
    public void addIncidentEvent(DSSIncidentEvent incidentEvent){
        if(this.mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0)
            initScenario();
        mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = this.mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);

        if(!currScenario.checkGPIncidentOverlap(incidentEvent)){
            currScenario.addIncidentEventGP(incidentEvent);
            applyIncidentEvent(incidentEvent);
        }
        else{
            JOptionPane.showMessageDialog(this.mainWindow, "Incident Event conflicts with existing incident event and could not be added.", "Error: Incident Event Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same as the single-argument version, but passes eventIndex on so the incident is stored at
     * that position.
     */
    public void addIncidentEvent(DSSIncidentEvent incidentEvent, int eventIndex){
        if(this.mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0)
            initScenario();
        mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = this.mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);

        if(!currScenario.checkGPIncidentOverlap(incidentEvent)){
            currScenario.addIncidentEventGP(incidentEvent, eventIndex);
            applyIncidentEvent(incidentEvent);
        }
        else{
            JOptionPane.showMessageDialog(this.mainWindow, "Incident Event conflicts with existing incident event and could not be added.", "Error: Incident Event Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Index-based removal followed by a full rebuild; see removeWeatherEvent.
     */
    public void removeIncidentEvent(int eventIndex){
        DSSScenarioInfo.getGPIncidentEventList().remove(eventIndex);
        restoreExistingScenario();
    }

    /**
     * Unlike the weather and incident methods, this never calls initScenario, so scenario 1 must
     * already exist on the active seed.
     */
    public void addWorkZone(DSSWorkZoneEvent workZone){
        //no need to create new scenario since multiple work zones are allowed

        this.mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = this.mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);

        if(!currScenario.checkWorkZoneOverlap(workZone)){
            currScenario.addWorkZone(workZone);
            applyWorkZoneEvent(workZone);
        }
        else{
            JOptionPane.showMessageDialog(this.mainWindow, "Work zone conflicts with existing work zone and could not be added.", "Error: Work Zone Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Same as the single-argument version, but passes eventIndex on to ScenarioInfo.addWorkZone.
     */
    public void addWorkZone(DSSWorkZoneEvent workZone, int eventIndex){
        //no need to create new scenario since multiple work zones are allowed

        this.mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);

        int scen = 1;
        ScenarioInfo currScenario = this.mainWindow.getActiveSeed().getRLScenarioInfo().get(scen);

        if(!currScenario.checkWorkZoneOverlap(workZone)){
            currScenario.addWorkZone(workZone, eventIndex);
            applyWorkZoneEvent(workZone);
        }
        else{
            JOptionPane.showMessageDialog(this.mainWindow, "Work zone conflicts with existing work zone and could not be added.", "Error: Work Zone Overlap", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Index-based removal followed by a full rebuild; see removeWeatherEvent.
     */
    public void removeWorkZone(int eventIndex){
        DSSScenarioInfo.getWorkZoneEventList().remove(eventIndex);
        restoreExistingScenario();
    }

    /**
     * Acts only when getEventOccurs is true, and then covers every segment for each period from
     * startPeriod to getEndPeriod inclusive. Each of the four GP_RL factors in scenario 1 is
     * multiplied by the event's factor. Because values compound, applying CAF 0.9 to a stored 1.0
     * gives 0.9, and applying it a second time gives 0.81. This is why removal rebuilds the
     * scenario instead of reapplying. seedDataChanged and reselecting scenario 1 run even when the
     * event does not occur.
     */
    private void applyWeatherEvent(DSSWeatherEvent weatherEvent){
        Seed activeSeed = this.mainWindow.getActiveSeed();
        //apply weather event
        if(weatherEvent.getEventOccurs()){
            for(int period = weatherEvent.startPeriod; period <= weatherEvent.getEndPeriod(); period++) {
                for (int segment = 0; segment  < activeSeed.getValueInt("IDS_NUM_SEGMENT"); segment ++) {
                    activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", segment, period, 1, -1), segment, period, 1, -1);
                }
            }
        }

        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Core-model counterpart used by restoreExistingScenario; it reads the factors through getters
     * but applies them the same way over all segments.
     */
    private void applyWeatherEvent(WeatherEvent weatherEvent){
        Seed activeSeed = this.mainWindow.getActiveSeed();
        //apply weather event
        if(weatherEvent.getEventOccurs()){
            for(int period = weatherEvent.startPeriod; period <= weatherEvent.getEndPeriod(); period++) {
                for (int segment = 0; segment  < activeSeed.getValueInt("IDS_NUM_SEGMENT"); segment ++) {
                    activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.getEventCAF() * activeSeed.getValueFloat("IDS_GP_RL_CAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.getEventDAF() * activeSeed.getValueFloat("IDS_GP_RL_DAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.getEventDAF() * activeSeed.getValueFloat("IDS_GP_RL_OAF", segment, period, 1, -1), segment, period, 1, -1);
                    activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.getEventSAF() * activeSeed.getValueFloat("IDS_GP_RL_SAF", segment, period, 1, -1), segment, period, 1, -1);
                }
            }
        }
        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Limited to the incident's single segment over its inclusive period range. The four factors
     * are multiplied in, while IDS_GP_RL_LAFI is summed as an integer. For example, laf 1 on a
     * cell already holding 2 stores 3, so overlapping incidents accumulate.
     */
    private void applyIncidentEvent(DSSIncidentEvent incidentEvent){
        Seed activeSeed = this.mainWindow.getActiveSeed();

        for(int period = incidentEvent.startPeriod; period <= incidentEvent.getEndPeriod(); period++) {
            activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.laf + activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
        }

        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Core-model counterpart called by restoreExistingScenario; factors are fetched for each
     * period with getEventCAF(period, 0) and similar calls, so they may vary across the incident's
     * duration.
     */
    private void applyIncidentEvent(IncidentEvent incidentEvent){
        Seed activeSeed = this.mainWindow.getActiveSeed();

        for(int period = incidentEvent.startPeriod; period <= incidentEvent.getEndPeriod(); period++) {
            activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.getEventCAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.getEventDAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.getEventDAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.getEventSAF(period, 0) * activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
            activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.getEventLAF(period, 0) + activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), period, 1, -1), incidentEvent.getSegment(), period, 1, -1);
        }

        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Covers the inclusive rectangle from startSegment to endSegment and from startPeriod to
     * endPeriod. For example, segments 2..4 with periods 5..6 changes 6 cells. Factors are
     * multiplied, and IDS_GP_RL_LAFWZ is summed as in the incident case.
     */
    private void applyWorkZoneEvent(DSSWorkZoneEvent workZone){
        Seed activeSeed = this.mainWindow.getActiveSeed();

         for(int period = workZone.getStartPeriod(); period <= workZone.getEndPeriod(); period++) {
            for(int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg++) {
                activeSeed.setValue("IDS_GP_RL_CAF", workZone.caf * activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_DAF", workZone.daf * activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_OAF", workZone.daf * activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_SAF", workZone.saf * activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.laf + activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, period, 1, -1), seg, period, 1, -1);
            }
        }

        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Core-model counterpart called by restoreExistingScenario; factors are looked up per segment
     * through getEventCAF(seg) and similar calls, so they can vary along the zone.
     */
    private void applyWorkZoneEvent(WorkZone workZone){
        Seed activeSeed = this.mainWindow.getActiveSeed();

        for(int period = workZone.getStartPeriod(); period <= workZone.getEndPeriod(); period++) {
            for(int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg++) {
                activeSeed.setValue("IDS_GP_RL_CAF", workZone.getEventCAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_DAF", workZone.getEventDAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_OAF", workZone.getEventDAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_SAF", workZone.getEventSAF(seg) * activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, period, 1, -1), seg, period, 1, -1);
                activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.getEventLAF(seg) + activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, period, 1, -1), seg, period, 1, -1);
            }
        }

        this.mainWindow.seedDataChanged(2);
        this.mainWindow.selectSeedScen(activeSeed, 1);
    }

    /**
     * Does nothing, and leaves DSSScenarioInfo unchanged, when there is no active seed. Otherwise
     * it builds two Scenario objects sized by the seed's segment and period counts, plus a single
     * new ScenarioInfo named "DSS Scenario", and installs them. It always replaces
     * DSSScenarioInfo, so any events held by the previous info are no longer replayed.
     */
    private void initScenario(){

        //setup scenario if one is not currently setup
        Seed activeSeed = this.mainWindow.getActiveSeed();
        if(activeSeed != null){

            Scenario scenario = new Scenario(1, activeSeed.getValueInt("IDS_NUM_SEGMENT"), activeSeed.getValueInt("IDS_NUM_PERIOD"));

            Scenario mlScenario = new Scenario(1, activeSeed.getValueInt("IDS_NUM_SEGMENT"), activeSeed.getValueInt("IDS_NUM_PERIOD"));

            ArrayList<ScenarioInfo> ScenarioInfos = new ArrayList<>();
            //add one scenario.
            this.DSSScenarioInfo = new ScenarioInfo(1.0f, 1, "DSS Scenario");

            ScenarioInfos.add(this.DSSScenarioInfo);
            ScenarioInfos.get(0).setDemandMultiplier(1);

            ScenarioInfos.get(0).setSeed(activeSeed);
            ScenarioInfos.get(0).month = 1;
            ScenarioInfos.get(0).day = 0;

            activeSeed.setRLScenarios(scenario, mlScenario, ScenarioInfos);
            this.mainWindow.seedDataChanged(2);
            this.mainWindow.selectSeedScen(activeSeed, 1);

        }
    }

    /**
     * Success is judged by substrings of the returned message. Any text containing "cancelled" or
     * "Failed" (case-sensitive) counts as failure, so a message such as "Save cancelled" returns
     * false and leaves the title unchanged. Every result is logged.
     */
    public boolean saveAsDSSProject(){
        String saveResult = DSSIOHelper.saveAsDSSProject(this.project);
        MainWindow.printLog(saveResult);
        boolean saveSuccess = !(saveResult.contains("cancelled") || saveResult.contains("Failed"));

        if(saveSuccess) { //only update title if successful
            mainWindow.updateTitle();
        }

        return saveSuccess;
    }

    /**
     * A null project from the file dialog only logs and returns false. Otherwise the start
     * dialog's status is read once setVisible(true) returns. Status 0 loads the project and
     * switches to the DSS tab. Status 1 loads it, hides the main window and opens MainWindowUser.
     * Any other status closes the active project and returns false. The dialog is disposed on
     * every non-null path.
     */
    public boolean openDSSProject(){

        DSSProject dssProject = DSSIOHelper.openDSSProject(this.mainWindow);

        boolean success;
        if (dssProject != null) {
            MainWindowStart dssStart = new MainWindowStart(this.mainWindow, dssProject, true);
            dssStart.setVisible(true);

            switch(dssStart.getReturnStatus()){
                case 0:
                    setDSSProject(dssProject, true, true);
                    mainWindow.selectSeedScen(this.project.getSeed(), 1);
                    mainWindow.selectTab(mainWindowDSS);
                    success = true;
                break;

                case 1:
                    setDSSProject(dssProject, true, true);
                    this.mainWindow.setVisible(false);
                    dssUserWindow = new MainWindowUser(this);
                    dssUserWindow.setVisible(true);
                    success = true;
                break;

                default:
                    //stop further loading into the main window
                    mainWindow.closeActiveProject(false);
                    success = false;
            }

            dssStart.setVisible(false);
            dssStart.dispose();

            return success;
        }
        else{
            MainWindow.printLog("Failed to open DSS Project");
        }
        return false;
    }

    /**
     * Returns true when any open seed has the same file name as the given seed. An exception
     * raised while comparing, such as an open seed with no file name, is swallowed and that seed
     * is skipped.
     */
    private boolean openedSeed(Seed seed){

        for(Seed openedSeed : mainWindow.getSeedList()){
            try{
                if(openedSeed.getValueString("IDS_SEED_FILE_NAME").equals(seed.getValueString("IDS_SEED_FILE_NAME")))
                    return true;
            }
            catch(Exception e){

            }
        }

        return false;
    }

    /**
     * Same substring rule as saveAsDSSProject: "cancelled" or "Failed" anywhere in the message
     * means failure, and the title is updated only on success.
     */
    public boolean saveDSSProject(){
        String saveResult = DSSIOHelper.saveDSSProject(this.project);
        MainWindow.printLog(saveResult);
        boolean saveSuccess = !(saveResult.contains("cancelled") || saveResult.contains("Failed"));

        if(saveSuccess) { //only update title if successful
            mainWindow.updateTitle();
        }

        return saveSuccess;
    }

    /**
     * Returns the index of the chosen option: 0 for Exit, 1 for Return to FREEVAL (the preselected
     * default) and 2 for Cancel. Closing the dialog returns JOptionPane.CLOSED_OPTION.
     */
    public int userWindowClosing(){
        Object[] options = {"Exit", "Return to FREEVAL", "Cancel"};
        String msg = "Exit Program or return to FREEVAL?";
        String title = "Program Closing";
        return JOptionPane.showOptionDialog(mainWindow, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
    }

    public void fireSeedDataChanged(){
    }

    /**
     * The current toolbox is cast to ToolboxDSS, and its inRestoreLock stays set while the rebuild
     * runs. The rebuild happens only when DSSScenarioInfo exists and the seed has at most one
     * scenario; with two or more, only the lock toggle and updateName take effect. Events are
     * replayed in a fixed order: weather, then work zones, then incidents.
     */
    public void restoreExistingScenario() {
        ((ToolboxDSS)this.mainWindow.getCurrentToolbox()).inRestoreLock = true;
        if (DSSScenarioInfo != null) {
            if (this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") <= 1) {


                // With zero scenarios there is nothing to clean, so only a count of exactly 1
                // calls cleanScenarios before the fresh scenarios are installed.
                if (this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") != 0) {
                    this.mainWindow.getActiveSeed().cleanScenarios();
                }

                // New GP and ML Scenario objects sized from the seed replace the old ones, and
                // DSSScenarioInfo becomes the only info. The event loops below then multiply
                // factors onto these fresh objects.
                Scenario scenGP = new Scenario(1, this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"), this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));

                Scenario scenML = new Scenario(1, this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"), this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));

                ArrayList<ScenarioInfo> tmpArrayList = new ArrayList<>();
                tmpArrayList.add(DSSScenarioInfo);

                this.mainWindow.getActiveSeed().setRLScenarios(scenGP, scenML, tmpArrayList);

                //iterate through the weather events and apply them
                ArrayList<WeatherEvent> wToRemove = new ArrayList<>();
                ArrayList<IncidentEvent> incToRemove = new ArrayList<>();
                ArrayList<WorkZone> wzToRemove = new ArrayList<>();
                for (WeatherEvent event : DSSScenarioInfo.getWeatherEventList()) {
                    if (event.isValid()) {
                        applyWeatherEvent(event);
                    } else {
                        wToRemove.add(event); //remove invalid weather event
                    }
                }

                //iterate through the work zones and apply them
                for (WorkZone event : DSSScenarioInfo.getWorkZoneEventList()) {
                    if (event.isValid()) {
                        applyWorkZoneEvent(event);
                    } else {
                        wzToRemove.add(event); //remove invalid work zone
                    }
                }

                //iterate through the incident events and apply them
                for (IncidentEvent event : DSSScenarioInfo.getGPIncidentEventList()) {
                    if (event.isValid()) {
                        applyIncidentEvent(event);
                    } else {
                        incToRemove.add(event); //remove invalid incident event
                    }
                }

                //remove the invalid weather events
                for (WeatherEvent evt : wToRemove) {
                    DSSScenarioInfo.getWeatherEventList().remove(evt);
                }

                //remove the invalid incident events
                for (IncidentEvent evt : incToRemove) {
                    DSSScenarioInfo.getGPIncidentEventList().remove(evt);
                }

                //remove the invalid work zone events
                for (WorkZone evt : wzToRemove) {
                    DSSScenarioInfo.getWorkZoneEventList().remove(evt);
                }

                // Reselects scenario 1 so the main window shows the rebuilt values.
                this.mainWindow.selectSeedScen(this.mainWindow.getActiveSeed(), 1);
            }
        }
        ((ToolboxDSS) this.mainWindow.getCurrentToolbox()).inRestoreLock = false;
        // The name refresh runs after the lock is released, whether or not a rebuild took place.
        if (DSSScenarioInfo != null)
            DSSScenarioInfo.updateName();
    }

    /**
     * Switches back to the DSS tab whenever the DSS window exists and checkUnsavedChanges returns
     * false.
     */
    public void mainWindowTabPanelStateChanged(){
        if(mainWindowDSS != null) {
            if (!mainWindowDSS.checkUnsavedChanges()) {
                mainWindow.selectTab(mainWindowDSS);
            }
        }
    }

    /**
     * The main window refills its data first, and then the stored DSS events are replayed onto the
     * active seed.
     */
    public void fillData(){
        this.mainWindow.fillData();
        restoreExistingScenario();
    }

    /**
     * The project is cleared only when the main window reports that the active project was
     * actually closed, so the return value tells the caller whether hasOpenProject is now false.
     */
    public boolean closeProject(){
        boolean projectClosed = this.mainWindow.closeActiveProject(true);

        if(projectClosed){
            project = null;
        }

        return projectClosed;
    }

    public boolean hasOpenProject(){
        return (this.project != null);
    }

}
