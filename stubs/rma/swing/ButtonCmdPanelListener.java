// Stand-in for rma.swing.ButtonCmdPanelListener: told which ButtonCmdPanel button was pressed (the event id).
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener
{
	void buttonCmdActionPerformed(ActionEvent e);
}
