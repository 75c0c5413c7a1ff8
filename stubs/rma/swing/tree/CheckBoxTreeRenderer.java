// Stand-in for rma.swing.tree.CheckBoxTreeRenderer: draws check box nodes as a check box, and nodes holding a component as that component.
package rma.swing.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class CheckBoxTreeRenderer implements TreeCellRenderer
{
	private final JCheckBox _checkBox = new JCheckBox();
	private final DefaultTreeCellRenderer _default = new DefaultTreeCellRenderer();

	public CheckBoxTreeRenderer()
	{
		_checkBox.setOpaque(true);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		if (value instanceof CheckBoxNode)
		{
			_checkBox.setSelected(((CheckBoxNode) value).isSelected());
			_checkBox.setText(value.toString());
			_checkBox.setFont(tree.getFont());
			_checkBox.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
			_checkBox.setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
			return _checkBox;
		}
		if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Component)
		{
			return (Component) ((DefaultMutableTreeNode) value).getUserObject();
		}
		return _default.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
