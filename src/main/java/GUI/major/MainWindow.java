package GUI.major;

import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.SeedBinding;
import GUI.major.outputPanel.OutputPanel;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import GUI.seedEditAndIOHelper.SeedIOHelper;
import Toolbox.Facility.Calibration.SegmentPeriodInputPanel;
import Toolbox.Facility.Segmentation.Facility;
import Toolbox.Facility.Segmentation.SectionSelectorPanel;
import coreEngine.Seed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The main window: the open seeds, the active scenario and period, the tabs of the inputs,
 * outputs and toolboxes, and a log.
 */
public class MainWindow extends JFrame {

	private static final Font TABLE_FONT = new Font("Arial", Font.PLAIN, 12);
	private static MainWindow instance;

	private final ArrayList<Seed> seedList = new ArrayList<Seed>();

	public MainWindow() {
		instance = this;
		ProjectController.setMainWindow(this);
		initComponents();
		updateTitle();
	}

	public static Font getTableFont() {
		return TABLE_FONT;
	}

	/**
	 * Writes a line to the log of the main window, and to the standard output.
	 */
	public static void printLog(String text) {
		System.out.println(text);
		if (instance != null) {
			SwingUtilities.invokeLater(() -> instance.logArea.append(text + "\n"));
		}
	}

	// ---------------------------------------------------------------- seeds

	public ArrayList<Seed> getSeedList() {
		return seedList;
	}

	public Seed getActiveSeed() {
		return ProjectController.getActiveSeed();
	}

	public int getActiveScen() {
		return ProjectController.getActiveScenario();
	}

	public int getActivePeriod() {
		return ProjectController.getActivePeriod();
	}

	/**
	 * Opens the seed in the window and makes it the active seed.
	 */
	public void addSeed(Seed seed) {
		if (!seedList.contains(seed)) {
			seedList.add(seed);
			seedModel.addElement(seed);
		}
		selectSeedScen(seed, 0);
	}

	public void selectSeedScen(Seed seed, int scen) {
		ProjectController.setActiveSeed(seed, scen, -1);
		seedModel.setSelectedItem(seed);
		updateTitle();
	}

	public void closeSeed(Seed seed) {
		seedList.remove(seed);
		seedModel.removeElement(seed);
		Seed next = seedList.isEmpty() ? null : seedList.get(seedList.size() - 1);
		ProjectController.setActiveSeed(next, 0, -1);
		updateTitle();
	}

	public void updateTitle() {
		Seed seed = getActiveSeed();
		setTitle("Freeway Facility Analysis" + (seed == null ? "" : " - " + seed.getValueString("IDS_PROJECT_NAME")
				+ (seed.getValueString("IDS_SEED_FILE_NAME").isEmpty() ? "" : " (" + seed.getValueString("IDS_SEED_FILE_NAME") + ")")));
	}

	public String getCurrentToolboxId() {
		return "TOOLBOX_CORE";
	}

	// ---------------------------------------------------------------- run and outputs

	/**
	 * Runs the active scenario of the active seed; the output views show the new results.
	 */
	public void runSeed() {
		Seed seed = getActiveSeed();
		if (seed != null) {
			seed.singleRun(getActiveScen(), ProjectController.getActiveATDM());
			seedDataChanged();
			printLog("Seed run: " + seed.getValueString("IDS_PROJECT_NAME") + (getActiveScen() > 0 ? ", scenario " + getActiveScen() : ""));
		}
	}

	/**
	 * Tells every view of the seed that its data changed.
	 */
	public void seedDataChanged() {
		ProjectController.seedDataChanged();
	}

	public void selectPeriod(int period) {
		ProjectController.setActivePeriod(period);
	}

