// Stand-in for rma.swing.RmaJDecimalField: a text field for a decimal number within limits.
package rma.swing;

import javax.swing.JTextField;

import rma.util.RMAConst;

public class RmaJDecimalField extends JTextField
{
	private double _min = -Double.MAX_VALUE;
	private double _max = Double.MAX_VALUE;

	public RmaJDecimalField()
	{
		super(8);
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
}
