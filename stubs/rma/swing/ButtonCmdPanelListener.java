// Stand-in for rma.swing.ButtonCmdPanelListener: hears the command buttons of a ButtonCmdPanel.
package rma.swing;

import java.awt.event.ActionEvent;

public interface ButtonCmdPanelListener
{
	/** The event's id is the button's code: OK 8, Cancel 4, Apply 2. */
	void buttonCmdActionPerformed(ActionEvent e);
}
