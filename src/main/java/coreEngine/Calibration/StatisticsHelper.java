/*
 * Accumulates statistics for a genetic algorithm run, one generation at a time: every organism's
 * fitness, the best fitness, the average fitness and diversity values, plus the saved top
 * organisms. The lists grow in call order, so generation index i refers to the i-th append.
 * Segment and period counts are read through the first saved top organism, so setTopOrganismsList
 * must be called first.
 */
package coreEngine.Calibration;

import java.util.ArrayList;
import java.util.Arrays;

public class StatisticsHelper {

	protected final int popSize;
	protected final ArrayList<float[]> generationFitness; 
	protected final ArrayList<Float> topBestFitness; 
	protected final ArrayList<Float> avgFitness;
	protected int rngSeed;
	protected ArrayList<Result> topOrgs;
	protected final ArrayList<float[]> generationDiversity;
	protected final ArrayList<Float> generationFitnessDiversity;
	protected boolean hasResults=false;
	
	public StatisticsHelper(int popSize){
		this.popSize=popSize;
		generationFitness=new ArrayList<float[]>(); // each generation is an array of fitness values, so array list is total number of generations with underlying simple array for fitness values
		topBestFitness=new ArrayList<Float>();
		generationDiversity=new ArrayList<float[]>();
		avgFitness=new ArrayList<Float>();
		generationFitnessDiversity=new ArrayList<Float>();
	}

	public void setRNGSeed(int rngSeed){
		this.rngSeed=rngSeed;
	}
	
	public synchronized void addFitnessVal(int genIdx, int orgIdx, float fitVal){
		// A new row is appended only when genIdx reaches the current size, so generations must be
		// filled in order. With two rows stored, genIdx 2 adds a third row, but genIdx 4 adds one
		// row and then fails on get(4).
		if(genIdx+1>generationFitness.size()) 
			generationFitness.add(new float[popSize]);
		generationFitness.get(genIdx)[orgIdx]=fitVal;
	}
	
	/**
	 * genIdx is not used here; the value is appended, so its position in the list follows the
	 * order of calls.
	 */
	public synchronized void setGenerationBestFitness(int genIdx, float fitVal){
		topBestFitness.add(fitVal);
	}
	
	public int getNumGenerations(){
		return generationFitness.size();
	}
	
	public int getNumPeriods(){
		// Needs setTopOrganismsList to have supplied a list whose first entry has a non-null
		// organism.
		return topOrgs.get(0).org.alg.getPopulationSeed(0).getValueInt("IDS_NUM_PERIOD");
	}
	
	public int getNumSegments(){
		return topOrgs.get(0).org.alg.getPopulationSeed(0).getValueInt("IDS_NUM_SEGMENT");
	}

	public ArrayList<Float> getAverageFitnessArray(){
		return avgFitness;
	}
	
	public float getAverageFitness(int generationIdx){
		if(avgFitness==null)
			return (float) -9999.0;
		return avgFitness.get(generationIdx);
	}
	
	public float[] getBestFitnessArray(){
		float[] bestFitness=new float[topBestFitness.size()];
		for(int i=0; i<bestFitness.length; i++)
			bestFitness[i]=topBestFitness.get(i);
		return bestFitness;
	}
	
	public float getBestFitness(int generationIdx){
		return topBestFitness.get(generationIdx);
	}
	
	public float[] getGenerationFitnessArray(int genIdx, boolean sort){
		// An unsorted request returns the stored array itself, so any writes by the caller change
		// the recorded data; a sorted request works on a copy.
		if(!sort)
			return generationFitness.get(genIdx);
		float[] tempArr=generationFitness.get(genIdx).clone();
		Arrays.parallelSort(tempArr);
		return tempArr;
	}
	
	public void setTopOrganismsList(ArrayList<Result> topOrgs){
		this.topOrgs=topOrgs;
	}
	
	public ArrayList<Result> getTopOrganismsList(){
		return topOrgs;
	}
	
	public void addGenerationAverageFitness(float avgGenFitness){
		avgFitness.add(avgGenFitness);
	}
	
	public void addGenerationDiversityArray(float[] diversity){
		generationDiversity.add(diversity);
	}
	
	public void addGenerationFitnessDiversity(float div){
		generationFitnessDiversity.add(div);
	}

	/**
	 * Returns the mean of the values in the diversity array appended at that position.
	 */
	public float getAverageGenerationSolutionDiversity(int generationIdx){
		float avg=0;
		for(float val:generationDiversity.get(generationIdx))
			avg+=val;
		return avg/generationDiversity.get(generationIdx).length;
	}
	
	public float getAverageGenerationFitnessDiversity(int generationIdx){
		return generationFitnessDiversity.get(generationIdx);
	}
	
	public void setHasResults(boolean hasResults){
		this.hasResults=hasResults;
	}

	public boolean hasResults(){
		return hasResults;
	}
	
}
