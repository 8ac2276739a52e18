/*
 * Builds small seeds and checks what the engine computes from them: capacity factors and lane
 * closures, queues that form at a reduced segment and spread upstream, performance measures under
 * a speed factor, segment types, an ATDM plan applied to a scenario with events, how events are
 * cut when the seed shrinks, and managed lanes. All reads and writes go through getValueFloat,
 * getValueInt and setValue with a key and indices. In the calls here the indices run segment,
 * period, scenario and ATDM set, where scenario 0 is the base and -1 means no ATDM set. Each test
 * starts from a fresh seed.
 */
package coreEngine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import coreEngine.atdm.DataStruct.ATDMDatabase;
import coreEngine.atdm.DataStruct.ATDMPlan;
import coreEngine.atdm.DataStruct.ATDMScenario;
import coreEngine.atdm.DataStruct.ATDMStrategy;
import coreEngine.atdm.DataStruct.ATDMStrategyMat;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

public class SeedRunTest {

	/** 3 basic segments of 2 lanes, 4 periods, and one empty scenario */
	private static Seed seed(ScenarioInfo info) {
		Seed seed = new Seed();
		seed.generateSegments(3);
		ArrayList<ScenarioInfo> infos = new ArrayList<ScenarioInfo>();
		infos.add(info);
		info.setSeed(seed);
		// Scenario(1, 3, 4) matches the 3 segments and 4 periods built above; the tests read it as
		// scenario 1 next to base scenario 0.
		seed.setRLScenarios(new Scenario(1, 3, 4), null, infos);
		return seed;
	}

