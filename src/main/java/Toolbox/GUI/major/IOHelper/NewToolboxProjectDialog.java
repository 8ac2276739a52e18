/*
 * Collects a name for a new toolbox project and whether its seed starts empty or as a copy of the
 * active seed. OK checks the name and, for a copy, deep-copies the active seed, renames it and
 * clears its file name before setting the status. OK, Cancel and closing the window only hide the
 * dialog. The caller reads getReturnStatus, getNewProjectName and getSeed after it closes.
 */
package Toolbox.GUI.major.IOHelper;

import GUI.major.graphicHelper.ProjectController;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Starts a new toolbox project: its name, and whether its seed is a new one (status 0) or a copy
 * of the active seed (status 1). Status -1 is cancelled.
 */
public class NewToolboxProjectDialog extends JDialog {

    /**
     * Stays -1 unless OK succeeds, because Cancel and closing the window never change it.
     */
    private int returnStatus = -1;
    private Seed seed = null;

    /**
     * @param toolboxType the PROJECT_TYPE of the toolbox the project is for
     */
    public NewToolboxProjectDialog(Frame parent, boolean modal, String toolboxType) {
        // Only "TOOLBOX_DSS" gives "New DSS Project"; any other type, null included, gives "New
        // Toolbox Project".
        super(parent, "New " + ("TOOLBOX_DSS".equals(toolboxType) ? "DSS" : "Toolbox") + " Project", modal);
        initComponents();
        // With no active seed the copy option is disabled, and the new-seed button starts
        // selected, so OK can then only return 0.
        if (ProjectController.getActiveSeed() == null) {
            activeSeedRadioButton.setEnabled(false);
        } else {
            activeSeedRadioButton.setText("Use a copy of the active seed (" + ProjectController.getActiveSeed().getValueString("IDS_PROJECT_NAME") + ")");
        }
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    public String getNewProjectName() {
        // Trimmed, so a name of only spaces counts as empty and is rejected by OK.
        return projectNameTextField.getText().trim();
    }

    /**
     * The copy of the active seed that the project is made from (status 1), null otherwise.
     */
    public Seed getSeed() {
        return seed;
    }

    private void okButtonActionPerformed() {
        if (getNewProjectName().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter a project name.", "No Project Name", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (activeSeedRadioButton.isSelected()) {
            // If the copy fails the dialog stays open with its status unchanged, so the user can
            // retry or cancel.
            seed = copy(ProjectController.getActiveSeed());
            if (seed == null) {
                JOptionPane.showMessageDialog(this, "The active seed could not be copied.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            seed.setValue("IDS_PROJECT_NAME", getNewProjectName());
            // Clearing the file name keeps the copy from carrying the original's file name.
            seed.setValue("IDS_SEED_FILE_NAME", (String) null);
            returnStatus = 1;
        } else {
            returnStatus = 0;
        }
        setVisible(false);
    }

    /**
     * Deep copy by Java serialization: the seed is written to a byte array and read back, so
     * objects reached from it are copied too. An I/O or class-loading failure returns null.
     */
    private static Seed copy(Seed original) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
                oos.writeObject(original);
            }
            try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                Seed copy = (Seed) ois.readObject();
                // Each scenario info is pointed at the copy with setSeed, so the scenarios refer
                // to the new seed.
                if (copy.getRLScenarioInfo() != null) {
                    for (ScenarioInfo info : copy.getRLScenarioInfo()) {
                        info.setSeed(copy);
                    }
                }
                return copy;
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    private void initComponents() {
        JLabel nameLabel = new JLabel("Project Name:");
        projectNameTextField = new JTextField("New Project", 25);
        projectNameTextField.setName("projectName");
        newSeedRadioButton = new JRadioButton("Create a new seed", true);
        newSeedRadioButton.setName("newSeed");
        activeSeedRadioButton = new JRadioButton("Use a copy of the active seed");
        activeSeedRadioButton.setName("activeSeed");
        ButtonGroup group = new ButtonGroup();
        group.add(newSeedRadioButton);
        group.add(activeSeedRadioButton);
        JButton okButton = new JButton("OK");
        okButton.setName("ok");
        okButton.addActionListener(e -> okButtonActionPerformed());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        // Closing the window acts like Cancel and only hides the dialog, so the getters still work
        // afterwards.
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addComponent(nameLabel).addComponent(projectNameTextField))
                .addComponent(newSeedRadioButton)
                .addComponent(activeSeedRadioButton)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createBaselineGroup(false, true).addComponent(nameLabel).addComponent(projectNameTextField))
                .addComponent(newSeedRadioButton)
                .addComponent(activeSeedRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
        // Sizes the dialog to its components' preferred sizes, with the name field 25 columns
        // wide.
        pack();
    }

    private JTextField projectNameTextField;
    private JRadioButton newSeedRadioButton;
    private JRadioButton activeSeedRadioButton;
}
