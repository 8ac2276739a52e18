/*
 * Supplies 12 by 7 tables of float demand multipliers, chosen by an agency name and a demand
 * profile name. getDemandMultipliers dispatches on the agency, and only "ODOT" has built-in data;
 * getODOTDefault maps each of eleven profile strings to one hard-coded static table. Any agency or
 * profile that is not matched falls through to createBlankDemandMatrix, which builds a fresh table
 * of 1s. So for non-null arguments a caller always gets a full 12 by 7 array. Built-in tables are
 * handed out as the shared static arrays, while blank tables are new on every call.
 */
package coreEngine.Helper;

/**
 * Every member is static and the class keeps no per-instance state, so its methods are called
 * without creating an object.
 */
public class AgencyDemandHelper {
    /**
     * These strings are the exact profile names that getODOTDefault matches with String equality.
     * Text that differs in case, spacing or punctuation, such as "Summer<2,500 AADT", silently
     * gets the all-1 blank table rather than an error.
     */
    public final static String ODOT_SUMMER_2500 = "Summer < 2,500 AADT";
    public final static String ODOT_SUMMER = "Summer";
    public final static String ODOT_REC_WINTER = "Recreational - Winter";
    public final static String ODOT_REC_SUMMER = "Recreational - Summer";
    public final static String ODOT_COASTAL_DEST = "Coastal Destination";
    public final static String ODOT_COASTAL_ROUTE = "Coastal Destination Route";
    public final static String ODOT_INTERSTATE_NONURBAN = "Interstate - Nonurbanized";
    public final static String ODOT_INTERSTATE_URBAN ="Interstate - Urban";
    public final static String ODOT_COMMUTER = "Commuter";
    public final static String ODOT_AGRICULTURAL = "Agricultural";
    public final static String ODOT_REC_SUMMER_WINTER = "Recreational - Summer/Winter";

    /** @return seasonal month x day of week matrix demand multipliers for the specified agency and demand profile
     * <p>matrix indexed from a set of 12 months (int 0-11) and a set of 7 daytypes (int 0-6)
     * @param agency : a string that identifies the agency to which the demand profile belongs to */
    public static float[][] getDemandMultipliers (String agency, String demandProfile) {
        // The agency is matched exactly. A null agency makes the String switch throw
        // NullPointerException, and any other unknown name, including "odot" in lower case, yields
        // a blank all-1 table. For "ODOT" the profile is passed on unchanged: ("ODOT", "Commuter")
        // returns odot_commuter, whose [0][1] entry is 1.45.
        float[][] demandMat;
        switch (agency) {
            case "ODOT":
                demandMat = getODOTDefault(demandProfile);
                break;
            default: // for agencies that don't have default demand data
                demandMat = createBlankDemandMatrix();
        }
        return demandMat;
    }

    // creates a demand matrix filled with multipliers of value 1
    public static float[][] createBlankDemandMatrix () {
        // A new array is allocated on each call, so a caller may change its entries without
        // affecting later results. The loop replaces every default 0.0 entry of the fresh float
        // array with 1.
        float[][] blankDemandMat = new float[12][7];

        // The inner bound is the length of row 0, which is 7 for every row because the array is
        // rectangular, so all 84 cells are set.
        for (int i = 0; i < blankDemandMat.length; i++) { for (int j = 0; j < blankDemandMat[0].length; j++) {
            blankDemandMat[i][j] = 1;
        }}

        return blankDemandMat;
    }

    // returns matrices of ODOT default profiles
    public static float[][] getODOTDefault(String demandProfile) {
        // The profile is compared exactly against the eleven ODOT_ constants. A null profile
        // throws NullPointerException from the String switch, and any other name returns a new
        // all-1 table.
        float[][] demandMat;

        // Each matched case hands back the static table itself, not a copy. A write such as
        // demandMat[0][0] = 2 by any caller would change what every later caller gets for that
        // profile.
        switch (demandProfile) {
            case ODOT_AGRICULTURAL:
                demandMat = odot_agriculture; break;
            case ODOT_COASTAL_DEST:
                demandMat = odot_coastal_dest; break;
            case ODOT_COASTAL_ROUTE:
                demandMat = odot_coastal_dest_route; break;
            case ODOT_COMMUTER:
                demandMat = odot_commuter; break;
            case ODOT_INTERSTATE_NONURBAN:
                demandMat = odot_interstate_nonurbanized; break;
            case ODOT_INTERSTATE_URBAN:
                demandMat = odot_interstate_urbanized; break;
            case ODOT_REC_SUMMER:
                demandMat = odot_rec_summer; break;
            case ODOT_REC_SUMMER_WINTER:
                demandMat = odot_rec_summer_winter; break;
            case ODOT_REC_WINTER:
                demandMat = odot_rec_winter; break;
            case ODOT_SUMMER:
                demandMat = odot_summer; break;
            case ODOT_SUMMER_2500:
                demandMat = odot_summer_2500; break;
            // Reached for any profile not listed above, for example "Recreational" on its own.
            default:
                demandMat = createBlankDemandMatrix();
        }

        return demandMat;
    }

