/*
 * Builds the transverse Mercator parameter form and converts between its fields and a
 * TransverseMercatorCoordinateInfo. The constructor stacks label/field pairs in rows 2 to 6: scale
 * factor, central meridian, origin latitude, false easting and false northing. Each label carries
 * a keyboard mnemonic and is linked to its field with setLabelFor. getCoordinateInfo reads the
 * five fields into a new info object, and setCoordinateInfo writes them back only when the
 * argument has that type.
 */
package hec.map.transform;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.LatLongJPanel;
import rma.swing.RmaJDecimalField;

public class TMPanel extends CoordinatePanel
{
  final CoordinateTransformPanel owner;

  RmaJDecimalField factor;
  LatLongJPanel longCentMer;
  LatLongJPanel originLat;
  RmaJDecimalField fe, fn;

  /**
   * Declared here but never assigned in this class, so it stays null.
   */
  JPanel axisPanel;

  public TMPanel(CoordinateTransformPanel owner)
  {
    super(owner);
    this.owner = owner;

    this.setLayout(new GridBagLayout());

    JLabel factorLabel = new JLabel("Scale factor at central meridian:");
    factorLabel.setDisplayedMnemonic('c');
    GridBagConstraints factorLabelGBC = new GridBagConstraints();
    factorLabelGBC.gridx = 0;
    // The form starts at row 2; rows 0 and 1 hold nothing and take no height in GridBagLayout.
    factorLabelGBC.gridy = 2;
    factorLabelGBC.weightx = 1.0;
    factorLabelGBC.insets = owner.insets;
    factorLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    factorLabelGBC.fill = GridBagConstraints.NONE;
    this.add(factorLabel, factorLabelGBC);

    factor = new RmaJDecimalField();
    // Linking the label to the field makes its mnemonic move focus straight into the factor box.
    factorLabel.setLabelFor(factor);
    GridBagConstraints factorGBC = new GridBagConstraints();
    factorGBC.gridx = 1;
    factorGBC.gridy = 2;
    factorGBC.weightx = 1.0;
    factorGBC.insets = owner.insets;
    // Only the factor field gets extra width from ipadx; the other fields rely on HORIZONTAL fill
    // within column 1.
    factorGBC.ipadx = 50;
    factorGBC.anchor = GridBagConstraints.NORTHWEST;
    factorGBC.fill = GridBagConstraints.HORIZONTAL;
    this.add(factor, factorGBC);

    // CENTRAL MERIDIAN
    JLabel centralMeridianLabel = new JLabel("Longitude of the central meridian:");
    centralMeridianLabel.setDisplayedMnemonic('l');
    GridBagConstraints centralMeridianLabelGBC = new GridBagConstraints();
    centralMeridianLabelGBC.gridx = 0;
    centralMeridianLabelGBC.gridy = 3;
    centralMeridianLabelGBC.weightx = 1.0;
    centralMeridianLabelGBC.insets = owner.insets;
    centralMeridianLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    centralMeridianLabelGBC.fill = GridBagConstraints.NONE;
    this.add(centralMeridianLabel, centralMeridianLabelGBC);

    // The two lat/long panels are built with different constructor arguments, 1 here and 0 for the
    // origin latitude; their values pass straight through getValue and setValue.
    longCentMer = new LatLongJPanel(1);
    centralMeridianLabel.setLabelFor(longCentMer);
    GridBagConstraints longCentMerGBC = new GridBagConstraints();
    longCentMerGBC.gridx = 1;
    longCentMerGBC.gridy = 3;
    longCentMerGBC.weightx = 1.0;
    longCentMerGBC.insets = owner.insets;
    longCentMerGBC.anchor = GridBagConstraints.NORTHWEST;
    longCentMerGBC.fill = GridBagConstraints.HORIZONTAL;
    this.add(longCentMer, longCentMerGBC);

    // LATITUDE OF ORIGIN OF PROJECTION
    JLabel originLatLabel = new JLabel("Latitude of the projection origin:");
    originLatLabel.setDisplayedMnemonic('a');
    GridBagConstraints originLatLabelGBC = new GridBagConstraints();
    originLatLabelGBC.gridx = 0;
    originLatLabelGBC.gridy = 4;
    originLatLabelGBC.weightx = 1.0;
    originLatLabelGBC.insets = owner.insets;
    originLatLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    originLatLabelGBC.fill = GridBagConstraints.NONE;
    this.add(originLatLabel, originLatLabelGBC);

    originLat = new LatLongJPanel(0);
    originLatLabel.setLabelFor(originLat);
    GridBagConstraints originLatGBC = new GridBagConstraints();
    originLatGBC.gridx = 1;
    originLatGBC.gridy = 4;
    originLatGBC.weightx = 1.0;
    originLatGBC.insets = owner.insets;
    originLatGBC.anchor = GridBagConstraints.NORTHWEST;
    originLatGBC.fill = GridBagConstraints.HORIZONTAL;
    this.add(originLat, originLatGBC);

    // False Easting
    JLabel falseEastingLabel = new JLabel("False easting:");
    falseEastingLabel.setDisplayedMnemonic('f');
    GridBagConstraints falseEastingLabelGBC = new GridBagConstraints();
    falseEastingLabelGBC.gridx = 0;
    falseEastingLabelGBC.gridy = 5;
    falseEastingLabelGBC.weightx = 1.0;
    falseEastingLabelGBC.insets = owner.insets;
    falseEastingLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    falseEastingLabelGBC.fill = GridBagConstraints.NONE;
    this.add(falseEastingLabel, falseEastingLabelGBC);

    fe = new RmaJDecimalField();
    falseEastingLabel.setLabelFor(fe);
    GridBagConstraints feGBC = new GridBagConstraints();
    feGBC.gridx = 1;
    feGBC.gridy = 5;
    feGBC.weightx = 1.0;
    feGBC.insets = owner.insets;
    feGBC.anchor = GridBagConstraints.NORTHWEST;
    feGBC.fill = GridBagConstraints.HORIZONTAL;
    this.add(fe, feGBC);

    // False Northing
    JLabel falseNorthingLabel = new JLabel("False northing:");
    falseNorthingLabel.setDisplayedMnemonic('n');
    GridBagConstraints falseNorthingLabelGBC = new GridBagConstraints();
    falseNorthingLabelGBC.gridx = 0;
    falseNorthingLabelGBC.gridy = 6;
    falseNorthingLabelGBC.weightx = 1.0;
    falseNorthingLabelGBC.insets = owner.insets;
    falseNorthingLabelGBC.anchor = GridBagConstraints.NORTHWEST;
    falseNorthingLabelGBC.fill = GridBagConstraints.NONE;
    this.add(falseNorthingLabel, falseNorthingLabelGBC);

    fn = new RmaJDecimalField();
    falseNorthingLabel.setLabelFor(fn);
    GridBagConstraints fnGBC = new GridBagConstraints();
    fnGBC.gridx = 1;
    fnGBC.gridy = 6;
    fnGBC.weightx = 1.0;
    // weighty on this last row absorbs all spare vertical height, so the rows above stay packed at
    // the top under their NORTHWEST anchors.
    fnGBC.weighty = 1.0;
    fnGBC.insets = owner.insets;
    fnGBC.anchor = GridBagConstraints.NORTHWEST;
    fnGBC.fill = GridBagConstraints.HORIZONTAL;
    this.add(fn, fnGBC);
  }

  /**
   * Get the CoordinateInfo content created from this dialog.
   */
  public CoordinateInfo getCoordinateInfo()
  {
    GeographicCoordinateInfo gci = null;

    // The two positions before the scale factor always receive literal zeros, and
    // setCoordinateInfo reads nothing back into them, so those values never come from this form.
    return new TransverseMercatorCoordinateInfo(
        gci, null,
        0, 0, factor.getValue(),
        longCentMer.getValue(),
        originLat.getValue(),
        fe.getValue(), fn.getValue());
  }

  /**
   * Fill the content of the dialog with values based on the CoordinateInfo object passed in.
   */
  public void setCoordinateInfo(CoordinateInfo info)
  {
    // A null or non-matching info fails the instanceof test, and all five fields keep their
    // current contents.
    if (info instanceof TransverseMercatorCoordinateInfo)
    {
      TransverseMercatorCoordinateInfo tmInfo = (TransverseMercatorCoordinateInfo)info;

      factor.setValue(tmInfo.getFactor());
      longCentMer.setValue(tmInfo.getLongCentMer());
      originLat.setValue(tmInfo.getOriginLat());
      fe.setValue(tmInfo.getFalseEasting());
      fn.setValue(tmInfo.getFalseNorthing());
    }
  }
}
