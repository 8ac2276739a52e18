/*
 * Models a curve as the sum of three weighted Cauchy densities. Its nine parameters (three
 * weights, plus a location and a scale for each density) are stored as binary strings so a genetic
 * algorithm can mutate and cross them bit by bit. Each string decodes to MIN + (integer value) *
 * STEP, where the per-parameter MIN, MAX and STEP and the bit width are static fields shared by
 * every instance. The three CauchyDistribution objects are caches built from the decoded locations
 * and scales. Each method here that changes a location or scale string rebuilds the matching
 * cache, but a direct write to the public string fields does not. Static setters change the
 * decoding ranges for all instances at once and recompute the steps through updateStaticParams.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.CauchyDistribution;

/**
 * Weighted sum of three differently centered Cauchy pdfs, each parameter encoded as a binary string
 */
public class BinC3Dist2 extends Distribution
{
    //alpha1, alpha2 and alpha3 are the weights of Dist1, Dist2 and Dist3 in the summed value
    public String alpha1;
    public String alpha2;
    public String alpha3;
    /**
     * Location and scale strings of the three densities. They are decoded by Integer.parseInt with
     * radix 2, so any character other than '0' or '1' makes the getters throw
     * NumberFormatException.
     */
    public String mu1;
    public String sigma1;
    public String mu2;
    public String sigma2;
    public String mu3;
    public String sigma3;

    /**
     * Cached densities for the pairs (mu1,sigma1), (mu2,sigma2) and (mu3,sigma3). They hold
     * decoded numbers, not the strings, so they go stale if a string changes without a rebuild.
     */
    protected CauchyDistribution nDist1;
    protected CauchyDistribution nDist2;
    protected CauchyDistribution nDist3;

    /**
     * Per-bit flip probability used by mutate() and mutate(int). With 16 bits a parameter expects
     * 16 * 0.05 = 0.8 flipped bits per call.
     */
    private static final float DEFAULT_MUTATE_PCT = .05f;
    
    public BinC3Dist2()
    {
        // nextInt(MAX_BINARY_VALUE) draws 0 to 2^n - 1, which always fits in n bits. With 16 bits
        // that is 0 to 65535, and it decodes to any grid point from MIN up to just under MAX.
        this.alpha1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.alpha2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.alpha3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.mu3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        this.sigma3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        // The caches are built after all strings are set because getMu and getSigma parse the
        // fields. CauchyDistribution rejects a scale that is not positive, which the default sigma
        // ranges starting at 0.5 avoid.
        nDist1 = new CauchyDistribution(getMu1(), getSigma1());
        nDist2 = new CauchyDistribution(getMu2(), getSigma2());
        nDist3 = new CauchyDistribution(getMu3(), getSigma3());
    }
    
