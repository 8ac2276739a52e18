/*
 * Carries over a fixed fraction of the population by taking the leading entries of the results
 * list.
 */
package coreEngine.Calibration.Operators;

import coreEngine.Calibration.Organism;
import coreEngine.Calibration.Result;

import java.util.List;

public class ElitismPct extends ElitismHelper {
	
	private final float elitismPct;
	
	public ElitismPct(final float elitismPct) {
		this.elitismPct = elitismPct;
	}
	
	@Override
	public void carryOver(Organism[] pop, List<Result> results, int currentGen) {
		// Copy top orgs to new generation
		this.numSelected = Math.round(this.elitismPct * pop.length);
		// The count is round(pct × pop.length); for example, 0.1 × 25 = 2.5 rounds to 3. The
		// results list must already be ordered with the best first, hold at least that many
		// entries, and pop must have room from currentGen onward.
		for (int i = 0; i < this.numSelected; i++) {
			pop[currentGen + i] = results.get(i).org;
		}

	}
}
