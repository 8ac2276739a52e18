package Toolbox.Facility.Viewer;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import Toolbox.Facility.Calibration.RITISTMC;
import Toolbox.Facility.Calibration.TMC;
import Toolbox.Facility.Calibration.TMCSelectionPanel;
import coreEngine.Seed;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * The map view of a seed's facility and the TMCs placed on it (TMCSelectionPanel): the page
 * /Toolbox/Facility/Viewer/facility_viewer.html in a WebView draws the facility's path and the
 * TMCs from their coordinates. The TMC list runs from the upstream TMC through the placed TMCs to
 * the downstream TMC. Positions along the facility are miles from its start, measured along its
 * path and scaled to the seed's length; the end pieces of the path reach on beyond its ends.
 */
public class FacilityViewerPanel extends JPanel {

	private static final int PROMPT_NONE = 0, PROMPT_UPSTREAM = 1, PROMPT_DOWNSTREAM = 2;
	private static final double FT_PER_DEG = 20902230.0 * Math.PI / 180.0;

	private WebEngine engine;
	private boolean pageLoaded = false;
	private final JLabel weatherLabel = new JLabel();
	private TMCSelectionPanel tmcSelector;

	private ArrayList<double[][]> segmentPaths = new ArrayList<double[][]>();
	/** the facility's path: points in feet east and north of its first point, and their miles */
	private double[][] pathXY = new double[0][];
	private double[] pathMiles = new double[0];
	private double lat0, lng0, cosLat = 1;

	private final ArrayList<TMC> placedTMCs = new ArrayList<TMC>();
	private final ArrayList<String> placedColors = new ArrayList<String>();
	private final ArrayList<TMC> upstreamCands = new ArrayList<TMC>();
	private final ArrayList<TMC> downstreamCands = new ArrayList<TMC>();
	private TMC upstreamTMC, downstreamTMC;
	private boolean upstreamMarked, downstreamMarked, removalAllowed;
	private int prompt = PROMPT_NONE;

	public FacilityViewerPanel() {
		final JFXPanel panelFX = new JFXPanel();
		Platform.setImplicitExit(false);
		Platform.runLater(() -> initFX(panelFX));
		weatherLabel.setName("weatherLabel");
		setLayout(new BorderLayout());
		add(weatherLabel, BorderLayout.PAGE_START);
		add(panelFX, BorderLayout.CENTER);
	}

