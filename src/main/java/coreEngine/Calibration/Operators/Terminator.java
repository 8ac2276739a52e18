/*
 * Operator that does nothing when run and always asks to stop.
 */
package coreEngine.Calibration.Operators;

public class Terminator extends Operator {
    public Terminator() { }

    @Override
    public void operate() { }

    @Override
    public boolean terminate() { return true; }
}
