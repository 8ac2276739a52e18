/*
 * Holds one facility's identifying strings, fixed at construction, plus a 24-slot hourly profile
 * whose entries start at zero and stay writable.
 */
package Toolbox.WZ.database.Helper;

/**
 * This class contains attributes of a Facility object.
 */
public class Facility{


    public final String direction, county, routeNum, description, code;
    public final float[] profile = new float[24];
    
    
    public Facility(String code, String routeNum, String direction, String description, String county){
        this.direction = direction;
        this.county = county;
        this.routeNum = routeNum;
        this.description = description;
        this.code = code;
    }
}
