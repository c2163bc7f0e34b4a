package plug.simulation.ui;

import javax.swing.ImageIcon;

/**
 * Shared icons, loaded once when the class initializes, from the icones folder beside this class
 * on the class path.
 */
public class SimulationResources {
	
	/**
	 * The class used to determine the resource path for loading.
	 */
	static Class<SimulationResources> clazz = SimulationResources.class;
	/**
	 * Relative path to the resource.
	 * <p>
	 * Computed from the package name, replacing dot characters by slash</p>.
	 * Used when loading resources.
	 */
	final static String resourcePath = clazz.getPackage().getName().replace('.','/') + "/icones/";
	
	/**
	 * Static fields initialize in textual order, so clazz, resourcePath and loader must stay above
	 * the icons. The paths have no leading slash because ClassLoader.getResource resolves from the
	 * class path root, for example "plug/simulation/ui/icones/reset.gif". A missing file makes
	 * getResource return null and ImageIcon throw. The whole class then fails to initialize, and
	 * so does any class reading one of these icons.
	 */
	static ClassLoader loader = clazz.getClassLoader();
	/**
	 * Icon used to associate open... with actions and menus.
	 */
	public final static ImageIcon loadIcon = new ImageIcon(loader.getResource(resourcePath + "newfolder_wiz.gif"));
	/**
	 * Icon used for "Save"
	 */
	public final static ImageIcon saveIcon = new ImageIcon(loader.getResource(resourcePath + "save_edit.gif"));
	/**
	 * Icon used for "Save as"
	 */
	public final static ImageIcon saveAsIcon = new ImageIcon(loader.getResource(resourcePath + "saveas_edit.gif"));
	/**
	 * Icon used for "Preferences"
	 */
	public final static ImageIcon prefIcon = new ImageIcon(loader.getResource(resourcePath + "debugtt_obj.gif"));
	/**
	 * Icon used for "Export"
	 */
	public final static ImageIcon exportIcon = new ImageIcon(loader.getResource(resourcePath + "export_wiz.gif"));
	/**
	 * Icon used for "Exit"
	 */
	public final static ImageIcon exitIcon = new ImageIcon(loader.getResource(resourcePath + "progress_stop.gif"));
	/**
	 * This loads the same file as trace below, but as a separate ImageIcon.
	 */
	public final static ImageIcon traceIcon = new ImageIcon(loader.getResource(resourcePath + "datasheet.gif"));
	/**
	 * Icon used for "Event Observers"
	 */
	public final static ImageIcon observerIconO = new ImageIcon(loader.getResource(resourcePath + "sections_open.gif"));
	/**
	 * Icon used for "Event Observers"
	 */
	public final static ImageIcon observerIconH = new ImageIcon(loader.getResource(resourcePath + "sections_close.gif"));
	public final static ImageIcon clearIcon = new ImageIcon(loader.getResource(resourcePath + "clear.gif"));
	/**
	 * Icon used for "Simulation"
	 */
	public final static ImageIcon simulationIcon = new ImageIcon(loader.getResource(resourcePath + "index.jpg"));
	/**
	 * Icon used for "Simulation Console"
	 */
	public final static ImageIcon consoleIcon = new ImageIcon(loader.getResource(resourcePath + "console_view.gif"));
	/**
	 * Icon used for "Simulation Graphical View"
	 */
	public final static ImageIcon graphIcon = new ImageIcon(loader.getResource(resourcePath + "test.png"));
	/**
	 * Icon used for "Simulation Export Graphical View"
	 */
	public final static ImageIcon export_co = new ImageIcon(loader.getResource(resourcePath + "export_co.gif"));
	/**
	 * Icon used for "Simulation Observers"
	 */
	public final static ImageIcon observerIcon = new ImageIcon(loader.getResource(resourcePath + "sections.gif"));
	/**
	 * Icon used for "Simulation Restart"
	 */
	public final static ImageIcon restartIcon = new ImageIcon(loader.getResource(resourcePath + "reset.gif"));
	/**
	 * Icon used for "Simulation Previous"
	 */
	public final static ImageIcon previousIcon = new ImageIcon(loader.getResource(resourcePath + "nav_backward.gif"));
	/**
	 * Icon used for "Simulation Next"
	 */
	public final static ImageIcon nextIcon = new ImageIcon(loader.getResource(resourcePath + "forward_nav.gif"));
	/**
	 * Icon used for "Simulation Next Random"
	 */
	public final static ImageIcon nextRandomIcon = new ImageIcon(loader.getResource(resourcePath + "random.png"));
	/**
	 * Icon used for "Simulation Start"
	 */
	public final static ImageIcon startIcon = new ImageIcon(loader.getResource(resourcePath + "start_task.gif"));
	/**
	 * Icon used for "Simulation Pause"
	 */
	public final static ImageIcon pauseIcon = new ImageIcon(loader.getResource(resourcePath + "suspend_co.gif"));
	/**
	 * Icon used for "Simulation Stop"
	 */
	public final static ImageIcon stopIcon = new ImageIcon(loader.getResource(resourcePath + "progress_stop.gif"));
	/**
	 * This loads the same file as traceIcon, but as a separate ImageIcon.
	 */
	public final static ImageIcon trace = new ImageIcon(loader.getResource(resourcePath + "datasheet.gif"));
	/**
	 * Icon used for "Simulation Configuration"
	 */
	public final static ImageIcon configIcon = new ImageIcon(loader.getResource(resourcePath + "tree_mode.gif"));
	/**
	 * Icon used for "Simulation Component"
	 */
	public final static ImageIcon componentIcon = new ImageIcon(loader.getResource(resourcePath + "th_vertical.gif"));
	/**
	 * Icon used for "Simulation Process"
	 */
	public final static ImageIcon processIcon = new ImageIcon(loader.getResource(resourcePath + "thread_obj.gif"));
	/**
	 * Icon used for "Simulation Context"
	 */
	public final static ImageIcon contextIcon = new ImageIcon(loader.getResource(resourcePath + "history_list.gif"));
	/**
	 * Icon used for "Simulation Assert"
	 */
	public final static ImageIcon assertIcon = new ImageIcon(loader.getResource(resourcePath + "conflict_stat.gif"));
	/**
	 * Icon used for "Simulation Clock"
	 */
	public final static ImageIcon clockIcon = new ImageIcon(loader.getResource(resourcePath + "config_obj.gif"));
	/**
	 * Icon used for "Simulation Root Channels"
	 */
	public final static ImageIcon channelsIcon = new ImageIcon(loader.getResource(resourcePath + "call_hierarchy.gif"));
	/**
	 * Icon used for "Simulation Chanel Leaf"
	 */
	public final static ImageIcon chanLeafIcon = new ImageIcon(loader.getResource(resourcePath + "call_hierarchy2.gif"));
	
	/**
	 * This icon and the four below, together with processIcon, are the ones the controller puts in
	 * the configuration tree renderer's map.
	 */
	public final static ImageIcon stateIcon = new ImageIcon(loader.getResource(resourcePath + "icon_state.gif"));
	
	public final static ImageIcon peersIcon = new ImageIcon(loader.getResource(resourcePath + "icon_assoc.png"));
	public final static ImageIcon eventpoolIcon = new ImageIcon(loader.getResource(resourcePath + "queue.png"));
	public final static ImageIcon variablesIcon = new ImageIcon(loader.getResource(resourcePath + "variables.png"));
	public final static ImageIcon localVarIcon = new ImageIcon(loader.getResource(resourcePath + "member_local.png"));
	
}
