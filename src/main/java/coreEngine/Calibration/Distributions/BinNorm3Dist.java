/*
 * Models a three-component Gaussian mixture whose eight parameters are genes for a genetic
 * algorithm: two mixing weights, three means and three standard deviations, each stored as a
 * binary string. A string is read as an unsigned integer code and mapped linearly into a
 * per-parameter range held in static fields. The decoded means and deviations are cached in three
 * NormalDistribution objects, and getValue mixes their densities. Mutation flips bits, and
 * crossover pairs each parent's strings through CrossoverHelper to build two children. Any path
 * that changes a mean or deviation must rebuild the matching cached distribution.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.NormalDistribution;

public class BinNorm3Dist extends Distribution{

    // Parameters are stored as fixed-width binary strings mapped linearly onto [MIN, MAX)
    public String alpha1;
    /**
     * alpha1 and alpha2 weight the first two components, and the third gets 1 - alpha1 - alpha2.
     * With the default ranges each alpha is below 0.475, so the third weight stays above 0.05.
     */
    public String alpha2;

    /**
     * The first component's mean and deviation, decoded by getMu1 and getSigma1; the pairs below
     * work the same way for components two and three.
     */
    public String mu1;
    public String sigma1;

    public String mu2;
    public String sigma2;

    public String mu3;
    public String sigma3;

    /**
     * These caches are read directly by getValue, so they must be rebuilt after any change to a mu
     * or sigma string. Alpha changes need no rebuild because the alphas are decoded on every call.
     */
    protected NormalDistribution nDist1;
    protected NormalDistribution nDist2;
    protected NormalDistribution nDist3;

    /**
     * Per-bit flip probability; a 16-digit string gets 0.8 flipped bits on average.
     */
    private static final float DEFAULT_MUTATE_PCT = 0.05f;

    /**
     * Draws a uniform code in [0, MAX_BINARY_VALUE) for each parameter and converts it with
     * GeneticAlgorithm.getBinString at NUM_BIN_DIGIT digits.
     */
    public BinNorm3Dist() {
        alpha1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        alpha2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        mu3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        // Decoded sigmas are at least their SIGMA*_MIN (0.5 by default), which keeps them within
        // NormalDistribution's strictly positive deviation requirement.
        nDist1 = new NormalDistribution(getMu1(), getSigma1());
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * The strings are stored as given and decoded at once to build the caches, so each must hold
     * only binary digits or Integer.parseInt throws NumberFormatException.
     */
    public BinNorm3Dist(String alpha1, String alpha2, String mu1, String sigma1, String mu2, String sigma2, String mu3, String sigma3) {
        this.alpha1 = alpha1;
        this.alpha2 = alpha2;

        this.mu1 = mu1;
        this.sigma1 = sigma1;

        this.mu2 = mu2;
        this.sigma2 = sigma2;

        this.mu3 = mu3;
        this.sigma3 = sigma3;

        nDist1 = new NormalDistribution(getMu1(), getSigma1());
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Returns the weighted sum of the three component densities at period. For example, with
     * alpha1 = 0.2 and alpha2 = 0.3 the weights are 0.2, 0.3 and 0.5. The result is narrowed to
     * float.
     */
    @Override
    public float getValue(int period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + (1 - fAlpha1 - fAlpha2) * nDist3.density(period));
    }

    /**
     * Same mixture as the int overload; period is widened to double for density.
     */
    @Override
    public float getValue(float period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + (1 - fAlpha1 - fAlpha2) * nDist3.density(period));
    }

    /**
     * Same mixture as the other overloads, with no widening needed.
     */
    @Override
    public float getValue(double period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + (1 - fAlpha1 - fAlpha2) * nDist3.density(period));
    }

    /**
     * Passes the same immutable strings to the full constructor, which builds fresh
     * NormalDistribution caches, so mutating the copy leaves this instance untouched.
     */
    @Override
    public Distribution clone() {
        return new BinNorm3Dist(alpha1, alpha2, mu1, sigma1, mu2, sigma2, mu3, sigma3);
    }

    /**
     * Mutates all eight strings at DEFAULT_MUTATE_PCT, then rebuilds all three caches, since any
     * mu or sigma may have changed.
     */
    @Override
    public void mutate() {
        alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
        alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);

        mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
        sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);

        mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
        sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);

        mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
        sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);

        nDist1 = new NormalDistribution(getMu1(), getSigma1());
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Same as mutate(), but with a caller-chosen per-bit probability; 0 leaves every string
     * unchanged and 1 inverts every bit.
     */
    @Override
    public void mutate(float mutRate) {
        alpha1 = binStringMutate(alpha1, mutRate);
        alpha2 = binStringMutate(alpha2, mutRate);

        mu1 = binStringMutate(mu1, mutRate);
        sigma1 = binStringMutate(sigma1, mutRate);

        mu2 = binStringMutate(mu2, mutRate);
        sigma2 = binStringMutate(sigma2, mutRate);

        mu3 = binStringMutate(mu3, mutRate);
        sigma3 = binStringMutate(sigma3, mutRate);

        nDist1 = new NormalDistribution(getMu1(), getSigma1());
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Mutates one parameter at DEFAULT_MUTATE_PCT, chosen by index in field order: 0 alpha1, 1
     * alpha2, then mu1, sigma1, mu2, sigma2, mu3, sigma3 for 2 to 7.
     */
    @Override
    public void mutate(int paramIdx) {
        // An index above 7 is replaced by a random one in 0 to 7. A negative index matches no
        // case, so nothing changes.
        if (paramIdx > 7) {
            paramIdx = ThreadLocalRandom.current().nextInt(8);
        }

        switch (paramIdx) {
            // The alpha cases skip the cache rebuild, because getValue decodes the alphas on each
            // call.
            case 0:
                alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
                break;
            case 1:
                alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);
                break;
            case 2:
                mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
                nDist1 = new NormalDistribution(getMu1(), getSigma1());
                break;
            case 3:
                sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
                nDist1 = new NormalDistribution(getMu1(), getSigma1());
                break;
            case 4:
                mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
                nDist2 = new NormalDistribution(getMu2(), getSigma2());
                break;
            case 5:
                sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
                nDist2 = new NormalDistribution(getMu2(), getSigma2());
                break;
            case 6:
                mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
                nDist3 = new NormalDistribution(getMu3(), getSigma3());
                break;
            case 7:
                sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);
                nDist3 = new NormalDistribution(getMu3(), getSigma3());
                break;
        }
    }

    /**
     * Crosses each of the eight parameters independently at CROSSOVER_PCT. Children are new
     * instances, and both parents are left unchanged.
     */
    @Override
    public Distribution[] crossover(Distribution mate) {
        // mate must be a BinNorm3Dist, otherwise the cast throws ClassCastException.
        BinNorm3Dist normMate = (BinNorm3Dist) mate;
        BinNorm3Dist [] cDists = new BinNorm3Dist[2];

        String[] newAlpha1s = CrossoverHelper.binStringCross(alpha1, normMate.alpha1, CROSSOVER_PCT);
        String[] newAlpha2s = CrossoverHelper.binStringCross(alpha2, normMate.alpha2, CROSSOVER_PCT);
        String[] newMu1s = CrossoverHelper.binStringCross(mu1, normMate.mu1, CROSSOVER_PCT);
        String[] newSigma1s = CrossoverHelper.binStringCross(sigma1, normMate.sigma1, CROSSOVER_PCT);
        String[] newMu2s = CrossoverHelper.binStringCross(mu2, normMate.mu2, CROSSOVER_PCT);
        String[] newSigma2s = CrossoverHelper.binStringCross(sigma2, normMate.sigma2, CROSSOVER_PCT);
        String[] newMu3s = CrossoverHelper.binStringCross(mu3, normMate.mu3, CROSSOVER_PCT);
        String[] newSigma3s = CrossoverHelper.binStringCross(sigma3, normMate.sigma3, CROSSOVER_PCT);

        // Child 0 takes the first string of every crossed pair and child 1 the second, so each
        // child's caches are built from its own decoded values.
        cDists[0] = new BinNorm3Dist(newAlpha1s[0], newAlpha2s[0], newMu1s[0], newSigma1s[0], newMu2s[0], newSigma2s[0], newMu3s[0], newSigma3s[0]);
        cDists[1] = new BinNorm3Dist(newAlpha1s[1], newAlpha2s[1], newMu1s[1], newSigma1s[1], newMu2s[1], newSigma2s[1], newMu3s[1], newSigma3s[1]);

        return cDists;
    }

    /**
     * Shows decoded values rounded to two decimals, not the raw binary strings.
     */
    public String toString() {
        return  "Alpha1: " + String.format("%.2f", getAlpha1()) +
                "Alpha2: " + String.format("%.2f", getAlpha2()) +
                ", mu1: " + String.format("%.2f", getMu1()) +
                ", sigma1: " + String.format("%.2f", getSigma1()) +
                ", mu2: " + String.format("%.2f", getMu2()) +
                ", sigma2: " + String.format("%.2f", getSigma2()) +
                ", mu3: " + String.format("%.2f", getMu3()) +
                ", sigma3: " + String.format("%.2f", getSigma3());
    }

    /**
     * Decodes as MIN + code * STEP. With 16 digits STEP = 0.375 / 65536, so code 0 gives 0.1 and
     * code 65535 gives 0.475 - STEP.
     */
    public double getAlpha1() {
        return ALPHA1_MIN + Integer.parseInt(alpha1, 2) * ALPHA1_STEP;
    }

    /**
     * Encodes by rounding (value - MIN) / STEP and clamping to [0, MAX_BINARY_VALUE - 1], so
     * values out of range snap to the nearest end. For example, 1.0 gives code 65535.
     */
    public void setAlpha1(double newAlpha) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA1_MIN) / ALPHA1_STEP)));
        this.alpha1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    public double getAlpha2() {
        return ALPHA2_MIN + Integer.parseInt(alpha2, 2) * ALPHA2_STEP;
    }

    /**
     * Writes alpha2, using the ALPHA2 range and step.
     */
    public void setAlpha(double newAlpha) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA2_MIN) / ALPHA2_STEP)));
        this.alpha2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    /**
     * For example, code 32768 with 16 digits gives -4 + 32768 * (2.5 / 65536) = -2.75.
     */
    public double getMu1() { return MU1_MIN + Integer.parseInt(mu1,2) * MU1_STEP; }

    /**
     * setMu1(-2.75) stores code 32768, and setMu1(0) clamps to 65535, which is -1.5 - STEP. The
     * cache is then rebuilt from the stored code.
     */
    public void setMu1(double newMu1) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu1 - MU1_MIN) / MU1_STEP)));
        this.mu1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist1 = new NormalDistribution(getMu1(), getSigma1());
    }

    public double getSigma1() { return SIGMA1_MIN + Integer.parseInt(sigma1,2) * SIGMA1_STEP; }

    /**
     * Same clamped encoding as setMu1, then rebuilds the first cache so getValue sees the new
     * deviation.
     */
    public void setSigma1(double newSigma1) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma1 - SIGMA1_MIN) / SIGMA1_STEP)));
        this.sigma1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist1 = new NormalDistribution(getMu1(), getSigma1());
    }

    public double getMu2() {
        return MU2_MIN + Integer.parseInt(mu2,2) * MU2_STEP;
    }

    /**
     * Rounds and clamps into the MU2 range, then refreshes nDist2 from the decoded mu2 and sigma2.
     */
    public void setMu2(double newMu2) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu2 - MU2_MIN) / MU2_STEP)));
        this.mu2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
    }

    public double getSigma2() {
        return SIGMA2_MIN + Integer.parseInt(sigma2,2) * SIGMA2_STEP;
    }

    public void setSigma2(double newSigma2) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma2 - SIGMA2_MIN) / SIGMA2_STEP)));
        this.sigma2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = new NormalDistribution(getMu2(), getSigma2());
    }

    public double getMu3() {
        return MU3_MIN + Integer.parseInt(mu3,2) * MU3_STEP;
    }

    /**
     * Encodes into mu3 using the MU3 range, then rebuilds nDist3.
     */
    public void setMu3(double newMu2) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu2 - MU3_MIN) / MU3_STEP)));
        this.mu3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    public double getSigma3() {
        return SIGMA3_MIN + Integer.parseInt(sigma3,2) * SIGMA3_STEP;
    }

    /**
     * Encodes into sigma3 using the SIGMA3 range, then rebuilds nDist3.
     */
    public void setSigma3(double newSigma2) {
        int converted = (int) Math.max(0, Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma2 - SIGMA3_MIN) / SIGMA3_STEP)));
        this.sigma3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Flips each character independently with probability mutPct and keeps the length unchanged. A
     * character that is not '0' always becomes '0'.
     */
    private static String binStringMutate(String binString, float mutPct) {
        char[] charArr = binString.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            if (ThreadLocalRandom.current().nextFloat() < mutPct) {
                charArr[i] = charArr[i] == '0' ? '1' : '0';
            }
        }

        return new String(charArr);
    }

    /**
     * Stored strings are not rewritten, so existing instances decode against the new step; call
     * this before creating instances. Integer.parseInt in radix 2 overflows above 31 digits.
     */
    public static void setBinaryDigits(int numBinDigits) {
        NUM_BIN_DIGIT = numBinDigits;
        updateStaticParams();
    }

    /**
     * Recomputes 2^NUM_BIN_DIGIT and every STEP from the current ranges. The MIN/MAX and
     * digit-count setters all call it so the steps stay consistent.
     */
    private static void updateStaticParams() {
        MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);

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

    /**
     * Range setters change decoding for every instance, but the caches of existing instances keep
     * their old mu and sigma until a mutate or setter rebuilds them.
     */
    public static void setALPHA1_MIN(double ALPHA1_MIN) {
        BinNorm3Dist.ALPHA1_MIN = ALPHA1_MIN;
        updateStaticParams();
    }

    public static double getALPHA1_MAX() {
        return ALPHA1_MAX;
    }

    public static void setALPHA1_MAX(double ALPHA1_MAX) {
        BinNorm3Dist.ALPHA1_MAX = ALPHA1_MAX;
        updateStaticParams();
    }

    public static double getALPHA2_MIN() {
        return ALPHA2_MIN;
    }

    public static void setALPHA2_MIN(double ALPHA2_MIN) {
        BinNorm3Dist.ALPHA2_MIN = ALPHA2_MIN;
        updateStaticParams();
    }

    public static double getALPHA2_MAX() {
        return ALPHA2_MAX;
    }

    public static void setALPHA2_MAX(double ALPHA2_MAX) {
        BinNorm3Dist.ALPHA2_MAX = ALPHA2_MAX;
        updateStaticParams();
    }

    public static double getMU1_MIN() {
        return MU1_MIN;
    }

    public static void setMU1_MIN(double MU1_MIN) {
        BinNorm3Dist.MU1_MIN = MU1_MIN;
        updateStaticParams();
    }

    public static double getMU1_MAX() {
        return MU1_MAX;
    }

    public static void setMU1_MAX(double MU1_MAX) {
        BinNorm3Dist.MU1_MAX = MU1_MAX;
        updateStaticParams();
    }

    public static double getSIGMA1_MIN() {
        return SIGMA1_MIN;
    }

    public static void setSIGMA1_MIN(double SIGMA1_MIN) {
        BinNorm3Dist.SIGMA1_MIN = SIGMA1_MIN;
        updateStaticParams();
    }

    public static double getSIGMA1_MAX() {
        return SIGMA1_MAX;
    }

    public static void setSIGMA1_MAX(double SIGMA1_MAX) {
        BinNorm3Dist.SIGMA1_MAX = SIGMA1_MAX;
        updateStaticParams();
    }

    public static double getMU2_MIN() {
        return MU2_MIN;
    }

    public static void setMU2_MIN(double MU2_MIN) {
        BinNorm3Dist.MU2_MIN = MU2_MIN;
        updateStaticParams();
    }

    public static double getMU2_MAX() {
        return MU2_MAX;
    }

    public static void setMU2_MAX(double MU2_MAX) {
        BinNorm3Dist.MU2_MAX = MU2_MAX;
        updateStaticParams();
    }

    public static double getSIGMA2_MIN() {
        return SIGMA2_MIN;
    }

    public static void setSIGMA2_MIN(double SIGMA2_MIN) {
        BinNorm3Dist.SIGMA2_MIN = SIGMA2_MIN;
        updateStaticParams();
    }

    public static double getSIGMA2_MAX() {
        return SIGMA2_MAX;
    }

    public static void setSIGMA2_MAX(double SIGMA2_MAX) {
        BinNorm3Dist.SIGMA2_MAX = SIGMA2_MAX;
        updateStaticParams();
    }

    public static double getMU3_MIN() {
        return MU3_MIN;
    }

    public static void setMU3_MIN(double MU3_MIN) {
        BinNorm3Dist.MU3_MIN = MU3_MIN;
        updateStaticParams();
    }

    public static double getMU3_MAX() {
        return MU3_MAX;
    }

    public static void setMU3_MAX(double MU3_MAX) {
        BinNorm3Dist.MU3_MAX = MU3_MAX;
        updateStaticParams();
    }

    public static double getSIGMA3_MIN() {
        return SIGMA3_MIN;
    }

    public static void setSIGMA3_MIN(double SIGMA3_MIN) {
        BinNorm3Dist.SIGMA3_MIN = SIGMA3_MIN;
        updateStaticParams();
    }

    public static double getSIGMA3_MAX() {
        return SIGMA3_MAX;
    }

    public static void setSIGMA3_MAX(double SIGMA3_MAX) {
        BinNorm3Dist.SIGMA3_MAX = SIGMA3_MAX;
        updateStaticParams();
    }

    public static float getCROSSOVER_PCT() {
        return CROSSOVER_PCT;
    }

    /**
     * No derived value depends on CROSSOVER_PCT, so no recompute is needed.
     */
    public static void setCROSSOVER_PCT(float CROSSOVER_PCT) {
        BinNorm3Dist.CROSSOVER_PCT = CROSSOVER_PCT;
    }

    /**
     * Static initializers run in textual order: NUM_BIN_DIGIT must precede MAX_BINARY_VALUE, and
     * each MIN/MAX pair must precede its STEP, or the steps are computed from zero.
     */
    private static float CROSSOVER_PCT = 0.5f;
    private static int NUM_BIN_DIGIT = 16;
    private static int MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);
    /**
     * With the default ranges the alphas lie in [0.1, 0.475).
     */
    private static double ALPHA1_MIN = 0.1;
    private static double ALPHA1_MAX = 0.475;
    private static double ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double ALPHA2_MIN = 0.1;
    private static double ALPHA2_MAX = 0.475;
    private static double ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    /**
     * By default the first mean lies in [-4, -1.5), the second in [2, 4.5) and the third in [-5,
     * 5).
     */
    private static double MU1_MIN = -4;
    private static double MU1_MAX = -1.5;
    private static double MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    /**
     * A sigma minimum of 0.5 keeps every decoded deviation strictly positive for
     * NormalDistribution.
     */
    private static double SIGMA1_MIN = 0.5;
    private static double SIGMA1_MAX = 3;
    private static double SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double MU2_MIN = 2;
    private static double MU2_MAX = 4.5;
    private static double MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA2_MIN = 0.5;
    private static double SIGMA2_MAX = 3;
    private static double SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double MU3_MIN = -5;
    private static double MU3_MAX = 5;
    private static double MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    private static double SIGMA3_MIN = 0.5;
    private static double SIGMA3_MAX = 5;
    private static double SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
}
