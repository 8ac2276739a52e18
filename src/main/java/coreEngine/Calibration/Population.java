package coreEngine.Calibration;

import coreEngine.Calibration.Operators.Evaluator2;
import coreEngine.Calibration.Operators.Operator;
import coreEngine.Calibration.Operators.Terminator;
import coreEngine.Seed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base for one GA population. Lower fitness is better throughout: results are sorted ascending and
 * bestFitness starts at Float.MAX_VALUE and only decreases.
 */
public abstract class Population {

	protected final Seed[] seed; 				// Seeds for the population, usually one except for multi-seed applications
	protected final int totalPopSize; 			// total Population size 
	protected final int[] popSizes; 			// population sizes for each seed to keep equal populations per seed type 
	protected final Organism[] generation; 		// next generation of population
	protected Organism[] prevGen; 				// previous generation array of population
	protected final GeneticAlgorithm alg; 		// pointer to the genetic algorithm object 
	protected final ArrayList<Result> topOrgs; 	// top organisms to be stored
	protected Organism topBestOrg; 				// top best organism (best fitness value)
	protected float bestFitness=Float.MAX_VALUE;// best fitness value 
	protected float currGenerationBestFitness; 	// current generation best fitness
	protected int numSelected=0; 				// total number of selected solutions (variable to avoid redundant computations)
	protected int numPreserved=0; 				// total number of preserved solutions (variable to avoid redundant computations)
	protected int generationIdx=0; 				// current generation index
	public float adjustBasisPct=(float) .8; 	// % step adjustment for search space 
	protected int minAllowRange=20; 			// minimum allowable range for search space
	protected List<Result> results; 			// results structure
	public int printSeg=0; 						// segment to start printing results
	private BlockingQueue<Operator> queue=new LinkedBlockingQueue<Operator>(); // this is for parallel computations; if not used, this won't impact performance
	private Thread[] thread; 					// threads used in parallel computing
	
	//the following variables are current not being used and included here for completeness
	public static float MAIN_AADT;
	public static float[] ONR_AADT;
	public static float[] OFR_AADT;

	public Population(GeneticAlgorithm alg, Seed[] seed, int popSize){
		this.alg=alg;
		this.seed=seed;
		this.totalPopSize=popSize;
		popSizes=new int[seed.length];
		// Splits the total evenly across seeds and gives the remainder to the last seed, e.g. 10
		// organisms over 3 seeds gives 3, 3, 4.
		Arrays.fill(popSizes,totalPopSize/seed.length);
		popSizes[seed.length-1]+=totalPopSize-((totalPopSize/seed.length)*seed.length);
		generation=new Organism[popSize];
		prevGen=new Organism[popSize];
		results=new ArrayList<Result>();
		topOrgs=new ArrayList<Result>(); 	
		// Fills topOrgs with Float.MAX_VALUE placeholders so any real fitness ranks ahead of them,
		// and so the list always keeps getNumBestSolutionsSaved() entries.
		setupTopOrgs();
	}
	
	public Population(GeneticAlgorithm alg, Seed[] seed, int popSize, List<Result> results){
		this.alg=alg;
		this.seed=seed;
		this.totalPopSize=popSize;
		popSizes=new int[seed.length];
		Arrays.fill(popSizes,totalPopSize/seed.length);
		popSizes[seed.length-1]+=totalPopSize-((totalPopSize/seed.length)*seed.length);
		generation=new Organism[popSize];
		prevGen=new Organism[popSize];
		this.results=results;
		topOrgs=new ArrayList<Result>(); 
		setupTopOrgs();
	}
		
	public abstract void populate();
	protected abstract Seed applySolutionToSeed();
	public abstract void computeRanges();
	public abstract void adjustSearchSpace(SearchSpace ss);
	public abstract void repopulateFromAdjustedSS();

	public Seed getSolutionSeed(){
		return applySolutionToSeed();
	}

	public int getSize() { return totalPopSize; }
	
	private void setupTopOrgs(){
		for(int i=0; i<alg.getNumBestSolutionsSaved(); i++)
			topOrgs.add(new Result(Float.MAX_VALUE,null));
	}
	
		
	/**
	 * Order matters: elitism and preserve read the results that evaluate just sorted. After more
	 * than 250 generations without improvement an earthquake replaces the snapshot step and resets
	 * the counter. The array clone is shallow, so prevGen shares Organism objects with generation.
	 */
	public void runGeneration(){
		evaluate();
		if(alg.isAdaptive()){
			// adaptive parameters are currently not applied
		}
		if(alg.getGenSinceImprovement()>250){
			earthquake();
			alg.setGenSinceImprovement(0);
		}
		else
			prevGen=generation.clone();
		elitism();
		preserve();
		crossover();
		mutate();
		generationIdx++;
	}
	
