/*
 * Gathers report settings from the user, keeps each one in a field, and hands them to a
 * ReportHelper that renders a PDF preview and writes the final report. The constructor shows a
 * wait window, creates the helper and starts a SwingWorker. The worker's done() builds every
 * control in initDialogComponents and then calls setDialogLayout, which arranges the controls,
 * renders the first preview and swaps the wait window for this dialog; that order is required
 * because the layout reads the controls. Listeners copy each control's value into its matching
 * field, and configureReportOptions pushes all fields into the helper before every preview and
 * before the final report. PreviewPagePanel draws one page of the preview PDFBox document at a
 * time with paging and zoom, and returns flags the dialog uses to enable its buttons.
 */
package Toolbox.WZ.GUI.IOHelper;

import Toolbox.WZ.GUI.major.Helper.BoundsPopupMenuListener;
import Toolbox.WZ.GUI.major.WZManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import main.FREEVAL;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A user interface for gathering report tailoring inputs from the user. This 
 * class also renders a PDF file for preview and can use the ReportHelper class 
 * to generate the actual PDF report file.
 */
public class ReportInfoDialog2 extends JDialog {
    
    /**
     * Supplies the main window, the project and the work zone list; setWZManager replaces it, and
     * the Browse action and setDefaultContentOnly read whichever manager is current.
     */
    private WZManager wzManager;
    private final Font labelFont = new Font("Tahoma", Font.BOLD, 14);   
    private final Font tfFont = new Font("Tahoma", Font.PLAIN, 14);
    /**
     * Builds both the preview and the final report; it gets this dialog's settings only through
     * configureReportOptions, so a helper created by setWZManager receives them at the next
     * preview or report.
     */
    private ReportHelper rp;
    /**
     * Last document returned by generateReportPreview; its page count feeds the page label and the
     * page buttons, and PreviewPagePanel draws from it.
     */
    private PDDocument report;
    /**
     * Holds a directory only, with no file name; okButtonActionPerformed appends "/" and the file
     * name field to it.
     */
    private String fileSaveLocation;
    // These properties are inputted by the analyst and depending on the 
    // configuration settings, will be passed to the report generator class
    
    // Aggregate Report Pages
    private boolean includeBaseFacilityGraphic=true;
    private boolean includeCompareTable=true;
    /**
     * The TTI chart and the segment info table start off; turning either on clears the Default
     * Content toggle, while the facility graphic, compare table and WZ summary checkboxes leave
     * that toggle as it is.
     */
    private boolean includeTTIGraph=false;
    private boolean includeWZSummary=true;
    private boolean includeSegmentInfoTable=false;

    // Detail Report Pages
    private boolean includeBaseScenDetailPage=true;
    /**
     * Starts off; setDialogLayout and setDefaultContentOnly force includeBaseScenDetailPage to
     * false when the project has no AADT distribution.
     */
    private boolean includeWZDetailPages=false;
    
    // General Report Settings
    private boolean useGreyScale=false;
    /**
     * Index into fontTypes, so 2 selects the third entry; it must equal the fontType combo's first
     * selection because that combo's listener is added after setSelectedIndex(2) and never sees
     * it.
     */
    private int fontTypeId=2;
    /**
     * Holds the font size spinner's value itself, 6 to 13, not an index; starts at 12 to match the
     * spinner model.
     */
    private int fontSizeId=12;
    
    // Contour Plot Settings
    private boolean includeContourPlot1=false;
    /**
     * Each of the three contour slots has its own set of these settings, passed to the helper with
     * slot numbers 1 to 3.
     */
    private boolean showContour1Numbers=true;
    /**
     * Index into contourTypeStrings; 4 is "Density Based LOS" and matches
     * contourType1.setSelectedIndex(4), which runs before that combo's listener is attached.
     */
    private int contourModelType1=4;
    /**
     * Starts at 14 to match the row spinner, which allows 4 to 20; the column spinner allows 4 to
     * 30.
     */
    private int contourRowSize1=14;
    private int contourColSize1=14;
    /**
     * Index into contourOrientations: 0 for "Portrait", 1 for "Landscape".
     */
    private int contourOrientationId1=0;
    
    private boolean includeContourPlot2=false;
    private boolean showContour2Numbers=true;
    /**
     * 6 is "D/C", matching contourType2's first selection.
     */
    private int contourModelType2=6;
    private int contourRowSize2=14;
    private int contourColSize2=14;
    private int contourOrientationId2=0;
    
    private boolean includeContourPlot3=false;
    private boolean showContour3Numbers=true;
    /**
     * 0 is "Speed", matching contourType3's first selection.
     */
    private int contourModelType3=0;
    private int contourRowSize3=14;
    private int contourColSize3=14;
    private int contourOrientationId3=0;

    /**
     * Non-modal wait window shown from the constructor; setDialogLayout hides and disposes it once
     * the first preview exists.
     */
    private final JDialog launchDlg;
    
    /**
     * Constructor for the JDialog and report helper class
     * @param wzManager
     * @param modal 
     */
    public ReportInfoDialog2(WZManager wzManager, boolean modal){
        // The main window becomes the owner; modal decides whether showing this dialog blocks
        // input to the other windows.
        super(wzManager.getMainWindow(), modal);
        this.wzManager=wzManager;

        // display a wait dialog while the dialog and the preview are initialized
        launchDlg=new JDialog(wzManager.getMainWindow(), "Please Wait", false); 
        // Two rows: a label above an indeterminate progress bar.
        launchDlg.setLayout(new GridLayout(2,1));
        launchDlg.setSize(250,100);
        
        
        JLabel launchLabel=new JLabel(" Initializing Java PDF Utility....");
        launchDlg.add(launchLabel);
        
        JProgressBar pb=new JProgressBar();
        pb.setIndeterminate(true);
        launchDlg.add(pb);
        // A null argument centres the wait window on the screen rather than on a component.
        launchDlg.setLocationRelativeTo(null);
        launchDlg.setVisible(true);

        // create a new report helper class for this WZ dialog/GUI
        rp=new ReportHelper(wzManager);       
        
        // The worker's done() builds and shows the dialog, so a caller that touches the controls
        // straight after construction finds them still null.
        Task initializeDialog=new Task();
        initializeDialog.execute();
    }
    
    /**
     * Sets the new WZManager to be used in the case where the WZManager that 
     * originally called this class has a new WZProject loaded
     * 
     * @param wzManager The new WZManager from which to exctract the WZProject
     */
    public void setWZManager(WZManager wzManager){
        // Later calls such as Browse and setDefaultContentOnly read this manager. The report
        // helper is recreated so that it also uses the new manager.
        this.wzManager=wzManager;
        // The text fields, work zone lists and save location already filled from the previous
        // manager are not rebuilt here.
        rp=new ReportHelper(wzManager);
    }
    
    // variables declaration
    private JComboBox contourOrientation1;
    private JComboBox contourOrientation2;
    private JComboBox contourOrientation3;
    private JLabel contourOrientationLabel1;
    private JLabel contourOrientationLabel2;
    private JLabel contourOrientationLabel3;
    
    private JComboBox contourType1;
    private JComboBox contourType2;
    private JComboBox contourType3;
    private JLabel contourTypeLabel1;
    private JLabel contourTypeLabel2;
    private JLabel contourTypeLabel3;
    
    private JSpinner contourRowSizeSpinner1;
    private JSpinner contourRowSizeSpinner2;
    private JSpinner contourRowSizeSpinner3;
    private JLabel contourRowSizeLabel1;
    private JLabel contourRowSizeLabel2;
    private JLabel contourRowSizeLabel3;
    
