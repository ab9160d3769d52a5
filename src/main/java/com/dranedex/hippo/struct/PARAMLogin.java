/*
 * Holds login parameters, an array of integer permission codes and a context string, and converts
 * them to and from a JSONObject. encode writes the permissions as a JSON array of ints and writes
 * the context only when non-null. decode reads the permissions back with getInt, one element at a
 * time. Failures in either direction are logged through Util.log, and decode then returns null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PARAMLogin {
    public int[] permissions = null;
    public String context = null;

    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (permissions != null) {
                JSONArray jsonarray_permissions = null;

                // Ints cannot be null, so every element is written. An empty array still leaves
                // the key out, because putting the null jsonarray removes it.
                if (permissions != null && permissions.length != 0) {
                    jsonarray_permissions = new JSONArray();
                    for (int i = 0; i < permissions.length; i++)
                        jsonarray_permissions.put(permissions[i]);
                }

                jsonobject.put("permissions", jsonarray_permissions);
            }

            if (context != null)
                jsonobject.put("context", context);
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMLogin, ex = ", ex.toString());
        }

        return jsonobject;
    }

    public static PARAMLogin decode(JSONObject jsonobject) {
        PARAMLogin PARAMLogin = null;

        try {
            PARAMLogin = new PARAMLogin();

            if (jsonobject.has("permissions")) {
                JSONArray jsonarray_permissions = null;

                jsonarray_permissions = jsonobject.getJSONArray("permissions");

                // An absent permissions key and an empty array both end as null, so callers must
                // handle null rather than length zero.
                if (jsonarray_permissions == null || jsonarray_permissions.length() == 0) {
                    PARAMLogin.permissions = null;
                } else {
                    PARAMLogin.permissions = new int[jsonarray_permissions.length()];
                    // A non-numeric element makes getInt throw, which discards the whole
                    // PARAMLogin, not just that entry.
                    for (int i = 0; i < jsonarray_permissions.length(); i++)
                        PARAMLogin.permissions[i] = jsonarray_permissions.getInt(i);
                }
            }

            if (jsonobject.has("context"))
                PARAMLogin.context = jsonobject.getString("context");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMLogin, ex = ", ex.toString());
            PARAMLogin = null;
        }

        return PARAMLogin;
    }
}
