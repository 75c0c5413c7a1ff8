// Stand-in for rma.swing.RmaJIntegerField: a text field holding an integer.
package rma.swing;

import javax.swing.JTextField;

import rma.util.RMAConst;
import rma.util.RMAIO;

@SuppressWarnings("serial")
public class RmaJIntegerField extends JTextField
{
	public RmaJIntegerField(int value, int columns)
	{
		super(columns);
		setValue(value);
	}

	/** The value, or RMAConst.UNDEF_INT when the text is no integer. */
	public int getValueUndefined()
	{
		return RMAIO.parseInt(getText());
	}

	public void setValue(int value)
	{
		setText(RMAConst.isUndefinedValue(value) ? "" : String.valueOf(value));
	}
}
