/*
 * Lays out the active run's outputs and passes each SeedBinding and PeriodBinding call on to the
 * GraphicDisplay, the ContourJTableRest and the FacilitySummaryPanel. selectSeed and
 * seedDataChanged reach all three and then rebuild the period lists; selectPeriod moves the
 * graphic and mirrors the period in the combo box. A user's choice in the period box goes to
 * ProjectController.setActivePeriod, and the updating flag keeps the panel's own changes to that
 * box from being sent back. The colour-style and contour boxes act straight on their displays.
 */
package GUI.major.outputPanel;

import GUI.major.GraphicDisplay;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.PeriodBinding;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.SeedBinding;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.Point;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The outputs of the active seed's run: the facility graphic of the active period, the contour
 * of a chosen measure by period and segment, and the facility summary.
 */
public class OutputPanel extends JPanel implements SeedBinding, PeriodBinding {

	/**
	 * The colour-style listener maps index 1 to COLOR_BY_LOS and any other index to
	 * COLOR_BY_SPEED, so the order here matters.
	 */
	private static final String[] COLOR_STYLES = {"Speed", "LOS"};

	private final GraphicDisplay graphicDisplay = new GraphicDisplay();
	private final ContourJTableRest contourTable = new ContourJTableRest();
	private final FacilitySummaryPanel summaryPanel = new FacilitySummaryPanel();
	/**
	 * Period names sit in their own table left of the contour, so they stay in view while the
	 * contour is scrolled sideways.
	 */
	private final DefaultTableModel periodNamesModel = new DefaultTableModel(new Object[] {"Analysis Period"}, 0) {
		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	private final JTable periodNamesTable = new JTable(periodNamesModel);
	private final DefaultComboBoxModel<String> periodModel = new DefaultComboBoxModel<String>();
	private final JComboBox<String> periodComboBox = new JComboBox<String>(periodModel);
	private final JComboBox<String> colorStyleComboBox = new JComboBox<String>(COLOR_STYLES);
	private final JComboBox<String> contourTypeComboBox = new JComboBox<String>(ContourJTableRest.MODEL_NAMES);
	private Seed seed;
	/**
	 * True while this panel changes the period box itself; the box's listener ignores events then,
	 * so refilling the list or mirroring a period set elsewhere never calls setActivePeriod.
	 */
	private boolean updating = false;

	public OutputPanel() {
		graphicDisplay.setName("graphic");
		contourTable.setName("contourTable");
		periodComboBox.setName("period");
		colorStyleComboBox.setName("colorStyle");
		contourTypeComboBox.setName("contourType");
		contourTable.setFont(MainWindow.getTableFont());
		contourTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
		periodNamesTable.setFont(MainWindow.getTableFont());
		periodNamesTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);

		periodComboBox.addActionListener(e -> {
			// The index is -1 while the box is empty or cleared, and that state is not forwarded.
			if (!updating && periodComboBox.getSelectedIndex() >= 0) {
				ProjectController.setActivePeriod(periodComboBox.getSelectedIndex());
			}
		});
		colorStyleComboBox.addActionListener(e -> graphicDisplay.setSegmentColorStyle(
				colorStyleComboBox.getSelectedIndex() == 1 ? GraphicDisplay.COLOR_BY_LOS : GraphicDisplay.COLOR_BY_SPEED));
		// The selected index is used as the model type, which works because MODEL_NAMES lists the
		// measures in the order of the constants 0 to 8; managed-lane types 9 to 17 are not
		// offered here.
		contourTypeComboBox.addActionListener(e -> contourTable.setModel(contourTypeComboBox.getSelectedIndex()));

		JScrollPane namesScroll = new JScrollPane(periodNamesTable);
		namesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// Both sides always show a horizontal bar, so their viewports keep the same height and the
		// name rows stay level with the contour rows.
		namesScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		JScrollPane contourScroll = new JScrollPane(contourTable);
		contourScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// The names table has no vertical bar, so this listener is its only vertical scrolling: it
		// copies the contour view's position with x forced to 0, so sideways scrolling of the
		// contour never shifts the names.
		contourScroll.getViewport().addChangeListener(e -> {
			Point position = contourScroll.getViewport().getViewPosition();
			position.x = 0;
			namesScroll.getViewport().setViewPosition(position);
		});
		JSplitPane contourSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, namesScroll, contourScroll);
		contourSplit.setDividerLocation(130);
		JSplitPane contourSummarySplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contourSplit, summaryPanel);
		contourSummarySplit.setResizeWeight(0.7);
		JScrollPane graphicScroll = new JScrollPane(graphicDisplay);

		JLabel colorLabel = new JLabel("Color by:");
		JLabel periodLabel = new JLabel("Period:");
		JLabel contourLabel = new JLabel("Contour:");
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addComponent(periodLabel).addComponent(periodComboBox, 150, 150, 150)
						.addComponent(colorLabel).addComponent(colorStyleComboBox, 100, 100, 100)
						.addComponent(contourLabel).addComponent(contourTypeComboBox, 200, 200, 200))
				.addComponent(graphicScroll)
				.addComponent(contourSummarySplit));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createBaselineGroup(false, true).addComponent(periodLabel).addComponent(periodComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(colorLabel).addComponent(colorStyleComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(contourLabel).addComponent(contourTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addComponent(graphicScroll, 150, 170, 250)
				.addComponent(contourSummarySplit, 200, 400, Short.MAX_VALUE));
	}

	@Override
	public void selectSeed(Seed seed, int scen, int atdm, int period) {
		this.seed = seed;
		graphicDisplay.selectSeedScenATDMPeriod(seed, scen, atdm, period);
		contourTable.selectSeedScenATDM(seed, scen, atdm);
		summaryPanel.selectSeed(seed, scen, atdm, period);
		updatePeriods();
	}

	@Override
	public void seedDataChanged() {
		graphicDisplay.seedDataChanged();
		contourTable.seedDataChanged();
		summaryPanel.seedDataChanged();
		updatePeriods();
	}

	@Override
	public void selectPeriod(int period) {
		graphicDisplay.selectPeriod(period);
		updating = true;
		// A period past the list becomes -1, which clears the selection, because
		// JComboBox.setSelectedIndex throws for an index at or beyond the item count.
		periodComboBox.setSelectedIndex(period < periodModel.getSize() ? period : -1);
		updating = false;
	}

	private void updatePeriods() {
		// The flag is needed here because adding the first item to an empty DefaultComboBoxModel
		// selects it and fires an action event, which would otherwise reset the active period to
		// 0.
		updating = true;
		periodModel.removeAllElements();
		periodNamesModel.setRowCount(0);
		int numPer = seed == null ? 0 : seed.getValueInt("IDS_NUM_PERIOD");
		CETime inc = new CETime(0, 15);
		for (int per = 0; per < numPer; per++) {
			// Each name is the period number plus the times CETime.addTime gives for per and per+1
			// steps of inc from the seed's start time, so one period's end equals the next one's
			// start.
			String name = "#" + (per + 1) + " " + CETime.addTime(seed.getStartTime(), inc, per) + "-" + CETime.addTime(seed.getStartTime(), inc, per + 1);
			periodModel.addElement(name);
			periodNamesModel.addRow(new Object[] {name});
		}
		// The controller's active period is selected again, or none if it lies past the new count,
		// such as period 10 after a seed shrinks to 8 periods.
		int active = ProjectController.getActivePeriod();
		periodComboBox.setSelectedIndex(active < numPer ? active : -1);
		updating = false;
	}
}
