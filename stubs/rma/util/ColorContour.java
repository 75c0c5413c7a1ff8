// Stand-in for rma.util.ColorContour: maps a value to an opaque colour through a ramp, with clipping, brightness and saturation.
package rma.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Observer;

import javax.swing.JPanel;

public abstract class ColorContour implements Cloneable, Serializable
{
	private static final Object[] TYPES = {"Terrain", "Two Color"};
	private static final Class[] TYPE_CLASSES = {TerrainColorContour.class, TwoColorColorContour.class};

	/** Negative infinity means not set yet. */
	protected double _minValue = Double.NEGATIVE_INFINITY;
	protected double _maxValue = Double.NEGATIVE_INFINITY;
	protected double _brightness = 1.0;
	protected double _saturation = 1.0;
	protected boolean _scaleToClipping = false;
	protected Clipping _minClipping = new Clipping(Color.blue);
	protected Clipping _maxClipping = new Clipping(Color.white);

	/** The ramp's colour at t in 0..1, from the minimum to the maximum. */
	protected abstract Color colorAt(double t);

	public static Object[] getTypes()
	{
		return TYPES.clone();
	}

	public static Object getType(ColorContour cc)
	{
		for (int i = 0; cc != null && i < TYPE_CLASSES.length; i++)
		{
			if (TYPE_CLASSES[i] == cc.getClass())
			{
				return TYPES[i];
			}
		}
		return null;
	}

	public static ColorContour getInstanceForType(Object type)
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i].equals(type))
			{
				try
				{
					return (ColorContour) TYPE_CLASSES[i].getDeclaredConstructor().newInstance();
				}
				catch (ReflectiveOperationException e)
				{
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The opaque ARGB colour of value: the clipping colour beyond an enabled clipping, else the
	 * ramp over min..max (or over the clipping values when scaled to them), with saturation and
	 * brightness applied and the brightness darkened by shade (1 = unshaded).
	 */
	public int getRGB(double value, double shade)
	{
		if (_minClipping.getEnabled() && value < _minClipping.getValue())
		{
			return _minClipping.getColor().getRGB() | 0xFF000000;
		}
		if (_maxClipping.getEnabled() && value > _maxClipping.getValue())
		{
			return _maxClipping.getColor().getRGB() | 0xFF000000;
		}
		double lo = _minValue;
		double hi = _maxValue;
		if (_scaleToClipping)
		{
			if (_minClipping.getEnabled())
				lo = _minClipping.getValue();
			if (_maxClipping.getEnabled())
				hi = _maxClipping.getValue();
		}
		double t = hi > lo ? (value - lo) / (hi - lo) : 0;
		t = Math.max(0, Math.min(1, t));
		Color c = colorAt(t);
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		double s = hsb[1] * clamp(_saturation);
		double b = hsb[2] * clamp(_brightness) * clamp(shade);
		return Color.HSBtoRGB(hsb[0], (float) s, (float) b) | 0xFF000000;
	}

	private static double clamp(double d)
	{
		return Math.max(0, Math.min(1, d));
	}

	/** Adds this type's own editors to panel; a change is reported as obs.update(null, this). */
	public void addExtras(JPanel panel, Observer obs)
	{
	}

	public double getMinValue()
	{
		return _minValue;
	}

	public void setMinValue(double d)
	{
		_minValue = d;
	}

	public double getMaxValue()
	{
		return _maxValue;
	}

	public void setMaxValue(double d)
	{
		_maxValue = d;
	}

	public double getBrightness()
	{
		return _brightness;
	}

	public void setBrightness(double d)
	{
		_brightness = d;
	}

	public double getSaturation()
	{
		return _saturation;
	}

	public void setSaturation(double d)
	{
		_saturation = d;
	}

	public Clipping getMinClipping()
	{
		return _minClipping;
	}

	public void setMinClipping(Clipping c)
	{
		_minClipping = c;
	}

	public Clipping getMaxClipping()
	{
		return _maxClipping;
	}

	public void setMaxClipping(Clipping c)
	{
		_maxClipping = c;
	}

	public boolean getScaleToClipping()
	{
		return _scaleToClipping;
	}

	public void setScaleToClipping(boolean b)
	{
		_scaleToClipping = b;
	}

	/** Copies the state every contour type shares into target. */
	public void copyInto(ColorContour target)
	{
		target._minValue = _minValue;
		target._maxValue = _maxValue;
		target._brightness = _brightness;
		target._saturation = _saturation;
		target._scaleToClipping = _scaleToClipping;
		target._minClipping = (Clipping) _minClipping.clone();
		target._maxClipping = (Clipping) _maxClipping.clone();
	}

	public Object clone()
	{
		try
		{
			ColorContour cc = (ColorContour) super.clone();
			cc._minClipping = (Clipping) _minClipping.clone();
			cc._maxClipping = (Clipping) _maxClipping.clone();
			return cc;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}

	/** Writes the class line and the key=value lines; the caller writes ColorContourEnd. */
	public void write(BufferedWriter out) throws IOException
	{
		line(out, "ColorContour", getClass().getName());
		line(out, "MinValue", Double.toString(_minValue));
		line(out, "MaxValue", Double.toString(_maxValue));
		line(out, "Brightness", Double.toString(_brightness));
		line(out, "Saturation", Double.toString(_saturation));
		line(out, "ScaleToClipping", Boolean.toString(_scaleToClipping));
		line(out, "MinClipping", clipText(_minClipping));
		line(out, "MaxClipping", clipText(_maxClipping));
		writeExtras(out);
	}

	protected void writeExtras(BufferedWriter out) throws IOException
	{
	}

	protected static void line(BufferedWriter out, String key, String value) throws IOException
	{
		out.write(key + "=" + value);
		out.newLine();
	}

	private static String clipText(Clipping c)
	{
		return c.getEnabled() + "," + c.getValue() + "," + c.getColor().getRGB();
	}

	/** Reads key=value lines up to and including the ColorContourEnd line. */
	public void read(BufferedReader in) throws IOException
	{
		String s;
		while ((s = in.readLine()) != null && !s.trim().equals("ColorContourEnd"))
		{
			int i = s.indexOf('=');
			if (i < 0)
				continue;
			String key = s.substring(0, i).trim();
			String val = s.substring(i + 1).trim();
			if (key.equals("MinValue"))
				_minValue = Double.parseDouble(val);
			else if (key.equals("MaxValue"))
				_maxValue = Double.parseDouble(val);
			else if (key.equals("Brightness"))
				_brightness = Double.parseDouble(val);
			else if (key.equals("Saturation"))
				_saturation = Double.parseDouble(val);
			else if (key.equals("ScaleToClipping"))
				_scaleToClipping = Boolean.parseBoolean(val);
			else if (key.equals("MinClipping"))
				readClip(_minClipping, val);
			else if (key.equals("MaxClipping"))
				readClip(_maxClipping, val);
			else
				readExtra(key, val);
		}
	}

	protected void readExtra(String key, String value)
	{
	}

	private static void readClip(Clipping c, String text)
	{
		String[] p = text.split(",");
		c.setEnabled(Boolean.parseBoolean(p[0]));
		c.setValue(Double.parseDouble(p[1]));
		c.setColor(new Color(Integer.parseInt(p[2]), true));
	}
}
