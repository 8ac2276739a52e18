/*
 * Listener that ProjectController calls with the active seed, scenario, ATDM and period on any
 * change, and on data edits.
 */
package GUI.major.graphicHelper;

import coreEngine.Seed;

public interface SeedBinding {
	public void selectSeed(Seed activeSeed, int scen, int atdm, int period);
	public void seedDataChanged();
}
