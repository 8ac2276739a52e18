package Toolbox.DSS.GUI.eventHelper;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box models of the event editors. Period items start with the 1-based period number
 * followed by a space; segment items of an end-segment list are plain 1-based numbers.
 */
public class ModelCreator {

    private static final CETime PERIOD = new CETime(0, 15);

    /**
     * type 0 lists the start times of every period, type 1 their end times.
     */
    public static DefaultComboBoxModel<String> periodCBModelCreator(Seed seed, int type) {
        return periodCBModelCreator(seed, type, 1);
    }

    /**
     * As above, from period firstPeriod (1-based) to the last one.
     */
    public static DefaultComboBoxModel<String> periodCBModelCreator(Seed seed, int type, int firstPeriod) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        if (seed != null) {
            for (int per = Math.max(1, firstPeriod); per <= seed.getValueInt("IDS_NUM_PERIOD"); per++) {
                CETime time = CETime.addTime(seed.getStartTime(), PERIOD, type == 0 ? per - 1 : per);
                model.addElement(per + " (" + (type == 0 ? "starts " : "ends ") + time + ")");
            }
        }
        return model;
    }

    /**
     * "<Select Segment>" followed by every segment.
     */
    public static DefaultComboBoxModel<String> segmentCBModelCreator(Seed seed) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        model.addElement("<Select Segment>");
        if (seed != null) {
            for (int seg = 1; seg <= seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
                model.addElement(String.valueOf(seg));
            }
        }
        return model;
    }

    /**
     * The segments from firstSegment (1-based) to the last one.
     */
    public static DefaultComboBoxModel<String> segmentCBModelCreator(Seed seed, int firstSegment) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        if (seed != null) {
            for (int seg = Math.max(1, firstSegment); seg <= seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
                model.addElement(String.valueOf(seg));
            }
        }
        return model;
    }

    /**
     * "<Select Type>", shoulder closure, then closures of 1 up to all but one of numLanes lanes
     * (4 at most).
     */
    public static DefaultComboBoxModel<String> incidentSeverityCBModelCreator(int numLanes) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        model.addElement("<Select Type>");
        model.addElement("Shoulder Closure");
        for (int lanes = 1; lanes <= Math.min(4, numLanes - 1); lanes++) {
            model.addElement(lanes + " Lane Closure");
        }
        return model;
    }
}