	@Test
	public void userAndScenarioFactorsMultiplyAndLanesClose() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		// plain is the capacity of segment 1 in period 0 before any factor is set; the capacity
		// asserts compare against it with a tolerance of 1.
		float plain = seed.getValueFloat("IDS_CAPACITY", 1, 0, 0, -1);
		for (int per = 0; per < 4; per++) {
			seed.setValue("IDS_GP_USER_CAF", 0.9f, 1, per);
		}
		// The scenario CAF is set for period 0 only and the lane factor -1 for period 1 only, so
		// each assert below sees one of them combined with the user CAF.
		seed.setValue("IDS_GP_RL_CAF", 0.8f, 1, 0, 1, -1);
		seed.setValue("IDS_GP_RL_LAFI", -1, 1, 1, 1, -1);
		assertEquals(plain * 0.9f, seed.getValueFloat("IDS_CAPACITY", 1, 0, 0, -1), 1f);
		assertEquals(plain * 0.9f * 0.8f, seed.getValueFloat("IDS_CAPACITY", 1, 0, 1, -1), 1f);
		assertEquals(1, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 1, 1, 1, -1));
		// Period 1 has no scenario CAF, but with one of its 2 lanes closed its capacity halves:
		// plain × 0.9 / 2.
		assertEquals(plain * 0.9f / 2, seed.getValueFloat("IDS_CAPACITY", 1, 1, 1, -1), 1f);
		// The lane closure of period 1 leaves period 0 at its 2 lanes.
		assertEquals(2, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 1, 1, 0, -1));
	}

	@Test
	public void queueOfOnePeriodIsServedInTheNext() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		// Demand of 4000 on segment 0 meets segment 2 cut to half capacity in period 0, so a queue
		// backs up into segment 1.
		seed.setValue("IDS_MAIN_DEMAND_VEH", 4000, 0);
		seed.setValue("IDS_GP_USER_CAF", 0.5f, 2, 0);
		assertTrue(seed.getValueFloat("IDS_QUEUE_LENGTH", 1, 0, 0, -1) > 0);
		assertTrue(seed.getValueFloat("IDS_SPEED", 1, 0, 0, -1) < seed.getValueFloat("IDS_SPEED", 1, 3, 0, -1));
		// Period 1 serves its own demand plus the queue stored in period 0, so segment 2 passes
		// more than 4000.
		assertTrue(seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 2, 1, 0, -1) > 4000);
	}

	@Test
	public void queuedSegmentsServeOnlyWhatTheBottleneckTakes() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		seed.setValue("IDS_MAIN_DEMAND_VEH", 4000, 0);
		seed.setValue("IDS_GP_USER_CAF", 0.5f, 2, 0);
		// bottleneck is what the halved segment 2 serves in period 0; once the queue reaches back
		// to segment 0, segments 0 and 1 pass that volume instead of their demand.
		float bottleneck = seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 2, 0, 0, -1);
		assertTrue(bottleneck < 3000);
		assertTrue(seed.getValueFloat("IDS_QUEUE_LENGTH", 0, 0, 0, -1) > 0);
		assertEquals(bottleneck, seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 1, 0, 0, -1), 1f);
		assertEquals(bottleneck, seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 0, 0, 0, -1), 1f);
		// a queued segment's V/C follows its served volume
		assertEquals(bottleneck / seed.getValueFloat("IDS_CAPACITY", 0, 0, 0, -1), seed.getValueFloat("IDS_VC", 0, 0, 0, -1), 0.001f);
	}

	@Test
	public void queuesOfTwoBottlenecksShareTheStorageUpstream() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		seed.setValue("IDS_MAIN_DEMAND_VEH", 4000, 0);
		// Segments 1 at 0.6 and 2 at 0.5 are both bottlenecks; the queue stored on segment 0 may
		// not exceed its length (plus 1 of tolerance), and what does not fit shows as vehicles
		// denied entry.
		seed.setValue("IDS_GP_USER_CAF", 0.6f, 1, 0);
		seed.setValue("IDS_GP_USER_CAF", 0.5f, 2, 0);
		assertTrue(seed.getValueFloat("IDS_QUEUE_LENGTH", 1, 0, 0, -1) > 0);
		assertTrue(seed.getValueFloat("IDS_QUEUE_LENGTH", 0, 0, 0, -1) <= seed.getValueInt("IDS_SEGMENT_LENGTH_FT", 0) + 1);
		assertTrue(seed.getValueFloat("IDS_P_DENIED_ENTRY", 0, 0, 0, -1) > 0);
	}

	@Test
	public void speedOnlyScenarioRaisesDelayAndTravelTimeIndex() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		for (int seg = 0; seg < 3; seg++) {
			// The speed factor covers all 3 segments in period 0 of scenario 1 alone, so scenario
			// 0 is the unchanged comparison.
			seed.setValue("IDS_GP_RL_SAF", 0.8f, seg, 0, 1, -1);
		}
		assertTrue(seed.getValueFloat("IDS_P_VHD", 0, 0, 1, -1) > seed.getValueFloat("IDS_P_VHD", 0, 0, 0, -1) + 1);
		// A speed factor of 0.8 stretches travel time by 1/0.8 = 1.25, which leaves room above the
		// 1.2 bound.
		assertTrue(seed.getValueFloat("IDS_P_TTI", 0, 0, 1, -1) > seed.getValueFloat("IDS_P_TTI", 0, 0, 0, -1) * 1.2f);
	}

	@Test
	public void mergeDivergeAndWeaveDifferFromBasic() {
		Seed seed = new Seed();
		// One segment is enough: the basic values are read before any type is set, then each type
		// 1 to 4 is written onto the same segment and read back.
		seed.generateSegments(1);
		float basicSpeed = seed.getValueFloat("IDS_SPEED", 0, 0, 0, -1);
		float basicCap = seed.getValueFloat("IDS_CAPACITY", 0, 0, 0, -1);
		float[] speed = new float[5];
		float[] cap = new float[5];
		for (int type = 1; type <= 4; type++) {
			seed.setValue("IDS_SEGMENT_TYPE", type, 0);
			speed[type] = seed.getValueFloat("IDS_SPEED", 0, 0, 0, -1);
			cap[type] = seed.getValueFloat("IDS_CAPACITY", 0, 0, 0, -1);
		}
		// Types 1 and 2 must be more than 5 slower than basic while keeping its capacity within
		// 0.1; type 4 must lose capacity.
		assertTrue(speed[1] < basicSpeed - 5);
		assertTrue(speed[2] < basicSpeed - 5);
		assertEquals(basicCap, cap[1], 0.1f);
		assertEquals(basicCap, cap[2], 0.1f);
		assertTrue(cap[4] < basicCap);
	}

	@Test
	public void atdmRunAppliesItsPlan() {
		ScenarioInfo info = new ScenarioInfo(1f, 0, "S");
		Seed seed = seed(info);
		// Segment 1 becomes type 1, which the seed dialog stores for an On-Ramp, so the ramp
		// metering below has a ramp to act on.
		seed.setValue("IDS_SEGMENT_TYPE", 1, 1);
		info.addWeatherEvent(new WeatherEvent(seed, 1, 0, 4));
		DSSIncidentEvent incident = new DSSIncidentEvent(seed, 1, 0, 3, 2);
		incident.caf = 0.7f;
		info.addIncidentEventGP(incident);
		// The loop writes the scenario factors that match the events: weather CAF 0.9 on every
		// segment and period, and for periods 0 to 2 on segment 2 the incident's 0.7 on top of it
		// with one lane closed.
		for (int per = 0; per < 4; per++) {
			for (int seg = 0; seg < 3; seg++) {
				seed.setValue("IDS_GP_RL_CAF", 0.9f, seg, per, 1, -1);
			}
			if (per < 3) {
				seed.setValue("IDS_GP_RL_CAF", 0.9f * 0.7f, 2, per, 1, -1);
				seed.setValue("IDS_GP_RL_LAFI", -1, 2, per, 1, -1);
			}
		}

		ATDMDatabase db = new ATDMDatabase();
		db.initDefaultDatabase();
		ATDMPlan plan = new ATDMPlan(1, "Plan");
		plan.addStrategy("IDS_ATDM_STRAT_TYPE_WEATHER", db.getStrategies(ATDMStrategy.TYPE_WEATHER).get(1));
		plan.addStrategy("IDS_ATDM_STRAT_TYPE_INCIDENT", db.getStrategies(ATDMStrategy.TYPE_INCIDENT).get(3));
		plan.addStrategy("IDS_ATDM_STRAT_TYPE_INCIDENT", db.getStrategies(ATDMStrategy.TYPE_INCIDENT).get(2));
		ATDMStrategyMat hsr = new ATDMStrategyMat(1, "HSR", 3, 4, ATDMStrategy.TYPE_HARD_SHOULDER_RUNNING);
		// The matrix is indexed [segment][period], as the asserts read it: 1 opens the shoulder on
		// segment 0 in period 1 only.
		hsr.getStrategyMatrix()[0][1] = 1;
		for (int lanes = 0; lanes < 5; lanes++) {
			// Shoulder capacity is set for lane counts 0 to 4.
			hsr.setShoulderCapacity(0.75f, lanes);
		}
		plan.addStrategy(ATDMStrategy.TYPE_HARD_SHOULDER_RUNNING, hsr);
		// Adding the matrix and switching it on are separate calls; the same pair is made for ramp
		// metering.
		plan.useShoulderOpening(true);
		ATDMStrategyMat rm = new ATDMStrategyMat(2, "RM", 3, 4, ATDMStrategy.TYPE_RAMP_METERING);
		// 100 is the metering rate for segment 1, the on-ramp, in period 0.
		rm.getStrategyMatrix()[1][0] = 100;
		plan.addStrategy(ATDMStrategy.TYPE_RAMP_METERING, rm);
		plan.useRampMetering(true);
		db.addPlan(plan);

		HashMap<Integer, ATDMScenario[]> set = new HashMap<Integer, ATDMScenario[]>();
		// The set maps scenario 1 to the ATDM scenarios the plan makes from it; reads with a last
		// index of 0 use this set.
		set.put(1, info.applyAndGetATDMScenarios(db, 1));
		seed.addATDMSet(set);

		float cap = seed.getValueFloat("IDS_CAPACITY", 0, 1, 1, -1);
		// weather strategy CAF 1.02; an open shoulder of 0.75 lanes
		assertEquals(cap * 1.02f * 2.75f / 2, seed.getValueFloat("IDS_CAPACITY", 0, 1, 1, 0), 1f);
		// The open shoulder counts as a whole third lane in the lane count, although it adds only
		// 0.75 of a lane's capacity.
		assertEquals(3, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 0, 1, 1, 0));
		// the service patrols cut the incident's last 2 of 3 periods; camera detection's cut of 1 does not take it out twice
		assertEquals(1, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 2, 0, 1, 0));
		assertEquals(2, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 2, 1, 1, 0));
		assertEquals(2, seed.getValueInt("IDS_ADJUSTED_NUM_LANES", 2, 2, 1, 0));
		// With the plan, segment 2 in period 1 matches period 3, which had no incident, times
		// 1.02: the incident's 0.7 and its lane closure are both gone.
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 2, 3, 1, -1) * 1.02f, seed.getValueFloat("IDS_CAPACITY", 2, 1, 1, 0), 1f);
		// 300 veh/h of on-ramp demand metered at 100 veh/h
		assertEquals(seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 0, 0, 1, 0) + 100, seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", 1, 0, 1, 0), 1f);
		// the base scenario has no ATDM scenario in the set
		assertEquals(seed.getValueFloat("IDS_CAPACITY", 0, 1, 0, -1), seed.getValueFloat("IDS_CAPACITY", 0, 1, 0, 0), 0.01f);
	}

	@Test
	public void eventsOverlapAndFitTheSeed() {
		ScenarioInfo info = new ScenarioInfo(1f, 0, "Event Scenario");
		Seed seed = seed(info);
		info.addWeatherEvent(new WeatherEvent(seed, 0, 1, 2));
		assertTrue(info.checkWeatherOverlap(new WeatherEvent(seed, 3, 2, 5)));
		assertFalse(info.checkWeatherOverlap(new WeatherEvent(seed, 3, 3, 1)));

		info.addIncidentEventGP(new IncidentEvent(seed, 1, 0, 2, 1));
		assertTrue(info.checkGPIncidentOverlap(new IncidentEvent(seed, 2, 1, 1, 1)));
		assertFalse(info.checkGPIncidentOverlap(new IncidentEvent(seed, 2, 1, 1, 2)));
		info.addIncidentEventGP(new IncidentEvent(seed, 2, 1, 1, 2), 0);
		assertEquals(2, info.getGPIncidentEventList().get(0).getSegment());

		info.addWorkZone(new WorkZone(seed, 0, 1, 2, 3, 1));
		assertTrue(info.checkWorkZoneOverlap(new WorkZone(seed, 1, 2, 0, 2, 1)));
		assertFalse(info.checkWorkZoneOverlap(new WorkZone(seed, 1, 2, 0, 1, 1)));
		// Each added event updates the scenario name with counts of weather events, incidents and
		// work zones.
		assertEquals("Event Scenario (1 W, 2 I, 1 WZ)", info.name);

		// two periods and two segments left: events are cut, or dropped when outside
		seed.setValue("IDS_END_TIME", new coreEngine.Helper.CETime(6, 30));
		WeatherEvent weather = info.getWeatherEventList().get(0);
		assertTrue(weather.isValid());
		// The weather event is kept but cut to end in the last remaining period, 1.
		assertEquals(1, weather.getEndPeriod());
		WorkZone wz = info.getWorkZoneEventList().get(0);
		// The work zone cannot be cut to fit, so it becomes invalid.
		assertFalse(wz.isValid());
		seed.generateSegments(2);
		// After cutting to 2 segments, the incident on segment 2 (inserted at index 0) lies
		// outside segments 0 and 1, while the one on segment 1 stays valid.
		assertFalse(info.getGPIncidentEventList().get(0).isValid());
		assertTrue(info.getGPIncidentEventList().get(1).isValid());
	}

	@Test
	public void managedLanesRunWithTheirOwnFactors() {
		Seed seed = seed(new ScenarioInfo(1f, 0, "S"));
		for (int seg = 0; seg < 3; seg++) {
			seed.setValue("IDS_ML_NUM_LANES", 1, seg);
		}
		seed.setValue("IDS_ML_DEMAND_VEH", 2000, 0);
		seed.setValue("IDS_ML_RL_CAF", 0.8f, 1, 0, 1, -1);
		// 2200 + 10 * (65 - 50) veh/h for one lane without trucks
		assertEquals(2350, seed.getValueFloat("IDS_ML_CAPACITY", 1, 0, 0, -1), 0.5f);
		// Demand of 2000 fits under 2350, so segment 2 passes all of it in the base scenario.
		assertEquals(2000, seed.getValueFloat("IDS_ML_VOLUME_SERVED", 2, 0, 0, -1), 0.5f);
		// In scenario 1, segment 1 is cut to 2350 × 0.8 = 1880, below the demand, so that is all
		// segment 2 receives.
		assertEquals(2350 * 0.8f, seed.getValueFloat("IDS_ML_VOLUME_SERVED", 2, 0, 1, -1), 0.5f);
		assertTrue(seed.getValueFloat("IDS_ML_SPEED", 0, 0, 0, -1) < 65);
	}
}
