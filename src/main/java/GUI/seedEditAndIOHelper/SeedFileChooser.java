/*
 * A file chooser, opened at a given folder, that shows only folders and files whose path ends in
 * .seed.
 */
package GUI.seedEditAndIOHelper;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class SeedFileChooser extends JFileChooser {

    private class SeedFileFilter extends FileFilter {

        @Override
        public boolean accept(File file) {
            // Folders stay visible so the user can browse into them; the test is case-sensitive,
            // so a name ending in .SEED is hidden.
            return (file.isDirectory() || file.getAbsolutePath().endsWith(".seed"));
        }

        @Override
        public String getDescription() {
            return "Seed files (*.seed)";
        }
    }

    public SeedFileChooser(File currentDirectory) {
        super(currentDirectory);
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new SeedFileFilter());
    }

}
