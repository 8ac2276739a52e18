/*
 * Abstract contract for a gene used in calibration: evaluate at a period, clone, mutate (all, by
 * rate or by index), and cross with a mate into offspring.
 */
package coreEngine.Calibration.Distributions;

public abstract class Distribution{

    public abstract float getValue(int period);
    public abstract float getValue(float period);
    public abstract float getValue(double period);
    public abstract Distribution clone();
    public abstract void mutate();
    public abstract void mutate(float mutRate);
    public abstract void mutate(int paramIdx);
    public abstract Distribution[] crossover(Distribution mate);

    public Distribution(){

    }
}
