// Stand-in for rma.swing.RmaJRadioButton: a JRadioButton.
package rma.swing;

import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class RmaJRadioButton extends JRadioButton
{
	public RmaJRadioButton(String text)
	{
		super(text);
	}

	public RmaJRadioButton(String text, boolean selected)
	{
		super(text, selected);
	}
}
