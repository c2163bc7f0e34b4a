/*
 * Builds the simulator's main window and its five user actions. A toolbar and a File menu carry
 * the actions, and each action's actionPerformed forwards to the matching method of the controler
 * field. Two nested split panes hold the fireable list and the transition details tree on the
 * left, and the raw configuration text above the configuration tree on the right. These four
 * widgets are package-private so the controller can fill them. main creates and shows the frame
 * before constructing the controller, which sets controler and attaches the listeners and the tree
 * renderer. On macOS the dock icon is set through reflection.
 */
package plug.simulation.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeModel;

public class PlugSimulatorUI extends JFrame {
	private static final long serialVersionUID = -4464231883790020378L;
	/**
	 * Field initialisers run before the constructor body, so all five actions exist when the
	 * buttons and the menu item are wired below.
	 */
	private final Action openAction = new OpenModelAction();
	private final Action restartAction = new RestartAction();
	private final Action stepBackAction = new StepBackAction();
	private final Action stepForwardAction = new StepForwardAction();
	private final Action stepRandomlyAction = new StepRandomlyAction();
	
	/**
	 * Left empty here; the controller sets their models and contents.
	 */
	JTree configurationTree;
	JList<Object> fireableTransitionList;
	JTree fireableTransitionDetails;
	JTextPane rawConfigurationPane;

