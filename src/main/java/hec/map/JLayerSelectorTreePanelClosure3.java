package hec.map;

import javax.swing.tree.TreePath;

/**
 * Run after the layers tree is rebuilt: opens the legends that are to be shown and selects again
 * the row of the layer that was selected before.
 */
public class JLayerSelectorTreePanelClosure3 implements Runnable
{
	protected JLayerSelectorTreePanel _panel;
	protected TreePath _previous;

	public JLayerSelectorTreePanelClosure3(JLayerSelectorTreePanel panel, TreePath previous)
	{
		_panel = panel;
		_previous = previous;
	}

	public void run()
	{
		Object old = _previous == null ? null : _previous.getLastPathComponent();
		MapGlyph glyph = old instanceof JLayerSelectorTreePanel.JLayerSelectionNode
				? ((JLayerSelectorTreePanel.JLayerSelectionNode) old).getLayerSelection().getGlyph() : null;
		for (JLayerSelectorTreePanel.JLayerSelectionNode node : _panel._nodesList)
		{
			JLayerSelection sel = node.getLayerSelection();
			if (sel.hasLegend() && sel.getDataRecord() != null && sel.getDataRecord().getShowLegend())
				_panel.setLegendVisible(node, true);
			if (glyph != null && sel.getGlyph() == glyph)
				_panel.setSelectedNode(node);
		}
	}
}
