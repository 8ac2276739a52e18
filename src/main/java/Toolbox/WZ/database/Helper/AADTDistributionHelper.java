package Toolbox.WZ.database.Helper;

import GUI.seedEditAndIOHelper.ConfigIO;

import coreEngine.Calibration.Profiles.FloatProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * The 24-hour AADT profiles of the work zone toolbox, each 24 fractions of the daily volume. The
 * default profiles come in three types (0 unimodal, 1 bimodal AM peak, 2 bimodal PM peak), each as
 * six rows: minimum, 25th percentile, average, 75th percentile, maximum and median. The
 * facility-specific profiles are the 52 built-in ones followed by those the user added, which
 * are kept in userSpecifiedFS_names.csv in the config folder. Facility rows are
 * code,route,direction,description,county and the 24 fractions, after a header line.
 */
public class AADTDistributionHelper {

    private static final String DEFAULT_PROFILES = "/Toolbox/WZ/database/defaultAADTProfiles.csv";
    private static final String FACILITY_PROFILES = "/Toolbox/WZ/database/facilitySpecificProfiles.csv";
    private static final String USER_PROFILES = "userSpecifiedFS_names.csv";
    private static final String HEADER = "code,route,direction,description,county,0-1,1-2,2-3,3-4,4-5,5-6,6-7,7-8,8-9,9-10,10-11,11-12,"
            + "12-13,13-14,14-15,15-16,16-17,17-18,18-19,19-20,20-21,21-22,22-23,23-24";

    /**
     * The six rows of the default profiles of the type.
     */
    public static float[][] extractDefaultProfiles(int type) {
        ArrayList<String> lines = readLines(new InputStreamReader(AADTDistributionHelper.class.getResourceAsStream(DEFAULT_PROFILES)));
        float[][] profiles = new float[6][24];
        for (int row = 0; row < 6; row++) {
            String[] tokens = lines.get(type * 6 + row).split(",");
            for (int hour = 0; hour < 24; hour++) {
                profiles[row][hour] = Float.parseFloat(tokens[2 + hour].trim());
            }
        }
        return profiles;
    }

    /**
     * A default profile in the 96 quarter hours of a day, each hour's share split evenly over its
     * quarters: facilityType is the profile type (as in extractDefaultProfiles), areaType its row.
     */
    public static FloatProfile getProfile(int facilityType, int areaType) {
        float[] hourly = extractDefaultProfiles(facilityType)[areaType];
        FloatProfile profile = new FloatProfile(null, FloatProfile.TYPE_OAF, 0, 96);
        for (int per = 0; per < 96; per++) {
            profile.setAF(hourly[per / 4] / 4f, per);
        }
        return profile;
    }

    /**
     * "County, Route Direction, Description" of every facility-specific profile, in database order.
     */
    public static String[] getFacilityNames() {
        ArrayList<Facility> facilities = getFacilities();
        String[] names = new String[facilities.size()];
        for (int idx = 0; idx < names.length; idx++) {
            Facility facility = facilities.get(idx);
            names[idx] = facility.county + ", " + facility.routeNum + " " + facility.direction + ", " + facility.description;
        }
        return names;
    }

    public static float[] extractFacilitySpecificProfile(int index) {
        return getFacilities().get(index).profile;
    }

    /**
     * Adds the profile to the user's part of the facility-specific database. Commas in the names
     * would split the row, so they become spaces.
     */
    public static void addFacilitySpecificProfile(String routeNum, String direction, String description, String county, float[] profile) {
        File file = new File(ConfigIO.getCfgFolderLocation() + USER_PROFILES);
        boolean isNew = !file.exists();
        // rows are joined by line breaks with none after the last, as DatabaseEditorDialog rewrites them
        try (FileWriter writer = new FileWriter(file, true)) {
            if (isNew) {
                writer.write(HEADER);
            }
            StringBuilder line = new StringBuilder("\nUSER");
            for (String field : new String[] {routeNum, direction, description, county}) {
                line.append(",").append(field.replace(',', ' '));
            }
            for (int hour = 0; hour < 24; hour++) {
                line.append(",").append(profile[hour]);
            }
            writer.write(line.toString());
        } catch (IOException e) {
            System.out.println("Could not add the profile to " + file + ": " + e);
        }
    }

    /**
     * The facility profiles of a csv file laid out as the database.
     */
    public static ArrayList<Facility> getAuxFacilities(File dbFile) {
        try {
            return parseFacilities(readLines(new FileReader(dbFile)));
        } catch (IOException e) {
            System.out.println("Could not read " + dbFile + ": " + e);
            return new ArrayList<>();
        }
    }

    private static ArrayList<Facility> getFacilities() {
        ArrayList<Facility> facilities = parseFacilities(readLines(new InputStreamReader(AADTDistributionHelper.class.getResourceAsStream(FACILITY_PROFILES))));
        File userFile = new File(ConfigIO.getCfgFolderLocation() + USER_PROFILES);
        if (userFile.exists()) {
            facilities.addAll(getAuxFacilities(userFile));
        }
        return facilities;
    }

    private static ArrayList<Facility> parseFacilities(ArrayList<String> lines) {
        ArrayList<Facility> facilities = new ArrayList<>();
        for (String line : lines) {
            String[] tokens = line.split(",");
            Facility facility = new Facility(tokens[0].trim(), tokens[1].trim(), tokens[2].trim(), tokens[3].trim(), tokens[4].trim());
            for (int hour = 0; hour < 24; hour++) {
                facility.profile[hour] = Float.parseFloat(tokens[5 + hour].trim());
            }
            facilities.add(facility);
        }
        return facilities;
    }

    /**
     * The non-empty lines after the header line.
     */
    private static ArrayList<String> readLines(Reader source) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(source)) {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            System.out.println("Could not read the AADT profiles: " + e);
        }
        return lines;
    }
}
