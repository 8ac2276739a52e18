/*
 * Draws a 24-hour traffic distribution chart into an open PDF page content stream. The constructor
 * takes the project's hourly AADT fractions and linearly interpolates them into 96 quarter-hour
 * points. drawAADTGraph then strokes a gridded 0–14% plot area, its percentage and hour labels,
 * and the interpolated curve inside the rectangle given by its top-left corner, width and height.
 * Coordinates are PDF user space, so y grows upward and the plot is laid out downward from
 * topLeftY. setIsGreyScale only changes the curve colour and has to be called before drawAADTGraph
 * to matter.
 */
package Toolbox.WZ.GUI.IOHelper;

import GUI.major.MainWindow;

import Toolbox.WZ.GUI.major.WZManager;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.Matrix;

public class PDFAADTGraphGenerator {

    private final PDPageContentStream contentStream;
    private final WZManager wzManager;
    private final float topLeftX;
    private final float topLeftY;
    private final float width, height;
    /**
     * Hourly fractions of daily traffic, read once in the constructor; the code indexes entries 0
     * to 23, so it needs at least 24 of them.
     */
    private final float[] profile;
    /**
     * Four interpolated points per hour, filled once at construction, so later changes to the
     * project's distribution don't reach the drawn curve.
     */
    private final float[] smoothedProfile;
    private float heightPerPct;
    private final int pad = 5;
    private final int maxPct = 14;
    private int labelFontSize = 10;
    private boolean isGreyScale = false;

    public PDFAADTGraphGenerator(PDPageContentStream contentStream, WZManager wzManager, float topLeftX, float topLeftY, float width, float height) {
        this.contentStream = contentStream;
        this.wzManager = wzManager;
        this.topLeftX = topLeftX;
        this.topLeftY = topLeftY;
        this.profile = wzManager.getWZProject().getAadtDist();
        this.smoothedProfile = new float[96];
        // Runs before width and height are assigned, which works because it reads only profile.
        calculateSmoothedProfile();
        this.width = width;
        this.height = height;
    }

    /**
     * Interpolates linearly from each hour's value toward the next, with hour 23 wrapping to hour
     * 0 so the day closes; for example 0.04 then 0.08 gives bins 0.04, 0.05, 0.06 and 0.07, and
     * bin 4h always holds the exact hourly value.
     */
    private void calculateSmoothedProfile() {
        float[] currHourBinPct = new float[4]; // four bins per hour
        for (int hour = 0; hour < 24; hour++) {
            float diff = profile[(hour + 1) % 24] - profile[hour]; //range from 0 to 23
            currHourBinPct[0] = profile[hour] + 0.0F * diff / 4.0F;
            currHourBinPct[1] = profile[hour] + 1.0F * diff / 4.0F;
            currHourBinPct[2] = profile[hour] + 2.0F * diff / 4.0F;
            currHourBinPct[3] = profile[hour] + 3.0F * diff / 4.0F;
            smoothedProfile[hour * 4 + 0] = currHourBinPct[0];
            smoothedProfile[hour * 4 + 1] = currHourBinPct[1];
            smoothedProfile[hour * 4 + 2] = currHourBinPct[2];
            smoothedProfile[hour * 4 + 3] = currHourBinPct[3];
        }
    }

