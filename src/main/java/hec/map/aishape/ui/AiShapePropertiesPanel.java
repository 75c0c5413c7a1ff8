package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

/**
 * A tab of AiShapeFilePropertiesDialog: loads a record into its controls and saves them back.
 */
public interface AiShapePropertiesPanel
{
	/** @return the tab text */
	String getTitle();

	/** Shows the record's settings; either argument may be null. */
	void setData(AiShapeGlyphDataRecord record, AiShapeMap map);

	/** Writes the controls into the record given to setData. */
	void saveData();
}
