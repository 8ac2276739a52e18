/*
 * Holds one TMC's fixed latitude, longitude, distance and name, plus a routed length and target
 * speeds that callers fill in after construction.
 */
package Toolbox.Facility.Calibration;

public class TMC {
    // meta
    public final double lat;
    public final double lng;
    public final double dist;
    public final String name;
    
    public double routedLength;
    public float[] targetSpeeds;

    public TMC(double lat, double lng, double dist, String name) {
        this.lat = lat;
        this.lng = lng;
        this.dist = dist;
        this.name = name;
    }
}
