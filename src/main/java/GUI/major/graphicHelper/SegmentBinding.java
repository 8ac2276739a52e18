/*
 * Listener that ProjectController calls with the new segment index whenever the selection changes.
 */
package GUI.major.graphicHelper;

public interface SegmentBinding {
	public void selectSegment(int segment);
}
