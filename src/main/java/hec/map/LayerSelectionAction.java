package hec.map;

import javax.swing.Action;

/**
 * A popup action registered per map object class (JLayerSelection.addActionForClass); each row's
 * popup gets its own clone, bound to that row.
 */
public interface LayerSelectionAction extends Action
{
	void setJLayerSelection(JLayerSelection selection);

	LayerSelectionAction clone();
}
