/*
 * Passes a font change of the stream name font button to its PropsPanel.
 */
package hec.map.streamAlignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class StreamAlignmentGlyphDialogPropsPanelClosure implements PropertyChangeListener
{
	private final StreamAlignmentGlyphDialog.PropsPanel _panel;

	StreamAlignmentGlyphDialogPropsPanelClosure(StreamAlignmentGlyphDialog.PropsPanel panel)
	{
		_panel = panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		_panel.streamNameFontChanged();
	}
}
