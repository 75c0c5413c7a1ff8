/*
 * One page of the Define Image Extents wizard: the user types the west, north, east and south
 * world coordinates of one image. The page is named after the file's absolute path, the name its
 * neighbours use as their back and next names.
 */
package hec.map.image;

import hec.gui.WizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

public class DefineWorldCoordinatesWizardPanel extends WizardPanel
{
    /**
     * The four fields are read only through the getters below, which return the values as typed;
     * this page does not compare them.
     */
    RmaJDecimalField _westField = new RmaJDecimalField();
    RmaJDecimalField _northField = new RmaJDecimalField();
    RmaJDecimalField _eastField = new RmaJDecimalField();
    RmaJDecimalField _southField = new RmaJDecimalField();

    public DefineWorldCoordinatesWizardPanel(File f)
    {
        // The absolute path is the page name, so two images with the same file name in different
        // folders still get separate pages.
        super(f.getAbsolutePath());
        setLayout(new GridBagLayout());
        // The field labels come from the ImageMap resource bundle; a missing bundle or key throws
        // MissingResourceException while the page is built.
        ResourceBundle rb = ResourceBundle.getBundle("hec/map/image/ImageMap");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The heading spans both the label column and the field column.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = RmaInsets.INSETS5555;
        // The heading shows only the file name, while the full path stays in the page name.
        add(new JLabel("Extents of " + f.getName()), gbc);
        // Rows 1 to 4 sit under the heading, in the order west, north, east, south.
        addField(1, rb.getString("ImageMap.Properties.Editor.West.label"), _westField);
        addField(2, rb.getString("ImageMap.Properties.Editor.North.label"), _northField);
        addField(3, rb.getString("ImageMap.Properties.Editor.East.label"), _eastField);
        addField(4, rb.getString("ImageMap.Properties.Editor.South.label"), _southField);
    }

    private void addField(int row, String text, RmaJDecimalField field)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = RmaInsets.INSETS5505;
        add(new JLabel(text), gbc);
        gbc.gridx = 1;
        // Only the field column takes extra width, so the fields stretch and the labels keep their
        // size.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Fifteen columns sets the field's preferred width.
        field.setColumns(15);
        add(field, gbc);
    }

    public double getWestingCoordinate()
    {
        return _westField.getValue();
    }

    public double getNorthingCoordinate()
    {
        return _northField.getValue();
    }

    public double getEastingCoordinate()
    {
        return _eastField.getValue();
    }

    public double getSouthCoordinate()
    {
        return _southField.getValue();
    }
}
