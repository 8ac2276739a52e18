/*
 * Abstract algorithm step that does its work in operate and reports through terminate whether to
 * stop.
 */
package coreEngine.Calibration.Operators;

public abstract class Operator {
    public Operator() { }

    public abstract void operate();

    public abstract boolean terminate();
}
