package Toolbox.Facility.KAI.Event;

import GUI.major.GraphicDisplay;
import GUI.major.MainWindow;

import Toolbox.DSS.Core.DataStruct.DSSIncidentEvent;
import Toolbox.DSS.Core.DataStruct.DSSWeatherEvent;
import Toolbox.DSS.Core.DataStruct.DSSWorkZoneEvent;

import coreEngine.Seed;
import coreEngine.reliabilityAnalysis.DataStruct.IncidentEvent;
import coreEngine.reliabilityAnalysis.DataStruct.Scenario;
import coreEngine.reliabilityAnalysis.DataStruct.ScenarioInfo;
import coreEngine.reliabilityAnalysis.DataStruct.WeatherEvent;
import coreEngine.reliabilityAnalysis.DataStruct.WorkZone;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * This class controls Scenario data and adding or removing events.
 * Performs the overhead of maintaining correctness in the JMS Seed data.
 * Ensures new events do not overlap existing events of the same kind in a scenario and
 * applys changes to the seed data upon an event being added.
 */


public class tempControl {

	/** Scenario info holding the events applied to the seed */
	private ScenarioInfo scenInfo;

	
	/** Instance of MainWindow to reference seed */
	private MainWindow mainWindow;
	
	/** Instance of GraphicDisplay for updating seed time of event data */
	private GraphicDisplay graphicDisplay;
	
	
	/**
	 * Sets the MainWindow tied to the seed data
	 * @param mainWindow The MainWindow tied to the seed data
	 */
	public void setMainWindow(MainWindow mainWindow) {
		this.mainWindow = mainWindow;	
	}
	
	
	/**
	 * Informs the GraphicDisplay and MainWindow that the seed data has changed
	 */
	public void seedScenarioChanged() {		
		if (graphicDisplay != null) {
			graphicDisplay.update();
		}
		mainWindow.seedDataChanged();
	}
	
	
	/**
	 * Apply a weather event to seed data and add it to the scenario/incident list
	 * @param weatherEvent The weather event to add
	 */
	public void addWeatherEvent(DSSWeatherEvent weatherEvent) {
		// Index 0 places the new event first in its list and table.
		addWeatherEvent(weatherEvent, 0);
	}
	
	
	/**
	 * Apply a weather event to seed data and add it to the scenario/incident list at an index
	 * @param weatherEvent The weather event to add
	 * @param eventIndex  The index to add the incident to - used for ordering in tables
	 */
	public void addWeatherEvent(DSSWeatherEvent weatherEvent, int eventIndex) {
		// With no scenario on the seed yet, one is built first. This is also where scenInfo gets
		// set, and the remove methods rely on it.
		if (mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0) {
			initScenario();
		}
		// Scenario 1 is selected before its info is read. Every add works on that single scenario
		// only.
		mainWindow.selectSeedScen(mainWindow.getActiveSeed(),1);
		ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
		
		// The one-weather-event limit is checked before the null test, so a null event still
		// raises the warning when one already exists. Otherwise a null event is ignored silently.
		if ( currScenario.getNumberOfWeatherEvents() > 0) {
			JOptionPane.showMessageDialog(mainWindow, "Only one weather event can be modeled in a scenario and this FREEVAL-DSS Scenario already has a weather event.",
					"Warning: Only One Weather Event Allowed", JOptionPane.WARNING_MESSAGE);
		} else if (weatherEvent != null) {
		
			// Verify the new weather event does not overlap with existing events
			if (!currScenario.checkWeatherOverlap(weatherEvent) ) {
				// Listing the event here is what lets restoreExistingScenario reapply it after a
				// later removal.
				currScenario.addWeatherEvent(weatherEvent, eventIndex);
				applyWeatherEvent(weatherEvent);   // Apply the weather event		
				
			} else {
				// Weather event overlaps an existing weather event.
				JOptionPane.showMessageDialog(mainWindow, "Weather Event conflicts with existing weather event and could not be added.",
						      "Error: Weather Event Overlap", JOptionPane.ERROR_MESSAGE);
			}
		}
		
	}
	
	
	public WeatherEvent removeWeatherEvent(int eventIndex) {
		// Removal cannot undo compounded factors in place, so the seed is rebuilt from the events
		// that remain.
		WeatherEvent removedEvent = this.scenInfo.getWeatherEventList().remove(eventIndex);
		// Reapply all existing events in the scenario
		restoreExistingScenario();
		return removedEvent;
	}
	
