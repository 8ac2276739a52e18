package coreEngine.Calibration;

import coreEngine.Calibration.Helper.PopupLog;
import coreEngine.Seed;

/** Parent class used to define WZ's prediction methods and their attributes, including
 * their general parameters. Most algorithms have multiple dozen settings controlling 
 * default operating schemes. Thus, these default values are updated accordingly to 
 * improve model performance. 
 *
 */
public abstract class Algorithm {
	/** The maximum number of iterations an algorithm has to attempt
	 * the optimization before stopping execution.
	 */
	public static final int DEFAULT_MAX_ITERATIONS = 200;
	
	// autofill value min, max, and step size - AF_MIN + AF_STEP * AF_RANGE = AF_MAX
	public static final float DEFUALT_AF_MIN = 0.7f;
	/**
	 * With the defaults the autofill search tops out at 0.7 + 0.01 * 40, about 1.1.
	 */
	public static final int DEFAULT_AF_RANGE = 40;
	public static final float DEFAULT_AF_STEP = 0.01f;
	private int AF_RANGE = DEFAULT_AF_RANGE;
	private float AF_MIN = DEFUALT_AF_MIN;
	private float AF_STEP = DEFAULT_AF_STEP;
	
	// capacity drop probabiltiy min, max, and step size - CDP_MIN + CDP_STEP * CDP_RANGE = CDP_MAX
	public static final float DEFAULT_CDP_MIN = 0.0f;
	/**
	 * With the defaults the search spans 0.0 to 0.0 + 0.01 * 100 = 1.0.
	 */
	public static final int DEFAULT_CDP_RANGE = 100;
	public static final float DEFAULT_CDP_STEP = 0.01f;
	private float CDP_MIN = DEFAULT_CDP_MIN;
	private int CDP_RANGE = DEFAULT_CDP_RANGE;
	private float CDP_STEP = DEFAULT_CDP_STEP;
	
	// jam density min, max, and step size - JD_MIN + JD_STEP * JD_RANGE = JD_MAX
	public static final float DEFAULT_JD_MIN = 180.0f;
	/**
	 * With the defaults the search spans 180 to 180 + 1 * 400 = 580.
	 */
	public static final int DEFAULT_JD_RANGE = 400;
	public static final float DEFAULT_JD_STEP = 1.0f;
	private float JD_MIN = DEFAULT_JD_MIN;
	private int JD_RANGE = DEFAULT_JD_RANGE;
	private float JD_STEP = DEFAULT_JD_STEP;
	
	/** Provides the "human-readable" string of the algorithm.
	 */
	protected String name;
	/** The max error value an execution of the algorithm may reach before the 
	 * stopping criteria is met. Convergence is considered satisfied if
	 * error is below the optimal value.
	 */
	protected float optimalTol = 0.001f;
	/** Keeps a count of the number of iterations or generations the algorithm 
	 * has executed for a given run.
	 */
	protected int numIter = 0;
	/** Notes whether the algorithm has been instructed to use parallel 
	 * processing.
	 */
	protected boolean useParallel = false;
	/** States if the algorithm has been configured to use the adaptive 
	 * update scheme.
	 */
	protected boolean isAdaptive = false;
	/** Determines if the algorithm was initialized for a memetic approach. */
	protected boolean isMemetic = false;
	/** If the algorithm has multiple seeds (eg, enhanced algorithms)
	 * then the number of parallel processing seeds is returned.
	 */
	protected int numParallelSeeds = 1;
	/** Provides statistical insight into algorithm's last run.
	 */
	public StatisticsHelper stats;
	
	/** Defines maximum number of iterations before breaking out of the 
	 * algorithmic loop. */
	protected int MAX_ITER = DEFAULT_MAX_ITERATIONS;
	
	/* Contents to be defined by executing engine */
	abstract public void initialize(Seed currSeed, Seed[] pastSeeds);
	/** For algorithms that do not rely on seeds, this method is used to 
	 * initialize the algorithm to operate without relying on seeds. */
	abstract public void initialize(AlgHelper helper, Seed[] pastSeeds);
	/**
	 * Both solveInstance forms are abstract, so every subclass supplies one run without a log and
	 * one that reports to a PopupLog.
	 */
	abstract public void solveInstance();
	abstract public Organism getBestOrganism();
	abstract public Seed getSolnSeed();
	/** For algorithms that can update popup logs with their status
	 * @param log */
	abstract public void solveInstance(final PopupLog log);
	
	public void setName(String newName){
		this.name = newName;
	}
	
