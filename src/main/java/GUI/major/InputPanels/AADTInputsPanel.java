/*
 * Lets the user choose a 24-hour AADT distribution from one of three sources: facility-specific
 * database entries, built-in default profiles, or values typed into the table. The user also
 * enters the AADT, directional and growth factors, and the panel turns all of this into 15-minute
 * demand. The float array profileArray holds the current hourly fractions and is shared state:
 * updateAADTProfile fills it from the selected source, the table model edits it cell by cell in
 * user-specified mode, and the table and graph display read it. get24HourMainlineDemand and
 * getDemandProfileIn15MinBins spread the hourly values linearly over 96 quarter-hour bins.
 * applyAADTToSeed writes the scaled counts into the active seed and stores the inputs on the
 * project, so setWZManager has to be called before it.
 */
package GUI.major.InputPanels;

import GUI.RLHelper.TableSelectionCellEditor;
import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ExcelAdapter;

import Toolbox.Facility.Calibration.FacilityAADTPanel;
import Toolbox.WZ.GUI.major.Helper.BoundsPopupMenuListener;
import Toolbox.WZ.GUI.major.WZManager;
import Toolbox.WZ.database.Helper.AADTDistributionHelper;
import Toolbox.WZ.database.Helper.DatabaseEditorDialog;
import Toolbox.WZ.database.Helper.DatabaseImporterDialog;
import Toolbox.WZ.database.Helper.Facility;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatter;

/**
 * <p>File: AADTInputsPanel.java</p>
 * <p>Description: A panel that contains the AADTProfileGraphDisplay, the table displaying the 
 * segmented profile, the option to select the different types of profile, and also the AADT demand
 * and factor inputs</p>
 */
public class AADTInputsPanel extends javax.swing.JPanel 
{

    //=================================================================================================================
    // Class Variable Declaration Section
    //=================================================================================================================
    
    /** Reference to the WZManager instance that contains this panel */
    private WZManager wzManager;
    
    /** The current profile type: can be either "TYPE_FACILITY_SPECIFIC", "TYPE_DEFAULT_DISTRIBUTION", or "TYPE_USER_SPECIFIED" */
    private String currProfileType = null;
    
    /** Integer that stores the integer value of the combo box selection (0-should be Unimodal, 1-should be Bimodal AM, 2-should be Bimodal PM) */
    private int cacheDefaultProfileArrayType = 0;
    
    /** The cacheDefaultProfileArray, one dimensional = type: either Unimodal, Bimodal AM or Bimodal PM, second dimension fixed = Min, 25%, Avg, 75%, Max, Med */
    private final float[][] cacheDefaultProfileArray;
    
    /** The 24 value profile array (using 0.0 to 1.0 for each hour's percentage value) */
    private final float[] profileArray;
    
    /** The model for the aadtProfileTable */
    private final AADTProfileTableModel aadtProfileTableModel;
    
    /** The default cell renderer used to center align the hour labels */
    private final DefaultTableCellRenderer centerRenderer;
    
    /** The default cell renderer used to center align the percentage value above */
    private final PercentRenderer pctRenderer;
    
    
//## BEGIN NON CODE GEN BLOCK ##//
    
    private FacilityAADTPanel facilityAADTPanel     = null;
    
    /**
     * True when the panel edits a ramp AADT instead of the mainline AADT. It is set by
     * toggleRampAADTPanel and read by the AADT spinner's change listener to pick which setter on
     * facilityAADTPanel gets the value.
     */
    private boolean isRamp                          = false;
    
//## END NON CODE GEN BLOCK ##//

    
    //=================================================================================================================
    // GUI Variable Declaration Section
    //=================================================================================================================
    
    // Variables declaration - do not modify                     
    private AADTProfileGraphDisplay aADTProfileGraphDisplay;
    /**
     * Opens the database importer; enabled only while the user-specified radio button is selected.
     */
    private JButton aadtImportFromFileButton;
    private ButtonGroup aadtProfileButtonGroup;
    /**
     * Backed by AADTProfileTableModel after construction, so its cells read and write profileArray
     * directly.
     */
    private JTable aadtProfileTable;
    /**
     * Holds Integer values; get24HourMainlineDemand and applyAADTToSeed cast its value to
     * Integer/int, so any model put on it must stay integer-valued.
     */
    private JSpinner aadtSpinner;
    /**
     * Adds the current user-specified profile to the facility database; enabled only in
     * user-specified mode.
     */
    private JButton addToFacilitySpecificButton;
    /**
     * Index 0, 1 and 2 are Unimodal, Bimodal AM Peak and Bimodal PM Peak. Its index is compared
     * with cacheDefaultProfileArrayType to decide when the cached default profiles must be
     * reloaded.
     */
    private JComboBox defaultDistributionsComboBox;
    private JRadioButton defaultDistributionsRadioButton;
    /**
     * Its index picks the row of cacheDefaultProfileArray that is copied into profileArray.
     */
    private JComboBox defaultDistributionsSubTypeComboBox;
    private JSpinner directionalFactorSpinner;
    /**
     * Its selected index is passed as the database index to extractFacilitySpecificProfile.
     */
    private JComboBox facilitySpecificComboBox;
    private JRadioButton facilitySpecificProfileRadioButton;
    private JSpinner growthFactorSpinner;
    /**
     * Labeled "Edit Profile Database"; opens the database editor and reloads the facility list
     * when that dialog returns.
     */
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JRadioButton userSpecifiedProfileRadioButton;
    // End of variables declaration                
    
    
    //=================================================================================================================
    // Constructor Section
    //=================================================================================================================
    
