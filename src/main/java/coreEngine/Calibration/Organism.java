package coreEngine.Calibration;

import coreEngine.Seed;

/**
 * One candidate solution of a genetic algorithm. Each organism writes its adjustment factors into
 * one scenario of a population seed (scenario scenIdx of seed seedIdx) and is scored by how far
 * the speeds of that scenario lie from the target speeds of the algorithm's helper. Lower fitness
 * is better; -1 marks a fitness that is not computed yet.
 */
public abstract class Organism {

	/** The output compared with the target speeds. */
	public static final String FITNESS_TYPE = "IDS_SPEED";
	/** The output compared with the target flows by the multi-objective fitness. */
	public static final String FITNESS_TYPE2 = "IDS_MAIN_VOLUME_SERVED";

	/**
	 * Shared by every organism: [seg][0] is true where the segment carries an origin (on-ramp or
	 * entry) factor, [seg][1] where it carries a destination (off-ramp) factor.
	 */
	public static boolean[][] geometry;
	/** The number of factor profiles the geometry gives, one per true entry of geometry. */
	public static int numProfiles;
	/** [profile][0] is the segment of a profile, [profile][1] its factor type (0 OAF, 1 DAF). */
	public static int[][] profileMapping;

	protected final GeneticAlgorithm alg;
	protected int seedIdx;
	protected int scenIdx = 1;
	protected float fitness = -1;
	protected final float[] multiFitness = new float[2];
	public float mutationPct;

	public Organism(GeneticAlgorithm alg, int seedIdx) {
		this.alg = alg;
		this.seedIdx = seedIdx;
		this.mutationPct = alg.MUTATION_PERCENT;
	}

	/**
	 * Sets the geometry every organism shares, and the profile mapping read from it.
	 */
	public static void setGeometry(boolean[][] geometry) {
		Organism.geometry = geometry;
		int count = 0;
		for (boolean[] seg : geometry) {
			count += (seg[0] ? 1 : 0) + (seg[1] ? 1 : 0);
		}
		numProfiles = count;
		profileMapping = new int[count][2];
		int idx = 0;
		for (int seg = 0; seg < geometry.length; seg++) {
			for (int type = 0; type < 2; type++) {
				if (geometry[seg][type]) {
					profileMapping[idx][0] = seg;
					profileMapping[idx][1] = type;
					idx++;
				}
			}
		}
	}

	/** Writes the organism's factor of a segment and period into its scenario of the seed. */
	public abstract void assignAFToSeed(int seg, int per);

	/** Computes the fitness from the outputs of the organism's scenario. */
	public abstract void calcFitness();

	public abstract Organism[] crossover(Organism mate);

	public abstract void mutate();

	public abstract Organism getDeepCopy();

	/** A local search step; returns the number of improvements it made. */
	public abstract int applyMeme();

	public abstract float[] getEncodingArray(int per);

	public abstract String getEncodingString();

	/**
	 * The fitness, computed when it is not known (after a change of the genes or of the scenario).
	 * A cell without a target (speed weight 0) counts no error: the second count takes this
	 * organism's own speeds as its truth, which then goes back to the seed's speeds.
	 */
	public float getFitness() {
		if (fitness < 0) {
			calcFitness();
			setUntargetedTruth(scenIdx);
			calcFitness();
			setUntargetedTruth(0);
		}
		return fitness;
	}

	/** The speeds of a scenario of the organism's seed as the truth of the cells without a target. */
	private void setUntargetedTruth(int scen) {
		for (int seg = 0; seg < alg.algHelper.speedWeight.length; seg++) {
			for (int per = 0; per < alg.algHelper.speedWeight[seg].length; per++) {
				if (alg.algHelper.speedWeight[seg][per] == 0) {
					alg.algHelper.groundTruthSpeed[seg][per] = alg.getPopulationSeed(seedIdx).getValueFloat(FITNESS_TYPE, seg, per, scen, -1);
				}
			}
		}
	}

	public int getScenarioIndex() {
		return scenIdx;
	}

	/**
	 * A new scenario holds other factors until the organism assigns its own, so the fitness is
	 * computed again.
	 */
	public void setScenarioIndex(int scenIdx) {
		this.scenIdx = scenIdx;
		fitness = -1;
	}

	public void setSeedIdx(int seedIdx) {
		this.seedIdx = seedIdx;
	}

	/**
	 * How far this organism's fitness lies from another's; 0 without another.
	 */
	public float checkFitnessDiversity(Organism other) {
		return other == null ? 0 : Math.abs(getFitness() - other.getFitness());
	}

	/**
	 * The fitness of a seed as it is: the sum of the absolute differences between the base speeds
	 * and the target speeds over the segments that have targets.
	 */
	public static float getSeedBaseFitness(Seed seed, AlgHelper algHelper) {
		float fit = 0;
		for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
			if (algHelper.segHasInfo[seg]) {
				for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
					fit += Math.abs(seed.getValueFloat(FITNESS_TYPE, seg, per, 0, -1) - algHelper.groundTruthSpeed[seg][per]);
				}
			}
		}
		return fit;
	}
}
