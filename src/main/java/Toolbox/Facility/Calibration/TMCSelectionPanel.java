/*
 * Guides the user through choosing a set of TMCs that cover the active seed facility, then through
 * getting target speeds for them. It then maps the TMCs to segments and returns both to the
 * calibration tool. Begin either sends the facility geometry to the configured TMC server (the
 * NPMRDS scripts, or the RITIS scripts for HERE and INRIX) or, after addRITISFiles, reads the TMCs
 * from a user file. It places the TMCs on the map panel, which drives the interactive upstream and
 * downstream picks. Get Speeds becomes usable after notifyTMCsSet or the file-mode Begin. It then
 * runs a server speed query on a SwingWorker behind a modal dialog, or opens a RITIS speed dialog.
 * Shared fields carry state between these steps: direction, the upstream and downstream trim
 * distances, weights, and the file-mode flags. The caret in the directions text is moved to the
 * current step by summing the lengths of the step strings.
 */
package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;
import GUI.major.graphicHelper.ProjectController;
import GUI.seedEditAndIOHelper.ConfigIO;

import Toolbox.Facility.Viewer.FacilityViewerPanel;

import coreEngine.Seed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TMCSelectionPanel extends javax.swing.JPanel {
    
    //Associated Objects
    private String direction;
    /**
     * Receives the result through returnToTagetData from Back, from the file-mode speed dialog and
     * from both server speed paths; null when built with the no-argument constructor.
     */
    private FacilityCalibrationPanel calibTool;
    /**
     * Filled by notifyTMCRoutedLengthsSet, extractSpeedsRITIS or setSpeeds, and handed to
     * calibTool together with a TMC list; one Weighting per facility segment, in segment order.
     */
    ArrayList<Weighting> weights; //Weights after TMC selection
    
    /**
     * Subtracted from the first TMC's length at the start of both weighting walks; stays 0 until
     * setUpTMCToStartDist is called.
     */
    private float upTMCToStartDist; //Distance from start of upstream TMC to start of study facility (in miles)
    /**
     * Subtracted only from the last TMC's length in both weighting walks; stays 0 until
     * setEndToDownTMCDist is called.
     */
    private float endToDownTMCDist; //Distance from end of study facility to end of downstream TMC (in miles)
    /**
     * Fixed at construction; TYPE_NPMRDS selects the NPMRDS server scripts, and every other value
     * goes down the RITIS path.
     */
    private final int dataQueryType; //Denotes whether the query is being carried out for NPMRDS (0), HERE (1), or INRIX (2)
    
    //Variables for handling File Data
    private boolean getSpeedsFromFile=false;
    /**
     * Set after the first file-mode Begin, so a later press does not place the file's TMCs on the
     * map a second time.
     */
    private boolean tmcsAddedToMap=false;
    /**
     * Both files must be non-null for a file-mode Get Speeds to open the speed dialog; they are
     * set together by addRITISFiles.
     */
    private File tmcInfoFile=null;
    private File speedsFile=null;
    
    // Buttons
    private JButton backButton;
    private JButton beginButton;
    private JButton getSpeedsButton;
    
    // Panels
    private JPanel jPanel1;
    private JPanel jPanel2;
    
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    
    private JTextArea jTextArea1;
    /**
     * Holds the TMC list read by speed extraction, weighting and the return to calibTool, besides
     * drawing the seed and the markers.
     */
    private FacilityViewerPanel mapPanel;    
    private JButton restartButton;
	/**
	 * Values for dataQueryType; the RITIS requests label anything other than TYPE_HERE as INRIX.
	 */
	public static final int TYPE_NPMRDS = 0;
	public static final int TYPE_HERE = 1;
	public static final int TYPE_INRIX = 2;
	
    /**
     * Creates new form TMCSelectionPanel
     */
    public TMCSelectionPanel() {
        // Delegates with a null calibration tool and NPMRDS queries.
        this(null, TYPE_NPMRDS);
    }
    
    /**
     * Creates new form TMCSelectionPanel
     */
    public TMCSelectionPanel(FacilityCalibrationPanel calibTool, int dataQueryType) {
        // Has to run first: it creates mapPanel and jTextArea1, which the following lines use.
        initComponents(); 
        this.calibTool = calibTool;
        this.dataQueryType = dataQueryType;
        
        mapPanel.setTMCSelectorPanel(this); //Associate map and selection panels
		
		//Initialize the TextArea with the instructions for querying TMCs from the server.
		//Caret positions set later are computed from the lengths of these step strings.
		String instructions="";
		// Starts in server mode; addRITISFiles later replaces these steps with the file-mode ones.
		instructions+=step1String;
		instructions+=step2FromServerString;
		instructions+=step3FromServerString;
		instructions+=step4FromServerString;
		instructions+=step5FromServerString;
		jTextArea1.setText(instructions);
		// Scrolls back to the top; later steps move the caret to the start of whichever step the
		// user is on.
		jTextArea1.setCaretPosition(0);
    }
    
    /**
     * Retrieves information on all TMCs near the boundaries of the study facility and all TMCs that fully traverse the study facility from the NPMRDS server.
     */
    private void getTMCsFromServerNPMRDS() {
        // A cancelled dialog returns null, which is concatenated into the JSON as the text null;
        // the value is also kept for the later speed request.
        direction = JOptionPane.showInputDialog(this,
                "Enter the single letter facility direction:",
                "Facility Direction",
                JOptionPane.INFORMATION_MESSAGE);
        
        // The request is one JSON object built by string concatenation, so values are inserted
        // without any escaping.
        String json = "{\"callID\":\"test1\",";
        json += "\"direction\":\""+direction+"\",";
    
        //Number of segments
        int numSegment = ProjectController.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
        // numSection tells the receiver how many latN and lonN pairs follow further down.
        json += "\"numSection\":"+String.valueOf(numSegment)+",";
      
        //Number of points per segment
        int[] numPointsArr = new int[numSegment];
        String numPointsArrStr = "";
        // With routed paths, a segment's point count is the number of pieces its path string
        // splits into on "l". Without them, every segment sends just its two end points.
        if (ProjectController.getActiveSeed().routedPaths != null) {
        	for (int seg=0; seg<numSegment; seg++) {
        		numPointsArr[seg] = ProjectController.getActiveSeed().routedPaths[seg].split("l").length;
        		numPointsArrStr += String.valueOf(numPointsArr[seg])+",";
        	}
        }
        else {
        	for (int seg=0; seg<numSegment; seg++) {
        		numPointsArr[seg] = 2;
        		numPointsArrStr += String.valueOf(numPointsArr[seg])+",";
        	}
        }	
        // Drops the trailing comma, so 3,2,4, becomes 3,2,4. With zero segments the string is
        // empty and substring throws StringIndexOutOfBoundsException.
        numPointsArrStr = numPointsArrStr.substring(0, numPointsArrStr.length() - 1); //Remove last comma
        json += "\"numPointsArray\":\""+numPointsArrStr+"\",";
        
        // The seed's file date and study start and end times are sent in their toString forms.
        json += "\"date\":\"" + ProjectController.getActiveSeed().getSeedFileDate().toString() + "\",";
        json += "\"periodStart\":\"" + ProjectController.getActiveSeed().getStartTime().toString() + "\",";
        json += "\"periodEnd\":\"" + ProjectController.getActiveSeed().getEndTime().toString() + "\",";

        //Storing Coordinate Information for each segment
        for (int seg=0; seg<numSegment; seg++) {
            // Keys are numbered from 1, so segment 0 produces lat1 and lon1, each holding a
            // comma-joined list of that segment's coordinates.
            String latString = "\"lat" + String.valueOf(seg+1) + "\":\"";
            String lonString = "\"lon" + String.valueOf(seg+1) + "\":\"";
            // Indexed up to numPointsArr[seg]-1, so segmentPoints has to return at least that many
            // tokens, each with the latitude before a comma and the longitude after it.
            String[] tokens = PHPServerHelper.segmentPoints(ProjectController.getActiveSeed(), seg);
            for (int ptIdx=0; ptIdx<numPointsArr[seg]; ptIdx++) {
                String[] coords = tokens[ptIdx].split(",");
                latString += coords[0].replaceAll("[()]", "").trim(); //Regular expression removes all left and right parentheses
                lonString += coords[1].replaceAll("[()]", "").trim();
                
                // Commas go only between points, so a two-point segment yields "lat1":"a,b" with
                // no trailing comma.
                if (ptIdx < numPointsArr[seg]-1){
                    latString += ",";
                    lonString += ",";
                }
            }
            json += latString+"\","; //Closing quote ends the value
            json += lonString+"\"";
            // The separator goes only between segments, so the closing brace added next follows
            // the last value directly.
            if (seg < numSegment-1){
                json += ",";
            }
        }

        json += "}";
        
      
        // retrieve JSON data from server
        String retJson = null;
        try {               
            // The whole JSON is URL-encoded as UTF-8 into the input query parameter of a request
            // to the configured server address.
            URL url = new URL(ConfigIO.getTMCServerAddress() + "/findTMCsNPMRDS.php?input=" + URLEncoder.encode(json, "UTF-8")); // Contact server
            
            URLConnection conn = url.openConnection();  //Open connection
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            
            //Check for success
            String line = br.readLine();
            // The first response line is a status code: anything other than 1 returns quietly with
            // nothing placed. A missing line makes parseInt throw NumberFormatException, which is
            // handled below.
            if (Integer.parseInt(line) != 1) {
                return;
            }
               
            //Retrieve JSON object
            retJson = br.readLine().trim();
            MainWindow.printLog("Server Query Success");
            br.close();
            }
        } catch (IOException | NumberFormatException e) { // catches for IOException
            e.printStackTrace();
            // Any failure leaves retJson null, so the interpret step below is skipped and the map
            // stays unchanged.
            showServerMessage(e);
        }
        
        if (retJson != null) {
            interpretNPMRDSTMCJSON(retJson);
        }
    }
    
    /**
     * Parses JSON data downloaded from server to extract TMC information.
     * @param json JSON object to be interpreted.
     */
    private void interpretNPMRDSTMCJSON(String json) {
        // Expects parallel arrays: index i of every array in a group describes one TMC. Each value
        // goes through toString before parseDouble, so both numeric and string JSON values are
        // accepted.
        JSONParser parser = new JSONParser();
        try {
            JSONObject jso = (JSONObject) parser.parse(json);

            //Full TMCs
            JSONArray tmcList = (JSONArray) jso.get("tmcCodes");
            JSONArray tmcLats = (JSONArray) jso.get("tmcLats");
            JSONArray tmcLons = (JSONArray) jso.get("tmcLons");
            JSONArray tmcDists = (JSONArray) jso.get("tmcDists");

            // The code list sets the count, so the lat, lon and distance arrays need at least as
            // many entries.
            int numTMC = tmcList.size();
            for (int tmcIdx=0; tmcIdx<numTMC; tmcIdx++) {
                // Full TMCs become green markers carrying latitude, longitude, distance and TMC
                // code.
                mapPanel.placeTMC(Double.parseDouble(tmcLats.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcLons.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcDists.get(tmcIdx).toString()),
                        tmcList.get(tmcIdx).toString(),
                        "'green'");
            }

            //Upstream Candidate TMCs
            JSONArray startCandList = (JSONArray) jso.get("startCandTMCList");
            JSONArray startCandLats = (JSONArray) jso.get("startCandTMCLats");
            JSONArray startCandLons = (JSONArray) jso.get("startCandTMCLons");
            JSONArray startCandDists = (JSONArray) jso.get("startCandTMCDists");
            // Upstream candidates are added separately from the full TMCs, so the user can pick
            // among them.
            for (int tmcIdx = 0; tmcIdx < startCandList.size(); tmcIdx++) {
                mapPanel.addUpstreamCandTMC(Double.parseDouble(startCandLats.get(tmcIdx).toString()),
                        Double.parseDouble(startCandLons.get(tmcIdx).toString()),
                        Double.parseDouble(startCandDists.get(tmcIdx).toString()),
                        startCandList.get(tmcIdx).toString());
            }

            //Downstream Candidate TMCs
            JSONArray endCandList = (JSONArray) jso.get("endCandTMCList");
            JSONArray endCandLats = (JSONArray) jso.get("endCandTMCLats");
            JSONArray endCandLons = (JSONArray) jso.get("endCandTMCLons");
            JSONArray endCandDists = (JSONArray) jso.get("endCandTMCDists");
            // Downstream candidates are handled the same way through their own map call.
            for (int tmcIdx = 0; tmcIdx < endCandList.size(); tmcIdx++) {
                mapPanel.addDownstreamCandTMC(Double.parseDouble(endCandLats.get(tmcIdx).toString()),
                        Double.parseDouble(endCandLons.get(tmcIdx).toString()),
                        Double.parseDouble(endCandDists.get(tmcIdx).toString()),
                        endCandList.get(tmcIdx).toString());
            }

            //Put the cursor at the beginning of step 3
             jTextArea1.setCaretPosition(step1String.length()+step2FromServerString.length());
            
            // Starts the interactive upstream pick on the map panel.
            mapPanel.promptUserForUpstreamTMC();
        }
        catch(ParseException e){
            // Parsing happens before any marker is added, so a malformed response places nothing
            // and is only logged.
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }
    }

    /**
     * Enables Get Speeds and moves the caret to the step after TMC selection. That is step 4 in
     * file mode (the lengths of steps 1 to 3 summed) and step 5 in server mode.
     */
    public void notifyTMCsSet() {
        getSpeedsButton.setEnabled(true);
        
        if (getSpeedsFromFile) {
            jTextArea1.setCaretPosition(step1String.length()+step2FromFileString.length()+step3FromFileString.length());
        }
        else {
            // Steps 1 to 4 of the server-mode text, so the caret lands at the start of step 5.
            jTextArea1.setCaretPosition(step1String.length()+step2FromServerString.length()+step3FromServerString.length()
                    +step4FromServerString.length());
        }
	}
    
    /**
     * Uses the routedLength overload with the trim distances as currently stored, so both distance
     * setters must run before this for the trims to count.
     */
    public void notifyTMCRoutedLengthsSet() {
        weights = generateTMCToSegmentWeightings();
    }
    
    /**
     * Sets the associated field containing the distance from the start of the upstream TMC to the start of the study facility.
     * @param val Distance in miles.
     */
    public void setUpTMCToStartDist(float val) {
        // Read only when a weighting walk starts, so a later change has no effect on weights
        // already built.
        upTMCToStartDist = val;
        System.out.println("Upstream dist set: "+String.valueOf(val));
    }
    
    /**
     * Sets the associated field containing the distance from the end of the study facility to the end of the downstream TMC.
     * @param val Distance in miles.
     */
    public void setEndToDownTMCDist(float val) {
        endToDownTMCDist = val;
        System.out.println("Downstream dist set: "+String.valueOf(val));
    }
    
    /**
     * Generates a set of weightings that map TMCs to study facility segments for use in speed aggregation.
     * @return ArrayList of Weighting objects.
     */
    public ArrayList<Weighting> generateTMCToSegmentWeightings() {
        // Walks segments and TMCs together and gives each segment the fraction of its length
        // covered by each TMC. Example: upTMCToStartDist 0.2 and first TMC 1.0 leave 0.8. Segment
        // 0 (0.5 mi) gets TMC 0 at 1.0, leaving 0.3. Segment 1 (1.0 mi) then gets TMC 0 at 0.3 and
        // TMC 1 at 0.7.
        Seed seed = ProjectController.getActiveSeed();
        ArrayList<Weighting> weights = new ArrayList<Weighting>();
        
        // tmcIdx and remTMCLen persist across segments, so a TMC that outlasts one segment carries
        // its leftover length into the next one.
        int tmcIdx=0;
        ArrayList<TMC> tmcList = mapPanel.getTMCList();
        // An empty TMC list makes get(0) throw IndexOutOfBoundsException.
        TMC currTMC = tmcList.get(0);
        double remTMCLen = currTMC.routedLength - upTMCToStartDist; //First TMC includes segment length of TMC minus the distance from the start of the selected TMC to the start of the study facility.
        
        for (int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {   
            Weighting currWeight = new Weighting(seg);
            double currTotalSegLen = seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg, 0);
            double remSegLen = currTotalSegLen;
            
            // Each pass gives the current TMC a slice of the segment; the weights are slice length
            // over segment length, so a fully covered segment's weights sum to 1.
            while (remSegLen > 0.0D) {
                // Strict less-than: when the segment and the TMC end at the same point, the branch
                // below runs instead and the walk moves to the next TMC with nothing left of the
                // segment.
                if (remSegLen < remTMCLen) {
                    //Segment ends within the current TMC
                    currWeight.tmcIdx.add(tmcIdx);
                    currWeight.tmcWeight.add(remSegLen/currTotalSegLen);
                    remTMCLen -= remSegLen;
                    break;
                }
                // The TMC ends inside or exactly at the end of the segment, so its whole remaining
                // length is its share.
                currWeight.tmcIdx.add(tmcIdx);
                currWeight.tmcWeight.add(remTMCLen/currTotalSegLen);
                remSegLen -= remTMCLen;

                //Prepare next TMC
                tmcIdx++;
                // Stepping past the last TMC makes get throw IndexOutOfBoundsException, so the
                // list has to reach beyond the facility end.
                currTMC = tmcList.get(tmcIdx);
                remTMCLen = currTMC.routedLength; //All middle TMCs included in entirely       
                // Only the final TMC is trimmed. With a one-TMC list the walk never advances to
                // this check, so that TMC is never trimmed by endToDownTMCDist.
                if (tmcIdx==tmcList.size()-1) {
                    remTMCLen -= endToDownTMCDist; //Final TMC only includes segment len minus distance from end of final TMC to end study facility.
                }
            }
            weights.add(currWeight);
        }
        
        return weights;
    }

    /**
     * Same walk as the overload above, but it uses each TMC's dist instead of routedLength and
     * takes a caller-supplied list. When the TMCs run out it does not throw: the last weight
     * recorded for that segment takes the rest of the segment's share.
     */
    public ArrayList<Weighting> generateTMCToSegmentWeightings(ArrayList<TMC> tmcList, boolean snapNearPoints) {
        // Works on any list, including the RITIS panel's TMCs in setSpeeds and the map's TMCs
        // after RITIS speed extraction; snapNearPoints is not read.
        Seed seed = ProjectController.getActiveSeed();
        ArrayList<Weighting> weights = new ArrayList<Weighting>();
        
        int tmcIdx=0;
        // As in the first overload, an empty list throws here.
        TMC currTMC = tmcList.get(0);
        // Uses dist rather than routedLength, so the trims are taken from the straight TMC
        // lengths.
        double remTMCLen = currTMC.dist - upTMCToStartDist; //First TMC includes segment length of TMC minus the distance from the start of the selected TMC to the start of the study facility.
        
        for (int seg=0; seg<seed.getValueInt("IDS_NUM_SEGMENT"); seg++) {   
            Weighting currWeight = new Weighting(seg);
            double currTotalSegLen = seed.getValueFloat("IDS_SEGMENT_LENGTH_MI", seg, 0);
            double remSegLen = currTotalSegLen;
            
            while (remSegLen > 0.0D) {
                if (remSegLen < remTMCLen) {
                    //Segment ends within the current TMC
                    currWeight.tmcIdx.add(tmcIdx);
                    currWeight.tmcWeight.add(remSegLen/currTotalSegLen);
                    remTMCLen -= remSegLen;
                    break;
                }
                currWeight.tmcIdx.add(tmcIdx);
                currWeight.tmcWeight.add(remTMCLen/currTotalSegLen);
                remSegLen -= remTMCLen;

                //Prepare next TMC
                tmcIdx++;
                // Guarded so that running out of TMCs ends the segment instead of throwing.
                // Example: a 1.0 mi segment with only 0.6 mi of the final TMC left records 0.6,
                // and the else branch then raises it to 1.0.
                if (tmcIdx < tmcList.size()) {
                    currTMC = tmcList.get(tmcIdx);
                    remTMCLen = currTMC.dist; //All middle TMCs included in entirely 
                    if (tmcIdx==tmcList.size()-1) {
                        remTMCLen -= endToDownTMCDist; //Final TMC only includes segment len minus distance from end of final TMC to end study facility.
                    }
                }
                else {
                    //No TMCs left: the last TMC covers the rest of the segment
					currWeight.tmcWeight.set(currWeight.tmcWeight.size()-1, currWeight.tmcWeight.get(currWeight.tmcWeight.size()-1)+remSegLen/currTotalSegLen);
                    // Later segments still run, starting with the exhausted TMC and a non-positive
                    // remTMCLen, so each of them gets a single weight of its full length on the
                    // last TMC.
                    break;
                }
            }
            // Added even when the walk broke out early, so the list always holds one Weighting per
            // segment.
            weights.add(currWeight);
        }
        
        return weights;
    }
	
    /**
     * Asks for a date and builds the speed request for the TMCs on the map. It runs the request on
     * a SwingWorker behind a modal progress dialog and, when the worker succeeds, hands the TMCs
     * and weights to calibTool.
     */
    private void getServerSpeedsNPMRDS() {
        //Query user for target date
        String dateString = JOptionPane.showInputDialog(this,
                 "Enter date for the speeds:",
                  "Speed Extraction Date",
                  JOptionPane.INFORMATION_MESSAGE);
        
        //Assemble JSON String
        String json = "{\"callID\":\"getSpeedsTest\",";
        // Reuses the direction entered at Begin, so speeds are requested for the same direction as
        // the TMC search.
        json += "\"direction\":\""+direction+"\",";
        json += "\"numTMC\":"+String.valueOf(mapPanel.getNumTMC())+",";
        json += "\"date\":\""+dateString+"\",";
        // 15-minute period index of the day: a 6:30 start gives 4*6 + 30/15 = 26.
        String startPeriodString = Integer.toString(4*ProjectController.getActiveSeed().getStartTime().hour
        		+(ProjectController.getActiveSeed().getStartTime().minute/15));
        json += "\"periodStart\":\"" + startPeriodString + "\",";
        
        // Inclusive last period: a 9:00 end gives 36 - 1 = 35, the period starting at 8:45.
        String endPeriodString = Integer.toString(4*ProjectController.getActiveSeed().getEndTime().hour
        		+(ProjectController.getActiveSeed().getEndTime().minute/15)-1);
        json += "\"periodEnd\":\"" + endPeriodString + "\",";
        // Codes of the TMCs currently on the map, after any user selection or removal.
        json += "\"tmcCodes\":\""+mapPanel.getTMCListString(false)+"\"}";

        //Capture completed json string for use in the worker
        String tempJSON = json;
        //Begin JProgressBar and query process inside modal dialog
        final JProgressBar pb = new JProgressBar();
        // Indeterminate because no progress value is fed back to the bar.
        pb.setIndeterminate(true);
        pb.setString("Communicating with server...");  
        // An empty options array shows the bar with no buttons, so the dialog cannot be dismissed
        // from inside.
        final JOptionPane optionPane = new JOptionPane(pb,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    new Object[]{},
                    null);

        final JDialog progress = new JDialog();
        progress.setTitle("Extracting Speeds...");
        progress.setModal(true);
        progress.setContentPane(optionPane);
        // The window close button is ignored; the dialog goes away only when the worker reaches
        // DONE.
        progress.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        progress.pack();
        
        // The network call, the JSON parsing and the writing of targetSpeeds all run on the worker
        // thread rather than on the event dispatch thread.
        SwingWorker<Void, Void> myWorker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                fetchNPMRDSSpeedsFromServer(tempJSON);
                return null;
            }
        };

        //Listen for changes in the properties
        myWorker.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pcEvt) {
                //If the swing worker is  done, close the dialog 
                if ((pcEvt.getNewValue() == SwingWorker.StateValue.DONE)) {
                    progress.setVisible(false); //Close Modal Dialog
                    try {
                        // get rethrows anything thrown in doInBackground as an ExecutionException;
                        // in that case the error is shown and calibTool is not called.
                        myWorker.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        MainWindow.printLog("Speed extraction failed: " + e.getCause());
                        JOptionPane.showMessageDialog(TMCSelectionPanel.this, "Speed extraction failed:\n" + e.getCause(),
                                "Speed Extraction", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    // Reached also when the server returned a non-1 status, because the fetch
                    // returns normally in that case.
                    returnToTargetDataInput();
                }
            }
        });
        
        // Has to start before setVisible(true), since that call blocks until the worker's DONE
        // event hides the dialog.
        myWorker.execute();
     
        //Show dialog
        progress.setLocationRelativeTo(this);
        progress.setVisible(true);
    }
	
	/**
	 * The response is a status line, then progress lines until one reading All TMCs Complete
	 * (trimmed, any case), then a single JSON line. If the stream ends first, retJson stays null
	 * and no speeds are extracted.
	 */
	private void fetchNPMRDSSpeedsFromServer(String json) {
        // retrieve JSON data from server
        String retJson = null;
        try {               
            URL url = new URL(ConfigIO.getTMCServerAddress() + "/getSpeedNPMRDS.php?input=" + URLEncoder.encode(json, "UTF-8")); // Contact server
            
            URLConnection conn = url.openConnection();  //Open connection
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            
            //Check for success
            String line = br.readLine();
            // A non-1 status returns without speeds and without an exception, so the worker
            // completes normally.
            if (Integer.parseInt(line) != 1) {
                System.out.println("Server contacted");
                return;
            }
            
            //Skip progress lines until all TMCs are complete
            line = br.readLine();
            while(!(line.trim().equalsIgnoreCase("All TMCs Complete"))) {
                line = br.readLine();
                if (line ==null) {
                    System.out.println("End of output reached");
                    break;
                }
            }
            
            if (line !=null) {
                // The JSON result is the line right after the completion marker.
                retJson = br.readLine().trim();

                MainWindow.printLog("Speed data retrieved from server.");
                br.close();
            }
            }
        } catch (IOException | NumberFormatException e) { //Catches for IOException
            e.printStackTrace();
            // Runs on the worker thread; showServerMessage posts its dialog to the event dispatch
            // thread.
            showServerMessage(e);
        }
        
        if (retJson != null) {
            extractSpeedsNPMRDS(retJson);
        }
        
        
    }
	
	/**
	 * The JSON maps each TMC code to a string of comma-separated entries, each with a time and a
	 * travel time in seconds. The entry at position i becomes the speed of analysis period i.
	 */
	private void extractSpeedsNPMRDS(String json) {
        JSONParser parser = new JSONParser();
        
        //Number of analysis periods in study facility
        int numPer = ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD");
        
        try {
            JSONObject jso = (JSONObject) parser.parse(json);
            ArrayList<TMC> tmcs = mapPanel.getTMCList(); //Extract TMCs
            
            for (TMC tmc : tmcs) {
                // A fresh array on every call, so speeds from an earlier extraction are dropped;
                // periods without an entry stay 0.
                tmc.targetSpeeds = new float[numPer]; //Instantiate array of speeds tied to travel times

                // A code missing from the response gives null, and the trim on the next line
                // throws NullPointerException, which surfaces through the worker's get.
                String ttString = (String)jso.get(tmc.name);
                String[] tokens = ttString.trim().split(","); //Break the string into travel times
                System.out.println("TMC:"+tmc.name+", Distance:"+String.format("%.2f", tmc.dist)+", Coord: "+ String.format("%.5f", tmc.lat)+","+ String.format("%.5f", tmc.lng));
                // Entries beyond numPer are ignored, and a short list leaves the later periods at
                // 0.
                for (int i=0; i<tokens.length && i<numPer; i++) {
                    // An empty entry is stored as -1, so such periods stand apart from periods
                    // with no entry at all, which hold 0.
                    double speed = -1.0D;
                    if (!tokens[i].trim().equalsIgnoreCase("")) {
                        String[] parts = tokens[i].split(":");
                        int period = Integer.parseInt(parts[0])/900; //Calculate the 15-minute period that matches the time delimiter
                        // Distance over hours: 0.5 mi in 30 s gives 0.5 / (30/3600) = 60 mph.
                        speed = tmc.dist/(Double.parseDouble(parts[1])/3600.0); //MPH
                    }
                    tmc.targetSpeeds[i]=(float)speed;
                }
            }
        }
        catch(ParseException e){
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }
    }
	
	
	
	/**
	 * Same flow as the NPMRDS speed request, but the time range is sent in seconds after midnight
	 * and the request goes to the RITIS script with the data type named.
	 */
	private void getServerSpeedsRITIS() {
        //Query user for target date
        String dateString = JOptionPane.showInputDialog(this,
                "Enter date for the speeds:",
                "Speed Extraction Date",
                JOptionPane.INFORMATION_MESSAGE);
        
        //Assemble JSON String
        String json = "{\"callID\":\"getSpeedsTest\",";
        // Any type other than HERE is labeled INRIX. The value is wrapped in single quotes inside
        // the JSON string, as is the date below.
        if (dataQueryType == TYPE_HERE) {
        	json += "\"dataQueryType\":\"'HERE'\",";
        }
        else {
        	json += "\"dataQueryType\":\"'INRIX'\",";
        }
        
        json += "\"direction\":\""+direction+"\",";
        json += "\"numTMC\":"+String.valueOf(mapPanel.getNumTMC())+",";
        json += "\"date\":\"'"+dateString+"'\",";
        // Seconds after midnight: a 6:30 start gives 6*3600 + 30*60 = 23400.
        int startTimeStamp = ProjectController.getActiveSeed().getStartTime().hour*3600
        	+ProjectController.getActiveSeed().getStartTime().minute*60;
        
        String startPeriodString = Integer.toString(startTimeStamp);
        json += "\"periodStart\":\"" + startPeriodString + "\",";
        
        int numPer = ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD");
        // The end is built from the period count rather than the seed end time. For a 6:00 start
        // (21600) with 10 periods it gives 21600 + 2*3600 + 2*900 - 300 = 30300, which is 8:25.
        String endPeriodString = Integer.toString(startTimeStamp + numPer/4*3600 + (numPer%4)*15*60 - 300); //Drop last five minutes
        json += "\"periodEnd\":\"" + endPeriodString + "\",";
        json += "\"tmcCodes\":\""+mapPanel.getTMCListString(false)+"\"}";

        //Capture completed json string for use in the worker
        String tempJSON = json;
                
        //Begin JProgressBar and query process inside modal dialog
        final JProgressBar pb = new JProgressBar();
        pb.setIndeterminate(true);
        pb.setString("Communicating with server...");  
        final JOptionPane optionPane = new JOptionPane(pb,
                    JOptionPane.INFORMATION_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    new Object[]{},
                    null);

        final JDialog progress = new JDialog();
        progress.setTitle("Extracting Speeds...");
        progress.setModal(true);
        progress.setContentPane(optionPane);
        progress.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        progress.pack();
        
        // Run query in SwingWorker thread
        SwingWorker<Void, Void> myWorker = new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                fetchRITISSpeedsFromServer(tempJSON);
                return null;
            }
        };

        //Listen for changes in the properties
        myWorker.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pcEvt) {
                //If the swing worker is  done, close the dialog 
                if ((pcEvt.getNewValue() == SwingWorker.StateValue.DONE)) {
                    progress.setVisible(false); //Close Modal Dialog
                    returnToTargetDataInput();
                }
            }
        });
        
        myWorker.execute();
     
        //Show dialog
        progress.setLocationRelativeTo(this);
        progress.setVisible(true);
    }
	
	/**
	 * The status check and the completion marker work as in the NPMRDS fetch. Here the progress
	 * lines before the marker are echoed to standard output.
	 */
	private void fetchRITISSpeedsFromServer(String json) {
        // retrieve JSON data from server
        String retJson = null;
        try {               
            URL url = new URL(ConfigIO.getTMCServerAddress() + "/getSpeedRITIS.php?input=" + URLEncoder.encode(json, "UTF-8")); // Contact server
            
            URLConnection conn = url.openConnection();  //Open connection
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            
            //Check for success
            String line = br.readLine();
            if (Integer.parseInt(line) != 1) {
                System.out.println("Server contacted");
                return;
            }
            
            //Print progress lines until all TMCs are complete
            line = br.readLine();
            // The marker is compared after trimming and ignoring case.
            while(!(line.trim().equalsIgnoreCase("All TMCs Complete"))) {
                System.out.println(line);
                line = br.readLine();
                if (line ==null) {
                    System.out.println("End of output reached");
                    break;
                }
            }
            
            if (line !=null) {
                // The JSON result is the line right after the completion marker.
                retJson = br.readLine().trim();

                MainWindow.printLog("Speed data retrieved from server.");
                br.close();
            }
            }
        } catch (IOException | NumberFormatException e) { //Catches for IOException
            e.printStackTrace();
            showServerMessage(e);
        }
        
        if (retJson != null) {
            extractSpeedsRITIS(retJson);
        }
        
    }
	
	/**
	 * Each entry is a timestamp and a speed. Each speed is added to the analysis period its
	 * timestamp falls in, and each period then holds the mean, or 0 when no sample fell in it.
	 * Example: samples of 60 and 50 in period 2 give 55.
	 */
	private void extractSpeedsRITIS(String json) {
		System.out.println("Extracting Speeds");
        JSONParser parser = new JSONParser();
        
        //Number of analysis periods in study facility
        int numPer = ProjectController.getActiveSeed().getValueInt("IDS_NUM_PERIOD");
        
        try {
            JSONObject jso = (JSONObject) parser.parse(json);
            ArrayList<TMC> tmcs = mapPanel.getTMCList(); //Extract TMCs
            
            for (TMC tmc : tmcs) {
                tmc.targetSpeeds = new float[numPer]; //Instantiate array of speeds tied to travel times
                // Starts every sum and count at zero, because the arrays are reused as
                // accumulators for the averaging below.
                Arrays.fill(tmc.targetSpeeds, 0.0F);
                int[] numAddedArr = new int[numPer];
                Arrays.fill(numAddedArr, 0);

                // The lookup key is the TMC code with every plus sign replaced by a space.
                String ttString = (String)jso.get(tmc.name.replace('+',' '));
                String[] tokens = ttString.trim().split(","); //Break the string into timestamp:speed entries
                System.out.println("TMC:"+tmc.name+", Distance:"+String.format("%.2f", tmc.dist)+", Coord: "+ String.format("%.5f", tmc.lat)+","+ String.format("%.5f", tmc.lng));
                double speed=0.0D;
                int period=0;
                for (int i=0; i<tokens.length; i++) {
                    if (!tokens[i].trim().equalsIgnoreCase("")) {
                        String[] parts = tokens[i].split(":");
                        
                    	speed = (Double.parseDouble(parts[1]));
                        // Speeds are used as given here, unlike the NPMRDS path, which derives
                        // them from travel times.
                        period = getPeriodFromTimeStamp(Integer.parseInt(parts[0]));
                        //Accumulate speeds per analysis period for averaging
                        if (period >= 0 && period < numPer) {
                    	    tmc.targetSpeeds[period]+=speed;
                    	    numAddedArr[period]++;
                        }
                    }
                }
                for (int per=0; per<numPer; per++) {
                    // Divides each sum by its sample count; a period without samples gets 0 rather
                    // than a division by zero.
                    tmc.targetSpeeds[per] = (numAddedArr[per]>0 ? tmc.targetSpeeds[per]/numAddedArr[per] : 0.0F);
                }
            }
            
            //Compute distances from start and end points to TMC points.
            mapPanel.computeUpstreamToFacilityStartDistance();
            mapPanel.computeFacilityEndToDownstreamTMCDistance();
            
            //Generate TMC weightings (for calculating segment speeds later)
            weights = generateTMCToSegmentWeightings(tmcs, false);
        }
        catch(ParseException e){
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }
    }
	
	/**
	 * Maps seconds after midnight to the analysis period index relative to the seed start.
	 * Example: 25500 (7:05) gives 7*4 + 5/15 = 28, and a 6:30 start (26) makes it 2.
	 */
	private int getPeriodFromTimeStamp(int timeStamp) {
		int hour = timeStamp/3600;
		int min=(timeStamp%3600)/60;
		int sec=(timeStamp%3600)%60;
		
		//15-minute period of the day, made relative to the seed start period
		int period = hour*4+min/15;
		// Subtracting the seed's start period makes 0 the first analysis period; earlier times
		// come out negative.
		period-=(ProjectController.getActiveSeed().getStartTime().hour*4+ProjectController.getActiveSeed().getStartTime().minute/15);
		
		return period;
	}
	
	
    
    /**
     * Tells the user that the TMC server did not answer (or gave no status line); the worker
     * threads of the speed requests call it too.
     */
    private void showServerMessage(Exception e) {
        // Logged at once; the dialog is posted with invokeLater, so it can also be called from the
        // SwingWorker threads.
        MainWindow.printLog("TMC server: " + e);
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, "The TMC server at " + ConfigIO.getTMCServerAddress()
                + " did not answer:\n" + e.getMessage(), "TMC Server", JOptionPane.WARNING_MESSAGE));
    }

    /**
     * Hands over the map's TMC list along with whatever weights were computed last by the path
     * that ran.
     */
    private void returnToTargetDataInput() {
        calibTool.returnToTagetData(mapPanel.getTMCList(), weights);      
    }
    
    /**
     * Notifies TMC selection panel that files containing TMC information and speed information have been uploaded by the user.
     * @param tmcInfoFile File containing detailed information on selected TMCs.
     * @param speedsFile File containing detailed speed information for selected TMCs on applicable dates.
     */
    public void addRITISFiles(File tmcInfoFile, File speedsFile) {
        // Switches the panel into file mode. Begin then places TMCs from tmcInfoFile, and Get
        // Speeds opens the RITIS speed dialog instead of querying a server.
        this.tmcInfoFile = tmcInfoFile;
        this.speedsFile = speedsFile;
        getSpeedsFromFile=true;
        beginButton.setText("Place TMCs");
		
		//Instructions for getting the speeds from the selected files.
		String instructions="";
		// Step 1 is shared, so caret offsets in file mode add the file-mode strings after it.
		instructions+=step1String;
		instructions+=step2FromFileString;
		instructions+=step3FromFileString;
		instructions+=step4FromFileString;
		instructions+=step5FromFileString;
		jTextArea1.setText(instructions);
		jTextArea1.setCaretPosition(0);
    }
	
	/**
	 * The TMC list comes from the RITIS panel rather than the map, so the dist-based overload is
	 * used and that list goes to calibTool.
	 */
	private void setSpeeds(RITISPanel ritisPanel) {
		ArrayList<TMC> tmcList=ritisPanel.getTMCListWithSpeeds();
		weights=generateTMCToSegmentWeightings(tmcList, false);
		
        calibTool.returnToTagetData(tmcList, weights);      
    }
    
   /**
    * Gets all TMCs covering the study facility.
    */
    private void getTMCsFromServerRITIS() {
        // Builds the same segment-geometry request as the NPMRDS search, adding dataQueryType, and
        // sends it to findTMCsRITIS.php. The full TMCs and one upstream and one downstream
        // candidate come back and are placed on the map.
        direction = JOptionPane.showInputDialog(this,
                "Enter the single letter facility direction:",
                "Facility Direction",
                JOptionPane.INFORMATION_MESSAGE);
        String json = "{\"callID\":\"test1\",";
        // Any type other than HERE is labeled INRIX, with single quotes inside the JSON string.
        if (dataQueryType == TYPE_HERE) {
        	json += "\"dataQueryType\":\"'HERE'\",";
        }
        else {
        	json += "\"dataQueryType\":\"'INRIX'\",";
        }
        json += "\"direction\":\""+direction+"\",";
    
        //Number of segments
        int numSegment = ProjectController.getActiveSeed().getValueInt("IDS_NUM_SEGMENT");
        json += "\"numSection\":"+String.valueOf(numSegment)+",";
      
        //Number of points per segment
        int[] numPointsArr = new int[numSegment];
        String numPointsArrStr = "";
        // Point counts come from the routed paths, or two end points per segment when there are
        // none, as in the NPMRDS search.
        if (ProjectController.getActiveSeed().routedPaths != null) {
        	for (int seg=0; seg<numSegment; seg++) {
        		numPointsArr[seg] = ProjectController.getActiveSeed().routedPaths[seg].split("l").length;
        		numPointsArrStr += String.valueOf(numPointsArr[seg])+",";
        	}
        }
        else {
        	for (int seg=0; seg<numSegment; seg++) {
        		numPointsArr[seg] = 2;
        		numPointsArrStr += String.valueOf(numPointsArr[seg])+",";
        	}
        }	
        // Drops the trailing comma; with zero segments the string is empty and substring throws.
        numPointsArrStr = numPointsArrStr.substring(0, numPointsArrStr.length() - 1); //Remove last comma
        json += "\"numPointsArray\":\""+numPointsArrStr+"\",";
        
        json += "\"date\":\"" + ProjectController.getActiveSeed().getSeedFileDate().toString() + "\",";
        json += "\"periodStart\":\"" + ProjectController.getActiveSeed().getStartTime().toString() + "\",";
        json += "\"periodEnd\":\"" + ProjectController.getActiveSeed().getEndTime().toString() + "\",";

        //Storing Coordinate Information for each segment
        for (int seg=0; seg<numSegment; seg++) {
            String latString = "\"lat" + String.valueOf(seg+1) + "\":\"";
            String lonString = "\"lon" + String.valueOf(seg+1) + "\":\"";
            String[] tokens = PHPServerHelper.segmentPoints(ProjectController.getActiveSeed(), seg);
            // Latitudes and longitudes are collected into separate comma-joined lists, with keys
            // numbered from 1.
            for (int ptIdx=0; ptIdx<numPointsArr[seg]; ptIdx++) {
                String[] coords = tokens[ptIdx].split(",");
                latString += coords[0].replaceAll("[()]", "").trim(); //Regular expression removes all left and right parentheses
                lonString += coords[1].replaceAll("[()]", "").trim();
                
                if (ptIdx < numPointsArr[seg]-1){
                    latString += ",";
                    lonString += ",";
                }
            }
            json += latString+"\","; //Closing quote ends the value
            json += lonString+"\"";
            if (seg < numSegment-1){
                json += ",";
            }
        }

        json += "}";
        
     
        // retrieve JSON data from server
        String retJson = null;
        try {               
            URL url = new URL(ConfigIO.getTMCServerAddress() + "/findTMCsRITIS.php?input=" + URLEncoder.encode(json, "UTF-8")); // Contact server
            
            URLConnection conn = url.openConnection();  //Open connection
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            //Check for success
            String line = br.readLine();
            // A non-1 status returns quietly with nothing placed; a missing status line throws
            // NumberFormatException, caught below.
            if (Integer.parseInt(line) != 1) {
                return;
            }
               
            //Print server messages until the data marker is reached
            line = br.readLine();
            // Server messages before the data_incoming marker are echoed. The JSON is the line
            // right after the marker, and a stream without the marker leaves retJson null.
            while(line!=null && !line.trim().equalsIgnoreCase("data_incoming")) {
                System.out.println(line);
                line = br.readLine();
            }
            if (line != null) {
                retJson = br.readLine().trim();
            }
            System.out.println(retJson);
  
            MainWindow.printLog("Server Query Success");
            br.close();
        } catch (IOException | NumberFormatException e) { // catches for IOException
            e.printStackTrace();
            showServerMessage(e);
        }
        
        if (retJson != null) {
            interpretHERETMCJSON(retJson);
        }
    }
    
    /**
     * Parses JSON data downloaded from server to extract TMC information.
     * @param json JSON object to be interpreted.
     */
    private void interpretHERETMCJSON(String json) {
        // Full TMCs come as parallel arrays of start and end coordinates. Each candidate comes as
        // one array holding code, coordinates and distance.
        JSONParser parser = new JSONParser();
        try {
            JSONObject jso = (JSONObject) parser.parse(json);

            //Full TMCs
            JSONArray tmcList = (JSONArray) jso.get("tmcCodes");
            JSONArray tmcSLats = (JSONArray) jso.get("tmcSLats");
            JSONArray tmcELats = (JSONArray) jso.get("tmcELats");
            JSONArray tmcSLons = (JSONArray) jso.get("tmcSLons");
            JSONArray tmcELons = (JSONArray) jso.get("tmcELons");
            JSONArray tmcDists = (JSONArray) jso.get("tmcDists");
            JSONArray tmcSSec = (JSONArray) jso.get("tmcSSec");
            JSONArray tmcESec = (JSONArray) jso.get("tmcESec");
            
            //Candidates
            JSONArray startTMCInfo = (JSONArray) jso.get("startTMCInfo");
            JSONArray endTMCInfo = (JSONArray) jso.get("endTMCInfo");

            // The code list sets the count, so each parallel array needs at least that many
            // entries.
            int numTMC = tmcList.size();
            for (int tmcIdx=0; tmcIdx<numTMC; tmcIdx++) {
                // Arguments run start latitude, start longitude, end latitude, end longitude,
                // distance, code.
                RITISTMC tmc = new RITISTMC(Double.parseDouble(tmcSLats.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcSLons.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcELats.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcELons.get(tmcIdx).toString()), 
                        Double.parseDouble(tmcDists.get(tmcIdx).toString()),
                        tmcList.get(tmcIdx).toString()
                        );
                    mapPanel.placeTMC(tmc, "'green'");
                }

            //Upstream Candidate TMCs
            RITISTMC upCandTMC = new RITISTMC(Double.parseDouble(startTMCInfo.get(1).toString()),
                    Double.parseDouble(startTMCInfo.get(3).toString()),
                    Double.parseDouble(startTMCInfo.get(2).toString()),
                    Double.parseDouble(startTMCInfo.get(4).toString()),
                    Double.parseDouble(startTMCInfo.get(5).toString()),
                    startTMCInfo.get(0).toString());
                mapPanel.addUpstreamCandTMC(upCandTMC);

            //Downstream Candidate TMCs
            RITISTMC dnCandTMC = new RITISTMC(Double.parseDouble(endTMCInfo.get(1).toString()),
                    Double.parseDouble(endTMCInfo.get(3).toString()),
                    Double.parseDouble(endTMCInfo.get(2).toString()),
                    Double.parseDouble(endTMCInfo.get(4).toString()),
                    Double.parseDouble(endTMCInfo.get(5).toString()),
                    endTMCInfo.get(0).toString());
                mapPanel.addDownstreamCandTMC(dnCandTMC);

            //Put the cursor at the beginning of step 3
            jTextArea1.setCaretPosition(step1String.length()+step2FromServerString.length());
            
            // Starts the interactive upstream pick, as after the NPMRDS search.
            mapPanel.promptUserForUpstreamTMC();
        }
        catch(ParseException e){
            // Parsing happens before any marker is placed, so a malformed response leaves the map
            // unchanged.
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }
    }
    
    
    // Creates and lays out the components
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        beginButton = new JButton();
        getSpeedsButton = new JButton();
        restartButton = new JButton();
        backButton = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        // selectSeed reads the active seed, so a project seed must be active when this panel is
        // constructed.
        mapPanel = new FacilityViewerPanel();
        mapPanel.selectSeed(ProjectController.getActiveSeed(), 0, -1, 0);
        
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Directions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 12)));
        // Two-by-two grid filled in add order: Begin and Get Speeds on top, Restart and Back
        // below.
        jPanel2.setLayout(new GridLayout(2,2));

        beginButton.setText("Begin");
        beginButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                beginButtonActionPerformed(evt);
            }
        });
        jPanel2.add(beginButton);

        getSpeedsButton.setText("Get Speeds");
        // Stays disabled until TMCs are set, through notifyTMCsSet or the file-mode Begin.
        getSpeedsButton.setEnabled(false);
        getSpeedsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                getSpeedsButtonActionPerformed(evt);
            }
        });
        jPanel2.add(getSpeedsButton);

        restartButton.setText("Restart");
        // Enabled only by a server-mode Begin.
        restartButton.setEnabled(false);
        restartButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                restartButtonActionPerformed(evt);
            }
        });
        jPanel2.add(restartButton);

        backButton.setText("Back");
        backButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });
        jPanel2.add(backButton);

        jTextArea1.setEditable(false);
        // A read-only text area in the button background color, used only to show the step
        // instructions.
        jTextArea1.setBackground(UIManager.getDefaults().getColor("Button.background"));
        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Tahoma", 0, 14));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        // Placeholder; the constructor replaces it with the step instructions.
        jTextArea1.setText("Press Begin to start process.");
        jTextArea1.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 753, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
        );

        // Vertical split: directions and buttons on top, the map below.
        jSplitPane1.setLeftComponent(jPanel1);

        jSplitPane1.setRightComponent(mapPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 957, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 597, Short.MAX_VALUE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE))
        );
    }
    
    //Action Listeners for event Processing
    //Triggers beginning of process.
    private void beginButtonActionPerformed(ActionEvent evt) {
        // Begin disables itself on every press; only Restart re-enables it, and Restart is enabled
        // only in server mode.
        mapPanel.setWeatherLabelHidden(true);
        beginButton.setEnabled(false);
        
        if (!getSpeedsFromFile) {
            restartButton.setEnabled(true);
            getSpeedsButton.setEnabled(false);
            // Only TYPE_NPMRDS uses the NPMRDS search; both HERE and INRIX go through the RITIS
            // search.
            if (dataQueryType == TYPE_NPMRDS) {
            	getTMCsFromServerNPMRDS();
            }
            else {
            	getTMCsFromServerRITIS();
            }
        }
        else if (!tmcsAddedToMap) {
            // The file's first TMC becomes the upstream end and its last the downstream end, and
            // the ones in between are placed as green markers. A one-entry list makes the same TMC
            // both ends.
            ArrayList<TMC> ritisTMCList=RITISPanel.extractTMCsFromFile(tmcInfoFile);
            mapPanel.addUpstreamTMC(ritisTMCList.get(0));
            mapPanel.addDownstreamTMC(ritisTMCList.get(ritisTMCList.size()-1));
            mapPanel.markUpstreamTMC();
            mapPanel.markDownstreamTMC(true);
            // Computed right after both ends are marked, so the distances refer to the file's
            // first and last TMCs.
            mapPanel.computeUpstreamToFacilityStartDistance();
            mapPanel.computeFacilityEndToDownstreamTMCDistance();
            
            for (int i=1; i<ritisTMCList.size()-1; i++) {
                TMC tmc = ritisTMCList.get(i);
                mapPanel.placeTMC(tmc.lat, tmc.lng, tmc.dist, tmc.name, "'green'");
            }
            
            tmcsAddedToMap=true;
            // In file mode there is no interactive pick, so Get Speeds is enabled here directly.
            getSpeedsButton.setEnabled(true);
            
			jTextArea1.setCaretPosition(step1String.length()+step2FromFileString.length()+2);
            // Lets the user remove green markers, as step 4 of the file instructions describes.
            mapPanel.setTMCRemovalAllowed(true);
        }
    }
    
    //Resets the buttons to their initial state
    private void restartButtonActionPerformed(ActionEvent evt) {
        //Start up with only the beginButtonActionPerformed activated.  Disable this button.
        beginButton.setEnabled(true);
        // Only the buttons change; the markers, stored distances, direction and weights stay as
        // they were.
        restartButton.setEnabled(false);
        getSpeedsButton.setEnabled(false);
    }
    
    //Gets Speeds
    private void getSpeedsButtonActionPerformed(ActionEvent evt) {
        // The server branch follows dataQueryType in the same way as Begin.
        if (!getSpeedsFromFile) {
            if (dataQueryType == TYPE_NPMRDS) {
                getServerSpeedsNPMRDS();
            }
            else {
                getServerSpeedsRITIS();
            }
        }
        else {
            //Create dialog which contains RITISPanel
            if ((tmcInfoFile!=null) && (speedsFile!=null)) {
                // Reached only when both files are set; otherwise the click does nothing.
                final RITISPanel ritisPanel = new RITISPanel(tmcInfoFile, speedsFile);
				//Display the seed study period in the panel
				ritisPanel.setDisplaySeedStudyPeriod(true, ProjectController.getActiveSeed());
                // Modal on the main window, so setVisible below blocks until Ok or Cancel disposes
                // the dialog.
                JDialog speedsDialog = new JDialog(ProjectController.getMainWindow(), true);
                speedsDialog.setTitle("Representative Target Speed Selection");
                speedsDialog.setLayout(new BorderLayout());
                speedsDialog.add(ritisPanel, BorderLayout.CENTER);
                
                JPanel buttonPanel = new JPanel();
                
                JButton okButton = new JButton("Ok");
                okButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // Ok computes the weights and returns to calibTool before the dialog is
                        // closed.
                        setSpeeds(ritisPanel);
                        speedsDialog.setVisible(false);
                        speedsDialog.dispose();
                    }
                });
                
                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        // Cancel only closes the dialog, leaving weights and calibTool untouched.
                        speedsDialog.setVisible(false);
                        speedsDialog.dispose();
                    }
                });
                
                buttonPanel.setLayout(new FlowLayout());
                buttonPanel.add(cancelButton);
                buttonPanel.add(okButton);
                
                speedsDialog.add(buttonPanel, BorderLayout.SOUTH);
                speedsDialog.setResizable(true);
                speedsDialog.pack();
                speedsDialog.setVisible(true);
            }
        }
    }
    
    private void backButtonActionPerformed(ActionEvent evt) {
        // Passes null for both the TMC list and the weights.
        calibTool.returnToTagetData(null, null);      
    }
    
    /**
     * Instruction steps for the text area. The caret offsets are sums of these lengths, so editing
     * a string moves every later caret target with it.
     */
    private final String step1String="1. Once the Google Maps interface has loaded, check if the facility has been drawn on the map "
            + "(it will be shown in green).  If not, select the \"Draw Facility\" option from the dropdown menu in the top left of the map viewer.\n\n";
    /**
     * Server-mode steps 2 to 5; their lengths, added to step 1, give the caret offsets in
     * interpretNPMRDSTMCJSON, interpretHERETMCJSON and notifyTMCsSet.
     */
    private final String step2FromServerString="2. Once the facility is drawn on the map, use the \"Begin\" button to start the process of locating a set of TMCs that cover the seed facility.";
    private final String step3FromServerString="3. When a set of blue pins appears on the map, select the pin that represents the TMC "
            + "upstream of the facility.\n\n";
    private final String step4FromServerString="4. When a set of orange pins appear on the map, select the pin that "
            + "represents the TMC downstream of the facility.\n\n";
    private final String step5FromServerString="5. Once the TMC set has been selected and verified, press the \"Get Speeds\" button to begin the "
            + "process of extracting a set of target speeds for facility calibration.\n\n";
    /**
     * File-mode steps 2 to 5, installed by addRITISFiles; their lengths set the caret offsets in
     * notifyTMCsSet and the file-mode Begin.
     */
    private final String step2FromFileString="2. Once the facility is drawn on the map, use the \"Place TMCs\" button to check that the selected "
            + "set of TMCs fully overlaps the seed facility.\n\n";
    private final String step3FromFileString="3. If the green TMC markers start before the facility and end after the facility, the set fully covers"
            + " the facility.  Note that the \"S\" marker shows the start of the most upstream TMC, and the \"E\"marker shows the end of the most downstream TMC.\n\n";
    private final String step4FromFileString="4. Right-click on any green TMC markers corresponding to TMCs that do not overlap the facility to remove them from consideration.\n\n";
    private final String step5FromFileString="5. Once the TMC set has been verified, press the \"Get Speeds\" Button to begin the process of determining the set of target speeds from the available dates.";   
}
