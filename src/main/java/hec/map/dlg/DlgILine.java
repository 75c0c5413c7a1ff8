/*
 * A line reference of a DLG node or area: the 1-based line id, negative when the line is
 * followed backwards, 0 between the rings of an area.
 */
package hec.map.dlg;

import java.io.Serializable;

public class DlgILine implements Serializable
{
  int		lineId;

  public DlgILine(int lineId)
  {
	this.lineId = lineId;
  }
}
