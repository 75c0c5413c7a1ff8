// Stand-in for rma.swing.list.LineWidthRenderer: shows a Float line width as a line that wide.
package rma.swing.list;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class LineWidthRenderer extends PatternIconRenderer
{
	public LineWidthRenderer(Color color)
	{
		super(color);
	}

	void paintItem(Graphics2D g, Object value, int w, int h)
	{
		g.setStroke(new BasicStroke(((Number)value).floatValue()));
		g.drawLine(2, h / 2, w - 2, h / 2);
	}
}
