package plug.language.tuml.simulation.ui;

import java.awt.Component;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each node of a TUMLRuntimeView tree with the icon its key names in {@link #icons}.
 */
public class TUMLTreeRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	public Map<String, ImageIcon> icons;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		ImageIcon icon = value instanceof TUMLRuntimeView.Node ? icons.get(((TUMLRuntimeView.Node) value).icon) : null;
		if (icon != null) {
			setIcon(icon);
		}
		return this;
	}
}
