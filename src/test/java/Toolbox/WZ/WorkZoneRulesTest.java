package Toolbox.WZ;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Toolbox.WZ.Core.WorkZone;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * Work zone capacity, free-flow speed and the factors written into the work zone's scenario, on
 * segment 2 of a 3-lane, 70 mph facility (on-ramp, basic, off-ramp; 2 ramps in 0.85 mi) whose
 * base capacity is 2400 pc/h/ln. Urban area, concrete barrier, 2 ft lateral distance.
 */
public class WorkZoneRulesTest {

	private final Seed seed = new Seed();

	private WorkZone workZone() {
		WorkZone wz = new WorkZone(seed);
		wz.setWorkZoneActive(true, 1);
		wz.setStartPeriod(new CETime(6, 30));
		wz.setEndPeriod(new CETime(7, 30));
		return wz;
	}

	private void assertFactors(WorkZone wz, int scen, int capacity, float caf, float saf, int laf) {
		wz.updateCapacitiesByCustomInputs();
		assertEquals(capacity, wz.getWorkZoneCapacity(1));
		wz.applyToScenario(scen - 1);
		assertEquals(caf, seed.getValueFloat("IDS_GP_RL_CAF", 1, 3, scen, -1), 1e-3); // the seed capacity is read in whole veh/h
		assertEquals(saf, seed.getValueFloat("IDS_GP_RL_SAF", 1, 3, scen, -1), 1e-4);
		assertEquals(laf, seed.getValueInt("IDS_GP_RL_LAFWZ", 1, 3, scen, -1));
		// outside the work zone's periods and segments nothing changes
		assertEquals(1f, seed.getValueFloat("IDS_GP_RL_CAF", 1, 1, scen, -1));
		assertEquals(1f, seed.getValueFloat("IDS_GP_RL_CAF", 0, 3, scen, -1));
		assertEquals(1f, seed.getValueFloat("IDS_GP_RL_CAF", 1, 6, scen, -1));
	}

	@Test
	public void laneClosureCrossoverAndShoulderClosure() {
		seed.setValue("IDS_START_TIME", new CETime(6, 0));
		seed.setValue("IDS_END_TIME", new CETime(8, 0));
		seed.generateSegments(3);
		for (int seg = 0; seg < 3; seg++) {
			seed.setValue("IDS_MAIN_NUM_LANES_IN", 3, seg, -1);
		}
		seed.setValue("IDS_SEGMENT_TYPE", 1, 0);
		seed.setValue("IDS_SEGMENT_TYPE", 2, 2);
		seed.setRLScenarios(new Scenario(3, 3, 8), null, new ArrayList<>(Collections.nCopies(3, new ScenarioInfo(1f, 1, "WZ"))));

		// one of three lanes closed: LCSI 1 / (2/3 * 2) = 0.75, QDR 2093 - 154 * 0.75 + 9 * 2 = 1995.5,
		// capacity 1995.5 / (1 - 0.134) = 2304
		WorkZone laneClosure = workZone();
		laneClosure.setHasLaneClosure(true, 1);
		laneClosure.setNumLanesClosed(1, 1);
		assertFactors(laneClosure, 1, 2304, 2304 / 2400f, 55 / 70f, -1);
		// predicted FFS 9.95 + 33.49 * 70/55 + 0.53 * 55 - 5.6 * 0.75 - 8.7 * 2 / 0.852 mi
		laneClosure.toggleAllCustomWZFFS(false);
		assertEquals(57.11f, laneClosure.getWorkZoneFreeFlowSpeed(1), 0.01f);
		assertEquals(55f, laneClosure.getWorkZoneFreeFlowSpeed(0));

		// a crossover at 40 mph: capacity (LCSI 1/3) 2378 times 0.90 + 0.004 * 5
		WorkZone crossover = workZone();
		crossover.setHasCrossover(true, 1);
		crossover.setCrossoverSpeed(40, 1);
		assertFactors(crossover, 2, 2188, 2188 / 2400f, 55 / 70f, 0);

		// a shoulder closure keeps every lane: capacity 2378
		WorkZone shoulder = workZone();
		shoulder.setHasShoulderWork(true, 1);
		assertFactors(shoulder, 3, 2378, 2378 / 2400f, 55 / 70f, 0);

		// the lane closure takes a lane away in the run
		assertEquals(3, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 1, 3, 0, -1));
		assertEquals(2, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 1, 3, 1, -1));
		assertEquals(3, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 1, 3, 2, -1));
	}
}
