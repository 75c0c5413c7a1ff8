/*
 * Loads a glyph data record from a file into the properties dialog and writes it back when Apply
 * is pressed. setData stores the path, creates a default file when none exists, deserializes the
 * file and hands the record to every tab panel. The dialog listens for its own APPLY property
 * change. The base class fires that change after the panels have saved their values, so
 * propertyChange serializes the updated record to the same path. createDefaultGDRFile can also be
 * called on its own to seed a file with a default-constructed record.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Dimension;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.JDOMException;

/**
 * This class takes care of deserializing an AiShapeGlyphDataRecord.
 * 
 * It also augments the AiShapeFilePropertiesDialog to provide a way to
 * serialize the glyph data record.  This is triggered when the apply
 * button is hit on the parent class.
 * 
 * 
 */
public abstract class AiGlyphDataRecordPropertiesDialog extends AiShapeFilePropertiesDialog implements PropertyChangeListener
{
	private static final Logger LOGGER = Logger.getLogger(AiGlyphDataRecordPropertiesDialog.class.getName());
	
	/**
	 * The full path specification of this file we will serialize too when the
	 * apply button is triggered.
	 */
	private String _filename;
	
	/**
	 * The identifier for the ai shape map
	 */
	private AiShapeMap _map = new AiShapeMap();
	
	/**
	 * Constructor for this class.
	 * 
	 * @param parent
	 * @param modal
	 * @param title
	 */
	public AiGlyphDataRecordPropertiesDialog(Frame parent, boolean modal, String title)
	{
		// The superclass constructor builds the controls and the panel list before anything here
		// runs.
		super(parent, modal, title);
		
		// pack sizes the dialog to its contents first, and the height is then enlarged by 75
		// pixels beyond that size.
		this.pack();
		
		Dimension d = this.getSize();
		d.height += 75;
		
		this.setSize(d);
		// Listening to itself lets propertyChange react to the APPLY event fired by the base
		// class's apply handler.
		this.addPropertyChangeListener(this);
	}

	/**
	 * This method makes the side-effect call to load the GDR file. In addition to that it
	 * makes the base call needed for this dialog to function.
	 * @param  gdrFile
	 */
	public void setData(final String gdrFile) {
		File file = new File(gdrFile);
		if (file.exists() == false)
		{
			LOGGER.log(Level.INFO, "File does not exist: " + gdrFile + ". Creating the file.");
			// If the default file cannot be created or written, loading stops and the panels keep
			// whatever data they had, with the path they came from.
			if (createDefaultGDRFile(gdrFile) == false) {
				return;
			}
		}
		
		AiShapeGlyphDataRecord dataRecord = new AiShapeGlyphDataRecord();
		try(BufferedReader rdr = new BufferedReader(new FileReader(gdrFile)))
		{
			// A read or parse failure is logged and the method returns before the path, mDataRecord
			// or the panels change, so Apply never writes another record over this file.
			dataRecord.deserialize(rdr);
		} catch (IOException | JDOMException e)
		{
			LOGGER.log(Level.SEVERE, "Cannot read file: " + gdrFile);
			return;
		} 
		
		// A map without an identifier hides the name field instead of showing its name.
		if (_map.getMapIdentifier() == null) {
			mNameFld.setVisible(false);
		} else {
			mNameFld.setText(_map.getName());
		}
		
		// The path is stored with the record read from it.
		_filename = gdrFile;
		mDataRecord = dataRecord;
		
		// Hand the loaded record to every properties panel.
		for (int i=0; i < mPanelList.size(); ++i) {
			AiShapePropertiesPanel panel = mPanelList.get(i);
			panel.setData(dataRecord, _map);
		}
		
		// Resetting the modified flag here keeps the freshly read values from counting as user
		// edits.
		setModified(false);
	}
	
	/**
	 * Creates the file if needed and writes a default glyph data record to it.
	 * 
	 * @param filename
	 * @return true if the default record was written
	 */
	public static boolean createDefaultGDRFile(final String filename) {
		File file = new File(filename);
		if (file.exists() == false) {
			try {
				// createNewFile is tried only when the file is missing; an existing file is kept
				// and then overwritten below.
				file.createNewFile();
			} catch (IOException e) {
				LOGGER.log(Level.SEVERE, "Unable to create default GDR file: " + filename);
				return false;
			}
		}
		// A file that exists but cannot be written makes the method return false without touching
		// it.
		if (!file.canWrite()) {
			LOGGER.log(Level.SEVERE, "Unable to create default GDR file: " + filename);
			return false;
		}

		AiShapeGlyphDataRecord dr = new AiShapeGlyphDataRecord();

		// FileWriter truncates the file, so any existing content is replaced by the serialized
		// default record.
		try(BufferedWriter br = new BufferedWriter(new FileWriter( filename)))
		{
			dr.serialize(br);
		} catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "Unable to create default GDR file: " + filename);
			return false;
		}
		return true;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only APPLY events fired by this same dialog are handled, and only once setData has
		// supplied a path. Write failures are logged and not rethrown.
		if (evt != null && 
			APPLY.equals(evt.getPropertyName()) && 
			this.equals(evt.getSource()) &&
			_filename != null) {
			try(BufferedWriter br = new BufferedWriter(new FileWriter( _filename)))
			{
				mDataRecord.serialize(br);
			} catch (IOException e)
			{
				LOGGER.log(Level.SEVERE, "Unable to write GDR file: " + _filename);
			}
		}
	}

}
