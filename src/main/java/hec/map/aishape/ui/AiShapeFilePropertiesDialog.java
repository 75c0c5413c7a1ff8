/*
 * Builds a dialog with a read-only name field, one tab per properties panel and a row of command
 * buttons, and drives the save cycle for a shared glyph data record. setData hands the record and
 * the map to every panel. Apply asks each panel to save into the record, pushes the record to the
 * layer selection and notifies the record's observers. It then fires an APPLY property change that
 * subclasses can listen for. OK runs Apply and then hides the dialog, while Cancel only hides it.
 */
package hec.map.aishape.ui;

import hec.map.JLayerSelection;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Dialog that shows a tab for each properties panel supplied by
 * {@link #createPropertiesPanels()} along with OK, Apply and Cancel buttons.
 * 
 */
public class AiShapeFilePropertiesDialog extends RmaJDialog {
	JTabbedPane mTabbedPane;
	/**
	 * Filled once from createPropertiesPanels during construction; its order is the tab order and
	 * the order in which panels load and save.
	 */
	List<AiShapePropertiesPanel> mPanelList = null;

	/**
	 * The record shared by all panels, assigned by setData and read by Apply.
	 */
	AiShapeGlyphDataRecord mDataRecord = null;
	
	JLayerSelection mLayerSelection = null;
	
	JTextField mNameFld;

	/**
	 * Name of the property change fired after every Apply; subclasses compare event names against
	 * it.
	 */
	static final String APPLY = "apply";

	public AiShapeFilePropertiesDialog(Frame parent, boolean modal, String title) {
		super(parent, modal);
		setTitle(title);
		// buildControls runs from this constructor, so an overriding createPropertiesPanels
		// executes before subclass field initializers and must not depend on them.
		buildControls();
	}

	private void buildControls() {
		getContentPane().setLayout(new BorderLayout());
		mNameFld = new JTextField();
		mNameFld.setEditable(false);
		getContentPane().add(mNameFld, BorderLayout.NORTH);
		mTabbedPane = new JTabbedPane();
		mPanelList = createPropertiesPanels();
		for (int i=0; i < mPanelList.size(); ++i) {
			AiShapePropertiesPanel panel = mPanelList.get(i);
			// Each panel must also be a Component, because it is added directly as a tab labeled
			// with its getTitle text.
			mTabbedPane.add((Component) panel, panel.getTitle());
		}
		getContentPane().add(mTabbedPane, BorderLayout.CENTER);
		// OK, Apply and Cancel buttons
		cmdPanel = new ButtonCmdPanel(14);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent event) {
				switch (event.getID()) {
				case 2: // Apply
					buttonApplyActionPerformed();
					break;
				case 4: // Cancel
					buttonCancelActionPerformed();
					break;
				case 8: // OK
					buttonOkActionPerformed();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Listeners added here receive the same button events as the internal handler.
	 */
	public void addButtonCmdPanelListener(ButtonCmdPanelListener listener) {
		cmdPanel.addCmdPanelListener(listener);
	}

	ButtonCmdPanel cmdPanel;
	
	private void buttonApplyActionPerformed() {
		// Panels save first, so the record holds their values before the layer selection or any
		// observer sees it.
		for (int i=0; mPanelList != null && i < mPanelList.size(); ++i) {
			AiShapePropertiesPanel panel = mPanelList.get(i);
			panel.saveData();
		}
		
		if (mDataRecord != null)
		{
			if (mLayerSelection != null) {
				mLayerSelection.setDataRecord(mDataRecord);
			}
			mDataRecord.setModified(true);
			// Observers are notified with the layer selection as the argument, which is null when
			// none was set.
			mDataRecord.notifyObservers(mLayerSelection);
		}
		
		// Old and new values differ, so PropertyChangeSupport delivers the event on every Apply.
		firePropertyChange(APPLY, false, true);
		setModified(false);
	}

	private void buttonOkActionPerformed() {
		buttonApplyActionPerformed();
		setModified(false);
		// Apply has already cleared the modified flag; the dialog is hidden, not disposed, so it
		// can be shown again.
		setVisible(false);
	}

	private void buttonCancelActionPerformed() {
		// Cancel hides the dialog without calling saveData, so the record keeps its last applied
		// values.
		setVisible(false);
	}

	/**
	 * child classes can override this method to add a child panel to the dialog
	 * 
	 * @return
	 */
	public List<AiShapePropertiesPanel> createPropertiesPanels() {
		// The base dialog has no tabs. An override must return a non-null list, since its size is
		// read right away.
		List<AiShapePropertiesPanel> list = new ArrayList<AiShapePropertiesPanel>();
		return list;
	}

	public void setData(AiShapeGlyphDataRecord dataRecord, AiShapeMap aiShapeMap) {
		// A null map leaves the name field text unchanged, while the record is still assigned and
		// passed on.
		if (aiShapeMap != null) {
			mNameFld.setText(aiShapeMap.getName());
		}
		mDataRecord = dataRecord;
		for (int i=0; i < mPanelList.size(); ++i) {
			AiShapePropertiesPanel panel = mPanelList.get(i);
			panel.setData(dataRecord, aiShapeMap);
		}
		setModified(false);
	}
	
	/**
	 * set the layer selection that can be notified about the 
	 * changing GDR.  This will happen if the user hits apply.
	 * 
	 * @param selection
	 */
	public void setLayerSelection(final JLayerSelection selection) {
		// May be null; Apply then skips setDataRecord and passes null to the observers.
		mLayerSelection = selection;
	}

}
