/*
 * Gives a UML package the semantics the simulator runs, with setModel called before any other
 * instance method. A configuration is a list of ActiveObjects in the order activeClasses finds
 * their classes. fireables pairs an object with each outgoing transition of its vertex whose
 * trigger matches the head of its pool and whose guard is not 0. fire copies every object,
 * consumes the signal, runs the effect's statements against the copies and moves the object to the
 * target. Guard and effect bodies are read as plain text by evaluate and execute.
 */
package plug.language.tuml.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.SignalEvent;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.Vertex;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.ILanguageRuntime;
import tuml.interpreter.ActiveObject;

/**
 * Runs a tUML model: one ActiveObject per class whose classifier behavior is a flat state machine.
 * Guards are OpaqueExpressions and effects OpaqueBehaviors, in the small language of
 * {@link #evaluate} and {@link #execute}.
 */
public class TUMLRuntime implements ILanguageRuntime<List<ActiveObject>, Pair<ActiveObject, Transition>> {
	Package model;

	public void setModel(Package model) {
		this.model = model;
	}

	/**
	 * Finds every Class owned at any depth whose classifier behavior is a StateMachine; this order
	 * fixes the position of each object in every configuration.
	 */
	List<Class> activeClasses() {
		List<Class> classes = new ArrayList<>();
		for (EObject element : model.allOwnedElements()) {
			if (element instanceof Class && ((Class) element).getClassifierBehavior() instanceof StateMachine) {
				classes.add((Class) element);
			}
		}
		return classes;
	}

	@Override
	public List<ActiveObject> initialConfiguration() {
		List<ActiveObject> configuration = new ArrayList<>();
		List<Class> classes = activeClasses();
		for (Class c : classes) {
			StateMachine machine = (StateMachine) c.getClassifierBehavior();
			// The object takes its class's name, which is also the name peers refer to when
			// execute delivers a signal.
			ActiveObject object = new ActiveObject(c.getName(), initialVertex(machine));
			for (Property attribute : c.getOwnedAttributes()) {
				// An attribute typed by another active class becomes a peer, role name to class
				// name; any other attribute becomes an int variable, 0 when it has no default.
				if (classes.contains(attribute.getType())) {
					object.peers.put(attribute.getName(), attribute.getType().getName());
				} else {
					object.variables.put(attribute.getName(), attribute.getDefaultValue() == null ? 0 : attribute.getDefaultValue().integerValue());
				}
			}
			configuration.add(object);
		}
		return configuration;
	}

	Vertex initialVertex(StateMachine machine) {
		// Only the first region is searched. The object starts on the initial pseudostate itself,
		// so its outgoing transition is an ordinary fireable that has to be fired, like the start
		// transitions in the tests.
		for (Vertex vertex : machine.getRegions().get(0).getSubvertices()) {
			if (vertex instanceof Pseudostate && ((Pseudostate) vertex).getKind() == PseudostateKind.INITIAL_LITERAL) {
				return vertex;
			}
		}
		throw new IllegalArgumentException(machine.getName() + " has no initial pseudostate");
	}

	@Override
	public Collection<Pair<ActiveObject, Transition>> fireables(List<ActiveObject> configuration) {
		List<Pair<ActiveObject, Transition>> fireables = new ArrayList<>();
		for (ActiveObject object : configuration) {
			for (Transition transition : object.vertex.getOutgoings()) {
				String guard = guard(transition);
				// The trigger is checked before the guard, so a guard that would throw is not
				// evaluated for a transition that cannot fire anyway.
				if (triggered(object, transition) && (guard == null || evaluate(guard, object) != 0)) {
					fireables.add(Pair.of(object, transition));
				}
			}
		}
		return fireables;
	}

	boolean triggered(ActiveObject object, Transition transition) {
		// Without triggers a transition is enabled whatever the pool holds; otherwise one signal
		// name must equal the head, and peek gives null on an empty pool, which matches nothing.
		if (transition.getTriggers().isEmpty()) return true;
		for (Trigger trigger : transition.getTriggers()) {
			String signal = signal(trigger);
			if (signal != null && signal.equals(object.pool.peek())) return true;
		}
		return false;
	}

