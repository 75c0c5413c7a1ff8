// Stand-in for rma.swing.list.RmaSymbolRenderer: shows an Integer symbol number (rma.util.RmaSymbol).
package rma.swing.list;

import java.awt.Color;
import java.awt.Graphics2D;

import rma.util.RmaSymbol;

public class RmaSymbolRenderer extends PatternIconRenderer
{
	private final Color _fill;

	public RmaSymbolRenderer(Color line, Color fill)
	{
		super(line);
		_fill = fill;
	}

	void paintItem(Graphics2D g, Object value, int w, int h)
	{
		RmaSymbol.draw(g, ((Number)value).intValue(), h / 2 + 2, h / 2, h - 4, _color, _fill);
	}
}
