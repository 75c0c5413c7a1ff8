// Stand-in for hec.gui.AbstractEditorPanel: one tab of an object editor.
package hec.gui;

import hec.lang.NamedType;

import java.awt.LayoutManager;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class AbstractEditorPanel extends JPanel
{
	public AbstractEditorPanel() {}
	public AbstractEditorPanel(LayoutManager layout) { super(layout); }

	public abstract void fillPanel(NamedType obj);
	public abstract boolean savePanel(NamedType obj);
	public abstract String getTabname();
	public void setModified(boolean modified) {}
}
