package coreEngine.Calibration;

import coreEngine.Calibration.Operators.CrossoverHelper;
import coreEngine.Calibration.Operators.CrossoverUniform;
import coreEngine.Calibration.Operators.ElitismHelper;
import coreEngine.Calibration.Operators.ElitismPct;
import coreEngine.Calibration.Operators.Mutation;
import coreEngine.Calibration.Operators.MutationUniform;
import coreEngine.Calibration.Operators.PreserveHelper;
import coreEngine.Calibration.Operators.PreservePctRand;
import coreEngine.Calibration.Operators.SelectionHelper;
import coreEngine.Calibration.Operators.SelectionTournament;
import coreEngine.Calibration.Populations.CAFBinPopulation;
import coreEngine.Calibration.Populations.Cap2Population;
import coreEngine.Calibration.Populations.ConstrCap1Pop;
import coreEngine.Calibration.Populations.ConstrCap2Pop;
import coreEngine.Calibration.Populations.HybridCDPPopulation;
import coreEngine.Calibration.Populations.HybridPopulation;
import coreEngine.Calibration.Populations.MDistCDPPopulation;
import coreEngine.Calibration.Populations.MDistPopulation;
import coreEngine.Calibration.Populations.PBCDPPopulation;
import coreEngine.Seed;

/**
 * Parent of the genetic algorithms: the population of the algorithm's type, the operators that
 * make each generation (selection, crossover, mutation, elitism, preservation), the search ranges
 * of the genes and the statistics of the run. Genes are binary strings of getBinStringLength()
 * digits that index a range: value = MIN + index * STEP.
 */
public abstract class GeneticAlgorithm extends Algorithm {

	/** Capacity adjustment factors of every segment. */
	public static final String TYPE_CAPACITY = "TYPE_CAPACITY";
	/** Capacity adjustment factors and the jam density. */
	public static final String TYPE_CAPACITY_FULL = "TYPE_CAPACITY_FULL";
	/** The capacity adjustment factor of one location. */
	public static final String TYPE_CONSTRAINED_CAP1 = "TYPE_CONSTRAINED_CAP1";
	/** The capacity adjustment factors of the locations in ConstrainedCap2Org.locations. */
	public static final String TYPE_CONSTRAINED_CAP2 = "TYPE_CONSTRAINED_CAP2";
	/** Demand adjustment factors by segment and period; the capacity drop stays the seed's. */
	public static final String TYPE_PROFILE_BASED = "TYPE_PROFILE_BASED";
	/** Demand adjustment factors by segment and period, and the capacity drop. */
	public static final String TYPE_PROFILE_BASED_CDP = "TYPE_PROFILE_BASED_CDP";
	/** Demands from the AADT spread over the day by a fitted distribution. */
	public static final String TYPE_DISTRIBUTION = "TYPE_DISTRIBUTION";
	public static final String TYPE_DISTRIBUTION_CDP = "TYPE_DISTRIBUTION_CDP";
	/** The mainline demand from a distribution of the AADT, the ramp demands by profiles. */
	public static final String TYPE_HYBRID = "TYPE_HYBRID";
	public static final String TYPE_HYBRID_CDP = "TYPE_HYBRID_CDP";

	public static final int DEFAULT_POP_SIZE = 50;
	public static final float DEFAULT_MUTATION_PERCENT = 0.05f;
	public static final float DEFAULT_ELITISM_PERCENT = 0.1f;
	public static final float DEFAULT_PRESERVATION_PERCENT = 0.1f;
	public static final int DEFAULT_NUM_BEST_SAVED = 5;

	/** The number of generations of a run. */
	public static int MAX_ITER = DEFAULT_MAX_ITERATIONS;

	/** The chance of each bit of a gene to flip in a mutation. */
	public float MUTATION_PERCENT = DEFAULT_MUTATION_PERCENT;
	/** Weights of the speed error and the travel time error of the multi-objective fitness. */
	public float lambda1 = 1f;
	public float lambda2 = 0f;

	public AlgHelper algHelper;

	protected final int popSize;
	protected Population population;
	protected String type = TYPE_CAPACITY;
	protected int genSinceImprovement = 0;
	protected SearchSpace searchSpace;
	private Seed[] seeds;

	private Mutation mutator;
	private CrossoverHelper crossover;
	private SelectionHelper selector;
	private ElitismHelper elitism;
	private PreserveHelper preserver;
	private int numBestSolutionsSaved = DEFAULT_NUM_BEST_SAVED;
	private int binStringLength = 1;

	public GeneticAlgorithm() {
		this(DEFAULT_POP_SIZE);
	}

	public GeneticAlgorithm(int popSize) {
		this("Genetic Algorithm", popSize);
	}

