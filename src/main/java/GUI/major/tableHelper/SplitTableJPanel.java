/*
 * Puts two given tables side by side in a split pane. The first sits in a scroll pane without a
 * vertical bar, and its scrolling follows the second's through a shared scroll-bar model. A
 * right-click on either table shows popupMenu, which the constructor first builds in its default
 * form and setPopupMenuStyle rebuilds. The difference style picked in the TOOLBOX_WZ menu is only
 * stored here and read through getDifferenceDisplayStyle, and the value table is repainted on each
 * pick.
 */
package GUI.major.tableHelper;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ExcelAdapter;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * Shows a table of row names beside a table of values, in a split pane whose two sides scroll up
 * and down together, with a right-click menu to copy both as one table. The "TOOLBOX_WZ" menu
 * style also chooses how a value's difference from the first column is shown: 0 not at all, 1 in
 * colour, 2 with a sign.
 */
public class SplitTableJPanel extends JPanel {

	private final JTable firstColumnTable;
	private final JTable restColumnTable;
	private final JSplitPane splitPane;
	private JPopupMenu popupMenu;
	private int differenceDisplayStyle = 0;

	public SplitTableJPanel(JTable firstColumnTable, JTable restColumnTable) {
		this.firstColumnTable = firstColumnTable;
		this.restColumnTable = restColumnTable;

		JScrollPane firstScrollPane = new JScrollPane(firstColumnTable);
		firstScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// Both sides always show a horizontal bar, so their viewports are equally tall and the
		// rows stay level.
		firstScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		JScrollPane restScrollPane = new JScrollPane(restColumnTable);
		restScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		restScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Sharing the vertical BoundedRangeModel keeps both views at the same vertical position.
		firstScrollPane.getVerticalScrollBar().setModel(restScrollPane.getVerticalScrollBar().getModel());

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, firstScrollPane, restScrollPane);
		splitPane.setDividerSize(4);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);

		// The menu is built before the mouse listeners are added, so popupMenu is already set
		// whenever a click shows it.
		setPopupMenuStyle("DEFAULT");
		MouseAdapter popupListener = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				// Only releases are checked; the BUTTON3 test covers platforms whose popup trigger
				// comes with the press rather than the release.
				if (evt.isPopupTrigger() || evt.getButton() == MouseEvent.BUTTON3) {
					popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
				}
			}
		};
		firstColumnTable.addMouseListener(popupListener);
		restColumnTable.addMouseListener(popupListener);
	}

	public void setDividerLocation(int location) {
		splitPane.setDividerLocation(location);
	}

	public int getDifferenceDisplayStyle() {
		return differenceDisplayStyle;
	}

	/**
	 * Each call replaces the whole menu. The listener reads popupMenu at click time, so the new
	 * menu is used from the next click, and its radio items start on the current
	 * differenceDisplayStyle.
	 */
	public void setPopupMenuStyle(String style) {
		popupMenu = new JPopupMenu();
		JMenuItem copyItem = new JMenuItem("Copy Table to Clipboard");
		copyItem.addActionListener(e -> MainWindow.printLog(ExcelAdapter.copySplitTable(firstColumnTable, restColumnTable)));
		popupMenu.add(copyItem);

		if (style.equalsIgnoreCase("TOOLBOX_WZ")) {
			JMenu differenceMenu = new JMenu("Difference From Base");
			ButtonGroup group = new ButtonGroup();
			String[] names = {"Hide", "Show in Colour", "Show with Sign"};
			for (int idx = 0; idx < names.length; idx++) {
				final int styleIdx = idx;
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(names[idx], idx == differenceDisplayStyle);
				item.addActionListener(e -> {
					differenceDisplayStyle = styleIdx;
					restColumnTable.repaint();
				});
				group.add(item);
				differenceMenu.add(item);
			}
			popupMenu.addSeparator();
			popupMenu.add(differenceMenu);
		}
	}
}
