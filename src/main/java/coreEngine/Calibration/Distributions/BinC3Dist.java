package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.CauchyDistribution;

/**
 *
 * Binary three-component Cauchy mixture distribution for Genetic Algorithm
 * Uses string encodings for alpha, mu, and sigma:
 * alpha1 * Cauchy(mu1, sigma1) + alpha2 * Cauchy(mu2, sigma2)
 * + (1 - alpha1 - alpha2) * Cauchy(mu3, sigma3)
 * 
 */
public class BinC3Dist extends Distribution{

    /**
     * The eight parameters are kept as fixed-width binary strings and decoded on every getter call
     * as MIN + parseInt(bits, 2) * STEP. mutate() and crossover() work on these strings, never on
     * the decoded doubles.
     */
    public String alpha1, alpha2, mu1, sigma1, mu2, sigma2, mu3, sigma3;
    /**
     * These cache the decoded mu and sigma of each component. The constructors and mutate()
     * rebuild them after changing mu or sigma strings. The alphas are not cached, because
     * getValue() reads them on each call.
     */
    protected CauchyDistribution nDist1, nDist2, nDist3;
    /**
     * This is a per-bit flip probability, not a share of parameters. With 16 digits a parameter
     * sees about 16 * 0.05 = 0.8 flipped bits on average.
     */
    private static final float DEFAULT_MUTATE_PCT = 0.05f;

    /**
     * Generate binary Cauchy mixture distribution with random parameters
     * within specified min and max bounds
     */
    public BinC3Dist(){        
        // nextInt(MAX_BINARY_VALUE) gives 0 .. 2^N - 1, which always fits in NUM_BIN_DIGIT digits.
        // Each parameter therefore starts uniformly spread over [MIN, MAX - STEP].
        alpha1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        alpha2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        mu3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().
                nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        // The Cauchy components can only be built after all eight strings are set, since
        // getMu/getSigma parse them. CauchyDistribution rejects a scale that is not strictly
        // positive, so every SIGMA*_MIN must stay above zero.
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }
    
    /**
     * Generate binary Cauchy mixture distribution with specified parameters
     * @param alpha1
     * @param alpha2
     * @param mu1
     * @param sigma1
     * @param mu2
     * @param sigma2
     * @param mu3
     * @param sigma3
     */
    public BinC3Dist(String alpha1, String alpha2, String mu1, String sigma1, String mu2, String sigma2, String mu3, String sigma3){
        this.alpha1 = alpha1;
        this.alpha2 = alpha2;
        this.mu1 = mu1;
        this.sigma1 = sigma1;
        this.mu2 = mu2;
        this.sigma2 = sigma2;
        this.mu3 = mu3;
        this.sigma3 = sigma3;
        
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }
    
    /**
     * return the combined value of the distribution evaluation at the given index
     * weighted by the alpha1 and alpha2 values
     * @param x element at which to assess the distribution
     * @return combined distribution value for the given x
     */
    @Override
    public float getValue(int x){
        // The third weight is whatever alpha1 and alpha2 leave over. With the default ranges each
        // alpha lies in [0.05, 0.5), so the third weight stays in (0, 0.9]. For example, 0.3 and
        // 0.4 leave 0.3. Raising an ALPHA*_MAX so the two can sum past 1 makes the third component
        // subtract density.
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        // The sum is computed in double and only narrowed to float at the end. Far-tail densities
        // may round to zero.
        return (float) ((fAlpha1 * nDist1.density(x)) +
                (fAlpha2 * nDist2.density(x)) + 
                ((1-fAlpha1-fAlpha2)*nDist3.density(x)));
    }
    
    /**
     * return the combined value of the distribution evaluation at the given index
     * weighted by the alpha1 and alpha2 values
     * @param x element at which to assess the distribution
     * @return combined distribution value for the given x
     */
    @Override
    public float getValue(float x){
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        return (float) ((fAlpha1 * nDist1.density(x)) +
                (fAlpha2 * nDist2.density(x)) + 
                ((1-fAlpha1-fAlpha2)*nDist3.density(x)));
    }
    
