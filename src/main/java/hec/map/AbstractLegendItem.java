package hec.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Base of the legends drawn on the map canvas: keeps the bounds the canvas gives, a title and a
 * dirty flag that tells the subclass to rebuild its picture.
 */
public abstract class AbstractLegendItem extends JComponent implements LegendItem
{
	protected int _x;
	protected int _y;
	protected int _width;
	protected int _height;
	protected boolean _dirty = true;
	protected String _legendTitle = "";
	protected LegendLocation _preferredLocation = LegendLocation.UpperLeft;

	@Override
	public void setBounds(Rectangle r)
	{
		if (r.width != _width || r.height != _height)
		{
			_dirty = true;
		}
		_x = r.x;
		_y = r.y;
		_width = r.width;
		_height = r.height;
	}

	@Override
	public int getWidth()
	{
		return _width;
	}

	@Override
	public int getHeight()
	{
		return _height;
	}

	/** The size set on the item, else the size it last had, else null. */
	@Override
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
		{
			return super.getPreferredSize();
		}
		return _width > 0 ? new Dimension(_width, _height) : null;
	}

	public boolean isDirty()
	{
		return _dirty;
	}

	public void setDirty(boolean dirty)
	{
		_dirty = dirty;
	}

	public String getLegendTitle()
	{
		return _legendTitle;
	}

	public void setLegendTitle(String title)
	{
		_legendTitle = title == null ? "" : title;
		_dirty = true;
	}

	public LegendLocation getPreferredLocation()
	{
		return _preferredLocation;
	}

	/** Frames the item. */
	protected void drawBorder(Graphics g)
	{
		g.setColor(Color.black);
		g.drawRect(_x, _y, _width - 1, _height - 1);
	}

	public abstract void draw(Graphics g, MapScale scale);
}
