/*
 * Builds a Swing panel that pairs a JavaFX WebView map page with a table of nodes and sections,
 * and keeps the two in step. Work for the WebEngine is posted with Platform.runLater, and table
 * changes run on the Swing thread. updateDistances passes between the two threads: it reads
 * distances from the page, resizes the section list, and then reads marker coordinates and paths
 * back. The section list inside tableModel is the shared state: map edits, .sec files and table
 * edits change it, and verifyInputs and createFacility turn it into a Seed. KML/KMZ line strings
 * can also be drawn onto the map as overlays.
 */
package Toolbox.Facility.Segmentation;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.SeedGlobalDialog;
import GUI.seedEditAndIOHelper.SeedIOHelper;

import Toolbox.Facility.Viewer.FacilityViewerPanel;

import coreEngine.Helper.CECoordinate;
import coreEngine.Seed;

import de.micromata.opengis.kml.v_2_2_0.Document;
import de.micromata.opengis.kml.v_2_2_0.Feature;
import de.micromata.opengis.kml.v_2_2_0.Folder;
import de.micromata.opengis.kml.v_2_2_0.Geometry;
import de.micromata.opengis.kml.v_2_2_0.Kml;
import de.micromata.opengis.kml.v_2_2_0.LineString;
import de.micromata.opengis.kml.v_2_2_0.LineStyle;
import de.micromata.opengis.kml.v_2_2_0.LinearRing;
import de.micromata.opengis.kml.v_2_2_0.Model;
import de.micromata.opengis.kml.v_2_2_0.MultiGeometry;
import de.micromata.opengis.kml.v_2_2_0.Placemark;
import de.micromata.opengis.kml.v_2_2_0.Point;
import de.micromata.opengis.kml.v_2_2_0.Polygon;
import de.micromata.opengis.kml.v_2_2_0.Style;
import de.micromata.opengis.kml.v_2_2_0.StyleMap;
import de.micromata.opengis.kml.v_2_2_0.StyleSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.AbstractCellEditor;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import netscape.javascript.JSObject;

/**
 * Its public methods are handed to the page's scripts as the window member "java" in initFX, so
 * the page can reach them as well as Swing code.
 */
public class SectionSelectorPanel extends JPanel {
	/**
	 * Assigned only inside initFX, which runs on the FX thread. Every runnable posted with
	 * Platform.runLater is queued after the one that calls initFX, and runLater runs runnables in
	 * posting order, so those runnables see the engine already set.
	 */
	private WebEngine engine;
	private final JButton clearHlButton, zoomToSelectionButton, fitMapButton, 
		undoButton, hideShowMarkersButton, createSeedButton, printPathsButton, saveSectionsButton,
		openSectionsButton, importKMZButton;
	/**
	 * Holds the node and section columns and owns the section list; rowNamesModel uses the same
	 * class in its one-column row-names mode.
	 */
	private final SectionTableModel tableModel;
	private final SectionTableModel rowNamesModel;
	private final JTable table;
	private final JSplitPane splitPane1, splitPane2;
	private final JScrollPane tableScroll, tableNamesScroll;
	private final JPanel viewerPanel;
	private MainWindow mainWindow;
	/**
	 * Flipped on the Swing thread by toggleHideShowMarkers and also drives the Hide/Show button
	 * label.
	 */
	private boolean markersShownOnMap = true;
	/**
	 * Used by the table model to show section lengths as whole feet with grouping, e.g. 1834.6
	 * becomes "1,835".
	 */
	private final DecimalFormat formatter = new DecimalFormat("#,##0");
		
