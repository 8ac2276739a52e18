/*
 * Ties a work-zone project to the host main window by holding the current WZProject, the work-zone
 * panel and the index of the active work zone, and passing changes between them. setWZProject
 * closes the previous project's seed, registers the new one with the main window, builds or reuses
 * the panel, and finishes with configMainWindowForWZ, which locks the other main tabs.
 * initializeWorkZoneScenarios turns the work zones into reliability scenarios on the active seed,
 * and applyAllWorkZones and restoreExistingWorkZones call it before the project applies its zones.
 * Open, save and close go through WZIOHelper and the main window, and checkQueueWarnings stores
 * its result for checkProjectHasKnownQueueIssue.
 */
package Toolbox.WZ.GUI.major;

import GUI.major.MainWindow;

import Toolbox.WZ.Core.WZProject;
import Toolbox.WZ.Core.WorkZone;
import Toolbox.WZ.GUI.IOHelper.WZIOHelper;
import Toolbox.WZ.GUI.major.panels.MainWindowWZ;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class WZManager {
    private final MainWindow mainWindow;
    private WZProject project;
    /**
     * Starts true and changes only through setIsInWorkZoneDesigner.
     */
    private boolean isInWorkZoneDesigner = true;
    private MainWindowWZ mainWindowWZ;
    /**
     * Index into the project's work zone list; -1 marks no active zone, and closeProject resets it
     * to 0.
     */
    private int activeWorkZone = 0;
    /**
     * Result of the most recent checkQueueWarnings run, read back by
     * checkProjectHasKnownQueueIssue.
     */
    private boolean issueFound = false;

    /**
     * Leaves the project null, so hasOpenProject is false and getWorkZoneList returns null until
     * setWZProject supplies one.
     */
    public WZManager(final MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public WZManager(final MainWindow mainWindow, final WZProject wzProject) {
        this.mainWindow = mainWindow;
        this.project = wzProject;
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public Seed getActiveSeed() {
        return this.mainWindow.getActiveSeed();
    }

    /**
     * No guard: a null project or an out-of-range index throws, unlike getWorkZoneList.
     */
    public WorkZone getWorkZone(final int workZoneIndex) {
        return this.project.getWorkZoneList().get(workZoneIndex);
    }

    public ArrayList<WorkZone> getWorkZoneList() {
        return (this.project != null ? this.project.getWorkZoneList(): null);
    }

    /**
     * checkAlreadyOpen chooses between searching the open seeds before adding the project and
     * simply attaching it to its seed; addMainWindowWZTab forces a fresh panel and adds it as a
     * main window tab.
     */
    public void setWZProject(WZProject project, boolean checkAlreadyOpen, boolean addMainWindowWZTab) {
        // The old seed is closed even when the argument is null, but the field is replaced only by
        // a non-null project.
        if (this.project != null) {
            this.mainWindow.closeSeed(this.project.getSeed(), false);
        }

        if (project != null) {
            this.project = project;

            if (checkAlreadyOpen) {
                boolean seedAlreadyOpen = false;
                for (Seed seed: this.mainWindow.getSeedList()) {
                    // A seed counts as already open only if its file name matches and its toolbox
                    // project type is TOOLBOX_WZ (case-insensitive), so a same-named seed from
                    // another tool does not stop registration.
                    if (seed.getValueString("IDS_SEED_FILE_NAME") != null && seed.getValueString("IDS_SEED_FILE_NAME").equals(project.getSeed().getValueString("IDS_SEED_FILE_NAME"))) {
                        if(this.mainWindow.getToolboxAuxHash().get(seed).PROJECT_TYPE.equalsIgnoreCase("TOOLBOX_WZ")) {
                            seedAlreadyOpen = true;
                            break;
                        }
                    }
                }

                if (!seedAlreadyOpen) {
                    this.mainWindow.addToolboxProject(project.getSeed(),project);
                }
            }
            else {
                // Without the duplicate check, the project is attached to its seed as the toolbox
                // object instead of being added as a new project.
                this.mainWindow.setToolboxAuxObjectForSeed(project.getSeed(), project);
            }

            // The main window's panel is reused only when a panel already exists and no new tab is
            // asked for; otherwise a new panel bound to this manager is built.
            if (this.mainWindowWZ != null && !addMainWindowWZTab) {
                this.mainWindowWZ = this.mainWindow.getMainWindowWZ();
            }
            else {
                this.mainWindowWZ = new MainWindowWZ(this);
            }

            if (addMainWindowWZTab) this.mainWindow.setMainWindowWZ("WZ Project", this.mainWindowWZ, "FREEVAL-WZ", 1);

            // Selects scenario 0 of the project's seed, the base scenario that the work zone
            // scenarios (1 and up) are built beside.
            this.mainWindow.selectSeedScen(project.getSeed(),0);
        } else {
            // With no project, a panel is still made so the tab can be shown empty.
            if (this.mainWindowWZ == null) this.mainWindowWZ = new MainWindowWZ(this);
            if (addMainWindowWZTab) this.mainWindow.setMainWindowWZ("WZ Project", this.mainWindowWZ, "FREEVAL-WZ", 1);
        }

        configMainWindowForWZ();
    }

    public WZProject getWZProject() {
        return this.project;
    }

    public void addWorkZone(WorkZone wz) { this.project.addWorkZone(wz); }

    /**
     * Clears the active seed's scenarios and rebuilds one scenario per work zone, sized by the
     * segment and period counts; the managed-lane scenario stays null unless managed lanes are
     * used. With 3 work zones the infos are named "Work Zone 1" to "Work Zone 3".
     */
    public void initializeWorkZoneScenarios() {
        this.mainWindow.getActiveSeed().cleanScenarios();
        Scenario scenario_GP = new Scenario(this.project.getWorkZoneList().size(),this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"),this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));
        Scenario scenario_ML = null;
        if (this.mainWindow.getActiveSeed().isManagedLaneUsed()) {
            scenario_ML = new Scenario(this.project.getWorkZoneList().size(),this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"),this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD"));
        }
        ArrayList<ScenarioInfo> scenarioInfos = new ArrayList<ScenarioInfo>();
        for (int i=0;i<this.project.getWorkZoneList().size();++i) {
            scenarioInfos.add(new ScenarioInfo(1.0f,1,"Work Zone " + String.valueOf(i+1)));
        }
        this.mainWindow.getActiveSeed().setRLScenarios(scenario_GP,scenario_ML,scenarioInfos);
    }

    public void fillData() {
        // Tab 3 being enabled is the gate for Steps 1-3 being done. From tab 2 or 3 the fill runs
        // directly; from any other tab the user must confirm, and the panel then moves to tab 3
        // before filling, so from tab 4 an OK returns to tab 3.
        if (!this.mainWindowWZ.isTabEnabledAt(3)) {
            JOptionPane.showMessageDialog(this.mainWindow, "Seed Fill Data cannot be used until Steps 1-3 have initially been completed.", "Notification", JOptionPane.WARNING_MESSAGE);
        }
        else {
            if (this.mainWindowWZ.getSelectedTab() <= 3 && this.mainWindowWZ.getSelectedTab() >= 2) {
                this.mainWindow.fillData();
                this.mainWindowWZ.updateGraphics();
            }
            else {
                int result = JOptionPane.showConfirmDialog(this.mainWindow, "This will return you to Step 4: Advanced Facility Inputs", "Warning", JOptionPane.OK_CANCEL_OPTION);
                if (result == JOptionPane.OK_OPTION) {
                    this.mainWindowWZ.setSelectedTab(3);
                    this.mainWindow.fillData();
                    this.mainWindowWZ.updateGraphics();
                }
            }
        }
    }

    public void setMainWindowWZ(MainWindowWZ wzMain) {
        this.mainWindowWZ = wzMain;
    }

    public MainWindowWZ getMainWindowWZ() {
        return this.mainWindowWZ;
    }

    /**
     * Safe to call before any panel exists.
     */
    public void updateMainWindowWZ() {
        if (this.mainWindowWZ != null) {
            this.mainWindowWZ.updateGraphics();
        }
    }

    /**
     * If the main window holds a different panel, that panel is adopted, selected and enabled; if
     * it holds none, this manager's panel is added as a tab.
     */
    public void configMainWindowForWZ() {
        if (this.mainWindow.getMainWindowWZ() != this.mainWindowWZ) {
            if (this.mainWindow.getMainWindowWZ() != null) {
                this.mainWindowWZ= this.mainWindow.getMainWindowWZ();
                this.mainWindow.selectTab(this.mainWindowWZ);
                this.mainWindow.setTabEnabledAt(this.mainWindowWZ, true, "FREEVAL-WZ");
            }
            else {
                this.mainWindow.setMainWindowWZ("WZ Project", this.mainWindowWZ, "FREEVAL-WZ", 1);
            }
        }

        this.mainWindow.selectTab(this.mainWindowWZ);
        // Which index is disabled besides tab 0 depends on whether a DSS panel exists: 3 with it,
        // 2 without.
        this.mainWindow.setTabEnabledAt(0, false, "Disabled while work zone is being created.");
        if (this.mainWindow.getMainWindowDSS() != null) {
            this.mainWindow.setTabEnabledAt(this.mainWindow.getMainWindowDSS(), false, "Disabled while in FREEVAL-WZ.");
            this.mainWindow.setTabEnabledAt(3, false, "Disabled while work zone is being created.");
        }
        else {
            this.mainWindow.setTabEnabledAt(2, false, "Disabled while work zone is being created.");
        }

        this.mainWindow.disableOutput();
        this.mainWindow.toggleEnabledNavigator(false);
    }

    public void setIsInWorkZoneDesigner(boolean val) {
        this.isInWorkZoneDesigner=val;
    }

    public boolean isInWorkZoneDesigner() {
        return this.isInWorkZoneDesigner;
    }

    /**
     * Every work zone is updated before the panel, which receives the changed segment range; the
     * panel must already exist.
     */
    public void seedFacilityGeometryUpdated(int segChangeStart, int segChangeEnd) {
        for (WorkZone wz : this.project.getWorkZoneList()) {
            wz.seedFacilityGeometryUpdated();
        }
        this.mainWindowWZ.seedFacilityGeometryUpdated(segChangeStart, segChangeEnd);
    }

    /**
     * Does nothing when the list is null or empty, whereas applyAllWorkZones always rebuilds the
     * scenarios; the project itself must be non-null.
     */
    public void restoreExistingWorkZones() {
        if (this.project.getWorkZoneList() != null && this.project.getWorkZoneList().size() > 0) {
            initializeWorkZoneScenarios();
            this.project.applyAllWorkZones();
        }
    }

    public void applyAllWorkZones() {
        initializeWorkZoneScenarios();
        this.project.applyAllWorkZones();

    }

    public int getActiveWorkZoneIndex() {
        return this.activeWorkZone;
    }

    /**
     * Any index at or past the list size becomes -1, so with 2 zones setting 2 gives -1; negative
     * values are stored as given.
     */
    public void setActiveWorkZoneIndex(int activeWorkZone) {
        if (activeWorkZone < this.project.getWorkZoneList().size()) {
            this.activeWorkZone = activeWorkZone;
        }
        else {
            this.activeWorkZone = -1;
        }
    }

    public WorkZone getActiveWorkZone() {
        // The catch turns a missing project or list into null, just as a negative index does.
        try {
            return (activeWorkZone >= 0 ? this.project.getWorkZoneList().get(activeWorkZone): null);
        }
        catch (java.lang.NullPointerException npE) {
            return null;
        }
    }

    public void addWorkZone() {
        this.project.addWorkZone(new WorkZone(this.getActiveSeed()));
    }

    public void removeWorkZone(int index) {
        this.project.removeWorkZone(index);
    }

    /**
     * The file is chosen and read before the progress dialog appears; the dialog is non-modal, so
     * execution continues, and it is disposed on both paths.
     */
    public boolean openWZProject() {
        WZProject openedProject = WZIOHelper.openWZProject(mainWindow);

        JProgressBar pb = new JProgressBar(0, 500);
        pb.setIndeterminate(true);
        JDialog dlg2 = new JDialog(getMainWindow(),"Opening File...", false);
        dlg2.setSize(300, 65);
        dlg2.add(pb);
        dlg2.setLocationRelativeTo(null);
        dlg2.setVisible(true);

        if (openedProject!=null) {
            setWZProject(openedProject, true, true);
            this.mainWindow.selectTab(this.mainWindowWZ);
            // An opened project lands on tab 4 with tabs 1-4 enabled, because its earlier steps
            // are already filled in.
            this.mainWindowWZ.setSelectedTab(4);
            this.mainWindowWZ.setTabEnabledAt(1, true);
            this.mainWindowWZ.setTabEnabledAt(2, true);
            this.mainWindowWZ.setTabEnabledAt(3, true);
            this.mainWindowWZ.setTabEnabledAt(4, true);

            dlg2.setVisible(false);
            dlg2.dispose();

            return true;
        }
        else {
            dlg2.setVisible(false);
            dlg2.dispose();

            return false;
        }
    }

    public boolean saveAsWZProject() {
        String saveResult = WZIOHelper.saveAsWZProject(this.project);
        MainWindow.printLog(saveResult);
        // Success is judged only from the returned text: any result containing "canceled" or
        // "Failed" counts as a failure, and the title is updated only on success.
        boolean saveSuccess = !(saveResult.contains("canceled") || saveResult.contains("Failed"));
        if (saveSuccess) this.mainWindow.updateTitle();
        return saveSuccess;
    }

    public boolean saveWZProject() {
        String saveResult;

        // Uses the same text test as saveAsWZProject.
        saveResult = WZIOHelper.saveWZProject(this.project);
        MainWindow.printLog(saveResult);
        boolean saveSuccess = !(saveResult.contains("canceled") || saveResult.contains("Failed"));
        if (saveSuccess) this.mainWindow.updateTitle();
        return saveSuccess;
    }

    public boolean hasOpenProject() {
        return (this.project != null);
    }

    /**
     * Local state is cleared only if the main window reports that the project was actually closed;
     * the panel is then told to drop its project.
     */
    public boolean closeProject() {
        boolean projectClosed = this.mainWindow.closeActiveProject(true);
        if (projectClosed) {
            this.project = null;
            this.activeWorkZone = 0;
            this.mainWindowWZ.setNullProject();
        }

        return projectClosed;
    }

    /**
     * Builds a new seed that copies only geometry: start and end time, segment count, and each
     * segment's type, lanes and length. By type, 1 and 5 copy on-ramp lanes, 2 and 6 off-ramp
     * lanes, and 4 and 7 IDS_NLW; other types copy nothing more.
     */
    public void createNewProjectFromGeometryOnly(Seed origSeed) {
        Seed seed = new Seed();
        seed.setValue("IDS_START_TIME", origSeed.getStartTime());
        seed.setValue("IDS_END_TIME", origSeed.getEndTime());
        seed.generateSegments(origSeed.getValueInt("IDS_NUM_SEGMENT"));

        for (int seg = 0; seg < origSeed.getValueInt("IDS_NUM_SEGMENT"); ++seg) {
            seed.setValue("IDS_SEGMENT_TYPE", Integer.valueOf(origSeed.getValueInt("IDS_SEGMENT_TYPE",seg)), seg);
            seed.setValue("IDS_MAIN_NUM_LANES_IN", Integer.valueOf(origSeed.getValueInt("IDS_MAIN_NUM_LANES_IN",seg,0)),seg,-1);
            seed.setValue("IDS_SEGMENT_LENGTH_FT", Integer.valueOf(origSeed.getValueInt("IDS_SEGMENT_LENGTH_FT",seg,0)),seg,0);
            switch (seed.getValueInt("IDS_SEGMENT_TYPE",seg)) {
                case 1:
                case 5:
                    seed.setValue("IDS_NUM_ON_RAMP_LANES", Integer.valueOf(origSeed.getValueInt("IDS_NUM_ON_RAMP_LANES",seg)), seg);
                    break;
                case 2:
                case 6:
                    seed.setValue("IDS_NUM_OFF_RAMP_LANES", Integer.valueOf(origSeed.getValueInt("IDS_NUM_OFF_RAMP_LANES",seg)), seg);
                    break;
                case 4:
                case 7:
                    seed.setValue("IDS_NLW", Integer.valueOf(origSeed.getValueInt("IDS_NLW",seg)), seg);
                    break;
            }
        }

        // Registered like an opened project, with the duplicate check and a new tab.
        setWZProject(new WZProject(seed), true, true);
    }

    /**
     * Requires an open project.
     */
    public boolean isAutoSaveOnProceed() {
        return this.project.isAutoSaveOnProceed();
    }

    public void setAutoSaveOnProceed(boolean val) {
        this.project.setAutoSaveOnProceed(val);
    }

    // Looks for queues in the first period, the last period, and the first segment of each scenario
    public boolean checkQueueWarnings() {
        // Scans every work zone scenario (1 to IDS_NUM_SCEN; 0 is the base): every segment in the
        // first and last periods, then every period of segment 0. The first queue longer than 0.5
        // stops all scanning; the flag starts over at each check.
        this.issueFound = false;
        for (int scen = 1; scen <= project.getSeed().getValueInt("IDS_NUM_SCEN"); ++scen) {
            for (int seg = 0; seg < project.getSeed().getValueInt("IDS_NUM_SEGMENT"); ++seg) {
                if (project.getSeed().getValueFloat("IDS_QUEUE_LENGTH", seg, 0, scen, -1) > 0.5f) {
                    this.issueFound = true;
                    break;
                }
            }
            // The inner break leaves only its own loop, so this check is what stops the outer
            // scenario loop.
            if (this.issueFound) break;

            for (int seg = 0; seg < project.getSeed().getValueInt("IDS_NUM_SEGMENT"); ++seg) {
                // The last period is IDS_NUM_PERIOD - 1, so with 24 periods period 23 is read.
                if (project.getSeed().getValueFloat("IDS_QUEUE_LENGTH", seg, project.getSeed().getValueInt("IDS_NUM_PERIOD")-1, scen, -1) > 0.5f) {
                    this.issueFound = true;
                    break;
                }
            }
            if (this.issueFound) break;

            for (int per = 0; per < project.getSeed().getValueInt("IDS_NUM_PERIOD"); ++per) {
                // Checks segment 0 over every period, catching a queue at the facility entrance at
                // any time.
                if (project.getSeed().getValueFloat("IDS_QUEUE_LENGTH", 0, per, scen, -1) > 0.5f) {
                    this.issueFound = true;
                    break;
                }
            }
            if (this.issueFound) break;
        }

        return this.issueFound;
    }

    /**
     * Returns the flag set by the last checkQueueWarnings.
     */
    public boolean checkProjectHasKnownQueueIssue() {
        return this.issueFound;
    }
}
