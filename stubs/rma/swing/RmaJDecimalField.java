// Stand-in for rma.swing.RmaJDecimalField: a text field holding a number.
package rma.swing;

import javax.swing.JTextField;

import rma.util.RMAConst;
import rma.util.RMAIO;

@SuppressWarnings("serial")
public class RmaJDecimalField extends JTextField
{
	public RmaJDecimalField()
	{
		super(8);
	}

	/** The value, or RMAConst.UNDEF_DOUBLE when the text is no number. */
	public double getValue()
	{
		return RMAIO.parseDouble(getText());
	}

	public void setValue(double value)
	{
		setText(RMAConst.isUndefinedValue(value) ? "" : RMAIO.toString(value));
	}
}
