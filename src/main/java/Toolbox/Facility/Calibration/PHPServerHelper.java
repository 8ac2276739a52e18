package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;
import GUI.seedEditAndIOHelper.ConfigIO;

import coreEngine.Seed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Builds JSON requests as plain text, sends each one as the "input" query parameter of a server
 * script, and hands the parsed reply to the main window. Every method is static and blocks the
 * calling thread until the server answers.
 */
public class PHPServerHelper {

    /**
     * Sends a fixed findTMCs request and prints every response line to standard output, without
     * parsing it.
     */
    public static void test(){
        try{
            String json = "{\"callID\":\"test1\",\"direction\":\"E\",\"numSection\":1,\"numPointsArray\":\"8,4,5,6,7,8,9\","
                    + "\"direction\":\"EB\",\"roadName\":\"I40\",\"date\":\"06/27/2016\",\"periodStart\":\"14:00\",\"periodEnd\":\"20:00\",\"lat1\":\"35.187180000000005,35.18325,35.17869,35.1771,35.176030000000004,35.17483,35.173700000000004,35.17315,35.17249,35.17165,35.171,35.17014,35.16875,35.166470000000004,35.16433,35.16357,35.163230000000006,35.16299,35.162470000000006,35.162020000000005,35.16145,35.161030000000004,35.1606,35.15592,35.14994,35.14931,35.14869,35.14806,35.14748,35.146890000000006,35.14621,35.145430000000005,35.144850000000005,35.14374,35.131870000000006,35.12807,35.12648,35.12463,35.12312,35.121520000000004,35.120470000000005,35.12023\",\"lon1\":\"-78.27720000000001,-78.27027000000001,-78.26225000000001,-78.25947000000001,-78.25777000000001,-78.25608000000001,-78.25465000000001,-78.25402000000001,-78.25327,-78.25240000000001,-78.25178000000001,-78.25099,-78.24981000000001,-78.24791,-78.24611,-78.24536,-78.24498000000001,-78.24470000000001,-78.24407000000001,-78.24347,-78.24263,-78.24194,-78.24118,-78.23261000000001,-78.22165000000001,-78.22053000000001,-78.21950000000001,-78.21852000000001,-78.21766000000001,-78.21686000000001,-78.21597000000001,-78.21502000000001,-78.21436000000001,-78.21318000000001,-78.20119000000001,-78.19735,-78.19574,-78.19387,-78.19234,-78.19079,-78.18988,-78.18968000000001\"}";
            URL url = new URL(ConfigIO.getTMCServerAddress()+"/findTMCs.php?input="+URLEncoder.encode(json, "UTF-8"));
            URLConnection conn = url.openConnection();
            
            try(BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))){
            String line;
            while ((line = rd.readLine()) != null) {
                System.out.println(line);
            }
            
            rd.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    
    /**
     * The "(lat,lon)" points of a segment: its routed path, or without routed paths its two end
     * coordinates (the upstream coordinate or the previous segment's, then its own).
     */
    static String[] segmentPoints(Seed seed, int seg) {
        return seed.routedPaths != null ? seed.routedPaths[seg].split("l") : new String[] {
                seg == 0 ? seed.getValueString("IDS_UPSTREAM_COORDINATE") : seed.getValueString("IDS_SEGMENT_COORDINATE", seg - 1), seed.getValueString("IDS_SEGMENT_COORDINATE", seg)};
    }

    /**
     * Requests TMCs that lie within user-defined seed from the server. Adds TMC candidates
     * to the window.  Then, prompts the user to select upstream TMCs.
     * @param mainWindow Current active project window 
     * @param direction Seed direction
     * @param roadName Seed road name
     * @param seed Current active seed
     */
    public static void getTMCsFromServer(MainWindow mainWindow, String direction, String roadName, Seed seed){
        
        String json = "{\"callID\":\"test1\",";                    
        json += "\"direction\":\""+direction+"\",";        

        // Each segment later adds one latN/lonN pair to the request, with N counting from 1, so
        // numSection must match the number of pairs.
        int numSegment = seed.getValueInt("IDS_NUM_SEGMENT");
        json += "\"numSection\":"+String.valueOf(numSegment)+",";
        
        int[] numPointsArr = new int[numSegment];
        String numPointsArrStr = "";
        if(seed.routedPaths != null){            
            for(int seg=0;seg<numSegment;seg++){
                // A routed path is a list of points joined by the letter "l", each written like
                // "(35.18, -78.27)". The point count is the token count, so "(35.1, -78.2)l(35.2,
                // -78.3)" gives 2.
                numPointsArr[seg] = seed.routedPaths[seg].split("l").length;
                numPointsArrStr += String.valueOf(numPointsArr[seg])+",";                
            }
        }else{
            for(int seg=0;seg<numSegment;seg++){
                numPointsArr[seg] = 2;              //Just send the endpoints if we don't have the full routing
                numPointsArrStr += String.valueOf(numPointsArr[seg])+",";                
            }            
        }        
        // Drops the trailing comma, so "8,4,5," becomes "8,4,5". numSegment must be at least 1, or
        // the end index becomes -1 and substring throws.
        numPointsArrStr = numPointsArrStr.substring(0, numPointsArrStr.length()-1);
        json += "\"numPointsArray\":\""+numPointsArrStr+"\",";
        
        json += "\"roadName\":\""+roadName+"\",";
        json += "\"date\":\""+seed.getSeedFileDate().toString()+"\",";
        
        json += "\"periodStart\":\""+seed.getStartTime().toString()+"\",";                        
        json += "\"periodEnd\":\""+seed.getEndTime().toString()+"\",";
                
        // Emits "lat1":"a,b,...","lon1":"x,y,..." for each segment in point order. There is no
        // comma after the last pair, so the closing brace added at the end yields valid JSON.
        for(int seg=0;seg<numSegment;seg++){
            //Build up the lat/lon strings for each segment
            String latString = "\"lat"+String.valueOf(seg+1)+"\":\"";
            String lonString = "\"lon"+String.valueOf(seg+1)+"\":\"";
            
            //Split the routed path into its points, or take the segment's two endpoints
            String tokens[] = segmentPoints(seed, seg);
            
            //Separate each intermediate point
            for(int ptIdx=0;ptIdx<numPointsArr[seg];ptIdx++){
                //Retrieve lat/lon
                String tokens2[] = tokens[ptIdx].split(",");
                //Strip out ( and )
                latString += tokens2[0].replaceAll("[()]","").trim();
                lonString += tokens2[1].replaceAll("[()]","").trim();
                //If we aren't the last point, add a separator
                if(ptIdx<numPointsArr[seg]-1){
                    latString += ",";
                    lonString += ",";
                }                                
            }
            json += latString+"\",";
            json += lonString+"\"";            
            //If we aren't the last segment, add a separator
            if(seg<numSegment-1){
                json += ",";
            }            
        }
        json += "}";        

        
        String retJson = null;
        try{
            // The whole object is URL-encoded because its quotes, braces, colons and commas cannot
            // appear raw in a query string.
            URL url = new URL(ConfigIO.getTMCServerAddress()+"/findTMCs.php?input="+URLEncoder.encode(json, "UTF-8"));
            URLConnection conn = url.openConnection();
            try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))){
            // The reply protocol is a status line, where "1" means success, followed by one line
            // of JSON. A missing or non-numeric status line throws NumberFormatException, which
            // the IOException handler does not catch.
            String line = br.readLine();
            if(Integer.parseInt(line) != 1){
                //Failure
                return;
            }
            retJson = br.readLine().trim();
            System.out.println(retJson);
            MainWindow.printLog("Server Query Success");
            br.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
                
        // retJson is still null after an IOException, so nothing is placed in the window.
        if(retJson!=null){
            interpretTMCJSON(mainWindow, retJson);
        }        
    }
         
