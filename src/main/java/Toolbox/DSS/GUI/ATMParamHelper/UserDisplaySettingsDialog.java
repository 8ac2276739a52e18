/*
 * Lets the user edit the operator display settings stored in the DSSManager's user-level
 * parameters, such as colour style, output style, sensor layout and facility labels. The
 * constructor copies each parameter into the widgets, then calls the checkbox and radio handlers
 * directly so that the dependent controls end up enabled or disabled just as a click would leave
 * them. Edits stay in the widgets and in a few private fields until doClose runs, and it writes
 * back only when returnStatus is true. Cancel therefore writes nothing. The preview button commits
 * like OK and then opens a separate operator window in preview mode.
 */
package Toolbox.DSS.GUI.ATMParamHelper;

import Toolbox.DSS.GUI.major.DSSManager;
import Toolbox.DSS.GUI.major.MainWindowUser;

public class UserDisplaySettingsDialog extends javax.swing.JDialog {
    
    /**
     * Set to true by OK and by the preview button, and to false by Cancel. doClose reads it to
     * decide whether to commit. Closing from the title bar never reaches doClose.
     */
    private boolean returnStatus = false;
    
    /**
     * Supplies the owner window for the dialog and the user-level parameters object, which the
     * constructor reads and doClose writes.
     */
    private final DSSManager dssManager;
    
    /**
     * These four flags mirror their checkboxes but are updated only inside the checkbox handlers.
     * doClose writes these flags, not the checkbox states, so any code that changes a checkbox
     * must also call its handler.
     */
    private boolean showFacilityName;
    private boolean showFacilityLocation;
    private boolean showDayOfWeek;
    private boolean showMonthOfYear;
    /**
     * Working copy of the sensor names. It stays null when the stored array is null, and in that
     * case null is passed to the sensor dialog and written back on OK.
     */
    private String[] sensorNames;
    /**
     * clone() on a two-dimensional array copies only the outer array, so the inner boolean rows
     * are still the same objects the parameters hold.
     */
    private boolean[][] sensorLocations;
    
