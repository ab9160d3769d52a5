/*
 * Reports logs and crash reports to HockeyApp over HTTP and registers the HockeyApp crash manager.
 * createWithParam parses a JSON config into mConfig, which init, getPluginID, sendLog,
 * sendErrorReport and each crash check then read, so a successful createWithParam must come first.
 * sendLog and sendErrorReport each build a multipart body and a formatted upload URL in an
 * UploadParam and hand it to an UploadURL AsyncTask, which POSTs it off the calling thread.
 * Activity events come from AndroidSystemBridge between init and dispose, and each resume re-runs
 * the crash check.
 */
package com.dranedex.hockapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dranedex.hippo.common.AndroidSystemBridge;
import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.IActivityListener;
import com.dranedex.hippo.common.ILogService;
import com.dranedex.hippo.common.MultipartEntity;
import com.dranedex.hippo.common.Util;
import com.dranedex.hippo.struct.PARAMErrorReport;
import com.dranedex.hippo.struct.RETFunctionCallResult;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HockeyAppPlugin implements ILogService,IActivityListener {
    /**
     * Upload URL format used when the config has no "url"; its %s receives the app id.
     */
    private final String HOCKEYAPP_URL =  "https://rink.hockeyapp.net/api/2/apps/%s/crashes/upload";
    
    private class HockeyConfig {
        public String pluginId;
        public String appId;
        public String url;
        public int[] services;
    }
    /**
     * Null until createWithParam runs, and set back to null when the config JSON fails to parse.
     */
    private HockeyConfig mConfig ;
    
    public HockeyAppPlugin() {
        
    }

    /**
     * The "id", "appId" and "services" keys are required; a missing key or malformed JSON throws
     * JSONException, so the method returns false and leaves mConfig null. For example,
     * {"id":"p1","appId":"abc","services":[]} succeeds with an empty services array.
     */
    @Override
    public boolean createWithParam(String param) {
        boolean createSuccess = true;
        mConfig = new HockeyConfig();
        try {
            JSONObject json = new JSONObject(param);
            mConfig.pluginId = json.getString("id");
            mConfig.appId = json.getString("appId");
            // An optional "url" replaces the upload URL format; its %s takes the app id.
            mConfig.url = json.optString("url", HOCKEYAPP_URL);

            // get services
            JSONArray services = json.getJSONArray("services");
            ArrayList<Integer> service_array = new ArrayList<>();
            // Only the log service is kept even if the config lists others; when it is absent the
            // services array ends up empty.
            if (Util.indexOf(services, Constants.kLogService) >= 0) {
                service_array.add(Constants.kLogService);
            }
            mConfig.services = Util.IntArrayListToArray(service_array);
        } catch (JSONException ex) {
            //  log errors
            createSuccess = false;
            // Later calls that read mConfig need a successful create, so a caller should check the
            // returned flag.
            mConfig = null;
            Util.warning("HockeyAppPlugin.createWithParam:wrong json config", param);
        }
        return createSuccess;
    }

    /**
     * Adds this plugin as an activity listener first, then registers the crash manager, which
     * needs mConfig.appId and the main activity.
     */
    @Override
    public boolean init() {
        // listen activity event
        AndroidSystemBridge.getInstance().addListener(this);
        
        checkForCrashes() ;
        
        return true;
    }

    @Override
    public void dispose() {
        // stop listening to activity events
        AndroidSystemBridge.getInstance().removeListener(this);
    }

    @Override
    public int[] getServices() {
        // This returns the fixed log service rather than mConfig.services, so it also works before
        // createWithParam has run.
        return new int[]{Constants.kLogService};
    }

    @Override
    public String getPluginType() {
        return "com.dranedex.hippo.hockapp.HockeyAppPlugin";
    }

    /**
     * Reads mConfig, so it is only valid after createWithParam has returned true.
     */
    @Override
    public String getPluginID() {
        return mConfig.pluginId;
    }

    @Override
    public String getPluginVersion() {
        return "v1.0";
    }

    @Override
    public boolean hasFunction(String functionId) {
        // has no custom function
        return false;
    }

    @Override
    public RETFunctionCallResult callFunction(String functionId, String param) {
        // has no custom function
        return null;
    }

    /**
     * Sends the file as a single multipart part named "attachment0". The upload runs on an
     * AsyncTask, so this returns before the request finishes, and the caller never sees the
     * result.
     */
    @Override
    public void sendLog(File logFile) {
        UploadParam uParam = new UploadParam();
        uParam.data = new MultipartEntity(Charset.forName("UTF-8"));
        uParam.data.addFile("attachment0", logFile);
        uParam.url = String.format(Locale.US, mConfig.url, mConfig.appId);
        new UploadURL().execute(uParam);
    }

    /**
     * Builds a plain-text crash report: header lines first, then the reason, then one " at " line
     * per stack frame. It then uploads the report together with the log file, the description and
     * the user fields.
     */
    @Override
    public void sendErrorReport(PARAMErrorReport param) {      
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        Date crashDate = new Date(System.currentTimeMillis());
        // The report time is given in seconds and is turned into milliseconds, so 1,500 becomes
        // 1,500,000 ms. A zero or negative value keeps the current time.
        if(param.utcTimeInSeconds > 0) {
            crashDate.setTime(param.utcTimeInSeconds * 1000L);
        }
        StringBuilder crashReportContent = new StringBuilder();
        // With no version given, the package's versionName is used; any lookup exception gives
        // "undefined", and a null versionName becomes the text "null" through the string
        // concatenation.
        if(param.gameVersion == null|| param.gameVersion.isEmpty()) {
            try{
                param.gameVersion = "" + 
                        AndroidSystemBridge.getInstance().getMainActivity().getPackageManager().getPackageInfo(AndroidSystemBridge.getInstance().getMainActivity().getPackageName(),0).versionName;
            }catch(Exception ex){
                param.gameVersion="undefined";

            }
        }
        crashReportContent.append("Package: ").append(AndroidSystemBridge.getInstance().getMainActivity().getPackageName()).append("\n");
        crashReportContent.append("Version: ").append(param.gameVersion).append("\n");
        crashReportContent.append("OS: ").append(android.os.Build.VERSION.RELEASE).append("\n");
        crashReportContent.append("Manufacturer: ").append(android.os.Build.MANUFACTURER).append("\n");
        crashReportContent.append("Model: ").append(android.os.Build.MODEL).append("\n");
        crashReportContent.append("Date: ").append(dateFormatter.format(crashDate)).append("\n");
        // The report always carries the fixed key "NONE".
        String crashReporterKey = "NONE";
        crashReportContent.append("CrashReporter Key: ") .append(crashReporterKey).append("\n");
        crashReportContent.append(param.reason).append("\n");
        // A null stack trace adds no frame lines; the reason is still written.
        if (param.stackTrace != null) {
                for(int i=0;i<param.stackTrace.length;i++) {
                    crashReportContent.append(" at ").append(param.stackTrace[i]).append("\n");
                }
        }
        // A null logFilePath makes the File constructor throw NullPointerException before any
        // upload is queued.
        File logFile = new File(param.logFilePath);

        UploadParam uParam = new UploadParam();
        
	// A failure while building parts is only logged, and the upload below still runs with whatever
	// parts were added before the failing step.
	try {
            uParam.data = new MultipartEntity(Charset.forName("UTF-8"));
            uParam.data.addFile("attachment0", logFile);
            uParam.data.addFile("description",param.description.getBytes(Charset.forName("UTF-8")), "description.txt");
            uParam.data.addFile("log", crashReportContent.toString().getBytes(Charset.forName("UTF-8")),"log.txt");
            uParam.data.addString("userID", param.userId);
            uParam.data.addString("contact", param.userContact);
	} catch (Exception ex) {
	    Util.log("HockeyAppPlugin.sendErrorReport ----> send error" + ex.toString() );
	}
        
        StringBuilder hockeyappURL = new StringBuilder();
        // The Formatter writes into hockeyappURL, so toString returns the formatted URL.
        Formatter fmt = new Formatter(hockeyappURL, Locale.US);
	// The app id fills the %s in the upload URL; Locale.US keeps the formatting independent of the
	// device locale.
	uParam.url = fmt.format(mConfig.url,mConfig.appId).toString();
	
	new UploadURL().execute(uParam);
	// Logged as soon as the task is queued; the HTTP request has not finished at this point.
	Util.log("HockeyAppPlugin.sendErrorReport ----> sent error report to server");
    }

    @Override
    public void onCreate(Context pActivity) {
        
    }

    @Override
    public void onResume() {
        // Registers the crash manager again on every resume, so crashes are checked each time the
        // activity comes back.
        checkForCrashes() ;
    }

    @Override
    public void onPause() {
  
    }

    @Override
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pResultIntent) {
    }
    
    /**
     * Treats its arguments as alternating key/value pairs, URL-encodes each as UTF-8 and joins the
     * pairs with "&". For example, getQuery("a","b c","n",1) gives "a=b+c&n=1", and no arguments
     * give "". An odd count makes params[i+1] index past the end and throws.
     */
    public static String getQuery(Object... params) throws UnsupportedEncodingException
    {
        boolean first = true;
        StringBuilder query = new StringBuilder();
        if (params.length > 0) {
                for (int i = 0; i < params.length; i+=2) {
                    if (first) {
                        first = false;
                    }else {
                        query.append("&");
                    }
                    query.append(URLEncoder.encode(params[i].toString(), "UTF-8"));
                    query.append("=");
                    query.append(URLEncoder.encode(params[i+1].toString(), "UTF-8"));
                }
        }

        return query.toString();
    }

    private class UploadParam {
	public MultipartEntity data;
        public String url;
        public String[] headersKey;
        public String[] headersValue;
    }

    /**
     * Returns an empty string on success; otherwise it returns the HTTP response message or the
     * exception text.
     */
    private class UploadURL extends AsyncTask<UploadParam, String,String> {	
	    @Override
	    protected String doInBackground(UploadParam... params) {
                UploadParam param = params[0];
		String res_msg = "";
		HttpURLConnection urlConnection = null;
		try {

		    URL url = new URL(param.url);
		    urlConnection = (HttpURLConnection) url.openConnection();
		    urlConnection.setRequestMethod("POST");
		    urlConnection.setDoOutput(true);
		    // The header is taken from the entity's computed size, and the written byte count is
		    // checked against it below, so that the declared length matches the body.
		    urlConnection.setRequestProperty("Content-Length",""+param.data.size());
		    urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+param.data.boundary());
                    
		    OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    long written = param.data.writeStream(out); // return size of total object after encoding
                    if (written != param.data.size()) {
                        // Thrown before the flush; the catch below turns it into the returned
                        // message.
                        throw new Exception("size not equal, "+written+" vs "+param.data.size());
                    }
		    out.flush();
		    out.close();
                    urlConnection.connect();
		    
                    // Writes the whole body into memory a second time only so it can be logged as
                    // UTF-8 text with the response.
                    ByteArrayOutputStream strm = new ByteArrayOutputStream();
                    param.data.writeStream(strm);
                    String s = new String(strm.toByteArray(),Charset.forName("UTF-8"));

                    int res_code = urlConnection.getResponseCode();
                    res_msg = urlConnection.getResponseMessage();
                    Util.log("HockeyAppPlugin.UploadURL ----> responseCode:",res_code,",response:",res_msg,":",s);
                    // Integer division makes every code from 200 to 399 count as success: 201/200
                    // and 302/200 are both 1, while 404/200 is 2.
                    if(res_code/200 ==1){
                        res_msg = "";
                    }
		} catch (Exception e) {
		    Util.warning("HockeyAppPlugin.UploadURL ----> exception:",Log.getStackTraceString(e));
		    res_msg = e.toString();
		} finally {
		    // Closes the connection and its streams on every path.
		    if (urlConnection != null) urlConnection.disconnect();
		}
		
		return res_msg;
	    }
    }


    /**
     * Reads mConfig.appId and the main activity, so it must not run before createWithParam has set
     * the config.
     */
    private void checkForCrashes() {
         CrashManager.register(AndroidSystemBridge.getInstance().getMainActivity(), mConfig.appId);
    }
}
