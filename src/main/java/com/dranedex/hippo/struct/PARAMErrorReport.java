/*
 * Holds an error report and converts it to and from a JSONObject whose keys match the field names.
 * The report holds a log file path, a reason, stack trace lines, a version, an urgency level, user
 * id and contact, a UTC time in seconds and a description. encode and decode handle the fields in
 * the same order. Strings are written only when non-null, while urgentLevel and utcTimeInSeconds
 * are always written. Errors in either direction are logged through Util.log and not thrown.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PARAMErrorReport {
    public String logFilePath = null;
    public String reason = null;
    public String[] stackTrace = null;
    public String gameVersion = null;
    public int urgentLevel = 0;
    public String userId = null;
    public String userContact = null;
    /**
     * Written with put and read back with getLong, so second counts beyond the int range survive a
     * round trip.
     */
    public long utcTimeInSeconds = 0;
    public String description = null;

    /**
     * Returns whatever keys were written before any exception, which is logged and swallowed.
     */
    public JSONObject encode() {
        JSONObject jsonobject = new JSONObject();

        try {
            if (logFilePath != null)
                jsonobject.put("logFilePath", logFilePath);

            if (reason != null)
                jsonobject.put("reason", reason);

            if (stackTrace != null) {
                JSONArray jsonarray_stackTrace = null;

                // An empty array leaves jsonarray_stackTrace null, and putting a null value
                // removes the key, so both null and empty stack traces produce no stackTrace
                // entry. Null lines are skipped, so {"a", null, "b"} encodes as two lines.
                if (stackTrace != null && stackTrace.length != 0) {
                    jsonarray_stackTrace = new JSONArray();
                    for (int i = 0; i < stackTrace.length; i++)
                        if (stackTrace[i] != null)
                            jsonarray_stackTrace.put(stackTrace[i]);
                }

                jsonobject.put("stackTrace", jsonarray_stackTrace);
            }

            if (gameVersion != null)
                jsonobject.put("gameVersion", gameVersion);

            // urgentLevel is written even when 0, so encoder output always carries it.
            jsonobject.put("urgentLevel", urgentLevel);

            if (userId != null)
                jsonobject.put("userId", userId);

            if (userContact != null)
                jsonobject.put("userContact", userContact);

            jsonobject.put("utcTimeInSeconds", utcTimeInSeconds);

            if (description != null)
                jsonobject.put("description", description);
        } catch (Exception ex) {
            Util.log("exception while Serialize PARAMErrorReport, ex = ", ex.toString());
        }

        return jsonobject;
    }

    /**
     * Absent keys keep their defaults (null or 0); any exception, from a null argument or a value
     * of the wrong type, yields null for the whole report.
     */
    public static PARAMErrorReport decode(JSONObject jsonobject) {
        PARAMErrorReport PARAMErrorReport = null;

        try {
            PARAMErrorReport = new PARAMErrorReport();

            if (jsonobject.has("logFilePath"))
                PARAMErrorReport.logFilePath = jsonobject.getString("logFilePath");

            if (jsonobject.has("reason"))
                PARAMErrorReport.reason = jsonobject.getString("reason");

            if (jsonobject.has("stackTrace")) {
                JSONArray jsonarray_stackTrace = null;

                jsonarray_stackTrace = jsonobject.getJSONArray("stackTrace");

                // An empty JSON array decodes to null rather than to a zero-length array, which
                // matches how encode leaves out empty arrays.
                if (jsonarray_stackTrace == null || jsonarray_stackTrace.length() == 0) {
                    PARAMErrorReport.stackTrace = null;
                } else {
                    PARAMErrorReport.stackTrace = new String[jsonarray_stackTrace.length()];
                    // Lines are copied by index, so their order is kept.
                    for (int i = 0; i < jsonarray_stackTrace.length(); i++)
                        PARAMErrorReport.stackTrace[i] = jsonarray_stackTrace.getString(i);
                }
            }

            if (jsonobject.has("gameVersion"))
                PARAMErrorReport.gameVersion = jsonobject.getString("gameVersion");

            if (jsonobject.has("urgentLevel"))
                PARAMErrorReport.urgentLevel = jsonobject.getInt("urgentLevel");

            if (jsonobject.has("userId"))
                PARAMErrorReport.userId = jsonobject.getString("userId");

            if (jsonobject.has("userContact"))
                PARAMErrorReport.userContact = jsonobject.getString("userContact");

            if (jsonobject.has("utcTimeInSeconds"))
                PARAMErrorReport.utcTimeInSeconds = jsonobject.getLong("utcTimeInSeconds");

            if (jsonobject.has("description"))
                PARAMErrorReport.description = jsonobject.getString("description");
        } catch (Exception ex) {
            Util.log("exception while Deserialize PARAMErrorReport, ex = ", ex.toString());
            PARAMErrorReport = null;
        }

        return PARAMErrorReport;
    }
}
