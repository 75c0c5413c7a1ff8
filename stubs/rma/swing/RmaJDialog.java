// Stand-in for rma.swing.RmaJDialog: a JDialog with a modified flag and Enter/Escape keys.
package rma.swing;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class RmaJDialog extends JDialog
{
	private boolean _modified;

	public RmaJDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
	}

	public boolean isModified() { return _modified; }
	public void setModified(boolean modified) { _modified = modified; }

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
