/*
 * Draws a white Swing panel that plots a 24-value hourly share profile; each value times 100 is a
 * percent on a vertical scale where 14% fills the plot height. Each setter copies values into the
 * fixed 24-slot profile, rebuilds a 96-point interpolated copy with four bins per hour that wraps
 * from hour 23 back to hour 0, and then repaints. Painting draws the grid first, then the other
 * profiles as grey dashed lines, then the selected profile as a thick blue line on top. Mouse
 * moves show a tooltip that turns the pointer height back into a percent using heightPerPct, which
 * the draw methods set.
 */
package GUI.major.InputPanels;

import GUI.major.MainWindow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class AADTProfileGraphDisplay extends JPanel {

    /**
     * When true, drawGraph first draws the random demo curve from drawLinePlot under the grid.
     */
    private boolean debug = false;

    private final float[] profile;
    private final float[] smoothedProfile;

    private final ArrayList<float[]> auxProfiles;

    /**
     * Pixels per percentage point, recomputed by every draw method from the current height and
     * read by the tooltip listener.
     */
    private int heightPerPct;
    /**
     * Margin in pixels kept free at the left and bottom for axis labels; the plot area is width
     * minus pad by height minus pad.
     */
    private final int pad = 42;

    private final BasicStroke solidLineStroke = new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    private final BasicStroke dashLineStroke = new BasicStroke(2f, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 10, new float[]{5, 10}, 0);

    private final JPopupMenu popup;
    private final JTextArea textArea;


    public AADTProfileGraphDisplay() {
        initComponents();
        repaint();
        profile = new float[24];
        smoothedProfile = new float[24 * 4];
        auxProfiles = new ArrayList<>();

        popup = new JPopupMenu();
        textArea = new JTextArea();
        textArea.setEditable(false);
        popup.add(textArea);

        addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e){
                return;
            }

            // Inverts the drawing scale: with height 198 heightPerPct is round(156/14f)=11, so a
            // pointer at y=46 shows (198-42-46)/11 = 10.00%.
            public void mouseMoved( MouseEvent e ){
                ((JPanel)e.getComponent()).setToolTipText(String.format("%.2f%%",(e.getComponent().getHeight()-pad-e.getY())/((float)heightPerPct)));
            }
        });
    }

    /**
     * Copies the first 24 entries, so a shorter array throws and extra entries are ignored; it
     * clears the aux profiles so only this profile is drawn.
     */
    public void setProfile(float[] profile){
        arrayFill(this.profile, profile);
        calculateSmoothedProfile();
        auxProfiles.clear();
        repaint();
    }

    /**
     * An out-of-range index leaves the profile unchanged, but smoothing and repaint still run.
     */
    public void setProfileValue(float val, int index){
        if (index >= 0 && index < profile.length) {
            profile[index] = val;
        }
        calculateSmoothedProfile();
        repaint();
    }

    /**
     * The selected row is copied; every other row is kept by reference as a dashed aux line. If
     * selectedProfileIdx matches no row, the profile is unchanged and all rows become aux lines.
     */
    public void setProfile(float[][] profile, int selectedProfileIdx){
        auxProfiles.clear();
        for (int i=0;i<profile.length;i++) {
            if (i == selectedProfileIdx) {
                arrayFill(this.profile, profile[selectedProfileIdx]);
            }
            else{
                auxProfiles.add(profile[i]);
            }
        }
        calculateSmoothedProfile();
        repaint();
    }

    @Override
    public void paint(Graphics g){
        super.paint(g);
        drawGraph((Graphics2D) g); // where g is the graphics context
    }

    /**
     * The drawing order sets the layering: the grid sits underneath, and the selected profile is
     * drawn last so it stays above the aux lines.
     */
    private void drawGraph(Graphics2D g){
        if(debug){
            drawLinePlot(g);
        }
        drawGrid2(g);
        drawAuxProfiles2(g);
        drawProfile2(g);

    }

    /**
     * Plots the 24 raw hourly values as 23 segments, starting at the left margin, with no segment
     * back to hour 0.
     */
    private void drawProfile(Graphics2D g){
        g.setStroke(solidLineStroke);
        g.setColor(new Color(0, 0, 153));
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int currX,currY, nextY, pt, widthPerHour;
        int numPoints = profile.length;

        heightPerPct = Math.round(h/14f);
        widthPerHour = Math.round(w/numPoints);

        currY = h-Math.round(profile[0]*100*heightPerPct);
        currX = pad;

        for(pt=1; pt<numPoints; pt++){
            nextY = h-Math.round(profile[pt]*100*heightPerPct);
            g.drawLine(currX, currY, currX+widthPerHour, nextY);
            currX+=widthPerHour;
            currY = nextY;
        }

    }

    /**
     * Plots the 96 interpolated bins as 95 segments plus a closing segment back to bin 0's value,
     * so the line covers 96 bin widths.
     */
    private void drawProfile2(Graphics2D g){
        g.setStroke(solidLineStroke);
        g.setColor(new Color(0, 0, 153));
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int currX,currY, nextY, nextX, pt, widthPerXPosition;
        int numPoints = smoothedProfile.length; // 24*4 Note; last point is connected to the first

        // Dividing by 14 maps 14% to the full plot height; a value above 0.14 is drawn above the
        // top grid line.
        heightPerPct = Math.round(h/14f);
        // The integer division happens before the round, so the width is floored: w=329 gives 3 px
        // per bin and a 288 px line.
        widthPerXPosition = Math.round((w)/numPoints);

        // The vertical grid lines fall every 4 bins, so shifting by 2 bins puts each hour's value
        // in the middle of its hour column.
        currX = pad+widthPerXPosition*2;
        currY = h-Math.round(smoothedProfile[0]*100*heightPerPct);

        for(pt=1; pt<numPoints; pt++){
            nextX = (currX+widthPerXPosition);
            nextY = h-Math.round(smoothedProfile[pt]*100*heightPerPct);
            g.drawLine(currX, currY, nextX, nextY);
            currX=nextX;
            currY = nextY;
        }
        // Closes the daily cycle by joining the last bin to the value of bin 0, one bin further
        // right.
        g.drawLine(currX, currY, currX+widthPerXPosition, h-Math.round(smoothedProfile[0]*100*heightPerPct));

    }

    /**
     * Draws each aux profile as raw hourly points in grey dashes, using the same layout as
     * drawProfile.
     */
    private void drawAuxProfiles(Graphics2D g){
        g.setStroke(dashLineStroke);
        g.setColor(Color.GRAY);
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int currX,currY, nextY, pt, widthPerHour;
        int numPoints;
        float[] tempProfile;

        for (float[] auxProfile : auxProfiles) {
            tempProfile = auxProfile;
            numPoints= tempProfile.length;

            heightPerPct = Math.round(h / 14f);
            widthPerHour = Math.round(w / numPoints);

            currY = h - Math.round(tempProfile[0] * 100 * heightPerPct);
            currX = pad;

            for (pt = 1; pt < numPoints; pt++) {
                nextY = h - Math.round(tempProfile[pt] * 100 * heightPerPct);
                g.drawLine(currX, currY, currX + widthPerHour, nextY);
                currX += widthPerHour;
                currY = nextY;
            }
        }
    }

    /**
     * Interpolates each aux profile to 96 bins and lays it out exactly like drawProfile2, so aux
     * lines share the selected line's x positions.
     */
    private void drawAuxProfiles2(Graphics2D g){
        g.setStroke(dashLineStroke);
        g.setColor(Color.GRAY);
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int currX,currY, nextY, nextX, pt, widthPerXPosition;
        int numPoints;
        float[] tempProfile ;

        /* Format aux profile for drawing*/
        for (float[] currAuxProfile : auxProfiles) {
            tempProfile = generateSmoothedProfile(currAuxProfile);
            numPoints = tempProfile.length;

            heightPerPct = Math.round(h / 14f);
            widthPerXPosition = Math.round((w) / numPoints);

            currY = h - Math.round(tempProfile[0] * 100 * heightPerPct);
            currX = pad + widthPerXPosition*2;

            for (pt = 1; pt < numPoints; pt++) {
                nextX = (currX+widthPerXPosition);
                nextY = h - Math.round(tempProfile[pt] * 100 * heightPerPct);
                g.drawLine(currX, currY, nextX, nextY);
                currX = nextX;
                currY = nextY;
            }
            g.drawLine(currX, currY, currX + widthPerXPosition, h - Math.round(tempProfile[0] * 100 * heightPerPct));
        }
    }

    /**
     * Hourly grid; h/14 here is integer division before the doubling, so row spacing can differ
     * from drawGrid2's.
     */
    private void drawGrid(Graphics2D g){
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int lineWidth = 5;
        int i, heightPer2Pct = Math.round(h/14)*2, widthPerHour = Math.round(w/profile.length);

        g.setColor(Color.LIGHT_GRAY);

        g.setFont(MainWindow.getTableFont());

        int rows = 7;
        // The y coordinate of the top row, where the vertical lines start, at 14%.
        int maxRowPlacement = h-(rows*heightPer2Pct);

        // Horizontal Lines
        for(i=0; i<=rows; i++){
            g.drawLine(pad, h-i*heightPer2Pct, w, h-i*heightPer2Pct);
        }

        // Vertical Lines
        for(i=0; i<profile.length; i++){
            g.drawLine(pad+i*widthPerHour, maxRowPlacement, pad+i*widthPerHour, h);
        }

        // Draw axis labels
        g.setColor(Color.DARK_GRAY);
        for(i=0; i<=rows; i++){
            // Labels every 2%; x is 14 for one-digit and 7 for two-digit labels so their right
            // edges roughly line up, and +8 centres the text on its line.
            g.drawString(String.valueOf(i*2)+"%",i*2<10?14:7,h-i*heightPer2Pct+8);
        }
        for(i=0; i<profile.length; i++){
            g.drawString(String.valueOf(i), pad-(i<10?4:8)+i*widthPerHour, getHeight()-21);
        }
        g.drawString("Hour", Math.round(getWidth()/2.0f)-10, getHeight()-4);
    }

    /**
     * Grid for the 96-bin plot, with spacing taken from smoothedProfile's length so it matches
     * drawProfile2.
     */
    private void drawGrid2(Graphics2D g){
        int w = getWidth()-pad;
        int h = getHeight()-pad;
        int lineWidth = 5;
        int i, heightPer2Pct = Math.round(h/14f)*2, widthPerBin = Math.round(w/smoothedProfile.length);

        g.setColor(Color.LIGHT_GRAY);

        g.setFont(MainWindow.getTableFont());

        int rows = 7;
        int maxRowPlacement = h-(rows*heightPer2Pct);

        // Horizontal Lines
        for(i=0; i<=rows; i++){
            g.drawLine(pad, h-i*heightPer2Pct, w, h-i*heightPer2Pct);
        }
        // Vertical Lines
        for(i=0; i<smoothedProfile.length+4; i++){
            if(i%4==0)
                g.drawLine(pad + i * widthPerBin, maxRowPlacement, pad + i * widthPerBin, h);
        }

        // Draw axis labels
        g.setColor(Color.DARK_GRAY);
        for(i=0; i<=rows; i++){
            g.drawString(String.valueOf(i*2)+"%",i*2<10?14:7,h-i*heightPer2Pct+8);
        }

        // Labels hours 0 to 24 at every fourth bin, shifted left 4 or 8 px to centre one- or
        // two-digit numbers under the line.
        for(i=0; i<smoothedProfile.length+4; i++){
            if(i%4==0)
                g.drawString(String.valueOf(i/4), pad-(i/4<10?4:8)+i*widthPerBin, getHeight()-21);
        }
        g.drawString("Hour", Math.round(getWidth()/2.0f)-10, getHeight()-4);
    }

    /**
     * Random walk for the debug view that mostly rises for the first 17 steps and mostly falls
     * after, with a 25% chance of a small reverse step. The generator is new on each paint, so the
     * shape changes with every repaint.
     */
    private void drawLinePlot(Graphics2D g){
        g.setStroke(new BasicStroke(4f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
        g.setColor(new Color(0, 0, 153));
        int w = getWidth();
        int h = getHeight();
        // This local pad hides the 42 px field within this method.
        int pad = 15;

        int numPoints = 25;
        int horOffset = Math.floorDiv(w , numPoints);
        int verOffset = Math.floorDiv(h , numPoints);
        int y1,y2;
        int i;
        float rand1;

        Random rng = new Random();
        y1 = h-pad;
        y2 = y1-(int)Math.floor(rng.nextFloat()*verOffset);
        for(i = 1; i<numPoints-2; i++){

            g.drawLine(pad+(i-1)*horOffset, y1, pad+ i*horOffset, y2);
            y1=y2;
            rand1 = rng.nextFloat();
            if(i<=17){
                if( rand1 >= .25) y2 = y1-(int)Math.floor(rng.nextFloat()*4f*verOffset);
                else y2 = y1+(int)Math.floor(rng.nextFloat()*1f*verOffset);
            }else{
                if( rand1 >= .25) y2 = y1+(int)Math.floor(rng.nextFloat()*4f*verOffset);
                else y2 = y1-(int)Math.floor(rng.nextFloat()*1f*verOffset);
            }

        }
    }

    /**
     * Linear interpolation in quarters toward the next hour: profile[5]=0.04 and profile[6]=0.06
     * give bins 20..23 of 0.04, 0.045, 0.05, 0.055. Hour 23 interpolates toward profile[0].
     */
    private void calculateSmoothedProfile() {
        float[] currHourBinPct = new float[4];

        for (int hour = 0; hour < 24; hour++) {
            float diff = profile[(hour + 1) % 24] - profile[hour];

            currHourBinPct[0] = profile[hour] + 0 * diff / 4f; //first bin is the actual profile [startHourPct]
            currHourBinPct[1] = profile[hour] + 1 * diff / 4f;
            currHourBinPct[2] = profile[hour] + 2 * diff / 4f;
            currHourBinPct[3] = profile[hour] + 3 * diff / 4f;

            smoothedProfile[hour * 4] = currHourBinPct[0];
            smoothedProfile[hour * 4 + 1] = currHourBinPct[1];
            smoothedProfile[hour * 4 + 2] = currHourBinPct[2];
            smoothedProfile[hour * 4 + 3] = currHourBinPct[3];
        }

    }

    /**
     * The same interpolation into a new 96-entry array; the input needs at least 24 entries.
     */
    private float[] generateSmoothedProfile(float[] profile) {
        float[] newSmoothedProfile = new float[24*4];
        float[] currHourBinPct = new float[4];

        for (int hour = 0; hour < 24; hour++) {
            float diff = profile[(hour + 1) % 24] - profile[hour];

            currHourBinPct[0] = profile[hour] + 0 * diff / 4f; //first bin is the actual profile [startHourPct]
            currHourBinPct[1] = profile[hour] + 1 * diff / 4f;
            currHourBinPct[2] = profile[hour] + 2 * diff / 4f;
            currHourBinPct[3] = profile[hour] + 3 * diff / 4f;

            newSmoothedProfile[hour * 4] = currHourBinPct[0];
            newSmoothedProfile[hour * 4 + 1] = currHourBinPct[1];
            newSmoothedProfile[hour * 4 + 2] = currHourBinPct[2];
            newSmoothedProfile[hour * 4 + 3] = currHourBinPct[3];
        }
        return newSmoothedProfile;
    }

    /**
     * White background and an etched border; the gaps give a preferred size of 371 by 156 that can
     * grow.
     */
    private void initComponents() {

        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 371, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 156, Short.MAX_VALUE)
        );
    }

    /**
     * Copies arr1.length entries, so arr2 must be at least that long.
     */
    private void arrayFill(float[] arr1, float[] arr2){
        int index;
        for(index=0;index<arr1.length;index++) {
            arr1[index] = arr2[index];
        }
    }
}
