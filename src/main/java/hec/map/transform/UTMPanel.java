/*
 * Shows one integer UTM zone field and converts it to and from a UTMCoordinateInfo.
 * getCoordinateInfo wraps the field's value, with zeros for its two trailing arguments.
 * setCoordinateInfo copies the zone back only when handed that type.
 */
package hec.map.transform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import rma.swing.RmaJIntegerField;

public class UTMPanel extends CoordinatePanel
{
  final CoordinateTransformPanel owner;

  RmaJIntegerField utmZoneNumber;

  public UTMPanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;

    this.setLayout(new GridBagLayout());

    // UTM Zone
    JLabel zoneLabel = new JLabel("UTM Zone:");
    zoneLabel.setDisplayedMnemonic('u');
    GridBagConstraints zoneLabelGBC = new GridBagConstraints();
    zoneLabelGBC.gridx = 0;
    zoneLabelGBC.gridy = 0;
    // Fixed insets instead of the owner's, leaving 5 pixels below and to the right of each cell.
    zoneLabelGBC.insets = new Insets(0, 0, 5, 5);
    zoneLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    zoneLabelGBC.fill = GridBagConstraints.NONE;
    this.add(zoneLabel, zoneLabelGBC);

    utmZoneNumber = new RmaJIntegerField();
    zoneLabel.setLabelFor(utmZoneNumber);
    GridBagConstraints utmZoneGBC = new GridBagConstraints();
    utmZoneGBC.gridx = 1;
    utmZoneGBC.gridy = 0;
    // The field takes all spare width and height, so with the NORTHWEST anchor the label and field
    // stay together in the top-left corner.
    utmZoneGBC.weightx = 1;
    utmZoneGBC.weighty = 1;
    utmZoneGBC.insets = new Insets(0, 0, 5, 5);
    utmZoneGBC.anchor = GridBagConstraints.NORTHWEST;
    utmZoneGBC.ipadx = 25;
    this.add(utmZoneNumber, utmZoneGBC);
  }

  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    GeographicCoordinateInfo gci = null;
    // The two trailing arguments are always zero and are never read back, so only the zone comes
    // from the form.
    return new UTMCoordinateInfo(gci, null, utmZoneNumber.getValue(), 0, 0);
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    // A null or non-UTM info leaves the zone field unchanged.
    if (info instanceof UTMCoordinateInfo)
    {
      UTMCoordinateInfo utmInfo = (UTMCoordinateInfo)info;
      utmZoneNumber.setValue(utmInfo.getUTMZone());
    }
  }
}
