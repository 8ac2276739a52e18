package GUI.RLHelper;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Helper.CETime;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Builds the JavaFX charts and CSV exports for the reliability summary. Every method pools the
 * events of all scenarios returned by seed.getRLScenarioInfo(), so counts are totals over
 * scenarios, not averages. Each export recomputes its counts rather than reading them back from a
 * chart.
 */
public class RLChartFXGenerator {

    /**
     * Generate Weather related charts
     */
    public static LineChart generateWeatherDistributionLineChart(Seed seed) {
        // The number of periods
        int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
        // Initialize arrays
        int[] numWeatherStart = new int[numPeriod];
        int[] numWeatherEnd = new int[numPeriod];
        int[] numWeatherActive = new int[numPeriod];
        // Loop over each scenario
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            if (scen.hasWeatherEvent()) {
                // Periods wrap modulo numPeriod, so an event that runs past the last period is
                // counted again from period 0. The end count falls on the first period after the
                // event. With 96 periods, start 94 and duration 4, the event is active in 94, 95,
                // 0 and 1 and ends in 2. A zero duration adds a start and an end in the same
                // period and no active count.
                for (WeatherEvent wEvt : scen.getWeatherEventList()) {
                    // Add to start array
                    numWeatherStart[wEvt.startPeriod % numPeriod]++;
                    // Add to end array
                    numWeatherEnd[(wEvt.startPeriod + wEvt.duration) % numPeriod]++;
                    // Add to Active Array
                    for (int per = 0; per < wEvt.duration; per++) {
                        numWeatherActive[(wEvt.startPeriod + per) % numPeriod]++;
                    }
                }
            }
        }
        // Construct Series
        Series weatherStart = new Series();
        weatherStart.setName("Weather Start Times");
        Series weatherEnd = new Series();
        weatherEnd.setName("Weather End Times");
        Series weatherActive = new Series();
        weatherActive.setName("Weather Active Times");