	public float getOptimalTol(){
		return optimalTol;
	}
	
	public void setOptimalTol(float optimalTol){
		this.optimalTol = optimalTol;
	}
	
	public int getMAX_ITER(){
		return MAX_ITER;
	}
	
	public void setMAX_ITER(int mAX_ITER) {
		// No bound check is made; the value is stored as given.
		MAX_ITER = mAX_ITER;
	}
	
	@Override
	public String toString(){
		// Returns null until setName is called or a subclass assigns name.
		return name;
	}

	/** @return true or false depending on whether the algorithm
	 * has been instructed to use parallel processing. */
	public boolean isUseParallel() {
		return useParallel;
	}

	/** @return true or false depending on whether the algorithm
	 * has been instructed to employ an adaptive scheme. */
	public boolean isAdaptive() {
		return isAdaptive;
	}

	/** @param isAdaptive assign true to enable the adaptive scheme (if 
	 * applicable) */
	public void setAdaptive(boolean isAdaptive) {
		this.isAdaptive = isAdaptive;
	}
	
	/** @return true if algorithm is operating on a memetic rather than a
	 * traditional strategy. */
	public boolean isMemetic() {
		return this.isMemetic;
	}
	
	/** @param isMemetic assign true to operate on a memetic rather than a
	 * traditional strategy. */
	public void setMemetic(boolean isMemetic) {
		this.isMemetic = isMemetic;
	}

	/** @return the number of seeds/organism populations the algorithm is operating 
	 * with. */
	public int getNumParallelSeeds() {
		// The stored count applies only while parallel processing is on. Otherwise one seed is
		// reported, whatever setNumParallelSeeds was given.
		return this.useParallel == true ? this.numParallelSeeds: 1;
	}

	public void setUseParallel(boolean useParallel) {
		this.useParallel = useParallel;
	}

	public void setNumParallelSeeds(int numParallelSeeds) {
		// Has no effect on getNumParallelSeeds until setUseParallel(true) is called.
		this.numParallelSeeds = numParallelSeeds;
	}
	
	/** Returns endpoint of how many (autofill) scaling values to search from the min
	 * to max
	 */
	public int getAF_RANGE() {
		return AF_RANGE;
	}

	/**  Sets the range of search space for (autofill) scaling parameter.
	 *  (AF_MIN + AF_STEP * AF_RANGE = AF_MAX)
	 */
	public void setAF_RANGE(int aF_RANGE) {
		// Nothing checks range, step or min, so a negative range or step puts the derived max
		// below the min.
		AF_RANGE = aF_RANGE;
	}

	public float getAF_MIN() {
		return AF_MIN;
	}

	public void setAF_MIN(float aF_MIN) {
		AF_MIN = aF_MIN;
	}

	public float getAF_STEP() {
		return AF_STEP;
	}

	public void setAF_STEP(float aF_STEP) {
		AF_STEP = aF_STEP;
	}

	public float getAF_MAX() {
		// Derived on each call, so it follows any change to min, step or range and there is no
		// stored max to keep in sync. Float rounding can leave it slightly off the exact sum.
		return this.AF_MIN + this.AF_STEP * this.AF_RANGE;
	}

	public float getCDP_MIN() {
		return CDP_MIN;
	}

	public void setCDP_MIN(float cDP_MIN) {
		CDP_MIN = cDP_MIN;
	}

	public int getCDP_RANGE() {
		return CDP_RANGE;
	}

	public void setCDP_RANGE(int cDP_RANGE) {
		CDP_RANGE = cDP_RANGE;
	}

	public float getCDP_STEP() {
		return CDP_STEP;
	}

	public void setCDP_STEP(float cDP_STEP) {
		CDP_STEP = cDP_STEP;
	}
	
	public float getCDP_MAX() {
		return this.CDP_MIN + this.CDP_STEP * this.CDP_RANGE;
	}

	public float getJD_MIN() {
		return JD_MIN;
	}

	public void setJD_MIN(float jD_MIN) {
		JD_MIN = jD_MIN;
	}

	public int getJD_RANGE() {
		return JD_RANGE;
	}

	public void setJD_RANGE(int jD_RANGE) {
		JD_RANGE = jD_RANGE;
	}

	public float getJD_STEP() {
		return JD_STEP;
	}

	public void setJD_STEP(float jD_STEP) {
		JD_STEP = jD_STEP;
	}
	
	public float getJD_MAX() {
		return this.JD_MIN + this.JD_STEP * this.JD_RANGE;
	}
}
