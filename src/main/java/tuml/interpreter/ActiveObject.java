package tuml.interpreter;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.eclipse.uml2.uml.Vertex;

/**
 * One object of a running tUML model: its current vertex, its peers (role -> object name), its
 * event pool (signal names, first in first out) and its int variables.
 */
public class ActiveObject {
	public final String name;
	public Vertex vertex;
	public final Map<String, String> peers = new LinkedHashMap<>();
	public final LinkedList<String> pool = new LinkedList<>();
	public final Map<String, Integer> variables = new LinkedHashMap<>();

	public ActiveObject(String name, Vertex vertex) {
		this.name = name;
		this.vertex = vertex;
	}

	public ActiveObject copy() {
		ActiveObject copy = new ActiveObject(name, vertex);
		copy.peers.putAll(peers);
		copy.pool.addAll(pool);
		copy.variables.putAll(variables);
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ActiveObject)) return false;
		ActiveObject o = (ActiveObject) other;
		return name.equals(o.name) && vertex == o.vertex && peers.equals(o.peers) && pool.equals(o.pool)
				&& variables.equals(o.variables);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, vertex, peers, pool, variables);
	}

	@Override
	public String toString() {
		return name + "[" + vertex.getName() + "] pool=" + pool + " variables=" + variables;
	}
}