	/**
	 * Builds the JFX map holder, the two side-by-side tables, the toolbar and the split panes. The
	 * map page loads later on the FX thread.
	 */
	public SectionSelectorPanel() {
		final JFXPanel panelFX = new JFXPanel();
		// The JFXPanel has to exist before its scene is set, and the WebView must be built on the
		// FX thread, so initFX is posted there rather than called directly.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				initFX(panelFX);
			}
		});
		
		// Build the panel with a split pane divider between the FX panel and table
		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		
		// Build the section table panel with gore points, facilities, etc. for each section
		table = new JTable() {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				return tableModel.getCellEditor(row, column);
			}
			
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				return tableModel.getCellRenderer(row, column);
			}
		};
		tableModel = new SectionTableModel(table, SectionTableModel.TABLE_TYPE_NODE_LINK_VALUES);
		table.setModel(tableModel);
		tableModel.updateTableFormat();
		// Only whole columns can be selected, one at a time. A column is either a node (even) or a
		// section (odd), and selecting one highlights it on the map.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(false);
		table.setColumnSelectionAllowed(true);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setFont(MainWindow.getTableFont());
        table.setRowHeight(MainWindow.getTableFont().getSize() + 1);
		// Maps the selected column to a map highlight. Odd column 2n+1 highlights segment n, e.g.
		// column 5 gives highlightSegment(2). Even column 2n highlights marker n. With no
		// selection idx is -1, and -1 % 2 is -1 in Java, so the even branch runs, but the idx >= 0
		// guard sends no script.
		table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {	
				final int idx = table.getSelectedColumn();
				// The other highlight kind is cleared first (index -1) so only one node or one
				// segment is highlighted at a time.
				if (idx % 2 == 1) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (idx >= 0) {
								engine.executeScript("highlightMarker(-1)");
								engine.executeScript("highlightSegment(" + (idx-1)/2 + ")");
							}
						}
					});
				}
				else {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							if (idx >= 0) {
								engine.executeScript("highlightSegment(-1)");
								engine.executeScript("highlightMarker(" + idx/2 + ")");
							}
						}
					});
				}
			}
		});

		// The row-names table sits left of the value table in splitPane2, so the parameter names
		// stay visible while the section columns scroll.
		JTable rowNamesTable = new JTable() {
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				return rowNamesModel.getCellEditor(row, column);
			}
			
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				return rowNamesModel.getCellRenderer(row, column);
			}
		};
		// In row-names mode the model returns one "Parameter" column with the nine fixed row
		// labels and no editable cells.
		rowNamesModel = new SectionTableModel(rowNamesTable, SectionTableModel.TABLE_TYPE_ROW_NAMES);
		rowNamesTable.setModel(rowNamesModel);
		rowNamesTable.getTableHeader().setReorderingAllowed(false);
		rowNamesTable.setCellSelectionEnabled(true);
		rowNamesTable.setRowSelectionAllowed(false);
		rowNamesTable.setColumnSelectionAllowed(false);
		rowNamesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowNamesTable.setFont(MainWindow.getTableFont());
        rowNamesTable.setRowHeight(MainWindow.getTableFont().getSize() + 1);
		
		// Create scrollers/viewports for each table
		tableScroll = new JScrollPane();
		tableScroll.setViewportView(table);
		tableScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		// Add a scroller for the non-section specific row names
		tableNamesScroll = new JScrollPane();
		tableNamesScroll.setViewportView(rowNamesTable);
		tableNamesScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		// Buttons for the FX tools toolbar
		clearHlButton = new JButton("Clear Highlights");
		clearHlButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		});

		zoomToSelectionButton = new JButton("Zoom To Selection");
		zoomToSelectionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {	
				Platform.runLater(new Runnable() {
					@Override
					public void run() {	
						engine.executeScript("zoomToSegment()");
					}
				});
			}
		});

		fitMapButton = new JButton("Fit All Segments On Map");
		fitMapButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {	
				Platform.runLater(new Runnable() {
					@Override
					public void run() {	
						engine.executeScript("zoomToFullMap()");
					}
				});				
			}
		});

		undoButton = new JButton("Undo Last Marker");
		undoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						engine.executeScript("undoEndMarker()");
					}
				});
			}
		});
		
		hideShowMarkersButton = new JButton("Hide");
		hideShowMarkersButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {	
				toggleHideShowMarkers();
				// The label is set right after the toggle; only the map update is posted to the FX thread.
				hideShowMarkersButton.setText(markersShownOnMap ? "Hide" : "Show");
			}
		});
		
		createSeedButton = new JButton("Create Seed");
		createSeedButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Seed creation stops here if verifyInputs returns false. Yes saves a .sec file
				// first, No creates the facility without saving, and Cancel or closing the dialog
				// does nothing.
				if (verifyInputs()) {
					int ret = JOptionPane.showConfirmDialog(mainWindow,
							"<HTML>" +
				            "Save Nodes and Sections in case they need to be adjusted later?  They will be saved as a '.sec' file<br>that can be openedand edited in the Facility Creator Panel.",
				            "Save Sections?",
				            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (ret == JOptionPane.YES_OPTION || ret == JOptionPane.NO_OPTION) {
						if (ret == JOptionPane.YES_OPTION) {
							saveSections();
						}
						createFacility();
					}
				}
			}
		});
		
		printPathsButton = new JButton("Print Paths");
		printPathsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printPaths();
			}
		});
		
		saveSectionsButton = new JButton("Save Sections");
		saveSectionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveSections();
			}
		});
		
		openSectionsButton = new JButton("Load Sections File");
		openSectionsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openSections();
			}
		});
		
		importKMZButton = new JButton("Import KMZ");
		importKMZButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				importKML();
			}
		});

		// Add the toolbar that controls the FX window's contents
		JPanel toolBar = new JPanel();
		toolBar.add(zoomToSelectionButton);
		toolBar.add(fitMapButton);
		toolBar.add(undoButton);		
		toolBar.add(saveSectionsButton);
		toolBar.add(openSectionsButton);
		if (("FREEVAL_OR").contains("KAI")) {
			toolBar.add(importKMZButton);
		}
		toolBar.add(createSeedButton);

		// The map and its toolbar are stacked vertically below the tables.
		viewerPanel = new JPanel();
		viewerPanel.setLayout(new BoxLayout(viewerPanel,BoxLayout.Y_AXIS));
		viewerPanel.add(panelFX);
		viewerPanel.add(toolBar);
		
		// 160 px gives the row-names column its initial width before the section columns start.
		splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tableNamesScroll, tableScroll);
		splitPane2.setDividerLocation(160);
		splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitPane2, viewerPanel);
		// Row count plus two rows for header and margin, plus 14 px. Example: a font size of 12
		// with 9 rows gives 13*11+14 = 157 px.
		splitPane1.setDividerLocation((MainWindow.getTableFont().getSize() + 1)*(rowNamesModel.getRowCount() + 2) + 14);  // Size of rows plus headers & margins
		
		// Build the GUI
		setLayout(new GridLayout(1, 1));
		add(splitPane1);
	}

	/**
	 * Checks the section list before segmentation. An empty list returns false without a message.
	 * The last section's gore type must be 5, which the message calls a facility end node. An
	 * off-ramp at the start or an on-ramp at the end that is under 1800 ft from the facility edge
	 * lets the user go back or proceed.
	 */
	private boolean verifyInputs() {
		boolean verified = true;
		ArrayList<Section> sections = tableModel.getSectionList();
		
		if (sections.isEmpty()) {
			return false;
		}
		
		// The gore type of the last section belongs to the last node column, which the code treats
		// as the facility end.
		final int FACILITY_END_GORE_TYPE = sections.get(sections.size()-1).goreType;
		
		// Check for off-Ramp/on-Ramp gore points that are too close to facility start/end
		if (FACILITY_END_GORE_TYPE != 5) {
			JOptionPane.showMessageDialog(mainWindow, "A facility end node must be specified before the facility can be segmented.", 
					"Warning: No Facility End Node Specified", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		else if (sections.get(0).goreType == 2 && sections.get(0).sectionLength < 1800) {
			// The three option labels line up with YES_OPTION (0, return), NO_OPTION (1, proceed)
			// and CANCEL_OPTION (2), so only NO_OPTION lets the check continue. Example: a first
			// section of 1200 ft whose gore type is 2 opens this dialog.
			Object[] options = {"Return to Gore Selection", "Proceed Anyways", "Cancel"};
			String infoString = "<html>The first gore point after the facility start node is an off-ramp<br>" + 
					"node that falls within the minimum recommended distance of 1800ft<br>" +
					"downstream of the facility start. This distance does not allow<br>" +
					"the HCM recommended off-ramp Influence Area length of 1500ft<br>" +
					"upstream of the off-ramp gore and 300ft minimum length for the <br>" +
					"initial basic segment of the facility.</html>";
			String infoString2 = "<html>This issue can be fixed by adjusting the position of the existing<br>" +
					"facility start node.  If not addressed, segmentation will proceed<br>" + 
					"but HCM segmentation guidlines will not be strictly enforced.</html>";
			JTextPane jtp1 = new JTextPane( );
			jtp1.setBackground( UIManager.getDefaults( ).getColor( "CheckBox.background" ) );
			jtp1.setFont( new Font( "Tahoma", Font.PLAIN, 12 ) );
			jtp1.setContentType( "text/html" );
			jtp1.setText( infoString );
			// The first argument 0 picks the start-of-facility case, and the section length in
			// feet is rounded to an int for the diagram.
			IssueDiagram diagram = new IssueDiagram(0, (int)Math.round(sections.get(0).sectionLength));
			diagram.setPreferredSize(new Dimension(350, 175));
			JTextPane jtp2 = new JTextPane( );
			jtp2.setBackground( UIManager.getDefaults( ).getColor( "CheckBox.background" ) );
			jtp2.setFont( new Font( "Tahoma", Font.PLAIN, 12 ) );
			jtp2.setContentType( "text/html" );
			jtp2.setText(infoString2);
			
			JPanel dlgPanel = new JPanel();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(jtp1, BorderLayout.NORTH);
			dlgPanel.add(diagram, BorderLayout.CENTER);
			dlgPanel.add(jtp2, BorderLayout.SOUTH);
			int ret = JOptionPane.showOptionDialog(this,
			    dlgPanel,
			    "Segmentation Issue Detected",
			    JOptionPane.YES_NO_CANCEL_OPTION,
			    JOptionPane.WARNING_MESSAGE,
			    null,
			    options,
			    options[0]);
			if (ret == JOptionPane.YES_OPTION || ret == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		// This check uses the gore type of the second-to-last section, which is the node just
		// before the end, together with the length of the last section. It needs at least two
		// sections.
		if (sections.size() > 1 && sections.get(sections.size()-2).goreType == 1 && 
				sections.get(sections.size()-1).sectionLength < 1800) {
			Object[] options = {"Return to Gore Selection", "Proceed Anyways", "Cancel"};
			String infoString = "<html>The gore point before the facility end node indicates an on-ramp<br>" + 
					"node that falls within the minimum recommended distance of 1800ft<br>" +
					"upstream of the facility end. This distance does not allow the<br>" +
					"HCM recommended on-ramp Influence Area length of 1500ft downstream<br>" +
					"of the on-ramp gore and 300ft minimum length for the final basic<br>" +
					"segment of the facility.</html>";
			String infoString2 = "<html>This issue can be fixed by adjusting the position of the existing<br>" +
					"facility end node.  If not addressed, segmentation will proceed<br>" + 
					"but HCM segmentation guidlines will not be strictly enforced.</html>";
			JTextPane jtp1 = new JTextPane( );
			jtp1.setBackground( UIManager.getDefaults( ).getColor( "CheckBox.background" ) );
			jtp1.setFont( new Font( "Tahoma", Font.PLAIN, 12 ) );
			jtp1.setContentType( "text/html" );
			jtp1.setText( infoString );
			// The first argument 1 picks the end-of-facility case, mirroring the start case above.
			IssueDiagram diagram = new IssueDiagram(1, (int)Math.round(sections.get(sections.size()-1).sectionLength));
			diagram.setPreferredSize(new Dimension(350, 175));
			JTextPane jtp2 = new JTextPane( );
			jtp2.setBackground( UIManager.getDefaults( ).getColor( "CheckBox.background" ) );
			jtp2.setFont( new Font( "Tahoma", Font.PLAIN, 12 ) );
			jtp2.setContentType( "text/html" );
			jtp2.setText(infoString2);
			
			JPanel dlgPanel = new JPanel();
			dlgPanel.setLayout(new BorderLayout());
			dlgPanel.add(jtp1, BorderLayout.NORTH);
			dlgPanel.add(diagram, BorderLayout.CENTER);
			dlgPanel.add(jtp2, BorderLayout.SOUTH);
			int ret = JOptionPane.showOptionDialog(this,
			    dlgPanel,
			    "Segmentation Issue Detected",
			    JOptionPane.YES_NO_CANCEL_OPTION,
			    JOptionPane.WARNING_MESSAGE,
			    null,
			    options,
			    options[0]);
			if (ret == JOptionPane.YES_OPTION || ret == JOptionPane.CANCEL_OPTION) {
				return false;
			}
		}
		return verified;
	}
	
	/**
	 * Does nothing if there are no sections. Otherwise it builds a Facility from the current
	 * sections, auto-segments it, and asks the seed dialog for global inputs.
	 */
	private void createFacility() {
		ArrayList<Section> sections = tableModel.getSectionList();
		if (sections.size() > 0) {
			// The Facility gets the map engine so it can reach the page during segmentation.
			Facility newFacility = new Facility(sections);
			newFacility.engine = engine;
			boolean success = newFacility.autoSegment();
			if (success) {
				// The segment count is fixed to the facility's count and cancel is disabled, so
				// the user can only confirm the inputs for exactly that many segments.
				SeedGlobalDialog seedGlobalDialog = new SeedGlobalDialog(null,mainWindow);
				seedGlobalDialog.setNumberSegments(newFacility.getNumberOfSegments());
				seedGlobalDialog.setSegmentFieldEnabled(false);
				seedGlobalDialog.disableCancelOption();
				seedGlobalDialog.setVisible(true);
				// The seed is read after setVisible returns, then gets the facility geometry and
				// is registered with the main window, which then moves to input view 2.
				Seed seed = seedGlobalDialog.getSeed();
				seed.setFreeFlowSpeedKnown(true);
				newFacility.applyGeometryToSeed(seed);
				mainWindow.addSeed(seed);
				mainWindow.goToInput(2);
			}
		}
	}
	
	/**
	 * Colors a map segment by index. The color text is escaped because it is placed inside single
	 * quotes in the script.
	 */
	public void setSegmentColor(final int idx, final String color) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// jsStringLiteral keeps quotes or backslashes in the value from ending the
				// script's string early.
				engine.executeScript("setSegmentColor(" + idx + ", '" + jsStringLiteral(color) + "')");
			}
		});
	}
	
	/**
	 * The stroke value is inserted as a plain number, so no escaping is needed.
	 */
	public void setSegmentThickness(final int idx, final double stroke) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.executeScript("setSegmentThickness(" + idx + ", " + stroke + ")");
			}
		});
	}
	
	/**
	 * Syncs the section list with the map's distance array. It reads on the FX thread, edits the
	 * table on the Swing thread, then reads coordinates back on the FX thread. selectColAfter < 0
	 * selects the last column afterwards; a column inside the table selects that column; any other
	 * value leaves the selection alone.
	 */
	public void updateDistances(final int selectColAfter) {
		// This method retrieves distances for new/adjusted sections and performs necessary updates accordingly
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// The page returns a JavaScript array, read one slot at a time through
				// JSObject.getSlot. Its length comes from a separate call.
				JSObject distObject = (JSObject) engine.executeScript("getDistanceArray()");
				int len = (int) engine.executeScript("getNumDistances()");
				double[] distances = new double[len];
				
				// Convert length array
				for (int i = 0; i < len; i++) {
					distances[i] = (double) distObject.getSlot(i);
				}

				// The table is changed on the Swing thread, and the coordinates read on this one
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Update length of any previously existing sections and, if altered, add/delete new sections as needed
						if (tableModel.getNumSections() < len) {
							// Extra distances become new sections with gore type 3 and no street
							// name. They are added without firing events, since one structure
							// change is fired after all edits.
							for (int i = tableModel.getNumSections(); i < len; i++) {
								tableModel.addSection(new Section(i+1, distances[i], 3, ""), false);
								// New sections take the mainline lane count of the preceding section
								if(i > 0)
									tableModel.getSection(i).numMainlineLanes = tableModel.getSection(i-1).numMainlineLanes;
							}
						}
						// Surplus sections are removed from the end, so sections 0..len-1 stay in
						// place before being overwritten below.
						if (tableModel.getNumSections() > len) {
							for (int i = tableModel.getNumSections(); i > len; i--) {
								tableModel.removeSection(i - 1);
							}
						}
						// Update all inputs regardless, as the section index and length could have changed
						for (int i = 0; i < len; i++) {
							// Every remaining section is renumbered 1..len and given the map's
							// length. Its street name is reset to "".
							tableModel.getSection(i).sectionIndex = i + 1;
							tableModel.getSection(i).sectionLength = distances[i];
							tableModel.getSection(i).streetName = "";
						}
				
						// The structure change recreates the columns, and the overridden method
						// then restores their widths.
						tableModel.fireTableStructureChanged();
						// Coordinate and path reading calls the engine, so it is posted back to
						// the FX thread after the list has its final size.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								updateCoordinatesAndPaths();
							}
						});
				
						// Example: three distances give 7 columns, so column 6 (Node 3, the newest
						// end node) is selected and scrolled into view. The selection also
						// highlights that marker on the map.
						if (selectColAfter < 0) {
							table.getColumnModel().getSelectionModel().setSelectionInterval(tableModel.getColumnCount() - 1, tableModel.getColumnCount() - 1);
							Rectangle rect =  table.getCellRect(0, 
									tableModel.getColumnCount() - 1, true);
							table.scrollRectToVisible(rect);
						}
						else if (selectColAfter >= 0 && selectColAfter < tableModel.getColumnCount()) {
							table.getColumnModel().getSelectionModel().setSelectionInterval(selectColAfter, selectColAfter);
							Rectangle rect = table.getCellRect(selectColAfter, selectColAfter, true);
							table.scrollRectToVisible(rect);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Calls the engine directly, so it must run on the FX thread. It expects at least one marker
	 * and a section for every marker after the first. Marker i-1 and marker i become the up and
	 * down coordinates of section i-1.
	 */
	public void updateCoordinatesAndPaths() {
		// Marker 0 is read outside the loop because it only starts section 0, while every later
		// marker ends one section and starts the next.
		int numMarkers = (int) engine.executeScript("getNumberMarkers()");
		double lat = (double) engine.executeScript("getMarkerLat(0)");
		double lng = (double) engine.executeScript("getMarkerLng(0)");
		CECoordinate upCoord = new CECoordinate((float)lat, (float)lng);
		for (int i = 1; i < numMarkers; i++) {
			lat = (double) engine.executeScript("getMarkerLat(" + i + ")");
			lng = (double) engine.executeScript("getMarkerLng(" + i + ")");
			CECoordinate dnCoord = new CECoordinate((float)lat, (float)lng);
			
			tableModel.getSection(i-1).upCoord = upCoord;
			tableModel.getSection(i-1).dnCoord = dnCoord;
			upCoord = dnCoord;
		}
		// Paths are read for each distance the page reports, so the section list must already have
		// that many entries, which updateDistances ensures.
		int numSegments = (int) engine.executeScript("getNumDistances()");
		for (int i = 0; i < numSegments; i++) {
			String path = (String) engine.executeScript("getSegmentPath(" + i + ")");
			// Path coordinates are separated by "l", each given as "(lat,lng)"
			String[] tokens = path.split("l");
			// Example: "(1.5,2.5)l(3,4)" splits into two tokens, the parentheses are removed, and
			// each "lat,lng" pair is parsed into a float coordinate.
			tableModel.getSection(i).path = new CECoordinate[tokens.length];
			for (int coordIdx = 0; coordIdx < tokens.length; coordIdx++) {
				tokens[coordIdx] = tokens[coordIdx].replaceAll("[()]", "");
				String[] tokens2 = tokens[coordIdx].split(",");
				tableModel.getSection(i).path[coordIdx] = new CECoordinate(Float.valueOf(tokens2[0]),Float.valueOf(tokens2[1]));
			}
		}
	}
	
	/**
	 * Publicly accessible method for requesting the street name associated with the segment specified.
	 * @param idx
	 */
	public void findStreetName(final int idx) {
		// Only asks the page to look the name up for segment idx; this method reads no result.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.executeScript("getStreetName(" + idx + ")");
			}
		});
	}
	
	/**
	 * Publicly accessible method for putting the street name
	 * @param idx
	 */
	public void putStreetNameInTable(int idx, String streetName) {
		// Goes through JTable.setValueAt on the street-name row, so idx is a table column. The
		// model stores the name only for odd (section) columns, in section (idx-1)/2.
		table.setValueAt(streetName, SectionTableModel.ROW_STREET_NAME, idx);
	}
	
	/**
	 * idx is a table column; column 0 is the start node and has no section behind it, so it is
	 * skipped. For even column idx the gore type lands in section idx/2-1.
	 */
	public void setNodeType(final int idx, final int goreType) {
		if (idx > 0) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					tableModel.setValueAt(goreType, 0, idx);
				}
			});
		}
	}
	
	/**
	 * Adds numLanesAdded to the mainline lane count shown in column idx. The count is read back as
	 * text and parsed, then written through the model. Column 0 is skipped.
	 */
	public void setLaneChange(int idx, final int numLanesAdded) {
		// Updates the number of mainline lanes given according to lanes added/dropped at the node with specified index
		System.out.println("Col: " + String.valueOf(idx) + ", Lane Change: " + String.valueOf(numLanesAdded));
		if (idx > 0) {			
			final int fIdx = idx;
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					int oldNumLanes = Integer.valueOf(tableModel.getValueAt(SectionTableModel.ROW_NUM_MAIN_LANES, fIdx).toString());
					tableModel.setValueAt(oldNumLanes+numLanesAdded, SectionTableModel.ROW_NUM_MAIN_LANES, fIdx);
				}
			});
		}
	}	
	
	/**
	 * Runs on the FX thread. It creates the WebView, loads the bundled section selector page, and
	 * gives the page a Java bridge.
	 */
	public void initFX(JFXPanel panelFX) {
		WebView web = new WebView();
		engine = web.getEngine();
		web.setContextMenuEnabled(false); // hide context menu
		// The page is loaded as a resource from the classpath, found relative to
		// FacilityViewerPanel's class loader.
		engine.load(FacilityViewerPanel.class.getResource("/Toolbox/Facility/Segmentation/section_selector.html").toString() );
		engine.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.2 (KHTML, like Gecko) JavaFX/8.0 Safari/537.2");

		// Expose this panel to the page and redirect console.log to log()
		engine.getLoadWorker().stateProperty().addListener((ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) -> {
			// This listener runs on every load state change, so the bridge and the console.log
			// override are set again for each state, including after the page finishes loading.
			JSObject window = (JSObject) engine.executeScript("window");
			// After this, the page's scripts can call this panel's public methods through the
			// global name "java".
			window.setMember("java", this);
			// Sends the page's console.log output to log() below.
			engine.executeScript("console.log = function(message)\n" + "{\n" + "    java.log(message);\n" + "};");
		});
		// The scene is set on the JFXPanel created in the constructor, which shows the map inside
		// Swing.
		Scene scene = new Scene(web);
		panelFX.setScene(scene);
	}
	
	/**
	 * Select a basic segment based on the map click data and highlight it in the table
	 * @param idx	The index of the basic segment
	 */
	public void hlSegment(int idx) {
		// Segment idx is section column 2*idx+1, e.g. segment 0 is column 1 ("Section 1"). The
		// selection listener then sends the highlight back to the map.
		table.getColumnModel().getSelectionModel().setSelectionInterval(2*idx+1, 2*idx+1);
	}
	
	/**
	 * Select a node based on the map click data and highlight it in the table
	 * @param idx	The index of the node
	 */
	public void hlNode(int idx) {
		// Node idx is column 2*idx, e.g. node 2 is column 4 ("Node 2").
		table.getColumnModel().getSelectionModel().setSelectionInterval(2*idx, 2*idx);
	}
	
	public void clearSelection() {
		// Clears the table's row selection model and then clears all map highlights on the FX
		// thread.
		table.getSelectionModel().clearSelection();
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.executeScript("clearHighlights()");
			}
		});
	}
	
	/**
	 * Clears all of the sections from the table in order to restart the map selection process
	 */
	public void mapCleared() {
		// clearSections fires a structure change, so the table drops to zero columns.
		tableModel.clearSections();
	}
	
	/**
	 * Receives the messages of console.log in the map FX window. They are directed to the log panel,
	 * or to standard output if no main window has been set.
	 * Example:
	 * engine.executeScript("console.log('Clicked Point: %o', getMarkerLat(0));");
	 * @param text	The text to be shown in the console
	 */
	public void log(String text) {
		// Text goes to the static log printer only once a main window is set; until then it goes
		// to standard output.
		if(mainWindow != null)
			MainWindow.printLog(text);
		else
			System.out.println(text);
	}
	
	public void placeMarker(final double lat, final double lng) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// The marker is placed before updateDistances is called, and updateDistances posts
				// its own FX task, which runs after this one and so reads the new distances.
				engine.executeScript("placeMarker("+lat+","+lng+")");
				updateDistances(-1);  // Negative argument selects the last column after updating
			}
		});
	}
	
	public void drawPathsAndMarkers(String paths) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// The whole path text is passed as one escaped single-quoted script argument.
				engine.executeScript("drawPathsAndMarkers('" + jsStringLiteral(paths) + "')");
			}
		});
	}
	
	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;		
	}
	
	public void drawFacilityGraph() {
		// Draws only when a main window and an active seed exist, because the path is read from
		// that seed.
		if (mainWindow != null) {
			if (mainWindow.getActiveSeed() != null)
				drawFacilityPath();
		}
	}
	
	public void cleanupFacilityGraph() {
		if (mainWindow != null) {
			if (mainWindow.getActiveSeed() != null)
				cleanUpFacilityPath();
		}
	}
	
	private void cleanUpFacilityPath() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// Clears routes 0 through the seed's segment count, one more than the segment
				// count. Each clear is delayed seg*800 ms, e.g. 0, 800, 1600 ms.
				for (int seg = 0; seg < mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT")+1; seg++) {
					engine.executeScript("cleanUpRouteWithTimeout(" + seg + "," + seg*800 + ")");
				}
			}
		});
	}
	
	private void drawFacilityPath() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {	
				// Marker numbering restarts at 0 before the seed's points are replayed.
				engine.executeScript("setMarkerIndex(0)");
				// The upstream point is placed after 800 ms, and segment seg's point after
				// (seg+2)*800 ms, e.g. segment 0 at 1600 and segment 1 at 2400. The markers appear
				// one after another.
				int delay = 800;
				float lat, lng;
				Seed seed = mainWindow.getActiveSeed();
				lat = seed.getValueFloat("IDS_UPSTREAM_LATITUDE",0,0);
				lng = seed.getValueFloat("IDS_UPSTREAM_LONGITUDE",0,0);
				System.out.println(String.valueOf(lat) + "," + String.valueOf(lng));
				engine.executeScript("placeMarkerWithTimeout("+lat+","+lng+"," + delay + ")");
				for (int seg = 0; seg < mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT"); seg++) {
					lat = seed.getValueFloat("IDS_SEGMENT_LATITUDE",seg,0);
					lng = seed.getValueFloat("IDS_SEGMENT_LONGITUDE",seg,0);
					engine.executeScript("placeMarkerWithTimeout("+lat+","+lng+"," + ((seg+2)*delay) + ")");
					System.out.println(String.valueOf(lat) + "," + String.valueOf(lng));
				}
			}
		});
	}
	
	private void drawSections() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {		
				// Redraws the map from the stored section list rather than from markers, so the
				// list must be non-empty and each section needs up and down coordinates and a
				// path. It reads tableModel from the FX thread.
				engine.executeScript("clearCurrentSegments()");
				engine.executeScript("setMarkerIndex(0)");
				// Node 0 is the first section's upstream coordinate; every later node k is the
				// downstream end of section k-1.
				double lat = tableModel.getSectionList().get(0).upCoord.latitude;
				double lng = tableModel.getSectionList().get(0).upCoord.longitude;
				engine.executeScript("addGoreNodeNoRoute(" + lat + "," + lng + "," + String.valueOf(0) + ")");
				for (int linkIdx = 0; linkIdx < tableModel.getSectionList().size(); linkIdx++) {
					String currPath = CECoordinate.getPathString(tableModel.getSectionList().get(linkIdx).path);
					// Each section path is turned into text by CECoordinate.getPathString and
					// escaped before it is put in the script.
					engine.executeScript("addLinkPolyline(" + linkIdx + ",'" + jsStringLiteral(currPath) + "')");
					lat = tableModel.getSectionList().get(linkIdx).dnCoord.latitude;
					lng = tableModel.getSectionList().get(linkIdx).dnCoord.longitude;
					engine.executeScript("addGoreNodeNoRoute(" + lat + "," + lng + "," + String.valueOf(linkIdx+1) + ")");
				}
			}
		});
	}
	
	public void assignCoordinatesToSeed() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {	
				// Writes marker positions into the active seed. Marker 0 becomes the upstream
				// coordinate and marker k+1 becomes segment k's coordinate.
				int numMarkers = (int) engine.executeScript("getNumberMarkers()");
				int segIdx = 0;
				double lat = (double) engine.executeScript("getMarkerLat(" + segIdx + ")");
				double lng = (double) engine.executeScript("getMarkerLng(" + segIdx + ")");
				System.out.println(String.valueOf(lat) + "," + String.valueOf(lng));
				mainWindow.getActiveSeed().setValue("IDS_UPSTREAM_COORDINATE", new CECoordinate((float)lat,(float)lng), 0, 0);
				// Stops at whichever runs out first, markers or seed segments. Example: 4 markers
				// and 5 segments set segments 0, 1 and 2.
				while (segIdx + 1 < numMarkers && segIdx < mainWindow.getActiveSeed().getValueInt("IDS_NUM_SEGMENT")) {
					lat = (double) engine.executeScript("getMarkerLat(" + (segIdx+1) + ")");
					lng = (double) engine.executeScript("getMarkerLng(" + (segIdx+1) + ")");
					System.out.println(String.valueOf(lat) + "," + String.valueOf(lng));
					mainWindow.getActiveSeed().setValue("IDS_SEGMENT_COORDINATE",new CECoordinate((float)lat,(float)lng),segIdx,0);
					segIdx++;
				}
			}
		});
	}
	
	private void toggleHideShowMarkers() {
		// The field is flipped on the calling thread and copied to a final local, so the FX task
		// acts on the value from this click.
		markersShownOnMap = !markersShownOnMap;
		final boolean showMarkers = markersShownOnMap;
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (showMarkers) {
					engine.executeScript("showMarkers()");
				}
				else {					
					engine.executeScript("hideMarkers()");
				}
			}
		});
	}
	
	public void highlightSegment(final int segmentIndex) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				// A negative index does nothing. Otherwise the segment is highlighted and its
				// street name is looked up.
				if (segmentIndex >= 0) {
					engine.executeScript("highlightSegment(" + segmentIndex + ")");
					engine.executeScript("getStreetName(" + segmentIndex + ")");
				}
			}
		});
	}
	
	private void printPaths() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				String path;
				// Prints each section's raw path text from the page to standard output. The
				// section count comes from the table model.
				for (int secIdx = 0; secIdx < tableModel.getNumSections(); secIdx++) {
					path = (String) engine.executeScript("getSegmentPath(" + secIdx + ")");
					System.out.println("Section " + String.valueOf(secIdx) + ": " + path);
				}
			}
		});
	}
	
	public String saveSections() {
		// Returns whatever text SeedIOHelper.saveAsSection returns for the current section list.
		return SeedIOHelper.saveAsSection(mainWindow, tableModel.getSectionList());
	}
	
	public void setMapLoaded() {
	}
	
	public void openSections() {
		// A null result from the helper leaves the table and map unchanged.
		ArrayList<Section> sections = SeedIOHelper.openSec(mainWindow);
		if (sections != null) {
			// Loaded sections replace the current ones entirely, and the columns are rebuilt
			// before the map is redrawn.
			tableModel.clearSections();
			tableModel.addSections(sections);
			tableModel.fireTableStructureChanged();
			// drawSections and the zoom are both posted to the FX thread in this order, so the
			// zoom runs after the sections are drawn.
			drawSections();
			Platform.runLater(new Runnable() {
				@Override
				public void run() {	
					engine.executeScript("zoomToFullMap()");
				}
			});
		}
	}
	
	public void importKML() {
		// Each chosen file is parsed as KMZ or plain KML by its extension. Styles are indexed by
		// id, and folders and placemarks are walked into map line overlays.
		File[] files = SeedIOHelper.importKML(mainWindow);
		for (File f : files) {
			Kml kml = null;
			if (f != null) {
				// Compares the text after the last dot, case-insensitively; for "Route.KMZ" that
				// is "KMZ", which matches "kmz".
				if ((f.getName().substring(f.getName().lastIndexOf(".")+1)).equalsIgnoreCase("kmz")) {
					try {
						// Only the first Kml in the archive is used. A read error skips this file
						// and moves on to the next.
						kml = de.micromata.opengis.kml.v_2_2_0.Kml.unmarshalFromKmz(f)[0];
					} catch (IOException e) {
						System.out.println("Failed to read KMZ file: " + f.getName());
						continue;
					}
				}
				else {
					kml = de.micromata.opengis.kml.v_2_2_0.Kml.unmarshal(f);
				}
				// The root feature is cast to Document, so files must have a Document at the top.
				Document doc = (Document) kml.getFeature();
				// Style selectors are keyed by id so placemark styleUrls, once the "#" is
				// stripped, can be looked up.
				HashMap<String, StyleSelector> styleHash = new HashMap<String, StyleSelector>();
				for (StyleSelector ss : doc.getStyleSelector()) {
					styleHash.put(ss.getId(), ss);
				}
				
				List<Feature> feats = doc.getFeature();
				for (Feature feat : feats) {
					// Top-level features other than Folder and Placemark are skipped.
					if (feat instanceof Folder) {
						cycleFolder((Folder)feat, styleHash);
					}
					else if (feat instanceof Placemark) {
						addPlacemarkToMap((Placemark) feat, styleHash);
					}
				}
			}
		}
	}
	
	private void cycleFolder(Folder folder, HashMap<String, StyleSelector> styleHash) {
		// Recurses through nested folders, drawing placemarks at any depth. Other feature kinds
		// only print a message.
		for (Feature subFeat : folder.getFeature()) {
			if (subFeat instanceof Folder) {
				cycleFolder((Folder)subFeat, styleHash);
			}
			else if (subFeat instanceof Placemark) {
				addPlacemarkToMap((Placemark) subFeat, styleHash);
			}
			else {
				System.out.println("Failed to cycle folder.");
			}
		}
	}
	
	private void addPlacemarkToMap(Placemark p, HashMap<String, StyleSelector> styleHash) {
		String color = "";
		// A styleUrl such as "#lineA" is looked up as "lineA". A missing url or unknown id gives a
		// null style, which leaves the defaults later.
		StyleSelector sty = (p.getStyleUrl() != null) ? styleHash.get(p.getStyleUrl().replaceAll("#", "")) : null;
		addGeometryToMap(p.getGeometry(), sty, styleHash);
	}
	
	private void addGeometryToMap(Geometry g, StyleSelector sty, HashMap<String, StyleSelector> styleHash) {
		// MultiGeometry children are drawn one by one with the parent placemark's style.
		if (g instanceof MultiGeometry) {
			for (Geometry subG : ((MultiGeometry) g).getGeometry()) {
				addGeometryToMap(subG, sty, styleHash);
			}
		}
		else if (g instanceof LineString) {
			// Coordinates are flattened into "lat,lng,lat,lng,..."; e.g. points (10,20) and
			// (11,21) give "10.0,20.0,11.0,21.0" once the trailing comma is removed.
			List<de.micromata.opengis.kml.v_2_2_0.Coordinate> cList = ((LineString) g).getCoordinates();
			String line = "";
			for (de.micromata.opengis.kml.v_2_2_0.Coordinate c : cList) {
				line += String.valueOf(c.getLatitude()) + "," + String.valueOf(c.getLongitude())+",";
			}
			final String cLine = line.substring(0,line.length()-1);
			String lineColor = "";
			int lineWidth = 1;
			// A plain Style is used directly; a StyleMap is resolved through extractStyleFromMap.
			// The default is width 1 and no color.
			if (sty instanceof Style && ((Style) sty).getLineStyle() != null) {
				lineColor = ((Style) sty).getLineStyle().getColor();
				lineWidth = Integer.valueOf((int)Math.round(((Style) sty).getLineStyle().getWidth()));
			}	
			else if (sty instanceof StyleMap) {
				LineStyle ls = extractStyleFromMap((StyleMap)sty, styleHash).getLineStyle();
				lineColor = ls.getColor();
				// The width is rounded to the nearest whole pixel, e.g. 2.6 becomes 3.
				lineWidth = Integer.valueOf((int)Math.round(ls.getWidth()));
			}			
				
			// KML colors are aabbggrr; the alpha prefix is dropped
			final String drawColor = ((lineColor != null && lineColor.length() > 2) ? ("#"+lineColor.substring(2)) : "00a5ff");
			// The color is used only when it has more than two characters; shorter or null values
			// use the fallback instead.
			final int strokeWidth = Integer.valueOf(lineWidth);
			
			// Each line is posted to the FX thread separately, with the coordinate and color text
			// escaped as script strings.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					engine.executeScript("addKMLLineWithColorAndWidth('" + jsStringLiteral(cLine) + "', '" + jsStringLiteral(drawColor) + "', " + strokeWidth + ")");
				}
			});			
		}
		else if (g instanceof Point) {
			// Points, rings, polygons and models are reported and not drawn; other geometry kinds
			// are passed over silently.
			System.out.println("Skipped KML Point.");
		}
		else if (g instanceof LinearRing) {
			System.out.println("Skipped KML LinearRing.");
		}
		else if (g instanceof Polygon) {
			System.out.println("Skipped KML Polygon.");
		}
		else if (g instanceof Model) {
			System.out.println("Skipped KML Model.");
		}
	}
	
	/**
	 * Escapes text for a single- or double-quoted JavaScript string. A null value becomes the text
	 * "null".
	 */
	private static String jsStringLiteral(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Backslash and both quote kinds get a backslash prefix, e.g. it's becomes it\'s.
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			}
			else if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Resolves a StyleMap to a Style by following only its first pair's styleUrl, and recurses
	 * while that url points to another StyleMap.
	 */
	private Style extractStyleFromMap(StyleMap sm, HashMap<String, StyleSelector> styleHash) {
		// The "#" is stripped so the url matches the id keys of styleHash.
		StyleSelector ssTry1 = styleHash.get(sm.getPair().get(0).getStyleUrl().replaceAll("#", ""));
		if (ssTry1 instanceof StyleMap) {
			return extractStyleFromMap((StyleMap) ssTry1, styleHash);
		}
		return (Style) ssTry1;		
	}
	
	public void sectionAdded() {
		// After the page adds a section, the list is synced and the last column is selected.
		updateDistances(-1);
	}
	
	/**
	 * Inserts at list position secIdx-1, the upstream part of the split section, and copies the
	 * lane count of the split section, now at position secIdx. The 1.0 length is replaced when
	 * updateDistances reads the map.
	 * Column 2*secIdx is the node at the downstream end of the inserted section.
	 */
	public void sectionSplitAt(int secIdx) {
		Section newSec = new Section(secIdx, 1.0, 3, "");  // Default node type for internally created node
		tableModel.insertSectionAt(secIdx-1, newSec);
		// After the insert, updateDistances replaces the placeholder length and selects the new
		// node column.
		updateDistances(2*secIdx);
	}
	
	public void sectionsMerged(int upSecIdx) {
		// The section after upSecIdx is removed from the list, and the map's distances then reset
		// the lengths and numbering.
		tableModel.removeSection(upSecIdx+1);
		updateDistances(upSecIdx);
	}
	
	public boolean hasExistingSections() {
		// True whenever the table holds one or more sections.
		return tableModel.getSectionList().size() > 0;
	}
	
	public String saveExistingSections() {
		return saveSections();
	}

	public void clearMap() {
		// The table is emptied on the calling thread, and the map segments are cleared later on
		// the FX thread.
		mapCleared();
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.executeScript("clearCurrentSegments()");
			}
		});
	}

	//--------------------------------------------------
	//--- Model for contents of a selected Node/Link ---
	//--------------------------------------------------
	private class SectionTableModel extends AbstractTableModel {
		/**
		 * Rows 0-4 hold node (gore point) data and rows 5-8 hold section data. In value mode, even
		 * column 2n is node n with data from section n-1, and odd column 2n+1 is section n+1 at
		 * list index n.
		 */
		public static final int ROW_GORE_TYPE = 0;
		public static final int ROW_NUM_RAMP_LANES = 1;
		public static final int ROW_RAMP_SIDE = 2;
		public static final int ROW_EXIT_NUMBER = 3;
		public static final int ROW_EXIT_NAME = 4;
		public static final int ROW_SECTION_LENGTH = 5;
		public static final int ROW_NUM_MAIN_LANES = 6;
		public static final int ROW_SPEED_LIMIT = 7;
		public static final int ROW_STREET_NAME = 8;

		/**
		 * Selects the row-names mode (one label column) or the value mode (node and section
		 * columns) for an instance.
		 */
		public static final int TABLE_TYPE_ROW_NAMES = 0;
		public static final int TABLE_TYPE_NODE_LINK_VALUES = 1;

		/**
		 * Its length sets the row count for both modes, so its order must match the ROW_
		 * constants.
		 */
		private final String[] rowNames = {"Gore Point Type","# Ramp Lanes", "Ramp Side", "Exit Number", 
				"Exit Name","Section Length (ft)","# Mainline Lanes", "Speed Limit", "Street Name"};
		/**
		 * Section k at list index k owns its own data and also the data of the node at its
		 * downstream end.
		 */
		private final ArrayList<Section> sectionList = new ArrayList<Section>();
		/**
		 * The table whose columns updateTableFormat resizes.
		 */
		private final JTable parent;
		/**
		 * This one instance paints many cells, so it resets its colors on each call.
		 */
		private final TableNumAndStringRenderer defaultRenderer;
		private final DefaultTableCellRenderer rowNamesRenderer;
		private final DefaultTableCellRenderer centerRenderer;
		private final DefaultTableCellRenderer goreTypeRenderer;
		private final DefaultTableCellRenderer rampSideRenderer;
		/**
		 * Paints text and background the same dark gray.
		 */
		private final DefaultTableCellRenderer blackoutRenderer;
		private final TableSelectionCellEditor defaultEditor;
		private final GorePointTypeEditor gorePointEditor;
		private final RampSideEditor rampSideEditor;
		private final int tableType;

		/**
		 * Each instance builds its own renderers and editors, even though the row-names mode uses
		 * only the row-names renderer.
		 */
		public SectionTableModel(JTable parent, int tableType) {
			this.parent = parent;
			this.tableType = tableType;
			// setup renderers
			defaultRenderer = new TableNumAndStringRenderer();
			defaultRenderer.setFont(MainWindow.getTableFont());

			rowNamesRenderer = new DefaultTableCellRenderer();
			rowNamesRenderer.setBackground(new Color(153,255,153));
			rowNamesRenderer.setFont(MainWindow.getTableFont());

			centerRenderer = new DefaultTableCellRenderer();
			centerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			centerRenderer.setFont(MainWindow.getTableFont());

			goreTypeRenderer = new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					// Shows the gore type's text for a node column instead of its number. It is
					// used only for even columns from 2 upward.
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					// Node column 2*n holds the gore point of section n-1
					label.setText(sectionList.get(column/2-1).getGoreTypeString());
					return label;
				}
			};
			goreTypeRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			goreTypeRenderer.setFont(MainWindow.getTableFont());

			rampSideRenderer = new DefaultTableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					// Shows the ramp side name by indexing Section.RAMP_SIDES with the stored int.
					JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					
					// Node column 2*n holds the ramp side of section n-1
					label.setText(Section.RAMP_SIDES[sectionList.get(column/2-1).rampSide]);
					return label;
				}
			};
			rampSideRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			rampSideRenderer.setFont(MainWindow.getTableFont());

			// Construct the blackout renderer for the ramp input fields
			blackoutRenderer = new DefaultTableCellRenderer();
			// With foreground and background the same, the cell's text is hidden.
			blackoutRenderer.setForeground(Color.DARK_GRAY);
			blackoutRenderer.setBackground(Color.DARK_GRAY);

			// setup editors
			defaultEditor = new TableSelectionCellEditor(true);
			gorePointEditor = new GorePointTypeEditor();
			rampSideEditor = new RampSideEditor();
		}

		@Override
		public String getColumnName(int col) {
			// Node columns are named by col/2 and section columns by (col+1)/2, e.g. column 3 is
			// "Section 2" and column 4 is "Node 2".
			if (tableType == TABLE_TYPE_ROW_NAMES) return "Parameter";
			else {
				if (col % 2 == 0)
					return String.valueOf("Node "+String.valueOf(col/2));                    
				else
					return String.valueOf("Section "+String.valueOf((col+1)/2));
			}
		}

		@Override
		public int getColumnCount() {
			// n sections give n+1 nodes plus n sections, 2n+1 columns; an empty list gives zero
			// columns, not just the start node.
			if (tableType == TABLE_TYPE_ROW_NAMES) return 1;
			else return (sectionList.size() > 0 ? (2*sectionList.size()+1) : 0); // Number of nodes and links
		}

		@Override
		public int getRowCount() {
			return rowNames.length;
		}

		/**
		 * Column 0 (the start node) is never editable. Gore type is editable only on node columns.
		 * Ramp fields are editable only on node columns whose gore type is 1 or 2. Lanes, speed
		 * and street name are editable only on section columns.
		 */
		public boolean isCellEditable(int row, int col) {
			if (tableType == TABLE_TYPE_ROW_NAMES) return false;
			else {
				if (col == 0) return false;

				switch (row) {
				case ROW_GORE_TYPE : return col % 2 == 0;
				case ROW_NUM_RAMP_LANES : 
				case ROW_RAMP_SIDE : 
				case ROW_EXIT_NUMBER : 
				case ROW_EXIT_NAME : return (col % 2 == 0) 
													&& ((sectionList.get(col/2-1).goreType == 1)
													|| (sectionList.get(col/2-1).goreType == 2));
				case ROW_NUM_MAIN_LANES : 
				case ROW_SPEED_LIMIT : 
				case ROW_STREET_NAME : return col % 2 == 1;


				// Section length is not editable in the table; it comes only from the map
				// distances.
				default : return false; // Section length -> need to do with drag and drop
				}
			}
		}

		/**
		 * Only the value mode stores anything. Node rows write to section col/2-1 and section rows
		 * to (col-1)/2, e.g. column 4 and column 3 both map to list index 1.
		 */
		public void setValueAt(Object val, int row, int col) {
			if (tableType == TABLE_TYPE_NODE_LINK_VALUES) {
				if (col == 0) {
					// NA for first column, to help match with row names
				}
				else {
					switch (row) {
					case ROW_GORE_TYPE : 
						// The gore type is parsed without a catch, as it comes from the gore combo
						// editor or setNodeType as an int.
						sectionList.get(col/2-1).goreType= Integer.parseInt(val.toString());
						// Changing the gore type changes which ramp cells are editable and how
						// they are painted, so the whole table is refreshed after this call
						// returns.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								fireTableDataChanged();
							}
						});
						break;
					case ROW_NUM_RAMP_LANES : 
						// Text that is not a number is ignored and the old ramp lane count stays.
						try {
							sectionList.get(col/2-1).numRampLanes = Integer.parseInt(val.toString()); 
						} catch (NumberFormatException e) {
							// Do nothing
						}
						break;
					case ROW_RAMP_SIDE :
						sectionList.get(col/2-1).rampSide= Integer.parseInt(val.toString());
						break;
					case ROW_EXIT_NUMBER :
						sectionList.get(col/2-1).exitNumber = val.toString();
						break;
					case ROW_EXIT_NAME :
						sectionList.get(col/2-1).exitName = val.toString();
						break;
					case ROW_SECTION_LENGTH : 
						break; // Do Nothing
					case ROW_NUM_MAIN_LANES : 
						try	{
							// As with ramp lanes, text that is not a number leaves the stored lane
							// count unchanged.
							sectionList.get((col-1)/2).numMainlineLanes = Integer.parseInt(val.toString());
						} catch (NumberFormatException e) {
							// Do nothing
						}
						break;
					case ROW_SPEED_LIMIT :
						try {
							sectionList.get((col-1)/2).speedLimit = Integer.parseInt(val.toString());	
						} catch (NumberFormatException e) {
							// Do nothing
						}
						break;
					case ROW_STREET_NAME :
						sectionList.get((col-1)/2).streetName = val.toString();
						break;	
					default : break; // Do Nothing
					}
				}
			}
		}

		/**
		 * Row-names mode returns the label for any column. Value mode returns the stored field on
		 * the matching column parity and "N/A" on the other.
		 */
		public Object getValueAt(int row, int col) {
			if (tableType == TABLE_TYPE_ROW_NAMES) return rowNames[row];
			else if (tableType == TABLE_TYPE_NODE_LINK_VALUES) {
				// Column 0 shows only the first gore type label on row 0 and "N/A" below it.
				if (col == 0) {
					return row == 0 ? Section.GORE_TYPES[0] : "N/A"; // NA for first column, to help match with row names
				}
				else {
					switch (row) {
					case ROW_GORE_TYPE : return col%2 == 0 ? sectionList.get(col/2-1).goreType : "N/A";
					case ROW_NUM_RAMP_LANES : return col%2 == 0 ? sectionList.get(col/2-1).numRampLanes : "N/A";
					case ROW_RAMP_SIDE : return col%2 == 0 ? sectionList.get(col/2-1).rampSide : "N/A";
					case ROW_EXIT_NUMBER : return col%2 == 0 ? sectionList.get(col/2-1).exitNumber : "N/A";
					case ROW_EXIT_NAME : return col%2 == 0 ? sectionList.get(col/2-1).exitName : "N/A";
					// The length is returned as formatted text, not a number, using the panel's
					// grouping formatter.
					case ROW_SECTION_LENGTH : return col%2 == 1 ? formatter.format(sectionList.get((col-1)/2).sectionLength) : "N/A";
					case ROW_NUM_MAIN_LANES : return col%2 == 1 ? sectionList.get((col-1)/2).numMainlineLanes : "N/A";
					case ROW_SPEED_LIMIT : return col %2 == 1 ? sectionList.get((col-1)/2).speedLimit : "N/A";
					case ROW_STREET_NAME : return col %2 == 1 ? sectionList.get((col-1)/2).streetName: "N/A";	
					default : return col%2 == 0 ? sectionList.get(col/2-1).sectionIndex : "N/A";
					}
				}
			}
			return "N/A";
		}

		/**
		 * In value mode, cells that do not apply get defaultRenderer, which blacks them out
		 * because they are not editable.
		 */
		public javax.swing.table.TableCellRenderer getCellRenderer(int row, int col) {
			if (tableType == TABLE_TYPE_ROW_NAMES) return rowNamesRenderer;
			else if (tableType == TABLE_TYPE_NODE_LINK_VALUES) {
				if (col == 0) {
					// The start-node column shows its gore label centered; its other rows are not
					// editable and are blacked out.
					return row == 0 ? centerRenderer : defaultRenderer;
				}
				else {
					switch(row) {
					case ROW_GORE_TYPE : return ((col % 2 == 0) ? goreTypeRenderer : defaultRenderer);
					case ROW_NUM_RAMP_LANES : 
					case ROW_EXIT_NUMBER : 
					case ROW_EXIT_NAME : return defaultRenderer; // Regardless of access, need to display
					// The ramp side name is shown only where the cell is editable; elsewhere the
					// raw int is painted by the blacking-out renderer.
					case ROW_RAMP_SIDE : return isCellEditable(row, col) ? rampSideRenderer : defaultRenderer;
					case ROW_SECTION_LENGTH : 
					case ROW_NUM_MAIN_LANES : 
					case ROW_SPEED_LIMIT : 
					case ROW_STREET_NAME : 
														return (col % 2 == 1 ? centerRenderer : defaultRenderer);
					// Not reached for the nine defined rows; even columns are centered and odd
					// ones blacked out.
					default : return col%2 == 0 ? centerRenderer : blackoutRenderer;	
					}
				}
			}
			return defaultRenderer;
		}

		/**
		 * The editor is chosen by row only; isCellEditable decides whether editing starts at all.
		 */
		public javax.swing.table.TableCellEditor getCellEditor(int row, int col) {
			switch (row) {
			case ROW_GORE_TYPE : return gorePointEditor;
			case ROW_RAMP_SIDE : return rampSideEditor;
			default : return defaultEditor;
			}
		}


		// Method to allow the incorporation new sections via the map interaction window
		public void addSection(Section section, boolean fireUpdate) {
			// fireUpdate is false in bulk updates such as updateDistances, which fires one
			// structure change at the end.
			sectionList.add(section);
			if (fireUpdate) {
				fireTableStructureChanged();
			}
		}

		// Method to remove an existing section (it was split or merged with adjacent section
		public void removeSection(int sectionIndex) {
			// Indices past the end are ignored without a change event; callers fire their own
			// update.
			if (sectionIndex < sectionList.size()) {
				sectionList.remove(sectionIndex);
			}
		}

		// Method to insert a section and shift the indices of the following sections
		public void insertSectionAt(int secIdx, Section newSection) {
			// Precondition: a section must already exist at secIdx before the insert, since the
			// new one copies the lane count of the section it is placed in front of.
			sectionList.add(secIdx, newSection);
			sectionList.get(secIdx).numMainlineLanes = sectionList.get(secIdx+1).numMainlineLanes;
			// Sections after the new one shift their 1-based index up by one, e.g. inserting at 1
			// turns indices 2,3 into 3,4.
			for (int i = secIdx + 1; i < sectionList.size(); i++) {
				sectionList.get(i).sectionIndex++;
			}
		}

		public void clearSections() {
			// Fires at once so the table drops all section columns.
			sectionList.clear();
			fireTableStructureChanged();
		}

		public Section getSection(int index) {
			return sectionList.get(index);
		}

		public ArrayList<Section> getSectionList() {
			// Returns the live list, not a copy, so callers' changes go straight into the table's
			// data.
			return sectionList;
		}

		public void addSections(ArrayList<Section> newSections) {
			// Appends without firing an event; openSections fires the structure change itself.
			for (int secIdx = 0; secIdx < newSections.size(); secIdx++) {
				sectionList.add(newSections.get(secIdx));
			}
		}

		/**
		 * Widths are reapplied after every data or structure event so the 75 px column width
		 * stays.
		 */
		public void fireTableDataChanged() {
			super.fireTableDataChanged();
			updateTableFormat();
		}

		public void fireTableStructureChanged() {
			super.fireTableStructureChanged();
			updateTableFormat();
		}

		public void updateTableFormat() {
			// Sets the pixel width of the value columns; needs to be done by col whenever data
			// is updated.
			if (tableType != TABLE_TYPE_ROW_NAMES) {
				// A structure change makes the JTable rebuild its columns by default, dropping any
				// widths set earlier, so each value column is set again to 75 px.
				for (int idx = 0; idx < getColumnCount(); idx++) {
					parent.getColumnModel().getColumn(idx).setPreferredWidth(75);
				}
			}
		}
		
		/**
		 * Returns the section count, which is also (columns - 1) / 2 when the list is not empty.
		 */
		public int getNumSections() {
			return sectionList.size();
		}
	}

	//-------------------------
	//--- DefaultTableCellRenderer ---
	//-------------------------
	// A centered renderer that blacks out cells that are not editable
	private class TableNumAndStringRenderer extends DefaultTableCellRenderer {
		/**
		 * Has no setup of its own; alignment and colors are set on each render call.
		 */
		public TableNumAndStringRenderer() {
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Clear color settings for re-use
			setForeground(null);
			setBackground(null);
			// The colors were reset first because the same component paints every cell and would
			// otherwise keep the dark gray from an earlier cell.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
			// The bounds check keeps isCellEditable from being called with a row or column that is
			// out of range.
			if(row < table.getRowCount() && column < table.getColumnCount()){
				// Cells that are not editable are painted dark gray on dark gray, which hides
				// "N/A" and values that do not apply.
				if(!table.isCellEditable(row, column)){
					setForeground(Color.darkGray);
					setBackground(Color.darkGray);
				}
			}
			return (this);
		}
	}

	//--- RampSideEditor ---
	// A custom cell editor for the Ramp Side field
	private class RampSideEditor extends AbstractCellEditor implements TableCellEditor {
		/**
		 * One combo box is shared by every ramp side cell this editor edits.
		 */
		private final JComboBox RAMP_SIDES = new JComboBox(Section.RAMP_SIDES);
		private final RampSideEditor editor;
		private JComboBox rampSideCombo;

		public RampSideEditor() {
			rampSideCombo = RAMP_SIDES;
			editor = this;		
			// Any combo action ends the edit at once, so choosing an item commits it to the model
			// through setValueAt.
			RAMP_SIDES.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					editor.fireEditingStopped();   // signal to Swing that editing desire is completed
				}
			}); 
		}

		@Override
		public Object getCellEditorValue() {
			// Index 1 maps to 1; every other index, including -1 when nothing is selected, maps to
			// 0.
			switch(rampSideCombo.getSelectedIndex()) {
			case 1 : return 1;
			default : return 0;
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// use the correct row of the user data to edit   
			switch (Integer.parseInt(value.toString())) {
			// Stored value 1 selects the second item; any other number selects the first.
			case 1 :	rampSideCombo.setSelectedIndex(1); break;
			default : rampSideCombo.setSelectedIndex(0);
			}
			return rampSideCombo;
		}
	}

	//--- GoreTypeEditor ---
	// A custom cell editor for the gore type field
	private class GorePointTypeEditor extends AbstractCellEditor implements TableCellEditor {
		/**
		 * One combo box is shared by every gore type cell this editor edits; its items come from
		 * Section.GORE_TYPES.
		 */
		private final JComboBox GORE_POINT_TYPES = new JComboBox(Section.GORE_TYPES);
		private final GorePointTypeEditor editor;
		private JComboBox goreTypeCombo;

		/**
		 * A combo action stops editing right away, so the new gore type is committed as soon as it
		 * is chosen.
		 */
		public GorePointTypeEditor() {
			goreTypeCombo = GORE_POINT_TYPES;
			editor = this;		
			GORE_POINT_TYPES.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					editor.fireEditingStopped();   // signal to Swing that editing desire is completed
				}
			}); 
		}

		/**
		 * Combo indices 1-5 map to the same int; any other index, including none selected, maps to
		 * 0.
		 */
		@Override
		public Object getCellEditorValue() {
			switch(goreTypeCombo.getSelectedIndex()) {
			case 1 : return 1;
			case 2 : return 2;
			case 3 : return 3;
			case 4 : return 4;
			case 5 : return 5;
			default : return 0;
			}
		}

		/**
		 * The cell's number is parsed from its text. Values 1-5 select the same combo index and
		 * anything else selects index 0.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// use the correct row of the user data to edit   
			switch (Integer.parseInt(value.toString())) {
			case 1 : 	goreTypeCombo.setSelectedIndex(1); break;
			case 2 :	goreTypeCombo.setSelectedIndex(2); break;
			case 3 :	goreTypeCombo.setSelectedIndex(3); break;
			case 4 : goreTypeCombo.setSelectedIndex(4); break;
			case 5 : goreTypeCombo.setSelectedIndex(5); break;
			default : goreTypeCombo.setSelectedIndex(0);
			}
			return goreTypeCombo;
		}
	}
}
