/*
 * A dialog that asks for a DSS project's password before the project is opened, offering one
 * button per role. Each role button calls open with its status code. A password that matches
 * stores that code and hides the dialog, and the caller then reads getReturnStatus to learn the
 * choice. Cancel and the window's close box only hide the dialog and leave returnStatus as it was.
 * The password field is emptied after every attempt.
 */
package Toolbox.DSS.GUI.major;

import GUI.major.MainWindow;

import Toolbox.DSS.GUI.IOHelper.DSSProject;
import Toolbox.DSS.GUI.major.PasswordHelper.PasswordHash;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

/**
 * Opens a DSS project after its password: as Modeler (status 0), to edit it in the main window,
 * or as Operator (status 1), to view it in the Operator's window. Status -1 is cancelled.
 */
public class MainWindowStart extends JDialog {

    private final DSSProject dssProject;
    /**
     * Stays -1 unless open accepts a password, so a caller can treat -1 as not opened.
     */
    private int returnStatus = -1;

    public MainWindowStart(MainWindow mainWindow, DSSProject dssProject, boolean modal) {
        super(mainWindow, "DSS: Open Project", modal);
        this.dssProject = dssProject;
        initComponents();
        // Runs after initComponents has packed the dialog, so the centring over the main window
        // uses the dialog's real size.
        setLocationRelativeTo(mainWindow);
    }

    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * The password opens the project when it gives the project's hash or the master hash.
     */
    private void open(int status) {
        // getPassword returns a char array rather than a String, so the copy can be zeroed at 47
        // once both checks are done.
        char[] password = passwordField.getPassword();
        boolean valid = PasswordHash.validatePassword(password, dssProject.getProjectPasswordHash())
                || PasswordHash.validatePassword(password, ToolboxDSS.MASTER_HASH);
        // Must come after both validatePassword calls, which still need the characters.
        Arrays.fill(password, '\0');
        // Emptied on success and failure alike, so a retry starts blank and a dialog shown again
        // holds no old password.
        passwordField.setText("");
        if (valid) {
            returnStatus = status;
            setVisible(false);
        } else {
            // The dialog stays open with the red message, so the user can try again or cancel.
            statusLabel.setText("Incorrect password, the project was not opened.");
        }
    }

    private void initComponents() {
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // Prefers the facility name from the user-level parameters and falls back to the seed's
        // project name when that is null.
        String name = dssProject.getUserLevelParameterSet().facilityName != null
                ? dssProject.getUserLevelParameterSet().facilityName : dssProject.getSeed().getValueString("IDS_PROJECT_NAME");
        JLabel titleLabel = new JLabel(name);
        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 16));
        // A single space keeps the label's height when there is no file name, so the rows below do
        // not move up.
        JLabel fileLabel = new JLabel(dssProject.getProjectFileName() == null ? " " : dssProject.getProjectFileName());
        JLabel passwordLabel = new JLabel("Project Password:");
        passwordField = new JPasswordField(20);
        passwordField.setName("password");
        statusLabel = new JLabel(" ");
        statusLabel.setName("status");
        statusLabel.setForeground(Color.RED);
        JButton modelerButton = new JButton("Open as " + ToolboxDSS.ADMIN_LABEL_FULL);
        modelerButton.setName("modeler");
        // The Modeler button passes 0 and the Operator button passes 1, the two codes
        // getReturnStatus can report besides -1.
        modelerButton.addActionListener(e -> open(0));
        JButton operatorButton = new JButton("Open as " + ToolboxDSS.USER_LABEL_FULL);
        operatorButton.setName("operator");
        operatorButton.addActionListener(e -> open(1));
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setName("cancel");
        cancelButton.addActionListener(e -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Every row starts at the left edge, and the trailing alignment pushes the three buttons
        // to the right.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addComponent(titleLabel)
                .addComponent(fileLabel)
                .addGroup(layout.createSequentialGroup().addComponent(passwordLabel).addComponent(passwordField))
                .addComponent(statusLabel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(modelerButton).addComponent(operatorButton).addComponent(cancelButton)));
        // Baseline groups line up the label text with the field text and the buttons with each
        // other, and the unrelated gaps set the header, the password row and the buttons apart.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(titleLabel)
                .addComponent(fileLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(passwordLabel).addComponent(passwordField))
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(modelerButton).addComponent(operatorButton).addComponent(cancelButton)));
        pack();
    }

    private JPasswordField passwordField;
    private JLabel statusLabel;
}
