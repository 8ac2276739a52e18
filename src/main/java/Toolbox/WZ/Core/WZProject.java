package Toolbox.WZ.Core;

import GUI.major.FREEVALProject;

import coreEngine.Seed;

import java.util.ArrayList;

/**
 * A work zone toolbox project: the seed of the facility, its work zones (work zone i is seed
 * scenario i + 1 once applied), the file it is saved in, and the AADT inputs its demand was made
 * from.
 */
public class WZProject extends FREEVALProject {

    private static final long serialVersionUID = 3590127746215L;

    private final Seed seed;
    private final ArrayList<WorkZone> workZoneList = new ArrayList<>();
    private String projectFileName = null;
    private boolean autoSaveOnProceed = false;

    private int mainlineAADT = 110000;
    private float directionalFactor = 0.5f;
    private float growthFactor = 1.0f;
    /** 24 hourly fractions of the AADT; null until demand has been made from AADT */
    private float[] aadtDist = null;
    private String aadtDistName = null;
    /** AADT of each segment's on-ramp and off-ramp, by segment */
    private int[] onrAADT;
    private int[] ofrAADT;

    public WZProject(Seed seed) {
        super("TOOLBOX_WZ");
        this.seed = seed;
        onrAADT = new int[seed.getValueInt("IDS_NUM_SEGMENT")];
        ofrAADT = new int[seed.getValueInt("IDS_NUM_SEGMENT")];
    }

    public Seed getSeed() {
        return seed;
    }

    public ArrayList<WorkZone> getWorkZoneList() {
        return workZoneList;
    }

    public void addWorkZone(WorkZone workZone) {
        workZoneList.add(workZone);
    }

    public void removeWorkZone(int index) {
        workZoneList.remove(index);
    }

    /**
     * Writes each work zone's adjustment factors into its scenario; the seed's scenarios must
     * already be made, one per work zone.
     */
    public void applyAllWorkZones() {
        for (int wzIdx = 0; wzIdx < workZoneList.size(); wzIdx++) {
            workZoneList.get(wzIdx).updateCapacitiesByCustomInputs();
            workZoneList.get(wzIdx).applyToScenario(wzIdx);
        }
    }

    public String getProjectFileName() {
        return projectFileName;
    }

    public void setProjectFileName(String projectFileName) {
        this.projectFileName = projectFileName;
    }

    public boolean isAutoSaveOnProceed() {
        return autoSaveOnProceed;
    }

    public void setAutoSaveOnProceed(boolean autoSaveOnProceed) {
        this.autoSaveOnProceed = autoSaveOnProceed;
    }

    public int getMainlineAADT() {
        return mainlineAADT;
    }

    public void setMainlineAADT(int mainlineAADT) {
        this.mainlineAADT = mainlineAADT;
    }

    public float getDirectionalFactor() {
        return directionalFactor;
    }

    public void setDirectionalFactor(float directionalFactor) {
        this.directionalFactor = directionalFactor;
    }

    public float getGrowthFactor() {
        return growthFactor;
    }

    public void setGrowthFactor(float growthFactor) {
        this.growthFactor = growthFactor;
    }

    public float[] getAadtDist() {
        return aadtDist;
    }

    public void setAadtDist(float[] aadtDist) {
        this.aadtDist = aadtDist;
    }

    public String getAadtDistName() {
        return aadtDistName;
    }

    public void setAadtDistName(String aadtDistName) {
        this.aadtDistName = aadtDistName;
    }

    public int[] getOnrAADT() {
        return onrAADT;
    }

    public int[] getOfrAADT() {
        return ofrAADT;
    }
}
