/*
 * Tests the tUML runtime on the ping-pong sample model, which is read from a path relative to the
 * working directory before each test. Each test starts from the configuration reached once both
 * start transitions have fired. It then edits pools and variables on those objects directly before
 * it asks for fireables, fires, or evaluates.
 */
package plug.language.tuml.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;
import org.junit.Before;
import org.junit.Test;

import plug.language.tuml.TUMLModelLoader;
import tuml.interpreter.ActiveObject;

public class TUMLRuntimeTest {
	TUMLRuntime runtime = new TUMLRuntime();
	/** Pinger in idle, Ponger in waiting with ping in its pool. */
	List<ActiveObject> started;

	@Before
	public void load() {
		TUMLModelLoader.environmentHack("src/test/resources/pingpong.uml", runtime);
		started = runtime.initialConfiguration();
		// The tests take index 0 as Pinger and index 1 as Ponger, the order of the initial
		// configuration.
		started = runtime.fire(started, fireable(started, "Pinger", "start"));
		started = runtime.fire(started, fireable(started, "Ponger", "start"));
	}

	List<String> fireableNames(List<ActiveObject> configuration, String object) {
		List<String> names = new ArrayList<>();
		for (Pair<ActiveObject, Transition> fireable : runtime.fireables(configuration)) {
			if (fireable.getKey().name.equals(object)) names.add(fireable.getValue().getName());
		}
		return names;
	}

	/**
	 * Finds the fireable by object name and transition name; a missing one throws AssertionError
	 * so the test fails.
	 */
	Pair<ActiveObject, Transition> fireable(List<ActiveObject> configuration, String object, String transition) {
		for (Pair<ActiveObject, Transition> fireable : runtime.fireables(configuration)) {
			if (fireable.getKey().name.equals(object) && fireable.getValue().getName().equals(transition)) return fireable;
		}
		throw new AssertionError(object + "." + transition + " is not fireable");
	}

	@Test
	public void aTriggerMatchesOnlyThePoolsHead() {
		assertEquals(List.of("reply"), fireableNames(started, "Ponger"));
		// With pong put ahead of ping, the head no longer matches reply's trigger, although ping
		// is still queued.
		started.get(1).pool.addFirst("pong");
		assertEquals(List.of(), fireableNames(started, "Ponger"));
	}

	@Test
	public void aFalseGuardBlocks() {
		started.get(0).pool.add("pong");
		assertEquals(List.of("again"), fireableNames(started, "Pinger"));
		// Changing n alone switches Pinger from again to stop, so the guard is what decides
		// between the two.
		started.get(0).variables.put("n", 2);
		assertEquals(List.of("stop"), fireableNames(started, "Pinger"));
	}

	@Test
	public void firingDropsTheHeadAssignsAndSendsToThePeerOnACopy() {
		started.get(0).pool.add("other");
		// The text is taken before firing, to check that fire leaves its source configuration
		// unchanged.
		String before = started.toString();
		List<ActiveObject> next = runtime.fire(started, fireable(started, "Ponger", "reply"));
		assertEquals(before, started.toString());
		// The other signal already queued stays ahead of the pong that reply sends.
		assertEquals(List.of("other", "pong"), next.get(0).pool);
		assertEquals(List.of(), next.get(1).pool);
		assertEquals(Integer.valueOf(1), next.get(1).variables.get("count"));
		assertNotEquals(started, next);
	}

	@Test
	public void expressionsComputeAndCompare() {
		ActiveObject object = started.get(0);
		object.variables.put("n", 7);
		assertEquals(9, TUMLRuntime.evaluate("n + 2", object));
		assertEquals(5, TUMLRuntime.evaluate("n - 2", object));
		assertEquals(14, TUMLRuntime.evaluate("n * 2", object));
		// Integer division: 7 / 2 gives 3.
		assertEquals(3, TUMLRuntime.evaluate("n / 2", object));
		assertEquals(1, TUMLRuntime.evaluate("n <= 7", object));
		assertEquals(0, TUMLRuntime.evaluate("n > 7", object));
		assertEquals(1, TUMLRuntime.evaluate("n == 7", object));
		assertEquals(0, TUMLRuntime.evaluate("n != 7", object));
		// % is not an operator, and jump is neither a send nor an assignment.
		assertThrows(IllegalArgumentException.class, () -> TUMLRuntime.evaluate("n % 2", object));
		assertThrows(IllegalArgumentException.class, () -> TUMLRuntime.execute("jump", object, started));
	}
}
