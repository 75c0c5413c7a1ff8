// Stand-in for the RMA Swing integer text field.
package rma.swing;

import javax.swing.JTextField;

public class RmaJIntegerField extends JTextField
{
  public RmaJIntegerField()
  {
    super(6);
  }

  /** The whole number typed, or 0 when the field is blank or not a whole number. */
  public int getValue()
  {
    try
    {
      return Integer.parseInt(getText().trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  public void setValue(int value)
  {
    setText(String.valueOf(value));
  }

  public RmaJIntegerField(int value, int columns)
  {
    super(columns);
    setValue(value);
  }

  /** The whole number typed, or RMAConst.UNDEF_INT when the field is blank or not a whole number. */
  public int getValueUndefined()
  {
    return rma.util.RMAIO.parseInt(getText());
  }
}
