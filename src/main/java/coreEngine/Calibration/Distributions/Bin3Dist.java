/*
 * A mixture of three weighted probability densities whose nine numeric parameters and three type
 * flags are kept as strings of binary digits, so that a genetic algorithm can evolve them. Each
 * decoded parameter is MIN + (binary integer) * STEP, with the MIN, MAX and STEP constants at the
 * bottom of the class. The three commons-math distributions are rebuilt whenever a mu, sigma or
 * type string changes. The alpha weights are decoded again on each getValue call. Mutation flips
 * bits in place, while crossover joins all genes into one string, crosses two such strings and
 * parses the children back out.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.CauchyDistribution;
import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.distribution.RealDistribution;

/**
 * Every bit string must hold exactly NUM_BIN_DIGIT characters of '0' and '1'. The getters parse
 * them with Integer.parseInt(s, 2), and the gene-string constructor slices by that width.
 */
public class Bin3Dist extends coreEngine.Calibration.Distributions.Distribution {

    /**
     * The alpha strings are the component weights. They are never passed to a distribution, so
     * changing one needs no rebuild of nDist1..nDist3.
     */
    public String alpha1;
    public String alpha2;
    public String alpha3;
    /**
     * A one-character flag that Integer.valueOf parses: "0" selects Cauchy, and any other integer
     * selects Normal. A non-numeric flag throws NumberFormatException when the distributions are
     * built.
     */
    public String d1Type;
    public String mu1;
    public String sigma1;

    public String d2Type;
    public String mu2;
    public String sigma2;

    public String d3Type;
    public String mu3;
    public String sigma3;

    /**
     * Cached distributions built from the decoded mu and sigma. Each method that changes mu, sigma
     * or a type rebuilds them, otherwise getValue would read stale parameters.
     */
    protected RealDistribution nDist1;
    protected RealDistribution nDist2;
    protected RealDistribution nDist3;

    /**
     * Each bit flips independently with this probability, so a 16-bit field expects 0.8 flips and
     * a full mutate() expects 9 * 16 * 0.05 = 7.2.
     */
    private static final float DEFAULT_MUTATE_PCT = 0.05f;
    private static final float CROSSOVER_PCT = 0.5f;

