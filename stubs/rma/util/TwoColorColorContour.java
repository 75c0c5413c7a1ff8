// Stand-in for rma.util.TwoColorColorContour: a linear ramp between a minimum and a maximum colour.
package rma.util;

import java.awt.Color;

public class TwoColorColorContour
{
	private Color _minColor = Color.blue;
	private Color _maxColor = Color.red;
	private double _minValue;
	private double _maxValue;

	public void setMinColor(Color c)
	{
		_minColor = c;
	}

	public void setMaxColor(Color c)
	{
		_maxColor = c;
	}

	public void setMinValue(double d)
	{
		_minValue = d;
	}

	public void setMaxValue(double d)
	{
		_maxValue = d;
	}

	/** The opaque colour of value on the ramp over min..max; shade (1 = none) darkens it. */
	public int getRGB(double value, double shade)
	{
		double t = _maxValue > _minValue ? (value - _minValue) / (_maxValue - _minValue) : 0;
		t = Math.max(0, Math.min(1, t));
		Color c = new Color((int)Math.round(shade * (_minColor.getRed() + t * (_maxColor.getRed() - _minColor.getRed()))),
			(int)Math.round(shade * (_minColor.getGreen() + t * (_maxColor.getGreen() - _minColor.getGreen()))),
			(int)Math.round(shade * (_minColor.getBlue() + t * (_maxColor.getBlue() - _minColor.getBlue()))));
		return c.getRGB();
	}
}
