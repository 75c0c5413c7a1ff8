package hec.map;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

/**
 * Hands the Elevation Options dialog's OK (8), Apply (2) and Cancel (4) buttons to the dialog.
 */
class ElevationGlyphOptionJDlgClosure implements ButtonCmdPanelListener
{
	private final ElevationGlyphOptionJDlg _dlg;

	ElevationGlyphOptionJDlgClosure(ElevationGlyphOptionJDlg dlg)
	{
		_dlg = dlg;
	}

	public void buttonCmdActionPerformed(ActionEvent e)
	{
		switch (e.getID())
		{
			case 8:
				_dlg.onOk(e);
				break;
			case 2:
				_dlg.jButtonApply_actionPerformed(e);
				break;
			case 4:
				_dlg.onCancel(e);
				break;
		}
	}
}
