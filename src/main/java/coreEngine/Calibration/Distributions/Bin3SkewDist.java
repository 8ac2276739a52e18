/*
 * Models a curve as the sum of three weighted, skewed density components, with every parameter
 * stored as a fixed-width binary gene string so a genetic algorithm can evolve it. Each component
 * has an alpha weight, a one-character family flag ("0" selects SkewCauchy, anything else
 * SkewNormal), and mu, sigma and skew genes; a gene decodes as MIN + index * STEP for its range.
 * Constructors and mutators change the strings and then rebuild the three cached RealDistribution
 * objects that getValue evaluates. Ranges, steps, the gene width and the crossover rate are static
 * and shared by every instance, so changing them alters how all existing genes decode.
 */
package coreEngine.Calibration.Distributions;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Operators.CrossoverHelper;

import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.math3.distribution.RealDistribution;

/**
 * Evaluates as alpha1*f1(x) + alpha2*f2(x) + alpha3*f3(x), where each f is the density of a cached
 * distribution rebuilt whenever its genes change.
 */
public class Bin3SkewDist extends Distribution {

    public Bin3SkewDist() {
        // Each gene is a uniform random index in [0, MAX_BINARY_VALUE) passed to
        // GeneticAlgorithm.getBinString with NUM_BIN_DIGIT digits; with 16 digits that is one of
        // 65536 grid points per parameter.
        this.alpha1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.alpha2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.alpha3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        // A fair coin picks each component's family flag, so roughly half of the random
        // individuals get a SkewCauchy component in each slot.
        this.d1Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        this.mu1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.sigma1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.d2Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        this.mu2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.sigma2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.d3Type = ThreadLocalRandom.current().nextBoolean() ? "1" : "0";
        this.mu3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.sigma3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.skew1 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.skew2 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        this.skew3 = GeneticAlgorithm.getBinString(ThreadLocalRandom.current().nextInt(Bin3SkewDist.MAX_BINARY_VALUE), Bin3SkewDist.NUM_BIN_DIGIT);
        // The distributions are built only after every gene is set, because the getters decode mu,
        // sigma and skew from these strings; flag "0" gives SkewCauchy, and any other integer,
        // such as "1", gives SkewNormal.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
    }

    /**
     * Takes the genes as given with no length or character check; a flag that is not an integer
     * makes Integer.valueOf throw NumberFormatException, and a non-binary gene makes
     * Integer.parseInt throw in the getters used below.
     */
    public Bin3SkewDist(String strAlpha1, String strAlpha2, String strAlpha3, String strDType1, String strMu1, String strSig1, String strSkew1, String strDType2, String strMu2, String strSig2, String strSkew2, String strDType3, String strMu3, String strSig3, String strSkew3) {
        this.alpha1 = strAlpha1;
        this.alpha2 = strAlpha2;
        this.alpha3 = strAlpha3;

        this.d1Type = strDType1;
        this.mu1 = strMu1;
        this.sigma1 = strSig1;
        this.d2Type = strDType2;
        this.mu2 = strMu2;
        this.sigma2 = strSig2;
        this.d3Type = strDType3;
        this.mu3 = strMu3;
        this.sigma3 = strSig3;

        this.skew1 = strSkew1;
        this.skew2 = strSkew2;
        this.skew3 = strSkew3;
        // Building fresh distribution objects here means a copy made through clone never shares
        // its nDist objects with the source.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
    }

