/*
 * Builds a .shp, .dbf and optional .shx in memory and writes them to disk. write first sizes every
 * record so that both byte buffers can be allocated exactly. It then fills the records in
 * shapefile byte order, with big-endian record headers and little-endian content, and finally adds
 * a two-field .dbf. header supplies the shared 100-byte file header, and save dumps each whole
 * buffer to its file.
 */
package hec.map.aishape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Writes name.shp/.shx/.dbf of one shape type. Each shape is a list of parts, each part
 * x0,y0,x1,y1,...; a point shape has one part of one point. The .dbf has NAME C(10) and
 * AREA of the given type, 10 wide with 2 decimals.
 */
class ShapefileWriter
{
	static File write(File dir, String name, int type, double[][][] shapes, String[] names,
		double[] areas, char areaType, boolean withShx) throws IOException
	{
		// z holds only for codes 11..19, so M codes such as 21 are written with no extra values.
		boolean point = type % 10 == 1, multi = type % 10 == 8, z = type > 10 && type < 20;
		int n = shapes.length;
		int[] sizes = new int[n];
		int total = 100;
		for (int i = 0; i < n; i++)
		{
			int pts = 0;
			for (double[] part : shapes[i]) pts += part.length / 2;
			int parts = shapes[i].length;
			// Content bytes per record; a one-part polygon of five points takes 44 + 4 + 80 = 128,
			// and a Z variant adds 8 × (2 + 5) more.
			sizes[i] = (point ? 20 : multi ? 40 + 16 * pts : 44 + 4 * parts + 16 * pts)
				+ (z ? 8 * (point ? 2 : 2 + pts) : 0);
			// Each record also carries an 8-byte header of number and length.
			total += 8 + sizes[i];
		}
		ByteBuffer shp = header(total, type);
		// The index holds one 8-byte entry per record after its 100-byte header.
		ByteBuffer shx = header(100 + 8 * n, type);
		for (int i = 0; i < n; i++)
		{
			// The offset and length are both counted in 16-bit words, hence the division by two.
			shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(sizes[i] / 2);
			shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(sizes[i] / 2);
			shp.order(ByteOrder.LITTLE_ENDIAN).putInt(type);
			int pts = 0;
			for (double[] part : shapes[i]) pts += part.length / 2;
			if (!point)
			{
				// The record's bounding box is left as zeros.
				shp.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
				if (!multi) shp.putInt(shapes[i].length);
				shp.putInt(pts);
				// The part start indexes count points, not numbers; for parts of 2 and 3 points
				// they are 0 and 2.
				for (int p = 0, start = 0; !multi && p < shapes[i].length; start += shapes[i][p++].length / 2)
					shp.putInt(start);
			}
			for (double[] part : shapes[i])
				for (double d : part) shp.putDouble(d);
			// Pads the Z block, 2 doubles for a point or 2 + one per point otherwise, with the
			// value 7.
			if (z) for (int k = 0; k < (point ? 2 : 2 + pts); k++) shp.putDouble(7);
		}
		// 32-byte header, two 32-byte field descriptors, a terminator, 21 bytes per record, then
		// the end-of-file byte.
		ByteBuffer dbf = ByteBuffer.allocate(32 + 64 + 1 + n * 21 + 1).order(ByteOrder.LITTLE_ENDIAN);
		// Version 3, a zero date, the record count, a header length of 97 and a record length of
		// 21 (deletion flag + 10 + 10).
		dbf.put((byte)3).put(new byte[3]).putInt(n).putShort((short)97).putShort((short)21).put(new byte[20]);
		byte[] b = new byte[32];
		new AiShapeFieldDescriptor("NAME", 'C', 10, 0).writeBytes(b);
		dbf.put(b);
		new AiShapeFieldDescriptor("AREA", areaType, 10, 2).writeBytes(b);
		dbf.put(b).put((byte)0x0D);
		for (int i = 0; i < n; i++)
			dbf.put(String.format(Locale.ROOT, " %-10s%10.2f", names[i], areas[i]).getBytes());
		dbf.put((byte)0x1A);
		if (withShx) save(new File(dir, name + ".shx"), shx);
		save(new File(dir, name + ".dbf"), dbf);
		return save(new File(dir, name + ".shp"), shp);
	}

	private static ByteBuffer header(int bytes, int type)
	{
		ByteBuffer b = ByteBuffer.allocate(bytes);
		// The file code and the length in words sit big-endian at offsets 0 and 24.
		b.putInt(9994).position(24);
		b.putInt(bytes / 2);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
		// A fixed file box of 0,0 to 50,10, whatever the shapes are.
		b.putDouble(0).putDouble(0).putDouble(50).putDouble(10);
		b.position(100);
		return b;
	}

	/**
	 * Writes the whole backing array, which works because every buffer was allocated at exactly
	 * its final size.
	 */
	private static File save(File f, ByteBuffer b) throws IOException
	{
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(b.array());
		}
		return f;
	}

	/** Three squares 10 wide at x = 0, 20, 40, named river, roads, river with AREA 100, 100, 50.5. */
	static File squares(File dir, String name) throws IOException
	{
		double[][][] shapes = new double[3][][];
		for (int i = 0; i < 3; i++)
		{
			double x = 20 * i;
			shapes[i] = new double[][] { { x, 0, x, 10, x + 10, 10, x + 10, 0, x, 0 } };
		}
		return write(dir, name, AiShapeConst.POLYGON, shapes, new String[] { "river", "roads", "river" },
			new double[] { 100, 100, 50.5 }, 'N', true);
	}
}
