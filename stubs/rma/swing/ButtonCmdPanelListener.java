// Stand-in for rma.swing.ButtonCmdPanelListener: told which ButtonCmdPanel button was pressed (the event id is its bit).
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener
{
	void buttonCmdActionPerformed(ActionEvent e);
}
