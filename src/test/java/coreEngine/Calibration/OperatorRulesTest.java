/*
 * Unit checks of the calibration genetic algorithm's operators on a SimpleGA built with 10.
 * Organisms are stubs whose only state is a fitness set by hand; lower fitness ranks first both in
 * tournaments and in sorted results. JUnit creates a new instance for each test, so changes to
 * alg, such as MUTATION_PERCENT, stay within one test. Elitism and preservation fill the front and
 * back of the generation array, and the algorithm counts what they took so that crossover is left
 * an even number of places.
 */
package coreEngine.Calibration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import coreEngine.Calibration.Algorithms.SimpleGA;
import coreEngine.Calibration.Operators.CrossoverHelper;
import coreEngine.Calibration.Operators.ElitismPct;
import coreEngine.Calibration.Operators.MutationGuassian;
import coreEngine.Calibration.Operators.MutationUniform;
import coreEngine.Calibration.Operators.PreservePctRand;
import coreEngine.Calibration.Operators.SelectionTournament;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the operators that make a generation: selection, crossover, mutation, elitism,
 * preservation, and the places crossover leaves to them.
 */
public class OperatorRulesTest {

	private final GeneticAlgorithm alg = new SimpleGA(10);

	private Organism org(float fitness) {
		// Every method is a no-op. getDeepCopy returns the same object, so operators that copy
		// organisms still pass the identity checks.
		Organism org = new Organism(alg, 0) {
			public void assignAFToSeed(int seg, int per) { }
			public void calcFitness() { }
			public Organism[] crossover(Organism mate) { return null; }
			public void mutate() { }
			public Organism getDeepCopy() { return this; }
			public int applyMeme() { return 0; }
			public float[] getEncodingArray(int per) { return null; }
			public String getEncodingString() { return ""; }
		};
		org.fitness = fitness;
		return org;
	}

	private List<Result> sortedResults(Organism... orgs) {
		List<Result> results = new ArrayList<Result>();
		for (Organism org : orgs) {
			results.add(new Result(org.getFitness(), org));
		}
		// Results sort lowest fitness first, as the elitism test shows: b (1), then d (2).
		Collections.sort(results);
		return results;
	}

	@Test
	public void tournamentSelectsTheLowestFitness() {
		Organism best = org(1);
		Organism[] generation = {org(5), best, org(3)};
		// with 200 entrants drawn from 3, the best one is drawn and wins
		assertSame(best, new SelectionTournament(200).select(generation));
	}

	@Test
	public void crossoverSwapsByMixRatioAndKeepsEachPosition() {
		// A mix ratio of 0 leaves the first child equal to the first parent, and 1 swaps every
		// bit.
		assertEquals("0011", CrossoverHelper.binStringCross("0011", "1100", 0f)[0]);
		assertEquals("1100", CrossoverHelper.binStringCross("0011", "1100", 1f)[0]);
		String[] children = CrossoverHelper.binStringCross("000000", "111111");
		for (int i = 0; i < 6; i++) {
			// '0' + '1' as chars: each position goes to one child from each parent.
			assertEquals('0' + '1', children[0].charAt(i) + children[1].charAt(i));
		}
	}

	@Test
	public void mutationFlipsBitsByItsPercent() {
		// A percent of 0 flips no bit and 1 flips each one, so "0101" becomes "1010".
		alg.MUTATION_PERCENT = 0f;
		assertEquals("0101", new MutationUniform(alg).binStringMutate("0101"));
		alg.MUTATION_PERCENT = 1f;
		assertEquals("1010", new MutationUniform(alg).binStringMutate("0101"));
	}

	@Test
	public void gaussianMutationSpreadsOverHalfTheRangeOfSteps() {
		alg.setAF_RANGE(20);
		alg.setAF_STEP(0.05f);
		MutationGuassian mutation = new MutationGuassian(alg);
		// a spread of 10 steps, 0.5: 6 times that is not reached in 100 moves
		for (int i = 0; i < 100; i++) {
			// A range of 20 steps of 0.05 gives a spread of half the range, 10 steps or 0.5. A
			// delta of 3 is six spreads.
			assertEquals(1f, mutation.generateMutatedValue(1f), 3f);
		}
	}

	@Test
	public void elitismAndPreservationFillTheFrontAndCrossoverThePairs() {
		Organism a = org(4), b = org(1), c = org(3), d = org(2);
		List<Result> results = sortedResults(a, b, c, d);
		Organism[] pop = new Organism[10];
		ElitismPct elitism = new ElitismPct(0.2f);
		// 20% of 10 is 2 elite, copied to the front in sorted order.
		elitism.carryOver(pop, results, 0);
		assertEquals(2, elitism.getNumberSelected());
		assertSame(b, pop[0]);
		assertSame(d, pop[1]);
		PreservePctRand preserver = new PreservePctRand(0.5f);
		// Preservation works back from index 9; half of 10 asks for 5 places.
		preserver.preserve(pop, results, 9);
		// 5 places asked for, one left at the end of the generation
		assertEquals(1, preserver.getNumberPreserved());

		// 10 organisms, 2 elite and 1 preserved leave 7 places: one more keeps its organism, so
		// crossover fills 6 in pairs
		alg.setElitism(elitism);
		alg.setPreserver(preserver);
		// The algorithm counts one more preserved place than the preserver filled: 10 − 2 − 2 = 6,
		// an even count.
		assertEquals(2, alg.getPreservationNumberSelected());
		assertEquals(0, (10 - alg.getElitismNumberSelected() - alg.getPreservationNumberSelected()) % 2);
	}

	@Test
	public void geometryMapsEachFactorProfile() {
		Organism.setGeometry(new boolean[][] {{true, false}, {false, false}, {true, true}});
		assertEquals(3, Organism.numProfiles);
		assertEquals(2, Organism.profileMapping[2][0]);
		assertEquals(1, Organism.profileMapping[2][1]);
		// 5 is 101 in binary, left-padded with zeros to 5 digits.
		assertEquals("00101", GeneticAlgorithm.getBinString(5, 5));
	}
}
