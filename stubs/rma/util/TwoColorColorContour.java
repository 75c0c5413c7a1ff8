// Stand-in for rma.util.TwoColorColorContour: a colour ramp between two colours.
package rma.util;

import java.awt.Color;

public class TwoColorColorContour
{
	private Color _minColor = Color.blue;
	private Color _maxColor = Color.red;

	public TwoColorColorContour()
	{
	}

	public void setMinColor(Color c)
	{
		_minColor = c;
	}

	public Color getMinColor()
	{
		return _minColor;
	}

	public void setMaxColor(Color c)
	{
		_maxColor = c;
	}

	public Color getMaxColor()
	{
		return _maxColor;
	}
}
