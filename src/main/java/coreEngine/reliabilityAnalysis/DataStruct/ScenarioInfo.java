package coreEngine.reliabilityAnalysis.DataStruct;

import coreEngine.Seed;
import coreEngine.atdm.DataStruct.ATDMDatabase;
import coreEngine.atdm.DataStruct.ATDMPlan;
import coreEngine.atdm.DataStruct.ATDMScenario;
import coreEngine.atdm.DataStruct.ATDMStrategy;
import coreEngine.atdm.DataStruct.ATDMStrategyMat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reliability scenario: its probability, demand multiplier, date and name, and the weather
 * events, general purpose lane incidents and work zones it holds. The events are a record: their
 * factors are written into the seed's scenario factors by the code that adds them.
 */
public class ScenarioInfo implements Serializable {
	private static final long serialVersionUID = 2309847561L;

	public float prob;
	public String name;
	public int month;
	public int day;
	private float demandMultiplier = 1f;
	private transient Seed seed;
	private final String baseName;
	private ArrayList<WeatherEvent> weatherEvents = new ArrayList<WeatherEvent>();
	private ArrayList<IncidentEvent> gpIncidentEvents = new ArrayList<IncidentEvent>();
	private ArrayList<WorkZone> workZoneEvents = new ArrayList<WorkZone>();

	public ScenarioInfo(float prob, int demandPatternIdx, String name) {
		this.prob = prob;
		this.name = name;
		this.baseName = name;
	}

	public void setDemandMultiplier(float demandMultiplier) {
		this.demandMultiplier = demandMultiplier;
	}

	public float getDemandMultiplier() {
		return demandMultiplier;
	}

	public void setSeed(Seed seed) {
		this.seed = seed;
	}

	// ---------------------------------------------------------------- events

	public ArrayList<WeatherEvent> getWeatherEventList() {
		return weatherEvents;
	}

	public ArrayList<IncidentEvent> getGPIncidentEventList() {
		return gpIncidentEvents;
	}

	public ArrayList<WorkZone> getWorkZoneEventList() {
		return workZoneEvents;
	}

	public void addWeatherEvent(WeatherEvent event) {
		weatherEvents.add(event);
		updateName();
	}

	/**
	 * Puts the event at index (the end when index is past it).
	 */
	public void addWeatherEvent(WeatherEvent event, int index) {
		weatherEvents.add(Math.min(Math.max(0, index), weatherEvents.size()), event);
		updateName();
	}

	public void addIncidentEventGP(IncidentEvent event) {
		gpIncidentEvents.add(event);
		updateName();
	}

	public void addIncidentEventGP(IncidentEvent event, int index) {
		gpIncidentEvents.add(Math.min(Math.max(0, index), gpIncidentEvents.size()), event);
		updateName();
	}

	public void addWorkZone(WorkZone workZone) {
		workZoneEvents.add(workZone);
		updateName();
	}

	public void addWorkZone(WorkZone workZone, int index) {
		workZoneEvents.add(Math.min(Math.max(0, index), workZoneEvents.size()), workZone);
		updateName();
	}

