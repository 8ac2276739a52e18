/*
 * Swing panel for building a hard shoulder running strategy for the active seed. The constructor
 * creates two contour tables side by side with a shared vertical scroll, and fills the segment and
 * period combo boxes from the seed's counts. The Fill button writes an on (1) or off (0) value
 * into an inclusive segment-by-period range of the right-hand table. getHSRStrat copies that
 * table's hard-shoulder matrix, plus the capacity factor from getShoulderCapacity, into a new
 * ATDMStrategyMat. The seed's segment and period counts are read again on each call rather than
 * stored.
 */
package Toolbox.Facility.KAI.Panel;

import GUI.ATDMHelper.hardShoulderRunning.HSRContourJTableRest;
import GUI.ATDMHelper.rampMetering.RMContourJTableFirst;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Seed;
import coreEngine.atdm.DataStruct.ATDMStrategyMat;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

public class HSRParamPanel extends javax.swing.JPanel
{
    
    /**
     * Left contour table. Only its vertical scrollbar model is used by this panel, and the right
     * pane shares it.
     */
    private RMContourJTableFirst hsrContourJTableFirst; 
    /**
     * Right contour table that holds the on/off hard-shoulder values. The Fill button writes into
     * it and getHSRStrat reads from it.
     */
    private HSRContourJTableRest hsrContourJTableRest;
    private javax.swing.JCheckBox allPerCheck;
    private javax.swing.JCheckBox allSegCheck;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JComboBox endPerCB;
    private javax.swing.JComboBox endSegCB;
    private javax.swing.JSplitPane hsrContourSplitPanel;
    private javax.swing.JSpinner hsrTerminusSpinner;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JRadioButton offRadioButton;
    private javax.swing.JRadioButton onRadioButton;
    private javax.swing.JSpinner pctLaneSpinner;
    private javax.swing.JComboBox startPerCB;
    private javax.swing.JComboBox startSegCB;
    private javax.swing.JRadioButton usePctLaneRB;
    private javax.swing.JRadioButton useVehPerHourRB;
    private javax.swing.JSpinner vehPerHourSpinner;
                      
    /**
     * initComponents must run first because it creates the scroll panes, split pane and combo
     * boxes that the rest of the constructor configures. Calling them before it would throw a
     * NullPointerException.
     */
    public HSRParamPanel()
    {
        initComponents();
        
        Seed seed = ProjectController.getActiveSeed();
        
        hsrContourJTableFirst = new RMContourJTableFirst(ProjectController.getActiveSeed());
        hsrContourJTableRest = new HSRContourJTableRest(ProjectController.getActiveSeed());
        
        hsrContourJTableFirst.setFont(MainWindow.getTableFont());
        // Row height is the table font size plus two pixels, so a 12-point font gives 14-pixel
        // rows. Both tables use the same rule so their rows stay aligned under the shared
        // scrollbar.
        hsrContourJTableFirst.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        
        hsrContourJTableRest.setFont(MainWindow.getTableFont());
        hsrContourJTableRest.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        
        // Configure each scrollBar (always show horizontal and take vertical from first contour)
        jScrollPane1.setViewportView(hsrContourJTableFirst);
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        
        jScrollPane2.setViewportView(hsrContourJTableRest);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Both panes use one vertical scrollbar model, so scrolling either table scrolls the other
        // by the same amount and rows stay lined up.
        jScrollPane2.getVerticalScrollBar().setModel(jScrollPane1.getVerticalScrollBar().getModel());
        
        //Set width of contours
        hsrContourSplitPanel.setDividerLocation(160);
        
        //Set up combo boxes
        DefaultComboBoxModel startSegModel = new DefaultComboBoxModel();
        DefaultComboBoxModel endSegModel = new DefaultComboBoxModel();
        
        // Labels are one-based but combo index i stands for segment i, because
        // jButton1ActionPerformed passes getSelectedIndex straight through. With zero segments the
        // combos stay empty and getSelectedIndex returns -1.
        for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++)
        {
            startSegModel.addElement("Seg. " + String.valueOf(seg + 1));
            endSegModel.addElement("Seg. " + String.valueOf(seg + 1));
        }
        
        // Replaces the placeholder "Item" models installed by initComponents.
        startSegCB.setModel(startSegModel);
        endSegCB.setModel(endSegModel);
        
        DefaultComboBoxModel startPerModel = new DefaultComboBoxModel();
        DefaultComboBoxModel endPerModel = new DefaultComboBoxModel();
        
