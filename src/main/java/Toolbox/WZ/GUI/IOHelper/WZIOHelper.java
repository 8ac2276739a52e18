/*
 * Reads and writes FREEVAL-WZ projects and their base seeds as GZIP-compressed Java serialization,
 * picking paths through Swing file choosers. Each save method reports its outcome as a status
 * string instead of throwing, while openWZProject signals cancel or failure by returning null.
 * saveWZProject falls back to saveAsWZProject when the project has no file name yet. Both the
 * save-as and open paths store the chosen path in the project and in the seed's IDS_SEED_FILE_NAME
 * value, so later plain saves go to that file.
 */
package Toolbox.WZ.GUI.IOHelper;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedFileChooser;

import Toolbox.WZ.Core.WZProject;

import coreEngine.Helper.ASCIIAdapter.ASCIISeedFileAdapter_GPMLFormat;
import coreEngine.Seed;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import main.FREEVAL;

public class WZIOHelper {

    public static String saveWZProject(WZProject wzProject) {
        if (wzProject == null) {
            JOptionPane.showMessageDialog(null, "Invalid FREEVAL-WZ project selection", "Error", JOptionPane.ERROR_MESSAGE);
            return "Failed to save";
        }

        // A project that has never been saved has no path, so the user is asked for one.
        if (wzProject.getProjectFileName() == null) {
            return saveAsWZProject(wzProject);
        }

        // Streams nest object over GZIP over file; closing the outer one writes the GZIP trailer
        // before the success message is returned, and try-with-resources then closes the chain
        // again.
        try (FileOutputStream fos = new FileOutputStream(wzProject.getProjectFileName());
                GZIPOutputStream gzos = new GZIPOutputStream(fos);
                ObjectOutputStream oos = new ObjectOutputStream(gzos)) {
            oos.writeObject(wzProject);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "Failed to save " + e.toString();
        }
        return "WZ Project saved to " + wzProject.getProjectFileName();
    }

    public static String saveAsWZProject(WZProject wzProject) {
        String saveFileName;
        if (wzProject == null) {
            JOptionPane.showMessageDialog(null, "No FREEVAL-WZ project is selected", "Error", JOptionPane.ERROR_MESSAGE);
            return "Failed to save";
        }
        WZProjectFileChooser wzProjectFileChooser = new WZProjectFileChooser(FREEVAL.getInitialDirectory());
        int option = wzProjectFileChooser.showSaveDialog(null);
        if (option == JFileChooser.APPROVE_OPTION) {
            saveFileName = wzProjectFileChooser.getSelectedFile().getAbsolutePath();
            // The suffix check is case-sensitive: plan becomes plan.wz, and plan.WZ becomes
            // plan.WZ.wz.
            if (!saveFileName.endsWith(".wz")) {
                saveFileName += ".wz";
            }
            try {
                // Both names are set before writing so the serialized project carries its own
                // path; if the write then fails, the new name stays set.
                wzProject.setProjectFileName(saveFileName);
                wzProject.getSeed().setValue("IDS_SEED_FILE_NAME", saveFileName);
                try (FileOutputStream fos = new FileOutputStream(saveFileName);
                        GZIPOutputStream gzos = new GZIPOutputStream(fos);
                        ObjectOutputStream oos = new ObjectOutputStream(gzos)) {
                    oos.writeObject(wzProject);
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Failed to save " + e.toString();
            }
            return "WZ Project saved to " + wzProject.getProjectFileName();
        }
        return "Save canceled by user";
    }

    public static WZProject openWZProject(JFrame parent) {
        WZProject wzProject = null;
        WZProjectFileChooser dssProjectFileChooser = new WZProjectFileChooser(FREEVAL.getInitialDirectory());
        int option = dssProjectFileChooser.showOpenDialog(parent);
        // On cancel or on a read error, which is only printed to standard output, wzProject stays
        // null and that is what callers get back.
        if (option == JFileChooser.APPROVE_OPTION) {
            String openFileName = dssProjectFileChooser.getSelectedFile().getAbsolutePath();
            try (FileInputStream fis = new FileInputStream(openFileName);
                    GZIPInputStream gzis = new GZIPInputStream(fis);
                    ObjectInputStream ois = new ObjectInputStream(gzis)) {
                wzProject = ((WZProject) ois.readObject());
                ois.close();
                Seed seed = wzProject.getSeed();
                seed.resetSeedToInputOnly();
                // The stored path is replaced with the one actually opened, so saveWZProject later
                // writes back to where the file now is.
                wzProject.setProjectFileName(openFileName);
                seed.setValue("IDS_SEED_FILE_NAME", openFileName);
            } catch (IOException | ClassNotFoundException e) {
                System.out.println(e.toString());
            }
        }
        return wzProject;
    }

    public static void exportBaseFacilityAsAscii(Seed seed, JFrame parent) {
        ASCIISeedFileAdapter_GPMLFormat exporter = new ASCIISeedFileAdapter_GPMLFormat();
        String fileName = exporter.exportToASCII(seed, parent);
        // A null name from the exporter is treated as failure and only logged, not shown as a
        // dialog.
        if (fileName != null) {
            MainWindow.printLog("Exported seed to ASCII file : " + fileName);
        } else {
            MainWindow.printLog("Fail to exported seed to ASCII file");
        }
    }

    public static String exportBaseFacilityAsSeed(Seed seed, JFrame parent) {
        String saveFileName;
        if (seed == null) {
            JOptionPane.showMessageDialog(null, "No seed is selected", "Error", JOptionPane.ERROR_MESSAGE);
            return "Fail to save seed";
        }
        try {
            SeedFileChooser seedFileChooser = new SeedFileChooser(FREEVAL.getInitialDirectory());
            int option = seedFileChooser.showSaveDialog(parent);
            // Anything but approval, including a dialog error, ends here without writing.
            if (option != JFileChooser.APPROVE_OPTION) {
                return "Save cancelled by user";
            }
            saveFileName = seedFileChooser.getSelectedFile().getAbsolutePath();
            if (!saveFileName.endsWith(".seed")) {
                saveFileName += ".seed";
            }
            try (FileOutputStream fos = new FileOutputStream(saveFileName);
                    GZIPOutputStream gzos = new GZIPOutputStream(fos);
                    ObjectOutputStream oos = new ObjectOutputStream(gzos)) {
                oos.writeObject(seed);
                oos.close();
            }
            // The name is stored only after the write, so the seed in the file keeps whatever name
            // it had before; the return message reads the new value back.
            seed.setValue("IDS_SEED_FILE_NAME", saveFileName);
            return "Seed saved to " + seed.getValueString("IDS_SEED_FILE_NAME");
        } catch (Exception e) {
            e.printStackTrace();
            return "Fail to save seed " + e.toString();
        }
    }

}
