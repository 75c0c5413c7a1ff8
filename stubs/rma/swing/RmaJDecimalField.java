// Stand-in for the RMA Swing decimal number text field.
package rma.swing;

import javax.swing.JTextField;

public class RmaJDecimalField extends JTextField
{
  public RmaJDecimalField()
  {
    super(8);
  }

  public RmaJDecimalField(double value)
  {
    this();
    setValue(value);
  }

  /** The number typed, or 0 when the field is blank or not a number. */
  public double getValue()
  {
    try
    {
      return Double.parseDouble(getText().trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  public void setValue(double value)
  {
    setText(String.valueOf(value));
  }
}
