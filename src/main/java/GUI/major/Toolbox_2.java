package GUI.major;

import javax.swing.JPanel;

/**
 * A toolbox: the panel of its controls that the main window shows while the toolbox is the
 * current one, and the hooks through which the main window tells it about the seed, the
 * managed lanes and its own entering and leaving.
 */
public abstract class Toolbox_2 extends JPanel {

    public abstract void setMainWindow(MainWindow mainWindow);

    /** no seed is active: seed-dependent controls are turned off */
    public abstract void setNullSeed();

    public abstract void setNonNullSeed();

    public abstract void enableRL();

    public abstract void disableRL();

    public abstract void enableML();

    public abstract void disableML();

    /** the managed lanes of the active seed were turned on */
    public abstract void turnOnML();

    public abstract void turnOffML();

    public abstract void enableATDM();

    public abstract void disableATDM();

    /** the active seed's data changed; changeType tells what kind of change (2: scenario factors) */
    public abstract void seedDataChanged(int changeType);

    /** as seedDataChanged(changeType), for the segments segChangeStart to segChangeEnd */
    public abstract void seedDataChanged(int changeType, int segChangeStart, int segChangeEnd);

    public abstract void onEnteringToolbox();

    public abstract void onLeavingToolbox();

    public abstract void fillData();

    /** the warning shown when segments are added to a seed of this toolbox */
    public abstract String getAddSegmentWarningString();

    public abstract String getDelSegmentWarningString();

    public abstract String getAddPeriodWarningString();

    public abstract String getDelPeriodWarningString();
}
