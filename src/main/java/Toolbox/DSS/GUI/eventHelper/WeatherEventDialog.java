/*
 * Builds one weather event. The type list is a prompt followed by WeatherEvent.WEATHER_TYPES, and
 * choosing a type loads that type's default CAF, DAF and SAF from the project's parameters. The
 * probability spinner is enabled only while the stochastic box is ticked. OK builds a
 * DSSWeatherEvent from the type index, the periods, the stochastic flag and the probability.
 */
package Toolbox.DSS.GUI.eventHelper;

import Toolbox.DSS.Core.DataStruct.DSSWeatherEvent;
import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.major.DSSManager;

import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Makes a weather event of the DSS scenario: its type, periods and factors (the type's defaults
 * from the project's parameters to start with), and whether it is stochastic, occurring with a
 * probability.
 */
public class WeatherEventDialog extends EventDialog {

    private final JComboBox<String> typeCB = new JComboBox<>();
    private final JCheckBox stochasticCheckBox = new JCheckBox("Stochastic event");
    /**
     * The probability is in percent: 0 to 100 in steps of 5, starting at 50.
     */
    private final JSpinner probabilitySpinner = new JSpinner(new SpinnerNumberModel(50.0, 0.0, 100.0, 5.0));
    private DSSWeatherEvent weatherEvent;

    public WeatherEventDialog(DSSManager dssManager, boolean modal) {
        super(dssManager, modal, "Add Weather Event");
        typeCB.setName("type");
        stochasticCheckBox.setName("stochastic");
        probabilitySpinner.setName("probability");
        typeCB.addItem("<Select Type>");
        for (String type : WeatherEvent.WEATHER_TYPES) {
            typeCB.addItem(type);
        }
        typeCB.addActionListener(e -> typeChanged());
        probabilitySpinner.setEnabled(false);
        stochasticCheckBox.addActionListener(e -> probabilitySpinner.setEnabled(stochasticCheckBox.isSelected()));
        layoutRows(new Object[][] {
            {"Weather Type:", typeCB},
            {"Start Period:", startPeriodCB},
            {"End Period:", endPeriodCB},
            {stochasticCheckBox, probabilitySpinner}});
    }

    private void typeChanged() {
        int type = typeCB.getSelectedIndex() - 1;
        UserLevelParameterSet params = dssManager.getUserLevelParameters();
        // For the prompt (type -1), or a listed type with no row in the parameter table, the
        // factor fields keep what they hold.
        if (type >= 0 && type < params.WeatherCAFs_GP.length) {
            setFactors(params.WeatherCAFs_GP[type], params.WeatherDAFs_GP[type], params.WeatherSAFs_GP[type]);
        }
    }

    @Override
    protected boolean buildEvent() {
        if (typeCB.getSelectedIndex() <= 0) {
            statusLabel.setText("Please select a weather type.");
            return false;
        }
        // A non-stochastic event gets probability 100 whatever the spinner shows. The duration
        // counts both end periods, so start 0 and end 0 give 1 period.
        DSSWeatherEvent event = new DSSWeatherEvent(seed, typeCB.getSelectedIndex() - 1, getStartPeriod(),
                getEndPeriod() - getStartPeriod() + 1, stochasticCheckBox.isSelected(),
                stochasticCheckBox.isSelected() ? ((Number) probabilitySpinner.getValue()).floatValue() : 100f);
        // A bad factor throws after the event has been built. That event is dropped, weatherEvent
        // keeps its earlier value, and the OK handler shows the message.
        event.caf = factor(cafTextField);
        event.daf = factor(dafTextField);
        event.saf = factor(safTextField);
        weatherEvent = event;
        return true;
    }

    public DSSWeatherEvent getWeatherEvent() {
        return weatherEvent;
    }
}
