/*
 * Turns a configuration into a tree rooted at configuration that shows, under each object, its
 * vertex, its peers, its pool in order and its variables. A fireable becomes a tree showing the
 * transition's name, source, target, triggers, guard and effect, reading them through the same
 * static helpers the runtime uses. Each node carries an icon key that TUMLTreeRenderer looks up in
 * its map; a node whose key is null keeps the default icon.
 */
package plug.language.tuml.simulation.ui;

import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.IRuntimeView;
import plug.language.tuml.runtime.TUMLRuntime;
import tuml.interpreter.ActiveObject;

/**
 * The trees of a tUML configuration and of a fireable transition.
 */
public class TUMLRuntimeView implements IRuntimeView<List<ActiveObject>, Pair<ActiveObject, Transition>> {

	/**
	 * A tree node that names, by its key in the renderer's icon map, the icon it is drawn with.
	 */
	public static class Node extends DefaultMutableTreeNode {
		private static final long serialVersionUID = 1L;
		public final String icon;

		Node(String icon, String label) {
			super(label);
			this.icon = icon;
		}

		/**
		 * Returns the new child rather than this, so callers can keep adding nodes beneath it.
		 */
		Node add(String icon, String label) {
			Node child = new Node(icon, label);
			add(child);
			return child;
		}
	}

	@Override
	public TreeNode getConfigurationTreeModel(List<ActiveObject> configuration) {
		// The root has no icon key, so the renderer leaves its default icon.
		Node root = new Node(null, "configuration");
		for (ActiveObject object : configuration) {
			Node node = root.add("processIcon", object.name);
			node.add("stateIcon", object.vertex.getName());
			Node peers = node.add("peersIcon", "peers");
			for (Map.Entry<String, String> peer : object.peers.entrySet()) {
				peers.add("processIcon", peer.getKey() + " -> " + peer.getValue());
			}
			Node pool = node.add("eventpoolIcon", "eventpool");
			for (String signal : object.pool) {
				pool.add(null, signal);
			}
			Node variables = node.add("variablesIcon", "variables");
			for (Map.Entry<String, Integer> variable : object.variables.entrySet()) {
				variables.add("localVarIcon", variable.getKey() + " = " + variable.getValue());
			}
		}
		return root;
	}

	@Override
	public TreeNode getFireableTransitionTreeModel(Pair<ActiveObject, Transition> fireable) {
		Node root = new Node("processIcon", fireable.getKey().name);
		Transition transition = fireable.getValue();
		// Labels read name: source -> target, for example start: init -> idle.
		Node node = root.add("stateIcon", transition.getName() + ": " + transition.getSource().getName() + " -> " + transition.getTarget().getName());
		for (Trigger trigger : transition.getTriggers()) {
			// A trigger whose event is not a SignalEvent is labelled trigger: null.
			node.add(null, "trigger: " + TUMLRuntime.signal(trigger));
		}
		String guard = TUMLRuntime.guard(transition);
		if (guard != null) {
			node.add(null, "guard: " + guard);
		}
		String effect = TUMLRuntime.effect(transition);
		if (effect != null) {
			node.add(null, "effect: " + effect);
		}
		return root;
	}
}
