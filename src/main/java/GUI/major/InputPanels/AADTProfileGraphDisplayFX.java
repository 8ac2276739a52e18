/*
 * Shows the same hourly share profile as a JavaFX line chart embedded in a Swing panel through a
 * JFXPanel. Setters run on the caller's thread: they update the 24-slot profile, its 96-bin
 * interpolation and the aux list, which is guarded by its own lock, then queue updateAADTChart on
 * the JavaFX thread with Platform.runLater. The chart is built on the first update and only
 * changed in place after that. Each point of the selected series carries a hover node that shows
 * its time and percent.
 */
package GUI.major.InputPanels;

import coreEngine.Helper.CETime;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import javax.swing.JPanel;

public class AADTProfileGraphDisplayFX extends JPanel {

    /**
     * Passed to CETime.addTime with a bin index to build the time string for each hover node.
     */
    private final CETime startTime = new CETime(0,0);
    private final CETime inc = new CETime(0,15);

    private final float[] profile; //size=24
    private final float[] smoothedProfile; //size=24*4

    /**
     * Guarded by synchronizing on the list itself, because setters write it and updateAADTChart
     * reads it on the JavaFX thread.
     */
    private final ArrayList<float[]> auxProfiles;

    private final JFXPanel chartPanel;
    /**
     * Null until the first updateAADTChart; that null check decides between building the chart and
     * updating it.
     */
    private LineChart<Number, Number> aadtLineChart;

    private XYChart.Series selectedProfileSeries;
    private ArrayList<XYChart.Series<Number, Number>> auxProfileSeries;


    public AADTProfileGraphDisplayFX() {
        initComponents();
        chartPanel = new JFXPanel();
        profile = new float[24];
        smoothedProfile = new float[24 * 4];
        auxProfiles = new ArrayList<>();

        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
        // Keeps the JavaFX runtime alive after its last window closes, so later runLater calls
        // still run.
        if (Platform.isImplicitExit()) {
            Platform.setImplicitExit(false);
        }
        // Queues the first build; the arrays are all zero at this point, so the first line is flat
        // at 0%.
        chartDataUpdated();
    }

