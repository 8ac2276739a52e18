/*
 * Panel for the Modeler's view of the active DSS project. It shows a title with the project name
 * and file, three lists of the DSS scenario's weather events, incidents and work zones with Add
 * and Remove buttons, and buttons for the ATM parameter and Operator display dialogs. A period
 * choice drives the facility graphic and a travel-time line. Each add or remove goes through
 * DSSManager and is followed by updateProject(false), which refills the lists from the scenario
 * info and redraws the facility. updateProject(true) also rebuilds the period list; it runs at
 * construction and when another project is selected.
 */
package Toolbox.DSS.GUI.major;

import GUI.major.GraphicDisplay;

import Toolbox.DSS.GUI.ATMParamHelper.ATMParameterDialog;
import Toolbox.DSS.GUI.ATMParamHelper.UserDisplaySettingsDialog;
import Toolbox.DSS.GUI.eventHelper.IncidentEventDialog;
import Toolbox.DSS.GUI.eventHelper.ModelCreator;
import Toolbox.DSS.GUI.eventHelper.WeatherEventDialog;
import Toolbox.DSS.GUI.eventHelper.WorkZoneDialog;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Modeler's tab of a DSS project: the events of the DSS scenario, with actions to add and
 * remove them, the Operator's display settings and default event factors, and the facility and
 * its travel time in the scenario for a chosen period. Every change is applied to the project at
 * once.
 */
public class MainWindowDSS extends JPanel {

    /**
     * Each refresh asks this manager again for the active seed, project and scenario info instead
     * of keeping its own copies.
     */
    private final DSSManager dssManager;

    /**
     * Held while a check of this tab is in progress, so that a tab change it causes is not
     * checked again; the caller clears it.
     */
    public boolean mainWindowTabPanelChangeLock = false;

    /**
     * initComponents must come first, because updateProject uses periodCB, titleLabel and
     * graphicDisplay, which it creates.
     */
    public MainWindowDSS(DSSManager dssManager) {
        this.dssManager = dssManager;
        initComponents();
        updateProject(true);
    }

    /**
     * True when the tab holds no change that is not yet in the project: this tab applies every
     * change as it is made, so there is none.
     */
    public boolean checkUnsavedChanges() {
        return true;
    }

    /**
     * The tab now shows another project.
     */
    public void projectSelectionChanged() {
        updateProject(true);
    }

    /**
     * Shows the project's events and the facility again; projectChanged also refreshes what
     * belongs to the project as a whole (its name, file and periods).
     */
    public void updateProject(boolean projectChanged) {
        // With no active seed or project, the method returns before touching any component, so the
        // tab keeps what it last showed.
        Seed seed = dssManager.getActiveSeed();
        if (seed == null || dssManager.getCurrentDSSProject() == null) {
            return;
        }
        // The period list is also rebuilt when its length no longer matches the seed's period
        // count. The selected index is kept but clamped: index 10 with 8 periods becomes 7, and -1
        // (no selection) becomes 0.
        if (projectChanged || periodCB.getItemCount() != seed.getValueInt("IDS_NUM_PERIOD")) {
            int period = Math.max(0, Math.min(periodCB.getSelectedIndex(), seed.getValueInt("IDS_NUM_PERIOD") - 1));
            // The flag stops the period listener from redrawing for the selections that setModel
            // and setSelectedIndex cause; updateFacility runs once at the end instead.
            updatingPeriods = true;
            periodCB.setModel(ModelCreator.periodCBModelCreator(seed, 0));
            periodCB.setSelectedIndex(period);
            updatingPeriods = false;
        }
        String fileName = dssManager.getCurrentDSSProject().getProjectFileName();
        titleLabel.setText(seed.getValueString("IDS_PROJECT_NAME") + (fileName == null ? " (not saved)" : " (" + fileName + ")"));
        ScenarioInfo info = dssManager.getDSSScenarioInfo();
        // With no scenario info, all three lists are emptied.
        fill(weatherListModel, info == null ? null : info.getWeatherEventList());
        fill(incidentListModel, info == null ? null : info.getGPIncidentEventList());
        fill(workZoneListModel, info == null ? null : info.getWorkZoneEventList());
        updateFacility();
    }

