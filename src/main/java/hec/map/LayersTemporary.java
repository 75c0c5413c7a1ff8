package hec.map;

// temporary: stands for the tree panel's node type until JLayerSelectorTreePanel builds
class JLayerSelectorTreePanel
{
	public static class JLayerSelectionNode extends rma.swing.tree.CheckBoxNode
	{
		JLayerSelectionNode()
		{
			super(null);
		}
	}
}
