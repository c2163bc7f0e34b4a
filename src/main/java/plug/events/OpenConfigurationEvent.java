package plug.events;

/**
 * Announced when the simulation reaches a configuration.
 */
public class OpenConfigurationEvent<C> {
	final C configuration;

	public OpenConfigurationEvent(C configuration) {
		this.configuration = configuration;
	}

	public C getConfiguration() {
		return configuration;
	}
}
