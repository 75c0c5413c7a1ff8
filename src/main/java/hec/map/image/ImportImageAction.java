/*
 * Lets the user pick raster images, pairs each with its map coordinates, and writes a small ".img"
 * map definition for it before loading those definitions into a map panel. Coordinates come from a
 * world file beside the image, from tags inside a TIFF, or from a MrSID file's own geo data.
 * Images with no usable source are gathered and passed to a wizard dialog so the user can enter
 * bounds. Definitions that already exist are reused rather than rewritten. Loading happens on a
 * worker thread behind a progress dialog, and the panel is updated back on the Swing event thread.
 */
package hec.map.image;

import com.mrsid.LTIGeoCoord;
import com.mrsid.MrSidImageReader;
import com.sun.media.imageio.plugins.tiff.TIFFDirectory;
import com.sun.media.imageio.plugins.tiff.TIFFField;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageReaderSpi;

import hec.map.MapIdentifier;
import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;
import rma.util.lookup.Lookup;

public class ImportImageAction extends AbstractAction {

    /**
     * Base directory that writeImageFile makes image paths relative to, so the stored path is
     * relative to this root rather than absolute.
     */
    private String mRootDirectory = "";
    /**
     * Directory where new ".img" definitions are written and where the file chooser opens; when
     * null or empty, each definition is written next to its source image.
     */
    private String mMapsDirectory = "";
    private MapPanel mMapPanel = null;
    /**
     * Owner for message boxes, the file chooser and the progress dialog; it may be null.
     */
    Component _parent = null;

    /**
     * Takes the action's display name from the "ImageMap" resource bundle, which throws if the
     * bundle or key is missing.
     */
    public ImportImageAction() {
        ResourceBundle rb = java.util.ResourceBundle.getBundle("hec/map/image/ImageMap");
        this.putValue(Action.NAME, rb.getString("Image.Import.Action.label"));
    }

    public void setMapsDirectory(String str) {
        mMapsDirectory = str;
    }

    public void setMapPanel(MapPanel map) {
        mMapPanel = map;
    }

    public void setParentComponent(java.awt.Component parent) {
        _parent = parent;
    }

