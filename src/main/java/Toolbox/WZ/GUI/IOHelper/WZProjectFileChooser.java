/*
 * Swing file chooser limited to FREEVAL-WZ project files. Its single filter shows directories for
 * navigation and files whose path ends in .wz, case-sensitively. The all-files filter is removed,
 * so this filter is the only one offered.
 */
package Toolbox.WZ.GUI.IOHelper;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class WZProjectFileChooser extends JFileChooser {

    private class WZProjectFileFilter extends FileFilter {

        @Override
        public boolean accept(File file) {
            return (file.isDirectory() || file.getAbsolutePath().endsWith(".wz"));
        }

        @Override
        public String getDescription() {
            return "FREEVAL-WZ Project files (*.wz)";
        }
    }

    public WZProjectFileChooser() {
        super();
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new WZProjectFileFilter());
    }

    public WZProjectFileChooser(File currentDirectory) {
        super(currentDirectory);
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new WZProjectFileFilter());
    }

}
