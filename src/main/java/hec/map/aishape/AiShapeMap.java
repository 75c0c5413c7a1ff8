/*
 * Reads a shapefile layer into memory. load parses the .shp header and records, finding each
 * record through the .shx index when that file exists and by walking record headers otherwise. It
 * then reads the .dbf rows and attaches one row to each shape by position. Results are built in
 * local vectors and stored only at the end, so a load that throws leaves the previous contents and
 * _loaded unchanged. unload drops the data and clears _loaded so that the next load reads the
 * files again.
 */
package hec.map.aishape;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * An ESRI shapefile layer: the geometry of the .shp file (records located through the .shx
 * index when there is one) and the attribute rows of the .dbf file beside it.
 */
public class AiShapeMap extends MapObject implements AiShapeConst, Serializable, MapObjectInterface
{
	private static final String DBF_TYPES = "BCWDFLMNG";

	int _mapType = NULL_SHAPE;
	Vector _shapes = new Vector();
	Vector _fieldDescriptors = new Vector();
	Vector _attributes = new Vector();

	public AiShapeMap(String pathName)
	{
		super(pathName);
	}

	public AiShapeMap(MapIdentifier mapId)
	{
		super(mapId);
	}

	public AiShapeMap()
	{
	}

	public void load() throws IOException
	{
		if (_loaded) return;
		String path = _mapId.getPath();
		// Drops the last four characters, the extension, so "rivers.shp" gives "rivers" for
		// finding the .shx and .dbf files beside it.
		String base = path.substring(0, path.length() - 4);
		ByteBuffer shp = read(new File(path));
		// The file code 9994 is stored big-endian while the header fields after it are
		// little-endian, hence the switches of byte order.
		if (shp.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994)
			throw new IOException("Not a shapefile: " + path);
		shp.order(ByteOrder.LITTLE_ENDIAN);
		_mapType = shp.getInt(32);
		// The bounding-box doubles at 36, 44, 52 and 60 are Xmin, Ymin, Xmax and Ymax; they are
		// passed here as Xmin, Ymax, Xmax, Ymin.
		setExtent(new WorldRect(shp.getDouble(36), shp.getDouble(60), shp.getDouble(52), shp.getDouble(44)));

		Vector shapes = new Vector();
		File shxFile = sibling(base, ".shx");
		if (shxFile != null)
		{
			ByteBuffer shx = read(shxFile).order(ByteOrder.BIG_ENDIAN);
			// Each index entry is 8 bytes after the 100-byte header and starts with a big-endian
			// offset in 16-bit words. Doubling the offset gives bytes, and adding 8 skips the
			// record header, so offset 50 gives content at byte 108.
			for (int pos = 100; pos + 8 <= shx.limit(); pos += 8)
			{
				shapes.add(readShape(shp, 2 * shx.getInt(pos) + 8, shapes.size()));
			}
		}
		else
		{
			// The walk stops at the header's file length (in 16-bit words, doubled) or at the
			// number of bytes actually read, whichever is smaller.
			int end = Math.min(shp.limit(), 2 * shp.order(ByteOrder.BIG_ENDIAN).getInt(24));
			for (int pos = 100; pos + 8 <= end; )
			{
				// readShape switches the buffer to little-endian, so big-endian is set again on
				// every pass. A content length of 10 words moves pos on by 28 bytes.
				int length = 2 * shp.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4);
				shapes.add(readShape(shp, pos + 8, shapes.size()));
				pos += 8 + length;
			}
		}
		Vector descriptors = new Vector();
		Vector attributes = new Vector();
		File dbfFile = sibling(base, ".dbf");
		if (dbfFile != null)
		{
			readDbf(read(dbfFile), descriptors, attributes);
		}
		for (int i = 0; i < shapes.size(); i++)
		{
			// Shapes beyond the last .dbf row get an empty Attribute, which is also appended so
			// that the list keeps an entry for every shape.
			Attribute attr = i < attributes.size() ? (Attribute)attributes.get(i) : new Attribute(new Field[0]);
			((AiShapeObject)shapes.get(i)).setAttribute(attr);
			if (i >= attributes.size()) attributes.add(attr);
		}
		_shapes = shapes;
		_fieldDescriptors = descriptors;
		_attributes = attributes;
		_loaded = true;
	}

	public void unload()
	{
		_shapes = new Vector();
		_fieldDescriptors = new Vector();
		_attributes = new Vector();
		_loaded = false;
	}

	private static ByteBuffer read(File file) throws IOException
	{
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}

	private static File sibling(String base, String ext)
	{
		File file = new File(base + ext);
		if (file.exists()) return file;
		file = new File(base + ext.toUpperCase());
		return file.exists() ? file : null;
	}

	/**
	 * Reads the record content starting at pos (its shape type); Z and M values are skipped.
	 */
	private static AiShapeObject readShape(ByteBuffer bb, int pos, int index)
	{
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int type = bb.getInt(pos);
		int[] parts = new int[]{0};
		double[] x;
		double[] y;
		int pts;
		if (type == NULL_SHAPE)
		{
			return new AiShapeObject(index, type, new int[0], new double[0], new double[0]);
		}
		else if (type == POINT || type == POINTZ || type == POINTM)
		{
			pts = pos + 4;
			x = new double[1];
		}
		else if (type == MULTIPOINT || type == MULTIPOINTZ || type == MULTIPOINTM)
		{
			// A multipoint has a 32-byte box after its type, then the point count at 36 and the
			// points from 40.
			x = new double[bb.getInt(pos + 36)];
			pts = pos + 40;
		}
		else
		{
			int numParts = bb.getInt(pos + 36);
			x = new double[bb.getInt(pos + 40)];
			parts = new int[numParts];
			for (int i = 0; i < numParts; i++)
			{
				parts[i] = bb.getInt(pos + 44 + 4 * i);
			}
			// Points follow the part index array, and a multipatch also has a part type per part,
			// which doubles the skip. A two-part polygon therefore has its points at pos + 52.
			pts = pos + 44 + 4 * numParts * (type == MULTIPATCH ? 2 : 1);
		}
		y = new double[x.length];
		for (int i = 0; i < x.length; i++)
		{
			// Each point is 16 bytes, x then y.
			x[i] = bb.getDouble(pts + 16 * i);
			y[i] = bb.getDouble(pts + 16 * i + 8);
		}
		return new AiShapeObject(index, type, parts, x, y);
	}

	/**
	 * Reads the field descriptors and one row per record, deleted or not, so rows stay matched to
	 * shapes. Type codes Field does not accept are read as character fields.
	 */
	private static void readDbf(ByteBuffer bb, List descriptors, List attributes) throws IOException
	{
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int numRecords = bb.getInt(4);
		// The header length and record length are unsigned shorts, hence the mask.
		int headerLength = bb.getShort(8) & 0xffff;
		int recordLength = bb.getShort(10) & 0xffff;
		byte[] bytes = bb.array();
		// Descriptors are 32 bytes each from byte 32 until the 0x0D terminator or the end of the
		// header.
		for (int pos = 32; pos + 32 <= headerLength && bytes[pos] != 0x0D; pos += 32)
		{
			byte[] desc = new byte[32];
			System.arraycopy(bytes, pos, desc, 0, 32);
			AiShapeFieldDescriptor fd = new AiShapeFieldDescriptor(desc);
			if (DBF_TYPES.indexOf(Character.toUpperCase(fd.getType())) < 0)
				fd = new AiShapeFieldDescriptor(fd.toString(), 'C', fd._length, fd._decimal);
			descriptors.add(fd);
		}
		for (int r = 0; r < numRecords; r++)
		{
			int pos = headerLength + r * recordLength;
			// A record that would run past the bytes read ends the loop, so a truncated file
			// yields fewer rows.
			if (pos + recordLength > bytes.length) break;
			// Skips the deletion flag byte that starts each record.
			pos++;
			Field[] fields = new Field[descriptors.size()];
			for (int f = 0; f < fields.length; f++)
			{
				AiShapeFieldDescriptor fd = (AiShapeFieldDescriptor)descriptors.get(f);
				String text = new String(bytes, pos, fd._length, "ISO-8859-1").trim();
				fields[f] = new Field(value(text, fd), fd, attributes.size());
				pos += fd._length;
			}
			attributes.add(new Attribute(fields));
		}
	}

	/**
	 * Numeric fields give a Long (no decimals) or a Double; anything else, or a number that does
	 * not parse, stays text.
	 */
	private static Object value(String text, AiShapeFieldDescriptor fd)
	{
		char type = Character.toUpperCase(fd.getType());
		if (type == 'N' || type == 'F')
		{
			try
			{
				// "42" with no decimals gives Long 42, and "3.5" gives Double 3.5. A blank value
				// fails to parse and stays "".
				if (fd._decimal == 0 && text.indexOf('.') < 0) return Long.valueOf(text);
				return Double.valueOf(text);
			}
			catch (NumberFormatException e)
			{
			}
		}
		return text;
	}

	public int getMapType()
	{
		return _mapType;
	}

	public List getShapes()
	{
		return _shapes;
	}

	public Vector getFieldDescriptors()
	{
		return _fieldDescriptors;
	}

	/**
	 * @return one Attribute per shape, in record order
	 */
	public List getAttributeVector()
	{
		return _attributes;
	}
}
