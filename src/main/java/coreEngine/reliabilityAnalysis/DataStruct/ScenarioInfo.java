package coreEngine.reliabilityAnalysis.DataStruct;

import coreEngine.Seed;

import java.io.Serializable;

/**
 * One reliability scenario: its probability, demand multiplier, date and name.
 */
public class ScenarioInfo implements Serializable {
	private static final long serialVersionUID = 2309847561L;

	public float prob;
	public int demandPatternIdx;
	public String name;
	public int month;
	public int day;
	private float demandMultiplier = 1f;
	private transient Seed seed;

	public ScenarioInfo(float prob, int demandPatternIdx, String name) {
		this.prob = prob;
		this.demandPatternIdx = demandPatternIdx;
		this.name = name;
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

	public Seed getSeed() {
		return seed;
	}
}
