// Stand-in for rma.swing.RmaJDialog: a JDialog that tracks unsaved changes.
package rma.swing;

import java.awt.Frame;

import javax.swing.JDialog;

import rma.lang.Modifiable;

public class RmaJDialog extends JDialog implements Modifiable
{
	private boolean _modified;

	public RmaJDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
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
