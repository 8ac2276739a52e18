/*
 * A dialog with four tabbed tables filled from the project's UserLevelParameterSet: one row per
 * weather type with CAF, DAF and SAF columns, and, for each of the three factors, a table with a
 * row per incident type and a column per lane count. The constructor copies the current arrays
 * into table models before initComponents wraps them in tables. OK commits open cell edits, parses
 * every cell and, on success, puts new arrays into the parameter set and hides the dialog. Cancel
 * and closing only hide it, and the models are not rebuilt, so unsaved edits are still in the
 * tables if the same dialog is shown again.
 */
package Toolbox.DSS.GUI.ATMParamHelper;

import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.major.DSSManager;

import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the project's default event factors, which the event dialogs start from: the weather
 * factors by weather type, and the incident factors by incident type and number of lanes. OK
 * keeps the edits when every value is a positive number.
 */
public class ATMParameterDialog extends JDialog {

    /**
     * Headers of the incident tables: the incident type, then the lane counts 2 through 8+.
     */
    private static final String[] LANE_COLUMNS = {"Incident Type", "2 Lanes", "3 Lanes", "4 Lanes", "5 Lanes", "6 Lanes", "7 Lanes", "8+ Lanes"};

    private final DSSManager dssManager;
    private final DefaultTableModel weatherModel;
    /**
     * Models for incident CAF, DAF and SAF, in that order; index f matches incidentTables and the
     * position of the arrays written on OK.
     */
    private final DefaultTableModel[] incidentModels = new DefaultTableModel[3];

    public ATMParameterDialog(DSSManager dssManager, boolean modal) {
        super(dssManager.getMainWindow(), "ATM Parameters: Default Event Factors", modal);
        this.dssManager = dssManager;
        UserLevelParameterSet params = dssManager.getUserLevelParameters();
        weatherModel = model(new String[] {"Weather Type", "CAF", "DAF", "SAF"});
        for (int type = 0; type < params.WeatherCAFs_GP.length; type++) {
            // Rows beyond the end of WEATHER_TYPES are labelled Non-Severe Weather, so a factor
            // array one entry longer than the type list gets that label on its last row.
            weatherModel.addRow(new Object[] {type < WeatherEvent.WEATHER_TYPES.length ? WeatherEvent.WEATHER_TYPES[type] : "Non-Severe Weather",
                params.WeatherCAFs_GP[type], params.WeatherDAFs_GP[type], params.WeatherSAFs_GP[type]});
        }
        float[][][] incidentTables = {params.IncidentCAFs_GP, params.IncidentDAFs_GP, params.IncidentSAFs_GP};
        for (int f = 0; f < 3; f++) {
            incidentModels[f] = model(LANE_COLUMNS);
            // The row index is the severity, which also picks the label from INCIDENT_TYPES. The
            // factor cells hold boxed floats, which value() reads back through toString.
            for (int severity = 0; severity < incidentTables[f].length; severity++) {
                Object[] row = new Object[incidentTables[f][severity].length + 1];
                row[0] = IncidentEvent.INCIDENT_TYPES[severity];
                for (int lanes = 0; lanes < incidentTables[f][severity].length; lanes++) {
                    row[lanes + 1] = incidentTables[f][severity][lanes];
                }
                incidentModels[f].addRow(row);
            }
        }
        // The models are filled first because initComponents builds the tables from them.
        initComponents();
    }

    /**
     * Every model here keeps its first column, the row label, read-only, while the factor columns
     * stay editable.
     */
    private static DefaultTableModel model(String[] columns) {
        return new DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column > 0;
            }
        };
    }

    /**
     * Parses a trimmed cell as a float. The negated test also catches NaN, because NaN > 0 is
     * false, so 0, -1.5 and NaN all throw; text that does not parse, such as 1,2, throws from
     * parseFloat itself.
     */
    private static float value(DefaultTableModel model, int row, int col) {
        float val = Float.parseFloat(model.getValueAt(row, col).toString().trim());
        if (!(val > 0)) {
            throw new NumberFormatException();
        }
        return val;
    }

    /**
     * Reads every table before writing any value, so a bad value leaves the defaults unchanged.
     */
    private void okButtonActionPerformed() {
        // Committing open edits first means the models hold the text of any cell that is still
        // being edited.
        if (weatherTable.isEditing()) {
            weatherTable.getCellEditor().stopCellEditing();
        }
        for (JTable table : incidentTables) {
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        }
        UserLevelParameterSet params = dssManager.getUserLevelParameters();
        try {
            // weather[f][row] holds factor f (0 CAF, 1 DAF, 2 SAF) for weather type row, taken
            // from column f + 1.
            float[][] weather = new float[3][weatherModel.getRowCount()];
            for (int row = 0; row < weatherModel.getRowCount(); row++) {
                for (int f = 0; f < 3; f++) {
                    weather[f][row] = value(weatherModel, row, f + 1);
                }
            }
            float[][][] incident = new float[3][][];
            for (int f = 0; f < 3; f++) {
                // Each array is sized from its model, with one column fewer for the label, so the
                // new arrays take the shape of the tables.
                incident[f] = new float[incidentModels[f].getRowCount()][incidentModels[f].getColumnCount() - 1];
                for (int row = 0; row < incident[f].length; row++) {
                    for (int col = 0; col < incident[f][row].length; col++) {
                        incident[f][row][col] = value(incidentModels[f], row, col + 1);
                    }
                }
            }
            // Reached only when every cell parsed. The parameter set gets fresh arrays rather than
            // having its old ones overwritten, so any reference to the old arrays taken earlier
            // still sees the old values.
            params.WeatherCAFs_GP = weather[0];
            params.WeatherDAFs_GP = weather[1];
            params.WeatherSAFs_GP = weather[2];
            params.IncidentCAFs_GP = incident[0];
            params.IncidentDAFs_GP = incident[1];
            params.IncidentSAFs_GP = incident[2];
            setVisible(false);
        } catch (NumberFormatException e) {
            // The dialog stays open with the tables as typed, so the user can correct the value.
            statusLabel.setText("Every factor must be a positive number.");
        }
    }

    private void initComponents() {
        // Closing only hides the dialog, the same as Cancel, so it can be shown again with its
        // models intact.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JTabbedPane tabs = new JTabbedPane();
        weatherTable = new JTable(weatherModel);
        weatherTable.setName("weatherTable");
        tabs.addTab("Weather Events", new JScrollPane(weatherTable));
        String[] names = {"Incident CAF", "Incident DAF", "Incident SAF"};
        for (int f = 0; f < 3; f++) {
            incidentTables[f] = new JTable(incidentModels[f]);
            incidentTables[f].setName("incidentTable" + f);
            tabs.addTab(names[f], new JScrollPane(incidentTables[f]));
        }
        // A space rather than empty text gives the label a line's height before any message is
        // set.
        statusLabel = new JLabel(" ");
        statusLabel.setName("status");
        statusLabel.setForeground(Color.RED);
        JButton okButton = new JButton("OK");
        okButton.setName("ok");
        okButton.addActionListener(e -> okButtonActionPerformed());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(tabs, 600, 650, Short.MAX_VALUE)
                .addComponent(statusLabel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(tabs, 200, 260, Short.MAX_VALUE)
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
        pack();
    }

    private JTable weatherTable;
    private final JTable[] incidentTables = new JTable[3];
    private JLabel statusLabel;
}
