/*
 * Holds one decision support project as a serializable FREEVAL project of type "TOOLBOX_DSS": a
 * seed, a user-level parameter set built from that seed, a password hash and a file name. The
 * constructor also makes sure the seed carries one scenario for the DSS events. DSSIOHelper reads
 * and writes the file name and serializes the whole object.
 */
package Toolbox.DSS.GUI.IOHelper;

import GUI.major.FREEVALProject;

import Toolbox.DSS.Core.DataStruct.UserLevelParameterSet;
import Toolbox.DSS.GUI.major.PasswordHelper.PasswordHash;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.util.ArrayList;

/**
 * A decision support toolbox project: its seed, which holds the single DSS event scenario, the
 * Operator's display settings and default event factors, the hash of the project's password and
 * the file it is saved in. A new project's password is "password".
 */
public class DSSProject extends FREEVALProject {

    /**
     * This value is part of the serialized form. Changing it makes Java refuse to deserialize .dss
     * files written before the change.
     */
    private static final long serialVersionUID = 6590127746216L;

    public static final String DEFAULT_PASSWORD = "password";

    private final Seed seed;
    private final UserLevelParameterSet userLevelParameterSet;
    private String projectPasswordHash;
    /**
     * Stays null until the project is first saved or opened; saveDSSProject treats null as "ask
     * for a file".
     */
    private String projectFileName = null;

    public DSSProject(Seed seed) {
        super("TOOLBOX_DSS");
        this.seed = seed;
        this.userLevelParameterSet = new UserLevelParameterSet(seed);
        // Only the hash of the default password is stored; setProjectPasswordHash replaces it.
        this.projectPasswordHash = PasswordHash.createHash(DEFAULT_PASSWORD.toCharArray());
        // A seed that already reports exactly one scenario is kept as it is. Any other count
        // installs two Scenario objects, sized to the seed's segments and periods, plus one
        // ScenarioInfo named "DSS Scenario" (demand multiplier 1, month 1, day 0) linked back to
        // the seed.
        if (seed.getValueInt("IDS_NUM_SCEN") != 1) {
            Scenario scenGP = new Scenario(1, seed.getValueInt("IDS_NUM_SEGMENT"), seed.getValueInt("IDS_NUM_PERIOD"));
            Scenario scenML = new Scenario(1, seed.getValueInt("IDS_NUM_SEGMENT"), seed.getValueInt("IDS_NUM_PERIOD"));
            ScenarioInfo info = new ScenarioInfo(1.0f, 1, "DSS Scenario");
            info.setDemandMultiplier(1);
            info.setSeed(seed);
            info.month = 1;
            info.day = 0;
            ArrayList<ScenarioInfo> infos = new ArrayList<>();
            infos.add(info);
            seed.setRLScenarios(scenGP, scenML, infos);
        }
    }

    public Seed getSeed() {
        return seed;
    }

    public UserLevelParameterSet getUserLevelParameterSet() {
        return userLevelParameterSet;
    }

    public String getProjectPasswordHash() {
        return projectPasswordHash;
    }

    public void setProjectPasswordHash(String projectPasswordHash) {
        this.projectPasswordHash = projectPasswordHash;
    }

    public String getProjectFileName() {
        return projectFileName;
    }

    public void setProjectFileName(String projectFileName) {
        this.projectFileName = projectFileName;
    }
}