    /**
     * Every path the import builds goes through here, so a subclass can return its own File for a
     * path.
     */
    protected File createFile(String str) {
        return new File(str);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null array means the chooser was cancelled, and nothing is imported.
        File[] files = getImageFiles();
        if (files == null) {
            return;
        }

        // Three lists drive the import: definitions ready to load, definitions still needing
        // bounds, and the source image for each of those, kept in the same index order as
        // undetermineIfDone.
        List alreadyDone = new ArrayList();
        List undetermineIfDone = new ArrayList();
        List sourceFiles = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            File origImageFile = files[i];
            String imageFilePath = origImageFile.getAbsolutePath();
            int dotPos = imageFilePath.lastIndexOf('.');
            // Selected files with no dot after the first character of the absolute path are
            // skipped entirely.
            if (dotPos > 0) {
                String ext = imageFilePath.substring(dotPos);
                String pathWithoutExt = imageFilePath.substring(0, dotPos);
                // world file extension: first and last letter of the image extension plus "w"
                ext = "." + ext.charAt(1) + ext.charAt(ext.length() - 1) + "w";
                File worldFile = createFile(pathWithoutExt + ext);

                String mapsDir = mMapsDirectory;
                if (mapsDir == null || mapsDir.length() <= 0) {
                    mapsDir = RMAIO.getDirectoryFromPath(imageFilePath);
                }
                // Adds a separator only when neither slash is present, so a directory ending in
                // "\" is not given a second one.
                if (!mapsDir.endsWith("/") && !mapsDir.endsWith("\\")) {
                    mapsDir += "/";
                }
                String mapName = RMAIO.getFileNameNoExtension(imageFilePath);
                File mapFile = createFile(mapsDir + mapName + ".img");

                // An existing definition is reused as is, and its source image is not read again.
                if (mapFile.exists()) {
                    alreadyDone.add(mapFile);
                    continue;
                }

                // Without a world file, only TIFF and MrSID images can still supply their own
                // bounds; every other type goes to the wizard.
                if (!worldFile.exists()) {//check if geotiff or sid
                    String imagePath = origImageFile.getAbsolutePath().toLowerCase();
                    if ((imagePath.endsWith(".tiff")) || (imagePath.endsWith(".tif"))) {
                        WorldRect geoTiffExtent = readGeoTiffExtents(origImageFile);
                        if (geoTiffExtent != null) {
                            // A null result means writing failed, so that map is simply left out
                            // of the load.
                            if (writeImageFile(mapFile, origImageFile, geoTiffExtent, 0) != null) {
                                alreadyDone.add(mapFile);
                            }
                        } else {
                            undetermineIfDone.add(mapFile);
                            sourceFiles.add(origImageFile);
                        }
                        continue;
                    } else if (imagePath.endsWith(".sid")) {
                        WorldRect sidExtent = readSidFileExtents(origImageFile);
                        if (sidExtent != null) {
                            if (writeImageFile(mapFile, origImageFile, sidExtent, 0) != null) {
                                alreadyDone.add(mapFile);
                            }
                        } else {
                            undetermineIfDone.add(mapFile);
                            sourceFiles.add(origImageFile);
                        }
                        continue;
                    }
                    // Reached for any image type other than TIFF or SID when no world file exists.
                    undetermineIfDone.add(mapFile);
                    sourceFiles.add(origImageFile);
                    continue;
                }

                // A null extent can mean the world file could not be parsed or the image size
                // could not be read; the user then enters the bounds in the wizard.
                WorldRect extent = readWorldFileExtents(worldFile, origImageFile);
                if (extent == null) {
                    undetermineIfDone.add(mapFile);
                    sourceFiles.add(origImageFile);
                    continue;
                }

                if (writeImageFile(mapFile, origImageFile, extent, 0) != null) {
                    alreadyDone.add(mapFile);
                }
            }
        }
        if (undetermineIfDone.size() > 0) {
            // The dialog is modal, so setVisible blocks until the user finishes or cancels; on
            // cancel, none of the pending images are written.
            DefineWorldCoordinatesWizardDialog dialog = new DefineWorldCoordinatesWizardDialog(null, true, undetermineIfDone);
            dialog.pack();
            dialog.setVisible(true);
            if (!dialog.isCanceled()) {
                // Bounds are keyed by the map file, and index i of sourceFiles is the image that
                // belongs to the map file at index i of undetermineIfDone.
                Map imageBounds = dialog.getImageBounds();
                for (int i = 0; i < undetermineIfDone.size(); i++) {
                    File mapFile = (File) undetermineIfDone.get(i);
                    File imageFile = (File) sourceFiles.get(i);
                    WorldRect extent = (WorldRect) imageBounds.get(mapFile);
                    if (writeImageFile(mapFile, imageFile, extent, 0) != null) {
                        alreadyDone.add(mapFile);
                    }

                }
            }
        }
        // The wait cursor is reset in the finally block as soon as the worker thread starts, not
        // when loading ends.
        try {
            if (mMapPanel != null) {
                mMapPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            // The progress dialog is not modal, so setVisible returns at once and the worker
            // thread below starts while it shows.
            final javax.swing.JDialog dialog = createProgressDialog();

            // This cast works because alreadyDone was created as an ArrayList above.
            final ArrayList tempfiles = (ArrayList) alreadyDone;

            if (_parent != null) {
                dialog.setLocationRelativeTo(_parent);
            }
            dialog.setVisible(true);

            // Reading the definitions runs off the event thread; addMaps posts its own panel
            // updates, and the dialog is hidden through invokeLater once addMaps returns, whether
            // or not it succeeded.
            new Thread(new Runnable() {
                public void run() {
                    addMaps(tempfiles);
                    SwingUtilities.invokeLater(() -> dialog.setVisible(false));
                }
            }).start();

        } finally {
            if (mMapPanel != null) {
                mMapPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    private JDialog createProgressDialog() {
        // Takes the window that holds the parent component as the dialog owner, using the Frame
        // constructor when that window is a Frame.
        Window frm = _parent != null ? SwingUtilities.windowForComponent(_parent) : null;
        JDialog dlgProgress;
        if (frm instanceof Frame) {
            dlgProgress = new JDialog((Frame) frm, "Import Images", false);
        } else {
            dlgProgress = new JDialog((Dialog) frm, "Import Images", false);
        }
        Container cp = dlgProgress.getContentPane();
        cp.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        JLabel lbl = new JLabel("Importing images ...");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(5, 5, 0, 5);
        cp.add(lbl, gbc);

        JProgressBar progressBar = new JProgressBar();
        // Indeterminate, because no per-file progress is reported while maps load.
        progressBar.setIndeterminate(true);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 10, 5);
        cp.add(progressBar, gbc);
        dlgProgress.setSize(250, 75);
        dlgProgress.setLocationRelativeTo(_parent);
        return dlgProgress;
    }

    /**
     * Reads the first image's pixel width and height from the TIFF metadata, using field 256 as
     * width and 257 as height, with the bundled TIFF reader rather than whatever ImageIO would
     * pick.
     */
    public Dimension getTiffBounds(File imageFile) {
        Dimension dimen = new Dimension();
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream(imageFile);
            // The iterator holds exactly one reader, so the loop runs once.
            Iterator iter = Collections.singleton(new TIFFImageReaderSpi().createReaderInstance()).iterator();
            while (iter.hasNext()) {
                ImageReader reader = (ImageReader) iter.next();
                reader.setInput(iis);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
                TIFFField bounds = dir.getTIFFField(256);
                // Returns null when the width field is absent; the height field is read with no
                // such check.
                if (bounds == null) {
                    return null;
                }
                dimen.width = bounds.getAsInt(0);
                bounds = dir.getTIFFField(257);
                dimen.height = bounds.getAsInt(0);
            }
            return dimen;

        } catch (IOException e) {
            // An I/O error is shown to the user and returns null, which makes readWorldFileExtents
            // give up on this image.
            javax.swing.JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds bounds from the MrSID upper-left coordinate and pixel resolution; any exception,
     * including a failure to open the file, yields null so the image goes to the wizard.
     */
    public WorldRect readSidFileExtents(File sidFile) {
        MrSidImageReader reader = null;

        try {
            reader = new MrSidImageReader();
            reader.openFile(sidFile.getPath());
            LTIGeoCoord coord = reader.getGeoCoord();
            double n = coord.getY();
            double w = coord.getX();

            // For example, x 1000, width 500 and x resolution 2 give east 2000; taking the
            // absolute value of the y term makes south lie below north whatever sign the y
            // resolution has.
            double e = w + reader.getWidth() * coord.getXRes();
            double s = n - Math.abs(reader.getHeight() * coord.getYRes());
            return new WorldRect(w, n, e, s);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Computes bounds from three metadata fields: one whose elements 3 and 4 give west and north,
     * the width and height fields, and one whose elements 0 and 1 give the x and y pixel size.
     */
    public WorldRect readGeoTiffExtents(File geoTiffFileName) {
        WorldRect extents = null;
        ImageInputStream iis = null;
        try {
            iis = ImageIO.createImageInputStream(geoTiffFileName);

            Iterator iter = Collections.singleton(new TIFFImageReaderSpi().createReaderInstance()).iterator();
            // Returns null if any of the needed fields is missing, or the extent still being built
            // is dropped with it.
            if (iter.hasNext()) {
                ImageReader reader = (ImageReader) iter.next();
                reader.setInput(iis);
                TIFFDirectory dir = TIFFDirectory.createFromMetadata(reader.getImageMetadata(0));
                TIFFField bounds = dir.getTIFFField(33922);
                if (bounds == null) {
                    return null;
                }
                extents = new WorldRect();
                extents.w = ((double[]) bounds.getData())[3];
                extents.n = ((double[]) bounds.getData())[4];
                bounds = dir.getTIFFField(256);
                if (bounds == null) {
                    return null;
                }
                double width = bounds.getAsDouble(0);
                bounds = dir.getTIFFField(257);
                double height = bounds.getAsDouble(0);
                bounds = dir.getTIFFField(33550);
                if (bounds == null) {
                    return null;
                }
                double xScale = ((double[]) bounds.getData())[0];
                double yScale = ((double[]) bounds.getData())[1];
                // For example, west 1000, width 500 and x scale 2 give east 2000, and north 5000,
                // height 300 and y scale 2 give south 4400.
                extents.e = extents.w + width * xScale;
                extents.s = extents.n - height * yScale;
            }
        } catch (IOException e) {
            // An I/O error is only printed, and the method then returns whatever extent had been
            // built, which is null if it failed before the first field was read.
            System.out.println(e);
        } finally {
            if (iis != null) {
                try {
                    iis.close();
                } catch (IOException e) {
                }
            }
        }
        return extents;
    }

    /**
     * For objects that delegate to the main frame to notify it of the maps that
     * got loaded, they should implement this method to do update the map.
     *
     * @param maps A collection of maps that got loaded into memory.
     */
    protected void addMaps(List<File> maps) {
        // Each path is loaded into a new ImageMap whose identifier is the absolute path and is
        // marked shown; an IOException stops the loop, and no maps are handed to the panel.
        List imageMaps = new ArrayList();

        int size = maps.size();
        try {
            for (int i = 0; i < size; ++i) {
                File f = maps.get(i);
                ImageMap map = new ImageMap();
                MapIdentifier mapID = new MapIdentifier(f.getAbsolutePath());
                mapID.setMapShown(true);
                map.setMapIdentifier(mapID);
                BufferedReader in = getBufferedReader(f);
                try {
                    map.load(in, true);
                } finally {
                    in.close();
                }
                imageMaps.add(map);
            }
            // The panel is changed only on the event thread, because this method runs on the
            // worker thread started by actionPerformed.
            SwingUtilities.invokeLater(() -> {
                mMapPanel.addMaps(imageMaps);
                mMapPanel.updateExtents();
                mMapPanel.paintMap();
            });

        } catch (IOException e) {
            SwingUtilities.invokeLater(() -> javax.swing.JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE));
            e.printStackTrace();
        }

    }

    /**
     * Opens a raw stream for reading image headers; on failure it shows the error and returns
     * null.
     */
    public InputStream getInputStream(File f) {
        InputStream in;
        try {
            in = new FileInputStream(f);
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return in;
    }

    /**
     * Shows any open error to the user and returns null instead of throwing, so callers must check
     * for null.
     */
    public BufferedReader getBufferedReader(File f) {
        BufferedReader in;
        try {
            in = new BufferedReader(new FileReader(f.getAbsolutePath()));
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return in;
    }

    /**
     * Creating the writer creates or truncates the file; on failure it shows the error and returns
     * null.
     */
    public BufferedWriter getBufferedWriter(File f) {
        BufferedWriter out;
        try {
            out = new BufferedWriter(new FileWriter(f.getAbsolutePath()));
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(_parent, e.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return out;
    }

    /**
     * Prompts the user to select one or more maps.
     *
     * @return File objects that reference the maps that the user selected, or
     * null if none were selected.
     */
    protected File[] getImageFiles() {
        // Opens in the maps directory; with an empty string the chooser starts in its default
        // directory.
        JFileChooser chooser = new JFileChooser(mMapsDirectory);

        List filters = getFileFilters();
        // A null filter list is tolerated, and the filters are added in list order.
        for (int i = 0; filters != null && i < filters.size(); ++i) {
            chooser.addChoosableFileFilter((javax.swing.filechooser.FileFilter) filters.get(i));
        }
        chooser.setApproveButtonText("Import");
        chooser.setApproveButtonToolTipText("Import");
        File[] array = null;

        chooser.setMultiSelectionEnabled(true);

        // Cancel or closing the dialog leaves the array null, which actionPerformed treats as
        // nothing to import.
        if (chooser.showOpenDialog(_parent) == JFileChooser.APPROVE_OPTION) {
            array = chooser.getSelectedFiles();
        }

        return array;
    }

    /**
     * Retrieves a list of file filters. This method queries the Lookup for an
     * object that implements the ImageFilterProvider interface and returns the
     * results.
     *
     * @return the provider's file filters, or an empty list if no provider is
     * found.
     */
    protected List<FileFilter> getFileFilters() {
        // Without a registered provider, the chooser shows only its default filter.
        ImageFilterProvider prov = (ImageFilterProvider) Lookup.getDefault().lookup(ImageFilterProvider.class);
        if (prov == null) {
            return Collections.EMPTY_LIST;
        }
        return prov.getFileFilters();
    }

    /**
     * Writes the given map file attributes out to a file.
     *
     * @param mapFile The map file that contains attributes such as position and
     * size to be written out to disk.
     * @param imageFile The path that the image for the map will be loaded from
     * when the map gets unserialized.
     * @return the map, or null if the map file could not be written.
     */
    protected ImageMap writeImageFile(File mapFile, File imageFile, WorldRect
            extent, double rotation) {
        // The shown callers always pass a rotation of 0.
        ImageMap map = new ImageMap();
        map.setExtent(extent);
        map.setRotation(rotation);

        // The image path is stored relative to mRootDirectory, so the definition still points to
        // the image if the whole tree is moved.
        String imageFilePath = RMAIO.getRelativePath(mRootDirectory, imageFile.getAbsolutePath());
        map.setImageFilePath(imageFilePath);

        try {
            // Missing parent directories are created first, so a maps directory that does not yet
            // exist still works.
            File dir = mapFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            BufferedWriter out = getBufferedWriter(mapFile);
            // getBufferedWriter has already shown the error, so the method only reports failure
            // here.
            if (out == null) {
                return null;
            }
            map.write(out);
            out.close();
        } catch (IOException ioE) {
            javax.swing.JOptionPane.showMessageDialog(_parent, ioE.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return map;
    }

    /**
     * Sets the root dir for relative paths. This references would be for the
     * image file that is used for the background image of the map, not for the
     * map definition file.
     */
    public void setRootDirctory(String dir) {
        // Call this before importing, because writeImageFile reads it when building each
        // definition.
        mRootDirectory = dir;
    }

    /**
     * Reads the world file extents from the world file paired with the given
     * image file. The image's width and height (taken from the TIFF tags for
     * TIFF files) are used to compute the east and south extents. If some error
     * occurs while parsing the world file then this method puts up a message
     * box and returns null.
     */
    private WorldRect readWorldFileExtents(File worldFile, File imageFile) {
        // The generic image header reader supplies width and height for non-TIFF files; TIFF sizes
        // are read from the TIFF metadata instead.
        ImageInfo info = new ImageInfo();
        int width = 0;
        int height = 0;
        info.setInput(getInputStream(imageFile));
        info.check();
        String fileName = imageFile.getAbsolutePath().toLowerCase();
        if ((fileName.endsWith(".tiff")) || (fileName.endsWith(".tif"))) {
            Dimension dimen = getTiffBounds(imageFile);
            if (dimen == null) {
                return null;
            }
            width = dimen.width;
            height = dimen.height;
        } else {
            width = info.getWidth();
            height = info.getHeight();
        }
        BufferedReader in = getBufferedReader(worldFile);
        if (in == null) {
            return null;
        }
        WorldRect rect = null;
        String str = null;
        List lines = new ArrayList();
        try {
            // Blank lines are dropped and the rest are trimmed, so the six values are read by
            // position among the remaining lines.
            while ((str = in.readLine()) != null) {
                str = str.trim();
                if (str.length() > 0) {
                    lines.add(str);
                }
            }
        } catch (IOException ioE) {
            str = "The following error occurred while parsing\n";
            str += worldFile.getAbsolutePath() + "\n\n";
            javax.swing.JOptionPane.showMessageDialog(_parent, str + ioE.getMessage(), "", JOptionPane.ERROR_MESSAGE);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ioE) {
            }
        }

        try {
            // Values are read in world file order: pixel width, two rotation terms, pixel height,
            // then the x and y of the upper-left pixel; the rotation terms are read but not used
            // in the extent.
            double pixelWidth = Double.valueOf(lines.get(0).toString()).doubleValue();
            double rotationY = Double.valueOf(lines.get(1).toString()).doubleValue();
            double rotationX = Double.valueOf(lines.get(2).toString()).doubleValue();
            // The absolute value lets the usual negative pixel height still place south below
            // north.
            double pixelHeight = Math.abs(Double.valueOf(lines.get(3).toString()).doubleValue());
            double w = Double.valueOf(lines.get(4).toString()).doubleValue();
            double n = Double.valueOf(lines.get(5).toString()).doubleValue();

            // For example, pixel size 2 by -2, upper left 1000 and 5000, and a 500 by 300 image
            // give east 2000 and south 4400.
            double e = w + width * pixelWidth;
            double s = n - height * pixelHeight;
            rect = new WorldRect(w, n, e, s);

        } catch (Exception ioE) {
            str = "The following error occurred while parsing\n";
            str += worldFile.getAbsolutePath() + "\n\n";
            javax.swing.JOptionPane.showMessageDialog(_parent, str + ioE.getMessage(), "", JOptionPane.ERROR_MESSAGE);
        }

        return rect;
    }

    /**
     * This interface provides a way to query the lookup for an object that
     * provides filters for the file chooser that is used for importing a list
     * of images.
     */
    public static interface ImageFilterProvider {

        /**
         * Retrieves a list of file filters.
         */
        List<FileFilter> getFileFilters();
    }

    /**
     * Implementation of the ImageFilterProvider that provides standard filters
     * for the file chooser.
     */
    public static class ImageFilterProviderImpl implements ImageFilterProvider {

        /**
         * Retrieves a list of file filters.
         */
        public List<FileFilter> getFileFilters() {
            // Returns six filters, one per supported image type, with JPEG and TIFF each matching
            // both of their usual extensions.
            List filters = new ArrayList();
            filters.add(new RMAFilenameFilter("gif", "GIF (*.gif)"));
            filters.add(new RMAFilenameFilter("png", "PNG (*.png)"));
            filters.add(new RMAFilenameFilter(new String[]{"jpg", "jpeg"}, "JPEG (*.jpg,*.jpeg)"));
            filters.add(new RMAFilenameFilter(new String[]{"tif", "tiff"}, "TIFF (*.tif, *.tiff)"));
            filters.add(new RMAFilenameFilter("bmp", "Bitmap(*.bmp)"));
            filters.add(new RMAFilenameFilter("sid", "MrSid (*.sid)"));
            return filters;
        }
    }
}
