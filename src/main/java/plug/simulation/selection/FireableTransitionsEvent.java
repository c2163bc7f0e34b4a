package plug.simulation.selection;

import java.util.Collection;

/**
 * Announced with the fireables of the configuration the simulation is in.
 */
public class FireableTransitionsEvent<F> {
	final Collection<F> fireables;

	public FireableTransitionsEvent(Collection<F> fireables) {
		this.fireables = fireables;
	}

	public Collection<F> getFireables() {
		return fireables;
	}
}
