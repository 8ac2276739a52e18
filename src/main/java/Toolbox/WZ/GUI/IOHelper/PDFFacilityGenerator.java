package Toolbox.WZ.GUI.IOHelper;

import GUI.major.GraphicDisplay;

import Toolbox.WZ.Core.WorkZone;
import Toolbox.WZ.GUI.major.WZManager;

import coreEngine.Seed;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Draws a seed's facility onto a PDF page as GraphicDisplay draws it on screen: each segment a
 * box as long as the segment and as wide as its lanes, its ramps below it, filled in the chosen
 * colour style, with the segment number and type above. The sizes are GraphicDisplay's pixels
 * scaled by the zoom (percent) to points. The facility is drawn in one row, or split in two rows
 * at the segment that reaches half its length; each row is centred in the width set by setSize,
 * and made smaller where it would be wider.
 * With setDrawWorkZone the manager's active work zone is marked on its segments: closed lanes
 * filled and hatched in orange, shoulder work as an orange strip on its side, crossovers with an X,
 * the work zone segments outlined, and its name and time written below the facility.
 */
public class PDFFacilityGenerator {

    private static final float PIXEL_PER_FT = 0.05f;
    private static final int MIN_SEGMENT_WIDTH = 50;
    private static final int LANE_WIDTH = 12;
    private static final int RAMP_HEIGHT = 28;
    private static final int LABEL_HEIGHT = 16;
    private static final int LABEL_FONT_SIZE = 11;
    private static final int SHOULDER = 4;
    private static final int ROW_GAP = 6;
    private static final Color WORK_ZONE_COLOR = new Color(255, 140, 0);
    private static final String[] TYPES = {"Basic", "ONR", "OFR", "R", "W"};

    private final PDPageContentStream cs;
    private final WZManager wzManager;
    private final GraphicDisplay colors = new GraphicDisplay();
    private final float topLeftX;
    private float topLeftY;
    private int width = 500;
    private float scale = 1f;
    private Seed seed;
    private int period = 0;
    private boolean drawSegmentLabel = false;
    private boolean drawWorkZone = false;
    private boolean isGreyScale = false;

    /**
     * @param topLeftX the left edge of the region the facility is drawn in
     * @param topLeftY the top of the drawing, until setTopLeftY moves it
     */
    public PDFFacilityGenerator(PDPageContentStream cs, WZManager wzManager, float topLeftX, float topLeftY) {
        this.cs = cs;
        this.wzManager = wzManager;
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
    }

    public void selectSeedScenATDMPeriod(Seed seed, int scen, int atdm, int period) {
        this.seed = seed;
        this.period = Math.min(period, seed.getValueInt("IDS_NUM_PERIOD") - 1);
        colors.selectSeedScenATDMPeriod(seed, scen, atdm, period);
    }

    /**
     * The region's size in points: the facility is centred in its width.
     */
    public void setSize(int width, int height) {
        this.width = width;
    }

    public void setZoom(int zoomPercent) {
        this.scale = zoomPercent / 100f;
    }

    public void setTopLeftY(float topLeftY) {
        this.topLeftY = topLeftY;
    }

    public void setDrawSegmentLabel(boolean val) {
        this.drawSegmentLabel = val;
    }

    public void setDrawWorkZone(boolean val) {
        this.drawWorkZone = val;
    }

    public void setIsGreyScale(boolean val) {
        this.isGreyScale = val;
    }

    /**
     * @param style one of GraphicDisplay's COLOR_BY_ styles
     */
    public void setSegmentColorStyle(String style) {
        colors.setSegmentColorStyle(style);
    }

    public void setUserSpecifiedSegmentFillColor(Color color) {
        colors.setUserSpecifiedSegmentFillColor(color);
    }

    // ---------------------------------------------------------------- sizes

    private int numSeg() {
        return seed.getValueInt("IDS_NUM_SEGMENT");
    }

