/*
 * Shows the active seed's segments in a graphic display above a table with one column per segment
 * and three rows: a sensor name, a "located in segment" check box and a "located in ONR" check
 * box. The constructor links the display to the DSSManager's main window and swaps the designer's
 * placeholder table for one that asks its model for each cell's renderer and editor. The model
 * keeps the names and a [segment][2] boolean grid, which callers read back through the dialog's
 * getters once it closes. Call activate before showing the dialog so that the columns are rebuilt
 * and the main window's table font is applied. OK and Cancel record a return status and hide the
 * dialog, and a second model, for sensors that span a start and an end segment, checks each index
 * entered.
 */
package Toolbox.DSS.GUI.ATMParamHelper;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.GraphicDisplay;
import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ConfigIO;

import Toolbox.DSS.GUI.major.DSSManager;

import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Each segment of the active seed becomes one table column, so the column count is fixed by the
 * seed's segment count at construction.
 */
public class SensorLocationDialog extends javax.swing.JDialog
{
    /**
     * Backs the table and holds the data that getSensorNames, getSensorLocations and their setters
     * pass through.
     */
    private final SensorLocationTableModel sensorLocationModel;
    private final DSSManager dssManager;
    
    /**
     * Set true by OK and false by Cancel; if neither button is pressed before the window closes it
     * keeps its last value, which is false for a fresh dialog.
     */
    private boolean returnStatus = false;
    
    /**
     * One renderer and one editor instance each are shared by every cell; the model's getRenderer
     * and getEditor pick among them per cell.
     */
    private final DefaultTableCellRenderer centerRenderer;
    private final DefaultTableCellRenderer rightRenderer;
    /**
     * Foreground and background are the same colour, so any text is hidden and the cell shows as a
     * solid dark block for cells that cannot be edited.
     */
    private final DefaultTableCellRenderer blackoutRenderer;
    private final CheckBoxRenderer checkBoxRenderer;
    
    private final TableSelectionCellEditor defaultEditor;
    private final DefaultCellEditor checkBoxEditor;
    
    /**
     * initComponents must run first, because it creates graphicDisplay, numSensorsSpinner and
     * jScrollPane1, which the following steps use.
     */
    public SensorLocationDialog( java.awt.Dialog parent, boolean modal, DSSManager dssManager )
    {
        super( parent, modal );
        
        initComponents();
        
        this.dssManager = dssManager;
        
        graphicDisplay.setMainWindow( dssManager.getMainWindow() );
        // Selects the main window's current active period again, so the main window is on that
        // period before the display loads its colours and draws.
        dssManager.getMainWindow().selectPeriod( dssManager.getMainWindow().getActivePeriod() );
        graphicDisplay.setScaleColors( ConfigIO.loadGraphicConfig( dssManager.getMainWindow() ) );
        graphicDisplay.setSegmentColorStyle( "COLOR_BY_USER_SPECIFIED_SOLID" );
        graphicDisplay.update();
        // Shows the active seed at the main window's active period; the two middle arguments are
        // passed unchanged to the display.
        graphicDisplay.selectSeedScenATDMPeriod( dssManager.getActiveSeed(),
            0, -1, dssManager.getMainWindow().getActivePeriod() );
        
        ( ( SpinnerNumberModel )numSensorsSpinner.getModel() ).setMaximum( dssManager.getActiveSeed().getValueInt( "IDS_NUM_SEGMENT" ) );
        
        // Replaces the plain JTable built in initComponents, so the new table must also be put
        // into the scroll pane, or the old empty one stays visible.
        sensorLocationTable = new SensorLocationTable();
        sensorLocationTable.setRowSelectionAllowed( false );
        jScrollPane1.setViewportView( sensorLocationTable );
        
        // The model is given the table so that its fireTableStructureChanged override can reset
        // column widths after each rebuild.
        sensorLocationModel = new SensorLocationTableModel( dssManager.getActiveSeed(),
            sensorLocationTable );
        
        sensorLocationTable.setModel( sensorLocationModel );
        
        centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment( DefaultTableCellRenderer.CENTER );
        blackoutRenderer = new DefaultTableCellRenderer();
        blackoutRenderer.setForeground( Color.DARK_GRAY );
        blackoutRenderer.setBackground( Color.DARK_GRAY );
        rightRenderer = new DefaultTableCellRenderer();
        rightRenderer.setHorizontalAlignment( DefaultTableCellRenderer.RIGHT );
        // Right-aligned text on a light blue background.
        rightRenderer.setBackground( new Color( 153, 204, 255 ) );
        
        checkBoxRenderer = new CheckBoxRenderer();
        checkBoxRenderer.setHorizontalAlignment( SwingConstants.CENTER );
        
        // Editor for the sensor-name row.
        defaultEditor = new TableSelectionCellEditor( true );
        // The editing check box is centred to match checkBoxRenderer, so a cell does not shift
        // when editing starts.
        JCheckBox editorCB = new JCheckBox();
        editorCB.setHorizontalAlignment( SwingConstants.CENTER );
        editorCB.setBackground( Color.WHITE );
        editorCB.setForeground( Color.WHITE );
        checkBoxEditor = new DefaultCellEditor( editorCB );
    }
    