    /**
     * Every chart change goes through here so that it runs on the JavaFX application thread.
     */
    private void chartDataUpdated() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                updateAADTChart();
            }
        });
    }

    /**
     * The first call builds the series; later calls only set Y values in place. The number of
     * points therefore stays as it was at first build; aux series are added when more are needed.
     */
    public void updateAADTChart() {
        // Snapshot taken under the lock so that iterating cannot clash with a setter clearing the
        // list.
        final ArrayList<float[]> auxProfiles;
        synchronized (this.auxProfiles) {
            auxProfiles = new ArrayList<>(this.auxProfiles);
        }
        if (aadtLineChart == null) {
            selectedProfileSeries = new XYChart.Series();
            auxProfileSeries = new ArrayList<>();

            // Add data points for selected profile
            selectedProfileSeries.setName("AADT Profile");
            for (int i = 0; i < smoothedProfile.length; i++) {
                // x is the bin index 0..95 and y is the percent.
                selectedProfileSeries.getData().add(new XYChart.Data(i, smoothedProfile[i] * 100f));
                ((XYChart.Data<Number, Number>) selectedProfileSeries.getData().get(i)).setNode(new HoveredThresholdNode(i));
            }

            // Add aux profile series and data points
            for(int auxProfIdx=0; auxProfIdx<auxProfiles.size(); auxProfIdx++) {
                // Aux series plot the raw hourly points, not the interpolation.
                auxProfileSeries.add(auxSeries(auxProfiles.get(auxProfIdx)));
            }

            // Config Axes
            final NumberAxis lineChartXAxis = new NumberAxis(0, 96, 8);
            final NumberAxis lineChartYAxis = new NumberAxis();
            CETime startTime = new CETime(0,0);
            lineChartXAxis.setTickLabelFormatter(new PeriodFormatter(lineChartXAxis, startTime));
            lineChartXAxis.setLabel("Time of Day");
            lineChartYAxis.setLabel("AADT %");

            // Config Line Chart
            aadtLineChart = new LineChart(lineChartXAxis, lineChartYAxis);
            aadtLineChart.setTitle("AADT Profile");
            aadtLineChart.getStylesheets().add(getClass().getResource("/GUI/major/InputPanels/aadtLineChart-style.css").toExternalForm());
            aadtLineChart.setCreateSymbols(false);
            aadtLineChart.setLegendVisible(false);

            // Add series to the chart
            aadtLineChart.getData().add(selectedProfileSeries);
            aadtLineChart.getData().addAll(auxProfileSeries);

            // Puts the selected line above the aux lines; the series node exists only once the
            // series is in the chart.
            selectedProfileSeries.getNode().toFront();

            // Add line chart to swing panel
            chartPanel.setScene(new Scene(aadtLineChart));
        }
        else{ // Simply update the chart with new data
            for (int i = 0; i < smoothedProfile.length; i++) {
                ((XYChart.Data<Number, Number>) selectedProfileSeries.getData().get(i)).setYValue(smoothedProfile[i] * 100f);
            }
            if (auxProfiles.size() > 0) {
            // Show aux profile series and update data points
                for(int auxProfIdx=0; auxProfIdx<auxProfileSeries.size(); auxProfIdx++) {
                    // Shows the first auxProfiles.size() series and hides the others left from
                    // earlier, larger sets.
                    auxProfileSeries.get(auxProfIdx).getNode().setVisible(auxProfIdx < auxProfiles.size());
                }
                for (int auxProfIdx = 0; auxProfIdx < auxProfiles.size(); auxProfIdx++) {
                    // More aux profiles than ever before: a new series is appended and the
                    // selected line is raised again.
                    if (auxProfIdx >= auxProfileSeries.size()) {
                        auxProfileSeries.add(auxSeries(auxProfiles.get(auxProfIdx)));
                        aadtLineChart.getData().add(auxProfileSeries.get(auxProfIdx));
                        selectedProfileSeries.getNode().toFront();
                        continue;
                    }
                    // Updates in place, assuming the existing series has as many points as this
                    // profile.
                    for (int i = 0; i < auxProfiles.get(auxProfIdx).length; i++) {
                        auxProfileSeries.get(auxProfIdx).getData().get(i).setYValue(auxProfiles.get(auxProfIdx)[i] * 100f);
                    }
                }
            }
            else{// No aux profiles, hide them
                // Series are hidden rather than removed, so they can be reused later.
                for(int auxProfIdx=0; auxProfIdx<auxProfileSeries.size(); auxProfIdx++) {
                    auxProfileSeries.get(auxProfIdx).getNode().setVisible(false);
                }
            }
        }
    }

    /**
     * x = i*4 puts hourly point i on bin 4i of the selected series, so hour 6 is at x=24.
     */
    private static XYChart.Series<Number, Number> auxSeries(float[] auxProfile) {
        XYChart.Series<Number, Number> auxSeries = new XYChart.Series();
        for (int i = 0; i < auxProfile.length; i++) {
            auxSeries.getData().add(new XYChart.Data(i*4, auxProfile[i] * 100f));
        }
        return auxSeries;
    }

    /**
     * Copies the first 24 entries and clears the aux list under its lock before queuing a redraw.
     */
    public void setProfile(float[] profile){
        arrayFill(this.profile, profile);
        calculateSmoothedProfile();
        synchronized (auxProfiles) {
            auxProfiles.clear();
        }
        chartDataUpdated();
    }

    /**
     * An out-of-range index is ignored, but the interpolation is still rebuilt and a redraw
     * queued.
     */
    public void setProfileValue(float val, int index){
        if (index >= 0 && index < profile.length) {
            profile[index] = val;
        }
        calculateSmoothedProfile();
        chartDataUpdated();
    }

    /**
     * Rows other than selectedProfileIdx are kept by reference as aux lines; an index that matches
     * no row leaves the profile unchanged.
     */
    public void setProfile(float[][] profile, int selectedProfileIdx){
        synchronized (auxProfiles) {
            auxProfiles.clear();
            for (int i=0;i<profile.length;i++) {
                if (i == selectedProfileIdx) {
                    arrayFill(this.profile, profile[selectedProfileIdx]);
                }
                else{
                    auxProfiles.add(profile[i]);
                }
            }
        }
        calculateSmoothedProfile();
        chartDataUpdated();
    }

    /**
     * Fills four bins per hour by linear steps toward the next hour, with hour 23 wrapping to hour
     * 0.
     */
    private void calculateSmoothedProfile() {
        float[] currHourBinPct = new float[4];

        for (int hour = 0; hour < 24; hour++) {
            float diff = profile[(hour + 1) % 24] - profile[hour];

            currHourBinPct[0] = profile[hour] + 0 * diff / 4f; //first bin is the actual profile [startHourPct]
            currHourBinPct[1] = profile[hour] + 1 * diff / 4f;
            currHourBinPct[2] = profile[hour] + 2 * diff / 4f;
            currHourBinPct[3] = profile[hour] + 3 * diff / 4f;

            smoothedProfile[hour * 4] = currHourBinPct[0];
            smoothedProfile[hour * 4 + 1] = currHourBinPct[1];
            smoothedProfile[hour * 4 + 2] = currHourBinPct[2];
            smoothedProfile[hour * 4 + 3] = currHourBinPct[3];
        }

    }

    /**
     * Same interpolation, returned in a new 96-entry array.
     */
    private float[] generateSmoothedProfile(float[] profile) {
        float[] newSmoothedProfile = new float[24*4];
        float[] currHourBinPct = new float[4];

        for (int hour = 0; hour < 24; hour++) {
            float diff = profile[(hour + 1) % 24] - profile[hour];

            currHourBinPct[0] = profile[hour] + 0 * diff / 4f; //first bin is the actual profile [startHourPct]
            currHourBinPct[1] = profile[hour] + 1 * diff / 4f;
            currHourBinPct[2] = profile[hour] + 2 * diff / 4f;
            currHourBinPct[3] = profile[hour] + 3 * diff / 4f;

            newSmoothedProfile[hour * 4] = currHourBinPct[0];
            newSmoothedProfile[hour * 4 + 1] = currHourBinPct[1];
            newSmoothedProfile[hour * 4 + 2] = currHourBinPct[2];
            newSmoothedProfile[hour * 4 + 3] = currHourBinPct[3];
        }
        return newSmoothedProfile;
    }

    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 371, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 156, Short.MAX_VALUE)
        );
    }

    private void arrayFill(float[] arr1, float[] arr2){
        int index;
        for(index=0;index<arr1.length;index++) {
            arr1[index] = arr2[index];
        }
    }

    /**
     * The hover label takes the series-0 colour classes so it matches the selected line.
     */
    private Label createDataThresholdLabel(String periodStr, float value) {
        final Label label = new Label(periodStr + "\n" + String.format("%.2f%%", value));
        label.getStyleClass().addAll("default-color0", "chart-line-symbol", "chart-series-line");
        label.setStyle("-fx-font-size: 20; -fx-font-weight: bold;");
        label.setTextFill(javafx.scene.paint.Color.WHITE);
        label.setMinSize(Label.USE_PREF_SIZE, Label.USE_PREF_SIZE);
        return label;
    }

    private class PeriodFormatter extends NumberAxis.DefaultFormatter {

        private final CETime startTime;
        private final CETime inc = new CETime(0,15);

        public PeriodFormatter(NumberAxis axis, CETime startTime) {
            super(axis);
            this.startTime = startTime;
        }

        @Override
        public String toString(Number object) {
            // Tick values are truncated to int before being turned into clock text.
            return CETime.addTime(startTime,inc,object.intValue()).toAMPMString();
        }
    }

    /**
     * A 10 by 10 hover target for one bin: on mouse enter it shows the label, and on exit it
     * removes it.
     */
    class HoveredThresholdNode extends StackPane {

        private final String periodStr;

        HoveredThresholdNode(int period) {
            setPrefSize(10, 10);
            periodStr = CETime.addTime(startTime,inc,period).toAMPMString();
            // The label is built once, but its text is refreshed on each mouse enter from
            // smoothedProfile, so values set later still show.
            final Label label = createDataThresholdLabel(periodStr, smoothedProfile[period]*100);

            setOnMouseEntered(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    label.setText(periodStr + "\n" + String.format("%.2f%%", smoothedProfile[period]*100f));
                    getChildren().setAll(label);
                    setCursor(Cursor.NONE);
                    toFront();
                }
            });
            setOnMouseExited(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    getChildren().clear();
                    setCursor(Cursor.CROSSHAIR);
                }
            });
        }
    }
}
