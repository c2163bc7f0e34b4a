package plug.statespace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the configurations reached and the transitions fired between them.
 */
public class SimpleStateSpaceManager {
	public final Set<Object> configurations = new HashSet<>();
	/** The fired transitions as (source, fireable, target); null once only counted. */
	public List<List<Object>> transitions = new ArrayList<>();
	public int transitionCount;

	/**
	 * Counts the transitions from now on instead of keeping them.
	 */
	public void countingTransitionStorage() {
		transitions = null;
	}

	public boolean addConfiguration(Object configuration) {
		return configurations.add(configuration);
	}

	public void addTransition(Object source, Object fireable, Object target) {
		transitionCount++;
		if (transitions != null) {
			transitions.add(List.of(source, fireable, target));
		}
	}
}
