/*
 * Holds a message that carries a list of product records along with a numeric code, a plugin id, a
 * context string and an error, and converts it to and from org.json objects. encode writes
 * primitive fields unconditionally and reference fields only when set, and passes nested records
 * to ProductInfo.encode and SDKError.encode. decode reverses this through ProductInfo.decode and
 * SDKError.decode. The two methods share key names, so a key renamed in one must be renamed in the
 * other.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSGProductArray {
    /**
     * A null array and an empty array encode the same way, with the key left out, and decode turns
     * an empty array back into null, so callers should test for null rather than for length zero.
     */
    public ProductInfo[] productInfos = null;
    public int msg = 0;
    public String pluginId = null;
    public String context = null;
    public SDKError error = null;

    /**
     * Exceptions are logged and swallowed, so a failure part-way returns an object that holds only
     * the keys written before it.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (productInfos != null) {
                JSONArray jsonarray_productInfos = null;

                // For an empty array jsonarray_productInfos stays null, and org.json's put with a
                // null value removes the key, so the result has no productInfos entry. Null
                // elements are dropped, so [a, null, b] becomes a two-element JSON array and
                // indices shift.
                if (productInfos != null && productInfos.length != 0) {
                    jsonarray_productInfos = new JSONArray();
                    for (int i = 0; i < productInfos.length; i++)
                        if (productInfos[i] != null)
                            jsonarray_productInfos.put(productInfos[i].encode());
                }

                jsonobject.put("productInfos", jsonarray_productInfos);
            }

            // msg is always written, even when 0, because an int has no unset state.
            jsonobject.put("msg", msg);

            if (pluginId != null)
                jsonobject.put("pluginId", pluginId);

            if (context != null)
                jsonobject.put("context", context);

            if (error != null) {
                JSONObject jsonobject_error = error.encode();
                jsonobject.put("error", jsonobject_error);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize MSGProductArray, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * Missing keys leave the field defaults in place; any exception, including one from a null
     * argument or a value of the wrong type, is logged and the whole result becomes null.
     */
    public static MSGProductArray decode(JSONObject jsonobject) {
        MSGProductArray MSGProductArray = null;

        try {
            MSGProductArray = new MSGProductArray();

            if (jsonobject.has("productInfos")) {
                JSONArray jsonarray_productInfos = null;

                jsonarray_productInfos = jsonobject.getJSONArray("productInfos");

                if (jsonarray_productInfos == null || jsonarray_productInfos.length() == 0) {
                    MSGProductArray.productInfos = null;
                } else {
                    // Each element keeps its JSON index, and whatever ProductInfo.decode returns,
                    // null included, is stored as is in that slot.
                    MSGProductArray.productInfos = new ProductInfo[jsonarray_productInfos.length()];
                    for (int i = 0; i < jsonarray_productInfos.length(); i++) {
                        if (jsonarray_productInfos.getJSONObject(i) == null)
                            MSGProductArray.productInfos[i] = null;
                        else
                            MSGProductArray.productInfos[i] = ProductInfo.decode(jsonarray_productInfos.getJSONObject(i));
                    }
                }
            }

            if (jsonobject.has("msg"))
                MSGProductArray.msg = jsonobject.getInt("msg");

            if (jsonobject.has("pluginId"))
                MSGProductArray.pluginId = jsonobject.getString("pluginId");

            if (jsonobject.has("context"))
                MSGProductArray.context = jsonobject.getString("context");

            if (jsonobject.has("error")) {
                JSONObject jsonobject_error = null;
                jsonobject_error = jsonobject.getJSONObject("error");

                if (jsonobject_error == null)
                    MSGProductArray.error = null;
                else
                    MSGProductArray.error = SDKError.decode(jsonobject.getJSONObject("error"));
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize MSGProductArray, ex = ", ex.toString());
            MSGProductArray = null;
        }

        return MSGProductArray;
    }
}
