/*
 * Holds twelve pre-breakdown capacities (pc/hr/ln) in a Swing table and turns them into capacity
 * adjustment factors (CAFs) in the active seed. Rows come in pairs per segment type: the even row
 * is used for three lanes, the odd row for any other lane count. The capValues array is the only
 * shared state: the inner model reads and edits it, the presets overwrite it, and fillDefaults
 * reads it through getCapacity. createDialog wraps the table in a modal dialog, where a dropdown
 * picks a preset and the Fill buttons write CAFs into the seed before closing.
 */
package Toolbox.Facility.Calibration;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.major.graphicHelper.WideComboBox;

import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class CapDefaultsTable extends JTable
{
	/**
	 * Indexed by table row, 0 to 11; fillDefaults chooses the index from segment type and lane
	 * count.
	 */
	private final int[] capValues=new int[12];
	
	/**
	 * Every row starts at 2400, the same value resetToDefault writes and getCapacity returns for
	 * an out-of-range index. Column reordering is disabled so that view column 1 and 2 keep
	 * matching model columns 1 and 2 for the fixed widths.
	 */
	public CapDefaultsTable()
	{
		capValues[0]=2400;
		capValues[1]=2400;
		capValues[2]=2400;
		capValues[3]=2400;
		capValues[4]=2400;
		capValues[5]=2400;
		capValues[6]=2400;
		capValues[7]=2400;
		capValues[8]=2400;
		capValues[9]=2400;
		capValues[10]=2400;
		capValues[11]=2400;
		setModel(new CapDefaultsModel());
		setFont(MainWindow.getTableFont());
		setRowHeight(MainWindow.getTableFont().getSize()+2);
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
		setDefaultRenderer(String.class, centerRenderer);
		TableSelectionCellEditor editor = new TableSelectionCellEditor(true);
		setDefaultEditor( String.class, editor );
		getColumnModel().getColumn(1).setMinWidth(75);
		getColumnModel().getColumn(1).setMaxWidth(75);
		getColumnModel().getColumn(2).setMinWidth(125);
		getColumnModel().getColumn(2).setMaxWidth(125);
		getTableHeader().setReorderingAllowed(false);
	}
	
	/**
	 * An index outside 0 to 11, such as -1 or 12, gets 2400 rather than an exception.
	 */
	public int getCapacity(int id)
	{
		if (id>=0 && id< capValues.length)
			return capValues[id];
		else
			return 2400;
	}
	
	/**
	 * The array is written directly rather than through setValueAt, so fireTableDataChanged is
	 * needed for the table to repaint the new numbers.
	 */
	public void useDefaultsFL()
	{
		capValues[0]=2100;
		capValues[1]=2000;
		capValues[2]=2200;
		capValues[3]=2100;
		capValues[4]=1900;
		capValues[5]=1800;
		capValues[6]=2100;
		capValues[7]=2000;
		capValues[8]=2100;
		capValues[9]=2000;
		capValues[10]=2100;
		capValues[11]=2000;
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}
	
	public void useSeed()
	{
		// Each of the six keys must map to a value, because each Integer is unboxed into the int
		// array.
		HashMap<String, Integer> capMap=ProjectController.getActiveSeed().getCapDefaults();
		capValues[0]=capMap.get("ID_URBAN_3LN_MERGE");
		capValues[1]=capMap.get("ID_URBAN_MERGE");
		capValues[2]=capMap.get("ID_URBAN_3LN_WEAVE");
		capValues[3]=capMap.get("ID_URBAN_WEAVE");
		capValues[4]=capMap.get("ID_RURAL_3LN_MERGE");
		capValues[5]=capMap.get("ID_RURAL_MERGE");
		// Rows 6 to 11 take no seed value and stay at 2400.
		capValues[6]=2400;
		capValues[7]=2400;
		capValues[8]=2400;
		capValues[9]=2400;
		capValues[10]=2400;
		capValues[11]=2400;
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}
	
	public void resetToDefault()
	{
		capValues[0]=2400;
		capValues[1]=2400;
		capValues[2]=2400;
		capValues[3]=2400;
		capValues[4]=2400;
		capValues[5]=2400;
		capValues[6]=2400;
		capValues[7]=2400;
		capValues[8]=2400;
		capValues[9]=2400;
		capValues[10]=2400;
		capValues[11]=2400;
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}
	
	/**
	 * Keeps no data of its own; every read and edit goes to the outer table's capValues.
	 */
	private class CapDefaultsModel extends AbstractTableModel
	{
		private final String[] columnNames = {"<HTML><Center>Segment<br>Type","<HTML><Center>Number<br>of Lanes","<HTML><Center>Pre-Breakdown<br>Capacity (pc/hr/ln)"};

		@Override
		public int getColumnCount()
		{
			return 3;
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// Reporting String for every column makes the centred renderer and the
			// TableSelectionCellEditor registered for String apply to all columns, although column
			// 2 returns an Integer.
			return String.class;
		}

		@Override
		public int getRowCount()
		{
			return 12;
		}

		@Override
		public String getColumnName(int col)
		{
			return columnNames[col];
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			// Only the capacity column can be edited; segment type and lane labels are derived
			// from the row index.
			return (col==2);
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			switch (col)
			{
				case 0:
					return getSegTypeStr(row);
				case 1:
					// Even rows are labelled as three lanes, matching the numLanes == 3 choice of
					// an even index in fillDefaults.
					return (row%2==0)?("3"):("2; 3>");
				case 2:
					return capValues[row];
			}
			return "";
		}
		
		@Override
		public void setValueAt(Object val, int row, int col)
		{
			try
			{
				// Text that is not a plain integer, such as "2,100", throws NumberFormatException,
				// which is swallowed, so the row keeps its previous capacity.
				capValues[row]=Integer.parseInt(val.toString());
			}
			catch (NumberFormatException e)
			{
				
			}
		}
		
		/**
		 * Two rows map to each label; any row outside 0 to 11 gets an empty string.
		 */
		private String getSegTypeStr(int i)
		{
			switch (i)
			{
				case 0:
				case 1:
					return "Urban merge/diverge";
				case 2:
				case 3:
					return "Urban Weaving";
				case 4:
				case 5:
					return "Rural merge/diverge";
				case 6:
				case 7:
					return "Managed Lane direct connect";
				case 8:
				case 9:
					return "Managed Lane ingress/egress";
				case 10:
				case 11:
					return "Managed Lane Start/Termination";
			}
			
			return "";
		}
	}
	
	/**
	 * The seed is read once when the dialog is built, and every listener below works on that same
	 * seed.
	 */
	public static void createDialog(MainWindow mw)
	{
		final Seed activeSeed=ProjectController.getActiveSeed();

		final JDialog dlg=new JDialog(mw,"Apply Default Capacities",true);
		dlg.setSize(475,500);
		
		JPanel capPanel=new JPanel();
		capPanel.setLayout(new BorderLayout());
		
			JPanel instructionsPanel=new JPanel();
			instructionsPanel.setLayout(new GridLayout(1,1));
		
				JTextArea instructionsText=new JTextArea();
				instructionsText.setEditable(false);
				instructionsText.setText("Use the table below to define pre-breakdown capacities for the specified segment types.  The capacities will be converted "
						+ "to Capacity Adjustment Factors (CAFs) and applied to the seed file. The dropdown box can be used to select a set of default values as a starting point.");
				instructionsText.setLineWrap(true);
				instructionsText.setWrapStyleWord(true);
				instructionsText.setFont(MainWindow.getTableFont());
				instructionsText.setBackground(instructionsPanel.getBackground());
				
			instructionsPanel.setBorder(BorderFactory.createTitledBorder("Fill by Capacity Defaults"));
			// This replaces the GridLayout set earlier, so the text and the dropdown go into
			// BorderLayout regions.
			instructionsPanel.setLayout(new BorderLayout());
			instructionsPanel.add(instructionsText,BorderLayout.PAGE_START);
		
				// Selecting an entry overwrites every table row through the listener below,
				// discarding hand edits. "Custom" is the initial entry and matches the table's
				// starting values of 2400.
				JComboBox optionsBox=new WideComboBox(new String[]{"Custom","Florida","Seed"});
			
		capPanel.add(instructionsPanel,BorderLayout.PAGE_START);
		instructionsPanel.add(optionsBox,BorderLayout.PAGE_END);

		
			final CapDefaultsTable capTable=new CapDefaultsTable();
			JScrollPane capScroll=new JScrollPane();
			capScroll.setViewportView(capTable);
			
		capPanel.add(capScroll,BorderLayout.LINE_START);
		
			JPanel buttonPanel=new JPanel();
			// Starts checked only when the seed uses managed lanes; fillDefaults touches managed
			// lanes only when the box is checked and the seed uses them.
			JCheckBox includeMLCheck=new JCheckBox("Include ML",activeSeed.isManagedLaneUsed());
			JButton resetAndFillButton=new JButton("Reset and Fill");
			JButton fillButton=new JButton("Fill");
			JButton cancelButton=new JButton("Cancel");
			
			buttonPanel.add(includeMLCheck);
			buttonPanel.add(resetAndFillButton);
			buttonPanel.add(fillButton);
			buttonPanel.add(cancelButton);
		
		capPanel.add(buttonPanel, BorderLayout.PAGE_END);
		
		optionsBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				switch ((String)optionsBox.getSelectedItem())
				{
					case "Custom":
						capTable.resetToDefault();
						break;
					case "Florida":
						capTable.useDefaultsFL();
						break;
					case "Seed":
						capTable.useSeed();
						break;
				}
			}
		});
		
		resetAndFillButton.addActionListener(new ActionListener()
		{	
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// fillDefaults computes each new CAF as proportional to the old one. Resetting
				// every CAF to 1 first makes the result depend only on the table: for example,
				// 2100 against an ideal of 2350 gives about 0.894, whatever the CAF was before.
				resetCAF(activeSeed);
				fillDefaults(capTable,activeSeed,includeMLCheck.isSelected());
				dlg.dispose();
			}
		});
		
		fillButton.addActionListener(new ActionListener()
		{	
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Without a reset, the new factor scales the existing CAF. An old CAF of 0.9 with
				// the same 2100/2350 ratio yields about 0.804.
				fillDefaults(capTable,activeSeed,includeMLCheck.isSelected());
				dlg.dispose();
			}
		});
		
		cancelButton.addActionListener(new ActionListener()
		{	
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				dlg.dispose();
			}
		});
		
		dlg.setContentPane(capPanel);
		dlg.setLocationRelativeTo(mw);
		
		// setVisible on a modal dialog blocks until it closes, so deferring the call lets
		// createDialog return first.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				dlg.setVisible(true);
			}
		});
	}
	
	/**
	 * Sets both general-purpose and managed-lane CAFs to 1 for every segment and period, whether
	 * or not managed lanes are in use.
	 */
	private static void resetCAF(Seed activeSeed)
	{
		for (int seg=0; seg<activeSeed.getValueInt("IDS_NUM_SEGMENT"); seg++)
		{
			for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
			{
				activeSeed.setValue("IDS_GP_USER_CAF",((float)1),seg,per,0,-1);
				activeSeed.setValue("IDS_ML_USER_CAF",((float)1),seg,per,0,-1);
			}
		}
		
	}
	
	/**
	 * Visits each segment and chooses a formula by segment type. Each formula removes the old CAF
	 * from the seed's capacity to find an ideal capacity, then divides the table capacity by it.
	 */
	private static void fillDefaults(CapDefaultsTable capTable, Seed activeSeed, boolean includeML)
	{
		for (int seg=0; seg<activeSeed.getValueInt("IDS_NUM_SEGMENT"); seg++)
		{
			int numLanes=activeSeed.getValueInt("IDS_MAIN_NUM_LANES_IN",seg);
			int mlNumLanes=activeSeed.getValueInt("IDS_ML_NUM_LANES",seg);
		
			switch (activeSeed.getValueInt("IDS_SEGMENT_TYPE",seg))
			{
				case 1:
				case 2:
					for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
					{
						// Ideal capacity rises 10 per unit of free-flow speed above 50, with speed
						// capped at 70. For example, 65 gives 2350, 80 gives 2400 and 45 gives
						// 2150.
						int idealCap=2200+10*(Math.min(70,activeSeed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED",seg,per,0,-1))-50);
						float oldCAF=activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
						
						float newCAF;
						// Urban-rural type 1 uses the urban rows 0 and 1; any other value uses the
						// rural rows 4 and 5.
						if (activeSeed.getValueInt("IDS_SEED_URBAN_RURAL_TYPE",seg)==1)
							newCAF=capTable.getCapacity((numLanes == 3 ? 0 : 1))/(idealCap/oldCAF);
						else
							newCAF=capTable.getCapacity((numLanes == 3 ? 4 : 5))/(idealCap/oldCAF);
						activeSeed.setValue("IDS_GP_USER_CAF", newCAF, seg, per, 0, -1);
					}
					break;

				case 4:
					for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
					{
						// For weaving segments, the per-lane ideal capacity is backed out of the
						// seed capacity by dividing by old CAF, lane count and heavy-vehicle
						// factor fhv = 1/(1+(truck%)(ET-1)/100). With 10% trucks, ET 2, capacity
						// 8000, 4 lanes and CAF 1, fhv ≈ 0.909 and the ideal is about 2200, so a
						// table value of 2100 gives a CAF of about 0.955.
						float mainCapacity=activeSeed.getValueInt("IDS_CAPACITY", seg, per, 0, -1);
						float fhv=1/(1+(activeSeed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, 0, -1)+activeSeed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, 0, -1))*(activeSeed.getValueFloat("IDS_TCEQ", seg, per, 0, -1)-1)/100.0f);
						float oldCAF=activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
						float idealWeaveCap=mainCapacity/(oldCAF*numLanes*fhv); 
						float newCAF=capTable.getCapacity((numLanes == 3 ? 2 : 3))/idealWeaveCap;
						activeSeed.setValue("IDS_GP_USER_CAF", newCAF, seg, per, 0, -1);
					}
					break;
			}
			
			if (includeML && activeSeed.isManagedLaneUsed())
			{
				// Managed-lane segments of type 1 or 2 use the managed-lane speed and CAF,
				// choosing row 6 or 7 by the managed-lane lane count.
				if (
							(activeSeed.getValueInt("IDS_ML_SEGMENT_TYPE",seg)==1) ||
							(activeSeed.getValueInt("IDS_ML_SEGMENT_TYPE",seg)==2))
				{
					for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
					{
						int idealCap=2200+10*(Math.min(70,activeSeed.getValueInt("IDS_ML_FREE_FLOW_SPEED",seg,per,0,-1))-50);
						float oldCAF=activeSeed.getValueFloat("IDS_ML_USER_CAF", seg, per, 0, -1);
						float newCAF=capTable.getCapacity((mlNumLanes == 3 ? 6 : 7))/(idealCap/oldCAF);
						activeSeed.setValue("IDS_ML_USER_CAF", newCAF, seg, per, 0, -1);
					}
				}
			
				// Type 8 segments are classified by each ramp's managed-lane demand summed over
				// all periods.
				if (activeSeed.getValueInt("IDS_SEGMENT_TYPE",seg)==8)
				{
					int numPer=activeSeed.getValueInt("IDS_NUM_PERIOD");
					int mlDemandSumOn=0;
					int mlDemandSumOff=0;
					
					for (int per=0; per<numPer; per++)
					{
						mlDemandSumOn+=activeSeed.getValueInt("IDS_ML_ON_RAMP_DEMAND_VEH",seg, per, 0, -1);
						mlDemandSumOff+=activeSeed.getValueInt("IDS_ML_OFF_RAMP_DEMAND_VEH",seg, per, 0, -1);
					}
					
					// If either sum is zero, the segment is treated as ingress/egress (rows 8 and
					// 9).
					if ((mlDemandSumOn==0) || (mlDemandSumOff==0))
					{
						// Managed lane ingress/egress capacity
						for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
						{
							int idealCap=2200+10*(Math.min(70,activeSeed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED",seg,per,0,-1))-50);
							float oldCAF=activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
							float mainCapacity=activeSeed.getValueInt("IDS_CAPACITY", seg, per, 0, -1);
							float fhv=1/(1+(activeSeed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, 0, -1)+activeSeed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, 0, -1))*(activeSeed.getValueFloat("IDS_TCEQ", seg, per, 0, -1)-1)/100.0f);
							// The lane count here adds the managed lanes to the general-purpose
							// lanes, while the old and new factors are still the general-purpose
							// CAF.
							float idealWeaveCap=mainCapacity/(oldCAF*(numLanes+activeSeed.getValueInt("IDS_ML_NUM_LANES",seg))*fhv); 
							float newCAF=capTable.getCapacity((numLanes == 3 ? 8 : 9))/idealWeaveCap;
							activeSeed.setValue("IDS_GP_USER_CAF", newCAF, seg, per, 0, -1);
						}
					}
					else
					{
						// If either sum equals the period count, the segment is treated as a start
						// or termination (rows 10 and 11). For example, with 4 periods, an on-ramp
						// demand of 1 in each period sums to 4. Any other sums fall through to the
						// weaving rows.
						if ((mlDemandSumOn==numPer) || (mlDemandSumOff==numPer))
						{
							// Managed lane start/termination capacity
							for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
							{
								int idealCap=2200+10*(Math.min(70,activeSeed.getValueInt("IDS_MAIN_FREE_FLOW_SPEED",seg,per,0,-1))-50);
								float oldCAF=activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
								float mainCapacity=activeSeed.getValueInt("IDS_CAPACITY", seg, per, 0, -1);
								float fhv=1/(1+(activeSeed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, 0, -1)+activeSeed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, 0, -1))*(activeSeed.getValueFloat("IDS_TCEQ", seg, per, 0, -1)-1)/100.0f);
								float idealWeaveCap=mainCapacity/(oldCAF*(numLanes+activeSeed.getValueInt("IDS_ML_NUM_LANES",seg))*fhv); 
								float newCAF=capTable.getCapacity((numLanes == 3 ? 10 : 11))/idealWeaveCap;
								activeSeed.setValue("IDS_GP_USER_CAF", newCAF, seg, per, 0, -1);
							}
						}
						else
						{
							// Weaving capacity
							for (int per=0; per<activeSeed.getValueInt("IDS_NUM_PERIOD"); per++)
							{
								float mainCapacity=activeSeed.getValueInt("IDS_CAPACITY", seg, per, 0, -1);
								float fhv=1/(1+(activeSeed.getValueFloat("IDS_TRUCK_SINGLE_UNIT_PCT_MAINLINE", seg, per, 0, -1)+activeSeed.getValueFloat("IDS_TRUCK_TRAILER_PCT_MAINLINE", seg, per, 0, -1))*(activeSeed.getValueFloat("IDS_TCEQ", seg, per, 0, -1)-1)/100.0f);
								float oldCAF=activeSeed.getValueFloat("IDS_GP_USER_CAF", seg, per, 0, -1);
								float idealWeaveCap=mainCapacity/(oldCAF*(numLanes+activeSeed.getValueInt("IDS_ML_NUM_LANES",seg))*fhv); 
								// Reuses the urban weaving rows 2 and 3, not a managed-lane row.
								float newCAF=capTable.getCapacity((numLanes == 3 ? 2 : 3))/idealWeaveCap;
								activeSeed.setValue("IDS_GP_USER_CAF", newCAF, seg, per, 0, -1);
							}
						}
					}
				}
			}
		}
		
		// Called once, after every segment has been written, rather than after each value.
		ProjectController.seedDataChanged();
	}
}
