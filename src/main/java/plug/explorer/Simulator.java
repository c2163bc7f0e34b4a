package plug.explorer;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import announce4j.Announcer;
import plug.core.ILanguageRuntime;
import plug.events.OpenConfigurationEvent;
import plug.simulation.selection.FireableTransitionsEvent;
import plug.simulation.selection.InteractiveSelectionPolicy;
import plug.statespace.SimpleStateSpaceManager;

/**
 * Runs a simulation: announces each configuration reached and its fireables, then fires what the
 * policy selects. An empty selection steps back to the configuration before the last one fired.
 */
public class Simulator<C, F> {
	ILanguageRuntime<C, F> runtime;
	public SimpleStateSpaceManager stateSpaceManager;
	InteractiveSelectionPolicy policy;
	final Announcer announcer = new Announcer();

	public void setRuntime(ILanguageRuntime<C, F> runtime) {
		this.runtime = runtime;
	}

	public void setPolicy(InteractiveSelectionPolicy policy) {
		this.policy = policy;
	}

	public InteractiveSelectionPolicy getPolicy() {
		return policy;
	}

	public Announcer getAnnouncer() {
		return announcer;
	}

	/**
	 * Loops until its thread is interrupted, waiting on the policy for each selection.
	 */
	@SuppressWarnings("unchecked")
	public void explore() {
		C configuration = runtime.initialConfiguration();
		stateSpaceManager.addConfiguration(configuration);
		Deque<C> path = new ArrayDeque<>();
		try {
			while (true) {
				announcer.announce(new OpenConfigurationEvent<>(configuration));
				announcer.announce(new FireableTransitionsEvent<>(runtime.fireables(configuration)));
				Collection<?> selection = policy.nextSelection();
				// At the initial configuration a step back does nothing.
				while (selection.isEmpty() && path.isEmpty()) {
					selection = policy.nextSelection();
				}
				if (selection.isEmpty()) {
					configuration = path.pop();
				}
				for (Object fireable : selection) {
					path.push(configuration);
					C target = runtime.fire(configuration, (F) fireable);
					stateSpaceManager.addConfiguration(target);
					stateSpaceManager.addTransition(configuration, fireable, target);
					configuration = target;
				}
			}
		} catch (InterruptedException e) {
			// the thread is ending
		}
	}
}
