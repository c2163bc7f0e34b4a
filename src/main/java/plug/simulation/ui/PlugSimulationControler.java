/*
 * Connects the simulator window to a Simulator for TUML models. loadModel builds a fresh Simulator
 * with a runtime, a state space manager and an InteractiveSelectionPolicy, registers two
 * listeners, then runs explore on a background thread. Configuration and fireable-transition
 * events from that thread are queued onto the event dispatch thread, where they refill the
 * configuration views and the fireable list. User actions go the other way: double click, step
 * forward, step randomly and step back each announce a FireablesSelectedEvent on the policy's
 * announcer. The simulator, runtimeView and modelFile fields are shared by these paths and stay
 * null until the first load.
 */
package plug.simulation.ui;

import announce4j.Announcer;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.eclipse.uml2.uml.Transition;
import org.eclipse.xtext.xbase.lib.Pair;

import plug.core.ILanguageRuntime;
import plug.core.IRuntimeView;
import plug.events.OpenConfigurationEvent;
import plug.explorer.Simulator;
import plug.language.tuml.TUMLModelLoader;
import plug.language.tuml.TUMLModule;
import plug.language.tuml.runtime.TUMLRuntime;
import plug.language.tuml.simulation.ui.TUMLTreeRenderer;
import plug.simulation.selection.FireableTransitionsEvent;
import plug.simulation.selection.FireablesSelectedEvent;
import plug.simulation.selection.InteractiveSelectionPolicy;
import plug.statespace.SimpleStateSpaceManager;

import tuml.interpreter.ActiveObject;

public class PlugSimulationControler {
	PlugSimulatorUI ui;
	/**
	 * The start folder is relative, so it is resolved against the process's working directory.
	 */
	JFileChooser chooser = new JFileChooser("../plug-runtime-ltuml/tests/resources/");
	Random random = new Random();
	File modelFile;
	/**
	 * Replaced by every loadModel call; stepBackAction checks it for null before the first load.
	 */
	Simulator<?,?> simulator;
	/**
	 * Kept only so the next loadModel can interrupt the thread running the previous simulator.
	 */
	Thread explorationThread;
	/**
	 * Builds the tree models for both the configuration view and the transition details view; set
	 * in loadModel.
	 */
	IRuntimeView runtimeView;
	/**
	 * Double-brace initialisation makes an anonymous HashMap subclass holding six named icons,
	 * which the constructor hands to the configuration tree's renderer.
	 */
	Map<String, ImageIcon> configurationIcons = new HashMap<String, ImageIcon>() {{
			put("processIcon", SimulationResources.processIcon);
			put("stateIcon", SimulationResources.stateIcon);
			put("peersIcon",   SimulationResources.peersIcon);
			put("eventpoolIcon", SimulationResources.eventpoolIcon);
			put("variablesIcon", SimulationResources.variablesIcon);
			put("localVarIcon", SimulationResources.localVarIcon);
	}};