        // Track the max value of the number of weather events
        int maxVal = 1;
        // maxVal starts at 1, so with no events at all the count axis still spans 0 to 6 instead
        // of collapsing to an empty range.
        for (int per = 0; per < numPeriod; per++) {
            // Update max if needed
            int candMax = Math.max(numWeatherStart[per], numWeatherEnd[per]);
            candMax = Math.max(candMax, numWeatherActive[per]);
            if (candMax > maxVal) {
                maxVal = candMax;
            }
            // Add entries to chart
            weatherStart.getData().add(new Data(per, numWeatherStart[per]));
            weatherActive.getData().add(new Data(per, numWeatherActive[per]));
            weatherEnd.getData().add(new Data(per, numWeatherEnd[per]));
        }
        // Initialize the axis
        NumberAxis periodAxis = new NumberAxis(0, numPeriod - 1, 4);
        CETime startTime = seed.getStartTime();
        periodAxis.setLabel("Time of Day");
        // Tick labels show a clock time computed from the period index and the seed start time,
        // not the raw index. The tick unit of 4 labels every fourth period.
        periodAxis.setTickLabelFormatter(new PeriodFormatter(periodAxis, startTime));
        // The upper bound is the largest plotted count plus 5 of headroom, with a fixed tick unit
        // of 10.
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        numEventsAxis.setLabel("Number of Weather Events");
        // Construct Chart
        LineChart weatherDistChart = new LineChart(periodAxis, numEventsAxis);
        // Add title
        weatherDistChart.setTitle("RRP Weather Event Distribution by Period");
        // Add styles
        weatherDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/linechart-style.css")
                .toExternalForm()
        );
        // Add the series
        weatherDistChart.getData().addAll(weatherActive, weatherStart, weatherEnd);
        // Series are drawn as plain lines with no marker node per period. The order passed to
        // addAll fixes the legend order and the default-colorN style class each series gets, which
        // the stylesheet can target.
        weatherDistChart.setCreateSymbols(false);
        // Return the final line chart
        return weatherDistChart;
    }

    /**
     * Asks for a target file, then writes one CSV row per period with the active, start and end
     * counts used by the line chart. Nothing is computed or written if the dialog is cancelled.
     */
    public static void exportWeatherDistributionData(Seed seed, Component parent) {
        // Construct File Chooser
        JFileChooser fc = new JFileChooser(
                new File(
                        ProjectController.getRecentLocationByFileType("csv")
                )
        );
        // Only the CSV filter is offered. Directories must pass the filter so the user can still
        // navigate.
        fc.setAcceptAllFileFilterUsed(false);
        // Construct filter for only csv files
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension match is case-sensitive, so a file ending in ".CSV" is not listed.
                return (file.isDirectory() || file.getAbsolutePath().endsWith(".csv"));
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        // Set default file
        fc.setSelectedFile(new File("weatherDistData.csv"));
        int result = fc.showSaveDialog(parent);
        // The recent CSV location is stored only when the user approves a file.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Store where we last were in file chooser
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            // The number of periods
            int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
            // Initialize arrays
            int[] numWeatherStart = new int[numPeriod];
            int[] numWeatherEnd = new int[numPeriod];
            int[] numWeatherActive = new int[numPeriod];
            // Loop over each scenario
            for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
                if (scen.hasWeatherEvent()) {
                    // Here the start index is not taken modulo numPeriod, so startPeriod must lie
                    // in 0..numPeriod-1 or the array access throws.
                    for (WeatherEvent wEvt : scen.getWeatherEventList()) {
                        // Add to start array
                        numWeatherStart[wEvt.startPeriod]++;
                        // Add to end array
                        numWeatherEnd[(wEvt.startPeriod + wEvt.duration) % numPeriod]++;
                        // Add to Active Array
                        for (int per = 0; per < wEvt.duration; per++) {
                            numWeatherActive[(wEvt.startPeriod + per) % numPeriod]++;
                        }
                    }
                }
            }
            // Get file name from file chooser
            String fName = fc.getSelectedFile().getAbsolutePath();
            // Check if the file is already a .csv file
            if (!fName.endsWith(".csv")) {
                // This check is also case-sensitive: "data.CSV" becomes "data.CSV.csv".
                fName = fName + ".csv";
            }
            // Initialize buffered writer
            // FileWriter replaces an existing file. The save dialog does not ask before
            // overwriting.
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                // Write header
                bw.write("Period,Num_Weather_Event_Active,Num_Weather_Event_Start,Num_Weather_Event_End\r\n");

                // Write each row of the file
                for (int per = 0; per < numPeriod; per++) {
                    // Values follow the header order: period, active, start, end. Lines end in
                    // CRLF.
                    bw.write(String.valueOf(per) + "," + String.valueOf(numWeatherActive[per])
                             + "," + String.valueOf(numWeatherStart[per]) + "," + String.valueOf(numWeatherEnd[per]) + "\r\n");
                }
                bw.close();
                // The success message is logged only after close() has returned without error.
                MainWindow.printLog("Data Exported Successfully to: " + fName);
            } catch (IOException e) {
                // Any IOException from opening, writing or closing ends up here. The log line
                // names no file or cause; the stack trace goes to standard error.
                MainWindow.printLog("Failed to Export Data");
                e.printStackTrace();
            }
        }
    }// END: exportWeatherDistributionData METHOD

    /**
     * Generate a Stacked Bar Chart Which Shows the Different Types of Weathers
     * Active in Each Period
     */
    public static StackedBarChart generateWeatherDistributionStackedBarChart(Seed seed) {
        // The number of periods
        int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
        // Initialize arrays
        // Weather Start Array (Period x Type)
        int[][] numWeatherStart = new int[numPeriod][4];
        // Weather End Array (Period x Type)
        int[][] numWeatherEnd = new int[numPeriod][4];
        // Weather Active Array (Period X Type)
        int[][] numWeatherActive = new int[numPeriod][4];
        // Loop over each scenario
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            if (scen.hasWeatherEvent()) {
                for (WeatherEvent wEvt : scen.getWeatherEventList()) {
                    // wType defaults to 0 (Rain), so severities 0 and 1, and any value outside
                    // 2..9, are counted as Rain.
                    int wType = 0;
                    // 0 = Rain, 1 = Snow, 2 = Cold, 3 = Low Visibility
                    switch (wEvt.severity) {
                        // Severities 2 to 5 map to Snow, 6 to Severe Cold, and 7 to 9 to Low
                        // Visibility. These indices are the columns read by the four series below.
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            wType = 1;
                            break;
                        case 6:
                            wType = 2;
                            break;
                        case 7:
                        case 8:
                        case 9:
                            wType = 3;
                            break;
                    }

                    // Add to start array
                    numWeatherStart[wEvt.startPeriod % numPeriod][wType]++;
                    // Add to end array
                    numWeatherEnd[(wEvt.startPeriod + wEvt.duration) % numPeriod][wType]++;
                    // Add to Active Array
                    for (int per = 0; per < wEvt.duration; per++) {
                        numWeatherActive[(wEvt.startPeriod + per) % numPeriod][wType]++;
                    }
                }
            }
        }
        // Construct Series
        Series rainActive = new Series();
        rainActive.setName("Rain");
        Series snowActive = new Series();
        snowActive.setName("Snow");
        Series coldActive = new Series();
        coldActive.setName("Severe Cold");
        Series lowVisActive = new Series();
        lowVisActive.setName("Low Visibility");

        // Track the max value of the number of weather events
        int maxVal = 1;
        CETime startTime = seed.getStartTime();
        // This is the same increment PeriodFormatter uses, so bar categories and line-chart tick
        // labels give a period the same time.
        CETime increment = new CETime(0, 15);
        for (int per = 0; per < numPeriod; per++) {
            // Update max if needed
            int candMax = arraySum(numWeatherActive[per]);
            // The bars stack, so the axis must fit the sum over types. With 3 rain and 2 snow
            // events in one period, the bar reaches 5.
            if (candMax > maxVal) {
                maxVal = candMax;
            }
            // Add entries to chart
            String perString = CETime.addTime(startTime, increment, per).toAMPMString();
            // A CategoryAxis takes String x values, so each period is keyed by its clock-time
            // string rather than its index.
            rainActive.getData().add(new Data(perString, numWeatherActive[per][0]));
            snowActive.getData().add(new Data(perString, numWeatherActive[per][1]));
            coldActive.getData().add(new Data(perString, numWeatherActive[per][2]));
            lowVisActive.getData().add(new Data(perString, numWeatherActive[per][3]));
        }
        // Initialize the axis
        CategoryAxis periodAxis = new CategoryAxis();
        periodAxis.setLabel("Time of Day");
        // Construct Chart
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        numEventsAxis.setLabel("Number of Weather Events");
        StackedBarChart weatherDistChart = new StackedBarChart(periodAxis, numEventsAxis);
        // Add title
        weatherDistChart.setTitle("RRP Weather Type Distribution by Period");
        // Add styles
        weatherDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/barchart-style.css")
                .toExternalForm()
        );
        // Add the series
        weatherDistChart.getData().addAll(rainActive, snowActive, coldActive, lowVisActive);
        // Return the final chart
        return weatherDistChart;
    }// End: generateWeatherDistributionStackedBarChart METHOD

    /**
     * Export the number of active weather events of each severity in each
     * period
     */
    public static void exportWeatherDistributionDataByType(Seed seed, Component parent) {
        // Construct File Chooser
        JFileChooser fc = new JFileChooser(
                new File(
                        ProjectController.getRecentLocationByFileType("csv")
                )
        );
        fc.setAcceptAllFileFilterUsed(false);
        // Construct filter for only csv files
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return (file.isDirectory() || file.getAbsolutePath().endsWith(".csv"));
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        // Set default file
        fc.setSelectedFile(new File("weatherTypeDistData.csv"));
        int result = fc.showSaveDialog(parent);
        // Only active counts are exported here, with one column per raw severity instead of the
        // four grouped types.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Store where we last were in file chooser
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            // The number of periods
            int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
            // Initialize arrays
            // Weather Active Array (Period X Type)
            int[][] numWeatherActive = new int[numPeriod][10];
            // Loop over each scenario
            for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
                if (scen.hasWeatherEvent()) {
                    // Severity is used directly as the column index, so it must be 0..9 or the
                    // access throws. Periods wrap modulo numPeriod as in the charts.
                    for (WeatherEvent wEvt : scen.getWeatherEventList()) {
                        // Add to Active Array
                        for (int per = 0; per < wEvt.duration; per++) {
                            numWeatherActive[(wEvt.startPeriod + per) % numPeriod][wEvt.severity]++;
                        }
                    }
                }
            }
            // Get file name from file chooser
            String fName = fc.getSelectedFile().getAbsolutePath();
            // Check if the file is already a .csv file
            if (!fName.endsWith(".csv")) {
                fName = fName + ".csv";
            }
            // Initialize buffered writer
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                // Write header
                bw.write("Period,Num_Med_Rain_Event_Active,Num_Heavy_Rain_Event_Active,Num_Light_Snow_Event_Active"
                         + ",Num_Light_Med_Snow_Event_Active,Num_Med_Heavy_Snow_Event_Active,Num_Heavy_Snow_Event_Active,Num_Severe_Cold_Event_Active,Num_Low_Visibility_Event_Active"
                         + ",Num_Very_Low_Visibility_Event_Active,Num_Min_Visibility_Event_Active,\r\n");

                // Write each row of the file
                for (int per = 0; per < numPeriod; per++) {
                    // Columns follow severity 0 to 9 in the header's order. The header and every
                    // row both end with a comma, so each line carries the same empty trailing
                    // field and rows stay aligned with the header.
                    bw.write(String.valueOf(per)
                             + "," + String.valueOf(numWeatherActive[per][0])
                             + "," + String.valueOf(numWeatherActive[per][1])
                             + "," + String.valueOf(numWeatherActive[per][2])
                             + "," + String.valueOf(numWeatherActive[per][3])
                             + "," + String.valueOf(numWeatherActive[per][4])
                             + "," + String.valueOf(numWeatherActive[per][5])
                             + "," + String.valueOf(numWeatherActive[per][6])
                             + "," + String.valueOf(numWeatherActive[per][7])
                             + "," + String.valueOf(numWeatherActive[per][8])
                             + "," + String.valueOf(numWeatherActive[per][9])
                             + ",\r\n");
                }
                bw.close();
                MainWindow.printLog("Data Exported Successfully to: " + fName);
            } catch (IOException e) {
                MainWindow.printLog("Failed to Export Data");
                e.printStackTrace();
            }
        }

    }// END: exportWeatherDistributionDataByType METHOD

    /**
     * Generate Incident Distribution by Time (Period) charts
     */
    public static LineChart generateGPIncidentDistByTimeChart(Seed seed) {
        // The number of periods
        int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
        // Initialize arrays
        int[] numIncidentStart = new int[numPeriod];
        int[] numIncidentEnd = new int[numPeriod];
        int[] numIncidentActive = new int[numPeriod];
        // Loop over each scenario
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            // startPeriod is used unwrapped for the start count, so it must be in 0..numPeriod-1.
            // The end and active counts wrap as in the weather charts.
            if (scen.hasIncidentGP()) {
                for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                    // Add to start array
                    numIncidentStart[incEvt.startPeriod]++;
                    // Add to end array
                    numIncidentEnd[(incEvt.startPeriod + incEvt.duration) % numPeriod]++;
                    // Add to Active Array
                    for (int per = 0; per < incEvt.duration; per++) {
                        numIncidentActive[(incEvt.startPeriod + per) % numPeriod]++;
                    }
                }
            }
        }
        // Construct Series
        Series incidentStart = new Series();
        incidentStart.setName("Incident Start Times");
        Series incdentEnd = new Series();
        incdentEnd.setName("Incident End Times");
        Series incidentActive = new Series();
        incidentActive.setName("Incident Active Times");

        // Track the max value of the number of incidents
        int maxVal = 1;
        // maxVal starts at 1 so an empty incident set still gives a count axis of 0 to 6.
        for (int per = 0; per < numPeriod; per++) {
            // Update max if needed
            int maxCand = Math.max(numIncidentStart[per], numIncidentEnd[per]);
            maxCand = Math.max(maxCand, numIncidentActive[per]);
            if (maxCand > maxVal) {
                maxVal = maxCand;
            }
            // Add entries to chart
            incidentStart.getData().add(new Data(per, numIncidentStart[per]));
            incidentActive.getData().add(new Data(per, numIncidentActive[per]));
            incdentEnd.getData().add(new Data(per, numIncidentEnd[per]));
        }
        // Initialize the axis
        NumberAxis periodAxis = new NumberAxis(0, numPeriod - 1, 4);
        CETime startTime = seed.getStartTime();
        periodAxis.setLabel("Time of Day");
        // Tick labels are clock times, the same as on the weather line chart.
        periodAxis.setTickLabelFormatter(new PeriodFormatter(periodAxis, startTime));
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        numEventsAxis.setLabel("Number of Incidents");
        // Construct Chart
        LineChart incidentDistChart = new LineChart(periodAxis, numEventsAxis);
        // Add title
        incidentDistChart.setTitle("RRP Incident Distribution by Period");
        // Add styles
        incidentDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/linechart-style.css")
                .toExternalForm()
        );
        // Add the series
        incidentDistChart.getData().addAll(incidentActive, incidentStart, incdentEnd);
        // Lines only, no per-period markers. Series order sets the legend order and the default
        // colors.
        incidentDistChart.setCreateSymbols(false);
        // Return the final line chart
        return incidentDistChart;
    }// End: generateGPIncidentDistByTimeChart METHOD

    /**
     * Export Incident Distribution by Time (Period) charts data
     */
    public static void exportGPIncidentDistByPeriodData(Seed seed, Component parent) {
        // Construct File Chooser
        JFileChooser fc = new JFileChooser(
                new File(
                        ProjectController.getRecentLocationByFileType("csv")
                )
        );
        fc.setAcceptAllFileFilterUsed(false);
        // Construct filter for only csv files
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return (file.isDirectory() || file.getAbsolutePath().endsWith(".csv"));
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        // Set default file
        fc.setSelectedFile(new File("incidentGPPerDistData.csv"));
        int result = fc.showSaveDialog(parent);
        // The counting below repeats the one in generateGPIncidentDistByTimeChart, so the CSV
        // matches that chart.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Store where we last were in file chooser
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            // The number of periods
            int numPeriod = seed.getValueInt("IDS_NUM_PERIOD");
            // Initialize arrays
            int[] numIncidentStart = new int[numPeriod];
            int[] numIncidentEnd = new int[numPeriod];
            int[] numIncidentActive = new int[numPeriod];
            // Loop over each scenario
            for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
                // Same precondition as the chart: startPeriod must lie in 0..numPeriod-1 for the
                // unwrapped start count.
                if (scen.hasIncidentGP()) {
                    for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                        // Add to start array
                        numIncidentStart[incEvt.startPeriod]++;
                        // Add to end array
                        numIncidentEnd[(incEvt.startPeriod + incEvt.duration) % numPeriod]++;
                        // Add to Active Array
                        for (int per = 0; per < incEvt.duration; per++) {
                            numIncidentActive[(incEvt.startPeriod + per) % numPeriod]++;
                        }
                    }
                }
            }
            // Get file name from file chooser
            String fName = fc.getSelectedFile().getAbsolutePath();
            // Check if the file is already a .csv file
            if (!fName.endsWith(".csv")) {
                fName = fName + ".csv";
            }
            // Initialize buffered writer
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                // Write header
                bw.write("Period,Num_Incident_Active,Num_Incident_Start,Num_Incident_End\r\n");

                // Write each row of the file
                for (int per = 0; per < numPeriod; per++) {
                    bw.write(String.valueOf(per)
                             + "," + String.valueOf(numIncidentActive[per])
                             + "," + String.valueOf(numIncidentStart[per])
                             + "," + String.valueOf(numIncidentEnd[per]) + "\r\n");
                }
                bw.close();
                MainWindow.printLog("Data Exported Successfully to: " + fName);
            } catch (IOException e) {
                MainWindow.printLog("Failed to Export Data");
                e.printStackTrace();
            }
        }
    }// END: exportGPIncidentDistByPeriodData METHOD

    /**
     * Generate a line chart for the incident distribution by location
     */
    public static LineChart generateGPIncidentDistByLocationLineChart(Seed seed) {
        // Rows are segments and columns are severities 0 to 4, read below as shoulder and 1 to 4
        // lane closures. getSegment() must be below IDS_NUM_SEGMENT and severity below 5, or the
        // access throws. Period and duration play no part here.
        int[][] incidentInfo = new int[seed.getValueInt("IDS_NUM_SEGMENT")][5];
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            if (scen.hasIncidentGP()) {
                for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                    incidentInfo[incEvt.getSegment()][incEvt.severity]++;
                }
            }
        }
        // Construct Series
        Series totalIncidents = new Series();
        totalIncidents.setName("Total Incidents");
        Series shoulderClosures = new Series();
        shoulderClosures.setName("Shoulder Closures");
        Series oneLaneClosures = new Series();
        oneLaneClosures.setName("1 Lane Closures");
        Series twoLaneClosures = new Series();
        twoLaneClosures.setName("2 Lane Closures");
        Series threeLaneClosures = new Series();
        threeLaneClosures.setName("3 Lane Closures");
        Series fourLaneClosures = new Series();
        fourLaneClosures.setName("4 Lane Closures");

        // Track the max value of the number of incidents
        int maxVal = 1;
        // The row total is at least any single severity count, so sizing the axis to the total
        // also fits every severity line.
        for (int seg = 0; seg < incidentInfo.length; seg++) {
            // Update max if needed
            int candMax = arraySum(incidentInfo[seg]);
            if (candMax > maxVal) {
                maxVal = candMax;
            }
            // Add entries to chart
            totalIncidents.getData().add(new Data(seg, arraySum(incidentInfo[seg])));
            shoulderClosures.getData().add(new Data(seg, incidentInfo[seg][0]));
            oneLaneClosures.getData().add(new Data(seg, incidentInfo[seg][1]));
            twoLaneClosures.getData().add(new Data(seg, incidentInfo[seg][2]));
            threeLaneClosures.getData().add(new Data(seg, incidentInfo[seg][3]));
            fourLaneClosures.getData().add(new Data(seg, incidentInfo[seg][4]));

        }
        // Initialize the axis
        NumberAxis segmentAxis = new NumberAxis(0, incidentInfo.length - 1, 4);
        // The segment axis is numeric with a tick every 4 segments. Its upper bound is the last
        // segment index.
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        segmentAxis.setLabel("Segment");
        numEventsAxis.setLabel("Number of Incidents");
        // Construct Chart
        LineChart incidentDistChart = new LineChart(segmentAxis, numEventsAxis);
        // Add title
        incidentDistChart.setTitle("RRP Incident Distribution by Segment");
        // Add styles
        incidentDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/linechart-style.css")
                .toExternalForm()
        );
        // Add the series
        incidentDistChart.getData().addAll(totalIncidents, shoulderClosures, oneLaneClosures, twoLaneClosures, threeLaneClosures, fourLaneClosures);
        incidentDistChart.setCreateSymbols(false);
        // Return the final line chart
        return incidentDistChart;
    }// END: generateGPIncidentDistByLocationLineChart METHOD

    /**
     * Generate a stacked bar chart for the incident distribution by location
     */
    public static StackedBarChart generateGPIncidentDistByLocationStackedBarChart(Seed seed) {
        // Generate Array to indicate all severities
        boolean[] includeAllArr = new boolean[5];
        // All five severity flags are true, so the chart shows every closure type.
        Arrays.fill(includeAllArr, true);
        // Create the chart
        return generateGPIncidentDistByLocationStackedBarChart(seed, includeAllArr);
    }// END: generateGPIncidentDistByLocationStackedBarChart METHOD

    /**
     * Generate Stacked Bar Chart But Only Use the Selected Types of Incidents
     */
    public static StackedBarChart generateGPIncidentDistByLocationStackedBarChart(Seed seed, boolean[] includeIncType) {
        // includeIncType needs at least five entries, one per severity column, or the lookups
        // below throw.
        int[][] incidentInfo = new int[seed.getValueInt("IDS_NUM_SEGMENT")][5];
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            if (scen.hasIncidentGP()) {
                for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                    incidentInfo[incEvt.getSegment()][incEvt.severity]++;
                }
            }
        }
        // Construct Series
        Series shoulderClosures = new Series();
        shoulderClosures.setName("Shoulder Closures");
        Series oneLaneClosures = new Series();
        oneLaneClosures.setName("1 Lane Closures");
        Series twoLaneClosures = new Series();
        twoLaneClosures.setName("2 Lane Closures");
        Series threeLaneClosures = new Series();
        threeLaneClosures.setName("3 Lane Closures");
        Series fourLaneClosures = new Series();
        fourLaneClosures.setName("4 Lane Closures");
        // Track the max value of the number of incidents
        int maxVal = 1;
        for (int seg = 0; seg < incidentInfo.length; seg++) {
            // Update max if needed
            int candMax = arraySum(incidentInfo[seg]);
            // maxVal sums every severity, including excluded ones, so the axis range does not
            // change when types are switched off.
            if (candMax > maxVal) {
                maxVal = candMax;
            }
            // Add entries to chart
            shoulderClosures.getData().add(new Data(String.valueOf(seg), (includeIncType[0]) ? incidentInfo[seg][0] : 0));
            // An excluded type is kept as a zero-height entry rather than dropped. Every series
            // then keeps all segment categories and its place, and so its color, in the stack.
            oneLaneClosures.getData().add(new Data(String.valueOf(seg), (includeIncType[1]) ? incidentInfo[seg][1] : 0));
            twoLaneClosures.getData().add(new Data(String.valueOf(seg), (includeIncType[2]) ? incidentInfo[seg][2] : 0));
            threeLaneClosures.getData().add(new Data(String.valueOf(seg), (includeIncType[3]) ? incidentInfo[seg][3] : 0));
            fourLaneClosures.getData().add(new Data(String.valueOf(seg), (includeIncType[4]) ? incidentInfo[seg][4] : 0));

        }
        // Initialize the axis
        CategoryAxis segmentAxis = new CategoryAxis();
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        segmentAxis.setLabel("Segment");
        numEventsAxis.setLabel("Number of Incidents");
        // Construct Chart
        StackedBarChart incidentDistChart = new StackedBarChart(segmentAxis, numEventsAxis);
        // Add title
        incidentDistChart.setTitle("RRP Incident Distribution by Segment");
        // Add styles
        incidentDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/barchart-style.css")
                .toExternalForm()
        );
        // Add the series
        incidentDistChart.getData().addAll(shoulderClosures, oneLaneClosures, twoLaneClosures, threeLaneClosures, fourLaneClosures);
        // Return the final chart
        return incidentDistChart;
    }// END: generateGPIncidentDistByLocationStackedBarChart METHOD

    /**
     * Generate a bar chart for the incident distribution by location
     */
    public static BarChart generateGPIncidentDistByLocationBarChart(Seed seed) {
        // Same counting as the line chart: severity must be 0..4 and the segment below
        // IDS_NUM_SEGMENT.
        int[][] incidentInfo = new int[seed.getValueInt("IDS_NUM_SEGMENT")][5];
        for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
            if (scen.hasIncidentGP()) {
                for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                    incidentInfo[incEvt.getSegment()][incEvt.severity]++;
                }
            }
        }
        // Construct Series
        Series totalIncidents = new Series();
        totalIncidents.setName("Total Incidents");
        Series shoulderClosures = new Series();
        shoulderClosures.setName("Shoulder Closures");
        Series oneLaneClosures = new Series();
        oneLaneClosures.setName("1 Lane Closures");
        Series twoLaneClosures = new Series();
        twoLaneClosures.setName("2 Lane Closures");
        Series threeLaneClosures = new Series();
        threeLaneClosures.setName("3 Lane Closures");
        Series fourLaneClosures = new Series();
        fourLaneClosures.setName("4 Lane Closures");

        // Track the max value of the number of incidents
        int maxVal = 1;
        for (int seg = 0; seg < incidentInfo.length; seg++) {
            // Update max if needed
            int candMax = arraySum(incidentInfo[seg]);
            if (candMax > maxVal) {
                maxVal = candMax;
            }
            // Add entries to chart
            totalIncidents.getData().add(new Data(String.valueOf(seg), candMax));
            shoulderClosures.getData().add(new Data(String.valueOf(seg), incidentInfo[seg][0]));
            oneLaneClosures.getData().add(new Data(String.valueOf(seg), incidentInfo[seg][1]));
            twoLaneClosures.getData().add(new Data(String.valueOf(seg), incidentInfo[seg][2]));
            threeLaneClosures.getData().add(new Data(String.valueOf(seg), incidentInfo[seg][3]));
            fourLaneClosures.getData().add(new Data(String.valueOf(seg), incidentInfo[seg][4]));

        }
        // Initialize the axis
        CategoryAxis segmentAxis = new CategoryAxis();
        NumberAxis numEventsAxis = new NumberAxis(0, maxVal + 5, 10);
        segmentAxis.setLabel("Segment");
        numEventsAxis.setLabel("Number of Incidents");
        // Construct Chart
        BarChart incidentDistChart = new BarChart(segmentAxis, numEventsAxis);
        // Add title
        incidentDistChart.setTitle("RRP Incident Distribution by Segment");
        // Add styles
        incidentDistChart.getStylesheets().add(
                seed.getClass()
                .getResource("/GUI/RLHelper/summary/barchart-style.css")
                .toExternalForm()
        );
        // Add the series
        incidentDistChart.getData().addAll(totalIncidents, shoulderClosures, oneLaneClosures, twoLaneClosures, threeLaneClosures, fourLaneClosures);
        // Return the final chart
        return incidentDistChart;
    }// END: generateGPIncidentDistByLocationBarChart METHOD

    /**
     * Export the information used to generate the incident distribution by location plots
     */
    public static void exportGPIncidentDistByLocationData(Seed seed, Component parent) {
        // Construct File Chooser
        JFileChooser fc = new JFileChooser(
                new File(
                        ProjectController.getRecentLocationByFileType("csv")
                )
        );
        fc.setAcceptAllFileFilterUsed(false);
        // Construct filter for only csv files
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return (file.isDirectory() || file.getAbsolutePath().endsWith(".csv"));
            }

            @Override
            public String getDescription() {
                return "Comma Separated Values (*.csv)";
            }
        });
        // Set default file
        fc.setSelectedFile(new File("incidentGPSegDistData.csv"));
        int result = fc.showSaveDialog(parent);
        // The counting below repeats the one used by the location charts, so the CSV matches what
        // they plot.
        if (result == JFileChooser.APPROVE_OPTION) {
            // Store where we last were in file chooser
            ProjectController.setRecentLocationByFileType("csv", fc.getCurrentDirectory());

            int[][] incidentInfo = new int[seed.getValueInt("IDS_NUM_SEGMENT")][5];
            for (ScenarioInfo scen : seed.getRLScenarioInfo()) {
                if (scen.hasIncidentGP()) {
                    for (IncidentEvent incEvt : scen.getGPIncidentEventList()) {
                        incidentInfo[incEvt.getSegment()][incEvt.severity]++;
                    }
                }
            }
            // Get file name from file chooser
            String fName = fc.getSelectedFile().getAbsolutePath();
            // Check if the file is already a .csv file
            if (!fName.endsWith(".csv")) {
                fName = fName + ".csv";
            }
            // Initialize buffered writer
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(fName))) {
                // Write header
                bw.write("Segment,Num_Total_Incident,Num_Shoulder_Closure,Num_1Lane_Closure,Num_2Lane_Closure,Num_3Lane_Closure,Num_4Lane_Closure\r\n");

                // Write each row of the file
                for (int seg = 0; seg < incidentInfo.length; seg++) {
                    // The total column is the sum of the five severity columns in the same row.
                    // Lines end in CRLF.
                    bw.write(
                            String.valueOf(seg)
                            + "," + String.valueOf(arraySum(incidentInfo[seg]))
                            + "," + String.valueOf(incidentInfo[seg][0])
                            + "," + String.valueOf(incidentInfo[seg][1])
                            + "," + String.valueOf(incidentInfo[seg][2])
                            + "," + String.valueOf(incidentInfo[seg][3])
                            + "," + String.valueOf(incidentInfo[seg][4])
                            + "\r\n");
                }
                bw.close();
                MainWindow.printLog("Data Exported Successfully to: " + fName);
            } catch (IOException e) {
                MainWindow.printLog("Failed to Export Data");
                e.printStackTrace();
            }
        }
    }// END: exportGPIncidentDistByLocationData METHOD

    public static LineChart generateVolumeServedChart(Seed seed) {
        return null;
    }

    /**
     * Tick label formatter for the period axes. Tick value n is shown as CETime.addTime(startTime,
     * inc, n) in AM/PM form.
     */
    private static class PeriodFormatter extends NumberAxis.DefaultFormatter {

        private final CETime startTime;
        /**
         * Must stay equal to the increment in generateWeatherDistributionStackedBarChart, or bar
         * categories and line-chart ticks would disagree on a period's time.
         */
        private final CETime inc = new CETime(0, 15);

        public PeriodFormatter(NumberAxis axis, CETime startTime) {
            super(axis);
            this.startTime = startTime;
        }

        @Override
        public String toString(Number object) {
            // intValue() truncates toward zero, so a tick at 4.9 gets the same label as 4.
            return CETime.addTime(startTime, inc, object.intValue()).toAMPMString();
        }
    }// End: PeriodFormatter CLASS

    /**
     * Returns 0 for an empty array. The sum is not checked for overflow and wraps as a Java int
     * does.
     */
    public static int arraySum(int[] arr) {
        int sum = 0;
        for (int idx = 0; idx < arr.length; idx++) {
            sum += arr[idx];
        }
        return sum;
    }// End: arraySum METHOD
}// End: RLChartFXGenerator CLASS
