// Stand-in for rma.swing.list.FillPatternRenderer: shows an Integer fill style (rma.util.RmaDrawConst) as a filled box.
package rma.swing.list;

import java.awt.Color;
import java.awt.Graphics2D;

import rma.util.RmaDrawConst;

public class FillPatternRenderer extends PatternIconRenderer
{
	public FillPatternRenderer()
	{
		super(Color.blue);
	}

	void paintItem(Graphics2D g, Object value, int w, int h)
	{
		int style = ((Number)value).intValue();
		Color c = _color;
		g.setPaint(RmaDrawConst.fillPaint(style, c));
		if (style != RmaDrawConst.FILL_NONE) g.fillRect(2, 1, w - 4, h - 2);
		g.setColor(c);
		g.drawRect(2, 1, w - 5, h - 3);
	}
}
