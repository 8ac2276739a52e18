package Toolbox.DSS.Core.DataStruct;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;

/**
 * An incident of a DSS scenario on one segment. Its factors are public fields that the event
 * dialogs set; laf is minus the lanes the incident closes.
 */
public class DSSIncidentEvent extends IncidentEvent {
    private static final long serialVersionUID = 7301945520274L;

    public float caf = 1f;
    public float daf = 1f;
    public float saf = 1f;
    public int laf;

    public DSSIncidentEvent(Seed seed, int severity, int startPeriod, int duration, int segment) {
        super(seed, severity, startPeriod, duration, segment);
        this.laf = eventLAF;
    }

    @Override
    public float getEventCAF(int period, int segOffset) {
        return segOffset == 0 ? caf : 1f;
    }

    @Override
    public float getEventDAF(int period, int segOffset) {
        return segOffset == 0 ? daf : 1f;
    }

    @Override
    public float getEventSAF(int period, int segOffset) {
        return segOffset == 0 ? saf : 1f;
    }

    @Override
    public int getEventLAF(int period, int segOffset) {
        return segOffset == 0 ? laf : 0;
    }
}
