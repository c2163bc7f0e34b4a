package plug.core;

import javax.swing.tree.TreeNode;

/**
 * Builds the trees the simulator shows for a configuration and for a fireable transition.
 */
public interface IRuntimeView<C, F> {
	TreeNode getConfigurationTreeModel(C configuration);

	TreeNode getFireableTransitionTreeModel(F fireable);
}
