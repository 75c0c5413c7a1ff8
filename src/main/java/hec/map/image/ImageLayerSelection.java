/*
 * Gives an image layer's row in the Layers window scale limits and an options dialog.
 * showOptionDialog closes any dialog already open first, so each row has at most one. It passes
 * the glyph and the row's copied data record to the dialog.
 */
package hec.map.image;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import javax.swing.JFrame;

/**
 * The Layers-window row of an image layer; Properties... opens ImageGlyphOptionsDlg on the row's
 * copy of the glyph's data record.
 **/
public class ImageLayerSelection extends JLayerSelection
{
	ImageGlyphOptionsDlg _optionsDialog = null;

	public ImageLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
		MapGlyph glyph)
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
		return true;
	}

	public void showOptionDialog()
	{
		// Glyphs that are not IImageGlyph get no dialog.
		if (!(_glyph instanceof IImageGlyph))
		{
			return;
		}
		closeOptionDialog();
		_optionsDialog = new ImageGlyphOptionsDlg(_parentFrame, false, (IImageGlyph) _glyph,
			(ImageGlyphDataRecord) _copyOfData, this);
		_optionsDialog.pack();
		_optionsDialog.setLocationRelativeTo(_parentFrame);
		_optionsDialog.setVisible(true);
	}

	public void closeOptionDialog()
	{
		if (_optionsDialog != null)
		{
			// The field is cleared after disposing, so a repeated close does nothing and the next
			// showOptionDialog builds a new dialog.
			_optionsDialog.dispose();
			_optionsDialog = null;
		}
	}
}
