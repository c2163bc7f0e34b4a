/*
 * Tests the simulator window end to end on the ping-pong sample. Each test starts the application
 * through main, finds its displayed frame and controller, and drives them on the event thread. It
 * then reads back the list of fireables, the configuration tree and the raw configuration text.
 * Steps are matched through a semaphore released on each FireableTransitionsEvent, in whatever
 * thread announces it. A test can therefore wait for a step to be shown, or check within a short
 * time that none was.
 */
package plug.simulation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plug.simulation.selection.FireableTransitionsEvent;

/**
 * Drives the frame and its controller as main joins them, on the sample model.
 */
public class PlugSimulatorUITest {
	/**
	 * The relative path resolves against the working directory, so the tests must run from the
	 * project root.
	 */
	static final File MODEL = new File("src/test/resources/pingpong.uml");
	PlugSimulatorUI ui;
	PlugSimulationControler controler;
	/** Released each time the simulator has shown the fireables of a configuration. */
	Semaphore shown = new Semaphore(0);

	@Before
	public void start() throws Exception {
		// The frame may not exist yet when main returns, so await polls until a displayable one
		// with a controller is found.
		PlugSimulatorUI.main(new String[0]);
		await(() -> frame() != null && frame().controler != null);
		ui = frame();
		controler = ui.controler;
	}

	@After
	public void close() throws Exception {
		// Disposing makes the frame undisplayable, so frame() in the next test skips it and finds
		// only the new window.
		EventQueue.invokeAndWait(ui::dispose);
	}

