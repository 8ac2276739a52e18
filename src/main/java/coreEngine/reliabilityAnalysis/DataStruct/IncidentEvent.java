package coreEngine.reliabilityAnalysis.DataStruct;

import coreEngine.Seed;

import java.io.Serializable;

/**
 * An incident of a scenario on one segment: its severity (0 shoulder closure, 1 to 4 lanes
 * closed), its periods, and the factors it applies to its segment while it lasts.
 */
public class IncidentEvent implements Serializable {
	private static final long serialVersionUID = 7301945520174L;

	public static final String[] INCIDENT_TYPES = {"Shoulder Closure", "1 Lane Closure", "2 Lane Closure", "3 Lane Closure",
		"4 Lane Closure"};

	protected Seed seed;
	public int severity;
	public int startPeriod;
	public int duration;
	protected int segment;
	protected float eventCAF = 1f;
	protected float eventDAF = 1f;
	protected float eventSAF = 1f;
	/** lanes added by the incident: minus the lanes it closes */
	protected int eventLAF = 0;

	public IncidentEvent(Seed seed, int severity, int startPeriod, int duration, int segment) {
		this.seed = seed;
		this.severity = severity;
		this.startPeriod = startPeriod;
		this.duration = duration;
		this.segment = segment;
		this.eventLAF = -Math.max(0, severity);
	}

	public int getSegment() {
		return segment;
	}

	/**
	 * The last period of the event, included.
	 */
	public int getEndPeriod() {
		return startPeriod + duration - 1;
	}

	/**
	 * The factors hold over every period of the incident; segOffset counts segments from the
	 * incident's own (0), and any other segment is left as it is.
	 */
	public float getEventCAF(int period, int segOffset) {
		return segOffset == 0 ? eventCAF : 1f;
	}

	public float getEventDAF(int period, int segOffset) {
		return segOffset == 0 ? eventDAF : 1f;
	}

	public float getEventSAF(int period, int segOffset) {
		return segOffset == 0 ? eventSAF : 1f;
	}

	public int getEventLAF(int period, int segOffset) {
		return segOffset == 0 ? eventLAF : 0;
	}

	/**
	 * An incident on a segment the seed no longer has, starting after its last period, or lasting
	 * no period, is not valid; one that ends past the last period is cut at it.
	 */
	public boolean isValid() {
		if (seed != null && segment >= seed.getValueInt("IDS_NUM_SEGMENT")) {
			return false;
		}
		int numPer = seed == null ? Integer.MAX_VALUE : seed.getValueInt("IDS_NUM_PERIOD");
		if (segment < 0 || startPeriod < 0 || startPeriod >= numPer || duration <= 0) {
			return false;
		}
		duration = Math.min(duration, numPer - startPeriod);
		return true;
	}

	/**
	 * Two incidents overlap when they are on the same segment at the same time.
	 */
	public boolean overlaps(IncidentEvent other) {
		return segment == other.getSegment() && startPeriod <= other.getEndPeriod() && other.startPeriod <= getEndPeriod();
	}

	public String getTypeName() {
		return severity >= 0 && severity < INCIDENT_TYPES.length ? INCIDENT_TYPES[severity] : "Incident Type " + severity;
	}

	@Override
	public String toString() {
		return getTypeName() + ", Segment " + (segment + 1) + ", Periods " + (startPeriod + 1) + "-" + (getEndPeriod() + 1)
				+ " (CAF " + getEventCAF(startPeriod, 0) + ", DAF " + getEventDAF(startPeriod, 0) + ", SAF "
				+ getEventSAF(startPeriod, 0) + ", LAF " + getEventLAF(startPeriod, 0) + ")";
	}
}
