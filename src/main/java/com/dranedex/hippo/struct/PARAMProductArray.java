/*
 * Wraps an array of ProductInfo records and converts it to and from a JSONObject under the key
 * infos, passing each element to ProductInfo.encode or ProductInfo.decode. encode logs and
 * swallows failures; decode logs them and returns null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PARAMProductArray {
    public ProductInfo[] infos = null;

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (infos != null) {
                JSONArray jsonarray_infos = null;

                // Null entries are dropped, and an empty array yields no infos key because putting
                // the null jsonarray removes it. So [p1, null] round-trips as a one-element array.
                if (infos != null && infos.length != 0) {
                    jsonarray_infos = new JSONArray();
                    for (int i = 0; i < infos.length; i++)
                        if (infos[i] != null)
                            jsonarray_infos.put(infos[i].encode());
                }

                jsonobject.put("infos", jsonarray_infos);
            }
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMProductArray, ex = ", ex.toString());
        }

        return jsonobject;
    }

    public static PARAMProductArray decode(JSONObject jsonobject) {
        PARAMProductArray PARAMProductArray = null;

        try {
            PARAMProductArray = new PARAMProductArray();

            if (jsonobject.has("infos")) {
                JSONArray jsonarray_infos = null;

                jsonarray_infos = jsonobject.getJSONArray("infos");

                // An absent infos key and an empty array both decode to null.
                if (jsonarray_infos == null || jsonarray_infos.length() == 0) {
                    PARAMProductArray.infos = null;
                } else {
                    // Slots keep their JSON indices, and a null from ProductInfo.decode is stored
                    // in its slot rather than failing the whole array.
                    PARAMProductArray.infos = new ProductInfo[jsonarray_infos.length()];
                    for (int i = 0; i < jsonarray_infos.length(); i++) {
                        if (jsonarray_infos.getJSONObject(i) == null)
                            PARAMProductArray.infos[i] = null;
                        else
                            PARAMProductArray.infos[i] = ProductInfo.decode(jsonarray_infos.getJSONObject(i));
                    }
                }
            }
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMProductArray, ex = ", ex.toString());
            PARAMProductArray = null;
        }

        return PARAMProductArray;
    }
}
