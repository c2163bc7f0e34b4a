package plug.simulation.selection;

import java.util.Collection;

/**
 * Announced on the selection policy's announcer with the fireables the user chose.
 */
public class FireablesSelectedEvent {
	final Collection<?> fireables;

	public FireablesSelectedEvent(Collection<?> fireables) {
		this.fireables = fireables;
	}

	public Collection<?> getFireables() {
		return fireables;
	}
}
