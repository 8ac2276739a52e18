package GUI.RLHelper;

import GUI.major.graphicHelper.ProjectController;

import coreEngine.Helper.CEDate;
import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class RLInfo implements Serializable{

	/**
	 * Reliability Info class
	 * 
	 * contains settings used for generating analysis results
	 * (designed to wrap Reliability Seeds and used for configuring the RLEngine)
	 * 
	 */
	private static final long serialVersionUID = 23423423411L;


	//-----------------------------------------------------------------------------------
	/**
	 * All variables that are global across all RRP scenarios
	 */
	//-----------------------------------------------------------------------------------

	//RRP components
	private CEDate RL_SeedFileDate = new CEDate(2014, 1, 1);
	
	//scenario RRP variables
	private CEDate RL_RRPStartDate = new CEDate(2014, 1, 1);
	private CEDate RL_RRPEndDate = new CEDate(2014, 12, 31);
	private Long RL_RngSeed = null;
	
	//demand RRP variables
	private float[][] RL_SpecifiedDemand_GP = new float[12][7];			//GP demand from hourlyDemand of Highway Network Data
	private float[][] RL_SpecifiedDemand_ML = new float[12][7];			//ML demand from hourlyDemand of Highway Network Data
	private boolean[] RL_WeekdayUsed = {true, true, true, true, true, false, false};		//actually just a plain copy of seed values
	private ArrayList<CEDate> RL_DayExcluded = new ArrayList<CEDate>();		//actually just a plain copy of seed values
	
	//weather RRP variables	
	private String RL_WeatherLocation;
	
	private float[][] RL_WeatherProbability;			//Probabilities of weather categories

	private float[] RL_WeatherAverageDuration;								//Average duration of weather occurrences

	private float[] RL_WeatherCAF;					//weather CAF, depending on weather category
	private float[] RL_WeatherDAF;					//weather DAF, depending on weather category	
	private float[] RL_WeatherSAF;					//weather SAF, depending on weather category		
	
	//incident RRP variables
	private float[] RL_IncidentFrequency_GP;					//Probabilities of incident catagories by month (12 months)
	private float[][] RL_IncidentDuration_GP;				//Probabilities of incident duration catagories in certain weather category when certain type of incident occur
	private float[] RL_IncidentDistribution_GP;				//Distribution of incident categories. Summation is 1
	private float[][] RL_IncidentCAF_GP;						//Incident capacity adjustment factor
	private float[][] RL_IncidentDAF_GP;						//Incident demand adjustment factor
	private float[][] RL_IncidentSAF_GP;						//Incident speed adjustment factor
	private int[][] RL_IncidentLAF_GP;						//Number of normal incidents assumed to occur in one incident
	private float RL_IncidentCrashRatio_GP = 4.9f;	//Ratio of Crash over incidents
	
	private float[] RL_IncidentFrequency_ML;					//Probabilities of incident catagories by month (12 months)
	private float[][] RL_IncidentDuration_ML;				//Probabilities of incident duration catagories in certain weather category when certain type of incident occur
	private float[] RL_IncidentDistribution_ML;				//Distribution of incident categories. Summation is 1
	private float[][] RL_IncidentCAF_ML;						//Incident capacity adjustment factor
	private float[][] RL_IncidentDAF_ML;						//Incident demand adjustment factor
	private float[][] RL_IncidentSAF_ML;						//Incident speed adjustment factor
	private int[][] RL_IncidentLAF_ML;						//Number of normal incidents assumed to occur in one incident
	private float RL_IncidentCrashRatio_ML = 4.9f;	//Ratio of Crash over incidents
	
	//work zone RRP variables
	private ArrayList<WorkZone> RL_WorkZones;
	
	

	/**
	 * RLInfo Constructor
	 */
	public RLInfo(Seed seed)
	{
		this.RL_SpecifiedDemand_GP = seed.getSpecifiedGPDemand();
		this.RL_WeekdayUsed = seed.getWeekdayUsed();
		this.RL_DayExcluded = seed.getDayExcluded();
		
		this.RL_SpecifiedDemand_ML = seed.getSpecifiedMLDemand();
		
		this.RL_WeatherProbability = seed.getWeatherProbability();
		this.RL_WeatherAverageDuration = seed.getWeatherAverageDuration();
		this.RL_WeatherCAF = seed.getWeatherCAF();
		this.RL_WeatherDAF = seed.getWeatherDAF();
		this.RL_WeatherSAF = seed.getWeatherSAF();
		this.RL_WeatherLocation = seed.getWeatherLocation();
		
		this.RL_IncidentCrashRatio_GP = seed.getGPIncidentCrashRatio();
		this.RL_IncidentDistribution_GP = seed.getGPIncidentDistribution();
		this.RL_IncidentDuration_GP = seed.getGPIncidentDuration();
		this.RL_IncidentFrequency_GP = seed.getGPIncidentFrequency();
		this.RL_IncidentCAF_GP = seed.getGPIncidentCAF();
		this.RL_IncidentDAF_GP = seed.getGPIncidentDAF();
		this.RL_IncidentLAF_GP = seed.getGPIncidentLAF();
		this.RL_IncidentSAF_GP = seed.getGPIncidentSAF();
		
		this.RL_IncidentCrashRatio_ML = seed.getMLIncidentCrashRatio();
		this.RL_IncidentDuration_ML = seed.getMLIncidentDuration();
		this.RL_IncidentDistribution_ML = seed.getMLIncidentDistribution();
		this.RL_IncidentFrequency_ML = seed.getMLIncidentFrequency();
		this.RL_IncidentCAF_ML = seed.getMLIncidentCAF();
		this.RL_IncidentDAF_ML = seed.getMLIncidentDAF();
		this.RL_IncidentLAF_ML = seed.getMLIncidentLAF();
		this.RL_IncidentSAF_ML = seed.getMLIncidentSAF();
		
		this.RL_WorkZones = seed.getRLWorkZones();
	}
	
	/**
	 * Assigns everything contained this RLInfo to a Reliability Seed
	 * 
	 * DOES NOT assign RRP date information (only interested in maintaining parameters at the moment)
	 * 
	 * @param seed ReliabilitySeed to assign values to
	 */
	public void assignToSeed(Seed seed)
	{		
		assignToSeed(seed, true, true, true, true);
	}



	/**
	 * Assigns all RLInfo items used when building a RL seed to the specified seed. Uses only the information required by certain scenarios parameters
	 * 
	 * DOES NOT assign RRP date information (only interested in maintaining parameters at the moment)
	 * 
	 * @param seed The ReliabilitySeed to be assigned to
	 * @param assignDemand Whether to include demand data
	 * @param assignWZ Whether to include Work Zone data
	 * @param assignIncidents Whether to include incident data
	 * @param assignWeather Whether to include weather data
	 */
	public void assignToSeed(Seed seed, boolean assignDemand, boolean assignWZ, boolean assignIncidents, boolean assignWeather)
	{
		if(assignDemand)
		{
			seed.setSpecifiedGPDemand(RL_SpecifiedDemand_GP);
			seed.setWeekdayUsed(RL_WeekdayUsed);
			seed.setDayExcluded(RL_DayExcluded);
			seed.setSpecifiedMLDemand(RL_SpecifiedDemand_ML);
		}
		
		if(assignWeather)
		{
			seed.setWeatherProbability(RL_WeatherProbability);
			seed.setWeatherAverageDuration(RL_WeatherAverageDuration);
			seed.setWeatherCAF(RL_WeatherCAF);
			seed.setWeatherDAF(RL_WeatherDAF);
			seed.setWeatherSAF(RL_WeatherSAF);
			seed.setWeatherLocation(RL_WeatherLocation);
		}
		
		if(assignIncidents)
		{
			seed.setGPIncidentCrashRatio(RL_IncidentCrashRatio_GP);
			seed.setGPIncidentDistribution(RL_IncidentDistribution_GP);
			seed.setGPIncidentDuration(RL_IncidentDuration_GP);
			seed.setGPIncidentFrequency(RL_IncidentFrequency_GP);
			seed.setGPIncidentCAF(RL_IncidentCAF_GP);
			seed.setGPIncidentDAF(RL_IncidentDAF_GP);
			seed.setGPIncidentLAF(RL_IncidentLAF_GP);
			seed.setGPIncidentSAF(RL_IncidentSAF_GP);
			
			seed.setMLIncidentCrashRatio(RL_IncidentCrashRatio_ML);
			seed.setMLIncidentDistribution(RL_IncidentDistribution_ML);
			seed.setMLIncidentDuration(RL_IncidentDuration_ML);
			
			if(RL_IncidentFrequency_ML != null)
				seed.setMLIncidentFrequency(RL_IncidentFrequency_ML);
				
			seed.setMLIncidentCAF(RL_IncidentCAF_ML);
			seed.setMLIncidentDAF(RL_IncidentDAF_ML);
			seed.setMLIncidentLAF(RL_IncidentLAF_ML);
			seed.setMLIncidentSAF(RL_IncidentSAF_ML);
		}
		
		if(assignWZ)
		{
			seed.setRLWorkZones(RL_WorkZones);
		}
	}

	
	
	/**
	 * Saves the current RLInfo to a File
	 * @param parent Owner of the dialog opened
	 * @return outcome of operation (success/failure)
	 */
	public String saveToFile(Component parent)
	{
		JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("rli")));
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getAbsolutePath().endsWith(".rli");
			}
			@Override
			public String getDescription() {
				return "Reliability Info File (*.rli)";
			}
		});
		fc.setSelectedFile(new File("rlInfoData.rli"));
		int result = fc.showSaveDialog(parent);
		
		if(result == JFileChooser.APPROVE_OPTION)
		{
			try(FileOutputStream fos = new FileOutputStream(fc.getSelectedFile());
				GZIPOutputStream gzos = new GZIPOutputStream(fos);
				ObjectOutputStream oos = new ObjectOutputStream(gzos))
			{

				oos.writeObject(this);
				
				oos.close();
				gzos.close();
				fos.close();
				
				ProjectController.setRecentLocationByFileType("rli", fc.getSelectedFile());
				
				return "RL Info successfully saved to " + fc.getSelectedFile().getAbsolutePath();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				return "Failed to save RL Info to File";
			}
		}
		
		return "RL Info export cancelled by user";
	}

	/**
	 * Imports a saved RLInfo from an RLinfo file
	 * 
	 * @param parent Owner of the filechooser that is opened
	 * @return Returns a RLInfo file imported from a save RLInfo file, or null if cancelled or the file could not be read
	 */
	public static RLInfo importFromFile(Component parent)
	{
		RLInfo importedInfo = null;
		
		//determine what file to use
		JFileChooser fc = new JFileChooser(new File(ProjectController.getRecentLocationByFileType("rli")));
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory() || f.getAbsolutePath().endsWith(".rli");
			}

			@Override
			public String getDescription() {
				return "Reliability Info File (*.rli)";
			}
		});
		int result = fc.showOpenDialog(parent);
		
		
		//load in the seed
		if(result == JFileChooser.APPROVE_OPTION)
		{
			ProjectController.setRecentLocationByFileType("rli", fc.getSelectedFile());
			
			try(FileInputStream fis = new FileInputStream(fc.getSelectedFile());
				GZIPInputStream gzis = new GZIPInputStream(fis);
				ObjectInputStream ois = new ObjectInputStream(gzis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						if(!isAcceptedClassName(desc.getName()))
							throw new InvalidClassException(desc.getName(), "Unexpected class in RL Info file");
						return super.resolveClass(desc);
					}
				})
			{
				importedInfo = (RLInfo) ois.readObject();
				
				ois.close();
				gzis.close();
				fis.close();

			} 
			catch(IOException | ClassNotFoundException e)
			{
				//unreadable files leave the result null
			}
		}
		
		return importedInfo;
	}

	/**
	 * Determines whether a class stored in an RL Info file belongs to the data an RLInfo is made of
	 * 
	 * @param name class name as stored in the stream
	 * @return whether the class may be read
	 */
	private static boolean isAcceptedClassName(String name)
	{
		String n = name;
		boolean isArray = false;
		while(n.startsWith("["))
		{
			n = n.substring(1);
			isArray = true;
		}
		if(isArray)
		{
			if(n.length() == 1)
				return true;
			if(n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		if(n.startsWith("coreEngine.") || n.startsWith("GUI."))
			return true;
		int dot = n.lastIndexOf('.');
		String pkg = dot < 0 ? "" : n.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}
}
