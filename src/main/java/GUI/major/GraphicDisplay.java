/*
 * Draws a seed's segments left to right as boxes whose width follows segment length and whose
 * height follows the lane count in the current period, with ramp stubs, labels and the chosen
 * fill. The binding methods set the seed, scenario, ATDM index and period. The style, colour and
 * overlay setters store their value and repaint, while seed or data changes also resize the panel
 * through update. drawSize and paintComponent both use segmentWidth and lanes, so the preferred
 * size matches what is painted. Every per-period lookup clamps the period to the seed's last one.
 */
package GUI.major;

import GUI.major.graphicHelper.PeriodBinding;
import GUI.major.graphicHelper.SeedBinding;
import GUI.major.outputPanel.ContourJTableRest;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Draws a seed's facility for one period: each segment a box as long as the segment and as wide
 * as its lanes, with its on- and off-ramps, filled by the chosen colour style (speed, LOS, one
 * user colour, or the segmentation warnings).
 */
public class GraphicDisplay extends JPanel implements SeedBinding, PeriodBinding {

	public static final String COLOR_BY_SPEED = "COLOR_BY_SPEED";
	public static final String COLOR_BY_LOS = "COLOR_BY_LOS";
	public static final String COLOR_BY_USER_SPECIFIED_SOLID = "COLOR_BY_USER_SPECIFIED_SOLID";
	public static final String COLOR_BY_SEGMENTATION_WARNING = "COLOR_BY_SEGMENTATION_WARNING";

	/** the colours of the speed and LOS scale, from the best (speed 55 mph and more, LOS A) to the worst */
	public static final Color[] DEFAULT_SCALE_COLORS = {
		new Color(0, 176, 80), new Color(146, 208, 80), new Color(255, 255, 0),
		new Color(255, 192, 0), new Color(255, 102, 0), new Color(255, 0, 0)
	};
	/**
	 * Lower bounds of the speed bands: a speed at or above 55 takes scale colour 0, and each
	 * further limit it falls below moves one colour down, so five limits choose among six colours.
	 */
	private static final float[] SPEED_LIMITS = {55, 45, 35, 25, 15};

	private static final int MARGIN = 30;
	private static final int TOP = 45;
	private static final int LANE_WIDTH = 12;
	private static final int RAMP_HEIGHT = 28;
	/**
	 * Length scale in pixels per foot, so a 1,000 ft segment spans 50 pixels.
	 */
	private static final float PIXEL_PER_FT = 0.05f;

	/**
	 * The field is static, so setLaneStrokeSize changes the line width of every display, and the
	 * change shows at its next repaint.
	 */
	private static float laneStrokeSize = 2.0f;

	private Seed seed;
	private int scen = 0;
	private int atdm = -1;
	private int period = 0;
	private String segmentColorStyle = COLOR_BY_SPEED;
	private Color userSpecifiedSegmentFillColor = Color.LIGHT_GRAY;
	private Color userSpecifiedIncidentFillColor = Color.RED;
	private boolean showIncidents = false;
	private boolean showWeather = false;
	private ArrayList<Integer> segmentationWarningList = new ArrayList<Integer>();
	private Color[] scaleColors = DEFAULT_SCALE_COLORS;

	public GraphicDisplay() {
		setBackground(Color.WHITE);
	}

	public static void setLaneStrokeSize(float size) {
		laneStrokeSize = size;
	}

	public void setMainWindow(MainWindow mainWindow) {
	}

	@Override
	public void selectSeed(Seed seed, int scen, int atdm, int period) {
		selectSeedScenATDMPeriod(seed, scen, atdm, period);
	}

	public void selectSeedScenATDMPeriod(Seed seed, int scen, int atdm, int period) {
		this.seed = seed;
		this.scen = scen;
		this.atdm = atdm;
		this.period = period;
		update();
	}

	@Override
	public void selectPeriod(int period) {
		// A period change only repaints; a seed or data change goes through update, which also
		// resizes the panel.
		this.period = period;
		repaint();
	}

	@Override
	public void seedDataChanged() {
		update();
	}

	/**
	 * Sizes the panel to the facility and draws it again.
	 */
	public void update() {
		// The preferred size is set before revalidate so that a surrounding layout or scroll pane
		// picks up the new size.
		setPreferredSize(drawSize());
		revalidate();
		repaint();
	}

	/**
	 * @param style one of the COLOR_BY_ styles
	 */
	public void setSegmentColorStyle(String style) {
		segmentColorStyle = style;
		repaint();
	}

