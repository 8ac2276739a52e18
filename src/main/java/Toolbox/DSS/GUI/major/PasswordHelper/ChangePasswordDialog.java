/*
 * A dialog that replaces the open project's password hash held by DSSManager. OK runs three checks
 * in order: the current password matches, the new one is not empty, and both new entries are
 * equal. The first failure shows its message in the red status label and leaves the dialog open.
 * On success the dialog stores a freshly salted hash, logs a reminder and hides itself. Only the
 * hash held by DSSManager changes here; writing it to the project file happens when the project is
 * saved.
 */
package Toolbox.DSS.GUI.major.PasswordHelper;

import GUI.major.MainWindow;

import Toolbox.DSS.GUI.major.DSSManager;

import java.awt.Color;
import java.awt.Frame;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;

/**
 * Changes the password of the open DSS project: the current password, then the new one twice.
 * The project keeps only the new password's hash.
 */
public class ChangePasswordDialog extends JDialog {

    /**
     * Source and target of the hash: the current one is read from it and the new one is written
     * back to it.
     */
    private final DSSManager dssManager;

    public ChangePasswordDialog(Frame parent, boolean modal, DSSManager dssManager) {
        super(parent, "Change Project Password", modal);
        this.dssManager = dssManager;
        initComponents();
    }

    /**
     * Each getPassword call returns a separate char array, and the finally block zeroes all three
     * whichever branch runs.
     */
    private void okButtonActionPerformed() {
        char[] current = currentPasswordField.getPassword();
        char[] newPassword = newPasswordField.getPassword();
        char[] confirm = confirmPasswordField.getPassword();
        try {
            // validatePassword returns false for a null stored hash, so a project without a hash
            // reports the current password as incorrect.
            if (!PasswordHash.validatePassword(current, dssManager.getCurrentProjectPasswordHash())) {
                statusLabel.setText("The current password is incorrect.");
            } else if (newPassword.length == 0) {
                statusLabel.setText("The new password may not be empty.");
            } else if (!Arrays.equals(newPassword, confirm)) {
                statusLabel.setText("The new passwords do not match.");
            } else {
                // createHash draws a new random salt each time, so the same new password gives a
                // different stored string on every change.
                dssManager.setCurrentProjectPasswordHash(PasswordHash.createHash(newPassword));
                MainWindow.printLog("Project password changed; save the project to keep it.");
                setVisible(false);
            }
        } finally {
            // Only the copies are zeroed; the fields keep their text, so after an error message
            // the user can correct one field without retyping the others.
            Arrays.fill(current, '\0');
            Arrays.fill(newPassword, '\0');
            Arrays.fill(confirm, '\0');
        }
    }

    private void initComponents() {
        // Closing the window, like Cancel, only hides the dialog and leaves the stored hash
        // unchanged.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JLabel currentLabel = new JLabel("Current Password:");
        JLabel newLabel = new JLabel("New Password:");
        JLabel confirmLabel = new JLabel("Confirm New Password:");
        currentPasswordField = new JPasswordField(20);
        currentPasswordField.setName("currentPassword");
        newPasswordField = new JPasswordField(20);
        newPasswordField.setName("newPassword");
        confirmPasswordField = new JPasswordField(20);
        confirmPasswordField.setName("confirmPassword");
        statusLabel = new JLabel(" ");
        statusLabel.setName("status");
        statusLabel.setForeground(Color.RED);
        JButton okButton = new JButton("OK");
        okButton.setName("ok");
        okButton.addActionListener(e -> okButtonActionPerformed());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // The labels share one column and the fields another, so the three fields line up whatever
        // the label widths.
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup().addComponent(currentLabel).addComponent(newLabel).addComponent(confirmLabel))
                        .addGroup(layout.createParallelGroup().addComponent(currentPasswordField).addComponent(newPasswordField).addComponent(confirmPasswordField)))
                .addComponent(statusLabel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
        // Baseline groups keep each label level with its field's text, and the unrelated gap sets
        // the buttons apart.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createBaselineGroup(false, true).addComponent(currentLabel).addComponent(currentPasswordField))
                .addGroup(layout.createBaselineGroup(false, true).addComponent(newLabel).addComponent(newPasswordField))
                .addGroup(layout.createBaselineGroup(false, true).addComponent(confirmLabel).addComponent(confirmPasswordField))
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
        pack();
    }

    private JPasswordField currentPasswordField;
    private JPasswordField newPasswordField;
    private JPasswordField confirmPasswordField;
    private JLabel statusLabel;
}
