package plug.simulation.selection;

import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import announce4j.Announcer;

/**
 * Hands the simulator the fireables the user selects: each FireablesSelectedEvent announced on
 * this policy's announcer is queued until the simulator asks for its next selection.
 */
public class InteractiveSelectionPolicy {
	final Announcer announcer = new Announcer();
	final BlockingQueue<Collection<?>> selections = new LinkedBlockingQueue<>();

	public InteractiveSelectionPolicy() {
		announcer.when(FireablesSelectedEvent.class, (ann, event) -> selections.add(event.getFireables()));
	}

	public Announcer getAnnouncer() {
		return announcer;
	}

	/**
	 * Blocks until a selection is announced.
	 */
	public Collection<?> nextSelection() throws InterruptedException {
		return selections.take();
	}
}
