/*
 * A frame that shows the Operator one DSS project: the facility drawing, a read-only table of
 * per-segment or per-sensor results for the chosen period, the facility travel time, and a text
 * block of weather, incident and work-zone details. The seed and user-level parameters are fetched
 * from DSSManager once, at construction. Every setVisible(true) pushes the current parameter
 * values to the graphic display and rebuilds the labels, the events text and the period table.
 * While the window is showing, choosing another period in the combo rebuilds the table. The close
 * box and the return button both go through windowClosing, which in preview mode goes back to the
 * main window and otherwise lets DSSManager decide.
 */
package Toolbox.DSS.GUI.major;

import GUI.major.GraphicDisplay;
import GUI.major.outputPanel.ContourJTableRest;
import GUI.seedEditAndIOHelper.ConfigIO;

import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.eventHelper.ModelCreator;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The Operator's window of a DSS project: the facility and the results of its DSS scenario for a
 * chosen period, shown as the project's UserLevelParameterSet sets them (colours, segments or
 * sensors, which results, the facility's name, location, day and month, incidents and weather).
 * In preview mode the Modeler sees it and returns to the main window when closing it.
 */
public class MainWindowUser extends JFrame {

    /**
     * Index 0 is Monday, and dayOfWeek is used directly as the index, so only 0 to 6 show a day.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * The empty entry at 0 lets monthOfYear 1 to 12 index months directly; 0 is skipped by the > 0
     * test in showFacilityInformation.
     */
    private static final String[] MONTHS = {"", "January", "February", "March", "April", "May", "June", "July", "August",
        "September", "October", "November", "December"};

    private final DSSManager dssManager;
    private final Seed seed;
    /**
     * Kept as a reference, so setVisible reads the parameter values as they stand at each showing,
     * not as they were at construction.
     */
    private final UserLevelParameterSet params;
    /**
     * Starts as the plain Operator view; togglePreviewMode flips it each call, so two calls return
     * to the Operator view.
     */
    private boolean previewMode = false;

