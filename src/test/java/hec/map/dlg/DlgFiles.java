package hec.map.dlg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a DLG optional-format file of one ring of n lines around the square 0..1000 (A3=1000,
 * A4=2000 move it to 1000..2000 east, 2000..3000 north). Nodes sit at vertices 0 and n/2; area 1 is
 * the outside, area 2 (attribute 50/421) the inside, each listing all n lines.
 */
class DlgFiles
{
  static File write(File dir, String name, int n) throws IOException
  {
	double[] x = new double[n], y = new double[n];
	for (int i = 0; i < n; i++)
	{
	  double t = 4000.0 * i / n;  // distance along the square, counterclockwise from (0,0)
	  int side = (int)(t / 1000);
	  double d = t - side * 1000;
	  x[i] = side == 0 ? d : side == 1 ? 1000 : side == 2 ? 1000 - d : 0;
	  y[i] = side == 0 ? 0 : side == 1 ? d : side == 2 ? 1000 : 1000 - d;
	}
	StringBuilder sb = new StringBuilder();
	sb.append("HAND-MADE TEST DLG\n").append("SQUARE RING OF ").append(n).append(" LINES\n");
	for (int i = 0; i < 7; i++)
	{
	  sb.append("\n");
	}
	sb.append(rec(18, "1.0", 36, "0.0", 54, "1000.0", 72, "2000.0"));
	String[] corners = {"SW", "NW", "NE", "SE"};
	for (int i = 0; i < 4; i++)
	{
	  sb.append(rec(2, corners[i], 18, "45.0", 30, "-90.0", 48, "1000.0", 60, "2000.0"));
	}
	sb.append(rec(11, "HYDROGRAPHY", 36, "2", 52, "2", 68, "" + n));
	int half = n / 2;
	int[] nodeAt = {0, half};
	for (int k = 0; k < 2; k++)
	{
	  int v = nodeAt[k];
	  sb.append(rec(1, "N", 18, f(x[v]), 30, f(y[v]), 42, "2", 54, "0"));
	  // the line ending at v comes in, the line starting at v goes out
	  sb.append(rec(6, "" + (-((v + n - 1) % n + 1)), 12, "" + (v + 1)));
	}
	for (int a = 0; a < 2; a++)
	{
	  sb.append(rec(1, "A", 18, a == 0 ? "-100.0" : "500.0", 30, a == 0 ? "-100.0" : "500.0",
		  42, "" + n, 54, "1"));
	  StringBuilder refs = new StringBuilder();
	  for (int i = 0; i < n; i++)
	  {
		refs.append(String.format("%6d", a == 0 ? -(n - i) : i + 1));
		if (i % 12 == 11 || i == n - 1)
		{
		  sb.append(refs).append("\n");
		  refs.setLength(0);
		}
	  }
	  sb.append(rec(6, a == 0 ? "0" : "50", 12, a == 0 ? "0" : "421"));
	}
	for (int i = 0; i < n; i++)
	{
	  int j = (i + 1) % n;
	  sb.append(rec(1, "L", 12, i == 0 ? "1" : i == half ? "2" : "0", 18, j == 0 ? "1" : j == half ? "2" : "0",
		  24, "2", 30, "1", 48, "2", 54, "1"));
	  sb.append(rec(12, f(x[i]), 24, f(y[i]), 36, f(x[j]), 48, f(y[j])));
	  sb.append(rec(6, "50", 12, "412"));
	}
	File file = new File(dir, name);
	FileWriter w = new FileWriter(file);
	w.write(sb.toString());
	w.close();
	return file;
  }

  private static String f(double v)
  {
	return String.format("%.3f", v);
  }

  /** A record of (end column, value) pairs, each value right-justified to end at its column. */
  private static String rec(Object... endsAndValues)
  {
	int len = (Integer)endsAndValues[endsAndValues.length - 2];
	char[] c = new char[len];
	java.util.Arrays.fill(c, ' ');
	for (int i = 0; i < endsAndValues.length; i += 2)
	{
	  String v = (String)endsAndValues[i + 1];
	  v.getChars(0, v.length(), c, (Integer)endsAndValues[i] - v.length());
	}
	return new String(c) + "\n";
  }
}
