/*
 * Reads and writes a small text descriptor of key=value lines that gives an image's north, south,
 * east and west extents, a rotation and the location of the raster file. load finds or opens the
 * descriptor's file, parses it into _extent, _rotation and _URLstring, optionally decodes the
 * raster, and reads a sibling .prj when the path contains ".img". The raster location is resolved
 * against the workspace when it is not a full path, cached in _imageID and then decoded with JAI
 * for TIFF and BMP or with the AWT toolkit for other formats. getFilenames reuses the same parse
 * to list the descriptor, the raster and the projection file.
 */
package hec.map.image;

import com.sun.media.jai.codec.SeekableStream;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

public class ImageMap extends hec.map.MapObject implements MapObjectInterface
{
    /**
     * Stays null until loadImage decodes the raster; unload sets it back to null.
     */
    Image _image = null;
    protected String _URLstring = null;
    protected Identifier _imageID = null;
    /**
     * Defaults to 0.0 and is replaced only when a Rotation line is read.
     */
    double _rotation = 0.0;

    public ImageMap(String path)
    {
        super(path);
    }

    public ImageMap(MapIdentifier id)
    {
        super(id);
    }

    public ImageMap()
    {
    }

    public Image getImage()
    {
        return _image;
    }

    public void setRotation(double rotation)
    {
        _rotation = rotation;
    }

    public double getRotation()
    {
        return _rotation;
    }

    public String getURLString()
    {
        return _URLstring;
    }

    /** Load the image map by reading the file. */
    @Override
    public void load()
            throws IOException
    {
        load(true);
    }

    /**
     * When the map id has no file yet, the opened file is stored back into _mapId, so later calls,
     * including getFilenames, reuse it.
     */
    public void load(boolean loadImage)
            throws IOException
    {
        // Retrieve file stored in the map id.
        HecFile file = _mapId.getFile();

        // If null, try opening the file
        if (file == null)
        {
            Identifier tempMapId = _fileOpener.openFile(_mapId, true);
            if (tempMapId == null)
            {
                // Returning here leaves the extents, rotation and URL unchanged from any earlier
                // load.
                Logger.getLogger(getClass().getName()).log(Level.WARNING, "Null image file in ImageMap");
                return;
            }
            file = tempMapId.getFile();
            _mapId.setFile(file);
        }

        BufferedReader input = null;
        try
        {
            input = file.getBufferedReader();
            if (input == null)
            {
                Logger.getLogger(getClass().getName()).log(Level.WARNING, "Null Buffered Reader generated from Image File \"" + file.toString() + "\"");
                return;
            }
            load(input,loadImage);

            // if the file has the .img extension, read the .prj file with the same base name
            String path = file.getPath();
            if (path != null && !path.isEmpty())
            {
                // The ".img" match is case-insensitive and uses the last occurrence, so
                // "/data/site.IMG" becomes "/data/site.prj".
                int indexOf = path.toLowerCase().lastIndexOf(".img");
                if (indexOf >= 0)
                {
                    path = path.substring(0, indexOf) + ".prj";
                    readProjection(new Identifier(path));
                }
            }
        }
        catch (IOException e)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
        finally
        {
            if (input != null)
            {
                input.close();
            }
        }
    }

    /**
     * Passing false only parses the descriptor, so file names and extents are available without
     * holding the raster in memory.
     */
    protected void load(BufferedReader input,boolean loadImage)
            throws IOException
    {
        readImg(input);
        if (loadImage) // Sometimes we may just want to know about the image, but we don't want to put the
        {              // image into memory yet, like if we're getting the filenames.
            loadImage();
        }
    }

