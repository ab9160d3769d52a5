/*
 * Plugin contract for device and OS queries: version strings, device id and model, total RAM,
 * network status, locale and whether an app is installed. It also covers showing a GDPR dialog and
 * scheduling or clearing local notifications.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.PARAMNotificationList;
import com.dranedex.hippo.struct.RETLocaleInfo;

public interface IOSService extends IPlugin
{
	void showGDPR(PluginManager manager, String title, String message,
				  String linkTitle, String linkUrl,
				  String agreeTitle, String cancelTitle);

	String getBundleVersion();
	String getBuildVersion();
	String getOSVersion();
	String getDeviceId();
	String getDeviceModel();
	long getTotalRAMInBytes();
	String getLastLogPath();
	String getUnprocessedURLRequest();
	public void scheduleLocalNotifications(PARAMNotificationList notifications);
	public void clearLocalNotifications();
	public int getNetworkStatus();
	boolean isAppInstalled(String appName);
	public RETLocaleInfo getLocale();
}
