// Stand-in for rma.swing.RmaJDecimalField: a text field for a decimal number within limits.
package rma.swing;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import hec.data.ParamDouble;

import rma.util.RMAConst;

public class RmaJDecimalField extends JTextField
{
	private double _min = -Double.MAX_VALUE;
	private double _max = Double.MAX_VALUE;
	private Color _normal = getForeground();
	private Color _changeColor;

	public RmaJDecimalField()
	{
		super(8);
		addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				if (_changeColor != null)
					setForeground(_changeColor);
			}
		});
	}

	public RmaJDecimalField(double value)
	{
		this();
		setValue(value);
	}

	public void setMinValue(double d)
	{
		_min = d;
	}

	public void setMaxValue(double d)
	{
		_max = d;
	}

	public void setValue(double d)
	{
		setText(Double.toString(d));
	}

	/** The typed value kept within the limits, or RMAConst.UNDEF_DOUBLE when there is none. */
	public double getValue()
	{
		try
		{
			return Math.max(_min, Math.min(_max, Double.parseDouble(getText().trim())));
		}
		catch (NumberFormatException e)
		{
			return RMAConst.UNDEF_DOUBLE;
		}
	}

	/** The typed value, or the given one when there is none. */
	public double getValueUndefined(double undefined)
	{
		double d = getValue();
		return RMAConst.isUndefinedValue(d) ? undefined : d;
	}

	/** The text colour while the user is editing. */
	public void setChangeColor(Color c)
	{
		_changeColor = c;
	}

	/** Shows the value with its precision; a parameter-less value needs no unit conversion. */
	public void setValue(ParamDouble pd)
	{
		setText(String.format(java.util.Locale.ROOT, "%." + pd.getPrecision() + "f", pd.getValue()));
		setForeground(_normal);
	}

	/** Values here carry no parameter, so there is nothing to convert between unit systems. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
	}

	/** The typed value, or negative infinity when there is none. */
	public double getValueUndefined()
	{
		return getValueUndefined(Double.NEGATIVE_INFINITY);
	}
}
