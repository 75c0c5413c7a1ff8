// Stand-in for rma.swing.RmaJLabel: a label whose "(%S)" units placeholder is dropped, as no units are known here.
package rma.swing;

import javax.swing.JLabel;

public class RmaJLabel extends JLabel
{
	public RmaJLabel(String text)
	{
		super(text.replace("(%S)", ""));
	}

	public RmaJLabel(String text, int align)
	{
		super(text.replace("(%S)", ""), align);
	}
}
