package Toolbox.Facility.Viewer;

import javax.swing.JPanel;

/**
 * Stand-in: the map view of a facility's TMCs. Its members come with the TMC map view; for now
 * SectionSelectorPanel only uses the class to find the map pages among the resources.
 */
public class FacilityViewerPanel extends JPanel {
}
