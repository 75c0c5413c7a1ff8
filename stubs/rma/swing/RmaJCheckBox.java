// Stand-in for rma.swing.RmaJCheckBox: a JCheckBox.
package rma.swing;

import javax.swing.JCheckBox;

@SuppressWarnings("serial")
public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
	}
}