    /**
     * return the combined value of the distribution evaluation at the given index
     * weighted by the alpha1 and alpha2 values
     * @param x element at which to assess the distribution
     * @return combined distribution value for the given x
     */
    @Override
    public float getValue(double x){
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        return (float) ((fAlpha1 * nDist1.density(x)) +
                (fAlpha2 * nDist2.density(x)) + 
                ((1-fAlpha1-fAlpha2)*nDist3.density(x)));
    }
    
    /**
     * clone to another BinC3Dist object
     * @return new BinC3Dist object - returned as distribution object for abstractness
     */
    @Override
    public Distribution clone(){       
        // Strings are immutable and mutate() reassigns the fields instead of editing them, so
        // sharing them with the copy does not tie the two objects together. The constructor builds
        // fresh Cauchy components for the copy.
        return new BinC3Dist(alpha1, alpha2, mu1, sigma1, mu2, sigma2, mu3, sigma3);
    }
    
    /**
     * Bitwise mutate with default mutation rate (5%)    
     */
    @Override
    public void mutate(){
        alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
        alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);
        mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
        sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
        mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
        sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
        mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
        sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }   
    
    /**
     * bitwise mutate with given mutation rate
     * @param mutRate mutation rate to apply on mutation
     */
    @Override
    public void mutate(float mutRate){
        alpha1 = binStringMutate(alpha1, mutRate);
        alpha2 = binStringMutate(alpha2, mutRate);
        mu1 = binStringMutate(mu1, mutRate);
        sigma1 = binStringMutate(sigma1, mutRate);
        mu2 = binStringMutate(mu2, mutRate);
        sigma2 = binStringMutate(sigma2, mutRate);
        mu3 = binStringMutate(mu3, mutRate);
        sigma3 = binStringMutate(sigma3, mutRate);
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }  
    
    /**
     * mutate a specific parameter within the distribution
     * @param paramIdx index of the parameter to mutate. 0 = alpha1, 
     * 1 = alpha2, 2 = mu1, 3 = sigma1, 4 = mu2, 5 = sigma2, 6 = mu3,
     * 7 = sigma3, values above 7 result in the mutation of a random
     * parameter value
     */
    @Override
    public void mutate(int paramIdx){
        // Indices above 7 pick one of the eight parameters at random. Negative indices fall
        // through to the default case and change nothing.
        if(paramIdx > 7) paramIdx = ThreadLocalRandom.current().nextInt(8);
        
        switch (paramIdx){
            case 0: //alpha1
                // Alpha changes need no rebuild, since getValue() decodes the alphas on each call.
                alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
                break;
            case 1: //alpha2
                alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);
                break;
            case 2: //mu1
                mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
                // Only the component whose mu or sigma changed is rebuilt; the other two are left
                // as they were.
                nDist1 = new CauchyDistribution(getMu1(), getSigma1());
                break;
            case 3: //sigma1
                sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
                nDist1 = new CauchyDistribution(getMu1(), getSigma1());
                break;
            case 4: //mu2
                mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
                nDist2 = new CauchyDistribution(getMu2(), getSigma2());
                break;
            case 5: //sigma2
                sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
                nDist2 = new CauchyDistribution(getMu2(), getSigma2());
                break;
            case 6: //mu3
                mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
                nDist3 = new CauchyDistribution(getMu3(), getSigma3());
                break;
            case 7: //sigma3
                sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);
                nDist3 = new CauchyDistribution(getMu3(), getSigma3());
                break;
            default:
                break;
        }
    }
    
    /**
     * Mate with another BinC3Dist by binary string crossover
     * @param mate
     * @return two new BinC3Dist distributions
     */
    @Override
    public Distribution[] crossover(Distribution mate){
        // This throws ClassCastException if the mate is any other Distribution type.
        BinC3Dist normMate = (BinC3Dist)mate;
        BinC3Dist[] crossDists = new BinC3Dist[2];
        String[] newAlpha1s, newAlpha2s;
        String[] newMu1s, newSigma1s, newMu2s, newSigma2s, newMu3s, newSigma3s;
        
        // Each parameter is crossed separately with its counterpart in the mate. Child 0 takes
        // element 0 of every pair and child 1 takes element 1.
        newAlpha1s = CrossoverHelper.binStringCross(alpha1, normMate.alpha1, CROSSOVER_PCT);
        newAlpha2s = CrossoverHelper.binStringCross(alpha2, normMate.alpha2, CROSSOVER_PCT);
        newMu1s = CrossoverHelper.binStringCross(mu1, normMate.mu1, CROSSOVER_PCT);
        newSigma1s = CrossoverHelper.binStringCross(sigma1, normMate.sigma1, CROSSOVER_PCT);
        newMu2s = CrossoverHelper.binStringCross(mu2, normMate.mu2, CROSSOVER_PCT);
        newSigma2s = CrossoverHelper.binStringCross(sigma2, normMate.sigma2, CROSSOVER_PCT);
        newMu3s = CrossoverHelper.binStringCross(mu3, normMate.mu3, CROSSOVER_PCT);
        newSigma3s = CrossoverHelper.binStringCross(sigma3, normMate.sigma3, CROSSOVER_PCT);
        
        // The children are built through the constructor so their Cauchy components match the
        // crossed strings.
        crossDists[0] = new BinC3Dist(newAlpha1s[0], newAlpha2s[0], 
                newMu1s[0], newSigma1s[0], newMu2s[0], newSigma2s[0], 
                newMu3s[0], newSigma3s[0]);
        crossDists[1] = new BinC3Dist(newAlpha1s[1], newAlpha2s[1], 
                newMu1s[1], newSigma1s[1], newMu2s[1], newSigma2s[1], 
                newMu3s[1], newSigma3s[1]);
        
        return crossDists;
    }    
    
    /**
     * Convenience function to print distribution parameters
     * @return the distribution parameters, formatted to two decimal
     * places of precision
     */
    @Override
    public String toString(){
        // String.format uses the default locale, so the decimal separator may be a comma.
        return "Alpha1: " + String.format("%.2f", getAlpha1()) + ", Alpha2: " +
                String.format("%.2f", getAlpha2()) + ", mu1: " + 
                String.format("%.2f", getMu1()) + ", sigma1: " + 
                String.format("%.2f", getSigma1()) + ", mu2: " + 
                String.format("%.2f", getMu2()) + ", sigma2: " + 
                String.format("%.2f", getSigma2()) + ", mu3: " + 
                String.format("%.2f", getMu3()) + ", sigma3: " + 
                String.format("%.2f", getSigma3());
    }
    
    /**
     * returns current alpha1 value
     * double value between ALPHA1_MIN and ALPHA1_MAX
     */
    public double getAlpha1(){
        // The top code 2^N - 1 decodes to MAX - STEP, so MAX itself is never reached. With 16
        // digits the step is 0.45 / 65536 ≈ 6.87e-6. parseInt throws NumberFormatException on an
        // empty string, on characters other than 0 and 1, or on values past int range.
        return ALPHA1_MIN + (Integer.parseInt(alpha1, 2) * ALPHA1_STEP);
    }
    
    /**
     * update alpha1 value with new value
     * @param newAlpha new value of alpha value
     */
    public void setAlpha1(double newAlpha){
        // This inverts the getter, rounding to the nearest step and clamping negatives to 0. With
        // the defaults, 0.275 gives (0.225 / 0.45) * 65536 = 32768, which is "1000000000000000"
        // and decodes back to exactly 0.275.
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1, 
                Math.round((newAlpha-ALPHA1_MIN)/ALPHA1_STEP)));
        alpha1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }
    
    /**
     * returns current alpha2 value
     * double value between ALPHA2_MIN and ALPHA2_MAX
     */
    public double getAlpha2(){
        return ALPHA2_MIN + (Integer.parseInt(alpha2, 2) * ALPHA2_STEP);
    }
    
    /**
     * update alpha2 value with new value
     * @param newAlpha new value of alpha2
     */
    public void setAlpha2(double newAlpha){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1, 
                Math.round((newAlpha-ALPHA2_MIN)/ALPHA2_STEP)));
        alpha2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    /**
     * returns current mu1 value
     * value between MU1_MIN and MU1_MAX
     */
    public double getMu1(){
        // With 16 digits the mu1 step is 3.5 / 65536 ≈ 5.34e-5, so the range runs from -4.75 up to
        // -1.25 - 5.34e-5.
        return MU1_MIN + (Integer.parseInt(mu1, 2) * MU1_STEP);
    }
    
    /**
     * update mu1 value with new value
     * @param newMu1 new value of mu1
     */
    public void setMu1(double newMu1){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newMu1-MU1_MIN)/MU1_STEP)));
        mu1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
    }
    
    /**
     * returns current sigma1 value
     * double value between SIGMA1_MIN and SIGMA1_MAX
     */
    public double getSigma1(){
        return SIGMA1_MIN + (Integer.parseInt(sigma1, 2) * SIGMA1_STEP);
    }
    
    /**
     * update sigma1 value with new value
     * @param newSigma1 new value of sigma1
     */
    public void setSigma1(double newSigma1){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newSigma1-SIGMA1_MIN)/SIGMA1_STEP)));
        sigma1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
    }

    /**
     * returns current mu2 value
     * double value between MU2_MIN and MU2_MAX
     */
    public double getMu2(){
        return MU2_MIN + (Integer.parseInt(mu2, 2) * MU2_STEP);
    }
    
    /**
     * update mu2 value with new value
     * @param newMu2 new value of mu2
     */
    public void setMu2(double newMu2){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newMu2-MU2_MIN)/MU2_STEP)));
        mu2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
    }
    
    /**
     * returns current sigma2 value
     * double value between SIGMA2_MIN and SIGMA2_MAX
     */
    public double getSigma2(){
        return SIGMA2_MIN + (Integer.parseInt(sigma2, 2) * SIGMA2_STEP);
    }
    
    /**
     * update sigma2 value with new value
     * @param newSigma2 new value of sigma2
     */
    public void setSigma2(double newSigma2){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newSigma2-SIGMA2_MIN)/SIGMA2_STEP)));
        sigma2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
    }
    
    /**
     * returns current mu3 value
     * double value between MU3_MIN and MU3_MAX
     */
    public double getMu3(){
        return MU3_MIN + (Integer.parseInt(mu3, 2) * MU3_STEP);
    }
    
    /**
     * update mu3 value with new value
     * @param newMu2 new value of mu3
     */
    public void setMu3(double newMu2){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newMu2-MU3_MIN)/MU3_STEP)));
        mu3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }
    
    /**
     * returns current sigma3 value
     * double value between SIGMA3_MIN and SIGMA3_MAX
     */
    public double getSigma3(){
        return SIGMA3_MIN + (Integer.parseInt(sigma3, 2) * SIGMA3_STEP);
    }
    
    /**
     * update sigma3 value with new value
     * @param newSigma2 new value of sigma3
     */
    public void setSigma3(double newSigma2){
        int converted = (int) Math.max(0L, Math.min(MAX_BINARY_VALUE - 1,
                Math.round((newSigma2-SIGMA3_MIN)/SIGMA3_STEP)));
        sigma3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }
    
    /**
     * Bit-wise mutation of a binary string
     * @param binString binary string
     * @param mutPct rate to mutate each bit
     * @return the mutated string
     */
    private static String binStringMutate(String binString, float mutPct){
        // Each character is tested on its own. Any character that is not '0' becomes '0', and an
        // empty string comes back empty. A rate of 0 flips nothing, and a rate of 1 or more flips
        // every bit, since nextFloat() is below 1.
        char[] charArr = binString.toCharArray();
        for(int i = 0; i < charArr.length; i++){
            if(ThreadLocalRandom.current().nextFloat() < mutPct){
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        return new String(charArr);
    }
    
    /**
     * set the number of digits to represent the parameter values
     * @param numBinDigits number of values
     */
    public static void setBinaryDigits(int numBinDigits){
        // This setting is static and affects every instance. Existing strings keep their old
        // length but decode with the new steps on the next getter call. Their cached Cauchy
        // components are not rebuilt.
        NUM_BIN_DIGIT = numBinDigits;
        updateStaticParams();
    }

    /**
     * Updates all min/max parameter ranges
     * resets step size value to match new ranges
     * and updates the max binary value
     */
    private static void updateStaticParams(){
        // Every step divides its range by 2^N, so one code is one step and the code range 0 .. 2^N
        // - 1 spans [MIN, MAX). parseInt cannot decode strings above 31 digits.
        MAX_BINARY_VALUE = (int)Math.pow(2, NUM_BIN_DIGIT);
        ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    }

    public static double getALPHA1_MIN() {
        return ALPHA1_MIN;
    }

    public static void setALPHA1_MIN(double ALPHA1_MIN) {
        // Every range setter recomputes all steps, so MIN and MAX may be set in either order. A
        // MIN above MAX gives a negative step, which reverses the decoding.
        BinC3Dist.ALPHA1_MIN = ALPHA1_MIN;
        updateStaticParams();
    }

    public static double getALPHA1_MAX() {
        return ALPHA1_MAX;
    }

    public static void setALPHA1_MAX(double ALPHA1_MAX) {
        BinC3Dist.ALPHA1_MAX = ALPHA1_MAX;
        updateStaticParams();
    }

    public static double getALPHA2_MIN() {
        return ALPHA2_MIN;
    }

    public static void setALPHA2_MIN(double ALPHA2_MIN) {
        BinC3Dist.ALPHA2_MIN = ALPHA2_MIN;
        updateStaticParams();
    }

    public static double getALPHA2_MAX() {
        return ALPHA2_MAX;
    }

    public static void setALPHA2_MAX(double ALPHA2_MAX) {
        BinC3Dist.ALPHA2_MAX = ALPHA2_MAX;
        updateStaticParams();
    }

    public static double getMU1_MIN() {
        return MU1_MIN;
    }

    public static void setMU1_MIN(double MU1_MIN) {
        BinC3Dist.MU1_MIN = MU1_MIN;
        updateStaticParams();
    }

    public static double getMU1_MAX() {
        return MU1_MAX;
    }

    public static void setMU1_MAX(double MU1_MAX) {
        BinC3Dist.MU1_MAX = MU1_MAX;
        updateStaticParams();
    }

    public static double getSIGMA1_MIN() {
        return SIGMA1_MIN;
    }

    public static void setSIGMA1_MIN(double SIGMA1_MIN) {
        BinC3Dist.SIGMA1_MIN = SIGMA1_MIN;
        updateStaticParams();
    }

    public static double getSIGMA1_MAX() {
        return SIGMA1_MAX;
    }

    public static void setSIGMA1_MAX(double SIGMA1_MAX) {
        BinC3Dist.SIGMA1_MAX = SIGMA1_MAX;
        updateStaticParams();
    }

    public static double getMU2_MIN() {
        return MU2_MIN;
    }

    public static void setMU2_MIN(double MU2_MIN) {
        BinC3Dist.MU2_MIN = MU2_MIN;
        updateStaticParams();
    }

    public static double getMU2_MAX() {
        return MU2_MAX;
    }

    public static void setMU2_MAX(double MU2_MAX) {
        BinC3Dist.MU2_MAX = MU2_MAX;
        updateStaticParams();
    }

    public static double getSIGMA2_MIN() {
        return SIGMA2_MIN;
    }

    public static void setSIGMA2_MIN(double SIGMA2_MIN) {
        BinC3Dist.SIGMA2_MIN = SIGMA2_MIN;
        updateStaticParams();
    }

    public static double getSIGMA2_MAX() {
        return SIGMA2_MAX;
    }

    public static void setSIGMA2_MAX(double SIGMA2_MAX) {
        BinC3Dist.SIGMA2_MAX = SIGMA2_MAX;
        updateStaticParams();
    }

    public static double getMU3_MIN() {
        return MU3_MIN;
    }

    public static void setMU3_MIN(double MU3_MIN) {
        BinC3Dist.MU3_MIN = MU3_MIN;
        updateStaticParams();
    }

    public static double getMU3_MAX() {
        return MU3_MAX;
    }

    public static void setMU3_MAX(double MU3_MAX) {
        BinC3Dist.MU3_MAX = MU3_MAX;
        updateStaticParams();
    }

    public static double getSIGMA3_MIN() {
        return SIGMA3_MIN;
    }

    public static void setSIGMA3_MIN(double SIGMA3_MIN) {
        BinC3Dist.SIGMA3_MIN = SIGMA3_MIN;
        updateStaticParams();
    }

    public static double getSIGMA3_MAX() {
        return SIGMA3_MAX;
    }

    public static void setSIGMA3_MAX(double SIGMA3_MAX) {
        BinC3Dist.SIGMA3_MAX = SIGMA3_MAX;
        updateStaticParams();
    }

    public static float getCROSSOVER_PCT() {
        return CROSSOVER_PCT;
    }

    public static void setCROSSOVER_PCT(float CROSSOVER_PCT) {
        // This rate is passed unchanged to CrossoverHelper.binStringCross for every parameter. It
        // does not trigger a step update.
        BinC3Dist.CROSSOVER_PCT = CROSSOVER_PCT;
    }
     
    //params for binary conversion - defaults to 16 bits
    //different sizes will update parameters accordingly
    private static float CROSSOVER_PCT = 0.5f;
    /**
     * Static fields are initialised in textual order. NUM_BIN_DIGIT and each MIN/MAX must stay
     * above the lines that use them, or those lines would read 0.
     */
    private static int NUM_BIN_DIGIT = 16;
    /**
     * With the default 16 digits this is 65536.
     */
    private static int MAX_BINARY_VALUE = (int)Math.pow(2, NUM_BIN_DIGIT);
    
    private static double ALPHA1_MIN = 0.05;
    private static double ALPHA1_MAX = 0.5;
    private static double ALPHA1_STEP = (ALPHA1_MAX-ALPHA1_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double ALPHA2_MIN = 0.05;
    private static double ALPHA2_MAX = 0.5;
    private static double ALPHA2_STEP = (ALPHA2_MAX-ALPHA2_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double MU1_MIN = -4.75;
    private static double MU1_MAX = -1.25;
    private static double MU1_STEP = (MU1_MAX-MU1_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    /**
     * The sigma minimums are kept positive because CauchyDistribution requires a strictly positive
     * scale.
     */
    private static double SIGMA1_MIN = 0.5;
    private static double SIGMA1_MAX = 5;
    private static double SIGMA1_STEP = (SIGMA1_MAX-SIGMA1_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double MU2_MIN = 2.5;
    private static double MU2_MAX = 4.75;
    private static double MU2_STEP = (MU2_MAX-MU2_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA2_MIN = 0.5;
    private static double SIGMA2_MAX = 5.0;
    private static double SIGMA2_STEP = (SIGMA2_MAX-SIGMA2_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double MU3_MIN = -2.0;
    private static double MU3_MAX = 2.0;
    private static double MU3_STEP = (MU3_MAX-MU3_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA3_MIN = 0.5;
    private static double SIGMA3_MAX = 8;
    private static double SIGMA3_STEP = (SIGMA3_MAX-SIGMA3_MIN)/
            Math.pow(2, NUM_BIN_DIGIT);
}
