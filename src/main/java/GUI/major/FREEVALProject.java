package GUI.major;

import java.io.Serializable;

/**
 * A toolbox project kept beside a seed; PROJECT_TYPE names its toolbox.
 */
public abstract class FREEVALProject implements Serializable {
	private static final long serialVersionUID = 4109283746L;

	public final String PROJECT_TYPE;

	public FREEVALProject(String projectType) {
		this.PROJECT_TYPE = projectType;
	}
}
