// Stands in for hec.gui.WizardPanel: one page of a WizardDialog, known by its name, naming its back and next pages.
package hec.gui;

import javax.swing.JPanel;

public class WizardPanel extends JPanel
{
    private String _backPanelName = null;
    private String _nextPanelName = null;

    public WizardPanel(String name)
    {
        setName(name);
    }

    public String getBackPanelName()
    {
        return _backPanelName;
    }

    public void setBackPanelName(String name)
    {
        _backPanelName = name;
    }

    public String getNextPanelName()
    {
        return _nextPanelName;
    }

    public void setNextPanelName(String name)
    {
        _nextPanelName = name;
    }
}
