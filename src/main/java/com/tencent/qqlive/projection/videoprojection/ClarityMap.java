/*
 * Pairs a clarity name with its value as a JCE struct on tags 0 and 1. It is the element type of
 * ClarityData's clarity list.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClarityMap extends JceStruct
{

	public String clarityname = "";

	public String clarityvalue = "";

	public ClarityMap()
	{
	}

	public ClarityMap(String clarityname, String clarityvalue)
	{
		this.clarityname = clarityname;
		this.clarityvalue = clarityvalue;
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// Each null string is left out of the output, so a reader finds that tag missing.
		if (null != this.clarityname)
		{
			_os.write(this.clarityname, 0);
		}
		if (null != this.clarityvalue)
		{
			_os.write(this.clarityvalue, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is)  {
		this.clarityname = _is.readString(0, false);
		this.clarityvalue = _is.readString(1, false);
	}
}
