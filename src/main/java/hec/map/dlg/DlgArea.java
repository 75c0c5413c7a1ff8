/*
 * A DLG area: pt is its label point, and its line references (DlgILine) bound it; a zero
 * reference starts an island.
 */
package hec.map.dlg;

public class DlgArea extends DlgNode
{
  public DlgArea()
  {
  }
}
