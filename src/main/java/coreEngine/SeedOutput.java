/*
 * Runs the freeway facility method for one seed, scenario and ATDM plan, and keeps the results for
 * reading by key. All work happens in the constructor, one 15-minute period at a time. First,
 * segments are walked downstream to get lanes, free-flow speed, capacity, ramp metering, served
 * flow and the queue each segment carries into the next period. Next, each queue is stored on the
 * segments upstream of it at jam density, which lowers their served flow and speed; whatever does
 * not fit becomes denied entry. Last, density, v/c, travel time and delay are computed, and
 * managed lanes are then run as a separate pass when the seed uses them.
 */
package coreEngine;

import coreEngine.Helper.SeedDefaultsHelper;
import coreEngine.atdm.DataStruct.ATDMScenario;

/**
 * The results of one run of a seed for one scenario and ATDM plan: the HCM freeway facility
 * method at its plainest. Segments are passed from upstream to downstream each 15-minute period;
 * a segment whose demand exceeds its capacity serves its capacity, and the excess waits in a
 * queue upstream of it that carries into the next period.
 */
class SeedOutput {
	/**
	 * Period length in hours, used to turn between a flow in veh/h and vehicles held: 400 veh/h of
	 * excess over one period stores 100 vehicles.
	 */
	private static final float T = 0.25f;
	/** density at capacity, pc/mi/ln */
	private static final float KC = 45f;

	/**
	 * Per-segment results, indexed [segment][period].
	 */
	final float[][] demand, served, capacity, speed, density, queueLength, dc, vc, ffs, lanes;
	/**
	 * Per-period facility totals, indexed [period].
	 */
	final float[] actualTime, ffsTime, tti, vhd, deniedEntry;
	/** the ATDM adjustments of the run, null without */
	private final ATDMScenario atdmScen;
	/** managed lane outputs, all 0 on a segment without managed lanes */
	final float[][] mlServed, mlCapacity, mlSpeed, mlDensity, mlDc, mlVc;

	/**
	 * Every output array is filled here, so the object is complete as soon as it is constructed.
	 */
	SeedOutput(Seed seed, int scen, int atdm) {
		atdmScen = seed.getATDMScenario(scen, atdm);
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		demand = new float[numSeg][numPer];
		served = new float[numSeg][numPer];
		capacity = new float[numSeg][numPer];
		speed = new float[numSeg][numPer];
		density = new float[numSeg][numPer];
		queueLength = new float[numSeg][numPer];
		dc = new float[numSeg][numPer];
		vc = new float[numSeg][numPer];
		ffs = new float[numSeg][numPer];
		lanes = new float[numSeg][numPer];
		actualTime = new float[numPer];
		ffsTime = new float[numPer];
		tti = new float[numPer];
		vhd = new float[numPer];
		deniedEntry = new float[numPer];
		mlServed = new float[numSeg][numPer];
		mlCapacity = new float[numSeg][numPer];
		mlSpeed = new float[numSeg][numPer];
		mlDensity = new float[numSeg][numPer];
		mlDc = new float[numSeg][numPer];
		mlVc = new float[numSeg][numPer];

		float mult = seed.getDemandMultiplier(scen);
		// While calibrating with calibration arrays present, scenario scen uses entry scen - 1;
		// scenario 0 always uses the seed's own jam density.
		float kj = seed.isCalib && seed.calibJD != null && scen > 0 ? seed.calibJD[scen - 1] : seed.getValueFloat("IDS_JAM_DENSITY");
		float capDrop = (seed.isCalib && seed.calibCDP != null && scen > 0 ? seed.calibCDP[scen - 1] : seed.getValueFloat("IDS_CAPACITY_ALPHA")) / 100f;
		float et = seed.getValueFloat("IDS_TCEQ");
		// queue and rampQueue are created outside the period loop, so they carry from one period
		// into the next; the other arrays are rewritten in every period.
		float[] queue = new float[numSeg];
		float[] fhv = new float[numSeg];
		float[] lengthMi = new float[numSeg];
		float[] rampQueue = new float[numSeg];
		float[] onServed = new float[numSeg];
		float[] offServed = new float[numSeg];

		for (int per = 0; per < numPer; per++) {
			// arrive is the flow that actually reaches the next segment, after upstream limits;
			// arriveDemand is the same flow with no limits. Both start at the entry demand.
			float arrive = seed.getValueInt("IDS_MAIN_DEMAND_VEH", 0, per) * factor(seed, "OAF", 0, per, scen, atdm) * mult;
			float arriveDemand = arrive;
			float[] cLane = new float[numSeg];
			for (int seg = 0; seg < numSeg; seg++) {
				int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
				lengthMi[seg] = seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
				// lane adjustments are negative for closed lanes
				float n = Math.max(1, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, per)
						+ seed.getValueInt("IDS_GP_RL_LAFI", seg, per, scen, atdm) + seed.getValueInt("IDS_GP_RL_LAFWZ", seg, per, scen, atdm)
						+ (atdmScen == null ? 0 : atdmScen.laf[seg][per]));
				// The lane count never drops below 1: 3 lanes with LAFI -2 and LAFWZ -2 gives
				// max(1, -1) = 1.
				lanes[seg][per] = n;
				float speedFactor = seed.getValueFloat("IDS_GP_USER_SAF", seg, per) * seed.getValueFloat("IDS_GP_RL_SAF", seg, per, scen, atdm)
						* (atdmScen == null ? 1f : atdmScen.saf[seg][per]);
				float segFfs = seed.getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", seg, per) * speedFactor;
				ffs[seg][per] = segFfs;
				float pt = (seed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per) + seed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per)) / 100f;
				// Heavy vehicle factor: with 10% trucks and et 2, fhv = 1 / (1 + 0.1) = 0.909.
				fhv[seg] = 1f / (1f + pt * (et - 1f));
				float caf = seed.getValueFloat("IDS_GP_USER_CAF", seg, per) * seed.getValueFloat("IDS_GP_RL_CAF", seg, per, scen, atdm);
				if (atdmScen != null) {
					caf *= atdmScen.caf[seg][per] * seed.getValueFloat("IDS_GP_USER_ATDM_CAF", seg, per);
				}

