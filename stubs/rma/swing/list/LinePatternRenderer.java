// Stand-in for rma.swing.list.LinePatternRenderer: shows a float[] dash pattern as a line.
package rma.swing.list;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class LinePatternRenderer extends PatternIconRenderer
{
	public LinePatternRenderer(Color color)
	{
		super(color);
	}

	void paintItem(Graphics2D g, Object value, int w, int h)
	{
		g.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, (float[])value, 0f));
		g.drawLine(2, h / 2, w - 2, h / 2);
	}
}
