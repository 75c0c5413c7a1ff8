// Stand-in for rma.swing.RmaJSpinner: a plain JSpinner.
package rma.swing;

import javax.swing.JSpinner;

public class RmaJSpinner extends JSpinner
{
	public RmaJSpinner()
	{
		super();
	}
}
