/*
 * Checks how AdConfig reads the config XML and how XmlParser resolves paths. Two tests start the
 * SDK and then feed a parsed document straight to updateSharedPreferences, bypassing the network
 * fetch. The first checks values read by path, lists split by separators, and a value out of
 * range. The second checks that an answer with missing nodes changes nothing and is reported to
 * /confstat/. The third uses XmlParser alone, so it needs no SDK.
 */
package com.tencent.tads.service;

import static com.tencent.tads.main.AdTestSupport.await;
import static com.tencent.tads.main.AdTestSupport.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ads.utility.XmlParser;
import com.tencent.tads.main.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * How the config XML is read: values by their paths, and an answer that lacks a required node is
 * dropped and reported to the feedback url.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigRulesTest {

    /**
     * Parses text into a W3C Document with the JDK parser, encoded as UTF-8.
     */
    private static Document xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void configValuesAreReadByPathAndBadValuesKeepDefaults() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        AdConfig config = AdConfig.getInstance();
        config.updateSharedPreferences(xml("<root><config><expiredtime>60</expiredtime></config>"
                + "<controller><ad>false</ad><impressionRatio>150</impressionRatio><impressionCount>3</impressionCount>"
                + "<featurelist>TI,false,1,2;TJ,true,3,4</featurelist><allNetworkAd>false</allNetworkAd>"
                + "<monitoringRange><report><channel>news</channel><adType>focus,stream</adType></report>"
                + "<report><channel>sport</channel><adType>stream</adType></report></monitoringRange></controller>"
                + "<server><exposureUrl>http://x.example/p?</exposureUrl></server></root>"));
        assertEquals(60, config.getExpiredTime());
        assertFalse(config.isOpenAd());
        assertEquals(3, config.getImpressionCount());
        // impressionRatio 150 is out of range and is not taken, so the ratio stays at 50.
        assertEquals(50, config.getImpressionRatio());
        // In "TI,false,1,2;TJ,true,3,4" the second field turns the feature on or off, and TJ's
        // head duration is its third field, 3.
        assertFalse(config.isFeatureEnable("TI"));
        assertTrue(config.isFeatureEnable("TJ"));
        assertEquals(3, config.getAdHeadDuration("TJ"));
        assertFalse(config.isAllNetworkAd());
        assertEquals("http://x.example/p?", config.getExposureUrl());
        // Each report node maps its channel to its adType list: "focus,stream" is split for news,
        // and a single stream is kept for sport.
        assertTrue(config.getReportChannelType().get("news").contains("stream"));
        assertTrue(config.getReportChannelType().get("sport").contains("stream"));
    }

    @Test
    public void answerWithoutRequiredNodeIsDroppedAndReported() throws Exception {
        AdTestSupport.startServer();
        AdTestSupport.startAds();
        AdConfig config = AdConfig.getInstance();
        long before = config.getLastUpdateTime();
        // This answer has config and controller but no server node.
        config.updateSharedPreferences(xml("<root><config><expiredtime>30</expiredtime></config>"
                + "<controller><splashWait>5</splashWait></controller></root>"));
        // The expiredtime of 30 must not be applied, and the last update time must be unchanged,
        // so the whole answer was dropped.
        assertTrue(config.getExpiredTime() != 30);
        assertEquals(before, config.getLastUpdateTime());
        await(() -> !received("/confstat/").isEmpty());
        // The drop is reported to /confstat/ with code 402.
        assertEquals("402", received("/confstat/").get(0).params.get("code"));
    }

    @Test
    public void relativePathsStartAtTheGivenNodeAndStarTakesAll() throws Exception {
        Document doc = xml("<root><vl><vi><vid>a</vid><ul><ui><url>u1</url></ui><ui><url>u2</url></ui></ul></vi>"
                + "<vi><vid>b</vid></vi></vl></root>");
        // "[*]" selects every matching vi sibling, here both of them.
        assertEquals(2, XmlParser.getNodeList(doc, "/root/vl/vi[*]").size());
        // Without "[*]" the list's first entry is the first vi.
        org.w3c.dom.Node first = XmlParser.getNodeList(doc, "/root/vl/vi").get(0);
        // A relative path begins with the given node's own name, so from a vi node it reads
        // "vi/vid".
        assertEquals("a", XmlParser.getNodeTextValue(first, "vi/vid"));
        assertEquals(2, XmlParser.getNodeList(first, "vi/ul/ui[*]").size());
        // A path that does not begin with the node's own name finds nothing and gives null, as
        // does an absolute path to a node that is not there.
        assertEquals(null, XmlParser.getNodeTextValue(first, "ui/url"));
        assertEquals(null, XmlParser.getNodeTextValue(doc, "/root/vl/vi/md5"));
    }
}