    // Decodes the gene layout produced by getConcatBinEncoding()
    public Bin3SkewDist(String genes) {
        // Each component takes 4n+1 characters: alpha (n), flag (1), mu (n), sigma (n), skew (n),
        // where n is the current NUM_BIN_DIGIT; with n = 16, alpha1 is characters 0 to 15 and the
        // flag is at 16.
        this.alpha1 = genes.substring(0, Bin3SkewDist.NUM_BIN_DIGIT);
        this.d1Type = genes.substring(Bin3SkewDist.NUM_BIN_DIGIT, Bin3SkewDist.NUM_BIN_DIGIT + 1);
        this.mu1 = genes.substring(Bin3SkewDist.NUM_BIN_DIGIT + 1, 2 * Bin3SkewDist.NUM_BIN_DIGIT + 1);
        this.sigma1 = genes.substring(2 * Bin3SkewDist.NUM_BIN_DIGIT + 1, 3 * Bin3SkewDist.NUM_BIN_DIGIT + 1);
        this.skew1 = genes.substring(3 * Bin3SkewDist.NUM_BIN_DIGIT + 1, 4 * Bin3SkewDist.NUM_BIN_DIGIT + 1);
        // The second block begins at 4n+1, so with n = 16 alpha2 covers characters 65 to 80 and
        // the flag sits at 81.
        this.alpha2 = genes.substring(4 * Bin3SkewDist.NUM_BIN_DIGIT + 1, 5 * Bin3SkewDist.NUM_BIN_DIGIT + 1);
        this.d2Type = genes.substring(5 * Bin3SkewDist.NUM_BIN_DIGIT + 1, 5 * Bin3SkewDist.NUM_BIN_DIGIT + 2);
        this.mu2 = genes.substring(5 * Bin3SkewDist.NUM_BIN_DIGIT + 2, 6 * Bin3SkewDist.NUM_BIN_DIGIT + 2);
        this.sigma2 = genes.substring(6 * Bin3SkewDist.NUM_BIN_DIGIT + 2, 7 * Bin3SkewDist.NUM_BIN_DIGIT + 2);
        this.skew2 = genes.substring(7 * Bin3SkewDist.NUM_BIN_DIGIT + 2, 8 * Bin3SkewDist.NUM_BIN_DIGIT + 2);
        // The third block begins at 8n+2 (130 when n = 16), and the string must hold at least
        // 12n+3 characters (195); a shorter one throws StringIndexOutOfBoundsException, and extra
        // trailing characters are ignored.
        this.alpha3 = genes.substring(8 * Bin3SkewDist.NUM_BIN_DIGIT + 2, 9 * Bin3SkewDist.NUM_BIN_DIGIT + 2);
        this.d3Type = genes.substring(9 * Bin3SkewDist.NUM_BIN_DIGIT + 2, 9 * Bin3SkewDist.NUM_BIN_DIGIT + 3);
        this.mu3 = genes.substring(9 * Bin3SkewDist.NUM_BIN_DIGIT + 3, 10 * Bin3SkewDist.NUM_BIN_DIGIT + 3);
        this.sigma3 = genes.substring(10 * Bin3SkewDist.NUM_BIN_DIGIT + 3, 11 * Bin3SkewDist.NUM_BIN_DIGIT + 3);
        this.skew3 = genes.substring(11 * Bin3SkewDist.NUM_BIN_DIGIT + 3, 12 * Bin3SkewDist.NUM_BIN_DIGIT + 3);
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
    }

    public String getConcatBinEncoding() {
        // The concatenation order must stay identical to the slicing in the genes constructor,
        // since crossover splits child strings at those offsets.
        return (this.alpha1 + this.d1Type + this.mu1 + this.sigma1 + this.skew1 + this.alpha2 + this.d2Type + this.mu2 + this.sigma2 + this.skew2 + this.alpha3 + this.d3Type + this.mu3 + this.sigma3 + this.skew3);
    }

    public float getValue(int period) {
        // Alphas are decoded on every call rather than cached, so alpha-only changes need no
        // distribution rebuild; with default ranges each weight lies in [0.05, 0.5), so the
        // weights sum to between 0.15 and just under 1.5.
        double fAlpha1 = this.getAlpha1();
        double fAlpha2 = this.getAlpha2();
        double fAlpha3 = this.getAlpha3();
        // The int period widens to double for density; the double sum is then narrowed to float.
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }

    public float getValue(float period) {
        double fAlpha1 = this.getAlpha1();
        double fAlpha2 = this.getAlpha2();
        double fAlpha3 = this.getAlpha3();
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }

    public float getValue(double period) {
        double fAlpha1 = this.getAlpha1();
        double fAlpha2 = this.getAlpha2();
        double fAlpha3 = this.getAlpha3();
        return (float) (fAlpha1 * nDist1.density(period) + fAlpha2 * nDist2.density(period) + fAlpha3 * nDist3.density(period));
    }

    /**
     * Strings are immutable, so passing the same gene strings is enough for an independent copy;
     * the constructor builds new distribution objects for it.
     */
    public Distribution clone() {
        return new Bin3SkewDist(this.alpha1, this.alpha2, this.alpha3, this.d1Type, this.mu1, this.sigma1, this.skew1, this.d2Type, this.mu2, this.sigma2, this.skew2, this.d3Type, this.mu3, this.sigma3, this.skew3);
    }

