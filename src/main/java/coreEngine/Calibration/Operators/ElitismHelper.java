/*
 * Base for strategies that copy the best organisms from the current results straight into the next
 * population.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Result;

import java.util.List;

public abstract class ElitismHelper {
	
	/**
	 * Count written by the last carryOver call; it is 0 before any call.
	 */
	protected int numSelected = 0;
	
	public abstract void carryOver(Organism[] pop, List<Result> results, int startIndex);
	
	public int getNumberSelected(){
		return numSelected;
	}
}
