/*
 * A modal dialog whose form holds the facility name, a segment count spinner, start and end combos
 * over the 96 quarter-hours of a day, and a table with one row per segment. The spinner's change
 * listener adds or trims table rows to match its value, and an existing seed's values are loaded
 * into those rows after the form is built. OK checks the form, writes it into the edited seed or a
 * new one, and only then stores that seed in the field getSeed returns. Callers show the dialog,
 * which blocks while modal, and then read getSeed.
 */
package GUI.seedEditAndIOHelper;

import GUI.major.MainWindow;
import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Makes a new seed, or edits the global inputs of an existing one: name, number of segments,
 * study period, and each segment's type, length, lanes and free-flow speed.
 */
public class SeedGlobalDialog extends JDialog {

	public static final String[] SEGMENT_TYPES = {"Basic", "On-Ramp", "Off-Ramp", "Overlap", "Weave"};
	/**
	 * Labels for the 96 quarter-hours of a day: index i is hour i / 4 and minute i % 4 * 15, so
	 * index 37 is hour 9, minute 15. The combos' selected indices are turned back into times with
	 * the same arithmetic on OK.
	 */
	private static final String[] TIMES = new String[96];

	static {
		for (int i = 0; i < 96; i++) {
			TIMES[i] = new CETime(i / 4, i % 4 * 15).toString();
		}
	}

	private final Seed editSeed;
	private Seed seed = null;

