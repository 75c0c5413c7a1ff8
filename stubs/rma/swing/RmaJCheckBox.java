// Stand-in for rma.swing.RmaJCheckBox: a check box.
package rma.swing;

import javax.swing.JCheckBox;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
	}
}
