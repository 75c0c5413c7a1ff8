/*
 * Configures the properties dialog of a point shapefile layer, supplying the point symbol panel as
 * its only tab panel.
 */
package hec.map.aishape.ui;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Properties of a point shapefile layer: the Style tab.
 */
@SuppressWarnings("serial")
public class AiShapePointPropertiesDialog extends AiShapeFilePropertiesDialog
{
	public AiShapePointPropertiesDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title);
	}

	/**
	 * Builds a new list on each call, holding one AiShapePointSymbolPanel.
	 */
	public List<AiShapePropertiesPanel> createPropertiesPanels()
	{
		List<AiShapePropertiesPanel> list = new ArrayList<AiShapePropertiesPanel>();
		list.add(new AiShapePointSymbolPanel());
		return list;
	}
}
