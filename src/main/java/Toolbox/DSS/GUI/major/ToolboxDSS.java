/*
 * Swing toolbar panel that plugs the DSS (scenario events and operator launch) workflow into the
 * main window as a toolbox, handing every action to a DSSManager built around that window. Buttons
 * and menu items resolve dssManager when clicked, so setMainWindow must have run first; it creates
 * the manager and sets which controls are enabled. Project handling follows a single-open-project
 * rule: create and open refuse while dssManager.hasOpenProject() is true, and closing offers to
 * create or open another project or return to the core toolbox. Seed lifecycle callbacks
 * (setNullSeed/setNonNullSeed, seedDataChanged, onEnteringToolbox/onLeavingToolbox) keep the
 * controls and the DSS tab in step with the active seed.
 */
package Toolbox.DSS.GUI.major;

import GUI.major.FREEVALProject;
import GUI.major.MainWindow;
import GUI.major.Toolbox_2;

import Toolbox.DSS.GUI.ATMParamHelper.ATMParameterDialog;
import Toolbox.DSS.GUI.ATMParamHelper.UserDisplaySettingsDialog;
import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.GUI.eventHelper.IncidentEventDialog;
import Toolbox.DSS.GUI.eventHelper.WeatherEventDialog;
import Toolbox.DSS.GUI.eventHelper.WorkZoneDialog;
import Toolbox.DSS.GUI.major.PasswordHelper.ChangePasswordDialog;
import Toolbox.GUI.major.IOHelper.NewToolboxProjectDialog;
import Toolbox.WZ.GUI.IOHelper.WZIOHelper;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class ToolboxDSS extends Toolbox_2 {
    /**
     * Created only in setMainWindow and replaced on each call; null until then, and every handler
     * and public method here dereferences it.
     */
    private DSSManager dssManager;
    
    /**
     * Public gate read by seedDataChanged: while true, seed change notifications neither restore
     * the scenario nor update the DSS project. This class only reads it.
     */
    public boolean inRestoreLock = false;   
    
    /**
     * Each of the three menu items forwards straight to the matching dssManager save, save-as or
     * open call. They skip the validateAndUpdate step the toolbar buttons perform first.
     */
    private final JMenuItem exportDSSProjectMenuItem;
    private final JMenuItem openDSSProjectMenuItem;
    private final JMenuItem saveDSSProjectMenuItem;

    public static final String MASTER_HASH = 
            "1000:22ab5fdd2516b2cf8d32d030c917798981e30a7ca8a33c16"
            + ":48f5f1dccbd172c439b744335ec4ec31532228913cff2cb1";
    

    /**
     * Display strings for the two roles, each in a full form and an upper-case form.
     */
    public static final String ADMIN_LABEL_FULL = "Modeler";
    public static final String ADMIN_LABAL_CAP = "MODELER";
    public static final String USER_LABEL_FULL = "Operator";
    public static final String USER_LABEL_CAP = "OPERATOR";
    
    /**
     * Creates new form ToolboxDSS
     */
    public ToolboxDSS() {
        // Widgets must exist before anything toggles their enabled state. This no-argument form
        // never sets dssManager, so setMainWindow has to be called before any listener below
        // fires.
        initComponents();
        
        // The anonymous listeners read the dssManager field at click time, not at construction, so
        // a manager assigned later by setMainWindow is the one used.
        exportDSSProjectMenuItem = new JMenuItem("Export as DSS Project");
        exportDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.saveAsDSSProject();
            }
        });

        openDSSProjectMenuItem = new JMenuItem("Open/Edit existing DSS Project");
        openDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.openDSSProject();
            }
        });
        
        saveDSSProjectMenuItem = new JMenuItem("Save DSS Project");
        saveDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.saveDSSProject();
            }
        });
        // No main window is known yet, so every seed-dependent control starts disabled.
        setNullSeed();
    }
    
    public ToolboxDSS(MainWindow mainWindow) 
    {
        initComponents();
        // Called right after initComponents because it enables or disables the buttons created
        // there; it also builds the manager the listeners below rely on.
        setMainWindow(mainWindow);
        
        exportDSSProjectMenuItem = new JMenuItem("Export as DSS Project");
        exportDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.saveAsDSSProject();
            }
        });

        openDSSProjectMenuItem = new JMenuItem("Open/Edit existing DSS Project");
        openDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.openDSSProject();
            }
        });
        
        saveDSSProjectMenuItem = new JMenuItem("Save DSS Project");
        saveDSSProjectMenuItem.addActionListener(new ActionListener() 
        {
            @Override
            public final void actionPerformed(ActionEvent evt) 
            {
                dssManager.saveDSSProject();
            }
        });
        
        // Repeats the enable/disable choice setMainWindow already made from the same
        // getActiveSeed() test, so the result is the same either way.
        if (mainWindow.getActiveSeed() == null)
            setNullSeed();
        else
            setNonNullSeed();
    }
    
    /**
     * Returns true only when a project was actually created; a false return lets closeProject fall
     * back to the core toolbox.
     */
    public boolean createNewDSSProject()
    {
        boolean success;
        
        // Enforces one DSS project at a time; with one already open, only the warning in the else
        // branch is shown.
        if(dssManager.hasOpenProject() == false)
        {
            // The "TOOLBOX_DSS" tag is the same PROJECT_TYPE string onEnteringToolbox checks when
            // it reloads a project for the active seed.
            NewToolboxProjectDialog dlg = new NewToolboxProjectDialog(null, true,
                    "TOOLBOX_DSS");
            dlg.setLocationRelativeTo(dssManager.getMainWindow());
            dlg.setVisible(true);                          
            
            // Status 0 builds a project for a brand-new seed, status 1 wraps the seed the dialog
            // supplies, and any other status (such as a cancel) counts as failure.
            switch(dlg.getReturnStatus())
            {
                // Clears the DSS window, has the main window create a seed with the chosen name,
                // then fetches the project registered for that now-active seed from the toolbox
                // aux hash and casts it to DSSProject.
                case 0:
                    dssManager.setMainWindowDSS(null);
                    dssManager.getMainWindow().newSeed(dlg.getNewProjectName());
                    dssManager.setDSSProject(
                        (DSSProject)dssManager.getMainWindow().getToolboxAuxHash().get(
                            dssManager.getActiveSeed()), false, true);
                    
                    // Tab 0 is selected here, while case 1 selects the DSS tab instead.
                    dssManager.getMainWindow().selectTab(0);
                    success = true;
                    break;              
                case 1:                    
                    // Wraps the seed returned by the dialog in a fresh DSSProject; the flags
                    // differ from case 0 in their first argument.
                    dssManager.setDSSProject(new DSSProject(dlg.getSeed()), true, true); 
                    dssManager.getMainWindow().selectTab(dssManager.getMainWindowDSS());
                    success = true;
                    break;
                // Any other return status leaves the project state untouched and reports failure.
                default:
                    success = false;
            }            
            dlg.dispose();
            
            // The default-password notice appears only after a successful create, never after a
            // cancel.
            if(success)
                JOptionPane.showMessageDialog(dssManager.getMainWindow(), 
                    "<HTML>The default password for all new projects is:"
                    +"&nbsp&nbsp&nbsp&nbsp&nbsp<b style='color:blue'>password</b><br>" 
                    +"&nbsp<br>Use the \"Change Project Password\" button in the Toolbar to specify<br>"
                    +"a new password for the project.",
                    "Warning: Default Project Password", JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            // Refusal path: no dialog is opened and nothing changes.
            success = false;
            JOptionPane.showMessageDialog(dssManager.getMainWindow(), 
                    "Only one DSS Project can be open at a time, please close all other DSS projects"
                            + " before attempting to open a new one.", 
                            "FREEVAL-DSS System Notification",
                            JOptionPane.WARNING_MESSAGE);
        }
        
        return success;
    }
    
    /**
     * Needs an active seed on the main window; data is validated before writing, and the result of
     * saveAsDSSProject is returned so callers such as the launch-as-operator flow can decide
     * whether to continue.
     */
    public boolean saveProjectAs()
    {
        boolean success;
        
        if(dssManager.getMainWindow().getActiveSeed() != null)
        {            
            dssManager.validateAndUpdate(); //Ensure data is valid and up to date
            success = dssManager.saveAsDSSProject();
        }
        else
        {
            // A null parent centres the warning on the screen, not on the main window.
            JOptionPane.showMessageDialog(null, "There is no active seed to save.",
                        "No Active Seed", JOptionPane.WARNING_MESSAGE);
            success = false;
        }
     
        return success;
    }
    
    /**
     * Same guard and validation as saveProjectAs, but writes through saveDSSProject.
     */
    public boolean saveProject()
    {
        boolean success;
        
        if(dssManager.getMainWindow().getActiveSeed() != null)
        {            
            dssManager.validateAndUpdate(); //Ensure data is valid and up to date
            success = dssManager.saveDSSProject();
        }
        else
        {
            JOptionPane.showMessageDialog(null, "There is no active seed to save.",
                        "No Active Seed", JOptionPane.WARNING_MESSAGE);
            success = false;
        }
        
        return success;
    }
    
    /**
     * Only opens when no DSS project is open; otherwise warns and returns false without asking the
     * manager.
     */
    public boolean openProject()
    {
        boolean success;
        
        if(dssManager.hasOpenProject() == false)
            success = dssManager.openDSSProject();
        else
        {
            success = false;
            JOptionPane.showMessageDialog(dssManager.getMainWindow(), 
                    "Only one DSS Project can be open at a time, please close all other DSS projects"
                            + " before attempting to open a new one.", 
                            "FREEVAL-DSS System Notification",
                            JOptionPane.WARNING_MESSAGE);
        }
        
        return success;
    }
    
    /**
     * Does nothing further if dssManager.closeProject() reports failure, so the DSS tab and the
     * toolbox stay in place.
     */
    public void closeProject()
    {   
        boolean success1 = dssManager.closeProject();
                
        if(success1)
        {
            // The DSS tab is removed before the follow-up question, so a new or reopened project
            // adds its own tab.
            dssManager.getMainWindow().removeTab(dssManager.getMainWindowDSS());

            Object[] options = 
            {"Return to Freeval 2015e", "Create New DSS Project", "Open Existing DSS Project"};

            // showOptionDialog returns the index of the chosen option (0, 1 or 2), or -1 if the
            // dialog is closed.
            int result = JOptionPane.showOptionDialog(dssManager.getMainWindow(),
                "Return to FREEVAL-2015e or stay in move to another FREEVAL-DSS Project?",
                "Return to FREEVAL-2015e?",
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);

            boolean success2;
            switch(result)
            {            
                // Index 0 ("Return to Freeval 2015e") and -1 (dialog closed) both reach the
                // default branch.
                case 1:
                    success2 = createNewDSSProject();
                    break;
                case 2:
                    success2 = openProject();
                break;                            
                default:
                    success2 = false;
            }

            // A failed or refused create/open, as well as choosing to return, leaves the user in
            // the core toolbox, never in a DSS toolbox with no project.
            if(success2 == false)
                returnToCoreToolbox();
        }        
    }
    
    /**
     * Thin wrapper so that the close flow goes through the main window's own return routine.
     */
    private void returnToCoreToolbox()
    {
        dssManager.getMainWindow().returnToCoreToolbox();
    }

    /**
    * This method is called from within the constructor to initialize the form.
    */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every panel and button, wires each button to its private handler, and arranges
        // the panels with a GroupLayout.
        ioPanel = new JPanel();
        exportDSSProjectButton = new JButton();
        saveDSSProjectButton = new JButton();
        openDSSProjectButton = new JButton();
        restoreScenarioButton = new JButton();
        egPanel = new JPanel();
        weatherEventButton = new JButton();
        incidentEventButton = new JButton();
        workZoneEventButton = new JButton();
        cfgATMPanel = new JPanel();
        atmParametersButton = new JButton();
        userDisplaySettingsButton = new JButton();
        cfgPanel = new JPanel();
        globalButton = new JButton();
        fillButton = new JButton();
        mlPanel = new JPanel();
        mlButton = new JButton();
        atPanel = new JPanel();
        viewUserPreviewButton = new JButton();
        changePasswordButton = new JButton();
        launchProjectAsUserButton = new JButton();

        // ioPanel holds Save As, Save and Open in one row of three cells.
        ioPanel.setBorder(BorderFactory.createTitledBorder("DSS Project File Manangement"));
        ioPanel.setLayout(new GridLayout(1, 3));

        exportDSSProjectButton.setText("Save As");
        exportDSSProjectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exportDSSProjectButtonActionPerformed(evt);
            }
        });
        ioPanel.add(exportDSSProjectButton);

        saveDSSProjectButton.setText("Save");
        saveDSSProjectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveDSSProjectButtonActionPerformed(evt);
            }
        });
        ioPanel.add(saveDSSProjectButton);

        openDSSProjectButton.setText("Open");
        openDSSProjectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                openDSSProjectButtonActionPerformed(evt);
            }
        });
        ioPanel.add(openDSSProjectButton);

        restoreScenarioButton.setText("Restore DSS Scen.");
        // Starts disabled; in this class only setNullSeed and its own handler touch it again, and
        // both disable it.
        restoreScenarioButton.setEnabled(false);
        restoreScenarioButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                restoreScenarioButtonActionPerformed(evt);
            }
        });

        egPanel.setBorder(BorderFactory.createTitledBorder("Scenario Events"));
        egPanel.setLayout(new GridLayout(1, 4));

        weatherEventButton.setText("Add Weather Event");
        // The scenario event buttons start disabled until setNonNullSeed enables them for an
        // active seed.
        weatherEventButton.setEnabled(false);
        weatherEventButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                weatherEventButtonActionPerformed(evt);
            }
        });
        egPanel.add(weatherEventButton);

        incidentEventButton.setText("Add Incident Event");
        incidentEventButton.setEnabled(false);
        incidentEventButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                incidentEventButtonActionPerformed(evt);
            }
        });
        egPanel.add(incidentEventButton);

        workZoneEventButton.setText("Add Work Zone");
        workZoneEventButton.setEnabled(false);
        workZoneEventButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                workZoneEventButtonActionPerformed(evt);
            }
        });
        egPanel.add(workZoneEventButton);

        // Holds the ATM parameter and display setting buttons side by side; both start disabled.
        cfgATMPanel.setBorder(BorderFactory.createTitledBorder("Configure User Level Defaults"));
        cfgATMPanel.setLayout(new GridLayout(1, 2));

        atmParametersButton.setText("ATM Parameters");
        atmParametersButton.setEnabled(false);
        atmParametersButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                atmParametersButtonActionPerformed(evt);
            }
        });
        cfgATMPanel.add(atmParametersButton);

        userDisplaySettingsButton.setText("Display Settings");
        userDisplaySettingsButton.setEnabled(false);
        userDisplaySettingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                userDisplaySettingsButtonActionPerformed(evt);
            }
        });
        cfgATMPanel.add(userDisplaySettingsButton);

        // The GridLayout reserves four cells while only two buttons are added, so the cells share
        // the panel's width.
        cfgPanel.setBorder(BorderFactory.createTitledBorder("Edit Seed Facility"));
        cfgPanel.setLayout(new GridLayout(1, 4));

        globalButton.setText("Global Input");
        globalButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                globalButtonActionPerformed(evt);
            }
        });
        cfgPanel.add(globalButton);

        fillButton.setText("Fill Data");
        fillButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fillButtonActionPerformed(evt);
            }
        });
        cfgPanel.add(fillButton);

        mlPanel.setBorder(BorderFactory.createTitledBorder("Managed Lanes"));
        mlPanel.setLayout(new GridLayout(1, 0));

        mlButton.setText("Turn On");
        mlButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mlButtonActionPerformed(evt);
            }
        });
        mlPanel.add(mlButton);

        // Modeler tool buttons all start disabled until an active seed exists.
        atPanel.setBorder(BorderFactory.createTitledBorder("Modeler Tools"));
        atPanel.setLayout(new GridLayout(1, 3));

        viewUserPreviewButton.setText("View Operator Preview");
        viewUserPreviewButton.setEnabled(false);
        viewUserPreviewButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                viewUserPreviewButtonActionPerformed(evt);
            }
        });
        atPanel.add(viewUserPreviewButton);

        changePasswordButton.setText("Change Project Password");
        changePasswordButton.setEnabled(false);
        changePasswordButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                changePasswordButtonActionPerformed(evt);
            }
        });
        atPanel.add(changePasswordButton);

        launchProjectAsUserButton.setText("Launch Project as Operator");
        launchProjectAsUserButton.setEnabled(false);
        launchProjectAsUserButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                launchProjectAsUserButtonActionPerformed(evt);
            }
        });
        atPanel.add(launchProjectAsUserButton);

        // Only cfgPanel, mlPanel and atPanel are placed in this layout. They sit in a row, with
        // mlPanel held at 118 pixels wide and a trailing gap of at least 181 that grows to absorb
        // any extra width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(cfgPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(mlPanel, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(atPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(181, Short.MAX_VALUE))
        );
        // Vertically, all three placed panels stretch to the full height of this component.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mlPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cfgPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(atPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Opens the main window's global input editor for the active seed.
	 */
	private void globalButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_globalButtonActionPerformed
            dssManager.getMainWindow().globalInput();
	}//GEN-LAST:event_globalButtonActionPerformed

	/**
	 * Goes through fillData, which forwards to dssManager.fillData().
	 */
	private void fillButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fillButtonActionPerformed
            fillData();
	}//GEN-LAST:event_fillButtonActionPerformed

	private void mlButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mlButtonActionPerformed
            // Holds the seed's current GP and ML reliability scenarios and their info list so they
            // can be put back with setRLScenarios after the toggle.
            Scenario tmpScenario_GP = dssManager.getActiveSeed().getRLScenarioGP();
            Scenario tmpScenario_ML = dssManager.getActiveSeed().getRLScenarioML();
            ArrayList<ScenarioInfo> tempScenarioInfo = dssManager.getActiveSeed().getRLScenarioInfo();
            // remove(0) needs at least one entry in the list, or it throws
            // IndexOutOfBoundsException; the removal also changes the list object that is later
            // passed to setRLScenarios.
            tempScenarioInfo.remove(0); // clean up the RLScenarioInfo

            // Run the managed lane toggle
            dssManager.getMainWindow().toggleManagedLane();

            // Restore the scenarios after toggling ML
            dssManager.getActiveSeed().setRLScenarios(tmpScenario_GP, tmpScenario_ML, tempScenarioInfo);
            // After restoring, selects scenario 1 of the active seed in the main window.
            dssManager.getMainWindow().selectSeedScen(dssManager.getActiveSeed(), 1);//GEN-LAST:event_mlButtonActionPerformed
	}

	/**
	 * Validates and updates the project before the dialog reads it; the event is added only if
	 * getReturnStatus() is true, otherwise the dialog's result is dropped.
	 */
	private void weatherEventButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_weatherEventButtonActionPerformed
            //Ensure data is valid and up to date
            checkValidDSSProject();

            // The dialog gets the manager itself, so it can read project data while it is being
            // built.
            WeatherEventDialog weDialog = new WeatherEventDialog(dssManager, true);

            weDialog.setLocationRelativeTo(null);
            weDialog.setVisible(true);

            if(weDialog.getReturnStatus() )
                dssManager.addWeatherEvent(weDialog.getWeatherEvent());

            weDialog.dispose();
	}//GEN-LAST:event_weatherEventButtonActionPerformed

	/**
	 * Same flow as the weather handler: validate, show the dialog, add the incident only on a true
	 * return status, then dispose.
	 */
	private void incidentEventButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_incidentEventButtonActionPerformed
            checkValidDSSProject(); //Ensure data is valid and up to date

            IncidentEventDialog incDialog = new IncidentEventDialog(dssManager, true);

            incDialog.setLocationRelativeTo(null);
            incDialog.setVisible(true);

            if(incDialog.getReturnStatus() )
                dssManager.addIncidentEvent(incDialog.getIncidentEvent());

            incDialog.dispose();
	}//GEN-LAST:event_incidentEventButtonActionPerformed

	/**
	 * Same flow again for work zones, added through dssManager.addWorkZone.
	 */
	private void workZoneEventButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_workZoneEventButtonActionPerformed
            checkValidDSSProject(); //Ensure data is valid and up to date

            WorkZoneDialog wzDialog = new WorkZoneDialog(dssManager, true);

            wzDialog.setLocationRelativeTo(null);
            wzDialog.setVisible(true);

            if(wzDialog.getReturnStatus() )
                dssManager.addWorkZone(wzDialog.getWorkZoneEvent());

            wzDialog.dispose();
	}//GEN-LAST:event_workZoneEventButtonActionPerformed

	/**
	 * No return status is read here; after the dialog closes, this handler only disposes it.
	 */
	private void atmParametersButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_atmParametersButtonActionPerformed
            ATMParameterDialog atmParamDialog = new ATMParameterDialog(dssManager, true);

            atmParamDialog.setLocationRelativeTo(null);
            atmParamDialog.setVisible(true);

            atmParamDialog.dispose();
	}//GEN-LAST:event_atmParametersButtonActionPerformed

	/**
	 * Like the ATM handler, this only shows and disposes the dialog and reads no result.
	 */
	private void userDisplaySettingsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_userDisplaySettingsButtonActionPerformed
            UserDisplaySettingsDialog userDisplaySettingsDialog = new UserDisplaySettingsDialog(dssManager, true);

            userDisplaySettingsDialog.setLocationRelativeTo(null);
            userDisplaySettingsDialog.setVisible(true);

            userDisplaySettingsDialog.dispose();
	}//GEN-LAST:event_userDisplaySettingsButtonActionPerformed

	/**
	 * Unlike saveProjectAs, it does not check for an active seed first; it relies on the button
	 * being disabled by setNullSeed when there is none.
	 */
	private void exportDSSProjectButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportDSSProjectButtonActionPerformed
            //Ensure data is valid and up to date
            dssManager.validateAndUpdate();

            dssManager.saveAsDSSProject();
	}//GEN-LAST:event_exportDSSProjectButtonActionPerformed

	/**
	 * Same as the export handler but writes through saveDSSProject.
	 */
	private void saveDSSProjectButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveDSSProjectButtonActionPerformed
            //Ensure data is valid and up to date
            dssManager.validateAndUpdate();

            dssManager.saveDSSProject();
	}//GEN-LAST:event_saveDSSProjectButtonActionPerformed

	/**
	 * Goes through openProject so the one-open-project rule and its warning apply to the button
	 * too.
	 */
	private void openDSSProjectButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_openDSSProjectButtonActionPerformed		
            openProject();
	}//GEN-LAST:event_openDSSProjectButtonActionPerformed

	/**
	 * The button is disabled right after the restore, so each enable permits a single restore.
	 */
	private void restoreScenarioButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_restoreScenarioButtonActionPerformed
            dssManager.restoreExistingScenario();
            restoreScenarioButton.setEnabled(false);
	}//GEN-LAST:event_restoreScenarioButtonActionPerformed

	private void viewUserPreviewButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_viewUserPreviewButtonActionPerformed
            // The preview window opens only when checkUnsavedChanges() returns true; the main
            // window is hidden and the operator window shown in preview mode.
            if(dssManager.getMainWindowDSS().checkUnsavedChanges())
            {                    
                MainWindowUser mainWindowUser = new MainWindowUser(dssManager);
                mainWindowUser.togglePreviewMode();

                dssManager.getMainWindow().setVisible(false);
                mainWindowUser.setVisible(true);
            }

            // Runs on both paths, so the tab change lock on the DSS main window is released even
            // when the preview does not open.
            dssManager.getMainWindowDSS().mainWindowTabPanelChangeLock = false;
	}//GEN-LAST:event_viewUserPreviewButtonActionPerformed

	private void launchProjectAsUserButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_launchProjectAsUserButtonActionPerformed

            // Nothing happens unless checkUnsavedChanges() returns true. Even then the user must
            // pick a save option that succeeds before the operator window opens.
            if(dssManager.getMainWindowDSS().checkUnsavedChanges())
            {                    
                Object[] options = 
                {"Save Project", "Save As New Project", "Cancel"};

                boolean proceed;
                // Option indices map to the switch below: 0 saves in place, 1 saves as a new
                // project, and 2 or a closed dialog (-1) cancels.
                int result = JOptionPane.showOptionDialog(dssManager.getMainWindow(),
                    "The DSS project must be saved before it can be launched as an Operator",
                    "Please Save Project Before Proceeding",
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);

                switch(result)
                {            
                    case 0:
                        proceed = saveProject();
                        break;
                    case 1:
                        proceed = saveProjectAs();
                        break;                            
                    default:
                        proceed = false;
                }

                // proceed is true only when the chosen save returned true; a failed save or a
                // missing active seed stops the launch.
                if(proceed)
                {                                        
                    MainWindowUser mainWindowUser = new MainWindowUser(dssManager);

                    dssManager.getMainWindow().setVisible(false);
                    mainWindowUser.setVisible(true);            
                }
            }
	}//GEN-LAST:event_launchProjectAsUserButtonActionPerformed

	/**
	 * Opens the password dialog on the manager's project; nothing is read back afterwards.
	 */
	private void changePasswordButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_changePasswordButtonActionPerformed
            ChangePasswordDialog dlg = new ChangePasswordDialog(null, true, dssManager);
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
            dlg.dispose();
	}//GEN-LAST:event_changePasswordButtonActionPerformed

    /**
     * Disables every seed-dependent control, including restoreScenarioButton; ioPanel's Open
     * button is left alone, so a project can still be opened with no seed.
     */
    @Override
    public void setNullSeed() {
        cfgPanel.setEnabled(false);
        fillButton.setEnabled(false);
        globalButton.setEnabled(false);
        mlPanel.setEnabled(false);
        mlButton.setEnabled(false);
        atPanel.setEnabled(false);
        viewUserPreviewButton.setEnabled(false);
        changePasswordButton.setEnabled(false);
        launchProjectAsUserButton.setEnabled(false);
        egPanel.setEnabled(false);
        weatherEventButton.setEnabled(false);
        incidentEventButton.setEnabled(false);
        workZoneEventButton.setEnabled(false);
        restoreScenarioButton.setEnabled(false);
        cfgATMPanel.setEnabled(false);
        atmParametersButton.setEnabled(false);
        userDisplaySettingsButton.setEnabled(false);
        exportDSSProjectButton.setEnabled(false);
        saveDSSProjectButton.setEnabled(false);
    }

    /**
     * Mirror of setNullSeed except that restoreScenarioButton is not re-enabled here, so it stays
     * disabled after a seed becomes active.
     */
    @Override
    public void setNonNullSeed() {
        cfgPanel.setEnabled(true);
        fillButton.setEnabled(true);
        globalButton.setEnabled(true);
        mlPanel.setEnabled(true);
        mlButton.setEnabled(true);
        atPanel.setEnabled(true);
        viewUserPreviewButton.setEnabled(true);
        changePasswordButton.setEnabled(true);
        launchProjectAsUserButton.setEnabled(true);
        egPanel.setEnabled(true);
        weatherEventButton.setEnabled(true);
        incidentEventButton.setEnabled(true);
        workZoneEventButton.setEnabled(true);
        cfgATMPanel.setEnabled(true);
        atmParametersButton.setEnabled(true);
        userDisplaySettingsButton.setEnabled(true);
        exportDSSProjectButton.setEnabled(true);
        saveDSSProjectButton.setEnabled(true);
    }
    
    /**
     * The reliability and ATDM toggles from the toolbox contract have no effect on this panel.
     */
    @Override
    public void enableRL() {}
    
    @Override
    public void disableRL() {}
    
    /**
     * Only the ML button's enabled state changes; mlPanel keeps whatever state the seed methods
     * gave it.
     */
    @Override
    public void enableML() {
        mlButton.setEnabled(true);
    }
    
    @Override
    public void disableML() {
        mlButton.setEnabled(false);
    }
    
    /**
     * The label flips to name the next action: "Turn Off" while managed lanes are on, "Turn On"
     * after turnOffML.
     */
    @Override
    public void turnOnML() {
        mlButton.setText("Turn Off");
    }
    
    @Override
    public void turnOffML() {
        mlButton.setText("Turn On");
    }
    
    @Override
    public void enableATDM() {}
    
    @Override
    public void disableATDM() {}
    
    /**
     * changeType is ignored: every change, outside a restore lock, restores the existing scenario
     * and then refreshes the DSS project with updateProject(false).
     */
    @Override
    public void seedDataChanged(int changeType) {
        if(inRestoreLock == false) // skipped while a scenario restore holds the lock
        {
            dssManager.restoreExistingScenario();
            
            // Guards the update, since no DSS window exists before a project is set.
            if(dssManager.getMainWindowDSS() != null)
                dssManager.getMainWindowDSS().updateProject(false);
        }
    }

    /**
     * The segment range is dropped, so a ranged change is handled exactly like a whole-seed
     * change.
     */
    @Override
    public void seedDataChanged(int changeType, int segChangeStart, int segChangeEnd) {
        seedDataChanged(changeType);
    }
    
    public void mainWindowTabPanelStateChanged()
    {           
        dssManager.mainWindowTabPanelStateChanged();
    }
    
    /**
     * The project found for the active seed is loaded only when its PROJECT_TYPE is "TOOLBOX_DSS",
     * which makes the cast to DSSProject hold. The DSS tab is then enabled and selected only when
     * the manager reports an open project.
     */
    @Override
    public void onEnteringToolbox()
    {
        // Load the active seed's project if it is a DSS project
        Seed activeSeed = dssManager.getMainWindow().getActiveSeed();

        if(activeSeed != null)
        {
            // The aux hash is keyed by the seed, so a seed with no project gives null and is
            // skipped by the check below.
            FREEVALProject activeProject = dssManager.getMainWindow().
                    getToolboxAuxHash().get(dssManager.getMainWindow().getActiveSeed());

            if(activeProject != null && activeProject.PROJECT_TYPE.equals("TOOLBOX_DSS"))
                dssManager.setDSSProject((DSSProject) activeProject, false, false);
            
        }
        
        // When no project is open, entering the toolbox leaves the tabs unchanged.
        if(dssManager.hasOpenProject()){
            // Enable GUI to access the Project activated.
            dssManager.getMainWindow().setTabEnabledAt(dssManager.getMainWindowDSS(), 
                    true, 
                    "FREEVAL-DSS Scenario Generation and Setting Control Panel.");

            // Select DSS tab in the main window when the toolbox is activated
            dssManager.getMainWindow().selectTab(dssManager.getMainWindowDSS());
        }
    }
    
    @Override
    public void onLeavingToolbox()
    {
        // The DSS tab stays in place but disabled, with a tooltip explaining why. Tab 0 is then
        // selected whether or not a project was open.
        if(dssManager.hasOpenProject()){
            // Disable GUI to access the Project activated.
            dssManager.getMainWindow().setTabEnabledAt(dssManager.getMainWindowDSS(), 
                    false, 
                    "Must be in FREEVAL-DSS Toolbox to Access this Panel.");
        }
        
        // Select the first tab in the main window when leaving the toolbox
        dssManager.getMainWindow().selectTab(0);
    }
    
    /**
     * Delegates the fill to the manager, so the Fill Data button and outside callers share one
     * path.
     */
    @Override
    public void fillData(){
        dssManager.fillData();
    }
            
    /**
     * HTML text, centred, that the main window can show before a segment is added.
     */
    @Override
    public String getAddSegmentWarningString()
    {
        return "<HTML><CENTER>Warning: This may affect any existing scenario events.";
    }
    
    /**
     * Deletion text adds that events outside the new spatial or temporal bounds are trimmed or
     * deleted.
     */
    @Override
    public String getDelSegmentWarningString()
    {
        return "<HTML><CENTER>Warning: This may affect any existing scenario events."
                    + "<br>Events will be trimmed or deleted if they "
                    + "fall outside of the<br>new spatial or temporal bounds.";
    }
    
    /**
     * Adding a period uses the same short warning as adding a segment.
     */
    @Override
    public String getAddPeriodWarningString()
    {
            return "<HTML><CENTER>Warning: This may affect any existing scenario events.";
    }
    
    /**
     * Same wording as the segment deletion warning.
     */
    @Override
    public String getDelPeriodWarningString()
    {
        return "<HTML><CENTER>Warning: This may affect any existing scenario events."
                    + "<br>Events will be trimmed or deleted if they "
                    + "fall outside of the<br>new spatial or temporal bounds.";
    }
       
    /**
     * Each call builds a new DSSManager around the given window, dropping any earlier manager and
     * its state. Controls are then enabled or disabled by whether the window has an active seed.
     */
    @Override
    public void setMainWindow(MainWindow mainWindow) 
    {
        this.dssManager = new DSSManager(mainWindow);
        
        if (mainWindow.getActiveSeed() != null)
            setNonNullSeed();
        else
            setNullSeed();
    }
    
    /**
     * Passes the active seed and main window to WZIOHelper, which does the ASCII export.
     */
    public void exportBaseFacilityAsAscii()
    {
        WZIOHelper.exportBaseFacilityAsAscii(dssManager.getActiveSeed(), 
                dssManager.getMainWindow());
    }
    
    /**
     * Same as the ASCII export but writes the base facility as a seed file through WZIOHelper.
     */
    public void exportBaseFacilityAsSeed()
    {
        WZIOHelper.exportBaseFacilityAsSeed(dssManager.getActiveSeed(), 
                dssManager.getMainWindow());
    }
    
    /**
     * Named entry point used by the event handlers; validation itself is done by
     * dssManager.validateAndUpdate().
     */
    private void checkValidDSSProject()
    {
        dssManager.validateAndUpdate();
    }
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel atPanel;
    private JButton atmParametersButton;
    private JPanel cfgATMPanel;
    private JPanel cfgPanel;
    private JButton changePasswordButton;
    private JPanel egPanel;
    private JButton exportDSSProjectButton;
    private JButton fillButton;
    private JButton globalButton;
    private JButton incidentEventButton;
    private JPanel ioPanel;
    private JButton launchProjectAsUserButton;
    private JButton mlButton;
    private JPanel mlPanel;
    private JButton openDSSProjectButton;
    private JButton restoreScenarioButton;
    private JButton saveDSSProjectButton;
    private JButton userDisplaySettingsButton;
    private JButton viewUserPreviewButton;
    private JButton weatherEventButton;
    private JButton workZoneEventButton;
    // End of variables declaration//GEN-END:variables
}
