package hec.map;

import javax.swing.JFrame;

/**
 * Row of an elevation layer: its Properties... opens the Elevation Options dialog on a copy of the
 * glyph's ElevationGlyphDataRecord, and a record the dialog applies goes to the glyph at once.
 */
public class ElevationLayerSelection extends JLayerSelection
{
	ElevationGlyphOptionJDlg _optionsDialog = null;

	public ElevationLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel,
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
		closeOptionDialog();
		if (getDataRecord() == null)
		{
			_glyph.setDataRecord(_glyph.getDefaultDataRecord());
			setGlyph(_glyph);
		}
		ElevationGlyphDataRecord rec = (ElevationGlyphDataRecord) getDataRecord();
		if (!rec.getSet())
		{
			rec.setGlyph((ElevationGlyph) _glyph);
		}
		_optionsDialog = new ElevationGlyphOptionJDlg(_parentFrame, false, _mapPanel, (ElevationGlyph) _glyph,
			rec, this);
		_optionsDialog.setVisible(true);
	}

	public void closeOptionDialog()
	{
		if (_optionsDialog != null)
		{
			_optionsDialog.setVisible(false);
			_optionsDialog.dispose();
			_optionsDialog = null;
		}
	}
}
