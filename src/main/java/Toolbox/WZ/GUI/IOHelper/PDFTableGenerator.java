package Toolbox.WZ.GUI.IOHelper;

import GUI.major.outputPanel.ContourJTableRest;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.Matrix;

/**
 * Draws a table onto a PDF page: a grid of strings, or a contour of a run (a row per analysis
 * period, a column per segment, each cell coloured as the contour colours it). Coordinates are
 * PDF points with the origin at the bottom left; a table is placed by its top left corner and
 * grows down and to the right. A landscape contour is turned a quarter turn so that it runs down
 * the page with its top towards the right edge.
 * Alignments: 0 left, 1 centre, 2 right. A row is as tall as its text plus rowPad times the font
 * size above and below it; contour rows may be given a height of their own.
 */
public class PDFTableGenerator {

    private static final float CELL_PAD = 2f;
    private static final float WRAP_GAP = 5f;
    private static final Color HEADER_FILL = new Color(217, 217, 217);

    private PDPageContentStream cs;
    private String[][] content = new String[0][0];
    private Color[][] cellFill;
    private int[] colWidths;
    private boolean wrapText = true;
    private boolean firstRowIsColumnHeader = false;
    private boolean firstColumnIsRowNames = false;

    private PDType1Font font = PDType1Font.TIMES_ROMAN;
    private PDType1Font columnHeaderFont = PDType1Font.TIMES_BOLD;
    private PDType1Font rowNamesFont = PDType1Font.TIMES_ROMAN;
    private int fontSize = 12;
    // 0: the table's font size
    private int columnHeaderFontSize = 0;
    private int rowNamesFontSize = 0;
    private int valueFontSize = 0;
    private int alignment = 0;
    private int columnHeaderAlignment = 1;
    private int rowNamesAlignment = 0;
    private Color rowNamesColor = Color.WHITE;
    private float rowPad = 0.25f;

    private boolean isContour = false;
    private int contourRowSize = 0;

    // layout, made again after any change
    private String[][][] lines;
    private float[] rowHeights;

    public PDFTableGenerator(PDPageContentStream cs) {
        this.cs = cs;
    }

    public void setNewContentStream(PDPageContentStream cs) {
        this.cs = cs;
    }

    /**
     * @param content the cells by row and column; null cells are drawn empty
     */
    public void setContent(String[][] content) {
        this.content = content;
        this.cellFill = null;
        this.isContour = false;
        this.lines = null;
    }

    /**
     * Takes the cells of a contour: the header above, the row names in the first column, then the
     * contour's values as its renderer writes them, each with its contour colour.
     *
     * @param rowSize the height of a contour row in points; 0 keeps the height the font gives
     */
    public void setContour(ContourJTableRest contour, String[] header, String[] rowNames, int rowSize) {
        int numRows = Math.min(rowNames.length, contour.getRowCount());
        int numCols = Math.min(header.length - 1, contour.getColumnCount());
        content = new String[numRows + 1][numCols + 1];
        cellFill = new Color[numRows + 1][numCols + 1];
        System.arraycopy(header, 0, content[0], 0, numCols + 1);
        for (int row = 0; row < numRows; row++) {
            content[row + 1][0] = rowNames[row];
            for (int col = 0; col < numCols; col++) {
                Component comp = contour.getCellRenderer(row, col).getTableCellRendererComponent(contour, contour.getValueAt(row, col), false, false, row, col);
                content[row + 1][col + 1] = comp instanceof JLabel ? ((JLabel) comp).getText() : String.valueOf(contour.getValueAt(row, col));
                cellFill[row + 1][col + 1] = contour.getCellColor(row, col);
            }
        }
        this.isContour = true;
        this.contourRowSize = rowSize;
        this.lines = null;
    }

    /**
     * @param wrapText true: text wider than its column goes on to more lines and its row grows;
     * false: a cell keeps one line and its text is made smaller until it fits
     */
    public void setColWidths(int[] colWidths, boolean wrapText) {
        this.colWidths = colWidths;
        this.wrapText = wrapText;
        this.lines = null;
    }

    public void setFirstRowIsColumnHeader(boolean val) {
        this.firstRowIsColumnHeader = val;
        this.lines = null;
    }

    public void setFirsColumnIsRowNames(boolean val) {
        this.firstColumnIsRowNames = val;
        this.lines = null;
    }

    public void setFont(PDType1Font font) {
        this.font = font;
        this.lines = null;
    }

    public void setColumnHeaderFont(PDType1Font font) {
        this.columnHeaderFont = font;
        this.lines = null;
    }

    public void setRowNamesFont(PDType1Font font) {
        this.rowNamesFont = font;
        this.lines = null;
    }

    /**
     * The size of all text that is given no size of its own.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        this.lines = null;
    }

    public void setColumnHeaderFontSize(int size) {
        this.columnHeaderFontSize = size;
        this.lines = null;
    }

    public void setRowNamesFontSize(int size) {
        this.rowNamesFontSize = size;
        this.lines = null;
    }

    public void setValueFontSize(int size) {
        this.valueFontSize = size;
        this.lines = null;
    }

    /**
     * The alignment of the values.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setColumnHeaderAlignment(int alignment) {
        this.columnHeaderAlignment = alignment;
    }

    public void setRowNamesAlignment(int alignment) {
        this.rowNamesAlignment = alignment;
    }

    /**
     * The fill of the row name cells.
     */
    public void setRowNamesColor(Color color) {
        this.rowNamesColor = color;
    }