    /**
     * Expects parallel arrays: index i of the codes, lats, lons and dists arrays describes the
     * same TMC. Each coordinate array must be at least as long as its code list. Only
     * ParseException is caught, so a missing key or a non-object top level throws out of this
     * method.
     */
    public static void interpretTMCJSON(MainWindow mainWindow, String json){
        JSONParser parser = new JSONParser();        
        try{
            //Read the JSON list of TMC codes and separators
            JSONObject jso = (JSONObject)parser.parse(json);
            JSONArray tmcList = (JSONArray)jso.get("tmcCodes");
            JSONArray tmcLats = (JSONArray)jso.get("tmcLats");            
            JSONArray tmcLons = (JSONArray)jso.get("tmcLons");
            JSONArray tmcDists = (JSONArray)jso.get("tmcDists");
            
            //Place each TMC in the window
            int numTMC = tmcList.size();            
            for(int tmcIdx=0;tmcIdx<numTMC;tmcIdx++){
                // The colour is passed with its single quotes included, as "'green'".
                mainWindow.placeTMC(Double.parseDouble(tmcLats.get(tmcIdx).toString()),Double.parseDouble(tmcLons.get(tmcIdx).toString()),Double.parseDouble(tmcDists.get(tmcIdx).toString()),tmcList.get(tmcIdx).toString(),"'green'");                
            }
                                    
            JSONArray startCandList = (JSONArray)jso.get("startCandTMCList");
            JSONArray startCandLats = (JSONArray)jso.get("startCandTMCLats");
            JSONArray startCandLons = (JSONArray)jso.get("startCandTMCLons");
            JSONArray startCandDists = (JSONArray)jso.get("startCandTMCDists");
            
            for(int tmcIdx=0;tmcIdx<startCandList.size();tmcIdx++){
                mainWindow.addUpstreamCandTMC(Double.parseDouble(startCandLats.get(tmcIdx).toString()),Double.parseDouble(startCandLons.get(tmcIdx).toString()),Double.parseDouble(startCandDists.get(tmcIdx).toString()),startCandList.get(tmcIdx).toString());
            }           
            
            
            JSONArray endCandList = (JSONArray)jso.get("endCandTMCList");
            JSONArray endCandLats = (JSONArray)jso.get("endCandTMCLats");
            JSONArray endCandLons = (JSONArray)jso.get("endCandTMCLons");
            JSONArray endCandDists = (JSONArray)jso.get("endCandTMCDists");
            
            for(int tmcIdx=0;tmcIdx<endCandList.size();tmcIdx++){
                mainWindow.addDownstreamCandTMC(Double.parseDouble(endCandLats.get(tmcIdx).toString()),Double.parseDouble(endCandLons.get(tmcIdx).toString()),Double.parseDouble(endCandDists.get(tmcIdx).toString()),endCandList.get(tmcIdx).toString());
            }             
                        
            // The prompt runs after both candidate lists are filled, so the user chooses from the
            // complete sets.
            mainWindow.promptUserForUpstreamTMC();
                                    
        }catch(ParseException e){
            //Failed to parse JSON object
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }

    }
    
