/*
 * Saves a DSS project as a gzip-compressed Java serialized object and opens one back.
 * saveDSSProject writes to the project's recorded file name, or goes through saveAsDSSProject's
 * chooser when there is none. Both save paths end in write, which records the target name on the
 * project and in its seed before serializing, and puts the old name back if the write throws.
 * openDSSProject deserializes the project, resets its seed to inputs, links each scenario info
 * back to that seed and records the file it was read from.
 */
package Toolbox.DSS.GUI.IOHelper;

import GUI.major.MainWindow;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.FREEVAL;

/**
 * Reads and writes DSS project files (*.dss): the project, its seed included, as a compressed
 * serialized object. The save methods return a message for the log; one that failed contains
 * "Failed" or "cancelled".
 */
public class DSSIOHelper {

    /**
     * The open and save dialogs share this chooser. It starts in the application's initial
     * directory, and because the all-files filter is off, .dss is the only filter offered.
     */
    private static JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser(FREEVAL.getInitialDirectory());
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(new FileNameExtensionFilter("DSS Project files (*.dss)", "dss"));
        return chooser;
    }

    public static String saveDSSProject(DSSProject dssProject) {
        if (dssProject == null) {
            JOptionPane.showMessageDialog(null, "No DSS project is selected", "Error", JOptionPane.ERROR_MESSAGE);
            return "Failed to save: no project";
        }
        // A project that has never been saved or opened has no file name yet, so saving it asks
        // the user for a file.
        if (dssProject.getProjectFileName() == null) {
            return saveAsDSSProject(dssProject);
        }
        return write(dssProject, dssProject.getProjectFileName());
    }

    public static String saveAsDSSProject(DSSProject dssProject) {
        if (dssProject == null) {
            JOptionPane.showMessageDialog(null, "No DSS project is selected", "Error", JOptionPane.ERROR_MESSAGE);
            return "Failed to save: no project";
        }
        JFileChooser chooser = createFileChooser();
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return "Save cancelled by user";
        }
        String saveFileName = chooser.getSelectedFile().getAbsolutePath();
        // The check is case-sensitive: "plan" becomes "plan.dss", and "plan.DSS" becomes
        // "plan.DSS.dss".
        if (!saveFileName.endsWith(".dss")) {
            saveFileName += ".dss";
        }
        return write(dssProject, saveFileName);
    }

    private static String write(DSSProject dssProject, String fileName) {
        // The name is set before writing so that the serialized project and seed carry it. If the
        // write throws, the old name, possibly null, is restored in both.
        String oldFileName = dssProject.getProjectFileName();
        dssProject.setProjectFileName(fileName);
        dssProject.getSeed().setValue("IDS_SEED_FILE_NAME", fileName);
        // Closing the object stream through try-with-resources also finishes the gzip stream. An
        // existing file is overwritten.
        try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(fileName)))) {
            oos.writeObject(dssProject);
        } catch (IOException e) {
            dssProject.setProjectFileName(oldFileName);
            dssProject.getSeed().setValue("IDS_SEED_FILE_NAME", oldFileName);
            return "Failed to save " + e;
        }
        return "DSS Project saved to " + fileName;
    }

    /**
     * The project of the file the user chooses; null when cancelled or unreadable.
     */
    public static DSSProject openDSSProject(MainWindow mainWindow) {
        JFileChooser chooser = createFileChooser();
        if (chooser.showOpenDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        try (FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(fis))) {
            DSSProject dssProject = (DSSProject) ois.readObject();
            Seed seed = dssProject.getSeed();
            // The stored seed is reset to its inputs and each scenario info is pointed at this
            // seed. The recorded name is the path the file was just read from, not the name saved
            // inside it.
            seed.resetSeedToInputOnly();
            if (seed.getRLScenarioInfo() != null) {
                for (ScenarioInfo info : seed.getRLScenarioInfo()) {
                    info.setSeed(seed);
                }
            }
            dssProject.setProjectFileName(file.getAbsolutePath());
            seed.setValue("IDS_SEED_FILE_NAME", file.getAbsolutePath());
            return dssProject;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            MainWindow.printLog("Could not read " + file + ": " + e);
            return null;
        }
    }
}
