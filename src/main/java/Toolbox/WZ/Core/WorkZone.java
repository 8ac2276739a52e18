/*
 * Holds one work-zone scenario laid over the seed facility's segments. It keeps per-segment flags
 * and settings (active, lane closure, crossover, shoulder work, speed limits, custom capacity and
 * speed) and facility-wide inputs (barrier type, area type, lateral distance). The constructor
 * sizes the per-segment arrays from the seed's segment count and loads the merge and diverge
 * proportion tables from classpath resources. The intended order is: an updateCapacitiesBy* call
 * computes capacities, updateAdjustmentFactors turns them and the speeds into factors, and
 * applyToScenario writes those factors into the seed's general-purpose reliability scenario over
 * the work zone's 15-minute periods. When the seed's segment count changes,
 * seedFacilityGeometryUpdated must run so the arrays keep matching it.
 */
package Toolbox.WZ.Core;

import coreEngine.Helper.CEHelper;
import coreEngine.Helper.CETime;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class WorkZone implements Serializable {

    private static final long serialVersionUID = 78612185611L;

    /**
     * Source of segment count, lanes, capacities, speeds and study-period times; may be null in
     * the constructor, but every method that reads it needs it set.
     */
    private final Seed seed;
    private String name;

    /**
     * Clock times of the work zone; they stay null when built without a seed and are turned into
     * 15-minute period indices relative to the seed start by getStartPeriod and getEndPeriod.
     */
    private CETime wzStartTime = null;
    private CETime wzEndTime = null;

    /**
     * Per-segment settings, indexed by segment number, with the same length as the seed's segment
     * count at construction or at the last geometry update.
     */
    private int[] numLanesClosed;
    private int[] crossoverType;
    private int[] shoulderWorkType;
    private int[] crossoverSpeed;
    private int[] workZoneSpeedLimit;

    /**
     * Per-segment overrides: customCapacity is used when hasCustomCapacity is set, and customFFS
     * is used when hasCustomWZFFS is set.
     */
    private int[] customCapacity;
    private float[] customFFS;

    /**
     * Result of the latest updateCapacitiesBy* call (1500 until then); calculateCAF divides it by
     * the seed's per-lane capacity.
     */
    private int[] workZoneCapacity;

    /**
     * Boxed flags that are unboxed in conditions, so a null stored through a setter throws
     * NullPointerException when that segment is tested.
     */
    private Boolean[] wzActive;
    /**
     * Setting any of these three to true through its setter clears the other two, so a segment
     * carries at most one kind of work.
     */
    private Boolean[] hasLaneClosure;
    private Boolean[] hasCrossover;
    private Boolean[] hasShoulderWork;
    private Boolean[] hasCustomCapacity;
    private Boolean[] hasCustomWZFFS;

    /**
     * Axes of the merge tables filled by importMergeProportions: one entry per column and one
     * entry per row.
     */
    private int[] mergeTableAccelerationLaneLengths;
    private int[] mergeTableONRInput;

    /**
     * One numRows x numCols table per lane configuration, read in this order from the merge
     * resource.
     */
    private float[][] merge2to1Table;
    private float[][] merge2to2Table;
    private float[][] merge3to2Table;
    private float[][] merge4to3Table;

    /**
     * Axes of the diverge tables filled by importDivergeProportions; the row axis holds float
     * percentages.
     */
    private int[] divergeTableDecelerationLaneLengths;
    private float[] divergeTableOFRVolumePCT;

    /**
     * Diverge counterparts of the merge tables, with the same shape as the diverge axes.
     */
    private float[][] diverge2to1Table;
    private float[][] diverge2to2Table;
    private float[][] diverge3to2Table;
    private float[][] diverge4to3Table;

    public boolean isCustomWorkZone = false; //Flag to determine whether work zone is custom work zone or facilitywide work zone
    public boolean useFFSPrediction = false; //Flag to use free-flow speed prediction methods
    /**
     * Resized by seedFacilityGeometryUpdated and copied by getDeepClone alongside the other
     * per-segment flags.
     */
    public Boolean[] overrideWZFFS;

    /**
     * Lane-configuration codes compared against calcLaneConfigurationType in stepA and
     * proportionOfOFRDemandServed.
     */
    private static final int LC_TYPE_2_TO_1 = 1;
    private static final int LC_TYPE_2_TO_2 = 0;
    private static final int LC_TYPE_3_TO_2 = 2;
    private static final int LC_TYPE_4_TO_3 = 3;

    /**
     * Codes stored in shoulderWorkType; getShoulderWorkTypeString maps them to labels, and unknown
     * values read as "Left".
     */
    public static final int SHOULDER_TYPE_BOTH = 2;
    public static final int SHOULDER_TYPE_RIGHT = 1;
    public static final int SHOULDER_TYPE_LEFT = 0;

    /**
     * Enters calcQDR as -194 per unit and calcFFSwz as -3.84 per unit; setBarrierType keeps it at
     * 0 or 1.
     */
    private int fBr; //0 for concrete, 1 for other
    /**
     * Enters calcQDR as -179 per unit; setAreaType keeps it at 0 or 1.
     */
    private int fA; //0 for urban, 1 for rural
    /**
     * Lateral distance, adding 9 per unit to calcQDR; defaults to 2.0 and setLateralDistance does
     * not check it.
     */
    private float fLAT;

    /**
     * Private and never reassigned in this class, so its terms in calcQDR and calcFFSwz add
     * nothing.
     */
    private int fDN = 0;

    private int fS = 55; //overall highway free-flow speed (mph)
    /**
     * Cached ramp density, overwritten by every call to calcFFSwz(segment, period).
     */
    private float fNr; //# ramps per mile

    /**
     * Capacity is QDR * 100 / (100 - alphaWZ); with 13.4 a QDR of 1800 gives 1800 * 100 / 86.6,
     * about 2078.5.
     */
    public float alphaWZ = 13.4f; //percentage drop from capacity to queue discharge rate

    /**
     * Factors filled by updateAdjustmentFactors for active segments and read through the getEvent*
     * methods; they start at 1.0, so a segment not yet updated causes no change. No method here
     * assigns wzDAF, so it keeps the 1.0 fill.
     */
    private float[] wzCAF;
    private float[] wzDAF;
    private float[] wzSAF;
    private float[] wzLAF;

    public static final int BARRIER_TYPE_CONCRETE = 0;
    public static final int BARRIER_TYPE_OTHER = 1;
    public static final int AREA_TYPE_URBAN = 0;
    public static final int AREA_TYPE_RURAL = 1;

    /**
     * Builds a work zone with nothing active: the flags are false, except hasCustomWZFFS, which is
     * true so the speed comes from customFFS (55) until cleared.
     */
    public WorkZone(Seed s) {

        this.seed = s;
        this.name = "New Work Zone";

        // A null seed falls back to one segment so the arrays can still be allocated.
        int numSeg = 1;
        if (this.seed != null) {
            numSeg = this.seed.getValueInt("IDS_NUM_SEGMENT");
        }
        // Loads the tables before any per-segment state; the two do not depend on each other.
        readProportionsFromDatabase();

        fA = AREA_TYPE_URBAN;
        fBr = BARRIER_TYPE_CONCRETE;
        fLAT = 2.0f;

        numLanesClosed = new int[numSeg];
        Arrays.fill(numLanesClosed, 0);
        crossoverType = new int[numSeg];
        Arrays.fill(crossoverType, 0);
        shoulderWorkType = new int[numSeg];
        Arrays.fill(shoulderWorkType, SHOULDER_TYPE_LEFT);
        workZoneSpeedLimit = new int[numSeg];
        Arrays.fill(workZoneSpeedLimit, 55);
        crossoverSpeed = new int[numSeg];
        Arrays.fill(crossoverSpeed, 35);

        workZoneCapacity = new int[numSeg];
        Arrays.fill(workZoneCapacity, 1500);

        customCapacity = new int[numSeg];
        Arrays.fill(customCapacity, 2100);
        customFFS = new float[numSeg];
        Arrays.fill(customFFS, 55);

        wzActive = new Boolean[numSeg];
        Arrays.fill(wzActive, Boolean.FALSE);

        hasLaneClosure = new Boolean[numSeg];
        Arrays.fill(hasLaneClosure, Boolean.FALSE);

        hasCrossover = new Boolean[numSeg];
        Arrays.fill(hasCrossover, Boolean.FALSE);

        hasShoulderWork = new Boolean[numSeg];
        Arrays.fill(hasShoulderWork, Boolean.FALSE);

        hasCustomCapacity = new Boolean[numSeg];
        Arrays.fill(hasCustomCapacity, Boolean.FALSE);

        hasCustomWZFFS = new Boolean[numSeg];
        Arrays.fill(hasCustomWZFFS, Boolean.TRUE);

        overrideWZFFS = new Boolean[numSeg];
        Arrays.fill(overrideWZFFS, Boolean.FALSE);

        wzCAF = new float[numSeg];
        Arrays.fill(wzCAF, 1.0f);

        wzSAF = new float[numSeg];
        Arrays.fill(wzSAF, 1.0f);

        wzDAF = new float[numSeg];
        Arrays.fill(wzDAF, 1.0f);

        // Builds new CETime objects from the seed's hour and minute, so the work-zone times are
        // distinct objects from the seed's start and end.
        if (this.seed != null) {
            wzStartTime = new CETime(this.seed.getStartTime().hour, this.seed.getStartTime().minute);
            wzEndTime = new CETime(this.seed.getEndTime().hour, this.seed.getEndTime().minute);
        }
    }

    public void recalculateAdjustmentFactors() {

    }

    /**
     * Scans the inclusive segment range and returns the largest lane count minus one, leaving at
     * least one lane open in the widest segment. For example, lanes 3, 4, 3 give 3. An empty range
     * (startSeg > endSeg) gives 0.
     */
    public int getMaxAllowableLaneClosure(int startSeg, int endSeg) {
        int maxAllowableLaneClosure = 0;
        for (int i = startSeg; i <= endSeg; i++) {
            maxAllowableLaneClosure = Math.max(maxAllowableLaneClosure, this.seed.getValueInt("IDS_MAIN_NUM_LANES_IN", i) - 1);
        }
        return maxAllowableLaneClosure;
    }

    /**
     * Read the merge and diverge proportion tables into memory
     */
    private void readProportionsFromDatabase() {
        importMergeProportions();
        importDivergeProportions();
    }

    /**
     * Reads the merge resource line by line: a header, a line whose second and third fields give
     * the row and column counts, then the column axis, the row axis and four tables in the order
     * 2-to-1, 2-to-2, 3-to-2, 4-to-3. Each of these blocks is preceded by a label line that is
     * read and discarded.
     */
    private void importMergeProportions() {
        BufferedReader br = null;

        try {

            String strLine;
            br = new BufferedReader(new InputStreamReader(WorkZone.class.getResourceAsStream("/Toolbox/WZ/database/hcmWZMergeQDRTable.db")));

            br.readLine(); //Skip header line
            strLine = br.readLine();
            String[] tokens = strLine.split(",");

            Integer.valueOf(tokens[0]); //First field is parsed but not used
            int numRows = Integer.valueOf(tokens[1].trim());
            int numCols = Integer.valueOf(tokens[2].trim());

            // The column axis has numCols entries, taken from the line after the discarded label.
            mergeTableAccelerationLaneLengths = new int[numCols];
            br.readLine();
            tokens = br.readLine().split(",");
            for (int col = 0; col < numCols; col++) {
                mergeTableAccelerationLaneLengths[col] = Integer.valueOf(tokens[col]);
            }

            // The row axis has numRows entries, trimmed before parsing.
            mergeTableONRInput = new int[numRows];
            br.readLine();
            tokens = br.readLine().split(",");
            for (int row = 0; row < numRows; row++) {
                mergeTableONRInput[row] = Integer.valueOf(tokens[row].trim());
            }

            // All four tables are allocated before any data is read, so they exist with zeros even
            // if reading stops partway.
            merge2to1Table = new float[numRows][numCols];
            merge2to2Table = new float[numRows][numCols];
            merge3to2Table = new float[numRows][numCols];
            merge4to3Table = new float[numRows][numCols];

            // Skips the label line that comes before each table block.
            br.readLine();

            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    merge2to1Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    merge2to2Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    merge3to2Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    merge4to3Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader whether or not parsing succeeded; a failure to close is only
            // printed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads the diverge resource with the same layout as importMergeProportions: a header, a
     * row/column count line, a column axis, a float row axis, then four labelled tables in the
     * order 2-to-1, 2-to-2, 3-to-2, 4-to-3.
     */
    private void importDivergeProportions() {
        BufferedReader br = null;

        try {

            String strLine;
            br = new BufferedReader(new InputStreamReader(WorkZone.class.getResourceAsStream("/Toolbox/WZ/database/hcmWZDivergeQDRTable.db")));

            br.readLine(); //Skip header line
            strLine = br.readLine();
            String[] tokens = strLine.split(",");

            Integer.valueOf(tokens[0]); //First field is parsed but not used
            int numRows = Integer.valueOf(tokens[1].trim());
            int numCols = Integer.valueOf(tokens[2].trim());

            divergeTableDecelerationLaneLengths = new int[numCols];
            br.readLine();
            tokens = br.readLine().split(",");
            for (int col = 0; col < numCols; col++) {
                divergeTableDecelerationLaneLengths[col] = Integer.valueOf(tokens[col].trim());
            }

            divergeTableOFRVolumePCT = new float[numRows];
            br.readLine();
            tokens = br.readLine().split(",");
            for (int row = 0; row < numRows; row++) {
                divergeTableOFRVolumePCT[row] = Float.valueOf(tokens[row].trim());
            }

            // Allocated before reading, so a read error leaves the tables zero-filled rather than
            // null.
            diverge2to1Table = new float[numRows][numCols];
            diverge2to2Table = new float[numRows][numCols];
            diverge3to2Table = new float[numRows][numCols];
            diverge4to3Table = new float[numRows][numCols];

            br.readLine();

            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    diverge2to1Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    diverge2to2Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    diverge3to2Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

            br.readLine();
            for (int row = 0; row < numRows; row++) {

                tokens = br.readLine().split(",");
                for (int col = 0; col < numCols; col++) {
                    diverge4to3Table[row][col] = Float.valueOf(tokens[col].trim());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes the speed limit of the first active segment and returns false at the first active
     * segment that differs. Example: active limits 55, 55, 45 give false. It returns true when all
     * active limits match or no segment is active.
     */
    public boolean isUniformWZSpeedLimit() {

        boolean uniform = true;
        int speedLimit = -1;
        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {

            if (wzActive[seg]) {
                if (speedLimit < 0) {
                    speedLimit = workZoneSpeedLimit[seg];
                } else if (speedLimit != workZoneSpeedLimit[seg]) {
                    return false;
                }
            }
        }
        return uniform;
    }

    //TODO check for compound work zone (taper of one WZ scenario is contained in another). for now just base off // work zones
    public boolean isUniformSeverity() {
        boolean uniform = true;
        int wzType = -1;
        int wzSubType = -1;

        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (wzActive[seg]) {
                if (wzType < 0) {
                    // Tests the flags in the order lane closure, crossover, shoulder; because the
                    // setters keep only one set, the order only matters if that rule is bypassed.
                    if (hasLaneClosure[seg]) {
                        wzType = 0;
                        wzSubType = numLanesClosed[seg];
                    } else if (hasCrossover[seg]) {
                        wzType = 2;
                        wzSubType = crossoverType[seg];
                    } else if (hasShoulderWork[seg]) {
                        wzType = 1;
                        wzSubType = shoulderWorkType[seg];
                    }
                } else {
                    if (hasLaneClosure[seg]) {
                        uniform = wzType == 0 && wzSubType == numLanesClosed[seg];
                        if (!uniform) {
                            break;
                        }

                    } else if (hasCrossover[seg]) {
                        uniform = wzType == 2 && wzSubType == crossoverType[seg];
                        if (!uniform) {
                            break;
                        }
                    } else if (hasShoulderWork[seg]) {
                        uniform = wzType == 1 && wzSubType == shoulderWorkType[seg];
                        if (!uniform) {
                            break;
                        }
                    }

                }
            }
        }

        return uniform;
    }

    public boolean occursInSeedStudyPeriod() {
        //Always treated as overlapping the seed study period
        return true;
    }

    /**
     * Divides the minutes since the seed start by 15; Java integer division truncates toward zero,
     * so 10 minutes before the start gives 0. Differences that are still negative get 96 added to
     * wrap into the next day. The result is clamped to the last period. Example: start 6:00, work
     * zone 5:00 gives -4, which becomes 92 and is clamped to 23 for a 24-period study.
     */
    public int getStartPeriod() {
        int sp = (this.wzStartTime.toMinute() - this.seed.getStartTime().toMinute()) / 15;
        if (sp < 0) {
            sp = sp + 24 * 4;
        }
        return Math.min(Math.max(sp, 0), this.seed.getValueInt("IDS_NUM_PERIOD") - 1);
    }

    public CETime getStartTime() {
        return this.wzStartTime;
    }

    /**
     * Same conversion as getStartPeriod, but the result is an exclusive end, so it is clamped to
     * the period count rather than to the count minus one.
     */
    public int getEndPeriod() {
        int ep = (this.wzEndTime.toMinute() - this.seed.getStartTime().toMinute()) / 15;
        if (ep < 0) {
            ep = ep + 24 * 4;
        }

        // An end time at the seed start gives 0, which would mean an empty span; in a 96-period
        // (full-day) study it is read as the whole day instead.
        if (ep == 0 && this.seed.getValueInt("IDS_NUM_PERIOD") == 96) {
            return 96;
        }

        return Math.min(Math.max(ep, 0), this.seed.getValueInt("IDS_NUM_PERIOD"));
    }

    public CETime getEndTime() {
        return this.wzEndTime;
    }

    public Boolean getWorkZoneActive(int seg) {
        return wzActive[seg];
    }

    public Boolean getHasLaneClosure(int seg) {
        return hasLaneClosure[seg];
    }

    public Boolean getHasCrossover(int seg) {
        return hasCrossover[seg];
    }

    public Boolean isCustomCapacityUsed(int seg) {
        return hasCustomCapacity[seg];
    }

    public Boolean isCustomWZFFSUsed(int seg) {
        return hasCustomWZFFS[seg];
    }

    public Boolean getHasShoulderWork(int seg) {
        return hasShoulderWork[seg];
    }

    /**
     * Returns 0 when the segment has no lane-closure flag, even if a count is still stored.
     */
    public int getNumLanesClosed(int seg) {
        return hasLaneClosure[seg] ? numLanesClosed[seg] : 0;
    }

    public int getCrossoverType(int seg) {
        return hasCrossover[seg] ? crossoverType[seg] : 0;
    }

    /**
     * Reads the stored type without checking hasCrossover: 1 gives "2 Lanes" and any other value
     * gives "1 Lane".
     */
    public String getCrossoverTypeString(int seg) {
        switch (crossoverType[seg]) {
            case 1:
                return "2 Lanes";
            case 0:
            default:
                return "1 Lane";
        }
    }

    /**
     * Returns 0 (the left-shoulder code) when the segment has no shoulder work.
     */
    public int getShoulderWorkType(int seg) {
        return hasShoulderWork[seg] ? shoulderWorkType[seg] : 0;
    }

    public String getShoulderWorkTypeString(int seg) {
        switch (shoulderWorkType[seg]) {
            case SHOULDER_TYPE_RIGHT:
                return "Right";
            case SHOULDER_TYPE_BOTH:
                return "Both";
            case SHOULDER_TYPE_LEFT:
            default:
                return "Left";
        }
    }

    public int getWorkZoneSpeedLimit(int seg) {
        return workZoneSpeedLimit[seg];
    }

    public int getOverallFFS() {
        return this.fS;
    }

    public int getCrossoverSpeed(int seg) {
        return crossoverSpeed[seg];
    }

    public int getWorkZoneCapacity(int seg) {
        return workZoneCapacity[seg];
    }

    /**
     * Uses customFFS when the flag is set; otherwise it uses calcFFSwz(seg), which returns the
     * speed limit for an inactive segment.
     */
    public float getWorkZoneFreeFlowSpeed(int seg) {
        return hasCustomWZFFS[seg] ? customFFS[seg] : calcFFSwz(seg);
    }

    public int getCustomCapacityValue(int seg) {
        return customCapacity[seg];
    }

    public float getCustomWZFFSValue(int seg) {
        return customFFS[seg];
    }

    /**
     * 1.0 means no reduction for segments without a crossover.
     */
    public float getCrossoverCAF(int seg) {
        return hasCrossover[seg] ? calcCrossoverCAF(seg) : 1.0f;
    }

    public int getAreaType() {
        return this.fA;
    }

    /**
     * Inactive segments get 1.0 so that writing them into the scenario leaves them unadjusted.
     */
    public float getEventCAF(int segment) {
        return wzActive[segment] ? wzCAF[segment] : 1.0f;
    }

    public float getEventOAF(int segment) {
        return wzActive[segment] ? wzDAF[segment] : 1.0f;
    }

    public float getEventDAF(int segment) {
        return wzActive[segment] ? wzDAF[segment] : 1.0f;
    }

    public float getEventSAF(int segment) {
        return wzActive[segment] ? wzSAF[segment] : 1.0f;
    }

    /**
     * Returns the lane change as a negative count, so 2 lanes closed gives -2; it is 0 when the
     * segment is inactive or has no closure.
     */
    public int getEventLAF(int segment) {
        return (wzActive[segment] && hasLaneClosure[segment]) ? -1 * numLanesClosed[segment] : 0;
    }

    /**
     * Type 1 selects the demand factor, 2 the speed factor and 3 the lane factor (its int widened
     * to float); 0 and any unknown type give the capacity factor.
     */
    public float getAdjFactor(int adjFactorType, int segment) {
        switch (adjFactorType) {
            case 1:
                return getEventDAF(segment);
            case 2:
                return getEventSAF(segment);
            case 3:
                return getEventLAF(segment);
            case 0:
            default:
                return getEventCAF(segment);
        }
    }

    public int getBarrierType() {
        return fBr;
    }

    public float getLateralDistance() {
        return fLAT;
    }

    /**
     * Keeps only the hour and minute, taken from the Date in the default time zone through its
     * deprecated getters; the calendar day is dropped.
     */
    public void setStartPeriod(Date date) {
        wzStartTime = convertDateToCETime(date);
    }

    /**
     * Stores the given CETime object itself rather than a copy.
     */
    public void setStartPeriod(CETime startTime) {
        wzStartTime = startTime;
    }

    public void setEndPeriod(Date date) {
        wzEndTime = convertDateToCETime(date);
    }

    public void setEndPeriod(CETime endTime) {
        wzEndTime = endTime;
    }

    private int convertDateToAP(Date date) {
        CETime startTime = this.seed.getStartTime();
        return ((date.getHours() - startTime.hour) * 4) + Math.round((date.getMinutes() - startTime.minute) / 15.0f);
    }

    private CETime convertDateToCETime(Date date) {
        return new CETime(date.getHours(), date.getMinutes());
    }

    /**
     * Accepts only the two barrier codes and throws for anything else, keeping fBr within the
     * range calcQDR expects.
     */
    public void setBarrierType(int barrierType) {
        switch (barrierType) {
            case BARRIER_TYPE_CONCRETE:
            case BARRIER_TYPE_OTHER:
                fBr = barrierType;
                break;
            default:
                throw new RuntimeException("Invalid Barrier Type Specification");
        }
    }

    /**
     * Accepts only the two area codes and throws for anything else.
     */
    public void setAreaType(int areaType) {
        switch (areaType) {
            case AREA_TYPE_URBAN:
            case AREA_TYPE_RURAL:
                fA = areaType;
                break;
            default:
                throw new RuntimeException("Invalid Area Type Specification");
        }
    }

    public void setLateralDistance(float lateralDistance) {
        fLAT = lateralDistance;
    }

    public void setWorkZoneActive(Boolean val, int seg) {
        wzActive[seg] = val;
    }

    /**
     * Setting true clears crossover and shoulder work for the segment; setting false leaves them
     * unchanged.
     */
    public void setHasLaneClosure(Boolean val, int seg) {
        hasLaneClosure[seg] = val;
        if (val) {
            hasCrossover[seg] = Boolean.FALSE;
            hasShoulderWork[seg] = Boolean.FALSE;
        }
    }

    /**
     * Setting true clears lane closure and shoulder work; setting false leaves them unchanged.
     */
    public void setHasCrossover(Boolean val, int seg) {
        hasCrossover[seg] = val;
        if (val) {
            hasLaneClosure[seg] = Boolean.FALSE;
            hasShoulderWork[seg] = Boolean.FALSE;
        }
    }

    /**
     * Setting true clears crossover and lane closure; setting false leaves them unchanged.
     */
    public void setHasShoulderWork(Boolean val, int seg) {
        hasShoulderWork[seg] = val;
        if (val) {
            hasCrossover[seg] = Boolean.FALSE;
            hasLaneClosure[seg] = Boolean.FALSE;
        }
    }

    public void setHasCustomCapacity(Boolean val, int seg) {
        hasCustomCapacity[seg] = val;
    }

    public void setHasCustomWZFFS(Boolean val, int seg) {
        hasCustomWZFFS[seg] = val;
    }

    /**
     * The count only takes effect while hasLaneClosure is set, because the getters and factor
     * methods check that flag.
     */
    public void setNumLanesClosed(int val, int seg) {
        numLanesClosed[seg] = val;
    }

    public void setCrossoverType(int val, int seg) {
        crossoverType[seg] = val;
    }

    public void setShoulderWorkType(int val, int seg) {
        shoulderWorkType[seg] = val;
    }

    public void setWorkZoneSpeedLimit(int val, int seg) {
        workZoneSpeedLimit[seg] = val;
    }

    public void setOverallFFS(int val) {
        fS = val;
    }

    public void setCrossoverSpeed(int val, int seg) {
        crossoverSpeed[seg] = val;
    }

    public void setWorkZoneCustomCapacity(int val, int seg) {
        customCapacity[seg] = val;
    }

    public void setWorkZoneCustomFFS(float val, int seg) {
        customFFS[seg] = val;
    }

    /**
     * With N lanes and c closed this is 1 / ((N - c) / N * (N - c)), which equals N / (N - c)^2.
     * Example: N = 3, c = 1 gives 3 / 4 = 0.75. Closing every lane divides by zero and gives
     * Infinity in float arithmetic. It throws for inactive segments, so calcQDR, calcWZCapacity
     * and calcFFSwz(segment, period) may only be called on active ones.
     */
    private float calcLCSI(int segment) {
        if (wzActive[segment]) {
            int severity = hasLaneClosure[segment] ? numLanesClosed[segment] : 0;
            float numLanes = this.seed.getValueInt("IDS_MAIN_NUM_LANES_IN", segment);

            return 1 / ((numLanes - severity) / numLanes * (numLanes - severity));
        } else {
            throw new RuntimeException("Work Zone not active in this segment");
        }
    }

    //Queue discharge rate
    private float calcQDR(int segment) {
        // Example: LCSI 0.75, concrete barrier, urban area, fLAT 2 and fDN 0 give 2093 - 115.5 +
        // 18 = 1995.5.
        return 2093.0f - 154.0f * calcLCSI(segment) - 194 * fBr - 179 * fA + 9.0f * fLAT - 59 * fDN;
    }

    private float calcfNr() {
        //Ramp density: number of ramps per mile over the whole facility
        int numRamp = 0;
        float workZoneLength = 0.0f;
        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            switch (this.seed.getValueInt("IDS_SEGMENT_TYPE", seg)) {
                case 1:
                case 2:
                case 5:
                case 6:
                    numRamp++;
                    break;
                case 4:
                case 7:
                    numRamp = numRamp + 2;
                    break;
                default:
                    break;
            }
        }
        float totalRampDensity = numRamp / this.seed.getValueFloat("IDS_TOTAL_LENGTH_MI");

        return totalRampDensity;
    }

    /**
     * Turns the queue discharge rate into capacity using alphaWZ. Example: QDR 1995.5 gives 1995.5
     * * 100 / 86.6, about 2304.3, which the callers round to 2304.
     */
    private float calcWZCapacity(int segment) {
        float segQDR = calcQDR(segment);
        try {
            return 100.0f * segQDR / (100.0f - alphaWZ);
        } catch (Exception e) {
            //fall back to the default alpha_WZ of 13.4
            return 100.0f * segQDR / (86.60f);
        }
    }

    //TODO doesn't include lane drop...
    public float calcfSr(int segment, int period) {
        return this.seed.getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", segment, period) / workZoneSpeedLimit[segment];
    }

    /**
     * Recomputes the facility ramp density on every call, then applies the linear model. Example:
     * FFS 70, limit 55, LCSI 0.75, concrete barrier and fNr 0.8 give 9.95 + 42.62 + 29.15 - 4.2 -
     * 6.96 = 70.56, which is capped at the seed's integer FFS of 70.
     */
    private float calcFFSwz(int segment, int period) {
        fNr = calcfNr();
        float computedFFS = 9.95f + 33.49f * calcfSr(segment, period) + 0.53f * workZoneSpeedLimit[segment] - 5.6f * calcLCSI(segment) - 3.84f * fBr - 1.71f * fDN - 8.7f * fNr;
        return Math.min(computedFFS, this.seed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED", segment, period));
    }

    /**
     * Evaluates active segments at the work zone's first period; for inactive segments it returns
     * the speed limit without calling calcLCSI, which would throw.
     */
    public float calcFFSwz(int segment) {
        return wzActive[segment] ? calcFFSwz(segment, this.getStartPeriod()) : this.workZoneSpeedLimit[segment];
    }

    //Updates capacities by calling parameter-based calculation functions for all segments
    public void updateCapacitiesByParameters() {

        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (wzActive[seg]) {
                workZoneCapacity[seg] = Math.round(calcWZCapacity(seg));
                if (hasCrossover[seg]) {
                    workZoneCapacity[seg] = Math.round(workZoneCapacity[seg] * calcCrossoverCAF(seg));
                }
            }
        }
    }

    /**
     * Like updateCapacitiesByParameters, but a segment flagged for custom capacity takes
     * customCapacity directly; the crossover scaling still applies to that custom value.
     */
    public void updateCapacitiesByCustomInputs() {
        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (wzActive[seg]) {
                workZoneCapacity[seg] = hasCustomCapacity[seg] ? customCapacity[seg] : Math.round(calcWZCapacity(seg));
                if (hasCrossover[seg]) {
                    workZoneCapacity[seg] = Math.round(workZoneCapacity[seg] * calcCrossoverCAF(seg));
                }
            }
        }
    }

    public void updateSpeedsByParameters() {

    }

    public void updateSpeedsByCustomInputs() {

    }

    /**
     * Converts the seed's first-period capacity to a per-lane value, divides out the seed's user
     * CAF, and converts to passenger cars with a heavy-vehicle factor. It returns the work-zone
     * capacity over that value, capped at 1, so capacities must be updated before this runs.
     * Example factor: 5% + 5% trucks with TCEQ 2 give 1 / (1 + 10 * 1 / 100), about 0.909.
     */
    private float calculateCAF(int segment) {
        float c = this.seed.getValueInt("IDS_CAPACITY", segment, 0) / this.seed.getValueInt("IDS_MAIN_NUM_LANES_IN", segment);
        c = c / this.seed.getValueFloat("IDS_GP_USER_CAF", segment, 0); //remove seed general CAF to get PC/H/L...
        float fHV = (float) (1.0 / (1.0 + (this.seed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", segment, 0) + this.seed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", segment, 0)) * (this.seed.getValueFloat("IDS_TCEQ") - 1.0) / 100.0));
        c = CEHelper.veh_to_pc(c, fHV);

        return Math.min(1.0f, workZoneCapacity[segment] / c);
    }

    //TODO FFS prediction
    private float calculateSAF(int segment) {
        float candFFS = hasCustomWZFFS[segment] ? customFFS[segment] : calcFFSwz(segment, 0);
        float candSAF = candFFS / this.seed.getValueFloat("IDS_MAIN_FREE_FLOW_SPEED", segment, 0);
        return Math.min(candSAF, 1.0f);
    }

    /**
     * Only active segments are recomputed; inactive ones keep older values, but the getEvent*
     * methods return 1.0 for them anyway.
     */
    public void updateAdjustmentFactors() {
        for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            if (wzActive[seg]) {
                wzCAF[seg] = calculateCAF(seg);
                wzSAF[seg] = calculateSAF(seg);
            }
        }
    }

    private int calcLaneConfigurationType(int segment) {
        int laneConfigurationType = 0; //TODO auto-calculate based on lane closure scenarios. Fix this function.
        return laneConfigurationType;
    }

    /**
     * Crossover capacity adjustment factor based on crossover speed
     *
     * @param segment Input segment
     * @return Crossover capacity adjustment factor (CAF)
     */
    private float calcCrossoverCAF(int segment) {
        if (crossoverSpeed[segment] <= 25) {
            return 0.83f;
        } else if (crossoverSpeed[segment] < 35) {
            return 0.83f + 0.007f * (crossoverSpeed[segment] - 25);
        } else if (crossoverSpeed[segment] == 35) {
            return 0.90f;
        } else if (crossoverSpeed[segment] < 45) {
            return 0.90f + 0.0039999997f * (crossoverSpeed[segment] - 35);
        } else {
            return 0.94f;
        }
    }

    private float stepA(int segment) {
        float beta;
        switch (calcLaneConfigurationType(segment)) {
            case LC_TYPE_2_TO_2:
                beta = 0.2082f;
                break;
            case LC_TYPE_2_TO_1:
                beta = -0.2201f;
                break;
            case LC_TYPE_3_TO_2:
                beta = -0.0551f;
                break;
            case LC_TYPE_4_TO_3:
                beta = 0.0f;
                break;
            default:
                return 1.0f;
        }
        return 1.0023f + beta - 0.3048f;
    }

    /**
     * Proportion of off-ramp demand served (segment type 2 or segment type 4)
     *
     * @param segment Input segment
     * @return Proportion of off-ramp demand served
     */
    public float proportionOfOFRDemandServed(int segment) {
        if (this.seed.getValueInt("IDS_SEGMENT_TYPE", segment) == 2) {
            switch (calcLaneConfigurationType(segment)) {
                case LC_TYPE_2_TO_2:
                    return 0.82f;
                case LC_TYPE_2_TO_1:
                    return 0.39f;
                case LC_TYPE_3_TO_2:
                    return 0.53f;
                case LC_TYPE_4_TO_3:
                    return 0.60f;
                default:
                    return 1.0f;
            }
        } else if (this.seed.getValueInt("IDS_SEGMENT_TYPE", segment) == 4) {
            float beta;
            switch (calcLaneConfigurationType(segment)) {
                case LC_TYPE_2_TO_2:
                    beta = 0.2082f;
                    break;
                case LC_TYPE_2_TO_1:
                    beta = -0.2201f;
                    break;
                case LC_TYPE_3_TO_2:
                    beta = -0.0551f;
                    break;
                case LC_TYPE_4_TO_3:
                    beta = 0.0f;
                    break;
                default:
                    return 1.0f;
            }
            return 0.6162f + beta + 0.085f;
        }
        return 1.0f;
    }

    /**
     * Shorthand for writing into scenario 0.
     */
    public void apply() {
        applyToScenario(0);
    }

    /**
     * Recomputes the factors from the current capacities and speeds, then writes them. Capacities
     * are not recomputed here, so an updateCapacitiesBy* call must come first for them to be
     * current.
     */
    public void applyToScenario(int scenarioIndex) {

        updateAdjustmentFactors();
        applyToSeedScenario(scenarioIndex);

    }

    /**
     * Writes each segment's current factors, with inactive segments at 1.0 or 0 lanes. The same
     * scenario and segment are passed as both ends, with periods getStartPeriod through
     * getEndPeriod() - 1. For example, start 0 and end 4 cover periods 0 to 3.
     */
    private void applyToSeedScenario(int scenIdx) {
        //update gp scenario adjustment factors directly.

        if (occursInSeedStudyPeriod()) {
            Scenario scenario_gp = this.seed.getRLScenarioGP();

            for (int seg = 0; seg < this.seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
                //For each segment, write AF to every 15 minute period of the work zone
                scenario_gp.CAF().set(getEventCAF(seg), scenIdx, seg, this.getStartPeriod(), scenIdx, seg, this.getEndPeriod() - 1);
                scenario_gp.OAF().set(getEventDAF(seg), scenIdx, seg, this.getStartPeriod(), scenIdx, seg, this.getEndPeriod() - 1);
                scenario_gp.DAF().set(getEventDAF(seg), scenIdx, seg, this.getStartPeriod(), scenIdx, seg, this.getEndPeriod() - 1);
                scenario_gp.SAF().set(getEventSAF(seg), scenIdx, seg, this.getStartPeriod(), scenIdx, seg, this.getEndPeriod() - 1);
                scenario_gp.LAFWZ().set(getEventLAF(seg), scenIdx, seg, this.getStartPeriod(), scenIdx, seg, this.getEndPeriod() - 1);
            }
        }
    }

    /**
     * Runs only when the seed's segment count differs from the array length. Each array is rebuilt
     * at the new size with its default fill, then the old values are copied for the first min(old,
     * new) segments. Growing from 5 to 7 segments therefore adds segments 5 and 6 as inactive with
     * default settings, and shrinking drops the trailing segments.
     */
    public void seedFacilityGeometryUpdated() {
        int numSeg = this.seed.getValueInt("IDS_NUM_SEGMENT");
        if (numSeg != wzActive.length) {
            int[] tempIntArr;
            tempIntArr = numLanesClosed.clone();
            numLanesClosed = new int[numSeg];
            Arrays.fill(numLanesClosed, 0);
            System.arraycopy(tempIntArr, 0, numLanesClosed, 0, Math.min(tempIntArr.length, numSeg));

            tempIntArr = crossoverType.clone();
            crossoverType = new int[numSeg];
            Arrays.fill(crossoverType, 0);
            System.arraycopy(tempIntArr, 0, crossoverType, 0, Math.min(tempIntArr.length, numSeg));

            tempIntArr = shoulderWorkType.clone();
            shoulderWorkType = new int[numSeg];
            Arrays.fill(shoulderWorkType, 0);
            System.arraycopy(tempIntArr, 0, shoulderWorkType, 0, Math.min(tempIntArr.length, numSeg));

            tempIntArr = workZoneSpeedLimit.clone();
            workZoneSpeedLimit = new int[numSeg];
            Arrays.fill(workZoneSpeedLimit, 55);
            System.arraycopy(tempIntArr, 0, workZoneSpeedLimit, 0, Math.min(tempIntArr.length, numSeg));

            tempIntArr = crossoverSpeed.clone();
            crossoverSpeed = new int[numSeg];
            Arrays.fill(crossoverSpeed, 35);
            System.arraycopy(tempIntArr, 0, crossoverSpeed, 0, Math.min(tempIntArr.length, numSeg));

            Boolean[] tempBoolArr = wzActive.clone();
            wzActive = new Boolean[numSeg];
            Arrays.fill(wzActive, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, wzActive, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = hasLaneClosure.clone();
            hasLaneClosure = new Boolean[numSeg];
            Arrays.fill(hasLaneClosure, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, hasLaneClosure, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = hasCrossover.clone();
            hasCrossover = new Boolean[numSeg];
            Arrays.fill(hasCrossover, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, hasCrossover, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = hasShoulderWork.clone();
            hasShoulderWork = new Boolean[numSeg];
            Arrays.fill(hasShoulderWork, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, hasShoulderWork, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = hasCustomCapacity.clone();
            hasCustomCapacity = new Boolean[numSeg];
            Arrays.fill(hasCustomCapacity, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, hasCustomCapacity, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = hasCustomWZFFS.clone();
            hasCustomWZFFS = new Boolean[numSeg];
            Arrays.fill(hasCustomWZFFS, Boolean.TRUE);
            System.arraycopy(tempBoolArr, 0, hasCustomWZFFS, 0, Math.min(tempIntArr.length, numSeg));

            tempBoolArr = overrideWZFFS.clone();
            overrideWZFFS = new Boolean[numSeg];
            Arrays.fill(overrideWZFFS, Boolean.FALSE);
            System.arraycopy(tempBoolArr, 0, overrideWZFFS, 0, Math.min(tempIntArr.length, numSeg));

            float[] tempFloatArr;
            tempFloatArr = wzCAF.clone();
            wzCAF = new float[numSeg];
            Arrays.fill(wzCAF, 1f);
            System.arraycopy(tempFloatArr, 0, wzCAF, 0, Math.min(tempFloatArr.length, numSeg));

            tempFloatArr = wzDAF.clone();
            wzDAF = new float[numSeg];
            Arrays.fill(wzDAF, 1f);
            System.arraycopy(tempFloatArr, 0, wzDAF, 0, Math.min(tempFloatArr.length, numSeg));

            tempFloatArr = wzSAF.clone();
            wzSAF = new float[numSeg];
            Arrays.fill(wzSAF, 1f);
            System.arraycopy(tempFloatArr, 0, wzSAF, 0, Math.min(tempFloatArr.length, numSeg));

            // Not copied: it starts at zero and is refilled below only for active segments, so
            // inactive segments read 0 until the next update.
            workZoneCapacity = new int[numSeg];

            tempIntArr = customCapacity.clone();
            customCapacity = new int[numSeg];
            Arrays.fill(customCapacity, 2100);
            System.arraycopy(tempIntArr, 0, customCapacity, 0, Math.min(tempIntArr.length, numSeg));

            tempFloatArr = customFFS.clone();
            customFFS = new float[numSeg];
            Arrays.fill(customFFS, 55);
            System.arraycopy(tempFloatArr, 0, customFFS, 0, Math.min(tempFloatArr.length, numSeg));

            // Rebuilds active-segment capacities from the custom or parameter values at the new
            // size.
            updateCapacitiesByCustomInputs();
            updateSpeedsByCustomInputs();
        }
    }

    /**
     * Returns -1 when no segment is active; the string methods below add 1 to it for display.
     */
    public int getFirstSegmentActive() {
        int firstSeg = -1;
        for (int seg = 0; seg < wzActive.length; seg++) {
            if (wzActive[seg]) {
                firstSeg = seg;
                break;
            }
        }
        return firstSeg;
    }

    /**
     * Scans from the end and returns -1 when no segment is active.
     */
    public int getLastSegmentActive() {
        int lastSeg = -1;
        for (int seg = wzActive.length - 1; seg >= 0; seg--) {
            if (wzActive[seg]) {
                lastSeg = seg;
                break;
            }
        }
        return lastSeg;
    }

    /**
     * Clears every custom-capacity flag and immediately recomputes active capacities from the
     * model, including the crossover scaling.
     */
    public void disableAllCustomCapacity() {
        Arrays.fill(hasCustomCapacity, Boolean.FALSE);
        updateCapacitiesByParameters();
    }

    /**
     * Sets every segment's custom-speed flag the same way; getWorkZoneFreeFlowSpeed and
     * calculateSAF pick up the change on their next call.
     */
    public void toggleAllCustomWZFFS(boolean toggle) {
        if (toggle) {
            Arrays.fill(hasCustomWZFFS, Boolean.TRUE);
        } else {
            Arrays.fill(hasCustomWZFFS, Boolean.FALSE);
        }
        updateSpeedsByParameters();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Describes the whole work zone by its first active segment when isUniformSeverity holds. That
     * needs at least one active segment: with none, fs is -1 and the array index throws. Crossover
     * labels add 1 to the stored type, so type 1 reads "Crossover (2 lane)".
     */
    public String getSeverityString() {
        int fs = getFirstSegmentActive();
        if (isUniformSeverity()) {
            if (hasLaneClosure[fs]) {
                return String.valueOf(numLanesClosed[fs]) + " lane closure";
            } else if (hasShoulderWork[fs]) {
                return "Shoulder closure";
            } else if (hasCrossover[fs]) {
                return "Crossover (" + String.valueOf(crossoverType[fs] + 1) + " lane)";
            }
            return "No Active Work";
        } else {
            return "Compound";
        }
    }

    /**
     * Describes one segment from its flags alone, without checking whether it is active.
     */
    public String getSeverityString(int seg) {
        if (hasLaneClosure[seg]) {
            return String.valueOf(numLanesClosed[seg]) + " lane closure";
        } else if (hasShoulderWork[seg]) {
            return "Shoulder closure";
        } else if (hasCrossover[seg]) {
            return "Crossover (" + String.valueOf(crossoverType[seg] + 1) + " lane)";
        }
        return "No Active Work";
    }

    /**
     * Lists active segments as 1-based numbers, joining consecutive runs with a dash. Example with
     * five segments and 0, 1, 2 and 4 active: "1" starts a run, the run closes at segment 3
     * (0-based) as "-3,", then "5," is added, and the trailing comma is removed to give "1-3,5".
     */
    public String getSegmentsActiveString() {
        String segString = "";
        int fs = getFirstSegmentActive();
        int ls = getLastSegmentActive();
        boolean isInContinuousStretch = false;
        for (int seg = fs; seg <= ls; seg++) {
            // The check against the segment count keeps wzActive[seg + 1] from reading past the
            // last segment.
            if (wzActive[seg] && seg + 1 != this.seed.getValueInt("IDS_NUM_SEGMENT") && wzActive[seg + 1]) {
                if (seg == fs) {
                    segString += String.valueOf(seg + 1);
                } else if (!isInContinuousStretch) {
                    segString += String.valueOf(seg + 1);
                }
                isInContinuousStretch = true;
            } else if (isInContinuousStretch) {
                segString += "-" + String.valueOf(seg + 1) + ",";
                isInContinuousStretch = false;
            } else if (wzActive[seg]) {
                segString += String.valueOf(seg + 1) + ",";
            }

        }
        if (segString.endsWith(",")) {
            return segString.substring(0, segString.length() - 1);
        } else {
            return segString;
        }
    }

    /**
     * Shows the first active segment's limit when all active limits agree, and "Varying"
     * otherwise.
     */
    public String getSpeedLimitString() {
        if (isUniformWZSpeedLimit()) {
            return String.valueOf(workZoneSpeedLimit[getFirstSegmentActive()]);
        } else {
            return "Varying";
        }
    }

    public String getAreaTypeString() {
        switch (fA) {
            case 1:
                return "Rural";
            case 0:
            default:
                return "Urban";
        }
    }

    public String getBarrierTypeString() {
        switch (fBr) {
            case 1:
                return "Soft Barrier";
            case 0:
            default:
                return "Concrete";
        }
    }

    /**
     * Needs both times set; segment numbers are shown 1-based, so with nothing active both ends
     * read 0.
     */
    public String getInfoString() {
        return name + " (" + wzStartTime.toString() + " - " + wzEndTime.toString() + ") on segments " + String.valueOf(getFirstSegmentActive() + 1) + " to " + String.valueOf(getLastSegmentActive() + 1);
    }

    @Override
    public String toString() {
        return "WZ Scenario - " + name + " (" + wzStartTime.toString() + " - " + wzEndTime.toString() + ") on segments " + String.valueOf(getFirstSegmentActive() + 1) + " to " + String.valueOf(getLastSegmentActive() + 1);
    }

    /**
     * Builds a fresh WorkZone on the same seed (which reloads the tables) and copies the settings
     * through the setters. The start and end CETime objects are shared with this instance rather
     * than copied. Capacities and adjustment factors are not copied, so the clone has the
     * constructor defaults until it is updated.
     */
    public WorkZone getDeepClone(String copyName) {
        WorkZone cloneWZ = new WorkZone(seed);

        cloneWZ.setAreaType(fA);
        cloneWZ.setBarrierType(fBr);
        cloneWZ.setStartPeriod(wzStartTime);
        cloneWZ.setEndPeriod(wzEndTime);
        cloneWZ.setLateralDistance(fLAT);
        cloneWZ.setName(copyName);
        cloneWZ.setOverallFFS(fS);
        cloneWZ.useFFSPrediction = useFFSPrediction;
        cloneWZ.isCustomWorkZone = isCustomWorkZone;
        cloneWZ.overrideWZFFS = overrideWZFFS.clone();

        for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
            cloneWZ.setWorkZoneActive(wzActive[seg], seg);
            // The work-kind setters only clear the other flags when given true; since the source
            // has at most one of the three set, the clone ends with the same flags whatever the
            // call order.
            cloneWZ.setHasCrossover(hasCrossover[seg], seg);
            cloneWZ.setHasCustomCapacity(hasCustomCapacity[seg], seg);
            cloneWZ.setHasCustomWZFFS(hasCustomWZFFS[seg], seg);
            cloneWZ.setHasLaneClosure(hasLaneClosure[seg], seg);
            cloneWZ.setHasShoulderWork(hasShoulderWork[seg], seg);
            cloneWZ.setCrossoverSpeed(crossoverSpeed[seg], seg);
            cloneWZ.setCrossoverType(crossoverType[seg], seg);
            cloneWZ.setNumLanesClosed(numLanesClosed[seg], seg);
            cloneWZ.setShoulderWorkType(shoulderWorkType[seg], seg);
            cloneWZ.setWorkZoneCustomCapacity(customCapacity[seg], seg);
            cloneWZ.setWorkZoneCustomFFS(customFFS[seg], seg);
            cloneWZ.setWorkZoneSpeedLimit(workZoneSpeedLimit[seg], seg);
        }

        return cloneWZ;
    }
}