    /** Read an img file. */
    protected void readImg(BufferedReader input)
            throws IOException
    {
        // Read lines of interest.
        try
        {
            String line = input.readLine();
            while (line != null)
            {
                if (line.length() != 0)
                {
                    // Each non-blank line is split at "=" and the key must match exactly, case
                    // included. For example, "Image North=4500000" sets _extent.n. Unknown keys
                    // are ignored, and a repeated key overwrites the earlier value.
                    String type = rma.util.RMAIO.getType(line, "=");
                    String param = rma.util.RMAIO.getParam(line, "=");
                    if (type.compareTo("Image South") == 0)
                    {
                        _extent.s = rma.util.RMAIO.parseDouble(param);
                    }
                    else if (type.compareTo("Image West") == 0)
                    {
                        _extent.w = rma.util.RMAIO.parseDouble(param);
                    }
                    else if (type.compareTo("Image North") == 0)
                    {
                        _extent.n = rma.util.RMAIO.parseDouble(param);
                    }
                    else if (type.compareTo("Image East") == 0)
                    {
                        _extent.e = rma.util.RMAIO.parseDouble(param);
                    }
                    else if (type.compareTo("Rotation") == 0)
                    {
                        _rotation = rma.util.RMAIO.parseDouble(param, 0.0);
                    }
                    else if (type.compareTo("Image URL") == 0)
                    {
                        // Surrounding whitespace is trimmed so that the path resolves in
                        // getImageID.
                        _URLstring = param.trim();
                    }
                    line = input.readLine();
                }
                else
                {
                    line = input.readLine();
                }
            }
        }
        catch (IOException e)
        {
            throw e;
        }
    }