    /**
     * Rebuilds the columns, applies the main window's table font to both the data table and the
     * row-name table so their rows line up, then redraws the display.
     */
    public void activate()
    {
        // Runs the model's override, which also turns off auto-resize and sets the minimum column
        // widths.
        sensorLocationModel.fireTableStructureChanged();
        
        sensorLocationTable.setFont( MainWindow.getTableFont() );
        // Row height is the font size plus 2; a 12-point font gives 14-pixel rows, and the same
        // height on both tables keeps the row labels level with the data.
        sensorLocationTable.setRowHeight( MainWindow.getTableFont().getSize() + 2 );
        sensorLocationRowNamesTable.setFont( MainWindow.getTableFont() );
        sensorLocationRowNamesTable.setRowHeight( MainWindow.getTableFont().getSize() + 2 );
        
        graphicDisplay.update();
        graphicDisplay.selectSeedScenATDMPeriod( dssManager.getActiveSeed(),
            0, -1, dssManager.getMainWindow().getActivePeriod() );
        
    }
    
    /**
     * JTable that delegates the choice of editor and renderer for each cell to the model; it
     * assumes the model is a SensorLocationTableModel, and any other model makes both methods
     * throw ClassCastException.
     */
    private class SensorLocationTable extends JTable
    {
        public TableCellEditor getCellEditor( int row, int col )
        {
            return ( ( SensorLocationTableModel )getModel() ).getEditor( row, col );
        }
        
        public TableCellRenderer getCellRenderer( int row, int col )
        {
            return ( ( SensorLocationTableModel )getModel() ).getRenderer( row, col );
        }
    }
    
    /**
     * Table model transposed so that columns are segments and rows are attributes; the row order
     * must match the three labels in sensorLocationRowNamesTable.
     */
    private class SensorLocationTableModel extends AbstractTableModel
    {
        private final Seed seed;
        private final JTable parentTable;
        
        private static final int ROW_SENSOR_NAME = 0;
        private static final int ROW_SEG_SENSOR_LOCATION = 1;
        private static final int ROW_ONR_SENSOR_LOCATION = 2;
        
        /**
         * One name per segment, starting as "Sensor 1" to "Sensor n"; its length sets the column
         * count.
         */
        private String[] sensorNames;
        /**
         * [segment][0] is the in-segment flag and [segment][1] the ONR flag; all start false.
         */
        private boolean[][] sensorLocations;
        
        public SensorLocationTableModel( final Seed seed, JTable parentTable )
        {
            this.seed = seed;
            this.parentTable = parentTable;
            
            this.sensorNames = new String[seed.getValueInt( "IDS_NUM_SEGMENT" )];
            for ( int i = 0; i < sensorNames.length; i++ )
                sensorNames[i] = "Sensor " + Integer.toString( i + 1 );
            
            this.sensorLocations = new boolean[seed.getValueInt( "IDS_NUM_SEGMENT" )][2];
        }
        