	public GeneticAlgorithm(String name, int popSize) {
		this.name = name;
		this.popSize = popSize;
		mutator = new MutationUniform(this);
		crossover = new CrossoverUniform(this);
		selector = new SelectionTournament(Math.max(2, Math.min(SelectionTournament.DEFAULT_TOURNAMENT_SIZE, popSize / 4)));
		elitism = new ElitismPct(DEFAULT_ELITISM_PERCENT);
		preserver = new PreservePctRand(DEFAULT_PRESERVATION_PERCENT);
		stats = new StatisticsHelper(popSize);
	}

	/**
	 * The computed speeds of currSeed are the targets; the seeds are calibrated to them (currSeed
	 * itself when no seeds are given).
	 */
	@Override
	public void initialize(Seed currSeed, Seed[] pastSeeds) {
		initialize(new AlgHelper(currSeed), pastSeeds == null || pastSeeds.length == 0 ? new Seed[] {currSeed} : pastSeeds);
	}

	/**
	 * Calibrates the seeds to the targets of the helper: builds the population of the algorithm's
	 * type, with one scenario of the seeds for each organism.
	 */
	@Override
	public void initialize(AlgHelper helper, Seed[] pastSeeds) {
		this.algHelper = helper;
		this.seeds = pastSeeds;
		numIter = 0;
		genSinceImprovement = 0;
		stats = new StatisticsHelper(popSize);
		if (type.equals(TYPE_PROFILE_BASED)) {
			// the capacity drop is not searched: its one value is the seed's own
			setCDP_MIN(pastSeeds[0].getValueFloat("IDS_CAPACITY_ALPHA"));
			setCDP_STEP(0);
			setCDP_RANGE(1);
		}
		binStringLength = computeBinStringLength();
		// the digits hold indices up to maxIndex: each range spreads its steps over all of them,
		// so that no gene decodes beyond the range's maximum
		int maxIndex = (1 << binStringLength) - 1;
		setAF_STEP((getAF_MAX() - getAF_MIN()) / maxIndex);
		setAF_RANGE(maxIndex);
		setJD_STEP((getJD_MAX() - getJD_MIN()) / maxIndex);
		setJD_RANGE(maxIndex);
		setCDP_STEP((getCDP_MAX() - getCDP_MIN()) / maxIndex);
		setCDP_RANGE(maxIndex);
		if (searchSpace != null) {
			for (int seg = 0; seg < pastSeedsNumSeg(); seg++) {
				if (searchSpace.cafSS != null) {
					spreadSteps(searchSpace.cafSS[seg], maxIndex);
				}
				for (int per = 0; searchSpace.facilitySS != null && per < searchSpace.facilitySS[seg].length; per++) {
					spreadSteps(searchSpace.facilitySS[seg][per][SearchSpace.TYPE_OAF], maxIndex);
					spreadSteps(searchSpace.facilitySS[seg][per][SearchSpace.TYPE_DAF], maxIndex);
				}
			}
		}
		population = createPopulation();
	}

	/** Spreads a search space entry's steps over indices 0 to maxIndex, with the same maximum. */
	private static void spreadSteps(float[] ss, int maxIndex) {
		ss[SearchSpace.AF_STEP] = ss[SearchSpace.AF_STEP] * ss[SearchSpace.AF_RANGE] / maxIndex;
		ss[SearchSpace.AF_RANGE] = maxIndex;
	}

	/**
	 * The fitness of the seed as it is, in the measure of the type's organisms: the first organism
	 * scores its scenario before its factors are assigned, run with the seed's own jam density and
	 * capacity drop.
	 */
	public float getSeedFitness() {
		boolean isCalib = seeds[0].isCalib;
		seeds[0].isCalib = false;
		float fitness = population.generation[0].getFitness();
		seeds[0].isCalib = isCalib;
		return fitness;
	}

	private Population createPopulation() {
		switch (type) {
			case TYPE_CAPACITY_FULL:
				return new Cap2Population(this, seeds, popSize);
			case TYPE_CONSTRAINED_CAP1:
				return new ConstrCap1Pop(this, seeds, popSize);
			case TYPE_CONSTRAINED_CAP2:
				return new ConstrCap2Pop(this, seeds, popSize);
			case TYPE_PROFILE_BASED:
			case TYPE_PROFILE_BASED_CDP:
				return new PBCDPPopulation(this, seeds, popSize);
			case TYPE_DISTRIBUTION:
				return new MDistPopulation(this, seeds, popSize);
			case TYPE_DISTRIBUTION_CDP:
				return new MDistCDPPopulation(this, seeds, popSize);
			case TYPE_HYBRID:
				return new HybridPopulation(this, seeds, popSize);
			case TYPE_HYBRID_CDP:
				return new HybridCDPPopulation(this, seeds, popSize);
			default:
				return new CAFBinPopulation(this, seeds, popSize);
		}
	}

