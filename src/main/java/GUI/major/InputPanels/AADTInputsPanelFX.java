/*
 * Collects an AADT volume, a directional factor, a growth factor and a 24-hour percentage profile,
 * and turns them into 96 quarter-hour demands that are written into the active seed. The profile
 * lives in the shared profileArray. It can be filled from a cached table of default profiles, from
 * a facility-specific database entry, from an import dialog, or by editing the table directly.
 * updateAADTProfile keeps that array, the table model and the graph in step whenever a radio
 * button or combo box changes. setWZManager must be called before applyAADTToSeed, which reads the
 * active seed and stores the inputs back into the project. An optional FacilityAADTPanel receives
 * each AADT spinner change.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.DefaultFormatter;

public class AADTInputsPanelFX extends javax.swing.JPanel { 
    /**
     * Null until setWZManager is called. The dialogs fall back to a null parent without it, but
     * applyAADTToSeed dereferences it directly, so it must be set before demands are applied.
     */
    private WZManager wzManager;
    
    /**
     * Recomputed from the radio buttons at the top of every updateAADTProfile call and only read
     * inside that method's switch.
     */
    private String currProfileType = null;
    /**
     * Combo index of the default-profile family currently held in cacheDefaultProfileArray. It
     * starts at 0 to match the family loaded in the constructor, so the table is reloaded only
     * when the family selection actually changes.
     */
    private int cacheDefaultProfileArrayType = 0;
    /**
     * Rows are sub-types selected by defaultDistributionsSubTypeComboBox, and each row is an
     * hourly profile. The field is final, so a family change copies new values into it element by
     * element through arrayFill rather than replacing it. This means every family must have the
     * same row and column counts as family 0.
     */
    private final float[][] cacheDefaultProfileArray;
    /**
     * Twenty-four hourly fractions from 0 to 1, where entry h covers hour h to h+1. It is the
     * single source for the table, the graph, the demand calculations and the saved project. It is
     * final and only overwritten in place, so the table model, which reads it directly, always
     * shows current values.
     */
    private final float[] profileArray;
    /**
     * Backed directly by profileArray, with one extra row for the sum.
     */
    private final AADTProfileTableModel aadtProfileTableModel;
    private final DefaultTableCellRenderer centerRenderer;
    /**
     * Used for the Float percentage column; it also colours the sum row.
     */
    private final PercentRenderer pctRenderer;
    private final AADTProfileGraphDisplayFX aADTProfileGraphDisplay;
    
    /**
     * When non-null, every committed change of the AADT spinner is pushed to this panel as a ramp
     * or mainline AADT.
     */
    private FacilityAADTPanel facilityAADTPanel = null;
    /**
     * Chooses whether spinner changes go to setRampAADT or setMainlineAADT. It is set only by
     * toggleRampAADTPanel.
     */
    private boolean isRamp = false;

    public AADTInputsPanelFX(){
        // Must run first, because every widget used below is created there.
        initComponents();
        
        // Loads family 0, which matches the initial value of cacheDefaultProfileArrayType.
        cacheDefaultProfileArray = AADTDistributionHelper.extractDefaultProfiles(cacheDefaultProfileArrayType);
        // All zeros until a profile source fills it, which happens a few lines below when the
        // default radio button handler runs.
        profileArray = new float[24];
        
        aadtProfileTableModel = new AADTProfileTableModel();
        // Replaces the placeholder DefaultTableModel built in initComponents with the model that
        // reads profileArray.
        aadtProfileTable.setModel(aadtProfileTableModel);
        aadtProfileTableModel.fireTableDataChanged();
        
        centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        pctRenderer = new PercentRenderer();
        pctRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Hour labels in column 0 are centered Strings, and column 1 is declared Float, so it gets
        // the percent renderer and the Float editor.
        aadtProfileTable.setDefaultRenderer(String.class, centerRenderer);
        aadtProfileTable.setDefaultRenderer(Float.class, pctRenderer);
        aadtProfileTable.setFont(MainWindow.getTableFont());
        // Rows are sized to the shared table font plus two pixels so the larger font is not
        // clipped.
        aadtProfileTable.setRowHeight(MainWindow.getTableFont().getSize() + 2);
        aadtProfileTable.setDefaultEditor(Float.class, new TableSelectionCellEditor(true));
        
        // Placeholder list until setWZManager or loadFacilitySpecificList loads the real facility
        // names.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel(new String[] { "Facility Names" }));
        final BoundsPopupMenuListener bpml = new BoundsPopupMenuListener(true, false);
        facilitySpecificComboBox.addPopupMenuListener(bpml);
        // A prototype value fixes the combo box's preferred width, so long facility names do not
        // stretch the grid cell.
        facilitySpecificComboBox.setPrototypeDisplayValue("ItemWWW");
        
        // Makes the table end an in-progress cell edit when focus moves away, so a typed
        // percentage is not left uncommitted.
        aadtProfileTable.putClientProperty("terminateEditOnFocusLost", true);
        aadtSpinner.putClientProperty("terminateEditOnFocusLost", true);
        directionalFactorSpinner.putClientProperty("terminateEditOnFocusLost", true);
        growthFactorSpinner.putClientProperty("terminateEditOnFocusLost", true);
        
        // The graph fills jPanel6, whose generated GroupLayout is replaced here by a BorderLayout.
        aADTProfileGraphDisplay = new AADTProfileGraphDisplayFX();
        jPanel6.setLayout(new java.awt.BorderLayout());
        jPanel6.add(aADTProfileGraphDisplay, java.awt.BorderLayout.CENTER);
        
        // The handler is run by hand because setSelected does not fire the action listener. It
        // enables the default combos and fills profileArray and the graph before first display;
        // the handler does not read its event, so null is passed.
        defaultDistributionsRadioButton.setSelected(true);
        defaultDistributionsRadioButtonActionPerformed(null);
        
        // Index 2 is "Average" in the sub-type list. Changing the selection fires the combo's
        // action handler, which recomputes the profile for that sub-type.
        defaultDistributionsSubTypeComboBox.setSelectedIndex(2);
        
        // The adapter is constructed only for its effect on the table; no reference to it is kept.
        new GUI.major.ClipboardHelper.ExcelAdapter(aadtProfileTable);
        aadtProfileTable.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent evt){
                // Only a right click (BUTTON3) opens the popup, whose single item copies the whole
                // table through copyActionListener.
                if (evt.getButton() == MouseEvent.BUTTON3){
                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem copyMenuItem = new JMenuItem("Copy Table to Clipboard");
                    copyMenuItem.addActionListener(copyActionListener);
                    menu.add(copyMenuItem);
                    menu.show(evt.getComponent(), evt.getX(), evt.getY());
                }
            }
        });
        
        // Assumes the spinner uses the default editor, whose first child is a JFormattedTextField
        // with a DefaultFormatter.
        JComponent comp = aadtSpinner.getEditor();
        JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
        DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
        // Commits each valid keystroke to the model, so the change listener below fires while the
        // user types rather than only on Enter or focus loss.
        formatter.setCommitsOnValidEdit(true);
        aadtSpinner.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                if (facilityAADTPanel != null){ //if there is a facility opened
                    // The value is parsed from its text form, which works for the Integer values
                    // the spinner models hold.
                    if (isRamp)
                        facilityAADTPanel.setRampAADT(Integer.parseInt(aadtSpinner.getValue().toString()));
                    else
                        facilityAADTPanel.setMainlineAADT(Integer.parseInt(aadtSpinner.getValue().toString()));
                }
            }
        });
    }
   
    // put listener to add AADT input changes to an open facility
    public void adddFacilityAADTPanelListener(FacilityAADTPanel panel){
        // Replaces any earlier panel; passing null stops forwarding of AADT changes.
        facilityAADTPanel = panel;
    }
    
    public void setWZManager(WZManager wzManager){
        this.wzManager = wzManager;
        
        // Reloads the facility names so the combo reflects the database when a project is
        // attached.
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel(AADTDistributionHelper.getFacilityNames()));
        if (wzManager.getWZProject() != null){
            // Setting the spinner fires its change listener, so an attached facility panel also
            // receives the project's AADT here.
            aadtSpinner.setValue(wzManager.getWZProject().getMainlineAADT());
            growthFactorSpinner.setValue(wzManager.getWZProject().getGrowthFactor());
            directionalFactorSpinner.setValue(wzManager.getWZProject().getDirectionalFactor());
            
            if (wzManager.getWZProject().getAadtDist() != null){
                // The stored distribution is copied into the existing array before the
                // user-specified handler runs. That handler only redraws from profileArray, so the
                // order matters: swapping it would show stale values.
                arrayFill(profileArray, wzManager.getWZProject().getAadtDist());
                userSpecifiedProfileRadioButton.setSelected(true);
                userSpecifiedProfileRadioButtonActionPerformed(null);
            }
        }
    }
    
    /**
     * Rebuilds the combo model from the database. Indexes into it are what updateAADTProfile
     * passes to extractFacilitySpecificProfile.
     */
    public void loadFacilitySpecificList(){
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel(AADTDistributionHelper.getFacilityNames()));
    }
    
    /**
     * Reads the selected radio button, refreshes profileArray from that source, then updates the
     * graph and the table.
     */
    private void updateAADTProfile(){
        if (facilitySpecificProfileRadioButton.isSelected())
            currProfileType = "TYPE_FACILITY_SPECIFIC";
        else if (defaultDistributionsRadioButton.isSelected())
            currProfileType = "TYPE_DEFAULT_DISTRIBUTION";
        else
            currProfileType = "TYPE_USER_SPECIFIED";
        
        switch (currProfileType){
            case "TYPE_DEFAULT_DISTRIBUTION":
                // Reloading only on a family change means that switching between sub-types, for
                // example from Average to Maximum within Unimodal, reuses the cached rows without
                // re-extracting them.
                if (defaultDistributionsComboBox.getSelectedIndex() != cacheDefaultProfileArrayType){
                    cacheDefaultProfileArrayType = defaultDistributionsComboBox.getSelectedIndex();
                    arrayFill(cacheDefaultProfileArray, AADTDistributionHelper.extractDefaultProfiles(cacheDefaultProfileArrayType));
                }
                // Copies the chosen row rather than aliasing it, so later user edits to
                // profileArray cannot alter the cached defaults.
                arrayFill(profileArray, cacheDefaultProfileArray[defaultDistributionsSubTypeComboBox.getSelectedIndex()]);
                // The graph receives the whole family table and the selected row index, unlike the
                // other cases, which pass only the single profile.
                aADTProfileGraphDisplay.setProfile(cacheDefaultProfileArray, defaultDistributionsSubTypeComboBox.getSelectedIndex());
                break;
            case "TYPE_FACILITY_SPECIFIC":
                // The combo's selected index is passed straight through as the database position
                // of the facility profile.
                arrayFill(profileArray, AADTDistributionHelper.extractFacilitySpecificProfile(facilitySpecificComboBox.getSelectedIndex()));
                aADTProfileGraphDisplay.setProfile(profileArray);
                break;
            case "TYPE_USER_SPECIFIED":
                 // Leaves profileArray as it is, whether that is the last default, facility,
                 // imported or hand-edited profile, and only redraws it.
                 aADTProfileGraphDisplay.setProfile(profileArray); 
                 break;
             default: break; 
        }
        // Refreshes all 25 rows, including the Sum row, which is computed from profileArray on
        // each read.
        aadtProfileTableModel.fireTableDataChanged();
    }
      
    //gets directional mainline aadt demand in vehicles per 15-minute bin
    public int[] get24HourMainlineDemand(){
        // The casts rely on the spinner models holding Integer and Float values, which both the
        // generated models and toggleRampAADTPanel's models do.
        float adjAADT = ((Integer)aadtSpinner.getValue()) * ((Float)directionalFactorSpinner.getValue()) * ((Float)growthFactorSpinner.getValue());
        
        int[] demand = new int[96]; //15-minute bins
        float[] currHourBinPct = new float[4];
        for (int hour = 0; hour < 24; hour++){
            // The modulo makes hour 23 interpolate toward hour 0. Because the differences cancel
            // around this wrap, the 96 shares for the whole day add up to the profile sum, even
            // though the four shares within a single hour generally do not equal that hour's
            // value.
            float diff = profileArray[(hour + 1) % 24] - profileArray[hour];
            // Each hour is split into four steps that move a quarter of the way toward the next
            // hour's value, and each step is divided by 4 to give a quarter-hour share.
            currHourBinPct[0] = (profileArray[hour] + 0 * diff/4) / 4;
            currHourBinPct[1] = (profileArray[hour] + 1 * diff/4) / 4;
            currHourBinPct[2] = (profileArray[hour] + 2 * diff/4) / 4;
            currHourBinPct[3] = (profileArray[hour] + 3 * diff/4) / 4;
            demand[hour * 4]     = Math.round(currHourBinPct[0] * adjAADT);
            demand[hour * 4 + 1] = Math.round(currHourBinPct[1] * adjAADT);
            demand[hour * 4 + 2] = Math.round(currHourBinPct[2] * adjAADT);
            demand[hour * 4 + 3] = Math.round(currHourBinPct[3] * adjAADT);
        }
        
        return demand;
    }
    
    //gives directional mainline aadt profile demand distribution in 15-minute bins where the original hourly input distribution is linearly interpolated
    public float[] getDemandProfileIn15MinBins(){
        // Produces the same interpolated quarter-hour shares as get24HourMainlineDemand, but as
        // unrounded fractions with no AADT scaling.
        float[] demandProfile = new float[96]; //15-minute bins
        float[] currHourBinPct = new float[4];
        
        for (int hour = 0; hour < 24; hour++){
            float diff = profileArray[(hour + 1) % 24] - profileArray[hour];
            currHourBinPct[0] = (profileArray[hour] + 0 * diff/4) / 4;
            currHourBinPct[1] = (profileArray[hour] + 1 * diff/4) / 4;
            currHourBinPct[2] = (profileArray[hour] + 2 * diff/4) / 4;
            currHourBinPct[3] = (profileArray[hour] + 3 * diff/4) / 4;
            
            demandProfile[hour * 4]     = currHourBinPct[0];
            demandProfile[hour * 4 + 1] = currHourBinPct[1];
            demandProfile[hour * 4 + 2] = currHourBinPct[2];
            demandProfile[hour * 4 + 3] = currHourBinPct[3];
        }
        
        return demandProfile;
    }
    
    //applies only the mainline demand inputs to the active seed
    public void applyAADTToSeed(){
        // Index 0 is the 00:00-00:15 bin, and index k starts at k × 15 minutes after midnight.
        int[] demand = get24HourMainlineDemand(); //demand is a 1 by 96 array of 15-minute mainline volumes in the 24 hour period starting from midnight
        
        Seed seed = wzManager.getActiveSeed();
        CETime sTime = seed.getStartTime();
        CETime eTime = seed.getEndTime();
        
        // Truncating minutes to quarter-hours maps the start onto a bin. For example, 6:30 and
        // 6:40 both map to index 26.
        int p1 = sTime.hour * 4 + sTime.minute/15;
        int p2 = eTime.hour * 4 + eTime.minute/15;
        
        // For a same-day period, for example 6:30 to 10:00, the indexes are 26 and 40, so 14
        // periods are written from demand[26] through demand[39]. Each quarter-hour count is
        // multiplied by 4, which turns it into an hourly rate.
        if (p2 - p1 > 0){
            for (int per = 0; per < (p2 - p1); per++){
                seed.setValue("IDS_MAIN_DEMAND_VEH", demand[p1+per]*4, 0, per, 0, -1);
            }
        } else{
            // When the end is at or before the start, the period wraps past midnight. For example,
            // 22:00 to 2:00 gives 96 + 8 − 88 = 16 periods, indexes 88 to 95 then 0 to 7. Equal
            // start and end times give all 96 periods.
            for (int per = 0; per < (96 + p2 - p1); per++){
                seed.setValue("IDS_MAIN_DEMAND_VEH", demand[(p1+per)%96]*4, 0, per, 0, -1);
            }
        }
        
        //store necessary information to the project for future simulations of this project
        wzManager.getWZProject().setGrowthFactor((Float)growthFactorSpinner.getValue());
        wzManager.getWZProject().setDirectionalFactor((Float)directionalFactorSpinner.getValue());
        wzManager.getWZProject().setMainlineAADT((Integer)aadtSpinner.getValue());
        // A clone is stored, so later edits to profileArray do not change the project's saved
        // distribution.
        wzManager.getWZProject().setAadtDist(profileArray.clone());  //per hour
        // The saved name reflects whichever source radio button is selected at the time demands
        // are applied.
        if (userSpecifiedProfileRadioButton.isSelected())
            wzManager.getWZProject().setAadtDistName("User Specified");
        else if (defaultDistributionsRadioButton.isSelected())
            wzManager.getWZProject().setAadtDistName((String)defaultDistributionsComboBox.getSelectedItem() + " - " + (String)defaultDistributionsSubTypeComboBox.getSelectedItem());
        else
            wzManager.getWZProject().setAadtDistName("Facility Specific - " + (String)facilitySpecificComboBox.getSelectedItem());
    }
    
    /**
     * Shows a modal error and returns false when the profile sum is more than 0.001 away from 1,
     * because the squared difference is compared against 1e-6. For example, a sum of 0.998 gives a
     * difference of 0.002 and a square of 4e-6, so the error reports 99.80%.
     */
    public boolean checkValidInputs(){
        float distSum = sum(profileArray);
        float diff = 1f - distSum;
        if (diff * diff > 0.000001f * 1){
            JOptionPane.showMessageDialog(this, "The AADT Profile Distribution does not sum to 100%.  The current profile sum is " + String.format("%.2f%%", distSum*100), "Error: Invalid AADT Profile Distribution", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
    
    /**
     * Stores the current profileArray under the given details. The helper receives the live array,
     * not a copy.
     */
    private void addUserSpecifiedToFacilitySpecificDatabase(String routeNum, String direction, String description, String county){
        AADTDistributionHelper.addFacilitySpecificProfile(routeNum, direction, description, county, profileArray);
    }
    
    /**
     * Stores an imported facility's own profile rather than profileArray.
     */
    private void addUserSpecifiedToFacilitySpecificDatabase(Facility facility){
        AADTDistributionHelper.addFacilitySpecificProfile(facility.routeNum, facility.direction, facility.description, facility.county, facility.profile);
    }
    
    /**
     * Switches between ramp and mainline limits and replaces the spinner model. aadtDefault must
     * lie within the new range, 100 to 100,000 for a ramp or 1,000 to 500,000 for mainline, or the
     * SpinnerNumberModel constructor throws IllegalArgumentException.
     */
    public void toggleRampAADTPanel(boolean isRamp, int aadtDefault){
        this.isRamp = isRamp;
        
        if (isRamp){
            jLabel1.setText("Ramp AADT (vpd) (100-100,000):");
            aadtSpinner.setModel(new SpinnerNumberModel(aadtDefault, 100, 100000, 100));
            jLabel2.setForeground(Color.GRAY);
            // A ramp always uses a directional factor of 1.0, so AADT × factor × growth uses the
            // ramp AADT unsplit. The spinner is disabled and its label greyed so the value cannot
            // be changed.
            directionalFactorSpinner.setValue(1.0f);
            directionalFactorSpinner.setEnabled(false);
        } 
        else{
            jLabel1.setText("Bidirect. AADT (vpd) (1K-500,000):"); 
            aadtSpinner.setValue(aadtDefault);
            aadtSpinner.setModel(new SpinnerNumberModel(aadtDefault, 1000, 500000, 1000));
            jLabel2.setForeground(new Color(0, 0, 204));
            // Returning to mainline restores the 0.5 factor and re-enables the spinner and its
            // blue label.
            directionalFactorSpinner.setValue(0.5f);
            directionalFactorSpinner.setEnabled(true);
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        aadtProfileButtonGroup = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        facilitySpecificProfileRadioButton = new javax.swing.JRadioButton();
        facilitySpecificComboBox = new javax.swing.JComboBox();
        jButton1 = new javax.swing.JButton();
        defaultDistributionsRadioButton = new javax.swing.JRadioButton();
        defaultDistributionsComboBox = new javax.swing.JComboBox();
        defaultDistributionsSubTypeComboBox = new javax.swing.JComboBox();
        userSpecifiedProfileRadioButton = new javax.swing.JRadioButton();
        aadtImportFromFileButton = new javax.swing.JButton();
        addToFacilitySpecificButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        aadtSpinner = new javax.swing.JSpinner();
        directionalFactorSpinner = new javax.swing.JSpinner();
        growthFactorSpinner = new javax.swing.JSpinner();
        jScrollPane1 = new javax.swing.JScrollPane();
        aadtProfileTable = new javax.swing.JTable();
        jLabel5 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "AADT Profile", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14))); // NOI18N

        jPanel1.setMinimumSize(new java.awt.Dimension(0, 0));
        // The three-by-three grid places each profile source on one row: a radio button followed
        // by its two controls.
        jPanel1.setLayout(new java.awt.GridLayout(3, 3));

        aadtProfileButtonGroup.add(facilitySpecificProfileRadioButton);
        facilitySpecificProfileRadioButton.setText("Facility Specific");
        facilitySpecificProfileRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                facilitySpecificProfileRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(facilitySpecificProfileRadioButton);

        facilitySpecificComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "<Choose Location>" }));
        facilitySpecificComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                facilitySpecificComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(facilitySpecificComboBox);

        jButton1.setText("Edit Profile Database");
        jButton1.setToolTipText("View and edit facility specific profile database.");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        aadtProfileButtonGroup.add(defaultDistributionsRadioButton);
        defaultDistributionsRadioButton.setText("Default Profiles");
        defaultDistributionsRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultDistributionsRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsRadioButton);

        defaultDistributionsComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Unimodal", "Bimodal - AM Peak", "Bimodal - PM Peak" }));
        // The default combos start disabled; defaultDistributionsRadioButtonActionPerformed
        // enables them.
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultDistributionsComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsComboBox);

        defaultDistributionsSubTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Minimum", "25th Percentile", "Average", "75th Percentile", "Maximum", "Median" }));
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                defaultDistributionsSubTypeComboBoxActionPerformed(evt);
            }
        });
        jPanel1.add(defaultDistributionsSubTypeComboBox);

        aadtProfileButtonGroup.add(userSpecifiedProfileRadioButton);
        userSpecifiedProfileRadioButton.setText("User Specified");
        userSpecifiedProfileRadioButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                userSpecifiedProfileRadioButtonActionPerformed(evt);
            }
        });
        jPanel1.add(userSpecifiedProfileRadioButton);

        aadtImportFromFileButton.setText("Import Distribution");
        aadtImportFromFileButton.setToolTipText("Use values that have been saved with the project from the previous run.");
        // The import and add buttons are enabled only while the user-specified source is selected.
        aadtImportFromFileButton.setEnabled(false);
        aadtImportFromFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aadtImportFromFileButtonActionPerformed(evt);
            }
        });
        jPanel1.add(aadtImportFromFileButton);

        addToFacilitySpecificButton.setText("Add To Database");
        addToFacilitySpecificButton.setToolTipText("Add custom values to existing facility specific database.");
        addToFacilitySpecificButton.setEnabled(false);
        addToFacilitySpecificButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addToFacilitySpecificButtonActionPerformed(evt);
            }
        });
        jPanel1.add(addToFacilitySpecificButton);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
        );

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "AADT Demand Inputs", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 14))); // NOI18N

        jPanel4.setLayout(new java.awt.GridLayout(3, 1));

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabel1.setForeground(new java.awt.Color(0, 0, 204));
        jLabel1.setText("Bidirect. AADT (vpd) (1K-500,000):");
        jLabel1.setToolTipText("");
        jPanel4.add(jLabel1);

        jLabel2.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabel2.setForeground(new java.awt.Color(0, 0, 204));
        jLabel2.setText("Directional Factor:");
        jPanel4.add(jLabel2);

        jLabel3.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabel3.setForeground(new java.awt.Color(0, 0, 204));
        jLabel3.setText("Facility Wide Growth Factor (0.5-2.0): ");
        jPanel4.add(jLabel3);

        jPanel5.setLayout(new java.awt.GridLayout(3, 1));

        aadtSpinner.setFont(new java.awt.Font("Tahoma", 0, 14));
        // The generated initial AADT of 110000 and its limits match the mainline range shown in
        // jLabel1.
        aadtSpinner.setModel(new javax.swing.SpinnerNumberModel(110000, 1000, 500000, 1000));
        jPanel5.add(aadtSpinner);

        directionalFactorSpinner.setFont(new java.awt.Font("Tahoma", 0, 14));
        // The Float bounds and step make the model return Float values, which the casts elsewhere
        // rely on.
        directionalFactorSpinner.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.5f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.01f)));
        jPanel5.add(directionalFactorSpinner);

        growthFactorSpinner.setFont(new java.awt.Font("Tahoma", 0, 14));
        growthFactorSpinner.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.5f), Float.valueOf(2.0f), Float.valueOf(0.01f)));
        jPanel5.add(growthFactorSpinner);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel4, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, 91, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Profile Distribution", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N

        // Placeholder rows only; the constructor replaces this model with AADTProfileTableModel.
        aadtProfileTable.setModel(new javax.swing.table.DefaultTableModel(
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
        aadtProfileTable.setCellSelectionEnabled(true);
        jScrollPane1.setViewportView(aadtProfileTable);

        jLabel5.setFont(new java.awt.Font("Tahoma", 0, 12));
        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText("Hover over a point on the graph to view its % value.");

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // An empty layout with a 245-pixel minimum height, later replaced by the BorderLayout that
        // holds the graph.
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 245, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 197, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(5, 5, 5))
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each radio handler enables only the controls for its source, then recomputes the profile
     * from that source.
     */
    private void facilitySpecificProfileRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_facilitySpecificProfileRadioButtonActionPerformed
        facilitySpecificComboBox.setEnabled(true);
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        
        aadtImportFromFileButton.setEnabled(false);
        addToFacilitySpecificButton.setEnabled(false);
        
        updateAADTProfile();
    }//GEN-LAST:event_facilitySpecificProfileRadioButtonActionPerformed

    private void defaultDistributionsRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultDistributionsRadioButtonActionPerformed
        facilitySpecificComboBox.setEnabled(false);
        defaultDistributionsComboBox.setEnabled(true);
        defaultDistributionsSubTypeComboBox.setEnabled(true);
        
        aadtImportFromFileButton.setEnabled(false);
        addToFacilitySpecificButton.setEnabled(false);
        
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsRadioButtonActionPerformed

    private void userSpecifiedProfileRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_userSpecifiedProfileRadioButtonActionPerformed
        facilitySpecificComboBox.setEnabled(false);
        defaultDistributionsComboBox.setEnabled(false);
        defaultDistributionsSubTypeComboBox.setEnabled(false);
        
        // Import and add-to-database work on profileArray directly, so they are offered only when
        // the user-specified profile is the active source.
        aadtImportFromFileButton.setEnabled(true);
        addToFacilitySpecificButton.setEnabled(true);
        
        updateAADTProfile();
    }//GEN-LAST:event_userSpecifiedProfileRadioButtonActionPerformed

    private void defaultDistributionsComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultDistributionsComboBoxActionPerformed
        // updateAADTProfile keys on the selected radio button, so the combo handlers simply
        // recompute whichever source is active.
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsComboBoxActionPerformed

    private void defaultDistributionsSubTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_defaultDistributionsSubTypeComboBoxActionPerformed
        updateAADTProfile();
    }//GEN-LAST:event_defaultDistributionsSubTypeComboBoxActionPerformed

    private void facilitySpecificComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_facilitySpecificComboBoxActionPerformed
        // The same applies here: a change while another source is active just refreshes that
        // source.
        updateAADTProfile();
    }//GEN-LAST:event_facilitySpecificComboBoxActionPerformed

    /**
     * Opens a modal import dialog and, after it closes, acts on its public result flags. Either
     * the first selected profile is loaded into profileArray, or every selected profile is added
     * to the database.
     */
    private void aadtImportFromFileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aadtImportFromFileButtonActionPerformed
        DatabaseImporterDialog dbid;
        if (wzManager != null)
            dbid = new DatabaseImporterDialog(wzManager.getMainWindow(), true);
        else
            dbid = new DatabaseImporterDialog(null, true);
        dbid.setLocationRelativeTo(null);
        // setVisible blocks until the modal dialog is closed, so the result flags are final when
        // they are read below.
        dbid.setVisible(true);

        if (dbid.importProfile){
            // Only the first selected profile is loaded, even if several were chosen.
            Facility newFacility = dbid.facilities.get(dbid.selectedProfiles[0]);
            // The values are copied into the existing final array so the table model and the later
            // graph redraw see them.
            arrayFill(profileArray, newFacility.profile.clone());
            updateAADTProfile();
        }
        else if (dbid.importToDatabase){
            for (int i = 0; i < dbid.selectedProfiles.length; i++)
                addUserSpecifiedToFacilitySpecificDatabase(dbid.facilities.get(dbid.selectedProfiles[i]));
            // The list is reloaded because new database entries change the names and their
            // positions.
            facilitySpecificComboBox.setModel(new DefaultComboBoxModel(AADTDistributionHelper.getFacilityNames()));
        }
        
        // Disposed only after its fields have been read.
        dbid.dispose();
    }//GEN-LAST:event_aadtImportFromFileButtonActionPerformed

    /**
     * Saves the current profile to the facility database, but only after it passes the sum check.
     * The user fills in name, route, direction and county in a confirm dialog before anything is
     * written.
     */
    private void addToFacilitySpecificButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addToFacilitySpecificButtonActionPerformed
        if (checkValidInputs()){
            JPanel dlgPanel = new JPanel();
            JLabel label1 = new JLabel("Facility Name/Description: ");
            final JTextField nameTextField = new JTextField("Facility Name");
            JLabel label2 = new JLabel("Facility Route # (e.g. I-40): ");
            final JTextField routeTextField = new JTextField("Route #");
            JLabel label3 = new JLabel("Route Direction (EB,WB,NB,SB): ");
            final JTextField directionTextField = new JTextField("EB");
            JLabel label4 = new JLabel("Facility County Name: ");
            final JTextField countyTextField = new JTextField("County");
            
            // Preview of the combined entry, refreshed on every insert, remove or change in the
            // name, route and county fields. The direction field has no listener and does not
            // appear in the preview.
            final JLabel label5 = new JLabel("County, Route #, Facility Name");
            nameTextField.getDocument().addDocumentListener(new DocumentListener(){
                @Override
                public void insertUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void removeUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void changedUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
            });
            
            routeTextField.getDocument().addDocumentListener(new DocumentListener(){
                @Override
                public void insertUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void removeUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void changedUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
            });
            
            countyTextField.getDocument().addDocumentListener(new DocumentListener(){
                @Override
                public void insertUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void removeUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
                @Override
                public void changedUpdate(final DocumentEvent de){
                    label5.setText(countyTextField.getText().trim() + ", " + routeTextField.getText().trim() + ", " + nameTextField.getText().trim());
                }
            });
            
            JPanel inputPanel = new JPanel();
            GridLayout gl1 = new GridLayout(4, 2);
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
            // The main window is the parent when a manager is attached; otherwise the dialog is
            // centred with no owner.
            int result = JOptionPane.showConfirmDialog(wzManager != null ? wzManager.getMainWindow() : null, dlgPanel, "Add Custom Profile to Facility Specific Database", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            
            // An empty name, route or county, or a direction other than EB, NB, SB or WB (checked
            // case-insensitively), shows an error and saves nothing. Cancel also saves nothing.
            if (result == JOptionPane.OK_OPTION &&
                    (nameTextField.getText().trim().equalsIgnoreCase("") || routeTextField.getText().trim().equalsIgnoreCase("") || countyTextField.getText().trim().equalsIgnoreCase("") ||
                    (!directionTextField.getText().trim().equalsIgnoreCase("EB") && !directionTextField.getText().trim().equalsIgnoreCase("NB") && !directionTextField.getText().trim().equalsIgnoreCase("SB") && !directionTextField.getText().trim().equalsIgnoreCase("WB"))))
                JOptionPane.showMessageDialog(wzManager != null ? wzManager.getMainWindow() : null, "Please specify valid details for the database addition.", "Invalid Name Error", JOptionPane.ERROR_MESSAGE);
            else if (result == JOptionPane.OK_OPTION){
                // Each value is trimmed but keeps its typed case, so "eb" is stored as "eb".
                addUserSpecifiedToFacilitySpecificDatabase(routeTextField.getText().trim(), directionTextField.getText().trim(), nameTextField.getText().trim(), countyTextField.getText().trim());
                facilitySpecificComboBox.setModel(new DefaultComboBoxModel(AADTDistributionHelper.getFacilityNames()));
            }
        }
    }//GEN-LAST:event_addToFacilitySpecificButtonActionPerformed

    /**
     * Opens the modal database editor, then reloads the facility names afterwards because entries
     * may have been edited, added or removed.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        DatabaseEditorDialog dlg;
        if (wzManager != null)
            dlg = new DatabaseEditorDialog(wzManager.getMainWindow(), true);
        else
            dlg = new DatabaseEditorDialog(null, true);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        facilitySpecificComboBox.setModel(new DefaultComboBoxModel(AADTDistributionHelper.getFacilityNames()));
        // When the facility source is active, the profile is re-read against the reloaded list so
        // the table and graph match the current database.
        if (facilitySpecificProfileRadioButton.isSelected())
            updateAADTProfile();
    }//GEN-LAST:event_jButton1ActionPerformed
    
    /**
     * Presents profileArray as 24 hour rows plus a Sum row at index 24, showing fractions as
     * percentages by multiplying them by 100.
     */
    private class AADTProfileTableModel extends AbstractTableModel{
        @Override
        public Class<?> getColumnClass(int col){ return col == 0 ? String.class : Float.class; }
        @Override
        public int getColumnCount(){ return 2; }
        @Override
        public String getColumnName(int col){ return col == 0 ? "Hour" : "%"; }
        @Override
        public int getRowCount(){ return 25; }
        @Override
        public Object getValueAt(int row, int col){
            if (col == 0)
                return (row < 24 ? String.valueOf(row) + "-" + String.valueOf(row + 1) : "Sum");
            else
                return (row < 24 ? profileArray[row] * 100 : sum(profileArray) * 100);
        }
        @Override
        public void setValueAt(Object value, int row, int col){
            try{
                // The entry is read as a percentage and divided by 100, so "8.5" is stored as
                // 0.085. Values outside 0 to 100 are dropped without a message, and non-numeric
                // text is ignored by the catch block.
                float val = Float.valueOf(value.toString())/100;
                if(val >= 0 && val <= 1){
                    profileArray[row] = val;
                    // The graph updates only the single point rather than reloading the whole
                    // profile.
                    aADTProfileGraphDisplay.setProfileValue(val, row);
                    fireTableCellUpdated(row,  col);
                    // The Sum row depends on every hour, so it is refreshed along with the edited
                    // cell.
                    fireTableCellUpdated(24, 1);
                }
            } catch (NumberFormatException e){}
        }
        @Override
        public boolean isCellEditable(int row, int col){ return (col != 0 && row != 24 && userSpecifiedProfileRadioButton.isSelected()) ? true : false; }
    }
    
    /**
     * Shows Float values with two decimals and a percent sign. It paints the Sum row red when the
     * sum is more than about 0.0316 percentage points from 100, because the squared difference is
     * compared against 0.001. This is a tighter limit than the 0.1 points that checkValidInputs
     * allows.
     */
    private class PercentRenderer extends DefaultTableCellRenderer{                   
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){  
            // The value is parsed from its text, which works for the Float values the model
            // returns.
            float val = Float.parseFloat(value.toString());
            Component temp =  super.getTableCellRendererComponent(table, String.format("%.2f%%", val), isSelected, hasFocus, row, column);
            if(row == 24){
                if((val - 100) * (val - 100) > 0.001f){
                    setBackground(new Color(255, 102, 102));
                }
                else{
                    setBackground(Color.WHITE);
                }
            }
            else if(!isSelected){
                // One renderer component is shared across all cells, and a background set on a
                // DefaultTableCellRenderer carries over to later cells. Each unselected cell is
                // therefore reset to white so the Sum row's red does not spread.
                setBackground(Color.WHITE);
            }
            return temp;
        }
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton aadtImportFromFileButton;
    private javax.swing.ButtonGroup aadtProfileButtonGroup;
    private javax.swing.JTable aadtProfileTable;
    private javax.swing.JSpinner aadtSpinner;
    private javax.swing.JButton addToFacilitySpecificButton;
    private javax.swing.JComboBox defaultDistributionsComboBox;
    private javax.swing.JRadioButton defaultDistributionsRadioButton;
    private javax.swing.JComboBox defaultDistributionsSubTypeComboBox;
    private javax.swing.JSpinner directionalFactorSpinner;
    private javax.swing.JComboBox facilitySpecificComboBox;
    private javax.swing.JRadioButton facilitySpecificProfileRadioButton;
    private javax.swing.JSpinner growthFactorSpinner;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JRadioButton userSpecifiedProfileRadioButton;
    // End of variables declaration//GEN-END:variables

    private void arrayFill(float[] arr1, float[] arr2){
        for (int index = 0; index < arr1.length; index++)
            arr1[index] = arr2[index];
    }
    
    /**
     * Uses the width of row 0 for every row, so both arrays are assumed rectangular and arr2 at
     * least as large in both dimensions.
     */
    private void arrayFill(float[][] arr1, float[][] arr2){
        for  (int index = 0; index < arr1.length; index++){
            for (int index2 = 0; index2 < arr1[0].length; index2++){
                arr1[index][index2] = arr2[index][index2];
            }
        }
    }
    
    /**
     * Plain float accumulation over the 24 hourly fractions; an all-zero profile sums to 0.
     */
    private float sum(float[] arr){
        float sum = 0;
        for (int i = 0; i < arr.length; i++)
            sum += arr[i];
        return sum;
    }
    
    /**
     * Initialised before the constructor body runs, so it already exists when the right-click
     * popup is built. It passes the table copy's result to MainWindow.printLog.
     */
    private final ActionListener copyActionListener = new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent evt){
            MainWindow.printLog(ExcelAdapter.copySingleTable(aadtProfileTable));
        }
    };
    
}
