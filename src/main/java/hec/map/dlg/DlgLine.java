/*
 * A DLG line: its start and end nodes and its left and right areas (0-based, -1 when none), where
 * its points and attribute codes start in the DlgMap tables, and its bounding box.
 */
package hec.map.dlg;

import hec.map.WorldRect;

import java.io.Serializable;

public class DlgLine implements Serializable
{
  int		upNode, dwnNode, leftArea, rightArea;
  int		numPts, numAttrib;
  // first index in DlgMap._ptVec and DlgMap._attribVec
  int		pt0, attrib0;
  WorldRect	rc = new WorldRect();

  public DlgLine()
  {
  }
}
