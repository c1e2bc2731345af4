/*
 * Serializes four string ids, the alltime value and a list of ClarityMap entries as a JCE struct
 * on tags 0 to 5.
 */
package com.tencent.qqlive.projection.videoprojection;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ClarityData extends JceStruct
{

	public String cid = "";

	public String lid = "";

	public String pid = "";

	public String vid = "";

	public long alltime = 0L;
	/**
	 * Sample list that holds one empty ClarityMap. readFrom passes it to the stream so the reader
	 * knows which element type to build for tag 5.
	 */
	static ArrayList<ClarityMap> cache_vecclarity;

	public ArrayList<ClarityMap> vecclarity = null;

	public ClarityData()
	{
	}

	public ClarityData(String cid, String lid, String pid, String vid, long alltime, ArrayList<ClarityMap> vecclarity)
	{
		this.cid = cid;
		this.lid = lid;
		this.pid = pid;
		this.vid = vid;
		this.alltime = alltime;
		this.vecclarity = vecclarity;
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.cid)
		{
			_os.write(this.cid, 0);
		}
		if (null != this.lid)
		{
			_os.write(this.lid, 1);
		}
		if (null != this.pid)
		{
			_os.write(this.pid, 2);
		}
		if (null != this.vid)
		{
			_os.write(this.vid, 3);
		}
		_os.write(this.alltime, 4);
		// A null list is left out, while alltime on tag 4 is written even when it is 0.
		if (null != this.vecclarity)
		{
			_os.write(this.vecclarity, 5);
		}
	}

	static {
		cache_vecclarity = new ArrayList<ClarityMap>();
		ClarityMap vxClarityMap_0 = new ClarityMap();
		cache_vecclarity.add(vxClarityMap_0);
	}
	@Override
	public void readFrom(JceInputStream _is)  {
		this.cid = _is.readString(0, false);
		this.lid = _is.readString(1, false);
		this.pid = _is.readString(2, false);
		this.vid = _is.readString(3, false);
		this.alltime = _is.read(this.alltime, 4, false);
		// The sample list from the static block must exist before this runs, and class
		// initialization ensures that.
		this.vecclarity = ((ArrayList<ClarityMap>)_is.read(cache_vecclarity, 5, false));
	}
}
