// Stand-in for rma.swing.event.ReflectMultiListener: one action listener for many sources, each calling its own method of a target by name.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

public class ReflectMultiListener implements ActionListener
{
	private final Map<Object, ReflectListener> _bySource = new HashMap<>();

	public ActionListener add(Object target, Object source, String methodName)
	{
		_bySource.put(source, new ReflectListener(target, methodName));
		return this;
	}

	public void actionPerformed(ActionEvent e)
	{
		ReflectListener listener = _bySource.get(e.getSource());
		if (listener != null)
		{
			listener.actionPerformed(e);
		}
	}
}