    /**
     * @param rowPad the space above and below the text of a row, as a share of its font size
     */
    public void setRowPad(float rowPad) {
        this.rowPad = rowPad;
        this.lines = null;
    }

    // ---------------------------------------------------------------- sizes

    public float[] getRowHeights() {
        layout();
        return rowHeights.clone();
    }

    public int getTotalRowHeight() {
        layout();
        float total = 0;
        for (float h : rowHeights) {
            total += h;
        }
        return (int) Math.ceil(total);
    }

    public int getTotalColWidth() {
        int total = 0;
        for (int col = 0; col < numCols(); col++) {
            total += colWidth(col);
        }
        return total;
    }

    private int numCols() {
        int numCols = 0;
        for (String[] row : content) {
            numCols = Math.max(numCols, row.length);
        }
        return numCols == 0 && colWidths != null ? colWidths.length : numCols;
    }

    private int colWidth(int col) {
        if (colWidths == null || colWidths.length == 0) {
            return 60;
        }
        return colWidths[Math.min(col, colWidths.length - 1)];
    }

    private boolean isHeader(int row) {
        return firstRowIsColumnHeader && row == 0;
    }

    private boolean isRowName(int row, int col) {
        return firstColumnIsRowNames && col == 0 && !isHeader(row);
    }

    private PDType1Font cellFont(int row, int col) {
        return isHeader(row) ? columnHeaderFont : isRowName(row, col) ? rowNamesFont : font;
    }

    private int cellFontSize(int row, int col) {
        int size = isHeader(row) ? columnHeaderFontSize : isRowName(row, col) ? rowNamesFontSize : valueFontSize;
        return size > 0 ? size : fontSize;
    }

    private int cellAlignment(int row, int col) {
        return isHeader(row) ? columnHeaderAlignment : isRowName(row, col) ? rowNamesAlignment : alignment;
    }

    private String cell(int row, int col) {
        return col < content[row].length && content[row][col] != null ? content[row][col] : "";
    }

    /**
     * Splits each cell into the lines it is drawn in and finds the height of each row.
     */
    private void layout() {
        if (lines != null) {
            return;
        }
        int numCols = numCols();
        lines = new String[content.length][numCols][];
        rowHeights = new float[content.length];
        for (int row = 0; row < content.length; row++) {
            float height = 0;
            for (int col = 0; col < numCols; col++) {
                String text = safeText(cellFont(row, col), cell(row, col));
                lines[row][col] = wrapText ? wrap(text, cellFont(row, col), cellFontSize(row, col), colWidth(col) - 2 * CELL_PAD) : new String[] {text};
                height = Math.max(height, cellFontSize(row, col) * (lines[row][col].length + 2 * rowPad));
            }
            if (isContour && !isHeader(row) && contourRowSize > 0) {
                height = contourRowSize;
            }
            rowHeights[row] = height;
        }
    }

    private static float textWidth(PDType1Font font, float size, String text) {
        try {
            return font.getStringWidth(text) / 1000f * size;
        } catch (IOException | IllegalArgumentException e) {
            return text.length() * size / 2f;
        }
    }

