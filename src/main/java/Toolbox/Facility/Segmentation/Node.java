package Toolbox.Facility.Segmentation;

import coreEngine.Helper.CECoordinate;

/**
 * Raw Comparable: compareTo casts its argument, so comparing with a non-Node throws
 * ClassCastException.
 */
public class Node implements Comparable
{
    public static final int PERMANENT = 0;
    public static final int CANDIDATE = 1;

	public int type;
	public float dist;
	public int rampSide;
	public int numRampLanes = 1;
	public int upSL;
	public int upNL;
	public int dnSL;
	public int dnNL;
	public boolean isWeaveStart;
	public boolean isWeaveEnd;
	public float wGoreToGoreLength;
	public float upstreamIAAdded;
	public float downstreamIAAdded;
    public CECoordinate coordinate;
    public String nodeName="";
    public int status;
	
	public static final int NODE_BASIC = 0;  // A basic node is between two basic links.
	public static final int NODE_ONR = 1;  // An ON-R is a gore point on the mainline where an on-ramp attaches.
	public static final int NODE_OFR = 2;  // An OFR is a gore point on the mainline where an off-ramp attaches.
	public static final int NODE_R = 3;  // An R is an overlap node and occurs on a basic link when the number of lanes change without a ramp exit/entrance.
	
	/**
	 * New nodes start as CANDIDATE with no coordinate, a speed limit of 70 and 3 lanes on both
	 * sides.
	 */
	public Node(int type,float dist)
	{
		this.type = type;
		this.dist = dist;
		this.isWeaveStart = false;
		this.isWeaveEnd = false;

		// TODO: Add default speed limit option.
		this.upSL = 70;
		this.upNL = 3;
		this.dnSL = 70;
		this.dnNL = 3;
		
		this.status = CANDIDATE;
        coordinate = null;
	}
	
	public Node(int type,float dist,int upSL, int upNL, int dnSL, int dnNL)
	{
		this(type,dist);
		this.type = type;
		this.dist = dist;
		this.upSL = upSL;
		this.upNL = upNL;
		this.dnSL = dnSL;
		this.dnNL = dnNL;
	}
	
	@Override
    public int compareTo(Object toNode) 
    {
        // Sorts by distance ascending; Float.compare puts NaN last and -0.0 before 0.0.
        return Float.compare(this.dist, ((Node)toNode).dist);
    }
	
}
