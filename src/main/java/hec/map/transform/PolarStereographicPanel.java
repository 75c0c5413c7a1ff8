/*
 * Builds the polar stereographic parameter form and converts between its fields and a
 * PolarStereographicCoordinateInfo. The constructor nests a titled axis subpanel across the top,
 * then puts label/field pairs in rows 3 to 6, all spaced by the owner's insets. getCoordinateInfo
 * reads all six fields into a new info object. setCoordinateInfo writes them back only when given
 * that type. The two axis setters and setAxisFieldsEnabled let other code fill or lock the axis
 * fields without going through a CoordinateInfo.
 */
package hec.map.transform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.LatLongJPanel;
import rma.swing.RmaJDecimalField;

public class PolarStereographicPanel extends CoordinatePanel implements AxisPanel
{
  final CoordinateTransformPanel owner;

  /**
   * Semi-major and semi-minor values live inside axisPanel rather than directly on this panel, so
   * they lay out as one row of four cells.
   */
  RmaJDecimalField sMajorAxis;
  RmaJDecimalField sMinorAxis;
  /**
   * Lat/long entry panels for the central meridian and the latitude of true scale; both are read
   * and written through getValue/setValue.
   */
  LatLongJPanel longPol;
  LatLongJPanel trueScale;

  /**
   * False easting and false northing, copied unchanged to and from the info object.
   */
  RmaJDecimalField fe, fn;

  JPanel axisPanel;

  public PolarStereographicPanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;

    this.setLayout(new GridBagLayout());

    // SEMI-MAJOR & SEMI-MINOR AXIS
    axisPanel = new JPanel(new GridBagLayout());
    axisPanel.setBorder(new TitledBorder("Axis"));
    // gridwidth 2 makes the axis subpanel span the label and field columns of the rows below it,
    // and fill NONE keeps it at its preferred width.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(axisPanel, gbc);

    //////////////////////////////
    // Add to the AXIS panel
    JLabel label = new JLabel("Semi-major:");
    // A fresh constraints object for each component keeps settings such as gridwidth or ipadx from
    // the previous add from carrying over to the next one.
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    axisPanel.add(label, gbc);

    sMajorAxis = new RmaJDecimalField(0);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    // ipadx widens the field by 50 pixels beyond its natural size, so short values still get a
    // usable box.
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    axisPanel.add(sMajorAxis, gbc);

    label = new JLabel("Semi-minor:");
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    axisPanel.add(label, gbc);

    sMinorAxis = new RmaJDecimalField(0);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.ipadx = 50;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    axisPanel.add(sMinorAxis, gbc);
    //////////////////////////////

    // CENTRAL MERIDIAN
    label = new JLabel("Central Meridian:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    // Rows 1 and 2 are never used; GridBagLayout gives empty rows no height, so this row sits
    // directly under the axis subpanel.
    gbc.gridy = 3;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(label, gbc);

    longPol = new LatLongJPanel(1);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(longPol, gbc);

    // LATITUDE OF TRUE SCALE
    label = new JLabel("Latitude of true scale:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(label, gbc);

    trueScale = new LatLongJPanel(0);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(trueScale, gbc);

    // False Easting
    label = new JLabel("False easting:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(label, gbc);

    fe = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(fe, gbc);

    // False Northing
    label = new JLabel("False northing:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weightx = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(label, gbc);

    fn = new RmaJDecimalField();
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 6;
    gbc.weightx = 1.0;
    // Only this last row has weighty, so it takes all spare vertical space and, with the NORTHWEST
    // anchors, the form stays packed at the top.
    gbc.weighty = 1.0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.add(fn, gbc);
  }

  /**
   * Uses setEditable rather than setEnabled, so the axis values stay readable and focusable while
   * the user is blocked from typing.
   */
  public void setAxisFieldsEnabled(boolean enable)
  {
    sMajorAxis.setEditable(enable);
    sMinorAxis.setEditable(enable);
  }

  public void setMinorAxis(double minor)
  {
    sMinorAxis.setValue(minor);
  }

  public void setMajorAxis(double major)
  {
    sMajorAxis.setValue(major);
  }
  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    // The first two constructor arguments are null, so the result carries only the six values read
    // from the fields.
    GeographicCoordinateInfo gci = null;
    PolarStereographicCoordinateInfo pci = new PolarStereographicCoordinateInfo(
        gci, null, sMajorAxis.getValue(), sMinorAxis.getValue(),
        longPol.getValue(),
        trueScale.getValue(),
        fe.getValue(), fn.getValue());
    return pci;
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    // For null or any other CoordinateInfo type the test fails and every field keeps its current
    // value.
    if (info instanceof PolarStereographicCoordinateInfo)
    {
      PolarStereographicCoordinateInfo pciInfo = (PolarStereographicCoordinateInfo)info;

      sMajorAxis.setValue(pciInfo.getMajorAxis());
      sMinorAxis.setValue(pciInfo.getMinorAxis());
      longPol.setValue(pciInfo.getLongPol());
      trueScale.setValue(pciInfo.getTrueScale());
      fe.setValue(pciInfo.getFalseEasting());
      fn.setValue(pciInfo.getFalseNorthing());
    }
  }


}
