/*
 * Holds one facility link's type, length, lane count and speed limit, with integer type codes that
 * getTypeString maps to display names.
 */
package Toolbox.Facility.Segmentation;

public class Link
{
	public float length;
	public int type;
	public int numLanes;
	public int speedLimit;

	public static final int LINK_BASIC = 0;
	public static final int LINK_ONR = 1;
	public static final int LINK_OFR = 2;
	public static final int LINK_W = 4;
	public static final int LINK_R = 3;
	
	public Link(int type,float length)
	{
		this.type = type;
		this.length = length;
	}
	
	public Link(int type,float length,int numLanes,int speedLimit)
	{
		this(type,length);
		this.numLanes = numLanes;
		this.speedLimit = speedLimit;
	}
	
	/**
	 * Rounds half up to an int, e.g. 12.5 gives 13.
	 */
	public int getRoundedLength()
	{
		return Math.round(length);
	}
	
	public static String getTypeString(int linkType)
	{
		// Any code outside the four cases, including LINK_BASIC, falls through to "Basic".
		String typeString = "Basic";
		
		switch(linkType)
		{
			case LINK_R:
				typeString = "Overlap";
				break;
			case LINK_OFR:
				typeString = "Off-Ramp";
				break;
			case LINK_ONR:
				typeString = "On-Ramp";
				break;
			case LINK_W:
				typeString = "Weave";
				break;
		}
		
		return typeString;
	}
}
