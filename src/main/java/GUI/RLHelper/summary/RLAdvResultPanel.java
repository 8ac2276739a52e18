/*
 * Builds a Swing panel that embeds two JavaFX charts comparing TTI distributions from four seeds:
 * demand only, incidents only, weather only, and all three combined. The constructor stores the
 * seeds and calls createCharts. createCharts reads each scenario/period TTI with its probability
 * share, sorts each set, and accumulates probability-weighted statistics into per-set arrays. It
 * also builds cumulative data and 0.2-wide histogram bins. Chart building is handed to the JavaFX
 * thread through Platform.runLater, where addTTICharts turns that data into a bar chart (PDF) and
 * a line chart (CDF) and installs them in the scene. A right-click opens a menu that saves either
 * chart as PNG or exports its data as CSV; these read series fields that addTTICharts fills.
 */
package GUI.RLHelper.summary;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Seed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

/**
 * Every four-slot float array below uses the same column order as the chart series: 0 is demand
 * only, 1 is incidents only, 2 is weather only and 3 is all combined.
 */
public class RLAdvResultPanel extends JPanel
{
    /**
     * Seeds are only read. demSeed also supplies the scenario and period counts that drive the
     * loops for all four sets, and the field TTI points.
     */
    private final Seed demSeed;
    private final Seed incSeed;
    private final Seed weatherSeed;
    private final Seed allSeed;

    /**
     * JavaFX host inside Swing; its Scene is set on the JavaFX thread by addTTICharts.
     */
    private final JFXPanel chartPanel;

    /**
     * Smallest and largest TTI per set, taken from the ends of each sorted result list.
     */
    private final float minTTI[] = new float[4];
    private final float maxTTI[] = new float[4];
    /**
     * Probability-weighted mean TTI per set, summed term by term in createCharts.
     */
    private final float mean[] = new float[4];
    /**
     * p50, p80 and p95 hold the TTI of the sorted entry whose cumulative probability span covers
     * 0.50, 0.80 or 0.95.
     */
    private final float p50[] = new float[4];
    private final float p80[] = new float[4];
    private final float p95[] = new float[4];
    /**
     * miseryTotal sums val*prob and miseryWeight sums prob over the entries whose cumulative
     * probability has reached 0.95, i.e. the upper tail.
     */
    private final float miseryTotal[] = new float[4];
    private final float miseryWeight[] = new float[4];

    /**
     * One row per RLSummaryDialogPro.PERCENT_GROUP threshold and one column per set; each cell is
     * the TTI at which that set's cumulative probability first reaches the threshold.
     */
    private final float TTI_Group[][] = new float[RLSummaryDialogPro.PERCENT_GROUP.length][4];

    /**
     * Square root of the probability-weighted mean squared distance of TTI from 1.0 (not from the
     * mean); it holds the running sum until createCharts takes the root.
     */
    private final float semiSTD[] = new float[4];
    /**
     * Total probability of entries with TTI below 1.333333.
     */
    private final float ratingCount[] = new float[4];
    /**
     * Total probability of entries with TTI above 2.0.
     */
    private final float VMT2Count[] = new float[4];

    /**
     * Both charts are created once in addTTICharts; while both are non-null, createCharts and
     * addTTICharts reuse them instead of rebuilding.
     */
    private BarChart ttiPDFBarChart;
    private LineChart ttiCDFLineChart;

    /**
     * CDF points per set as (TTI, cumulative percent 0–100), in ascending TTI order; the CDF CSV
     * export reads these lists directly.
     */
    private ArrayList<XYChart.Data<Float, Float>> rlDataListDem;
    private ArrayList<XYChart.Data<Float, Float>> rlDataListInc;
    private ArrayList<XYChart.Data<Float, Float>> rlDataListW;
    private ArrayList<XYChart.Data<Float, Float>> rlDataListAll;

    /**
     * Line-chart series wrapping the rl lists, plus fieldSeriesTTI built from
     * demSeed.getTTI_Value() against the PERCENT_GROUP thresholds.
     */
    private XYChart.Series seriesTTIDem;
    private XYChart.Series seriesTTIInc;
    private XYChart.Series seriesTTIW;
    private XYChart.Series seriesTTIAll;
    private XYChart.Series fieldSeriesTTI;

    /**
     * Bar-chart series, one category per 0.2-wide TTI bin; the PDF CSV export reads their labels
     * and values.
     */
    private XYChart.Series barChartDatasetTTIDem;
    private XYChart.Series barChartDatasetTTIInc;
    private XYChart.Series barChartDatasetTTIW;
    private XYChart.Series barChartDatasetTTIAll;

    /**
     * Its maximum is the period count. createCharts advances it in quarter steps during the walks
     * and sets it full after the charts are installed.
     */
    private final JProgressBar pb;