	public void evaluate(){
		assignAllAFs();
		if(alg.isUseParallel())
			calcAllFitnessParallel();
		else
			calcAllFitnessSeq();
		// Ascending sort puts the best organism at index 0, which the local search below depends
		// on.
		Collections.sort(results);
		
		// apply meme if desired
		if(alg.getIterationCount()%50==0){ // only apply every 50 iterations
			if(alg.isMemetic()){
				int numImproved=0; // number of organisms that improved in their fitness
				// Only the best quarter is tried, e.g. 100 results gives 25.
				int numLSS=Math.round(0.25f*(float)results.size()); // this is the total number of organisms we want to try and improve via local search, though some fail to improve when applying meme
				float avgImprove=0;
				for(int resIdx=0; resIdx<numLSS; resIdx++){
					int improve=results.get(resIdx).org.applyMeme();
					if(improve>0){
						// Result fields are final, so an improved organism gets a new Result at
						// the same index, and the old fitVal measures the gain.
						Result res=results.remove(resIdx); // remove old organism, and add new one taking in same index given improvements
						results.add(resIdx,new Result(res.org.getFitness(),res.org));
						avgImprove+=res.fitVal-res.org.getFitness();
						numImproved+=improve;
					}
				}
				if(numImproved>0){
					Collections.sort(results); // resort the results if any of the organisms improved
				}
				// The average is taken over every attempted organism, not only the improved ones.
				System.out.println("Num LSS Improved: "+numImproved+", Avg Improvement: "+ String.format("%.2f", avgImprove/((float)numLSS)));
			}
		}	
		
		analyzeResults();
	}
	
	protected void calcAllFitnessSeq(){
		results.clear();
		int orgIdx=0;
		for(Organism org: generation){
			results.add(new Result(org.getFitness(),org));
			alg.stats.addFitnessVal(generationIdx,orgIdx, org.getFitness());
			orgIdx++;
		}
	}
	
	/**
	 * Workers start before tasks are queued. One Terminator is added per worker so each worker
	 * stops exactly once, and join waits for all of them before the stats are read in generation
	 * order.
	 */
	protected void calcAllFitnessParallel(){
		results.clear();
		int numProc=alg.getNumParallelSeeds();
		startGAWorkers(numProc);
		for(int i=0; i<generation.length; i++)
			queue.add(new Evaluator2(results,generation[i]));
        for (int i = 0; i < numProc; i++) queue.add(new Terminator());
        awaitCompletion();
		int orgIdx=0;
		for(Organism org: generation){
			alg.stats.addFitnessVal(generationIdx,orgIdx, org.getFitness());
			orgIdx++;
		}
	}
	
	private void startGAWorkers(int n) {
		thread=new Thread[n];
	    for (int i=0; i<n; i++){
	    	thread[i]=new GAWorker();
	    	thread[i].start();
	    }
	}
	
	private void awaitCompletion() {
		  try{
		    for (int i=0; i<thread.length; i++)
		    	thread[i].join();
		  }catch (InterruptedException e) {
			    System.err.println("InterruptedException in awaitCompletion: " + e);
		  }
	
	}
	
	public class GAWorker extends Thread {
		
	    /**
	     * take() blocks until a task arrives. The loop ends at the first operator whose
	     * terminate() is true.
	     */
	    public void run() {
	      try{
	    	Operator o = queue.take();
	        while(!o.terminate()){
	          o.operate();
	          o = queue.take();
	        }
	      }catch (InterruptedException e) {
		    System.err.println("InterruptedException in run: " + e);
	      }
	    }
	    
	}
	
