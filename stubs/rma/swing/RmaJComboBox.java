// Stand-in for rma.swing.RmaJComboBox: a JComboBox whose choices the user may change.
package rma.swing;

import javax.swing.JComboBox;

@SuppressWarnings({ "serial", "rawtypes" })
public class RmaJComboBox extends JComboBox
{
	private boolean _modifiable;

	public void setModifiable(boolean modifiable)
	{
		_modifiable = modifiable;
	}

	public boolean isModifiable()
	{
		return _modifiable;
	}
}
