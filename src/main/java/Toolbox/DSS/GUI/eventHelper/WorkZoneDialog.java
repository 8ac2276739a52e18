/*
 * Builds one work zone over a range of segments and periods. Choosing a start segment enables the
 * end segment list and rebuilds it from that segment on. Either segment choice rebuilds the
 * severity list from the fewest lanes in the range, keeping the chosen severity where the new list
 * still offers it. Choosing a severity loads starting CAF and SAF from the tables below, with DAF
 * 1. OK builds a DSSWorkZoneEvent with 0-based segments and periods.
 */
package Toolbox.DSS.GUI.eventHelper;

import Toolbox.DSS.Core.DataStruct.DSSWorkZoneEvent;
import Toolbox.DSS.GUI.major.DSSManager;

import javax.swing.JComboBox;

/**
 * Makes a work zone of the DSS scenario over a range of segments and periods: its severity (the
 * closures the fewest lanes of the range allow) and factors.
 */
public class WorkZoneDialog extends EventDialog {

    /** starting factors by severity (shoulder closure, then 1 to 4 lanes closed), for the Modeler to edit */
    private static final float[] DEFAULT_CAF = {0.93f, 0.85f, 0.85f, 0.85f, 0.85f};
    private static final float[] DEFAULT_SAF = {0.95f, 0.90f, 0.90f, 0.90f, 0.90f};

    private final JComboBox<String> startSegmentCB = new JComboBox<>();
    private final JComboBox<String> endSegmentCB = new JComboBox<>();
    private final JComboBox<String> severityCB = new JComboBox<>();
    private DSSWorkZoneEvent workZoneEvent;

    public WorkZoneDialog(DSSManager dssManager, boolean modal) {
        super(dssManager, modal, "Add Work Zone");
        startSegmentCB.setName("startSegment");
        endSegmentCB.setName("endSegment");
        severityCB.setName("severity");
        startSegmentCB.setModel(ModelCreator.segmentCBModelCreator(seed));
        endSegmentCB.setEnabled(false);
        severityCB.setEnabled(false);
        startSegmentCB.addActionListener(e -> segmentsChanged(true));
        endSegmentCB.addActionListener(e -> segmentsChanged(false));
        severityCB.addActionListener(e -> {
            int severity = severityCB.getSelectedIndex() - 1;
            if (severity >= 0) {
                // A shoulder closure (severity 0) starts at CAF 0.93, DAF 1, SAF 0.95; each lane
                // closure starts at CAF 0.85, DAF 1, SAF 0.90.
                setFactors(DEFAULT_CAF[severity], 1f, DEFAULT_SAF[severity]);
            }
        });
        layoutRows(new Object[][] {
            {"Start Segment:", startSegmentCB},
            {"End Segment:", endSegmentCB},
            {"Work Zone Type:", severityCB},
            {"Start Period:", startPeriodCB},
            {"End Period:", endPeriodCB}});
    }

    /**
     * Gives -1 while the prompt is selected.
     */
    private int getStartSegment() {
        return startSegmentCB.getSelectedIndex() - 1;
    }

    /**
     * End list items are 1-based segment numbers, so "5" gives 4. While nothing is selected, the
     * start segment is used.
     */
    private int getEndSegment() {
        Object item = endSegmentCB.getSelectedItem();
        return item == null ? getStartSegment() : Integer.parseInt(item.toString()) - 1;
    }

    /**
     * A new start segment restarts the end list there, keeping the end segment where it still
     * follows; the severities are those the fewest lanes of the range allow.
     */
    private void segmentsChanged(boolean startChanged) {
        if (getStartSegment() < 0) {
            endSegmentCB.setEnabled(false);
            severityCB.setEnabled(false);
            return;
        }
        if (startChanged) {
            // Before the end list is first filled, the previous end is taken to be the start, so
            // the new list opens on the start segment.
            int endSegment = endSegmentCB.getItemCount() == 0 ? getStartSegment() : getEndSegment();
            endSegmentCB.setModel(ModelCreator.segmentCBModelCreator(seed, getStartSegment() + 1));
            // An old end at or after the new start keeps its place. For example, end 6 with new
            // start 3 (0-based) selects index 3, which is item "7", segment 6 again. A new start
            // past the old end selects index 0, the start itself.
            endSegmentCB.setSelectedIndex(Math.max(0, endSegment - getStartSegment()));
        }
        // Lane counts are read in the selected start period. For example, segments of 3, 2 and 4
        // lanes give minLanes 2, so only a shoulder closure and a 1-lane closure are offered.
        int minLanes = Integer.MAX_VALUE;
        for (int seg = getStartSegment(); seg <= getEndSegment(); seg++) {
            minLanes = Math.min(minLanes, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, getStartPeriod()));
        }
        int severity = severityCB.getSelectedIndex();
        severityCB.setModel(ModelCreator.incidentSeverityCBModelCreator(minLanes));
        // The old index is clamped to the new list. A 2-lane closure (index 3) becomes a 1-lane
        // closure (index 2) when the range narrows to 2 lanes.
        severityCB.setSelectedIndex(Math.max(0, Math.min(severity, severityCB.getItemCount() - 1)));
        endSegmentCB.setEnabled(true);
        severityCB.setEnabled(true);
    }

    @Override
    protected boolean buildEvent() {
        if (getStartSegment() < 0 || severityCB.getSelectedIndex() <= 0) {
            statusLabel.setText("Please select the segments and a work zone type.");
            return false;
        }
        int severity = severityCB.getSelectedIndex() - 1;
        // Unlike the incident dialog, this passes both end periods, not a duration.
        DSSWorkZoneEvent event = new DSSWorkZoneEvent(seed, getStartSegment(), getEndSegment(), getStartPeriod(),
                getEndPeriod(), severity);
        event.caf = factor(cafTextField);
        event.daf = factor(dafTextField);
        event.saf = factor(safTextField);
        // laf is minus the lanes closed, as for incidents.
        event.laf = -severity;
        workZoneEvent = event;
        return true;
    }

    public DSSWorkZoneEvent getWorkZoneEvent() {
        return workZoneEvent;
    }
}