	/**
	 * The ui widgets must already exist, since they are wired here; the back-reference lets the
	 * frame's actions reach this controller.
	 */
	public PlugSimulationControler(PlugSimulatorUI ui) {
		this.ui = ui;
		ui.controler = this;
		chooser.setFileFilter(modelFileFilter());

		TUMLTreeRenderer renderer = new TUMLTreeRenderer();
		renderer.icons = configurationIcons;
		ui.configurationTree.setCellRenderer(renderer);
		
		// A selection change only shows a transition's details; firing needs the double click
		// handled by the mouse listener.
		ui.fireableTransitionList.getSelectionModel().addListSelectionListener(this::listSelectionAction);
		ui.fireableTransitionList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				transitionListMouseClickedAction(evt);
			}
		});
	}

	/**
	 * Ignores events fired mid-drag and empty selections, then scans from the lowest to the
	 * highest selected row for the first one selected. The list allows a single selection, so
	 * selecting row 2 gives min = max = 2 and the loop stops at 2.
	 */
	void listSelectionAction(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();
		boolean isAdjusting = e.getValueIsAdjusting();
		if (isAdjusting || lsm.isSelectionEmpty()) return;

		int index = -1;
		if (!lsm.isSelectionEmpty()) {
			int minIndex = lsm.getMinSelectionIndex();
			int maxIndex = lsm.getMaxSelectionIndex();
			for (index = minIndex; index <= maxIndex; index++) {
				if (lsm.isSelectedIndex(index)) {
					break;
				}
			}
		}
		DefaultListModel<Object> transitionListModel = (DefaultListModel<Object>) ui.fireableTransitionList.getModel();
		if (transitionListModel.isEmpty()) return;
		@SuppressWarnings("unchecked")
		Pair<ActiveObject, Transition> transition = (Pair<ActiveObject, Transition>) transitionListModel.get(index);
		showTransitionDetails(transition);
	}

	/**
	 * getRowCount is read again on each pass, and it grows as rows open, so children revealed by
	 * one expansion are expanded too and the whole tree ends up open.
	 */
	void showTransitionDetails(Pair<ActiveObject, Transition> transition) {
		TreeNode treeNode = runtimeView.getFireableTransitionTreeModel(transition);
		ui.fireableTransitionDetails.setModel(new DefaultTreeModel(treeNode));
		for (int i = 0; i < ui.fireableTransitionDetails.getRowCount(); i++) {
		    ui.fireableTransitionDetails.expandRow(i);
		}
	}

	void transitionListMouseClickedAction(MouseEvent evt) {
		@SuppressWarnings("unchecked")
		JList<Object> list = (JList<Object>)evt.getSource();
		// A single click only selects, through the selection listener.
		if (evt.getClickCount() == 2) {
			// locationToIndex returns the nearest row, so a double click below the last row fires
			// that last row.
			int index = list.locationToIndex(evt.getPoint());
			if (index == -1) return;	// double clicked on empty space
			selectOneFireable(index);
		}
	}

	public void openModelAction(ActionEvent e) {
		// Cancelling or a dialog error leaves the current model and simulator untouched.
		int returnCode = chooser.showOpenDialog(ui);
		if (returnCode == JFileChooser.APPROVE_OPTION) {
			loadModel(chooser.getSelectedFile());
		}
	}

	void onOpenConfigurationEvent(Announcer ann, OpenConfigurationEvent<?> event) {
		showConfigurationDetails(event.getConfiguration());
	}
	
	void showConfigurationDetails(Object configuration) {
		// Shows the configuration twice: as raw toString text and as a structured tree.
		ui.rawConfigurationPane.setText(configuration.toString());
		TreeNode treeNode = runtimeView.getConfigurationTreeModel(configuration);
		ui.configurationTree.setModel(new DefaultTreeModel(treeNode));
		for (int i = 0; i < ui.configurationTree.getRowCount(); i++) {
		    ui.configurationTree.expandRow(i);
		}
	}

	void onFireableTransitionsEvent(Announcer ann, FireableTransitionsEvent<?> event) {
		Collection<?> allTransitionsPossible = event.getFireables();

		// The previous contents and selection are dropped, so the list always holds only the
		// latest set of fireables.
		DefaultListModel<Object> transitionListModel = (DefaultListModel<Object>) ui.fireableTransitionList.getModel();
		transitionListModel.clear();
		for (Object transition: allTransitionsPossible) {
			transitionListModel.addElement(transition);
		}
	}

	/**
	 * Each load builds a new Simulator with its own announcer and listeners, and stops the previous
	 * one's exploration thread.
	 */
	void loadModel(File modelFile) {
		// Remembered so restartAction can reload the same file without asking again.
		this.modelFile = modelFile;
		ILanguageRuntime runtime = TUMLModule.getI().getLoader().getRuntime(modelFile);
		// The cast requires the loader to return a TUMLRuntime; any other runtime throws
		// ClassCastException here.
		TUMLModelLoader.environmentHack(modelFile.getAbsolutePath(), (TUMLRuntime)runtime);
		simulator = new Simulator<>();
		runtimeView = TUMLModule.getI().getRuntimeView((TUMLRuntime)runtime);
		
		simulator.setRuntime(runtime);
		simulator.stateSpaceManager = new SimpleStateSpaceManager();
		simulator.stateSpaceManager.countingTransitionStorage();
		simulator.setPolicy(new InteractiveSelectionPolicy());

		// The listeners are registered before explore starts so the first configuration and
		// fireable events are not missed.
		// They are called on the exploration thread, so they hand the views' update to the event
		// dispatch thread, in the order of the events.
		simulator.getAnnouncer().when(OpenConfigurationEvent.class, (ann, event) -> EventQueue.invokeLater(() -> onOpenConfigurationEvent(ann, event)));
		simulator.getAnnouncer().when(FireableTransitionsEvent.class, (ann, event) -> EventQueue.invokeLater(() -> onFireableTransitionsEvent(ann, event)));
		if (explorationThread != null) explorationThread.interrupt();
		// explore runs off the event dispatch thread, so the Swing views are never blocked by it.
		explorationThread = new Thread(() -> {
			simulator.explore();
		});
		explorationThread.start();
	}
	
	/**
	 * With no model loaded yet, restart falls back to the open dialog; otherwise it rebuilds the
	 * simulator from the same file, discarding the current exploration.
	 */
	public void restartAction(ActionEvent e) {
		if (modelFile == null) {
			openModelAction(e);
		} else {
			loadModel(modelFile);
		}
	}

	public void stepBackAction(ActionEvent e) {
		// An empty selection asks the simulator for one step back; with no model loaded, nothing.
		if (simulator == null) return;
		simulator.getPolicy().getAnnouncer().announce(new FireablesSelectedEvent(Collections.emptySet()));
	}

	public void stepForwardAction(ActionEvent e) {
		// getSelectedIndex is -1 when nothing is selected, which fails the range check and makes
		// the step a no-op.
		int index = ui.fireableTransitionList.getSelectedIndex();
		if (index >= 0 && index < ui.fireableTransitionList.getModel().getSize()) {
			selectOneFireable(index);
		}
	}

	public void stepRandomlyAction(ActionEvent e) {
		int numberOfFireables = ui.fireableTransitionList.getModel().getSize();
		if (numberOfFireables < 1) return;
		// nextInt yields 0 to n-1: with 3 fireables the index is 0, 1 or 2, each equally likely.
		int index = random.nextInt(numberOfFireables);
		selectOneFireable(index);
	}
	
	/**
	 * Wraps the chosen fireable in a one-element set for the policy's announcer. The index must be
	 * valid in the current list model. The list is then emptied so a fired transition cannot be
	 * chosen again before the next FireableTransitionsEvent refills it.
	 */
	void selectOneFireable(int index) {
		Object fireable = ui.fireableTransitionList.getModel().getElementAt(index);
		simulator.getPolicy().getAnnouncer().announce(new FireablesSelectedEvent(Collections.singleton(fireable)));
		((DefaultListModel<Object>) ui.fireableTransitionList.getModel()).clear();
	}
	
	/**
	 * Directories are accepted so the user can browse into them. The suffix test is
	 * case-sensitive: "a.uml" is shown, "a.UML" is not.
	 */
	FileFilter modelFileFilter() {
		return new FileFilter() {
			@Override
			public String getDescription() {
				return "UML models";
			}

			@Override
			public boolean accept(File f) {
				if (f.isDirectory()) return true;
				if (f.getName().endsWith(".uml")) return true;
				return false;
			}
		};
	}
}