	@Override
	public List<ActiveObject> fire(List<ActiveObject> configuration, Pair<ActiveObject, Transition> fireable) {
		// Copying every object leaves the source configuration unchanged; the copies share
		// vertices but have their own peers, pools and variables.
		List<ActiveObject> next = new ArrayList<>();
		for (ActiveObject object : configuration) {
			next.add(object.copy());
		}
		// indexOf finds the fired object by equals, which compares name, vertex, peers, pool and
		// variables; the copy at the same index is the one changed.
		ActiveObject object = next.get(configuration.indexOf(fireable.getKey()));
		Transition transition = fireable.getValue();
		if (!transition.getTriggers().isEmpty()) {
			// Only a triggered transition consumes the head, which is the signal that enabled it.
			object.pool.poll();
		}
		String effect = effect(transition);
		if (effect != null) {
			// Statements run in order against the copies, so a later statement sees earlier
			// assignments, and a send reaches the receiver's copy.
			for (String statement : effect.split(";")) {
				execute(statement.trim(), object, next);
			}
		}
		object.vertex = transition.getTarget();
		return next;
	}

	/**
	 * Runs {@code VAR := EXPR} or {@code send SIGNAL to ROLE}; an empty statement does nothing.
	 */
	static void execute(String statement, ActiveObject object, List<ActiveObject> configuration) {
		// An empty piece, such as the one between two consecutive semicolons, is skipped.
		if (statement.isEmpty()) return;
		String[] words = statement.split("\\s+");
		// For send ping to peer the role is looked up in peers, and the signal is appended to
		// every object with that name; an unknown role gives null and so no receiver.
		if (words.length == 4 && words[0].equals("send") && words[2].equals("to")) {
			String peer = object.peers.get(words[3]);
			for (ActiveObject receiver : configuration) {
				if (receiver.name.equals(peer)) receiver.pool.add(words[1]);
			}
		} else if (statement.contains(":=")) {
			// The limit of 2 splits x := y + 1 into x and y + 1, and evaluate trims the right
			// side.
			String[] assignment = statement.split(":=", 2);
			object.variables.put(assignment[0].trim(), evaluate(assignment[1], object));
		} else {
			throw new IllegalArgumentException("unknown statement: " + statement);
		}
	}

	/**
	 * Evaluates an integer, a variable, or {@code A op B}; comparisons give 1 or 0.
	 */
	static int evaluate(String expression, ActiveObject object) {
		// Words are split on single spaces, so n+2 is one word that value cannot parse. With n =
		// 7, n + 2 gives 9.
		String[] words = expression.trim().split(" ");
		if (words.length == 1) return value(words[0], object);
		if (words.length != 3) throw new IllegalArgumentException("unknown expression: " + expression);
		int a = value(words[0], object);
		int b = value(words[2], object);
		switch (words[1]) {
		case "+": return a + b;
		case "-": return a - b;
		case "*": return a * b;
		// Integer division truncates, so 7 / 2 gives 3; a divisor of 0 throws ArithmeticException.
		case "/": return a / b;
		case "<": return a < b ? 1 : 0;
		case "<=": return a <= b ? 1 : 0;
		case ">": return a > b ? 1 : 0;
		case ">=": return a >= b ? 1 : 0;
		case "==": return a == b ? 1 : 0;
		case "!=": return a != b ? 1 : 0;
		default: throw new IllegalArgumentException("unknown operator: " + words[1]);
		}
	}

	static int value(String word, ActiveObject object) {
		Integer variable = object.variables.get(word);
		// A word naming a variable takes its value; any other word must parse as a decimal int, or
		// NumberFormatException is thrown.
		return variable != null ? variable : Integer.parseInt(word);
	}

	/** The name of the trigger's signal, or null when its event is not a SignalEvent. */
	public static String signal(Trigger trigger) {
		if (trigger.getEvent() instanceof SignalEvent && ((SignalEvent) trigger.getEvent()).getSignal() != null) {
			return ((SignalEvent) trigger.getEvent()).getSignal().getName();
		}
		return null;
	}

	/** The body of the transition's guard, or null without an OpaqueExpression guard. */
	public static String guard(Transition transition) {
		Constraint guard = transition.getGuard();
		if (guard != null && guard.getSpecification() instanceof OpaqueExpression) {
			// Only the first body of the expression is used.
			return ((OpaqueExpression) guard.getSpecification()).getBodies().get(0);
		}
		return null;
	}

	/** The body of the transition's effect, or null without an OpaqueBehavior effect. */
	public static String effect(Transition transition) {
		if (transition.getEffect() instanceof OpaqueBehavior) {
			return ((OpaqueBehavior) transition.getEffect()).getBodies().get(0);
		}
		return null;
	}
}
