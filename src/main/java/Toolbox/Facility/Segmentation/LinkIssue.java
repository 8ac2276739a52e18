/*
 * Records one flagged link by index and type, with upstream and downstream link types, split
 * fractions defaulting to 0.5, and a doNothing flag defaulting to true.
 */
package Toolbox.Facility.Segmentation;

public class LinkIssue
{
	public final int linkIdx;
	public final int linkType;
	public int upLinkType=0;
	public int dnLinkType=0;
	public float upLinkSplit=0.5f;
	public float dnLinkSplit=0.5f;
	public boolean doNothing=true;
	
	public LinkIssue(int linkIdx, int linkType)
	{
		this.linkIdx = linkIdx;
		this.linkType = linkType;
	}

	public LinkIssue(int linkIdx, int linkType,int upLinkType,int dnLinkType)
	{
		this(linkIdx,linkType);
		this.upLinkType = upLinkType;
		this.dnLinkType = dnLinkType;
	}
}
