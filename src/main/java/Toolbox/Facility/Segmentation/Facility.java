/*
 * Turns an ordered list of road sections into a freeway segmentation and then writes that
 * segmentation into a Seed or into KML and CSV export files. The constructor makes one pass over
 * the sections. It adds up their lengths and turns each section's downstream gore into a Node:
 * general purpose, ramp or end. autoSegment then moves and inserts nodes so that weaves and ramp
 * interchange areas get room. It builds a Link between each consecutive pair of nodes, fills in
 * missing coordinates and offers a dialog for links shorter than 300 ft. getSeed and
 * applyGeometryToSeed map link i, which runs from node i to node i+1, onto Seed segment i, so
 * autoSegment must run first or there are no links to copy. The static export methods read a
 * finished Seed and never touch the node or link lists.
 */
package Toolbox.Facility.Segmentation;

import GUI.major.graphicHelper.ProjectController;

import coreEngine.Helper.CECoordinate;
import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.GridLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.web.WebEngine;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * The node and link lists are changed in place by autoSegment, autoAdjust and userAdjust, and are
 * then read by getSeed and applyGeometryToSeed, so the lists must stay aligned (link i sits
 * between node i and node i+1) through every edit.
 */
public class Facility {
	/**
	 * Kept by reference in upstream-to-downstream order; step 3 of autoSegment walks it again to
	 * find which section contains an inserted node's distance.
	 */
	private final ArrayList<Section> sections;
	/**
	 * Ordered by distance in feet from the upstream end; index 0 is the facility origin at
	 * distance 0, and after autoSegment there is exactly one more node than there are links.
	 */
	private final ArrayList<Node> nodes = new ArrayList<Node>();
	/**
	 * Empty until pass 4 of autoSegment appends to it; nothing here clears it, so each call adds a
	 * further set of links.
	 */
	private final ArrayList<Link> links = new ArrayList<Link>();
	/**
	 * Sum of all section lengths in feet, fixed at construction; later node shifts and merges do
	 * not update it.
	 */
	private final float totalLength;
	/**
	 * Set by the caller before autoSegment: when non-null, step 3 asks this engine's
	 * getCoordAtDist script for coordinates along the road path, and otherwise it projects them
	 * linearly within the section.
	 */
	public WebEngine engine = null;
	/**
	 * Threshold used by autoAdjust to pick links to merge and to count the ones left over for its
	 * warning.
	 */
	public static final float MIN_ALLOWABLE_SEG_LENGTH = 300.0f; 	// 300 ft
	
	// For the purposes of this class:
	/////	Node Type Codes			Segment Type Codes
	/////		0 - G/P					0 - G/P
	/////		1 - ONR					1 - ONR
	/////		2 - OFR					2 - OFR
	/////		3 - FWY II Divider		3 - FWY II Divider
	/////							4 - WEAVE
	
	public Facility(ArrayList<Section> sections) {
		// Input sections should be ordered upstream to downstream
		this.sections = sections;
		// Running distance in feet to the downstream end of the current section; each node created
		// in the loop takes the value it has at that point as its dist.
		float len = 0.0f;
		// Origin node: type 0 at distance 0 with only downstream lanes and speed set, since
		// nothing lies upstream of it; later passes never move or replace it.
		nodes.add(new Node(0, 0.0f));
		nodes.get(0).dnNL = sections.get(0).numMainlineLanes;
		nodes.get(0).dnSL = sections.get(0).speedLimit;
		nodes.get(0).status = 0;
		nodes.get(0).coordinate = sections.get(0).upCoord;
		
		// Diagnostic output of the origin coordinate; autoSegment prints the same pair again just
		// before it returns true.
		System.out.println("UPLat: " + String.valueOf(nodes.get(0).coordinate.latitude));
		System.out.println("UPLon: " + String.valueOf(nodes.get(0).coordinate.longitude));
	
		// Pass 1, create the nodes from the section gore points
		for (int secIdx = 0; secIdx < sections.size(); secIdx++) {
			Section upSec = sections.get(secIdx);
			// Null for the last section, and in that case the node's downstream lanes and speed
			// fall back to the section's own upstream values.
			Section dnSec = (secIdx < sections.size() - 1) ? sections.get(secIdx + 1) : null;
			// Each section adds its length whether or not it produces a node, so a section with
			// goreType 0 just lengthens the gap to the next node.
			len += upSec.sectionLength;
			
			// goreType 3 or 4 (a lane-change gore) becomes a plain general purpose node carrying
			// the lane and speed change from this section to the next.
			if (upSec.goreType == 3 || upSec.goreType == 4) {
				// Gore points with lane changes become general purpose nodes
				Node currNode = new Node(0, len);
				currNode.upNL = upSec.numMainlineLanes;
				currNode.dnNL = (dnSec != null) ? dnSec.numMainlineLanes : upSec.numMainlineLanes;
				currNode.upSL = upSec.speedLimit;
				currNode.dnSL = (dnSec != null) ? dnSec.speedLimit : upSec.speedLimit;
				currNode.status = 0;
				currNode.coordinate = upSec.dnCoord;
				nodes.add(currNode);
			}	
			else if (upSec.goreType != 5 && upSec.goreType != 0) {
				// Adds ramps and weaves. 
				Node currNode = new Node(upSec.goreType, len);
				currNode.upNL = upSec.numMainlineLanes;
				currNode.dnNL = (dnSec != null) ? dnSec.numMainlineLanes : upSec.numMainlineLanes;
				currNode.upSL = upSec.speedLimit;
				currNode.dnSL = (dnSec != null) ? dnSec.speedLimit : upSec.speedLimit;
				currNode.coordinate = upSec.dnCoord;	
				// The name is the exit number and exit name joined by a space, e.g. exitNumber
				// "12" and exitName "Main St" give "12 Main St"; getSeed later copies it into
				// IDS_SEGMENT_NAME.
				currNode.nodeName = upSec.exitNumber + " " + upSec.exitName;
				currNode.rampSide = upSec.rampSide;
				currNode.numRampLanes = upSec.numRampLanes;
				nodes.add(currNode);
			}
			else if (upSec.goreType == 5) { 
				nodes.add(new Node(0, len));
				nodes.get(nodes.size() - 1).upNL = upSec.numMainlineLanes;
				nodes.get(nodes.size() - 1).upSL = upSec.speedLimit;
				nodes.get(nodes.size() - 1).status = 0;
				nodes.get(nodes.size() - 1).coordinate = sections.get(sections.size() - 1).dnCoord;			
			}
		}
		// The accumulated distance, e.g. sections of 1000, 2500 and 800 ft give 4300 ft.
		this.totalLength = len;
	}
	