        // Same one-based label and zero-based index mapping as the segment loop, applied to
        // analysis periods.
        for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++)
        {
            startPerModel.addElement("Per. " + String.valueOf(per + 1));
            endPerModel.addElement("Per. " + String.valueOf(per + 1));
        }
        
        startPerCB.setModel(startPerModel);
        endPerCB.setModel(endPerModel);
    }
    
    /**
     * Builds a fresh strategy on each call, sized from the seed's current segment and period
     * counts, with id 1 and a placeholder description. The type key marks it as hard shoulder
     * running. Later edits to the panel do not change a strategy that has already been returned.
     */
    public ATDMStrategyMat getHSRStrat()
    {
        ATDMStrategyMat currStrat = new ATDMStrategyMat(1, "Please add description here", 
                ProjectController.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"), 
                ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD"), 
                "IDS_ATDM_STRAT_TYPE_HARD_SHOULDER_RUNNING");
        
        currStrat.setStrategyMatrix(hsrContourJTableRest.getHardShoulder());
        
        // Same shoulder capacity is applied at indices 0 through 4
        currStrat.setShoulderCapacity(getShoulderCapacity(), 0);
        // Each call re-reads the same spinner and radio state, so all five indices receive the
        // same value.
        currStrat.setShoulderCapacity(getShoulderCapacity(), 1);
        currStrat.setShoulderCapacity(getShoulderCapacity(), 2);
        currStrat.setShoulderCapacity(getShoulderCapacity(), 3);
        currStrat.setShoulderCapacity(getShoulderCapacity(), 4);
        
        return currStrat;
    }

    /**
     * Returns capacity as a fraction of one mainline lane. In percent mode 75 gives 0.75. In
     * vehicles-per-hour mode the value is divided by 2400, so 2100 gives 0.875. Spinner limits
     * keep the result between 0.01 and 1.15 in percent mode, and between about 0.004 and about
     * 1.083 in per-hour mode. The Integer casts work because both spinner models were built from
     * int arguments.
     */
    public float getShoulderCapacity()
    {
        if (usePctLaneRB.isSelected())
            return ((Integer)pctLaneSpinner.getValue()) / 100.0f;
        else
            return ((Integer)vehPerHourSpinner.getValue()) / 2400.0f;
    }
                   
    /**
     * Creates every widget and lays out the panel: contour split pane on top, with the fill
     * controls and capacity controls side by side below it.
     */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        startSegCB = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        endSegCB = new javax.swing.JComboBox();
        allSegCheck = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        startPerCB = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        endPerCB = new javax.swing.JComboBox();
        allPerCheck = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        onRadioButton = new javax.swing.JRadioButton();
        offRadioButton = new javax.swing.JRadioButton();
        jButton1 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        usePctLaneRB = new javax.swing.JRadioButton();
        pctLaneSpinner = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        hsrTerminusSpinner = new javax.swing.JSpinner();
        useVehPerHourRB = new javax.swing.JRadioButton();
        vehPerHourSpinner = new javax.swing.JSpinner();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        hsrContourSplitPanel = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jScrollPane2 = new javax.swing.JScrollPane();

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Fill Value"));
        // A 3 by 5 grid is filled row by row in add order. The rows read "Fill [seg] to [seg]
        // All", "for [per] to [per] All" and "with On Off Fill". Only 14 components are added, so
        // the last cell stays empty, and reordering the adds changes the sentence.
        jPanel2.setLayout(new java.awt.GridLayout(3, 5));

        jLabel1.setHorizontalAlignment(0);
        jLabel1.setText("Fill");
        jPanel2.add(jLabel1);

        // Placeholder items; the constructor replaces this model with the seed's segments.
        startSegCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel2.add(startSegCB);

        jLabel2.setHorizontalAlignment(0);
        jLabel2.setText("to");
        jPanel2.add(jLabel2);

        endSegCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel2.add(endSegCB);

        allSegCheck.setText("All");
        allSegCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allSegCheckActionPerformed(evt);
            }
        });
        jPanel2.add(allSegCheck);

        jLabel3.setHorizontalAlignment(0);
        jLabel3.setText("for");
        jPanel2.add(jLabel3);

        startPerCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel2.add(startPerCB);

        jLabel5.setHorizontalAlignment(0);
        jLabel5.setText("to");
        jPanel2.add(jLabel5);

        endPerCB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jPanel2.add(endPerCB);

        allPerCheck.setText("All");
        allPerCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                allPerCheckActionPerformed(evt);
            }
        });
        jPanel2.add(allPerCheck);

        jLabel6.setHorizontalAlignment(0);
        jLabel6.setText("with");
        jPanel2.add(jLabel6);

        // buttonGroup1 makes On and Off mutually exclusive. On starts selected, so Fill writes 1
        // unless Off is chosen.
        buttonGroup1.add(onRadioButton);
        onRadioButton.setSelected(true);
        onRadioButton.setText("On");
        jPanel2.add(onRadioButton);

        buttonGroup1.add(offRadioButton);
        offRadioButton.setText("Off");
        jPanel2.add(offRadioButton);

        jButton1.setText("Fill");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton1);

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder("Hard Shoulder Capacity"));
        // A 2 by 4 grid: the percent option, its spinner, the termination label and spinner, then
        // the per-hour option, its spinner and two empty labels that fill the last cells.
        jPanel3.setLayout(new java.awt.GridLayout(2, 4));

        // buttonGroup2 keeps exactly one unit mode selected. getShoulderCapacity relies on this,
        // treating anything other than percent as vehicles per hour.
        buttonGroup2.add(usePctLaneRB);
        usePctLaneRB.setSelected(true);
        usePctLaneRB.setText("% of 1 Mainline Lane");
        jPanel3.add(usePctLaneRB);

        // Percent of one lane: default 75, range 1 to 115, step 1.
        pctLaneSpinner.setModel(new javax.swing.SpinnerNumberModel(75, 1, 115, 1));
        jPanel3.add(pctLaneSpinner);

        jLabel4.setText("% Drop at Termination");
        jPanel3.add(jLabel4);

        hsrTerminusSpinner.setModel(new javax.swing.SpinnerNumberModel(10, 0, 100, 1));
        jPanel3.add(hsrTerminusSpinner);

        buttonGroup2.add(useVehPerHourRB);
        useVehPerHourRB.setText("Veh. per Hour");
        jPanel3.add(useVehPerHourRB);

        // Vehicles per hour: default 2100, range 10 to 2600, step 10.
        vehPerHourSpinner.setModel(new javax.swing.SpinnerNumberModel(2100, 10, 2600, 10));
        jPanel3.add(vehPerHourSpinner);
        jPanel3.add(jLabel7);
        jPanel3.add(jLabel8);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The fill panel is fixed at 404 pixels wide, and the capacity panel stretches to take the
        // remaining width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 404, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        hsrContourSplitPanel.setLeftComponent(jScrollPane1);

        hsrContourSplitPanel.setRightComponent(jScrollPane2);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(hsrContourSplitPanel)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The split pane prefers 287 pixels of height and absorbs extra vertical space before the
        // control row below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(hsrContourSplitPanel, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Disables the segment range combos while All is checked. jButton1ActionPerformed skips them
     * in that case anyway.
     */
    private void allSegCheckActionPerformed(java.awt.event.ActionEvent evt) {
        startSegCB.setEnabled(!allSegCheck.isSelected());
        endSegCB.setEnabled(!allSegCheck.isSelected());
    }

    /**
     * Same enable rule as the segment handler, applied to the period range combos.
     */
    private void allPerCheckActionPerformed(java.awt.event.ActionEvent evt) {
        startPerCB.setEnabled(!allPerCheck.isSelected());
        endPerCB.setEnabled(!allPerCheck.isSelected());
    }

    /**
     * Fills an inclusive range of the right table. The defaults cover every segment and period,
     * and each unchecked All box replaces its pair with the selected combo indices. For example,
     * with 10 segments, choosing Seg. 3 to Seg. 5 gives startSeg 2 and endSeg 4, so three segment
     * columns are filled.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        int startSeg = 0;
        int endSeg = ProjectController.getActiveSeed().getValueInt("IDS_NUM_SEGMENT") - 1;
        int startPer = 0;
        int endPer = ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD") - 1;

        // Handle starting/ending segments and periods
        if (!allSegCheck.isSelected())
        {
            // Selected indices map directly to zero-based segments because the constructor adds
            // labels in segment order.
            startSeg = startSegCB.getSelectedIndex();
            endSeg = endSegCB.getSelectedIndex();
        }

        if (!allPerCheck.isSelected())
        {
            startPer = startPerCB.getSelectedIndex();
            endPer = endPerCB.getSelectedIndex();
        }

        // Handle start vs. end errors
        if (startSeg > endSeg)
        {
            JOptionPane.showMessageDialog(this, "Please select valid start and end segments.", "Invalid Segments Specified", JOptionPane.WARNING_MESSAGE);
        }
        else if (startPer > endPer)
        {
            JOptionPane.showMessageDialog(this, "Please select valid start and end periods.", "Invalid Periods Specified", JOptionPane.WARNING_MESSAGE);
        }
        else
        {
            int value = onRadioButton.isSelected() ? 1 : 0;
            // The arguments list periods before segments, which is the reverse of the order used
            // when the bounds were computed above.
            hsrContourJTableRest.fill(value, startPer, endPer, startSeg, endSeg);
        }
    }


}
