/*
 * Shows one integer zone field and converts it to and from a StatePlaneCoordinateInfo.
 * getCoordinateInfo wraps the field's value in a new info object. setCoordinateInfo copies the
 * zone back only when handed that type.
 */
package hec.map.transform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

import rma.swing.RmaJIntegerField;

public class StatePanel extends CoordinatePanel
{
  final CoordinateTransformPanel owner;

  RmaJIntegerField stateZoneNumber;

  public StatePanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;

    this.setLayout(new GridBagLayout());

    JLabel zoneLabel = new JLabel("Zone:");
    // Together with setLabelFor below, the mnemonic moves keyboard focus to the zone field rather
    // than to the label.
    zoneLabel.setDisplayedMnemonic('z');
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.insets = owner.insets;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    this.add(zoneLabel, gbc);

    stateZoneNumber = new RmaJIntegerField();
    zoneLabel.setLabelFor(stateZoneNumber);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // Uses the owner's second inset set, so the field is spaced differently from its label.
    gbc.insets = owner.insets2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    // weightx/weighty 1 gives the field all spare space, and NORTHWEST keeps the pair in the
    // top-left corner.
    gbc.ipadx = 25;
    this.add(stateZoneNumber, gbc);
  }

  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    GeographicCoordinateInfo gci = null;
    return new StatePlaneCoordinateInfo(gci, null, stateZoneNumber.getValue());
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    // Any other type, or null, leaves the zone field unchanged.
    if (info instanceof StatePlaneCoordinateInfo)
    {
      StatePlaneCoordinateInfo stateInfo = (StatePlaneCoordinateInfo)info;
      stateZoneNumber.setValue(stateInfo.getStatePlaneZone());
    }
  }
}