	/**
	 * Needs at least one result. The deep copy keeps the saved best from changing when the
	 * generation later mutates.
	 */
	protected void analyzeResults(){
		Collections.sort(results);
		currGenerationBestFitness=results.get(0).fitVal;
		alg.stats.setGenerationBestFitness(generationIdx, currGenerationBestFitness);
		if(results.get(0).fitVal<bestFitness){
			bestFitness=results.get(0).fitVal;
			topBestOrg=results.get(0).org.getDeepCopy();
		}
		// Runs after topBestOrg is updated, since diversity is measured against it.
		calcPopulationDiversity();
		// Walks the sorted results while each one beats the worst saved entry. Each is inserted in
		// order and the last entry is dropped, so the list length stays fixed.
		for(int currOrgIdx=0; currOrgIdx<results.size() && results.get(currOrgIdx).fitVal<topOrgs.get(topOrgs.size()-1).fitVal;currOrgIdx++){
			int adIdx=0;
			// Scans upward from the second-to-last entry. The first saved entry with a smaller
			// fitness puts the new one right after it; if there is none, it goes at the front.
			for(int i=alg.getNumBestSolutionsSaved()-2; i>=0; i--){
				if(results.get(currOrgIdx).fitVal>topOrgs.get(i).fitVal){
					adIdx=i+1;
					break;
				}
			}
			topOrgs.add(adIdx,new Result(results.get(currOrgIdx).fitVal,results.get(currOrgIdx).org.getDeepCopy()));
			topOrgs.remove(topOrgs.size()-1);
		}
	}
	
	/**
	 * The generation is laid out in contiguous blocks, one per seed, in popSizes order. The
	 * scenario index is 1-based within each block.
	 */
	protected void assignAllAFs(){
		int completedGen=0;
		for(int seedIdx=0; seedIdx<seed.length; seedIdx++){
			for(int seedPopIdx=0; seedPopIdx<popSizes[seedIdx];seedPopIdx++){
				generation[completedGen+seedPopIdx].setSeedIdx(seedIdx);
				generation[completedGen+seedPopIdx].setScenarioIndex(seedPopIdx+1);
				for(int seg=0; seg<seed[0].getValueInt("IDS_NUM_SEGMENT"); seg++) // seed[0] is used because it is assumed that the number of segments is equivalent between scenarios
					for(int per=0; per<seed[0].getValueInt("IDS_NUM_PERIOD"); per++)
						generation[completedGen+seedPopIdx].assignAFToSeed(seg,per);
			}
			completedGen+=popSizes[seedIdx];
		}
	}
		
	protected void elitism(){
		if(alg.getElitism()!=null)
			alg.getElitism().carryOver(generation, results, 0);
	}
	
	protected void preserve(){
		if(alg.getPreserver()!=null){
			// Preserved organisms are placed after the elite ones, so an elitism operator must
			// exist whenever a preserver is set.
			alg.getPreserver().preserve(generation, results,alg.getElitism().getNumberSelected());
		}
	}
	
	public abstract void earthquake();
	protected abstract void crossover();
	
	protected void mutate(){
		for(Organism org: generation)
			org.mutate();
	}
	
	/**
	 * Lower is better, so the run is optimal once the best fitness drops below the tolerance.
	 */
	public boolean isOptimalToTol(){
		return bestFitness<alg.getOptimalTol();
	}
	
	public float getBestFitness(){
		return bestFitness;
	}
	
	public Organism getTopBestOrganism(){
		return topBestOrg;
	}
	
	public float getCurrGenerationBestFitness(){
		return currGenerationBestFitness;
	}
	
	/**
	 * Both averages divide by results.size(), so an empty results list yields NaN.
	 */
	public void calcPopulationDiversity(){
		float avgDistFromBest=0;
		float avgFitness=0;
		for(Result result:results){
			avgFitness+=result.fitVal;
			avgDistFromBest+=result.org.checkFitnessDiversity(topBestOrg);
		}
		avgFitness/=(float)results.size();
		alg.stats.addGenerationAverageFitness(avgFitness);
		avgDistFromBest/=(float)results.size();
		alg.stats.addGenerationFitnessDiversity(avgDistFromBest);
	}
	
	protected void adaptParameters(){
		for(Organism org: generation){
			if(org.getFitness()>alg.stats.getAverageFitness(generationIdx)){
	    		float fitDelta1=topBestOrg.getFitness()-org.getFitness();
	    		float fitDelta2=topBestOrg.getFitness()-alg.stats.getAverageFitness(generationIdx);
	    		float f=(fitDelta1/fitDelta2)/org.mutationPct;
	    	}
		}
	}
	
	public abstract void repopulateFromTopOrgs();
	
	public ArrayList<Result> getTopOrganisms(){
		return topOrgs;
	}
	
	public Seed getSeed(int seedIndex){
		return seed[seedIndex];
	}
	
	public void printResults(){
		System.out.println("Generation #"+generationIdx);
		for(Result res:results){
			System.out.println(res.org.getEncodingString()+" : "+res.fitVal);
		}
	}
	
	public float getStartSeedBaseFitness(){
		return Organism.getSeedBaseFitness(seed[0],alg.algHelper);
	}
	
}
