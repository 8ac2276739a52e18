package coreEngine.atdm.DataStruct;

import java.io.Serializable;

/**
 * One ATDM strategy: its description and the adjustment factors it applies where its type (one
 * of the TYPE_ keys, under which a plan holds it) acts (see ScenarioInfo.applyAndGetATDMScenarios).
 */
public class ATDMStrategy implements Serializable, Cloneable {
	private static final long serialVersionUID = 4418203958712L;

	public static final String TYPE_DEMAND = "IDS_ATDM_STRAT_TYPE_DEMAND";
	public static final String TYPE_WEATHER = "IDS_ATDM_STRAT_TYPE_WEATHER";
	public static final String TYPE_INCIDENT = "IDS_ATDM_STRAT_TYPE_INCIDENT";
	public static final String TYPE_WORKZONE = "IDS_ATDM_STRAT_TYPE_WORKZONE";
	public static final String TYPE_HARD_SHOULDER_RUNNING = "IDS_ATDM_STRAT_TYPE_HARD_SHOULDER_RUNNING";
	public static final String TYPE_RAMP_METERING = "IDS_ATDM_STRAT_TYPE_RAMP_METERING";

	private String description;
	public float caf = 1f;
	public float daf = 1f;
	public float saf = 1f;
	/** periods cut from the end of each incident (incident strategies) */
	public int durationReduction = 0;

	public ATDMStrategy(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public ATDMStrategy clone() throws CloneNotSupportedException {
		return (ATDMStrategy) super.clone();
	}

	@Override
	public String toString() {
		return description;
	}
}
