// Stand-in for rma.swing.RmaJFontButton: a button that lets the user choose its font.
package rma.swing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

@SuppressWarnings("serial")
public class RmaJFontButton extends JButton
{
	private static final String[] STYLES = { "Plain", "Bold", "Italic", "Bold Italic" };

	public RmaJFontButton(String text)
	{
		super(text);
		addActionListener(e -> chooseFont());
	}

	/** Asks for family, style and size; setFont fires the "font" property change. */
	void chooseFont()
	{
		Font f = getFont();
		JComboBox<String> family = new JComboBox<String>(
			GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		family.setSelectedItem(f.getFamily());
		JComboBox<String> style = new JComboBox<String>(STYLES);
		style.setSelectedIndex(f.getStyle());
		JSpinner size = new JSpinner(new SpinnerNumberModel(f.getSize(), 4, 96, 1));
		JPanel p = new JPanel(new GridLayout(3, 1, 5, 5));
		p.add(family);
		p.add(style);
		p.add(size);
		if (JOptionPane.showConfirmDialog(this, p, "Choose Font", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			setFont(new Font((String)family.getSelectedItem(), style.getSelectedIndex(), (Integer)size.getValue()));
	}
}