    // ODOT Demand Values
    private static final float[][] odot_agriculture = {{1.00F,	1.17F,	1.24F,	1.08F,	1.26F,	1.39F,	1.17F},
            {1.25F,	1.42F,	1.47F,	1.43F,	1.49F,	1.71F,	1.45F},
            {1.59F,	1.63F,	1.69F,	1.74F,	1.88F,	2.10F,	1.73F},
            {2.03F,	1.89F,	1.91F,	1.94F,	2.04F,	2.34F,	2.14F},
            {2.51F,	2.49F,	2.26F,	2.36F,	2.51F,	2.93F,	2.55F},
            {2.87F,	2.61F,	2.63F,	2.66F,	2.85F,	3.20F,	2.71F},
            {3.07F,	2.80F,	2.67F,	2.89F,	3.00F,	3.29F,	2.95F},
            {3.75F,	2.80F,	3.22F,	2.90F,	3.08F,	3.55F,	3.43F},
            {3.03F,	3.02F,	2.74F,	2.81F,	3.10F,	3.64F,	2.92F},
            {2.69F,	2.63F,	2.52F,	2.51F,	2.56F,	2.85F,	2.43F},
            {1.88F,	2.02F,	2.00F,	2.20F,	2.04F,	2.34F,	1.96F},
            {1.27F,	1.48F,	1.74F,	1.69F,	1.78F,	1.86F,	1.62F}};
    /**
     * Returned for ODOT_COASTAL_DEST. Like every table here it has 12 rows of 7 values, the same
     * shape createBlankDemandMatrix builds, so callers index the result the same way whichever
     * branch produced it.
     */
    private static final float[][] odot_coastal_dest = {{1.00F,	1.20F,	1.25F,	1.16F,	1.26F,	1.38F,	1.16F},
            {1.18F,	1.30F,	1.34F,	1.29F,	1.30F,	1.48F,	1.48F},
            {1.33F,	1.41F,	1.43F,	1.42F,	1.48F,	1.63F,	1.47F},
            {1.36F,	1.47F,	1.50F,	1.47F,	1.54F,	1.71F,	1.63F},
            {1.64F,	1.59F,	1.54F,	1.56F,	1.57F,	1.78F,	1.71F},
            {1.67F,	1.73F,	1.74F,	1.78F,	1.73F,	1.92F,	1.81F},
            {1.90F,	2.02F,	1.91F,	2.03F,	2.01F,	2.13F,	2.04F},
            {1.85F,	1.98F,	2.00F,	2.03F,	2.06F,	2.14F,	2.00F},
            {1.73F,	1.77F,	1.78F,	1.79F,	1.79F,	1.98F,	1.87F},
            {1.34F,	1.51F,	1.51F,	1.53F,	1.55F,	1.71F,	1.52F},
            {1.12F,	1.33F,	1.35F,	1.38F,	1.28F,	1.56F,	1.38F},
            {1.12F,	1.16F,	1.32F,	1.38F,	1.41F,	1.44F,	1.32F}};
    /**
     * Returned for ODOT_COASTAL_ROUTE, whose key differs from ODOT_COASTAL_DEST only by the
     * trailing word "Route". Row 0, index 3 holds 0.86, so not all of its multipliers are at least
     * 1.
     */
    private static final float[][] odot_coastal_dest_route = {{1.00F,	1.06F,	1.01F,	0.86F,	1.01F,	1.22F,	1.07F},
            {1.25F,	1.15F,	1.11F,	1.07F,	1.09F,	1.33F,	1.46F},
            {1.65F,	1.25F,	1.25F,	1.23F,	1.38F,	1.70F,	1.47F},
            {1.69F,	1.30F,	1.29F,	1.25F,	1.32F,	1.67F,	1.72F},
            {2.27F,	1.72F,	1.42F,	1.48F,	1.51F,	1.91F,	2.03F},
            {2.41F,	1.77F,	1.66F,	1.73F,	1.72F,	2.14F,	2.29F},
            {2.71F,	2.17F,	2.02F,	2.18F,	2.12F,	2.47F,	2.67F},
            {2.65F,	2.17F,	2.06F,	2.18F,	2.28F,	2.57F,	2.65F},
            {2.48F,	2.08F,	1.73F,	1.74F,	1.76F,	2.22F,	2.32F},
            {1.76F,	1.48F,	1.40F,	1.44F,	1.50F,	1.87F,	1.74F},
            {1.42F,	1.24F,	1.22F,	1.29F,	1.22F,	1.62F,	1.53F},
            {1.21F,	1.10F,	1.19F,	1.23F,	1.27F,	1.38F,	1.36F}};
    /**
     * Returned for ODOT_COMMUTER. Lookups read it as [month index][day type index], so
     * getDemandMultipliers("ODOT", "Commuter")[6][5] gives 2.34.
     */
    private static final float[][] odot_commuter = {{1.00F,	1.45F,	1.51F,	1.38F,	1.58F,	1.71F,	1.23F},
            {1.21F,	1.66F,	1.70F,	1.67F,	1.68F,	1.81F,	1.47F},
            {1.33F,	1.73F,	1.80F,	1.81F,	1.83F,	1.96F,	1.54F},
            {1.47F,	1.85F,	1.91F,	1.91F,	1.94F,	2.08F,	1.72F},
            {1.61F,	1.89F,	1.98F,	2.02F,	2.04F,	2.19F,	1.80F},
            {1.68F,	2.03F,	2.10F,	2.11F,	2.15F,	2.29F,	1.88F},
            {1.79F,	2.14F,	2.05F,	2.19F,	2.24F,	2.34F,	1.98F},
            {1.75F,	2.07F,	2.16F,	2.15F,	2.18F,	2.29F,	1.94F},
            {1.56F,	1.86F,	2.00F,	2.01F,	2.05F,	2.20F,	1.81F},
            {1.51F,	1.91F,	1.96F,	1.97F,	1.99F,	2.10F,	1.75F},
            {1.30F,	1.80F,	1.86F,	1.89F,	1.73F,	1.90F,	1.59F},
            {1.26F,	1.54F,	1.74F,	1.77F,	1.81F,	1.90F,	1.55F}};
    /**
     * Returned for ODOT_INTERSTATE_NONURBAN. Row 4 starts at 1.47, below row 3's 1.96, so values
     * need not rise from one row to the next.
     */
    private static final float[][] odot_interstate_nonurbanized = {{1.00F,	1.26F,	1.25F,	1.05F,	1.32F,	1.44F,	1.03F},
            {1.22F,	1.43F,	1.41F,	1.40F,	1.50F,	1.61F,	1.30F},
            {1.53F,	1.52F,	1.59F,	1.64F,	1.76F,	1.97F,	1.55F},
            {1.96F,	1.90F,	1.87F,	1.91F,	2.06F,	2.23F,	1.89F},
            {1.47F,	1.50F,	1.37F,	1.41F,	1.57F,	1.78F,	1.36F},
            {1.73F,	1.61F,	1.54F,	1.59F,	1.74F,	1.98F,	1.54F},
            {2.19F,	2.00F,	1.88F,	2.09F,	2.23F,	2.39F,	2.14F},
            {2.20F,	2.01F,	1.99F,	1.96F,	2.19F,	2.36F,	2.05F},
            {1.75F,	1.93F,	1.72F,	1.64F,	1.88F,	2.22F,	1.78F},
            {1.88F,	1.88F,	1.83F,	1.89F,	2.06F,	2.28F,	1.75F},
            {1.61F,	1.51F,	1.58F,	1.73F,	1.53F,	1.68F,	1.50F},
            {1.12F,	1.25F,	1.52F,	1.55F,	1.67F,	1.68F,	1.39F}};
    /**
     * Returned for ODOT_INTERSTATE_URBAN; for example, entry [11][6] is 1.54.
     */
    private static final float[][] odot_interstate_urbanized = {{1.00F,	1.42F,	1.49F,	1.29F,	1.48F,	1.63F,	1.17F},
            {1.27F,	1.62F,	1.68F,	1.65F,	1.71F,	1.75F,	1.53F},
            {1.44F,	1.67F,	1.74F,	1.77F,	1.84F,	1.93F,	1.61F},
            {1.56F,	1.78F,	1.80F,	1.82F,	1.89F,	1.98F,	1.71F},
            {1.63F,	1.79F,	1.83F,	1.89F,	1.94F,	2.07F,	1.74F},
            {1.73F,	1.93F,	1.95F,	1.99F,	2.02F,	2.14F,	1.82F},
            {1.79F,	1.97F,	1.84F,	2.03F,	2.10F,	2.16F,	1.88F},
            {1.75F,	1.99F,	2.00F,	2.02F,	2.09F,	2.16F,	1.86F},
            {1.53F,	1.70F,	1.75F,	1.77F,	1.82F,	1.99F,	1.70F},
            {1.57F,	1.81F,	1.81F,	1.84F,	1.90F,	2.03F,	1.73F},
            {1.44F,	1.74F,	1.79F,	1.83F,	1.74F,	1.86F,	1.65F},
            {1.23F,	1.52F,	1.71F,	1.76F,	1.81F,	1.84F,	1.54F}};
    /**
     * Returned for ODOT_REC_SUMMER. It is a separate table from odot_rec_summer_winter, so the
     * combined profile is its own data and is not derived from this table and odot_rec_winter.
     */
    private static final float[][] odot_rec_summer = {{1.00F,	1.11F,	1.04F,	0.98F,	1.11F,	1.25F,	0.96F},
            {1.17F,	1.21F,	1.20F,	1.21F,	1.25F,	1.38F,	1.22F},
            {1.44F,	1.31F,	1.36F,	1.39F,	1.48F,	1.68F,	1.33F},
            {1.70F,	1.52F,	1.49F,	1.50F,	1.61F,	1.82F,	1.60F},
            {2.00F,	1.91F,	1.69F,	1.77F,	1.86F,	2.15F,	1.79F},
            {2.30F,	2.04F,	1.98F,	2.02F,	2.10F,	2.43F,	2.04F},
            {2.68F,	2.27F,	2.10F,	2.23F,	2.30F,	2.59F,	2.45F},
            {2.53F,	2.20F,	2.26F,	2.22F,	2.36F,	2.60F,	2.35F},
            {2.01F,	1.95F,	1.83F,	1.88F,	1.97F,	2.33F,	1.90F},
            {1.72F,	1.65F,	1.63F,	1.68F,	1.74F,	1.91F,	1.51F},
            {1.37F,	1.38F,	1.39F,	1.52F,	1.36F,	1.54F,	1.34F},
            {1.17F,	1.19F,	1.35F,	1.33F,	1.39F,	1.48F,	1.25F}};
    /**
     * Returned for ODOT_REC_SUMMER_WINTER. Most of its entries are below 1: [10][1] is 0.12, while
     * [1][6] reaches 1.14.
     */
    private static final float[][] odot_rec_summer_winter = {{1.00F,	0.57F,	0.27F,	0.36F,	0.46F,	0.57F,	1.06F},
            {1.00F,	0.44F,	0.37F,	0.29F,	0.23F,	0.51F,	1.14F},
            {0.94F,	0.31F,	0.26F,	0.29F,	0.34F,	0.48F,	0.73F},
            {0.59F,	0.22F,	0.19F,	0.15F,	0.18F,	0.43F,	0.65F},
            {0.38F,	0.25F,	0.17F,	0.20F,	0.20F,	0.28F,	0.44F},
            {0.47F,	0.32F,	0.29F,	0.31F,	0.30F,	0.37F,	0.40F},
            {0.63F,	0.43F,	0.39F,	0.40F,	0.40F,	0.51F,	0.60F},
            {0.53F,	0.37F,	0.38F,	0.37F,	0.40F,	0.45F,	0.56F},
            {0.65F,	0.62F,	0.68F,	0.66F,	0.72F,	0.74F,	0.67F},
            {0.38F,	0.26F,	0.22F,	0.23F,	0.23F,	0.27F,	0.33F},
            {0.29F,	0.12F,	0.12F,	0.15F,	0.13F,	0.19F,	0.37F},
            {0.72F,	0.35F,	0.40F,	0.53F,	0.48F,	0.34F,	0.77F}};
    /**
     * Returned for ODOT_REC_WINTER. Its first entry is written 1.0F rather than 1.00F, which is
     * the same float value; [6][0] is 1.87.
     */
    private static final float[][] odot_rec_winter = {{1.0F,	0.69F,	0.41F,	0.41F,	0.55F,	0.79F,	1.03F},
            {1.10F,	0.61F,	0.49F,	0.42F,	0.44F,	0.77F,	1.19F},
            {1.12F,	0.52F,	0.47F,	0.46F,	0.57F,	0.82F,	0.92F},
            {0.96F,	0.49F,	0.45F,	0.41F,	0.48F,	0.81F,	0.93F},
            {0.90F,	0.64F,	0.49F,	0.53F,	0.59F,	0.85F,	0.84F},
            {1.50F,	0.89F,	0.79F,	0.85F,	0.88F,	1.24F,	1.21F},
            {1.87F,	1.17F,	1.05F,	1.10F,	1.16F,	1.53F,	1.67F},
            {1.68F,	1.05F,	1.09F,	1.10F,	1.20F,	1.47F,	1.55F},
            {1.17F,	0.98F,	0.85F,	0.85F,	0.93F,	1.12F,	1.06F},
            {0.84F,	0.53F,	0.46F,	0.46F,	0.51F,	0.69F,	0.75F},
            {0.79F,	0.37F,	0.37F,	0.43F,	0.41F,	0.66F,	0.83F},
            {1.03F,	0.61F,	0.68F,	0.75F,	0.79F,	0.75F,	1.12F}};
    /**
     * Returned for ODOT_SUMMER. The key "Summer" must match exactly, so "Summer " with a trailing
     * space falls through to the blank table.
     */
    private static final float[][] odot_summer = {{1.00F,	1.26F,	1.30F,	1.12F,	1.29F,	1.46F,	1.10F},
            {1.23F,	1.43F,	1.43F,	1.43F,	1.43F,	1.64F,	1.45F},
            {1.43F,	1.47F,	1.50F,	1.51F,	1.58F,	1.82F,	1.48F},
            {1.55F,	1.57F,	1.58F,	1.58F,	1.67F,	1.89F,	1.65F},
            {1.70F,	1.72F,	1.65F,	1.68F,	1.72F,	1.98F,	1.68F},
            {1.77F,	1.77F,	1.73F,	1.77F,	1.81F,	2.07F,	1.80F},
            {1.87F,	1.92F,	1.78F,	1.93F,	1.92F,	2.12F,	1.93F},
            {1.87F,	1.92F,	1.90F,	1.94F,	2.00F,	2.19F,	1.95F},
            {1.75F,	1.79F,	1.76F,	1.75F,	1.81F,	2.10F,	1.80F},
            {1.52F,	1.63F,	1.62F,	1.63F,	1.69F,	1.90F,	1.56F},
            {1.32F,	1.49F,	1.50F,	1.57F,	1.47F,	1.70F,	1.45F},
            {1.18F,	1.32F,	1.45F,	1.47F,	1.49F,	1.62F,	1.34F}};
    /**
     * Returned for ODOT_SUMMER_2500, whose key includes the "<" sign and the comma; for example,
     * [8][5] is 3.27.
     */
    private static final float[][] odot_summer_2500 = {{1.00F,	1.34F,	1.46F,	1.22F,	1.50F,	1.65F,	1.14F},
            {1.31F,	1.73F,	1.81F,	1.70F,	1.75F,	1.88F,	1.56F},
            {1.69F,	1.90F,	2.02F,	2.04F,	2.13F,	2.31F,	1.82F},
            {2.02F,	2.16F,	2.18F,	2.18F,	2.29F,	2.47F,	2.18F},
            {2.24F,	2.39F,	2.32F,	2.41F,	2.55F,	2.79F,	2.24F},
            {2.42F,	2.58F,	2.49F,	2.56F,	2.68F,	2.96F,	2.38F},
            {2.65F,	2.65F,	2.53F,	2.68F,	2.77F,	3.05F,	2.74F},
            {3.01F,	2.69F,	2.93F,	2.80F,	3.03F,	3.21F,	2.99F},
            {2.47F,	2.77F,	2.93F,	2.99F,	3.11F,	3.27F,	2.63F},
            {1.99F,	2.30F,	2.31F,	2.33F,	2.46F,	2.63F,	2.04F},
            {1.83F,	2.08F,	2.20F,	2.24F,	2.06F,	2.24F,	1.95F},
            {1.42F,	1.70F,	1.95F,	1.97F,	2.03F,	2.14F,	1.76F}};
}