	/**
	 * Runs passes 2 to 4 over the nodes built by the constructor, then fills the links list. It
	 * returns false only when the user picks the discard choice (status 3) in the short-link
	 * dialog, and true otherwise. It waits on the JavaFX thread when engine is set, so it must not
	 * itself be called on that thread.
	 */
	public boolean autoSegment() {
		// Both names hold 300 ft here; pass 2 uses minSegmentLength and pass 3 and step 4 use
		// ATLMinSegLength, so changing one does not change the other.
		float ATLMinSegLength = 300.0f;
		float minSegmentLength = ATLMinSegLength;
		
		// Initialize for three node walk through
		Node upUpNode = null;	// or Origin
		// Sliding window of four consecutive nodes; upUpNode is null only on the first step, when
		// upNode is the origin, which is type 0 and so never enters the weave branches that read
		// upUpNode.
		Node upNode = nodes.get(0);
		Node dnNode = nodes.get(1);
		// With only two nodes there is no third node, so the window starts with dnDnNode null.
		Node dnDnNode = (nodes.size() > 2) ? nodes.get(2) : null;
		
		// Pass 2, iron out clear conflicts (e.g. don't sandwich a node between on and off ramps)
		while (dnNode != null) {
			// Diagnostic print only: it writes a marker line when the node name contains "here"
			// and does not change any node.
			if (upNode.nodeName.contains("here"))
				System.out.println("Problem Node Found");
			// An on-ramp immediately followed by an off-ramp is the case that can form a weave;
			// all other pairs pass straight through to the window shift below.
			if (upNode.type == 1 && dnNode.type == 2) {
				if (upNode.nodeName.contains("here"))
					System.out.println("Problem Node Found");
				// Ramps on opposite sides become a weave: the pair is flagged, and their
				// coordinates are cleared so step 3 recomputes them after the distances below
				// move.
				if (upNode.rampSide != dnNode.rampSide) {
					// Interchanges with ramps on different sides
					upNode.isWeaveStart = true;
					dnNode.isWeaveEnd = true;
					upNode.coordinate = null;
					dnNode.coordinate = null;
					// Gore-to-gore length is taken before either node moves, e.g. an on-ramp at
					// 1000 ft and an off-ramp at 1800 ft give 800 ft.
					upNode.wGoreToGoreLength = dnNode.dist - upNode.dist;
					// If the next node is less than 500 ft past the off-ramp, the off-ramp only
					// moves far enough to leave 300 ft, and never backward; e.g. off-ramp 1800,
					// next node 2200: 2300 > 2200, so it moves max(0, 2200-1800-300) = 100 ft to
					// 1900.
					if (dnNode.dist + (minSegmentLength + 200.0f) > dnDnNode.dist) {
						// Try to keep 300 feet even
						upNode.downstreamIAAdded = Math.max(0.0f, dnDnNode.dist - dnNode.dist - minSegmentLength);
						dnNode.dist += upNode.downstreamIAAdded;
					}
					else {
						// Shift to 500 feet away
						dnNode.dist += 500.0f;
						upNode.downstreamIAAdded = 500.0f;
					}
					// Same rule upstream against upUpNode; e.g. upUpNode 600, on-ramp 1000:
					// 1000-500 = 500 < 600, so the on-ramp moves back max(0, 1000-600-300) = 100
					// ft to 900, and the amount is stored as upstreamIAAdded.
					if (upNode.dist - (minSegmentLength + 200.0f) < upUpNode.dist) {
						// Try to keep 300 feet even
						upNode.upstreamIAAdded = Math.max(0.0f,  upNode.dist - upUpNode.dist - minSegmentLength);
						upNode.dist -= upNode.upstreamIAAdded;
					}
					else {
						// Shift to 500 feet away
						upNode.dist -= 500.0f;
						upNode.upstreamIAAdded = 500.0f;
					}
				}
				// An independent test, not an else: an on-ramp that adds a lane followed by an
				// off-ramp that drops one is a ramp-to-ramp weave. If the sides also differ, the
				// block above has already moved both nodes, so this one measures and shifts from
				// the new positions.
				if (upNode.upNL < upNode.dnNL && dnNode.upNL > dnNode.dnNL) {
					// Ramp-to-ramp weaves
					upNode.isWeaveStart = true;
					dnNode.isWeaveEnd = true;
					upNode.coordinate = null;
					dnNode.coordinate = null;
					upNode.wGoreToGoreLength = dnNode.dist - upNode.dist;
					// Same 500 ft check as above; in this block the 500 ft case stores the amount
					// on dnNode.downstreamIAAdded, while the shorter-gap case stores it on upNode.
					if (dnNode.dist + (minSegmentLength + 200.0f) > dnDnNode.dist) {
						// Try to keep 300 feet even
						upNode.downstreamIAAdded = Math.max(0.0f, dnDnNode.dist - dnNode.dist - minSegmentLength);
						dnNode.dist += upNode.downstreamIAAdded;
					}
					else {
						// Shift to 500 feet away
						dnNode.dist += 500.0f;
						dnNode.downstreamIAAdded = 500.0f;
					}
					
					if (upNode.dist - (minSegmentLength + 200.0f) < upUpNode.dist) {
						// Try to keep 300 feet even
						upNode.upstreamIAAdded = Math.max(0.0f,  upNode.dist - upUpNode.dist - minSegmentLength);
						upNode.dist -= upNode.upstreamIAAdded;
					}
					else {
						// Shift to 500 feet away
						upNode.dist -= 500.0f;
						upNode.upstreamIAAdded = 500.0f;
					}
				 }
			}
			// Each node's status is set to 0 as it leaves the upstream slot; the last node never
			// reaches that slot, so it keeps whatever status the constructor gave it.
			upNode.status = 0;
			upUpNode = upNode;
			upNode = dnNode;
			dnNode = dnDnNode;
			// Finds the node after dnDnNode by its position in the list; at the last node the test
			// fails and dnDnNode becomes null, which two steps later ends the loop.
			dnDnNode = (nodes.indexOf(dnDnNode) < nodes.size() - 1) ? nodes.get(nodes.indexOf(dnDnNode) + 1) : null;
		}
		
		
		
		// Pass 3, place nodes to ensure 1500 ft interchange areas (IAs)
		for (int nIdx = 0; nIdx < nodes.size(); nIdx++) {
			Node node = nodes.get(nIdx);
			// On-ramps that start a weave are skipped; the weave handling in pass 2 has already
			// given them room.
			if (node.type == 1 && !node.isWeaveStart) {
				// More than 1500 ft to the next node: a temporary node (status 1) goes exactly
				// 1500 ft downstream to close the on-ramp's interchange area; e.g. on-ramp at 2000
				// and next node at 4000 give a new node at 3500.
				if (node.dist + 1500.0f < nodes.get(nIdx + 1).dist) {
					// The next node is more than 1500 ft away:
					// Temporary node in between to generate a segment.
					Node newNode = new Node(0, node.dist + 1500.0f);
					newNode.upNL = node.dnNL;
					newNode.upSL = node.dnSL;
					newNode.dnNL = node.dnNL;
					newNode.dnSL = node.dnSL;
					newNode.status = 1;		// temporary node
					newNode.downstreamIAAdded = 1500.0f;
					nodes.add(nIdx + 1, newNode);
				}
				else if (nodes.get(nIdx + 1).type == 2 && node.dist + 1500.0f > nodes.get(nIdx + 1).dist) {
					// Place temporary node in between off ramp and on ramp
					Node newNode = new Node(0, (node.dist + nodes.get(nIdx + 1).dist) / 2.0f);
					newNode.upNL = node.dnNL;
					newNode.upSL = node.dnSL;
					newNode.dnNL = node.dnNL;
					newNode.dnSL = node.dnSL;					
					newNode.status = 0;
					newNode.downstreamIAAdded = newNode.dist - node.dist;
					newNode.upstreamIAAdded = nodes.get(nIdx + 1).dist - newNode.dist;
					nodes.add(nIdx + 1, newNode);
				}
			}
			else if (node.type == 2 && !node.isWeaveEnd) {
				// The previous node is the temporary marker from an upstream on-ramp, so that
				// on-ramp's 1500 ft area may overlap this off-ramp's 1500 ft area.
				if (nodes.get(nIdx - 1).status == 1) {
					// Gap between the point 1500 ft above the off-ramp and the temporary node;
					// e.g. marker at 3500 and off-ramp at 4500 give 4500-1500-3500 = -500, an
					// overlap.
					float nodeDistance = node.dist - 1500.0f - nodes.get(nIdx - 1).dist;
					if (nodeDistance < 0.0f) {
						// On overlap the marker becomes a type 3 node, and another type 3 node is
						// inserted before it at the later of (off-ramp - 1500) and (on-ramp +
						// 300); e.g. on-ramp 2000, marker 3500, off-ramp 4500 give a node at
						// max(3000, 2300) = 3000, so pass 4 makes 3000 to 3500 a type 3 link.
						Node newNode = new Node(3, Math.max(node.dist - 1500.0f, (nodes.get(nIdx - 2).dist + ATLMinSegLength)));
						nodes.get(nIdx - 1).type = 3;
						nodes.get(nIdx - 1).status = 0;
						newNode.upNL = nodes.get(nIdx - 1).upNL;
						newNode.upSL = nodes.get(nIdx - 1).upSL;
						newNode.dnNL = nodes.get(nIdx - 1).upNL;
						newNode.dnSL = nodes.get(nIdx - 1).upSL;
						newNode.status = 0;
						newNode.upstreamIAAdded = 1500.0f;
						newNode.downstreamIAAdded = 1500.0f;
						nodes.add(nIdx - 1, newNode);
						// The insertion pushed the off-ramp one index down; the increment keeps
						// nIdx on it so the loop moves on past it.
						nIdx++;
					}
					// A gap of exactly 0 matches neither test, and the marker is left as it is.
					if (nodeDistance > 0.0f) {
						// Gaps under 300 ft are absorbed by moving the marker half the gap
						// downstream and making it permanent; e.g. marker 3500, off-ramp 5100: gap
						// 100, marker to 3550.
						if (nodeDistance < minSegmentLength) {
							nodes.get(nIdx - 1).dist += (nodeDistance / 2.0f);
							nodes.get(nIdx - 1).status = 0;
						}
						else {
							// Larger gaps get a general purpose node 1500 ft above the off-ramp,
							// inserted just before it; e.g. marker 3500 and off-ramp 6000 give a
							// node at 4500, while the marker keeps status 1.
							Node newNode = new Node(0, node.dist - 1500.0f);
							newNode.upNL = node.upNL;
							newNode.upSL = node.upSL;
							newNode.dnNL = node.upNL;
							newNode.dnSL = node.upSL;
							newNode.upstreamIAAdded = 1500.0f;
							nodes.add(nIdx, newNode);
							nIdx++;
						}
					}
				}
				else {
					// Without a marker, a node is added 1500 ft above the off-ramp only if that
					// point lies beyond the previous node; otherwise the available spacing is
					// recorded on the previous node for autoAdjust.
					if (node.dist - 1500.0f > nodes.get(nIdx - 1).dist) {
						// Place a node 1500' upstream of the off ramp
						Node newNode = new Node(0, node.dist - 1500.0f);
						newNode.upNL = node.upNL;
						newNode.upSL = node.upSL;
						newNode.dnNL = node.upNL;
						newNode.dnSL = node.upSL;
						newNode.upstreamIAAdded = 1500.0f;
						nodes.add(nIdx, newNode);
						nIdx++;
					}
					else {
						// Previous node is within 1500' of the off ramp
						nodes.get(nIdx - 1).upstreamIAAdded = node.dist - nodes.get(nIdx - 1).dist;
					}
				}
			}
		}
	
		// Pass 4, Generate links and segments based on nodes	
		// Step 1, Add initial link (between first and second node)
		links.add(new Link(0, nodes.get(1).dist));
		links.get(0).numLanes = nodes.get(0).dnNL;
		links.get(0).speedLimit = nodes.get(0).dnSL;
		
		// Step 2, Add links between each node (this is why we had ONR and OFR nodes)
		for (int i = 1; i < nodes.size() - 1; i++) {
			upNode = nodes.get(i);
			dnNode = nodes.get(i + 1);
			int currLinkType;
			// Tests are taken in order: a weave pair wins, then an upstream on-ramp, then a
			// downstream off-ramp, then two divider nodes; e.g. an on-ramp followed by an off-ramp
			// that is not flagged as a weave becomes type 1, because the on-ramp test comes first.
			if (upNode.isWeaveStart && dnNode.isWeaveEnd) {
				currLinkType = 4;									// Weave segment
			}
			else if (upNode.type == 1) {
				// Both branches assign 1, so being the last link does not change the type.
				if (i+1 == nodes.size()-1) { //Last node on freeway
					currLinkType = 1;
				}
				else {
					currLinkType = 1;									// Ramp segment
				}
			}
			else if (dnNode.type == 2) {
				currLinkType = 2;									// Ramp segment
			}
			else if (upNode.type == 3 && dnNode.type == 3) {
				currLinkType = 3;								// Freeway divider
			}
			else {
				currLinkType = 0;
			}
			// Length comes from the node distances after all shifts; lanes and speed come from the
			// downstream side of the upstream node.
			Link currLink = new Link(currLinkType, dnNode.dist - upNode.dist);
			currLink.numLanes = upNode.dnNL;
			currLink.speedLimit = upNode.dnSL;
			links.add(currLink);
		}
		
		// Step 3, Set GPS Coordinates for added nodes:
		for (int nIdx = 1; nIdx < nodes.size() - 1; nIdx++) {
			if (nodes.get(nIdx).coordinate == null) {
				// Temp node, find coordinate
				int secIdx = 0;
				Section currSec = sections.get(secIdx);
				double len = currSec.sectionLength;
				float distVal = nodes.get(nIdx).dist;
				// Finds the section holding the node and turns distVal into an offset inside it;
				// e.g. sections of 1000 and 2000 ft and a node at 1500 give the second section
				// with offset 500. Because the test is strict, a node exactly at a section end
				// stays in the earlier section at its full length.
				while (nodes.get(nIdx).dist > len) {
					distVal -= currSec.sectionLength;
					currSec = sections.get(++secIdx);
					len += currSec.sectionLength;
				}
				
				if (engine == null) {
					// Linearly project between coordinate points
					nodes.get(nIdx).coordinate = currSec.getCoordinate(distVal);
				}
				else {
					// Use road's curve with WebEngine
					String tmpPathStr = String.valueOf(currSec.path[0].latitude) + "," + String.valueOf(currSec.path[0].longitude);
					for (int i = 1; i < currSec.path.length; i++) {
						tmpPathStr = tmpPathStr + "," + String.valueOf(currSec.path[i].latitude) + "," + String.valueOf(currSec.path[i].longitude);
					}
					final String pathStr = tmpPathStr;
					// Converts feet to meters for the script; e.g. 500 ft becomes about 152.4 m.
					final float distMeter = distVal / 3.28084f;
					final Node currNode = nodes.get(nIdx);
					// WebEngine may only be used on the JavaFX Application Thread, so the lookup
					// is queued. The coordinate is assigned when that runs; step 3 waits for the
					// queued lookups after its loop. The path, distance and node are copied to
					// finals for the anonymous class.
					Platform.runLater(new Runnable(){
						@Override public void run() {
							String projectedCoord = engine.executeScript("getCoordAtDist(\"" + pathStr + "\"," + distMeter + ")").toString();
							// Strips the parentheses from the script's result and splits it on the
							// comma, so "(a, b)" gives latitude a and longitude b.
							String[] latLonArr = projectedCoord.replaceAll("[()]", "").split(",");
							currNode.coordinate = new CECoordinate(Double.parseDouble(latLonArr[0]), Double.parseDouble(latLonArr[1]));
						}
					});
				}
			}
		}
		if (engine != null) {
			// The FX thread runs its tasks in order, so the lookups are done once this one is.
			FutureTask<Void> lookupsDone = new FutureTask<Void>(() -> { }, null);
			Platform.runLater(lookupsDone);
			try {
				// Blocks until the empty task has run, so every coordinate queued above is set
				// before step 4 and the Seed builders read them.
				lookupsDone.get();
			} catch (InterruptedException | ExecutionException e) {
				// An interrupted or failed wait is only printed; segmentation goes on, and
				// coordinates that have not yet been assigned may still be null.
				e.printStackTrace();
			}
		}
	
		// Step 4, See if there are any link issues (e.g. < 300 ft in length) and let user address them
		boolean segmentIssueExists = false;
		for (Link cLink: links) {
			if (cLink.length < ATLMinSegLength) {
				segmentIssueExists = true;
				break;
			}
		}
		
		if (segmentIssueExists) {
			// Let user fix the problem(s)
			SubSegmentationDialog dlg = new SubSegmentationDialog(ProjectController.getMainWindow(), true);
			dlg.setSegmentationInfo(links, nodes);
			dlg.setLocationRelativeTo(ProjectController.getMainWindow());
			dlg.setVisible(true);
			int ret = dlg.getReturnStatus();
			dlg.dispose();
			switch (ret) {
				case 1:
					autoAdjust();
					break;
				case 2:
					userAdjust(dlg.getLinkIssues());
					break;
				case 3:
					// Throw out segmentation results
					return false;
				default:
					break;
			}
		}
		System.out.println("UPLat: " + String.valueOf(nodes.get(0).coordinate.latitude));
		System.out.println("UPLon: " + String.valueOf(nodes.get(0).coordinate.longitude));
		return true;
	}
	