	/**
	 * True when the event shares a period with a weather event of the scenario.
	 */
	public boolean checkWeatherOverlap(WeatherEvent event) {
		for (WeatherEvent other : weatherEvents) {
			if (other.overlaps(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when an incident of the scenario is on the same segment at the same time.
	 */
	public boolean checkGPIncidentOverlap(IncidentEvent event) {
		for (IncidentEvent other : gpIncidentEvents) {
			if (other.overlaps(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a work zone of the scenario shares a segment and a period with this one.
	 */
	public boolean checkWorkZoneOverlap(WorkZone workZone) {
		for (WorkZone other : workZoneEvents) {
			if (other.overlaps(workZone)) {
				return true;
			}
		}
		return false;
	}

	public int getNumberOfWeatherEvents() {
		return weatherEvents.size();
	}

	public boolean hasWeatherEvent() {
		return !weatherEvents.isEmpty();
	}

	public boolean hasIncidentGP() {
		return !gpIncidentEvents.isEmpty();
	}

	public String getWeatherDetail() {
		return detail("Weather Events", weatherEvents);
	}

	public String getGPIncidentDetail() {
		return detail("Incident Events", gpIncidentEvents);
	}

	public String getWorkZoneDetail() {
		return detail("Work Zones", workZoneEvents);
	}

	private static String detail(String title, ArrayList<?> events) {
		StringBuilder sb = new StringBuilder(title + ": " + (events.isEmpty() ? "None" : String.valueOf(events.size())));
		for (Object event : events) {
			sb.append("\n  ").append(event);
		}
		return sb.toString();
	}

	/**
	 * The name given at creation followed by the number of events of each kind.
	 */
	public void updateName() {
		name = baseName;
		if (!weatherEvents.isEmpty() || !gpIncidentEvents.isEmpty() || !workZoneEvents.isEmpty()) {
			name += " (" + weatherEvents.size() + " W, " + gpIncidentEvents.size() + " I, " + workZoneEvents.size() + " WZ)";
		}
	}

	// ---------------------------------------------------------------- ATDM

	/**
	 * Builds the adjustments that plan planIdx of the database makes to this scenario of the seed:
	 * demand strategies act everywhere; weather strategies on every segment while a weather event
	 * lasts; incident and work zone strategies apply their CAF and SAF where the event is and
	 * their DAF as a diversion (the facility entry and the on-ramps upstream of the event);
	 * incident duration reduction takes the incident's own factors out of its last periods; hard
	 * shoulder running and ramp metering act where their matrices say, when the plan uses them.
	 * Returns one ATDM scenario, for this scenario's index in the seed.
	 */
	public ATDMScenario[] applyAndGetATDMScenarios(ATDMDatabase atdmDatabase, int planIdx) {
		ATDMPlan plan = atdmDatabase.getPlan(planIdx);
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		int scen = seed.getRLScenarioInfo() == null ? 1 : Math.max(1, seed.getRLScenarioInfo().indexOf(this));
		ATDMScenario atdm = new ATDMScenario(scen, numSeg, numPer);

		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_DEMAND)) {
			for (int seg = 0; seg < numSeg; seg++) {
				for (int per = 0; per < numPer; per++) {
					multiply(atdm, strat, seg, per, true);
				}
			}
		}
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_WEATHER)) {
			for (WeatherEvent event : weatherEvents) {
				for (int per = event.startPeriod; event.getEventOccurs() && per <= Math.min(event.getEndPeriod(), numPer - 1); per++) {
					for (int seg = 0; seg < numSeg; seg++) {
						multiply(atdm, strat, seg, per, true);
					}
				}
			}
		}
		// the largest duration reduction of the plan takes the incident out once
		int maxReduction = 0;
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_INCIDENT)) {
			maxReduction = Math.max(maxReduction, strat.durationReduction);
		}
		for (IncidentEvent event : gpIncidentEvents) {
			int seg = event.getSegment();
			for (int per = Math.max(event.startPeriod, event.getEndPeriod() - maxReduction + 1); per <= Math.min(event.getEndPeriod(), numPer - 1); per++) {
				atdm.caf[seg][per] /= nonZero(event.getEventCAF(per, 0));
				atdm.saf[seg][per] /= nonZero(event.getEventSAF(per, 0));
				atdm.daf[seg][per] /= nonZero(event.getEventDAF(per, 0));
				atdm.oaf[seg][per] /= nonZero(event.getEventDAF(per, 0));
				atdm.laf[seg][per] -= event.getEventLAF(per, 0);
			}
		}
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_INCIDENT)) {
			for (IncidentEvent event : gpIncidentEvents) {
				int seg = event.getSegment();
				for (int per = event.startPeriod; per <= Math.min(event.getEndPeriod() - maxReduction, numPer - 1); per++) {
					multiply(atdm, strat, seg, per, false);
					divert(atdm, strat.daf, seg, per);
				}
			}
		}
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_WORKZONE)) {
			for (WorkZone wz : workZoneEvents) {
				for (int per = wz.getStartPeriod(); per <= Math.min(wz.getEndPeriod(), numPer - 1); per++) {
					for (int seg = wz.getStartSegment(); seg <= Math.min(wz.getEndSegment(), numSeg - 1); seg++) {
						multiply(atdm, strat, seg, per, false);
					}
					divert(atdm, strat.daf, wz.getStartSegment(), per);
				}
			}
		}
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_HARD_SHOULDER_RUNNING)) {
			if (plan.hasShoulderOpening() && strat instanceof ATDMStrategyMat) {
				int[][] open = ((ATDMStrategyMat) strat).getStrategyMatrix();
				for (int seg = 0; seg < Math.min(numSeg, open.length); seg++) {
					for (int per = 0; per < Math.min(numPer, open[seg].length); per++) {
						if (open[seg][per] > 0) {
							atdm.shoulderCapacity[seg][per] = ((ATDMStrategyMat) strat).getShoulderCapacityForLanes(
									seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, per));
						}
					}
				}
			}
		}
		for (ATDMStrategy strat : plan.getStrategies(ATDMStrategy.TYPE_RAMP_METERING)) {
			if (plan.hasRampMetering() && strat instanceof ATDMStrategyMat) {
				int[][] rates = ((ATDMStrategyMat) strat).getStrategyMatrix();
				for (int seg = 0; seg < Math.min(numSeg, rates.length); seg++) {
					for (int per = 0; per < Math.min(numPer, rates[seg].length); per++) {
						atdm.rampMeteringRate[seg][per] = rates[seg][per];
					}
				}
			}
		}
		return new ATDMScenario[] {atdm};
	}

	private static void multiply(ATDMScenario atdm, ATDMStrategy strat, int seg, int per, boolean withDemand) {
		atdm.caf[seg][per] *= strat.caf;
		atdm.saf[seg][per] *= strat.saf;
		if (withDemand) {
			atdm.daf[seg][per] *= strat.daf;
			atdm.oaf[seg][per] *= strat.daf;
		}
	}

	/**
	 * Demand diverted away from an event: the mainline entering the facility and every on-ramp
	 * upstream of segment seg.
	 */
	private void divert(ATDMScenario atdm, float daf, int seg, int per) {
		atdm.oaf[0][per] *= daf;
		for (int up = 1; up < seg; up++) {
			int type = seed.getValueInt("IDS_SEGMENT_TYPE", up);
			if (type == 1 || type == 3 || type == 4) {
				atdm.oaf[up][per] *= daf;
			}
		}
	}

	private static float nonZero(float val) {
		return val == 0 ? 1f : val;
	}
}
