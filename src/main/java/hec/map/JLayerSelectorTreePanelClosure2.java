package hec.map;

import hec.appInterface.AppDaddy;
import hec.appInterface.ToolBarButtonManager;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Hands a new selection in the layers tree to the panel, and labels the toolbar menu item by
 * whether the selected row already has a toolbar button.
 */
public class JLayerSelectorTreePanelClosure2 implements TreeSelectionListener
{
	protected JLayerSelectorTreePanel _panel;

	public JLayerSelectorTreePanelClosure2(JLayerSelectorTreePanel panel)
	{
		_panel = panel;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getNewLeadSelectionPath();
		_panel.setMenuState(path);
		_panel.pathSelected(path == null ? null : path.getLastPathComponent());
		if (_panel.buttonToolbar == null)
			return;
		_panel.buttonToolbar.setEnabled(path != null && path.getPathCount() > 1);
		if (path == null || path.getPathCount() < 2 || AppDaddy.getFrame() == null)
			return;
		ToolBarButtonItem item = new ToolBarButtonItem();
		_panel.fillToolBarItem(item, path);
		ToolBarButtonManager manager = AppDaddy.getFrame().getCurrentModule().getToolBarButtonManager();
		_panel.buttonToolbar.setText(manager != null && manager.hasToolBarButton(item) ? "Remove Toolbar Button"
				: "Add Toolbar Button ...");
	}
}
