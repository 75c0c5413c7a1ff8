package hec.map.aishape.ui;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Properties of a polygon shapefile layer: the Style tab, whose one-style card is the polygon
 * fill panel and whose attribute-values card colours polygons by a field.
 */
@SuppressWarnings("serial")
public class AiShapePolygonPropertiesDialog extends AiShapeFilePropertiesDialog
{
	public AiShapePolygonPropertiesDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title);
	}

	public List<AiShapePropertiesPanel> createPropertiesPanels()
	{
		List<AiShapePropertiesPanel> list = new ArrayList<AiShapePropertiesPanel>();
		list.add(new PolygonSymbolPanel());
		return list;
	}

	/**
	 * The line Style tab with SinglePolygonSymbolPanel as its one-style card.
	 */
	static class PolygonSymbolPanel extends AiShapeLineSymbolPanel
	{
		PolygonSymbolPanel()
		{
			super();
			mPanelContainer.remove((JPanel)mSingleSymbolPanel);
			mSingleSymbolPanel = new SinglePolygonSymbolPanel();
			mPanelContainer.add((JPanel)mSingleSymbolPanel, ONE_SYMBOL);
		}
	}
}
