package Toolbox.WZ.GUI.major.Helper;

import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Sizes a combo box's popup to its items when it opens: popupWider lets the popup grow wider than
 * the box to show whole items; scrollBarRequired gives a popup narrower than its items a
 * horizontal scroll bar instead.
 */
public class BoundsPopupMenuListener implements PopupMenuListener {

	private final boolean scrollBarRequired;
	private final boolean popupWider;

	public BoundsPopupMenuListener(boolean scrollBarRequired, boolean popupWider) {
		this.scrollBarRequired = scrollBarRequired;
		this.popupWider = popupWider;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		final JComboBox<?> comboBox = (JComboBox<?>) e.getSource();
		// the popup is sized by the combo box after this event, so the change waits until it shows
		SwingUtilities.invokeLater(() -> customizePopup(comboBox));
	}

	private void customizePopup(JComboBox<?> comboBox) {
		Object child = comboBox.getAccessibleContext().getAccessibleChild(0);
		if (!(child instanceof BasicComboPopup) || !((BasicComboPopup) child).isVisible()) {
			return;
		}
		BasicComboPopup popup = (BasicComboPopup) child;
		JList<?> list = popup.getList();
		JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
		Dimension size = scrollPane.getPreferredSize();
		int listWidth = list.getPreferredSize().width;
		if (comboBox.getItemCount() > comboBox.getMaximumRowCount()) {
			listWidth += scrollPane.getVerticalScrollBar().getPreferredSize().width;
		}
		int width = popupWider ? Math.max(comboBox.getWidth(), listWidth) : comboBox.getWidth();
		int height = size.height;
		if (scrollBarRequired && listWidth > width) {
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			height += scrollPane.getHorizontalScrollBar().getPreferredSize().height;
		} else {
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if (width != size.width || height != size.height) {
			Dimension newSize = new Dimension(width, height);
			scrollPane.setPreferredSize(newSize);
			scrollPane.setMaximumSize(newSize);
			popup.setPopupSize(width + popup.getInsets().left + popup.getInsets().right, height + popup.getInsets().top + popup.getInsets().bottom);
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