    public void mutate() {
        // Each bit flips with probability 0.05, so a 16-bit gene expects 0.8 flips; the family
        // flags are not touched here, so each component keeps its distribution family.
        this.alpha1 = binStringMutate(this.alpha1, DEFAULT_MUTATE_PCT);
        this.alpha2 = binStringMutate(this.alpha2, DEFAULT_MUTATE_PCT);
        this.alpha3 = binStringMutate(this.alpha3, DEFAULT_MUTATE_PCT);
        this.mu1 = binStringMutate(this.mu1, DEFAULT_MUTATE_PCT);
        this.sigma1 = binStringMutate(this.sigma1, DEFAULT_MUTATE_PCT);
        this.mu2 = binStringMutate(this.mu2, DEFAULT_MUTATE_PCT);
        this.sigma2 = binStringMutate(this.sigma2, DEFAULT_MUTATE_PCT);
        this.mu3 = binStringMutate(this.mu3, DEFAULT_MUTATE_PCT);
        this.sigma3 = binStringMutate(this.sigma3, DEFAULT_MUTATE_PCT);
        this.skew1 = binStringMutate(this.skew1, DEFAULT_MUTATE_PCT);
        this.skew2 = binStringMutate(this.skew2, DEFAULT_MUTATE_PCT);
        this.skew3 = binStringMutate(this.skew3, DEFAULT_MUTATE_PCT);
        // The rebuild must follow the gene changes; without it getValue would keep evaluating
        // densities with the old mu, sigma and skew.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
    }

    public void mutate(float mutRate) {
        // mutRate is a per-bit flip probability: 0 leaves every gene unchanged, and 1 or more
        // flips every bit because nextFloat returns a value below 1.
        this.alpha1 = binStringMutate(this.alpha1, mutRate);
        this.alpha2 = binStringMutate(this.alpha2, mutRate);
        this.alpha3 = binStringMutate(this.alpha3, mutRate);
        this.mu1 = binStringMutate(this.mu1, mutRate);
        this.sigma1 = binStringMutate(this.sigma1, mutRate);
        this.mu2 = binStringMutate(this.mu2, mutRate);
        this.sigma2 = binStringMutate(this.sigma2, mutRate);
        this.mu3 = binStringMutate(this.mu3, mutRate);
        this.sigma3 = binStringMutate(this.sigma3, mutRate);
        this.skew1 = binStringMutate(this.skew1, mutRate);
        this.skew2 = binStringMutate(this.skew2, mutRate);
        this.skew3 = binStringMutate(this.skew3, mutRate);
        // All three components are rebuilt because any of their mu, sigma or skew genes may have
        // changed above.
        nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
        nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
        nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
    }

    public void mutate(int paramIdx) {
        // Out-of-range indices pick a random parameter
        if (paramIdx > 8) {
            // nextInt(9) yields 0 to 8, matching the case labels below.
            paramIdx = ThreadLocalRandom.current().nextInt(9);
        }
        // Indices 0 to 2 pick alphas and 3 to 8 pick mu or sigma of a component; negative indices
        // match no case and change nothing, and no index reaches the skew genes.
        switch (paramIdx) {
            case 0:
                // Alpha cases skip the rebuild because alphas are decoded in getValue, not baked
                // into the distributions.
                this.alpha1 = binStringMutate(this.alpha1, DEFAULT_MUTATE_PCT);
                break;
            case 1:
                this.alpha2 = binStringMutate(this.alpha2, DEFAULT_MUTATE_PCT);
                break;
            case 2:
                this.alpha3 = binStringMutate(this.alpha3, DEFAULT_MUTATE_PCT);
                break;
            case 3:
                this.mu1 = binStringMutate(this.mu1, DEFAULT_MUTATE_PCT);
                // Only the component whose gene changed is rebuilt, leaving the other two cached
                // distributions as they were.
                nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
                break;
            case 4:
                this.sigma1 = binStringMutate(this.sigma1, DEFAULT_MUTATE_PCT);
                nDist1 = (Integer.valueOf(d1Type) == 0) ? new SkewCauchy(this.getMu1(), this.getSigma1(), this.getSkew1()) : new SkewNormal(this.getMu1(), this.getSigma1(), this.getSkew1());
                break;
            case 5:
                this.mu2 = binStringMutate(this.mu2, DEFAULT_MUTATE_PCT);
                nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
                break;
            case 6:
                this.sigma2 = binStringMutate(this.sigma2, DEFAULT_MUTATE_PCT);
                nDist2 = (Integer.valueOf(d2Type) == 0) ? new SkewCauchy(this.getMu2(), this.getSigma2(), this.getSkew2()) : new SkewNormal(this.getMu2(), this.getSigma2(), this.getSkew2());
                break;
            case 7:
                this.mu3 = binStringMutate(this.mu3, DEFAULT_MUTATE_PCT);
                nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
                break;
            case 8:
                this.sigma3 = binStringMutate(this.sigma3, DEFAULT_MUTATE_PCT);
                nDist3 = (Integer.valueOf(d3Type) == 0) ? new SkewCauchy(this.getMu3(), this.getSigma3(), this.getSkew3()) : new SkewNormal(this.getMu3(), this.getSigma3(), this.getSkew3());
                break;
        }
    }