	static PlugSimulatorUI frame() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof PlugSimulatorUI && frame.isDisplayable()) return (PlugSimulatorUI) frame;
		}
		return null;
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, about five seconds, then checks once more so that a
		// timeout fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void onEdt(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}

	/** Opens the sample model as the chooser's approval does, and waits for its first fireables. */
	void open() throws Exception {
		onEdt(() -> controler.loadModel(MODEL));
		// The sample's initial configuration shows two fireables, the two start transitions. The
		// listener is added only after they appear, so the opening announcement releases no
		// permit.
		await(() -> fireables().size() == 2);
		controler.simulator.getAnnouncer().when(FireableTransitionsEvent.class, (a, e) -> shown.release());
	}

	/** Runs the action on the event thread; tells whether the simulator then showed a configuration. */
	boolean step(Runnable action) throws Exception {
		onEdt(action);
		// One permit means one configuration shown, and the wait lasts up to five seconds.
		boolean stepped = shown.tryAcquire(5, TimeUnit.SECONDS);
		// the views are updated by the event thread, after what it had already been given
		onEdt(() -> {});
		// Reports false when no configuration was shown in time.
		return stepped;
	}

	boolean showsNothingNew(Runnable action) throws Exception {
		onEdt(action);
		// A shorter 300 ms wait: no permit in that time counts as nothing shown.
		return !shown.tryAcquire(300, TimeUnit.MILLISECONDS);
	}

	List<String> fireables() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < ui.fireableTransitionList.getModel().getSize(); i++) {
			names.add(ui.fireableTransitionList.getModel().getElementAt(i).toString());
		}
		return names;
	}

	int indexOf(String fireable) {
		for (int i = 0; i < fireables().size(); i++) {
			// Matches a substring of each entry's text, such as Pinger[init], and returns the
			// first match.
			if (fireables().get(i).contains(fireable)) return i;
		}
		throw new AssertionError(fireable + " is not in " + fireables());
	}

	/** The labels of the rows shown, so of the expanded nodes' children only. */
	static List<String> rows(JTree tree) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tree.getRowCount(); i++) {
			rows.add(tree.getPathForRow(i).getLastPathComponent().toString());
		}
		return rows;
	}

	/** Runs the frame's action bound to the key stroke, as pressing it in the window does. */
	Runnable press(String keyStroke) {
		// Uses the root pane's window-wide bindings, so the stroke runs the same action whichever
		// component has focus.
		Object key = ui.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyStroke));
		return () -> ui.getRootPane().getActionMap().get(key).actionPerformed(null);
	}

	String raw() {
		return ui.rawConfigurationPane.getText();
	}

	@Test
	public void startShowsTheMenuTheToolbarAndEmptyPanes() {
		assertTrue(ui.isVisible());
		assertEquals("Open model", ui.getJMenuBar().getMenu(0).getItem(0).getText());
		assertEquals(KeyStroke.getKeyStroke("ctrl O"), ui.getJMenuBar().getMenu(0).getItem(0).getAccelerator());
		JToolBar toolBar = (JToolBar) ui.getContentPane().getComponent(0);
		// The toolbar holds four buttons, and each must carry an icon.
		assertEquals(4, toolBar.getComponentCount());
		for (Component button : toolBar.getComponents()) {
			assertNotNull(((AbstractButton) button).getIcon());
		}
		assertEquals(0, fireables().size());
		assertEquals("", raw());
	}

	@Test
	public void openShowsTheInitialConfigurationAndItsFireables() throws Exception {
		// The chooser's filter must accept the .uml file and its directory, and reject other
		// files.
		assertTrue(controler.chooser.getFileFilter().accept(MODEL));
		assertTrue(controler.chooser.getFileFilter().accept(MODEL.getParentFile()));
		assertFalse(controler.chooser.getFileFilter().accept(new File("pom.xml")));
		AtomicBoolean changedOffTheEventThread = new AtomicBoolean();
		// Records whether the list model ever changes off the event thread while the model is
		// opened.
		ui.fireableTransitionList.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { contentsChanged(e); }
			public void intervalRemoved(ListDataEvent e) { contentsChanged(e); }
			public void contentsChanged(ListDataEvent e) {
				if (!EventQueue.isDispatchThread()) changedOffTheEventThread.set(true);
			}
		});
		open();
		assertFalse(changedOffTheEventThread.get());
		assertTrue(raw(), raw().contains("Pinger[init] pool=[] variables={n=0}"));
		assertTrue(raw(), raw().contains("Ponger[init] pool=[] variables={count=0}"));
		// Only expanded nodes' children appear: each object's peers and variables are expanded,
		// and both event pools are still empty.
		assertEquals(List.of("configuration", "Pinger", "init", "peers", "peer -> Ponger", "eventpool", "variables", "n = 0",
				"Ponger", "init", "peers", "peer -> Pinger", "eventpool", "variables", "count = 0"), rows(ui.configurationTree));
		indexOf("Pinger[init]");
		indexOf("Ponger[init]");
	}

	@Test
	public void selectingAFireableShowsItsDetails() throws Exception {
		open();
		int index = indexOf("Pinger[init]");
		onEdt(() -> ui.fireableTransitionList.setSelectedIndex(index));
		assertEquals(List.of("Pinger", "start: init -> idle", "effect: send ping to peer"), rows(ui.fireableTransitionDetails));
	}

	@Test
	public void doubleClickFires() throws Exception {
		open();
		// The click lands two pixels inside the row's corner, with a click count of 2.
		Point row = ui.fireableTransitionList.indexToLocation(indexOf("Pinger[init]"));
		assertTrue(step(() -> ui.fireableTransitionList.dispatchEvent(new MouseEvent(ui.fireableTransitionList,
				MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 2, false, MouseEvent.BUTTON1))));
		assertTrue(raw(), raw().contains("Pinger[idle]") && raw().contains("Ponger[init] pool=[ping]"));
		// After Pinger's start, one fireable remains, and the ping it sent is shown in Ponger's
		// pool.
		assertEquals(1, fireables().size());
		assertTrue(rows(ui.configurationTree).contains("ping"));
	}

	@Test
	public void stepForwardFiresTheSelectedFireableOnly() throws Exception {
		open();
		// With nothing selected, step forward must show no new configuration.
		assertTrue(showsNothingNew(() -> controler.stepForwardAction(null)));
		int index = indexOf("Ponger[init]");
		onEdt(() -> ui.fireableTransitionList.setSelectedIndex(index));
		assertTrue(step(() -> controler.stepForwardAction(null)));
		assertTrue(raw(), raw().contains("Pinger[init]") && raw().contains("Ponger[waiting]"));
	}

	@Test
	public void stepRandomlyRunsTheModelToItsEndThenDoesNothing() throws Exception {
		open();
		// Steps until the model has nothing left to fire.
		while (!fireables().isEmpty()) {
			assertTrue(step(() -> controler.stepRandomlyAction(null)));
		}
		assertTrue(raw(), raw().contains("Pinger[done] pool=[] variables={n=2}"));
		assertTrue(raw(), raw().contains("Ponger[waiting] pool=[] variables={count=3}"));
		// With no fireables left, a random step shows nothing new.
		assertTrue(showsNothingNew(() -> controler.stepRandomlyAction(null)));
	}

	@Test
	public void restartShowsTheInitialConfigurationAgain() throws Exception {
		open();
		String initial = raw();
		assertTrue(step(() -> controler.stepRandomlyAction(null)));
		// Restart is checked by polling rather than through step, until the initial text and both
		// fireables are back.
		onEdt(press("ctrl R"));
		await(() -> raw().equals(initial) && fireables().size() == 2);
	}

	@Test
	public void stepBackShowsThePreviousConfigurationsAgain() throws Exception {
		open();
		String initial = raw();
		assertTrue(step(() -> controler.stepRandomlyAction(null)));
		String first = raw();
		List<String> firstFireables = fireables();
		assertTrue(step(() -> controler.stepRandomlyAction(null)));
		// The ctrl alt LEFT binding must act like step back and show the previous configuration
		// with the same fireables.
		assertTrue(step(press("ctrl alt LEFT")));
		assertEquals(first, raw());
		assertEquals(firstFireables, fireables());
		assertTrue(step(() -> controler.stepBackAction(null)));
		assertEquals(initial, raw());
		assertEquals(2, fireables().size());
		// Stepping forward again after returning to the initial configuration must still show a
		// configuration.
		assertTrue(step(() -> controler.stepRandomlyAction(null)));
	}

	@Test
	public void stepBackDoesNothingWithoutModelOrAtTheInitialConfiguration() throws Exception {
		// Before any model is loaded, step back must run without failing.
		onEdt(() -> controler.stepBackAction(null));
		open();
		String initial = raw();
		// At the initial configuration, step back must show nothing new within the short wait and
		// leave the text unchanged.
		assertTrue(showsNothingNew(() -> controler.stepBackAction(null)));
		assertEquals(initial, raw());
		assertTrue(step(() -> controler.stepRandomlyAction(null)));
		// After one step, a step back returns to the initial configuration.
		assertTrue(step(() -> controler.stepBackAction(null)));
		assertEquals(initial, raw());
	}
}
