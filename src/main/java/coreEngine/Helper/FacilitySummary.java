package coreEngine.Helper;

import coreEngine.Seed;

/**
 * Facility-wide figures of one run (scenario and ATDM plan) of a seed, over the study period.
 * User cost weights the delay by the car and truck shares of the unit rates, as the work zone
 * report does.
 */
public class FacilitySummary {

	/** user delay cost, $ per vehicle hour of delay */
	public static float udcCars = 17.67f;
	public static float udcTrucks = 32.12f;
	/** vehicle operating cost, $ per vehicle hour of delay */
	public static float vocCars = 1.65f;
	public static float vocTrucks = 3.52f;
	/** persons per vehicle */
	private static final float OCCUPANCY = 1.25f;

	private final Seed seed;
	private final int scen;
	private final int atdm;

	/** average facility travel time of a period, minutes */
	public float actualTravelTime;
	public float VMTD, VMTV, PMTD, PMTV, VHT, VHD;
	public float spaceMeanSpeed;
	/** average density, veh/mi/ln */
	public float reportDensity;
	public float maxDC, maxVC;
	public float userCost;
	public float maxHourlyUserCost;
	public String maxHourlyUserCostSring = "";

	public FacilitySummary(Seed seed, int scen, int atdm) {
		this.seed = seed;
		this.scen = scen;
		this.atdm = atdm;
		reload();
	}

	public static void setUdcCars(float val) {
		udcCars = val;
	}

	public static void setUdcTrucks(float val) {
		udcTrucks = val;
	}

	public static void setVocCars(float val) {
		vocCars = val;
	}

	public static void setVocTrucks(float val) {
		vocTrucks = val;
	}

	/**
	 * Computes every figure again from the seed's outputs and the current cost rates.
	 */
	public final void reload() {
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		actualTravelTime = VMTD = VMTV = VHT = VHD = reportDensity = maxDC = maxVC = userCost = maxHourlyUserCost = 0;
		float densityMiles = 0;
		float facilityVht = 0;
		float hourCost = 0;
		CETime time = seed.getStartTime();
		CETime hourStart = time;
		for (int per = 0; per < numPer; per++) {
			actualTravelTime += seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, per, scen, atdm) / numPer;
			float periodVhd = seed.getValueFloat("IDS_P_VHD", 0, per, scen, atdm);
			VHD += periodVhd;
			// vehicles queued beyond the facility's entry wait the whole period
			VHT += seed.getValueFloat("IDS_P_DENIED_ENTRY", 0, per, scen, atdm) / 4;
			float pctTrucks = 0;
			for (int seg = 0; seg < numSeg; seg++) {
				float length = seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
				float served = seed.getValueFloat("IDS_MAIN_VOLUME_SERVED", seg, per, scen, atdm);
				VMTD += seed.getValueFloat("IDS_MAIN_DEMAND_VEH", seg, per, Math.max(scen, 0), atdm) * length / 4;
				VMTV += served * length / 4;
				facilityVht += served * length / 4 / seed.getValueFloat("IDS_SPEED", seg, per, scen, atdm);
				reportDensity += seed.getValueFloat("IDS_TOTAL_DENSITY_VEH", seg, per, scen, atdm) * length;
				densityMiles += length;
				maxDC = Math.max(maxDC, seed.getValueFloat("IDS_DC", seg, per, scen, atdm));
				maxVC = Math.max(maxVC, seed.getValueFloat("IDS_VC", seg, per, scen, atdm));
				pctTrucks += seed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per) + seed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per);
			}
			pctTrucks = numSeg > 0 ? pctTrucks / numSeg / 100f : 0;
			float periodCost = periodVhd * ((1 - pctTrucks) * (udcCars + vocCars) + pctTrucks * (udcTrucks + vocTrucks));
			userCost += periodCost;
			hourCost += periodCost;
			time = CETime.addTime(time, new CETime(0, 15));
			if (time.minute == 0 || per == numPer - 1) {
				if (hourCost > maxHourlyUserCost) {
					maxHourlyUserCost = hourCost;
					maxHourlyUserCostSring = hourStart + " - " + time;
				}
				hourCost = 0;
				hourStart = time;
			}
		}
		PMTD = VMTD * OCCUPANCY;
		PMTV = VMTV * OCCUPANCY;
		VHT += facilityVht;
		spaceMeanSpeed = facilityVht > 0 ? VMTV / facilityVht : 0;
		reportDensity = densityMiles > 0 ? reportDensity / densityMiles : 0;
	}
}
