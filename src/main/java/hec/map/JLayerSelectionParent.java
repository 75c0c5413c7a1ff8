package hec.map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The layer list or tree that holds JLayerSelection rows; rows report their changes and forward
 * their popup commands to it.
 */
public interface JLayerSelectionParent
{
	void setModifiedLayerSelection(JLayerSelection selection);

	void nodeChanged(JLayerSelection selection);

	void setCurrentLayer(JLayerSelection selection);

	void moveCurrentLayerTop();

	void moveCurrentLayerUp();

	void moveCurrentLayerDown();

	void moveCurrentLayerBottom();

	void expand();

	void collapse();

	void setLegendVisible(DefaultMutableTreeNode node, boolean visible);

	boolean isExpanded(DefaultMutableTreeNode node);

	boolean isConfigurationLocked();

	boolean isFirstNode(JLayerSelection selection);

	boolean isLastNode(JLayerSelection selection);

	void repaint();
}
