/*
 * Popup action that opens a table dialog listing the shapes of the selected layer. The dialog is
 * created on first use and then reused, and each invocation points it at this layer's glyph and
 * adds the map's shapes. setJLayerSelection must be called before the action fires.
 */
package hec.map.aishape;

import hec.appInterface.AppDaddy;
import hec.appInterface.ApplicationFrame;
import hec.map.JLayerSelection;
import hec.map.LayerSelectionAction;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Action to view the attributes of a shape file in a table
 */
public class AttributesAction extends AbstractAction implements LayerSelectionAction
{
	private JLayerSelection _selection;
	private ShapeQueryDialog _dialog;
	
	public AttributesAction()
	{
		super("Attributes Table...");
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		if(_dialog == null)
		{
			// The parent frame is found through the application frame, then its map panel, then
			// that panel's window; if any step is absent the dialog gets a null parent.
			ApplicationFrame frame = AppDaddy.getFrame();
			MapApplicationFrame mapFrame = frame instanceof MapApplicationFrame
					? (MapApplicationFrame)frame
					: null;			
			MapPanel mapPanel = mapFrame != null
					? mapFrame.getMapPanel()
					: null;
					
			Frame parent = (Frame)(mapPanel != null ? 
					SwingUtilities.windowForComponent(mapPanel) 
					: null);
			
			_dialog = new ShapeQueryDialog(parent, false);
		}
		
		// This cast requires that the selection's glyph is an AiShapeGlyph.
		AiShapeGlyph glyph = (AiShapeGlyph) _selection.getGlyph();
		AiShapeMap map = (AiShapeMap) glyph.getMap();
			
		List shapes = map.getShapes();
		// The glyph list is reset to just this layer before its shapes are added.
		_dialog.setGlyphs(new AiShapeGlyph[]{glyph});
		_dialog.addShapes(glyph, shapes);
		if(!_dialog.isVisible())
		{
			_dialog.setVisible(true);
		}		
	}

	public void setJLayerSelection(JLayerSelection sel)
	{
		_selection = sel;
	}

	/**
	 * super.clone copies fields shallowly, so a clone shares _selection and _dialog with the
	 * original until setJLayerSelection is called on it; if cloning fails, a fresh action is
	 * returned instead.
	 */
	public LayerSelectionAction clone()
	{
		try
		{
			return (LayerSelectionAction) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return new AttributesAction();
		}
	}

	
}