    public Distribution[] crossover(Distribution mate) {
        Bin3SkewDist crossDists[] = new Bin3SkewDist[2];
        // The mate must be a Bin3SkewDist, or this cast throws ClassCastException.
        Bin3SkewDist normMate = (Bin3SkewDist) mate;
        String genes1 = this.getConcatBinEncoding();
        String genes2 = normMate.getConcatBinEncoding();
        // CROSSOVER_PCT is handed to CrossoverHelper.binStringCross, and its two returned strings
        // are parsed as children, so both parents' encodings need the same 12n+3 layout for the
        // slices to line up.
        String newGenes[] = CrossoverHelper.binStringCross(genes1, genes2, CROSSOVER_PCT);
        // Each child is built through the genes constructor, which also builds its distributions
        // from the mixed genes.
        crossDists[0] = new Bin3SkewDist(newGenes[0]);
        crossDists[1] = new Bin3SkewDist(newGenes[1]);
        return crossDists;
    }

    public String toString() {
        // Values are the decoded numbers rounded to two decimals in the default locale, so the
        // decimal separator can vary by locale; the family flags print as their raw "0" or "1".
        String base = "Alpha1: " + String.format("%.2f", this.getAlpha1()) + ", Alpha2: " + String.format("%.2f", this.getAlpha2()) + ", Alpha3: " + String.format("%.2f", this.getAlpha3())
                + ", dtype1: " + this.d1Type + ", mu1: " + String.format("%.2f", this.getMu1()) + ", sigma1: " + String.format("%.2f", this.getSigma1()) + ", skew1: " + String.format("%.2f", this.getSkew1())
                + ", dtype2: " + this.d2Type + ", mu2: " + String.format("%.2f", this.getMu2()) + ", sigma2: " + String.format("%.2f", this.getSigma2()) + ", skew2: " + String.format("%.2f", this.getSkew2())
                + ", dtype3: " + this.d3Type + ", mu3: " + String.format("%.2f", this.getMu3()) + ", sigma3: " + String.format("%.2f", this.getSigma3()) + ", skew3: " + String.format("%.2f", this.getSkew3());
        return base;
    }

    //Getters and setters

    public double getAlpha1() {
        // For example, with 16 digits the step is 0.45 / 65536, about 6.87e-6, so index 65535
        // decodes to about 0.499993; the top of the range is never reached exactly, because the
        // step divides by 2^n while the largest index is 2^n - 1.
        return Bin3SkewDist.ALPHA1_MIN + Integer.parseInt(this.alpha1, 2) * Bin3SkewDist.ALPHA1_STEP;
    }

