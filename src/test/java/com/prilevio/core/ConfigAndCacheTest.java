/*
 * Tests GMConfigParser's reading of channel values and ad entries, from the local config assets
 * and from a jsonValue set directly, and GMCacheData's string store. Setting jsonValue or mChannel
 * by hand replaces what init loaded, and GameTestBase clears jsonValue after each test.
 */
package com.prilevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilevio.xiaomiads.XiaomiAds;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ConfigAndCacheTest extends GameTestBase {

    /**
     * Builds one entry with every field, priority "0" and place code "p_" plus the type;
     * entry("Banner", "Xiaomi") gets placeCode "p_Banner".
     */
    private static String entry(String type, String agent) {
        return "{\"type\":\"" + type + "\",\"placeCode\":\"p_" + type + "\",\"priority\":\"0\",\"agent\":\"" + agent + "\"}";
    }

    @Test
    public void channelConfigValuesComeFromTheChannelsAsset() throws Exception {
        startGame();
        assertEquals("2882303761500000001", GMConfigParser.getChannelId(game, "appId"));
        assertEquals("5f00000000000000000a0001", GMConfigParser.getChannelId(game, "umengId"));
        // A key missing from the channel's config comes back as "", and an absent config asset
        // gives null.
        assertEquals("", GMConfigParser.getChannelId(game, "appSecret"));
        assertNull(GMConfigParser.getLocalConfigs(game, "oppoConfigs.json"));
        assertEquals(5, GMConfigParser.getLocalConfigs(game, "xiaomiConfigs.json").getJSONObject("ads").length());
    }

    @Test
    public void noConfigForTheChannelGivesEmptyValuesAndNoAds() throws Exception {
        startGame();
        // Clearing jsonValue and switching to a channel with no config asset makes every lookup
        // empty.
        GMConfigParser.jsonValue = null;
        GMSystem.mChannel = GMChannel.GMOPPO;
        assertEquals("", GMConfigParser.getChannelId(game, "appId"));
        assertEquals(0, GMConfigParser.getConfigAds(game).size());
    }

    @Test
    public void adEntriesStopAtOneWithoutAFieldAndSkipUnknownAgents() throws Exception {
        startGame();
        // Entry b's agent is not recognised and is skipped; d has no priority, so reading stops
        // there and e is never reached, leaving a and c.
        GMConfigParser.jsonValue = new JSONObject("{\"ads\":{"
                + "\"a\":" + entry("Banner", "Xiaomi") + ","
                + "\"b\":" + entry("tp", "Unknown") + ","
                + "\"c\":" + entry("RewardVideo", "Xiaomi") + ","
                + "\"d\":{\"type\":\"tp\",\"placeCode\":\"x\",\"agent\":\"Xiaomi\"},"
                + "\"e\":" + entry("Interstitial_normal", "Xiaomi") + "}}");
        List<Object> ads = GMConfigParser.getConfigAds(game);
        assertEquals(2, ads.size());
        assertEquals("Banner", ((XiaomiAds) ads.get(0)).type);
        assertEquals("p_RewardVideo", ((XiaomiAds) ads.get(1)).placecode);
    }

    @Test
    public void cacheStoresStringsAndReadsZeroForAMissingKey() throws Exception {
        startGame();
        // A missing key reads as the string "0", not null.
        assertEquals("0", GMCacheData.readByKey("missing"));
        GMCacheData.writeKeyValue("level", "12");
        assertEquals("12", GMCacheData.readByKey("level"));
    }
}
