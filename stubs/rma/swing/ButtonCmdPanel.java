// Stand-in for rma.swing.ButtonCmdPanel: a row of OK, Cancel and Apply buttons chosen by a bit mask of their codes.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonCmdPanel extends JPanel
{
	public static final int OK = 8;
	public static final int CANCEL = 4;
	public static final int APPLY = 2;

	private final List<ButtonCmdPanelListener> _listeners = new ArrayList<>();

	public ButtonCmdPanel(int mask)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		addButton(mask, OK, "OK");
		addButton(mask, CANCEL, "Cancel");
		addButton(mask, APPLY, "Apply");
	}

	private void addButton(int mask, int code, String text)
	{
		if ((mask & code) == 0)
			return;
		JButton b = new JButton(text);
		b.addActionListener(e -> {
			ActionEvent ev = new ActionEvent(b, code, text);
			for (ButtonCmdPanelListener l : new ArrayList<>(_listeners))
				l.buttonCmdActionPerformed(ev);
		});
		add(b);
	}

	public void addCmdPanelListener(ButtonCmdPanelListener l)
	{
		_listeners.add(l);
	}
}
