package hec.map;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The layers tree of a JLayerSelectorTreePanel; a layer row's tool tip is the path or name of its map.
 */
public class JLayerSelectorTreePanelClosure extends JTree
{
	public JLayerSelectorTreePanelClosure(JLayerSelectorTreePanel panel)
	{
		super(panel.ROOTNODE);
	}

	public String getToolTipText(MouseEvent e)
	{
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null || !(path.getLastPathComponent() instanceof JLayerSelectorTreePanel.JLayerSelectionNode))
			return null;
		MapGlyph glyph = ((JLayerSelectorTreePanel.JLayerSelectionNode) path.getLastPathComponent()).getLayerSelection().getGlyph();
		MapIdentifier id = glyph.getMap().getMapIdentifier();
		return id.getPath() != null ? id.getPath() : id.getName();
	}
}
