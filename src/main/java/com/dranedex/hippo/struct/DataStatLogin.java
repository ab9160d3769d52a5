/*
 * Carries a single user id for a login stat and turns it into a JSONObject and back; a null id is
 * left out on encode and stays null on decode when the key is missing.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class DataStatLogin {

    public String userId = null;

    public DataStatLogin() {
    }

    public JSONObject encode() {

        JSONObject ret = new JSONObject();
        try {
            if (userId != null) {
                ret.put("userId", userId);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize DataStatLogin, ex = ", ex.toString());
        }

        return ret;
    }

    /**
     * Returns null instead of throwing when jsonParam is null or its userId cannot be read.
     */
    public static DataStatLogin decode(JSONObject jsonParam) {

        DataStatLogin ret = null;
        try {
            ret = new DataStatLogin();

            if (jsonParam.has("userId")) {
                ret.userId = jsonParam.getString("userId");
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize DataStatLogin, ex = ", ex.toString());
            ret = null;
        }

        return ret;
    }
}
