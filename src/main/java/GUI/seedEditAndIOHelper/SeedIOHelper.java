package GUI.seedEditAndIOHelper;

import GUI.major.MainWindow;
import Toolbox.Facility.Segmentation.Section;
import coreEngine.Seed;
import main.FREEVAL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Opens and saves seeds as .seed files (a gzipped serialized Seed), and the sections of the
 * facility creator as .sec files (a serialized list of sections).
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
		try (FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(fis))) {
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
		if (fileName == null) {
			return saveAsSeed(seed, null);
		}
		if (!new File(fileName).isAbsolute()) {
			// a bare name (as a calibration gives its seed) goes into the default folder
			fileName = new File(FREEVAL.getInitialDirectory(), fileName).getAbsolutePath();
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

	/**
	 * Asks the user for a .sec file and writes the sections to it.
	 */
	public static String saveAsSection(MainWindow mainWindow, ArrayList<Section> sections) {
		JFileChooser fileChooser = new JFileChooser(FREEVAL.getInitialDirectory());
		fileChooser.setFileFilter(new FileNameExtensionFilter("Section files (*.sec)", "sec"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (fileChooser.showSaveDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
			return "Save cancelled by user";
		}
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		if (!fileName.endsWith(".sec")) {
			fileName += ".sec";
		}
		String result = "Sections saved to " + fileName;
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(fileName))) {
			oos.writeObject(sections);
		} catch (IOException e) {
			result = "Failed to save sections " + e;
		}
		MainWindow.printLog(result);
		return result;
	}

	/**
	 * Asks the user for a .sec file and reads its sections; null when cancelled or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Section> openSec(MainWindow mainWindow) {
		JFileChooser fileChooser = new JFileChooser(FREEVAL.getInitialDirectory());
		fileChooser.setFileFilter(new FileNameExtensionFilter("Section files (*.sec)", "sec"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (fileChooser.showOpenDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = fileChooser.getSelectedFile();
		try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
			ArrayList<Section> sections = (ArrayList<Section>) ois.readObject();
			MainWindow.printLog("Sections opened from " + file.getAbsolutePath());
			return sections;
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			MainWindow.printLog("Failed to open " + file.getAbsolutePath() + ": " + e);
			return null;
		}
	}

	/**
	 * Asks the user for .kml or .kmz files; none when cancelled.
	 */
	public static File[] importKML(MainWindow mainWindow) {
		JFileChooser fileChooser = new JFileChooser(FREEVAL.getInitialDirectory());
		fileChooser.setFileFilter(new FileNameExtensionFilter("KML files (*.kml, *.kmz)", "kml", "kmz"));
		fileChooser.setMultiSelectionEnabled(true);
		if (fileChooser.showOpenDialog(mainWindow) != JFileChooser.APPROVE_OPTION) {
			return new File[0];
		}
		return fileChooser.getSelectedFiles();
	}
}