	private void updateScenarioList() {
		Seed seed = getActiveSeed();
		updatingScenarios = true;
		scenarioModel.removeAllElements();
		if (seed != null) {
			scenarioModel.addElement("Base");
			for (int scen = 1; scen <= seed.getValueInt("IDS_NUM_SCEN"); scen++) {
				scenarioModel.addElement(scen + " " + seed.getRLScenarioInfo().get(scen).name);
			}
			scenarioComboBox.setSelectedIndex(Math.min(getActiveScen(), scenarioModel.getSize() - 1));
		}
		updatingScenarios = false;
	}

	// ---------------------------------------------------------------- file menu

	public void newSeed() {
		SeedGlobalDialog dialog = new SeedGlobalDialog(null, this);
		dialog.setVisible(true);
		if (dialog.getSeed() != null) {
			addSeed(dialog.getSeed());
			printLog("New seed created: " + dialog.getSeed().getValueString("IDS_PROJECT_NAME"));
		}
	}

	public void openSeed() {
		Seed seed = SeedIOHelper.openSeed(this);
		if (seed != null) {
			addSeed(seed);
		}
	}

	public void saveSeed() {
		if (getActiveSeed() != null) {
			printLog(SeedIOHelper.saveSeed(getActiveSeed()));
			updateTitle();
		}
	}

	public void saveAsSeed() {
		if (getActiveSeed() != null) {
			printLog(SeedIOHelper.saveAsSeed(getActiveSeed(), this));
			updateTitle();
		}
	}

	// ---------------------------------------------------------------- facility creator

	/**
	 * Opens the facility creator (sections on a map, segmented into a new seed) as a tab.
	 */
	public void openFacilityCreator() {
		if (sectionSelectorPanel == null) {
			sectionSelectorPanel = new SectionSelectorPanel();
			sectionSelectorPanel.setMainWindow(this);
		}
		if (mainTabbedPane.indexOfComponent(sectionSelectorPanel) < 0) {
			mainTabbedPane.addTab("Facility Creator", sectionSelectorPanel);
		}
		mainTabbedPane.setSelectedComponent(sectionSelectorPanel);
	}

	/**
	 * Brings the Input tab with the active seed's inputs to the front.
	 */
	public void goToInput(int inputIdx) {
		mainTabbedPane.setSelectedComponent(inputPanel);
	}