	public void setUserSpecifiedSegmentFillColor(Color color) {
		userSpecifiedSegmentFillColor = color;
		repaint();
	}

	public void setUserSpecifiedIncidentFillColor(Color color) {
		userSpecifiedIncidentFillColor = color;
		repaint();
	}

	public void showIncidents(boolean show) {
		showIncidents = show;
		repaint();
	}

	public void showWeather(boolean show) {
		showWeather = show;
		repaint();
	}

	/**
	 * @param warningList the segments drawn as warnings in the segmentation warning style
	 */
	public void setSegmentationWarningList(ArrayList<Integer> warningList) {
		segmentationWarningList = warningList == null ? new ArrayList<Integer>() : warningList;
		repaint();
	}

	/**
	 * @param colors the colours of the speed and LOS scale, best first; null keeps the defaults
	 */
	public void setScaleColors(Color[] colors) {
		// Arrays shorter than the six defaults are replaced by the defaults, because the speed and
		// LOS lookups index up to 5.
		scaleColors = colors == null || colors.length < DEFAULT_SCALE_COLORS.length ? DEFAULT_SCALE_COLORS : colors;
		repaint();
	}

	private int segmentWidth(int seg) {
		// Length in feet times 0.05, at least 50 pixels: 600 ft gives 30, widened to 50, and 2,000
		// ft gives 100.
		return Math.max(50, Math.round(seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg) * PIXEL_PER_FT));
	}

	private int lanes(int seg) {
		// The period is clamped to the last one, and at least one lane is drawn even if the seed
		// gives none.
		return Math.max(1, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, Math.min(period, seed.getValueInt("IDS_NUM_PERIOD") - 1)));
	}

	private Dimension drawSize() {
		if (seed == null) {
			return new Dimension(100, 100);
		}
		int width = 2 * MARGIN;
		int maxLanes = 1;
		for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
			width += segmentWidth(seg);
			maxLanes = Math.max(maxLanes, lanes(seg));
		}
		// Height adds the title and label band above, the widest segment's lanes, the ramp drop,
		// and 40 pixels for the value labels below.
		return new Dimension(width, TOP + maxLanes * LANE_WIDTH + RAMP_HEIGHT + 40);
	}

	/**
	 * The fill of a segment in the active colour style.
	 */
	public Color getSegmentColor(int seg) {
		switch (segmentColorStyle) {
			case COLOR_BY_SPEED: {
				// Walks the limits until the speed is no longer below one: 40 mph is below 55 and
				// 45 but not 35, so idx stops at 2, and a speed under 15 passes all five and gets
				// colour 5.
				float speed = seed.getValueFloat("IDS_SPEED", seg, Math.min(period, seed.getValueInt("IDS_NUM_PERIOD") - 1), scen, atdm);
				int idx = 0;
				while (idx < SPEED_LIMITS.length && speed < SPEED_LIMITS[idx]) {
					idx++;
				}
				return scaleColors[idx];
			}
			case COLOR_BY_LOS:
				// The LOS letter picks its colour by its distance from 'A', so A gives colour 0
				// and F gives colour 5.
				return scaleColors[((String) ContourJTableRest.getContourValue(seed, scen, atdm, ContourJTableRest.MODEL_DENSITY_LOS, seg, Math.min(period, seed.getValueInt("IDS_NUM_PERIOD") - 1))).charAt(0) - 'A'];
			case COLOR_BY_SEGMENTATION_WARNING:
				// Listed segments are orange, and the rest take the user colour.
				return segmentationWarningList.contains(seg) ? Color.ORANGE : userSpecifiedSegmentFillColor;
			default:
				return userSpecifiedSegmentFillColor;
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Nothing is drawn without a seed or segments, which also keeps the final edge line from
		// reading segment -1.
		if (seed == null || seed.getValueInt("IDS_NUM_SEGMENT") == 0) {
			return;
		}
		// Drawing happens on a copy of the context, so the stroke, hint and font changes stay out
		// of later painting; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Font font = new Font("Arial", Font.PLAIN, 11);
		g2.setFont(font);
		int numSeg = seed.getValueInt("IDS_NUM_SEGMENT");
		int per = Math.min(period, seed.getValueInt("IDS_NUM_PERIOD") - 1);
		// Value labels under the segments appear only in the speed and LOS styles.
		boolean outputs = segmentColorStyle.equals(COLOR_BY_SPEED) || segmentColorStyle.equals(COLOR_BY_LOS);
		int labelY = drawSize().height - 12;

		g2.setColor(Color.BLACK);
		// Each period is 15 minutes, so period index 3 starts 45 minutes after the seed's start
		// time.
		CETime start = CETime.addTime(seed.getStartTime(), new CETime(0, 15), per);
		String title = "Period " + (per + 1) + " (" + start + "-" + CETime.addTime(start, new CETime(0, 15)) + ")";
		// The scenario name is added only for an index above 0 that falls inside the scenario
		// list.
		if (showWeather && scen > 0 && seed.getRLScenarioInfo() != null && scen < seed.getRLScenarioInfo().size()) {
			title += "   Scenario " + scen + ": " + seed.getRLScenarioInfo().get(scen).name;
		}
		g2.drawString(title, MARGIN, 15);

		Stroke solid = new BasicStroke(laneStrokeSize);
		Stroke dashed = new BasicStroke(Math.max(1f, laneStrokeSize / 2), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {6f, 6f}, 0f);
		int x = MARGIN;
		for (int seg = 0; seg < numSeg; seg++) {
			int w = segmentWidth(seg);
			int n = lanes(seg);
			int h = n * LANE_WIDTH;
			int bottom = TOP + h;
			int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);

			g2.setColor(getSegmentColor(seg));
			g2.fillRect(x, TOP, w, h);
			if (showIncidents && scen > 0) {
				// The negated IDS_GP_RL_LAFI value, capped at the lane count, is how many lane
				// heights get filled in the middle half of the box, counted up from the bottom: a
				// value of -2 fills two, and 0 or above fills none.
				int closed = Math.min(n, -seed.getValueInt("IDS_GP_RL_LAFI", seg, per, scen, atdm));
				if (closed > 0) {
					g2.setColor(userSpecifiedIncidentFillColor);
					g2.fillRect(x + w / 4, bottom - closed * LANE_WIDTH, w / 2, closed * LANE_WIDTH);
				}
			}
			// lane lines
			g2.setColor(Color.DARK_GRAY);
			g2.setStroke(dashed);
			// Dashed lines are drawn only between lanes, so a one-lane segment has none.
			for (int lane = 1; lane < n; lane++) {
				g2.drawLine(x, TOP + lane * LANE_WIDTH, x + w, TOP + lane * LANE_WIDTH);
			}
			g2.setStroke(solid);
			g2.setColor(Color.BLACK);
			g2.drawLine(x, TOP, x + w, TOP);
			g2.drawLine(x, bottom, x + w, bottom);
			// Each segment draws only its upstream edge; the downstream edge of the last segment
			// is drawn after the loop.
			g2.drawLine(x, TOP, x, bottom);
			// ramps: an on-ramp joins at the upstream end, an off-ramp leaves at the downstream end
			g2.setColor(Color.GRAY);
			g2.setStroke(new BasicStroke(Math.max(1f, laneStrokeSize) * 3));
			// Types 1, 3 and 4 get a stub rising into the upstream part of the box, and types 2, 3
			// and 4 get one leaving the downstream part, so types 3 and 4 get both.
			if (type == 1 || type == 3 || type == 4) {
				g2.drawLine(x - w / 5, bottom + RAMP_HEIGHT, x + w / 3, bottom + 2);
			}
			if (type == 2 || type == 3 || type == 4) {
				g2.drawLine(x + w - w / 3, bottom + 2, x + w + w / 5, bottom + RAMP_HEIGHT);
			}
			// labels
			g2.setColor(Color.BLACK);
			String[] types = {"Basic", "ONR", "OFR", "R", "W"};
			// A type code outside the label array shows only the segment number.
			String label = (seg + 1) + " " + (type >= 0 && type < types.length ? types[type] : "");
			// The label is centred over the box, 6 pixels above its top edge.
			g2.drawString(label, x + (w - g2.getFontMetrics().stringWidth(label)) / 2, TOP - 6);
			if (outputs) {
				String value = segmentColorStyle.equals(COLOR_BY_LOS)
						? "LOS " + ContourJTableRest.getContourValue(seed, scen, atdm, ContourJTableRest.MODEL_DENSITY_LOS, seg, per)
						: Math.round(seed.getValueFloat("IDS_SPEED", seg, per, scen, atdm)) + " mph";
				g2.drawString(value, x + (w - g2.getFontMetrics().stringWidth(value)) / 2, labelY);
			}
			x += w;
		}
		g2.setStroke(solid);
		g2.setColor(Color.BLACK);
		// The closing edge at the downstream end of the last segment, as tall as that segment's
		// lanes.
		g2.drawLine(x, TOP, x, TOP + lanes(numSeg - 1) * LANE_WIDTH);
		g2.dispose();
	}
}