    public UserDisplaySettingsDialog(DSSManager dssManager, boolean modal) {
        // The owner is the manager's main window, and the caller decides whether the dialog is
        // modal.
        super(dssManager.getMainWindow(), modal);
        // This must run before any widget is touched, because it creates them all. It also sets
        // the defaults: segment output and HCM rows selected, and the sensor-only controls
        // disabled.
        initComponents();
        this.dssManager = dssManager;
        // A value that matches neither case leaves both colour buttons unselected. doClose then
        // keeps the stored colour style unchanged. A null string here would throw
        // NullPointerException, as any Java string switch does.
        switch (dssManager.getUserLevelParameters().SEGMENT_COLOR_STYLE) {
            case "COLOR_BY_LOS": colorByLOSRB.setSelected(true); break;
            case "COLOR_BY_SPEED": colorBySpeedRB.setSelected(true); break;
        }
        // setSelected does not fire an ActionEvent, so each handler is called by hand with a null
        // event to apply its enable and disable rules. An unknown value keeps the builder
        // defaults, which already match the segment handler's result.
        switch (dssManager.getUserLevelParameters().OUTPUT_COL_STYLE) {
            case "OUTPUT_STYLE_SEGMENT": outputBySegmentRadioButton.setSelected(true); outputBySegmentRadioButtonActionPerformed(null); break;
            case "OUTPUT_STYLE_SENSOR": outputBySensorRadioButton.setSelected(true); outputBySensorRadioButtonActionPerformed(null); break;
        }
        // This switch must come after the column-style switch, because the segment handler forces
        // HCM rows. Run the other way round, a stored SENSOR or BOTH row style would be
        // overwritten. setSelected still works on a disabled button.
        switch (dssManager.getUserLevelParameters().OUTPUT_ROW_STYLE) {
            case "OUTPUT_ROW_STYLE_HCM": hcmStyleOutputRadioButton.setSelected(true); break;
            case "OUTPUT_ROW_STYLE_SENSOR": sensorStyleOutputRadioButton.setSelected(true); break;
            case "OUTPUT_ROW_STYLE_BOTH": bothStyleOutputRadioButton.setSelected(true); break;
        }
        // The null check avoids calling clone on null. When the stored array is null, the field
        // keeps its default of null.
        if (dssManager.getUserLevelParameters().sensorSet.sensorNames != null) this.sensorNames = dssManager.getUserLevelParameters().sensorSet.sensorNames.clone();
        if (dssManager.getUserLevelParameters().sensorSet.sensorLocations != null) this.sensorLocations = dssManager.getUserLevelParameters().sensorSet.sensorLocations.clone();
        // The checkbox means "hide", so it takes the inverse of showIncidents.
        hideIncidentsCheckBox.setSelected(!dssManager.getUserLevelParameters().showIncidents);
        weatherPreviewCheckBox.setSelected(dssManager.getUserLevelParameters().showWeatherPreview);
        facilityNameCheckBox.setSelected(dssManager.getUserLevelParameters().showFacilityName);
        // This replay copies the checkbox state into showFacilityName and sets whether the text
        // field is enabled. Without it the flag would stay false, and OK would store false even
        // with the box ticked.
        facilityNameCheckBoxActionPerformed(null);
        // When no name is stored, the placeholder text set in initComponents stays in the field.
        if (dssManager.getUserLevelParameters().facilityName != null) facilityNameTextField.setText(dssManager.getUserLevelParameters().facilityName);
        facilityLocationCheckBox.setSelected(dssManager.getUserLevelParameters().showFacilityLocation);
        facilityLocationCheckBoxActionPerformed(null);
        if (dssManager.getUserLevelParameters().facilityLocation != null) facilityLocationTextField.setText(dssManager.getUserLevelParameters().facilityLocation);
        dayOfWeekCheckBox.setSelected(dssManager.getUserLevelParameters().showDayOfWeek);
        dayOfWeekCheckBoxActionPerformed(null);
        // Combo index 0 is the "<Select Day Of Week>" prompt, so the stored value is shifted by
        // one. For example, dayOfWeek 0 selects index 1 (Monday), and -1 selects the prompt.
        // Stored values from -1 to 6 map to indices 0 to 7.
        dayOfWeekComboBox.setSelectedIndex(dssManager.getUserLevelParameters().dayOfWeek+1);
        monthCheckBox.setSelected(dssManager.getUserLevelParameters().showMonthOfYear);
        monthCheckBoxActionPerformed(null);
        // No offset is applied here, unlike the day combo. Index 0 is the month prompt, so
        // monthOfYear 1 selects January and 0 selects the prompt. Valid values run from 0 to 12.
        monthComboBox.setSelectedIndex(dssManager.getUserLevelParameters().monthOfYear);
    }
    