	private JMenuItem menuItem(JMenu menu, String text, int key, java.awt.event.ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		if (key != 0) {
			item.setAccelerator(KeyStroke.getKeyStroke(key, KeyEvent.CTRL_DOWN_MASK));
		}
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menuItem(fileMenu, "New Seed...", KeyEvent.VK_N, (ActionEvent e) -> newSeed());
		menuItem(fileMenu, "Open Seed...", KeyEvent.VK_O, (ActionEvent e) -> openSeed());
		menuItem(fileMenu, "Save Seed", KeyEvent.VK_S, (ActionEvent e) -> saveSeed());
		menuItem(fileMenu, "Save Seed As...", 0, (ActionEvent e) -> saveAsSeed());
		menuItem(fileMenu, "Close Seed", KeyEvent.VK_W, (ActionEvent e) -> {
			if (getActiveSeed() != null) {
				closeSeed(getActiveSeed());
			}
		});
		fileMenu.addSeparator();
		menuItem(fileMenu, "Export Seed as KML...", 0, (ActionEvent e) -> printLog(Facility.createKML(this, getActiveSeed()))).setName("exportKML");
		menuItem(fileMenu, "Export Open Seeds as One KML...", 0, (ActionEvent e) -> printLog(Facility.createMultiSeedKML(this, getSeedList()))).setName("exportMultiKML");
		menuItem(fileMenu, "Export Seed as Database CSV...", 0, (ActionEvent e) -> printLog(Facility.createDatabaseCSV(this, getActiveSeed()))).setName("exportCSV");
		fileMenu.addSeparator();
		menuItem(fileMenu, "Exit", 0, (ActionEvent e) -> System.exit(0));
		menuBar.add(fileMenu);
		JMenu runMenu = new JMenu("Run");
		menuItem(runMenu, "Run Seed", KeyEvent.VK_R, (ActionEvent e) -> runSeed());
		menuBar.add(runMenu);
		JMenu facilityMenu = new JMenu("Facility");
		menuItem(facilityMenu, "Facility Creator", 0, (ActionEvent e) -> openFacilityCreator()).setName("facilityCreator");
		menuItem(facilityMenu, "Show Active Seed in Facility Creator", 0, (ActionEvent e) -> {
			openFacilityCreator();
			sectionSelectorPanel.drawFacilityGraph();
		});
		menuItem(facilityMenu, "Remove Active Seed from Facility Creator", 0, (ActionEvent e) -> {
			if (sectionSelectorPanel != null) {
				sectionSelectorPanel.cleanupFacilityGraph();
			}
		});
		menuBar.add(facilityMenu);
		setJMenuBar(menuBar);

		seedModel = new DefaultComboBoxModel<Seed>();
		seedComboBox = new JComboBox<Seed>(seedModel);
		seedComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Object text = value == null ? "" : ((Seed) value).getValueString("IDS_PROJECT_NAME");
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		seedComboBox.addActionListener(e -> {
			Seed selected = (Seed) seedModel.getSelectedItem();
			if (selected != null && selected != getActiveSeed()) {
				selectSeedScen(selected, 0);
			}
		});
		JLabel seedLabel = new JLabel("Seed:");
		JLabel scenarioLabel = new JLabel("Scenario:");
		scenarioModel = new DefaultComboBoxModel<String>();
		scenarioComboBox = new JComboBox<String>(scenarioModel);
		scenarioComboBox.setName("scenario");
		scenarioComboBox.addActionListener(e -> {
			if (!updatingScenarios && getActiveSeed() != null && scenarioComboBox.getSelectedIndex() >= 0) {
				selectSeedScen(getActiveSeed(), scenarioComboBox.getSelectedIndex());
			}
		});
		JButton runButton = new JButton("Run");
		runButton.setName("run");
		runButton.addActionListener(e -> runSeed());
		ProjectController.addSeedBinding(new SeedBinding() {
			@Override
			public void selectSeed(Seed seed, int scen, int atdm, int period) {
				updateScenarioList();
			}

			@Override
			public void seedDataChanged() {
				updateScenarioList();
			}
		});
		mainTabbedPane = new JTabbedPane();
		inputPanel = new SegmentPeriodInputPanel();
		outputPanel = new OutputPanel();
		ProjectController.addSeedBinding(inputPanel);
		ProjectController.addSeedBinding(outputPanel);
		ProjectController.addPeriodBinding(outputPanel);
		mainTabbedPane.addTab("Input", inputPanel);
		mainTabbedPane.addTab("Output", outputPanel);
		logArea = new JTextArea(5, 80);
		logArea.setEditable(false);
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainTabbedPane, new JScrollPane(logArea));
		splitPane.setResizeWeight(0.85);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addComponent(seedLabel).addComponent(seedComboBox, 200, 300, 300)
						.addComponent(scenarioLabel).addComponent(scenarioComboBox, 150, 200, 200).addComponent(runButton))
				.addComponent(splitPane, 800, 1100, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createBaselineGroup(false, true).addComponent(seedLabel).addComponent(seedComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(scenarioLabel).addComponent(scenarioComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(runButton))
				.addComponent(splitPane, 500, 700, Short.MAX_VALUE));
		pack();
		setLocationRelativeTo(null);
	}

	private DefaultComboBoxModel<Seed> seedModel;
	private JComboBox<Seed> seedComboBox;
	private JTabbedPane mainTabbedPane;
	private SegmentPeriodInputPanel inputPanel;
	private OutputPanel outputPanel;
	private DefaultComboBoxModel<String> scenarioModel;
	private JComboBox<String> scenarioComboBox;
	private boolean updatingScenarios = false;
	private JTextArea logArea;
	private SectionSelectorPanel sectionSelectorPanel;
}