    /**
     * Takes already encoded strings as they are, without checking length or characters. This is
     * the path used by clone and crossover.
     */
    public BinC3Dist2(String alpha1, String alpha2, String alpha3, String mu1, String sigma1, String mu2, String sigma2, String mu3, String sigma3)
    {
        this.alpha1 = alpha1;
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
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
     * Returns alpha1*f1(x) + alpha2*f2(x) + alpha3*f3(x), where each f is the Cauchy density
     * 1/(pi*sigma*(1+((x-mu)/sigma)^2)). At x = mu a density equals 1/(pi*sigma), so a weight of
     * 0.5 with sigma 0.5 adds about 0.318 there. The weights are decoded on every call, while the
     * densities come from the caches.
     */
    @Override
    public float getValue(int period) 
    {     
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();

        return (float)(fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }
    
    /**
     * Same sum as the int version. The float period widens to double for density, and the double
     * result is narrowed to float.
     */
    @Override
    public float getValue(float period) 
    {      
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();
        
        return (float)(fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period) );
    }
    
    /**
     * Same weighted sum with no widening; precision is lost only in the final cast to float.
     */
    @Override
    public float getValue(double period) 
    {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();

        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period) );
    }

    /**
     * Copies the nine strings into a new instance, which builds its own distribution caches. Later
     * mutation of either object reassigns only its own fields and leaves the other unchanged.
     */
    @Override
    public Distribution clone()
    {
        return new BinC3Dist2(this.alpha1, this.alpha2, this.alpha3, this.mu1, this.sigma1, this.mu2, this.sigma2, this.mu3, this.sigma3);
    }
    
    /**
     * Flips each bit of all nine strings with probability DEFAULT_MUTATE_PCT, then rebuilds all
     * three caches from the new locations and scales.
     */
    @Override
    public void mutate() 
    {
        this.alpha1 = binStringMutate( this.alpha1, DEFAULT_MUTATE_PCT);
        this.alpha2 = binStringMutate( this.alpha2, DEFAULT_MUTATE_PCT);
        this.alpha3 = binStringMutate( this.alpha3, DEFAULT_MUTATE_PCT);
        this.mu1 = binStringMutate( this.mu1, DEFAULT_MUTATE_PCT);
        this.sigma1 = binStringMutate( this.sigma1, DEFAULT_MUTATE_PCT);
        this.mu2 = binStringMutate( this.mu2, DEFAULT_MUTATE_PCT);
        this.sigma2 = binStringMutate( this.sigma2, DEFAULT_MUTATE_PCT);
        this.mu3 = binStringMutate( this.mu3, DEFAULT_MUTATE_PCT);
        this.sigma3 = binStringMutate( this.sigma3, DEFAULT_MUTATE_PCT);
        
        this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
        this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
        this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
    }
    
    /**
     * Same as mutate() but with the caller's per-bit probability. Because nextFloat returns values
     * in [0, 1), a rate of 0 or below changes nothing and a rate of 1 or more flips every bit.
     */
    @Override
    public void mutate(float mutRate)
    {
        this.alpha1 = binStringMutate( this.alpha1, mutRate);
        this.alpha2 = binStringMutate( this.alpha2, mutRate);
        this.alpha3 = binStringMutate( this.alpha3, mutRate);

        this.mu1 = binStringMutate( this.mu1, mutRate);
        this.sigma1 = binStringMutate( this.sigma1, mutRate);
        this.mu2 = binStringMutate( this.mu2, mutRate);
        this.sigma2 = binStringMutate( this.sigma2, mutRate);
        this.mu3 = binStringMutate( this.mu3, mutRate);
        this.sigma3 = binStringMutate( this.sigma3, mutRate);
        
        this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
        this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
        this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
    }
    
    /**
     * Mutates one parameter chosen by index: 0 to 2 are the weights, and 3 to 8 are the mu/sigma
     * pairs of densities 1, 2 and 3 in order. An index above 8 is replaced by a random one in 0 to
     * 8, while a negative index matches no case and leaves the object unchanged.
     */
    @Override
    public void mutate( int paramIdx)
    {
        if ( paramIdx > 8)
            paramIdx = ThreadLocalRandom.current().nextInt(9);

        switch( paramIdx)
        {
            // Weight cases need no cache rebuild because the weights are applied in getValue, not
            // stored in the distributions.
            case 0:
                this.alpha1 = binStringMutate( this.alpha1, DEFAULT_MUTATE_PCT);
                break;
            case 1:
                this.alpha2 = binStringMutate( this.alpha2, DEFAULT_MUTATE_PCT);
                break;
            case 2:
                this.alpha3 = binStringMutate( this.alpha3, DEFAULT_MUTATE_PCT);
                break;
            // Changing either member of a pair rebuilds only that pair's distribution; the other
            // two caches stay valid.
            case 3:
                this.mu1 = binStringMutate( this.mu1, DEFAULT_MUTATE_PCT);
                this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
                break;
            case 4:
                this.sigma1 = binStringMutate( this.sigma1, DEFAULT_MUTATE_PCT);
                this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
                break;
            case 5:
                this.mu2 = binStringMutate( this.mu2, DEFAULT_MUTATE_PCT);
                this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
                break;
            case 6:
                this.sigma2 = binStringMutate( this.sigma2, DEFAULT_MUTATE_PCT);
                this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
                break;
            case 7:
                this.mu3 = binStringMutate( this.mu3, DEFAULT_MUTATE_PCT);
                this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
                break;
            case 8:
                this.sigma3 = binStringMutate( this.sigma3, DEFAULT_MUTATE_PCT);
                this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
                break;
        }
    }
    
    /** 
     * Crossover is applied to all nine parameters
     */
    @Override
    public Distribution[] crossover( Distribution mate)
    {
        // The cast throws ClassCastException if mate is another Distribution subtype. Neither
        // parent is changed.
        BinC3Dist2 normMate = (BinC3Dist2)mate;
        BinC3Dist2[] crossDists = new BinC3Dist2[2];
        
        // Each parameter is crossed independently with its counterpart in the mate using the
        // shared CROSSOVER_PCT, and each call yields two strings.
        String[] newAlpha1s = CrossoverHelper.binStringCross(this.alpha1, normMate.alpha1, CROSSOVER_PCT);
        String[] newAlpha2s = CrossoverHelper.binStringCross(this.alpha2, normMate.alpha2, CROSSOVER_PCT);
        String[] newAlpha3s = CrossoverHelper.binStringCross(this.alpha3, normMate.alpha3, CROSSOVER_PCT);
        String[] newMu1s = CrossoverHelper.binStringCross(this.mu1, normMate.mu1, CROSSOVER_PCT);
        String[] newSigma1s = CrossoverHelper.binStringCross(this.sigma1, normMate.sigma1, CROSSOVER_PCT);
        String[] newMu2s = CrossoverHelper.binStringCross(this.mu2, normMate.mu2, CROSSOVER_PCT);
        String[] newSigma2s = CrossoverHelper.binStringCross(this.sigma2, normMate.sigma2, CROSSOVER_PCT);
        String[] newMu3s = CrossoverHelper.binStringCross(this.mu3, normMate.mu3, CROSSOVER_PCT);
        String[] newSigma3s = CrossoverHelper.binStringCross(this.sigma3, normMate.sigma3, CROSSOVER_PCT);
        
        // Child 0 takes index 0 of every crossover result and child 1 takes index 1, so each child
        // gets one result from every parameter's crossover.
        crossDists[0] = new BinC3Dist2( newAlpha1s[0], newAlpha2s[0], newAlpha3s[0], newMu1s[0], newSigma1s[0], newMu2s[0], newSigma2s[0], newMu3s[0], newSigma3s[0]);
        crossDists[1] = new BinC3Dist2( newAlpha1s[1], newAlpha2s[1], newAlpha3s[1], newMu1s[1], newSigma1s[1], newMu2s[1], newSigma2s[1], newMu3s[1], newSigma3s[1]);
        
        return crossDists;
    }
    
    /**
     * Prints decoded values, not bit strings, rounded to two decimals with String.format, which
     * uses the default locale's decimal separator.
     */
    @Override
    public String toString()
    {
        return "Alpha1: " + String.format("%.2f", getAlpha1()) + ", Alpha2: " + String.format("%.2f", getAlpha2()) + ", Alpha3: " + String.format("%.2f", getAlpha3()) + ", mu1: " + String.format("%.2f", getMu1()) + ", sigma1: " + String.format("%.2f", getSigma1()) + ", mu2: " + String.format("%.2f", getMu2()) + ", sigma2: " + String.format("%.2f", getSigma2()) + ", mu3: " + String.format("%.2f", getMu3()) + ", sigma3: " + String.format("%.2f", getSigma3());
    }

    // alpha1 methods
    public double getAlpha1()
    {
        // Decodes the weight as ALPHA1_MIN + bits * ALPHA1_STEP. With 16 bits the step is 0.45 /
        // 65536, about 6.87e-6, so the largest value is 0.5 minus one step and MAX itself is never
        // reached.
        return ALPHA1_MIN + Integer.parseInt( this.alpha1, 2) * ALPHA1_STEP;
    }
    
    public void setAlpha1( double newAlpha)
    {
        // Inverse of the getter: (value - MIN) / STEP is rounded to the nearest integer, then
        // clamped to 0 through MAX_BINARY_VALUE - 1 so out-of-range inputs land on the nearest end
        // of the grid. Math.round returns a long, hence the long bound before narrowing to int.
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newAlpha-ALPHA1_MIN)/ALPHA1_STEP)));       
        // No cache rebuild is needed for a weight, since weights only enter getValue.
        this.alpha1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    // alpha2 methods
    public double getAlpha2()
    {
        return ALPHA2_MIN + Integer.parseInt( this.alpha2, 2) * ALPHA2_STEP;
    }
    
    public void setAlpha2( double newAlpha)
    {
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newAlpha-ALPHA2_MIN)/ALPHA2_STEP)));       
        this.alpha2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }
    
    // alpha3 methods
    public double getAlpha3()
    {
        return ALPHA3_MIN + Integer.parseInt( this.alpha3, 2) * ALPHA3_STEP;
    }
    
    public void setAlpha3( double newAlpha)
    {
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newAlpha-ALPHA3_MIN)/ALPHA3_STEP)));       
        this.alpha3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }
    
    // mu1 methods
    public double getMu1()
    {
        return MU1_MIN + Integer.parseInt( this.mu1, 2) * MU1_STEP;
    }
    
    public void setMu1( double newMu1)
    {
        // Example with 16 bits: setMu1(-3.25) gives (-3.25 + 5) / (3.5 / 65536) = 32768, which
        // decodes back to exactly -3.25. setMu1(0) gives about 93623, which is clamped to 65535
        // and decodes to just under -1.5.
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newMu1-MU1_MIN)/MU1_STEP)));       
        this.mu1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        // Rebuilt here so the new mu1 reaches the density used by getValue; the current sigma1 is
        // reused.
        this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
    }
    
    // sigma1 methods
    public double getSigma1()
    {
        return SIGMA1_MIN + Integer.parseInt( this.sigma1, 2) * SIGMA1_STEP;
    }
    
    public void setSigma1( double newSigma1)
    {
        // A sigma below SIGMA1_MIN clamps to code 0, so the scale stays at SIGMA1_MIN and the
        // rebuilt distribution keeps a positive scale while SIGMA1_MIN is positive.
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newSigma1-SIGMA1_MIN)/SIGMA1_STEP)));       
        this.sigma1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        this.nDist1 = new CauchyDistribution( getMu1(), getSigma1());
    }
    
    // mu2 methods
    public double getMu2()
    {
        return MU2_MIN + Integer.parseInt( this.mu2, 2) * MU2_STEP;
    }
    
    public void setMu2( double newMu2)
    {
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newMu2-MU2_MIN)/MU2_STEP)));       
        this.mu2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
    }
    
    // sigma2 methods
    public double getSigma2()
    {
        return SIGMA2_MIN + Integer.parseInt( this.sigma2, 2) * SIGMA2_STEP;
    }
    
    public void setSigma2( double newSigma2)
    {
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newSigma2-SIGMA2_MIN)/SIGMA2_STEP)));       
        this.sigma2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        this.nDist2 = new CauchyDistribution( getMu2(), getSigma2());
    }
    
    // mu3 methods
    public double getMu3()
    {
        return MU3_MIN + Integer.parseInt( this.mu3, 2) * MU3_STEP;
    }
    
    public void setMu3( double newMu2)
    {
        // Encodes the argument into mu3 and rebuilds nDist3 with the current sigma3.
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newMu2-MU3_MIN)/MU3_STEP)));       
        this.mu3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
    }
    
    // sigma3 methods
    public double getSigma3()
    {
        return SIGMA3_MIN + Integer.parseInt( this.sigma3, 2) * SIGMA3_STEP;
    }
    
    public void setSigma3( double newSigma2)
    {
        // Encodes the argument into sigma3 and rebuilds nDist3 with the current mu3.
        int converted = (int)Math.max(0, Math.min((long)MAX_BINARY_VALUE - 1, Math.round((newSigma2-SIGMA3_MIN)/SIGMA3_STEP)));       
        this.sigma3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        this.nDist3 = new CauchyDistribution( getMu3(), getSigma3());
    }
    
    /**
     * Given a string of binary and a the probability that any digit will be mutated, return the mutated result
     */
    private static String binStringMutate( String binString, float mutPct)
    {
        // Works on a char copy because Strings are immutable, so the input string is never
        // modified; an empty string returns empty.
        char[] charArr = binString.toCharArray();
        
        for( int i = 0; i < charArr.length; ++i)
        {
            // Each position draws its own random float in [0, 1), so flips are independent and
            // their count varies from call to call.
            if ( ThreadLocalRandom.current().nextFloat() < mutPct)
            {
                // Any character other than '0' becomes '0' when chosen.
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        
        return new String( charArr);
    }
    
    /**
     * Sets the number of bits that each parameter is encoded in.
     * 
     * eg; 16 will represent each attribute in 16 binary digits aka 65536 discrete values
     */
    public static void setBinaryDigits( int numBinDigits)
    {
        // Changes the width for strings created afterwards. Strings already held keep their length
        // but are decoded with the new STEP, and existing caches keep the old decoded numbers
        // until that instance rebuilds them.
        NUM_BIN_DIGIT = numBinDigits;
        updateStaticParams();
    }
    
    /**
     * Set parameters that depend on binary digit size
     */
    private static void updateStaticParams()
    {
        // Recomputes every step from the current MIN/MAX and bit width. For example, with 8 bits
        // MAX_BINARY_VALUE is 256 and MU3_STEP is 3.0 / 256 = 0.01171875.
        MAX_BINARY_VALUE = (int)Math.pow(2, NUM_BIN_DIGIT);
        ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        ALPHA3_STEP = (ALPHA3_MAX - ALPHA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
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

    /**
     * Every MIN/MAX setter recomputes all steps so the decoded grid spans the new range. The
     * strings held by instances are unchanged, so the same bits now decode to different values.
     */
    public static void setALPHA1_MIN(double ALPHA1_MIN) {
        BinC3Dist2.ALPHA1_MIN = ALPHA1_MIN;
        updateStaticParams();
    }

    public static double getALPHA1_MAX() {
        return ALPHA1_MAX;
    }

    public static void setALPHA1_MAX(double ALPHA1_MAX) {
        BinC3Dist2.ALPHA1_MAX = ALPHA1_MAX;
        updateStaticParams();
    }

    public static double getALPHA2_MIN() {
        return ALPHA2_MIN;
    }

    public static void setALPHA2_MIN(double ALPHA2_MIN) {
        BinC3Dist2.ALPHA2_MIN = ALPHA2_MIN;
        updateStaticParams();
    }

    public static double getALPHA2_MAX() {
        return ALPHA2_MAX;
    }

    public static void setALPHA2_MAX(double ALPHA2_MAX) {
        BinC3Dist2.ALPHA2_MAX = ALPHA2_MAX;
        updateStaticParams();
    }

    public static double getALPHA3_MIN() {
        return ALPHA3_MIN;
    }

    public static void setALPHA3_MIN(double ALPHA3_MIN) {
        BinC3Dist2.ALPHA3_MIN = ALPHA3_MIN;
        updateStaticParams();
    }

    public static double getALPHA3_MAX() {
        return ALPHA3_MAX;
    }

    public static void setALPHA3_MAX(double ALPHA3_MAX) {
        BinC3Dist2.ALPHA3_MAX = ALPHA3_MAX;
        updateStaticParams();
    }

    public static double getMU1_MIN() {
        return MU1_MIN;
    }

    public static void setMU1_MIN(double MU1_MIN) {
        BinC3Dist2.MU1_MIN = MU1_MIN;
        updateStaticParams();
    }

    public static double getMU1_MAX() {
        return MU1_MAX;
    }

    public static void setMU1_MAX(double MU1_MAX) {
        BinC3Dist2.MU1_MAX = MU1_MAX;
        updateStaticParams();
    }

    public static double getSIGMA1_MIN() {
        return SIGMA1_MIN;
    }

    public static void setSIGMA1_MIN(double SIGMA1_MIN) {
        BinC3Dist2.SIGMA1_MIN = SIGMA1_MIN;
        updateStaticParams();
    }

    public static double getSIGMA1_MAX() {
        return SIGMA1_MAX;
    }

    public static void setSIGMA1_MAX(double SIGMA1_MAX) {
        BinC3Dist2.SIGMA1_MAX = SIGMA1_MAX;
        updateStaticParams();
    }

    public static double getMU2_MIN() {
        return MU2_MIN;
    }

    public static void setMU2_MIN(double MU2_MIN) {
        BinC3Dist2.MU2_MIN = MU2_MIN;
        updateStaticParams();
    }

    public static double getMU2_MAX() {
        return MU2_MAX;
    }

    public static void setMU2_MAX(double MU2_MAX) {
        BinC3Dist2.MU2_MAX = MU2_MAX;
        updateStaticParams();
    }

    public static double getSIGMA2_MIN() {
        return SIGMA2_MIN;
    }

    public static void setSIGMA2_MIN(double SIGMA2_MIN) {
        BinC3Dist2.SIGMA2_MIN = SIGMA2_MIN;
        updateStaticParams();
    }

    public static double getSIGMA2_MAX() {
        return SIGMA2_MAX;
    }

    public static void setSIGMA2_MAX(double SIGMA2_MAX) {
        BinC3Dist2.SIGMA2_MAX = SIGMA2_MAX;
        updateStaticParams();
    }

    public static double getMU3_MIN() {
        return MU3_MIN;
    }

    public static void setMU3_MIN(double MU3_MIN) {
        BinC3Dist2.MU3_MIN = MU3_MIN;
        updateStaticParams();
    }

    public static double getMU3_MAX() {
        return MU3_MAX;
    }

    public static void setMU3_MAX(double MU3_MAX) {
        BinC3Dist2.MU3_MAX = MU3_MAX;
        updateStaticParams();
    }

    public static double getSIGMA3_MIN() {
        return SIGMA3_MIN;
    }

    public static void setSIGMA3_MIN(double SIGMA3_MIN) {
        BinC3Dist2.SIGMA3_MIN = SIGMA3_MIN;
        updateStaticParams();
    }

    public static double getSIGMA3_MAX() {
        return SIGMA3_MAX;
    }

    public static void setSIGMA3_MAX(double SIGMA3_MAX) {
        BinC3Dist2.SIGMA3_MAX = SIGMA3_MAX;
        updateStaticParams();
    }

    public static float getCROSSOVER_PCT() {
        return CROSSOVER_PCT;
    }

    /**
     * Value passed to CrossoverHelper.binStringCross by every instance's crossover. Unlike the
     * range setters, it needs no step recomputation.
     */
    public static void setCROSSOVER_PCT(float CROSSOVER_PCT) {
        BinC3Dist2.CROSSOVER_PCT = CROSSOVER_PCT;
    }
    

    //static/default members specific to BinC3Dist2 class
    private static float CROSSOVER_PCT = .50f;
    private static int NUM_BIN_DIGIT = 16;                          //number of binary digits each parameter is converted into
    private static int MAX_BINARY_VALUE = (int)Math.pow(2, NUM_BIN_DIGIT);     //constant used to easily convert
    
    private static double ALPHA1_MIN = 0.05;                              //min/max of alpha*
    private static double ALPHA1_MAX = 0.50;
    /**
     * These initializers run in textual order when the class loads, so each STEP reads its MIN and
     * MAX and must stay declared after them.
     */
    private static double ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double ALPHA2_MIN = 0.05;
    private static double ALPHA2_MAX = 0.50;
    private static double ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double ALPHA3_MIN = 0.05;
    private static double ALPHA3_MAX = 0.50;
    private static double ALPHA3_STEP = (ALPHA3_MAX - ALPHA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    /**
     * The three default location ranges are [-5, -1.5), [-1.5, 1.5) and [1.5, 5), so density 1
     * sits left, density 3 in the middle and density 2 right. The upper ends are open because the
     * decoded maximum is one step below MAX.
     */
    private static double MU1_MIN = -5.0;                                   //min/max of mu1
    private static double MU1_MAX = -1.5;                                   
    private static double MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA1_MIN = 0.5;                                 //min/max of sigma 1
    private static double SIGMA1_MAX = 5.;                                 
    private static double SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double MU2_MIN = 1.5;                                    //min/max of mu2
    private static double MU2_MAX = 5.;                                   
    private static double MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA2_MIN = 0.5;                                 //min/max of sigma 2
    private static double SIGMA2_MAX = 5.;                                  
    private static double SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double MU3_MIN = -1.5;                                   //min/max of mu3
    private static double MU3_MAX = 1.5;                                    
    private static double MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    /**
     * Every default scale minimum is 0.5, which keeps each CauchyDistribution scale positive for
     * any bit pattern.
     */
    private static double SIGMA3_MIN = 0.5;                                 //min/max of sigma 3
    private static double SIGMA3_MAX = 8.0;                                 
    private static double SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
}
