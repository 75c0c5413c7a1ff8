/*
 * Draws a map text label over a box filled with its background colour.
 */
package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A map text drawn on a filled box.
 */
public class MapLabelItem extends MapTextObject
{
	protected Color _background;

	public MapLabelItem(String text, int x, int y, Font font, Color color, Color background, float priority)
	{
		super(text, x, y, font, color, priority);
		_background = background;
	}

	@Override
	public void draw(Graphics g)
	{
		Rectangle r = getBounds();
		g.setColor(_background);
		// Grows the text bounds by one pixel on each side; filling first keeps the text on top.
		g.fillRect(r.x - 1, r.y - 1, r.width + 2, r.height + 2);
		super.draw(g);
	}
}