    /** Write the image to the associated file. */
    public void write()
            throws IOException
    {
        // The HecFile writer is preferred, and a plain FileWriter on the id's path is used only
        // when the id carries no file.
        HecFile file = _mapId.getFile();
        try
        {
            BufferedWriter output = null;
            if (file != null)
            {
                output = file.getBufferedWriter();
            }
            else
            {
                FileWriter fileWriter = new FileWriter(_mapId.getPath());
                output = new BufferedWriter(fileWriter);
            }

            write(output);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /** Write the data to an output stream. */
    public void write(BufferedWriter output)
            throws IOException
    {
        try
        {
            // The keys are written in the order West, North, East, South, Rotation, URL; readImg
            // matches by key, so the order does not matter when the file is read back.
            output.write("Image West=" + _extent.w);
            output.newLine();
            output.write("Image North=" + _extent.n);
            output.newLine();
            output.write("Image East=" + _extent.e);
            output.newLine();
            output.write("Image South=" + _extent.s);
            output.newLine();
            output.write("Rotation="+_rotation);
            output.newLine();
            output.write("Image URL=" + _URLstring);
            output.newLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // The writer is closed here, so a caller must not write to it afterwards.
            output.close();
        }
    }

    /** Set the file path of the image. */
    public void setImageFilePath(String path)
    {
        // Stored as given and not trimmed; a path that is not full is later resolved against the
        // workspace path by getImageID.
        _URLstring = path;
    }

    /** Unload the image from memory. */
    @Override
    public void unload()
    {
        _image = null;
        _loaded = false;
    }

    /** Return a list of filenames that make up this image map. */
    @Override
    public List getFilenames()
    {
        List l = new ArrayList();
        String path = _mapId.getPath();
        // The descriptor always comes first, and it is the only entry when load(false) throws.
        l.add(path); // The .img file itself is the first

        // load(false) reads in the image filename without loading the image.
        try
        {
            // This re-parses the descriptor and may read the .prj, which overwrites the extents,
            // rotation and URL held in memory.
            load(false);
        }
        catch (java.io.IOException ioe)
        {
            System.out.println("getFilenames:failed to load Image file " + l.get(0));
            return l;
        }

        // Re-resolves _imageID from the URL just read, so the image path reflects the current
        // descriptor.
        getImageID();
        if (_imageID != null)
        {
            l.add(_imageID.getPath());
        }

        // The .prj file is in the same folder as the .img file, so we
        // can simply replace the extension of the .img filename.
        int indexOf = path.toLowerCase().lastIndexOf(".img");
        if (indexOf >= 0)
        {
            String projectionPath = path.substring(0, indexOf) + ".prj";
            if (new File(projectionPath).exists()) // an img file may have no projection
            {
                l.add(projectionPath);
            }
        }
        return l;
    }

    /** Load the image. TIFF and BMP files are decoded with JAI, other formats
     *  are created by the toolkit from the bytes of the already opened image file.
     */
    public void loadImage()
    {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // With a null or empty URL nothing is decoded, yet _loaded is still set true at the end.
        if (_URLstring != null && !_URLstring.equals(""))
        {
            // The resolved id is cached, so a URL changed after the first resolution is not picked
            // up here.
            if (_imageID == null)
            {
                getImageID();
            }
            if (_imageID != null && _imageID.getFile() != null)
            {
                String path = _imageID.getPath().toLowerCase();
                // tiff file needs special treatment.
                if (path.endsWith(".tif") || path.endsWith(".tiff"))
                {
                    System.out.println("loadImage:reading TIFF file");
                    SeekableStream stream = null;
                    InputStream data = null;
                    try
                    {
                        // The second argument asks JAI for a stream that can seek backwards over
                        // the file's data input stream.
                        data = _imageID.getFile().getDataInputStream();
                        stream =SeekableStream.wrapInputStream(data, true);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        return;
                    }
                    ParameterBlock params = new ParameterBlock();
                    params.add(stream);
                    RenderedOp tiffOp = JAI.create("TIFF",params);
                    System.out.println("loadImage:renderedOp=" + tiffOp);
                    // tiffs without a color model get a custom gray color model
                    if (tiffOp.getColorModel() == null)
                    {
                        _image = tiffOp.getAsBufferedImage(null, new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                            false, false, Transparency.OPAQUE, DataBuffer.TYPE_SHORT)
                        {
                            @Override
                            public int getRed(Object inData) {      return getRGBComponent2(inData, 0);   }
                            @Override
                            public int getGreen(Object inData) {   return getRGBComponent2(inData, 1);  }
                            @Override
                            public int getBlue(Object inData) {     return getRGBComponent2(inData, 2);  }

                            // Normalizes the sample, converts gray to RGB through the color space,
                            // then scales and rounds; for example, 0.5 becomes 0.5*255+0.5 = 128.
                            private int getRGBComponent2(Object inData, int idx)
                            {
                                float[] norm = getNormalizedComponents(inData, null, 0);
                                float[] rgb = getColorSpace().toRGB(norm);
                                return (int) (rgb[idx] * 255.0f + 0.5f);
                           }
                        });
                    }
                    else
                    {
                        _image = tiffOp.getAsBufferedImage();
                    }
                    try
                    {
                        stream.close();
                        data.close();
                    }
                    catch(Exception e)
                    {
                        // no way to handle this.
                    }
                }
                else
                {
                    // must be one of the other raster image formats
                    // first check to see if we've got a bitmap ...
                    if (path.endsWith(".bmp"))
                    {
                        // The whole BMP is read into memory, and the wrapper needs no backward
                        // seeking because it sits over a byte array.
                        byte[] imageBytes = _imageID.getFile().getByteArray();
                        System.out.println("loadImage:reading BMP file");
                        InputStream is = new ByteArrayInputStream(imageBytes);
                        SeekableStream s = SeekableStream.wrapInputStream(is, false);
                        ParameterBlock pb = new ParameterBlock();
                        pb.add(s);
                        RenderedOp op = JAI.create("BMP", pb);
                        _image = op.getAsBufferedImage();
                        try
                        {
                            s.close();
                        }
                        catch(Exception e)
                        {
                            // no way to handle this.
                        }
                    }
                    else
                    {
                        // for everyone else...use the createImage method
                        byte[] imageBytes = _imageID.getFile().getByteArray();
                        // AWT toolkit images may finish decoding asynchronously, so _image may not
                        // be fully loaded when this method returns.
                        _image = tk.createImage(imageBytes);
                    }
                }
            }
            else
            {
                System.out.println("ImageMap.loadImage: failed to open " + _URLstring);
            }
        }
        // Set true even when resolving or opening the raster failed, so a loaded state does not
        // guarantee a non-null _image.
        _loaded = true;
    }

    /** Find the image file. */
    protected Identifier getImageID()
    {
        // A relative URL is joined to the workspace path with "/", so "images/a.png" under "/proj"
        // becomes "/proj/images/a.png".
        Identifier id = new Identifier(_URLstring);
        if (!rma.util.RMAIO.isFullPath(_URLstring))
        {
            Workspace workspace = AppDaddy.getWorkspace();
            if (workspace == null)
            {
                // Returning without a workspace leaves _imageID at its previous value.
                return null;
            }
            id = new Identifier(workspace.getWorkspacePath() + "/" + _URLstring);
        }
        _imageID = _fileOpener.openFile(id, false);
        if (_imageID != null && _imageID.getFile() == null)
        {
        }
        return _imageID;
    }
}
