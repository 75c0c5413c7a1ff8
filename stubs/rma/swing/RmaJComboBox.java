// Stand-in for rma.swing.RmaJComboBox: a JComboBox that, when modifiable, marks its dialog modified on a change.
package rma.swing;

import javax.swing.JComboBox;

import rma.util.RMAUtil;

public class RmaJComboBox extends JComboBox
{
	private boolean _modifiable;

	public RmaJComboBox()
	{
		super();
		init();
	}

	public RmaJComboBox(Object[] items)
	{
		super(items);
		init();
	}

	private void init()
	{
		addActionListener(e -> {
			if (_modifiable) RMAUtil.setParentModified(this);
		});
	}

	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}
}
