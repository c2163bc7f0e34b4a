package plug.explorer;

import java.util.Collection;

import announce4j.Announcer;
import plug.core.ILanguageRuntime;
import plug.events.OpenConfigurationEvent;
import plug.simulation.selection.FireableTransitionsEvent;
import plug.simulation.selection.InteractiveSelectionPolicy;
import plug.statespace.SimpleStateSpaceManager;

/**
 * Runs a simulation: announces each configuration reached and its fireables, then fires what the
 * policy selects.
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
		try {
			while (true) {
				announcer.announce(new OpenConfigurationEvent<>(configuration));
				announcer.announce(new FireableTransitionsEvent<>(runtime.fireables(configuration)));
				Collection<?> selection = policy.nextSelection();
				for (Object fireable : selection) {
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
