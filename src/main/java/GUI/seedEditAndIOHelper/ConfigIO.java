package GUI.seedEditAndIOHelper;

import GUI.major.GraphicDisplay;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the program's settings from a config folder under the user's home (or the
 * folder that the system property "freeway.config" names).
 */
public class ConfigIO {

	private static final String CONFIG_FILE = "config.properties";

	/**
	 * The config folder, ending with a separator; it is made when missing.
	 */
	public static String getCfgFolderLocation() {
		File folder = new File(System.getProperty("freeway.config", System.getProperty("user.home") + File.separator + ".freeway"));
		folder.mkdirs();
		return folder.getAbsolutePath() + File.separator;
	}

	private static Properties loadConfig() {
		Properties props = new Properties();
		File file = new File(getCfgFolderLocation() + CONFIG_FILE);
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				System.out.println("Could not read " + file + ": " + e);
			}
		}
		return props;
	}

	/**
	 * The default folder of the program; the user's home where none is set or it is gone.
	 */
	public static File loadDefaultFolderLocation() {
		String folder = loadConfig().getProperty("defaultFolder");
		if (folder != null && new File(folder).isDirectory()) {
			return new File(folder);
		}
		return new File(System.getProperty("user.home"));
	}

	/**
	 * The address of the TMC data server, without a trailing slash: the system property
	 * "freeway.tmcServer", else "tmcServer" in the config, else the local replacement
	 * (stubs/TmcServer.java) on this machine.
	 */
	public static String getTMCServerAddress() {
		return System.getProperty("freeway.tmcServer", loadConfig().getProperty("tmcServer", "http://127.0.0.1:8642"));
	}

	/**
	 * The colours of the facility graphic's speed and LOS scale, best first: those saved as
	 * graphicColor0.. (RGB), else the defaults.
	 */
	public static Color[] loadGraphicConfig(Component parent) {
		Properties props = loadConfig();
		Color[] colors = GraphicDisplay.DEFAULT_SCALE_COLORS.clone();
		for (int i = 0; i < colors.length; i++) {
			try {
				colors[i] = new Color(Integer.parseInt(props.getProperty("graphicColor" + i, String.valueOf(colors[i].getRGB()))));
			} catch (NumberFormatException e) {
				System.out.println("Bad graphic colour in the config: " + props.getProperty("graphicColor" + i));
			}
		}
		return colors;
	}
}