    /**
     * Default constructor.
     */
    public AADTInputsPanel() 
    {
        // initComponents has to run first because every widget used below is created there. The
        // final fields after it are assigned only afterwards, so the generated code must not touch
        // them.
        initComponents();
        
        // Retrieve the float[][] cached array of all default profiles and a float[] cached array
        cacheDefaultProfileArray    = AADTDistributionHelper.extractDefaultProfiles(cacheDefaultProfileArrayType);
        // One slot per hour holding that hour's fraction of daily volume. Every method here
        // indexes it 0 to 23, and the interpolation wraps hour 23 onto hour 0.
        profileArray                = new float[24];
        
        // Assign the model for the AADT profile table
        aadtProfileTableModel = new AADTProfileTableModel();
        // Replaces the placeholder DefaultTableModel built in initComponents, so the table shows
        // profileArray instead of its own copy of the rows.
        aadtProfileTable.setModel(aadtProfileTableModel);
        aadtProfileTableModel.fireTableDataChanged();
        
        // Used for the String column of hour labels and the Sum label.
        this.centerRenderer = new DefaultTableCellRenderer(); 
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Used for the Float column; it formats each fraction-times-100 value with two decimals
        // and a percent sign.
        this.pctRenderer = new PercentRenderer(); 
        pctRenderer.setHorizontalAlignment(SwingConstants.CENTER);

        // Assign the custom renderers to the hour and percentage columns
        aadtProfileTable.setDefaultRenderer(String.class, centerRenderer);
        // getColumnClass reports String for column 0 and Float for column 1, so these defaults
        // send hour labels to the centering renderer and values to the percent renderer.
        aadtProfileTable.setDefaultRenderer(Float.class, pctRenderer);

        // Set the font according to user preferences
        aadtProfileTable.setFont(MainWindow.getTableFont());
        // Row height follows the chosen font size plus 2 pixels, so larger fonts are not clipped;
        // for example, a 12-point font gives 14-pixel rows.
        aadtProfileTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        
        // Only the Float (percent) column gets this editor, constructed with true; the hour column
        // is never editable anyway.
        aadtProfileTable.setDefaultEditor(Float.class, new TableSelectionCellEditor(true));
        
        // Assign a placeholder model to the facility specific combo box
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Facility Names"}));
        BoundsPopupMenuListener bpml = new BoundsPopupMenuListener(true, false);
        facilitySpecificComboBox.addPopupMenuListener(bpml);
        // The prototype fixes the combo box's preferred width from a short sample string, so long
        // facility names loaded later do not stretch the grid it sits in.
        facilitySpecificComboBox.setPrototypeDisplayValue("ItemWWW");
        
        // With this JTable client property, a cell edit still in progress is stopped when focus
        // moves to another control, so a typed value is not left pending.
        aadtProfileTable.putClientProperty("terminateEditOnFocusLost", true);
        aadtSpinner.putClientProperty("terminateEditOnFocusLost", true);
        directionalFactorSpinner.putClientProperty("terminateEditOnFocusLost", true);
        growthFactorSpinner.putClientProperty("terminateEditOnFocusLost", true);
        
        // setSelected does not fire the button's action listener, so the handler is called
        // directly to enable the default-profile combos and fill profileArray. It must come after
        // the table model above exists, because updateAADTProfile fires table events on it.
        defaultDistributionsRadioButton.setSelected(true);
        defaultDistributionsRadioButtonActionPerformed(null);
        // Changing the selected index fires the combo's action listener, which reruns
        // updateAADTProfile. Index 2 is "Average", so the panel starts on the Unimodal average
        // profile.
        defaultDistributionsSubTypeComboBox.setSelectedIndex(2);
        
        // Apply the copy to System Clipboard function to this table
        new GUI.major.ClipboardHelper.ExcelAdapter(aadtProfileTable);
        
        // Define the right click pop-up menu functionality
        aadtProfileTable.addMouseListener(new MouseAdapter() 
        {
            @Override
            public void mouseClicked(MouseEvent evt) 
            {
                // Button 3 is MouseEvent.BUTTON3, the right button. A fresh popup with one item is
                // built on each such click and shown at the click position.
                if(evt.getButton() == 3)
                {
                    final JPopupMenu menu = new JPopupMenu();
                    final JMenuItem copyMenuItem = new JMenuItem("Copy Table to Clipboard");
                    // copyActionListener is declared at the end of the class, but instance field
                    // initializers run before the constructor body, so it is already set when this
                    // listener is created.
                    copyMenuItem.addActionListener(copyActionListener);
                    
                    menu.add(copyMenuItem);
                    menu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        });
        
        // The spinner's default editor holds a JFormattedTextField as its first child, and the
        // formatter is reached through that field.
        JComponent comp             = aadtSpinner.getEditor();
        JFormattedTextField field   = (JFormattedTextField) comp.getComponent(0);
        DefaultFormatter formatter  = (DefaultFormatter) field.getFormatter();
        // Commits each valid keystroke to the spinner model, so the change listener below fires
        // while the user types rather than only on Enter or focus loss.
        formatter.setCommitsOnValidEdit(true);
        
        aadtSpinner.addChangeListener(new ChangeListener() 
        {
            @Override
            public void stateChanged(ChangeEvent e) 
            {
                // Forwards the value only once adddFacilityAADTPanelListener has supplied a panel.
                // isRamp selects the ramp or the mainline setter, and the value is parsed from its
                // string form, which is an integer because the model holds Integer values.
                if(facilityAADTPanel != null)
                {
                    if(isRamp)
                    {
                        facilityAADTPanel.setRampAADT(Integer.parseInt(aadtSpinner.getValue().toString()));
                    }
                    else
                    {
                        facilityAADTPanel.setMainlineAADT(Integer.parseInt(aadtSpinner.getValue().toString()));
                    }
                }
            }
        });
    }
    
    
    //=================================================================================================================
    // Accessor Section
    //=================================================================================================================
    
    public void adddFacilityAADTPanelListener(FacilityAADTPanel panel)
    {
        // Keeps a single target panel; a later call replaces it, and passing null stops the
        // forwarding of AADT changes.
        facilityAADTPanel = panel;
    }
    
    public void setWZManager(WZManager wzManager) 
    {
        this.wzManager = wzManager;
        // Loads the database names. A DefaultComboBoxModel built from an array selects its first
        // entry, so any previous selection is not kept.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(AADTDistributionHelper.getFacilityNames()));
        
        // Without a project, the spinners and the profile keep their current values.
        if(wzManager.getWZProject() != null)
        {
            // Restores the saved AADT, growth factor and directional factor into the three
            // spinners.
            aadtSpinner.setValue(wzManager.getWZProject().getMainlineAADT());
            growthFactorSpinner.setValue(wzManager.getWZProject().getGrowthFactor());
            directionalFactorSpinner.setValue(wzManager.getWZProject().getDirectionalFactor());
            
            if(wzManager.getWZProject().getAadtDist() != null)
            {
                // Copies the first 24 values of the saved distribution into the shared array. The
                // panel then switches to user-specified mode, so updateAADTProfile redraws that
                // array as it is instead of overwriting it from a database or default profile.
                arrayFill(profileArray, wzManager.getWZProject().getAadtDist());
                userSpecifiedProfileRadioButton.setSelected(true);
                userSpecifiedProfileRadioButtonActionPerformed(null);
            }
        }
    }
    
    public void loadFacilitySpecificList()
    {
        // Only the names are refreshed; the profile on screen is not recomputed, even in
        // facility-specific mode.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(AADTDistributionHelper.getFacilityNames()));
    }
    
    //=================================================================================================================
    // Support Method Section
    //=================================================================================================================
    
    private void updateAADTProfile()
    {
        // The source is read from the radio buttons on every call, so currProfileType always
        // follows the button group. All three buttons share aadtProfileButtonGroup, so at most one
        // is selected.
        if(facilitySpecificProfileRadioButton.isSelected())
            currProfileType = "TYPE_FACILITY_SPECIFIC";
        else if(defaultDistributionsRadioButton.isSelected())
            currProfileType = "TYPE_DEFAULT_DISTRIBUTION";
        else
            currProfileType = "TYPE_USER_SPECIFIED";
        
        switch(currProfileType)
        {
            case "TYPE_FACILITY_SPECIFIC":
                // The combo's index doubles as the database index, so the order of
                // getFacilityNames has to match the order extractFacilitySpecificProfile uses.
                arrayFill(profileArray, AADTDistributionHelper.extractFacilitySpecificProfile(facilitySpecificComboBox.getSelectedIndex()));
                aADTProfileGraphDisplay.setProfile(profileArray);
                break;
            case "TYPE_DEFAULT_DISTRIBUTION":
                // Check if we need to update the cached Default Profile Array given the type of profile selected
                if(defaultDistributionsComboBox.getSelectedIndex() != cacheDefaultProfileArrayType)
                {
                    // The cache is reloaded only when the family changes. For example, moving from
                    // Unimodal (0) to Bimodal PM (2) reloads it, while moving from Average to
                    // Maximum within one family reuses it.
                    cacheDefaultProfileArrayType = defaultDistributionsComboBox.getSelectedIndex();
                    // Copies into the existing final array instead of replacing it, so the cache
                    // keeps the shape from the constructor's first load.
                    arrayFill(cacheDefaultProfileArray, AADTDistributionHelper.extractDefaultProfiles(cacheDefaultProfileArrayType));
                }
                // The first cache index is the sub-type row. For example, sub-type index 2
                // (Average) copies that family's average hourly profile into profileArray.
                arrayFill(profileArray, cacheDefaultProfileArray[defaultDistributionsSubTypeComboBox.getSelectedIndex()]);
                // The graph receives the whole family plus the chosen row index, not just
                // profileArray.
                aADTProfileGraphDisplay.setProfile(cacheDefaultProfileArray, defaultDistributionsSubTypeComboBox.getSelectedIndex());
                break;
            case "TYPE_USER_SPECIFIED":
                // User-specified mode keeps whatever profileArray already holds, so switching to
                // it starts from the last profile shown and further table edits build on that.
                aADTProfileGraphDisplay.setProfile(profileArray);
                break;
        }
        
        // Refreshes every row, including the Sum row at index 24, which is recomputed on read.
        aadtProfileTableModel.fireTableDataChanged();
    }    
    
    /**
     * Returns 96 vehicle counts, one per 15-minute bin from midnight. Each hour's fraction is
     * split over four interpolated bins and multiplied by AADT × directional factor × growth
     * factor. For example, 110,000 × 0.5 × 1.0 gives 55,000, and a bin fraction of 0.015 becomes
     * Math.round(825.0) = 825.
     */
    public int[] get24HourMainlineDemand()
    {
        // Calculate the adjust AADT value
        float adjAADT = ((Integer) aadtSpinner.getValue())*(float) directionalFactorSpinner.getValue()*(float) growthFactorSpinner.getValue();
        
        // 24 hours × 4 quarters = 96 bins; bin index is hour*4 plus the quarter (0–3).
        int[] demand = new int[96];
        float[] currHourBinPct = new float[4];
        
        for(int hour = 0; hour < 24; hour++)
        {
            // Interpolate demand between two consecutive hourly points by 15-minute interval
            float diff = profileArray[(hour+1)%24]-profileArray[hour];
            // Bin k starts at the hour's fraction and moves k quarters of the way toward the next
            // hour's fraction, then is divided by 4 so the four bins share the hour. For example,
            // 0.06 at hour 8 and 0.08 at hour 9 give diff 0.02 and bins 0.015, 0.0155, 0.016 and
            // 0.0165.
            currHourBinPct[0] = (profileArray[hour]+0*diff/4)/4f;
            currHourBinPct[1] = (profileArray[hour]+1*diff/4)/4f;
            currHourBinPct[2] = (profileArray[hour]+2*diff/4)/4f;
            currHourBinPct[3] = (profileArray[hour]+3*diff/4)/4f;
            
            // Calculate and return the demand for current hour
            demand[hour*4]      = Math.round(currHourBinPct[0]*adjAADT);
            demand[hour*4+1]    = Math.round(currHourBinPct[1]*adjAADT);
            demand[hour*4+2]    = Math.round(currHourBinPct[2]*adjAADT);
            demand[hour*4+3]    = Math.round(currHourBinPct[3]*adjAADT);
        }
        // Hour 23 interpolates toward hour 0, so over the day each hour's diff is offset by its
        // neighbours and the 96 bin fractions sum to the same total as profileArray. The counts
        // can still differ from adjAADT through per-bin rounding.
        return demand;
    }
  
    /**
     * Uses the same interpolation as get24HourMainlineDemand but returns the unscaled fractions,
     * each a share of daily volume. A profile summing to 1 yields 96 values that also sum to 1.
     */
    public float[] getDemandProfileIn15MinBins()
    {
        // Indexed like the demand array: hour*4 plus the quarter, starting at midnight.
        float[] demandProfile = new float[96];
        float[] currHourBinPct = new float[4];
        
        for(int hour = 0; hour < 24; hour++)
        {
            // Interpolate demand between two consecutive hourly points by 15-minute interval
            float diff = profileArray[(hour+1)%24]-profileArray[hour];
            currHourBinPct[0] = (profileArray[hour]+0*diff/4)/4f;
            currHourBinPct[1] = (profileArray[hour]+1*diff/4)/4f;
            currHourBinPct[2] = (profileArray[hour]+2*diff/4)/4f;
            currHourBinPct[3] = (profileArray[hour]+3*diff/4)/4f;
            
            // Calculate and return the demand for current hour
            demandProfile[hour*4]      = currHourBinPct[0];
            demandProfile[hour*4+1]    = currHourBinPct[1];
            demandProfile[hour*4+2]    = currHourBinPct[2];
            demandProfile[hour*4+3]    = currHourBinPct[3];
        }
        // Each call builds a new array, so callers may modify the result without affecting
        // profileArray.
        return demandProfile;
    }
    
    /**
     * Needs wzManager to be set and an active seed to exist, since both are dereferenced without
     * checks. The profile is applied to the seed first, and the inputs are stored on the project
     * afterwards.
     */
    public void applyAADTToSeed()
    {
        // Conver AADT to mainline demand per 15-minute bins
        int demand[] = get24HourMainlineDemand();
        
        // Retrieve the seed manger data structure instance
        Seed seed = wzManager.getActiveSeed();
        
        // Calculate the number of bins (start and end bin indices)
        CETime sTime    = seed.getStartTime();
        // Times are converted to bin indices from midnight, with minutes truncated to a quarter
        // hour. For example, 6:00 gives 24 and 17:40 gives 17*4+2 = 70.
        CETime eTime    = seed.getEndTime();
        int p1          = sTime.hour*4+sTime.minute/15;
        int p2          = eTime.hour*4+eTime.minute/15;
        
        // Apply the AADT values to main demand field in the seed
        if(p2-p1 > 0)
        {
            // When the start is before the end, each seed period takes one bin. For example, 6:00
            // to 18:00 writes bins 24 to 71 into periods 0 to 47.
            for(int per = 0; per < p2-p1; per++)
            {
                // Each 15-minute count is multiplied by 4, giving its equivalent hourly rate.
                seed.setValue("IDS_MAIN_DEMAND_VEH", demand[p1+per]*4, 0, per, 0, -1);
            }
        }
        else
        {
            // When the end is at or before the start, the range wraps past midnight. For example,
            // 22:00 to 2:00 gives p1=88 and p2=8, so 96+8-88 = 16 periods read bins 88–95 and then
            // 0–7 through the modulo. Equal start and end times give 96 periods, a full day
            // starting at p1.
            for(int per=0; per<96+p2-p1; per++)
            {
                seed.setValue("IDS_MAIN_DEMAND_VEH", demand[(p1+per)%96]*4, 0, per, 0, -1);
            }
        }
        
        // Assign the values to the WZProject for storing
        wzManager.getWZProject().setGrowthFactor((float) growthFactorSpinner.getValue());
        // The spinner values are Float, so the cast unboxes them directly.
        wzManager.getWZProject().setDirectionalFactor((float) directionalFactorSpinner.getValue());
        wzManager.getWZProject().setMainlineAADT((int) aadtSpinner.getValue());
        // The array clone stores a separate copy, so later edits in the panel do not change the
        // saved distribution.
        wzManager.getWZProject().setAadtDist(profileArray.clone());
        
        // The stored name records which source produced the profile.
        if(userSpecifiedProfileRadioButton.isSelected())
        {
            wzManager.getWZProject().setAadtDistName("User Specified");
        }
        else if(defaultDistributionsRadioButton.isSelected())
        {
            // Combines family and sub-type, for example "Unimodal - Average".
            wzManager.getWZProject().setAadtDistName((String) defaultDistributionsComboBox.getSelectedItem()+" - "+(String) defaultDistributionsSubTypeComboBox.getSelectedItem());
        }
        else
        {
            // Uses the facility combo's current item text after the prefix.
            wzManager.getWZProject().setAadtDistName("Facility Specific - "+(String) facilitySpecificComboBox.getSelectedItem());
        }
        
    }
    
    /**
    * Check if the current profile array has any invalid inputs.
    * @return The boolean value of the checking operation: false if there are invalid inputs
    */
    public boolean checkValidInputs()
    {
        // Sum of the 24 hourly fractions; a valid profile sums to 1.
        float distSum = sum(profileArray);
        float diff = 1-distSum;
        
        // Squaring the gap tests whether |1 − sum| > 0.001, so sums from 99.9% to 100.1% pass. For
        // example, a sum of 0.998 gives a gap of 0.002, which squares to 0.000004 and is rejected.
        if(diff*diff > 0.000001f)
        {
            // Shows the sum as a percentage with two decimals, for example "99.80%", before
            // returning false.
            JOptionPane.showMessageDialog(this, 
                                          "The AADT Profile Distribution does not sum to 100%.  The current profile sum is "+String.format("%.2f%%", distSum*100f)
                                          , "Error: Invalid AADT Profile Distribution"
                                          , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
    * Add the user specified profile to the custom profile database with the parameters provided by the user.
    * @param routeNum The specified route number of the facility.
    * @param direction The facility's travel direction.
    * @param description The facility's general description (usually route name, description or landmarks)
    * @param county The county that the facility belongs to.
    */
    private void addUserSpecifiedToFacilitySpecificDatabase(String routeNum, String direction, String description, String county)
    {
        // Passes the shared profileArray as it is, together with the user's facility details.
        AADTDistributionHelper.addFacilitySpecificProfile(routeNum,
                                                 direction,
                                                 description,
                                                 county,
                                                 profileArray);
    }
    
    private void addUserSpecifiedToFacilitySpecificDatabase(Facility facility)
    {
        // Used by the importer: the imported facility's own profile is stored, not profileArray.
        AADTDistributionHelper.addFacilitySpecificProfile(facility.routeNum,
                                                 facility.direction,
                                                 facility.description,
                                                 facility.county,
                                                 facility.profile);
    }
    
    /**
     * Switches the AADT input between ramp and mainline modes. aadtDefault must lie inside the new
     * range (100–100,000 for ramp, 1,000–500,000 for mainline), because SpinnerNumberModel's
     * constructor throws IllegalArgumentException for a value outside its bounds.
     */
    public void toggleRampAADTPanel(boolean isRamp, int aadtDefault)
    {
        // Read later by the AADT change listener to route values to setRampAADT or
        // setMainlineAADT.
        this.isRamp = isRamp;
        
        if(isRamp)
        {
            jLabel1.setText("Ramp AADT (vpd) (100-100,000):");
            // Ramp volumes move in steps of 100.
            aadtSpinner.setModel(new SpinnerNumberModel(aadtDefault,
                                                            100,
                                                            100000,
                                                            100));
            // The gray label shows that the directional factor plays no part for ramps.
            jLabel2.setForeground(Color.GRAY);
            // Fixing the factor at 1.0 and locking it makes the adjusted AADT in
            // get24HourMainlineDemand equal the ramp AADT times the growth factor.
            directionalFactorSpinner.setValue(1.0f);
            directionalFactorSpinner.setEnabled(false);
        }
        else
        {
            jLabel1.setText("Bidirect. AADT (vpd) (1K-500,000):");
            aadtSpinner.setValue(aadtDefault);
            // Mainline volumes move in steps of 1,000 between 1,000 and 500,000.
            aadtSpinner.setModel(new SpinnerNumberModel(aadtDefault,
                                                            1000,
                                                            500000,
                                                            1000));
            jLabel2.setForeground(new Color(0,0,204));
            // Resets any earlier directional factor to 0.5 and unlocks it. For example, 110,000 ×
            // 0.5 gives 55,000 before growth is applied.
            directionalFactorSpinner.setValue(0.5f);
            directionalFactorSpinner.setEnabled(true);
        }
        
        // The new model brings a new editor, so each valid keystroke is set to commit again.
        ((DefaultFormatter) ((JFormattedTextField) aadtSpinner.getEditor().getComponent(0)).getFormatter()).setCommitsOnValidEdit(true);
    }
    
    //=================================================================================================================
    // GUI Generated Code Section
    //=================================================================================================================
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        aadtProfileButtonGroup = new ButtonGroup();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        facilitySpecificProfileRadioButton = new JRadioButton();
        facilitySpecificComboBox = new JComboBox<>();
        jButton1 = new JButton();
        defaultDistributionsRadioButton = new JRadioButton();
        defaultDistributionsComboBox = new JComboBox<>();
        defaultDistributionsSubTypeComboBox = new JComboBox<>();
        userSpecifiedProfileRadioButton = new JRadioButton();
        aadtImportFromFileButton = new JButton();
        addToFacilitySpecificButton = new JButton();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel5 = new JPanel();
        aadtSpinner = new JSpinner();
        directionalFactorSpinner = new JSpinner();
        growthFactorSpinner = new JSpinner();
        aADTProfileGraphDisplay = new AADTProfileGraphDisplay();
        jScrollPane1 = new JScrollPane();
        aadtProfileTable = new JTable();
        jLabel5 = new JLabel();

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "AADT Profile", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N

        jPanel1.setMinimumSize(new Dimension(0, 0));
        // Three rows of three cells, one row per profile source: its radio button, then its
        // selectors or action buttons in the order added below.
        jPanel1.setLayout(new GridLayout(3, 3));

        aadtProfileButtonGroup.add(facilitySpecificProfileRadioButton);
        facilitySpecificProfileRadioButton.setText("Facility Specific");
        facilitySpecificProfileRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                facilitySpecificProfileRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(facilitySpecificProfileRadioButton);

        // Placeholder list; the constructor and setWZManager replace this model.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "<Choose Location>" }));
        facilitySpecificComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                facilitySpecificComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(facilitySpecificComboBox);

        jButton1.setText("Edit Profile Database");
        jButton1.setToolTipText("View and edit facility specific profile database.");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        aadtProfileButtonGroup.add(defaultDistributionsRadioButton);
        defaultDistributionsRadioButton.setText("Default Profiles");
        defaultDistributionsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultDistributionsRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsRadioButton);

        defaultDistributionsComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Unimodal", "Bimodal - AM Peak", "Bimodal - PM Peak" }));
        // Both default-profile combos start disabled; the constructor enables them by calling the
        // default-profile radio handler.
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultDistributionsComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsComboBox);

        defaultDistributionsSubTypeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Minimum", "25th Percentile", "Average", "75th Percentile", "Maximum", "Median" }));
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultDistributionsSubTypeComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsSubTypeComboBox);

        aadtProfileButtonGroup.add(userSpecifiedProfileRadioButton);
        userSpecifiedProfileRadioButton.setText("User Specified");
        userSpecifiedProfileRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                userSpecifiedProfileRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(userSpecifiedProfileRadioButton);

        aadtImportFromFileButton.setText("Import Distribution");
        aadtImportFromFileButton.setToolTipText("Use values that have been saved with the project from the previous run.");
        // Import starts disabled and is enabled only by the user-specified radio handler.
        aadtImportFromFileButton.setEnabled(false);
        aadtImportFromFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aadtImportFromFileButtonActionPerformed(evt);
            }
        });
        jPanel1.add(aadtImportFromFileButton);

        addToFacilitySpecificButton.setText("Add To Database");
        addToFacilitySpecificButton.setToolTipText("Add custom values to existing facility specific database.");
        // Add To Database follows the same enabling rule as the import button.
        addToFacilitySpecificButton.setEnabled(false);
        addToFacilitySpecificButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addToFacilitySpecificButtonActionPerformed(evt);
            }
        });
        jPanel1.add(addToFacilitySpecificButton);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "AADT Demand Inputs", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 14))); // NOI18N

        jPanel4.setLayout(new GridLayout(3, 1));

        jLabel1.setFont(new Font("Tahoma", 1, 12));
        jLabel1.setForeground(new Color(0, 0, 204));
        jLabel1.setText("Bidirect. AADT (vpd) (1K-500,000):");
        jLabel1.setToolTipText("");
        jPanel4.add(jLabel1);

        jLabel2.setFont(new Font("Tahoma", 1, 12));
        jLabel2.setForeground(new Color(0, 0, 204));
        jLabel2.setText("Directional Factor:");
        jPanel4.add(jLabel2);

        jLabel3.setFont(new Font("Tahoma", 1, 12));
        jLabel3.setForeground(new Color(0, 0, 204));
        jLabel3.setText("Facility Wide Growth Factor (0.5-2.0): ");
        jPanel4.add(jLabel3);

        jPanel5.setLayout(new GridLayout(3, 1));

        aadtSpinner.setFont(new Font("Tahoma", 0, 14));
        // Starts at 110,000 within 1,000–500,000 in steps of 1,000. The Integer values matter
        // because get24HourMainlineDemand casts the value to Integer.
        aadtSpinner.setModel(new SpinnerNumberModel(110000, 1000, 500000, 1000));
        jPanel5.add(aadtSpinner);

        directionalFactorSpinner.setFont(new Font("Tahoma", 0, 14));
        // Float bounds make the spinner hold Float values, which the (float) casts in
        // get24HourMainlineDemand and applyAADTToSeed rely on.
        directionalFactorSpinner.setModel(new SpinnerNumberModel(Float.valueOf(0.5f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.01f)));
        jPanel5.add(directionalFactorSpinner);

        growthFactorSpinner.setFont(new Font("Tahoma", 0, 14));
        // Growth factor is limited to 0.5–2.0 in steps of 0.01.
        growthFactorSpinner.setModel(new SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.5f), Float.valueOf(2.0f), Float.valueOf(0.01f)));
        jPanel5.add(growthFactorSpinner);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout aADTProfileGraphDisplayLayout = new GroupLayout(aADTProfileGraphDisplay);
        aADTProfileGraphDisplay.setLayout(aADTProfileGraphDisplayLayout);
        aADTProfileGraphDisplayLayout.setHorizontalGroup(
            aADTProfileGraphDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        aADTProfileGraphDisplayLayout.setVerticalGroup(
            aADTProfileGraphDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 241, Short.MAX_VALUE)
        );

        jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, "Profile Distribution", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12))); // NOI18N

        // Placeholder rows only; the constructor swaps in AADTProfileTableModel, which supplies
        // the hour labels, the Sum row and the values.
        aadtProfileTable.setModel(new DefaultTableModel(
            new Object [][] {
                {"0-1", null},
                {"1-2", null},
                {"2-3", null},
                {"3-4", null},
                {"4-5", null},
                {"5-6", null},
                {"6-7", null},
                {"7-8", null},
                {"8-9", null},
                {"9-10", null},
                {"10-11", null},
                {"11-12", null},
                {"12-13", null},
                {"13-14", null},
                {"14-15", null},
                {"15-16", null},
                {"16-17", null},
                {"17-18", null},
                {"18-19", null},
                {"19-20", null},
                {"20-21", null},
                {"21-22", null},
                {"22-23", null},
                {"23-24", null}
            },
            new String [] {
                "Hour", "%"
            }
        ));
        // Cell selection lets single percent cells be selected for editing and copying.
        aadtProfileTable.setCellSelectionEnabled(true);
        jScrollPane1.setViewportView(aadtProfileTable);

        jLabel5.setFont(new Font("Tahoma", 0, 12));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Hover over a point on the graph to view its % value.");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 197, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(aADTProfileGraphDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(aADTProfileGraphDisplay, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    
    private void facilitySpecificProfileRadioButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_facilitySpecificProfileRadioButtonActionPerformed
    {//GEN-HEADEREND:event_facilitySpecificProfileRadioButtonActionPerformed
        // Facility-specific mode enables only the facility selector. The table stays read-only
        // because isCellEditable requires user-specified mode.
        facilitySpecificComboBox.setEnabled(true);
        
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        
        aadtImportFromFileButton.setEnabled(false);
        addToFacilitySpecificButton.setEnabled(false);
        
        updateAADTProfile();
    }//GEN-LAST:event_facilitySpecificProfileRadioButtonActionPerformed
    
    private void defaultDistributionsRadioButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_defaultDistributionsRadioButtonActionPerformed
    {//GEN-HEADEREND:event_defaultDistributionsRadioButtonActionPerformed
        // Default-profile mode enables the family and sub-type combos and disables everything tied
        // to the other sources.
        facilitySpecificComboBox.setEnabled(false);
        
        defaultDistributionsComboBox.setEnabled(true);
        defaultDistributionsSubTypeComboBox.setEnabled(true);
        
        aadtImportFromFileButton.setEnabled(false);
        addToFacilitySpecificButton.setEnabled(false);
        
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsRadioButtonActionPerformed
    
    private void userSpecifiedProfileRadioButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_userSpecifiedProfileRadioButtonActionPerformed
    {//GEN-HEADEREND:event_userSpecifiedProfileRadioButtonActionPerformed
        // User-specified mode enables import and database addition; isCellEditable also makes the
        // percent cells editable.
        facilitySpecificComboBox.setEnabled(false);
        
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        
        aadtImportFromFileButton.setEnabled(true);
        addToFacilitySpecificButton.setEnabled(true);
        
        updateAADTProfile();
    }//GEN-LAST:event_userSpecifiedProfileRadioButtonActionPerformed
    
    private void defaultDistributionsComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_defaultDistributionsComboBoxActionPerformed
    {//GEN-HEADEREND:event_defaultDistributionsComboBoxActionPerformed
        // A new family recomputes the profile, reloading the cache when the index differs from the
        // cached type.
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsComboBoxActionPerformed
    
    private void defaultDistributionsSubTypeComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_defaultDistributionsSubTypeComboBoxActionPerformed
    {//GEN-HEADEREND:event_defaultDistributionsSubTypeComboBoxActionPerformed
        // A new sub-type only picks another row of the cached family.
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsSubTypeComboBoxActionPerformed
    
    private void facilitySpecificComboBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_facilitySpecificComboBoxActionPerformed
    {//GEN-HEADEREND:event_facilitySpecificComboBoxActionPerformed
        // A new facility loads that entry's profile, though only while facility-specific mode is
        // selected.
        updateAADTProfile();
    }//GEN-LAST:event_facilitySpecificComboBoxActionPerformed
    
    private void aadtImportFromFileButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_aadtImportFromFileButtonActionPerformed
    {//GEN-HEADEREND:event_aadtImportFromFileButtonActionPerformed
        DatabaseImporterDialog dbid;
        
        // The main window is the dialog's parent when a manager exists; otherwise the parent is
        // null.
        if(wzManager != null)
            dbid = new DatabaseImporterDialog(wzManager.getMainWindow(), true);
        else
            dbid = new DatabaseImporterDialog(null, true);
        
        dbid.setLocationRelativeTo(null);
        // The dialog's result flags and selections are read from its fields once setVisible
        // returns.
        dbid.setVisible(true);
        
        if(dbid.importProfile)
        {
            // Only the first selected profile is used, even if several were picked.
            Facility newFacility = dbid.facilities.get(dbid.selectedProfiles[0]);
            // Copies into the shared array and redraws; the panel stays in user-specified mode.
            arrayFill(profileArray, newFacility.profile.clone());
            updateAADTProfile();
        }
        else if(dbid.importToDatabase)
        {
            // Each selected profile becomes a database entry, after which the names are reloaded
            // and the selection resets to the first entry.
            for(int i = 0; i < dbid.selectedProfiles.length; i++)
            {
                addUserSpecifiedToFacilitySpecificDatabase(dbid.facilities.get(dbid.selectedProfiles[i]));
            }
            facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(AADTDistributionHelper.getFacilityNames()));
        }
        // Disposed only after all its fields have been read.
        dbid.dispose();
    }//GEN-LAST:event_aadtImportFromFileButtonActionPerformed
    
    private void addToFacilitySpecificButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_addToFacilitySpecificButtonActionPerformed
    {//GEN-HEADEREND:event_addToFacilitySpecificButtonActionPerformed
        // Only profiles that pass the 100% check can be added; otherwise the error dialog from
        // checkValidInputs is the only result.
        if(checkValidInputs())
        {
            JPanel      dlgPanel;
            JLabel      label1,     // For the description of the facility name field
                        label2,     // For the description of the route number field
                        label3,     // For the description of the route direction field
                        label4,     // For the description of the county field
                        label5;     // For the summary shown in the second panel
            JTextField  nameTextField,      // For the facility name/description
                        routeTextField,     // For the route number
                        directionTextField, // For the route direction
                        countyTextField;    // For the county name
        
            dlgPanel = new JPanel();
            label1 = new JLabel("Facility Name/Description: ");
            nameTextField = new JTextField("Facility Name");
            
            label2 = new JLabel("Facility Route # (e.g. I-40): ");
            routeTextField = new JTextField("Route #");
            
            label3 = new JLabel("Route Direction (EB,WB,NB,SB): ");
            directionTextField = new JTextField("EB");
            
            label4 = new JLabel("Facility County Name: ");
            countyTextField = new JTextField("County");
            
            // Preview of the entry's label, rebuilt as the fields change.
            label5 = new JLabel("County, Route #, Facility Name");
            
            // Each of the three listeners rebuilds the preview as "County, Route #, Facility Name"
            // from the current trimmed texts on any change. The direction field gets no listener
            // because it is not part of the preview.
            nameTextField.getDocument().addDocumentListener(new DocumentListener() 
            {
                @Override
                public void insertUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void removeUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void changedUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }
            });
            
            // Same preview update, triggered by edits to the route number.
            routeTextField.getDocument().addDocumentListener(new DocumentListener() 
            {
                @Override
                public void insertUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void removeUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void changedUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }
            });
            
            // Same preview update, triggered by edits to the county.
            countyTextField.getDocument().addDocumentListener(new DocumentListener() 
            {
                @Override
                public void insertUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void removeUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }

                @Override
                public void changedUpdate(DocumentEvent de) 
                {
                    label5.setText(countyTextField.getText().trim()+", "+routeTextField.getText().trim()+", "+nameTextField.getText().trim());
                }
            });
            
            JPanel inputPanel = new JPanel();
            // Four label and field pairs in a 4×2 grid, with the preview placed below them in a
            // vertical box.
            GridLayout gl1 = new GridLayout(4,2);
            inputPanel.setLayout(gl1);
            inputPanel.add(label1);
            inputPanel.add(nameTextField);
            inputPanel.add(label2);
            inputPanel.add(routeTextField);
            inputPanel.add(label3);
            inputPanel.add(directionTextField);
            inputPanel.add(label4);
            inputPanel.add(countyTextField);
            
            JPanel descPanel = new JPanel();
            descPanel.add(label5);
            
            Box vBox = Box.createVerticalBox();
            vBox.add(inputPanel);
            vBox.add(descPanel);
            dlgPanel.add(vBox);

            // Returns OK_OPTION or CANCEL_OPTION; cancelling or closing adds nothing.
            int result = JOptionPane.showConfirmDialog(wzManager!=null?wzManager.getMainWindow():null,
                                                       dlgPanel,
                                                       "Add Custom Profile to Facility Specific Database",
                                                       JOptionPane.OK_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);

            // Check for the OK_OPTION and validate the entered details
            if(result == JOptionPane.OK_OPTION && (nameTextField.getText().trim().equalsIgnoreCase("")||
                                                  routeTextField.getText().trim().equalsIgnoreCase("") ||
                                                  countyTextField.getText().trim().equalsIgnoreCase("") ||
                                                  !(directionTextField.getText().trim().equalsIgnoreCase("EB") || directionTextField.getText().trim().equalsIgnoreCase("NB") || directionTextField.getText().trim().equalsIgnoreCase("SB") || directionTextField.getText().trim().equalsIgnoreCase("WB"))))
            {
                // Shown after OK when a field is blank or the direction is not EB, NB, SB or WB in
                // any case. The dialog is not reopened, so nothing is added.
                JOptionPane.showMessageDialog(wzManager!=null?wzManager.getMainWindow():null,
                                              "Please specify valid details for the database addition.",
                                              "Invalid Name Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
            else if(result == JOptionPane.OK_OPTION)
            {
                // All values are trimmed, and the direction is kept as typed, so "eb" stays lower
                // case.
                addUserSpecifiedToFacilitySpecificDatabase(routeTextField.getText().trim(), 
                                                  directionTextField.getText().trim(), 
                                                  nameTextField.getText().trim(),
                                                  countyTextField.getText().trim());
                // Reloads names so the new entry appears; the selection resets to the first entry.
                facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(AADTDistributionHelper.getFacilityNames()));
            }
        }
    }//GEN-LAST:event_addToFacilitySpecificButtonActionPerformed
    
    private void jButton1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        DatabaseEditorDialog dlg;
        
        // Same parent-window choice as the importer.
        if(wzManager != null)
        {
            dlg = new DatabaseEditorDialog(wzManager.getMainWindow(), true);
        }
        else
        {
            dlg = new DatabaseEditorDialog(null, true);
        }
        
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        
        // The editor may have added, changed or removed entries, so the names are reloaded and the
        // selection moves to the first entry.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel<>(AADTDistributionHelper.getFacilityNames()));
        // Only facility-specific mode reads the database, so only then is the profile recomputed,
        // now from the first entry.
        if(facilitySpecificProfileRadioButton.isSelected())
            updateAADTProfile();
    }//GEN-LAST:event_jButton1ActionPerformed
    
    
    //=================================================================================================================
    // Private Subclasses Section
    //=================================================================================================================
    
    /**
     * Private subclass for the hourly AADT profile table.
     */
    private class AADTProfileTableModel extends AbstractTableModel
    {
        /**
         * Column 0 is String and column 1 is Float; these classes select the renderers and editor
         * set in the constructor.
         */
        @Override
        public Class getColumnClass(int col) 
        {
            return col==0?String.class:Float.class;
        }

        @Override
        public int getColumnCount() 
        {
            return 2;
        }

        @Override
        public String getColumnName(int col) 
        {
            return col==0?"Hour":"%";
        }

        /**
         * 25 rows: hours 0–23 plus a Sum row at index 24.
         */
        @Override
        public int getRowCount() 
        {
            return 25;
        }

        @Override
        public Object getValueAt(int row, int col) 
        {
            // Column 0 shows "h-(h+1)", such as "7-8", or "Sum". Column 1 shows the fraction times
            // 100, so 0.0625 shows as 6.25, and the Sum row is recomputed on every read.
            if(col==0)
                return row<24?String.valueOf(row)+"-"+String.valueOf(row+1):"Sum";
            else
                return row<24?profileArray[row]*100:sum(profileArray)*100;
        }
        
        @Override
        public void setValueAt(Object value, int row, int col)
        {
            try
            {
                // Input is in percent and is divided by 100, so typing 6.5 stores 0.065; text that
                // is not a number throws NumberFormatException, which the catch below ignores.
                float val = Float.valueOf(value.toString())/100f;
                
                // Values outside 0–100% are dropped without a message, and the cell keeps its old
                // value.
                if(val >= 0.0 && val <= 1.0f)
                {
                    profileArray[row] = val;
                    // Updates only that point on the graph instead of resetting the whole profile.
                    aADTProfileGraphDisplay.setProfileValue(val, row);
            
                    // Refreshes the edited cell and then the Sum row (24, 1), so the total follows
                    // each edit.
                    fireTableCellUpdated(row,col);
                    fireTableCellUpdated(24, 1);
                }
            }
            catch(NumberFormatException e)
            {
                // Nothing happens here
            }
        }
        
        @Override
        public boolean isCellEditable(int row, int col)
        {
            // Only percent cells in rows 0–23 can be edited, and only in user-specified mode; hour
            // labels and the Sum row never can.
            return !(col==0 || row==24) && userSpecifiedProfileRadioButton.isSelected();
        } 
    }
    
    /**
     * Private subclass that renders the float in table cell as a 2-point precision percentage.
     */
    private class PercentRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, 
                                                       int row, int column)
        {
            // The value arrives as a Float in percent and is shown with two decimals, for example
            // 6.25 becomes "6.25%".
            float val = Float.parseFloat(value.toString());
            Component temp = super.getTableCellRendererComponent(table,
                                                        String.format("%.2f%%", val),
                                                        isSelected, hasFocus, row, column);
            
            if(row==24)
            {
                // The Sum row turns red when the squared gap from 100 exceeds 0.001, about 0.03
                // percentage points. For example, 99.90 gives 0.01 and shows red, while exactly
                // 100.00 shows white.
                if((val-100)*(val-100)>0.001f)
                    setBackground(new Color(255,102,102));
                else
                    setBackground(Color.WHITE);
            }
            else if(!isSelected)
            {
                // Unselected cells are forced white, while selected ones keep the selection color
                // from the superclass. DefaultTableCellRenderer stores setBackground as its
                // unselected color for later cells, so without this reset the Sum row's red would
                // spill onto other rows.
                setBackground(Color.WHITE);
            }
            return temp;
        }
    }
    
    
    //=================================================================================================================
    // Mathematic Helper Method Section
    //=================================================================================================================
    
    /**
     * Support method to do fast array copy (hard copy) from source array to destination array.
     * @param arr1 The destination array.
     * @param arr2 The source array.
     */
    private void arrayFill(float[] arr1, float[] arr2)
    {
        // Copies arr1.length entries, so the source needs at least as many or an
        // ArrayIndexOutOfBoundsException is thrown. The destination array object is kept, so code
        // holding it, such as the table model, sees the new values.
        for(int index = 0; index < arr1.length; index++)
        {
            arr1[index] = arr2[index];
        }
    }
    
    /**
     * Support method to do fast array copy (hard copy) from source array to destination array.
     * @param arr1 The destination array.
     * @param arr2 The source array.
     */
    private void arrayFill(float[][] arr1, float[][] arr2)
    {
        // The row length of arr1[0] is used for every row, and values are copied element by
        // element into the existing rows.
        for(int index = 0; index < arr1.length; index++)
        {
            for(int index2 = 0; index2 < arr1[0].length; index2++)
            {
                arr1[index][index2] = arr2[index][index2];
            }
        }
    }
    
    /**
     * Support method to find the sum of all members in a single dimension float array.
     * @param arr The 1D numerical array you want to find the sum of.
     * @return float The float value of all the members in that array.
     */
    private float sum(float[] arr)
    {
        // Plain float accumulation; for 24 fractions the rounding error stays far below the
        // tolerances used by checkValidInputs and the Sum-row color.
        float sum = 0.0f;
        for(int i = 0; i < arr.length; i++) 
        {
            sum += arr[i];
        }
        return sum;
    }
    
    /**
     * Shared by every popup built in the right-click handler. It copies the whole table through
     * ExcelAdapter.copySingleTable and passes the returned value to MainWindow.printLog.
     */
    private final ActionListener copyActionListener =  new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // Copy the profile table to clip board
            MainWindow.printLog(ExcelAdapter.copySingleTable(aadtProfileTable));
        }
    };
}