    /**
     * The text with each character that the font cannot write replaced by '?'.
     */
    static String safeText(PDType1Font font, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            try {
                font.encode(String.valueOf(c));
                sb.append(c);
            } catch (IOException | IllegalArgumentException e) {
                sb.append(c == '\t' || c == '\n' ? ' ' : '?');
            }
        }
        return sb.toString();
    }

    /**
     * Breaks the text at spaces into lines no wider than width; a word wider than that stands on
     * a line of its own.
     */
    private static String[] wrap(String text, PDType1Font font, float size, float width) {
        ArrayList<String> result = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && textWidth(font, size, candidate) > width) {
                result.add(line);
                line = word;
            } else {
                line = candidate;
            }
        }
        result.add(line);
        return result.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the whole table with its top left corner at (topLeftX, topLeftY).
     */
    public void drawTable(int topLeftX, int topLeftY) {
        layout();
        drawRows(new Matrix(1, 0, 0, 1, topLeftX, topLeftY), 0, content.length, true);
    }

    /**
     * Draws the table cut into numWraps + 1 parts placed side by side, 5 points apart, each under
     * the column header when the table has one.
     */
    public void drawWrapTable(int topLeftX, int topLeftY, int numWraps) {
        layout();
        int firstDataRow = firstRowIsColumnHeader ? 1 : 0;
        int numParts = Math.max(1, numWraps + 1);
        int rowsPerPart = (int) Math.ceil((content.length - firstDataRow) / (float) numParts);
        float x = topLeftX;
        for (int part = 0; part < numParts; part++) {
            int start = firstDataRow + part * rowsPerPart;
            int end = Math.min(content.length, start + rowsPerPart);
            if (start >= end) {
                break;
            }
            drawRows(new Matrix(1, 0, 0, 1, x, topLeftY), start, end, firstDataRow == 1);
            x += getTotalColWidth() + WRAP_GAP;
        }
    }

    /**
     * Draws the contour table with its title above it (a line of the font size plus 4 points).
     *
     * @param contour the contour whose cells setContour took
     * @param title the title, or null for none
     * @param showNumbers write the values in the cells, else only their colours
     * @param isLandscape turn the table to run down the page; (topLeftX, topLeftY) is then the
     * corner at the top right of the turned table
     */
    public void drawContourTable(ContourJTableRest contour, String title, boolean showNumbers, int topLeftX, int topLeftY, boolean isLandscape) {
        if (!showNumbers) {
            for (int row = 1; row < content.length; row++) {
                for (int col = 1; col < content[row].length; col++) {
                    content[row][col] = "";
                }
            }
            lines = null;
        }
        layout();
        Matrix origin = isLandscape ? new Matrix(0, -1, 1, 0, topLeftX, topLeftY) : new Matrix(1, 0, 0, 1, topLeftX, topLeftY);
        float titleHeight = 0;
        if (title != null) {
            titleHeight = fontSize + 4;
            try {
                cs.saveGraphicsState();
                cs.transform(origin);
                cs.setNonStrokingColor(Color.BLACK);
                cs.beginText();
                cs.setFont(columnHeaderFont, fontSize);
                cs.newLineAtOffset(0, -fontSize);
                cs.showText(safeText(columnHeaderFont, title));
                cs.endText();
                cs.restoreGraphicsState();
            } catch (IOException e) {
                System.out.println("Error drawing contour title: " + e);
            }
        }
        if (isLandscape) {
            origin = new Matrix(0, -1, 1, 0, topLeftX - titleHeight, topLeftY);
        } else {
            origin = new Matrix(1, 0, 0, 1, topLeftX, topLeftY - titleHeight);
        }
        drawRows(origin, 0, content.length, true);
    }

    /**
     * Draws rows start to end (and the header row first when withHeader) in the frame whose
     * origin is the table's top left corner.
     */
    private void drawRows(Matrix origin, int start, int end, boolean withHeader) {
        try {
            cs.saveGraphicsState();
            cs.transform(origin);
            cs.setLineWidth(0.5f);
            cs.setStrokingColor(Color.BLACK);
            float y = 0;
            if (withHeader && firstRowIsColumnHeader && start > 0) {
                y = drawRow(0, y);
            }
            for (int row = start; row < end; row++) {
                y = drawRow(row, y);
            }
            cs.restoreGraphicsState();
        } catch (IOException e) {
            System.out.println("Error drawing table: " + e);
        }
    }

    /**
     * Draws one row with its top at y (0 or below) and returns the y of its bottom.
     */
    private float drawRow(int row, float top) throws IOException {
        float height = rowHeights[row];
        float x = 0;
        for (int col = 0; col < lines[row].length; col++) {
            float width = colWidth(col);
            Color fill = isHeader(row) ? HEADER_FILL : isRowName(row, col) ? rowNamesColor
                    : cellFill != null && cellFill[row][col] != null ? cellFill[row][col] : Color.WHITE;
            cs.setNonStrokingColor(fill);
            cs.addRect(x, top - height, width, height);
            cs.fillAndStroke();

            PDType1Font cellFont = cellFont(row, col);
            float size = cellFontSize(row, col);
            String[] cellLines = lines[row][col];
            if (!wrapText) {
                float textWidth = textWidth(cellFont, size, cellLines[0]);
                if (textWidth > width - 2) {
                    size = Math.max(3f, size * (width - 2) / textWidth);
                }
            }
            size = Math.min(size, height);
            float descent = (cellFont.getFontDescriptor() == null ? 0.22f : -cellFont.getFontDescriptor().getDescent() / 1000f) * size;
            float blockTop = top - (height - size * cellLines.length) / 2f;
            // dark fills, such as the worst grey of a contour, take white text
            cs.setNonStrokingColor(0.3f * fill.getRed() + 0.59f * fill.getGreen() + 0.11f * fill.getBlue() < 110 ? Color.WHITE : Color.BLACK);
            for (int i = 0; i < cellLines.length; i++) {
                if (cellLines[i].isEmpty()) {
                    continue;
                }
                float textWidth = textWidth(cellFont, size, cellLines[i]);
                float pad = Math.min(CELL_PAD, Math.max(0, (width - textWidth) / 2f));
                float offset;
                switch (cellAlignment(row, col)) {
                    case 1:
                        offset = (width - textWidth) / 2f;
                        break;
                    case 2:
                        offset = width - pad - textWidth;
                        break;
                    default:
                        offset = pad;
                }
                cs.beginText();
                cs.setFont(cellFont, size);
                cs.newLineAtOffset(x + offset, blockTop - (i + 1) * size + descent);
                cs.showText(cellLines[i]);
                cs.endText();
            }
            x += width;
        }
        return top - height;
    }
}
