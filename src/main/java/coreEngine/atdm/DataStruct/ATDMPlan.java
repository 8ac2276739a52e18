package coreEngine.atdm.DataStruct;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A set of ATDM strategies used together. Hard shoulder running and ramp metering strategies act
 * only while the plan uses shoulder opening and ramp metering.
 */
public class ATDMPlan implements Serializable {
	private static final long serialVersionUID = 4418203958714L;

	private final String name;
	private final ArrayList<String> types = new ArrayList<String>();
	private final ArrayList<ATDMStrategy> strategies = new ArrayList<ATDMStrategy>();
	private boolean rampMetering = false;
	private boolean shoulderOpening = false;

	public ATDMPlan(int id, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addStrategy(String type, ATDMStrategy strategy) {
		types.add(type);
		strategies.add(strategy);
	}

	/**
	 * The plan's strategies of a type, the type compared ignoring case.
	 */
	public ArrayList<ATDMStrategy> getStrategies(String type) {
		ArrayList<ATDMStrategy> result = new ArrayList<ATDMStrategy>();
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).equalsIgnoreCase(type) && strategies.get(i) != null) {
				result.add(strategies.get(i));
			}
		}
		return result;
	}

	public void useRampMetering(boolean use) {
		rampMetering = use;
	}

	public boolean hasRampMetering() {
		return rampMetering;
	}

	public void useShoulderOpening(boolean use) {
		shoulderOpening = use;
	}

	public boolean hasShoulderOpening() {
		return shoulderOpening;
	}

	@Override
	public String toString() {
		return name;
	}
}
