/*
 * Serves OS-level queries to the host plugin system: device identity and model, OS and app
 * versions, total RAM, network type, locale, and whether an app is installed. It also shows a
 * one-time GDPR consent dialog, schedules and clears local notifications, and captures a deep-link
 * URL. createWithParam must run first to fill the config, init then registers the plugin for
 * activity callbacks, and dispose unregisters it. Most calls reach the main activity through the
 * AndroidSystemBridge singleton. Each notification is an AlarmManager broadcast to
 * LocalNotificationReceiver whose request code is its badge count plus 1000, and
 * clearLocalNotifications cancels codes 1000 to 1031.
 */
package com.dranedex.hippo.osutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranedex.hippo.common.AndroidSystemBridge;
import com.dranedex.hippo.common.Constants;
import com.dranedex.hippo.common.IActivityListener;
import com.dranedex.hippo.common.IOSService;
import com.dranedex.hippo.common.PluginManager;
import com.dranedex.hippo.common.Util;
import com.dranedex.hippo.struct.MSGGDPR;
import com.dranedex.hippo.struct.PARAMNotification;
import com.dranedex.hippo.struct.PARAMNotificationList;
import com.dranedex.hippo.struct.RETFunctionCallResult;
import com.dranedex.hippo.struct.RETLocaleInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OSUtilPlugin implements IOSService, IActivityListener {

    /**
     * Filled by createWithParam and read by getServices, so createWithParam has to run before
     * getServices.
     */
    private PluginConfig _config;
    /**
     * Holds the VIEW intent's URI string from refreshURL until getUnprocessedURLRequest hands it
     * out and clears it.
     */
    private String mUnprocessedURLRequest;



    //////////////////////////////////////////////////////////////////////////////////
	/// Plugin Specific Interface
	//////////////////////////////////////////////////////////////////////////////////

	// parameter json example:  {"services":[1]}   	{"services":[1, 2]}
	@Override
	public boolean createWithParam(String json)
	{
        // For {"services":[1, 2]}, if kOSUtilService appears among the ids, services becomes that
        // single id. Malformed JSON or a missing "services" key is only logged, and services keeps
        // its empty default.
        try
        {
            _config = new PluginConfig();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArrayServices = jsonObject.getJSONArray("services");
            // Only the OS service id is kept; any other ids in the array are dropped.
            if(Util.indexOf(jsonArrayServices, Constants.kOSUtilService) >= 0)
                _config.services = new int[] {Constants.kOSUtilService};
        }
        catch(Exception ex)
        {
            Util.warning("OSUtilPlugin.createWithParam error happened:", ex.toString(), " json is:", json);
        }
		// Returns true even when parsing failed, so a bad config never reports creation as a
		// failure.
		return true;
	}

	@Override
	public boolean init()
	{
		// Registering brings onResume callbacks, and the immediate refresh catches a URL that was
		// carried by the launch intent.
		AndroidSystemBridge.getInstance().addListener(this);
        refreshURL();
		return true;
	}

	@Override
	public int[] getServices() {
		return _config.services;
	}

	@Override
	public String getPluginType() {
		return "com.dranedex.hippo.osutil.OSUtilPlugin";
	}

	@Override
	public String getPluginID() {
		return "AndroidOSUtilPlugin@Hippo";
	}

	@Override
	public String getPluginVersion() {
		return "1.0";
	}

	@Override
	public void dispose()
	{
		AndroidSystemBridge.getInstance().removeListener(this);
	}

    @Override
    public boolean hasFunction(String functionId) {
        // No extra functions are exposed, so this is always false and callFunction always returns
        // null.
        return false;
    }

    @Override
	public RETFunctionCallResult callFunction(String functionId, String jsonParameters) {
        return null;
    }

	/////////////////////////////////////////////////////////////////////////////
    // ActivityListener interface
	/////////////////////////////////////////////////////////////////////////////
    @Override
	public void onCreate(Context mainActivity) {
	}

    @Override
	public void onResume() {
        // Rereads the activity's intent on every resume so that a VIEW URL is picked up.
        refreshURL();
	}

    /**
     * Only an ACTION_VIEW intent with a data URI updates the stored URL. Any other intent leaves
     * the previous value in place.
     */
    private void refreshURL() {
        Activity mActivity = AndroidSystemBridge.getInstance().getMainActivity();

        Intent intent = mActivity.getIntent();
        if (intent != null && intent.getAction() != null
                && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null)
                mUnprocessedURLRequest = uri.toString();
        }
    }

	@Override
	public void onPause() {
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /////////////////////////////////////////////////////////////////////////////
    // Common interface
    /////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean isAppInstalled(String appID)
	{
		// A NameNotFoundException leaves pInfo null, and the method then returns false.
		PackageInfo pInfo = null;

		try {
			pInfo = AndroidSystemBridge.getInstance().getMainActivity().getPackageManager().getPackageInfo(appID, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Util.log("OSUtilPlugin.isAppInstalled ----> no app named " + appID);
            e.printStackTrace();
        }

		return pInfo != null;
	}
	
	/**
	 * Built on first use and then reused, so later calls show the first call's texts and callbacks
	 * even if they pass different arguments.
	 */
	private MaterialDialog gdprDialog;

	@Override
	public void showGDPR(final PluginManager manager, final String title, final String message,
						 final String linkTitle, final String linkUrl, final String agreeTitle, final String cancelTitle){
		// The dialog has to be built and shown on the UI thread. Exceptions are logged there and
		// not passed back to the caller.
		AndroidSystemBridge.getInstance().getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					_showGDPR(manager, title, message, linkTitle, linkUrl, agreeTitle, cancelTitle);
				} catch (Exception e) {
					Util.warning("CallbackManager.UnitySendMessage Exception:", e.toString());
				}
			}
		});
	}

	void _showGDPR(final PluginManager manager, final String title, final String message,
				   final String linkTitle, final String linkUrl, final String agreeTitle, final String cancelTitle) {
		// Returns silently if any required text is null or the dialog is already on screen.
		// cancelTitle is the only optional text.
		if(title == null || message == null || linkTitle == null || linkUrl == null || agreeTitle == null
				|| (gdprDialog != null && gdprDialog.isShowing())){
			return;
		}

		if (gdprDialog == null) {
			// With autoDismiss off, no button closes the dialog by itself. Agree and cancel
			// dismiss it explicitly, while the link button leaves it open after launching the
			// browser, and cancelable(false) blocks closing it with back or an outside tap.
			MaterialDialog.Builder builder  = new MaterialDialog
					.Builder(AndroidSystemBridge.getInstance().getMainActivity())
					.backgroundColorRes(R.color.white)
					.autoDismiss(false)
					.titleGravity(GravityEnum.CENTER)
					.title(title)
					.titleColorRes(R.color.common_gray_83)
					.content(message)
					.contentColorRes(R.color.common_gray_83)
					.positiveColorRes(R.color.common_green)
					.positiveText(agreeTitle)
					.neutralColorRes(R.color.common_gray_83)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
							onGDPRChosen(manager, Constants.kResultConfirm);
							gdprDialog.dismiss();
						}
					})
					.neutralText(linkTitle)
					.onNeutral(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
							// The link choice is reported before the browser is started, and the
							// dialog stays up so the user can still agree.
							onGDPRChosen(manager, Constants.kResultLink);
							// need open link here
							{
								Intent browserIntent =
										new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
								AndroidSystemBridge.getInstance().getMainActivity().startActivity(browserIntent);
							}
						}
					})
					.cancelable(false);

			// The cancel button is added only for a non-blank title, so "  " produces a two-button
			// dialog.
			if(cancelTitle != null && !"".equals(cancelTitle.trim())){
				builder.negativeText(cancelTitle)
						.negativeColorRes(R.color.common_gray_83)
						.onNegative(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(@NonNull MaterialDialog dialog,
												@NonNull DialogAction which) {
								onGDPRChosen(manager, Constants.kResultCancel);
								gdprDialog.dismiss();
							}
						});
			}

			gdprDialog = builder.build();
		}
		gdprDialog.show();
	}

	/**
	 * Reports the choice through the manager's callback manager, tagged with this plugin's id.
	 * With a null manager the choice is dropped.
	 */
	void onGDPRChosen(PluginManager manager, int ret/*1:agree 2:cancel 3:url*/) {
		if (manager != null) {
			MSGGDPR msg = new MSGGDPR();
			msg.pluginId = getPluginID();
			msg.ret = ret;

			manager.getCallbackManager().processGDPR(msg);
		}
	}

	public String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getLastLogPath()
	{
		Activity mActivity = AndroidSystemBridge.getInstance().getMainActivity();
		// Points into the external cache directory; the file itself is not checked for existence.
		// Without external storage there is no such directory, and no path.
		File cacheDir = mActivity.getExternalCacheDir();
		if (cacheDir == null) return "";
		String writableDir = cacheDir.getAbsolutePath();
		return writableDir + "/console.previous.log";
	}
	
	@Override
	public String getDeviceModel() {
        // For example, manufacturer "samsung" with model "SM-G950F" gives "Samsung SM-G950F". A
        // model that already begins with the manufacturer (case-sensitive) is capitalized and used
        // alone.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
	}
	
	/**
	 * Upper-cases the first letter of each whitespace-separated word and leaves every other
	 * character as it is. A leading non-letter does not use up the flag, so "1st floor" becomes
	 * "1St Floor", and null or empty input is returned unchanged.
	 */
	private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            str = phrase;
        }
        return str;
    }
	
	@Override
	public String getUnprocessedURLRequest()
	{
		// One-shot read: returns the stored URL, or null if there is none, and clears it so each
		// URL is handed out only once.
		String ret = mUnprocessedURLRequest;
		mUnprocessedURLRequest = null;
		return ret;
	}
	
	@Override
	public String getDeviceId()
	{
		// The IMEI, the pseudo-ID and the MAC address are concatenated, and null parts become the
		// text "null". If there is no IMEI and no usable MAC, the Android ID is appended, or a
		// fresh random UUID when that is empty too, so the result then differs on every call.
		String m_szIMEI = getIMEI();   
		String m_szDevIDShort = getDevIDShort();
		String m_szWLANMAC = getMacAddress();
		String m_szAndroidID = getAndroidID();
		
		String m_szLongID = m_szIMEI + m_szDevIDShort + m_szWLANMAC;

		// fall back to android_id when neither IMEI nor MAC address is available
		if((m_szIMEI == null || m_szIMEI.equals("")) && (m_szWLANMAC == null || m_szWLANMAC.equals("") || m_szWLANMAC.equals("02:00:00:00:00:00"))){
			if(m_szAndroidID != null && !m_szAndroidID.equals("")){
				m_szLongID += m_szAndroidID;
			}else{
				m_szAndroidID = UUID.randomUUID().toString();
				m_szLongID += m_szAndroidID;
			}
		}
			
		// compute md5  
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// The concatenated string is hashed with MD5 into 16 bytes, which the loop below renders
		// as 32 hex characters.
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		// get md5 byte array  
		byte[] m_szUniqueID = m.digest();
		// create a hex string  
		String m_szUniqueIDString = new String();
		for (int i = 0; i < m_szUniqueID.length; i++) {
			// Masking gives a value from 0 to 255. Values up to 0xF get a leading zero, so 0x0A
			// becomes "0a" and then "0A" after upper-casing.
			int b = (0xFF & m_szUniqueID[i]);
			if (b <= 0xF) m_szUniqueIDString += "0";
			m_szUniqueIDString += Integer.toHexString(b);
		}

		return m_szUniqueIDString.toUpperCase();
	}

	private static String getDevIDShort() {
		// Builds "35" followed by 13 digits, each being one Build field's length mod 10, for 15
		// characters in all. For example, BOARD "msm8998" has length 7 and contributes '7'.
		return "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);  
	}
	
	private static String getAndroidID() {
		Activity activity = AndroidSystemBridge.getInstance().getMainActivity();
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	@SuppressLint("HardwareIds")
	private static String getIMEI()
	{
		Activity mainActivity = AndroidSystemBridge.getInstance().getMainActivity();
		TelephonyManager TelephonyMgr = (TelephonyManager)mainActivity.getSystemService(Context.TELEPHONY_SERVICE); 
		return TelephonyMgr != null ? TelephonyMgr.getDeviceId() : ""; //没有电话服务时返回空
	} 

	@Override
	public long getTotalRAMInBytes() {
		// Only the first line is read, which is expected to look like "MemTotal:  3882348 kB". Any
		// failure to read it leaves the total at 0.
		String path = "/proc/meminfo";
		String firstLine = null;
		int totalRAM = 0;
		BufferedReader br = null;
		try{
			br = new BufferedReader(new FileReader(path), 8);
			firstLine = br.readLine();
			
		} catch (FileNotFoundException fnfe) {
			Util.warning("OSUtilPlugin.getTotalRAMInBytes ----> /proc/meminfo not found for memory size!");
		}catch (IOException e) {
			Util.warning("OSUtilPlugin.getTotalRAMInBytes ----> /proc/meminfo read error for memory size:", e.getMessage());
			e.printStackTrace();	            
	    }finally{
			if(br != null){
				try{
					br.close();
				} catch (IOException e) {
					Util.warning("OSUtilPlugin.getTotalRAMInBytes ----> /proc/meminfo close error:", e.getMessage());
					e.printStackTrace();	            
			    }
			}
		}
								
		if(firstLine != null){
			int begin = firstLine.indexOf(':');
		    int end = firstLine.indexOf('k');
			// The number sits between ':' and the first 'k'. If there is no 'k' (index -1) or it
			// comes before the colon, the total stays 0.
			if(end > begin){
				totalRAM = Integer.parseInt(firstLine.substring(begin + 1,end ).trim());		    		
			}else{
				Util.warning("OSUtilPlugin.getTotalRAMInBytes ----> /proc/meminfo structure is not right, it is:", firstLine);		    		
			}
		}
		// 1024L makes the multiplication long, so 3882348 kB gives 3975524352 bytes without int
		// overflow.
		return totalRAM * 1024L;
	}

	@Override
	public int getNetworkStatus() {
		// No active network maps to no network, Wi-Fi maps to Wi-Fi, and mobile or any other type
		// (ethernet, for example) maps to cellular.
		ConnectivityManager connManager = (ConnectivityManager) AndroidSystemBridge.getInstance().getMainActivity()
												.getSystemService(Context.CONNECTIVITY_SERVICE);
		int retStatus = Constants.kNetworkStatusNoNetwork;//1, 没有网络连接
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			//网络类型:NetType.None
			retStatus = Constants.kNetworkStatusNoNetwork;
		}else{
			switch (networkInfo.getType())
			{
				case ConnectivityManager.TYPE_MOBILE:
				{
					// NetType.Mobile
					retStatus = Constants.kNetworkStatusCellular;
					break;
				}
				case ConnectivityManager.TYPE_WIFI:
				{
					// NetType.WIFI
					retStatus = Constants.kNetworkStatusWifi;
					break;
				}
				default:
				{
					// any other connection type counts as mobile
					retStatus = Constants.kNetworkStatusCellular;
					break;
				}
			}						
		}
		
		return retStatus;
	}	

	@Override
	public RETLocaleInfo getLocale() {
		// language and region are the locale's language and country codes. The currency is set
		// only when a country is present.
		Locale locale = Locale.getDefault();
		RETLocaleInfo info; 
		if(locale != null){
			info = new RETLocaleInfo();
			info.language = locale.getLanguage();		 
	        // Currency.getInstance throws for a locale with no country, whose currency stays null.
	        if (!locale.getCountry().isEmpty()) {
	            Currency c = Currency.getInstance(locale);
	            info.currency = c.getCurrencyCode();
	        }
	        info.region = locale.getCountry();
		}else{
			Util.warning("OSUtilPlugin.getLocale ----> locale is null when retrieve locale in resources, null will be returned!");
			info = null;
		}
		
		return info;
	}
	
	/**
	 * Returns the manifest versionName, or "" when the package lookup fails.
	 */
	public String getBundleVersion(){
		Activity activity = AndroidSystemBridge.getInstance().getMainActivity();
		PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";

        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	Util.warning("OSUtilPlugin.getBundleVersion ----> error when get version name: ", e.getMessage());
			e.printStackTrace();
        }
        
        return versionName;
	}
	
	/**
	 * Returns versionCode as a decimal string, or "0" when the package lookup fails.
	 */
	public String  getBuildVersion(){
		Activity activity = AndroidSystemBridge.getInstance().getMainActivity();
		PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;

        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	Util.warning("OSUtilPlugin.getBuildVersion ----> error when get version code: ", e.getMessage());
			e.printStackTrace();
        }
        
   
        return versionCode + "";
    	
	}
	
	
	/**
	 * 清除所有本地通知
	 */
	public void clearLocalNotifications(){
		// cancelAll removes notifications already on screen. The loop then cancels pending alarms
		// with request codes 1000 to 1031, which are the badge counts 0 to 31. A bare intent
		// matches the scheduled ones because intent matching ignores extras.
		Util.log("OSUtilPlugin.clearLocalNotification ----> start");
		
        Activity mActivity = AndroidSystemBridge.getInstance().getMainActivity();
        NotificationManager nm = (NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        //通过 NotificationManager 的 cancelAll() 来移除 Notification
        nm.cancelAll();
        AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        PendingIntent mAlarmSender;
        for(int i = 0; i < 32; i++){
            mAlarmSender = PendingIntent.getBroadcast(mActivity, i + 1000,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            //把mAlarmSender从AlarmManager中删除
            am.cancel(mAlarmSender);
        }	
	}
	
	/**
	 * 设置本地通知
	 * @param list ：要设置的通知列表
	 */
	public void scheduleLocalNotifications(PARAMNotificationList list){
		Util.log("OSUtilPlugin.scheduleLocalNotifications ----> start");
		// A null list or array schedules nothing. Otherwise each entry is scheduled in order.
		if(list == null || list.notifications == null) return;
		for(int i = 0; i < list.notifications.length; i++) {
			scheduleLocalNotification(list.notifications[i]);
		}
	}
	
    /**
     * The request code is badgeCount + 1000, so badge 3 uses 1003. Two notifications with the same
     * badge share one PendingIntent, and with FLAG_UPDATE_CURRENT and AlarmManager.set the later
     * one replaces the earlier extras and time.
     */
    private void scheduleLocalNotification(PARAMNotification not){
    	Util.log("scheduleNotification begin, timeFromNow="+not.timeFromNowInSeconds+", alertText="+not.text+
    			", alertAction="+not.action+", badgeNumber="+not.badgeCount);
    	Activity mActivity = AndroidSystemBridge.getInstance().getMainActivity();
        AlarmManager am = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent mAlarmSender;
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", not.text);
        intent.putExtra("alertAction", not.action);
        intent.putExtra("badgeNumber", not.badgeCount);
        mAlarmSender = PendingIntent.getBroadcast(mActivity, not.badgeCount + 1000, //每个badge使用不同的ID，这样才能对应多次触发
               intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Casting to long before multiplying avoids int overflow, so 3600 s becomes 3600000 ms.
        // RTC_WAKEUP fires even while the device sleeps.
        long timeFromNowLong = ((long)not.timeFromNowInSeconds) * 1000;
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNowLong, mAlarmSender);
    }
    
	/*
	 * The Mac address varies depending on whether there is an active
	 * wifi connection or not. The rules to retrieve the Mac address are:
	 * 1) if the address is not available, temporarily switch the Wifi on
	 * and then call the getMacAddress, if we can get it, the return it.
	 * 2) if we cannot get it, do nothing, and return empty String as the Mac address.
	 * 
	 */
	public static String getMacAddress() {
	
	WifiManager wifi = (WifiManager) AndroidSystemBridge.getInstance().getMainActivity()
			.getApplicationContext()
			.getSystemService(Context.WIFI_SERVICE);
	// When Wi-Fi has to be switched on, the MAC is polled ten times with 1 ms sleeps and the last
	// read is kept. Wi-Fi is switched back off afterwards if it was off at the start.
	String m_szWLANMAC = wifi.getConnectionInfo().getMacAddress();
	if (m_szWLANMAC == null){
		try {            
               boolean isWifiEnable = wifi.isWifiEnabled();//true or false
               if(!isWifiEnable){
                	wifi.setWifiEnabled(true);
               } 
               for (int i=0; i<10; i++) {
                   try {                 		
                          Thread.sleep(1); 
                          m_szWLANMAC = wifi.getConnectionInfo().getMacAddress(); 
                   } catch (InterruptedException e) {
                          e.printStackTrace();	                          
                   }
               }
               if(!isWifiEnable){//wifi default is closed in origin otherwise keep it turn on
                     	wifi.setWifiEnabled(false);             	
               }
	               
             } catch (Exception e) {
            	 // Any failure while toggling or reading Wi-Fi yields an empty MAC.
            	 m_szWLANMAC = "";
             }         	      	
	        }						
	return m_szWLANMAC == null ? "" : m_szWLANMAC;
	}

	
	/**
	 * services starts empty, so getServices returns an empty array unless the config listed the OS
	 * service.
	 */
	private class PluginConfig {
		public int[] services = {};
	}

}
