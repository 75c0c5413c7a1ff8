// Stand-in for rma.swing.ButtonCmdPanel: a row of dialog buttons chosen by a bit mask (OK 8, Cancel 4, Apply 2); a press reports its bit as the event id.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<ButtonCmdPanelListener>();

	public ButtonCmdPanel(int buttons)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		addButton(buttons, 8, "OK");
		addButton(buttons, 2, "Apply");
		addButton(buttons, 4, "Cancel");
	}

	private void addButton(int buttons, int id, String text)
	{
		if ((buttons & id) == 0)
		{
			return;
		}
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			ActionEvent ev = new ActionEvent(this, id, text);
			for (ButtonCmdPanelListener l : new ArrayList<ButtonCmdPanelListener>(_listeners))
			{
				l.buttonCmdActionPerformed(ev);
			}
		});
		add(b);
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.add(l);
	}
}
