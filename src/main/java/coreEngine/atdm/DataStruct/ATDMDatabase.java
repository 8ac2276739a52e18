package coreEngine.atdm.DataStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The ATDM strategies a seed can choose from, by type, and the ATDM plans built from them.
 */
public class ATDMDatabase implements Serializable {
	private static final long serialVersionUID = 4418203958716L;

	private final ArrayList<ATDMPlan> plans = new ArrayList<ATDMPlan>();
	private final LinkedHashMap<String, ArrayList<ATDMStrategy>> strategies = new LinkedHashMap<String, ArrayList<ATDMStrategy>>();

	/**
	 * Replaces the content with the default strategies of each type and one empty plan at
	 * index 0. The default factors are starting values for the user to edit.
	 */
	public void initDefaultDatabase() {
		plans.clear();
		strategies.clear();
		add(ATDMStrategy.TYPE_DEMAND, "Pre-trip traveler information", 1f, 0.97f, 1f, 0);
		add(ATDMStrategy.TYPE_DEMAND, "Congestion pricing", 1f, 0.95f, 1f, 0);
		add(ATDMStrategy.TYPE_WEATHER, "Weather traveler information", 1f, 0.95f, 1f, 0);
		add(ATDMStrategy.TYPE_WEATHER, "Weather-responsive speed limits", 1.02f, 1f, 1f, 0);
		add(ATDMStrategy.TYPE_WEATHER, "Snow and ice treatment", 1.05f, 1f, 1.05f, 0);
		add(ATDMStrategy.TYPE_INCIDENT, "Incident site traffic control", 1.05f, 1f, 1f, 0);
		add(ATDMStrategy.TYPE_INCIDENT, "Incident traveler information", 1f, 0.95f, 1f, 0);
		add(ATDMStrategy.TYPE_INCIDENT, "Camera detection and verification", 1f, 1f, 1f, 1);
		add(ATDMStrategy.TYPE_INCIDENT, "Service patrols", 1f, 1f, 1f, 2);
		add(ATDMStrategy.TYPE_WORKZONE, "Work zone traffic control", 1.03f, 1f, 1f, 0);
		add(ATDMStrategy.TYPE_WORKZONE, "Work zone traveler information", 1f, 0.95f, 1f, 0);
		plans.add(new ATDMPlan(0, "Default Plan"));
	}

	private void add(String type, String description, float caf, float daf, float saf, int durationReduction) {
		ATDMStrategy strategy = new ATDMStrategy(description);
		strategy.caf = caf;
		strategy.daf = daf;
		strategy.saf = saf;
		strategy.durationReduction = durationReduction;
		getStrategies(type).add(strategy);
	}

	/**
	 * The strategies of a type; the list itself, so a caller may add to it.
	 */
	public ArrayList<ATDMStrategy> getStrategies(String type) {
		return strategies.computeIfAbsent(type, k -> new ArrayList<ATDMStrategy>());
	}

	public void addPlan(ATDMPlan plan) {
		plans.add(plan);
	}

	public ATDMPlan removePlan(int index) {
		return plans.remove(index);
	}

	public ATDMPlan getPlan(int index) {
		return plans.get(index);
	}

	public int getNumberOfPlans() {
		return plans.size();
	}
}
