// Stand-in for rma.swing.event.ReflectListener: an action listener that calls a public no-argument method of its target by name.
package rma.swing.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

public class ReflectListener implements ActionListener
{
	private final Object _target;
	private final String _methodName;

	public ReflectListener(Object target, String methodName)
	{
		_target = target;
		_methodName = methodName;
	}

	public void actionPerformed(ActionEvent e)
	{
		invoke(_target, _methodName);
	}

	static void invoke(Object target, String methodName)
	{
		try
		{
			target.getClass().getMethod(methodName).invoke(target);
		}
		catch (InvocationTargetException e)
		{
			e.getCause().printStackTrace();
		}
		catch (ReflectiveOperationException e)
		{
			e.printStackTrace();
		}
	}
}
