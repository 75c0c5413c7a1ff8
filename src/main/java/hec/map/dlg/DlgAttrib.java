/*
 * A DLG attribute code: a major and a minor code.
 */
package hec.map.dlg;

import java.io.Serializable;

public class DlgAttrib implements Serializable
{
  int		major, minor;

  public DlgAttrib(int major, int minor)
  {
	this.major = major;
	this.minor = minor;
  }
}
