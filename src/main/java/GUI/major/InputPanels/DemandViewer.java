package GUI.major.InputPanels;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Seed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the demands of a seed (veh/h) by period and segment: the mainline demand entering each
 * segment, and the on-ramp, off-ramp and ramp-to-ramp demands of the segments that have them.
 * The window opens as it is made, modal, so that it can be used over the modal dialog that opens it.
 */
public class DemandViewer extends JDialog {

	private static final String[] TITLES = {"Mainline", "On-Ramp", "Off-Ramp", "Ramp-to-Ramp"};
	private static final String[] KEYS = {"IDS_MAIN_DEMAND_VEH", "IDS_ON_RAMP_DEMAND_VEH", "IDS_OFF_RAMP_DEMAND_VEH", "IDS_RAMP_TO_RAMP_DEMAND_VEH"};

	private final Seed seed;

	public DemandViewer(Seed seed) {
		super(ProjectController.getMainWindow(), "Demands - " + seed.getValueString("IDS_PROJECT_NAME"), true);
		this.seed = seed;
		setName("demandViewer");
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < KEYS.length; i++) {
			JTable table = new JTable(new DemandModel(i));
			table.setName("demandTable" + i);
			table.setFont(MainWindow.getTableFont());
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			table.getTableHeader().setReorderingAllowed(false);
			tabs.addTab(TITLES[i], new JScrollPane(table));
		}
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
		setSize(800, 400);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Whether a segment has the demand of a kind: ramps only where the segment type has them.
	 */
	private boolean hasDemand(int kind, int seg) {
		int type = seed.getValueInt("IDS_SEGMENT_TYPE", seg);
		switch (kind) {
			case 1:
				return type == 1 || type == 3 || type == 4;
			case 2:
				return type == 2 || type == 3 || type == 4;
			case 3:
				return type == 4;
			default:
				return true;
		}
	}

	private class DemandModel extends AbstractTableModel {
		private final int kind;

		DemandModel(int kind) {
			this.kind = kind;
		}

		@Override
		public int getRowCount() {
			return seed.getValueInt("IDS_NUM_PERIOD");
		}

		@Override
		public int getColumnCount() {
			return seed.getValueInt("IDS_NUM_SEGMENT") + 1;
		}

		@Override
		public String getColumnName(int col) {
			return col == 0 ? "Period" : "Seg. " + col;
		}

		@Override
		public Object getValueAt(int row, int col) {
			if (col == 0) {
				int minute = seed.getStartTime().toMinute() + row * 15;
				return String.format("%d:%02d", minute / 60 % 24, minute % 60);
			}
			return hasDemand(kind, col - 1) ? String.valueOf(seed.getValueInt(KEYS[kind], col - 1, row)) : "N/A";
		}
	}
}