    public void setAlpha1(double newAlpha) {
        // The rounded index is clamped to [0, MAX_BINARY_VALUE - 1], so out-of-range inputs land
        // on the nearest end of the grid; only the gene string is updated here.
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newAlpha - Bin3SkewDist.ALPHA1_MIN) / Bin3SkewDist.ALPHA1_STEP)));
        this.alpha1 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getAlpha2() {
        // Decodes exactly like getAlpha1 but with the second alpha range and step.
        return Bin3SkewDist.ALPHA2_MIN + Integer.parseInt(this.alpha2, 2) * Bin3SkewDist.ALPHA2_STEP;
    }

    public void setAlpha2(double newAlpha) {
        // Same rounding and clamping as setAlpha1, using the second alpha range.
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newAlpha - Bin3SkewDist.ALPHA2_MIN) / Bin3SkewDist.ALPHA2_STEP)));
        this.alpha2 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getAlpha3() {
        // Decodes exactly like getAlpha1 but with the third alpha range and step.
        return Bin3SkewDist.ALPHA3_MIN + Integer.parseInt(this.alpha3, 2) * Bin3SkewDist.ALPHA3_STEP;
    }

    public void setAlpha3(double newAlpha) {
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newAlpha - Bin3SkewDist.ALPHA3_MIN) / Bin3SkewDist.ALPHA3_STEP)));
        this.alpha3 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getMu1() {
        // Example with 16 digits: the step is 2 / 65536, so index 32768 decodes to -4 + 32768 *
        // 3.0518e-5 = -3.0.
        return Bin3SkewDist.MU1_MIN + Integer.parseInt(this.mu1, 2) * Bin3SkewDist.MU1_STEP;
    }

    public void setMu1(double newMu1) {
        // Example: setMu1(-3.0) gives (-3 - (-4)) / 3.0518e-5 = 32768; setMu1(10) would clamp to
        // index 65535.
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newMu1 - Bin3SkewDist.MU1_MIN) / Bin3SkewDist.MU1_STEP)));
        this.mu1 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getSigma1() {
        // With 16 digits the step is 4.5 / 65536, so index 0 gives 0.5, the smallest decodable
        // sigma.
        return Bin3SkewDist.SIGMA1_MIN + Integer.parseInt(this.sigma1, 2) * Bin3SkewDist.SIGMA1_STEP;
    }

    public void setSigma1(double newSigma1) {
        // Same rounding and clamping as setMu1, so values below SIGMA1_MIN are stored as index 0.
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newSigma1 - Bin3SkewDist.SIGMA1_MIN) / Bin3SkewDist.SIGMA1_STEP)));
        this.sigma1 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getMu2() {
        // The second mu range spans 4.0, so with 16 digits each step is 6.1035e-5 and index 32768
        // decodes to 0.0.
        return Bin3SkewDist.MU2_MIN + Integer.parseInt(this.mu2, 2) * Bin3SkewDist.MU2_STEP;
    }

    public void setMu2(double newMu2) {
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newMu2 - Bin3SkewDist.MU2_MIN) / Bin3SkewDist.MU2_STEP)));
        this.mu2 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getSigma2() {
        // Decoded like getSigma1 using the second component's sigma range.
        return Bin3SkewDist.SIGMA2_MIN + Integer.parseInt(this.sigma2, 2) * Bin3SkewDist.SIGMA2_STEP;
    }

    public void setSigma2(double newSigma2) {
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newSigma2 - Bin3SkewDist.SIGMA2_MIN) / Bin3SkewDist.SIGMA2_STEP)));
        this.sigma2 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getMu3() {
        // The third mu range spans 2.0, like the first, so index 32768 decodes to 3.0 with 16
        // digits.
        return Bin3SkewDist.MU3_MIN + Integer.parseInt(this.mu3, 2) * Bin3SkewDist.MU3_STEP;
    }

    public void setMu3(double newMu3) {
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newMu3 - Bin3SkewDist.MU3_MIN) / Bin3SkewDist.MU3_STEP)));
        this.mu3 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getSigma3() {
        // Decoded like getSigma1 using the third component's sigma range.
        return Bin3SkewDist.SIGMA3_MIN + Integer.parseInt(this.sigma3, 2) * Bin3SkewDist.SIGMA3_STEP;
    }

    public void setSigma3(double newSigma3) {
        int converted = (int) Math.max(0, Math.min(Bin3SkewDist.MAX_BINARY_VALUE - 1, Math.round((newSigma3 - Bin3SkewDist.SIGMA3_MIN) / Bin3SkewDist.SIGMA3_STEP)));
        this.sigma3 = GeneticAlgorithm.getBinString(converted, Bin3SkewDist.NUM_BIN_DIGIT);
    }

    public double getSkew1() {
        // With 16 digits the step is 12 / 65536, so index 32768 decodes to a skew of 0.0.
        return Bin3SkewDist.SKEW1_MIN + Integer.parseInt(this.skew1, 2) * Bin3SkewDist.SKEW1_STEP;
    }

    public double getSkew2() {
        return Bin3SkewDist.SKEW2_MIN + Integer.parseInt(this.skew2, 2) * Bin3SkewDist.SKEW2_STEP;
    }

    public double getSkew3() {
        return Bin3SkewDist.SKEW3_MIN + Integer.parseInt(this.skew3, 2) * Bin3SkewDist.SKEW3_STEP;
    }

    /**
     * Builds a new string of the same length; the caller's string is left unchanged because
     * strings are immutable.
     */
    private static String binStringMutate(String binString, float mutPct) {
        char charArr[] = binString.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            if (ThreadLocalRandom.current().nextFloat() < mutPct) {
                // Any character other than '0' becomes '0', so a non-binary character is
                // normalised after its first flip.
                charArr[i] = (charArr[i] == '0') ? '1' : '0';
            }
        }
        return new String(charArr);
    }

    public static void setBinaryDigits(int numBinDigits) {
        // Gene strings already held by instances keep their old width, while the genes constructor
        // and random generation use the new one, so the width should be set before individuals are
        // created or crossed.
        NUM_BIN_DIGIT = numBinDigits;
        updateStaticParams();
    }

    private static void updateStaticParams() {
        // Example: 8 digits give MAX_BINARY_VALUE 256 and a mu1 step of 2 / 256 = 0.0078125.
        MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);
        // Every step is recomputed so each range still maps onto exactly 2^n grid points after any
        // width or bound change.
        ALPHA1_STEP = (ALPHA1_MAX - Bin3SkewDist.ALPHA1_MIN) / Math.pow(2, Bin3SkewDist.NUM_BIN_DIGIT);
        ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        ALPHA3_STEP = (ALPHA3_MAX - ALPHA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SKEW1_STEP = (SKEW1_MAX - SKEW1_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SKEW2_STEP = (SKEW2_MAX - SKEW2_MIN) / Math.pow(2, NUM_BIN_DIGIT);
        SKEW3_STEP = (SKEW3_MAX - SKEW3_MIN) / Math.pow(2, NUM_BIN_DIGIT);
    }

    public static double getALPHA1_MIN() {
        return ALPHA1_MIN;
    }

    public static void setALPHA1_MIN(double ALPHA1_MIN) {
        // Each bound setter recomputes the steps; existing instances decode with the new bounds at
        // once through their getters, while their already built distributions keep the old values
        // until the next rebuild.
        Bin3SkewDist.ALPHA1_MIN = ALPHA1_MIN;
        updateStaticParams();
    }

    public static double getALPHA1_MAX() {
        return ALPHA1_MAX;
    }

    public static void setALPHA1_MAX(double ALPHA1_MAX) {
        // Raising the maximum widens every step for this parameter, so the same stored index
        // decodes to a larger value.
        Bin3SkewDist.ALPHA1_MAX = ALPHA1_MAX;
        updateStaticParams();
    }

    public static double getALPHA2_MIN() {
        return ALPHA2_MIN;
    }

    public static void setALPHA2_MIN(double ALPHA2_MIN) {
        Bin3SkewDist.ALPHA2_MIN = ALPHA2_MIN;
        updateStaticParams();
    }

    public static double getALPHA2_MAX() {
        return ALPHA2_MAX;
    }

    public static void setALPHA2_MAX(double ALPHA2_MAX) {
        Bin3SkewDist.ALPHA2_MAX = ALPHA2_MAX;
        updateStaticParams();
    }

    public static double getALPHA3_MIN() {
        return ALPHA3_MIN;
    }

    public static void setALPHA3_MIN(double ALPHA3_MIN) {
        Bin3SkewDist.ALPHA3_MIN = ALPHA3_MIN;
        updateStaticParams();
    }

    public static double getALPHA3_MAX() {
        return ALPHA3_MAX;
    }

    public static void setALPHA3_MAX(double ALPHA3_MAX) {
        Bin3SkewDist.ALPHA3_MAX = ALPHA3_MAX;
        updateStaticParams();
    }

    public static double getMU1_MIN() {
        return MU1_MIN;
    }

    public static void setMU1_MIN(double MU1_MIN) {
        Bin3SkewDist.MU1_MIN = MU1_MIN;
        updateStaticParams();
    }

    public static double getMU1_MAX() {
        return MU1_MAX;
    }

    public static void setMU1_MAX(double MU1_MAX) {
        Bin3SkewDist.MU1_MAX = MU1_MAX;
        updateStaticParams();
    }

    public static double getSIGMA1_MIN() {
        return SIGMA1_MIN;
    }

    public static void setSIGMA1_MIN(double SIGMA1_MIN) {
        Bin3SkewDist.SIGMA1_MIN = SIGMA1_MIN;
        updateStaticParams();
    }

    public static double getSIGMA1_MAX() {
        return SIGMA1_MAX;
    }

    public static void setSIGMA1_MAX(double SIGMA1_MAX) {
        Bin3SkewDist.SIGMA1_MAX = SIGMA1_MAX;
        updateStaticParams();
    }

    public static double getMU2_MIN() {
        return MU2_MIN;
    }

    public static void setMU2_MIN(double MU2_MIN) {
        Bin3SkewDist.MU2_MIN = MU2_MIN;
        updateStaticParams();
    }

    public static double getMU2_MAX() {
        return MU2_MAX;
    }

    public static void setMU2_MAX(double MU2_MAX) {
        Bin3SkewDist.MU2_MAX = MU2_MAX;
        updateStaticParams();
    }

    public static double getSIGMA2_MIN() {
        return SIGMA2_MIN;
    }

    public static void setSIGMA2_MIN(double SIGMA2_MIN) {
        Bin3SkewDist.SIGMA2_MIN = SIGMA2_MIN;
        updateStaticParams();
    }

    public static double getSIGMA2_MAX() {
        return SIGMA2_MAX;
    }

    public static void setSIGMA2_MAX(double SIGMA2_MAX) {
        Bin3SkewDist.SIGMA2_MAX = SIGMA2_MAX;
        updateStaticParams();
    }

    public static double getMU3_MIN() {
        return MU3_MIN;
    }

    public static void setMU3_MIN(double MU3_MIN) {
        Bin3SkewDist.MU3_MIN = MU3_MIN;
        updateStaticParams();
    }

    public static double getMU3_MAX() {
        return MU3_MAX;
    }

    public static void setMU3_MAX(double MU3_MAX) {
        Bin3SkewDist.MU3_MAX = MU3_MAX;
        updateStaticParams();
    }

    public static double getSIGMA3_MIN() {
        return SIGMA3_MIN;
    }

    public static void setSIGMA3_MIN(double SIGMA3_MIN) {
        Bin3SkewDist.SIGMA3_MIN = SIGMA3_MIN;
        updateStaticParams();
    }

    public static double getSIGMA3_MAX() {
        return SIGMA3_MAX;
    }

    public static void setSIGMA3_MAX(double SIGMA3_MAX) {
        Bin3SkewDist.SIGMA3_MAX = SIGMA3_MAX;
        updateStaticParams();
    }

    public static double getSKEW1_MIN() {
        return SKEW1_MIN;
    }

    public static void setSKEW1_MIN(double SKEW1_MIN) {
        Bin3SkewDist.SKEW1_MIN = SKEW1_MIN;
        updateStaticParams();
    }

    public static double getSKEW1_MAX() {
        return SKEW1_MAX;
    }

    public static void setSKEW1_MAX(double SKEW1_MAX) {
        Bin3SkewDist.SKEW1_MAX = SKEW1_MAX;
        updateStaticParams();
    }

    public static double getSKEW2_MIN() {
        return SKEW2_MIN;
    }

    public static void setSKEW2_MIN(double SKEW2_MIN) {
        Bin3SkewDist.SKEW2_MIN = SKEW2_MIN;
        updateStaticParams();
    }

    public static double getSKEW2_MAX() {
        return SKEW2_MAX;
    }

    public static void setSKEW2_MAX(double SKEW2_MAX) {
        Bin3SkewDist.SKEW2_MAX = SKEW2_MAX;
        updateStaticParams();
    }

    public static double getSKEW3_MIN() {
        return SKEW3_MIN;
    }

    public static void setSKEW3_MIN(double SKEW3_MIN) {
        Bin3SkewDist.SKEW3_MIN = SKEW3_MIN;
        updateStaticParams();
    }

    public static double getSKEW3_MAX() {
        return SKEW3_MAX;
    }

    public static void setSKEW3_MAX(double SKEW3_MAX) {
        Bin3SkewDist.SKEW3_MAX = SKEW3_MAX;
        updateStaticParams();
    }

    public static float getCROSSOVER_PCT() {
        return CROSSOVER_PCT;
    }

    public static void setCROSSOVER_PCT(float CROSSOVER_PCT) {
        // No step depends on this rate, so unlike the range setters it does not call
        // updateStaticParams.
        Bin3SkewDist.CROSSOVER_PCT = CROSSOVER_PCT;
    }

    /**
     * Alpha genes are public binary strings of NUM_BIN_DIGIT characters, decoded on demand rather
     * than stored as numbers.
     */
    public String alpha1;
    public String alpha2;
    public String alpha3;

    /**
     * The flag is a one-character string parsed with Integer.valueOf; "0" selects SkewCauchy when
     * the distribution is built.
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
     * Skew genes are randomised and mutated with the others, but the single-parameter mutate never
     * selects them.
     */
    public String skew1;
    public String skew2;
    public String skew3;

    // Parameters
    private static float CROSSOVER_PCT = 0.5f;
    /**
     * Must be declared before MAX_BINARY_VALUE and the step fields, since static initializers run
     * in text order and those formulas read it.
     */
    private static int NUM_BIN_DIGIT = 16;

    /**
     * Per-bit flip probability used by mutate() and by mutate(int).
     */
    private static final float DEFAULT_MUTATE_PCT = 0.05f;

    /**
     * Number of values a gene can hold, 65536 for 16 digits; random indices come from [0,
     * MAX_BINARY_VALUE).
     */
    private static int MAX_BINARY_VALUE = (int) Math.pow(2, NUM_BIN_DIGIT);

    private static double ALPHA1_MIN = 0.05;
    private static double ALPHA1_MAX = 0.5;
    /**
     * Evaluates to 0.45 / 65536 with the defaults; updateStaticParams recomputes it when a bound
     * or the width changes.
     */
    private static double ALPHA1_STEP = (ALPHA1_MAX - ALPHA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double ALPHA2_MIN = 0.05;
    private static double ALPHA2_MAX = 0.5;
    private static double ALPHA2_STEP = (ALPHA2_MAX - ALPHA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double ALPHA3_MIN = 0.05;
    private static double ALPHA3_MAX = 0.5;
    private static double ALPHA3_STEP = (ALPHA3_MAX - ALPHA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    /**
     * Default mu ranges sit side by side: first [-4, -2), second [-2, 2), third [2, 4), so the
     * components start out left, centre and right.
     */
    private static double MU1_MIN = -4.0;
    private static double MU1_MAX = -2.0;
    private static double MU1_STEP = (MU1_MAX - MU1_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    /**
     * Sigma defaults are the same for all three components, [0.5, 5.0).
     */
    private static double SIGMA1_MIN = 0.5;
    private static double SIGMA1_MAX = 5.0;
    private static double SIGMA1_STEP = (SIGMA1_MAX - SIGMA1_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double MU2_MIN = -2.0;
    private static double MU2_MAX = 2.0;
    private static double MU2_STEP = (MU2_MAX - MU2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double SIGMA2_MIN = 0.5;
    private static double SIGMA2_MAX = 5.0;
    private static double SIGMA2_STEP = (SIGMA2_MAX - SIGMA2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double MU3_MIN = 2.0;
    private static double MU3_MAX = 4.0;
    private static double MU3_STEP = (MU3_MAX - MU3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double SIGMA3_MIN = 0.5;
    private static double SIGMA3_MAX = 5.0;
    private static double SIGMA3_STEP = (SIGMA3_MAX - SIGMA3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    /**
     * Skew defaults span [-6, 6) for each component, symmetric around zero.
     */
    private static double SKEW1_MIN = -6.0;
    private static double SKEW1_MAX = 6.0;
    private static double SKEW1_STEP = (SKEW1_MAX - SKEW1_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double SKEW2_MIN = -6.0;
    private static double SKEW2_MAX = 6.0;
    private static double SKEW2_STEP = (SKEW2_MAX - SKEW2_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    private static double SKEW3_MIN = -6.0;
    private static double SKEW3_MAX = 6.0;
    private static double SKEW3_STEP = (SKEW3_MAX - SKEW3_MIN) / Math.pow(2, NUM_BIN_DIGIT);

    //Attribute

    protected RealDistribution nDist1;
    /**
     * The three cached distributions, including nDist1 above, are built from their component's
     * decoded mu, sigma and skew and read by getValue; they are replaced, not changed in place,
     * whenever those genes change.
     */
    protected RealDistribution nDist2;
    protected RealDistribution nDist3;
}
