package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import hec.appInterface.AppDaddy;
import hec.map.appInterface.MapWorkspace;
import hec.map.transform.CoordinateTransformPanel;

/**
 * The "Map Display Coordinates" dialog: shows the workspace's coordinate system in a
 * CoordinateTransformPanel; OK makes the edited system the workspace's, Cancel changes nothing.
 */
public class GeoDialog extends JDialog
{
	protected CoordinateTransformPanel _transformPanel = new CoordinateTransformPanel();
	protected boolean _canceled = true;

	public GeoDialog(JFrame parent, boolean modal)
	{
		super(parent, "Map Display Coordinates", modal);
		_transformPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(_transformPanel, BorderLayout.CENTER);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> ok());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Fills the panel from the workspace's coordinate system each time the dialog opens. */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			_canceled = true;
			MapWorkspace workspace = (MapWorkspace) AppDaddy.getWorkspace();
			if (workspace != null)
			{
				_transformPanel.setCoordinateInfo(workspace.getCoordSys());
			}
		}
		super.setVisible(visible);
	}

	protected void ok()
	{
		MapWorkspace workspace = (MapWorkspace) AppDaddy.getWorkspace();
		if (workspace != null)
		{
			workspace.setCoordSys(_transformPanel.getCoordinateInfo());
		}
		_canceled = false;
		setVisible(false);
	}

	/** True unless the dialog was last closed with OK. */
	public boolean isCanceled()
	{
		return _canceled;
	}
}
