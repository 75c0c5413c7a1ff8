// Stand-in for rma.swing.RmaJDialog: a JDialog that tracks unsaved changes.
package rma.swing;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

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

	public void setDefaultHeight(int height)
	{
		setSize(getWidth(), height);
	}

	public RmaJDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	/** Enter presses the default button. */
	public void registerEnterKey(boolean register)
	{
		bindKey(KeyEvent.VK_ENTER, "rmaEnter", register, () -> {
			JButton b = getRootPane().getDefaultButton();
			if (b != null)
				b.doClick();
		});
	}

	/** Escape closes the dialog. */
	public void registerEscapeKey(boolean register)
	{
		bindKey(KeyEvent.VK_ESCAPE, "rmaEscape", register, this::dispose);
	}

	private void bindKey(int key, String name, boolean register, Runnable action)
	{
		KeyStroke ks = KeyStroke.getKeyStroke(key, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, register ? name : null);
		getRootPane().getActionMap().put(name, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				action.run();
			}
		});
	}
}
