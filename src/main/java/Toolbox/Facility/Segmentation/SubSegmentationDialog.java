/*
 * Dialog that reports links shorter than 300 ft after segmentation, lists each one in an editable
 * table and shows a preview of the facility with the short segments flagged. The caller builds the
 * dialog, then must call setSegmentationInfo before showing it, because that call fills
 * linkIssues, the info text, the issue table and the preview. The four radio buttons write
 * return_status, and Ok only hides the dialog. Afterwards the caller reads getReturnStatus and
 * getLinkIssues, whose LinkIssue objects the table model has changed in place. The inner model and
 * table read the radio selection and the two renderers held by the dialog.
 */
package Toolbox.Facility.Segmentation;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.GraphicDisplay;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class SubSegmentationDialog extends JDialog {

	/**
	 * Starts at 0, which equals NO_ADJUST and matches jRadioButton1 being preselected, so a user
	 * who never clicks a radio button gets NO_ADJUST back.
	 */
	private int return_status = 0;
	private ArrayList<Node> nodes;
	private ArrayList<Link> links;
	/**
	 * Null until setSegmentationInfo runs; the same list object is handed to the table model, so
	 * edits made in the table land here.
	 */
	private ArrayList<LinkIssue> linkIssues;
	private Seed previewSeed;
	
	/**
	 * Shared with LinkIssueTable: centerRenderer is used for editable and plain columns,
	 * greyOutRenderer for split cells that cannot be edited. Both are final, so they are assigned
	 * once in the constructor.
	 */
	private final DefaultTableCellRenderer centerRenderer;
	private final DefaultTableCellRenderer greyOutRenderer;
	private final TableSelectionCellEditor defaultEditor;
	
	
	/**
	 * Creates new form subSegmentationDialog
	 */
	public SubSegmentationDialog(java.awt.Frame parent, boolean modal) {

		super(parent, modal);
		
		// Must run first because it creates graphicDisplay1, which the next statement uses.
		initComponents();
		
		// Get the mainIndow and set it for the facilityDisplay
		graphicDisplay1.setMainWindow(ProjectController.getMainWindow());
		
		// Create the centered renderer
        centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Grey out renderer
        greyOutRenderer = new DefaultTableCellRenderer();
        greyOutRenderer.setForeground(Color.LIGHT_GRAY);
        greyOutRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Create the default editor
        defaultEditor = new TableSelectionCellEditor(true);
	}
	
	/**
	 * Stores the given lists by reference and rebuilds linkIssues, the text, the table and the
	 * preview on each call, so calling it again replaces the earlier results.
	 */
	public void setSegmentationInfo(ArrayList<Link> links,ArrayList<Node> nodes) {

		// Set node and links
		this.links = links;
		this.nodes = nodes;
		
		// Create an array of issue counters by type
		int[] numShortSegByType = new int[5];
		
		// Build two important lists
		// linkIssues = A list of link issues for if user wishes to solve each one individually
		// segWarningIdxList = segment number of every segment less than 300 ft
		linkIssues = new ArrayList<>();
		// Holds positions in links, in the same order as linkIssues, and is passed to the preview
		// display.
		ArrayList<Integer> segWarningIdxList = new ArrayList<>();

		// Loop through the links and add issues to linkIssues and segWarningIdxList
		int linkIdx = 0;
		for (Link cLink : links) {
			
			// If the link is less than 300 feet consider it an issue
			if (cLink.length < 300) { 
				// Maps link type codes to counter slots; for example a 250-long link of type 4
				// adds one to slot 1 and is reported as weaving. Any code other than 1 to 4 counts
				// as basic.
				switch(cLink.type) {
					case 1:
						numShortSegByType[2]++;
						break;
					case 2:
						numShortSegByType[3]++;
						break;
					case 3:
						numShortSegByType[4]++;
						break;
					case 4:
						numShortSegByType[1]++;
						break;
					default:
						numShortSegByType[0]++;
				}
				
				// Add this link issue
				linkIssues.add(new LinkIssue(linkIdx,
						cLink.type,
						(linkIdx > 0 ? links.get(linkIdx-1).type : -1),
						(linkIdx < links.size() - 1 ? links.get(linkIdx+1).type : -1)));
				// Add to segment warning index
				segWarningIdxList.add(linkIdx); 
			}
			
			// Advanced on every link, flagged or not, so linkIdx always equals the position of
			// cLink in links.
			linkIdx++;
		}
			
		// Compile string and display it 
		setInfoText(numShortSegByType);
		
		// Show the links in the table
		createTable(linkIssues);
		
		// Create and set the segmentation preview graphic
		// Create a seed
		previewSeed = Facility.getSeedFromLinks(links,nodes);

		// Set the graphic
		graphicDisplay1.selectSeed(previewSeed,0,-1,0);
		// The warning colour style is set together with the flagged indices so the display can
		// tell which segments to mark.
		graphicDisplay1.setSegmentColorStyle("COLOR_BY_SEGMENTATION_WARNING");
		graphicDisplay1.setSegmentationWarningList(segWarningIdxList);

		
		graphicDisplay1.setUserSpecifiedSegmentFillColor(Color.WHITE);
	}
	
	/**
	 * Builds an HTML summary with one line per counter, in slot order 0 to 4.
	 */
	private void setInfoText(int[] numShortSegByType) {

		// Write the string
		String infoString = "<html>";
		infoString = infoString + "The follow issues were found during segmentation:" + "<br>";				
		infoString = infoString + String.valueOf(numShortSegByType[0]);
		infoString = infoString + " Basic segments less than 300ft"  + "<br>";
		infoString = infoString + String.valueOf(numShortSegByType[1]);
		infoString = infoString + " Weaving segments less than 300ft"  + "<br>";
		infoString = infoString + String.valueOf(numShortSegByType[2]);
		infoString = infoString + " On-Ramp segments less than 300ft" + "<br>";
		infoString = infoString + String.valueOf(numShortSegByType[3]);
		infoString = infoString + " Off-ramp segments less than 300ft" + "<br>";
		infoString = infoString + String.valueOf(numShortSegByType[4]);
		infoString = infoString + " Overlap segments less than 300ft</html>";
		
		// Write the text to the text pane
		jTextPane1.setContentType("text/html");
		// setContentType is called first so the tags in infoString are shown as HTML and not as
		// literal text.
		jTextPane1.setText(infoString);
		
	}
	
	/**
	 * Replaces the placeholder jTable1 built in initComponents with a LinkIssueTable over
	 * linkIssues and puts it in jScrollPane3, dropping the placeholder model.
	 */
	private void createTable(ArrayList<LinkIssue> linkIssues) {
		
		// Create the link issue table model
		LinkIssueTableModel litm = new LinkIssueTableModel(linkIssues);

		// Create a new table using the link issue model
		jTable1 = new LinkIssueTable(litm);
        jScrollPane3.setViewportView(jTable1);
        
		// Set table selection behavior
		jTable1.setRowSelectionAllowed(false);
		jTable1.setColumnSelectionAllowed(false);
		jTable1.setCellSelectionEnabled(true);
		// Cell selection is switched off a few lines below in favour of row selection; the
		// single-selection mode set here is the part that carries through.
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Adjust column widths
		jTable1.getColumnModel().getColumn(0).setMaxWidth(45);
		// Caps the widths of the segment number and segment type columns.
		jTable1.getColumnModel().getColumn(1).setMaxWidth(65);
		

		// Switch the table to row selection and set the default editor
		jTable1.setCellSelectionEnabled(false);
		jTable1.setColumnSelectionAllowed(false);
		jTable1.setRowSelectionAllowed(true);
		// Columns 0 to 5 report Object.class through AbstractTableModel, so this editor serves the
		// two split columns; column 6 reports Boolean and keeps the table's own checkbox editor.
		jTable1.setDefaultEditor(Object.class,defaultEditor);
				

		
		// Set the table font to match the main window and the row height
		jTable1.setFont(MainWindow.getTableFont());
		// Row height is derived from the table font, two pixels larger than its size.
		jTable1.setRowHeight(MainWindow.getTableFont().getSize()+2);

	}
	
	// Public Constants
	public static final int NO_ADJUST = 0;  
	/**
	 * Values written to return_status by the four radio buttons, in the order they appear.
	 */
	public static final int AUTO_ADJUST = 1; 
	public static final int USER_ADJUST = 2;
	public static final int RETURN_TO_GORE_SELECT = 3;
			
	/**
	 * Meant to be read after the dialog is hidden; it reflects the last radio button the user
	 * clicked.
	 */
	public int getReturnStatus() {
		return return_status;
	}
	
	/*
	 * Return list of link issues
	 * after user has manually solved the issues
	 */
	public ArrayList<LinkIssue> getLinkIssues() {
		// Returns the same list the table edited, so doNothing and the split values reflect the
		// user's entries.
		return linkIssues;
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		jPanel1 = new JPanel();
		jPanel3 = new JPanel();
		jScrollPane2 = new JScrollPane();
		jTextPane1 = new JTextPane();
		jPanel5 = new JPanel();
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jRadioButton3 = new JRadioButton();
		jRadioButton4 = new JRadioButton();
		jPanel4 = new JPanel();
		jToggleButton1 = new JToggleButton();
		jToggleButton2 = new JToggleButton();
		jLabel1 = new JLabel();
		okButton = new JButton();
		jPanel6 = new JPanel();
		jScrollPane3 = new JScrollPane();
		jTable1 = new JTable();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		graphicDisplay1 = new GraphicDisplay();

		// Closing through the window frame disposes the dialog without touching return_status,
		// which keeps its last value.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Future Title"));

		jPanel3.setBorder(BorderFactory.createTitledBorder("Panel 1"));

		jTextPane1.setEditable(false);
		jTextPane1.setBackground(UIManager.getDefaults().getColor("CheckBox.background"));
		jTextPane1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jTextPane1.setText("Information text here concerning segment issues.");
		jScrollPane2.setViewportView(jTextPane1);

		jPanel5.setLayout(new GridLayout(4,1));

		// buttonGroup1 makes the four options mutually exclusive; each one's listener only updates
		// return_status.
		buttonGroup1.add(jRadioButton1);
		jRadioButton1.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jRadioButton1.setSelected(true);
		jRadioButton1.setText("Leave short segments as is.");
		jRadioButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButton1ActionPerformed(evt);
			}
		});
		jPanel5.add(jRadioButton1);

		buttonGroup1.add(jRadioButton2);
		jRadioButton2.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jRadioButton2.setText("Automatically address short segments when possible.");
		jRadioButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButton2ActionPerformed(evt);
			}
		});
		jPanel5.add(jRadioButton2);

		buttonGroup1.add(jRadioButton3);
		jRadioButton3.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jRadioButton3.setText("Address each short segment individually.");
		jRadioButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButton3ActionPerformed(evt);
			}
		});
		jPanel5.add(jRadioButton3);

		buttonGroup1.add(jRadioButton4);
		jRadioButton4.setFont(new Font("Tahoma", 0, 12)); // NOI18N
		jRadioButton4.setText("Return to gore point selection.");
		jRadioButton4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioButton4ActionPerformed(evt);
			}
		});
		jPanel5.add(jRadioButton4);

		jPanel4.setLayout(new GridLayout(4,1));

		// The toggle buttons are grouped but get no listeners here, so selecting one changes
		// nothing else in the dialog.
		buttonGroup2.add(jToggleButton1);
		jToggleButton1.setSelected(true);
		jToggleButton1.setText("Preview");
		jPanel4.add(jToggleButton1);

		buttonGroup2.add(jToggleButton2);
		jToggleButton2.setText("Peview");
		jPanel4.add(jToggleButton2);
		jPanel4.add(jLabel1);

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 394, GroupLayout.PREFERRED_SIZE)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								)
						)
				);

		okButton.setText("Ok");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		jPanel6.setBorder(BorderFactory.createTitledBorder("Segment Issues"));

		// Placeholder table with four empty, read-only rows; createTable replaces it once data is
		// supplied.
		jTable1.setModel(new DefaultTableModel(
				new Object [][] {
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null},
					{null, null, null, null}
				},
				new String [] {
						"Seg. #", "Seg. Type", "Upstream Seg. Type", "Downstream Seg. Type"
				}
				) {
			boolean[] canEdit = new boolean [] {
					false, false, false, false
			};

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		jScrollPane3.setViewportView(jTable1);

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(
				jPanel6Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
				);
		jPanel6Layout.setVerticalGroup(
				jPanel6Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
				);

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
								.addGroup(jPanel1Layout.createSequentialGroup()
										.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
										.addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
												.addGap(0, 0, Short.MAX_VALUE)
												.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE)))
												.addContainerGap())
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
								.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
								.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(okButton))
				);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Facility Preview"));

		GroupLayout graphicDisplay1Layout = new GroupLayout(graphicDisplay1);
		graphicDisplay1.setLayout(graphicDisplay1Layout);
		graphicDisplay1Layout.setHorizontalGroup(
				graphicDisplay1Layout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 765, Short.MAX_VALUE)
				);
		graphicDisplay1Layout.setVerticalGroup(
				graphicDisplay1Layout.createParallelGroup(Alignment.LEADING)
				.addGap(0, 124, Short.MAX_VALUE)
				);

		// The preview display sits in a scroll pane with a minimum area of 765 by 124 from its own
		// layout.
		jScrollPane1.setViewportView(graphicDisplay1);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jScrollPane1)
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
				);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		// Sizes the dialog to the preferred sizes of the layouts above.
		pack();
	}

	private void jRadioButton1ActionPerformed(ActionEvent evt) {

		return_status = NO_ADJUST;

	}

	private void jRadioButton2ActionPerformed(ActionEvent evt) {

		return_status = AUTO_ADJUST;

	}

	private void jRadioButton3ActionPerformed(ActionEvent evt) {

		return_status = USER_ADJUST;

	}
	
	private void jRadioButton4ActionPerformed(ActionEvent evt) {

		return_status = RETURN_TO_GORE_SELECT;

	}

	/**
	 * Hides without disposing, so the caller can still read getReturnStatus and getLinkIssues; for
	 * a modal dialog this also returns control to the caller's setVisible(true).
	 */
	private void okButtonActionPerformed(ActionEvent evt) {

		setVisible(false);

	}

	
	
	/**
	 * Presents one row per LinkIssue with seven columns and writes edits back into the LinkIssue
	 * objects.
	 */
	private class LinkIssueTableModel extends AbstractTableModel {

		private final ArrayList<LinkIssue> linkIssues;
		private final String[] columnNames = {"Seg. #", 
				"Seg. Type",
				"Upstream Seg.",
				"Downstream Seg.",
				"Up Seg. Split",
				"Down Seg. Split",
				"Ignore"};

		public LinkIssueTableModel(ArrayList<LinkIssue> linkIssues) {
			this.linkIssues = linkIssues;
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
		public int getRowCount() {
			return linkIssues.size();
		}

		@Override
		public Object getValueAt(int row, int col) {

			switch (col) {
				// Shows a 1-based segment number, so linkIdx 0 appears as "1".
				case 0: return String.valueOf(linkIssues.get(row).linkIdx + 1);
				case 1: return Link.getTypeString(linkIssues.get(row).linkType);
				case 2: return Link.getTypeString(linkIssues.get(row).upLinkType);
				case 3: return Link.getTypeString(linkIssues.get(row).dnLinkType);
				case 4: return linkIssues.get(row).upLinkSplit;
				case 5: return linkIssues.get(row).dnLinkSplit;
				case 6: return linkIssues.get(row).doNothing;
				// Any other column index falls back to the segment number.
				default: return String.valueOf(linkIssues.get(row).linkIdx + 1);
			}
		}
		
		public Class<?> getColumnClass(int col) {
			// Only column 6 reports Boolean, which makes the table draw and edit it as a checkbox.
			return col < 6 ? super.getColumnClass(col) : Boolean.class;
		}
		
		@Override
		public boolean isCellEditable(int row, int col) {
			// Evaluated on every call, so editability follows the current radio selection: only
			// with individual handling selected does Ignore become editable, and the two split
			// columns are editable only while that row's doNothing is false. Columns 0 to 3 are
			// never editable.
			if (jRadioButton3.isSelected())
				return col == 6 || (col >= 4 && !linkIssues.get(row).doNothing);
			else
				return false;
		}
		
		@Override
		public void setValueAt(Object val, int row, int col) {
			
			// Set boolean
			if (col == 6) {
				// Column 6 receives a Boolean from the checkbox editor, so the cast unboxes it
				// directly.
				linkIssues.get(row).doNothing = (boolean) val;
			} else {
				
				// Try to get float
				try {

					// Input that does not parse as a float is dropped and the stored values stay
					// unchanged.
					float splitVal = Float.valueOf(val.toString());
					// Clamped to the range 0 to 1, and the other split is set to 1 minus it, so
					// the pair always sums to 1: 1.4 typed as the up split stores up 1.0 and down
					// 0.0, and 0.3 typed as the down split stores down 0.3 and up 0.7.
					splitVal = Math.min(Math.max(splitVal, 0f), 1f);
					if (col ==  4) {
						linkIssues.get(row).upLinkSplit = splitVal;
						linkIssues.get(row).dnLinkSplit = 1 - splitVal;
						// Notifies the paired column so its derived value is redrawn as well.
						this.fireTableCellUpdated(row, col + 1);
					} else if (col == 5){
						linkIssues.get(row).dnLinkSplit = splitVal;
						linkIssues.get(row).upLinkSplit = 1 - splitVal;
						this.fireTableCellUpdated(row, col - 1);
					}
				} catch (NumberFormatException nfe) {
					return;
				}
			}
		}
	}
	/**
	 * Chooses the renderer per cell so the split columns show as grey whenever the model reports
	 * them read-only.
	 */
	private class LinkIssueTable extends JTable {

		public LinkIssueTable(LinkIssueTableModel model) {
			this.setModel(model);
		}
		
		@Override
		public TableCellRenderer getCellRenderer(int row, int col) {

			switch (col) {
				case 4:
				// The decision comes from the model's isCellEditable, so split cells turn grey
				// when another radio option is selected or the row is marked Ignore.
				case 5: return this.getModel().isCellEditable(row, col)?
						centerRenderer : greyOutRenderer;
				// Keeps the default Boolean renderer so column 6 shows as a checkbox.
				case 6: return super.getCellRenderer(row, col);
				// Every other column uses the centred renderer.
				default: return centerRenderer;
			}
		}
	}
	// Variables declaration
	private ButtonGroup buttonGroup1;
	private ButtonGroup buttonGroup2;
	/**
	 * Created in initComponents and given the main window in the constructor; setSegmentationInfo
	 * loads the preview seed into it.
	 */
	private GraphicDisplay graphicDisplay1;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	private JRadioButton jRadioButton4;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	/**
	 * Reassigned in createTable, so after setSegmentationInfo this refers to a LinkIssueTable and
	 * not the placeholder.
	 */
	private JTable jTable1;
	private JTextPane jTextPane1;
	private JToggleButton jToggleButton1;
	private JToggleButton jToggleButton2;
	private JButton okButton;
	// End of variables declaration

}
