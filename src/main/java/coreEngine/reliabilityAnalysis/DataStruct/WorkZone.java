package coreEngine.reliabilityAnalysis.DataStruct;

import coreEngine.Seed;

import java.io.Serializable;

/**
 * A work zone of a scenario: a range of segments and periods, both ends included, its severity
 * (0 shoulder closure, 1 to 4 lanes closed) and the factors it applies inside the range.
 */
public class WorkZone implements Serializable {
	private static final long serialVersionUID = 7301945520175L;

	protected Seed seed;
	protected int startSegment;
	protected int endSegment;
	protected int startPeriod;
	protected int endPeriod;
	protected int severity;
	protected float eventCAF = 1f;
	protected float eventDAF = 1f;
	protected float eventSAF = 1f;
	/** lanes added by the work zone: minus the lanes it closes */
	protected int eventLAF = 0;

	public WorkZone(Seed seed, int startSegment, int endSegment, int startPeriod, int endPeriod, int severity) {
		this.seed = seed;
		this.startSegment = startSegment;
		this.endSegment = endSegment;
		this.startPeriod = startPeriod;
		this.endPeriod = endPeriod;
		this.severity = severity;
		this.eventLAF = -Math.max(0, severity);
	}

	public int getStartSegment() {
		return startSegment;
	}

	public int getEndSegment() {
		return endSegment;
	}

	public int getStartPeriod() {
		return startPeriod;
	}

	/**
	 * The last period of the work zone, included.
	 */
	public int getEndPeriod() {
		return endPeriod;
	}

	public int getSeverity() {
		return severity;
	}

	private boolean inZone(int seg) {
		return seg >= startSegment && seg <= endSegment;
	}

	public float getEventCAF(int seg) {
		return inZone(seg) ? eventCAF : 1f;
	}

	public float getEventDAF(int seg) {
		return inZone(seg) ? eventDAF : 1f;
	}

	public float getEventSAF(int seg) {
		return inZone(seg) ? eventSAF : 1f;
	}

	public int getEventLAF(int seg) {
		return inZone(seg) ? eventLAF : 0;
	}

	/**
	 * A work zone is cut to the seed's segments and periods; one with nothing left inside them is
	 * not valid.
	 */
	public boolean isValid() {
		if (seed != null) {
			endSegment = Math.min(endSegment, seed.getValueInt("IDS_NUM_SEGMENT") - 1);
			endPeriod = Math.min(endPeriod, seed.getValueInt("IDS_NUM_PERIOD") - 1);
		}
		return startSegment >= 0 && startPeriod >= 0 && startSegment <= endSegment && startPeriod <= endPeriod;
	}

	/**
	 * Two work zones overlap when they share a segment at the same time.
	 */
	public boolean overlaps(WorkZone other) {
		return startSegment <= other.getEndSegment() && other.getStartSegment() <= endSegment
				&& startPeriod <= other.getEndPeriod() && other.getStartPeriod() <= endPeriod;
	}

	public String getNoDateString() {
		return IncidentEvent.INCIDENT_TYPES[Math.max(0, Math.min(severity, IncidentEvent.INCIDENT_TYPES.length - 1))]
				+ ", Segments " + (startSegment + 1) + "-" + (endSegment + 1) + ", Periods " + (startPeriod + 1) + "-"
				+ (endPeriod + 1);
	}

	@Override
	public String toString() {
		return getNoDateString();
	}
}