	/**
	 * Apply an incident event to the seed data and add it to the scenario/incident list
	 * @param incidentEvent The incident to be added to the model
	 */
	public void addIncidentEvent(DSSIncidentEvent incidentEvent) {
		addIncidentEvent(incidentEvent, 0);
	}
	
	
	/**
	 * Apply an incident event to the seed data and add it to the scenario/incident list at an index
	 * @param incidentEvent The incident to be added to the model
	 * @param eventIndex  The index to add the incident to - used for ordering in tables
	 */
	public void addIncidentEvent(DSSIncidentEvent incidentEvent, int eventIndex) {
		if (mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0) {
			initScenario();
		}
		mainWindow.selectSeedScen(mainWindow.getActiveSeed(),1);
		ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
		
		// Verify the new incident event does not overlap with existing events
		if (!currScenario.checkGPIncidentOverlap(incidentEvent) ) {
			currScenario.addIncidentEventGP(incidentEvent, eventIndex);            //inserts the incident at place eventIndex of the arraylist
			applyIncidentEvent(incidentEvent);                     // Apply the incident event		
			
		} else {
			// Incident overlaps an existing incident.
			JOptionPane.showMessageDialog(mainWindow, "Incident Event conflicts with existing incident event and could not be added.",
					      "Error: Incident Event Overlap", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	public void removeIncidentEvent(int eventIndex) {
		this.scenInfo.getGPIncidentEventList().remove(eventIndex);
		// Reapply all existing events in the scenario
		restoreExistingScenario();
	}
	
	
	public void addWorkZone(DSSWorkZoneEvent workZone) {
		addWorkZone(workZone, 0);
	}
	
	
	public void addWorkZone(DSSWorkZoneEvent workZone, int eventIndex) {
		if (mainWindow.getActiveSeed().getValueFloat("IDS_NUM_SCEN") == 0) {
			initScenario();
		}
		mainWindow.selectSeedScen(mainWindow.getActiveSeed(),1);
		ScenarioInfo currScenario = mainWindow.getActiveSeed().getRLScenarioInfo().get(1);
		
		// Verify the new work zone does not overlap with existing work zones
		if (!currScenario.checkWorkZoneOverlap(workZone) ) {
			currScenario.addWorkZone(workZone, eventIndex);              //inserts the work zone at place eventIndex of the arraylist
			applyWorkZoneEvent(workZone);        // Apply the work zone		
			
		} else {
			// Work zone overlaps an existing work zone.
			JOptionPane.showMessageDialog(mainWindow, "Work zone conflicts with existing work zone and could not be added.",
					      "Error: Work Zone Overlap", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	public void removeWorkZone(int eventIndex) {
		this.scenInfo.getWorkZoneEventList().remove(eventIndex);
		// Reapply all existing events in the scenario
		restoreExistingScenario();
	}
	
	
	/**
	 * Apply a weather event to seed (assumes 1 scenario)
	 * @param weatherEvent The weather event to be applied to the seed 
	 */
	private void applyWeatherEvent(DSSWeatherEvent weatherEvent) { // Apply the weather event
		Seed activeSeed = mainWindow.getActiveSeed();   // Get the seed
		// A weather event that does not occur leaves the seed untouched, but the refresh below
		// still runs.
		if (weatherEvent.getEventOccurs()) {
			// Both period bounds are inclusive, and every segment is scaled in each period.
			for (int k = weatherEvent.startPeriod; k <= weatherEvent.getEndPeriod(); k++) {
				for (int i = 0; i < activeSeed.getValueInt("IDS_NUM_SEGMENT"); i++) {
					// Factors compound: each one is multiplied into the value already in the seed.
					// A CAF of 0.9 on a cell holding 0.95 leaves 0.855, so applying the same event
					// twice would count it twice.
					activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.caf*activeSeed.getValueFloat("IDS_GP_RL_CAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.daf*activeSeed.getValueFloat("IDS_GP_RL_DAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.daf*activeSeed.getValueFloat("IDS_GP_RL_OAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.saf*activeSeed.getValueFloat("IDS_GP_RL_SAF", i, k, 1, -1) , i, k, 1, -1);
				}
			}
		}
		
		
		// Each apply call notifies the main window itself, so a restore triggers one refresh per
		// event.
		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Apply a weather event to seed (assumes 1 scenario)
	 * @param weatherEvent The weather event to be applied to the seed 
	 */
	private void applyWeatherEvent(WeatherEvent weatherEvent) { // Apply the weather event
		Seed activeSeed = mainWindow.getActiveSeed();   // Get the seed
		if (weatherEvent.getEventOccurs()) {
			for (int k = weatherEvent.startPeriod; k <= weatherEvent.getEndPeriod(); k++) {
				for (int i = 0; i < activeSeed.getValueInt("IDS_NUM_SEGMENT"); i++) {
					activeSeed.setValue("IDS_GP_RL_CAF", weatherEvent.getEventCAF()*activeSeed.getValueFloat("IDS_GP_RL_CAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_DAF", weatherEvent.getEventDAF()*activeSeed.getValueFloat("IDS_GP_RL_DAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_OAF", weatherEvent.getEventDAF()*activeSeed.getValueFloat("IDS_GP_RL_OAF", i, k, 1, -1) , i, k, 1, -1);
					activeSeed.setValue("IDS_GP_RL_SAF", weatherEvent.getEventSAF()*activeSeed.getValueFloat("IDS_GP_RL_SAF", i, k, 1, -1) , i, k, 1, -1);
				}
			}
		}
		
		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Apply an incident event to the seed (assumes 1 scenario)
	 * @param incidentEvent The incident event to be applied to the seed 
	 */
	private void applyIncidentEvent(DSSIncidentEvent incidentEvent) {

		Seed activeSeed = mainWindow.getActiveSeed();          // Obtain currently active seed	
		// Only the incident's own segment is changed, for each period from start to end inclusive.
		for (int k = incidentEvent.startPeriod; k <= incidentEvent.getEndPeriod(); k++) {
			activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.caf*activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.daf*activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.daf*activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.saf*activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			// Lane adjustments add rather than multiply. A LAF of 1 on a cell holding 0 gives 1.
			activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.laf+activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
		}

		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Apply an incident event to the seed (assumes 1 scenario)
	 * @param incidentEvent The incident event to be applied to the seed 
	 */
	private void applyIncidentEvent(IncidentEvent incidentEvent) {
		
		Seed activeSeed = mainWindow.getActiveSeed();          // Obtain currently active seed	
		for (int k = incidentEvent.startPeriod; k <= incidentEvent.getEndPeriod(); k++) {
			// Factors are looked up per period k, so they can vary over the incident's duration.
			activeSeed.setValue("IDS_GP_RL_CAF", incidentEvent.getEventCAF(k,0)*activeSeed.getValueFloat("IDS_GP_RL_CAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_DAF", incidentEvent.getEventDAF(k,0)*activeSeed.getValueFloat("IDS_GP_RL_DAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_OAF", incidentEvent.getEventDAF(k,0)*activeSeed.getValueFloat("IDS_GP_RL_OAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_SAF", incidentEvent.getEventSAF(k,0)*activeSeed.getValueFloat("IDS_GP_RL_SAF", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
			activeSeed.setValue("IDS_GP_RL_LAFI", incidentEvent.getEventLAF(k,0)+activeSeed.getValueInt("IDS_GP_RL_LAFI", incidentEvent.getSegment(), k, 1, -1) , incidentEvent.getSegment(), k, 1, -1);
		}
		
		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Apply a work zone event to the seed (assumes 1 scenario)
	 * @param workZone The work zone to be applied to the seed 
	 */
	private void applyWorkZoneEvent(DSSWorkZoneEvent workZone) {
		Seed activeSeed = mainWindow.getActiveSeed();          // Obtain currently active seed	
		// Periods and segments are both inclusive ranges. A zone over segments 2 to 4 and periods
		// 5 to 6 changes 3 x 2 = 6 cells.
		for (int k = workZone.getStartPeriod(); k <= workZone.getEndPeriod(); k++) {
			for (int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg ++) {
				activeSeed.setValue("IDS_GP_RL_CAF", workZone.caf*activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_DAF", workZone.daf*activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_OAF", workZone.daf*activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_SAF", workZone.saf*activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, k, 1, -1) , seg, k, 1, -1);
				// Work zone lane adjustments accumulate in their own array, separate from the
				// incident one.
				activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.laf+activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, k, 1, -1) , seg, k, 1, -1);
				
			}//for seg
			
		}//for k
		
		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Apply a work zone event to the seed (assumes 1 scenario)
	 * @param workZone The work zone to be applied to the seed 
	 */
	private void applyWorkZoneEvent(WorkZone workZone) {
		Seed activeSeed = mainWindow.getActiveSeed();          // Obtain currently active seed	
		for (int k = workZone.getStartPeriod(); k <= workZone.getEndPeriod(); k++) {
			for (int seg = workZone.getStartSegment(); seg <= workZone.getEndSegment(); seg ++) {
				// Factors are looked up per segment, so one work zone can scale its segments
				// differently. They are the same for every period.
				activeSeed.setValue("IDS_GP_RL_CAF", workZone.getEventCAF(seg)*activeSeed.getValueFloat("IDS_GP_RL_CAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_DAF", workZone.getEventDAF(seg)*activeSeed.getValueFloat("IDS_GP_RL_DAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_OAF", workZone.getEventDAF(seg)*activeSeed.getValueFloat("IDS_GP_RL_OAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_SAF", workZone.getEventSAF(seg)*activeSeed.getValueFloat("IDS_GP_RL_SAF", seg, k, 1, -1) , seg, k, 1, -1);
				activeSeed.setValue("IDS_GP_RL_LAFWZ", workZone.getEventLAF(seg)+activeSeed.getValueInt("IDS_GP_RL_LAFWZ", seg, k, 1, -1) , seg, k, 1, -1);
				
			}//for seg
			
		}//for k
		
		mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
		mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window	
	}
	
	
	/**
	 * Initialize the Scenario for the active seed
	 */
	private void initScenario() {
				
		Seed activeSeed = mainWindow.getActiveSeed();
		// Without an active seed nothing is created, and scenInfo keeps its previous value.
		if (activeSeed != null) {
			// Both scenario objects are sized by the seed's segment and period counts.
			Scenario scenario = new Scenario(1, activeSeed.getValueInt( "IDS_NUM_SEGMENT"), activeSeed.getValueInt( "IDS_NUM_PERIOD"));
			Scenario mlScenario = new Scenario(1, activeSeed.getValueInt( "IDS_NUM_SEGMENT"), activeSeed.getValueInt( "IDS_NUM_PERIOD"));
			ArrayList<ScenarioInfo> ScenarioInfos = new ArrayList<ScenarioInfo>();
			// Kept in a field so that later removals and restores work on these same event lists.
			scenInfo = new ScenarioInfo(1.0f, 1, "DSS Scenario"); // Default scenario        // Create new scenario
			ScenarioInfos.add(scenInfo);
			// A multiplier of 1.0 leaves the seed's demand unscaled.
			ScenarioInfos.get(0).setDemandMultiplier(1.0f);                       //Set demand multiplier
			ScenarioInfos.get(0).setSeed(activeSeed);
			ScenarioInfos.get(0).month = 1;
			ScenarioInfos.get(0).day = 0;
			activeSeed.setRLScenarios(scenario, mlScenario , ScenarioInfos);	     
			mainWindow.seedDataChanged(2);           // Indicate to main window the seed has changed
			mainWindow.selectSeedScen(activeSeed,1);    // update the active seed in main window
			
		}
	}

	
	/**
	 * Restore the JMS Seed data to the scenario without events.
	 * Reapply all events and drop those that are no longer valid.
	 */
	public void restoreExistingScenario() {
		// Reset the seed to a clean scenario and reapply the remaining events.
		if (this.scenInfo != null && this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") <= 1) {
			// Init/reset the scenario - should only be one
			if (this.mainWindow.getActiveSeed().getValueInt("IDS_NUM_SCEN") != 0) {
				// Existing scenarios are cleared only when one is present. The whole reset is
				// skipped when the seed holds more than one scenario.
				this.mainWindow.getActiveSeed().cleanScenarios();	
			}			
			
			// Fresh scenario objects discard every factor applied so far, so the loops below
			// multiply from a clean state without counting an event twice.
			Scenario scenGP = new Scenario(1,this.mainWindow.getActiveSeed().getValueInt( "IDS_NUM_SEGMENT"), this.mainWindow.getActiveSeed().getValueInt( "IDS_NUM_PERIOD"));               // Create new scenario
			Scenario scenML = new Scenario(1,this.mainWindow.getActiveSeed().getValueInt( "IDS_NUM_SEGMENT"), this.mainWindow.getActiveSeed().getValueInt( "IDS_NUM_PERIOD"));	
			ArrayList<ScenarioInfo> tmpArrayList = new ArrayList<ScenarioInfo>();
			// The same scenInfo is reattached, so its event lists survive the reset.
			tmpArrayList.add(this.scenInfo);
			this.mainWindow.getActiveSeed().setRLScenarios(scenGP, scenML, tmpArrayList);  
			
			// Events found invalid, removed after all events are reapplied
			ArrayList<WeatherEvent> wToRemove = new ArrayList<WeatherEvent>();
			ArrayList<IncidentEvent> incToRemove = new ArrayList<IncidentEvent>();
			ArrayList<WorkZone> wzToRemove = new ArrayList<WorkZone>();
			
			
			// Apply weather events
			for (WeatherEvent event : this.scenInfo.getWeatherEventList()) {
				// Every factor is a product, so applying weather, then work zones, then incidents
				// gives the same cells as any other order, up to rounding.
				if (event.isValid()) {
					applyWeatherEvent(event);
				} else {
					wToRemove.add(event);
				}
			}
			
			//  Apply work zone events
			for (WorkZone event : this.scenInfo.getWorkZoneEventList()) {
				if (event.isValid()) {
					applyWorkZoneEvent(event);
				} else {
					wzToRemove.add(event);
				}
			}
			
			
			// Apply incident events
			for (IncidentEvent event : this.scenInfo.getGPIncidentEventList()) {
				if (event.isValid()) {
					applyIncidentEvent(event);
				} else {
					incToRemove.add(event);
				}
			}
		
		
			// Remove all events that are not valid
			for (WeatherEvent evt : wToRemove) {
				// Dropped events were never applied above, so removing them here keeps the lists
				// in step with the seed.
				this.scenInfo.getWeatherEventList().remove(evt);
			}
			
			// Remove all events that are not valid
			for (IncidentEvent evt : incToRemove) {
				this.scenInfo.getGPIncidentEventList().remove(evt);
			}
			
			// Remove all events that are not valid
			for (WorkZone evt : wzToRemove) {
				this.scenInfo.getWorkZoneEventList().remove(evt);
			}
		
			// Reselects scenario 1 so the main window shows the rebuilt data.
			mainWindow.selectSeedScen(mainWindow.getActiveSeed(),1);
		}
		
		
		// Update the scenario name
		if (this.scenInfo != null) {
			// The name is refreshed even when the reset above was skipped.
			this.scenInfo.updateName();
		}
		
	}
	
	
}
