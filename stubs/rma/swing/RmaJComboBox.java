// Stand-in for rma.swing.RmaJComboBox: a combo box that, when modifiable, marks its Modifiable container modified on a choice.
package rma.swing;

import javax.swing.JComboBox;
import rma.util.RMAUtil;

public class RmaJComboBox extends JComboBox
{
	private boolean _modifiable;

	public RmaJComboBox(Object[] items)
	{
		super(items);
		addActionListener(e -> {
			if (_modifiable)
				RMAUtil.setParentModified(this);
		});
	}

	public void setModifiable(boolean b)
	{
		_modifiable = b;
	}
}
