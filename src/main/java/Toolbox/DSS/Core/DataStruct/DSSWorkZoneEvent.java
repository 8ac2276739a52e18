package Toolbox.DSS.Core.DataStruct;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

/**
 * A work zone of a DSS scenario over a range of segments and periods, both ends included. Its
 * factors are public fields that the event dialogs set; laf is minus the lanes it closes.
 */
public class DSSWorkZoneEvent extends WorkZone {
    private static final long serialVersionUID = 7301945520275L;

    public float caf = 1f;
    public float daf = 1f;
    public float saf = 1f;
    public int laf;

    public DSSWorkZoneEvent(Seed seed, int startSegment, int endSegment, int startPeriod, int endPeriod, int severity) {
        super(seed, startSegment, endSegment, startPeriod, endPeriod, severity);
        this.laf = eventLAF;
    }

    private boolean inZone(int seg) {
        return seg >= startSegment && seg <= endSegment;
    }

    @Override
    public float getEventCAF(int seg) {
        return inZone(seg) ? caf : 1f;
    }

    @Override
    public float getEventDAF(int seg) {
        return inZone(seg) ? daf : 1f;
    }

    @Override
    public float getEventSAF(int seg) {
        return inZone(seg) ? saf : 1f;
    }

    @Override
    public int getEventLAF(int seg) {
        return inZone(seg) ? laf : 0;
    }
}
