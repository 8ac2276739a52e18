/*
 * Stand-in: a small local replacement of the TMC data server that TMCSelectionPanel and
 * PHPServerHelper (Toolbox.Facility.Calibration) call. It answers their HTTP GETs
 *   findTMCsNPMRDS.php, findTMCs.php, findTMCsRITIS.php   (TMCs along the request's path)
 *   getSpeedNPMRDS.php, getSpeed.php, getSpeedRITIS.php   (speeds of TMCs on a date)
 * with the parameter input=<JSON>, in their line protocol: a status line ("1" is success),
 * progress lines, then one JSON line. Its data come from a RITIS TMC identification csv and a
 * RITIS speed csv; every kind (NPMRDS, HERE, INRIX) is served from the same files.
 *
 *   java stubs/TmcServer.java [port] [tmcIdentification.csv] [speeds.csv]
 *
 * (defaults: 8642, stubs/data/TMC_Identification.csv, stubs/data/speeds.csv; it listens on
 * 127.0.0.1 only).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TmcServer {

	/** miles: how far a TMC end may lie from the path, and how near a TMC end to a path end makes it a candidate */
	static final double NEAR_MI = 0.1;
	static final double FT_PER_DEG = 20902230.0 * Math.PI / 180.0;

	static class Tmc {
		String code;
		double sLat, sLon, eLat, eLon, miles;
		double sPos, ePos; // miles along the request's path (negative before its start)
		/** date (yyyy-MM-dd) to seconds of the day and speed */
		Map<String, List<double[]>> speeds = new HashMap<>();
	}

	final List<Tmc> tmcs = new ArrayList<>();
	final Map<String, Tmc> byCode = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		File info = new File(args.length > 1 ? args[1] : "stubs/data/TMC_Identification.csv");
		File speeds = new File(args.length > 2 ? args[2] : "stubs/data/speeds.csv");
		HttpServer server = start(port, info, speeds);
		System.out.println("TMC server on http://127.0.0.1:" + server.getAddress().getPort() + " (" + info + ", " + speeds + ")");
	}

	/** Starts the server on 127.0.0.1 (port 0 takes a free port). */
	public static HttpServer start(int port, File info, File speeds) throws IOException {
		TmcServer data = new TmcServer();
		data.read(info, speeds);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", data::handle);
		server.start();
		return server;
	}

	// ---------------------------------------------------------------- data

	void read(File info, File speeds) throws IOException {
		for (String line : Files.readAllLines(info.toPath())) {
			String[] f = line.replace("\"", "").split(",");
			if (f.length < 13 || f[0].equalsIgnoreCase("tmc")) {
				continue;
			}
			Tmc t = new Tmc();
			t.code = f[0].trim();
			t.sLat = Double.parseDouble(f[7]);
			t.sLon = Double.parseDouble(f[8]);
			t.eLat = Double.parseDouble(f[9]);
			t.eLon = Double.parseDouble(f[10]);
			t.miles = Double.parseDouble(f[11]);
			tmcs.add(t);
			byCode.put(t.code, t);
		}
		List<String> lines = Files.readAllLines(speeds.toPath());
		List<String> head = List.of(lines.get(0).replace("\"", "").toLowerCase().split(","));
		int codeCol = head.indexOf("tmc_code"), timeCol = head.indexOf("measurement_tstamp"), speedCol = head.indexOf("speed");
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.replace("\"", "").split(",");
			Tmc t = byCode.get(f[codeCol].trim());
			if (t == null || f[speedCol].isBlank()) {
				continue;
			}
			String stamp = f[timeCol].trim();
			int sec = Integer.parseInt(stamp.substring(11, 13)) * 3600 + Integer.parseInt(stamp.substring(14, 16)) * 60;
			t.speeds.computeIfAbsent(stamp.substring(0, 10), d -> new ArrayList<>()).add(new double[] {sec, Double.parseDouble(f[speedCol])});
		}
	}

	/** The date as the speed csv writes it; takes yyyy-MM-dd and M/d/yyyy, with or without quotes. */
	static String date(String text) {
		String d = text.replace("'", "").trim();
		if (d.contains("/")) {
			String[] p = d.split("/");
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		}
		return d;
	}

	/** Mean speed of a TMC on a date over seconds [from, to). */
	static double meanSpeed(Tmc t, String date, int from, int to) {
		double sum = 0;
		int n = 0;
		for (double[] rec : t.speeds.getOrDefault(date, List.of())) {
			if (rec[0] >= from && rec[0] < to) {
				sum += rec[1];
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	// ---------------------------------------------------------------- requests

	void handle(HttpExchange ex) throws IOException {
		StringBuilder out = new StringBuilder();
		try {
			String query = ex.getRequestURI().getRawQuery();
			String input = query == null ? "" : URLDecoder.decode(query.replaceFirst("^input=", ""), StandardCharsets.UTF_8);
			Map<String, String> req = parse(input);
			String path = ex.getRequestURI().getPath();
			System.out.println(path + " " + input);
			switch (path) {
				case "/findTMCsNPMRDS.php":
				case "/findTMCs.php":
					out.append("1\n").append(findNPMRDS(req)).append("\n");
					break;
				case "/findTMCsRITIS.php":
					out.append("1\nSearching ").append(tmcs.size()).append(" TMCs\ndata_incoming\n").append(findRITIS(req)).append("\n");
					break;
				case "/getSpeedNPMRDS.php":
				case "/getSpeed.php":
				case "/getSpeedRITIS.php":
					out.append("1\n").append(speeds(path, req)).append("\n");
					break;
				default:
					ex.sendResponseHeaders(404, -1);
					return;
			}
		} catch (RuntimeException e) {
			out.setLength(0);
			out.append("0\n").append(e).append("\n");
		}
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The flat JSON object of a request: names to string or number values. */
	static Map<String, String> parse(String json) {
		Map<String, String> map = new HashMap<>();
		Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([-0-9.eE+]+))").matcher(json);
		while (m.find()) {
			map.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		}
		return map;
	}

	/**
	 * The path of the request (lat1/lon1, lat2/lon2, ... one per section), as points in feet
	 * east and north of its first point; sections[i] is the mile where section i + 1 ends.
	 */
	double[][] path;
	double[] pathMiles;
	double[] sectionEnds;
	double lat0, lon0, cosLat;

	void readPath(Map<String, String> req) {
		List<double[]> pts = new ArrayList<>();
		int numSection = Integer.parseInt(req.get("numSection"));
		sectionEnds = new double[numSection];
		List<Integer> ends = new ArrayList<>();
		for (int s = 1; s <= numSection; s++) {
			String[] lats = req.get("lat" + s).split(","), lons = req.get("lon" + s).split(",");
			for (int i = 0; i < lats.length; i++) {
				double[] p = {Double.parseDouble(lats[i]), Double.parseDouble(lons[i])};
				if (pts.isEmpty() || pts.get(pts.size() - 1)[0] != p[0] || pts.get(pts.size() - 1)[1] != p[1]) {
					pts.add(p);
				}
			}
			ends.add(pts.size() - 1);
		}
		lat0 = pts.get(0)[0];
		lon0 = pts.get(0)[1];
		cosLat = Math.cos(Math.toRadians(lat0));
		path = new double[pts.size()][];
		pathMiles = new double[pts.size()];
		for (int i = 0; i < pts.size(); i++) {
			path[i] = xy(pts.get(i)[0], pts.get(i)[1]);
			pathMiles[i] = i == 0 ? 0 : pathMiles[i - 1] + Math.hypot(path[i][0] - path[i - 1][0], path[i][1] - path[i - 1][1]) / 5280;
		}
		for (int s = 0; s < numSection; s++) {
			sectionEnds[s] = pathMiles[ends.get(s)];
		}
	}

	double[] xy(double lat, double lon) {
		return new double[] {(lon - lon0) * FT_PER_DEG * cosLat, (lat - lat0) * FT_PER_DEG};
	}

	/** Miles along the path of the point nearest to (lat, lon), and its distance from the path in miles; the path's end pieces reach on beyond its ends. */
	double[] locate(double lat, double lon) {
		double[] q = xy(lat, lon);
		double[] best = {0, Double.MAX_VALUE};
		for (int i = 0; i + 1 < path.length; i++) {
			double dx = path[i + 1][0] - path[i][0], dy = path[i + 1][1] - path[i][1], len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : ((q[0] - path[i][0]) * dx + (q[1] - path[i][1]) * dy) / len2;
			t = Math.max(i == 0 ? -1e9 : 0, Math.min(i + 2 == path.length ? 1e9 : 1, t));
			double off = Math.hypot(path[i][0] + t * dx - q[0], path[i][1] + t * dy - q[1]) / 5280;
			if (off < best[1]) {
				best = new double[] {pathMiles[i] + t * (pathMiles[i + 1] - pathMiles[i]), off};
			}
		}
		return best;
	}

	/** TMCs that run the path's way near it and overlap it, in path order. */
	List<Tmc> alongPath(Map<String, String> req) {
		readPath(req);
		double length = pathMiles[pathMiles.length - 1];
		List<Tmc> found = new ArrayList<>();
		for (Tmc t : tmcs) {
			double[] s = locate(t.sLat, t.sLon), e = locate(t.eLat, t.eLon);
			t.sPos = s[0];
			t.ePos = e[0];
			boolean sIn = s[0] >= 0 && s[0] <= length, eIn = e[0] >= 0 && e[0] <= length;
			boolean near = (!sIn || s[1] <= NEAR_MI) && (!eIn || e[1] <= NEAR_MI) && (sIn || eIn || s[1] + e[1] <= 2 * NEAR_MI);
			if (near && e[0] > s[0] && e[0] > 0 && s[0] < length) {
				found.add(t);
			}
		}
		found.sort((a, b) -> Double.compare(a.sPos, b.sPos));
		return found;
	}

	int section(double miles) {
		for (int s = 0; s < sectionEnds.length; s++) {
			if (miles <= sectionEnds[s]) {
				return s + 1;
			}
		}
		return sectionEnds.length;
	}

	/** The TMCs within the facility, and the candidates at its start and its end (those within NEAR_MI of them). */
	String findNPMRDS(Map<String, String> req) {
		List<Tmc> found = alongPath(req);
		double length = pathMiles[pathMiles.length - 1];
		List<Tmc> full = new ArrayList<>(), start = new ArrayList<>(), end = new ArrayList<>();
		for (Tmc t : found) {
			boolean atStart = t.sPos <= NEAR_MI && t.ePos >= -NEAR_MI;
			boolean atEnd = t.sPos <= length + NEAR_MI && t.ePos >= length - NEAR_MI;
			(atStart ? start : atEnd ? end : full).add(t);
			if (atStart && atEnd) {
				end.add(t);
			}
		}
		return "{" + lists("tmcCodes", "tmcLats", "tmcLons", "tmcDists", full) + ","
				+ lists("startCandTMCList", "startCandTMCLats", "startCandTMCLons", "startCandTMCDists", start) + ","
				+ lists("endCandTMCList", "endCandTMCLats", "endCandTMCLons", "endCandTMCDists", end) + "}";
	}

	static String lists(String codes, String lats, String lons, String dists, List<Tmc> list) {
		StringBuilder c = new StringBuilder(), la = new StringBuilder(), lo = new StringBuilder(), d = new StringBuilder();
		for (Tmc t : list) {
			String sep = c.length() == 0 ? "" : ",";
			c.append(sep).append('"').append(t.code).append('"');
			la.append(sep).append(t.sLat);
			lo.append(sep).append(t.sLon);
			d.append(sep).append(t.miles);
		}
		return "\"" + codes + "\":[" + c + "],\"" + lats + "\":[" + la + "],\"" + lons + "\":[" + lo + "],\"" + dists + "\":[" + d + "]";
	}

	/** The TMC that holds the facility's start, the one that holds its end, and those between. */
	String findRITIS(Map<String, String> req) {
		List<Tmc> found = alongPath(req);
		double length = pathMiles[pathMiles.length - 1];
		Tmc start = null, end = null;
		for (Tmc t : found) {
			if (start == null && t.sPos <= NEAR_MI && t.ePos > NEAR_MI) {
				start = t;
			}
			if (t.sPos < length - NEAR_MI && t.ePos >= length - NEAR_MI) {
				end = t;
			}
		}
		if (start == null || end == null) {
			throw new IllegalStateException("No TMCs hold the facility's start and end");
		}
		StringBuilder codes = new StringBuilder(), sLats = new StringBuilder(), eLats = new StringBuilder(), sLons = new StringBuilder(),
				eLons = new StringBuilder(), dists = new StringBuilder(), sSec = new StringBuilder(), eSec = new StringBuilder();
		for (Tmc t : found) {
			if (t != start && t != end && t.sPos >= start.ePos - NEAR_MI && t.ePos <= end.sPos + NEAR_MI) {
				String sep = codes.length() == 0 ? "" : ",";
				codes.append(sep).append('"').append(t.code).append('"');
				sLats.append(sep).append(t.sLat);
				eLats.append(sep).append(t.eLat);
				sLons.append(sep).append(t.sLon);
				eLons.append(sep).append(t.eLon);
				dists.append(sep).append(t.miles);
				sSec.append(sep).append(section(t.sPos));
				eSec.append(sep).append(section(t.ePos));
			}
		}
		return "{\"tmcCodes\":[" + codes + "],\"tmcSLats\":[" + sLats + "],\"tmcELats\":[" + eLats + "],\"tmcSLons\":[" + sLons
				+ "],\"tmcELons\":[" + eLons + "],\"tmcDists\":[" + dists + "],\"tmcSSec\":[" + sSec + "],\"tmcESec\":[" + eSec
				+ "],\"startTMCInfo\":" + info(start) + ",\"endTMCInfo\":" + info(end) + "}";
	}

	/** [code, start lat, end lat, start lon, end lon, miles] */
	static String info(Tmc t) {
		return "[\"" + t.code + "\"," + t.sLat + "," + t.eLat + "," + t.sLon + "," + t.eLon + "," + t.miles + "]";
	}

	/**
	 * NPMRDS kinds: per 15-minute period of the day from periodStart to periodEnd (getSpeed.php:
	 * up to periodEnd, without it), "seconds:travel time in seconds", empty where there is no
	 * speed. RITIS kinds: every record from second periodStart to periodEnd as "seconds:speed".
	 * A query string decodes an unencoded '+' as a space, so TMCs are looked up with spaces read
	 * as '+'; the RITIS replies write the '+' of a TMC code as a space, as the callers read them.
	 */
	String speeds(String path, Map<String, String> req) {
		String date = date(req.get("date"));
		int from = Integer.parseInt(req.get("periodStart")), to = Integer.parseInt(req.get("periodEnd"));
		StringBuilder progress = new StringBuilder(), json = new StringBuilder("{");
		for (String name : req.get("tmcCodes").split(",")) {
			String code = name.replace("'", "").trim().replace(' ', '+');
			Tmc t = byCode.get(code);
			if (t == null) {
				continue;
			}
			StringBuilder values = new StringBuilder();
			if (path.equals("/getSpeedRITIS.php")) {
				for (double[] rec : t.speeds.getOrDefault(date, List.of())) {
					if (rec[0] >= from && rec[0] <= to) {
						values.append(values.length() == 0 ? "" : ",").append((int) rec[0]).append(':').append(rec[1]);
					}
				}
			} else {
				int last = path.equals("/getSpeed.php") ? to - 1 : to;
				for (int per = from; per <= last; per++) {
					double speed = meanSpeed(t, date, per * 900, per * 900 + 900);
					values.append(per == from ? "" : ",").append(speed > 0 ? per * 900 + ":" + String.format("%.2f", t.miles / speed * 3600) : "");
				}
			}
			json.append(json.length() == 1 ? "" : ",").append('"').append(path.equals("/getSpeedRITIS.php") ? code.replace('+', ' ') : code)
					.append("\":\"").append(values).append('"');
			progress.append("TMC ").append(code).append(" complete\n");
		}
		return progress + "All TMCs Complete\n" + json + "}";
	}
}
