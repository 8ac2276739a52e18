/*
 * Computes one organism's fitness and appends it, paired with the organism, to a shared results
 * list.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Result;

import java.util.List;

public class Evaluator2 extends Operator{

	private final Organism org;
	private final List<Result> results;
	
	public Evaluator2(List<Result> results, final Organism org) {
		this.results = results;
		this.org = org;
		
	}
	
	@Override
	public void operate() {
		org.getFitness();
		// Locking the list keeps concurrent evaluators that share it from corrupting it during
		// add.
		synchronized(results) {
			results.add(new Result(org.getFitness(), this.org));
		}
	}
	
	@Override
	public boolean terminate() {
		// Always reports that it is not done.
		return false;
	}

	
}