				float on = type == 1 || type == 3 || type == 4
						? seed.getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg, per) * factor(seed, "OAF", seg, per, scen, atdm) * mult : 0;
				// a metered on-ramp lets in at most its rate; the rest waits on the ramp
				int rate = atdmScen == null || on == 0 && rampQueue[seg] == 0 ? 0 : atdmScen.rampMeteringRate[seg][per];
				// Rate is 0 without ATDM, or when there is neither ramp demand nor a ramp queue. A
				// ramp queue with rate 0 is released in full. Example: demand 900, a 50-vehicle
				// queue and rate 600 give waiting 1100, so 600 enters and (500 × 0.25) = 125
				// vehicles stay on the ramp.
				if (rate > 0 || rampQueue[seg] > 0) {
					float waiting = on + rampQueue[seg] / T;
					on = rate > 0 ? Math.min(waiting, rate) : waiting;
					rampQueue[seg] = (waiting - on) * T;
				}
				float off = type == 2 || type == 3 || type == 4
						? seed.getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg, per) * factor(seed, "DAF", seg, per, scen, atdm) * mult : 0;
				// off-ramp flow follows the share of the mainline demand that arrives
				float offShare = arriveDemand > 0 ? arrive / arriveDemand : 1f;
				float offActual = Math.min(off * offShare, arrive);
				float segDemand = arrive + on;
				// Demand and d/c are based on the unlimited arriveDemand, so an upstream
				// bottleneck does not lower them.
				demand[seg][per] = arriveDemand + on;

				float cBase = basicCapacity(segFfs);
				Integer defaultCap = seed.useCapacityDefaults ? seed.getCapDefaults().get(SeedDefaultsHelper.getCapacityKey(type,
						seed.getValueInt("IDS_SEED_URBAN_RURAL_TYPE", seg) == 1, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, per))) : null;
				// A capacity default found for the segment type, area type and lane count replaces
				// the capacity derived from free-flow speed, and also skips the weaving formula
				// below.
				if (defaultCap != null) {
					cBase = defaultCap;
				}
				float cl = cBase * caf;
				if (type == 4 && defaultCap == null) {
					// Example: cBase 2300, ramp ratio 0.3, 1500 ft and NLW 2 give 2300 - 666.8 +
					// 114.8 + 239.6 = 1987.6, so the lower value, 1987.6, is used.
					float vr = segDemand > 0 ? (on + off) / segDemand : 0;
					float cw = cBase - 438.2f * (float) Math.pow(1 + vr, 1.6) + 0.0765f * seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg)
							+ 119.8f * seed.getValueInt("IDS_NLW", seg);
					cl = Math.min(cBase, cw) * caf;
				}
				// an open shoulder adds a lane of a fraction of a lane's capacity
				float shoulder = atdmScen == null ? 0 : atdmScen.shoulderCapacity[seg][per];
				if (shoulder > 0) {
					// The shoulder counts as one more lane, and per-lane capacity is scaled so the
					// total gains only the shoulder fraction: 3 lanes plus a 0.8 shoulder give cl
					// × 3.8 / 4 across 4 lanes.
					cl *= (n + shoulder) / (n + 1);
					n += 1;
					lanes[seg][per] = n;
				}
				cLane[seg] = cl;
				float cap = cl * n * fhv[seg];
				// Vehicles queued from earlier periods are added as a flow rate on top of this
				// period's demand.
				float effective = segDemand + queue[seg] / T;
				// a queue that discharges does so at the dropped capacity
				float available = queue[seg] > 0 ? cap * (1 - capDrop) : cap;
				float segServed = Math.min(effective, available);
				queue[seg] = (effective - segServed) * T;
				capacity[seg][per] = cap;
				served[seg][per] = segServed;
				dc[seg][per] = cap > 0 ? (arriveDemand + on) / cap : 0;

				// This speed assumes no queue; the queue pass below may lower it.
				speed[seg][per] = undersaturatedSpeed(seed, type, seg, per, segFfs, cl, caf, n, fhv[seg], segServed, on, off);
				onServed[seg] = on;
				// Exits are cut in the same ratio as served flow to effective flow.
				offServed[seg] = effective > 0 ? offActual * segServed / effective : 0;
				arrive = Math.max(0, segServed - offServed[seg]);
				// Unlimited demand passes downstream, minus the full off-ramp demand.
				arriveDemand = Math.max(0, arriveDemand + on - off);
			}

			// queues are stored upstream of their bottleneck, from the jam density
			float beyond = 0;
			// The queue of segment seg fills the free length of each segment upstream in turn,
			// nearest first. A queue at segment 0 has nothing upstream, so all of it goes to
			// beyond.
			for (int seg = 0; seg < numSeg; seg++) {
				float remaining = queue[seg];
				for (int up = seg - 1; up >= 0 && remaining > 0; up--) {
					// Vehicles one mile can hold: with kj 190, 3 lanes and fhv 0.909, (190 - 45) ×
					// 3 × 0.909 ≈ 395.
					float perMile = (kj - KC) * lanes[up][per] * fhv[up];
					// Length already taken by queues from other bottlenecks is subtracted, so
					// queues stack up and never double-book a mile.
					float stored = Math.min(remaining, perMile * Math.max(0, lengthMi[up] - queueLength[up][per] / 5280f));
					float queuedMi = stored / perMile;
					queueLength[up][per] += queuedMi * 5280f;
					remaining -= stored;
					// a queued segment passes on only what the segment downstream of it takes, and its own exits
					served[up][per] = Math.min(served[up][per], Math.max(0, served[up + 1][per] - onServed[up + 1]) + offServed[up]);
					// the queued part of a segment moves at the speed of the congested branch
					float q = Math.min(served[up][per], served[seg][per]) / (lanes[up][per] * fhv[up]);
					float w = cLane[up] / (kj - KC);
					// Speed from the congested flow-density branch with wave speed w, floored at 5
					// mph.
					float queuedSpeed = Math.max(5f, q / Math.max(KC, kj - q / w));
					float freeMi = lengthMi[up] - Math.min(queuedMi, lengthMi[up]);
					// Space-mean speed over the segment: travel time on the free part plus travel
					// time on the queued part.
					speed[up][per] = lengthMi[up] / (freeMi / speed[up][per] + Math.min(queuedMi, lengthMi[up]) / Math.min(queuedSpeed, speed[up][per]));
				}
				if (queue[seg] > 0 && seg == 0) {
					queueLength[0][per] += queue[seg] / ((kj - KC) * lanes[0][per] * fhv[0]) * 5280f;
				}
				// The part of the queue that fits on no upstream segment is counted as denied
				// entry for this period.
				beyond += remaining;
			}
			deniedEntry[per] = beyond;

			for (int seg = 0; seg < numSeg; seg++) {
				// delay and travel time index against the free-flow speed before the scenario's and the ATDM speed factors
				float refFfs = seed.getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", seg, per) * seed.getValueFloat("IDS_GP_USER_SAF", seg, per);
				// The 1 mph floor keeps the divisions below finite.
				speed[seg][per] = Math.max(1f, speed[seg][per]);
				density[seg][per] = served[seg][per] / speed[seg][per] / lanes[seg][per];
				vc[seg][per] = capacity[seg][per] > 0 ? served[seg][per] / capacity[seg][per] : 0;
				if (queueLength[seg][per] > 0) {
					// A queued share blends jam-stored density with density at capacity. This only
					// raises the density found from flow and speed.
					float queuedShare = Math.min(1f, queueLength[seg][per] / 5280f / lengthMi[seg]);
					density[seg][per] = Math.max(density[seg][per], queuedShare * (kj - KC) * fhv[seg] + KC * fhv[seg] * (1 - queuedShare));
				}
				actualTime[per] += lengthMi[seg] / speed[seg][per] * 60f;
				ffsTime[per] += lengthMi[seg] / refFfs * 60f;
				// Delay is served vehicles in the period times the extra hours each spends above
				// free-flow travel time, floored at 0.
				vhd[per] += served[seg][per] * T * Math.max(0, lengthMi[seg] / speed[seg][per] - lengthMi[seg] / refFfs);
			}
			// Each denied vehicle is charged T hours of delay.
			vhd[per] += beyond * T;
			// With no free-flow time the index defaults to 1.
			tti[per] = ffsTime[per] > 0 ? actualTime[per] / ffsTime[per] : 1f;
		}
		if (seed.isManagedLaneUsed()) {
			managedLanes(seed, scen, atdm, numSeg, numPer, mult, et);
		}
	}

	/**
	 * Managed lanes by the basic segment method: their demand enters at the first segment and at
	 * managed lane on-ramps and leaves at managed lane off-ramps; a segment that cannot serve it
	 * holds the rest into the next period. Segments without managed lanes pass the flow on.
	 */
	private void managedLanes(Seed seed, int scen, int atdm, int numSeg, int numPer, float mult, float et) {
		// Managed lane queues carry across periods, just like the general purpose lane queues, but
		// they discharge with no capacity drop and are never stored upstream.
		float[] queue = new float[numSeg];
		for (int per = 0; per < numPer; per++) {
			float arrive = seed.getValueInt("IDS_ML_DEMAND_VEH", 0, per) * mlFactor(seed, "OAF", 0, per, scen, atdm) * mult;
			for (int seg = 0; seg < numSeg; seg++) {
				int lanesIn = seed.getValueInt("IDS_ML_NUM_LANES", seg, per);
				// A segment without managed lanes keeps its outputs at 0, and arrive passes over
				// it unchanged.
				if (lanesIn <= 0) {
					continue;
				}
				int type = seed.getValueInt("IDS_ML_SEGMENT_TYPE", seg);
				float on = type == 1 || type == 3 || type == 4
						? seed.getValueInt("IDS_ML_ON_RAMP_DEMAND_VEH", seg, per) * mlFactor(seed, "OAF", seg, per, scen, atdm) * mult : 0;
				float off = type == 2 || type == 3 || type == 4
						? seed.getValueInt("IDS_ML_OFF_RAMP_DEMAND_VEH", seg, per) * mlFactor(seed, "DAF", seg, per, scen, atdm) * mult : 0;
				float n = Math.max(1, lanesIn + seed.getValueInt("IDS_ML_RL_LAFI", seg, per, scen, atdm)
						+ seed.getValueInt("IDS_ML_RL_LAFWZ", seg, per, scen, atdm));
				float mlFfs = seed.getValueFloat("IDS_ML_FREE_FLOW_SPEED", seg, per) * mlFactor(seed, "SAF", seg, per, scen, atdm);
				float caf = mlFactor(seed, "CAF", seg, per, scen, atdm);
				float pt = (seed.getValueFloat("IDS_ML_TRUCK_SINGLE_PERCENTAGE", seg, per) + seed.getValueFloat("IDS_ML_TRUCK_TRAILER_PERCENTAGE", seg, per)) / 100f;
				float fhv = 1f / (1f + pt * (et - 1f));
				float cl = basicCapacity(mlFfs) * caf;
				float cap = cl * n * fhv;
				float effective = arrive + on + queue[seg] / T;
				float segServed = Math.min(effective, cap);
				queue[seg] = (effective - segServed) * T;
				mlCapacity[seg][per] = cap;
				mlServed[seg][per] = segServed;
				mlDc[seg][per] = (arrive + on) / cap;
				mlVc[seg][per] = segServed / cap;
				// Type 0 selects the basic segment curve with no ramp effects.
				mlSpeed[seg][per] = Math.max(1f, undersaturatedSpeed(seed, 0, seg, per, mlFfs, cl, caf, n, fhv, segServed, 0, 0));
				mlDensity[seg][per] = segServed / mlSpeed[seg][per] / n;
				// Exits never exceed the served flow.
				arrive = Math.max(0, segServed - Math.min(off, segServed));
			}
		}
	}

	/**
	 * Capacity of a basic segment lane, pc/h/ln, from its free-flow speed.
	 */
	private static float basicCapacity(float ffs) {
		// Free-flow speed is capped at 70: 60 gives 2300, 75 gives 2400 and 40 gives 2100.
		return 2200f + 10f * (Math.min(70f, ffs) - 50f);
	}

	/**
	 * Managed lane factors are the user factor times the scenario factor; ATDM factors do not
	 * apply.
	 */
	private static float mlFactor(Seed seed, String af, int seg, int per, int scen, int atdm) {
		return seed.getValueFloat("IDS_ML_USER_" + af, seg, per) * seed.getValueFloat("IDS_ML_RL_" + af, seg, per, scen, atdm);
	}

	private float factor(Seed seed, String af, int seg, int per, int scen, int atdm) {
		// Any factor name other than "OAF" reads the ATDM DAF matrix.
		float atdmFactor = atdmScen == null ? 1f : af.equals("OAF") ? atdmScen.oaf[seg][per] : atdmScen.daf[seg][per];
		return seed.getValueFloat("IDS_GP_USER_" + af, seg, per) * seed.getValueFloat("IDS_GP_RL_" + af, seg, per, scen, atdm) * atdmFactor;
	}

	/**
	 * Speed of a segment whose flow does not exceed its capacity: the basic segment curve, with
	 * the ramp influence area speed of merges and diverges and the weaving speed of weaves.
	 */
	private static float undersaturatedSpeed(Seed seed, int type, int seg, int per, float ffs, float cLane, float caf, float n,
			float fhv, float flow, float on, float off) {
		// vp is flow in pc/h/ln. The breakpoint bp is 1200 for ffs 70 and caf 1. Above it, speed
		// falls quadratically, reaching cLane / 45 at capacity (2400 gives 53.3 mph). Ramp and
		// weaving speeds only ever lower the basic speed.
		float vp = flow / (n * fhv);
		float bp = (1000f + 40f * (75f - ffs)) * caf * caf;
		float basic = ffs;
		if (vp > bp) {
			float ratio = Math.min(1f, (vp - bp) / Math.max(1f, cLane - bp));
			basic = ffs - (ffs - cLane / KC) * ratio * ratio;
		}
		// Type 2 reads the off-ramp free-flow speed; every other type reads the on-ramp one.
		float rampFfs = seed.getValueFloat(type == 2 ? "IDS_OFF_RAMP_FREE_FLOW_SPEED" : "IDS_ON_RAMP_FREE_FLOW_SPEED", seg, per);
		switch (type) {
			case 1: {
				// With 2 lanes or fewer, all through flow counts as being in lanes 1 and 2.
				float pfm = n <= 2 ? 1f : 0.6f;
				float v12 = on + (flow - on) * pfm;
				float ms = 0.321f + 0.0039f * (float) Math.exp(v12 / 1000f) - 0.002f * (seed.getValueInt("IDS_ACC_DEC_LANE_LENGTH", seg) * rampFfs / 1000f);
				return Math.min(basic, ffs - (ffs - 42f) * Math.max(0, ms));
			}
			case 2: {
				float ds = 0.883f + 0.00009f * off - 0.013f * rampFfs;
				return Math.min(basic, ffs - (ffs - 42f) * Math.max(0, ds));
			}
			case 4: {
				float lengthFt = Math.max(1f, seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg));
				float lcMin = on + off;
				float w = 0.226f * (float) Math.pow(lcMin * 1.2f / lengthFt, 0.789);
				float weaveSpeed = 15f + (ffs - 15f) / (1f + w);
				float nonWeaveSpeed = ffs - 0.0072f * lcMin - 0.0048f * (flow / n);
				// Weaving flow is capped at the total flow. The result is the harmonic mean of
				// weaving and non-weaving speeds, weighted by flow.
				float weaving = Math.min(on + off, flow);
				float nonWeaving = flow - weaving;
				float harmonic = weaving / Math.max(1f, weaveSpeed) + nonWeaving / Math.max(1f, Math.min(nonWeaveSpeed, basic));
				return harmonic > 0 ? Math.min(basic, flow / harmonic) : basic;
			}
			default:
				return basic;
		}
	}

	/**
	 * These keys are the ones that get can answer.
	 */
	static boolean isOutputKey(String key) {
		switch (key) {
			case "IDS_SPEED":
			case "IDS_CAPACITY":
			case "IDS_TOTAL_DENSITY_VEH":
			case "IDS_QUEUE_LENGTH":
			case "IDS_MAIN_VOLUME_SERVED":
			case "IDS_DC":
			case "IDS_VC":
			case "IDS_ADJUSTED_FREE_FLOW_SPEED":
			case "IDS_ADJUSTED_NUM_LANES":
			case "IDS_P_ACTUAL_TIME":
			case "IDS_P_FFS_TIME":
			case "IDS_P_TTI":
			case "IDS_P_VHD":
			case "IDS_P_DENIED_ENTRY":
			case "IDS_ML_VOLUME_SERVED":
			case "IDS_ML_CAPACITY":
			case "IDS_ML_SPEED":
			case "IDS_ML_TOTAL_DENSITY_VEH":
			case "IDS_ML_DC":
			case "IDS_ML_VC":
				return true;
			default:
				return false;
		}
	}

	/**
	 * The default branch serves IDS_P_DENIED_ENTRY, which has no case of its own, so callers
	 * should test a key with isOutputKey first. Per-period keys ignore seg.
	 */
	Object get(String key, int seg, int per) {
		switch (key) {
			case "IDS_SPEED": return speed[seg][per];
			case "IDS_CAPACITY": return capacity[seg][per];
			case "IDS_TOTAL_DENSITY_VEH": return density[seg][per];
			case "IDS_QUEUE_LENGTH": return queueLength[seg][per];
			case "IDS_MAIN_VOLUME_SERVED": return served[seg][per];
			case "IDS_DC": return dc[seg][per];
			case "IDS_VC": return vc[seg][per];
			case "IDS_ADJUSTED_FREE_FLOW_SPEED": return ffs[seg][per];
			case "IDS_ADJUSTED_NUM_LANES": return lanes[seg][per];
			case "IDS_P_ACTUAL_TIME": return actualTime[per];
			case "IDS_P_FFS_TIME": return ffsTime[per];
			case "IDS_P_TTI": return tti[per];
			case "IDS_P_VHD": return vhd[per];
			case "IDS_ML_VOLUME_SERVED": return mlServed[seg][per];
			case "IDS_ML_CAPACITY": return mlCapacity[seg][per];
			case "IDS_ML_SPEED": return mlSpeed[seg][per];
			case "IDS_ML_TOTAL_DENSITY_VEH": return mlDensity[seg][per];
			case "IDS_ML_DC": return mlDc[seg][per];
			case "IDS_ML_VC": return mlVc[seg][per];
			default: return deniedEntry[per];
		}
	}
}
