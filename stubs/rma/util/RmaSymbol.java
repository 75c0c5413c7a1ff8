// Stand-in for rma.util.RmaSymbol: the numbered point symbols and their drawing.
package rma.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class RmaSymbol
{
	// circle, square, triangle, diamond (each filled, then hollow), plus, cross
	private static final int NUM_SYMBOLS = 10;

	public static int numSymbols()
	{
		return NUM_SYMBOLS;
	}

	/**
	 * Draws symbol number symbol, size pixels wide, centred on x, y.
	 */
	public static void draw(Graphics2D g, int symbol, int x, int y, int size, Color line, Color fill)
	{
		double h = size / 2.0;
		Shape shape;
		g.setStroke(new BasicStroke(1f));
		switch (symbol)
		{
			case 8:
			case 9:
				int d = (int)Math.round(h);
				g.setColor(line);
				if (symbol == 8)
				{
					g.drawLine(x - d, y, x + d, y);
					g.drawLine(x, y - d, x, y + d);
				}
				else
				{
					g.drawLine(x - d, y - d, x + d, y + d);
					g.drawLine(x - d, y + d, x + d, y - d);
				}
				return;
			case 2:
			case 3:
				shape = new Rectangle2D.Double(x - h, y - h, size, size);
				break;
			case 4:
			case 5:
				shape = new Polygon(new int[]{x, x + (int)h, x - (int)h}, new int[]{y - (int)h, y + (int)h, y + (int)h}, 3);
				break;
			case 6:
			case 7:
				shape = new Polygon(new int[]{x, x + (int)h, x, x - (int)h}, new int[]{y - (int)h, y, y + (int)h, y}, 4);
				break;
			default:
				shape = new Ellipse2D.Double(x - h, y - h, size, size);
				break;
		}
		if (symbol % 2 == 0 && symbol < 8)
		{
			g.setColor(fill);
			g.fill(shape);
		}
		g.setColor(line);
		g.draw(shape);
	}
}
