/*
 * Defines the projection command codes as an enum-style class: the int constants 0x1001 to 0x1011
 * are the wire values, and seventeen static instances pair each value with a display name. Each
 * private constructor call registers its instance in the values array at a fixed index. The two
 * convert methods scan that array to map a code or a name back to an instance. toString and
 * convert(String) use the display names, and several of these differ from the field names.
 */
package com.tencent.qqlive.projection.videoprojection;

public final class VideoProjectionJCECmd implements java.io.Serializable
{
    public final static int _SetPhoneTvBind = 0x1001;
    public final static int _SetPhone2Tv = 0x1002;
    public final static int _SetTvStatusReport = 0x1003;
    public final static int _GetTvStatusList = 0x1004;
    public final static int _Push2Phone = 0x1005;
    public final static int _Push2TV = 0x1006;
    public final static int _HeartBeat = 0x1007;
    public final static int _GetBindPhoneList = 0x1008;
    public final static int _ReportTVClarityList = 0x1009;
    public final static int _ReportTVVolume = 0x100a;
    public final static int _ReportPhoneVolume = 0x100b;
    public final static int _SetTVClarity = 0x100c;
    public final static int _GetTVBaseInfo = 0x100d;
    public final static int _DelTvBindPhone = 0x100e;
    public final static int _DelPhoneBindTv = 0x100f;
    public final static int _SetBarrageLock = 0x1010;
    public final static int _SendBarrage2TV = 0x1011;

    /**
     * Placeholder only; the constructor always overwrites it with the given name.
     */
    private String name = new String();

    public String toString()
    {
        return name;
    }

    private VideoProjectionJCECmd(int index, int value, String name)
    {
        this.name = name;
        this.value = value;
        // Writes into values, so the array must be initialized before the instances below;
        // declaring it after them would leave it null here and make class initialization fail.
        values[index] = this;
    }

    private int value;

    public int value()
    {
        return this.value;
    }

    /**
     * A linear scan of all 17 entries: convert(0x100a) stops at index 9 and returns
     * ReportTVVolume.
     */
    public static VideoProjectionJCECmd convert(int value)
    {
        for (int i = 0; i < values.length; ++i)
        {
            if (values[i].value() == value)
                return values[i];
        }
        // With assertions disabled, an unknown code falls through, and the caller gets null.
        assert (false);
        return null;
    }

    public static VideoProjectionJCECmd convert(String name)
    {
        for (int i = 0; i < values.length; ++i)
        {
            // Matches display names, not field names: convert("TvStatusReport") returns
            // SetTvStatusReport, while convert("SetTvStatusReport") finds nothing and returns
            // null.
            if (values[i].toString().equals(name))
                return values[i];
        }
        assert (false);
        return null;
    }

    /**
     * Sized for the 17 instances below; each index must be unique and below 17, or a slot is
     * overwritten or class initialization fails with an out-of-bounds index.
     */
    private static VideoProjectionJCECmd[] values = new VideoProjectionJCECmd[17];
    public static final VideoProjectionJCECmd SetPhoneTvBind = new VideoProjectionJCECmd(0, _SetPhoneTvBind,
            "SetPhoneTvBind");
    public static final VideoProjectionJCECmd SetPhone2Tv = new VideoProjectionJCECmd(1, _SetPhone2Tv, "SetPhone2Tv");
    public static final VideoProjectionJCECmd SetTvStatusReport = new VideoProjectionJCECmd(2, _SetTvStatusReport,
            "TvStatusReport");
    public static final VideoProjectionJCECmd GetTvStatusList = new VideoProjectionJCECmd(3, _GetTvStatusList,
            "GetTvStatusList");
    public static final VideoProjectionJCECmd Push2Phone = new VideoProjectionJCECmd(4, _Push2Phone, "Push2Phone");
    public static final VideoProjectionJCECmd Push2TV = new VideoProjectionJCECmd(5, _Push2TV, "Push2TV");
    public static final VideoProjectionJCECmd HeartBeat = new VideoProjectionJCECmd(6, _HeartBeat, "HeartBeat");
    public static final VideoProjectionJCECmd GetBindPhoneList = new VideoProjectionJCECmd(7, _GetBindPhoneList,
            "GetPhoneList");
    public static final VideoProjectionJCECmd ReportTVClarityList = new VideoProjectionJCECmd(8, _ReportTVClarityList,
            "ReportTVClarity");
    public static final VideoProjectionJCECmd ReportTVVolume = new VideoProjectionJCECmd(9, _ReportTVVolume,
            "ReportTVVolume");
    public static final VideoProjectionJCECmd ReportPhoneVolume = new VideoProjectionJCECmd(10, _ReportPhoneVolume,
            "ReportPhoneVolume");
    public static final VideoProjectionJCECmd SetTVClarity = new VideoProjectionJCECmd(11, _SetTVClarity, "SetTVClarity");
    public static final VideoProjectionJCECmd GetTVBaseInfo = new VideoProjectionJCECmd(12, _GetTVBaseInfo,
            "GetTVBaseInfo");
    public static final VideoProjectionJCECmd DelTvBindPhone = new VideoProjectionJCECmd(13, _DelTvBindPhone,
            "DelTvBindPhone");
    public static final VideoProjectionJCECmd DelPhoneBindTv = new VideoProjectionJCECmd(14, _DelPhoneBindTv,
            "DelPhoneBindTv");
    public static final VideoProjectionJCECmd SetBarrageLock = new VideoProjectionJCECmd(15, _SetBarrageLock,
            "SetBarrageLock");
    public static final VideoProjectionJCECmd SendBarrage2TV = new VideoProjectionJCECmd(16, _SendBarrage2TV,
            "SendBarrage2TV");

}