	private void initFX(JFXPanel panelFX) {
		WebView web = new WebView();
		web.setContextMenuEnabled(false);
		engine = web.getEngine();
		engine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue == Worker.State.SUCCEEDED) {
				JSObject window = (JSObject) engine.executeScript("window");
				window.setMember("java", this);
				engine.executeScript("console.log = function(message) { java.log(message); };");
				SwingUtilities.invokeLater(() -> {
					pageLoaded = true;
					refreshMap(true);
				});
			}
		});
		engine.load(FacilityViewerPanel.class.getResource("/Toolbox/Facility/Viewer/facility_viewer.html").toString());
		panelFX.setScene(new Scene(web));
	}

	// ---------------------------------------------------------------- seed

	/**
	 * Shows the seed's facility: its routed paths, or else the line through its segments'
	 * coordinates.
	 */
	public void selectSeed(Seed seed, int scen, int atdm, int period) {
		segmentPaths = new ArrayList<double[][]>();
		ArrayList<double[]> points = new ArrayList<double[]>();
		double seedMiles = 0;
		if (seed != null) {
			int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
			boolean routed = seed.routedPaths != null;
			for (int seg = 0; routed && seg < numSeg; seg++) {
				routed = seed.routedPaths[seg] != null && parsePath(seed.routedPaths[seg]).length > 1;
			}
			double[][] prev = parsePath(seed.getValueString("IDS_UPSTREAM_COORDINATE"));
			for (int seg = 0; seg < numSeg; seg++) {
				double[][] segPath = routed ? parsePath(seed.routedPaths[seg]) : parsePath(seed.getValueString("IDS_SEGMENT_COORDINATE", seg));
				if (!routed) {
					segPath = prev.length == 0 || segPath.length == 0 ? new double[0][] : new double[][] {prev[prev.length - 1], segPath[0]};
					prev = parsePath(seed.getValueString("IDS_SEGMENT_COORDINATE", seg));
				}
				segmentPaths.add(segPath);
				for (double[] pt : segPath) {
					if (points.isEmpty() || points.get(points.size() - 1)[0] != pt[0] || points.get(points.size() - 1)[1] != pt[1]) {
						points.add(pt);
					}
				}
				seedMiles += seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg, 0);
			}
			String weather = seed.getWeatherLocation();
			weatherLabel.setText("Weather location: " + (weather == null || weather.isEmpty() ? "none" : weather));
		}
		pathXY = new double[points.size()][];
		pathMiles = new double[points.size()];
		if (!points.isEmpty()) {
			lat0 = points.get(0)[0];
			lng0 = points.get(0)[1];
			cosLat = Math.cos(Math.toRadians(lat0));
		}
		for (int i = 0; i < points.size(); i++) {
			pathXY[i] = xy(points.get(i)[0], points.get(i)[1]);
			pathMiles[i] = i == 0 ? 0 : pathMiles[i - 1] + Math.hypot(pathXY[i][0] - pathXY[i - 1][0], pathXY[i][1] - pathXY[i - 1][1]) / 5280;
		}
		double scale = pathMiles.length > 1 && pathMiles[pathMiles.length - 1] > 0 ? seedMiles / pathMiles[pathMiles.length - 1] : 1;
		for (int i = 0; i < pathMiles.length; i++) {
			pathMiles[i] *= scale;
		}
		refreshMap(true);
	}

	/** Points of a "(lat,lng)l(lat,lng)..." path; none for an empty or null text. */
	private static double[][] parsePath(String text) {
		ArrayList<double[]> pts = new ArrayList<double[]>();
		if (text != null) {
			for (String token : text.split("l")) {
				String[] ll = token.replaceAll("[()\\s]", "").split(",");
				if (ll.length >= 2 && !ll[0].isEmpty()) {
					pts.add(new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])});
				}
			}
		}
		return pts.toArray(new double[0][]);
	}

	private double[] xy(double lat, double lng) {
		return new double[] {(lng - lng0) * FT_PER_DEG * cosLat, (lat - lat0) * FT_PER_DEG};
	}

	/** Miles from the facility's start of the path point nearest to (lat, lng). */
	private double milesAlong(double lat, double lng) {
		double[] q = xy(lat, lng);
		double best = 0, bestOff = Double.MAX_VALUE;
		for (int i = 0; i + 1 < pathXY.length; i++) {
			double dx = pathXY[i + 1][0] - pathXY[i][0], dy = pathXY[i + 1][1] - pathXY[i][1], len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : ((q[0] - pathXY[i][0]) * dx + (q[1] - pathXY[i][1]) * dy) / len2;
			t = Math.max(i == 0 ? Double.NEGATIVE_INFINITY : 0, Math.min(i + 2 == pathXY.length ? Double.POSITIVE_INFINITY : 1, t));
			double off = Math.hypot(pathXY[i][0] + t * dx - q[0], pathXY[i][1] + t * dy - q[1]);
			if (off < bestOff) {
				bestOff = off;
				best = pathMiles[i] + t * (pathMiles[i + 1] - pathMiles[i]);
			}
		}
		return best;
	}

	/** The path point (lat, lng) at the given miles from the facility's start. */
	private double[] pointAt(double miles) {
		if (pathXY.length < 2) {
			return null;
		}
		int i = 0;
		while (i + 2 < pathXY.length && miles > pathMiles[i + 1]) {
			i++;
		}
		double len = pathMiles[i + 1] - pathMiles[i];
		double t = len == 0 ? 0 : (miles - pathMiles[i]) / len;
		double x = pathXY[i][0] + t * (pathXY[i + 1][0] - pathXY[i][0]);
		double y = pathXY[i][1] + t * (pathXY[i + 1][1] - pathXY[i][1]);
		return new double[] {lat0 + y / FT_PER_DEG, lng0 + x / (FT_PER_DEG * cosLat)};
	}

	private double facilityMiles() {
		return pathMiles.length == 0 ? 0 : pathMiles[pathMiles.length - 1];
	}

	/**
	 * Miles to three places, rounded down (an exact value too), so that the TMCs trimmed by these
	 * distances reach past the facility's end in TMCSelectionPanel's weightings.
	 */
	private static float roundDown(double miles) {
		return (float) (Math.floor(miles * 1000 - 0.001) / 1000);
	}

	// ---------------------------------------------------------------- TMCs

	public void setTMCSelectorPanel(TMCSelectionPanel tmcSelector) {
		this.tmcSelector = tmcSelector;
		MainWindow mainWindow = ProjectController.getMainWindow();
		if (mainWindow != null) {
			mainWindow.setTMCViewer(this);
		}
	}

	public void setWeatherLabelHidden(boolean hidden) {
		weatherLabel.setVisible(!hidden);
	}

	/**
	 * Places a TMC of the facility (after those placed before it); the color is a JavaScript
	 * string literal such as "'green'".
	 */
	public void placeTMC(double lat, double lng, double dist, String name, String color) {
		placeTMC(new TMC(lat, lng, dist, name), color);
	}

	public void placeTMC(TMC tmc, String color) {
		placedTMCs.add(tmc);
		placedColors.add(color.replace("'", "").replace("\"", ""));
		refreshMap(false);
	}

	public void addUpstreamCandTMC(double lat, double lng, double dist, String name) {
		addUpstreamCandTMC(new TMC(lat, lng, dist, name));
	}

	public void addUpstreamCandTMC(TMC tmc) {
		upstreamCands.add(tmc);
		refreshMap(false);
	}

	public void addDownstreamCandTMC(double lat, double lng, double dist, String name) {
		addDownstreamCandTMC(new TMC(lat, lng, dist, name));
	}

	public void addDownstreamCandTMC(TMC tmc) {
		downstreamCands.add(tmc);
		refreshMap(false);
	}

	/** The blue candidates: the user clicks the TMC upstream of the facility. */
	public void promptUserForUpstreamTMC() {
		prompt = PROMPT_UPSTREAM;
		refreshMap(false);
	}

	public void addUpstreamTMC(TMC tmc) {
		upstreamTMC = tmc;
		refreshMap(false);
	}

	public void addDownstreamTMC(TMC tmc) {
		downstreamTMC = tmc;
		refreshMap(false);
	}

	/** Marks the start of the upstream TMC ("S"). */
	public void markUpstreamTMC() {
		upstreamMarked = upstreamTMC != null;
		refreshMap(false);
	}

	/**
	 * Marks the end of the downstream TMC ("E"). When the TMCs were chosen on the map (not given
	 * as a set), the distances to the facility's ends and the TMCs' routed lengths are set next
	 * and the selection panel is told that the TMC set is complete.
	 */
	public void markDownstreamTMC(boolean tmcSetGiven) {
		downstreamMarked = downstreamTMC != null;
		prompt = PROMPT_NONE;
		refreshMap(false);
		if (!tmcSetGiven && tmcSelector != null) {
			computeUpstreamToFacilityStartDistance();
			computeFacilityEndToDownstreamTMCDistance();
			ArrayList<TMC> tmcs = getTMCList();
			for (int i = 0; i < tmcs.size(); i++) {
				TMC tmc = tmcs.get(i);
				tmc.routedLength = i + 1 < tmcs.size() ? milesAlong(tmcs.get(i + 1).lat, tmcs.get(i + 1).lng) - milesAlong(tmc.lat, tmc.lng) : tmc.dist;
			}
			tmcSelector.notifyTMCRoutedLengthsSet();
			tmcSelector.notifyTMCsSet();
		}
	}

	/** Miles from the start of the upstream TMC to the facility's start, to the selection panel. */
	public void computeUpstreamToFacilityStartDistance() {
		if (upstreamTMC != null && tmcSelector != null) {
			tmcSelector.setUpTMCToStartDist(roundDown(-milesAlong(upstreamTMC.lat, upstreamTMC.lng)));
		}
	}

	/** Miles from the facility's end to the end of the downstream TMC, to the selection panel. */
	public void computeFacilityEndToDownstreamTMCDistance() {
		if (downstreamTMC != null && tmcSelector != null) {
			tmcSelector.setEndToDownTMCDist(roundDown(milesAlong(downstreamTMC.lat, downstreamTMC.lng) + downstreamTMC.dist - facilityMiles()));
		}
	}

	public void setTMCRemovalAllowed(boolean allowed) {
		removalAllowed = allowed;
		refreshMap(false);
	}

	/** The upstream TMC, the placed TMCs and the downstream TMC, in that order. */
	public ArrayList<TMC> getTMCList() {
		ArrayList<TMC> list = new ArrayList<TMC>();
		if (upstreamTMC != null) {
			list.add(upstreamTMC);
		}
		list.addAll(placedTMCs);
		if (downstreamTMC != null) {
			list.add(downstreamTMC);
		}
		return list;
	}

	public int getNumTMC() {
		return getTMCList().size();
	}

	/** The TMC codes separated by commas, each in single quotes if quoted. */
	public String getTMCListString(boolean quoted) {
		StringBuilder sb = new StringBuilder();
		for (TMC tmc : getTMCList()) {
			sb.append(sb.length() == 0 ? "" : ",").append(quoted ? "'" + tmc.name + "'" : tmc.name);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- called by the page

	public void selectUpstreamTMC(int idx) {
		SwingUtilities.invokeLater(() -> {
			if (prompt == PROMPT_UPSTREAM && idx >= 0 && idx < upstreamCands.size()) {
				upstreamTMC = upstreamCands.get(idx);
				markUpstreamTMC();
				prompt = PROMPT_DOWNSTREAM;
				refreshMap(false);
			}
		});
	}

	public void selectDownstreamTMC(int idx) {
		SwingUtilities.invokeLater(() -> {
			if (prompt == PROMPT_DOWNSTREAM && idx >= 0 && idx < downstreamCands.size()) {
				downstreamTMC = downstreamCands.get(idx);
				markDownstreamTMC(false);
			}
		});
	}

	/** Takes a placed TMC (not the upstream or downstream one) off the map and the list. */
	public void removeTMC(int idx) {
		SwingUtilities.invokeLater(() -> {
			if (removalAllowed && idx >= 0 && idx < placedTMCs.size()) {
				MainWindow.printLog("TMC " + placedTMCs.get(idx).name + " removed");
				placedTMCs.remove(idx);
				placedColors.remove(idx);
				refreshMap(false);
				if (tmcSelector != null) {
					tmcSelector.notifyTMCsSet();
				}
			}
		});
	}

	// ---------------------------------------------------------------- drawing

	/** Sends the TMCs (and with the facility, its path) to the page once it has loaded. */
	private void refreshMap(boolean withFacility) {
		if (!pageLoaded) {
			return;
		}
		StringBuilder js = new StringBuilder();
		if (withFacility) {
			js.append("showFacility([");
			for (int seg = 0; seg < segmentPaths.size(); seg++) {
				js.append(seg == 0 ? "[" : ",[");
				for (int i = 0; i < segmentPaths.get(seg).length; i++) {
					js.append(i == 0 ? "" : ",").append(point(segmentPaths.get(seg)[i]));
				}
				js.append("]");
			}
			js.append("]);");
		}
		js.append("showTMCs([");
		for (int i = 0; i < placedTMCs.size(); i++) {
			tmcEntry(js, placedTMCs.get(i), "tmc", i, placedColors.get(i), "");
		}
		if (upstreamTMC != null) {
			tmcEntry(js, upstreamTMC, "up", 0, "green", upstreamMarked ? "S" : "");
		} else {
			for (int i = 0; i < upstreamCands.size(); i++) {
				tmcEntry(js, upstreamCands.get(i), "upCand", i, "#1e6fd9", "");
			}
		}
		if (downstreamTMC != null) {
			tmcEntry(js, downstreamTMC, "down", 0, "green", downstreamMarked ? "E" : "");
		} else if (upstreamTMC != null || prompt != PROMPT_UPSTREAM) {
			for (int i = 0; i < downstreamCands.size(); i++) {
				tmcEntry(js, downstreamCands.get(i), "downCand", i, "#f08c00", "");
			}
		}
		js.setLength(js.length() - (js.charAt(js.length() - 1) == ',' ? 1 : 0));
		js.append("], ").append(prompt).append(", ").append(removalAllowed).append(");");
		final String script = js.toString();
		Platform.runLater(() -> engine.executeScript(script));
	}

	private void tmcEntry(StringBuilder js, TMC tmc, String kind, int idx, String color, String mark) {
		double[] end = tmc instanceof RITISTMC ? new double[] {((RITISTMC) tmc).endLat, ((RITISTMC) tmc).endLon}
				: pointAt(milesAlong(tmc.lat, tmc.lng) + tmc.dist);
		js.append("{name:'").append(tmc.name.replace("\\", "\\\\").replace("'", "\\'")).append("',kind:'").append(kind)
				.append("',idx:").append(idx).append(",start:").append(point(new double[] {tmc.lat, tmc.lng}))
				.append(",end:").append(end == null ? "null" : point(end)).append(",miles:").append(tmc.dist)
				.append(",color:'").append(color.replace("'", "")).append("',mark:'").append(mark).append("'},");
	}

	private static String point(double[] p) {
		return "[" + p[0] + "," + p[1] + "]";
	}
}
