// Stands in for hec.gui.WizardDialog: a dialog paging through WizardPanels by name with Back, Next, Finish and Cancel.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class WizardDialog extends JDialog
{
    private final CardLayout _cards = new CardLayout();
    private final JPanel _cardPanel = new JPanel(_cards);
    private final Map<String, WizardPanel> _panels = new HashMap<String, WizardPanel>();
    private WizardPanel _current = null;
    private final JButton _back = new JButton("< Back");
    private final JButton _next = new JButton("Next >");
    private final JButton _finish = new JButton("Finish");
    private final JButton _cancel = new JButton("Cancel");

    public WizardDialog(JFrame parent, boolean modal)
    {
        super(parent, modal);
        getContentPane().add(_cardPanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_back);
        buttons.add(_next);
        buttons.add(_finish);
        buttons.add(_cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        _back.addActionListener(e -> showPanel(_current.getBackPanelName()));
        _next.addActionListener(e -> showPanel(_current.getNextPanelName()));
        _finish.addActionListener(e -> dialogFinished());
        _cancel.addActionListener(e -> cancel());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        updateButtons();
    }

    public void addWizardPanel(WizardPanel panel)
    {
        _panels.put(panel.getName(), panel);
        _cardPanel.add(panel, panel.getName());
        if (_current == null)
        {
            showPanel(panel.getName());
        }
        updateButtons();
    }

    public WizardPanel getCurrentPanel()
    {
        return _current;
    }

    public void showPanel(String name)
    {
        WizardPanel panel = _panels.get(name);
        if (panel == null)
        {
            return;
        }
        _current = panel;
        _cards.show(_cardPanel, name);
        updateButtons();
    }

    private void updateButtons()
    {
        String back = _current == null ? null : _current.getBackPanelName();
        String next = _current == null ? null : _current.getNextPanelName();
        _back.setEnabled(back != null && _panels.containsKey(back));
        _next.setEnabled(next != null && _panels.containsKey(next));
        _finish.setEnabled(_current != null && !_next.isEnabled());
    }

    private void cancel()
    {
        dialogCanceled();
        setVisible(false);
    }

    /** Called by Cancel and by closing the window; the dialog is hidden afterwards. */
    protected void dialogCanceled()
    {
    }

    /** Called by Finish; hides the dialog unless overridden. */
    protected void dialogFinished()
    {
        setVisible(false);
    }
}
