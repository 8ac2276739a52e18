/*
 * Draws a fixed-layout diagram that compares an 1800 ft reference segment with a lower line scaled
 * to the measured gore distance. The reference segment is split at 300 ft or 1500 ft to mark a
 * ramp influence area. paint picks one of two drawing methods by issueType. Both size the upper
 * line from the panel width and draw the lower line as the same fraction of it that existingDist
 * is of 1800. Font and stroke are set on the shared Graphics and switched partway through, so each
 * label uses whatever was set just before it.
 */
package Toolbox.Facility.Segmentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class IssueDiagram extends JPanel
{
	/**
	 * Checked against TYPE_START_OFR and TYPE_END_ONR in paint; any other value leaves the panel
	 * with only its white background.
	 */
	private final int issueType;
	/**
	 * Stored as a float, so labels built from it print with a decimal: 1500 gives "1500.0ft" and
	 * "300.0ft Short".
	 */
	private final float existingDist;
	private Font font = new Font("Arial",Font.PLAIN,17);
	private Font smallFont = new Font("Arial",Font.PLAIN,11);
	/**
	 * Set for the length of one paint call, so a nested paint on this panel during that call is
	 * skipped.
	 */
	private boolean paintLock;
	
	public static final int TYPE_START_OFR = 0;
	public static final int TYPE_END_ONR = 1;
	
	/**
	 * Creates a panel with a diagram of ramp influence areas in the generic HCM and the locations of existing gore points.
	 * 
	 * @param issueType One of the issue type public static constants.
	 * @param existingDist The distance between the gore point and the facility start or end.
	 */
	public IssueDiagram(int issueType,int existingDist)
	{
		this.issueType = issueType;
		this.existingDist = existingDist;
	}
	
	@Override
	public void paint(Graphics g)
	{
		if (!paintLock)
		{
			paintLock = true;
			super.paint(g);
			g.setFont(font);
			this.setVisible(true);
			this.setBackground(Color.WHITE);
			switch(issueType)
			{
				case TYPE_START_OFR:    
					drawStartOFRDiagram((Graphics2D) g);
					break;
				case TYPE_END_ONR:    
					drawEndONRDiagram((Graphics2D) g);
					break;
			}
			paintLock = false;
		}
	}
	
	@SuppressWarnings("unused") 
	private void drawStartOFRDiagram(Graphics2D g)
	{
		int h = this.getHeight();
		int w = this.getWidth();
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2.0f));
		
		int label1Width = g.getFontMetrics().stringWidth("[1800ft Total]");
		int xInset = 5;
		int yInset = 15;
		int halfTickHeight = 10;
		int line1Start = 15;
		int line1Height = 60;
		// Leaves room to the right of the line for the "[1800ft Total]" label, drawn 10 px past
		// line1End; e.g. w = 500 with a 100 px label gives 500 - 100 - 15 - 5 = 380.
		int line1End = w - label1Width - line1Start - 5;
		// Puts the influence-area tick 300/1800 of the way to line1End, measured from x = 0 rather
		// than from line1Start; e.g. 380 gives round(63.3) = 63.
		int line1SubTick = Math.round(line1End*300f/1800f);
		int text2Height = 100;
		int line2Height = 135;
		// Scales the measured distance onto the same axis; e.g. existingDist 900 with line1End 380
		// gives 190, half the reference line.
		int line2End = Math.round(existingDist/1800f*line1End);
		

		// Draw example diagram
		g.drawLine(line1Start,line1Height,line1End,line1Height);
		g.drawLine(line1Start,line1Height-halfTickHeight,line1Start,line1Height+halfTickHeight);
		g.drawLine(line1End,line1Height-halfTickHeight,line1End,line1Height+halfTickHeight);
		g.drawLine(line1SubTick,line1Height-halfTickHeight,line1SubTick,line1Height+halfTickHeight);
		g.drawString("HCM Recommended Segmentation:",xInset,5+g.getFont().getSize());
		// Thin stroke for the heading underline; it stays thin for the lower heading's underline
		// until reset to 2.0 before the lower line is drawn.
		g.setStroke(new BasicStroke(0.5f));
		g.drawLine(xInset,5+1+g.getFont().getSize(),xInset+g.getFontMetrics().stringWidth("HCM Recommended Segmentation:"),5+1+g.getFont().getSize());
		g.drawString("[1800ft Total]",line1End+10,line1Height+6);
		g.drawString("Start",5,line1Height-halfTickHeight-2);
		g.drawString("OFR Gore",line1End-20,line1Height-halfTickHeight-2);
		// Small font for the segment labels, restored afterwards so the lower heading is drawn in
		// the large font.
		g.setFont(smallFont);
		g.drawString("Off-Ramp Influence Area",line1SubTick+5,line1Height-4);
		g.drawString("300ft",line1Start+5,line1Height+halfTickHeight);
		g.drawString("1500ft",line1SubTick+5,line1Height+halfTickHeight);
		g.setFont(font);
		
		// Draw lower line
		g.drawString("Existing Gore Points:",xInset,text2Height);
		g.drawLine(xInset,text2Height+1,xInset+g.getFontMetrics().stringWidth("Existing Gore Points:"),text2Height+1);
		g.setStroke(new BasicStroke(2.0f));
		g.drawLine(line1Start,line2Height,line2End,line2Height);
		g.drawLine(line1Start,line2Height-halfTickHeight,line1Start,line2Height+halfTickHeight);
		g.drawLine(line2End,line2Height-halfTickHeight,line2End,line2Height+halfTickHeight);
		// Labels the gap between the 1800 ft reference and the measured distance; a distance above
		// 1800 gives a negative figure.
		g.drawString((1800F-existingDist)+"ft Short",line2End+10,line2Height+6);
		g.drawString("Start",5,line2Height-halfTickHeight-2);
		g.drawString("OFR Gore",line2End-20,line2Height-halfTickHeight-2);
		g.setFont(smallFont);
		g.drawString(existingDist+"ft",line1Start+5,line2Height+halfTickHeight);
		
	}
	
	@SuppressWarnings("unused") 
	private void drawEndONRDiagram(Graphics2D g)
	{
		int h = this.getHeight();
		int w = this.getWidth();
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(2.0f));
		
		int label1Width = g.getFontMetrics().stringWidth("[1800ft Total]");
		int xInset = 5;
		int yInset = 15;
		int halfTickHeight = 10;
		int line1Start = 15;
		int line1Height = 60;
		int line1End = w - label1Width - line1Start - 5;
		// Mirrors the start case: the tick sits at 1500/1800 of line1End (380 gives round(316.7) =
		// 317), so the 1500 ft influence area lies left of it, beside the on-ramp gore.
		int line1SubTick = Math.round(line1End*1500f/1800f);
		int text2Height = 100;
		int line2Height = 135;
		int line2End = Math.round(existingDist/1800f*line1End);
		

		// Draw example diagram
		g.drawLine(line1Start,line1Height,line1End,line1Height);
		g.drawLine(line1Start,line1Height-halfTickHeight,line1Start,line1Height+halfTickHeight);
		g.drawLine(line1End,line1Height-halfTickHeight,line1End,line1Height+halfTickHeight);
		g.drawLine(line1SubTick,line1Height-halfTickHeight,line1SubTick,line1Height+halfTickHeight);
		g.drawString("HCM Recommended Segmentation:",xInset,5+g.getFont().getSize());
		g.setStroke(new BasicStroke(0.5f));
		g.drawLine(xInset,5+1+g.getFont().getSize(),xInset+g.getFontMetrics().stringWidth("HCM Recommended Segmentation:"),5+1+g.getFont().getSize());
		g.drawString("[1800ft Total]",line1End+10,line1Height+6);
		g.drawString("ONR Gore",5,line1Height-halfTickHeight-2);
		g.drawString("End",line1End-20,line1Height-halfTickHeight-2);
		g.setFont(smallFont);
		g.drawString("On-Ramp Influence Area",line1Start+5,line1Height-4);
		g.drawString("1500ft",line1Start+5,line1Height+halfTickHeight);
		g.drawString("300ft",line1SubTick+5,line1Height+halfTickHeight);
		g.setFont(font);
		
		// Draw lower line
		g.drawString("Existing Gore Points:",xInset,text2Height);
		g.drawLine(xInset,text2Height+1,xInset+g.getFontMetrics().stringWidth("Existing Gore Points:"),text2Height+1);
		g.setStroke(new BasicStroke(2.0f));
		g.drawLine(line1Start,line2Height,line2End,line2Height);
		g.drawLine(line1Start,line2Height-halfTickHeight,line1Start,line2Height+halfTickHeight);
		g.drawLine(line2End,line2Height-halfTickHeight,line2End,line2Height+halfTickHeight);
		g.drawString((1800F-existingDist)+"ft Short",line2End+10,line2Height+6);
		g.drawString("ONR Gore",5,line2Height-halfTickHeight-2);
		g.drawString("End",line2End-20,line2Height-halfTickHeight-2);
		g.setFont(smallFont);
		g.drawString(existingDist+"ft",line1Start+5,line2Height+halfTickHeight);
		
	}
	
}
