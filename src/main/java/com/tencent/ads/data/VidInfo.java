/*
 * Fetches the video-info XML for one vid and turns it into playable URL lists, file sizes,
 * durations and the selected format's bitrate and id. Each constructor sets the definition, then
 * calls parseData, which makes a blocking HTTP GET through requestInfo and, if a Document comes
 * back, walks it in parseUrlItem. Creating a VidInfo therefore waits on the network, and all
 * results are fixed once the constructor returns. When the request yields no Document, the URL
 * list stays empty and codeRate and codeFormat stay null.
 */
package com.tencent.ads.data;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.SystemUtil;
import com.tencent.ads.utility.XmlParser;
import com.tencent.ads.view.AdRequest;
import com.tencent.tads.main.SLog;
import com.tencent.tads.service.AdConfig;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VidInfo {

    /**
     * One vi element of the reply: its URLs, each with sdtfrom appended, its vid, a file-size
     * string that may be null, and its duration rounded to a whole number.
     */
    public class UrlItem {
        ArrayList<String> urlList;
        String vid;
        String fileSize;
        int videoDura; //视频时长

        public UrlItem(ArrayList<String> urlList, String vid, String fileSize) {
            this.urlList = urlList;
            this.vid = vid;
            this.fileSize = fileSize;
        }

        public ArrayList<String> getUrlList() {
            return urlList;
        }

        public String getVid() {
            return vid;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setVideoDura(int duraTime) {
            videoDura = duraTime;
        }

        public int getVideoDura() {
            return videoDura;
        }
    }

    /**
     * Assigned only by the AdRequest constructor; stays null when the vid-only constructor is
     * used.
     */
    private AdRequest req;
    private String adVid;
    private String definition;
    private String vidInfoURL;
    /**
     * Created up front, so getUrlItemList returns an empty list rather than null when the request
     * or the parse finds nothing.
     */
    private ArrayList<UrlItem> urlItemList = new ArrayList<UrlItem>();
    private String codeRate;
    private String codeFormat;


    private Document doc;

    /**
     * definition must be set before parseData, because requestInfo reads it for both the defn and
     * speed parameters.
     */
    public VidInfo(AdRequest req, String vid) {
        super();
        this.req = req;
        this.adVid = vid;
        this.definition = req.getFmt();
        vidInfoURL = AdConfig.getInstance().getMediaUrl();
        parseData();
    }

    /**
     * Same steps as the AdRequest constructor, but the definition comes from TadUtil.getFmt().
     */
    public VidInfo(String vid) {
        super();
        this.adVid = vid;
        this.definition = TadUtil.getFmt();
        vidInfoURL = AdConfig.getInstance().getMediaUrl();
        parseData();

    }

    /**
     * Maps a definition to the speed parameter: "sd" gives "100", "hd" gives "200", "shd" gives
     * "400", and anything else, for example "fhd", falls back to "200". fmt must be non-null,
     * since equals is called on it.
     */
    private String getSpeed(String fmt) {
        if (fmt.equals("sd")) {
            return "100";
        }
        if (fmt.equals("hd")) {
            return "200";
        }
        if (fmt.equals("shd")) {
            return "400";
        }
        return "200";
    }

    private void parseData() {
        doc = requestInfo(adVid);
        if (doc != null) {
            parseUrlItem(doc);
        } else {
            SLog.d("VidInfo doc is null");
        }
    }

    private void parseUrlItem(Document doc) {

        ArrayList<Node> nlist;

        // Only the first fi whose sl text is "1" supplies codeRate and codeFormat; later matches
        // are skipped by the break, and if none match, both stay null.
        String xpath_sl = "fi/sl";
        String xpath_br = "fi/br";
        String xpath_id = "fi/id";

        String xpath_fi = "/root/fl/fi[*]";

        nlist = XmlParser.getNodeList(doc, xpath_fi);
        for (Node node :
                nlist) {
            String value = XmlParser.getNodeTextValue(node, xpath_sl);
            if ("1".equals(value)) {
                codeRate = XmlParser.getNodeTextValue(node, xpath_br);
                codeFormat = XmlParser.getNodeTextValue(node, xpath_id);
                break;
            }
        }


        String xpath_ui = "vi/ul/ui[*]";
        String xpath_url = "ui/url";

        String xpath_item = "/root/vl/vi[*]";

        ArrayList<Node> nlist2;
        ArrayList<String> urlList = new ArrayList<String>();
        String vid;
        String fileSize;

        String xpath_vid = "vi/vid";
        String xpath_cs = "vi/cl/ci/cs"; // 文件大小
        String xpath_fs = "vi/fs"; // 文件大小
        String xpath_td = "vi/td"; // 有些接口中有返回的时长


        nlist = XmlParser.getNodeList(doc, xpath_item);
        for (Node node :
                nlist) {
            nlist2 = XmlParser.getNodeList(node, xpath_ui);
            // A fresh list for each vi keeps items from sharing, and later mutating, one another's
            // URL lists.
            urlList = new ArrayList<String>();
            for (Node node2 :
                    nlist2) {
                String url = XmlParser.getNodeTextValue(node2, xpath_url);
                if (url != null) {
                    // "a.mp4" becomes "a.mp4?&sdtfrom=v5004", and "a.mp4?x=1" becomes
                    // "a.mp4?x=1&sdtfrom=v5004".
                    url = addParam(url, "sdtfrom", "v5004");
                    urlList.add(url);
                }
            }
            vid = XmlParser.getNodeTextValue(node, xpath_vid);

            // The cs size under cl/ci is preferred; the fs element is read only when cs is absent.
            fileSize = XmlParser.getNodeTextValue(node, xpath_cs);
            String videoDura = XmlParser.getNodeTextValue(node, xpath_td);
            int duraTime = 0;

            // td 可能缺失或不是数字，此时时长保持为 0
            try {
                // Adding 0.5 before the int cast rounds non-negative values half up: "14.6" gives
                // 15, and "14.4" gives 14.
                duraTime = (int) (Float.parseFloat(videoDura) + 0.5f);
            } catch (Exception e) {
            }

            if (fileSize == null) {
                fileSize = XmlParser.getNodeTextValue(node, xpath_fs);
            }
            // A vi with no URLs or no vid is dropped entirely; a null fileSize does not stop the
            // item from being added.
            if (urlList.size() > 0 && vid != null) {
                UrlItem item = new UrlItem(urlList, vid, fileSize);
                item.setVideoDura(duraTime);
                urlItemList.add(item);
            }
        }
    }

    /**
     * Always appends with a leading "&", adding "?" first only when the URL has none; a null url
     * is returned unchanged.
     */
    private String addParam(String url, String key, String value) {
        if (url != null) {
            if (!url.contains("?")) {
                url += "?";
            }
            url += "&" + key + "=" + value;
        }
        return url;
    }

    /**
     * Builds the video-info query from AdParam keys plus this instance's definition and the device
     * string, then performs a synchronous GET with a fixed user agent; parseData handles a null
     * result.
     */
    private Document requestInfo(String vid) {
        Map params = new HashMap();
        params.put(AdParam.VIDS, vid);
        params.put(AdParam.OTYPE, AdParam.OTYPE_VALUE);
        params.put(AdParam.APPVER, AdParam.APPVER_VALUE);
        params.put(AdParam.ENCRYPTVER, AdParam.ENCRYPTVER_VALUE);
        params.put(AdParam.PLATFORM, AdParam.PLATFORM_VALUE);
        params.put(AdParam.DEFN, definition);
        params.put(AdParam.SPEED, getSpeed(definition));
        params.put(AdParam.DTYPE, AdParam.SDK_TYPE_VIDEO);
        params.put(AdParam.DEVICE, SystemUtil.getDevice());
        params.put(AdParam.CLIP, AdParam.CLIP_VALUE);
        String ua = " qqlive/tad1.0 ";
        AdHttpRequest request = new AdHttpRequest(vidInfoURL);
        request.setDataMap(params);
        request.setUa(ua);
        return InternetService.httpGetXml(request);
    }

    /**
     * Returns the list this instance holds, not a copy, so any change a caller makes shows up in
     * later calls.
     */
    public ArrayList<UrlItem> getUrlItemList() {
        return urlItemList;
    }

    public String getCodeFormat() {
        return codeFormat ;
    }

    public String getCodeRate() {
        return codeRate ;
    }

    public String getDefinition() {
        return definition;
    }

    public Document getDocument() {
        return doc;
    }
}
