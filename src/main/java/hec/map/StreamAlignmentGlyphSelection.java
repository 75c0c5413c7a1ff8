/*
 * Builds the Stream Alignment layer's selection control and ties it to the drawing attributes of
 * the application's current module, listening for their changes.
 */
package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationModule;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentGlyphDialog;

import javax.swing.JFrame;

public class StreamAlignmentGlyphSelection extends ManagerGlyphSelection {

	private StreamAlignmentGlyphDialog _dialog;

    public StreamAlignmentGlyphSelection( JLayerSelectionParent parent,
		JFrame parentFrame,
		MapPanel mapPanel,
		MapGlyph glyph )
	{
		super ( parent, parentFrame, mapPanel, glyph, "Stream Alignment");
		
		ApplicationModule mode = 
			AppDaddy.getFrame().getCurrentModule();
		// The mode attribute set is looked up by the current module's string form, or by an empty
		// string when no module is active.
		ModeDrawingAttributeSet modeDas =
			ModeDrawingAttributeSet.getModeAttributeSet( 
				mode!=null?mode.toString():"" );

		// Without a mode set, the layer-shown control is disabled and no attribute listener is
		// registered.
		if ( modeDas == null ) {
			System.out.println("StreamAlignmentGlyphSelection: Failed to find the"+
				" module drawing attribute set");
			_layerShown.setEnabled(false);
			return;
		}

		
		_modelDas = modeDas.getModelAttributeSet( "Stream Alignment" );
		
		_modelDas.addAttributeChangedListener( this );
	}

	public boolean hasOptionDialog()
	{
		return true;
	}

	/** Opens the drawing-properties dialog of the layer. */
	public void showOptionDialog()
	{
		if (_dialog == null || !_dialog.isDisplayable())
			_dialog = new StreamAlignmentGlyphDialog(_parentFrame, (StreamAlignmentGlyph)getGlyph());
		_dialog.setVisible(true);
	}

	public void closeOptionDialog()
	{
		if (_dialog != null)
			_dialog.dispose();
	}
}
