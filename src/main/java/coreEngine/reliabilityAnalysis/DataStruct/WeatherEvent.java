package coreEngine.reliabilityAnalysis.DataStruct;

import coreEngine.Seed;

import java.io.Serializable;

/**
 * A weather event of a scenario: its type (severity), its periods, and the factors it applies to
 * every segment of the facility while it lasts.
 */
public class WeatherEvent implements Serializable {
	private static final long serialVersionUID = 7301945520173L;

	public static final String[] WEATHER_TYPES = {"Medium Rain", "Heavy Rain", "Light Snow", "Light-Medium Snow",
		"Medium-Heavy Snow", "Heavy Snow", "Severe Cold", "Low Visibility", "Very Low Visibility", "Minimal Visibility"};

	protected Seed seed;
	public int severity;
	public int startPeriod;
	public int duration;
	protected float eventCAF = 1f;
	protected float eventDAF = 1f;
	protected float eventSAF = 1f;
	protected boolean eventOccurs = true;

	public WeatherEvent(Seed seed, int severity, int startPeriod, int duration) {
		this.seed = seed;
		this.severity = severity;
		this.startPeriod = startPeriod;
		this.duration = duration;
	}

	/**
	 * The last period of the event, included.
	 */
	public int getEndPeriod() {
		return startPeriod + duration - 1;
	}

	public float getEventCAF() {
		return eventCAF;
	}

	public float getEventDAF() {
		return eventDAF;
	}

	public float getEventSAF() {
		return eventSAF;
	}

	public boolean getEventOccurs() {
		return eventOccurs;
	}

	/**
	 * An event that ends past the seed's last period is cut at it; an event that starts after it,
	 * or lasts no period, is not valid.
	 */
	public boolean isValid() {
		int numPer = seed == null ? Integer.MAX_VALUE : seed.getValueInt("IDS_NUM_PERIOD");
		if (startPeriod < 0 || startPeriod >= numPer || duration <= 0) {
			return false;
		}
		duration = Math.min(duration, numPer - startPeriod);
		return true;
	}

	/**
	 * Weather covers the whole facility, so two weather events overlap when their periods do.
	 */
	public boolean overlaps(WeatherEvent other) {
		return startPeriod <= other.getEndPeriod() && other.startPeriod <= getEndPeriod();
	}

	public String getTypeName() {
		return severity >= 0 && severity < WEATHER_TYPES.length ? WEATHER_TYPES[severity] : "Weather Type " + severity;
	}

	@Override
	public String toString() {
		return getTypeName() + ", Periods " + (startPeriod + 1) + "-" + (getEndPeriod() + 1)
				+ " (CAF " + getEventCAF() + ", DAF " + getEventDAF() + ", SAF " + getEventSAF() + ")";
	}
}
