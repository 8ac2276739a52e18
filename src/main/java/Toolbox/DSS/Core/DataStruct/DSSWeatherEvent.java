package Toolbox.DSS.Core.DataStruct;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;

/**
 * A weather event of a DSS scenario. Its factors are public fields that the event dialogs set;
 * a stochastic event occurs with its probability (in percent), drawn when it is made.
 */
public class DSSWeatherEvent extends WeatherEvent {
    private static final long serialVersionUID = 7301945520273L;

    public float caf = 1f;
    public float daf = 1f;
    public float saf = 1f;
    public int laf = 0;

    private final boolean stochastic;
    private final float eventProbability;

    public DSSWeatherEvent(Seed seed, int severity, int startPeriod, int duration, boolean stochastic, float eventProbability) {
        super(seed, severity, startPeriod, duration);
        this.stochastic = stochastic;
        this.eventProbability = eventProbability;
        this.eventOccurs = !stochastic || Math.random() * 100f < eventProbability;
    }

    public boolean isStochastic() {
        return stochastic;
    }

    public float getEventProbability() {
        return eventProbability;
    }

    public void setEventOccurs(boolean eventOccurs) {
        this.eventOccurs = eventOccurs;
    }

    @Override
    public float getEventCAF() {
        return caf;
    }

    @Override
    public float getEventDAF() {
        return daf;
    }

    @Override
    public float getEventSAF() {
        return saf;
    }

    @Override
    public String toString() {
        return super.toString() + (stochastic ? " [" + eventProbability + "%, " + (eventOccurs ? "occurs" : "does not occur") + "]" : "");
    }
}
