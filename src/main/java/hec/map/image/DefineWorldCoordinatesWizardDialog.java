/*
 * Collects world extents for image files that have no georeferencing by running a wizard with one
 * panel per file. The constructor builds the panels in list order and links each to its neighbours
 * through back and next names made from the neighbouring files' absolute paths. After the dialog
 * closes, getImageBounds pairs each panel's four coordinates with its file, and isCanceled reports
 * how the dialog ended.
 */
package hec.map.image;

import hec.gui.WizardDialog;
import hec.map.WorldRect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class DefineWorldCoordinatesWizardDialog extends WizardDialog
{
    /**
     * Kept by reference and read again in getImageBounds, whose results pair with mPanels by
     * index.
     */
    List<File> mFilesWithoutGeoreferencing;
    List<DefineWorldCoordinatesWizardPanel> mPanels = new ArrayList<DefineWorldCoordinatesWizardPanel>();
    
    /**
     * Creates a wizard with one panel for each file without georeferencing.
     */
    public DefineWorldCoordinatesWizardDialog(JFrame parent, boolean modal,List<File> filesWithoutGeoreferencing)
    {
        super(parent,modal);
        mFilesWithoutGeoreferencing = filesWithoutGeoreferencing;
        for(int i=0; i < mFilesWithoutGeoreferencing.size(); i++)
        {
            File f = mFilesWithoutGeoreferencing.get(i);
            DefineWorldCoordinatesWizardPanel panel = new DefineWorldCoordinatesWizardPanel(f);
            // The first panel gets no back name and the last gets no next name, so a single file
            // yields one panel with neither.
            if((i-1)>=0)
            {
                panel.setBackPanelName(mFilesWithoutGeoreferencing.get(i-1).getAbsolutePath());
            }
            if((i+1)<mFilesWithoutGeoreferencing.size())
            {
                panel.setNextPanelName(mFilesWithoutGeoreferencing.get(i+1).getAbsolutePath());
            }
            this.addWizardPanel(panel);
            mPanels.add(panel);
        }
        this.setTitle("Define Image Extents");
    }
    
    /**
     * Relies on mPanels having the same index order as mFilesWithoutGeoreferencing; an empty list
     * gives an empty map, and a repeated File key keeps only the last panel's rectangle.
     */
    public Map<File,WorldRect> getImageBounds()
    {
        Map<File,WorldRect> map = new HashMap<File,WorldRect>();
        // loop through the panels and make a worldrect for each with it's
        // associated image file.
        for(int i=0; i < mPanels.size(); i++)
        {
            DefineWorldCoordinatesWizardPanel panel = mPanels.get(i);
            WorldRect rect = new WorldRect();
            rect.n= panel.getNorthingCoordinate();
            rect.w = panel.getWestingCoordinate();
            rect.s=panel.getSouthCoordinate();
            rect.e=panel.getEastingCoordinate();
            map.put(mFilesWithoutGeoreferencing.get(i),rect);           
        }
        return map;
    }

    /**
     * Starts false, and dialogFinished sets it back to false, so a finish after a cancel reports
     * not canceled.
     */
    boolean mCanceled=false;
    protected void dialogCanceled()
    {
        mCanceled=true;
    }

    protected void dialogFinished()
    {
        mCanceled=false;
        this.setVisible(false);
    }
    boolean isCanceled()
    {
        return mCanceled;
    }
}
