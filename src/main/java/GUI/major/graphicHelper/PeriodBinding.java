package GUI.major.graphicHelper;

/**
 * ProjectController calls this when the active period changes.
 */
public interface PeriodBinding {
	public void selectPeriod(int period);
}