	/**
	 * Enough digits for the largest index of the ranges the type searches.
	 */
	private int computeBinStringLength() {
		int maxRange = getAF_RANGE();
		if (searchSpace != null) {
			for (int seg = 0; seg < pastSeedsNumSeg(); seg++) {
				for (int per = 0; per < seeds[0].getValueInt("IDS_NUM_PERIOD"); per++) {
					for (int afType = SearchSpace.TYPE_OAF; afType <= SearchSpace.TYPE_CAF; afType++) {
						maxRange = Math.max(maxRange, getAF_RANGE(afType, seg, per));
					}
				}
			}
		}
		if (type.equals(TYPE_CAPACITY_FULL)) {
			maxRange = Math.max(maxRange, getJD_RANGE());
		}
		if (type.endsWith("_CDP") || type.equals(TYPE_PROFILE_BASED)) {
			maxRange = Math.max(maxRange, getCDP_RANGE());
		}
		return Math.max(1, Integer.toBinaryString(Math.max(1, maxRange - 1)).length());
	}

	private int pastSeedsNumSeg() {
		return seeds[0].getValueInt("IDS_NUM_SEGMENT");
	}

	// ---------------------------------------------------------------- genes

	/**
	 * The value as a binary string of numDigits digits (more where the value needs them).
	 */
	public static String getBinString(int value, int numDigits) {
		StringBuilder bin = new StringBuilder(Integer.toBinaryString(value));
		while (bin.length() < numDigits) {
			bin.insert(0, '0');
		}
		return bin.toString();
	}

	public String getBinString(int value) {
		return getBinString(value, binStringLength);
	}

	public int getBinStringLength() {
		return binStringLength;
	}

	/**
	 * The search space gives the ranges of each segment and period where it holds them; otherwise
	 * the algorithm's adjustment factor range applies.
	 */
	public void setSearchSpace(SearchSpace searchSpace) {
		this.searchSpace = searchSpace;
	}

	private boolean inSearchSpace(int afType) {
		if (searchSpace == null) {
			return false;
		}
		return afType == SearchSpace.TYPE_OAF || afType == SearchSpace.TYPE_DAF ? searchSpace.facilitySS != null : searchSpace.cafSS != null;
	}

	public float getAF_MIN(int afType, int seg, int per) {
		return inSearchSpace(afType) ? searchSpace.getAF_MIN(afType, seg, per) : getAF_MIN();
	}

	public float getAF_MAX(int afType, int seg, int per) {
		return inSearchSpace(afType) ? searchSpace.getAF_MAX(afType, seg, per) : getAF_MAX();
	}

	public int getAF_RANGE(int afType, int seg, int per) {
		return inSearchSpace(afType) ? Math.round(searchSpace.getAF_RANGE(afType, seg, per)) : getAF_RANGE();
	}

	public float getAF_STEP(int afType, int seg, int per) {
		return inSearchSpace(afType) ? searchSpace.getAF_STEP(afType, seg, per) : getAF_STEP();
	}

	// ---------------------------------------------------------------- run

	public void setType(String type) {
		this.type = type;
	}

	public Population getPopulation() {
		return population;
	}

	public Seed getPopulationSeed(int seedIdx) {
		return seeds[seedIdx];
	}

	public int getIterationCount() {
		return numIter;
	}

	public int getGenSinceImprovement() {
		return genSinceImprovement;
	}

	public void setGenSinceImprovement(int genSinceImprovement) {
		this.genSinceImprovement = genSinceImprovement;
	}

	@Override
	public int getMAX_ITER() {
		return MAX_ITER;
	}

	@Override
	public void setMAX_ITER(int maxIter) {
		MAX_ITER = maxIter;
	}

	@Override
	public Organism getBestOrganism() {
		return population == null ? null : population.getTopBestOrganism();
	}

	/**
	 * The seed the solution is written into at the end of a run.
	 */
	@Override
	public Seed getSolnSeed() {
		return seeds == null ? null : seeds[0];
	}

	// ---------------------------------------------------------------- operators

	public Mutation getMutator() {
		return mutator;
	}

	public CrossoverHelper getCrossover() {
		return crossover;
	}

	public SelectionHelper getSelector() {
		return selector;
	}

	public ElitismHelper getElitism() {
		return elitism;
	}

	public void setElitism(ElitismHelper elitism) {
		this.elitism = elitism;
	}

	public PreserveHelper getPreserver() {
		return preserver;
	}

	public void setPreserver(PreserveHelper preserver) {
		this.preserver = preserver;
	}

	public int getElitismNumberSelected() {
		return elitism == null ? 0 : elitism.getNumberSelected();
	}

	/**
	 * Crossover fills the rest of a generation two children at a time; where the elite and the
	 * preserved leave an odd number of places, one more place keeps its organism.
	 */
	public int getPreservationNumberSelected() {
		int numPreserved = preserver == null ? 0 : preserver.getNumberPreserved();
		if ((popSize - getElitismNumberSelected() - numPreserved) % 2 != 0) {
			numPreserved++;
		}
		return numPreserved;
	}

	/**
	 * The number of best solutions kept, fewer than the organisms of a generation.
	 */
	public int getNumBestSolutionsSaved() {
		return Math.max(1, Math.min(numBestSolutionsSaved, popSize - 1));
	}
}
