// Stand-in for rma.util.Clipping: a value limit of a colour contour, with the colour shown beyond it.
package rma.util;

import java.awt.Color;
import java.io.Serializable;

public class Clipping implements Cloneable, Serializable
{
	private double _value;
	private Color _color;
	private boolean _enabled = false;

	public Clipping(Color color)
	{
		_color = color;
	}

	public double getValue()
	{
		return _value;
	}

	public void setValue(double value)
	{
		_value = value;
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public boolean getEnabled()
	{
		return _enabled;
	}

	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
