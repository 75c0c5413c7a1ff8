package hec.map;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Mouse clicks in the layers tree: a click on a node's check box toggles it (the layer or the
 * attribute) and redraws the map; other clicks on a layer row reach the row itself, and a right
 * click elsewhere opens the view popup.
 */
public class NodeSelectionListener extends MouseAdapter
{
	protected JLayerSelectorTreePanel _panel;
	protected JTree _tree;
	protected int _checkWidth = new JCheckBox().getPreferredSize().width;

	public NodeSelectionListener(JLayerSelectorTreePanel panel, JTree tree)
	{
		_panel = panel;
		_tree = tree;
	}

	public void mouseClicked(MouseEvent e)
	{
		TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
		Object node = path == null ? null : path.getLastPathComponent();
		if (!(node instanceof rma.swing.tree.CheckBoxNode))
		{
			if (SwingUtilities.isRightMouseButton(e))
				_panel.displayViewPopup(e);
			return;
		}
		if (!_tree.isPathSelected(path))
			_tree.setSelectionPath(path);
		Rectangle bounds = _tree.getPathBounds(path);
		boolean onCheckBox = SwingUtilities.isLeftMouseButton(e) && e.getX() < bounds.x + _checkWidth;
		rma.swing.tree.CheckBoxNode checkNode = (rma.swing.tree.CheckBoxNode) node;
		if (onCheckBox)
		{
			checkNode.setSelected(!checkNode.isSelected());
			_panel.fireNodeToggleEvent(checkNode);
			_panel.paintMap();
			_tree.repaint();
		}
		if (node instanceof JLayerSelectorTreePanel.JLayerSelectionNode)
		{
			JLayerSelection sel = ((JLayerSelectorTreePanel.JLayerSelectionNode) node).getLayerSelection();
			if (onCheckBox)
				_panel.setModifiedLayerSelection(sel);
			else
				sel.mouseClicked(e);
		}
		else if (node instanceof CheckBoxNode && path.getParentPath().getLastPathComponent() instanceof JLayerSelectorTreePanel.JLayerSelectionNode)
		{
			JLayerSelection sel = ((JLayerSelectorTreePanel.JLayerSelectionNode) path.getParentPath().getLastPathComponent()).getLayerSelection();
			sel.attributeMouseClicked(e, ((CheckBoxNode) node).getAttributeSet(), node.toString());
		}
	}
}