    /**
     * Work zones are listed by their text without a date, other events by toString. Each row's
     * index matches the event's index in the scenario's list, which removeSelected relies on.
     */
    private static void fill(DefaultListModel<String> model, List<?> events) {
        model.clear();
        if (events != null) {
            for (Object event : events) {
                model.addElement(event instanceof coreEngine.reliabilityAnalysis.DataStruct.WorkZone
                        ? ((coreEngine.reliabilityAnalysis.DataStruct.WorkZone) event).getNoDateString() : event.toString());
            }
        }
    }

    private void updateFacility() {
        Seed seed = dssManager.getActiveSeed();
        int period = Math.max(0, periodCB.getSelectedIndex());
        // The graphic shows scenario 1 in the selected period when the seed has any scenario, and
        // scenario 0 otherwise.
        graphicDisplay.selectSeedScenATDMPeriod(seed, seed.getValueInt("IDS_NUM_SCEN") >= 1 ? 1 : 0, -1, period);
        if (seed.getValueInt("IDS_NUM_SCEN") >= 1) {
            // The two reads differ only in the argument 1 or 0, matching the "with" and "without"
            // parts of the text. The label numbers periods from 1, so index 0 is shown as period
            // 1.
            summaryLabel.setText(String.format("Facility travel time in period %d: %.1f min with the scenario's events, %.1f min without",
                    period + 1, seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, period, 1, -1),
                    seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, period, 0, -1)));
        } else {
            summaryLabel.setText(" ");
        }
    }

    private void addWeatherEvent() {
        // validateAndUpdate runs before the dialog is built, because the dialog reads the active
        // seed's periods and segments in its constructor.
        dssManager.validateAndUpdate();
        WeatherEventDialog dialog = new WeatherEventDialog(dssManager, true);
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call blocks until OK or Cancel hides it. The return status
        // is true only after an OK that built a valid event.
        dialog.setVisible(true);
        if (dialog.getReturnStatus()) {
            dssManager.addWeatherEvent(dialog.getWeatherEvent());
        }
        // The dialog only hides when closed, so it is disposed here in every case.
        dialog.dispose();
        // The lists and facility are refreshed after a cancel too.
        updateProject(false);
    }

    private void addIncidentEvent() {
        dssManager.validateAndUpdate();
        IncidentEventDialog dialog = new IncidentEventDialog(dssManager, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.getReturnStatus()) {
            dssManager.addIncidentEvent(dialog.getIncidentEvent());
        }
        dialog.dispose();
        updateProject(false);
    }

    private void addWorkZone() {
        dssManager.validateAndUpdate();
        WorkZoneDialog dialog = new WorkZoneDialog(dssManager, true);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.getReturnStatus()) {
            dssManager.addWorkZone(dialog.getWorkZoneEvent());
        }
        dialog.dispose();
        updateProject(false);
    }

    private void removeSelected(JList<String> list, int kind) {
        // Nothing happens without a selection.
        int idx = list.getSelectedIndex();
        if (idx < 0) {
            return;
        }
        // kind is the value eventPanel was given: 0 for weather, 1 for incidents, anything else
        // for work zones. The selected row index is passed as the event index.
        switch (kind) {
            case 0:
                dssManager.removeWeatherEvent(idx);
                break;
            case 1:
                dssManager.removeIncidentEvent(idx);
                break;
            default:
                dssManager.removeWorkZone(idx);
        }
        updateProject(false);
    }

    /**
     * Builds one titled column: the list in a scroll pane above its Add and Remove buttons. Button
     * names are the list name plus "Add" or "Remove", for example "weatherRemove".
     */
    private JPanel eventPanel(String title, JList<String> list, JButton addButton, int kind) {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JButton removeButton = new JButton("Remove");
        removeButton.setName(list.getName() + "Remove");
        removeButton.addActionListener(e -> removeSelected(list, kind));
        addButton.setName(list.getName() + "Add");
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(title));
        JScrollPane scroll = new JScrollPane(list);
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        // The list is at least 250 wide and 60 high, prefers 350 by 100, and grows with the panel.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(scroll, 250, 350, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addComponent(addButton).addComponent(removeButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(scroll, 60, 100, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup().addComponent(addButton).addComponent(removeButton)));
        return panel;
    }

    private void initComponents() {
        titleLabel = new JLabel();
        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        weatherList.setName("weather");
        incidentList.setName("incident");
        workZoneList.setName("workZone");
        JButton addWeatherButton = new JButton("Add Weather Event");
        addWeatherButton.addActionListener(e -> addWeatherEvent());
        JButton addIncidentButton = new JButton("Add Incident Event");
        addIncidentButton.addActionListener(e -> addIncidentEvent());
        JButton addWorkZoneButton = new JButton("Add Work Zone");
        addWorkZoneButton.addActionListener(e -> addWorkZone());
        // Three equal columns, added in the kind order 0, 1, 2 that removeSelected maps to
        // weather, incidents and work zones.
        JPanel eventsPanel = new JPanel(new GridLayout(1, 3));
        eventsPanel.add(eventPanel("Weather Event", weatherList, addWeatherButton, 0));
        eventsPanel.add(eventPanel("Incident Events", incidentList, addIncidentButton, 1));
        eventsPanel.add(eventPanel("Work Zones", workZoneList, addWorkZoneButton, 2));

        JButton atmParametersButton = new JButton("ATM Parameters");
        atmParametersButton.setName("atmParameters");
        atmParametersButton.addActionListener(e -> {
            // Both settings dialogs are modal: each blocks until closed and is then disposed. The
            // tab isn't refreshed afterwards.
            ATMParameterDialog dialog = new ATMParameterDialog(dssManager, true);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            dialog.dispose();
        });
        JButton displaySettingsButton = new JButton("Operator Display Settings");
        displaySettingsButton.setName("displaySettings");
        displaySettingsButton.addActionListener(e -> {
            UserDisplaySettingsDialog dialog = new UserDisplaySettingsDialog(dssManager, true);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
            dialog.dispose();
        });

        JLabel periodLabel = new JLabel("Period:");
        periodCB = new JComboBox<>();
        periodCB.setName("period");
        // Redraws only for the user's own choice: changes made while updateProject rebuilds the
        // list are skipped through updatingPeriods, and nothing is drawn without an active seed.
        periodCB.addActionListener(e -> {
            if (!updatingPeriods && dssManager.getActiveSeed() != null) {
                updateFacility();
            }
        });
        // Segments are coloured by speed, with incidents and weather shown.
        graphicDisplay = new GraphicDisplay();
        graphicDisplay.setMainWindow(dssManager.getMainWindow());
        graphicDisplay.setSegmentColorStyle(GraphicDisplay.COLOR_BY_SPEED);
        graphicDisplay.showIncidents(true);
        graphicDisplay.showWeather(true);
        JScrollPane graphicScroll = new JScrollPane(graphicDisplay);
        summaryLabel = new JLabel(" ");
        summaryLabel.setName("summary");

        // Rows from the top: the title with the two dialog buttons at the right, the event
        // columns, the period choice with the travel-time summary, and the graphic, which takes
        // the extra height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addComponent(titleLabel).addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(atmParametersButton).addComponent(displaySettingsButton))
                .addComponent(eventsPanel)
                .addGroup(layout.createSequentialGroup().addComponent(periodLabel)
                        .addComponent(periodCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(summaryLabel))
                .addComponent(graphicScroll));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createBaselineGroup(false, true).addComponent(titleLabel).addComponent(atmParametersButton).addComponent(displaySettingsButton))
                .addComponent(eventsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(periodLabel)
                        .addComponent(periodCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(summaryLabel))
                .addComponent(graphicScroll, 120, 200, Short.MAX_VALUE));
    }

    /**
     * The list models and lists are built by field initializers, which run before the constructor
     * body. titleLabel, periodCB, graphicDisplay and summaryLabel are built later, in
     * initComponents.
     */
    private JLabel titleLabel;
    private final DefaultListModel<String> weatherListModel = new DefaultListModel<>();
    private final DefaultListModel<String> incidentListModel = new DefaultListModel<>();
    private final DefaultListModel<String> workZoneListModel = new DefaultListModel<>();
    private final JList<String> weatherList = new JList<>(weatherListModel);
    private final JList<String> incidentList = new JList<>(incidentListModel);
    private final JList<String> workZoneList = new JList<>(workZoneListModel);
    private JComboBox<String> periodCB;
    /**
     * True only while updateProject replaces and reselects the period model.
     */
    private boolean updatingPeriods = false;
    private GraphicDisplay graphicDisplay;
    private JLabel summaryLabel;
}
