package hec.map;

import hec.event.AttributeChangedListener;

import javax.swing.JFrame;

/**
 * Layer row of a manager layer; its drawing attributes hang under it in the tree, and switching
 * one redraws the map.
 */
public class ManagerGlyphSelection extends JLayerSelection implements AttributeChangedListener
{
	protected ModelDrawingAttributeSet _modelDas;

	public ManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph,
			String layerName)
	{
		super(parent, parentFrame, mapPanel, glyph);
		setName(layerName);
		addOptionsPopupMenu();
	}

	public void attributeChanged(Object attributeSet, String attributeName)
	{
		if (_mapPanel != null)
			_mapPanel.paintMap();
	}

	public boolean hasOptionDialog()
	{
		return false;
	}

	public void showOptionDialog()
	{
	}

	public void closeOptionDialog()
	{
	}
}
