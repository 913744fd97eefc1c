/*
 * Replaces Utility's domain and IP lists with the strings of the given arrays, clearing each list
 * first.
 */
package com.application.yongbao.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the version reply into the lists that Utility tests. */
public class JsonParser {

    /**
     * If getString throws, the list being filled is left partly filled. When domains fails, ipList
     * keeps its old entries.
     */
    public static void setVersionData(JSONObject jsonObject, JSONArray domains, JSONArray ips) throws JSONException {
        Utility.domainList.clear();
        for (int i = 0; i < domains.length(); i++) Utility.domainList.add(domains.getString(i));
        Utility.ipList.clear();
        for (int i = 0; i < ips.length(); i++) Utility.ipList.add(ips.getString(i));
    }
}