    /**
     * Commits the dialog's state to the user-level parameters only when returnStatus is true, then
     * hides the dialog without disposing it. Hiding also lets a modal setVisible(true) call
     * return.
     */
    private void doClose() {
        if (returnStatus) {
            dssManager.getUserLevelParameters().showFacilityName = showFacilityName;
            // The case-insensitive placeholder check keeps the stored name when the field still
            // shows the prompt. Any other text, empty text included, is stored even when the
            // checkbox is unchecked and the field is disabled.
            if (!facilityNameTextField.getText().equalsIgnoreCase("Enter Facility Name")) dssManager.getUserLevelParameters().facilityName = facilityNameTextField.getText();
            dssManager.getUserLevelParameters().showFacilityLocation = showFacilityLocation;
            if (!facilityLocationTextField.getText().equalsIgnoreCase("Enter Facility Location")) dssManager.getUserLevelParameters().facilityLocation = facilityLocationTextField.getText();
            dssManager.getUserLevelParameters().showDayOfWeek = showDayOfWeek;
            // This reverses the constructor's +1. The prompt at index 0 is stored as -1, and
            // Monday at index 1 is stored as 0.
            dssManager.getUserLevelParameters().dayOfWeek = dayOfWeekComboBox.getSelectedIndex()-1;
            dssManager.getUserLevelParameters().showMonthOfYear = showMonthOfYear;
            // The index is stored as it is, so 0 (the prompt) is stored as 0 and January as 1.
            dssManager.getUserLevelParameters().monthOfYear = monthComboBox.getSelectedIndex();
            // When neither colour button is selected, which only happens after an unmatched stored
            // value, SEGMENT_COLOR_STYLE is left unchanged.
            if (colorByLOSRB.isSelected()) dssManager.getUserLevelParameters().SEGMENT_COLOR_STYLE = "COLOR_BY_LOS";
            else if (colorBySpeedRB.isSelected()) dssManager.getUserLevelParameters().SEGMENT_COLOR_STYLE = "COLOR_BY_SPEED";
            // Any state other than segment counts as sensor. One button of this group is always
            // selected, because segment is selected by default.
            dssManager.getUserLevelParameters().OUTPUT_COL_STYLE = (outputBySegmentRadioButton.isSelected())?"OUTPUT_STYLE_SEGMENT":"OUTPUT_STYLE_SENSOR";
            // BOTH is the fallback when neither HCM nor sensor rows is selected.
            if (hcmStyleOutputRadioButton.isSelected())  dssManager.getUserLevelParameters().OUTPUT_ROW_STYLE = "OUTPUT_ROW_STYLE_HCM"; 
            else if (sensorStyleOutputRadioButton.isSelected()) dssManager.getUserLevelParameters().OUTPUT_ROW_STYLE = "OUTPUT_ROW_STYLE_SENSOR";
            else dssManager.getUserLevelParameters().OUTPUT_ROW_STYLE = "OUTPUT_ROW_STYLE_BOTH";
            // These working copies may be null, or may be the arrays returned by the sensor
            // dialog. They replace the stored references outright.
            dssManager.getUserLevelParameters().sensorSet.sensorNames = sensorNames;
            dssManager.getUserLevelParameters().sensorSet.sensorLocations = sensorLocations;
            // This inverts the hide checkbox back into showIncidents.
            dssManager.getUserLevelParameters().showIncidents = !hideIncidentsCheckBox.isSelected();
            dssManager.getUserLevelParameters().showWeatherPreview = weatherPreviewCheckBox.isSelected();
        }
        setVisible(false);
    }
    
