// Stand-in for rma.swing.RmaJCheckBox: a check box that marks its RmaJDialog modified when clicked.
package rma.swing;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

public class RmaJCheckBox extends JCheckBox
{
	public RmaJCheckBox(String text)
	{
		super(text);
		addActionListener(e -> {
			if (SwingUtilities.getWindowAncestor(this) instanceof RmaJDialog)
				((RmaJDialog) SwingUtilities.getWindowAncestor(this)).setModified(true);
		});
	}
}