    /**
     * Expects all four seeds to cover the same scenarios and periods, because createCharts indexes
     * each of them with demSeed's counts.
     */
    public RLAdvResultPanel(Seed demSeed, Seed incSeed, Seed weatherSeed, Seed allSeed)
    {
        this.demSeed = demSeed;
        this.incSeed = incSeed;
        this.weatherSeed = weatherSeed;
        this.allSeed = allSeed;

        // A 1x1 grid lets the single JFXPanel fill the whole panel.
        setLayout(new GridLayout(1, 1));

        chartPanel = new JFXPanel();
        add(chartPanel);

        chartPanel.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Only the right mouse button (BUTTON3) opens the save/export menu; every other
                // mouse event is ignored.
                if (e.getButton() == MouseEvent.BUTTON3)
                {
                    showScreenshotPopup(e.getX(), e.getY());
                }
            }

            @Override
            public void mousePressed(MouseEvent e) { /* do nothing */ }
            @Override
            public void mouseReleased(MouseEvent e) { /* do nothing */ }
            @Override
            public void mouseEntered(MouseEvent e) { /* do nothing */ }
            @Override
            public void mouseExited(MouseEvent e) { /* do nothing */ }
        });

        pb = new JProgressBar();
        pb.setMinimum(0);
        // With 96 periods, the maximum is 96, and createCharts steps the bar by 96/2/4 = 12.
        pb.setMaximum(demSeed.getValueInt("IDS_NUM_PERIOD"));
        pb.setStringPainted(true);

        // Statistics are computed here on the calling thread; only chart building is deferred to
        // the JavaFX thread.
        createCharts();
    }

    /**
     * Fills every statistic field and CDF list, then schedules addTTICharts. The early-return path
     * can pass null for groupCount because addTTICharts reads groupCount only when it has to
     * create the charts.
     */
    private void createCharts()
    {
        if (ttiPDFBarChart != null && ttiCDFLineChart != null) // chart objects already created and stored
        {
            // Scene graph changes must happen on the JavaFX application thread, so even the reuse
            // path goes through runLater.
            Platform.runLater(new Runnable(){
                @Override
                public void run() {
                    addTTICharts(chartPanel, null);
                    pb.setValue(demSeed.getValueInt("IDS_NUM_PERIOD"));
                }
            });
            return;
        }

        pb.setString(null);
        pb.setValue(0);

        // Each iteration adds one entry to all four lists, so they always end with the same size;
        // later code indexes the other lists using RLResultsDem.size() on that basis.
        final ArrayList<RLResult> RLResultsDem = new ArrayList();
        final ArrayList<RLResult> RLResultsInc = new ArrayList();
        final ArrayList<RLResult> RLResultsW = new ArrayList();
        final ArrayList<RLResult> RLResultsAll = new ArrayList();

        // collect all TTI values with their probabilities
        for (int scen = 1; scen <= demSeed.getValueInt("IDS_NUM_SCEN"); scen++)
        {
            // Scenarios are numbered from 1 up to IDS_NUM_SCEN inclusive, and periods from 0. If
            // either count is zero, the lists stay empty and the get(0) calls below throw
            // IndexOutOfBoundsException.
            for (int period = 0; period < demSeed.getValueInt("IDS_NUM_PERIOD"); period++)
            {
                // A scenario's probability is split evenly across its periods: a scenario with
                // probability 0.2 over 4 periods gives each period entry prob 0.05. The RLResult
                // constructor takes prob first, then the TTI value.
                RLResult currDemRes = new RLResult(demSeed.getValueFloat("IDS_SCEN_PROB", 0, 0, scen, -1)/
                        demSeed.getValueInt("IDS_NUM_PERIOD"), demSeed.getValueFloat("IDS_P_TTI", 0, period, scen, -1));
                RLResult currIncRes = new RLResult(incSeed.getValueFloat("IDS_SCEN_PROB", 0, 0, scen, -1)/
                        incSeed.getValueInt("IDS_NUM_PERIOD"), incSeed.getValueFloat("IDS_P_TTI", 0, period, scen, -1));
                RLResult currWRes = new RLResult(weatherSeed.getValueFloat("IDS_SCEN_PROB", 0, 0, scen, -1)/
                        weatherSeed.getValueInt("IDS_NUM_PERIOD"), weatherSeed.getValueFloat("IDS_P_TTI", 0, period, scen, -1));
                RLResult currAllRes = new RLResult(allSeed.getValueFloat("IDS_SCEN_PROB", 0, 0, scen, -1)/
                        allSeed.getValueInt("IDS_NUM_PERIOD"), allSeed.getValueFloat("IDS_P_TTI", 0, period, scen, -1));

                RLResultsDem.add(currDemRes);
                RLResultsInc.add(currIncRes);
                RLResultsW.add(currWRes);
                RLResultsAll.add(currAllRes);

                // Expected TTI: the sum of val*prob over all entries; it is exact only if the
                // scenario probabilities add to 1.
                mean[0] += currDemRes.val * currDemRes.prob;
                mean[1] += currIncRes.val * currIncRes.prob;
                mean[2] += currWRes.val * currWRes.prob;
                mean[3] += currAllRes.val * currAllRes.prob;
                // Deviations are measured from a TTI of 1.0. For example, val 1.5 with prob 0.1
                // adds 0.25*0.1 = 0.025 before the square root below.
                semiSTD[0] += (currDemRes.val - 1.0f)*(currDemRes.val - 1.0f) * currDemRes.prob;
                semiSTD[1] += (currIncRes.val - 1.0f)*(currIncRes.val - 1.0f) * currIncRes.prob;
                semiSTD[2] += (currWRes.val - 1.0f)*(currWRes.val - 1.0f) * currWRes.prob;
                semiSTD[3] += (currAllRes.val - 1.0f)*(currAllRes.val - 1.0f) * currAllRes.prob;
                // Strict comparisons: a TTI of exactly 1.333333 is not counted here, and exactly
                // 2.0 is not counted in VMT2Count.
                ratingCount[0] += currDemRes.val < 1.333333f ? currDemRes.prob : 0;
                ratingCount[1] += currIncRes.val < 1.333333f ? currIncRes.prob : 0;
                ratingCount[2] += currWRes.val < 1.333333f ? currWRes.prob : 0;
                ratingCount[3] += currAllRes.val < 1.333333f ? currAllRes.prob : 0;
                VMT2Count[0] += currDemRes.val > 2.0f ? currDemRes.prob : 0;
                VMT2Count[1] += currIncRes.val > 2.0f ? currIncRes.prob : 0;
                VMT2Count[2] += currWRes.val > 2.0f ? currWRes.prob : 0;
                VMT2Count[3] += currAllRes.val > 2.0f ? currAllRes.prob : 0;
            }
        }

        // Sorting ascending by val (RLResult.compareTo) is what makes the cumulative walks below
        // valid CDFs and percentile lookups.
        Collections.sort(RLResultsDem);
        Collections.sort(RLResultsInc);
        Collections.sort(RLResultsW);
        Collections.sort(RLResultsAll);

        // After sorting, index 0 holds the smallest TTI and the last index holds the largest.
        minTTI[0] = RLResultsDem.get(0).val;
        maxTTI[0] = RLResultsDem.get(RLResultsDem.size() - 1).val; // maxVal
        minTTI[1] = RLResultsInc.get(0).val;
        maxTTI[1] = RLResultsInc.get(RLResultsDem.size() - 1).val; // maxVal
        minTTI[2] = RLResultsW.get(0).val;
        maxTTI[2] = RLResultsW.get(RLResultsDem.size() - 1).val; // maxVal
        minTTI[3] = RLResultsAll.get(0).val;
        maxTTI[3] = RLResultsAll.get(RLResultsDem.size() - 1).val; // maxVal

        // Converts the accumulated weighted squared distances into a standard-deviation-like
        // value, e.g. 0.025 becomes about 0.158.
        semiSTD[0] = (float)Math.sqrt(semiSTD[0]);
        semiSTD[1] = (float)Math.sqrt(semiSTD[1]);
        semiSTD[2] = (float)Math.sqrt(semiSTD[2]);
        semiSTD[3] = (float)Math.sqrt(semiSTD[3]);

        // Integer division, so there are four equal steps across half the bar: 96 periods give 12,
        // and fewer than 8 periods give 0, so the bar stays at 0 until the final set.
        int progressIncrement = demSeed.getValueInt("IDS_NUM_PERIOD")/2/4;

        // 21 bins: 20 bins of width 0.2 covering TTI 1.0 to 5.0, plus bin 20 for everything at or
        // above 5.0. The array is final so the runLater Runnable can capture it.
        final float groupCount[][] = new float[21][4];

        // probCount is the cumulative probability of all entries before the current one, and it is
        // reset to 0 before each set's walk.
        float probCount = 0;
        rlDataListDem = new ArrayList(RLResultsDem.size());
        // A single pass over the sorted demand results fills the percentiles, the PERCENT_GROUP
        // TTIs, the tail sums, the CDF points and the histogram. The three walks that follow
        // repeat it for the other sets in columns 1–3.
        for (RLResult rlResult : RLResultsDem)
        {
            // compute miseryAdv based only on 95%
            if (probCount <= 0.50 && probCount + rlResult.prob >= 0.50)
            {
                // The test is inclusive on both ends. If the running total lands exactly on 0.50,
                // the next entry also matches and overwrites: with four entries of prob 0.25
                // valued 1.1, 1.2, 1.3, 1.4, p50 ends as 1.3. Float rounding decides whether such
                // an exact tie happens.
                p50[0] = rlResult.val;
            }
            if (probCount <= 0.80 && probCount + rlResult.prob >= 0.80)
            {
                p80[0] = rlResult.val;
            }
            if (probCount <= 0.95 && probCount + rlResult.prob >= 0.95)
            {
                p95[0] = rlResult.val;
            }

            for (int i = 0; i < RLSummaryDialogPro.PERCENT_GROUP.length; i++)
            {
                // The lower bound is strict here, so at an exact tie the first entry reaching the
                // threshold keeps its value and is not overwritten.
                if (probCount < RLSummaryDialogPro.PERCENT_GROUP[i] && probCount + rlResult.prob >= RLSummaryDialogPro.PERCENT_GROUP[i])
                {
                    TTI_Group[i][0] = rlResult.val;
                }
            }

            // Updated before the tail check and the CDF point, so both use the cumulative
            // probability including this entry.
            probCount += rlResult.prob;

            // The entry that crosses 0.95 is included in the tail sums, along with every entry
            // after it.
            if (probCount >= 0.95)
            {
                miseryTotal[0] += rlResult.val * rlResult.prob;
                miseryWeight[0] += rlResult.prob;
            }

            // The y value is a percentage. A first entry with prob 0.01 and TTI 1.05 gives the
            // point (1.05, 1.0).
            rlDataListDem.add(new XYChart.Data(rlResult.val, probCount*100.0f));

            // Bin index is (TTI-1)/0.2 truncated, clamped to 0..20. TTI 1.45 gives 2.25, so bin 2
            // [1.4,1.6). TTI 0.9 clamps to bin 0, and TTI 5.5 gives 22.5, which clamps to bin 20
            // (the "5.0+" bar).
            int groupIndex = (int)Math.min(Math.max(rlResult.val - 1.0f, 0)/0.2f, 20.0f);
            groupCount[groupIndex][0] += rlResult.prob;
        }

        // First quarter-step of the two-step-per-set progress scheme; see progressIncrement.
        pb.setValue(progressIncrement);

        // Same walk as above for the incidents-only results, writing column 1.
        probCount = 0;
        rlDataListInc = new ArrayList(RLResultsDem.size());
        for (RLResult rlResult : RLResultsInc)
        {
            // compute miseryAdv based only on 95%
            if (probCount <= 0.50 && probCount + rlResult.prob >= 0.50)
            {
                p50[1] = rlResult.val;
            }
            if (probCount <= 0.80 && probCount + rlResult.prob >= 0.80)
            {
                p80[1] = rlResult.val;
            }
            if (probCount <= 0.95 && probCount + rlResult.prob >= 0.95)
            {
                p95[1] = rlResult.val;
            }

            for (int i = 0; i < RLSummaryDialogPro.PERCENT_GROUP.length; i++)
            {
                if (probCount < RLSummaryDialogPro.PERCENT_GROUP[i] && probCount + rlResult.prob >= RLSummaryDialogPro.PERCENT_GROUP[i])
                {
                    TTI_Group[i][1] = rlResult.val;
                }
            }

            probCount += rlResult.prob;

            if (probCount >= 0.95)
            {
                miseryTotal[1] += rlResult.val * rlResult.prob;
                miseryWeight[1] += rlResult.prob;
            }

            rlDataListInc.add(new XYChart.Data(rlResult.val, probCount*100.0f));

            int groupIndex = (int)Math.min(Math.max(rlResult.val - 1.0f, 0)/0.2f, 20.0f);
            groupCount[groupIndex][1] += rlResult.prob;
        }

        pb.setValue(progressIncrement*2);

        // Same walk for the weather-only results, writing column 2.
        probCount = 0;
        rlDataListW = new ArrayList(RLResultsDem.size());
        for (RLResult rlResult : RLResultsW)
        {
            // compute miseryAdv based only on 95%
            if (probCount <= 0.50 && probCount + rlResult.prob >= 0.50)
            {
                p50[2] = rlResult.val;
            }
            if (probCount <= 0.80 && probCount + rlResult.prob >= 0.80)
            {
                p80[2] = rlResult.val;
            }
            if (probCount <= 0.95 && probCount + rlResult.prob >= 0.95)
            {
                p95[2] = rlResult.val;
            }

            for (int i = 0; i < RLSummaryDialogPro.PERCENT_GROUP.length; i++)
            {
                if (probCount < RLSummaryDialogPro.PERCENT_GROUP[i] && probCount + rlResult.prob >= RLSummaryDialogPro.PERCENT_GROUP[i])
                {
                    TTI_Group[i][2] = rlResult.val;
                }
            }

            probCount += rlResult.prob;

            if (probCount >= 0.95)
            {
                miseryTotal[2] += rlResult.val * rlResult.prob;
                miseryWeight[2] += rlResult.prob;
            }

            rlDataListW.add(new XYChart.Data(rlResult.val, probCount*100.0f));

            int groupIndex = (int)Math.min(Math.max(rlResult.val - 1.0f, 0)/0.2f, 20.0f);
            groupCount[groupIndex][2] += rlResult.prob;
        }

        pb.setValue(progressIncrement*3);

        // Same walk for the combined results, writing column 3.
        probCount = 0;
        rlDataListAll = new ArrayList(RLResultsDem.size());
        for (RLResult rlResult : RLResultsAll)
        {
            // compute miseryAdv based only on 95%
            if (probCount <= 0.50 && probCount + rlResult.prob >= 0.50)
            {
                p50[3] = rlResult.val;
            }
            if (probCount <= 0.80 && probCount + rlResult.prob >= 0.80)
            {
                p80[3] = rlResult.val;
            }
            if (probCount <= 0.95 && probCount + rlResult.prob >= 0.95)
            {
                p95[3] = rlResult.val;
            }

            for (int i = 0; i < RLSummaryDialogPro.PERCENT_GROUP.length; i++)
            {
                if (probCount < RLSummaryDialogPro.PERCENT_GROUP[i] && probCount + rlResult.prob >= RLSummaryDialogPro.PERCENT_GROUP[i])
                {
                    TTI_Group[i][3] = rlResult.val;
                }
            }

            probCount += rlResult.prob;

            if (probCount >= 0.95)
            {
                miseryTotal[3] += rlResult.val * rlResult.prob;
                miseryWeight[3] += rlResult.prob;
            }

            rlDataListAll.add(new XYChart.Data(rlResult.val, probCount*100.0f));

            int groupIndex = (int)Math.min(Math.max(rlResult.val - 1.0f, 0)/0.2f, 20.0f);
            groupCount[groupIndex][3] += rlResult.prob;
        }

        pb.setValue(progressIncrement*4);

        // groupCount and the rl lists are complete here, so the JavaFX thread can read them
        // without further updates from this method.
        Platform.runLater(new Runnable(){
            @Override
            public void run() {
                addTTICharts(chartPanel, groupCount);
                pb.setValue(demSeed.getValueInt("IDS_NUM_PERIOD"));
            }
        });
    }

    /**
     * Must run on the JavaFX thread. When either chart is missing, it builds all nine series and
     * both charts from the fields filled by createCharts and from groupCount, which must then be
     * non-null with 21 rows. In every case it places the stored charts into a new scene on
     * fxPanel.
     */
    private void addTTICharts(JFXPanel fxPanel, float[][] groupCount)
    {
        if (ttiPDFBarChart == null || ttiCDFLineChart == null)
        {
            seriesTTIDem = new XYChart.Series();
            seriesTTIDem.setName("Demand Only");
            seriesTTIDem.getData().addAll(rlDataListDem);
            seriesTTIInc = new XYChart.Series();
            seriesTTIInc.setName("Incidents Only");
            seriesTTIInc.getData().addAll(rlDataListInc);
            seriesTTIW = new XYChart.Series();
            seriesTTIW.setName("Weather Only");
            seriesTTIW.getData().addAll(rlDataListW);
            seriesTTIAll = new XYChart.Series();
            seriesTTIAll.setName("Dem+Inc+Weather");
            seriesTTIAll.getData().addAll(rlDataListAll);
            fieldSeriesTTI = new XYChart.Series();
            fieldSeriesTTI.setName("Field TTI");
            // Each field TTI value is paired with the PERCENT_GROUP threshold of the same index.
            // demSeed.getTTI_Value() must therefore not be longer than PERCENT_GROUP, or the index
            // lookup throws.
            for (int i = 0; i < demSeed.getTTI_Value().length; i++)
            {
                fieldSeriesTTI.getData().add(new XYChart.Data(demSeed.getTTI_Value()[i],
                        RLSummaryDialogPro.PERCENT_GROUP[i]*100.0f));
            }

            barChartDatasetTTIDem = new XYChart.Series();
            barChartDatasetTTIDem.setName("Demand Only");
            barChartDatasetTTIInc = new XYChart.Series();
            barChartDatasetTTIInc.setName("Incidents Only");
            barChartDatasetTTIW = new XYChart.Series();
            barChartDatasetTTIW.setName("Weather Only");
            barChartDatasetTTIAll = new XYChart.Series();
            barChartDatasetTTIAll.setName("Dem+Inc+Weather");
            // Covers the 20 closed bins (0..19); labels are half-open ranges, e.g. i=0 gives
            // "[1.0,1.2)" and i=19 gives "[4.8,5.0)". Bar heights are the bin probabilities times
            // 100.
            for (int i = 0; i < groupCount.length - 1; i++)
            {
                barChartDatasetTTIDem.getData().add(new XYChart.Data("[" + formatter1d.format(1.0f + 0.2f*i) + "," +
                        formatter1d.format(1.0f + 0.2f*(i+1)) + ")", groupCount[i][0]*100.0f));
                barChartDatasetTTIInc.getData().add(new XYChart.Data("[" + formatter1d.format(1.0f + 0.2f*i) + "," +
                        formatter1d.format(1.0f + 0.2f*(i+1)) + ")", groupCount[i][1]*100.0f));
                barChartDatasetTTIW.getData().add(new XYChart.Data("[" + formatter1d.format(1.0f + 0.2f*i) + "," +
                        formatter1d.format(1.0f + 0.2f*(i+1)) + ")", groupCount[i][2]*100.0f));
                barChartDatasetTTIAll.getData().add(new XYChart.Data("[" + formatter1d.format(1.0f + 0.2f*i) + "," +
                        formatter1d.format(1.0f + 0.2f*(i+1)) + ")", groupCount[i][3]*100.0f));
            }
            // add last, open-ended group

            barChartDatasetTTIDem.getData().add(new XYChart.Data(formatter1d.format(1.0f + 0.2f*(groupCount.length-1)) +
                    "+", groupCount[groupCount.length - 1][0]*100.0f));
            // Bin 20 is labelled with its lower edge plus "+": 1.0 + 0.2*20 gives "5.0+".
            barChartDatasetTTIInc.getData().add(new XYChart.Data(formatter1d.format(1.0f + 0.2f*(groupCount.length-1)) +
                    "+", groupCount[groupCount.length - 1][1]*100.0f));
            barChartDatasetTTIW.getData().add(new XYChart.Data(formatter1d.format(1.0f + 0.2f*(groupCount.length-1)) +
                    "+", groupCount[groupCount.length - 1][2]*100.0f));
            barChartDatasetTTIAll.getData().add(new XYChart.Data(formatter1d.format(1.0f + 0.2f*(groupCount.length-1)) +
                    "+", groupCount[groupCount.length - 1][3]*100.0f));

            final CategoryAxis barChartCatAxis = new CategoryAxis();
            final NumberAxis barChartNumAxis = new NumberAxis();
            // The bar values are already scaled to 0–100, so the formatter only appends a "%"
            // suffix to the tick labels.
            barChartNumAxis.setTickLabelFormatter(new NumberAxis.DefaultFormatter(barChartNumAxis, null, "%"));
            ttiPDFBarChart = new BarChart(barChartCatAxis, barChartNumAxis);
            ttiPDFBarChart.setTitle("Probability Distribution Function");
            // getResource returns null if the stylesheet is not on the classpath, and
            // toExternalForm then throws NullPointerException; the same applies to the line-chart
            // stylesheet.
            ttiPDFBarChart.getStylesheets().add(getClass().getResource("/GUI/RLHelper/summary/barchart-style.css")
                    .toExternalForm());
            barChartCatAxis.setLabel("TTI");
            barChartCatAxis.setTickLabelRotation(270.0);
            barChartNumAxis.setLabel("Percentage");
            ttiPDFBarChart.getData().addAll(barChartDatasetTTIDem, barChartDatasetTTIInc, barChartDatasetTTIW,
                    barChartDatasetTTIAll);

            pb.setValue(75);

            // create tti cdf chart
            final NumberAxis lineChartXAxis = new NumberAxis(1.0, 5.0, 0.5);
            // Both CDF axes use the fixed-bounds NumberAxis constructor, which turns off
            // auto-ranging. TTI points outside 1.0–5.0 fall outside the visible x range.
            final NumberAxis lineChartYAxis = new NumberAxis(0, 100, 10);
            lineChartYAxis.setTickLabelFormatter(new NumberAxis.DefaultFormatter(lineChartYAxis, null, "%"));
            lineChartXAxis.setLabel("TTI");
            lineChartYAxis.setLabel("Percentage");
            ttiCDFLineChart = new LineChart(lineChartXAxis, lineChartYAxis);
            ttiCDFLineChart.setTitle("Cumulative Distribution Function");
            ttiCDFLineChart.getStylesheets().add(getClass().getResource("/GUI/RLHelper/summary/linechart2-style.css")
                    .toExternalForm());
            // Symbols are turned off, so each series draws as a plain line; otherwise every
            // scenario/period entry would get its own marker.
            ttiCDFLineChart.setCreateSymbols(false);
            // The field TTI series is drawn with the four modelled CDFs for comparison.
            ttiCDFLineChart.getData().addAll(seriesTTIDem, seriesTTIInc, seriesTTIW, seriesTTIAll, fieldSeriesTTI);
        }

        // add charts into panel
        HBox mainBox = new HBox();
        // A new HBox is built on every call, and the stored charts are re-parented into it. Hgrow
        // ALWAYS on both makes them share the width.
        mainBox.getChildren().addAll(ttiPDFBarChart, ttiCDFLineChart);
        HBox.setHgrow(ttiPDFBarChart, Priority.ALWAYS);
        HBox.setHgrow(ttiCDFLineChart, Priority.ALWAYS);

        BorderPane borderPane = new BorderPane();
        borderPane.setCenter(mainBox);

        Scene scene = new Scene(borderPane);
        // Replaces any earlier scene on the JFXPanel.
        fxPanel.setScene(scene);

        pb.setString("Done");
    }

    /**
     * evtX and evtY come from the JFXPanel's mouse event, but the menu is positioned relative to
     * this panel.
     */
    private void showScreenshotPopup(int evtX, int evtY)
    {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem saveLeftChartMenutItem = new JMenuItem("Save Left Chart Screenshot");
        saveLeftChartMenutItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveAsPNG(ttiPDFBarChart);
            }
        });
        JMenuItem saveRightChartMenutItem = new JMenuItem("Save Right Chart Screenshot");
        saveRightChartMenutItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                saveAsPNG(ttiCDFLineChart);
            }
        });
        JMenuItem exportLeftChartDataMenuItem = new JMenuItem("Export Data for Left Chart");
        exportLeftChartDataMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exportTTIPDFData();
            }
        });
        JMenuItem exportRightChartDataMenuItem = new JMenuItem("Export Data for Right Chart");
        exportRightChartDataMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                exportTTICDFData();
            }
        });
        popup.add(saveLeftChartMenutItem);
        popup.add(saveRightChartMenutItem);
        popup.addSeparator(); // separate saving image with exporting data
        popup.add(exportLeftChartDataMenuItem);
        popup.add(exportRightChartDataMenuItem);
        popup.show(this, evtX, evtY);
    }

    /**
     * A user-chosen file path is required; nothing is written if the dialog is cancelled. The
     * snapshot happens on the JavaFX thread, as Node.snapshot requires.
     */
    private void saveAsPNG(final Chart chart)
    {
        final JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("png")));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new FileFilter(){

            @Override
            public boolean accept(File file) {
                // The match is case-sensitive, so "chart.PNG" is hidden by this filter. Saving
                // under that name would get ".png" appended, giving "chart.PNG.png".
                return file.isDirectory() || file.getAbsolutePath().endsWith("." + "png");
            }

            @Override
            public String getDescription() {
                return "Portable Network Graphics (*.png)";
            }
        });

        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // Stores the chosen directory so the next PNG dialog opens there.
            ProjectController.setRecentLocationByFileType("png", fc.getCurrentDirectory());

            Platform.runLater(new Runnable()
            {
                @Override
                public void run() {
                    // save snapshot
                    WritableImage image = chart.snapshot(new SnapshotParameters(), null);

                    // fc is final so the Runnable can read the selection after the dialog has
                    // closed.
                    String fName = fc.getSelectedFile().getAbsolutePath();
                    if (!fName.endsWith(".png"))
                        fName += (".png");

                    File file = new File(fName);
                    try {
                        // SwingFXUtils converts the JavaFX image to a BufferedImage for ImageIO.
                        // On IOException, the failure is logged and nothing else happens.
                        ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
                        MainWindow.printLog("Screenshot Saved Successfully to: " + fName);
                    } catch (IOException e) {
                        MainWindow.printLog("Failed to Save Screenshot");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Writes one CSV row per histogram bar. The bar series fields must already exist, meaning
     * addTTICharts has run; otherwise they are null.
     */
    private void exportTTIPDFData()
    {
        final JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("csv")));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new FileFilter()
        {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getAbsolutePath().endsWith("." + "csv");
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        // Suggests a default file name; the user may change it, and ".csv" is appended below if
        // missing.
        fc.setSelectedFile(new File("fullRL_TTI_PDF_data.csv"));

        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    String fName = fc.getSelectedFile().getAbsolutePath();
                    if (!fName.endsWith(".csv"))
                        fName += (".csv");

                    // try-with-resources closes the writer even when a write throws. Rows end with
                    // CRLF.
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                        String line = "TTI_Range,PCT_DemandOnly,PCT_IncOnly,PCT_WeatherOnly,PCT_DemIncWeather\r\n";
                        bw.write(line);
                        // The four bar series are filled in the same loop, so all have this many
                        // points, 21.
                        int numLines = barChartDatasetTTIDem.getData().size();
                        for (int ptIdx = 0; ptIdx < numLines; ptIdx++)
                        {
                            // Commas in the range label would split the CSV column, so they become
                            // dashes: "[1.0,1.2)" is written as "[1.0-1.2)". The "5.0+" label is
                            // unchanged.
                            line = ((String)((XYChart.Data)barChartDatasetTTIDem.getData().get(ptIdx)).getXValue()).
                                    replace(",", "-");
                            line += ("," + ((Number)((XYChart.Data)barChartDatasetTTIDem.getData().get(ptIdx))
                                    .getYValue()).toString());
                            line += ("," + ((Number)((XYChart.Data)barChartDatasetTTIInc.getData().get(ptIdx))
                                    .getYValue()).toString());
                            line += ("," + ((Number)((XYChart.Data)barChartDatasetTTIW.getData().get(ptIdx))
                                    .getYValue()).toString());
                            line += ("," + ((Number)((XYChart.Data)barChartDatasetTTIAll.getData().get(ptIdx))
                                    .getYValue()).toString());
                            bw.write(line + "\r\n");
                        }
                        bw.close();
                        MainWindow.printLog("Data Exported Successfully to: " + fName);
                    } catch (IOException e) {
                        MainWindow.printLog("Failed to Export Data");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Writes one CSV row per sorted entry index, with TTI and cumulative value for each of the
     * four sets side by side. The rl lists must have been filled by createCharts.
     */
    private void exportTTICDFData()
    {
        final JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("csv")));
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileFilter(new FileFilter()
        {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getAbsolutePath().endsWith("." + "csv");
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        fc.setSelectedFile(new File("fullRL_TTI_CDF_data.csv"));

        int result = fc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            Platform.runLater(new Runnable()
            {
                @Override
                public void run()
                {
                    String fName = fc.getSelectedFile().getAbsolutePath();
                    if (!fName.endsWith(".csv"))
                        fName += (".csv");

                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                        String line = "Observation,TTI_DemOnly,CumulativeProb_DemOnly,TTI_IncidentOnly," +
                                "CumulativeProb_IncidentOnly,TTI_WeatherOnly,CumulativeProb_WeatherOnly," +
                                "TTI_DemIncWeather,CumulativeProb_DemIncWeather\r\n";
                        bw.write(line);
                        // All four rl lists have the same length, so indexing them with a shared
                        // ptIdx is valid.
                        int numLines = rlDataListDem.size();
                        int numSeries = 4;
                        for (int ptIdx = 0; ptIdx < numLines; ptIdx++)
                        {
                            // Observation numbers start at 1. The rank is by TTI within each set,
                            // so one row can pair entries from different scenarios across sets.
                            line = String.valueOf(ptIdx + 1);
                            line += ("," + rlDataListDem.get(ptIdx).getXValue().toString());
                            // The cumulative columns hold the stored CDF y values, which are
                            // percentages from 0 to 100, not fractions.
                            line += ("," + rlDataListDem.get(ptIdx).getYValue().toString());
                            line += ("," + rlDataListInc.get(ptIdx).getXValue().toString());
                            line += ("," + rlDataListInc.get(ptIdx).getYValue().toString());
                            line += ("," + rlDataListW.get(ptIdx).getXValue().toString());
                            line += ("," + rlDataListW.get(ptIdx).getYValue().toString());
                            line += ("," + rlDataListAll.get(ptIdx).getXValue().toString());
                            line += ("," + rlDataListAll.get(ptIdx).getYValue().toString());
                            bw.write(line + "\r\n");
                        }
                        bw.close();
                        MainWindow.printLog("Data Exported Successfully to: " + fName);
                    } catch (IOException e) {
                        MainWindow.printLog("Failed to Export Data");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * One scenario/period TTI value with its probability share. Its natural order is by TTI only,
     * so entries with equal TTI and different probabilities compare as equal.
     */
    private class RLResult implements Comparable
    {
        float val;
        float prob;

        public RLResult(float prob, float val)
        {
            this.prob = prob;
            this.val = val;
        }

        @Override
        public int compareTo(Object o)
        {
            // Float.compare sorts NaN after all numbers. Comparing with anything that is not an
            // RLResult throws ClassCastException.
            return Float.compare(val, ((RLResult)o).val); // low to high
        }
    }

    /**
     * Pairs two values with one probability; its natural order uses val1 only.
     */
    private class RLResult2 implements Comparable
    {
        float val1;
        float val2;
        float prob;

        public RLResult2(float prob, float val1, float val2)
        {
            this.prob = prob;
            this.val1 = val1;
            this.val2 = val2;
        }

        @Override
        public int compareTo(Object o)
        {
            return Float.compare(val1, ((RLResult2)o).val1); // low to high
        }
    }

    /**
     * Orders RLResult2 objects by val1, the same as their natural order. Val2Comp below orders by
     * val2 instead.
     */
    private class Val1Comp implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            return Float.compare(((RLResult2)o1).val1, ((RLResult2)o2).val1);
        }
    }
    private class Val2Comp implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2)
        {
            return Float.compare(((RLResult2)o1).val2, ((RLResult2)o2).val2);
        }
    }

    /**
     * Formats bin edges with one decimal, e.g. 1.2 gives "1.2". It is static and shared by all
     * instances; in this class only addTTICharts uses it, and that runs on the JavaFX thread.
     */
    private static final DecimalFormat formatter1d = new DecimalFormat("#.0");
}