    /**
     * Builds every widget and groups the radio buttons into three exclusive sets: colour, column
     * style and row style. The controls are laid out in two 4-by-3 grids above a row of buttons.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        facilityColorButtonGroup = new javax.swing.ButtonGroup();
        segmentSensorButtonGroup = new javax.swing.ButtonGroup();
        hcmSensorOutputButtonGroup = new javax.swing.ButtonGroup();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        facilityGraphicsPanel = new javax.swing.JPanel();
        colorByLOSRB = new javax.swing.JRadioButton();
        colorBySpeedRB = new javax.swing.JRadioButton();
        jLabel4 = new javax.swing.JLabel();
        outputBySegmentRadioButton = new javax.swing.JRadioButton();
        outputBySensorRadioButton = new javax.swing.JRadioButton();
        configureSensorsButton = new javax.swing.JButton();
        hcmStyleOutputRadioButton = new javax.swing.JRadioButton();
        sensorStyleOutputRadioButton = new javax.swing.JRadioButton();
        bothStyleOutputRadioButton = new javax.swing.JRadioButton();
        hideIncidentsCheckBox = new javax.swing.JCheckBox();
        weatherPreviewCheckBox = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        facilityInformationPanel = new javax.swing.JPanel();
        jlabel4 = new javax.swing.JLabel();
        facilityNameCheckBox = new javax.swing.JCheckBox();
        facilityNameTextField = new javax.swing.JTextField();
        jlable3 = new javax.swing.JLabel();
        facilityLocationCheckBox = new javax.swing.JCheckBox();
        facilityLocationTextField = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        dayOfWeekCheckBox = new javax.swing.JCheckBox();
        dayOfWeekComboBox = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        monthCheckBox = new javax.swing.JCheckBox();
        monthComboBox = new javax.swing.JComboBox();
        viewUserPreviewButton = new javax.swing.JButton();

        // Closing from the title bar disposes the dialog without calling doClose, so nothing is
        // committed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Operator Display Options");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        facilityGraphicsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Display Options", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14)));
        // The grid holds 4 rows of 3 cells. Ten controls plus the two empty labels jLabel4 and
        // jLabel3 fill all twelve cells in order, and the labels keep the third column of rows one
        // and four blank.
        facilityGraphicsPanel.setLayout(new java.awt.GridLayout(4, 3));

        facilityColorButtonGroup.add(colorByLOSRB);
        colorByLOSRB.setText("Color By Level of Service");
        facilityGraphicsPanel.add(colorByLOSRB);

        facilityColorButtonGroup.add(colorBySpeedRB);
        colorBySpeedRB.setText("Color by Segment Speed");
        facilityGraphicsPanel.add(colorBySpeedRB);
        facilityGraphicsPanel.add(jLabel4);

        segmentSensorButtonGroup.add(outputBySegmentRadioButton);
        // This default matches the state the segment handler produces, so an unknown stored column
        // style still leaves consistent controls.
        outputBySegmentRadioButton.setSelected(true);
        outputBySegmentRadioButton.setText("Output by Segment");
        outputBySegmentRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputBySegmentRadioButtonActionPerformed(evt);
            }
        });
        facilityGraphicsPanel.add(outputBySegmentRadioButton);

        segmentSensorButtonGroup.add(outputBySensorRadioButton);
        outputBySensorRadioButton.setText("Output by Sensor Location");
        outputBySensorRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outputBySensorRadioButtonActionPerformed(evt);
            }
        });
        facilityGraphicsPanel.add(outputBySensorRadioButton);

        configureSensorsButton.setText("Configure Sensors");
        // Stays disabled until sensor output is chosen, through the sensor handler.
        configureSensorsButton.setEnabled(false);
        configureSensorsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureSensorsButtonActionPerformed(evt);
            }
        });
        facilityGraphicsPanel.add(configureSensorsButton);

        hcmSensorOutputButtonGroup.add(hcmStyleOutputRadioButton);
        hcmStyleOutputRadioButton.setSelected(true);
        hcmStyleOutputRadioButton.setText("HCM Style Output");
        facilityGraphicsPanel.add(hcmStyleOutputRadioButton);

        hcmSensorOutputButtonGroup.add(sensorStyleOutputRadioButton);
        sensorStyleOutputRadioButton.setText("Sensor Output");
        // Sensor rows and both rows can only be chosen under sensor output, so they start disabled
        // along with the segment default.
        sensorStyleOutputRadioButton.setEnabled(false);
        facilityGraphicsPanel.add(sensorStyleOutputRadioButton);

        hcmSensorOutputButtonGroup.add(bothStyleOutputRadioButton);
        bothStyleOutputRadioButton.setText("Both");
        bothStyleOutputRadioButton.setEnabled(false);
        facilityGraphicsPanel.add(bothStyleOutputRadioButton);

        hideIncidentsCheckBox.setText("Hide Incident Lane Closures");
        facilityGraphicsPanel.add(hideIncidentsCheckBox);

        weatherPreviewCheckBox.setText("Show Weather Preview");
        facilityGraphicsPanel.add(weatherPreviewCheckBox);
        facilityGraphicsPanel.add(jLabel3);

        facilityInformationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Facility Information", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14)));
        // The twelve cells fill row by row. The first column holds the "Available to Operator"
        // heading and three blank labels, and each row then pairs a checkbox with its input.
        facilityInformationPanel.setLayout(new java.awt.GridLayout(4, 3, 3, 3));

        jlabel4.setText("Available to Operator");
        facilityInformationPanel.add(jlabel4);

        facilityNameCheckBox.setText("Facility Name");
        facilityNameCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        facilityNameCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                facilityNameCheckBoxActionPerformed(evt);
            }
        });
        facilityInformationPanel.add(facilityNameCheckBox);

        // This exact text, ignoring case, is what doClose treats as "no name entered". Changing it
        // here means changing the comparison there too.
        facilityNameTextField.setText("Enter Facility Name");
        facilityInformationPanel.add(facilityNameTextField);
        facilityInformationPanel.add(jlable3);

        facilityLocationCheckBox.setText("Facility Location");
        facilityLocationCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        facilityLocationCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                facilityLocationCheckBoxActionPerformed(evt);
            }
        });
        facilityInformationPanel.add(facilityLocationCheckBox);

        // Same rule as the name placeholder: doClose compares against this text to skip storing
        // it.
        facilityLocationTextField.setText("Enter Facility Location");
        facilityInformationPanel.add(facilityLocationTextField);
        facilityInformationPanel.add(jLabel1);

        dayOfWeekCheckBox.setText("Day Of Week");
        dayOfWeekCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        dayOfWeekCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dayOfWeekCheckBoxActionPerformed(evt);
            }
        });
        facilityInformationPanel.add(dayOfWeekCheckBox);

        // Index 0 is the prompt. Monday to Sunday occupy indices 1 to 7, which the -1 and +1
        // offsets map to stored values 0 to 6.
        dayOfWeekComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "<Select Day Of Week>", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" }));
        facilityInformationPanel.add(dayOfWeekComboBox);
        facilityInformationPanel.add(jLabel2);

        monthCheckBox.setText("Month of Year");
        monthCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        monthCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                monthCheckBoxActionPerformed(evt);
            }
        });
        facilityInformationPanel.add(monthCheckBox);

        // Index 0 is the prompt, so January to December sit at indices 1 to 12. That equals the
        // stored month number.
        monthComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "<Select Month>", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" }));
        facilityInformationPanel.add(monthComboBox);

        viewUserPreviewButton.setText("View Operator Preview");
        viewUserPreviewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewUserPreviewButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The buttons share a row under the two panels. The preview button has a fixed width of
        // 192, and a stretchable gap pushes OK and Cancel to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewUserPreviewButton, javax.swing.GroupLayout.PREFERRED_SIZE, 192, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(okButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(facilityGraphicsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(facilityInformationPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives OK and Cancel the same width, and the vertical link below gives them the same
        // height.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(facilityInformationPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(facilityGraphicsPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                    .addComponent(viewUserPreviewButton))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {cancelButton, okButton});

        // Sizes the dialog to the preferred sizes of its layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Cancel clears returnStatus so doClose only hides the dialog.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        returnStatus = false;
        doClose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * OK sets returnStatus so doClose commits every setting before hiding.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        returnStatus = true;
        doClose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Keeps showFacilityName and the text field's enabled state in step with the checkbox. The
     * constructor calls this with a null event, so it must not use evt.
     */
    private void facilityNameCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_facilityNameCheckBoxActionPerformed
        showFacilityName = facilityNameCheckBox.isSelected();
        facilityNameTextField.setEnabled(facilityNameCheckBox.isSelected());
    }//GEN-LAST:event_facilityNameCheckBoxActionPerformed

    /**
     * Same pattern for the location flag and its text field. It is also called with a null event.
     */
    private void facilityLocationCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_facilityLocationCheckBoxActionPerformed
        showFacilityLocation = facilityLocationCheckBox.isSelected();
        facilityLocationTextField.setEnabled(facilityLocationCheckBox.isSelected());
    }//GEN-LAST:event_facilityLocationCheckBoxActionPerformed

    /**
     * Keeps showDayOfWeek and the day combo's enabled state in step with the checkbox.
     */
    private void dayOfWeekCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dayOfWeekCheckBoxActionPerformed
        showDayOfWeek = dayOfWeekCheckBox.isSelected();
        dayOfWeekComboBox.setEnabled(dayOfWeekCheckBox.isSelected());
    }//GEN-LAST:event_dayOfWeekCheckBoxActionPerformed

    /**
     * Keeps showMonthOfYear and the month combo's enabled state in step with the checkbox.
     */
    private void monthCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_monthCheckBoxActionPerformed
        showMonthOfYear = monthCheckBox.isSelected();
        monthComboBox.setEnabled(monthCheckBox.isSelected());
    }//GEN-LAST:event_monthCheckBoxActionPerformed

    /**
     * Segment output allows only HCM rows. It selects HCM first, so a sensor or both button is
     * never left selected once it is disabled.
     */
    private void outputBySegmentRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outputBySegmentRadioButtonActionPerformed
        configureSensorsButton.setEnabled(false);
        hcmStyleOutputRadioButton.setSelected(true);
        sensorStyleOutputRadioButton.setEnabled(false);
        bothStyleOutputRadioButton.setEnabled(false);
    }//GEN-LAST:event_outputBySegmentRadioButtonActionPerformed

    /**
     * This enables the sensor-only options but leaves the current row-style selection alone, so
     * HCM stays chosen until the user picks another.
     */
    private void outputBySensorRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outputBySensorRadioButtonActionPerformed
        configureSensorsButton.setEnabled(true);
        sensorStyleOutputRadioButton.setEnabled(true);
        bothStyleOutputRadioButton.setEnabled(true);
    }//GEN-LAST:event_outputBySensorRadioButtonActionPerformed

    /**
     * Opens the sensor dialog on the current working copies, which may be null. The copies are
     * replaced only if that dialog reports success, so cancelling it keeps the earlier arrays.
     */
    private void configureSensorsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_configureSensorsButtonActionPerformed
        SensorLocationDialog sensorLocationDialog = new SensorLocationDialog(this, true, dssManager);
        // A null argument centres the dialog on the screen.
        sensorLocationDialog.setLocationRelativeTo(null);
        sensorLocationDialog.setSensorNames(sensorNames);
        sensorLocationDialog.setSensorLocations(sensorLocations);
        // Both setters run before activate, and activate runs before the dialog is shown.
        sensorLocationDialog.activate();
        // The dialog is created modal, so this call blocks until it is hidden. Its results are
        // read only after that.
        sensorLocationDialog.setVisible(true);
        if (sensorLocationDialog.getReturnStatus()) {
            sensorNames = sensorLocationDialog.getSensorNames();
            sensorLocations = sensorLocationDialog.getSensorLocations();
        }
        // Disposed only after its names and locations have been read.
        sensorLocationDialog.dispose();        
    }//GEN-LAST:event_configureSensorsButtonActionPerformed

    /**
     * Commits the settings like OK, then shows the operator window in preview mode.
     */
    private void viewUserPreviewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewUserPreviewButtonActionPerformed
        // The operator window is built and switched to preview mode before the commit. The commit
        // still happens before the window is shown.
        MainWindowUser mainWindowUser = new MainWindowUser(dssManager);
        mainWindowUser.togglePreviewMode();
        // Setting returnStatus to true makes the following doClose write every setting, exactly as
        // OK would.
        returnStatus = true;
        this.setVisible(false);
        doClose();
        mainWindowUser.setVisible(true);
    }//GEN-LAST:event_viewUserPreviewButtonActionPerformed
    
    
    // <editor-fold defaultstate="collapsed" desc="Variables declaration - do not modify">//GEN-BEGIN:variables
    private javax.swing.JRadioButton bothStyleOutputRadioButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton colorByLOSRB;
    private javax.swing.JRadioButton colorBySpeedRB;
    private javax.swing.JButton configureSensorsButton;
    private javax.swing.JCheckBox dayOfWeekCheckBox;
    private javax.swing.JComboBox dayOfWeekComboBox;
    private javax.swing.ButtonGroup facilityColorButtonGroup;
    private javax.swing.JPanel facilityGraphicsPanel;
    private javax.swing.JPanel facilityInformationPanel;
    private javax.swing.JCheckBox facilityLocationCheckBox;
    private javax.swing.JTextField facilityLocationTextField;
    private javax.swing.JCheckBox facilityNameCheckBox;
    private javax.swing.JTextField facilityNameTextField;
    private javax.swing.ButtonGroup hcmSensorOutputButtonGroup;
    private javax.swing.JRadioButton hcmStyleOutputRadioButton;
    private javax.swing.JCheckBox hideIncidentsCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jlabel4;
    private javax.swing.JLabel jlable3;
    private javax.swing.JCheckBox monthCheckBox;
    private javax.swing.JComboBox monthComboBox;
    private javax.swing.JButton okButton;
    private javax.swing.JRadioButton outputBySegmentRadioButton;
    private javax.swing.JRadioButton outputBySensorRadioButton;
    private javax.swing.ButtonGroup segmentSensorButtonGroup;
    private javax.swing.JRadioButton sensorStyleOutputRadioButton;
    private javax.swing.JButton viewUserPreviewButton;
    private javax.swing.JCheckBox weatherPreviewCheckBox;
    // End of variables declaration//GEN-END:variables
    
}
