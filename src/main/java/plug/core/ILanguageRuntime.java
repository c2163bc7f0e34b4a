package plug.core;

import java.util.Collection;

/**
 * The semantics of a language: its initial configuration, the fireables of a configuration, and
 * the configuration that firing one gives. Firing never changes its source configuration.
 */
public interface ILanguageRuntime<C, F> {
	C initialConfiguration();

	Collection<F> fireables(C configuration);

	C fire(C configuration, F fireable);
}