    public void drawAADTGraph() {
        float currX = topLeftX + 1; //start left
        // Leaves two label heights (20 points) at the bottom for the hour numbers and the Hour
        // title.
        float baseY = topLeftY - this.height + 2 * labelFontSize + 1; // bottom of the plot area
        float currY = baseY;
        //decrease the height for drawing graph
        float tempHeight = this.height - 2 * labelFontSize;
        final int extendTo = 7;

        // The plot spans 16 percentage units (7 gridline steps of 2% plus 2 spare), so the top
        // gridline at 14% sits at 14/16 of tempHeight; with tempHeight 160, one percent is 10
        // points.
        float heightPerPct = tempHeight / (2.0F * (float) (extendTo) + 2.0F);
        // Usable width loses a 1-point margin, a 20-point left gutter for the percent labels and
        // 10 points on the right, and the rest is split over the 96 quarter-hour bins.
        float widthPerBin = (width - 1 - 20.0F - 10.0F) / (float) (smoothedProfile.length);

        try {
            contentStream.setStrokingColor(Color.gray);
            contentStream.setNonStrokingColor(Color.gray);
            contentStream.setFont(PDType1Font.TIMES_ROMAN, 10);

            int rows = 7;
            float maxRowPlacement = topLeftY - 5.0F;

            //draw horizontal lines
            for (int k = 0; k <= rows; k++) {
                // Eight lines at 0, 2, ..., 14 percent, stroked with the stream's current width
                // before it is set to 0.5 below.
                contentStream.moveTo(currX, currY + k * heightPerPct * 2);
                contentStream.lineTo(currX + width - 5.0F, currY + k * heightPerPct * 2);
            }
            contentStream.stroke();

            //set line to 0.5f solid
            contentStream.setLineWidth(0.5f);

            //draw vertical lines 
            for (int k = 0; k < smoothedProfile.length + 4; k++) {

                // k runs to 99 but only multiples of 4 up to 96 pass, giving 25 lines on hour
                // boundaries 0 to 24, from 5 points under the top edge down to the baseline.
                if (k % 4 == 0) { //to only show one line per hour instead of 4
                    contentStream.moveTo(topLeftX + 20.0F + k * widthPerBin, maxRowPlacement);
                    contentStream.lineTo(topLeftX + 20.0F + k * widthPerBin, currY);
                }
            }

            //draw and stroke path
            contentStream.stroke();
            //set legend position
            contentStream.setNonStrokingColor(Color.BLACK);
            contentStream.beginText();
            for (int k = 0; k <= rows; k++) {
                // Two-digit labels start 5 points further left so the percent signs line up.
                contentStream.setTextMatrix(new Matrix(1, 0, 0, 1,
                        topLeftX + ((k * 2) < 10 ? 6 : 1), currY + k * heightPerPct * 2 + 2));
                contentStream.showText(String.valueOf(k * 2) + "%");
            }

            for (int k = 0; k < smoothedProfile.length + 4; k++) {
                // Every eighth bin is every second hour, so 13 labels 0, 2, ..., 24 are drawn,
                // shifted left 3 points for one digit and 6 for two to sit near their gridline.
                if (k % 8 == 0) {
                    contentStream.setTextMatrix(new Matrix(1, 0, 0, 1,
                            topLeftX + 20.0F - ((k / 4) < 10 ? 3 : 6) + k * widthPerBin, topLeftY - this.height + 11));
                    contentStream.showText(String.valueOf(k / 4));
                }
            }
            // getStringWidth is in thousandths of the font size, so dividing by 1000 and
            // multiplying by 10 gives the title width in points, matching the size-10 font set
            // above.
            contentStream.setTextMatrix(new Matrix(1, 0, 0, 1, topLeftX + 20.0F + width / 2 - PDType1Font.TIMES_ROMAN.getStringWidth("Hour") / 1000 * labelFontSize, topLeftY - this.height + 1.5f));
            contentStream.showText("Hour");
            // The text object must be closed before the path operators below, since PDF doesn't
            // allow path construction inside one.
            contentStream.endText();

            // draw curve
            contentStream.setStrokingColor(isGreyScale ? Color.DARK_GRAY : new Color(0, 0, 153));
            contentStream.setLineWidth(1.5f);
            float widthPerStep = widthPerBin;
            // currX started at topLeftX + 1, so the curve begins at topLeftX + 20 plus two bins,
            // two quarter-hours right of the hour-0 gridline.
            currX += 20.0F - 1 + 2 * widthPerStep;
            // Profile values are fractions, so times 100 gives percent; 0.05 plots 5 *
            // heightPerPct above the baseline, and values above 0.14 are not clamped and rise past
            // the top gridline.
            currY += smoothedProfile[0] * 100 * heightPerPct;
            // 95 segments join the 96 bins, each its own moveTo/lineTo subpath, all stroked
            // together afterwards.
            for (int step = 1; step < smoothedProfile.length; step++) {
                float nextX = currX + widthPerStep;
                float nextY = baseY + smoothedProfile[step] * 100 * heightPerPct;
                contentStream.moveTo(currX, currY);
                contentStream.lineTo(nextX, nextY);
                currX = nextX;
                currY = nextY;
            }
            contentStream.moveTo(currX, currY);
            // The closing segment returns to bin 0's value, drawing the wrap from 23:45 back to
            // midnight.
            contentStream.lineTo(currX + widthPerStep, baseY + smoothedProfile[0] * 100 * heightPerPct);
            contentStream.stroke();
            // Restores a 1-point width for whatever is drawn next on the same stream.
            contentStream.setLineWidth(1.0f);
        } catch (IOException e) {
            // Failures are only logged, so the page can be left with a partly drawn graph.
            MainWindow.printLog("Error in drawGrid");
        }
    }

    private void drawProfile() {
        try {
            contentStream.setStrokingColor(new Color(0, 0, 153));
            float h = height - 5;
            float w = width - 20;
            int numPoints = smoothedProfile.length;

            heightPerPct = h / maxPct;
            float widthPerStep = w / (float) numPoints;
            float currX = topLeftX + 20 + 2 * widthPerStep;
            float currY = topLeftY - this.height + 2 * labelFontSize + 1;
            currY += smoothedProfile[0] * 100 * heightPerPct;
            for (int step = 1; step < numPoints; step++) {
                float nextX = currX + widthPerStep;
                float nextY = currY + smoothedProfile[step] * 100 * heightPerPct;
                contentStream.moveTo(currX, currY);
                contentStream.lineTo(nextX, nextY);
                currX = nextX;
                currY = nextY;
            }
            contentStream.moveTo(currX, currY);
            contentStream.lineTo(currX + widthPerStep, topLeftY - h + smoothedProfile[0] * 100 * heightPerPct);
            contentStream.stroke();
        } catch (IOException e) {
            MainWindow.printLog("Error in drawProfile");
        }
    }

    /**
     * Takes effect only on the next drawAADTGraph call and only for the curve; grid and labels
     * keep their gray and black.
     */
    public void setIsGreyScale(boolean val) {
        this.isGreyScale = val;
    }
}