	/**
	 * @param seed the seed to edit, or null to make a new one
	 */
	public SeedGlobalDialog(Seed seed, MainWindow mainWindow) {
		super(mainWindow, seed == null ? "New Seed" : "Global Inputs", true);
		this.editSeed = seed;
		initComponents();
		if (seed != null) {
			nameField.setText(seed.getValueString("IDS_PROJECT_NAME"));
			// A time maps back to a combo index as its minutes over 15, so 390 minutes (6:30)
			// selects index 26.
			startCombo.setSelectedIndex(seed.getStartTime().toMinute() / 15);
			// The modulo keeps the index within 0..95, so an end at 1440 minutes selects index 0.
			endCombo.setSelectedIndex(seed.getEndTime().toMinute() / 15 % 96);
			// Setting the spinner fires its listener, which sizes the table to the seed's segment
			// count before the loop below writes into those rows; when the count equals the
			// current five rows, no resize is needed.
			numSegSpinner.setValue(seed.getValueInt("IDS_NUM_SEGMENT"));
			for (int seg = 0; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {
				// The seed stores the type as an index into SEGMENT_TYPES, so type 2 shows as
				// Off-Ramp.
				segmentModel.setValueAt(SEGMENT_TYPES[seed.getValueInt("IDS_SEGMENT_TYPE", seg)], seg, 1);
				segmentModel.setValueAt(seed.getValueInt("IDS_SEGMENT_LENGTH_FT", seg), seg, 2);
				segmentModel.setValueAt(seed.getValueInt("IDS_MAIN_NUM_LANES_IN", seg, 0), seg, 3);
				segmentModel.setValueAt(seed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED", seg, 0), seg, 4);
			}
		}
		setLocationRelativeTo(mainWindow);
	}

	/**
	 * Goes through the spinner, so its listener resizes the segment table too.
	 */
	public void setNumberSegments(int numSegments) {
		numSegSpinner.setValue(numSegments);
	}

	public void setSegmentFieldEnabled(boolean enabled) {
		numSegSpinner.setEnabled(enabled);
	}

	/**
	 * With Cancel disabled and the close box ignored, only a successful OK closes the dialog, so
	 * the caller always gets a seed back.
	 */
	public void disableCancelOption() {
		cancelButton.setEnabled(false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * The seed made or edited; null when cancelled.
	 */
	public Seed getSeed() {
		return seed;
	}

	/**
	 * Keeps the table's row count equal to the spinner. New rows are numbered after the last one
	 * and default to Basic, 1500 ft, 3 lanes and 70 mph; extra rows go from the end, so shrinking
	 * from 5 to 3 drops segments 4 and 5 together with their edits.
	 */
	private void updateSegmentRows() {
		int numSeg = (Integer) numSegSpinner.getValue();
		while (segmentModel.getRowCount() < numSeg) {
			segmentModel.addRow(new Object[] {segmentModel.getRowCount() + 1, SEGMENT_TYPES[0], 1500, 3, 70});
		}
		while (segmentModel.getRowCount() > numSeg) {
			segmentModel.removeRow(segmentModel.getRowCount() - 1);
		}
	}

	private void okButtonActionPerformed(ActionEvent evt) {
		// A cell still being edited keeps its text in the editor, not the model; committing it
		// first lets the parse below see what the user typed.
		if (segmentTable.isEditing()) {
			segmentTable.getCellEditor().stopCellEditing();
		}
		// Equal indices would give a study period of zero length.
		if (startCombo.getSelectedIndex() == endCombo.getSelectedIndex()) {
			JOptionPane.showMessageDialog(this, "The study period must be at least 15 minutes long.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// All three numeric columns are parsed before any seed is touched, so a bad entry leaves
		// an edited seed unchanged. Cells hold Integers from the defaults or a loaded seed, or
		// Strings the user typed, hence the toString before parsing; values[seg][0..2] come from
		// columns 2..4.
		int numSeg = segmentModel.getRowCount();
		int[][] values = new int[numSeg][3];
		try {
			for (int seg = 0; seg < numSeg; seg++) {
				for (int col = 0; col < 3; col++) {
					values[seg][col] = Integer.parseInt(segmentModel.getValueAt(seg, col + 2).toString());
				}
			}
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Length, lanes and free-flow speed must be whole numbers.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Editing changes the passed seed in place; a new Seed is made only when none was given.
		Seed result = editSeed == null ? new Seed() : editSeed;
		result.setValue("IDS_PROJECT_NAME", nameField.getText());
		result.setValue("IDS_START_TIME", new CETime(startCombo.getSelectedIndex() / 4, startCombo.getSelectedIndex() % 4 * 15));
		result.setValue("IDS_END_TIME", new CETime(endCombo.getSelectedIndex() / 4, endCombo.getSelectedIndex() % 4 * 15));
		result.generateSegments(numSeg);
		// A list gives indexOf to turn each chosen type label back into its index in
		// SEGMENT_TYPES, so Weave becomes 4.
		ArrayList<String> types = new ArrayList<String>(java.util.Arrays.asList(SEGMENT_TYPES));
		for (int seg = 0; seg < numSeg; seg++) {
			result.setValue("IDS_SEGMENT_TYPE", types.indexOf(segmentModel.getValueAt(seg, 1).toString()), seg);
			result.setValue("IDS_SEGMENT_LENGTH_FT", values[seg][0], seg);
			result.setValue("IDS_MAIN_NUM_LANES_IN", values[seg][1], seg, -1);
			result.setValue("IDS_MAIN_FREE_FLOW_SPEED", values[seg][2], seg, -1);
		}
		// Set only on success, so getSeed stays null after Cancel, closing, or an OK that was
		// rejected.
		seed = result;
		dispose();
	}

	private void initComponents() {
		nameField = new JTextField("New Facility");
		nameField.setName("name");
		// Five segments by default, limited to 1 through 500 in steps of 1.
		numSegSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 500, 1));
		numSegSpinner.setName("segments");
		startCombo = new JComboBox<String>(TIMES);
		startCombo.setName("start");
		// Index 24 is 6:00 and index 28 is 7:00, so a new seed starts with a one-hour study
		// period.
		startCombo.setSelectedIndex(24);
		endCombo = new JComboBox<String>(TIMES);
		endCombo.setName("end");
		endCombo.setSelectedIndex(28);
		segmentModel = new DefaultTableModel(new String[] {"Segment", "Type", "Length (ft)", "Lanes", "Free-Flow Speed (mph)"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// The Segment column only numbers the rows, so it is read-only.
				return column > 0;
			}
		};
		segmentTable = new JTable(segmentModel);
		segmentTable.setName("segmentTable");
		// Type cells are edited through a combo of SEGMENT_TYPES, so every label chosen here is
		// one that OK's indexOf can find.
		segmentTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<String>(SEGMENT_TYPES)));
		// Rows are built once here, before the listener is added, so the form opens with the
		// spinner's five default rows.
		updateSegmentRows();
		numSegSpinner.addChangeListener(e -> updateSegmentRows());
		JScrollPane tableScroll = new JScrollPane(segmentTable);
		okButton = new JButton("OK");
		okButton.setName("ok");
		okButton.addActionListener(this::okButtonActionPerformed);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> dispose());
		JLabel nameLabel = new JLabel("Facility Name:");
		JLabel segLabel = new JLabel("Number of Segments:");
		JLabel startLabel = new JLabel("Start Time:");
		JLabel endLabel = new JLabel("End Time:");

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(nameLabel).addComponent(segLabel).addComponent(startLabel).addComponent(endLabel))
						.addGroup(layout.createParallelGroup().addComponent(nameField, 200, 200, Short.MAX_VALUE).addComponent(numSegSpinner)
								.addComponent(startCombo).addComponent(endCombo)))
				.addComponent(tableScroll, 450, 500, Short.MAX_VALUE)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createBaselineGroup(false, true).addComponent(nameLabel).addComponent(nameField))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(segLabel).addComponent(numSegSpinner))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(startLabel).addComponent(startCombo))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(endLabel).addComponent(endCombo))
				.addComponent(tableScroll, 150, 250, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
		pack();
	}

	private JTextField nameField;
	private JSpinner numSegSpinner;
	private JComboBox<String> startCombo;
	private JComboBox<String> endCombo;
	private DefaultTableModel segmentModel;
	private JTable segmentTable;
	private JButton okButton;
	private JButton cancelButton;
}
