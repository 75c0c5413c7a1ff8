// Stand-in for rma.swing.RmaJComboBox: a combo box that, when modifiable, marks its RmaJDialog modified on a choice.
package rma.swing;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class RmaJComboBox extends JComboBox
{
	private boolean _modifiable;

	public RmaJComboBox(Object[] items)
	{
		super(items);
		addActionListener(e -> {
			if (_modifiable && SwingUtilities.getWindowAncestor(this) instanceof RmaJDialog)
				((RmaJDialog) SwingUtilities.getWindowAncestor(this)).setModified(true);
		});
	}

	public void setModifiable(boolean b)
	{
		_modifiable = b;
	}
}
