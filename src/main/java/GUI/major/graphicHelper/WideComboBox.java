/*
 * Widens what getSize reports to at least the preferred width, except while doLayout runs, so the
 * box's own children keep its real width while other callers see the wider size.
 */
package GUI.major.graphicHelper;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

// Combo box whose popup is at least as wide as its preferred size
public class WideComboBox extends JComboBox {

    public WideComboBox() {
        super();
    }

    public WideComboBox(Object[] items) {
        super(items);
    }

    public WideComboBox(Vector items) {
        super(items);
    }

    public WideComboBox(ComboBoxModel aModel) {
        super(aModel);
    }

    /**
     * True only during doLayout; the finally block clears it even when layout throws.
     */
    private boolean layingOut = false;

    public void doLayout(){
        try{
            layingOut = true;
            super.doLayout();
        }finally{
            layingOut = false;
        }
    }

    public Dimension getSize(){
        Dimension dim = super.getSize();
        if(!layingOut)
            dim.width = Math.max(dim.width, getPreferredSize().width);
        return dim;
    }
}