    public MainWindowUser(DSSManager dssManager) {
        this.dssManager = dssManager;
        this.seed = dssManager.getActiveSeed();
        this.params = dssManager.getUserLevelParameters();
        // Must run before updateTitle, which uses previewLabel and returnButton created in
        // initComponents.
        initComponents();
        updateTitle();
        // A null parent centres the frame on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Showing the window shows the project as its settings are at that moment.
     */
    @Override
    public void setVisible(boolean visible) {
        // Only showing refreshes the view; hiding passes straight to the JFrame.
        if (visible) {
            graphicDisplay.setSegmentColorStyle(params.SEGMENT_COLOR_STYLE);
            graphicDisplay.showIncidents(params.showIncidents);
            graphicDisplay.showWeather(params.showWeatherPreview);
            showFacilityInformation();
            showEvents();
            showPeriod();
        }
        super.setVisible(visible);
    }

    public void togglePreviewMode() {
        previewMode = !previewMode;
        updateTitle();
    }

    private void updateTitle() {
        setTitle("DSS " + (previewMode ? ToolboxDSS.USER_LABEL_FULL + " Preview" : ToolboxDSS.USER_LABEL_FULL)
                + " - " + seed.getValueString("IDS_PROJECT_NAME"));
        previewLabel.setVisible(previewMode);
        // In both modes the button goes through windowClosing; only the label differs.
        returnButton.setText(previewMode ? "Exit Preview" : "Return to Main Window");
    }

    private void showFacilityInformation() {
        ArrayList<String> lines = new ArrayList<>();
        // A line is added only when its show flag is on and its text is not null, so a hidden or
        // missing item leaves no gap.
        if (params.showFacilityName && params.facilityName != null) {
            lines.add(params.facilityName);
        }
        if (params.showFacilityLocation && params.facilityLocation != null) {
            lines.add(params.facilityLocation);
        }
        // For dayOfWeek 2 and monthOfYear 3 with both shown, this gives "Wednesday March". With
        // the day hidden it gives " March", which the trim turns into "March". Out-of-range
        // numbers give "" for their part.
        String date = (params.showDayOfWeek && params.dayOfWeek >= 0 && params.dayOfWeek < DAYS.length ? DAYS[params.dayOfWeek] : "")
                + (params.showMonthOfYear && params.monthOfYear > 0 && params.monthOfYear < MONTHS.length ? " " + MONTHS[params.monthOfYear] : "");
        if (!date.trim().isEmpty()) {
            lines.add(date.trim());
        }
        // The first line goes to the large label and the rest are joined with ", " in the detail
        // label. For example, name, location and "Wednesday March" become the name and "location,
        // Wednesday March". A single space keeps an empty label's height.
        facilityNameLabel.setText(lines.isEmpty() ? " " : lines.get(0));
        facilityDetailLabel.setText(lines.size() > 1 ? String.join(", ", lines.subList(1, lines.size())) : " ");
    }

    private void showEvents() {
        // With no scenario info the text area is emptied. Otherwise the weather and incident
        // details depend on their flags, and the work-zone detail is always added.
        ScenarioInfo info = dssManager.getDSSScenarioInfo();
        StringBuilder sb = new StringBuilder();
        if (info != null) {
            if (params.showWeatherPreview) {
                sb.append(info.getWeatherDetail()).append("\n");
            }
            if (params.showIncidents) {
                sb.append(info.getGPIncidentDetail()).append("\n");
            }
            sb.append(info.getWorkZoneDetail());
        }
        eventsTextArea.setText(sb.toString());
    }

    /**
     * The facility and the results of the chosen period.
     */
    private void showPeriod() {
        // getSelectedIndex gives -1 when nothing is selected, which is read as period 0.
        int period = Math.max(0, periodCB.getSelectedIndex());
        // Uses scenario 1 when the seed reports at least one scenario and 0 otherwise. The same
        // scen and the ATDM argument -1 are used for the display and for every value lookup below.
        int scen = seed.getValueInt("IDS_NUM_SCEN") >= 1 ? 1 : 0;
        graphicDisplay.selectSeedScenATDMPeriod(seed, scen, -1, period);

        ArrayList<Integer> segments = new ArrayList<>();
        ArrayList<String> columns = new ArrayList<>();
        columns.add("");
        // Switches to sensor columns only when the sensor style is chosen and sensor locations
        // exist; otherwise there is one column per segment.
        boolean bySensor = "OUTPUT_STYLE_SENSOR".equals(params.OUTPUT_COL_STYLE) && params.sensorSet.sensorLocations != null;
        for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (!bySensor) {
                segments.add(seg);
                columns.add("Segment " + (seg + 1));
            } else if (seg < params.sensorSet.sensorLocations.length && params.sensorSet.sensorLocations[seg][0]) {
                segments.add(seg);
                columns.add(params.sensorSet.sensorNames != null && seg < params.sensorSet.sensorNames.length
                        ? params.sensorSet.sensorNames[seg] : "Sensor " + (seg + 1));
            }
        }
        // Segment mode always gives the HCM rows. In sensor mode, the sensor row style gives only
        // the sensor rows, the HCM row style gives only the HCM rows, and any other style gives
        // both.
        boolean hcm = !bySensor || !"OUTPUT_ROW_STYLE_SENSOR".equals(params.OUTPUT_ROW_STYLE);
        boolean sensor = bySensor && !"OUTPUT_ROW_STYLE_HCM".equals(params.OUTPUT_ROW_STYLE);
        // A fresh read-only model is built on each call, so editing a cell cannot change what the
        // seed holds.
        DefaultTableModel model = new DefaultTableModel(columns.toArray(), 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // The speed row comes first in every mode.
        model.addRow(row("Speed (mph)", segments, scen, period, ContourJTableRest.MODEL_SPEED, "%.1f"));
        if (hcm) {
            model.addRow(row("Density (pc/mi/ln)", segments, scen, period, ContourJTableRest.MODEL_DENSITY_PC, "%.1f"));
            model.addRow(row("LOS", segments, scen, period, ContourJTableRest.MODEL_DENSITY_LOS, "%s"));
            model.addRow(row("D/C", segments, scen, period, ContourJTableRest.MODEL_DC, "%.2f"));
        }
        if (sensor) {
            Object[] volume = new Object[segments.size() + 1];
            volume[0] = "Volume (veh/h)";
            for (int i = 0; i < segments.size(); i++) {
                // Volume is read straight from the seed, whose arguments are ordered segment,
                // period, scenario, ATDM, unlike getContourValue in row.
                volume[i + 1] = String.format("%.0f", seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", segments.get(i), period, scen, -1));
            }
            model.addRow(volume);
            model.addRow(row("Density (veh/mi/ln)", segments, scen, period, ContourJTableRest.MODEL_DENSITY_VEH, "%.1f"));
        }
        resultTable.setModel(model);
        // setModel rebuilds the table's columns from the new model, so the first column's width
        // has to be set again after each call.
        resultTable.getColumnModel().getColumn(0).setPreferredWidth(140);
        // Both travel times are read at index 0 for the chosen period and scenario.
        travelTimeLabel.setText(String.format("Facility travel time: %.1f min (%.1f min at free-flow speed)",
                seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, period, scen, -1), seed.getValueFloat("IDS_P_FFS_TIME", 0, period, scen, -1)));
    }

    /**
     * Builds one table row: the label in cell 0, then one value per chosen segment in column
     * order, each formatted by format ("%s" for LOS, a fixed number of decimals otherwise).
     */
    private Object[] row(String name, ArrayList<Integer> segments, int scen, int period, int modelType, String format) {
        Object[] row = new Object[segments.size() + 1];
        row[0] = name;
        for (int i = 0; i < segments.size(); i++) {
            row[i + 1] = String.format(format, ContourJTableRest.getContourValue(seed, scen, -1, modelType, segments.get(i), period));
        }
        return row;
    }

    private void returnToMainWindow() {
        // The frame is disposed rather than hidden; the next setVisible(true) rebuilds its
        // contents anyway.
        dispose();
        dssManager.getMainWindow().setVisible(true);
    }

    /**
     * The Operator chooses to exit the program, return to the main window, or stay.
     */
    private void windowClosing() {
        // Preview skips the question and always goes back to the Modeler's main window.
        if (previewMode) {
            returnToMainWindow();
            return;
        }
        // 0 ends the program and 1 returns to the main window. Any other answer does nothing, and
        // because the close operation does nothing by itself, the window stays open.
        switch (dssManager.userWindowClosing()) {
            case 0:
                System.exit(0);
                break;
            case 1:
                returnToMainWindow();
                break;
            default:
        }
    }

    private void initComponents() {
        // The frame does nothing on its own when closed, so the listener below and the return
        // button share one path through windowClosing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                MainWindowUser.this.windowClosing();
            }
        });
        previewLabel = new JLabel(ToolboxDSS.USER_LABEL_CAP + " PREVIEW - as the " + ToolboxDSS.USER_LABEL_FULL + " will see the project");
        previewLabel.setName("preview");
        previewLabel.setForeground(Color.RED);
        facilityNameLabel = new JLabel();
        facilityNameLabel.setName("facilityName");
        facilityNameLabel.setFont(new Font("Tahoma", Font.BOLD, 18));
        facilityDetailLabel = new JLabel();
        facilityDetailLabel.setName("facilityDetail");
        JLabel periodLabel = new JLabel("Period:");
        // The combo's item order is the period order: showPeriod uses the selected index as the
        // period number.
        periodCB = new JComboBox<>(ModelCreator.periodCBModelCreator(seed, 0));
        periodCB.setName("period");
        periodCB.addActionListener(e -> {
            // Skips rebuilding while the frame is hidden, since setVisible(true) rebuilds the
            // table anyway.
            if (isVisible()) {
                showPeriod();
            }
        });
        returnButton = new JButton();
        returnButton.setName("return");
        returnButton.addActionListener(e -> windowClosing());
        graphicDisplay = new GraphicDisplay();
        graphicDisplay.setMainWindow(dssManager.getMainWindow());
        // The contour scale colours come from the stored graphic configuration, loaded with this
        // frame as the argument.
        graphicDisplay.setScaleColors(ConfigIO.loadGraphicConfig(this));
        JScrollPane graphicScroll = new JScrollPane(graphicDisplay);
        resultTable = new JTable();
        resultTable.setName("results");
        // Columns keep their own widths, and a facility with many segments scrolls sideways
        // instead of squeezing the columns.
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane tableScroll = new JScrollPane(resultTable);
        travelTimeLabel = new JLabel(" ");
        travelTimeLabel.setName("travelTime");
        eventsTextArea = new JTextArea(4, 60);
        eventsTextArea.setName("events");
        eventsTextArea.setEditable(false);
        JScrollPane eventsScroll = new JScrollPane(eventsTextArea);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The stretchable gap pushes the return button to the right edge on the facility-name row.
        // The drawing is at least 600 and preferably 900 wide.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(previewLabel)
                .addGroup(layout.createSequentialGroup().addComponent(facilityNameLabel).addGap(0, 0, Short.MAX_VALUE).addComponent(returnButton))
                .addComponent(facilityDetailLabel)
                .addGroup(layout.createSequentialGroup().addComponent(periodLabel)
                        .addComponent(periodCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(travelTimeLabel))
                .addComponent(graphicScroll, 600, 900, Short.MAX_VALUE)
                .addComponent(tableScroll)
                .addComponent(eventsScroll));
        // The drawing and the table stretch vertically, while the events area stays at its
        // preferred four-row height.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(previewLabel)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(facilityNameLabel).addComponent(returnButton))
                .addComponent(facilityDetailLabel)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(periodLabel)
                        .addComponent(periodCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(travelTimeLabel))
                .addComponent(graphicScroll, 150, 200, Short.MAX_VALUE)
                .addComponent(tableScroll, 100, 130, Short.MAX_VALUE)
                .addComponent(eventsScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        pack();
    }

    private JLabel previewLabel;
    private JLabel facilityNameLabel;
    private JLabel facilityDetailLabel;
    private JComboBox<String> periodCB;
    private JButton returnButton;
    private GraphicDisplay graphicDisplay;
    private JTable resultTable;
    private JLabel travelTimeLabel;
    private JTextArea eventsTextArea;
}
