/*
 * Keeps one shared module, reached through getI, that hands out the tUML model loader and views
 * which build the trees of a configuration, a list of ActiveObjects, and of an object paired with
 * a transition.
 */
package plug.language.tuml;

import java.util.List;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IRuntimeView;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.TUMLRuntimeView;
import tuml.interpreter.ActiveObject;

/**
 * The tUML language: its loader and its view.
 */
public class TUMLModule {
	static final TUMLModule I = new TUMLModule();
	final TUMLModelLoader loader = new TUMLModelLoader();

	public static TUMLModule getI() {
		return I;
	}

	public TUMLModelLoader getLoader() {
		return loader;
	}

	/**
	 * Each call returns a new TUMLRuntimeView, which holds no fields, so views share nothing.
	 */
	public IRuntimeView<List<ActiveObject>, Pair<ActiveObject, Transition>> getRuntimeView(TUMLRuntime runtime) {
		return new TUMLRuntimeView();
	}
}
