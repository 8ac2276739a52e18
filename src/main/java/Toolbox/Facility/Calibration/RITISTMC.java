/*
 * Builds TMC records from comma-separated lines of a TMC info file. createFromString splits a line
 * into thirteen fields and passes the start coordinates, miles and code to the constructor, then
 * fills the descriptive fields; both start and end coordinates are kept in final fields.
 */
package Toolbox.Facility.Calibration;

public class RITISTMC extends TMC {

    public final double startLat;
    public final double startLon;
    public final double endLat;
    public final double endLon;
    public String road;
    public String direction;
    public String intersection;
    public String state;
    public String county;
    public int zip;
    public float road_order;

    public RITISTMC(double startLat, double startLon, double endLat, double endLon, double miles, String name) {
        // The base constructor receives the start point, not the end point, with miles as its
        // distance.
        super(startLat, startLon, miles, name);

        this.startLat = startLat;
        this.startLon = startLon;
        this.endLat = endLat;
        this.endLon = endLon;
    }

    /**
     * Every comma splits a field, so fewer than thirteen tokens throws
     * ArrayIndexOutOfBoundsException, and non-numeric numeric fields throw NumberFormatException.
     */
    public static RITISTMC createFromString(String tmcInfoFileLine) {
        //Line format:
        /*
         0 : Tmc,
         1 : RoadName,
         2 : Direction,
         3 : Intersection,
         4 : State,
         5 : County,
         6 : Zip,
         7 : StartLatitude,
         8 : StartLongitude,
         9 : EndLatitude,
         10 : EndLongitude,
         11 : Miles,
         12 : RoadOrder
         */
        String[] tokens = tmcInfoFileLine.split(",");
        RITISTMC tmc = new RITISTMC(
                Double.valueOf(tokens[7]),
                Double.valueOf(tokens[8]),
                Double.valueOf(tokens[9]),
                Double.valueOf(tokens[10]),
                Double.valueOf(tokens[11]),
                tokens[0]
        );
        tmc.road = tokens[1];
        tmc.direction = tokens[2];
        tmc.intersection = tokens[3];
        tmc.state = tokens[4];
        tmc.county = tokens[5];
        // A zip such as "27606-1234" fails Integer.valueOf.
        tmc.zip = Integer.valueOf(tokens[6]);
        tmc.road_order = Float.valueOf(tokens[12]);

        return tmc;
    }
}
