/*
 * Describes one serializable mainline section bounded by gore points. Lane, speed and ramp
 * attributes default to 3 lanes, 70 and the right side. A coordinate path lets a point be located
 * by distance along the section.
 */
package Toolbox.Facility.Segmentation;

import coreEngine.Helper.CECoordinate;

import java.io.Serializable;

public class Section implements Serializable
{
	private static final long serialVersionUID = 20160912L;
	public static final int GORE_TYPE_START = 0;
	public static final int GORE_TYPE_ONR = 1;
	public static final int GORE_TYPE_OFR = 2;
	public static final int GORE_TYPE_LANE_CHANGE = 3;
	public static final int GORE_TYPE_SPEED_CHANGE = 4;
	public static final int GORE_TYPE_END = 5;

	public static final String[] GORE_TYPES = {"Start","On-Ramp","Off-Ramp","Lane Change","Speed Limit Change","End"};
	public static final String[] RAMP_SIDES = {"Right","Left"};
	
	public int sectionIndex;
	public double sectionLength;
	public int goreType;
	public String streetName;
	public int numMainlineLanes;
	public int speedLimit;
	public int rampSide;
	public int numRampLanes;
	public String exitNumber;
	public String exitName;
	public CECoordinate upCoord;
	public CECoordinate dnCoord;
	public CECoordinate[] path;
	
	public Section(int index,double length,int goreType,String streetName)
	{
		this.sectionIndex = index;
		this.sectionLength = length;
		this.goreType = goreType;
		this.streetName = streetName;
		this.numMainlineLanes = 3;
		this.speedLimit = 70;
		this.rampSide = 0;
		this.numRampLanes = 1;
		this.exitNumber = "";
		this.exitName = "";
	}
	
	public String getGoreTypeString()
	{
		// goreType indexes GORE_TYPES directly, so a value outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		return GORE_TYPES[this.goreType];
	}
	
	public CECoordinate getCoordinate(float dist)
	{
		int i = 0;
		double tempDist = 0;
		// Adds up segment lengths until the total reaches dist; path needs at least two points.
		// E.g. two segments of 100 with dist 150 end the loop at i = 2.
		while (tempDist < dist && i<path.length-1)
		{
			tempDist += CECoordinate.distance(path[i], path[i+1]);
			i++;
		}
		// Step back to the path segment containing dist (first segment if the loop never advanced)
		if (i > 0)
		{
			i--;
		}

		// Returns the midpoint of the chosen segment, not an interpolated point, so every dist
		// that ends the loop on the same segment gives the same coordinate.
		return new CECoordinate((path[i].latitude+path[i+1].latitude)/2.0,(path[i].longitude+path[i+1].longitude)/2.0);
	}
}
