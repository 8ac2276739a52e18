package coreEngine.Helper;

import java.io.Serializable;

/**
 * A latitude and longitude in decimal degrees.
 */
public class CECoordinate implements Serializable {
	private static final long serialVersionUID = 7283947124L;
	private static final double EARTH_RADIUS_FT = 20902230.0;
	public double latitude;
	public double longitude;

	public CECoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Great circle distance in feet.
	 */
	public static double distance(CECoordinate c1, CECoordinate c2) {
		double dLat = Math.toRadians(c2.latitude - c1.latitude);
		double dLon = Math.toRadians(c2.longitude - c1.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(c1.latitude))
				* Math.cos(Math.toRadians(c2.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_FT * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Points as "(lat,lng)" joined by "l", the form that routed paths are stored in.
	 */
	public static String getPathString(CECoordinate[] path) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length; i++) {
			if (i > 0) {
				sb.append("l");
			}
			sb.append(path[i].toString());
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "(" + latitude + "," + longitude + ")";
	}
}
