/*
 * Builds one incident event. Picking a segment fills the severity list with the closures that
 * segment's lane count allows. Picking a severity loads default CAF, DAF and SAF from the
 * project's parameter tables. OK turns the inputs into a DSSIncidentEvent. Index 0 of the segment
 * and severity lists is a prompt, so the selected index minus one gives the 0-based segment and
 * severity.
 */
package Toolbox.DSS.GUI.eventHelper;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.major.DSSManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Makes an incident of the DSS scenario on one segment: its severity (the closures the segment's
 * lanes allow), periods and factors (the severity's defaults for the segment's lanes from the
 * project's parameters to start with).
 */
public class IncidentEventDialog extends EventDialog {

    private final JComboBox<String> segmentCB = new JComboBox<>();
    private final JComboBox<String> severityCB = new JComboBox<>();
    private final JLabel lanesClosedLabel = new JLabel("0");
    private DSSIncidentEvent incidentEvent;

    public IncidentEventDialog(DSSManager dssManager, boolean modal) {
        super(dssManager, modal, "Add Incident Event");
        segmentCB.setName("segment");
        severityCB.setName("severity");
        segmentCB.setModel(ModelCreator.segmentCBModelCreator(seed));
        severityCB.setModel(ModelCreator.incidentSeverityCBModelCreator(0));
        severityCB.setEnabled(false);
        segmentCB.addActionListener(e -> segmentChanged());
        severityCB.addActionListener(e -> severityChanged());
        layoutRows(new Object[][] {
            {"Segment:", segmentCB},
            {"Incident Type:", severityCB},
            {"Lanes Closed:", lanesClosedLabel},
            {"Start Period:", startPeriodCB},
            {"End Period:", endPeriodCB}});
    }

    /**
     * The lane count is read in the selected start period, so a segment whose lanes change over
     * time gives that period's count.
     */
    private int segmentLanes() {
        return seed.getValueInt("IDS_MAIN_NUM_LANES_IN", segmentCB.getSelectedIndex() - 1, getStartPeriod());
    }

    private void segmentChanged() {
        severityCB.setEnabled(segmentCB.getSelectedIndex() > 0);
        if (segmentCB.getSelectedIndex() > 0) {
            // Replacing the model drops the chosen severity, so lanes closed goes back to 0. For
            // example, a 3-lane segment offers a shoulder closure and 1- or 2-lane closures.
            severityCB.setModel(ModelCreator.incidentSeverityCBModelCreator(segmentLanes()));
        }
        lanesClosedLabel.setText("0");
    }

    private void severityChanged() {
        int severity = severityCB.getSelectedIndex() - 1;
        if (segmentCB.getSelectedIndex() > 0 && severity >= 0) {
            UserLevelParameterSet params = dssManager.getUserLevelParameters();
            // The tables have one column per lane count from 2 lanes up, clamped to columns 0 to
            // 6. A 3-lane segment reads column 1, a 1-lane segment column 0 and a 10-lane segment
            // column 6.
            int laneCol = Math.min(6, Math.max(0, segmentLanes() - 2));
            setFactors(params.IncidentCAFs_GP[severity][laneCol], params.IncidentDAFs_GP[severity][laneCol],
                    params.IncidentSAFs_GP[severity][laneCol]);
            // The severity index equals the number of lanes closed: 0 for a shoulder closure, 2
            // for a two-lane closure.
            lanesClosedLabel.setText(String.valueOf(severity));
        }
    }

    @Override
    protected boolean buildEvent() {
        if (segmentCB.getSelectedIndex() <= 0 || severityCB.getSelectedIndex() <= 0) {
            statusLabel.setText("Please select a segment and an incident type.");
            return false;
        }
        int severity = severityCB.getSelectedIndex() - 1;
        // The duration counts both end periods: start period 2 and end period 4 (0-based) give 3
        // periods.
        DSSIncidentEvent event = new DSSIncidentEvent(seed, severity, getStartPeriod(),
                getEndPeriod() - getStartPeriod() + 1, segmentCB.getSelectedIndex() - 1);
        // factor throws NumberFormatException for text that isn't a number or isn't positive. The
        // OK handler catches it, shows the message and keeps the dialog open, and incidentEvent
        // keeps its earlier value.
        event.caf = factor(cafTextField);
        event.daf = factor(dafTextField);
        event.saf = factor(safTextField);
        // laf is minus the lanes closed, for example -2 for a two-lane closure and 0 for a
        // shoulder closure.
        event.laf = -severity;
        incidentEvent = event;
        return true;
    }

    public DSSIncidentEvent getIncidentEvent() {
        return incidentEvent;
    }
}
