/*
 * Builds a multi-page PDF report of a freeway work-zone analysis with PDFBox and then saves and
 * opens it. The report holds summary tables, a facility diagram, a cumulative TTI chart rendered
 * with JFreeChart, contour tables and detail pages for each scenario. generateReportPreview drives
 * the layout: it empties the document, draws page one, calls the contour, base-scenario and
 * work-zone page builders in that order, and then stamps a header and footer on every page. All
 * drawing methods share one content stream in cs, the page list with its index currPage, and a
 * cursor in currXPos and currYPos, measured in PDF points with y growing upward. Each builder
 * opens a stream on a fresh page and closes it before the next page starts, and the table helpers
 * return the cursor position below or beside what they drew.
 */
package Toolbox.WZ.GUI.IOHelper;

import GUI.major.GraphicDisplay;
import GUI.major.outputPanel.ContourJTableRest;

import Toolbox.WZ.Core.WorkZone;
import Toolbox.WZ.GUI.major.WZManager;

import coreEngine.Helper.CETime;
import coreEngine.Helper.FacilitySummary;
import coreEngine.Seed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import main.FREEVAL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.util.Matrix;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * One helper serves one WZManager. Report options, fonts and contour settings are plain fields
 * that the mutators at the bottom set, and they are read only while generateReportPreview runs, so
 * every setter must be called before generation.
 */
public class ReportHelper {

    /**
     * Per-scenario summaries. Index 0 is the base scenario and index k is work zone k-1, so the
     * length is one more than the number of work zones. They are built once in the constructor and
     * then only read by the comparison-table formatters.
     */
    private FacilitySummary[] fsa;
    /**
     * Mirrors, in order, the pages added to report during the current generation. currPage always
     * indexes the most recently added entry, and addReportPage keeps the list and the document in
     * step.
     */
    private final ArrayList<PDPage> pages;
    private int currPage;
    /**
     * The single content stream that every draw call writes to. It is replaced each time a new
     * page is started, and whoever opens it must close it before another stream is opened on a
     * different page.
     */
    private PDPageContentStream cs;
    private final DecimalFormat formatter_0f;
    private final DecimalFormat formatter_1f;
    private final DecimalFormat formatter_2f;
    /**
     * Has the same value as leftMarginX and is used as the left x for centred headings and
     * left-column text.
     */
    private final float marginXwidth = 50.0f;
    private final float leftMarginX = 50.0f;
    private final float rightMarginX = 550.0f;
    private final float bottomMarginY = 45.0f;
    /**
     * With the default PDPage size of 612 by 792 points, these margins leave 50 points on the
     * left, 62 on the right, 45 at the bottom and 57 at the top. Headers and footers are drawn 10
     * points outside the top and bottom margins.
     */
    private final float topMarginY = 735f;
    /**
     * Layout cursor in points. Section drawers read it as the top-left corner of the next object
     * and advance it past what they drew. x moves right and y moves down the page, that is, it
     * decreases.
     */
    private int currXPos;
    private int currYPos;

    // Report Options
    private boolean includeBaseFacilityGraphic = true;
    /**
     * Each include flag switches one section on or off inside generateReportPreview. Contours 2
     * and 3 are off by default. Each showContourN flag decides whether that contour table prints
     * its cell values.
     */
    private boolean includeCompareTable = true;
    private boolean includeTTIGraph = true;
    private boolean includeWZSummary = true;
    private boolean includeSegmentInfoTable = true;
    private boolean includeBaseScenDetailPage = true;
    private boolean includeWZDetailPages = true;
    private boolean includeContour1 = true;
    private boolean showContour1Numbers = true;
    private boolean includeContour2 = false;
    private boolean showContour2Numbers = true;
    private boolean includeContour3 = false;
    private boolean showContour3Numbers = true;
    /**
     * When true, facility diagrams, AADT charts and contour tables are built in grey, and the
     * footer logos are converted to grey before they are embedded.
     */
    private boolean isGreyScale = false;

    // Report Graphics Parameters
    private int fs = 12; // Default font size is 12
    /**
     * Point size for page titles. fs, the body size, is used for table text and labels, and every
     * string width is computed from the same fs so that measurement and drawing agree.
     */
    private int titleFontSize = 16;
    /**
     * The regular and bold faces are always switched together by setFont. Widths come from
     * getStringWidth in thousandths of the font size, which is why every measurement divides by
     * 1000 and multiplies by the point size.
     */
    private PDType1Font font = PDType1Font.TIMES_ROMAN; // Default is Times New Roman
    private PDType1Font fontBold = PDType1Font.TIMES_BOLD;

    // Contour 1 Parameters
    private int contour1ModelType = 4; // Density Based LOS
    /**
     * Orientation 1 rotates the contour tables and their titles onto a landscape layout on a
     * portrait page. Any other value draws them upright. A row size of 0 is read by
     * drawContourTable, which treats any size under 13 as a small-row layout.
     */
    private int contour1Orientation = 0; // 0: Portrait, 1: Landscape
    private int contour1RowSize = 0; // 0: Use Table Default
    /**
     * Computed once at field initialisation from the default Times Roman average glyph width at
     * size 12: the width in points is rounded up and 2 is added. setFont and setFontSize do not
     * recompute it; only setContourColSize changes it.
     */
    private int contour1ColSize = (int) Math.ceil(font.getAverageFontWidth() / 1000f * (float) fs) + 2;

    // Contour 2 Parameters
    private int contour2ModelType = 6; // D/C
    private int contour2Orientation = 0; // 0: Portrait, 1: Landscape
    private int contour2RowSize = 0; // 0: Use Table Default
    private int contour2ColSize = (int) Math.ceil(font.getAverageFontWidth() / 1000f * (float) fs) + 2;
    // Contour 3 Parameters
    private int contour3ModelType = 0; // Speed
    private int contour3Orientation = 0; // 0: Portrait, 1: Landscape
    private int contour3RowSize = 0; // 0: Use Table Default
    private int contour3ColSize = (int) Math.ceil(font.getAverageFontWidth() / 1000f * (float) fs) + 2;
    // Contour temporary parameters
    int contourOrientation;
    int contourColSize;
    int contourRowSize;
    boolean showContourNumbers;

    /**
     * The document being built. generateReportPreview returns it, and it is set to null when
     * generation hits an IOException.
     */
    private PDDocument report;
    private WZManager wzManager;

    // 0: Object fits on current page, 1: Object must be placed on new page, 2: Object wraps
    static final private int OBJECT_FITS = 0;
    static final private int NEW_PAGE_NEEDED = 1;
    static final private int OBJECT_WRAPS = 2;
    

    /**
     * Needs a manager with an active seed. One summary is created per scenario, and the formatters
     * and the empty page list are prepared. No page or stream exists until generateReportPreview
     * runs.
     */
    public ReportHelper(WZManager wzManager) {
        this.report = new PDDocument();
        this.wzManager = wzManager;

        // The base scenario plus one scenario per work zone. The comparison tables index fsa with
        // these same scenario numbers.
        int numScen = 1 + wzManager.getWorkZoneList().size();
        this.fsa = new FacilitySummary[numScen];
        for (int scen = 0; scen < this.fsa.length; scen++) {
            // Scenario index scen is passed straight through, so fsa[0] summarises the base
            // scenario. The -1 is passed through unchanged.
            fsa[scen] = new FacilitySummary(wzManager.getActiveSeed(), scen, -1);
        }
       
        // Grouped formats with 0, 1 and 2 decimals. For example, 1234.56 prints as "1,235",
        // "1,234.6" and "1,234.56".
        this.formatter_0f = new DecimalFormat("#,##0");
        this.formatter_1f = new DecimalFormat("#,##0.0");
        this.formatter_2f = new DecimalFormat("#,##0.00");

        this.pages = new ArrayList<>();

        // Stays null until generateReportPreview opens the first page.
        this.cs = null;
    }