    private float segmentWidth(int seg) {
        return Math.max(MIN_SEGMENT_WIDTH, Math.round(seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg) * PIXEL_PER_FT)) * scale;
    }

    private int lanes(int seg) {
        return Math.max(1, seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, period));
    }

    private boolean hasOnRamp(int seg) {
        int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
        return type == 1 || type == 3 || type == 4;
    }

    private boolean hasOffRamp(int seg) {
        int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
        return type == 2 || type == 3 || type == 4;
    }

    /**
     * The width of segments first to last - 1 with the ramps that reach out beyond them.
     */
    private float rowWidth(int first, int last) {
        float w = 0;
        for (int seg = first; seg < last; seg++) {
            w += segmentWidth(seg);
        }
        if (hasOnRamp(first)) {
            w += segmentWidth(first) / 5f;
        }
        if (hasOffRamp(last - 1)) {
            w += segmentWidth(last - 1) / 5f;
        }
        return w;
    }

    private float rowHeight(int first, int last) {
        int maxLanes = 1;
        for (int seg = first; seg < last; seg++) {
            maxLanes = Math.max(maxLanes, lanes(seg));
        }
        float h = (drawSegmentLabel ? LABEL_HEIGHT : 0) + 2 * SHOULDER + maxLanes * LANE_WIDTH + RAMP_HEIGHT;
        if (drawWorkZone && activeWorkZone() != null && last == numSeg()) {
            h += LABEL_HEIGHT;
        }
        return h * scale;
    }

    /**
     * The segment that starts the second row: the first one after half the facility's length.
     */
    private int splitSegment() {
        float half = seed.getValueFloat("IDS_TOTAL_LENGTH_MI") / 2f;
        float length = 0f;
        int seg = 0;
        while (seg < numSeg() - 1 && length < half) {
            length += seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
            seg++;
        }
        return Math.max(1, seg);
    }

    private boolean needsTwoRows() {
        return numSeg() > 1 && getDrawWidth() > width;
    }

    /**
     * The width of the facility drawn in one row.
     */
    public int getDrawWidth() {
        return (int) Math.ceil(rowWidth(0, numSeg()));
    }

    /**
     * The height of the facility as it is drawn in the region: in one row when that row fits the
     * region's width, else in two.
     */
    public int getDrawHeight() {
        return (int) Math.ceil(rowsHeight(needsTwoRows() ? splitSegment() : numSeg()));
    }

    /**
     * The height of the rows split at the segment (the number of segments for one row).
     */
    private float rowsHeight(int split) {
        return split < numSeg() ? rowHeight(0, split) + ROW_GAP * scale + rowHeight(split, numSeg()) : rowHeight(0, numSeg());
    }

    private WorkZone activeWorkZone() {
        return wzManager == null ? null : wzManager.getActiveWorkZone();
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the facility with its top at topLeftY: in one row, or else in two. Rows wider than
     * the region are drawn smaller to fit it.
     */
    public void drawFreeway(boolean singleRow) {
        if (seed == null || numSeg() == 0) {
            return;
        }
        float zoomScale = scale;
        int split = singleRow || numSeg() == 1 ? numSeg() : splitSegment();
        // a row wider than the region is made smaller until it fits
        float rowWidth = Math.max(rowWidth(0, split), split < numSeg() ? rowWidth(split, numSeg()) : 0);
        float top = topLeftY;
        if (rowWidth > width) {
            float height = rowsHeight(split);
            scale *= width / rowWidth;
            top -= (height - rowsHeight(split)) / 2f;
        }
        try {
            cs.saveGraphicsState();
            drawRow(0, split, top);
            if (split < numSeg()) {
                drawRow(split, numSeg(), top - rowHeight(0, split) - ROW_GAP * scale);
            }
            cs.restoreGraphicsState();
        } catch (IOException e) {
            System.out.println("Error drawing the facility: " + e);
        }
        scale = zoomScale;
    }

    private Color color(Color color) {
        if (!isGreyScale) {
            return color;
        }
        int g = Math.round(0.3f * color.getRed() + 0.59f * color.getGreen() + 0.11f * color.getBlue());
        return new Color(g, g, g);
    }

    private void drawRow(int first, int last, float top) throws IOException {
        float x = topLeftX + (width - rowWidth(first, last)) / 2f + (hasOnRamp(first) ? segmentWidth(first) / 5f : 0);
        float mainTop = top - ((drawSegmentLabel ? LABEL_HEIGHT : 0) + SHOULDER) * scale;
        float laneWidth = LANE_WIDTH * scale;
        WorkZone wz = drawWorkZone ? activeWorkZone() : null;
        float rowStartX = x;
        float maxBottom = mainTop;
        for (int seg = first; seg < last; seg++) {
            float w = segmentWidth(seg);
            int n = lanes(seg);
            float bottom = mainTop - n * laneWidth;
            maxBottom = Math.min(maxBottom, bottom);

            cs.setNonStrokingColor(color(colors.getSegmentColor(seg)));
            cs.addRect(x, bottom, w, n * laneWidth);
            cs.fill();
            if (wz != null && wz.getWorkZoneActive(seg)) {
                drawWorkZoneSegment(wz, seg, x, w, mainTop, n);
            }
            // lane lines
            cs.setStrokingColor(Color.DARK_GRAY);
            cs.setLineWidth(Math.max(0.5f, scale));
            cs.setLineDashPattern(new float[] {6 * scale, 6 * scale}, 0);
            for (int lane = 1; lane < n; lane++) {
                cs.moveTo(x, mainTop - lane * laneWidth);
                cs.lineTo(x + w, mainTop - lane * laneWidth);
            }
            cs.stroke();
            cs.setLineDashPattern(new float[0], 0);
            // edges
            cs.setStrokingColor(Color.BLACK);
            cs.setLineWidth(2 * scale);
            cs.moveTo(x, mainTop);
            cs.lineTo(x + w, mainTop);
            cs.moveTo(x, bottom);
            cs.lineTo(x + w, bottom);
            cs.moveTo(x, mainTop);
            cs.lineTo(x, bottom);
            cs.stroke();
            // ramps: an on-ramp joins at the upstream end, an off-ramp leaves at the downstream end
            cs.setStrokingColor(color(Color.GRAY));
            cs.setLineWidth(6 * scale);
            if (hasOnRamp(seg)) {
                cs.moveTo(x - w / 5f, bottom - RAMP_HEIGHT * scale);
                cs.lineTo(x + w / 3f, bottom - 2 * scale);
            }
            if (hasOffRamp(seg)) {
                cs.moveTo(x + w - w / 3f, bottom - 2 * scale);
                cs.lineTo(x + w + w / 5f, bottom - RAMP_HEIGHT * scale);
            }
            cs.stroke();
            if (drawSegmentLabel) {
                int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
                String label = (seg + 1) + " " + (type >= 0 && type < TYPES.length ? TYPES[type] : "");
                drawText(label, x + w / 2f, mainTop + (SHOULDER + 4) * scale, LABEL_FONT_SIZE * scale);
            }
            x += w;
        }
        cs.setStrokingColor(Color.BLACK);
        cs.setLineWidth(2 * scale);
        cs.moveTo(x, mainTop);
        cs.lineTo(x, mainTop - lanes(last - 1) * laneWidth);
        cs.stroke();
        if (wz != null && last == numSeg()) {
            String text = wz.getName() + " (" + wz.getStartTime() + "-" + wz.getEndTime() + ")";
            drawText(text, (rowStartX + x) / 2f, maxBottom - (RAMP_HEIGHT + LABEL_FONT_SIZE) * scale, LABEL_FONT_SIZE * scale);
        }
    }

    /**
     * Marks the work zone on a segment: closed lanes from the inside (top) lane, shoulder work on
     * its side, a crossover's X, and the segment outlined.
     */
    private void drawWorkZoneSegment(WorkZone wz, int seg, float x, float w, float mainTop, int n) throws IOException {
        float laneWidth = LANE_WIDTH * scale;
        Color wzColor = color(WORK_ZONE_COLOR);
        int closed = Math.min(n, wz.getNumLanesClosed(seg));
        if (closed > 0) {
            float h = closed * laneWidth;
            cs.setNonStrokingColor(wzColor);
            cs.addRect(x, mainTop - h, w, h);
            cs.fill();
            cs.saveGraphicsState();
            cs.addRect(x, mainTop - h, w, h);
            cs.clip();
            cs.setStrokingColor(Color.BLACK);
            cs.setLineWidth(0.5f * scale);
            for (float hx = x - h; hx < x + w; hx += 6 * scale) {
                cs.moveTo(hx, mainTop - h);
                cs.lineTo(hx + h, mainTop);
            }
            cs.stroke();
            cs.restoreGraphicsState();
        }
        if (wz.getHasShoulderWork(seg)) {
            float strip = SHOULDER * scale;
            cs.setNonStrokingColor(wzColor);
            int side = wz.getShoulderWorkType(seg);
            if (side != WorkZone.SHOULDER_TYPE_RIGHT) {
                cs.addRect(x, mainTop, w, strip);
            }
            if (side != WorkZone.SHOULDER_TYPE_LEFT) {
                cs.addRect(x, mainTop - n * laneWidth - strip, w, strip);
            }
            cs.fill();
        }
        if (wz.getHasCrossover(seg)) {
            drawText("X", x + w / 2f, mainTop - n * laneWidth / 2f - LABEL_FONT_SIZE * scale / 3f, LABEL_FONT_SIZE * scale);
        }
        cs.setStrokingColor(wzColor);
        cs.setLineWidth(2.5f * scale);
        cs.addRect(x, mainTop - n * laneWidth - SHOULDER * scale, w, n * laneWidth + 2 * SHOULDER * scale);
        cs.stroke();
    }

    private void drawText(String text, float centreX, float baseY, float size) throws IOException {
        text = PDFTableGenerator.safeText(PDType1Font.HELVETICA, text);
        float textWidth = PDType1Font.HELVETICA.getStringWidth(text) / 1000f * size;
        cs.setNonStrokingColor(Color.BLACK);
        cs.beginText();
        cs.setFont(PDType1Font.HELVETICA, size);
        cs.newLineAtOffset(centreX - textWidth / 2f, baseY);
        cs.showText(text);
        cs.endText();
    }
}
