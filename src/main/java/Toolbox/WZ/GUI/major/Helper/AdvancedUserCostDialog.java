/*
 * Shows one table row per scenario summary and four spinners for the user delay and vehicle
 * operating cost rates, and records whether the dialog was closed with OK. The constructor builds
 * everything before placing the dialog. Once the dialog returns, the caller reads getReturnStatus
 * and, if it is true, reads the four rate getters, which return the spinners' current values. The
 * table model reads summaries and wzManager each time a cell is asked for.
 */
package Toolbox.WZ.GUI.major.Helper;

import Toolbox.WZ.GUI.major.WZManager;

import coreEngine.Helper.FacilitySummary;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

/**
 * Shows each compared scenario's user cost and its costliest hour, and sets the user cost rates
 * ($ per vehicle hour of delay) of cars and trucks. The caller applies the rates when the dialog
 * returns true.
 */
public class AdvancedUserCostDialog extends JDialog {

	private final WZManager wzManager;
	private final ArrayList<FacilitySummary> summaries;
	/**
	 * Only the OK button sets this to true; Cancel and the window's own close button both leave it
	 * false.
	 */
	private boolean returnStatus = false;

	public AdvancedUserCostDialog(Frame parent, boolean modal, WZManager wzManager, ArrayList<FacilitySummary> summaries) {
		super(parent, "Advanced User Cost Info", modal);
		this.wzManager = wzManager;
		this.summaries = summaries;
		initComponents();
		setLocationRelativeTo(parent);
	}

	public boolean getReturnStatus() {
		return returnStatus;
	}

	/**
	 * The model stores Double values, so the result goes through Number and narrows to float.
	 */
	public float getUdcCarsVal() {
		return ((Number) udcCarsSpinner.getValue()).floatValue();
	}

	public float getUdcTrucksVal() {
		return ((Number) udcTrucksSpinner.getValue()).floatValue();
	}

	public float getVocCarsVal() {
		return ((Number) vocCarsSpinner.getValue()).floatValue();
	}

	public float getVocTrucksVal() {
		return ((Number) vocTrucksSpinner.getValue()).floatValue();
	}

	/**
	 * Index 0 is the base; an index from 1 to the list size names that work zone, found at idx -
	 * 1. For example, 2 gives "WZ 2: " plus the name at list position 1. Any other index, or a
	 * missing manager or list, gives "Future".
	 */
	private String scenarioName(int idx) {
		if (idx == 0) {
			return "Base Scenario";
		}
		if (wzManager != null && wzManager.getWorkZoneList() != null && idx <= wzManager.getWorkZoneList().size()) {
			return "WZ " + idx + ": " + wzManager.getWorkZoneList().get(idx - 1).getName();
		}
		return "Future";
	}

	private JSpinner rateSpinner(float value, String name) {
		// The float widens to double, so the model's range is 0 to 1000 in steps of 0.01. A
		// starting rate outside that range makes the model constructor throw
		// IllegalArgumentException.
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0.0, 1000.0, 0.01));
		spinner.setName(name);
		return spinner;
	}

	/**
	 * The status is stored before the dialog hides, so it is already set when a modal setVisible
	 * call returns to the caller.
	 */
	private void close(boolean status) {
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	private void initComponents() {
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The row count follows summaries, not the work zone list, so rows past the zones are
		// named by scenarioName's fallback.
		JTable costTable = new JTable(new AbstractTableModel() {
			private final String[] columnNames = {"Scenario", "User Cost ($)", "Max Hourly User Cost ($)", "Costliest Hour"};

			@Override
			public int getRowCount() {
				return summaries.size();
			}

			@Override
			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public String getColumnName(int col) {
				return columnNames[col];
			}

			@Override
			public Object getValueAt(int row, int col) {
				switch (col) {
					case 0:
						return scenarioName(row);
					case 1:
						// The grouping follows the default locale; in an English locale, 12345.6
						// is shown as "12,345.60".
						return String.format("%,.2f", summaries.get(row).userCost);
					case 2:
						return String.format("%,.2f", summaries.get(row).maxHourlyUserCost);
					default:
						// Column 3 lands here, as would any higher index.
						return summaries.get(row).maxHourlyUserCostSring;
				}
			}
		});
		JScrollPane tableScrollPane = new JScrollPane(costTable);
		JLabel udcCarsLabel = new JLabel("User delay cost, cars ($/veh-h):");
		JLabel udcTrucksLabel = new JLabel("User delay cost, trucks ($/veh-h):");
		JLabel vocCarsLabel = new JLabel("Vehicle operating cost, cars ($/veh-h):");
		JLabel vocTrucksLabel = new JLabel("Vehicle operating cost, trucks ($/veh-h):");
		// Each spinner starts at the matching static rate held in FacilitySummary.
		udcCarsSpinner = rateSpinner(FacilitySummary.udcCars, "udcCars");
		udcTrucksSpinner = rateSpinner(FacilitySummary.udcTrucks, "udcTrucks");
		vocCarsSpinner = rateSpinner(FacilitySummary.vocCars, "vocCars");
		vocTrucksSpinner = rateSpinner(FacilitySummary.vocTrucks, "vocTrucks");
		JButton okButton = new JButton("OK");
		okButton.setName("ok");
		okButton.addActionListener(e -> close(true));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> close(false));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		// The table spans the full width, the labels and spinners form two columns beneath it, and
		// the buttons sit at the trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addComponent(tableScrollPane, 450, 550, Short.MAX_VALUE)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup().addComponent(udcCarsLabel).addComponent(udcTrucksLabel).addComponent(vocCarsLabel).addComponent(vocTrucksLabel))
						.addGroup(layout.createParallelGroup().addComponent(udcCarsSpinner, 90, 90, 120).addComponent(udcTrucksSpinner, 90, 90, 120)
								.addComponent(vocCarsSpinner, 90, 90, 120).addComponent(vocTrucksSpinner, 90, 90, 120)))
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
		// Each label shares a baseline row with its spinner so that their text lines up.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(tableScrollPane, 100, 150, Short.MAX_VALUE)
				.addGroup(layout.createBaselineGroup(false, true).addComponent(udcCarsLabel).addComponent(udcCarsSpinner))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(udcTrucksLabel).addComponent(udcTrucksSpinner))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(vocCarsLabel).addComponent(vocCarsSpinner))
				.addGroup(layout.createBaselineGroup(false, true).addComponent(vocTrucksLabel).addComponent(vocTrucksSpinner))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
		// This gives OK and Cancel the same size.
		layout.linkSize(okButton, cancelButton);
		pack();
	}

	private JSpinner udcCarsSpinner;
	private JSpinner udcTrucksSpinner;
	private JSpinner vocCarsSpinner;
	private JSpinner vocTrucksSpinner;
}