	/**
	 * Assigned by the PlugSimulationControler constructor; every action's actionPerformed
	 * dereferences it.
	 */
	public PlugSimulationControler controler;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built on the event dispatch thread; any exception during setup is only
		// printed.
		EventQueue.invokeLater(() -> {
				try {
					PlugSimulatorUI frame = new PlugSimulatorUI();
					frame.setVisible(true);
					new PlugSimulationControler(frame);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
	}

	/**
	 * Class.forName with initialize false and a null loader asks the bootstrap class loader
	 * without running static initialisers. A missing class gives null rather than an exception.
	 */
	public Class exists(String className) {
		try {
			return Class.forName(className, false, null);
		} catch (ClassNotFoundException exception) {
			return null;
		}
	}
	/**
	 * Create the frame.
	 */
	public PlugSimulatorUI() {
	    setIconImage(Toolkit.getDefaultToolkit()
	    		.getImage(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/plug.png")));

	    Class applicationClass;
	    // Mac OS X code
	    if ((applicationClass = exists("com.apple.eawt.Application")) != null) {
		    try {
				Method mtd = applicationClass.getMethod("getApplication");
				// getApplication is static, so the target passed to invoke is ignored.
				Object appObject = mtd.invoke(applicationClass);
				mtd = appObject.getClass().getMethod("setDockIconImage", Image.class);
				mtd.invoke(appObject, new ImageIcon (PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/plug.gif")).getImage());
			} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e1) {
				// fail silently when the code above isn't available 
			}
	    }

	    // use apple menu bar if available
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Plug Simulator");

	    try {
			// If the system look and feel cannot be set, the error is printed and the default one
			// stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e1) {
			e1.printStackTrace();
		}

		setTitle("Plug Simulator");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack() at the end of the constructor replaces this size with the preferred size; the
		// 100,100 location is kept.
		setBounds(100, 100, 450, 300);

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// File menu with Open item
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);

		JMenuItem mntmOpen = new JMenuItem("open");
		// setAction overrides the "open" text with the action's name, icon and Ctrl+O accelerator,
		// so the menu item itself provides the shortcut.
		mntmOpen.setAction(openAction);
		mnFile.add(mntmOpen);

		// Main window
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		contentPane.add(toolBar, BorderLayout.NORTH);

		JButton btnReload = new JButton("reload");
		// setAction replaces the "reload" label with the action's name, "restart". The icon is set
		// afterwards because RestartAction defines none. The other three buttons follow the same
		// pattern.
		btnReload.setAction(restartAction);
		btnReload.setIcon(new ImageIcon(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/reset.gif")));
		toolBar.add(btnReload);

		JButton btnStepBack = new JButton("step back");
		btnStepBack.setAction(stepBackAction);
		btnStepBack.setIcon(new ImageIcon(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/nav_backward.gif")));
		toolBar.add(btnStepBack);

		JButton btnStep = new JButton("step forward");
		btnStep.setAction(stepForwardAction);
		btnStep.setIcon(new ImageIcon(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/forward_nav.gif")));
		toolBar.add(btnStep);

		JButton btnStepRandomly = new JButton("step randomly");
		btnStepRandomly.setAction(stepRandomlyAction);
		btnStepRandomly.setIcon(new ImageIcon(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/random.png")));
		toolBar.add(btnStepRandomly);

		// Restart and step back have no menu item to register their accelerators: bind them here.
		for (Action action : new Action[] {restartAction, stepBackAction}) {
			// Each action serves as its own key in both maps. WHEN_IN_FOCUSED_WINDOW makes Ctrl+R
			// and Ctrl+Alt+Left work whichever component has focus.
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
			getRootPane().getActionMap().put(action, action);
		}

		
		JSplitPane splitPane = new JSplitPane();
		// A weight of 1.0 gives all extra width to the left pane, while the right panel keeps at
		// least the 200-pixel width set below.
		splitPane.setResizeWeight(1.0);
		contentPane.add(splitPane, BorderLayout.CENTER);
		
		JSplitPane fireableSplitPane = new JSplitPane();
		fireableSplitPane.setResizeWeight(1.0);
		// The list sits on top and the details below; the weight gives extra height to the list.
		fireableSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setLeftComponent(fireableSplitPane);

		fireableTransitionList = new JList<>(new DefaultListModel<>());
		// Single selection guarantees that the controller's selection scan finds exactly one row.
		fireableTransitionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane fireableTransitionListScrollPane = new JScrollPane(fireableTransitionList);
		fireableSplitPane.setLeftComponent(fireableTransitionListScrollPane);

		// A null model shows an empty tree until the controller supplies one.
		fireableTransitionDetails = new JTree((TreeModel)null);
		JScrollPane fireableTransitionDetailsScrollPane = new JScrollPane(fireableTransitionDetails);
		fireableSplitPane.setRightComponent(fireableTransitionDetailsScrollPane);

		JPanel panel = new JPanel();
		panel.setMinimumSize(new Dimension(200, 10));
		splitPane.setRightComponent(panel);
		panel.setLayout(new BorderLayout(0, 0));
		
		rawConfigurationPane = new JTextPane();
		rawConfigurationPane.setEditable(false);
		// The raw text sits at the top at its preferred height, and the configuration tree takes
		// the remaining space.
		panel.add(rawConfigurationPane, BorderLayout.NORTH);

		configurationTree = new JTree((TreeModel)null);
		JScrollPane configurationTreeScrollPane = new JScrollPane(configurationTree);
		panel.add(configurationTreeScrollPane, BorderLayout.CENTER);

		JPanel executionTracePanel = new JPanel();
		contentPane.add(executionTracePanel, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Only action with an icon, so the File menu item shows it.
	 */
	private class OpenModelAction extends AbstractAction {
		private static final long serialVersionUID = -4313693435533751414L;

		public OpenModelAction() {
			putValue(SMALL_ICON, new ImageIcon(PlugSimulatorUI.class.getResource("/plug/simulation/ui/icones/newfolder_wiz.gif")));
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
			putValue(NAME, "Open model");
			putValue(SHORT_DESCRIPTION, "Open model");
		}
		public void actionPerformed(ActionEvent e) {
			controler.openModelAction(e);
		}
	}
	private class RestartAction extends AbstractAction {
		private static final long serialVersionUID = -400426420761086007L;

		public RestartAction() {
			// Ctrl+R, bound to the window in the constructor because no menu item carries it.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
			putValue(NAME, "restart");
			putValue(SHORT_DESCRIPTION, "Restart the simulation (all progress is lost)");
		}
		public void actionPerformed(ActionEvent e) {
			controler.restartAction(e);
		}
	}
	private class StepBackAction extends AbstractAction {
		private static final long serialVersionUID = 5780771875196063363L;

		public StepBackAction() {
			// Ctrl+Alt+Left, bound to the window in the constructor like restart.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK));
			putValue(NAME, "step back");
			putValue(SHORT_DESCRIPTION, "step back");
		}
		public void actionPerformed(ActionEvent e) {
			controler.stepBackAction(e);
		}
	}
	/**
	 * Has no accelerator, so it is reached only through its toolbar button.
	 */
	private class StepForwardAction extends AbstractAction {
		private static final long serialVersionUID = -4106989437444376190L;

		public StepForwardAction() {
			putValue(NAME, "step forward");
			putValue(SHORT_DESCRIPTION, "step forward");
		}
		public void actionPerformed(ActionEvent e) {
			controler.stepForwardAction(e);
		}
	}
	/**
	 * Like step forward, it has no key binding and is reached only through its toolbar button.
	 */
	private class StepRandomlyAction extends AbstractAction {
		private static final long serialVersionUID = -6250168255685392607L;

		public StepRandomlyAction() {
			putValue(NAME, "step randomly");
			putValue(SHORT_DESCRIPTION, "Step randomly");
		}
		public void actionPerformed(ActionEvent e) {
			controler.stepRandomlyAction(e);
		}
	}
}
