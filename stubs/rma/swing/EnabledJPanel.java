// Stand-in for rma.swing.EnabledJPanel: a panel whose setEnabled reaches every child.
package rma.swing;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class EnabledJPanel extends JPanel
{
	public EnabledJPanel(LayoutManager layout)
	{
		super(layout);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (Component c : getComponents())
			setComponentEnabled(c, enabled);
	}

	protected void setComponentEnabled(Component component, boolean enabled)
	{
		component.setEnabled(enabled);
	}
}
