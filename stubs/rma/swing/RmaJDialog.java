// Stand-in for rma.swing.RmaJDialog: a JDialog with a modified flag, placed over its owner.
package rma.swing;

import java.awt.Frame;

import javax.swing.JDialog;

import rma.lang.Modifiable;

public class RmaJDialog extends JDialog implements Modifiable
{
	private boolean _modified;

	public RmaJDialog(Frame frame, boolean modal)
	{
		super(frame, modal);
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isModified()
	{
		return _modified;
	}

	/** Centres the dialog over its owner. */
	public void setLocation()
	{
		setLocationRelativeTo(getOwner());
	}
}
