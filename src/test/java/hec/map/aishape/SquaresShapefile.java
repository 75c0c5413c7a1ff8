package hec.map.aishape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes sq.shp/.shx/.dbf: three polygon squares 10 wide at x = 0, 20, 40 with NAME and AREA. */
class SquaresShapefile
{
  static final String[] NAMES = { "Charlie", "Alpha", "Bravo" };

  static File write(File dir) throws IOException
  {
    int n = NAMES.length, content = 128;
    ByteBuffer shp = header(100 + n * (8 + content));
    ByteBuffer shx = header(100 + n * 8);
    for (int i = 0; i < n; i++)
    {
      shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(content / 2);
      shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(content / 2);
      double x = 20 * i;
      shp.order(ByteOrder.LITTLE_ENDIAN).putInt(5);
      shp.putDouble(x).putDouble(0).putDouble(x + 10).putDouble(10);
      shp.putInt(1).putInt(5).putInt(0);
      double[] ring = { x, 0, x, 10, x + 10, 10, x + 10, 0, x, 0 };
      for (double d : ring)
        shp.putDouble(d);
    }
    AiShapeFieldDescriptor[] fds = { new AiShapeFieldDescriptor("NAME", 'C', 10, 0),
        new AiShapeFieldDescriptor("AREA", 'N', 10, 2) };
    ByteBuffer dbf = ByteBuffer.allocate(32 + 32 * fds.length + 1 + n * 21 + 1)
        .order(ByteOrder.LITTLE_ENDIAN);
    dbf.put((byte) 3).put(new byte[3]).putInt(n).putShort((short) 97).putShort((short) 21)
        .put(new byte[20]);
    for (AiShapeFieldDescriptor fd : fds)
    {
      byte[] b = new byte[32];
      fd.writeBytes(b);
      dbf.put(b);
    }
    dbf.put((byte) 0x0D);
    for (int i = 0; i < n; i++)
      dbf.put(String.format(java.util.Locale.ROOT, " %-10s%10.2f", NAMES[i], 100.0 + i).getBytes());
    dbf.put((byte) 0x1A);
    save(new File(dir, "sq.shx"), shx);
    save(new File(dir, "sq.dbf"), dbf);
    return save(new File(dir, "sq.shp"), shp);
  }

  private static ByteBuffer header(int bytes)
  {
    ByteBuffer b = ByteBuffer.allocate(bytes);
    b.putInt(9994).position(24);
    b.putInt(bytes / 2);
    b.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
    b.putDouble(0).putDouble(0).putDouble(50).putDouble(10);
    b.position(100);
    return b;
  }

  private static File save(File f, ByteBuffer b) throws IOException
  {
    try (FileOutputStream out = new FileOutputStream(f))
    {
      out.write(b.array());
    }
    return f;
  }
}
