/*
 * Shows an editable grid of speeds, one row per period and one column per segment, backed by a
 * float array sized from the active project seed. A single shared renderer formats each value to
 * one decimal and tints it on a three-colour scale. Ctrl+C copies the selected block as tab- and
 * line-separated text, and Ctrl+V writes clipboard text into the grid starting at the selection's
 * top-left cell. Each accepted edit is forwarded to the compare parent table, so
 * addCompareTableParent has to be called before any cell is edited or pasted.
 */
package Toolbox.Facility.Calibration;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SpeedInputTable extends JTable {
    
    /**
     * Single model instance that holds the speed values; getTargetData delegates to it.
     */
    private SpeedInputTableModel inputModel;
    private ContourNumAndStringRenderer renderer;
    private TableSelectionCellEditor defaultEditor;
    
    /**
     * Fixed column width and row height in pixels, applied by resetLayout.
     */
    private int zoomColWidth = 75;
    private int zoomRowHeight = 19;
    
    /**
     * Lets the anonymous key listeners hand the table itself to the copy and paste methods, since
     * "this" inside them is the listener.
     */
    private JTable ref = this;
    
    /**
     * Receives cell-level and whole-table update calls from the model on every accepted edit; it
     * stays null until addCompareTableParent is called.
     */
    private CalibrationContourRestTable compareParent;

    
    // constants for data model control
    
    public static final int MODEL_SPEED = 0;
    
    public SpeedInputTable() {
        this(false, false);
    }
    
    /**
     * The palette flags are set before setColorRange because setColorRange reads them to pick the
     * colours.
     */
    public SpeedInputTable(boolean useSoftColorPalatte, boolean useGreyScale) {
        
        renderer = this.new ContourNumAndStringRenderer(); // inner class
        renderer.useSoftColorPalate(useSoftColorPalatte);
        renderer.useGreyScale(useGreyScale);
        // Arguments arrive as (70, 20), so setColorRange swaps them: minVal 20, midVal 45, maxVal
        // 70, and with the default palette low speeds show red and high speeds green.
        renderer.setColorRange(70, 20);
        defaultEditor = new TableSelectionCellEditor(true);
        inputModel = new SpeedInputTableModel();
        this.setModel(inputModel);
        
        // Runs after setModel because it sizes the columns that the model has just created.
        resetLayout();
        
        // The false argument makes the shortcuts fire on key press; WHEN_FOCUSED means they work
        // only while the table has focus.
        KeyStroke copy = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK, false);
        KeyStroke paste = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.InputEvent.CTRL_MASK, false);
        ActionListener copyAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                copySelectionToClipboard(ref);
            }
        };
        ActionListener pasteAction = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                pasteClipboard(ref);
            }
        };
        registerKeyboardAction(copyAction,"Copy", copy, JComponent.WHEN_FOCUSED);
        registerKeyboardAction(pasteAction,"Paste", paste, JComponent.WHEN_FOCUSED);
        
    }
    
    /**
     * Every cell shares the same renderer, which resets its colours on each call.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return renderer;
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        return defaultEditor;
    }
    
    /**
     * Always returns 0, which equals MODEL_SPEED, so the renderer always takes its
     * speed-formatting branch.
     */
    public int getModelType() {
        return 0;
    }
    
    /**
     * Setting min, max and preferred widths to the same value locks each column at 75 pixels, and
     * AUTO_RESIZE_OFF lets the table scroll sideways rather than squeeze its columns.
     */
    private void resetLayout() {
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.setVisible(true);
        this.setRowHeight(zoomRowHeight);
        for (int col = 0; col < this.getColumnCount(); col++) {
            this.getColumnModel().getColumn(col).setMaxWidth(zoomColWidth);
            this.getColumnModel().getColumn(col).setMinWidth(zoomColWidth);
            this.getColumnModel().getColumn(col).setPreferredWidth(zoomColWidth);  
        }
        this.setFont(MainWindow.getTableFont());
        this.getTableHeader().setReorderingAllowed(false);
        this.setCellSelectionEnabled(true);
        // With cell selection turned on, a single interval gives one rectangular block of cells,
        // which the copy and paste methods use.
        this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }
    
    /**
     * Must be called before any cell is edited or pasted, because the model's setValueAt calls
     * this parent directly.
     */
    public final void addCompareTableParent(CalibrationContourRestTable compareParent) {
        this.compareParent = compareParent;
    }
    
    /**
     * Returns the model's backing array itself, so the caller sees later edits, and writes made
     * through it bypass the table's change events.
     */
    public float[][] getTargetData() {
        return inputModel.getTargetData();
    }
    
    /**
     * Formats numbers to one decimal and colours unselected cells by linear interpolation between
     * three colours spread over a value range.
     */
    private class ContourNumAndStringRenderer extends DefaultTableCellRenderer {

        public ContourNumAndStringRenderer() {
            super();
            this.setHorizontalAlignment(SwingConstants.CENTER);
            calcScale();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Clears the colours left over from the previous cell, so a reused renderer falls back
            // to the table's defaults.
            this.setForeground(null);
            this.setBackground(null);
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (!isSelected) {
                try {
                    // Dark text on a dark background makes "N/A" cells look blocked out.
                    if (value.toString().equals("N/A")) {
                        this.setForeground(Color.darkGray);
                        this.setBackground(Color.darkGray);
                        this.setText(value.toString());
                    } else {
                        switch(((SpeedInputTable) table).getModelType()) {
                            case MODEL_SPEED:
                                // Throws NumberFormatException on non-numeric text, and the outer
                                // catch then shows the raw text.
                                tryFloat_1f(value.toString());
                                try {
                                    this.setBackground(getColor(Float.parseFloat(value.toString())));
                                } catch (Exception e) {
                                    System.out.println(value.toString() + " " + e.toString());
                                }
                                break;
                            default:
                                this.setText(value.toString());
                                break;
                        }
                    }
                } catch (IllegalArgumentException e2) {
                    // NumberFormatException is a subclass of IllegalArgumentException, so any text
                    // that cannot be parsed ends up here and is shown unformatted.
                    this.setText(value.toString());
                }
            }
            return this;
        }

        /*
        The following functions set the cell text using a DecimalFormat pattern.
        The number of digits after the decimal point in the pattern sets how many decimals are shown.
        The "," in the pattern groups the integer part in thousands.
         */
        private void tryInt(String value) {
            DecimalFormat formatter = new DecimalFormat("#,##0");
            this.setText(formatter.format(Integer.parseInt(value)));
        }

        private void tryFloat_2f(String value) {
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        private void tryFloat_1f(String value) {
            DecimalFormat formatter = new DecimalFormat("#,##0.0");
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        private void tryFloat_0f(String value) {
            DecimalFormat formatter = new DecimalFormat("#,##0");
            this.setText(formatter.format(Float.parseFloat(value)));
        }

        /**
         * Picks a colour from the current range: white when the range is nearly empty or the value
         * is exactly 0, the end colours beyond the range, and otherwise a blend at 0.7 alpha.
         */
        private Color getColor(float cellValue) {

            // The squared difference is below 0.001 when the bounds are less than about 0.032
            // apart; the interpolation would divide by nearly zero there.
            if ((minVal - maxVal) * (minVal - maxVal) < 0.001) {
                return Color.white;
            } else {
                if (cellValue == 0) {
                    return Color.white;
                } else if (cellValue < minVal) {
                    return minColor;
                } else if (cellValue < midVal) {
                    // Example with min 20, mid 45 and red-to-yellow: a value of 32.5 gives p =
                    // 12.5 / 25 = 0.5, which is RGB (1, 0.5, 0), an orange.
                    float p = (cellValue - minVal) / (midVal - minVal);
                    return new Color(rMin * (1 - p) + rMid * p, gMin * (1 - p) + gMid * p, bMin * (1 - p) + bMid * p, 0.7f);
                } else if (cellValue <= maxVal) {
                    float p = (cellValue - midVal) / (maxVal - midVal);
                    return new Color(rMid * (1 - p) + rMax * p, gMid * (1 - p) + gMax * p, bMid * (1 - p) + bMax * p, 0.7f);
                } else {
                    return maxColor;
                }
            }
        }
        
        /**
         * Puts the smaller bound in minVal; when the arguments come reversed, the palette ends are
         * swapped too, so the colour stays tied to the argument order. The midpoint is the average
         * either way.
         */
        public void setColorRange(float newMin,float newMax) {
            if (newMin <= newMax) {
                minVal = newMin;
                midVal = (newMin + newMax) / 2;
                maxVal = newMax;
                if(useSoftColors){
                    minColor = MIN_COLOR_SOFT;
                    midColor = MID_COLOR_SOFT;
                    maxColor = MAX_COLOR_SOFT;
                }else if(useGreyScale){
                    minColor = MIN_COLOR_GS;
                    midColor = MID_COLOR_GS;
                    maxColor = MAX_COLOR_GS;
                }else{
                    minColor = MIN_COLOR;
                    midColor = MID_COLOR;
                    maxColor = MAX_COLOR;
                }
                calcScale();
            }else{
                minVal = newMax;
                midVal = (newMin + newMax) / 2;
                maxVal = newMin;
                if(useSoftColors){
                    minColor = MAX_COLOR_SOFT;
                    midColor = MID_COLOR_SOFT;
                    maxColor = MIN_COLOR_SOFT;
                }else if(useGreyScale){
                    minColor = MAX_COLOR_GS;
                    midColor = MID_COLOR_GS;
                    maxColor = MIN_COLOR_GS;
                }else{
                    minColor = MAX_COLOR;
                    midColor = MID_COLOR;
                    maxColor = MIN_COLOR;
                }
                calcScale();
            }
        }
        
        /**
         * Turns the three chosen colours into 0-1 channel fractions, which is the form the float
         * Color constructor in getColor expects.
         */
        private void calcScale(){
            rMin = minColor.getRed() / 255f;
            rMid = midColor.getRed() / 255f;
            rMax = maxColor.getRed() / 255f;
            gMin = minColor.getGreen() / 255f;
            gMid = midColor.getGreen() / 255f;
            gMax = maxColor.getGreen() / 255f;
            bMin = minColor.getBlue() / 255f;
            bMid = midColor.getBlue() / 255f;
            bMax = maxColor.getBlue() / 255f;
        }
        
        public void useSoftColorPalate(boolean val) {
            useSoftColors = val;
        }

        public void useGreyScale(boolean val) {
            useGreyScale = val;
        }
        

        
        /**
         * All zero until setColorRange runs, so getColor returns white for every value before
         * then.
         */
        private float minVal = 0, midVal = 0, maxVal = 0;

        private final Color MIN_COLOR = Color.green;
        private final Color MIN_COLOR_SOFT = new Color(102, 255, 102);
        private final Color MID_COLOR = Color.yellow;
        private final Color MID_COLOR_SOFT = new Color(255, 255, 102);
        private final Color MAX_COLOR = Color.RED;
        private final Color MAX_COLOR_SOFT = new Color(255, 102, 102);

        private final Color MIN_COLOR_GS = Color.WHITE;
        private final Color MID_COLOR_GS = Color.lightGray;
        private final Color MAX_COLOR_GS = Color.gray;
        
        private boolean useSoftColors = false;
        private boolean useGreyScale = false;
        
        /**
         * Starting colours that the constructor's calcScale call reads before any range is set.
         */
        private Color minColor = MIN_COLOR, midColor = MID_COLOR, maxColor = MAX_COLOR;
        
        private float rMin, rMid, rMax;
        private float gMin, gMid, gMax;
        private float bMin, bMid, bMax;
    }
    
    /**
     * Splits clipboard text into rows on CR/LF and into cells on tabs, then writes each number at
     * the matching offset from the selection's top-left cell.
     */
    public void pasteClipboard(JTable table) {
        int[] selectedCols = table.getSelectedColumns();
        int[] selectedRows = table.getSelectedRows();
        if (selectedCols.length == 0 || selectedRows.length == 0) {
            return;
        }
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        String pasteString = "";
        Transferable contents = cb.getContents(null);
        boolean hasTransferableText = (contents != null) && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        if (hasTransferableText) {
            try {
                pasteString = (String) (contents.getTransferData(DataFlavor.stringFlavor));
            } catch (UnsupportedFlavorException | IOException e) {
                System.out.println(e);
            }
        }
        int rowCB = -1;
        // StringTokenizer skips empty tokens, so blank lines are dropped and an empty cell between
        // two tabs shifts the later values one column left.
        StringTokenizer rowTokens = new StringTokenizer(pasteString, "\r\n");
        while (rowTokens.hasMoreTokens()) {
            rowCB++;
            String rowString = rowTokens.nextToken();
            StringTokenizer colTokens = new StringTokenizer(rowString, "\t");
            int colCB = -1;
            while (colTokens.hasMoreTokens()) {
                colCB++;
                // consume the token before any skip so the loop always advances
                String cellValCB = colTokens.nextToken();

                // For example, with the selection starting at (2, 1), the clipboard cell in row 0,
                // column 3 goes to table row 2, column 4.
                int rowTable = selectedRows[0] + rowCB;
                int colTable = selectedCols[0] + colCB;
                // Cells that would fall outside the grid are dropped, but the rest of the
                // clipboard is still read.
                if (rowTable >= table.getRowCount() || colTable >= table.getColumnCount()) {
                    continue;
                }
                try {
                    // Goes through the table's setValueAt, which reaches the model and triggers
                    // the compare-parent updates. Text that is not a number is skipped without any
                    // message.
                    table.setValueAt(Float.valueOf(cellValCB), rowTable, colTable);
                } catch (NumberFormatException e) {
                }
            }
        }
        ((SpeedInputTableModel) table.getModel()).fireTableDataChanged();
    }
    
    /**
     * Writes the selected block as tab-separated cells with CRLF between rows; for example, a 2x2
     * block gives "a\tb\r\nc\td".
     */
    public void copySelectionToClipboard(JTable table) {
        StringBuilder clipboardString = new StringBuilder();
        int[] selectedCols = table.getSelectedColumns();
        int[] selectedRows = table.getSelectedRows();
        if (selectedCols.length == 0 || selectedRows.length == 0) {
            return;
        }
        int prevRow = -1;
        for (int row : selectedRows) {
            for (int col : selectedCols) {
                clipboardString.append(table.getValueAt(row, col).toString());
                clipboardString.append("\t");
            }
            // Removes the trailing tab from each row, and the line below removes the final CRLF,
            // so the text has no empty cell or empty row at the end.
            clipboardString.delete(clipboardString.lastIndexOf("\t"), clipboardString.length());
            clipboardString.append("\r\n");
        }
        clipboardString.delete(clipboardString.lastIndexOf("\r\n"), clipboardString.length());
        StringSelection stringSelection = new StringSelection(clipboardString.toString());
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);
    }
    
// <editor-fold defaultstate="collapsed" desc="table model inner class">
    private class SpeedInputTableModel extends AbstractTableModel {
        
        /**
         * Field initializers read both sizes from the active seed when the model is built; the
         * array does not change size afterwards.
         */
        private int numSeg = ProjectController.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
        private int numPer = ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD");
        
        /**
         * Indexed [period][segment], which matches table rows and columns.
         */
        private float[][] inputSpeeds = new float[numPer][numSeg]; // [per][seg]
        
        public SpeedInputTableModel(){
            
        }

        @Override
        public int getRowCount() {
            return numPer;
        }
        
        @Override
        public int getColumnCount() {
            return numSeg;
        }
        
        @Override
        public String getColumnName(int col) {
            // Column labels start at 1: column 0 is "Seg. 1".
            return "Seg. " + String.valueOf(col + 1);
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            return inputSpeeds[row][col];
        }
        
        /**
         * Parses the text form of the value, so both Float and String input work; text that cannot
         * be parsed leaves the cell unchanged and sends no notifications.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            try {
                inputSpeeds[row][col] = Float.valueOf(value.toString());
                
                // Tells the compare parent about this one cell and then about the whole table, so
                // it can refresh the values derived from these speeds.
                compareParent.fireDeltaCellUpdate(row, col);
                compareParent.fireDeltaAllCellUpdate();
            } catch (NumberFormatException e) {
            }
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            return true;
        }
        
        /**
         * Returns the live array rather than a copy.
         */
        public float[][] getTargetData() {
            return inputSpeeds;
        }
        
    }
    // </editor-fold>
}
