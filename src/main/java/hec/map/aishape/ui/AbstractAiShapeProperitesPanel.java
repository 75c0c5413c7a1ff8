/*
 * Shared base for the symbol-style panels, which hold a combo box that chooses between one style
 * for every feature and styles by attribute value. Subclasses create mDrawingFeatureComboBox, and
 * until they do both toggle methods return without doing anything.
 */
package hec.map.aishape.ui;

import javax.swing.JPanel;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * This class provides a convenience method more easily turn on and off
 * Symbol Type: One of the following depending on state.<br>
 * <ul><li>{@link AbstractAiShapeProperitesPanel#ONE_SYMBOL} = "One Style"</li>
 * <li>{@link AbstractAiShapeProperitesPanel#UNIQUE_SYMBOL} = "Attribute Values"</li>
 * </ul>
 * 
 */
public abstract class AbstractAiShapeProperitesPanel extends JPanel implements
		AiShapePropertiesPanel {
	public AbstractAiShapeProperitesPanel() {}
	/**
	 *Symbol Type: One Style"
	 */
	public static final String ONE_SYMBOL = "One Style";
	/**
	 *Symbol Type: Unique Symbol" 
	 */
	public static final String UNIQUE_SYMBOL = "Attribute Values";

	/**
	 * This is used to turn on and off the different symbol types supported. 
	 */
	RmaJComboBox mDrawingFeatureComboBox = null;
	/**
	 * Disable to Middle child class from using the Unique Symbol option
	 */
	public void disableUniqueSymbolOption() {
		if (mDrawingFeatureComboBox == null) return;
		// Replacing the whole model drops the attribute-values entry, and selecting ONE_SYMBOL
		// afterwards gives the shorter list a valid selection.
		RmaListModel model = new RmaListModel(false, new String[]{ONE_SYMBOL});
		mDrawingFeatureComboBox.setModel(model);
		mDrawingFeatureComboBox.setSelectedItem(ONE_SYMBOL);
	}
	/**
	 * Enable to Middle child class the Unique Symbol option
	 */
	public void enableUniqueSymbolOption() {
		if (mDrawingFeatureComboBox == null) return;
		// Both entries come back, but the selection is reset to ONE_SYMBOL even if attribute
		// values was chosen before.
		RmaListModel model = new RmaListModel(false, new String[]{ONE_SYMBOL, UNIQUE_SYMBOL});
		mDrawingFeatureComboBox.setModel(model);
		mDrawingFeatureComboBox.setSelectedItem(ONE_SYMBOL);
		
	}
}
