/*
 * Edits the range of map scales (the N of 1:N) in which a layer is drawn: the glyph draws when
 * minimum <= scale <= maximum. An empty field means no limit (Integer.MIN_VALUE for the minimum,
 * Integer.MAX_VALUE for the maximum). "Current" fills a field with the map panel's present scale.
 */
package hec.map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "Current" buttons need a map panel from setMapPanel; until one is set, they do nothing.
 */
public class MapScaleEditorPanel extends JPanel
{
    MapPanel _mapPanel = null;
    JTextField _minField = new JTextField(10);
    JTextField _maxField = new JTextField(10);

    public MapScaleEditorPanel()
    {
        super(new GridBagLayout());
        addRow(0, "Minimum scale (zoomed in) 1:", _minField);
        addRow(1, "Maximum scale (zoomed out) 1:", _maxField);
        JLabel hint = new JLabel("Leave a field empty for no limit.");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        // The hint row takes all spare height and is anchored north-west, which keeps the field
        // rows packed at the top.
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        add(hint, gbc);
    }

    /**
     * Lays out each row as a label, a field that stretches horizontally, and a button. The
     * constraints object is reused, so weightx and fill are reset before the button is added to
     * keep it at its preferred size.
     */
    private void addRow(int row, String text, final JTextField field)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        add(new JLabel(text), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(field, gbc);
        JButton current = new JButton("Current");
        // Each button's listener captures its own row's field, so it fills that field only.
        current.addActionListener(e -> useCurrentScale(field));
        gbc.gridx = 2;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        add(current, gbc);
    }

    /**
     * The scale is rounded to a whole number, so 24999.6 becomes "25000". A zero or negative
     * scale, or a missing viewport, leaves the field unchanged.
     */
    private void useCurrentScale(JTextField field)
    {
        if (_mapPanel == null || _mapPanel.viewport() == null)
        {
            return;
        }
        double scale = _mapPanel.viewport().computeMapScale();
        if (scale > 0)
        {
            field.setText(Long.toString(Math.round(scale)));
        }
    }

    public void setMapPanel(MapPanel mapPanel)
    {
        _mapPanel = mapPanel;
    }

    public void setScale(int minimum, int maximum)
    {
        // Any minimum of zero or below shows as empty, and reading it back then gives
        // Integer.MIN_VALUE, not the value that was set. For the maximum, only Integer.MAX_VALUE
        // shows as empty.
        _minField.setText(minimum <= 0 ? "" : Integer.toString(minimum));
        _maxField.setText(maximum == Integer.MAX_VALUE ? "" : Integer.toString(maximum));
    }

    public int getMinimumScale()
    {
        return parse(_minField, Integer.MIN_VALUE);
    }

    public int getMaximumScale()
    {
        return parse(_maxField, Integer.MAX_VALUE);
    }

    private static int parse(JTextField field, int noLimit)
    {
        // Commas and surrounding spaces are removed first, so "25,000" parses as 25000.
        String text = field.getText().trim().replace(",", "");
        if (text.isEmpty())
        {
            return noLimit;
        }
        try
        {
            // Decimals are rounded, so "1500.5" gives 1501. The long result is capped at
            // Integer.MAX_VALUE before the int cast, so "1e12" gives Integer.MAX_VALUE.
            return (int) Math.min(Integer.MAX_VALUE, Math.round(Double.parseDouble(text)));
        }
        catch (NumberFormatException e)
        {
            // Text that is not a number is treated the same as an empty field: no limit.
            return noLimit;
        }
    }
}
