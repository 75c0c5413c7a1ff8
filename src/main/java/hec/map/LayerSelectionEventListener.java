/*
 * Callback for LayerSelectionEvent, sent when a layer-tree node changes.
 */
package hec.map;

import java.util.EventListener;

public interface LayerSelectionEventListener extends EventListener
{
	void layerSelectionPanelChanged(LayerSelectionEvent e);
}
