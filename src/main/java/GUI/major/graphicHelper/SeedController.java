/*
 * Contract for an object that keeps SeedBinding listeners and notifies them through seedChanged.
 */
package GUI.major.graphicHelper;

import java.util.ArrayList;

public interface SeedController {
	/**
	 * Interface fields are implicitly static and final, so every implementer shares this one list.
	 */
	public final ArrayList<SeedBinding> seedBindings = new ArrayList<SeedBinding>();
	
	public void seedChanged();
	
	public void addSeedBinding(SeedBinding seedBinding);
	public void removeSeedBinding(SeedBinding seedBinding);
}
