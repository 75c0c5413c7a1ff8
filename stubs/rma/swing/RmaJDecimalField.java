// Stand-in for rma.swing.RmaJDecimalField: a text field for a decimal number within limits.
package rma.swing;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import hec.data.ParamDouble;

public class RmaJDecimalField extends JTextField
{
	private double _min = -Double.MAX_VALUE;
	private double _max = Double.MAX_VALUE;
	private Color _normal;
	private Color _changeColor;

	public RmaJDecimalField()
	{
		_normal = getForeground();
		addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				if (_changeColor != null)
					setForeground(_changeColor);
			}
		});
	}

	public void setMinValue(double d)
	{
		_min = d;
	}

	public void setMaxValue(double d)
	{
		_max = d;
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

	/** The typed value kept within the limits, or negative infinity when there is none. */
	public double getValueUndefined()
	{
		try
		{
			double d = Double.parseDouble(getText().trim());
			return Math.max(_min, Math.min(_max, d));
		}
		catch (NumberFormatException e)
		{
			return Double.NEGATIVE_INFINITY;
		}
	}
}
