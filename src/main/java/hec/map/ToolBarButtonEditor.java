/*
 * Lets the user name the icons and tool tip for a new toolbar button. The two icon combo boxes are
 * editable, so a name can be typed as well as picked. OK and Cancel only hide the dialog and
 * record which one was pressed. After the dialog closes, the caller checks isCanceled and, if it
 * is false, reads the result with getButtonItem.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the icons and the tool tip of a new toolbar button that toggles a layer or attribute.
 */
public class ToolBarButtonEditor extends JDialog
{
	protected JComboBox _selectedIcon = new JComboBox();
	protected JComboBox _unselectedIcon = new JComboBox();
	protected JTextField _toolTip = new JTextField(20);
	/**
	 * Starts true, so closing the dialog from its window frame reports a cancel: that path hides
	 * the dialog without calling close.
	 */
	protected boolean _canceled = true;

	public ToolBarButtonEditor(JFrame parent, boolean modal)
	{
		super(parent, "Toolbar Button", modal);
		_selectedIcon.setEditable(true);
		_unselectedIcon.setEditable(true);
		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		fields.add(new JLabel("Selected Icon:"));
		fields.add(_selectedIcon);
		fields.add(new JLabel("Unselected Icon:"));
		fields.add(_unselectedIcon);
		fields.add(new JLabel("Tool Tip:"));
		fields.add(_toolTip);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> close(false));
		buttons.add(ok);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> close(true));
		buttons.add(cancel);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Hides instead of disposing, so the field values stay readable afterwards; for a modal dialog
	 * this also lets the caller's setVisible(true) return.
	 */
	private void close(boolean canceled)
	{
		_canceled = canceled;
		setVisible(false);
	}

	public void setToolTipText(String text)
	{
		_toolTip.setText(text);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The button item with the chosen icon names and tool tip. */
	public ToolBarButtonItem getButtonItem()
	{
		ToolBarButtonItem item = new ToolBarButtonItem();
		// Objects.toString turns a missing selection into an empty name, and trim drops stray
		// spaces around typed names; the tool tip is kept exactly as typed.
		item.setSelectedIconName(Objects.toString(_selectedIcon.getSelectedItem(), "").trim());
		item.setUnselectedIconName(Objects.toString(_unselectedIcon.getSelectedItem(), "").trim());
		item.setToolTipText(_toolTip.getText());
		return item;
	}
}