    /**
     * Requests historical speeds from the server.  Attaches speeds to TMC objects.
     * @param mainWindow Current active project window
     */
    public static void getSpeeds(MainWindow mainWindow){
        
        // The trailing 1 is JOptionPane.INFORMATION_MESSAGE. If the user cancels, the dialog
        // returns null and the request carries the text "null".
        String direction = JOptionPane.showInputDialog(mainWindow,"Enter the single letter facility direction:","Facility Direction",1);
        String dateString = JOptionPane.showInputDialog(mainWindow,"Enter date for the speeds:","Speed Extraction Date",1);
        
        String json = "{\"callID\":\"getSpeedsTest\",";                    
        json += "\"direction\":\""+direction+"\",";
        json += "\"numTMC\":"+String.valueOf(mainWindow.getNumTMC())+",";
        json += "\"date\":\""+dateString+"\",";        
        
        // The period index counts 15-minute periods from midnight using integer division. For
        // example, 14:00 gives 56, 14:20 gives 57, and 20:00 gives 80. The findTMCs request sends
        // clock strings instead.
        String startPeriodString = Integer.toString((mainWindow.getActiveSeed().getStartTime().hour*4)+mainWindow.getActiveSeed().getStartTime().minute/15);
        json += "\"periodStart\":\""+startPeriodString+"\",";
        String endPeriodString = Integer.toString((mainWindow.getActiveSeed().getEndTime().hour*4)+mainWindow.getActiveSeed().getEndTime().minute/15);
        json += "\"periodEnd\":\""+endPeriodString+"\",";
        json += "\"tmcCodes\":\""+mainWindow.getTMCStringList()+"\"}";
            
        String retJson = null;
        try{            
            URL url = new URL(ConfigIO.getTMCServerAddress()+"/getSpeed.php?input="+URLEncoder.encode(json, "UTF-8"));
            URLConnection conn = url.openConnection();
            try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))){
                        
            String line = br.readLine();            
            if(Integer.parseInt(line) != 1){
                //Failure, server is running but gave an error
                System.out.println("Server contacted");
                return;
            }

            //Skip the progress output up to the completion marker;
            //the JSON object is on the line following it
            line = br.readLine();
            while(line != null && !(line.trim().equalsIgnoreCase(("All TMCs Complete")))){
                System.out.println(line);
                line = br.readLine();
                if(line == null){
                    System.out.println("End of output reached");
                    break;
                }
            }
            
            // line is null only when the marker never appeared, and in that case no speeds are
            // extracted.
            if(line != null){
                retJson = br.readLine().trim();
                MainWindow.printLog("Speed data retrieved from server.");
                br.close();
            }

            }
        }catch(IOException e){
            //Failure contacting the server
            e.printStackTrace();
        }
                
        if(retJson != null){            
            extractSpeeds(mainWindow, retJson);            
        }
        
    }
    
    /**
     * Extracts speeds from TMC JSON data
     * @param mainWindow Current active project window
     * @param json JSON data string
     */
    public static void extractSpeeds(MainWindow mainWindow, String json){                
        JSONParser parser = new JSONParser();        
        // targetSpeeds has one slot per seed period. Speeds are stored by their position in the
        // reply list rather than by the computed period, so a list longer than numPer overflows
        // the array.
        int numPer = mainWindow.getActiveSeed().getValueInt("IDS_NUM_PERIOD");
        
        try{
            //Read the JSON list of TMC codes and separators
            JSONObject jso = (JSONObject)parser.parse(json);
            
            //We're going to iterate over all TMCs since we know them
            ArrayList<TMC> tmcs = mainWindow.getTMCList();
            for(TMC tmc : tmcs){
                tmc.targetSpeeds = new float[numPer];
                
                //Each TMC points to a list of timestamps and travel times
                //These are communicated in a comma-separated list, with timestamps
                //and travel times separated by a colon
                String ttString = (String)jso.get(tmc.name);                                

                if(ttString == null){
                    continue;
                }
                String tokens[] = ttString.trim().split(",");
                for(int i=0;i<tokens.length;i++){
                    String tokens2[] = tokens[i].split(":");
                    //Timestamp in seconds to 15-minute period, travel time in seconds to speed
                    int period = Integer.parseInt(tokens2[0])/900;
                    double speed = tmc.dist/(Double.parseDouble(tokens2[1])/3600.0);
                    tmc.targetSpeeds[i] = (float)speed;
                    System.out.println("TMC:"+tmc.name+",Period:"+String.valueOf(period)+",Speed:"+String.format("%.2f",speed));                                                                                
                }                
            }            

        }catch(ParseException e){
            //Failed to parse JSON object
            MainWindow.printLog("Failed to parse JSON Object");
            e.printStackTrace();
        }

    }

}
