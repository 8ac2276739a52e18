package Toolbox.DSS.Core.DataStruct;

import coreEngine.Seed;

import java.io.Serializable;

/**
 * The settings of a DSS project that the Modeler sets for the Operator: how the facility and its
 * results are shown, the sensors, the facility's name, location, day and month, and the default
 * weather and incident factors that the event dialogs start from (copied from the seed).
 */
public class UserLevelParameterSet implements Serializable {
    private static final long serialVersionUID = 5170028410276L;

    /** "COLOR_BY_LOS" or "COLOR_BY_SPEED" */
    public String SEGMENT_COLOR_STYLE = "COLOR_BY_LOS";
    /** "OUTPUT_STYLE_SEGMENT" or "OUTPUT_STYLE_SENSOR" */
    public String OUTPUT_COL_STYLE = "OUTPUT_STYLE_SEGMENT";
    /** "OUTPUT_ROW_STYLE_HCM", "OUTPUT_ROW_STYLE_SENSOR" or "OUTPUT_ROW_STYLE_BOTH" */
    public String OUTPUT_ROW_STYLE = "OUTPUT_ROW_STYLE_HCM";

    public SensorSet sensorSet = new SensorSet();

    public boolean showIncidents = true;
    public boolean showWeatherPreview = false;
    public boolean showFacilityName = false;
    public String facilityName;
    public boolean showFacilityLocation = false;
    public String facilityLocation;
    public boolean showDayOfWeek = false;
    /** 0 Monday .. 6 Sunday, -1 none */
    public int dayOfWeek = -1;
    public boolean showMonthOfYear = false;
    /** 1 January .. 12 December, 0 none */
    public int monthOfYear = 0;

    /** by weather type */
    public float[] WeatherCAFs_GP;
    public float[] WeatherDAFs_GP;
    public float[] WeatherSAFs_GP;
    /** [severity (shoulder closure, 1..4 lanes closed)][lanes 2..8] */
    public float[][] IncidentCAFs_GP;
    public float[][] IncidentDAFs_GP;
    public float[][] IncidentSAFs_GP;

    public UserLevelParameterSet(Seed seed) {
        WeatherCAFs_GP = seed.getWeatherCAF().clone();
        WeatherDAFs_GP = seed.getWeatherDAF().clone();
        WeatherSAFs_GP = seed.getWeatherSAF().clone();
        IncidentCAFs_GP = copy(seed.getGPIncidentCAF());
        IncidentDAFs_GP = copy(seed.getGPIncidentDAF());
        IncidentSAFs_GP = copy(seed.getGPIncidentSAF());
        sensorSet.sensorNames = new String[seed.getValueInt("IDS_NUM_SEGMENT")];
        for (int seg = 0; seg < sensorSet.sensorNames.length; seg++) {
            sensorSet.sensorNames[seg] = "Sensor " + (seg + 1);
        }
        sensorSet.sensorLocations = new boolean[seed.getValueInt("IDS_NUM_SEGMENT")][2];
        if (seed.getValueString("IDS_PROJECT_NAME") != null) {
            facilityName = seed.getValueString("IDS_PROJECT_NAME");
        }
    }

    private static float[][] copy(float[][] table) {
        float[][] result = new float[table.length][];
        for (int row = 0; row < table.length; row++) {
            result[row] = table[row].clone();
        }
        return result;
    }

    /**
     * The sensors shown in place of segments: by segment, a sensor's name and whether one sits on
     * the segment (index 0) and on its on-ramp (index 1); none at first.
     */
    public static class SensorSet implements Serializable {
        private static final long serialVersionUID = 5170028410277L;

        public String[] sensorNames;
        public boolean[][] sensorLocations;
    }
}
