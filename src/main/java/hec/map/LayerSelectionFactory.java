package hec.map;

import javax.swing.JFrame;

/**
 * Builds the layer row that fits a glyph: the row type of its layer kind, else a plain row.
 */
public class LayerSelectionFactory
{
	public static Object buildSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
	{
		if (glyph instanceof ElevationGlyph)
			return new ElevationLayerSelection(parent, parentFrame, mapPanel, glyph);
		if (glyph instanceof hec.map.image.ImageGlyphProxy) return new hec.map.image.ImageLayerSelection(parent, parentFrame, mapPanel, glyph);
		if (glyph instanceof hec.map.streamAlignment.StreamAlignmentGlyph) return new StreamAlignmentGlyphSelection(parent, parentFrame, mapPanel, glyph);
		if (glyph instanceof hec.map.aishape.AiShapeGlyph) return new hec.map.aishape.AiShapeLayerSelection(parent, parentFrame, mapPanel, glyph);
		return new PlainLayerSelection(parent, parentFrame, mapPanel, glyph);
	}

	/** Row of a layer kind without a row type of its own: no options dialog, scale limits allowed. */
	static class PlainLayerSelection extends JLayerSelection
	{
		PlainLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph)
		{
			super(parent, parentFrame, mapPanel, glyph);
			addOptionsPopupMenu();
			refresh();
		}

		protected boolean allowScaleAdjustment()
		{
			return true;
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
}
