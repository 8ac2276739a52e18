package Toolbox.DSS.GUI.eventHelper;

import Toolbox.DSS.GUI.major.DSSManager;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The parts the event dialogs share: the start and end period choices, the factor fields, and
 * OK and Cancel. OK keeps the dialog open, with a message, until the subclass can build a valid
 * event from the inputs.
 */
abstract class EventDialog extends JDialog {

    protected final DSSManager dssManager;
    protected final Seed seed;
    private boolean returnStatus = false;

    protected final JComboBox<String> startPeriodCB = new JComboBox<>();
    protected final JComboBox<String> endPeriodCB = new JComboBox<>();
    protected final JTextField cafTextField = new JTextField("1.0", 8);
    protected final JTextField dafTextField = new JTextField("1.0", 8);
    protected final JTextField safTextField = new JTextField("1.0", 8);
    protected final JLabel statusLabel = new JLabel(" ");

    EventDialog(DSSManager dssManager, boolean modal, String title) {
        super(dssManager.getMainWindow(), title, modal);
        this.dssManager = dssManager;
        this.seed = dssManager.getActiveSeed();
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        startPeriodCB.setName("startPeriod");
        endPeriodCB.setName("endPeriod");
        cafTextField.setName("caf");
        dafTextField.setName("daf");
        safTextField.setName("saf");
        statusLabel.setName("status");
        statusLabel.setForeground(Color.RED);
        startPeriodCB.setModel(ModelCreator.periodCBModelCreator(seed, 0));
        endPeriodCB.setModel(ModelCreator.periodCBModelCreator(seed, 1));
        startPeriodCB.addActionListener(e -> startPeriodChanged());
    }

    /**
     * True when OK closed the dialog with a valid event.
     */
    public boolean getReturnStatus() {
        return returnStatus;
    }

    /**
     * The end list starts at the start period; the end period is kept where it still follows it.
     */
    private void startPeriodChanged() {
        int endPeriod = getEndPeriod();
        endPeriodCB.setModel(ModelCreator.periodCBModelCreator(seed, 1, getStartPeriod() + 1));
        endPeriodCB.setSelectedIndex(Math.max(0, endPeriod - getStartPeriod()));
    }

    protected int getStartPeriod() {
        return Math.max(0, startPeriodCB.getSelectedIndex());
    }

    protected int getEndPeriod() {
        Object item = endPeriodCB.getSelectedItem();
        return item == null ? getStartPeriod() : Integer.parseInt(item.toString().split(" ")[0]) - 1;
    }

    protected void setFactors(float caf, float daf, float saf) {
        cafTextField.setText(String.valueOf(caf));
        dafTextField.setText(String.valueOf(daf));
        safTextField.setText(String.valueOf(saf));
    }

    /**
     * A factor field's value; a value that is not a positive number is refused.
     */
    protected float factor(JTextField field) {
        float val = Float.parseFloat(field.getText().trim());
        if (!(val > 0)) {
            throw new NumberFormatException(field.getText());
        }
        return val;
    }

    /**
     * Builds the event from the inputs; returns false, after setting the status message, when
     * they do not make one.
     */
    protected abstract boolean buildEvent();

    private void okButtonActionPerformed() {
        try {
            if (buildEvent()) {
                returnStatus = true;
                setVisible(false);
            }
        } catch (NumberFormatException e) {
            statusLabel.setText("The adjustment factors must be positive numbers.");
        }
    }

    /**
     * Lays the dialog out: a label and a component per row, the factor rows, the message, and the
     * buttons.
     */
    protected void layoutRows(Object[][] rows) {
        Object[][] all = new Object[rows.length + 3][];
        System.arraycopy(rows, 0, all, 0, rows.length);
        all[rows.length] = new Object[] {"Capacity Adjustment Factor (CAF):", cafTextField};
        all[rows.length + 1] = new Object[] {"Demand Adjustment Factor (DAF):", dafTextField};
        all[rows.length + 2] = new Object[] {"Speed Adjustment Factor (SAF):", safTextField};
        JButton okButton = new JButton("OK");
        okButton.setName("ok");
        okButton.addActionListener(e -> okButtonActionPerformed());
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setName("cancel");
        cancelButton.addActionListener(e -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup();
        GroupLayout.ParallelGroup fields = layout.createParallelGroup();
        GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
        for (Object[] row : all) {
            Component label = row[0] instanceof String ? new JLabel((String) row[0]) : (Component) row[0];
            JComponent field = (JComponent) row[1];
            labels.addComponent(label);
            fields.addComponent(field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            vertical.addGroup(layout.createBaselineGroup(false, true).addComponent(label).addComponent(field));
        }
        layout.setHorizontalGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields))
                .addComponent(statusLabel)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(okButton).addComponent(cancelButton)));
        layout.setVerticalGroup(vertical
                .addComponent(statusLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createBaselineGroup(false, true).addComponent(okButton).addComponent(cancelButton)));
        pack();
    }
}