        /**
         * Any array passed to setSensorNames changes the column count once the structure is
         * refired, and sensorLocations must then have at least that many rows or getValueAt
         * throws.
         */
        public int getColumnCount()
        {
            return sensorNames.length;
        }
        
        public int getRowCount()
        {
            return 3;
        }
        
        /**
         * Headers always follow column position, not the edited sensor name; column 0 is "Sensor
         * 1".
         */
        public String getColumnName( int col )
        {
            return "Sensor " + Integer.toString( col + 1 );
        }
        
        /**
         * Boolean rows return autoboxed Boolean values, which CheckBoxRenderer casts back.
         */
        public Object getValueAt( int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    return this.sensorNames[col];
                    
                case ROW_SEG_SENSOR_LOCATION:
                    return this.sensorLocations[col][0];
                    
                case ROW_ONR_SENSOR_LOCATION:
                    return this.sensorLocations[col][1];
                    
                default:
                    // Never reached for the three rows that getRowCount reports.
                    return 1;
            }
        }
        
        /**
         * Booleans are stored through toString and Boolean.valueOf, so any value whose text is not
         * "true" (ignoring case) is stored as false.
         */
        public void setValueAt( Object value, int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    this.sensorNames[col] = value.toString();
                    break;
                    
                case ROW_SEG_SENSOR_LOCATION:
                    this.sensorLocations[col][0] = Boolean.valueOf( value.toString() );
                    
                    // Checking or unchecking the segment box changes whether the name cell can be
                    // edited, so that cell is repainted and its renderer switches between centred
                    // text and the dark block.
                    this.fireTableCellUpdated( ROW_SENSOR_NAME, col );
                    break;
                    
                case ROW_ONR_SENSOR_LOCATION:
                    this.sensorLocations[col][1] = Boolean.valueOf( value.toString() );
                    break;
            }
        }
        
        /**
         * A name can be edited only after the segment box for that column is checked; the ONR box
         * can be edited only when the seed's segment type at this column is code 1 or 4.
         */
        public boolean isCellEditable( int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    return this.sensorLocations[col][0];
                    
                case ROW_SEG_SENSOR_LOCATION:
                    return true;
                    
                case ROW_ONR_SENSOR_LOCATION:
                    return ( seed.getValueInt( "IDS_SEGMENT_TYPE", col ) == 1
                        || seed.getValueInt( "IDS_SEGMENT_TYPE", col ) == 4 );
                    
                default:
                    return false;
            }
        }
        
        /**
         * Super first, because it makes the table regenerate its column model; widths set before
         * that would be lost.
         */
        @Override
        public void fireTableStructureChanged()
        {
            super.fireTableStructureChanged();
            
            // With auto-resize off, each column keeps at least 30 pixels and the table scrolls
            // sideways instead of squeezing many segments into the viewport.
            parentTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            
            for ( int col = 0; col < this.getColumnCount(); col++ )
            {
                parentTable.getColumnModel().getColumn( col ).setMinWidth( 30 );
            }
        }

        /**
         * Returns the model's own array, so a caller's edits to it show up in the table.
         */
        public String[] getSensorNames()
        {
            return sensorNames;
        }

        /**
         * Fires no event; call activate or fireTableStructureChanged afterwards if the length
         * differs, so the column count is refreshed.
         */
        public void setSensorNames( String[] sensorNames )
        {
            this.sensorNames = sensorNames;
        }

        public boolean[][] getSensorLocations()
        {
            return sensorLocations;
        }

        public void setSensorLocations( boolean[][] sensorLocations )
        {
            this.sensorLocations = sensorLocations;
        }
        
        /**
         * Mirrors isCellEditable, so every cell that cannot be edited is drawn blacked out; for
         * example, a column whose segment type is 2 shows a dark ONR cell.
         */
        public TableCellRenderer getRenderer( int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    return ( isCellEditable( row, col ) ) ? centerRenderer : blackoutRenderer;
                    
                case ROW_SEG_SENSOR_LOCATION:
                    return checkBoxRenderer;                   
                    
                case ROW_ONR_SENSOR_LOCATION:
                    return ( isCellEditable( row, col ) ) ? checkBoxRenderer : blackoutRenderer;
                    
                default:
                    return blackoutRenderer;
            }
        }
        
        /**
         * JTable asks for an editor only when isCellEditable is true, so the check-box editor is
         * never used on a blacked-out ONR cell.
         */
        public TableCellEditor getEditor( int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    return defaultEditor;
                    
                case ROW_ONR_SENSOR_LOCATION:
                case ROW_SEG_SENSOR_LOCATION:
                    return checkBoxEditor;
                    
                default:
                    return defaultEditor;
            }
        }
    }
    
    /**
     * Model for sensors that each span a start and an end segment: columns are sensors, and rows
     * hold the name, start segment and end segment.
     */
    private class SensorAggregateLocationTableModel extends AbstractTableModel
    {
        private final JTable parentTable;
        
        private static final int ROW_SENSOR_NAME = 0;
        private static final int ROW_SENSOR_START_SEG = 1;
        private static final int ROW_SENSOR_END_SEG = 2;
        
        private int numSensors;
        private String[] sensorNames;
        private int[] sensorStartSegments;
        private int[] sensorEndSegments;
        
        /**
         * Names start as "Sensor 1" onward, and the start and end segments as 0 until set.
         */
        public SensorAggregateLocationTableModel( int numSensors, JTable parentTable )
        {
            this.parentTable = parentTable;
            
            this.numSensors = numSensors;
            
            this.sensorNames = new String[numSensors];
            for ( int i = 0; i < sensorNames.length; i++ )
                sensorNames[i] = "Sensor " + Integer.toString( i + 1 );
            
            this.sensorStartSegments = new int[numSensors];
            this.sensorEndSegments = new int[numSensors];
        }
        
        /**
         * Lowering the count first asks for confirmation, and only OK continues; raising it or
         * keeping it the same continues at once.
         */
        public void setNumSensors( int numSensors )
        {
            boolean proceed = true;
            
            if ( numSensors < this.numSensors )
            {
                int returnStatus = JOptionPane.showConfirmDialog( null,
                    "This will reduce the number of sensors",
                    "Warning Reduced Number of Sensors", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );
                
                // 0 is JOptionPane.OK_OPTION; Cancel or closing the prompt leaves the count and
                // arrays unchanged.
                proceed = ( returnStatus == 0 ) ? true : false;
            }
            
            if ( proceed )
            {
                this.numSensors = numSensors;
                
                updateSensorArrays();
            }
        }
        
        public int getNumSensors() { return this.numSensors; }
        
        public String[] getSensorNames() { return this.sensorNames; }
        
        public int[] getSensorStartSegments() { return this.sensorStartSegments; }
        
        public int[] getSensorEndSegments() { return this.sensorEndSegments; }
        
        public void setSensorNames( String[] sensorNames ) { this.sensorNames = sensorNames; }
        
        public void setSensorStartSegments( int[] sensorStartSegments ) { this.sensorStartSegments = sensorStartSegments; }
        
        /**
         * Accepts the array only when its length equals numSensors; otherwise it prints an error
         * and keeps the current array.
         */
        public void setSensorEndSegments( int[] sensorEndSegments )
        {
            if ( sensorEndSegments.length == numSensors )
                this.sensorEndSegments = sensorEndSegments;
            else
                System.err.println( "Length of sensor end segments array does not match the number of sensors" );
        }
        
        /**
         * Resizes the three parallel arrays to numSensors, keeping existing entries by index.
         * Going from 3 to 5 copies indices 0 to 2 and gives indices 3 and 4 the names "Sensor 4"
         * and "Sensor 5" with start and end -1; going from 5 to 3 keeps the first three.
         */
        private void updateSensorArrays()
        {
            String[] tempArray1 = this.sensorNames;
            int[] tempArray2 = this.sensorStartSegments;
            int[] tempArray3 = this.sensorEndSegments;
            
            this.sensorNames = new String[numSensors];
            this.sensorStartSegments = new int[numSensors];
            this.sensorEndSegments = new int[numSensors];

            if ( numSensors > tempArray1.length )
            {
                for ( int i = 0; i < tempArray1.length; i++ )
                {
                    this.sensorNames[i] = tempArray1[i];
                    this.sensorStartSegments[i] = tempArray2[i];
                    this.sensorEndSegments[i] = tempArray3[i];
                }
                
                for ( int i = tempArray1.length; i < numSensors; i++ )
                {
                    this.sensorNames[i] = "Sensor " + Integer.toString( i + 1 );
                    this.sensorStartSegments[i] = -1;
                    this.sensorEndSegments[i] = -1;
                }
            }
            else
            {
                for ( int i = 0; i < numSensors; i++ )
                {
                    this.sensorNames[i] = tempArray1[i];
                    this.sensorStartSegments[i] = tempArray2[i];
                    this.sensorEndSegments[i] = tempArray3[i];
                }
            }
            
            // Tells the table the column count changed; the override then resets widths.
            this.fireTableStructureChanged();
        }
        
        public int getColumnCount()
        {
            return numSensors;
        }
        
        public int getRowCount()
        {
            return 2;
        }
        
        public String getColumnName( int col )
        {
            return "Sensor " + Integer.toString( col + 1 );
        }
        
        public Object getValueAt( int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    return this.sensorNames[col];
                    
                case ROW_SENSOR_START_SEG:
                    return this.sensorStartSegments[col];
                    
                case ROW_SENSOR_END_SEG:
                    return this.sensorEndSegments[col];
                    
                default:
                    return 1;
            }
        }
        
        /**
         * Name cells expect a String; segment cells parse the entered text as an integer.
         */
        public void setValueAt( Object value, int row, int col )
        {
            switch ( row )
            {
                case ROW_SENSOR_NAME:
                    this.sensorNames[col] = ( String )value;
                    break;
                    
                case ROW_SENSOR_START_SEG:
                    try
                    {
                        // Text that is not an integer is caught below and ignored, so the cell
                        // keeps its previous value with no message.
                        int tempInt = Integer.valueOf( ( String )value );

                        // Segment indices are 1-based: valid values run from 1 to the seed's
                        // segment count.
                        if ( tempInt < 1  
                            || tempInt > dssManager.getActiveSeed().getValueInt( "IDS_NUM_SEGMENT" ) )
                        {
                            JOptionPane.showMessageDialog( null, "Please enter a vaild segment index.",
                                "Invalid Segment Index", JOptionPane.WARNING_MESSAGE );
                        }
                        else
                        {
                            boolean validLocation = true;

                            // Start segments must be distinct across sensors. If sensor 1 starts
                            // at 4, entering 4 for sensor 2 is refused, while entering 4 again for
                            // sensor 1 passes because its own column is skipped.
                            for ( int sensor = 0; sensor < this.numSensors; sensor++ )
                            {
                                if ( sensor != col && sensorStartSegments[sensor] == tempInt )
                                {
                                    validLocation = false;
                                    break;
                                }
                            }

                            if ( validLocation )
                                sensorStartSegments[col] = tempInt;
                            else
                                JOptionPane.showMessageDialog( null, "This segment already contains a sensor and cannot contain another.",
                                    "Invalid Segment Index", JOptionPane.WARNING_MESSAGE );
                        }
                    }
                    catch ( NumberFormatException e )
                    {
                        
                    }
                    
                    
                    break;
                    
                case ROW_SENSOR_END_SEG:
                    try
                    {
                        // Same parsing and range rules as the start-segment row.
                        int tempInt = Integer.valueOf( ( String )value );
                        
                        if ( tempInt < 1 
                            || tempInt > dssManager.getActiveSeed().getValueInt( "IDS_NUM_SEGMENT" ) )
                        {
                            JOptionPane.showMessageDialog( null, "Please enter a vaild segment index.",
                                "Invalid Segment Index", JOptionPane.WARNING_MESSAGE );
                        }
                        else
                        {
                            boolean validLocation = true;

                            // End segments are checked only against other end segments, not
                            // against start segments.
                            for ( int sensor = 0; sensor < this.numSensors; sensor++ )
                            {
                                if ( sensor != col && sensorEndSegments[sensor] == tempInt )
                                {
                                    validLocation = false;
                                    break;
                                }
                            }

                            if ( validLocation )
                                sensorEndSegments[col] = tempInt;
                            else
                                JOptionPane.showMessageDialog( null, "This segment already contains a sensor and cannot contain another.",
                                    "Invalid Segment Index", JOptionPane.WARNING_MESSAGE );
                        }
                    }
                    catch ( NumberFormatException e )
                    {

                    }
                    
                    break;
            }
        }
        
        /**
         * Every cell is editable, including names.
         */
        public boolean isCellEditable( int row, int col )
        {
            return true;
        }
        
        /**
         * Sensor columns get a wider 100-pixel minimum than segment columns, with auto-resize off
         * so the table scrolls.
         */
        @Override
        public void fireTableStructureChanged()
        {
            super.fireTableStructureChanged();
            
            parentTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
            
            for ( int col = 0; col < this.getColumnCount(); col++ )
            {
                parentTable.getColumnModel().getColumn( col )
                                .setMinWidth( 100 );
            }
        }
    }
    
    /**
     * Only hides the dialog, so the caller can still read getReturnStatus and the sensor data
     * afterwards.
     */
    private void doClose( )
    {
        setVisible( false );
    }
    
    /**
     * True only if OK was the last button pressed.
     */
    public boolean getReturnStatus( )
    {
        return returnStatus;
    }

    public int getNumSensors()
    {        
        return 0;
    }

    /**
     * The model's own array, not a copy.
     */
    public String[] getSensorNames()
    {
        return this.sensorLocationModel.getSensorNames();
    }

    public int[] getSensorSegments()
    {        
        return new int[] { 0 };
    }
    
    /**
     * The model's own [segment][2] grid; index 0 is the segment flag and index 1 the ONR flag.
     */
    public boolean[][] getSensorLocations()
    {
        return sensorLocationModel.getSensorLocations();
    }
    
    /**
     * Replaces the grid without firing an event; it needs at least one row of two flags per
     * column.
     */
    public void setSensorLocations( boolean[][] sensorLocations )
    {
        sensorLocationModel.setSensorLocations( sensorLocations );
    }

    public void setNumSensors( int numSensors )
    {
    }

    public void setSensorNames( String[] sensorNames )
    {
        this.sensorLocationModel.setSensorNames( sensorNames );
    }

    public void setSensorSegments( int[] sensorStartSegments )
    {
    }
    
    /**
     * A single check box component is reused to paint every boolean cell, so each call must set
     * its state before returning it.
     */
    private class CheckBoxRenderer extends JCheckBox
        implements TableCellRenderer
    {

        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col )
        {
            try
            {
                // A null value throws while unboxing and any non-Boolean throws on the cast; both
                // are caught and drawn unchecked.
                this.setSelected( ( Boolean )value );
            }
            catch ( Exception e )
            {
                this.setSelected( false );
            }
            
            return this;
        }
        
    }
    
    /**
     * Creates the widgets, wires the buttons and lays out the display, the table panel and the
     * buttons; the constructor later replaces sensorLocationTable.
     */
    private void initComponents() {
        numSensorsSpinner = new JSpinner();
        updateTableButton = new JButton();
        jLabel1 = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();
        sensorLocationPanel = new JPanel();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        sensorLocationTable = new JTable();
        jScrollPane3 = new JScrollPane();
        sensorLocationRowNamesTable = new JTable();
        jScrollPane2 = new JScrollPane();
        graphicDisplay = new GraphicDisplay();

        // Initial value 0, range 0 to 100 in steps of 1; the constructor lowers the maximum to the
        // segment count.
        numSensorsSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

        updateTableButton.setText("Update Table");
        updateTableButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updateTableButtonActionPerformed(evt);
            }
        });

        jLabel1.setFont(new Font("Tahoma", 1, 14));
        jLabel1.setText("Number of Sensors:");

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        sensorLocationPanel.setBorder(BorderFactory.createTitledBorder(null, "Sensor Location Table", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14)));

        // Leaves 170 pixels at the left for the row-name labels.
        jSplitPane1.setDividerLocation(170);

        sensorLocationTable.setModel(new DefaultTableModel(new Object [][] {

        }, new String [] {

        }));
        // Column reordering is off, so a column's view index always equals its model index, which
        // the renderer and editor lookups rely on.
        sensorLocationTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(sensorLocationTable);

        jSplitPane1.setRightComponent(jScrollPane1);

        // Fixed labels for the three model rows in the same order; the single column is never
        // editable.
        sensorLocationRowNamesTable.setModel(new DefaultTableModel(
            new Object [][] {
                {"Sensor Name"},
                {"Located in Segment"},
                {"Located in ONR"}
            },
            new String [] {
                "Sensor"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane3.setViewportView(sensorLocationRowNamesTable);

        jSplitPane1.setLeftComponent(jScrollPane3);

        GroupLayout sensorLocationPanelLayout = new GroupLayout(sensorLocationPanel);
        sensorLocationPanel.setLayout(sensorLocationPanelLayout);
        // The split pane prefers 800 by 100 pixels and can stretch to fill the panel.
        sensorLocationPanelLayout.setHorizontalGroup(
            sensorLocationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, -1, 800, 32767)
        );
        sensorLocationPanelLayout.setVerticalGroup(
            sensorLocationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.Alignment.TRAILING, -1, 100, 32767)
        );

        GroupLayout graphicDisplayLayout = new GroupLayout(graphicDisplay);
        graphicDisplay.setLayout(graphicDisplayLayout);
        graphicDisplayLayout.setHorizontalGroup(
            graphicDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, 32767)
        );
        graphicDisplayLayout.setVerticalGroup(
            graphicDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, 32767)
        );
        jScrollPane2.setViewportView(graphicDisplay);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(sensorLocationPanel, -1, -1, 32767)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGap(0, 0, 32767)
                            .addComponent(okButton, -2, 58, -2)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cancelButton))
                        .addComponent(jScrollPane2))
                    .addContainerGap())
        );

        // OK and Cancel share one width, and the vertical link below gives them one height as
        // well.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        // From top to bottom: the graphic display, which takes any extra height, then the table
        // panel at its preferred height, then the buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane2, -1, 145, 32767)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(sensorLocationPanel, -2, -1, -2)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(okButton))
                    .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, okButton});

        // Sizes the dialog to the preferred sizes of its layout.
        pack();
    }

    private void updateTableButtonActionPerformed(ActionEvent evt) {

    }

    /**
     * Records acceptance before hiding, so a caller waiting on a modal dialog reads true.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        returnStatus = true;
        
        doClose();
    }

    /**
     * Records rejection before hiding; the edited data stays in the model either way.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        returnStatus = false;
        
        doClose();
    }

    private JButton cancelButton;
    private GraphicDisplay graphicDisplay;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JSpinner numSensorsSpinner;
    private JButton okButton;
    private JPanel sensorLocationPanel;
    private JTable sensorLocationRowNamesTable;
    private JTable sensorLocationTable;
    private JButton updateTableButton;
}
