/*
 * Passes a font change of the tic label font button to its PropsPanel.
 */
package hec.map.streamAlignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StreamAlignmentGlyphDialogPropsPanelClosure2 implements PropertyChangeListener
{
	private final StreamAlignmentGlyphDialog.PropsPanel _panel;

	StreamAlignmentGlyphDialogPropsPanelClosure2(StreamAlignmentGlyphDialog.PropsPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		_panel.ticFontChanged();
	}
}