	/**
	 * Merges each interior general purpose link shorter than 300 ft into its neighbours, removing
	 * one of its end nodes so that link i still spans node i to node i+1. The amount each
	 * neighbour needs is worked out from the interchange-area figures recorded in passes 2 and 3,
	 * and any short links left over are reported to the user.
	 */
	private void autoAdjust() {
		// Merge short general purpose links into their neighboring links
		
		int upNodeIdx = 0;
		int dnNodeIdx = 1;
		// Runs from the second link to the second-last, so both neighbours always exist; only
		// links of type 0 are candidates.
		for (int linkIdx = 1; linkIdx < links.size() - 1; linkIdx++) {
			Link cLink = links.get(linkIdx);
			if (cLink.length < MIN_ALLOWABLE_SEG_LENGTH && cLink.type == 0) {
				// Determine needed shift for upstream/downstream link
				Node upNode = nodes.get(linkIdx);
				Node dnNode = nodes.get(linkIdx + 1);
				int upLinkType = (linkIdx > 0) ? links.get(linkIdx - 1).type : -1;
				int dnLinkType = (linkIdx < links.size() - 1) ? links.get(linkIdx + 1).type : -1;
				
				float upAdjNeeded = 0.0f;
				float dnAdjNeeded = 0.0f;
				// A weave end upstream needs 500 ft minus what pass 2 added; an upstream on-ramp
				// link needs 1500 ft minus what pass 3 recorded, e.g. 1500 - 1200 = 300 ft. The
				// downstream checks below work the same way against a weave start or an off-ramp
				// link.
				if (upNode.isWeaveEnd) {
					upAdjNeeded = 500.0f - upNode.downstreamIAAdded;
				}
				else if (upLinkType == 1) {
					upAdjNeeded = 1500.0f - dnNode.downstreamIAAdded;
				}
				
				if (dnNode.isWeaveStart) {
					dnAdjNeeded = 500.0f - dnNode.upstreamIAAdded;
				}
				else if (dnLinkType == 2) {
					dnAdjNeeded = 1500.0f - upNode.upstreamIAAdded;
				}
				
				// When both neighbours need room, the short link is split in proportion; e.g. a
				// 200 ft link with needs of 300 and 100 gives 150 ft upstream and 50 ft
				// downstream. The downstream node is then removed, and the upstream node takes
				// over its downstream lanes and speed.
				if (upAdjNeeded > 0.0f && dnAdjNeeded > 0.0f) {
					// Split the link between upstream and downstream links by needed amounts
					links.get(linkIdx - 1).length += cLink.length * (upAdjNeeded / (upAdjNeeded + dnAdjNeeded));
					links.get(linkIdx + 1).length += cLink.length * (dnAdjNeeded / (upAdjNeeded + dnAdjNeeded));
					links.remove(cLink);
					// Stepping back means the loop's increment revisits this index, which now
					// holds the link that followed the removed one.
					linkIdx--;
					nodes.remove(dnNode);
					upNode.dnNL = dnNode.dnNL;
					upNode.dnSL = dnNode.dnSL;
				}			 
				// Only the upstream side needs room: the whole length goes upstream, the upstream
				// node is dropped, and the downstream node takes over its upstream lanes and
				// speed.
				if (upAdjNeeded > 0.0f && dnAdjNeeded == 0.0f) {
					// Add the link's length to the upstream link
					links.get(linkIdx - 1).length += cLink.length;
					links.remove(cLink);
					linkIdx--;
					nodes.remove(upNode);
					dnNode.upNL = upNode.upNL;
					dnNode.upSL = upNode.upSL;
				}
				else if (dnAdjNeeded > 0.0f && upAdjNeeded == 0.0f) {
					// Add the link's length to the downstream link
					links.get(linkIdx + 1).length += cLink.length;
					links.remove(cLink);
					linkIdx--;
					nodes.remove(dnNode);
					upNode.dnNL = dnNode.dnNL;
					upNode.dnSL = dnNode.dnSL;					
				}
				// Neither side needs room, so the neighbour's type decides the merge; when neither
				// neighbour is a ramp link, the short link stays and is counted in the warning
				// below.
				if (upAdjNeeded == 0.0f && dnAdjNeeded == 0.0f) {
					// Add the link's length to the upstream or downstream link depending on link type
					if (upLinkType == 1) {
						// Upstream on ramp link
						links.get(linkIdx - 1).length += cLink.length;
						links.remove(cLink);
						linkIdx--;
						nodes.remove(upNode);
						dnNode.upNL = upNode.upNL;
						dnNode.upSL = upNode.upSL;						
					}
					if (dnLinkType == 2) {
						// Downstream off ramp link
						links.get(linkIdx + 1).length += cLink.length;
						links.remove(cLink);
						linkIdx--;
						nodes.remove(dnNode);
						upNode.dnNL = dnNode.dnNL;
						upNode.dnSL = dnNode.dnSL;
					}
				}
			}
			upNodeIdx++;
			dnNodeIdx++;
		}
		
		// Check for links with <300 length, and inform user of failure
		int numSmallLinksRemaining = 0;
		for (int seg = 0; seg < links.size(); seg++) {
			if (links.get(seg).length < MIN_ALLOWABLE_SEG_LENGTH) {
				numSmallLinksRemaining++;
			}
		}
		
		if (numSmallLinksRemaining > 0) {
			// e.g. two short links remaining give "...unable to\n remove 2 segment(s) of length
			// <300.0ft.", since a float 300 prints as "300.0".
			String infoString = "The auto-adjust process made adjustments but was unable to\n remove ";
			infoString += String.valueOf(numSmallLinksRemaining);
			infoString += " segment(s) of length <" + String.valueOf(MIN_ALLOWABLE_SEG_LENGTH) + "ft.";
			 JOptionPane.showMessageDialog(ProjectController.getMainWindow(), infoString, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Applies the dialog's choices: for each issue not marked doNothing, fractions of the short
	 * link go to its neighbours, the link is removed and one end node is dropped. Walking in
	 * reverse keeps the earlier indices valid only when the issues are sorted by ascending
	 * linkIdx.
	 */
	private void userAdjust(ArrayList<LinkIssue> linkIssues) {
		// Do split in reverse to avoid shifting indices when editing the links and nodes list
		for (int i = linkIssues.size() - 1; i >= 0; i--) {
			LinkIssue currIssue = linkIssues.get(i);
			if (!currIssue.doNothing) {
				Link currLink = links.get(currIssue.linkIdx);
				Link upLink = links.get(currIssue.linkIdx - 1);
				Link dnLink = links.get(currIssue.linkIdx + 1);
				
				// Take needed split of the original link, adding it to the upstream and downstream links
				upLink.length += currIssue.upLinkSplit * currLink.length;
				dnLink.length += currIssue.dnLinkSplit * currLink.length;
				links.remove(currLink);
				
				// Remove appropriate node, taking lanes and speed limit from the removed node
				if (currIssue.upLinkSplit >= currIssue.dnLinkSplit) {
					// Read before the removal, because removing index linkIdx shifts this node
					// down to linkIdx.
					Node nodeToSave = nodes.get(currIssue.linkIdx + 1);
					Node nodeToDel = nodes.remove(currIssue.linkIdx);
					nodeToSave.upNL = nodeToDel.upNL;
					nodeToSave.upSL = nodeToDel.upSL;
				}
				else {
					Node nodeToSave = nodes.get(currIssue.linkIdx);
					Node nodeToDel = nodes.remove(currIssue.linkIdx + 1);
					nodeToSave.dnNL = nodeToDel.dnNL;
					nodeToSave.dnSL = nodeToDel.dnSL;
				}
			}
		}
	}

	/**
	 * One segment per link, so this is 0 until autoSegment has run.
	 */
	public int getNumberOfSegments() {
		return links.size();
	}

	/**
	 * Builds a new Seed from this object's lists: segment lIdx takes link lIdx's type, rounded
	 * length, lanes and speed, and the coordinate of node lIdx+1, its downstream end.
	 */
	public Seed getSeed() {
		Seed seed = new Seed();
		CETime sTime = new CETime(4, 0);
		CETime eTime = new CETime(6, 0);		
		seed.setValue("IDS_START_TIME", sTime);
		seed.setValue("IDS_END_TIME", eTime);	
		seed.generateSegments(this.links.size());
		seed.generateSegments(this.links.size());	
		
		for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
			// Main demand of 100 is placed on segment 0 for every period.
			seed.setValue("IDS_MAIN_DEMAND_VEH", 100, 0, per);
		}
		
		seed.setValue("IDS_UPSTREAM_COORDINATE", nodes.get(0).coordinate, 0);
		
		for (int lIdx = 0; lIdx < links.size(); lIdx++) {
			seed.setValue("IDS_SEGMENT_TYPE", links.get(lIdx).type, lIdx);
			seed.setValue("IDS_SEGMENT_LENGTH_FT", links.get(lIdx).getRoundedLength(), lIdx);
			seed.setValue("IDS_SEGMENT_COORDINATE", nodes.get(lIdx + 1).coordinate, lIdx);
			// An off-ramp segment takes its name and ramp data from its downstream node, where the
			// off-ramp gore sits, and an on-ramp segment takes them from its upstream node. A
			// weave takes both and joins the names, e.g. "12 Main St/13 Oak Ave".
			if (links.get(lIdx).type == 2) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx + 1).nodeName, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 1) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);										
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 4)
			{
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName + "/" + nodes.get(lIdx + 1).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);		
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			// Lanes and speed are the same in every period; the geometry has no time variation.
			for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
				seed.setValue("IDS_MAIN_NUM_LANES_IN", links.get(lIdx).numLanes, lIdx, per);
				seed.setValue("IDS_MAIN_FREE_FLOW_SPEED", links.get(lIdx).speedLimit, lIdx, per);
			}
		}

		return seed;
	}
	
	/**
	 * Same mapping as getSeed but on caller-supplied lists; nodes must hold at least
	 * links.size()+1 entries, since segment i reads nodes i and i+1.
	 */
	public static Seed getSeedFromLinks(ArrayList<Link> links, ArrayList<Node> nodes) {
		Seed seed = new Seed();
		CETime sTime = new CETime(4, 0);
		CETime eTime = new CETime(6, 0);		
		seed.setValue("IDS_START_TIME", sTime);
		seed.setValue("IDS_END_TIME", eTime);	
		seed.generateSegments(links.size());
		seed.generateSegments(links.size());	
		
		for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
			seed.setValue("IDS_MAIN_DEMAND_VEH", 100, 0, per);
		}
		
		seed.setValue("IDS_UPSTREAM_COORDINATE", nodes.get(0).coordinate, 0);
		
		for (int lIdx = 0; lIdx < links.size(); lIdx++) {
			seed.setValue("IDS_SEGMENT_TYPE", links.get(lIdx).type, lIdx);
			seed.setValue("IDS_SEGMENT_LENGTH_FT", links.get(lIdx).getRoundedLength(), lIdx);
			seed.setValue("IDS_SEGMENT_COORDINATE", nodes.get(lIdx + 1).coordinate, lIdx);
			if (links.get(lIdx).type == 2) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx + 1).nodeName, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 1) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);										
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 4)
			{
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName + "/" + nodes.get(lIdx + 1).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);		
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
				seed.setValue("IDS_MAIN_NUM_LANES_IN", links.get(lIdx).numLanes, lIdx, per);
				seed.setValue("IDS_MAIN_FREE_FLOW_SPEED", links.get(lIdx).speedLimit, lIdx, per);
			}
		}

		return seed;
	}
	
	/**
	 * Writes the current geometry into an existing Seed instead of making a new one: it sets no
	 * times and calls no generateSegments, so the segment count comes from the Seed as passed in.
	 * It also fills routedPaths, which the export methods read.
	 */
	public void applyGeometryToSeed(Seed seed) {
		for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
			seed.setValue("IDS_MAIN_DEMAND_VEH", 100, 0, per);
		}
		
		seed.setValue("IDS_UPSTREAM_COORDINATE", nodes.get(0).coordinate, 0);
		// The exports read each segment's path: here the line between its two nodes.
		seed.routedPaths = new String[links.size()];
		
		for (int lIdx = 0; lIdx < links.size(); lIdx++) {
			// A segment gets a two-point path only when both of its end nodes have coordinates;
			// otherwise its entry in routedPaths stays null.
			if (nodes.get(lIdx).coordinate != null && nodes.get(lIdx + 1).coordinate != null)
				seed.routedPaths[lIdx] = CECoordinate.getPathString(new CECoordinate[] {nodes.get(lIdx).coordinate, nodes.get(lIdx + 1).coordinate});
			seed.setValue("IDS_SEGMENT_TYPE", links.get(lIdx).type, lIdx);
			seed.setValue("IDS_SEGMENT_LENGTH_FT", links.get(lIdx).getRoundedLength(), lIdx);
			seed.setValue("IDS_SEGMENT_COORDINATE", nodes.get(lIdx + 1).coordinate, lIdx);
			if (links.get(lIdx).type == 2) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx + 1).nodeName, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 1) {
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);										
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
			}
			else if (links.get(lIdx).type == 4)
			{
				seed.setValue("IDS_SEGMENT_NAME", nodes.get(lIdx).nodeName + "/" + nodes.get(lIdx + 1).nodeName, lIdx);									
				seed.setValue("IDS_NUM_ON_RAMP_LANES", nodes.get(lIdx).numRampLanes, lIdx);		
				seed.setValue("IDS_ON_RAMP_SIDE", nodes.get(lIdx).rampSide, lIdx);
				seed.setValue("IDS_NUM_OFF_RAMP_LANES", nodes.get(lIdx + 1).numRampLanes, lIdx);
				seed.setValue("IDS_OFFRS", nodes.get(lIdx + 1).rampSide, lIdx);
			}
			for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++) {
				seed.setValue("IDS_MAIN_NUM_LANES_IN", links.get(lIdx).numLanes, lIdx, per);
				seed.setValue("IDS_MAIN_FREE_FLOW_SPEED", links.get(lIdx).speedLimit, lIdx, per);
			}
		}
	}
	
	
	
	/**
	 * Same pass structure as autoSegment but with a 150 ft minimum. Where a weave gore is within
	 * 500 ft of a neighbour, it removes the gore node and moves the weave flag onto that neighbour
	 * rather than shifting by a computed amount. It records no interchange-area amounts, always
	 * projects coordinates linearly, shows no dialog and returns false.
	 */
	private boolean autoSegmentOrig() { //OLD AUTOSEGMENTATION METHOD
		float minSegmentLength = 150.0f;
		
		// Initialize for three node walk through
		Node upUpNode = null;	// or Origin
		Node upNode = nodes.get(0);
		Node dnNode = nodes.get(1);
		Node dnDnNode = (nodes.size() > 2) ? nodes.get(2) : null;
		
		// Pass 2, iron out clear conflicts (e.g. don't sandwich a node between on and off ramps)
		while (dnNode != null) {
			if (upNode.type == 1 && dnNode.type == 2) {
				if (upNode.rampSide != dnNode.rampSide) {
					// Interchanges with ramps on different sides
					upNode.isWeaveStart = true;
					dnNode.isWeaveEnd = true;
					// Merge case: the off-ramp node is removed, the next node becomes the weave
					// end with the off-ramp's side, and the window moves onto it.
					if (dnNode.dist + 500.0f > dnDnNode.dist) {
						// Merge with the next node
						nodes.remove(dnNode);
						dnDnNode.isWeaveEnd = true;
						dnDnNode.rampSide = dnNode.rampSide;	
						dnNode = dnDnNode;
						dnDnNode = (nodes.indexOf(dnDnNode) < nodes.size() - 1) ? nodes.get(nodes.indexOf(dnDnNode) + 1) : null;
					}
					else {
						// Shift to 500 feet away
						dnNode.dist += 500.0f;
					}
					// The on-ramp node is removed and upUpNode becomes the weave start with its
					// ramp side, so the link built later still starts at a weave start.
					if (upNode.dist - 500.0f < upUpNode.dist) {
						// Merge with the previous node
						nodes.remove(upNode);
						upUpNode.isWeaveStart = true;
						upUpNode.rampSide = upNode.rampSide;
						upNode = upUpNode;
					}
					else {
						// Shift to 500 feet away
						upNode.dist -= 500.0f;
					}
				}
				if (upNode.upNL < upNode.dnNL && dnNode.upNL > dnNode.dnNL) {
					// Ramp-to-ramp weaves
					upNode.isWeaveStart = true;
					dnNode.isWeaveEnd = true;
					if (dnNode.dist + 500.0f > dnDnNode.dist) {
						// Merge with the next node
						nodes.remove(dnNode);
						dnDnNode.isWeaveEnd = true;
						dnNode = dnDnNode;
						dnDnNode = (nodes.indexOf(dnDnNode) < nodes.size() - 1) ? nodes.get(nodes.indexOf(dnDnNode) + 1) : null;
					}
					else {
						// Shift to 500 feet away
						dnNode.dist += 500.0f;
					}
					if (upNode.dist - 500.0f < upUpNode.dist) {
						// Merge with the previous node
						nodes.remove(upNode);
						upUpNode.isWeaveStart = true;
						upNode = upUpNode;
					}
					else {
						// Shift to 500 feet away
						upNode.dist -= 500.0f;
					}
				 }
			}
			upNode.status = 0;
			upUpNode = upNode;
			upNode = dnNode;
			dnNode = dnDnNode;
			dnDnNode = (nodes.indexOf(dnDnNode) < nodes.size() - 1) ? nodes.get(nodes.indexOf(dnDnNode) + 1) : null;
		}
		
		// Pass 3, place nodes to ensure 1500 ft interchange areas (IAs)
		for (int nIdx = 0; nIdx < nodes.size(); nIdx++) {
			Node node = nodes.get(nIdx);
			if (node.type == 1 && !node.isWeaveStart) {
				// Requires 150 ft of spare room beyond the 1500 ft before a marker is inserted, so
				// the link after the marker is at least 150 ft long.
				if (node.dist + 1500.0f + minSegmentLength < nodes.get(nIdx + 1).dist) {
					// Temporary node in between to generate a segment.
					Node newNode = new Node(0, node.dist + 1500.0f);
					newNode.upNL = node.dnNL;
					newNode.upSL = node.dnSL;
					newNode.dnNL = node.dnNL;
					newNode.dnSL = node.dnSL;					
					newNode.status = 1;		// temporary node
					nodes.add(nIdx + 1, newNode);
				}
				else if (nodes.get(nIdx + 1).type == 2 && node.dist + 1500.0f > nodes.get(nIdx + 1).dist) {
					// Place temporary node in between off ramp and on ramp
					Node newNode = new Node(0, (node.dist + nodes.get(nIdx + 1).dist) / 2.0f);
					newNode.upNL = node.dnNL;
					newNode.upSL = node.dnSL;
					newNode.dnNL = node.dnNL;
					newNode.dnSL = node.dnSL;					
					newNode.status = 0;
					nodes.add(nIdx + 1, newNode);
				}
			}
			else if (node.type == 2 && !node.isWeaveEnd) {
				if (nodes.get(nIdx - 1).status == 1) {
					// Cap off the temp node
					
					float nodeDistance = node.dist - 1500.0f - nodes.get(nIdx - 1).dist;
					if (nodeDistance < 0.0f) {
						// The lower bound here is 150 + 150 = 300 ft past the node before the
						// marker.
						Node newNode = new Node(3, Math.max(node.dist - 1500.0f, (nodes.get(nIdx - 2).dist + minSegmentLength + 150.0f)));
						nodes.get(nIdx - 1).type = 3;
						nodes.get(nIdx - 1).status = 0;
						newNode.upNL = nodes.get(nIdx - 1).upNL;
						newNode.upSL = nodes.get(nIdx - 1).upSL;
						newNode.dnNL = nodes.get(nIdx - 1).upNL;
						newNode.dnSL = nodes.get(nIdx - 1).upSL;
						newNode.status = 0;
						nodes.add(nIdx - 1, newNode);
						nIdx++;
					}
					if (nodeDistance > 0.0f) {
						if (nodeDistance < minSegmentLength) {
							nodes.get(nIdx - 1).dist += (nodeDistance / 2.0f);
						}
						else {
							Node newNode = new Node(0, node.dist - 1500.0f);
							newNode.upNL = node.upNL;
							newNode.upSL = node.upSL;
							newNode.dnNL = node.upNL;
							newNode.dnSL = node.upSL;
							nodes.add(nIdx, newNode);
							nIdx++;
						}
					}
				}
				else {
					// A node goes 1500 ft above the off-ramp only if at least 150 ft more remains
					// to the previous node; otherwise nothing is recorded.
					if (node.dist - 1500.0f - minSegmentLength > nodes.get(nIdx - 1).dist) {
						// Place a node 1500' upstream of the off ramp
						Node newNode = new Node(0, node.dist - 1500.0f);
						newNode.upNL = node.upNL;
						newNode.upSL = node.upSL;
						newNode.dnNL = node.upNL;
						newNode.dnSL = node.upSL;
						nodes.add(nIdx, newNode);
						nIdx++;
					}
				}
				
			}
		}
		
		// Pass 4, Generate links and segments based on nodes	
		// Step 1, Add initial link (between first and second node)
		links.add(new Link(0, nodes.get(1).dist));
		links.get(0).numLanes = nodes.get(0).dnNL;
		links.get(0).speedLimit = nodes.get(0).dnSL;
		
		// Step 2, Add links between each node (this is why we had ONR and OFR nodes)
		for (int i = 1; i < nodes.size() - 1; i++) {
			upNode = nodes.get(i);
			dnNode = nodes.get(i + 1);
			int currLinkType;
			if (upNode.isWeaveStart && dnNode.isWeaveEnd) {
				currLinkType = 4;									// Weave segment
			}
			else if (upNode.type == 1) {
				currLinkType = 1;									// Ramp segment
			}
			else if (dnNode.type == 2) {
				currLinkType = 2;									// Ramp segment
			}
			else if (upNode.type == 3 && dnNode.type == 3) {
				currLinkType = 3;								// Freeway divider
			}
			else {
				currLinkType = 0;
			}
			Link currLink = new Link(currLinkType, dnNode.dist - upNode.dist);
			currLink.numLanes = upNode.dnNL;
			currLink.speedLimit = upNode.dnSL;
			links.add(currLink);
		}
		
		// Step 3, Set GPS Coordinates for added nodes:
		for (int nIdx = 1; nIdx < nodes.size() - 1; nIdx++) {
			if (nodes.get(nIdx).coordinate == null) {
				// Temp node, find coordinate
				int secIdx = 0;
				Section currSec = sections.get(secIdx);
				double len = currSec.sectionLength;
				float distVal = nodes.get(nIdx).dist;
				while (nodes.get(nIdx).dist > len) {
					distVal -= currSec.sectionLength;
					currSec = sections.get(++secIdx);
					len += currSec.sectionLength;
				}
				
				// Linearly project between coordinate points
				nodes.get(nIdx).coordinate = currSec.getCoordinate(distVal);
			}
		}
		
		return false;
	}
	
	//---------------------------------- Exporting stuff ----------------------------------------
	
	public static final String createKML(JFrame parent, Seed seed) {

		// Reports every outcome as a returned message rather than an exception. After the route
		// number and starting segment number are entered and a file is chosen, it writes a KML
		// document with one Point placemark per segment boundary and, when routedPaths is set, one
		// LineString placemark per segment.
		if (seed == null) {
			JOptionPane.showMessageDialog(parent, "There is no seed to export.", "Error", JOptionPane.ERROR_MESSAGE);			
			return "Failed to export KML file";
		}

		try {
			
			JTextField routeInput = new JTextField("");
			JTextField segNumInput = new JTextField(""); 

			JPanel idPanel = new JPanel();
			GridLayout glo = new GridLayout(0,2);
			idPanel.setLayout(glo);
			idPanel.add(new JLabel("Interstate #: (e.g. 40)"));
			idPanel.add(routeInput);
			idPanel.add(new JLabel("Seg # Start: "));
			idPanel.add(segNumInput);
			// With DEFAULT_OPTION, closing the dialog returns a value other than OK_OPTION and is
			// treated as a cancel.
			int result = JOptionPane.showConfirmDialog(parent, idPanel, "Specify Route ID and Segment #", JOptionPane.DEFAULT_OPTION);
			
			if (result != JOptionPane.OK_OPTION) {
				return "Save cancelled by user";
			}			
			
			String rteNameStr = "I-" + routeInput.getText();
			// e.g. route "40" gives name "I-40" and ID "100" + "00040" = "10000040"; non-numeric
			// input throws NumberFormatException, which the outer catch turns into a "Fail to save
			// seed" message.
			String rteIDStr = "100" + String.format("%05d", Integer.parseInt(routeInput.getText()));
			int segNum = Integer.parseInt(segNumInput.getText());
			
			// The chooser opens in the folder last used for kml files and records the chosen
			// folder below for next time.
			JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("kml")));

			FileFilter ff = new FileFilter() {
				// Shows folders and names ending in ".kml"; the check is case-sensitive.
				public boolean accept(File f) {return f.isDirectory() || f.getAbsolutePath().endsWith(".kml"); }
				public String getDescription() {return "KML File (.kml)"; }
			};

			fc.setFileFilter(ff);
			fc.setAcceptAllFileFilterUsed(false);

			fc.setDialogTitle("Export to KML File");			

			int option = fc.showSaveDialog(null);

			if (option != JFileChooser.APPROVE_OPTION) return "Save cancelled by user";

			ProjectController.setRecentLocationByFileType("kml", fc.getCurrentDirectory());			
			String saveFileName = fc.getSelectedFile().getAbsolutePath();

			// The extension is appended when missing, so "route" is saved as "route.kml".
			if (!saveFileName.endsWith(".kml")) {
				saveFileName += ".kml";
			}

			BufferedWriter bw = null;

			try {
				String prefix_str = "SB";

				String projectName = seed.getValueString("IDS_PROJECT_NAME");

				bw = new BufferedWriter(new FileWriter(saveFileName));
				bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				
			    bw.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
			    bw.write("<Document>\n");
			    bw.write("<name>" + projectName + "</name>\n");
			    bw.write("<description/>\n");
			    
			    // Declare styles:
			    bw.write("<Style id=\"segStyle-normal\">\n");
			    bw.write("<LineStyle>\n");
			    bw.write("<color>ffff6712</color>\n");
			    bw.write("<width>5</width>\n");
			    bw.write("</LineStyle>\n");
			    bw.write("<BalloonStyle>\n");
			    bw.write("<text><![CDATA[<h3>$[name]</h3>]]></text>\n");
			    bw.write("</BalloonStyle>\n");
			    bw.write("</Style>\n");
			    
			    bw.write("<Style id=\"segStyle-highlight\">\n");
			    bw.write("<LineStyle>\n");
			    bw.write("<color>ffff6712</color>\n");
			    bw.write("<width>7.5</width>\n");
			    bw.write("</LineStyle>\n");
			    bw.write("<BalloonStyle>\n");
			    bw.write("<text><![CDATA[<h3>$[name]</h3>]]></text>\n");
			    bw.write("</BalloonStyle>\n");
			    bw.write("</Style>\n");
			    
			    bw.write("<StyleMap id=\"segStyle\">\n");
			    bw.write("<Pair>\n");
			    bw.write("<key>normal</key>\n");
			    bw.write("<styleUrl>#segStyle-normal</styleUrl>\n");
			    bw.write("</Pair>\n");
			    bw.write("<Pair>\n");
			    bw.write("<key>highlight</key>\n");
			    bw.write("<styleUrl>#segStyle-highlight</styleUrl>\n");
			    bw.write("</Pair>\n");
			    bw.write("</StyleMap>\n");
			    
				bw.write("<Folder>\n");
			    bw.write("<name>" + projectName + "</name>\n");			

			    
			    // Starting out
				String upLat = seed.getValueString("IDS_UPSTREAM_LATITUDE");
				String upLon = seed.getValueString("IDS_UPSTREAM_LONGITUDE");
				String upType = seed.getValueString("IDS_SEGMENT_TYPE", 0);
				String upLen = seed.getValueString("IDS_SEGMENT_LENGTH_FT", 0);
				String upLanes = seed.getValueString("IDS_MAIN_NUM_LANES_IN", 0, 0);
				
				bw.write(createKMLField("Placemark", 
						createKMLField("name", rteIDStr + String.format("%04d", segNum) + "0", true) + 
						createKMLField("ExtendedData",
								createNamedKMLField("Data", "RouteID", 
										createKMLField("value", rteIDStr, true)) + 
								createNamedKMLField("Data", "RouteName", 								
										createKMLField("value", rteNameStr, true)) + 
								createNamedKMLField("Data", "Seg_Index", 
										createKMLField("value", String.valueOf(segNum), true)) + 
								createNamedKMLField("Data", "Seg_Type", 
										createKMLField("value", upType, true)) + 
								createNamedKMLField("Data", "Seg_Length", 
										createKMLField("value", upLen, true)) + 
								createNamedKMLField("Data", "Seg_Lanes", 
										createKMLField("value", upLanes, true))	) + 
						createKMLField("Point", 
								createKMLField("coordinates", upLon + "," + upLat + ",0" )))); 
		    	
				for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
					
					String currType = seed.getValueString("IDS_SEGMENT_TYPE", seg);
					String currLen = seed.getValueString("IDS_SEGMENT_LENGTH_FT", seg);
					String currLanes = seed.getValueString("IDS_MAIN_NUM_LANES_IN", seg, 0);  // just output 1st period
					
					// For seg > 0 the point uses segment seg-1's coordinate, its downstream end
					// and so this segment's upstream end. The last segment's own coordinate is
					// never written as a point.
					if (seg > 0) { // Node info
						String currLat = seed.getValueString("IDS_SEGMENT_LATITUDE", seg - 1);
						String currLon = seed.getValueString("IDS_SEGMENT_LONGITUDE", seg - 1);
						
						bw.write(createKMLField("Placemark", 
								createKMLField("name", rteIDStr + String.format("%04d", segNum + seg) + "0", true) + 
								createKMLField("ExtendedData",
										createNamedKMLField("Data", "RouteID", 
												createKMLField("value", rteIDStr, true)) + 
										createNamedKMLField("Data", "RouteName", 								
												createKMLField("value", rteNameStr, true)) + 							
										createNamedKMLField("Data", "Seg_Index", 
												createKMLField("value", String.valueOf(segNum + seg), true)) + 
										createNamedKMLField("Data", "Seg_Type", 
												createKMLField("value", currType, true)) + 
										createNamedKMLField("Data", "Seg_Length", 
												createKMLField("value", currLen, true)) + 
										createNamedKMLField("Data", "Seg_Lanes", 
												createKMLField("value", currLanes, true))	) + 
								createKMLField("Point", 
										createKMLField("coordinates", currLon + "," + currLat + ",0" )))); 
					}
					
					// Without routedPaths only the point placemarks are written.
					if (seed.routedPaths != null)
					{
						// Segment line string representation
						String currPolyline = "";
						// Removes parentheses, splits the path into points on the letter "l", then
						// splits each point into latitude and longitude on the comma and writes
						// them swapped, as lon,lat,0 per line.
						String[] coordTokens = seed.routedPaths[seg].replaceAll("[()]", "").trim().split("l");
						for (int cidx = 0; cidx < coordTokens.length; cidx++) {
							String[] latLon = coordTokens[cidx].split(",");
							currPolyline += latLon[1] + "," + latLon[0] + ",0" + '\n';
						}
						
						bw.write(createKMLField("Placemark", 
						 		createKMLField("name", rteIDStr + String.format("%04d", segNum + seg), true) + 
						 		createKMLField("styleUrl", "#segStyle", true) + 
						 		createKMLField("ExtendedData",
						 				createNamedKMLField("Data", "RouteID", 
						 						createKMLField("value", rteIDStr, true)) + 
						 				createNamedKMLField("Data", "RouteName", 								
						 						createKMLField("value", rteNameStr, true)) + 						 				
						 				createNamedKMLField("Data", "Seg_Index", 
						 						createKMLField("value", String.valueOf(segNum + seg), true)) + 
						 				createNamedKMLField("Data", "Seg_Type", 
						 						createKMLField("value", currType, true)) + 
						 				createNamedKMLField("Data", "Seg_Length", 
						 						createKMLField("value", currLen, true)) + 
						 				createNamedKMLField("Data", "Seg_Lanes", 
						 						createKMLField("value", currLanes, true))) + 
						 				createKMLField("LineString",						 		 
						 						createKMLField("tessellate", "1", true) + 
						 						createKMLField("coordinates", currPolyline)))); 							
					}
				}
				
			    bw.write("</Folder>\n");
			    bw.write("</Document>\n");
			    bw.write("</kml>\n");
			    
				bw.close();

			} catch (IOException e) {
				return "Failed to write to KML file";
			} finally {
				if (bw != null) bw.close();
			}

			return "Saved to " + saveFileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "Fail to save seed " + e.toString();
		}
	}	
	
	/**
	 * Wraps content in an element; e.g. ("name", "X", true) gives "<name>X</name>\n" and with
	 * false gives "<name>\nX\n</name>\n". Content is inserted as is, so nested calls build the
	 * element tree.
	 */
	private static String createKMLField(final String type, final String content) { return createKMLField(type, content, false);}
			
	private static String createKMLField(final String type, final String content, final boolean inLine) 
	{
		String kmlStr = "<" + type + ">" + ((!inLine) ? "\n" : "");
		kmlStr += content + ((!inLine) ? "\n" : "");
		kmlStr += "</" + type + ">\n";
		return kmlStr;	
	} 
	
	private static String createNamedKMLField(final String type, final String name, final String content) { return createNamedKMLField(type, name, content, false);} 
	
	/**
	 * Same as createKMLField with a name attribute, e.g. ("Data", "RouteID", v) opens with <Data
	 * name="RouteID">.
	 */
	private static String createNamedKMLField(final String type, final String name, final String content, final boolean inLine)
	{
		String kmlStr = "<" + type + " name=\"" + name + "\">" + ((!inLine) ? "\n" : "");
		kmlStr += content + ((!inLine) ? "\n" : "");
		kmlStr += "</" + type + ">\n";
		return kmlStr;			
	}
	
	public static final String createMultiSeedKML(JFrame parent, ArrayList<Seed> seedList) {
		// Writes several seeds into one KML folder, numbering segments on from one seed to the
		// next; an empty or null list is reported before any dialog opens.
		if (seedList == null || seedList.size() == 0) {
			JOptionPane.showMessageDialog(parent, "There are no seeds to export.", "Error", JOptionPane.ERROR_MESSAGE);			
			return "Failed to export KML file";
		}
				
		try {
			
			JTextField routeInput = new JTextField("");
			JTextField segNumInput = new JTextField(""); 
			JComboBox dirInput = new JComboBox(new String[]{"NB", "SB", "EB", "WB"});

			JPanel idPanel = new JPanel();
			GridLayout glo = new GridLayout(0,2);
			idPanel.setLayout(glo);
			idPanel.add(new JLabel("Interstate #: (e.g. 40)"));
			idPanel.add(routeInput);
			idPanel.add(new JLabel("Direction: "));
			idPanel.add(dirInput);
			idPanel.add(new JLabel("Seg # Start: "));
			idPanel.add(segNumInput);
			int result = JOptionPane.showConfirmDialog(parent, idPanel, "Specify Route ID and Segment #", JOptionPane.DEFAULT_OPTION);
			
			if (result != JOptionPane.OK_OPTION) {
				return "Save cancelled by user";
			}			
			
			String rteNameStr = "I-" + routeInput.getText();
			String rteIDStr = "100" + String.format("%05d", Integer.parseInt(routeInput.getText()));
			String rteDirStr = dirInput.getSelectedItem().toString();
			int rteDirIdx = dirInput.getSelectedIndex();			
			// The direction's list index plus one is appended to the ID, e.g. route 40 with "SB"
			// (index 1) gives "10000040" + "2" = "100000402".
			rteIDStr += String.valueOf(rteDirIdx + 1);
			int segNum = Integer.parseInt(segNumInput.getText());
			
			JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("kml")));

			FileFilter ff = new FileFilter() {
				public boolean accept(File f) {return f.isDirectory() || f.getAbsolutePath().endsWith(".kml"); }
				public String getDescription() {return "KML File (.kml)"; }
			};

			fc.setFileFilter(ff);
			fc.setAcceptAllFileFilterUsed(false);

			fc.setDialogTitle("Export to KML File");

			int option = fc.showSaveDialog(null);

			if (option != JFileChooser.APPROVE_OPTION) return "Save cancelled by user";

			ProjectController.setRecentLocationByFileType("kml", fc.getCurrentDirectory());			
			String saveFileName = fc.getSelectedFile().getAbsolutePath();

			if (!saveFileName.endsWith(".kml")) {
				saveFileName += ".kml";
			}

			BufferedWriter bw = null;

			try {
				// The document and folder are named from the user's input, e.g. "I-40 SB", instead
				// of from a seed's project name.
				String projectName = rteNameStr + " " + rteDirStr;

				bw = new BufferedWriter(new FileWriter(saveFileName));
				bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				
			    bw.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
			    bw.write("<Document>\n");
			    bw.write("<name>" + projectName + "</name>\n");
			    bw.write("<description/>\n");
			    
			    // Declare styles:
			    bw.write("<Style id=\"segStyle-normal\">\n");
			    bw.write("<LineStyle>\n");
			    bw.write("<color>ffff6712</color>\n");
			    bw.write("<width>5</width>\n");
			    bw.write("</LineStyle>\n");
			    bw.write("<BalloonStyle>\n");
			    bw.write("<text><![CDATA[<h3>$[name]</h3>]]></text>\n");
			    bw.write("</BalloonStyle>\n");
			    bw.write("</Style>\n");
			    
			    bw.write("<Style id=\"segStyle-highlight\">\n");
			    bw.write("<LineStyle>\n");
			    bw.write("<color>ffff6712</color>\n");
			    bw.write("<width>7.5</width>\n");
			    bw.write("</LineStyle>\n");
			    bw.write("<BalloonStyle>\n");
			    bw.write("<text><![CDATA[<h3>$[name]</h3>]]></text>\n");
			    bw.write("</BalloonStyle>\n");
			    bw.write("</Style>\n");
			    
			    bw.write("<StyleMap id=\"segStyle\">\n");
			    bw.write("<Pair>\n");
			    bw.write("<key>normal</key>\n");
			    bw.write("<styleUrl>#segStyle-normal</styleUrl>\n");
			    bw.write("</Pair>\n");
			    bw.write("<Pair>\n");
			    bw.write("<key>highlight</key>\n");
			    bw.write("<styleUrl>#segStyle-highlight</styleUrl>\n");
			    bw.write("</Pair>\n");
			    bw.write("</StyleMap>\n");
			    
				bw.write("<Folder>\n");
			    bw.write("<name>" + projectName + "</name>\n");			

			    // Offset of each seed's first segment number; e.g. starting at 12 with seeds of 5
			    // and 7 segments, the first covers 12 to 16 and the second 17 to 23.
			    int seedSegCount = 0;
			    for (Seed seed : seedList) {
				    // Starting out
					String upLat = seed.getValueString("IDS_UPSTREAM_LATITUDE");
					String upLon = seed.getValueString("IDS_UPSTREAM_LONGITUDE");
					String upType = seed.getValueString("IDS_SEGMENT_TYPE", 0);
					String upLen = seed.getValueString("IDS_SEGMENT_LENGTH_FT", 0);
					String upLanes = seed.getValueString("IDS_MAIN_NUM_LANES_IN", 0, 0);
					
					bw.write(createKMLField("Placemark", 
							createKMLField("name", rteIDStr + String.format("%04d", segNum + seedSegCount) + "0", true) + 
							createKMLField("ExtendedData",
									createNamedKMLField("Data", "RouteID", 
											createKMLField("value", rteIDStr, true)) + 
									createNamedKMLField("Data", "RouteName", 								
											createKMLField("value", rteNameStr, true)) + 
									createNamedKMLField("Data", "Seg_Index", 
											createKMLField("value", String.valueOf(segNum + seedSegCount), true)) + 
									createNamedKMLField("Data", "Seg_Type", 
											createKMLField("value", upType, true)) + 
									createNamedKMLField("Data", "Seg_Length", 
											createKMLField("value", upLen, true)) + 
									createNamedKMLField("Data", "Seg_Lanes", 
											createKMLField("value", upLanes, true))	) + 
							createKMLField("Point", 
									createKMLField("coordinates", upLon + "," + upLat + ",0" )))); 
			    	
					for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
						
						String currType = seed.getValueString("IDS_SEGMENT_TYPE", seg);
						String currLen = seed.getValueString("IDS_SEGMENT_LENGTH_FT", seg);
						String currLanes = seed.getValueString("IDS_MAIN_NUM_LANES_IN", seg, 0);  // just output 1st period
						
						if (seg > 0) { // Node info
							String currLat = seed.getValueString("IDS_SEGMENT_LATITUDE", seg - 1);
							String currLon = seed.getValueString("IDS_SEGMENT_LONGITUDE", seg - 1);
							
							bw.write(createKMLField("Placemark", 
									createKMLField("name", rteIDStr + String.format("%04d", segNum + seedSegCount + seg) + "0", true) + 
									createKMLField("ExtendedData",
											createNamedKMLField("Data", "RouteID", 
													createKMLField("value", rteIDStr, true)) + 
											createNamedKMLField("Data", "RouteName", 								
													createKMLField("value", rteNameStr, true)) + 							
											createNamedKMLField("Data", "Seg_Index", 
													createKMLField("value", String.valueOf(segNum + seedSegCount + seg), true)) + 
											createNamedKMLField("Data", "Seg_Type", 
													createKMLField("value", currType, true)) + 
											createNamedKMLField("Data", "Seg_Length", 
													createKMLField("value", currLen, true)) + 
											createNamedKMLField("Data", "Seg_Lanes", 
													createKMLField("value", currLanes, true))	) + 
									createKMLField("Point", 
											createKMLField("coordinates", currLon + "," + currLat + ",0" )))); 
						}
						
						if (seed.routedPaths != null)
						{
							// Segment line string representation
							String currPolyline = "";
							String[] coordTokens = seed.routedPaths[seg].replaceAll("[()]", "").trim().split("l");
							for (int cidx = 0; cidx < coordTokens.length; cidx++) {
								String[] latLon = coordTokens[cidx].split(",");
								currPolyline += latLon[1] + "," + latLon[0] + ",0" + '\n';
							}
							
							bw.write(createKMLField("Placemark", 
							 		createKMLField("name", rteIDStr + String.format("%04d", segNum + seedSegCount + seg), true) + 
							 		createKMLField("styleUrl", "#segStyle", true) + 
							 		createKMLField("ExtendedData",
							 				createNamedKMLField("Data", "RouteID", 
							 						createKMLField("value", rteIDStr, true)) + 
							 				createNamedKMLField("Data", "RouteName", 								
							 						createKMLField("value", rteNameStr, true)) + 						 				
							 				createNamedKMLField("Data", "Seg_Index", 
							 						createKMLField("value", String.valueOf(segNum + seedSegCount + seg), true)) + 
							 				createNamedKMLField("Data", "Seg_Type", 
							 						createKMLField("value", currType, true)) + 
							 				createNamedKMLField("Data", "Seg_Length", 
							 						createKMLField("value", currLen, true)) + 
							 				createNamedKMLField("Data", "Seg_Lanes", 
							 						createKMLField("value", currLanes, true))) + 
							 				createKMLField("LineString",						 		 
							 						createKMLField("tessellate", "1", true) + 
							 						createKMLField("coordinates", currPolyline)))); 							
						}			
					}
					
					// Moved forward only after a seed is fully written, so the numbers inside one
					// seed come from segNum + seedSegCount + seg.
					seedSegCount += seed.getValueInt("IDS_NUM_SEGMENT");
			    }
				
			    bw.write("</Folder>\n");
			    bw.write("</Document>\n");
			    bw.write("</kml>\n");
			    
				bw.close();

			} catch (IOException e) {
				// On a write failure the writer is closed here, since this method has no finally
				// block; on success it was closed just above.
				if (bw != null) bw.close();
				return "Failed to write to KML file";
			}

			return "Saved to " + saveFileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "Fail to save seed " + e.toString();
		}
	}

	public static final String createDatabaseCSV(JFrame parent, Seed seed) {
		// Writes one CSV row per segment under a fixed header, using CRLF line endings. The route
		// name has no hyphen here ("I40"), and the ID prefix is "200", e.g. route 40 gives
		// "20000040".
		if (seed == null) {
			JOptionPane.showMessageDialog(parent, "There is no seed to export.", "Error", JOptionPane.ERROR_MESSAGE);			
			return "Failed to export Database CSV file";
		}

		try {
			JTextField routeInput = new JTextField("");
			JTextField segNumInput = new JTextField("");
			String[] dirChoices = {"NB", "SB", "EB", "WB"};
			JComboBox directionInput = new JComboBox(dirChoices);
			
			JPanel idPanel = new JPanel();
			GridLayout glo = new GridLayout(0,2);
			idPanel.setLayout(glo);
			idPanel.add(new JLabel("Interstate #: (e.g. 40, no \"I-\")"));
			idPanel.add(routeInput);
			idPanel.add(new JLabel("Seg # Start: "));
			idPanel.add(segNumInput);
			idPanel.add(new JLabel("Direction: "));
			idPanel.add(directionInput);
			int result = JOptionPane.showConfirmDialog(parent, idPanel, "Specify Route Information", JOptionPane.DEFAULT_OPTION);
			
			if (result != JOptionPane.OK_OPTION) {
				return "Save cancelled by user";
			}			
			
			String rteNameStr = "I" + routeInput.getText();
			String rteIDStr = "200" + String.format("%05d", Integer.parseInt(routeInput.getText()));
			int segNum = Integer.parseInt(segNumInput.getText());
			
			JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("csv")));
			FileFilter ff = new FileFilter() {
				public boolean accept(File f) {return f.isDirectory() || f.getAbsolutePath().endsWith(".csv"); }
				public String getDescription() {return "CSV File (.csv)"; }
			};
			fc.setFileFilter(ff);
			fc.setAcceptAllFileFilterUsed(false);
			fc.setDialogTitle("Export to CSV File");
			
			int option = fc.showSaveDialog(null);
			if (option != JFileChooser.APPROVE_OPTION) return "Save cancelled by user";
			ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());
			
			String saveFileName = fc.getSelectedFile().getAbsolutePath();
			if (!saveFileName.endsWith(".csv")) {
				saveFileName += ".csv";
			}
			
			BufferedWriter bw = null;
			try {
				String directionStr = directionInput.getSelectedItem().toString();
				String projectName = seed.getValueString("IDS_PROJECT_NAME");
				
				bw = new BufferedWriter(new FileWriter(saveFileName));
				
				// Column headers (note some will be blank)
				bw.write("Id,Route,Direction,AADT,AADT_Profile,Safety,Segment,General Purpose Segment Name,MM,General Purpose Segment Type,Segment Length (ft),"
						+ "Terrain,Truck-PC Equivalent (ET),# of Lanes: Mainline,Free Flow Speed (mph),Mainline Dem. (vph),Mainline Single Unit Truck and Bus (%),"
						+ "Mainline Tractor Trailer (%),Seed Capacity Adj. Fac.,Seed Entering Dem. Adj. Fac.,Seed Exit Dem. Adj. Fac.,Seed Free Flow Speed Adj. Fac.,"
						+ "Seed Driver Pop. Capacity Adj. Fac.,Seed Driver Pop. Free Flow Speed Adj. Fac.,Acc/Dec Lane Length (ft),ONR Side,# Lanes: ONR,"
						+ "ONR Queue Capacity (veh/ln),ONR Free Flow Speed (mph),ONR/Entering Dem. (vph),ONR Single Unit Truck and Bus (%),ONR Tractor Trailer (%),"
						+ "OFR Side,# Lanes: OFR,OFR Free Flow Speed (mph),OFR/Exit Dem. (vph),OFR Single Unit Truck and Bus (%),OFR Tractor Trailer (%),Weave Segment Ls (ft),"
						+ "Weave Segment LCRF,Weave Segment LCFR,Weave Segment LCRR,Weave Segment NW,Ramp to Ramp Dem. (vph),Polyline");
				bw.write("\r\n");
				
				for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
					// Row ID follows the KML point naming, e.g. "20000040" + "0012" + "0".
					bw.write(rteIDStr + String.format("%04d", segNum + seg) + "0");
					bw.write(",");
					bw.write(rteNameStr);
					bw.write(",");
					bw.write(directionStr);
					bw.write(",");
					// The AADT and AADT_Profile columns are written empty.
					bw.write("");
					bw.write(",");
					bw.write("");
					bw.write(",");
					// Math.random gives a new value in [0, 1) on every export, so two exports of
					// the same seed differ in this column.
					bw.write(String.valueOf(Math.random()));	// Safety
					bw.write(",");
					bw.write(String.valueOf(segNum + seg));		// Segment number
					bw.write(",");
					String segName = seed.getValueString("IDS_SEGMENT_NAME", seg);
					// Standard CSV quoting: a name containing a comma or quote is wrapped in
					// quotes with inner quotes doubled, e.g. Exit 5, Main becomes "Exit 5, Main".
					bw.write((segName.contains(",") || segName.contains("\"")) ? "\"" + segName.replace("\"", "\"\"") + "\"" : segName);
					bw.write(",");
					bw.write("");						// MM
					bw.write(",");
					bw.write(seed.getValueString("IDS_SEGMENT_TYPE", seg));	// General Purpose Segment Type
					bw.write(",");
					bw.write(seed.getValueString("IDS_SEGMENT_LENGTH_FT", seg));	// Segment length
					bw.write(",");
					bw.write(seed.getValueString("IDS_TERR", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_TCEQ", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAIN_NUM_LANES_IN", seg)); // Number of mainline lanes
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAIN_FREE_FLOW_SPEED", seg));	// FFS
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAIN_DEMAND_VEH", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg));	// Mainline single unit Trucks & busses
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg));	// Mainline tractor trailer
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_CAF", seg));				// GP CAF
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_OAF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_DAF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_SAF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_DPCAF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_GP_USER_DPSAF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_ACC_DEC_LANE_LENGTH", seg));		// Acceleration lane length
					bw.write(",");
					bw.write(seed.getValueString("IDS_ON_RAMP_SIDE", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_NUM_ON_RAMP_LANES", seg));			// On ramp lanes
					bw.write(",");
					bw.write(seed.getValueString("IDS_ON_RAMP_QUEUE_CAPACITY_VPL", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_ON_RAMP_FREE_FLOW_SPEED", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_ON_RAMP_DEMAND_VEH", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_SINGLE_UNIT_PCT_ONR", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_TRAILER_PCT_ONR", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_OFFRS", seg));						// OFR side
					bw.write(",");
					bw.write(seed.getValueString("IDS_NUM_OFF_RAMP_LANES", seg));			// OFR lanes
					bw.write(",");
					bw.write(seed.getValueString("IDS_OFF_RAMP_FREE_FLOW_SPEED", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_OFF_RAMP_DEMAND_VEH", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_SINGLE_UNIT_PCT_OFR", seg));	// OFR Trucks&Busses
					bw.write(",");
					bw.write(seed.getValueString("IDS_TRUCK_TRAILER_PCT_OFR", seg));		// OFR tractor-trailer
					bw.write(",");
					bw.write(seed.getValueString("IDS_LOW", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAINCOTF", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAINCFTO", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_MAINCOTO", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_NLW", seg));
					bw.write(",");
					bw.write(seed.getValueString("IDS_RAMP_TO_RAMP_DEMAND_VEH", seg));
					bw.write(",");
					// Commas in the path are replaced with "/" so the whole path stays in one CSV
					// field; if routedPaths was never set this throws, and the outer catch returns
					// the error text.
					bw.write(seed.routedPaths[seg].replace(",", "/"));
					bw.write("\r\n");
				}
				bw.close();
			}
			catch (IOException e) {
				return "Failed to write to CSV file";				
			}
			finally {
				// Runs on every exit from the inner try, including after the IOException message,
				// so the writer is closed on every path through it.
				if (bw != null) bw.close();
			}
			return "Saved to " + saveFileName;
		} catch (Exception e) {
			e.printStackTrace();
			return "Fail to save seed " + e.toString();
		}
	}
}
