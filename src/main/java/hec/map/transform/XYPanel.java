/*
 * Builds the form for plain X/Y coordinates, whose only setting is an optional units multiplier.
 * The owner's _showUnitMultiplier flag, read at construction, decides whether the multiplier label
 * and field are created. getCoordinateInfo and setCoordinateInfo check the same flag before
 * touching the field, because the field is null when it was never built.
 */
package hec.map.transform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import rma.swing.RmaJDecimalField;

public class XYPanel extends CoordinatePanel
{
  final CoordinateTransformPanel owner;
  RmaJDecimalField unitsMultField;

  public XYPanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;
    this.setLayout(new GridBagLayout());

    // When the flag is false, nothing is added and unitsMultField stays null, so every later use
    // of the field must sit behind this same check.
    if( owner._showUnitMultiplier)
    {
      // Units multiplier
      JLabel unitsMultLabel = new JLabel("Units Multiplier:");
      unitsMultLabel.setDisplayedMnemonic('M');
      GridBagConstraints unitsMultLabelGBC = new GridBagConstraints();
      unitsMultLabelGBC.gridx = 0;
      unitsMultLabelGBC.gridy = 0;
      unitsMultLabelGBC.insets = new Insets(0, 0, 5, 5);
      unitsMultLabelGBC.anchor = GridBagConstraints.NORTHWEST;
      unitsMultLabelGBC.fill = GridBagConstraints.NONE;
      this.add(unitsMultLabel, unitsMultLabelGBC);

      // ipadx 50 below widens the field so multipliers such as 0.3048 fit without scrolling.
      unitsMultField = new RmaJDecimalField();
      unitsMultLabel.setLabelFor(unitsMultField);
      GridBagConstraints unitsMultGBC = new GridBagConstraints();
      unitsMultGBC.gridx = 1;
      unitsMultGBC.gridy = 0;
      unitsMultGBC.weightx = 1;
      unitsMultGBC.weighty = 1;
      unitsMultGBC.insets = new Insets(0, 0, 5, 5);
      unitsMultGBC.anchor = GridBagConstraints.NORTHWEST;
      unitsMultGBC.ipadx = 50;
      this.add(unitsMultField, unitsMultGBC);
    }
  }

  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    XYCoordinateInfo xyCoordinateInfo;
    if( owner._showUnitMultiplier)
    {
      xyCoordinateInfo = new XYCoordinateInfo(null, unitsMultField.getValue());
    }
    else
    {
      // With the field hidden, the multiplier defaults to 1.0, which leaves coordinates unscaled.
      xyCoordinateInfo = new XYCoordinateInfo(null, 1.0);
    }
    return xyCoordinateInfo;
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    if (info instanceof XYCoordinateInfo)
    {
      XYCoordinateInfo xyInfo = (XYCoordinateInfo)info;
      // If the field was never built, the incoming multiplier is ignored rather than shown.
      if( owner._showUnitMultiplier)
      {
        unitsMultField.setValue(xyInfo.getUnitMultiplier());
      }
    }
  }
}
