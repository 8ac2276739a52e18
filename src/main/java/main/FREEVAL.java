package main;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import java.awt.EventQueue;
import java.io.File;

/**
 * Starts the program: opens the main window on the Swing thread.
 */
public class FREEVAL {

	public static final String VERSION = "1.0";

	/**
	 * The folder that file choosers open in: the configured default folder, else the user's home.
	 */
	public static File getInitialDirectory() {
		File folder = ProjectController.getDefaultFolderLocation();
		return folder != null && folder.isDirectory() ? folder : new File(System.getProperty("user.home"));
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new MainWindow().setVisible(true);
			}
		});
	}
}