    /**
     * Draws each numeric field uniformly from 0..MAX_BINARY_VALUE-1, so with 16 bits any of 65536
     * grid points can come up, from MIN to just below MAX.
     */
    public Bin3Dist() {

        alpha1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        alpha2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        alpha3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        // The type flags are drawn only here and in the parsing constructors. No mutate method
        // changes them, so only crossover can switch a component between Cauchy and Normal.
        d1Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        d2Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        d3Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        mu3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);
        sigma3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(MAX_BINARY_VALUE), NUM_BIN_DIGIT);

        // d1type = 0 => Cauchy, d1type = 1 => Normal
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
        // Sigma decodes to at least 0.5, so the scale handed to CauchyDistribution or
        // NormalDistribution is always strictly positive, as both require.
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());

    }

    /**
     * Stores the strings without checking length or digits. Bad input fails later, in
     * Integer.valueOf here or in Integer.parseInt inside a getter.
     */
    public Bin3Dist(String alpha1, String alpha2, String alpha3, String d1Type, String mu1, String sigma1,
                    String d2Type, String mu2, String sigma2, String d3Type, String mu3, String sigma3) {
        this.alpha1 = alpha1;
        this.alpha2 = alpha2;
        this.alpha3 = alpha3;
        this.d1Type = d1Type;
        this.mu1 = mu1;
        this.sigma1 = sigma1;

        this.d2Type = d2Type;
        this.mu2 = mu2;
        this.sigma2 = sigma2;

        this.d3Type = d3Type;
        this.mu3 = mu3;
        this.sigma3 = sigma3;

        // d1type = 0 => Cauchy, d1type = 1 => Normal
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
        nDist2 = (Integer.valueOf(this.d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
        nDist3 = (Integer.valueOf(this.d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());


    }

    /**
     * Parses the layout written by getConcatBinEncoding, which groups the fields by component as
     * alpha, type, mu, sigma (3N+1 characters each). This is not the order the fields are declared
     * in. With N = 16 the string spans 9 * 16 + 3 = 147 characters: a shorter one throws
     * StringIndexOutOfBoundsException, and extra characters are ignored.
     */
    public Bin3Dist(String genes) {
        alpha1 = genes.substring(0, NUM_BIN_DIGIT);
        d1Type = genes.substring(NUM_BIN_DIGIT, NUM_BIN_DIGIT + 1);
        mu1 = genes.substring(NUM_BIN_DIGIT + 1, 2 * NUM_BIN_DIGIT + 1);
        sigma1 = genes.substring(2 * NUM_BIN_DIGIT + 1, 3 * NUM_BIN_DIGIT + 1);

        alpha2 = genes.substring(3 * NUM_BIN_DIGIT + 1, 4 * NUM_BIN_DIGIT + 1);
        d2Type = genes.substring(4 * NUM_BIN_DIGIT + 1, 4 * NUM_BIN_DIGIT + 2);
        mu2 = genes.substring(4 * NUM_BIN_DIGIT + 2, 5 * NUM_BIN_DIGIT + 2);
        sigma2 = genes.substring(5 * NUM_BIN_DIGIT + 2, 6 * NUM_BIN_DIGIT + 2);

        alpha3 = genes.substring(6 * NUM_BIN_DIGIT + 2, 7 * NUM_BIN_DIGIT + 2);
        d3Type = genes.substring(7 * NUM_BIN_DIGIT + 2, 7 * NUM_BIN_DIGIT + 3);
        mu3 = genes.substring(7 * NUM_BIN_DIGIT + 3, 8 * NUM_BIN_DIGIT + 3);
        sigma3 = genes.substring(8 * NUM_BIN_DIGIT + 3, 9 * NUM_BIN_DIGIT + 3);

        // The distributions must be built after all the substrings are set, because the getters
        // read mu and sigma from those strings.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
        
    }

    /**
     * Returns alpha1*f1(period) + alpha2*f2(period) + alpha3*f3(period), each f being a density.
     * The weights are not normalised: each lies in [0.05, 0.5), so their sum can run from 0.15 to
     * almost 1.5, and the mixture need not integrate to 1.
     */
    @Override
    public float getValue(int period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();

        // The int period widens to double for density(), and the double sum is narrowed back to
        // float.
        return (float) (fAlpha1 * nDist1.density(period) +
                fAlpha2 * nDist2.density(period) +
                fAlpha3 * nDist3.density(period));
    }

    /**
     * Same weighted sum as the int overload, with the float period widened to double.
     */
    @Override
    public float getValue(float period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();

        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }

    /**
     * Same weighted sum with no widening of the period. Only the final result is narrowed to
     * float.
     */
    @Override
    public float getValue(double period) {
        double fAlpha1 = getAlpha1();
        double fAlpha2 = getAlpha2();
        double fAlpha3 = getAlpha3();

        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }

    /**
     * Sharing the String references is harmless because Java strings are immutable. The
     * constructor builds new distribution objects, so the copy shares no mutable state with this
     * one.
     */
    @Override
    public Distribution clone() {
        return new Bin3Dist(alpha1, alpha2, alpha3, d1Type, mu1, sigma1, d2Type, mu2, sigma2, d3Type, mu3, sigma3);
    }

    /**
     * Flips each bit of the nine numeric fields with probability DEFAULT_MUTATE_PCT and leaves the
     * type flags alone. All three distributions are then rebuilt, since any mu or sigma may have
     * changed.
     */
    @Override
    public void mutate() {
        alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
        alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);
        alpha3 = binStringMutate(alpha3, DEFAULT_MUTATE_PCT);

        mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
        sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);

        mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
        sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);

        mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
        sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);

        // d1type = 0 => Cauchy, d1type = 1 => Normal
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Same as mutate() with a caller-chosen per-bit flip probability. A rate of 0 or less changes
     * nothing, and 1 or more inverts every bit.
     */
    @Override
    public void mutate(float mutRate) {
        alpha1 = binStringMutate(alpha1, mutRate);
        alpha2 = binStringMutate(alpha2, mutRate);
        alpha3 = binStringMutate(alpha3, mutRate);

        mu1 = binStringMutate(mu1, mutRate);
        sigma1 = binStringMutate(sigma1, mutRate);

        mu2 = binStringMutate(mu2, mutRate);
        sigma2 = binStringMutate(sigma2, mutRate);

        mu3 = binStringMutate(mu3, mutRate);
        sigma3 = binStringMutate(sigma3, mutRate);

        // d1type = 0 => Cauchy, d1type = 1 => Normal
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * An index above 8 is replaced by a random one in 0..8. A negative index matches no case and
     * changes nothing.
     */
    @Override
    public void mutate(int paramIdx) {
        if (paramIdx > 8)
            paramIdx = ThreadLocalRandom.current().nextInt(9);

        // Indices 0..2 pick alpha1..alpha3, and 3..8 pick mu/sigma pairs in the order mu1, sigma1,
        // mu2, sigma2, mu3, sigma3.
        switch (paramIdx) {
            // An alpha change needs no rebuild because getValue decodes the alphas on each call.
            case 0:
                alpha1 = binStringMutate(alpha1, DEFAULT_MUTATE_PCT);
                break;
            case 1:
                alpha2 = binStringMutate(alpha2, DEFAULT_MUTATE_PCT);
                break;
            case 2:
                alpha3 = binStringMutate(alpha3, DEFAULT_MUTATE_PCT);
                break;
            // From here on each case rebuilds only the distribution that owns the changed
            // parameter.
            case 3:
                mu1 = binStringMutate(mu1, DEFAULT_MUTATE_PCT);
                nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
                break;
            case 4:
                sigma1 = binStringMutate(sigma1, DEFAULT_MUTATE_PCT);
                nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
                break;
            case 5:
                mu2 = binStringMutate(mu2, DEFAULT_MUTATE_PCT);
                nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
                break;
            case 6:
                sigma2 = binStringMutate(sigma2, DEFAULT_MUTATE_PCT);
                nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
                break;
            case 7:
                mu3 = binStringMutate(mu3, DEFAULT_MUTATE_PCT);
                nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
                break;
            case 8:
                sigma3 = binStringMutate(sigma3, DEFAULT_MUTATE_PCT);
                nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
                break;
            default:
                break;
        }
    }



    /**
     * Casts mate to Bin3Dist, so a mate of another Distribution subclass throws
     * ClassCastException. Both parents keep their own genes, and two new children are returned.
     */
    @Override
    public Distribution[] crossover(Distribution mate) {
        Bin3Dist normMate = (Bin3Dist) mate;
        Bin3Dist[] crossDists = new Bin3Dist[2];

        String genes1 = getConcatBinEncoding();
        String genes2 = normMate.getConcatBinEncoding();
        // Whole encodings are crossed, so a child may take a type bit or part of a parameter field
        // from either parent. Each child is parsed by the gene-string constructor, which also
        // rebuilds its distributions.
        String[] newGenes = CrossoverHelper.binStringCross(genes1, genes2, CROSSOVER_PCT);

        crossDists[0] = new Bin3Dist(newGenes[0]);
        crossDists[1] = new Bin3Dist(newGenes[1]);

        return crossDists;
    }

    /**
     * The inverse of the Bin3Dist(String) layout. Any change to the order here must be matched by
     * the substring offsets there.
     */
    public String getConcatBinEncoding() {
        return alpha1 + d1Type + mu1 + sigma1 + alpha2 + d2Type + mu2 + sigma2 + alpha3 + d3Type + mu3 + sigma3;
    }

    /**
     * Prints decoded values, not raw bits, rounded to two decimals. String.format uses the default
     * locale, so the decimal separator may be a comma.
     */
    @Override
    public String toString() {
        return "Alpha1: " + String.format("%.2f", getAlpha1()) +
                ", Alpha2: " + String.format("%.2f", getAlpha2()) +
                ", Alpha3: " + String.format("%.2f", getAlpha3()) +
                ", dtype1: " + d1Type + ", mu1: " + String.format("%.2f", getMu1()) + ", sigma1: " + String.format("%.2f", getSigma1()) +
                ", dtype2: " + d2Type + ", mu2: " + String.format("%.2f", getMu2()) + ", sigma2: " + String.format("%.2f", getSigma2()) +
                ", dtype3: " + d3Type + ", mu3: " + String.format("%.2f", getMu3()) + ", sigma3: " + String.format("%.2f", getSigma3());
    }

    /**
     * Example with 16 bits: step = 0.45 / 65536 ≈ 6.87e-6. So all zeros decode to 0.05, and all
     * ones (65535) decode to 0.5 - 6.87e-6, just under ALPHA1_MAX.
     */
    public double getAlpha1() {
        return ALPHA1_MIN + Integer.parseInt(alpha1, 2) * ALPHA1_STEP;
    }
    /**
     * Rounds to the nearest grid index and clamps it to 0..MAX_BINARY_VALUE-1, so values out of
     * range saturate at the ends. Setting an alpha leaves the distributions untouched.
     */
    public void setAlpha1(double newAlpha) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA1_MIN) / ALPHA1_STEP)));
        alpha1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    public double getAlpha2() {
        return ALPHA2_MIN + Integer.parseInt(alpha2, 2) * ALPHA2_STEP;
    }
    public void setAlpha2(double newAlpha) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA2_MIN) / ALPHA2_STEP)));
        alpha2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    public double getAlpha3() {
        return ALPHA3_MIN + Integer.parseInt(alpha3, 2) * ALPHA3_STEP;
    }
    public void setAlpha3(double newAlpha) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newAlpha - ALPHA3_MIN) / ALPHA3_STEP)));
        alpha3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
    }

    public double getMu1() {
        return MU1_MIN + Integer.parseInt(mu1, 2) * MU1_STEP;
    }
    /**
     * Example with 16 bits: (-3.25 - (-5.0)) / (3.5 / 65536) = 32768, stored as
     * "1000000000000000", which getMu1 decodes back to exactly -3.25.
     */
    public void setMu1(double newMu1) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu1 - MU1_MIN) / MU1_STEP)));
        mu1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        // The rebuild must come after the string update, because it reads the new value through
        // getMu1.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
    }

    public double getSigma1() {
        return SIGMA1_MIN + Integer.parseInt(sigma1, 2) * SIGMA1_STEP;
    }
    public void setSigma1(double newSigma1) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma1 - SIGMA1_MIN) / SIGMA1_STEP)));
        sigma1 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new CauchyDistribution(getMu1(), getSigma1()) : new NormalDistribution(getMu1(), getSigma1());
    }

    public double getMu2() {
        return MU2_MIN + Integer.parseInt(mu2, 2) * MU2_STEP;
    }
    public void setMu2(double newMu2) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu2 - MU2_MIN) / MU2_STEP)));
        mu2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
    }

    public double getSigma2() {
        return SIGMA2_MIN + Integer.parseInt(sigma2, 2) * SIGMA2_STEP;
    }
    public void setSigma2(double newSigma2) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma2 - SIGMA2_MIN) / SIGMA2_STEP)));
        sigma2 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new CauchyDistribution(getMu2(), getSigma2()) : new NormalDistribution(getMu2(), getSigma2());
    }

    public double getMu3() {
        return MU3_MIN + Integer.parseInt(mu3, 2) * MU3_STEP;
    }
    public void setMu3(double newMu2) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newMu2 - MU3_MIN) / MU3_STEP)));
        mu3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
    }

    public double getSigma3() {
        return SIGMA3_MIN + Integer.parseInt(sigma3, 2) * SIGMA3_STEP;
    }
    /**
     * A value above SIGMA3_MAX, such as 100, clamps to index 65535 and decodes to 8.0 - 7.5 /
     * 65536.
     */
    public void setSigma3(double newSigma2) {
        int converted = (int) Math.max(0,
                Math.min(MAX_BINARY_VALUE - 1, Math.round((newSigma2 - SIGMA3_MIN) / SIGMA3_STEP)));
        sigma3 = GeneticAlgorithm.getBinString(converted, NUM_BIN_DIGIT);
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new CauchyDistribution(getMu3(), getSigma3()) : new NormalDistribution(getMu3(), getSigma3());
    }

    /**
     * Each character flips on its own draw, so the number of flipped bits varies from call to
     * call. Any character other than '0' becomes '0'.
     */
    private static String binStringMutate(String binString, float mutPct) {
        char[] charArr = binString.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            if (ThreadLocalRandom.current().nextFloat() < mutPct) {
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        return new String(charArr);
    }

    /**
     * Changes the field width and every STEP for all instances at once. Instances made before the
     * call keep strings of the old length but decode them with the new step, so call this before
     * creating any Bin3Dist.
     */
    public static void setBinaryDigits(int numBinDigits) {
        NUM_BIN_DIGIT = numBinDigits;
        MAX_BINARY_VALUE = (int) Math.pow(2, Bin3Dist.NUM_BIN_DIGIT);

        // Dividing by 2^N rather than 2^N - 1 keeps the largest code one step short of MAX.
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

    /**
     * These two fields must stay above the STEP initialisers. Static fields initialise in textual
     * order, and a STEP computed earlier would see N = 0 and a step of the full range.
     */
    private static int NUM_BIN_DIGIT = 16;
    /**
     * For N of 31 or more this no longer equals 2^N, since the double-to-int cast saturates at
     * Integer.MAX_VALUE.
     */
    private static int MAX_BINARY_VALUE = (int) Math.pow(2, Bin3Dist.NUM_BIN_DIGIT);

    public static final double ALPHA1_MIN = 0.05;
    public static final double ALPHA1_MAX = 0.5;
    public static double ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double ALPHA2_MIN = 0.05;
    public static final double ALPHA2_MAX = 0.5;
    public static double ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double ALPHA3_MIN = 0.05;
    public static final double ALPHA3_MAX = 0.5;
    public static double ALPHA3_STEP = (ALPHA3_MAX - ALPHA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    /**
     * Component 1 is centred in [-5, -1.5), component 2 in [1.5, 5) and component 3 in [-1.5,
     * 1.5), so the three mu ranges do not overlap.
     */
    public static final double MU1_MIN = -5.0;
    public static final double MU1_MAX = -1.5;
    public static double MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    /**
     * The sigma minima of 0.5 keep every decoded scale above zero.
     */
    public static final double SIGMA1_MIN = 0.5;
    public static final double SIGMA1_MAX = 5.0;
    public static double SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double MU2_MIN = 1.5;
    public static final double MU2_MAX = 5.0;
    public static double MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double SIGMA2_MIN = 0.5;
    public static final double SIGMA2_MAX = 5.0;
    public static double SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double MU3_MIN = -1.5;
    public static final double MU3_MAX = 1.5;
    public static double MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    public static final double SIGMA3_MIN = 0.5;
    public static final double SIGMA3_MAX = 8.0;
    public static double SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

}
