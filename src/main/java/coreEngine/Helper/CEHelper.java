package coreEngine.Helper;

/**
 * Unit conversions shared by the engine.
 */
public class CEHelper {

	/**
	 * Vehicles to passenger cars: divides by the heavy vehicle factor fHV.
	 */
	public static float veh_to_pc(float veh, float fHV) {
		return veh / fHV;
	}
}
