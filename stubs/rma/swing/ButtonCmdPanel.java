// Stand-in for rma.swing.ButtonCmdPanel: a row of dialog buttons chosen by a bit mask; each press reports its bit as the event id.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	public static final int APPLY_BUTTON = 2;
	public static final int CANCEL_BUTTON = 4;
	public static final int OK_BUTTON = 8;

	private final List _listeners = new ArrayList();

	public ButtonCmdPanel(int buttons)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		addButton(buttons, OK_BUTTON, "OK");
		addButton(buttons, APPLY_BUTTON, "Apply");
		addButton(buttons, CANCEL_BUTTON, "Cancel");
	}

	private void addButton(int buttons, final int id, String text)
	{
		if ((buttons & id) == 0) return;
		JButton b = new JButton(text);
		b.addActionListener(e -> fire(id, text));
		add(b);
	}

	private void fire(int id, String command)
	{
		ActionEvent e = new ActionEvent(this, id, command);
		for (Object l : new ArrayList(_listeners))
		{
			((ButtonCmdPanelListener)l).buttonCmdActionPerformed(e);
		}
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.add(l);
	}
}
