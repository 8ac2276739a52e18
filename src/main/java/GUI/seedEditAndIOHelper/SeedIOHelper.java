package GUI.seedEditAndIOHelper;

import GUI.major.MainWindow;
import coreEngine.Seed;
import main.FREEVAL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;

/**
 * Opens and saves seeds as .seed files (a gzipped serialized Seed).
 */
public class SeedIOHelper {

	/**
	 * Asks the user for a .seed file and reads it; null when cancelled or unreadable.
	 */
	public static Seed openSeed(MainWindow mainWindow) {
		SeedFileChooser seedFileChooser = new SeedFileChooser(FREEVAL.getInitialDirectory());
		if (seedFileChooser.showOpenDialog(mainWindow) == JFileChooser.APPROVE_OPTION) {
			return openSeed(seedFileChooser.getSelectedFile());
		}
		return null;
	}

	public static Seed openSeed(File file) {
		try (ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {
			Seed seed = (Seed) ois.readObject();
			seed.resetSeedToInputOnly();
			seed.setValue("IDS_SEED_FILE_NAME", file.getAbsolutePath());
			MainWindow.printLog("Seed opened from " + file.getAbsolutePath());
			return seed;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			MainWindow.printLog("Failed to open " + file.getAbsolutePath() + ": " + e);
			return null;
		}
	}

	/**
	 * Saves the seed to its file name; a seed without one is saved as.
	 */
	public static String saveSeed(Seed seed) {
		String fileName = seed.getValueString("IDS_SEED_FILE_NAME");
		if (fileName.isEmpty()) {
			return saveAsSeed(seed, null);
		}
		return saveSeed(seed, fileName);
	}

	public static String saveAsSeed(Seed seed, MainWindow mainWindow) {
		SeedFileChooser seedFileChooser = new SeedFileChooser(FREEVAL.getInitialDirectory());
		if (seedFileChooser.showSaveDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
			return "Save cancelled by user";
		}
		String fileName = seedFileChooser.getSelectedFile().getAbsolutePath();
		if (!fileName.endsWith(".seed")) {
			fileName += ".seed";
		}
		return saveSeed(seed, fileName);
	}

	public static String saveSeed(Seed seed, String fileName) {
		try (ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(fileName)))) {
			seed.setValue("IDS_SEED_FILE_NAME", fileName);
			oos.writeObject(seed);
		} catch (IOException e) {
			return "Failed to save seed " + e;
		}
		return "Seed saved to " + fileName;
	}
}
