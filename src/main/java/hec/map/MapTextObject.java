package hec.map;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * A text drawn on the map at a screen point (the left end of its baseline). Where two texts
 * overlap, the canvas keeps the one with the lower priority number; a negative priority is
 * always kept.
 */
public class MapTextObject
{
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	protected String _text;
	protected int _x;
	protected int _y;
	protected Font _font;
	protected Color _color;
	protected float _priority;

	public MapTextObject(String text, int x, int y, Font font, Color color, float priority)
	{
		_text = text;
		_x = x;
		_y = y;
		_font = font;
		_color = color;
		_priority = priority;
	}

	/** The screen box the text covers. */
	public Rectangle getBounds()
	{
		Rectangle2D r = _font.getStringBounds(_text, FRC);
		return new Rectangle(_x, _y + (int) Math.floor(r.getY()), (int) Math.ceil(r.getWidth()),
			(int) Math.ceil(r.getHeight()));
	}

	public boolean intersects(MapTextObject other)
	{
		return getBounds().intersects(other.getBounds());
	}

	public void draw(Graphics g)
	{
		g.setFont(_font);
		g.setColor(_color);
		g.drawString(_text, _x, _y);
	}
}
