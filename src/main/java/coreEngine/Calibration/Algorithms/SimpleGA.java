/*
 * Runs a genetic-algorithm calibration over the inherited population until it reports an optimum
 * within tolerance or the iteration cap is reached, counting generations since the best fitness
 * last fell. After the loop it passes the top organisms to the inherited stats object and saves
 * the population's solution seed under the run's name. For calibration types other than the two
 * capacity types, it then asks the user whether to fold the per-period demand adjustment factors
 * into the demand volumes. The logger overload only delegates to the no-argument run.
 */
package coreEngine.Calibration.Algorithms;

import GUI.major.graphicHelper.ProjectController;
import GUI.seedEditAndIOHelper.SeedIOHelper;

import coreEngine.Calibration.GeneticAlgorithm;
import coreEngine.Calibration.Helper.PopupLog;
import coreEngine.Seed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class SimpleGA extends GeneticAlgorithm{


	
	public SimpleGA(){
		super();
	}
	
	public SimpleGA(int popSize){
		super(popSize);
	}
	
	public SimpleGA(String name, int popSize){
		super(name,popSize);
	}

	@Override
	public void solveInstance(){
		DateFormat dateFormat = new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
		Date date = new Date();
		// Wall-clock start, used after the loop to report elapsed milliseconds and minutes.
		Long time1 = System.currentTimeMillis();		
		System.out.println(this.name + " GA Started: " + dateFormat.format(date));
		boolean optimalFound = false;
		System.out.println("Start Seed Base Fitness: " + String.format("%1.2f", population.getStartSeedBaseFitness()));
		// Lower fitness is better, so starting at Float.MAX_VALUE makes any finite
		// first-generation best count as an improvement.
		float currBest = Float.MAX_VALUE;
		this.genSinceImprovement = 0;
		// numIter is not reset here, so a second call continues from the earlier count toward
		// MAX_ITER.
		while (!optimalFound && this.numIter < GeneticAlgorithm.MAX_ITER){
			numIter++;
			population.runGeneration();
			optimalFound = population.isOptimalToTol();
			// Progress line every 100 generations (100, 200, ...), showing the current
			// generation's best and the overall best.
			if (this.numIter % 100 == 0){
				date = new Date();
				System.out.println("Generation " + String.valueOf(numIter) + " Complete: "+ String.valueOf(this.population.getCurrGenerationBestFitness()) +","+ String.valueOf(this.population.getBestFitness())+ " " +  dateFormat.format(date));
			}
			// Ties count as no improvement and increment genSinceImprovement.
			if (population.getTopBestOrganism().getFitness() < currBest){
				this.genSinceImprovement = 0;
				currBest = population.getTopBestOrganism().getFitness();
			}  else {
				this.genSinceImprovement++;}
		}
		
		stats.setTopOrganismsList(this.population.getTopOrganisms());
		stats.setHasResults(true);
		Long time2 = System.currentTimeMillis();
		date = new Date();
		System.out.println(this.name  + "GA Ended: " + dateFormat.format(date));
		// Elapsed milliseconds divided by 60000 gives minutes, e.g. 90000 ms prints 1.50 min.
		System.out.println("Total Solution Time: " + String.valueOf(time2-time1) + " (" + String.format("%1.2f", (float) (time2-time1)/60000f) + " min)");
		System.out.println("Best Solution Found: " + String.valueOf(this.population.getBestFitness()));	
		Seed seed = this.population.getSolutionSeed();
		// Renaming the seed makes saveSeed write it as "<name>.seed"; the adjustments below happen
		// after this save.
		seed.setValue("IDS_PROJECT_NAME", this.name);
		seed.setValue("IDS_SEED_FILE_NAME", this.name + ".seed");
		SeedIOHelper.saveSeed(seed);
		
		// Apply adjustments inputs to demand so they can be viewed!
		// Only apply for types other than TYPE_CAPACITY and TYPE_CAPACITY_FULL
		if (!this.type.equalsIgnoreCase("TYPE_CAPACITY") && !this.type.equalsIgnoreCase("TYPE_CAPACITY_FULL")){
			int result = JOptionPane.showConfirmDialog(ProjectController.getMainWindow(),
					"<HTML>Do you want to apply the demand adjustment factors to the demand volumes?",
					"Apply Adjustments to Inputs?",JOptionPane.YES_NO_OPTION);
			// 0 is the Yes choice; No or closing the dialog leaves the volumes unadjusted.
			if (result == 0){
				
				// Always apply the mainline adjustments!
				for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++){
					// Mainline demand is scaled at segment 0 for each period, then its OAF is
					// reset to 1 so the factor is not applied twice, e.g. 4000 veh × 1.05 becomes
					// 4200 with OAF 1.
					seed.setValue("IDS_MAIN_DEMAND_VEH", Integer.valueOf(Math.round(
							seed.getValueInt("IDS_MAIN_DEMAND_VEH",0,per)*seed.getValueFloat("IDS_GP_USER_OAF",0,per,0,-1))), 0, per, 0, -1);
					seed.setValue("IDS_GP_USER_OAF", Float.valueOf(1), 0, per, 0, -1);
				}
								
				// Starts at segment 1 because segment 0 was handled above.
				for (int seg = 1; seg < seed.getValueInt("IDS_NUM_SEGMENT"); seg++){
					switch (seed.getValueInt("IDS_SEGMENT_TYPE", seg)){
						case 1 : // onramp
							for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++){
								float oaf = seed.getValueFloat("IDS_GP_USER_OAF", seg, per, 0, -1);
								int onrDem = seed.getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg ,per, 0, -1);
								// On-ramp demand is scaled by the origin factor and rounded, e.g.
								// 500 × 0.9 becomes 450.
								seed.setValue("IDS_ON_RAMP_DEMAND_VEH", Integer.valueOf(Math.round(oaf*onrDem)), seg, per, 0, -1);
								seed.setValue("IDS_GP_USER_OAF", Float.valueOf(1), seg, per, 0, -1);
							}
							break;
						case 2 : // offramp
							for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++){
								// Off-ramps use the destination factor (DAF) instead of OAF.
								float daf = seed.getValueFloat("IDS_GP_USER_DAF", seg, per, 0, -1);
								int ofrDem = seed.getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg ,per, 0, -1);
								seed.setValue("IDS_OFF_RAMP_DEMAND_VEH", Integer.valueOf(Math.round(daf*ofrDem)), seg, per, 0, -1);
								seed.setValue("IDS_GP_USER_DAF", Float.valueOf(1), seg, per, 0, -1);
							}
							break;
						case 4 : // onramp and offramp
							// Segments with both ramps get both scalings, each factor reset to 1
							// afterwards.
							for (int per = 0; per < seed.getValueInt("IDS_NUM_PERIOD"); per++){
								float oaf = seed.getValueFloat("IDS_GP_USER_OAF", seg, per, 0, -1);
								int onrDem = seed.getValueInt("IDS_ON_RAMP_DEMAND_VEH", seg ,per, 0, -1);
								seed.setValue("IDS_ON_RAMP_DEMAND_VEH", Integer.valueOf(Math.round(oaf*onrDem)), seg, per, 0, -1);
								seed.setValue("IDS_GP_USER_OAF", Float.valueOf(1), seg, per, 0, -1);
								float daf = seed.getValueFloat("IDS_GP_USER_DAF", seg, per, 0, -1);
								int ofrDem = seed.getValueInt("IDS_OFF_RAMP_DEMAND_VEH", seg ,per, 0, -1);
								seed.setValue("IDS_OFF_RAMP_DEMAND_VEH", Integer.valueOf(Math.round(daf*ofrDem)), seg, per, 0, -1);
								seed.setValue("IDS_GP_USER_DAF", Float.valueOf(1), seg, per, 0, -1);
							}						
							break;
						default : // leave it alone!						
					}	
				}
			}
		}
	}

	@Override
	public void solveInstance(PopupLog logger) {
		// The logger is not used; progress still goes to standard output.
		solveInstance();
		
	}



	
}