    private JSpinner contourColSizeSpinner1;
    private JSpinner contourColSizeSpinner2;
    private JSpinner contourColSizeSpinner3;
    private JLabel contourColSizeLabel1;
    private JLabel contourColSizeLabel2;
    private JLabel contourColSizeLabel3;
    
    /**
     * Create all components in the dialog but do not add them to the 
     * GUI canvas.
     */
    private void initDialogComponents() {
        
        // File Save Componets
        jLabel1 = new JLabel("PDF Report File Name (.pdf):");
        jLabel1.setFont(labelFont);
        
        // The text is used as the file name, joined as typed to fileSaveLocation when the report
        // is created.
        reportFileNameTextField = new JTextField("Report1");
        reportFileNameTextField.setFont(tfFont);
        
        saveLocationLabel1=new JLabel("File Save Location:");
        saveLocationLabel1.setFont(labelFont);
        
        changeSaveLocationButton=new JButton("Browse");
        changeSaveLocationButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                // Opens in the current save directory, so browsing again starts from the last
                // choice.
                JFileChooser fc=new JFileChooser(fileSaveLocation);
                fc.setDialogTitle("Select Report File Save Location");
                // Only directories can be picked, since the file name comes from the text field.
                fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fc.setAcceptAllFileFilterUsed(false);
                if(fc.showOpenDialog(wzManager.getMainWindow())==JFileChooser.APPROVE_OPTION){
                    ReportInfoDialog2.this.fileSaveLocation=fc.getSelectedFile().getAbsolutePath();
                    
                    // if the file save location is large, truncate the parent dirs
                    if(ReportInfoDialog2.this.fileSaveLocation.length()>22){
                        ReportInfoDialog2.this.saveLocationLabel2.setText(ReportInfoDialog2.this.fileSaveLocation.substring(0,19)+"...");
                    }
                    else{
                        ReportInfoDialog2.this.saveLocationLabel2.setText(ReportInfoDialog2.this.fileSaveLocation);
                    }
                    ReportInfoDialog2.this.saveLocationLabel2.setToolTipText(ReportInfoDialog2.this.fileSaveLocation);
                }
            }
        });
        
        // Defaults to the directory holding the project file; with no project file name yet, the
        // application's initial directory is used.
        if(wzManager.getWZProject().getProjectFileName()!=null){
            // For a project file "/data/proj/site.wz" the cut falls at the last separator, giving
            // a save location of "/data/proj" without the trailing separator.
            int cutLoc=wzManager.getWZProject().getProjectFileName().lastIndexOf(File.separator);
            fileSaveLocation=wzManager.getWZProject().getProjectFileName().substring(0, cutLoc);
        }
        else{
            fileSaveLocation=FREEVAL.getInitialDirectory().getAbsolutePath();
        }
        
        // the file save location can be very long in some instances.
        // If it is, we want to trim this string before setting the label text
        saveLocationLabel2=new JLabel("");
        // Above 22 characters only the first 19 are kept and "..." is added, so the label never
        // exceeds 22 characters; the tooltip set below always carries the full path.
        if(fileSaveLocation.length()>22){
            saveLocationLabel2.setText(fileSaveLocation.substring(0,19)+"...");
        }
        else{
            saveLocationLabel2.setText(fileSaveLocation);
        }
        saveLocationLabel2.setToolTipText(fileSaveLocation);
    
        saveLocationPanel=new JPanel();
        // Two equal cells: the shortened path label and the Browse button.
        saveLocationPanel.setLayout(new GridLayout(1,2));
        saveLocationPanel.add(saveLocationLabel2);
        saveLocationPanel.add(changeSaveLocationButton);
        
        jLabel2 = new JLabel("Analyst:");
        jLabel2.setFont(labelFont);
        
        analystTextField = new JTextField();
        // The limiting document is installed before setText, so the default text also passes the
        // 33-character check.
        analystTextField.setDocument(new JTextFieldLimit(33));
        analystTextField.setText("Analyst1");
        analystTextField.setFont(tfFont);
        
        jLabel3 = new JLabel("Project Name:");
        jLabel3.setFont(labelFont);

        projectNameTextField = new JTextField();
        projectNameTextField.setDocument(new JTextFieldLimit(33));
        // A stored project name longer than 33 characters is refused whole by JTextFieldLimit,
        // leaving this field empty.
        projectNameTextField.setText((wzManager.getWZProject().getSeed().getValueString("IDS_PROJECT_NAME")==null ? "New Project" : wzManager.getWZProject().getSeed().getValueString("IDS_PROJECT_NAME")));
        projectNameTextField.setFont(tfFont);
        
        jLabel4 = new JLabel("Scenario Name: ");
        jLabel4.setFont(labelFont);
       
        scenarioTextField = new JTextField();
        scenarioTextField.setDocument(new JTextFieldLimit(33));
        scenarioTextField.setText("Base Year");
        scenarioTextField.setFont(tfFont);
        
        // Toggle button restoring the default PDF report page selection
        defaultContent =new JToggleButton("Default Content",true);
        defaultContent.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                setDefaultContentOnly();
                // setDefaultContentOnly changes the contour checkboxes, whose item listeners clear
                // this toggle, and a click on a selected toggle unselects it; selecting it here
                // afterwards keeps it on.
                defaultContent.setSelected(true);
            }
        });
        
        // Configure aggregate report elements
        facilityGraphicCB =new JCheckBox("Base Facility Graphic",includeBaseFacilityGraphic);
        facilityGraphicCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                includeBaseFacilityGraphic=facilityGraphicCB.isSelected();
            }
        });
        compareTableCB =new JCheckBox("Compare Table",includeCompareTable);
        compareTableCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                includeCompareTable=compareTableCB.isSelected();
            }
        });
        showTTIGraphCB = new JCheckBox("TTI Line Chart",includeTTIGraph);
        showTTIGraphCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                includeTTIGraph=showTTIGraphCB.isSelected();
                defaultContent.setSelected(false);
            }
        });
        contourTypeLabel1=new JLabel("Contour 1 Type:");
        contourTypeLabel1.setHorizontalAlignment(JLabel.CENTER);
        
        contourTable1CB =new JCheckBox("Include Contour 1",includeContourPlot1);
        // An item listener, unlike the action listeners on the page checkboxes, also fires when
        // setSelected changes the state in code, so setDefaultContentOnly and the queue-issue
        // block below trigger it too; each firing clears the Default Content toggle.
        contourTable1CB.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                defaultContent.setSelected(false);
                includeContourPlot1=contourTable1CB.isSelected();
                // All of slot 1's option controls are enabled or disabled together with the
                // checkbox; values left in disabled controls are kept and still passed on by
                // configureReportOptions.
                contour1ShowNumbersCB.setEnabled(includeContourPlot1);
                contourType1.setEnabled(includeContourPlot1);
                contourOrientation1.setEnabled(includeContourPlot1);
                contourRowSizeSpinner1.setEnabled(includeContourPlot1);
                contourColSizeSpinner1.setEnabled(includeContourPlot1);
                contourOrientationLabel1.setEnabled(includeContourPlot1);
                contourTypeLabel1.setEnabled(includeContourPlot1);
                contourRowSizeLabel1.setEnabled(includeContourPlot1);
                contourColSizeLabel1.setEnabled(includeContourPlot1);
            }
        });
        contourTable1CB.setToolTipText("<HTML>If the label text is displayed in red and the contour is enable by default, <br>"
                + "this indicates there may exist an issue in the project where congestion or <br>"
                + "queueing extends beyond the boundary of the study period or the facility <br>"
                + "geomety.  The analyst should strongly consider redefining one of both before <br>"
                + "continuing with the analysis.  <br><br>"
                + "The analyst can refer to the FREEVAL-WZ User Guide accessed via the Help menu for <br>"
                + "more information.");
       
         // contourTypeStrings is an instance field declared at the bottom of the class; field
         // initializers run before the constructor body, and this method runs later still from
         // done(), so the array is filled by now.
         contourType1=new JComboBox(contourTypeStrings);
        // Set before the listener is added, so contourModelType1's starting value of 4 must match
        // this index.
        contourType1.setSelectedIndex(4); //defaults to density based los
        contourType1.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent ie){
                contourModelType1=contourType1.getSelectedIndex();
            }
        });
        BoundsPopupMenuListener bpml1 = new BoundsPopupMenuListener(true, false);
        contourType1.addPopupMenuListener( bpml1);
        // A prototype value makes Swing size the combo from that string instead of its longest
        // item, so long entries such as "Total Density (veh/mi/ln)" do not widen the grid column.
        contourType1.setPrototypeDisplayValue("ItemWWW");
        
        contourTypeLabel2=new JLabel("Contour 2 Type:");
        contourTypeLabel2.setHorizontalAlignment(JLabel.CENTER);
        contourTable2CB =new JCheckBox("Include Contour 2",includeContourPlot2);
        // Same wiring as contour 1, applied to slot 2's controls.
        contourTable2CB.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                defaultContent.setSelected(false);
                includeContourPlot2=contourTable2CB.isSelected();
                contour2ShowNumbersCB.setEnabled(includeContourPlot2);
                contourType2.setEnabled(includeContourPlot2);
                contourOrientation2.setEnabled(includeContourPlot2);
                contourRowSizeSpinner2.setEnabled(includeContourPlot2);
                contourColSizeSpinner2.setEnabled(includeContourPlot2);
                contourOrientationLabel2.setEnabled(includeContourPlot2);
                contourTypeLabel2.setEnabled(includeContourPlot2);
                contourRowSizeLabel2.setEnabled(includeContourPlot2);
                contourColSizeLabel2.setEnabled(includeContourPlot2);
            }
        });
        contourTable2CB.setToolTipText("<HTML>If the label text is displayed in red and the contour is enable by default, <br>"
                + "this indicates there may exist an issue in the project where congestion or <br>"
                + "queueing extends beyond the boundary of the study period or the facility <br>"
                + "geomety.  The analyst should strongly consider redefining one of both before <br>"
                + "continuing with the analysis.  <br><br>"
                + "The analyst can refer to the FREEVAL-WZ User Guide accessed via the Help menu for <br>"
                + "more information.");
       
        contourType2=new JComboBox(contourTypeStrings);
        contourType2.setSelectedIndex(6); // defaults to d/c
        contourType2.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent ie){
                contourModelType2=contourType2.getSelectedIndex();
            }
        });
        BoundsPopupMenuListener bpml2 = new BoundsPopupMenuListener(true, false);
        contourType2.addPopupMenuListener( bpml2);
        contourType2.setPrototypeDisplayValue("ItemWWW");
        
        contourTypeLabel3=new JLabel("Contour 3 Type:");
        contourTypeLabel3.setHorizontalAlignment(JLabel.CENTER);
        contourTable3CB =new JCheckBox("Include Contour 3",includeContourPlot3);
        // Same wiring as contour 1, applied to slot 3's controls.
        contourTable3CB.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                defaultContent.setSelected(false);
                includeContourPlot3=contourTable3CB.isSelected();
                contour3ShowNumbersCB.setEnabled(includeContourPlot3);
                contourType3.setEnabled(includeContourPlot3);
                contourOrientation3.setEnabled(includeContourPlot3);
                contourRowSizeSpinner3.setEnabled(includeContourPlot3);
                contourColSizeSpinner3.setEnabled(includeContourPlot3);
                contourOrientationLabel3.setEnabled(includeContourPlot3);
                contourTypeLabel3.setEnabled(includeContourPlot3);
                contourRowSizeLabel3.setEnabled(includeContourPlot3);
                contourColSizeLabel3.setEnabled(includeContourPlot3);
            }
        });
        
        contourTable3CB.setToolTipText("<HTML>If the label text is displayed in red and the contour is enable by default, <br>"
                + "this indicates there may exist an issue in the project where congestion or <br>"
                + "queueing extends beyond the boundary of the study period or the facility <br>"
                + "geomety.  The analyst should strongly consider redefining one of both before <br>"
                + "continuing with the analysis.  <br><br>"
                + "The analyst can refer to the FREEVAL-WZ User Guide accessed via the Help menu for <br>"
                + "more information.");
        
        contourType3=new JComboBox(contourTypeStrings);
        contourType3.setSelectedIndex(0); // defaults to speed
        contourType3.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent ie){
                contourModelType3=contourType3.getSelectedIndex();
            }
        });
        BoundsPopupMenuListener bpml3 = new BoundsPopupMenuListener(true, false);
        contourType3.addPopupMenuListener( bpml3);
        contourType3.setPrototypeDisplayValue("ItemWWW");
        
        // The three "Contour Values" checkboxes start enabled only if their contour is included;
        // that state is applied near the end of this method.
        contour1ShowNumbersCB=new JCheckBox("Contour Values",showContour1Numbers);
        contour1ShowNumbersCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                showContour1Numbers=contour1ShowNumbersCB.isSelected();
            }
        });
        contour2ShowNumbersCB=new JCheckBox("Contour Values",showContour2Numbers);
        contour2ShowNumbersCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                showContour2Numbers=contour2ShowNumbersCB.isSelected();
            }
        });
        contour3ShowNumbersCB=new JCheckBox("Contour Values",showContour3Numbers);
        contour3ShowNumbersCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                showContour3Numbers=contour3ShowNumbersCB.isSelected();
            }
        });
        
        showWZSummaryCB =new JCheckBox("WZ Summaries",includeWZSummary);
        showWZSummaryCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                includeWZSummary=showWZSummaryCB.isSelected();
            }
        });
        
        segmentInfoTableCB =new JCheckBox("Segment Info Table",includeSegmentInfoTable);
        segmentInfoTableCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                includeSegmentInfoTable=segmentInfoTableCB.isSelected();
                defaultContent.setSelected(false);
            }
        });
        
       //base scenario specific report page selection
        baseScenDetailPageCB =new JCheckBox("Base Scen Detail Page",includeBaseScenDetailPage);
        baseScenDetailPageCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae){
                includeBaseScenDetailPage=baseScenDetailPageCB.isSelected();
                defaultContent.setSelected(false);
            }
        });
        
        //Work-zone Specific report pages selection
        wzDetailPagesCB =new JCheckBox("WZ Detail Pages",includeWZDetailPages);
        wzDetailPagesCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent ae){
                includeWZDetailPages=wzDetailPagesCB.isSelected();
                defaultContent.setSelected(false);
            }
        });
        
        // "Create Report" applies the settings and writes the file, "Cancel" only hides the
        // dialog, and "Update Preview" re-renders the preview from the current settings.
        okButton =new JButton("Create Report");
        okButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                okButtonActionPerformed(e);
            }
        });
        
        cancelButton =new JButton("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                cancelButtonActionPerformed(e);
            }
        });        
        
        generatePreviewButton =new JButton("Update Preview");
        generatePreviewButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                generatePreviewButtonActionPerformed(e);
            }
        });
        
        // "+" moves to the next preview page and "-" to the previous one; "-" starts disabled
        // because the preview opens on the first page.
        previewNextButton=new JButton("+");
        previewNextButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                previewNextButtonActionPerformed(e);
            }
        });
        
        // The "-" is replaced by the real page count once setDialogLayout renders the first
        // preview.
        pageLabel=new JLabel("1 of -");
        pageLabel.setHorizontalAlignment(JLabel.CENTER);
        
        previewPrevButton=new JButton("-");
        previewPrevButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                previewPrevButtonActionPerformed(e);
            }
        });
        previewPrevButton.setEnabled(false);
        
        // The percentage is relative to the starting scale: 100% stands for PreviewPagePanel's
        // initial zoomFactor of 0.6, and each step moves it by 10.
        zoomLabel=new JLabel("Zoom: 100%");
        zoomLabel.setHorizontalAlignment(JLabel.CENTER);
        previewZoomInButton=new JButton("+");
        previewZoomInButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt){
                previewZoomInButtonActionPerformed(evt);
            }
        });
        
        previewZoomOutButton=new JButton("-");
        previewZoomOutButton.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt){
                previewZoomOutButtonActionPerformed(evt);
            }
        });
        
        fontLabel=new JLabel("Font:");
        fontLabel.setHorizontalAlignment(JLabel.CENTER);
        // Starts at 12 with a minimum of 6, a maximum of 13 and a step of 1; the listener copies
        // the value straight into fontSizeId.
        fontSizeSpinner=new JSpinner(new SpinnerNumberModel(12,6,13,1));
        fontSizeSpinner.setFont(tfFont);
        fontSizeSpinner.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                fontSizeId=(Integer) fontSizeSpinner.getValue();
            }
        });
        
        fontType=new JComboBox(fontTypes);
        // Draws each list entry in its own face through getFontTypeFont.
        fontRenderer=new FontRenderer();
        fontType.setRenderer(fontRenderer);
        // Selected before the item listener exists, so fontTypeId has to start at 2 on its own.
        fontType.setSelectedIndex(2);
        fontType.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                fontTypeId=fontType.getSelectedIndex();
            }
        });
        BoundsPopupMenuListener bpmlFT = new BoundsPopupMenuListener(true, false);
        fontType.addPopupMenuListener( bpmlFT);
        fontType.setPrototypeDisplayValue("ItemWWW");
        
        contourOrientationLabel1 = new JLabel("Contour Orientation:");
        contourOrientationLabel1.setHorizontalAlignment(JLabel.CENTER);
        
        // With no explicit selection Swing selects index 0, "Portrait", which matches the
        // orientation fields' starting value of 0.
        contourOrientation1=new JComboBox(contourOrientations);
        contourOrientation1.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                contourOrientationId1=contourOrientation1.getSelectedIndex();
            }
        });
        
        contourRowSizeLabel1=new JLabel("Contour Row Size:");
        contourRowSizeLabel1.setHorizontalAlignment(JLabel.CENTER);
        // Starts at 14 within 4 to 20 rows; the column spinners below allow 4 to 30.
        contourRowSizeSpinner1 =new JSpinner(new SpinnerNumberModel(14,4,20,1));
        contourRowSizeSpinner1.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourRowSize1=(Integer) contourRowSizeSpinner1.getValue();
            }
        });
        
        contourColSizeLabel1=new JLabel("Contour Column Size:");
        contourColSizeLabel1.setHorizontalAlignment(JLabel.CENTER);
        contourColSizeSpinner1 =new JSpinner(new SpinnerNumberModel(14,4,30,1));
        contourColSizeSpinner1.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourColSize1=(Integer) contourColSizeSpinner1.getValue();
            }
        });
        
        contourOrientationLabel2 = new JLabel("Contour Orientation:");
        contourOrientationLabel2.setHorizontalAlignment(JLabel.CENTER);
        
        contourOrientation2=new JComboBox(contourOrientations);
        contourOrientation2.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                contourOrientationId2=contourOrientation2.getSelectedIndex();
            }
        });
        
        contourRowSizeLabel2=new JLabel("Contour Row Size:");
        contourRowSizeLabel2.setHorizontalAlignment(JLabel.CENTER);
        contourRowSizeSpinner2 =new JSpinner(new SpinnerNumberModel(14,4,20,1));
        contourRowSizeSpinner2.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourRowSize2=(Integer) contourRowSizeSpinner2.getValue();
            }
        });
        
        contourColSizeLabel2=new JLabel("Contour Column Size:");
        contourColSizeLabel2.setHorizontalAlignment(JLabel.CENTER);
        contourColSizeSpinner2 =new JSpinner(new SpinnerNumberModel(14,4,30,1));
        contourColSizeSpinner2.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourColSize2=(Integer) contourColSizeSpinner2.getValue();
            }
        });
        
        contourOrientationLabel3 = new JLabel("Contour Orientation:");
        contourOrientationLabel3.setHorizontalAlignment(JLabel.CENTER);
        
        contourOrientation3=new JComboBox(contourOrientations);
        contourOrientation3.addItemListener(new java.awt.event.ItemListener(){
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent e){
                contourOrientationId3=contourOrientation3.getSelectedIndex();
            }
        });
        
        contourRowSizeLabel3=new JLabel("Contour Row Size:");
        contourRowSizeLabel3.setHorizontalAlignment(JLabel.CENTER);
        contourRowSizeSpinner3 =new JSpinner(new SpinnerNumberModel(14,4,20,1));
        contourRowSizeSpinner3.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourRowSize3=(Integer) contourRowSizeSpinner3.getValue();
            }
        });
        
        contourColSizeLabel3=new JLabel("Contour Column Size:");
        contourColSizeLabel3.setHorizontalAlignment(JLabel.CENTER);
        contourColSizeSpinner3 =new JSpinner(new SpinnerNumberModel(14,4,30,1));
        contourColSizeSpinner3.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                contourColSize3=(Integer) contourColSizeSpinner3.getValue();
            }
        });
        
        // Starts unselected, matching useGreyScale's starting value of false.
        noColorCB=new JCheckBox("Black & White");
        noColorCB.addActionListener(new java.awt.event.ActionListener(){
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e){
                useGreyScale=noColorCB.isSelected();
            }
        });
        
        // Applies the starting enable state to all three contour slots; after this the checkbox
        // listeners keep it in step.
        contour1ShowNumbersCB.setEnabled(includeContourPlot1);
        contourType1.setEnabled(includeContourPlot1);
        contourOrientation1.setEnabled(includeContourPlot1);
        contourRowSizeSpinner1.setEnabled(includeContourPlot1);
        contourColSizeSpinner1.setEnabled(includeContourPlot1);
        contourOrientationLabel1.setEnabled(includeContourPlot1);
        contourTypeLabel1.setEnabled(includeContourPlot1);
        contourRowSizeLabel1.setEnabled(includeContourPlot1);
        contourColSizeLabel1.setEnabled(includeContourPlot1);
        
        contour2ShowNumbersCB.setEnabled(includeContourPlot2);
        contourType2.setEnabled(includeContourPlot2);
        contourOrientation2.setEnabled(includeContourPlot2);
        contourRowSizeSpinner2.setEnabled(includeContourPlot2);
        contourColSizeSpinner2.setEnabled(includeContourPlot2);
        contourOrientationLabel2.setEnabled(includeContourPlot2);
        contourTypeLabel2.setEnabled(includeContourPlot2);
        contourRowSizeLabel2.setEnabled(includeContourPlot2);
        contourColSizeLabel2.setEnabled(includeContourPlot2);
        
        contour3ShowNumbersCB.setEnabled(includeContourPlot3);
        contourType3.setEnabled(includeContourPlot3);
        contourOrientation3.setEnabled(includeContourPlot3);
        contourRowSizeSpinner3.setEnabled(includeContourPlot3);
        contourColSizeSpinner3.setEnabled(includeContourPlot3);
        contourOrientationLabel3.setEnabled(includeContourPlot3);
        contourTypeLabel3.setEnabled(includeContourPlot3);
        contourRowSizeLabel3.setEnabled(includeContourPlot3);
        contourColSizeLabel3.setEnabled(includeContourPlot3);
        
        wzSelectionLabel= new JLabel("WZ Selection (Max 3)");
        
        // Entry 0 is "None" and entry i+1 labels work zone i as "WZ i+1: name"; with two work
        // zones the array is {"None", "WZ 1: ...", "WZ 2: ..."}.
        String[] wzList=new String[1+wzManager.getWorkZoneList().size()];
        wzList[0]="None";
        for(int wzIdx=0;wzIdx<wzList.length-1; wzIdx++){
            wzList[wzIdx + 1]="WZ "+String.valueOf(wzIdx+1)+": "+wzManager.getWorkZoneList().get(wzIdx).getName();
        }
        wzSelectionCB1=new JComboBox(wzList);
        BoundsPopupMenuListener bpml = new BoundsPopupMenuListener(true, false);
        wzSelectionCB1.addPopupMenuListener( bpml);
        wzSelectionCB1.setPrototypeDisplayValue("ItemWWW");
        
        // The three combos preselect the first three work zones, one each, falling back to "None"
        // when there are fewer: with two work zones they pick entries 1, 2 and 0.
        wzSelectionCB1.setSelectedIndex(wzList.length < 2 ? 0 : 1);
        
        wzSelectionCB2=new JComboBox(wzList);
        bpml = new BoundsPopupMenuListener(true, false);
        wzSelectionCB2.addPopupMenuListener( bpml);
        wzSelectionCB2.setPrototypeDisplayValue("ItemWWW");
        
        wzSelectionCB2.setSelectedIndex(wzList.length < 3 ? 0 : 2);
        
        wzSelectionCB3=new JComboBox(wzList);
        bpml = new BoundsPopupMenuListener(true, false);
        wzSelectionCB3.addPopupMenuListener( bpml);
        wzSelectionCB3.setPrototypeDisplayValue("ItemWWW");
        
        wzSelectionCB3.setSelectedIndex(wzList.length < 4 ? 0 : 3);
        
        // if there is a known issue in the project where congestion extends beyond 
        // the defined work-zones or the analysis period, display the contour name in
        // red and set to indicate the contour plot should be displayed
        if(wzManager.checkProjectHasKnownQueueIssue()){
            contourTable1CB.setForeground(Color.RED);
            // This setSelected fires contourTable1CB's item listener, which also clears the
            // Default Content toggle, so a project with such an issue opens with that toggle off.
            contourTable1CB.setSelected(true);
            includeContourPlot1=true;
            contour1ShowNumbersCB.setEnabled(includeContourPlot1);
            contourType1.setEnabled(includeContourPlot1);
            contourOrientation1.setEnabled(includeContourPlot1);
            contourRowSizeSpinner1.setEnabled(includeContourPlot1);
            contourColSizeSpinner1.setEnabled(includeContourPlot1);
            contourOrientationLabel1.setEnabled(includeContourPlot1);
            contourTypeLabel1.setEnabled(includeContourPlot1);
            contourRowSizeLabel1.setEnabled(includeContourPlot1);
            contourColSizeLabel1.setEnabled(includeContourPlot1);
        }
    }
    
    // Variables declaration - do not modify
    private JButton cancelButton;
    private JCheckBox compareTableCB;
    private JCheckBox contour1ShowNumbersCB;
    private JCheckBox contour2ShowNumbersCB;
    private JCheckBox contour3ShowNumbersCB;
    private JButton generatePreviewButton;
    private JCheckBox segmentInfoTableCB;
    private JCheckBox baseScenDetailPageCB;    
    private JCheckBox wzDetailPagesCB;
    private JPanel contourPanel1;
    private JPanel contourPanel2;
    private JPanel contourPanel3;
    private JCheckBox contourTable1CB;
    private JCheckBox contourTable2CB;
    private JCheckBox contourTable3CB;
    private JPanel zoomButtonPanel;
    private JPanel buttonPanel;
    private JSpinner fontSizeSpinner;
    private FontRenderer fontRenderer;
    private JComboBox fontType;
    private JLabel fontLabel;
    private JLabel zoomLabel;
    private JCheckBox facilityGraphicCB;
    private JToggleButton defaultContent;
    private JLabel wzSelectionLabel;    
    private JPanel wzSelectionPanel;
    private JCheckBox noColorCB;
    private JButton okButton;
    private JLabel pageLabel;
    private PreviewPagePanel previewPagePanel;
    private JPanel previewButtonPanel;
    private JScrollPane previewScrollPane;
    private JPanel previewPanel;
    private JButton previewNextButton;
    private JButton previewPrevButton;
    private JButton previewZoomInButton;
    private JButton previewZoomOutButton;
    private JCheckBox showWZSummaryCB;
    private JCheckBox showTTIGraphCB;
    private JComboBox wzSelectionCB1;
    private JComboBox wzSelectionCB2;
    private JComboBox wzSelectionCB3;
    private JButton changeSaveLocationButton;    
    
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JTextField analystTextField;
    private JTextField reportFileNameTextField;
    private JTextField scenarioTextField;
    private JTextField projectNameTextField;
    private JPanel reportInfoPanel;
    private JPanel reportContentPanel;
    private JPanel saveLocationPanel;
    private JLabel saveLocationLabel1;
    private JLabel saveLocationLabel2;

    /**
     * Places the controls that initDialogComponents creates, so it must run after it; it also
     * renders the first preview synchronously and ends by replacing the wait window with this
     * dialog.
     */
    private void setDialogLayout(){
        reportInfoPanel=new JPanel();
        // Five rows of label and field pairs: file name, save location, analyst, project name and
        // scenario.
        reportInfoPanel.setLayout(new GridLayout(5,2));
        reportInfoPanel.add(jLabel1);
        reportInfoPanel.add(reportFileNameTextField);
        reportInfoPanel.add(saveLocationLabel1);
        reportInfoPanel.add(saveLocationPanel);
        reportInfoPanel.add(jLabel2);
        reportInfoPanel.add(analystTextField);
        reportInfoPanel.add(jLabel3);
        reportInfoPanel.add(projectNameTextField);
        reportInfoPanel.add(jLabel4);
        reportInfoPanel.add(scenarioTextField);
        reportInfoPanel.setBorder(BorderFactory.createTitledBorder("Report Information"));
        saveLocationLabel2.setMaximumSize(new Dimension(320, 25));
        reportInfoPanel.setMaximumSize(new Dimension(640,125));
        
        reportContentPanel = new JPanel();
        // Five rows of four cells hold the 17 controls added below, so each contour checkbox sits
        // above its "Contour Values" checkbox and the last row holds only the TTI chart.
        reportContentPanel.setLayout(new GridLayout(5, 4));
        // Combine the font label and font size spinner into a single panel
        JPanel fontSizePanel=new JPanel();
        fontSizePanel.setLayout(new GridLayout(1,2));
        fontSizePanel.add(fontLabel);
        fontSizePanel.add(fontSizeSpinner);
        
        reportContentPanel.add(defaultContent);
        reportContentPanel.add(fontSizePanel);
        reportContentPanel.add(fontType);
        reportContentPanel.add(noColorCB);
        reportContentPanel.add(facilityGraphicCB);
        reportContentPanel.add(compareTableCB);
        reportContentPanel.add(showWZSummaryCB);
        reportContentPanel.add(segmentInfoTableCB);
        reportContentPanel.add(contourTable1CB);
        reportContentPanel.add(contourTable2CB);
        reportContentPanel.add(contourTable3CB);
        reportContentPanel.add(baseScenDetailPageCB);
        reportContentPanel.add(contour1ShowNumbersCB);
        reportContentPanel.add(contour2ShowNumbersCB);  
        reportContentPanel.add(contour3ShowNumbersCB);
        reportContentPanel.add(wzDetailPagesCB);
        reportContentPanel.add(showTTIGraphCB);
        reportContentPanel.setBorder(BorderFactory.createTitledBorder("Report Content"));
        reportContentPanel.setMaximumSize(new Dimension(640, 125));
        
        contourPanel1=new JPanel();
        contourPanel1.setBorder(BorderFactory.createTitledBorder("Contour 1 Options (All Work Zones)"));
        // Two rows of four cells: type and orientation with their labels, then row size and column
        // size with theirs.
        contourPanel1.setLayout(new GridLayout(2,4));
        contourPanel1.add(contourTypeLabel1);
        contourPanel1.add(contourType1);
        contourPanel1.add(contourOrientationLabel1);
        contourPanel1.add(contourOrientation1);
        contourPanel1.add(contourRowSizeLabel1);
        contourPanel1.add(contourRowSizeSpinner1);
        contourPanel1.add(contourColSizeLabel1);
        contourPanel1.add(contourColSizeSpinner1);
        
        contourPanel2=new JPanel();
        contourPanel2.setBorder(BorderFactory.createTitledBorder("Contour 2 Options (All Work Zones)"));
        contourPanel2.setLayout(new GridLayout(2,4));
        contourPanel2.add(contourTypeLabel2);
        contourPanel2.add(contourType2);
        contourPanel2.add(contourOrientationLabel2);
        contourPanel2.add(contourOrientation2);
        contourPanel2.add(contourRowSizeLabel2);
        contourPanel2.add(contourRowSizeSpinner2);
        contourPanel2.add(contourColSizeLabel2);
        contourPanel2.add(contourColSizeSpinner2);
        
        contourPanel3=new JPanel();
        contourPanel3.setBorder(BorderFactory.createTitledBorder("Contour 3 Options (All Work Zones)"));
        contourPanel3.setLayout(new GridLayout(2,4));
        contourPanel3.add(contourTypeLabel3);
        contourPanel3.add(contourType3);
        contourPanel3.add(contourOrientationLabel3);
        contourPanel3.add(contourOrientation3);
        contourPanel3.add(contourRowSizeLabel3);
        contourPanel3.add(contourRowSizeSpinner3);
        contourPanel3.add(contourColSizeLabel3);
        contourPanel3.add(contourColSizeSpinner3);
        
        buttonPanel=new JPanel();
        buttonPanel.setLayout(new GridLayout(1,3,1,3));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(generatePreviewButton);
        buttonPanel.setMaximumSize(new Dimension(500,30));
        
        // Left column: report information, content, the three contour panels and the buttons,
        // stacked top to bottom.
        Box reportBox=Box.createVerticalBox();
        reportBox.add(reportInfoPanel);
        reportBox.add(reportContentPanel);
        reportBox.add(contourPanel1);
        reportBox.add(contourPanel2);
        reportBox.add(contourPanel3);
        reportBox.add(buttonPanel);
        reportBox.validate();
        
        previewPanel=new JPanel();             
        previewPanel.setMinimumSize(new Dimension(380,500));
        previewPanel.setPreferredSize(new Dimension(380,500));
        previewPanel.setLayout(new GridLayout(1,1));
        previewScrollPane=new JScrollPane();
        previewScrollPane.setMinimumSize(new Dimension(271,350));
        previewScrollPane.setPreferredSize(new Dimension(271,350));
        previewScrollPane.setMaximumSize(new Dimension(375, 490));
        
        previewPanel.add(previewScrollPane);
        
        // Must come before configureReportOptions below, so that without an AADT distribution the
        // first preview already leaves out the base scenario detail page.
        if(wzManager.getWZProject().getAadtDist()==null){
            baseScenDetailPageCB.setEnabled(false);
            baseScenDetailPageCB.setSelected(false);
            includeBaseScenDetailPage=false;
            baseScenDetailPageCB.setToolTipText("<HTML>This WZ Project's base facility did not use the AADT tool<br>so no Base Scenario Detail page can be created.");
        }
        
        configureReportOptions();
        // Renders the first preview synchronously on the event dispatch thread, so the wait window
        // stays up until this call returns.
        report=rp.generateReportPreview(projectNameTextField.getText(),
                                        analystTextField.getText(),
                                        scenarioTextField.getText());
        // The label starts at page 1 because a new PreviewPagePanel starts at page index 0.
        pageLabel.setText("1"+" of "+String.valueOf(report.getNumberOfPages()));
 
        previewPagePanel=new PreviewPagePanel(report);
        previewScrollPane.setViewportView(previewPagePanel);
   
        // A size of 350 by 475 matches about one page at the panel's starting zoom factor of 0.6:
        // a page 792 points tall renders 475 pixels tall (792 × 0.6 = 475.2).
        previewPagePanel.setMinimumSize(new Dimension(350,475));
        previewPagePanel.setPreferredSize(new Dimension(350,475));
       
        previewScrollPane.setViewportView(previewPagePanel);
        previewPanel.setBorder(BorderFactory.createTitledBorder("Report Preview"));
        previewPanel.validate();
        
        previewButtonPanel=new JPanel();
        previewButtonPanel.setLayout(new GridLayout(1,3,1,1));
        previewButtonPanel.add(previewPrevButton);
        previewButtonPanel.add(pageLabel);
        previewButtonPanel.add(previewNextButton);
        
        zoomButtonPanel=new JPanel();
        zoomButtonPanel.setLayout(new GridLayout(1,3,1,1));
        zoomButtonPanel.add(previewZoomOutButton);
        zoomButtonPanel.add(zoomLabel);
        zoomButtonPanel.add(previewZoomInButton);
        
        Box previewBox=Box.createVerticalBox();
        previewBox.add(previewPanel);
        // Horizontal struts of 260 pixels hold the preview column at least that wide.
        previewBox.add(Box.createHorizontalStrut(260));
        previewBox.add(zoomButtonPanel);
        previewBox.add(Box.createHorizontalStrut(260));
        previewBox.add(previewButtonPanel);
        
        Box box=Box.createHorizontalBox();
        box.add(reportBox);
        box.add(previewBox);
        box.validate();
        
        ReportInfoDialog2.this.add(box);
        ReportInfoDialog2.this.pack();
        // The wait window closes only here, after the first preview exists, and this dialog
        // appears in its place; for a modal dialog, setVisible(true) blocks until it is hidden.
        launchDlg.setVisible(false);
        launchDlg.dispose();
        ReportInfoDialog2.this.setLocationRelativeTo(wzManager.getMainWindow());
        ReportInfoDialog2.this.setVisible(true);
    }
    
    
    /**
     * Pushes the current settings into the helper, writes the report and hides the dialog; a
     * location of "/data/proj" and a name of "Report1" give the path "/data/proj/Report1".
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt){

        configureReportOptions();
        
        rp.createReport(fileSaveLocation+"/"+reportFileNameTextField.getText(),
                        projectNameTextField.getText(),
                        analystTextField.getText(),
                        scenarioTextField.getText());
        // Hidden, not disposed, so the chosen settings and the preview remain if this dialog is
        // shown again.
        ReportInfoDialog2.this.setVisible(false);
    }
    
    /**
     * Only hides the dialog; the settings already chosen stay for the next showing.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                         
        ReportInfoDialog2.this.setVisible(false);
    }    
    
    /**
     * Renders a fresh preview from the current fields, then sets the buttons and page label from
     * the panel's page index after clamping.
     */
    private void generatePreviewButtonActionPerformed(java.awt.event.ActionEvent evt) {
        configureReportOptions();
        
        report=rp.generateReportPreview(projectNameTextField.getText(),
                                        analystTextField.getText(),
                                        scenarioTextField.getText());
        // updateReport keeps the current page if it still exists, otherwise it moves to the last
        // page: viewing page 5 when the new report has 3 pages shows "3 of 3" with next disabled.
        previewPagePanel.updateReport(report);
        previewNextButton.setEnabled(previewPagePanel.getCurrPageIndex()<report.getNumberOfPages()-1);
        previewPrevButton.setEnabled(previewPagePanel.getCurrPageIndex()>0);
        pageLabel.setText(previewPagePanel.getReportIndexString());
    }        
    
    private void previewNextButtonActionPerformed(java.awt.event.ActionEvent evt){
        // nextPage returns whether a further page follows, which becomes the next button's enabled
        // state; after a forward move there is a page behind, so previous is enabled.
        previewNextButton.setEnabled(previewPagePanel.nextPage());
        previewPrevButton.setEnabled(true);
         pageLabel.setText(previewPagePanel.getReportIndexString());
        
    }
    
    private void previewPrevButtonActionPerformed(java.awt.event.ActionEvent evt){
        // Mirror of the next handler: previousPage's result sets the previous button, and next is
        // enabled again.
        previewPrevButton.setEnabled(previewPagePanel.previousPage());
        previewNextButton.setEnabled(true);
        pageLabel.setText(previewPagePanel.getReportIndexString());
    }
    
    private void previewZoomInButtonActionPerformed(java.awt.event.ActionEvent evt){
        // zoomIn returns whether another step in is allowed, which becomes the zoom-in button's
        // enabled state, and zoom-out is enabled again.
        previewZoomInButton.setEnabled(previewPagePanel.zoomIn());
        previewZoomOutButton.setEnabled(true);
        zoomLabel.setText(previewPagePanel.getZoomString());
    }
    
    private void previewZoomOutButtonActionPerformed(java.awt.event.ActionEvent evt){
        // Mirror of the zoom-in handler.
        previewZoomOutButton.setEnabled(previewPagePanel.zoomOut());
        previewZoomInButton.setEnabled(true);
        zoomLabel.setText(previewPagePanel.getZoomString());
    }
    
    /**
     * Copies every setting field into the helper; it runs before each preview and before the final
     * report, so changed controls and a helper replaced by setWZManager take effect at that point.
     */
    private void configureReportOptions(){
        
        rp.setIncludeBaseFacilityGraphic(includeBaseFacilityGraphic);
        rp.setIncludeCompareTable(includeCompareTable);
        rp.setIncludeTTIGraph(includeTTIGraph);
        rp.setIncludeWZSummary(includeWZSummary);
        rp.setIncludeSegmentInfoTable(includeSegmentInfoTable);
        rp.setIncludeBaseScenDetailPage(includeBaseScenDetailPage);
        rp.setIncludeWZDetailPages(includeWZDetailPages);
        
        rp.setIsGreyScale(useGreyScale);
        
        // The first argument picks the contour slot, 1 to 3, matching the numbered fields.
        rp.setShowContourNumbers(1,showContour1Numbers);
        rp.setIncludeContour(1,includeContourPlot1);
        rp.setContourModelType(1,contourModelType1);
        rp.setContourOrientation(1,contourOrientationId1);
        rp.setContourRowSize(1,contourRowSize1);
        rp.setContourColSize(1,contourColSize1);
        
        rp.setShowContourNumbers(2,showContour2Numbers);
        rp.setIncludeContour(2,includeContourPlot2);
        rp.setContourModelType(2,contourModelType2);
        rp.setContourOrientation(2,contourOrientationId2);
        rp.setContourRowSize(2,contourRowSize2);
        rp.setContourColSize(2,contourColSize2);
        
        rp.setShowContourNumbers(3,showContour3Numbers);
        rp.setIncludeContour(3,includeContourPlot3);
        rp.setContourModelType(3,contourModelType3);
        rp.setContourOrientation(3,contourOrientationId3);
        rp.setContourRowSize(3,contourRowSize3);
        rp.setContourColSize(3,contourColSize3);
        
        // fontTypeId is an index into fontTypes, while fontSizeId is the spinner's own value.
        rp.setFont(fontTypeId, fontSizeId);
    }
    
    /**
     * Resets the page checkboxes and their fields to the starting defaults; the TTI chart,
     * greyscale, font and contour option settings keep their current values.
     */
    private void setDefaultContentOnly(){
        
        // Configure default content
        facilityGraphicCB.setSelected(true);
        includeBaseFacilityGraphic=true;
        compareTableCB.setSelected(true);
        includeCompareTable=true;
        showWZSummaryCB.setSelected(true);
        includeWZSummary=true;
        segmentInfoTableCB.setSelected(false);
        includeSegmentInfoTable=false;
        // These setSelected calls fire the contour item listeners, which disable each slot's
        // option controls and clear the Default Content toggle; the toggle's own listener selects
        // it again afterwards.
        contourTable1CB.setSelected(false);
        includeContourPlot1=false;
        contourTable2CB.setSelected(false);
        includeContourPlot2=false;
        contourTable3CB.setSelected(false);
        includeContourPlot3=false;
        baseScenDetailPageCB.setSelected(true);
        includeBaseScenDetailPage=true;
        wzDetailPagesCB.setSelected(false);
        includeWZDetailPages=false;
        
        // Checked after the defaults above, so a project without an AADT distribution ends with
        // the base scenario page off and its checkbox disabled.
        if(wzManager.getWZProject().getAadtDist()==null){
            baseScenDetailPageCB.setEnabled(false);
            baseScenDetailPageCB.setSelected(false);
            includeBaseScenDetailPage=false;
            baseScenDetailPageCB.setToolTipText("<HTML>This WZ Project's base facility did not use the AADT tool<br>so no Base Scenario Detail page can be created.");
        }
    }
    
    /**
     * Draws one page of the preview document at the current scale and tracks the page index and
     * zoom; its navigation methods return flags that the dialog turns into button states.
     */
    private class PreviewPagePanel extends JPanel{
        
        private PDDocument doc;
        private PDFRenderer rend;
        /**
         * Zero-based index of the page shown; getReportIndexString reports it one-based.
         */
        private int pageIndex=0;
        /**
         * Scale handed to PDFRenderer, where 1 means one pixel per PDF point; zoomIn and zoomOut
         * move it in steps of 0.1 between 0.6 and 1.3.
         */
        private float zoomFactor=.6f;
        /**
         * Display percentage, 100 at the starting factor of 0.6 and moved by 10 per step, so a
         * factor of 0.8 reads "Zoom: 120%".
         */
        private int zoomIndex=100;
       
        // Constructor
        public PreviewPagePanel(PDDocument document){
            doc=document;
            // A renderer belongs to one document, so updateReport creates a new one whenever the
            // document changes.
            rend=new PDFRenderer(doc);
            setBackground(Color.WHITE);
            addMouseWheelListener(new MouseWheelListener(){
                @Override
                public void mouseWheelMoved(MouseWheelEvent mwe){
                    // A positive rotation (scrolling down) pages forward when there is more than
                    // one page; every other wheel move pages back. The handlers do not read their
                    // event, so null is passed.
                    if(mwe.getWheelRotation()>0 && doc.getNumberOfPages()>1){                       
                        previewNextButtonActionPerformed(null);
                    }
                    else{                        
                        previewPrevButtonActionPerformed(null);
                    }
                }
            });
        }
        
        @Override
        protected void paintComponent(Graphics g){           
            super.paintComponent(g);
            
            try{
                // The page is rendered afresh on every paint at the current index and scale, and
                // drawn at the panel's top-left corner.
                g.drawImage(rend.renderImage(pageIndex,zoomFactor), 0,0,null);
            }catch(IOException e){
                // the page could not be rendered; the panel stays blank
            }
            
        }
        
        // Summary: advances one page and returns whether a further page follows
        public boolean nextPage(){
            // Moves only when not already on the last page; with 4 pages, index 2 becomes 3 and
            // the method returns false, which disables next.
            if(pageIndex<doc.getNumberOfPages()-1){
                pageIndex+=1;
                repaint();
            }
            if(pageIndex<doc.getNumberOfPages()-1){
                return true;
            }
            else return false;
        }
        
        /**
         * Mirror of nextPage: moves back unless on the first page, then returns whether an earlier
         * page remains; from index 1 it moves to 0 and returns false.
         */
        public boolean previousPage(){
            if(pageIndex>0){
                pageIndex-=1;
                repaint();
            }
            if(pageIndex>0){
                return true;
            }
            else return false;
        }
        
        /**
         * Swaps in a new document, keeps the page index when it is still in range and otherwise
         * clamps it to the last page.
         */
        public void updateReport(PDDocument newDoc){
            doc=newDoc;
            rend=new PDFRenderer(doc);
            pageIndex = pageIndex<doc.getNumberOfPages() ? pageIndex:doc.getNumberOfPages()-1;
            repaint();
        }
        
        public int getCurrPageIndex(){
            return pageIndex;
        }
        
        /**
         * Index 0 in a 4-page document gives "1 of 4".
         */
        public String getReportIndexString(){
            return String.valueOf(pageIndex+1)+" of "+String.valueOf(doc.getNumberOfPages());
        }
        
        /**
         * Raises the scale by 0.1 while below 1.3 and resizes the panel in proportion so the
         * scroll pane's scrollbars follow; returns whether a further step in is allowed.
         */
        public boolean zoomIn(){
            if(zoomFactor<1.3f){
                zoomFactor+=.1f;
                repaint();
                zoomIndex+=10;
                Dimension dims=getSize();
                
                // The current size is multiplied by new factor over old: going from 0.6 to 0.7,
                // 350 by 475 becomes 408 by 554 (350 × 0.7 / 0.6 = 408.3 and 475 × 0.7 / 0.6 =
                // 554.2, rounded).
                setSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor-0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor-0.1f))));
                setMinimumSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor-0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor-0.1f))));
                setPreferredSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor-0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor-0.1f))));
                
                // Revalidating the outer panel lets the scroll pane pick up the new preferred
                // size.
                previewPanel.revalidate();
            }
            
            return zoomFactor<1.3f;
        }
        
        /**
         * Reverse of zoomIn: lowers the scale by 0.1 while above 0.6, shrinks the panel in
         * proportion, and returns whether a further step out is allowed.
         */
        public boolean zoomOut(){
            if(zoomFactor>.6f){
                zoomFactor-=.1f;
                repaint();
                zoomIndex-=10;
                Dimension dims=getSize();
                
                // Here the old factor is the new one plus 0.1: going from 0.7 to 0.6, 408 by 554
                // becomes 350 by 475 (408 × 0.6 / 0.7 = 349.7 and 554 × 0.6 / 0.7 = 474.9,
                // rounded).
                setSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor+0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor+0.1f))));
                setMinimumSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor+0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor+0.1f))));
                setPreferredSize(new Dimension(Math.round(dims.width*zoomFactor/(zoomFactor+0.1f)),
                            Math.round(dims.height*zoomFactor/(zoomFactor+0.1f))));
                
                previewPanel.revalidate();
            }
            return zoomFactor>.6f;
        }
        
        public String getZoomString(){
            return "Zoom: "+String.valueOf(zoomIndex)+"%";
        }

    }
    
    /**
     * Does no background work; it is the means by which both build steps run from done(), which
     * Swing calls on the event dispatch thread.
     */
    private class Task extends SwingWorker<Void, Void>{
        @Override
        public Void doInBackground(){
            // The constructor returns before any component exists. The components are built in
            // done(), on the event dispatch thread.
            return null;
        }

        @Override
        public void done(){
            // setDialogLayout ends by hiding the wait dialog and showing this dialog.
            initDialogComponents();
            // Order matters: setDialogLayout places the controls that initDialogComponents
            // creates.
            setDialogLayout();
        }
    }
    
    /**
     * Maps a fontTypes index to a 14-point font for drawing that entry in the combo list; any
     * other index, including the -1 JComboBox passes for its closed display cell, takes the
     * default case, which gives the same font as case 2.
     */
    private Font getFontTypeFont(int index){
        
        switch(index){
            case 0:
                return new Font("Courier New",Font.PLAIN,14);
            case 1:
                return new Font("Helvetica",Font.PLAIN,14);
            case 2:
                return new Font("Times New Roman",Font.PLAIN,14);
            case 3:
                return new Font("Times New Roman",Font.ITALIC,14);
            default:
                return new Font("Times New Roman",Font.PLAIN,14);
        }
    }
    
    private class FontRenderer extends DefaultListCellRenderer{
        @Override
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus){
            
            Component comp=super.getListCellRendererComponent(list,
                                                          value,
                                                          index,
                                                          isSelected,
                                                          cellHasFocus);
            // index is the entry's position in the list, so each entry is drawn in the face it
            // names, while the closed cell gets -1 and the default face.
            comp.setFont(getFontTypeFont(index));
            
            
            return comp;
        }
    }
    
    /**
     * Position in this array is the contour type index: 0 "Speed", 4 "Density Based LOS", 6 "D/C",
     * 8 "Queue %".
     */
    private final String[] contourTypeStrings={"Speed","Total Density (veh/mi/ln)","Total Density (pc/mi/ln)",
        "Influence Area Density","Density Based LOS","Demand Based LOS",
        "D/C","V/C","Queue %"};
    
    /**
     * Order matches the cases in getFontTypeFont and the fontTypeId passed to the helper.
     */
    private final String[] fontTypes={"Courier","Helvetica","Times New Roman","Times New Roman (Italic)"};
    
    /**
     * Position 0 is portrait and 1 is landscape, giving the orientation indices passed to the
     * helper.
     */
    private final String[] contourOrientations={"Portrait","Landscape"};
    
    
    
    /**
     * Caps a text field's length by refusing any insertion that would push it past the limit, as a
     * whole rather than cut short.
     */
    private class JTextFieldLimit extends PlainDocument{
        private int limit;
        
        JTextFieldLimit(int limit){
            super();
            this.limit=limit;
        }
        
        JTextFieldLimit(int limit,boolean upper){
            super();
            this.limit=limit;
        }
        
        @Override
        public void insertString(int offset,String str,AttributeSet attr) throws BadLocationException{
            // Null text inserts nothing.
            if(str==null)return;
            // With a limit of 33 and 30 characters present, typing or pasting 3 characters is
            // accepted (33 in total), while pasting 4 is refused entirely and the field keeps its
            // 30.
            if((getLength()+str.length())<=limit){
                super.insertString(offset,str,attr);
            }
        }
    }
    
    
}