    /**
     * Generates the report, writes it to reportName plus ".pdf", closes it and then tries to open
     * it in the platform's default viewer. A save failure shows an error dialog and skips the
     * opening step. The active work zone index is left at 0 whatever happens.
     */
    public void createReport(String reportName, String pName, String analyst, String scenarioName) {
        boolean report_success = false;

        // generateReportPreview also stores the document in this.report, and this assignment
        // replaces it with the same returned reference.
        report = generateReportPreview(pName, analyst, scenarioName);
        try {
            report.save(reportName + ".pdf");
            // Closing after a successful save releases the document's resources. report_success is
            // only set once both calls have returned.
            report.close();
            report_success = true;
        } catch (IOException e) {
            // The usual cause the message describes is that the target file is held open by
            // another program, which makes save throw an IOException.
            JOptionPane.showMessageDialog(wzManager.getMainWindow(), "<HTML><center>Something went wrong while saving the report. If a previously generated report<br>" + 
                    "with the same file name is currently open, please close it before <br>attempting to create a new report.", "Failed to Save Report", JOptionPane.ERROR_MESSAGE);
            report_success = false;
        }

        // Restores the shared lane stroke size to 2.0 after generation, as the finally block of
        // generateReportPreview also does.
        GraphicDisplay.setLaneStrokeSize(2.0f);

        // The file is opened only when save and close both succeeded. Desktop support is checked
        // first because Desktop.getDesktop throws on platforms without it.
        if (report_success) {
            try {
                // Attempt to open the view the saved report based on OS support
                // If it succeeds, the PDF is open and no additional action is required by the user
                if (Desktop.isDesktopSupported()) {
                    // Built from the same relative or absolute name that save used, so the viewer
                    // opens exactly the file just written.
                    File f = new File(reportName + ".pdf");
                    Desktop.getDesktop().open(f);
                }
            } catch (IOException ex) {
                // If it does not succeed, then there is likely no default PDF viewer on the user's system
                // The user can still access the report from the location on their system
                JOptionPane.showMessageDialog(
                        null,
                        "The report was created successuflly, but the PDF reader could not be launched from FREEVAL-WZ.",
                        "Report Launch Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        // Leaves work zone 0 selected in the manager, matching the state the finally block in
        // generateReportPreview restores.
        wzManager.setActiveWorkZoneIndex(0);

    }

    /**
     * Rebuilds the whole report into this.report and returns it. Page one draws the header block,
     * project box, facility diagram, comparison and work-zone summary tables, the segment table
     * and the TTI chart. The contour, base-scenario and work-zone pages follow, and headers and
     * footers are stamped on last. Any IOException shows a dialog and leaves null as the result,
     * and the finally block always resets the lane stroke and the active work zone.
     */
    public PDDocument generateReportPreview(String pName, String analyst, String scenarioName) {
        // Remove any exisiting pages in PDF Document
        for (int i = 0; i < this.pages.size(); i++) {
            // Removing index 0 once per entry of pages clears every page the previous run added,
            // because each of those pages was added both to pages and to the document.
            this.report.removePage(0);
        }
        // Clear ArrayList of pages to allow for re-use of helper
        this.pages.clear();
        // Add and new page
        this.pages.add(new PDPage());
        this.currPage = 0;
        report.addPage(this.pages.get(currPage));
        // Prep some of the data
        String facilityLength = String.format("%.1f", wzManager.getActiveSeed().getValueFloat("IDS_TOTAL_LENGTH_MI")) + " miles (" + String.valueOf(wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT")) + " segments)";
        // A suffix of am is chosen when the hour is below 12 and pm otherwise; for example, an end
        // hour of 15 gets pm. The time text itself comes from the seed's start and end times,
        // followed by the period count.
        String analysisPeriod = wzManager.getActiveSeed().getStartTime().toString() + (wzManager.getActiveSeed().getStartTime().hour < 12 ? "am" : "pm") + " - " + wzManager.getActiveSeed().getEndTime().toString() + (wzManager.getActiveSeed().getEndTime().hour < 12 ? "am" : "pm") + " (" + wzManager.getActiveSeed().getValueInt("IDS_NUM_PERIOD") + " time periods)";
        // A project that was never saved shows "Not saved".
        String wzProjectFileName = wzManager.getWZProject().getProjectFileName() == null ? "Not saved" : wzManager.getWZProject().getProjectFileName();
        // Keeps only the part after the last path separator. When there is none, lastIndexOf gives
        // -1, so the substring starts at 0 and the whole string is kept.
        wzProjectFileName = wzProjectFileName.substring(wzProjectFileName.lastIndexOf(File.separator) + 1, wzProjectFileName.length());
        // The 9999 default makes the width test below succeed when measuring throws, so the name
        // is shortened instead of being drawn at an unknown width.
        float tempWidth = 9999.0f;
        try {
            tempWidth = (fontBold.getStringWidth("WZ Project File: ") + font.getStringWidth(wzProjectFileName)) / 1000f * fs;
        } catch (IOException e) {
        }

        // 283 is the x where the right-hand info column starts. When the label and name would pass
        // the right margin of 550, the name is cut to 20 characters plus "..." before the finer
        // trimming further down.
        if (283.0f + tempWidth > rightMarginX) {
            wzProjectFileName = wzProjectFileName.substring(0, 20) + "...";
        }

        // Define some constants for line spacing in the project info box
        int line1 = 660;
        int line2 = 640;
        int line3 = 620;

        try {
            // The first page's stream. Everything on page one, including the facility diagram and
            // the tables, writes through it until it is closed after the TTI chart.
            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));

            // --------------------------------------------------
            // Page 1 - Header Block
            // --------------------------------------------------
            // FREEVAL-WZ Report Header
            cs.setNonStrokingColor(Color.LIGHT_GRAY);
            // A light grey bar, 500 by 40 points, spanning the margins from y 695 to the top
            // margin at 735. It is filled first and outlined next so that the outline sits on top.
            cs.addRect(leftMarginX, topMarginY - 40, rightMarginX - leftMarginX, 40);
            cs.fill();
            cs.setNonStrokingColor(Color.DARK_GRAY);
            float[] rectX = {leftMarginX, leftMarginX, rightMarginX, rightMarginX, leftMarginX};
            float[] rectY = {topMarginY - 40, topMarginY, topMarginY, topMarginY - 40, topMarginY - 40};
            cs.drawPolygon(rectX, rectY);
            cs.setNonStrokingColor(Color.BLACK);
            cs.setFont(fontBold, 20);
            cs.beginText();
            // Centres the title between the margins: x is 50 plus half of the 500-point width
            // minus the text width. A title 200 points wide therefore starts at x 200. The
            // baseline is 25 points below the top margin.
            cs.setTextMatrix(new Matrix(1, 0, 0, 1, marginXwidth + (rightMarginX - leftMarginX - fontBold.getStringWidth("FREEVAL-WZ Report") / 1000f * 20) / 2, topMarginY - 25));
            cs.showText("FREEVAL-WZ Report");
            cs.endText();
            cs.setFont(fontBold, fs + 2);
            cs.beginText();
            // The subtitle is centred the same way, 55 points below the top margin, at two points
            // above the body size.
            cs.setTextMatrix(new Matrix(1, 0, 0, 1, marginXwidth + (rightMarginX - leftMarginX - fontBold.getStringWidth("Summary Output") / 1000f * (fs + 2)) / 2, topMarginY - 55));
            cs.showText("Summary Output");
            cs.endText();

            // Project Information
            // Project Info Box Left Side
            cs.beginText();
            cs.setFont(fontBold, fs);
            // moveTextPositionByAmount and drawString place text, like the setTextMatrix and
            // showText calls used elsewhere. The label and its value share one text block, so the
            // value continues right after the label.
            cs.moveTextPositionByAmount(marginXwidth, line1);

            cs.drawString("Project: ");
            cs.setFont(font, fs);
            Boolean strAdjusted = false;
            String adjProjName = pName;
            // The left column gets 230 points in total so that it ends before the right column at
            // 283. The name's budget is what remains after the bold label.
            float maxStrLen = 230.0f - fontBold.getStringWidth("Project: ") / 1000f * fs;
            // When the name is too wide, characters are dropped from its end until the name plus
            // "..." fits, and then the ellipsis is drawn. A name that already fits is drawn
            // unchanged.
            if (font.getStringWidth(adjProjName) / 1000f * fs > maxStrLen) {
                strAdjusted = true;
                while (font.getStringWidth(adjProjName + "...") / 1000f * fs > maxStrLen) {
                    adjProjName = adjProjName.substring(0, adjProjName.length() - 1);
                }
            }
            cs.drawString(adjProjName + (strAdjusted ? "..." : ""));
            cs.endText();
            // A fixed 43-point underline, 2 points below the baseline, sits under the label only.
            // The same fixed length is reused for "Analyst:", and the "Scenario:" line uses 48.
            cs.drawLine(marginXwidth, line1 - 2, marginXwidth + 43, line1 - 2);
            
            //Analyst
            cs.setFont(fontBold, fs);
            cs.beginText();
            cs.moveTextPositionByAmount(marginXwidth, line2);
            cs.drawString("Analyst: ");
            cs.setFont(font, fs);
            strAdjusted = false;
            String adjAnalyst = analyst; 
            // Same trimming rule as the project name, with the budget reduced by the width of the
            // bold "Analyst: " label.
            maxStrLen= 230.0f - fontBold.getStringWidth("Analyst: ") / 1000f * fs;
            if (font.getStringWidth(adjAnalyst) / 1000f*fs > maxStrLen) {
                strAdjusted = true;
                while (font.getStringWidth(adjAnalyst + "...") / 1000f * fs > maxStrLen) {
                    adjAnalyst = adjAnalyst.substring(0, adjAnalyst.length() - 1);
                }
            }
            cs.drawString(adjAnalyst + (strAdjusted ? "..." : ""));
            cs.endText();
            cs.drawLine(marginXwidth, line2 - 2, marginXwidth + 43, line2 - 2);
            
            //Scenario
            cs.setFont(fontBold, fs);
            cs.beginText();
            cs.moveTextPositionByAmount(marginXwidth, line3);
            cs.drawString("Scenario: ");
            cs.setFont(font, fs);
            strAdjusted = false;
            String adjScenName = scenarioName; 
            // Same trimming rule again for the scenario name, and the underline below is drawn 48
            // points long.
            maxStrLen= 230.0f - fontBold.getStringWidth("Scenario: ") / 1000f * fs;
            if (font.getStringWidth(adjScenName) / 1000f*fs > maxStrLen) {
                strAdjusted = true;
                while (font.getStringWidth(adjScenName + "...") / 1000f * fs > maxStrLen) {
                    adjScenName = adjScenName.substring(0, adjScenName.length() - 1);
                }
            }
            cs.drawString(adjScenName + (strAdjusted ? "..." : ""));
            cs.endText();
            cs.drawLine(marginXwidth, line3 - 2, marginXwidth + 48, line3 - 2);

            // Project Info Box Right Side
            cs.setFont(fontBold, fs);
            cs.beginText();
            // The right column starts at x 283. Facility length and analysis period are drawn
            // without trimming; only the file name gets the width check.
            cs.moveTextPositionByAmount(283.0f, line1);
            cs.drawString("Facility Length: ");
            cs.setFont(font, fs);
            cs.drawString(facilityLength);
            cs.endText();
            cs.setFont(fontBold, fs);
            cs.beginText();
            cs.moveTextPositionByAmount(283.0f, line2);
            cs.drawString("Analysis Period: ");
            cs.setFont(font, fs);
            cs.drawString(analysisPeriod);
            cs.endText();
            cs.setFont(fontBold, fs);
            cs.beginText();
            cs.moveTextPositionByAmount(283.0f, line3);
            cs.drawString("WZ Project File: ");
            cs.setFont(font, fs);
            strAdjusted = false;
            String adjFName = wzProjectFileName;
            // The budget for the file name is the span from the end of the label to the right
            // margin at 550, that is, 550 minus 283 minus the label width.
            maxStrLen = 550.0f-(283.0f + fontBold.getStringWidth("WZ Project File: ") / 1000f * fs);
            if (font.getStringWidth(adjFName) / 1000f * fs > maxStrLen) {
                strAdjusted = true;
                while (font.getStringWidth(adjFName + "...") / 1000f * fs > maxStrLen) {
                    adjFName = adjFName.substring(0, adjFName.length() - 1);
                }
            }
            cs.drawString(adjFName + (strAdjusted ? "..." : ""));
            cs.endText();

            // Content starts 10 points below the third info row at 620.
            this.currYPos = 610;
            // --------------------------------------------------
            // End Page 1 - Header Block
            // --------------------------------------------------

            // --------------------------------------------------
            // Page 1 - Content Section
            // --------------------------------------------------
            // Base Facility Diagram - Draw if requested
            int[] offset; // Used to keep track of offset position after drawing a table or graph
            if (this.includeBaseFacilityGraphic) {
                int imageW = 500;
                int imageH = 65;
                // The generator draws straight into the page-one stream, with its top-left near
                // the cursor. The target box is 500 by 65 points.
                PDFFacilityGenerator fg = new PDFFacilityGenerator(this.cs, wzManager, 50, this.currYPos - 30);
                fg.setIsGreyScale(isGreyScale);
                fg.setSize(imageW, imageH);
                // Scenario 0 is the base facility, with -1 and period 0 passed as the remaining
                // selectors.
                fg.selectSeedScenATDMPeriod(wzManager.getActiveSeed(), 0, -1, 0);
                // Index -1 leaves every segment unhighlighted for this diagram. Index 0 is
                // restored in the finally block.
                wzManager.setActiveWorkZoneIndex(-1); // No WZ Segments Selected
                fg.setDrawSegmentLabel(true);
                fg.setUserSpecifiedSegmentFillColor(Color.GRAY);
                fg.setSegmentColorStyle("COLOR_BY_USER_SPECIFIED_SOLID");
                // Attempt to zoom image until it fits box
                int zoom = 75;
                fg.setZoom(zoom);
                while (zoom > 30 && (fg.getDrawWidth() > imageW || fg.getDrawHeight() > imageH)) {
                    zoom--;
                    fg.setZoom(zoom);
                }
                // If it fits, the drawing's top is set so that the drawing is centred vertically
                // in the box. The box centre is currYPos minus half of imageH, and the top lies
                // half the drawing height above that centre.
                if (fg.getDrawHeight() <= imageH && fg.getDrawWidth() <= imageW) {
                    fg.setTopLeftY(this.currYPos - imageH / 2f + (float) fg.getDrawHeight() / 2f);
                    fg.drawFreeway(true);
                } else {
                    // Otherwise the box doubles to 130 points tall, the zoom restarts at 75, and
                    // the diagram is drawn through drawFreeway(false) instead of the single-fit
                    // call.
                    imageH = 130;
                    fg.setSize(imageW, imageH);
                    zoom = 75;
                    fg.setZoom(zoom);
                    // Set the middle segment to be the separator for splitting
                    // the freeway
                    float facilityTotalLength = wzManager.getActiveSeed().getValueFloat("IDS_TOTAL_LENGTH_MI");
                    float midPointSeg = 0f;
                    int seg = 0;
                    while (midPointSeg < (facilityTotalLength / 2f)) {
                        midPointSeg += wzManager.getActiveSeed().getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
                        seg++;
                    }
                    // The split share of the facility length; in the example above 6 divided by 10
                    // gives 0.6. The width test below multiplies the full drawing width by this
                    // share.
                    float splitRatio = midPointSeg / facilityTotalLength;
                    // Attempt to zoom image until it fits box
                    while (zoom > 35 && (fg.getDrawWidth() * splitRatio > imageW || fg.getDrawHeight() > imageH)) {
                        zoom--;
                        fg.setZoom(zoom);
                    }
                    fg.setTopLeftY(this.currYPos - (float) imageH / 2f + (float) fg.getDrawHeight() / 2f);
                    fg.drawFreeway(false);
                }
                // Draw the Rectangle boundary around the image
                float[] rectX1 = {leftMarginX, leftMarginX, leftMarginX + imageW, leftMarginX + imageW, leftMarginX};
                float[] rectY1 = {this.currYPos - imageH, this.currYPos, this.currYPos, this.currYPos - imageH, this.currYPos - imageH};
                cs.setNonStrokingColor(Color.DARK_GRAY);
                cs.drawPolygon(rectX1, rectY1);
                // Moves the cursor below the frame, plus a 10-point gap.
                this.currYPos -= imageH;
                this.currYPos -= 10; // Add 10 offset
            }

            this.currXPos = (int) leftMarginX;
            // Seeded with the current cursor so that a TTI chart still has a position when every
            // table before it is switched off.
            offset = new int[2];
            offset[0] = this.currXPos;
            offset[1] = this.currYPos;
            // Comparison Table
            if (this.includeCompareTable) {
                // Draws at the left margin, and the returned position is directly below the table.
                offset = drawComparisonTable((int) leftMarginX, this.currYPos);
                this.currXPos = offset[0];
                this.currYPos = offset[1];
            }
            // Exisiting Work Zones Summary
            if (this.includeWZSummary) {
                // The returned position is directly below the summary table. The extra 10-point
                // gap is applied only to the cursor, not to offset.
                offset = drawWZSummaryTable2(this.currXPos, this.currYPos);
                this.currXPos = offset[0];
                this.currYPos = offset[1];
                this.currYPos -= 10; // Add 10 additional to the padding
            } else {
                this.currYPos -= 10; // Offset from elements
            }

            // Facility Segment Information - Draw if requested
            if (this.includeSegmentInfoTable) {
                // forceWrap is true, so the table is drawn in two side-by-side halves. The result
                // only goes into offset, at the left margin below half of the table height, and
                // the cursor itself is not advanced.
                offset = drawSegmentInfoTable(this.currXPos, this.currYPos, true);
            }

            // Caclulated TTI Distribution - Draw if requested
            if (this.includeTTIGraph) {
                // The chart is placed at offset. When the segment table is skipped, offset still
                // holds the position returned by the summary or comparison table, or its seeded
                // value, without the later 10-point gaps.
                this.currXPos = offset[0];
                this.currYPos = offset[1];
                offset = drawTTIDistributionChart(this.currXPos, this.currYPos);
                
            }
            // --------------------------------------------------
            // End Page 1 - Content Section
            // --------------------------------------------------
            this.cs.close();

            // --------------------------------------------------
            // Page 2 - Content Section
            // --------------------------------------------------
            // Contour Summary Tables - Draw if requested
            // Contour 1
            if (this.includeContour1) {
                // Each requested contour starts its own page or pages through drawContourPages and
                // uses that contour's settings.
                drawContourPages(1, this.contour1ModelType);
            }
            // Contour 2
            if (this.includeContour2) {
                drawContourPages(2, this.contour2ModelType);
            }
            // Contour 3
            if (this.includeContour3) {
                drawContourPages(3, this.contour3ModelType);
            }
            // --------------------------------------------------
            // End Page 2 - Content Section
            // --------------------------------------------------

            // --------------------------------------------------
            // Page 3+ - Content Section
            // --------------------------------------------------
            // Detailed Base Scenario Pages - Draw if requested
            if (this.includeBaseScenDetailPage) {
                // Adds one input-summary page for the base scenario.
                drawDetailedBaseScenarioPage();
            }
            // Detailed Work Zone Scenario Pages - Draw if requested
            if (this.includeWZDetailPages) {
                // Adds at least one page per work zone.
                drawDetailedWorkZonePages();
            }
            // --------------------------------------------------
            // End Page 3+ - Content Section
            // --------------------------------------------------

            // Draw the page header and footers
            drawReportHeaderFooter(pName, true);

        } catch (IOException e) {
            // The dialog reports the failure. Exceptions other than IOException are not caught
            // here and propagate.
            JOptionPane.showMessageDialog(wzManager.getMainWindow(), "Something went wrong while creating the report.", "Failed to Generate Report", JOptionPane.ERROR_MESSAGE);
            // A null report is what is returned to the caller.
            this.report = null;
        } finally {
            // Runs on both success and failure, putting back the lane stroke size and the work
            // zone selection that the diagram drawing changed.
            GraphicDisplay.setLaneStrokeSize(2.0f);
            wzManager.setActiveWorkZoneIndex(0);
        }
        // Exceptions other than IOException propagate to the caller. Callers receive
        // this.report, which is null only after an IOException.
        return this.report;
    }

    /**
     * Returns false without reading or changing any state.
     */
    private boolean updatePagePosition(){
        return false;
    }
    /**
     * For each page from the first index onwards, opens an appending stream and draws the date and
     * the "FREEVAL-WZ Report:" title above the top margin. It also draws the page number, the
     * program version and two 16-point logos below the bottom margin. The stream for each page is
     * closed before the next page, and an IOException ends the loop early.
     */
    private void drawReportHeaderFooter(String projectName, boolean headerOnFirstPage) {
        // Loop through all the pages and draw the header
        int pageIdx = (headerOnFirstPage ? 0 : 1);
        int marginOffset = 10;
        try {
            for (int p = pageIdx; p < this.report.getNumberOfPages(); p++) {
                // Append is true, so the existing page content is kept and the new text is drawn
                // over it. Compression is false.
                this.cs = new PDPageContentStream(this.report, this.report.getPage(p), true, false); // Tell PDFBox we are appending
                this.cs.setFont(PDType1Font.TIMES_ROMAN, 11);
                this.cs.setNonStrokingColor(Color.BLACK);

                // Add the date to the top left of the page
                this.cs.beginText();
                // The date is formatted in the default locale's medium style and placed at the
                // left margin, 10 points above the top margin.
                String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Calendar.getInstance().getTime());
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX, topMarginY + marginOffset));
                cs.showText(dateString);
                // Add the report text with project to the top right of the page
                String projectString = "FREEVAL-WZ Report: " + projectName;
                // Right-aligned: the text starts at 550 minus its width at size 11, so it ends
                // exactly at the right margin.
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, rightMarginX - (PDType1Font.TIMES_ROMAN.getStringWidth(projectString) / 1000 * 11), topMarginY + marginOffset));
                cs.showText(projectString);
                // Add the page number to the botton center of the page
                String pageNumString = "Page " + String.valueOf(p + 1) + " of " + String.valueOf(this.report.getNumberOfPages());
                // Centred on x 300, the midpoint of the margins, at y 35, which is 10 points below
                // the bottom margin. "Page 2 of 5" is an example.
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, (rightMarginX-leftMarginX) / 2f + leftMarginX - (PDType1Font.TIMES_ROMAN.getStringWidth(pageNumString) / 1000 * 11) / 2, bottomMarginY - marginOffset));
                cs.showText(pageNumString);
                // Add in the version number of the program
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX + 20, bottomMarginY - marginOffset));
                cs.showText("FREEVAL WZ V" + FREEVAL.VERSION);
                cs.endText();
                // Read in the logos
                BufferedImage logoFREEVAL = ImageIO.read(getClass().getResource("/GUI/iconHelper/freeval-logo256.png"));
                BufferedImage logoNCDOT = (ImageIO.read(getClass().getResource("/GUI/iconHelper/NCDOT_logo256.png")));
                if(isGreyScale){
                    // Converting into the grey colour space in place turns each logo to greyscale
                    // before it is embedded.
                    ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
                    op.filter(logoNCDOT, logoNCDOT);
                    op.filter(logoFREEVAL, logoFREEVAL);
                }
                // Each logo is 16 by 16 points with its bottom at y 32. The first sits at the left
                // margin and the second ends at the right margin.
                this.cs.drawImage(LosslessFactory.createFromImage(this.report, logoFREEVAL), leftMarginX, bottomMarginY - marginOffset - 3f, 16f, 16f);
                this.cs.drawImage(LosslessFactory.createFromImage(this.report, logoNCDOT), rightMarginX - 16f, bottomMarginY - marginOffset - 3f, 16f, 16f);

                this.cs.close();
            }
        } catch (IOException e) {
            // An IOException ends the loop, so later pages get no header or footer.
            System.out.println("Something went wrong");
        }
    }

    /**
     * Builds an 11-row grid with one column of row names plus one column per scenario in fsa, and
     * draws it at the given top-left. It returns the same x and a y that is the total row height
     * lower.
     */
    private int[] drawComparisonTable(int topLeftX, int topLeftY) {

        // Add Details to the Comparison Table
        String[][] compTableArray = new String[11][this.fsa.length + 1];
        compTableArray[0][0] = "Performance Measure";
        compTableArray[0][1] = "Base Scenario";
        // The first data row holds the scenario names, so its row-name cell is a single space.
        compTableArray[1][0] = " ";
	// Adjust Name to ensure it fits correctly in allocated section of table
        String adjBaseScenName = wzManager.getActiveSeed().getValueString("IDS_PROJECT_NAME");
        Boolean stringAdjusted = false;
        try {
            // 84 points leaves a little padding inside the 88-point scenario columns. Longer base
            // names are cut character by character until the name plus "..." fits.
            if (font.getStringWidth(adjBaseScenName) / 1000f * fs > 84f) {
                stringAdjusted = true;
                while (font.getStringWidth(adjBaseScenName + "...") / 1000f * fs > 84f) {
                    adjBaseScenName = adjBaseScenName.substring(0, adjBaseScenName.length() - 1);
                }
            }

        } catch (IOException e) {
            System.out.println("Error in Shorten Base Scen Name");
        }
        compTableArray[1][1] = adjBaseScenName + (stringAdjusted ? "..." : "");
        // Work-zone columns start at index 2, after the row names and the base column. Work zone
        // k-1 gets the header "WZ Scenario k".
        for (int scen = 0; scen < this.fsa.length - 1; scen++) {
            compTableArray[0][scen + 2] = "WZ Scenario " + String.valueOf(scen + 1);
            compTableArray[1][scen + 2] = wzManager.getWorkZone(scen).getName();
        }
        for (int row = 2; row < 11; row++) {
            // Row 2 maps to measure 0 and rows 3 to 10 map to measures 5 to 12. The result is
            // average travel time, VHT, VHD, space mean speed, density, max D/C, max V/C, user
            // cost and max hourly user cost.
            compTableArray[row][0] = getCompareTableValueAt(true, true, (row == 2 ? row - 2 : row + 2), 0);
            for (int col = 0; col < this.fsa.length; col++) {
                compTableArray[row][col + 1] = getCompareTableValueAt(false, true, (row == 2 ? row - 2 : row + 2), col);
            }
        }
        int[] tableColumnWidths = new int[this.fsa.length + 1];
        Arrays.fill(tableColumnWidths, 88);
        // A 150-point name column plus 88 points per scenario. The work-zone summary below uses
        // the same widths so that their columns line up.
        tableColumnWidths[0] = 150;

        // Add Table to Page
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setContent(compTableArray);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        tGen.setColumnHeaderFont(fontBold);
        tGen.setFontSize(fs);
        tGen.setRowNamesAlignment(0);
        tGen.setFirstRowIsColumnHeader(true);
        tGen.setColWidths(tableColumnWidths, true);
        tGen.setColumnHeaderAlignment(0);
        tGen.setAlignment(1);
        tGen.drawTable(topLeftX, topLeftY);
        // Only y changes, so the next section starts flush left under this table.
        return new int[]{topLeftX, topLeftY - tGen.getTotalRowHeight()};
    }

    /**
     * Builds a table with one column per work zone and rows for name, active time, segments,
     * severity, speed limit, area type, barrier type and lateral distance, and draws it at the
     * given top-left. It returns the position directly below the table.
     */
    private int[] drawWZSummaryTable(int topLeftX, int topLeftY) {

        // Add summarized WZ information to wzSumamry table
        String[][] wzSummary = new String[9][wzManager.getWorkZoneList().size() + 1];
        wzSummary[0][0] = "Work Zone Summary";
        wzSummary[1][0] = "WZ Name";
        wzSummary[2][0] = "Time Active";
        wzSummary[3][0] = "Segments Active";
        wzSummary[4][0] = "Severity";
        wzSummary[5][0] = "WZ Speed Limit";
        wzSummary[6][0] = "Area Type";
        wzSummary[7][0] = "Barrier Type";
        wzSummary[8][0] = "Lateral Distance";
        for (int wzIdx = 0; wzIdx < wzManager.getWorkZoneList().size(); wzIdx++) {
            WorkZone wz = wzManager.getWorkZone(wzIdx);
            wzSummary[0][wzIdx + 1] = "WZ Scenario " + String.valueOf(wzIdx + 1);
            wzSummary[1][wzIdx + 1] = wz.getName();
            wzSummary[2][wzIdx + 1] = wz.getStartTime().toString() + "-" + wz.getEndTime().toString();
            wzSummary[3][wzIdx + 1] = wz.getSegmentsActiveString();
            wzSummary[4][wzIdx + 1] = wz.getSeverityString();
            wzSummary[5][wzIdx + 1] = wz.getSpeedLimitString();
            wzSummary[6][wzIdx + 1] = wz.getAreaTypeString();
            wzSummary[7][wzIdx + 1] = wz.getBarrierTypeString();
            // Lateral distance is printed with two decimals and a unit, so 3.5 becomes "3.50 ft".
            wzSummary[8][wzIdx + 1] = String.valueOf(String.format("%.2f", wz.getLateralDistance())) + " ft";

        }
        // Add WZ Table to Page
        int[] tableColumnWidths = new int[wzSummary.length];
        // Every entry gets 85 points, except the 100-point row-name column.
        Arrays.fill(tableColumnWidths, 85);
        tableColumnWidths[0] = 100;
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setContent(wzSummary);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        tGen.setColumnHeaderFont(fontBold);
        tGen.setFontSize(fs);
        tGen.setRowNamesAlignment(0);
        tGen.setFirstRowIsColumnHeader(true);
        tGen.setColWidths(tableColumnWidths, true);
        tGen.setColumnHeaderAlignment(0);
        tGen.setAlignment(1); // 1: Center align table on the page
        tGen.drawTable(topLeftX, topLeftY);
        return new int[]{topLeftX, topLeftY - tGen.getTotalRowHeight()};
    }

    /**
     * Same rows as drawWZSummaryTable, but with an extra column of "-" in the base scenario's
     * place and blank headers over the work zones. This gives work zones + 2 columns with widths
     * 150 and 88, the same layout as the comparison table drawn above it, so each work zone's
     * column sits under its comparison column.
     */
    private int[] drawWZSummaryTable2(int topLeftX, int topLeftY) {

        // Add summarized WZ information to wzSumamry table
        String[][] wzSummary = new String[9][wzManager.getWorkZoneList().size() + 2];
        // Add Rows Header
        wzSummary[0][0] = "Work Zone Summary";
        wzSummary[1][0] = "WZ Name";
        wzSummary[2][0] = "Time Active";
        wzSummary[3][0] = "Segments Active";
        wzSummary[4][0] = "Severity";
        wzSummary[5][0] = "WZ Speed Limit";
        wzSummary[6][0] = "Area Type";
        wzSummary[7][0] = "Barrier Type";
        wzSummary[8][0] = "Lateral Distance";
        // Populate blank first column
        wzSummary[0][1] = " ";
        for (int i = 1; i < wzSummary.length; i++) {
            wzSummary[i][1] = "-";
        }
        // Loop through the remaining columns to get additional WZ Information
        for (int wzIdx = 0; wzIdx < wzManager.getWorkZoneList().size(); wzIdx++) {
            WorkZone wz = wzManager.getWorkZone(wzIdx);
            wzSummary[0][wzIdx + 2] = " ";
            wzSummary[1][wzIdx + 2] = wz.getName();
            wzSummary[2][wzIdx + 2] = wz.getStartTime().toString() + "-" + wz.getEndTime().toString();
            wzSummary[3][wzIdx + 2] = wz.getSegmentsActiveString();
            wzSummary[4][wzIdx + 2] = wz.getSeverityString();
            wzSummary[5][wzIdx + 2] = wz.getSpeedLimitString();
            wzSummary[6][wzIdx + 2] = wz.getAreaTypeString();
            wzSummary[7][wzIdx + 2] = wz.getBarrierTypeString();
            wzSummary[8][wzIdx + 2] = String.valueOf(String.format("%.2f", wz.getLateralDistance())) + " ft";

        }
        // Add WZ Table to Page
        int[] tableColumnWidths = new int[wzSummary[0].length];
        Arrays.fill(tableColumnWidths, 88);
        tableColumnWidths[0] = 150;
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setContent(wzSummary);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        tGen.setColumnHeaderFont(fontBold);
        tGen.setFontSize(fs);
        tGen.setRowNamesAlignment(0);
        tGen.setFirstRowIsColumnHeader(true);
        tGen.setColWidths(tableColumnWidths, true);
        tGen.setColumnHeaderAlignment(0);
        tGen.setAlignment(1); // 1: Center align table on the page
        tGen.drawTable(topLeftX, topLeftY);
        return new int[]{topLeftX, topLeftY - tGen.getTotalRowHeight()};
    }
    /**
     * Lists each segment's number, name, length in feet and type name. forceWrap true always draws
     * the table in two halves and returns the left margin, half the table height lower. Otherwise
     * checkNewPage decides: draw in place and return the right edge, start a new page, or wrap.
     */
    private int[] drawSegmentInfoTable(int topLeftX, int topLeftY, boolean forceWrap) {
        String[][] segmentInfo = new String[wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT") + 1][4];
        segmentInfo[0][0] = "#";
        segmentInfo[0][1] = "Segment Name";
        segmentInfo[0][2] = "Length (ft)";
        segmentInfo[0][3] = "Type";
        // Type codes map to names: 1 and 5 On-Ramp, 2 and 6 Off-Ramp, 3 Overlap, 4 and 7 Weaving,
        // 8 Access, and any other code Basic.
        for (int seg = 0; seg < segmentInfo.length - 1; seg++) {
            segmentInfo[seg + 1][0] = String.valueOf(seg + 1);
            segmentInfo[seg + 1][1] = wzManager.getActiveSeed().getValueString("IDS_SEGMENT_NAME", seg);
            segmentInfo[seg + 1][2] = formatter_0f.format(wzManager.getActiveSeed().getValueInt("IDS_SEGMENT_LENGTH_FT", seg));
            switch (wzManager.getActiveSeed().getValueInt("IDS_SEGMENT_TYPE", seg)) {
                case 1:
                case 5:
                    segmentInfo[seg + 1][3] = "On-Ramp";
                    break;
                case 2:
                case 6:
                    segmentInfo[seg + 1][3] = "Off-Ramp";
                    break;
                case 3:
                    segmentInfo[seg + 1][3] = "Overlap";
                    break;
                case 4:
                case 7:
                    segmentInfo[seg + 1][3] = "Weaving";
                    break;
                case 8:
                    segmentInfo[seg + 1][3] = "Access";
                    break;
                default:
                    segmentInfo[seg + 1][3] = "Basic";
            }
        }

        int[] tableColumnWidths = new int[segmentInfo[0].length];
        PDType1Font tableFont = font;
        tableColumnWidths[0] = 15;
        tableColumnWidths[1] = 110;
        tableColumnWidths[2] = 69;
        try {
            // Sized to the text "Off-Ramp" plus 2 points. If measuring fails, the font's average
            // glyph width is used instead.
            tableColumnWidths[3] = (int)Math.ceil(tableFont.getStringWidth("Off-Ramp") / 1000.0 * fs) + 2;
        } catch (IOException e) {
            tableColumnWidths[3] = (int)Math.ceil(tableFont.getAverageFontWidth() / 1000.0 * fs) + 2;
        }

        // Add Segment Information to table
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setContent(segmentInfo);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        tGen.setColumnHeaderFont(fontBold);
        tGen.setFontSize(fs);
        tGen.setRowNamesAlignment(1);
        tGen.setFirstRowIsColumnHeader(true);
        tGen.setColWidths(tableColumnWidths, true);
        tGen.setColumnHeaderAlignment(1);
        tGen.setAlignment(1); // 1: Center align table on the page
        if (!forceWrap) {
            switch (checkNewPage(topLeftX, topLeftY, tGen.getTotalRowHeight(), tGen.getTotalColWidth(), true)) {
                // A new page is opened and the generator is moved to the new stream. Control then
                // falls through to the normal draw at the top-left margin.
                case NEW_PAGE_NEEDED:
                    try {
                        this.cs.close();
                        addReportPage();
                        this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                        tGen.setNewContentStream(cs);
                        topLeftX = (int)leftMarginX;
                        topLeftY = (int)topMarginY;
                    } catch (IOException e) {
                        System.out.println("Something went wrong");
                    }
                    break;
                case OBJECT_WRAPS:
                    tGen.drawWrapTable(topLeftX, topLeftY, 1);
                    // The wrapped layout takes half of the full height, so the cursor returns to
                    // the left margin, that far below the top.
                    return new int[]{(int)leftMarginX, (int) (topLeftY - tGen.getTotalRowHeight() / 2f)};
                case OBJECT_FITS:
                default:
            }
            tGen.drawTable(topLeftX, topLeftY);
            // After an unwrapped draw the position is to the right of the table at the same top,
            // leaving room for something beside it.
            return new int[]{topLeftX + tGen.getTotalColWidth(), topLeftY};
        } else {
            // Base summary info box is on same line as table assume that it will fit and 
            // check down the road if it runs, and then force wrap if it does
            int wrappedRowHeight = (int) (tGen.getTotalRowHeight() / 2f);
            if (topLeftY - wrappedRowHeight < bottomMarginY) {
                try {
                    this.cs.close();
                    addReportPage();
                    this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                    tGen.setNewContentStream(cs);
                    topLeftX = (int)leftMarginX;
                    topLeftY = (int)topMarginY;
                } catch (IOException e) {
                    System.out.println("Something went wrong");
                }
            }
            tGen.drawWrapTable(topLeftX, topLeftY, 1);
            return new int[]{(int)leftMarginX, topLeftY - wrappedRowHeight};
        }
    }

    /**
     * Returns 0 when the full height fits above the bottom margin. It returns 2 when wrapping is
     * allowed, two widths plus 5 points fit before x 550, and half the height fits. Otherwise it
     * returns 1. For example, x 50 with width 200 gives 455, so a table with too much height but a
     * fitting half wraps.
     */
    private int checkNewPage(int currX, int currY, int height, int width, boolean allowWrapping) {
        if (currY - height >= this.bottomMarginY) {
            return 0;
        } else {
            if (!allowWrapping) {
                return 1;
            }
            // Cannot wrap if current width plus twice the width of the item will not fit on the page
            if (currX + 2 * width + 5 > this.rightMarginX) {
                return 1;
            }
            // Cannot wrap if current height plus half of the height of the item will not fit on the page
            if (currY - (float) height / 2f < this.bottomMarginY) {
                return 1;
            }
            // Object will fit by wrapping
            return 2;
        }
    }

    private boolean drawContourPages(int contourId, int modelType) {
        // Select which contour parameters to use based on the order the contour
        // was requested in the report
        switch (contourId) {
            case 1:
            default:
                this.showContourNumbers = this.showContour1Numbers;
                this.contourOrientation = this.contour1Orientation;
                this.contourRowSize = this.contour1RowSize;
                this.contourColSize = this.contour1ColSize;
                break;
            case 2:
                this.showContourNumbers = this.showContour2Numbers;
                this.contourOrientation = this.contour2Orientation;
                this.contourRowSize = this.contour2RowSize;
                this.contourColSize = this.contour2ColSize;
                break;
            case 3:
                this.showContourNumbers = this.showContour3Numbers;
                this.contourOrientation = this.contour3Orientation;
                this.contourRowSize = this.contour3RowSize;
                this.contourColSize = this.contour3ColSize;
                break;
        }

        // Set the value of the variable model string based on the the model type
        String modelString;
        // Codes 1 to 8 get the labels below; any other code, including 0, is titled "Speed".
        switch (modelType) {
            case 1:
                // Total Density
                modelString = "Total Density (veh/mi/ln)";
                break;
            case 2:
                // Passenger Car Density
                modelString = "Total Density (pc/mi/ln)";
                break;
            case 3:
                // Influence Area Density
                modelString = "Influence Area Density";
                break;
            case 4:
                // Density Based LOS
                modelString = "Density Based LOS";
                break;
            case 5:
                // Demand Based LOS
                modelString = "Demand Based LOS";
                break;
            case 6:
                // Demand/Capacity
                modelString = "D/C";
                break;
            case 7:
                // Volume/Capacity
                modelString = "V/C";
                break;
            case 8:
                // Queue Percentage
                modelString = "Queue %";
                break;
            default:
                // Default (Speed)
                modelString = "Speed";
        }

        // Determine whether the page will need to be rotated to fit the table
        // The page initially defaults to a portrait orientation
        boolean isLandscape = (this.contourOrientation == 1);

        // Create a new page
        addReportPage();
        // Build the first contour Table
        // Write the page title
        try {
            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));

            String contourPageTitle = "Facility Contours - " + modelString;
            this.cs.setFont(fontBold, this.titleFontSize);
            this.cs.setNonStrokingColor(Color.BLACK);
            this.cs.beginText();
            if (!isLandscape) {
                // Portrait title: centred over the 500-point width with its baseline at 721 for
                // the default 16-point title. Tables then start at y 709.
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX + getAlignmentOffset(500f, contourPageTitle, fontBold, titleFontSize, 1), topMarginY - this.titleFontSize + 2f));
                this.currXPos = (int)leftMarginX;
                this.currYPos = 709;
            } else {
                // Landscape title: the matrix (0,-1,1,0) turns text to run downward, placed at x
                // 536 and centred along a 690-point span from the top. Tables then start at x 524
                // and advance leftward.
                this.cs.setTextMatrix(new Matrix(0, -1, 1, 0, rightMarginX - this.titleFontSize + 2f, topMarginY - getAlignmentOffset(690f, contourPageTitle, fontBold, titleFontSize, 1)));
                this.currXPos = 524;
                this.currYPos = (int)topMarginY;
            }
            this.cs.showText(contourPageTitle);
            this.cs.endText();

            // Loop through scenarios
            int[] offset;
            // Draws the base scenario as index 0, then scenarios up to the seed's scenario count,
            // each as its own table below or beside the previous one.
            for (int scen = 0; scen < wzManager.getActiveSeed().getValueInt("IDS_NUM_SCEN") + 1; scen++) {
                offset = drawContourTable(cs, scen, modelType, true, this.currXPos, this.currYPos, isLandscape);
                this.currXPos = offset[0];
                this.currYPos = offset[1];
                // A 10-point gap in the flow direction, downward in portrait and leftward in
                // landscape.
                if (!isLandscape) {
                    this.currYPos -= 10;
                } else {
                    this.currXPos -= 10;
                }
                // Determine if we need a new page before attempting to draw the next scenario table
                if (scen < wzManager.getActiveSeed().getValueInt("IDS_NUM_SCEN")) {
                    // Calculate the width of the next scenario
                    int[] nextContourSize = getContourSize(scen, modelType, true, this.currXPos, this.currYPos, isLandscape);
                    if (!isLandscape) {
                        // Portrait: when the next table's height would pass the bottom margin, a
                        // continuation page with a "(Cont.)" title is opened and the cursor goes
                        // back to 50,709.
                        if (this.currYPos - nextContourSize[1] < this.bottomMarginY) {
                            this.cs.close();
                            addReportPage();
                            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                            contourPageTitle = "Facility Contours (Cont.) - " + modelString;
                            this.cs.setFont(fontBold, this.titleFontSize);
                            this.cs.setNonStrokingColor(Color.BLACK);
                            this.cs.beginText();
                            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX + getAlignmentOffset(500f, contourPageTitle, fontBold, titleFontSize, 1), topMarginY - this.titleFontSize + 2f));
                            this.cs.showText(contourPageTitle);
                            this.cs.endText();
                            this.currXPos = (int)leftMarginX;
                            this.currYPos = 709;
                        }
                    } else {
                        // Landscape: the table height runs across the page, so it is compared
                        // against the left margin as x moves left. The continuation title here
                        // omits the model name.
                        if (this.currXPos - nextContourSize[1] < leftMarginX) {
                            this.cs.close();
                            addReportPage();
                            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                            contourPageTitle = "Facility Contours (Cont.)";

                            this.cs.setFont(fontBold, this.titleFontSize);
                            this.cs.setNonStrokingColor(Color.BLACK);
                            this.cs.beginText();
                            this.cs.setTextMatrix(new Matrix(0, -1, 1, 0, rightMarginX - this.titleFontSize + 2f, topMarginY - getAlignmentOffset(690f, contourPageTitle, fontBold, titleFontSize, 1)));
                            
                            this.currXPos = 524;
                            this.currYPos = (int)topMarginY;
                            this.cs.showText(contourPageTitle);
                            this.cs.endText();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Any IOException abandons the remaining tables and reports false. The finally block
            // still closes the stream.
            return false;
        } finally {
            try {
                // Closes whichever page stream was opened last. A failure to close is ignored.
                this.cs.close();
            } catch (IOException ex) {
            }
        }
        // Return true if no problems arose
        return true;
    }

    /**
     * Determine the size required for the contour table
     * @param scen Scenario ID
     * @param modelType Modeltype
     * @param includeContourTableTitle
     * @param topLeftX
     * @param topLeftY
     * @param isLandscape
     * @return
     */
    private int[] getContourSize(int scen, int modelType, boolean includeContourTableTitle, int topLeftX, int topLeftY, boolean isLandscape) {
        // Create new contour to generate table
        ContourJTableRest contour = new ContourJTableRest(true, false);
        // Configures a contour table exactly as drawContourTable would and returns its width and
        // height without drawing anything. It reads the shared contourColSize and contourRowSize,
        // so drawContourPages must have set them first.
        contour.selectSeedScenATDM(wzManager.getActiveSeed(), scen, -1);
        // Set the model type as defined in the function call
        contour.setModel(modelType);
        // Colour ranges follow drawContourTable's grouping, with codes 9, 10, 15, 16 and 17 added
        // alongside 0, 1, 6 and 7, and 8. Codes not listed keep the contour's own range.
        switch (modelType) {
            case 0:
            case 9:
                contour.setColorRange(70f, 20f);
                break;
            case 1:
            case 10:
                contour.setColorRange(11.5f, 45.5f);
                break;
            case 6:
            case 7:
            case 15:
            case 16:
                contour.setColorRange(0.2f, 1.0f);
                break;
            case 8:
            case 17:
                contour.setColorRange(0.0f, 0.2f);
                break;
        }
        // Create table elements for contour
        String[] header = new String[wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT") + 1];
        header[0] = "Analysis Period";
        for (int seg = 1; seg < header.length; seg++) {
            header[seg] = String.valueOf(seg);
        }
        String[] rowNames = new String[wzManager.getActiveSeed().getValueInt("IDS_NUM_PERIOD")];
        CETime inc = new CETime(0, 15);
        for (int per = 0; per < rowNames.length; per++) {
            // Each row name spans one 15-minute step. Row p runs from the start plus p steps to
            // the start plus p+1 steps.
            rowNames[per] = CETime.addTime(wzManager.getActiveSeed().getStartTime(), inc, per).toString() + "-" + CETime.addTime(wzManager.getActiveSeed().getStartTime(), inc, per + 1).toString();
        }
        // Add Contour Table
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setFirstRowIsColumnHeader(true);        

        // User Specify Column widths for Contour Table        
        int colWidth = contourColSize;  // Update colWidth
        int[] tableColumnWidths = new int[header.length];
        Arrays.fill(tableColumnWidths, colWidth);
        // Update width of first column to fit text
        tableColumnWidths[0] = 85;
        tGen.setColWidths(tableColumnWidths, false);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        tGen.setColumnHeaderFont(fontBold);
        tGen.setFontSize(fs);
        tGen.setContour(contour, header, rowNames, contourRowSize);
        tGen.setColumnHeaderAlignment(1);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesAlignment(0);
        
        tGen.setAlignment(1); // 1: Center align table on the page
        String title = null;
        if (includeContourTableTitle) {
            if (scen == 0) {
                title = ("Base Scenario - " + wzManager.getActiveSeed().getValueString("IDS_PROJECT_NAME"));
            } else {
                title = ("WZ Scenario - " + wzManager.getWorkZone(scen-1).getName());
            }
        }
        // The returned height covers only the table. drawContourTable additionally steps the
        // cursor by fs + 4 for the title line.
        return new int[]{tGen.getTotalColWidth(), tGen.getTotalRowHeight()}; // Table Width x Table Height
    }

    /**
     * Draws the contour table for a scenario and returns the position after it.
     *
     * @param scen
     * @param modelType
     * @param includeContourTableTitle
     * @param topLeftX
     * @param topLeftY
     * @param isLandscape
     * @return
     */
    private int[] drawContourTable(PDPageContentStream cs, int scen, int modelType, boolean includeContourTableTitle, int topLeftX, int topLeftY, boolean isLandscape) {
        // Create new contour to generate table
        // Grey scale is selected if the isGreyScale attribute is true
        ContourJTableRest contour;
        // Greyscale output uses the alternative constructor flags. The table is otherwise built
        // the same way.
        if (isGreyScale) {
            contour = new ContourJTableRest(false, true);
        } else {
            contour = new ContourJTableRest(true, false);
        }
        contour.selectSeedScenATDM(wzManager.getActiveSeed(), scen, -1);
        // Set the model type as defined in the function call
        contour.setModel(modelType);
        // Colour ranges per model: speed from 65 down to 20, densities (1 to 3) from 11.5 to 45.5,
        // D/C and V/C from 0.2 to 1.0, and queue share from 0 to 1. Other models keep the default
        // range.
        switch (modelType) {
            case 0:
                contour.setColorRange(65f, 20f);
                break;
            case 1:
                contour.setColorRange(11.5f, 45.5f);
                break;
            case 6:
            case 7:
                contour.setColorRange(0.2f, 1.0f);
                break;
            case 8:
                contour.setColorRange(0.0f, 1.0f);
                break;
            case 2:
            case 3:
                contour.setColorRange(11.5f, 45.5f);
                break;
        }
        // Create table elements for contour
        String[] header = new String[wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT") + 1];
        header[0] = "Analysis Period";
        for (int seg = 1; seg < header.length; seg++) {
            header[seg] = String.valueOf(seg);
        }
        String[] rowNames = new String[wzManager.getActiveSeed().getValueInt("IDS_NUM_PERIOD")];
        CETime inc = new CETime(0, 15);
        for (int per = 0; per < rowNames.length; per++) {
            rowNames[per] = CETime.addTime(wzManager.getActiveSeed().getStartTime(), inc, per).toString() + "-" + CETime.addTime(wzManager.getActiveSeed().getStartTime(), inc, per + 1).toString();
        }
        // Add Table to Page
        PDFTableGenerator tGen = new PDFTableGenerator(cs);
        tGen.setFirstRowIsColumnHeader(true);

        // User Specify Column widths for Contour Table        
        int colWidth = contourColSize;  // Update colWidth
        int[] tableColumnWidths = new int[header.length];
        Arrays.fill(tableColumnWidths, colWidth);
        // Update width of first column to fit text
        tableColumnWidths[0] = 85;
        tGen.setColWidths(tableColumnWidths, false);
        tGen.setRowNamesColor(Color.white);
        tGen.setRowNamesFont(font);
        tGen.setFont(font);
        // Column headers use the regular face here, while row names and values are set the same
        // way as in the measurement in getContourSize.
        tGen.setColumnHeaderFont(font);
        // Narrow columns get smaller header text: the column width minus 2, but never below 8. A
        // 10-point column gets 8-point headers and a 12-point column gets 10.
        if (colWidth < 13) {
            tGen.setColumnHeaderFontSize(Math.max(colWidth - 2, 8));
        }
        tGen.setFontSize(fs);
        tGen.setContour(contour, header, rowNames, contourRowSize);
        // Any row size under 13, including the default 0, shrinks row names and values to the row
        // size with a floor of 5 and sets a tighter row padding. A size of 0 therefore prints at 5
        // points.
        if (contourRowSize < 13) {
            tGen.setRowNamesFontSize(Math.max(contourRowSize, 5));
            tGen.setValueFontSize(Math.max(contourRowSize, 5));
            tGen.setRowPad(0.4166666666666f);
        }
        tGen.setColumnHeaderAlignment(1);
        tGen.setFirsColumnIsRowNames(true);
        tGen.setRowNamesAlignment(0);

        tGen.setAlignment(1); // 1: Center align table on the page
        String title = null;
        if (includeContourTableTitle) {
            if (scen == 0) {
                title = ("Base Scenario - " + wzManager.getActiveSeed().getValueString("IDS_PROJECT_NAME"));
            } else {
                // Work-zone tables are titled with their scenario number and the zone name, such
                // as "WZ Scenario 2- name".
                title = ("WZ Scenario " + String.valueOf(scen) + "- " + wzManager.getWorkZone(scen - 1).getName());
            }
        }

        // Draw the Contour Table
        tGen.drawContourTable(contour, title, showContourNumbers, topLeftX, topLeftY, isLandscape);
        if (!isLandscape) {
            // Returns the next position past the table and its title line. With fs 12 that is 16
            // points beyond the table height, downward in portrait or leftward in landscape.
            return new int[]{topLeftX, topLeftY - tGen.getTotalRowHeight() - (includeContourTableTitle ? this.fs + 4 : 0)};
        } else {
            return new int[]{topLeftX - tGen.getTotalRowHeight() - (includeContourTableTitle ? this.fs + 4 : 0), topLeftY};
        }
    }
    
    /**
     * Adds one page for the base scenario. It holds a centred title, the study period, a
     * global-properties table beside an AADT-input table, the hourly AADT distribution as a
     * wrapped table next to a chart, and daily segment inputs in side-by-side blocks of 24
     * segments. It returns true when the page was finished without an IOException.
     */
    private boolean drawDetailedBaseScenarioPage() {
        boolean success = false;
        // Add Details for Base Scenario
        String[][] globalTableInfo = new String[4][2];
        globalTableInfo[0][0] = "Global Property";
        globalTableInfo[1][0] = "Jam Density";
        globalTableInfo[2][0] = "Capacity Drop";
        globalTableInfo[3][0] = "Number of Segments";
        globalTableInfo[0][1] = "Value";
        globalTableInfo[1][1] = formatter_2f.format(wzManager.getActiveSeed().getValueFloat("IDS_JAM_DENSITY"));
        // The capacity drop is read as an integer and printed with two decimals and a percent
        // sign, so 7 prints as "7.00%".
        globalTableInfo[2][1] = formatter_2f.format(wzManager.getActiveSeed().getValueInt("IDS_CAPACITY_ALPHA")) + "%";
        globalTableInfo[3][1] = String.valueOf(wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"));

        String[][] AADTTableInfo = new String[4][2];
        AADTTableInfo[0][0] = "AADT Input Parameter";
        AADTTableInfo[1][0] = "Bidirectional AADT (vpd)";
        AADTTableInfo[2][0] = "Directional Factor";
        AADTTableInfo[3][0] = "Facility Wide Growth Factor";
        AADTTableInfo[0][1] = "Value";
        AADTTableInfo[1][1] = formatter_0f.format(wzManager.getWZProject().getMainlineAADT());
        AADTTableInfo[2][1] = formatter_2f.format(wzManager.getWZProject().getDirectionalFactor());
        AADTTableInfo[3][1] = formatter_2f.format(wzManager.getWZProject().getGrowthFactor());

        // Add AADT Distribution Table
        String[][] AADTDistTable = new String[25][2];
        AADTDistTable[0][0] = "Hour";
        AADTDistTable[0][1] = "%";

        for (int hour = 0; hour < 24; hour++) {
            AADTDistTable[hour + 1][0] = String.valueOf(hour) + "-" + String.valueOf(hour + 1);
            // The hourly shares are stored as fractions and printed as percentages, so 0.0625
            // appears as "6.25".
            AADTDistTable[hour + 1][1] = formatter_2f.format(wzManager.getWZProject().getAadtDist()[hour] * 100f);
        }
        // Add a new page for this content to be appended to
        addReportPage();

        try {
            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
            this.currXPos = (int)leftMarginX;
            this.currYPos = (int)topMarginY;

            // Add page title
            this.cs.beginText();
            this.cs.setFont(fontBold, this.titleFontSize);
            String pageTitle = "Base Scenario - " + wzManager.getActiveSeed().getValueString("IDS_PROJECT_NAME");
            // Centring offset for the scenario title: half of the margin span minus the title
            // width, shifted right by the left margin.
            float titlePos = ((rightMarginX - leftMarginX) - fontBold.getStringWidth(pageTitle) / 1000f * this.titleFontSize);
            titlePos /= 2;
            titlePos += leftMarginX;
            //Offset page by 6 so that there is room at top for header text
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, marginXwidth + (rightMarginX - leftMarginX - fontBold.getStringWidth("Input Summary") / 1000f * titleFontSize) / 2, this.currYPos - 4));
            this.cs.showText("Input Summary");

            // The scenario title sits 6 points lower, with its baseline one title height below
            // that. The cursor ends at 709 with the default 16-point title.
            this.currYPos -= 6; // Offset
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, titlePos, this.currYPos - this.titleFontSize));
            this.cs.showText(pageTitle);
            this.cs.endText();
            this.currYPos -= this.titleFontSize;
            this.currYPos -= 4;

            // Display the study period
            this.cs.beginText();
            this.cs.setFont(fontBold, fs);
            this.cs.setNonStrokingColor(Color.black);
            // The bold label is drawn first. The value is placed exactly one measured label width
            // to its right.
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos, this.currYPos - (fs + 2)));
            this.cs.showText("Study Period: ");
            float hOff = fontBold.getStringWidth("Study Period: ") / 1000f * fs;
            this.cs.setFont(font, fs);
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff, this.currYPos - (fs + 2)));
            this.cs.showText(wzManager.getActiveSeed().getStartTime().toString() + (wzManager.getActiveSeed().getStartTime().hour < 12 ? "am" : "pm") + " - " + wzManager.getActiveSeed().getEndTime().toString() + (wzManager.getActiveSeed().getEndTime().hour < 12 ? "am" : "pm"));
            this.cs.endText();
            this.currXPos = (int)leftMarginX;
            // Drops one line of body text plus 2 points of leading and a 5-point gap.
            this.currYPos -= (fs + 2 + 5); // Offset

            int[] tableColumnWidths = new int[2];
            Arrays.fill(tableColumnWidths, 83);
            tableColumnWidths[0] = 150;

            // Add Global Information
            PDFTableGenerator tGen = new PDFTableGenerator(cs);
            tGen.setContent(globalTableInfo);
            tGen.setFirsColumnIsRowNames(true);
            tGen.setRowNamesColor(Color.white);
            tGen.setRowNamesFont(font);
            tGen.setFont(font);
            tGen.setColumnHeaderFont(fontBold);
            tGen.setFontSize(fs);
            tGen.setRowNamesAlignment(0);
            tGen.setFirstRowIsColumnHeader(true);
            tGen.setColWidths(tableColumnWidths, true);
            tGen.setColumnHeaderAlignment(1);
            tGen.setAlignment(1); // 1: Center align table on the page
            tGen.drawTable(this.currXPos, this.currYPos);
            // The AADT table is placed 30 points to the right of the global table, at the same
            // top.
            this.currXPos += tGen.getTotalColWidth() + 30;

            // Add AADT Information
            tableColumnWidths = new int[2];
            Arrays.fill(tableColumnWidths, 83);
            tableColumnWidths[0] = 150;
            tGen = new PDFTableGenerator(cs);
            tGen.setContent(AADTTableInfo);
            tGen.setFirsColumnIsRowNames(true);
            tGen.setRowNamesColor(Color.white);
            tGen.setRowNamesFont(font);
            tGen.setFont(font);
            tGen.setColumnHeaderFont(fontBold);
            tGen.setFontSize(fs);
            tGen.setRowNamesAlignment(0);
            tGen.setFirstRowIsColumnHeader(true);
            tGen.setColWidths(tableColumnWidths, true);
            tGen.setColumnHeaderAlignment(1);
            tGen.setAlignment(1); // 1: Center align table on the page
            tGen.drawTable(this.currXPos, this.currYPos);

            this.currXPos = (int)leftMarginX;
            // Moves below the AADT table. Both tables have four rows, so either height serves.
            this.currYPos -= (tGen.getTotalRowHeight() + 7); // Offset
            //Caclulate the size to center it over the table underneath
            this.cs.beginText();
            this.cs.setNonStrokingColor(Color.black);
            this.cs.setFont(fontBold, fs);
            // The heading is centred over the margin span, and the underline below covers only its
            // "AADT Distribution:" part.
            float titleWidth = (fontBold.getStringWidth("AADT Distribution: " + wzManager.getWZProject().getAadtDistName()) / 1000f) * fs;
            float centerOffset = ((rightMarginX - leftMarginX) - titleWidth) / 2;
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX + centerOffset, this.currYPos - fs));
            this.cs.showText("AADT Distribution: " + wzManager.getWZProject().getAadtDistName());
            this.cs.endText();
            this.cs.setStrokingColor(Color.black);
            this.cs.setLineWidth(1f);
            this.cs.moveTo(leftMarginX + centerOffset, this.currYPos - fs - 3);
            this.cs.lineTo(leftMarginX + centerOffset + (fontBold.getStringWidth("AADT Distribution:") / 1000f) * fs, this.currYPos - fs - 3);
            this.cs.stroke();
            this.currYPos -= (fs + 4);
            this.currYPos -= 6; // Offset            
            
            // Set up Table for AADT Input Distribution
            tableColumnWidths = new int[2];
            Arrays.fill(tableColumnWidths, 40);
            tGen = new PDFTableGenerator(cs);
            tGen.setContent(AADTDistTable);
            tGen.setFirsColumnIsRowNames(true);
            tGen.setRowNamesColor(Color.white);
            tGen.setRowNamesFont(font);
            tGen.setFont(font);
            tGen.setColumnHeaderFont(fontBold);
            tGen.setFontSize(fs);
            tGen.setRowNamesAlignment(1);
            tGen.setFirstRowIsColumnHeader(true);
            tGen.setColWidths(tableColumnWidths, true);
            tGen.setColumnHeaderAlignment(1);
            tGen.setAlignment(1);
            
            // Draw the distribution table as a wrapped table
            tGen.drawWrapTable(this.currXPos + 325, this.currYPos, 1);
            
            // Draw the AADT Distribution Graph in a box next to the table
            float chartW = 315f;
            // 13 row heights match a header plus half of the 24 hourly rows, the height of the
            // table when it is drawn as two halves.
            float chartH = 13f * tGen.getRowHeights()[0];
            // Outlines the chart box with four separate segments and strokes them together.
            this.cs.moveTo(leftMarginX, this.currYPos);
            this.cs.lineTo(leftMarginX + chartW, this.currYPos);
            this.cs.moveTo(leftMarginX + chartW, this.currYPos);
            this.cs.lineTo(leftMarginX + chartW, this.currYPos - chartH);
            this.cs.moveTo(leftMarginX + chartW, this.currYPos - chartH);
            this.cs.lineTo(leftMarginX, this.currYPos - chartH);
            this.cs.moveTo(leftMarginX, this.currYPos - chartH);
            this.cs.lineTo(leftMarginX, this.currYPos);
            this.cs.stroke();
            // Generate new Chart
            PDFAADTGraphGenerator gg = new PDFAADTGraphGenerator(cs, wzManager, leftMarginX, this.currYPos, chartW, chartH);
            gg.setIsGreyScale(isGreyScale);
            gg.drawAADTGraph();
                        
            // Reset the X and Y position and offset the Y position below the box drawn
            this.currXPos = (int)leftMarginX;
            this.currYPos = (int)(this.currYPos - chartH);
            this.currYPos -= 9; //Offset
            this.cs.beginText();
            this.cs.setFont(fontBold, fs);
            this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX, this.currYPos - fs / 2f));
            this.cs.showText("Segment Daily Input Values:");
            this.cs.endText();
            this.currYPos -= fs;
            // Add Segment Daily Input Table
            int numRemainingSegments = wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
            int maxSegPerCol = 24;
            String[][] dailyInputsTable;
            //Loop through table to fill remaining segments
            int iter = 0;
            while (numRemainingSegments > 0) {
                dailyInputsTable = new String[1 + Math.min(numRemainingSegments, maxSegPerCol)][6];
                numRemainingSegments = Math.max(numRemainingSegments - maxSegPerCol, 0);
                dailyInputsTable[0][0] = "#";
                dailyInputsTable[0][1] = "Type";
                dailyInputsTable[0][2] = "L(ft)";
                dailyInputsTable[0][3] = "NL";
                dailyInputsTable[0][4] = "On AADT";
                dailyInputsTable[0][5] = "Off AADT";
                for (int seg = 0; seg < dailyInputsTable.length - 1; seg++) {
                    // Index of the segment within the whole facility
                    int segIdx = seg + iter * maxSegPerCol;
                    dailyInputsTable[seg + 1][0] = String.valueOf(seg + 1 + iter * maxSegPerCol);
                    dailyInputsTable[seg + 1][2] = formatter_0f.format(wzManager.getActiveSeed().getValueInt("IDS_SEGMENT_LENGTH_FT", segIdx));
                    dailyInputsTable[seg + 1][3] = String.valueOf(wzManager.getActiveSeed().getValueInt("IDS_MAIN_NUM_LANES_IN", segIdx));
                    // Ramp columns depend on type. On-ramps (1, 5) show only the on-ramp AADT,
                    // off-ramps (2, 6) only the off-ramp AADT, and weaving (4, 7) and access (8)
                    // show both. Overlap (3) and basic show "-".
                    switch (wzManager.getActiveSeed().getValueInt("IDS_SEGMENT_TYPE", segIdx)) {
                        case 1:
                        case 5:
                            dailyInputsTable[seg + 1][1] = "ONR";
                            dailyInputsTable[seg + 1][4] = formatter_0f.format(wzManager.getWZProject().getOnrAADT()[segIdx]);
                            dailyInputsTable[seg + 1][5] = "-";
                            break;
                        case 2:
                        case 6:
                            dailyInputsTable[seg + 1][1] = "OFR";
                            dailyInputsTable[seg + 1][4] = "-";
                            dailyInputsTable[seg + 1][5] = formatter_0f.format(wzManager.getWZProject().getOfrAADT()[segIdx]);
                            break;
                        case 3:
                            dailyInputsTable[seg + 1][1] = "R";
                            dailyInputsTable[seg + 1][4] = "-";
                            dailyInputsTable[seg + 1][5] = "-";
                            break;
                        case 4:
                        case 7:
                            dailyInputsTable[seg + 1][1] = "W";
                            dailyInputsTable[seg + 1][4] = formatter_0f.format(wzManager.getWZProject().getOnrAADT()[segIdx]);
                            dailyInputsTable[seg + 1][5] = formatter_0f.format(wzManager.getWZProject().getOfrAADT()[segIdx]);
                            break;
                        case 8:
                            dailyInputsTable[seg + 1][1] = "A";
                            dailyInputsTable[seg + 1][4] = formatter_0f.format(wzManager.getWZProject().getOnrAADT()[segIdx]);
                            dailyInputsTable[seg + 1][5] = formatter_0f.format(wzManager.getWZProject().getOfrAADT()[segIdx]);
                            break;
                        default: // Basic segment
                            dailyInputsTable[seg + 1][1] = "B";
                            dailyInputsTable[seg + 1][4] = "-";
                            dailyInputsTable[seg + 1][5] = "-";
                            break;
                    }
                }
                tableColumnWidths = new int[dailyInputsTable[0].length];
                Arrays.fill(tableColumnWidths, 25);
                tableColumnWidths[1] = 35;
                tableColumnWidths[2] = 40;
                tableColumnWidths[4] = 60;
                tableColumnWidths[5] = 64;
                tGen = new PDFTableGenerator(cs);
                tGen.setContent(dailyInputsTable);
                tGen.setFirsColumnIsRowNames(true);
                tGen.setRowNamesColor(Color.white);
                tGen.setRowNamesFont(font);
                tGen.setFont(font);
                tGen.setColumnHeaderFont(fontBold);
                tGen.setFontSize(fs);
                tGen.setRowNamesAlignment(1);
                tGen.setFirstRowIsColumnHeader(true);
                tGen.setColWidths(tableColumnWidths, true);
                tGen.setColumnHeaderAlignment(1);
                tGen.setAlignment(1); // 1: Center align table on the page
                tGen.drawTable(this.currXPos, this.currYPos);
                iter++;
                // The next block starts 5 points past this block's total width, at the same top.
                this.currXPos += tGen.getTotalColWidth();
                this.currXPos += 5; // 5 Offset
            }
            success = true;
        } catch (IOException e) {
            success = false;
            System.out.println("Error in drawDetailedBaseScenarioPage");
        } finally {
            try {
                this.cs.close();
            } catch (IOException ex) {
            }
        }
        return success;
    }

    /**
     * Adds one or more pages per work zone. Each holds a title, a facility diagram with the zone
     * highlighted, the zone's properties, a base-versus-zone comparison with differences, hourly
     * user costs and a per-segment parameter table. The returned flag is the one set by the last
     * work zone processed.
     */
    private boolean drawDetailedWorkZonePages() {
        boolean success = false;
        int wzIdx = 0;
        // Two forced decimals and no forced integer digit, so 0.5 prints as ".50" and 1234567.8 as
        // "1,234,567.80".
        DecimalFormat formatter = new DecimalFormat("###,###,###,###.00");
        for (WorkZone wz : wzManager.getWorkZoneList()) {
            addReportPage();
            // Write the page title
            try {
                this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));

                // Generate the performance summary detail table
                String[][] wzCompTableArray = new String[15][4];
                wzCompTableArray[0][0] = "Performance Measure";
                wzCompTableArray[0][1] = "Base Scenario";
                wzCompTableArray[1][0] = "Name";
                wzCompTableArray[1][1] = wzManager.getActiveSeed().getValueString("IDS_PROJECT_NAME");
                wzCompTableArray[0][2] = "WZ Scenario " + String.valueOf(wzIdx + 1);
                wzCompTableArray[1][2] = wz.getName();
                wzCompTableArray[0][3] = "Comparison";
                wzCompTableArray[1][3] = "-";
                // Rows 2 to 13 show measures 0 to 11: the base value, this zone's value and the
                // difference. Row 14 adds measure 12, the maximum hourly user cost.
                for (int row = 2; row < 14; row++) {
                    wzCompTableArray[row][0] = getCompareTableValueAt(true, true, row - 2, 0);
                    wzCompTableArray[row][1] = getCompareTableValueAt(false, true, row - 2, 0);
                    wzCompTableArray[row][2] = getCompareTableValueAt(false, true, row - 2, wzIdx + 1);
                    wzCompTableArray[row][3] = getCompareTableDifferenceValueAt(true, row - 2, wzIdx + 1);
                }
                // Add Max Hourly User Cost as the last row
                wzCompTableArray[14][0] = getCompareTableValueAt(true, true, 12, 0);
                wzCompTableArray[14][1] = getCompareTableValueAt(false, true, 12, 0);
                wzCompTableArray[14][2] = getCompareTableValueAt(false, true, 12, wzIdx + 1);
                wzCompTableArray[14][3] = getCompareTableDifferenceValueAt(true, 12, wzIdx + 1);

                // Create a temporary vector to store the Segments that are impacted
                int[] segRange = new int[2];
                segRange[0] = wz.getFirstSegmentActive();
                segRange[1] = wz.getLastSegmentActive();

                // One row per active segment, inclusive, plus a header. Active segments 3 to 5
                // give three data rows.
                String[][] wzInfoTable = new String[(segRange[1] - segRange[0] + 1) + 1][5];
                wzInfoTable[0][0] = "";
                wzInfoTable[0][1] = "Type/Severity";
                wzInfoTable[0][2] = "WZ Capacity";
                wzInfoTable[0][3] = "WZ Speed Limit";
                wzInfoTable[0][4] = "WZ FFS";
                for (int seg = segRange[0]; seg <= segRange[1]; seg++) {
                    // Segment indexes are zero-based, so segment index 3 is labelled "Segment 4".
                    wzInfoTable[seg - segRange[0] + 1][0] = "Segment " + String.valueOf(seg + 1);
                    wzInfoTable[seg - segRange[0] + 1][1] = wz.getSeverityString(seg);
                    wzInfoTable[seg - segRange[0] + 1][2] = String.valueOf(wz.getWorkZoneCapacity(seg));
                    wzInfoTable[seg - segRange[0] + 1][3] = String.valueOf(wz.getWorkZoneSpeedLimit(seg));
                    wzInfoTable[seg - segRange[0] + 1][4] = String.valueOf(Math.round(wz.getWorkZoneFreeFlowSpeed(seg)));
                }

                this.currXPos = (int)leftMarginX;
                this.currYPos = (int)topMarginY;
                this.cs.beginText();
                this.cs.setFont(this.fontBold, this.titleFontSize);
                String pageTitle = "WZ Scenario " + String.valueOf(wzIdx + 1) + " - " + wz.getName();
                float titlePos = ((rightMarginX - leftMarginX) - fontBold.getStringWidth(pageTitle) / 1000f * this.titleFontSize);
                titlePos /= 2;
                // Centres the title: marginXwidth has the same value as leftMarginX, so this
                // equals the centring used on other pages.
                titlePos += marginXwidth;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, titlePos, this.currYPos - (this.titleFontSize + 2)));
                this.cs.showText(pageTitle);
                this.cs.endText();
                this.currYPos -= (this.titleFontSize + 2);
                this.currYPos -= 10; // Offset
                // Add Graphic of the Active Facility Segments
                int imageW = 500;
                int imageH = 65;
                PDFFacilityGenerator fg = new PDFFacilityGenerator(this.cs, wzManager, 50, this.currYPos - 30);
                fg.setIsGreyScale(isGreyScale);
                fg.setSize(imageW, imageH);
                // Scenario wzIdx+1 is this zone's results. The manager's active zone index is set
                // so that its segments are highlighted, and generateReportPreview's finally block
                // restores index 0.
                fg.selectSeedScenATDMPeriod(wzManager.getActiveSeed(), wzIdx + 1, -1, 0);
                wzManager.setActiveWorkZoneIndex(wzIdx); // Workzone is selected
                fg.setDrawSegmentLabel(true);
                fg.setDrawWorkZone(true); // Show the Workzone LOS and Segments
                fg.setUserSpecifiedSegmentFillColor(Color.GRAY);
                fg.setSegmentColorStyle("COLOR_BY_USER_SPECIFIED_SOLID");
                // Attempt to zoom image until it fits box
                int zoom = 75;
                fg.setZoom(zoom);
                while (zoom > 30 && (fg.getDrawWidth() > imageW || fg.getDrawHeight() > imageH)) {
                    zoom--;
                    fg.setZoom(zoom);
                }
                if (fg.getDrawHeight() <= imageH && fg.getDrawWidth() <= imageW) {
                    fg.setTopLeftY(this.currYPos - imageH / 2f + (float) fg.getDrawHeight() / 2f);
                    fg.drawFreeway(true);
                } else {
                    imageH = 130;
                    fg.setSize(imageW, imageH);
                    zoom = 75;
                    fg.setZoom(zoom);
                    // Set the middle segment to be the separator for splitting
                    // the freeway
                    float facilityTotalLength = wzManager.getActiveSeed().getValueFloat("IDS_TOTAL_LENGTH_MI");
                    float midPointSeg = 0f;
                    int seg = 0;
                    while (midPointSeg < (facilityTotalLength / 2f)) {
                        midPointSeg += wzManager.getActiveSeed().getValueFloat("IDS_SEGMENT_LENGTH_MI", seg);
                        seg++;
                    }
                    float splitRatio = midPointSeg / facilityTotalLength;
                    // Attempt to zoom image until it fits box
                    while (zoom > 35 && (fg.getDrawWidth() * splitRatio > imageW || fg.getDrawHeight() > imageH)) {
                        zoom--;
                        fg.setZoom(zoom);
                    }
                    fg.setTopLeftY(this.currYPos - (float) imageH / 2f + (float) fg.getDrawHeight() / 2f);
                    fg.drawFreeway(false);
                }
                // Draw the Rectangle boundary around the image
                float[] rectX1 = {leftMarginX, leftMarginX, leftMarginX + imageW, leftMarginX + imageW, leftMarginX};
                float[] rectY1 = {this.currYPos - imageH, this.currYPos, this.currYPos, this.currYPos - imageH, this.currYPos - imageH};
                this.cs.setNonStrokingColor(Color.DARK_GRAY);
                this.cs.drawPolygon(rectX1, rectY1);
                this.currYPos -= imageH;
                this.currYPos -= 10; // Add 10 offset

                this.cs.setNonStrokingColor(Color.black);

                // Write simulation time period
                this.cs.beginText();
                // All property lines share one text block, each placed with its own matrix. The
                // second column starts at x 300.
                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos, this.currYPos - fs));
                this.cs.showText("Active Time Period: ");
                this.cs.setFont(font, fs);
                float hOff = fontBold.getStringWidth("Active Time Period: ") / 1000f * fs;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff + 1, this.currYPos - fs));
                this.cs.showText(wz.getStartTime().toString() + (wz.getStartTime().hour < 12 ? "am" : "pm") + " - " + wz.getEndTime().toString() + (wz.getEndTime().hour < 12 ? "am" : "pm"));

                this.currXPos = (int)leftMarginX;
                this.currYPos -= (fs + 2); // Offset

                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos, this.currYPos - fs));
                this.cs.showText("Area Type: ");
                this.cs.setFont(font, fs);
                hOff = fontBold.getStringWidth("Area Type: ") / 1000f * fs;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff + 1, this.currYPos - fs));
                this.cs.showText(wz.getAreaTypeString());
                this.currXPos = 300;

                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1,this.currXPos, this.currYPos - fs));
                this.cs.showText("Barrier Type: ");
                this.cs.setFont(font, fs);
                hOff = fontBold.getStringWidth("Barrier Type: ") / 1000f * fs;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff + 1, this.currYPos - fs));
                this.cs.showText(wz.getBarrierTypeString());
                this.currXPos = (int)leftMarginX;
                this.currYPos -= (fs + 2); // Offset

                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos, this.currYPos - fs));
                this.cs.showText("Lateral Distance(ft): ");
                this.cs.setFont(font, fs);
                hOff = fontBold.getStringWidth("Lateral Distance(ft): ") / 1000f * fs;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff, this.currYPos - fs));
                // Printed as the raw float, unlike the two-decimal format in the summary tables.
                this.cs.showText(String.valueOf(wz.getLateralDistance()));
                this.currXPos = 300;

                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos, this.currYPos - fs));
                this.cs.showText("Work Zone Speed Limit: ");
                this.cs.setFont(font, fs);
                hOff = fontBold.getStringWidth("Work Zone Speed Limit: ") / 1000f * fs;
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, this.currXPos + hOff, this.currYPos - fs));
                this.cs.showText(wz.getSpeedLimitString());

                this.cs.endText();
                this.currXPos = (int)leftMarginX;
                this.currYPos -= fs; // Offset
                this.currYPos -= 10; // Offset

                // Add Detailed Comparison Table to Page
                int[] tableColumnWidths = new int[4];
                Arrays.fill(tableColumnWidths, 83);
                tableColumnWidths[0] = 150;
                PDFTableGenerator tGen = new PDFTableGenerator(cs);
                tGen.setContent(wzCompTableArray);
                tGen.setFirsColumnIsRowNames(true);
                tGen.setRowNamesColor(Color.white);
                tGen.setRowNamesFont(font);
                tGen.setFont(font);
                tGen.setColumnHeaderFont(fontBold);
                tGen.setFontSize(fs);
                tGen.setRowNamesAlignment(0);
                tGen.setFirstRowIsColumnHeader(true);
                tGen.setColWidths(tableColumnWidths, true);
                tGen.setColumnHeaderAlignment(1);
                tGen.setAlignment(1); // 1: Center align table on the page
                tGen.drawTable(this.currXPos, this.currYPos);
                this.currYPos -= (tGen.getTotalRowHeight() + 5);

                // Calculate User Cost by Hour Table for WZ Scenario
                tableColumnWidths = new int[2];
                tableColumnWidths[0] = 75;
                tableColumnWidths[1] = 100;

                // Determine the number of rows for the user cost table
                CETime currTime = wzManager.getActiveSeed().getStartTime();
                wzManager.getActiveSeed().getEndTime();
                // Counts hour bins by stepping the start time through every 15-minute boundary
                // except the last and adding a bin each time the minute reaches 0. Starting at
                // 6:00 with 8 periods, only 7:00 is crossed, giving 2 rows.
                int numRows = 1;
                for (int i = 0; i < wzManager.getActiveSeed().getValueInt("IDS_NUM_PERIOD") - 1; i++) {
                    currTime = CETime.addTime(currTime, new CETime(0, 15));
                    if (currTime.minute == 0) {
                        numRows++;
                    }
                }
                // Generate hourly user cost table for the WZ scenario
                String[][] userCostsByHour = new String[numRows + 1][2];
                userCostsByHour[0][0] = "Hour";
                userCostsByHour[0][1] = "User Cost ($)";
                int binIdx = 0;
                float pctTrucks = 0.0f;
                float tempUserDelayCost = 0f;
                float tempVehicleOperatingCost = 0f;
                currTime = wzManager.getActiveSeed().getStartTime();
                float tempHourlyUserCost = 0f;
                // For each period, the truck share is averaged over all segments, and the period's
                // VHD (read with segment index 0) is costed at blended car and truck rates for
                // delay and for vehicle operation.
                for (int per = 0; per < wzManager.getActiveSeed().getValueInt("IDS_NUM_PERIOD"); per++) {
                    pctTrucks = 0.0f;
                    for (int seg = 0; seg < wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"); seg++) {
                        pctTrucks += (wzManager.getActiveSeed().getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, wzIdx + 1, -1)
                                + wzManager.getActiveSeed().getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, wzIdx + 1, -1));
                    }
                    pctTrucks /= wzManager.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
                    // The sum of per-segment percentages divided by the segment count gives the
                    // average percentage, and dividing by 100 gives a fraction. For example, an
                    // average of 8 becomes 0.08 and leaves 0.92 for cars.
                    pctTrucks /= 100.0f;
                    float pctCars = (1.0f - pctTrucks);
                    tempUserDelayCost = wzManager.getActiveSeed().getValueFloat("IDS_P_VHD", 0, per, wzIdx + 1, -1)
                            * (pctCars * FacilitySummary.udcCars + pctTrucks * FacilitySummary.udcTrucks);
                    tempVehicleOperatingCost = wzManager.getActiveSeed().getValueFloat("IDS_P_VHD", 0, per, wzIdx + 1, -1)
                            * (pctCars * FacilitySummary.vocCars + pctTrucks * FacilitySummary.vocTrucks);
                    currTime = CETime.addTime(currTime, new CETime(0, 15));
                    tempHourlyUserCost += ( tempUserDelayCost );
                    tempHourlyUserCost += ( tempVehicleOperatingCost );
                    // When the end of this period lands on the hour, the running total is written
                    // as one row and reset. Starting at 6:00 with 8 periods, rows are written
                    // after 7:00 and after 8:00.
                    if (currTime.minute == 0) {
                        userCostsByHour[binIdx + 1][1] = formatter.format(tempHourlyUserCost);
                        // Labels count whole hours from the start hour, wrapping at 24, so the bin
                        // index 0 row from a 23:00 start reads "23:00-0:00".
                        userCostsByHour[binIdx + 1][0] = String.valueOf((wzManager.getActiveSeed().getStartTime().hour + binIdx) % 24) + ":00-" + String.valueOf((wzManager.getActiveSeed().getStartTime().hour + binIdx + 1) % 24) + ":00";
                        binIdx++;
                        tempHourlyUserCost = 0f;
                    }
                }
                // Add last row if currTime does not coincide with the time change.
                if (currTime.minute != 0) {
                    userCostsByHour[binIdx + 1][1] = formatter.format(tempHourlyUserCost);
                    userCostsByHour[binIdx + 1][0] = String.valueOf((wzManager.getActiveSeed().getStartTime().hour + binIdx) % 24) + ":00-" + String.valueOf((wzManager.getActiveSeed().getStartTime().hour + binIdx + 1) % 24) + ":00";
                }

                // Add User Cost Table to Page
                tGen = new PDFTableGenerator(cs);
                tGen.setContent(userCostsByHour);
                tGen.setFirsColumnIsRowNames(true);
                tGen.setRowNamesColor(Color.white);
                tGen.setRowNamesFont(font);
                tGen.setFont(font);
                tGen.setColumnHeaderFont(fontBold);
                tGen.setFontSize(fs);
                tGen.setRowNamesAlignment(0);
                tGen.setFirstRowIsColumnHeader(true);
                tGen.setColWidths(tableColumnWidths, true);
                tGen.setColumnHeaderAlignment(1);
                tGen.setAlignment(1); // 1: Center align table on the page
                // Check to see if the user cost table will fit on the current page, if not wrap the table
                if (this.currYPos - tGen.getTotalRowHeight() >= this.bottomMarginY) {
                    tGen.drawTable(this.currXPos, this.currYPos);
                    this.currYPos -= (tGen.getTotalRowHeight() + 10);
                } else {
                    int wrappedRowHeight = (int) (tGen.getTotalRowHeight() / 2f);
                    if (this.currYPos - wrappedRowHeight < this.bottomMarginY) {
                        try {
                            this.cs.close();
                            addReportPage();
                            this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                            tGen.setNewContentStream(cs);
                            this.currXPos = (int)leftMarginX;
                            this.currYPos = (int)topMarginY;
                        } catch (IOException e) {
                            System.out.println("Something went wrong");
                        }
                    }
                    tGen.drawWrapTable(this.currXPos, this.currYPos, 1);
                    this.currYPos = (int) (this.currYPos - (tGen.getTotalRowHeight() / 2f + 10));

                }

                // Add detailed WZ Characteristic Table
                tableColumnWidths = new int[5];
                Arrays.fill(tableColumnWidths, 100);
                tableColumnWidths[0] = 75;
                tableColumnWidths[2] = 125;
                tGen = new PDFTableGenerator(cs);

                tGen.setContent(wzInfoTable);
                tGen.setFirsColumnIsRowNames(true);
                tGen.setRowNamesColor(Color.white);
                tGen.setRowNamesFont(font);
                tGen.setFont(font);
                tGen.setColumnHeaderFont(fontBold);
                tGen.setFontSize(fs);
                tGen.setRowNamesAlignment(0);
                tGen.setFirstRowIsColumnHeader(true);
                tGen.setColWidths(tableColumnWidths, true);
                tGen.setColumnHeaderAlignment(1);
                tGen.setAlignment(1); // 1: Center align table on the page

                // Check if the table will fit on the page, if not start a new page for the table
                if (this.currYPos - tGen.getTotalRowHeight() - fs - 7 < this.bottomMarginY) {
                    try {
                        this.cs.close();
                        addReportPage();
                        this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                        tGen.setNewContentStream(cs);
                        this.currXPos = (int)leftMarginX;
                        this.currYPos = (int)topMarginY;
                    } catch (IOException e) {
                        System.out.println("Something went wrong");
                    }
                }

                this.cs.beginText();
                this.cs.setFont(fontBold, fs);
                this.cs.setTextMatrix(new Matrix(1, 0, 0, 1, leftMarginX, this.currYPos - fs - 1));
                this.cs.showText("Work Zone Parameters in Active Segments:");
                this.cs.endText();
                this.cs.setLineWidth(1);
                this.cs.setStrokingColor(Color.black);
                this.cs.moveTo(leftMarginX, this.currYPos - fs - 4);
                // The underline matches the heading width exactly and sits 3 points below its
                // baseline.
                this.cs.lineTo(leftMarginX + fontBold.getStringWidth("Work Zone Parameters in Active Segments:") / 1000f * fs, this.currYPos - fs - 4);
                this.cs.stroke();
                this.currYPos -= (fs + 7);

                tGen.drawTable(this.currXPos, this.currYPos);
                this.currYPos -= (tGen.getTotalRowHeight() + 5);
                success = true;
            } catch (IOException e) {
                success = false;
                System.out.println("Error in drawDetailedWorkZonePages");
            } finally {
                try {
                    this.cs.close();
                } catch (IOException ex) {
                }
            }
            // The index advances even after a failed zone, so later zones keep their own scenario
            // numbers.
            wzIdx++;
        }
        return success;
    }

    /**
     * Plots, for each scenario, the cumulative probability of the travel time index, each period
     * weighted equally. The chart is rendered to an image and drawn at the given top-left, moving
     * to a new page if it would pass the bottom margin. It returns the top-left shifted by the
     * fixed 450-point render size.
     */
    private int[] drawTTIDistributionChart(float topLeftX, float topLeftY) {
        float ttiMax = 5f;
        float ttiMin = 0f;
        Seed seed = wzManager.getActiveSeed();
        ArrayList<ArrayList<Result>> results = new ArrayList<ArrayList<Result>>();
        // The weights split a total of 1 across the periods, so each scenario's curve ends at
        // 100%.
        float totalProb = 1.0f;
        XYSeriesCollection resultSeries = new XYSeriesCollection();
        resultSeries.addSeries(new XYSeries("Base Scenario"));
        // Series 0 is the base scenario and series k is scenario k, matching the scenario index
        // used when the values are read.
        for (int wzIdx = 1; wzIdx < seed.getValueInt("IDS_NUM_SCEN") + 1; wzIdx++) {
            resultSeries.addSeries(new XYSeries("WZ Scenario " + String.valueOf(wzIdx)));
        }

        for (int i = 0; i < seed.getValueInt("IDS_NUM_SCEN") + 1; i++) {
            results.add(new ArrayList<Result>());
            for (int period = 0; period < seed.getValueInt("IDS_NUM_PERIOD"); period++) {
                float prob = totalProb / (float) seed.getValueInt("IDS_NUM_PERIOD");
                // TTI is the actual travel time divided by the free-flow travel time for the
                // period, so a period taking 12 minutes against 10 has a TTI of 1.2.
                float TTI = seed.getValueFloat("IDS_P_ACTUAL_TIME", 0, period, i, -1) / seed.getValueFloat("IDS_P_FFS_TIME", 0, period, i, -1);
                float VHD = seed.getValueFloat("IDS_P_VHD", 0, period, i, -1);

                results.get(i).add(new Result(prob, TTI, VHD));
            }
            // Sorting by TTI before accumulating makes each point the share of periods at or below
            // that TTI. TTIs of 1.2, 1.0, 1.5 and 1.1 give points at 25%, 50%, 75% and 100%.
            Collections.sort(results.get(i), Comparators.TTI);

            float count = 0f;
            for (Result result : results.get(i)) {
                count += result.prob;
                resultSeries.getSeries(i).add(result.TTI, count);
            }
        }

        // Generate the graph
        JFreeChart lineChartCumulativeTTI = ChartFactory.createXYLineChart(
                "Cumulative TTI Distribution",
                "TTI", "Probability", resultSeries,
                PlotOrientation.VERTICAL, true, true, false);

        ((XYPlot) lineChartCumulativeTTI.getPlot()).getDomainAxis().setRange(ttiMin, ttiMax);

        ((NumberAxis) ((XYPlot) lineChartCumulativeTTI.getPlot()).getRangeAxis()).setNumberFormatOverride(NumberFormat.getPercentInstance());

        final float dash1[] = {5.0f, 10.0f};
        final BasicStroke dashed = new BasicStroke(3.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
        // The base series is drawn dashed, with 5-point dashes and 10-point gaps at a 3-point line
        // width.
        lineChartCumulativeTTI.getXYPlot().getRenderer().setSeriesStroke(0, dashed);

        // Create Buffered Image of the render chart
        int width = 450;
        int height = width;
        // A chart that would run past the bottom margin goes on a new page.
        if (topLeftY - Math.max(250f, rightMarginX - topLeftX) < bottomMarginY) {
            try {
                this.cs.close();
                addReportPage();
                this.cs = new PDPageContentStream(this.report, this.pages.get(currPage));
                topLeftX = leftMarginX;
                topLeftY = topMarginY;
            } catch (IOException e) {
                System.out.println("Something went wrong");
            }
        }
        // Determine the ideal scaled width for the graph
        // Set a minimum size that can be scaled to fit the available region
        int scaledWidth = (int) Math.ceil(Math.max(250f, rightMarginX - topLeftX));
        int scaledHeight = scaledWidth;
        // Rendered at 450 by 450 pixels and then area-averaged into the scaled square, which is
        // embedded losslessly.
        BufferedImage chartImage = lineChartCumulativeTTI.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB, null);
        BufferedImage scaledImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Image img = chartImage.getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_AREA_AVERAGING);
        Graphics g = scaledImage.getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();

        // Draw the chart to the PDF
        try {
            // Draw the scaled image on the PDF
            this.cs.drawImage(LosslessFactory.createFromImage(this.report, scaledImage), topLeftX, topLeftY - scaledHeight);
        } catch (IOException ex) {
        }

        return new int[]{Math.round(topLeftX) + width, Math.round(topLeftY) - height};
    }

    /**
     * Returns either a row label (isFirstColumn) or one scenario's formatted value for a measure
     * index. The advanced set has 13 measures (0 to 12) and the short set has 5. An unknown index
     * yields "Error". columnIndex selects the summary in fsa, with 0 being the base scenario.
     */
    private String getCompareTableValueAt(boolean isFirstColumn, boolean advancedSummary, int rowIndex, int columnIndex) {
        if (isFirstColumn) {
            if (advancedSummary) {
                switch (rowIndex) {
                    case 0:
                        return "Average Travel Time (min)";
                    case 1:
                        return "VMTD (veh-miles / interval)";
                    case 2:
                        return "VMTV (veh-miles / interval)";
                    case 3:
                        return "PMTD (p-miles / interval)";
                    case 4:
                        return "PMTV (p-miles / interval)";
                    case 5:
                        return "VHT (travel / interval (hrs))";
                    case 6:
                        return "VHD (delay / interval (hrs))";
                    case 7:
                        return "Space Mean Speed (mph)";
                    case 8:
                        return "Reported Density (pc/mi/ln)";
                    case 9:
                        return "Max D/C";
                    case 10:
                        return "Max V/C";
                    case 11:
                        return "User Cost ($)";
                    case 12:
                        return "Max Hourly User Cost ($)";
                    default:
                        return "Error";
                }
            } else {
                switch (rowIndex) {
                    case 0:
                        return "Average Travel Time (min)";
                    case 1:
                        return "VHD (delay / interval (hrs))";
                    case 2:
                        return "Space Mean Speed (mph)";
                    case 3:
                        return "Max D/C";
                    case 4:
                        return "User Cost ($)";
                    default:
                        return "Error";
                }
            }
        } else {
            if (advancedSummary) {
                switch (rowIndex) {
                    case 0:
                        // Each measure uses the same number of decimals in every table that calls
                        // this method.
                        return formatter_2f.format(this.fsa[columnIndex].actualTravelTime);
                    case 1:
                        return formatter_0f.format(this.fsa[columnIndex].VMTD);
                    case 2:
                        return formatter_0f.format(this.fsa[columnIndex].VMTV);
                    case 3:
                        return formatter_0f.format(this.fsa[columnIndex].PMTD);
                    case 4:
                        return formatter_0f.format(this.fsa[columnIndex].PMTV);
                    case 5:
                        return formatter_0f.format(this.fsa[columnIndex].VHT);
                    case 6:
                        return formatter_0f.format(this.fsa[columnIndex].VHD);
                    case 7:
                        return formatter_1f.format(this.fsa[columnIndex].spaceMeanSpeed);
                    case 8:
                        return formatter_1f.format(this.fsa[columnIndex].reportDensity);
                    case 9:
                        return formatter_2f.format(this.fsa[columnIndex].maxDC);
                    case 10:
                        return formatter_2f.format(this.fsa[columnIndex].maxVC);
                    case 11:
                        return formatter_2f.format(this.fsa[columnIndex].userCost);
                    case 12:
                        return formatter_2f.format(fsa[columnIndex].maxHourlyUserCost);
                    default:
                        return "Error";
                }
            } else {
                switch (rowIndex) {
                    case 0:
                        return formatter_2f.format(this.fsa[columnIndex].actualTravelTime);
                    case 1:
                        return formatter_0f.format(this.fsa[columnIndex].VHD);
                    case 2:
                        return formatter_1f.format(this.fsa[columnIndex].spaceMeanSpeed);
                    case 3:
                        return formatter_2f.format(this.fsa[columnIndex].maxDC);
                    case 4:
                        return formatter_2f.format(this.fsa[columnIndex].userCost);
                    default:
                        return "Error";
                }
            }
        }
    }

    /**
     * Formats scenario columnIndex minus the base scenario for one advanced measure. Small
     * differences print as zero: two-decimal measures are zeroed when the square is under 0.01
     * (below 0.1 in size), and one-decimal measures when the square is under 0.1 (about 0.316 in
     * size).
     */
    private String getCompareTableDifferenceValueAt(boolean advancedSummary, int rowIndex, int columnIndex) {
        if (advancedSummary) {
            switch (rowIndex) {
                case 0: {
                    float diffVal = this.fsa[columnIndex].actualTravelTime - this.fsa[0].actualTravelTime;
                    // For example, a travel-time gap of 0.05 squares to 0.0025, so "0.00" is
                    // printed instead of a signed near-zero value.
                    return formatter_2f.format(diffVal * diffVal < 0.01d ? 0d : diffVal);
                }
                case 1:
                    String temp = formatter_0f.format(this.fsa[columnIndex].VMTD - this.fsa[0].VMTD);
                    // Whole-number formatting of a small negative gap, such as -0.3, gives "-0",
                    // which is shown as "0".
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 2:
                    temp = formatter_0f.format(this.fsa[columnIndex].VMTV - this.fsa[0].VMTV);
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 3:
                    temp = formatter_0f.format(this.fsa[columnIndex].PMTD - this.fsa[0].PMTD);
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 4:
                    temp = formatter_0f.format(this.fsa[columnIndex].PMTV - this.fsa[0].PMTV);
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 5:
                    temp = formatter_0f.format(this.fsa[columnIndex].VHT - this.fsa[0].VHT);
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 6:
                    temp = formatter_0f.format(this.fsa[columnIndex].VHD - this.fsa[0].VHD);
                    return (temp.equalsIgnoreCase("-0") ? "0" : temp);
                case 7:
                    float diffVal2 = this.fsa[columnIndex].spaceMeanSpeed - this.fsa[0].spaceMeanSpeed;
                    return formatter_1f.format(diffVal2 * diffVal2 < 0.1d ? 0d : diffVal2);
                case 8: {
                    float diffVal = this.fsa[columnIndex].reportDensity - this.fsa[0].reportDensity;
                    return formatter_1f.format(diffVal * diffVal < 0.1d ? 0d : diffVal);
                }
                case 9: {
                    float diffVal = this.fsa[columnIndex].maxDC - this.fsa[0].maxDC;
                    return formatter_2f.format(diffVal * diffVal < 0.01d ? 0d : diffVal);
                }
                case 10: {
                    float diffVal = this.fsa[columnIndex].maxVC - this.fsa[0].maxVC;
                    return formatter_2f.format(diffVal * diffVal < 0.01d ? 0d : diffVal);
                }
                case 11: {
                    float diffVal = this.fsa[columnIndex].userCost - this.fsa[0].userCost;
                    return formatter_2f.format(diffVal*diffVal < 0.01d ? 0d : diffVal);
                }
                case 12: {
                    float diffVal = this.fsa[columnIndex].maxHourlyUserCost - this.fsa[0].maxHourlyUserCost;
                    return formatter_2f.format(diffVal*diffVal < 0.01d ? 0d : diffVal);
                }
                default:
                    return "Error";
            }
        } else {
            // In the non-advanced branch the scenario's own values are formatted, the same way
            // getCompareTableValueAt does.
            switch (rowIndex) {
                case 0:
                    return formatter_2f.format(this.fsa[columnIndex].actualTravelTime);
                case 1:
                    return formatter_0f.format(this.fsa[columnIndex].VHD);
                case 2:
                    return formatter_1f.format(this.fsa[columnIndex].spaceMeanSpeed);
                case 3:
                    return formatter_2f.format(this.fsa[columnIndex].maxDC);
                case 4:
                    return formatter_2f.format(this.fsa[columnIndex].userCost);
                default:
                    return "Error";
            }
        }
    }

    /**
     * Returns the formatter that matches the advanced measure index: indexes 1 to 6 get no
     * decimals, 7 and 8 get one, and 0, 9, 10 and every other index get two.
     */
    private DecimalFormat getFacilitySummaryFormatter(int rowIndex) {
        DecimalFormat formatter;
        switch (rowIndex) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                formatter = formatter_0f;
                break;
            case 7:
            case 8:
                formatter = formatter_1f;
                break;
            case 0:
                // Intentionally fall through the next case
            case 9:
                // Intentionally fall through the next case
            case 10:
                // Intentionally fall through the next case
            default:
                formatter = formatter_2f;
        }
        return formatter;
    }

    // Horizontal alignment offset (1: Center, 2: Right, otherwise Left)
    private float getAlignmentOffset(float lineWidth, String line, PDType1Font font, int fontSize, int alignment) {
        // For a 500-point line holding a 200-point string, center gives 150 and right gives 300. A
        // measuring failure gives 0, which places the text at the left edge.
        float aOff;
        try {
            if (alignment == 2) {
                aOff = lineWidth - font.getStringWidth(line) / 1000f * fontSize;
            } else if (alignment == 1) {
                aOff = (lineWidth - font.getStringWidth(line) / 1000f * fontSize) / 2;
            } else {
                aOff = 0f;
            }

        } catch (IOException e) {
            aOff = 0f;
        }
        return aOff;
    }

    /**
     * The list and the document are appended together so that pages.get(currPage) is always the
     * newest page. This method does not open a content stream.
     */
    private void addReportPage() {
        //Creates a new PDPage and adds it to the pdf
        this.pages.add(new PDPage());
        this.currPage++;
        this.report.addPage(this.pages.get(currPage));
    }

    /**
     * One period's result used to build the TTI curve: its probability weight, TTI and VHD.
     */
    private class Result implements Comparable {

        float TTI;
        float VHD;
        float prob;

        public Result(float prob, float TTI, float VHD) {
            this.prob = prob;
            this.TTI = TTI;
            this.VHD = VHD;
        }

        @Override
        public int compareTo(Object o) {
            // Orders results by ascending TTI, the same order as Comparators.TTI.
            return Float.compare(this.TTI, ((Result) o).TTI);
        }
    }

    private static class Comparators {

        /**
         * Comparators that order Result objects by ascending TTI or by ascending VHD.
         */
        public static Comparator<Result> TTI = (Result o1, Result o2) -> Float.compare(o1.TTI, o2.TTI);
        public static Comparator<Result> VHD = (Result o1, Result o2) -> Float.compare(o1.VHD, o2.VHD);
    }

    /**
     * ****************************************************
     * Mutator/Accessor Methods
     */
    // Facility and Work Zone Setters
    public void setIncludeBaseFacilityGraphic(boolean includeBaseFacilityGraphic) {
        this.includeBaseFacilityGraphic = includeBaseFacilityGraphic;
    }

    public void setIncludeCompareTable(boolean includeCompareTable) {
        this.includeCompareTable = includeCompareTable;
    }

    public void setIncludeTTIGraph(boolean includeTTIGraph) {
        this.includeTTIGraph = includeTTIGraph;
    }

    /**
     * Ids 1 to 3 select a contour. Any other id is ignored.
     */
    public void setIncludeContour(int contourId, boolean includeContour) {
        switch (contourId) {
            case 1:
                this.includeContour1 = includeContour;
                break;
            case 2:
                this.includeContour2 = includeContour;
                break;
            case 3:
                this.includeContour3 = includeContour;
                break;
            default:
                break;
        }
    }

    public void setShowContourNumbers(int contourId, boolean showContourNumbers) {
        switch (contourId) {
            case 1:
                this.showContour1Numbers = showContourNumbers;
                break;
            case 2:
                this.showContour2Numbers = showContourNumbers;
                break;
            case 3:
                this.showContour3Numbers = showContourNumbers;
                break;
            default:
                break;
        }
    }

    public void setContourModelType(int contourId, int contourModelType) {
        switch (contourId) {
            case 1:
                this.contour1ModelType = contourModelType;
                break;
            case 2:
                this.contour2ModelType = contourModelType;
                break;
            case 3:
                this.contour3ModelType = contourModelType;
                break;
            default:
                break;
        }
    }

    public void setIncludeWZSummary(boolean includeWZSummary) {
        this.includeWZSummary = includeWZSummary;
    }

    public void setIncludeSegmentInfoTable(boolean includeSegmentInfoTable) {
        this.includeSegmentInfoTable = includeSegmentInfoTable;
    }

    public void setIncludeBaseScenDetailPage(boolean includeBaseScenDetailPage) {
        this.includeBaseScenDetailPage = includeBaseScenDetailPage;
    }

    public void setIncludeWZDetailPages(boolean includeWZDetailPages) {
        this.includeWZDetailPages = includeWZDetailPages;
    }

    // General Setters
    public void setFontSize(int fs) {
        // Changes the body size for later measurements and drawing. The contour column widths
        // computed at construction keep their original value.
        this.fs = fs;
    }

    public void setFont(int fontIndex) {
        // Index 0 is Courier, 1 Helvetica and 3 Times italic. Every other index, including 2,
        // falls back to Times Roman with its bold face.
        switch (fontIndex) {
            case 0:
                this.font = PDType1Font.COURIER;
                this.fontBold = PDType1Font.COURIER_BOLD;
                break;
            case 1:
                this.font = PDType1Font.HELVETICA;
                this.fontBold = PDType1Font.HELVETICA_BOLD;
                break;
            case 3:
                this.font = PDType1Font.TIMES_ITALIC;
                this.fontBold = PDType1Font.TIMES_BOLD_ITALIC;
                break;
            default:
                this.font = PDType1Font.TIMES_ROMAN;
                this.fontBold = PDType1Font.TIMES_BOLD;
        }
    }

    public void setFont(int fontIndex, int fs) {
        // Sets the body size and then picks the faces with the same index mapping as setFont(int).
        this.fs = fs;
        switch (fontIndex) {
            case 0:
                this.font = PDType1Font.COURIER;
                this.fontBold = PDType1Font.COURIER_BOLD;
                break;
            case 1:
                this.font = PDType1Font.HELVETICA;
                this.fontBold = PDType1Font.HELVETICA_BOLD;
                break;
            case 3:
                this.font = PDType1Font.TIMES_ITALIC;
                this.fontBold = PDType1Font.TIMES_BOLD_ITALIC;
                break;
            default:
                this.font = PDType1Font.TIMES_ROMAN;
                this.fontBold = PDType1Font.TIMES_BOLD;
        }
    }

    /**
     * Contour ids 1 to 3 take the new orientation; 1 means landscape and any other value portrait.
     * Other ids change nothing.
     */
    public void setContourOrientation(int contourId, int contourOrientation) {
        switch (contourId) {
            case 1:
                this.contour1Orientation = contourOrientation;
                break;
            case 2:
                this.contour2Orientation = contourOrientation;
                break;
            case 3:
                this.contour3Orientation = contourOrientation;
                break;
            default:
                break;
        }
    }

    /**
     * The row size feeds the contour table builder. Any value under 13 switches drawContourTable
     * to the small-row fonts with a 5-point floor.
     */
    public void setContourRowSize(int contourId, int contourRowSize) {
        switch (contourId) {
            case 1:
                this.contour1RowSize = contourRowSize;
                break;
            case 2:
                this.contour2RowSize = contourRowSize;
                break;
            case 3:
                this.contour3RowSize = contourRowSize;
                break;
            default:
                break;
        }
    }
    /**
     * The width is applied to every segment column of that contour. Values under 13 also shrink
     * its header text.
     */
    public void setContourColSize(int contourId, int contourColSize) {
        switch (contourId) {
            case 1:
                this.contour1ColSize = contourColSize;
                break;
            case 2:
                this.contour2ColSize = contourColSize;
                break;
            case 3:
                this.contour3ColSize = contourColSize;
                break;
            default:
                break;
        }
    }
    
    public boolean isGreyScale(){
        return this.isGreyScale;
    }
    
    /**
     * Read during generation by the diagram, chart, contour and logo code.
     */
    public void setIsGreyScale(boolean isGreyScale){
        this.isGreyScale = isGreyScale;
    }
}
