// Stand-in for rma.swing.RmaJCheckBox: a check box that marks its Modifiable container modified when clicked.
package rma.swing;

import javax.swing.JCheckBox;

import rma.util.RMAUtil;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
		addActionListener(e -> RMAUtil.setParentModified(this));
	}
}
