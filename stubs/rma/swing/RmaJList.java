// Stand-in for rma.swing.RmaJList: a plain JList.
package rma.swing;

import javax.swing.JList;

public class RmaJList extends JList
{
	public RmaJList()
	{
		super();
	}
}
