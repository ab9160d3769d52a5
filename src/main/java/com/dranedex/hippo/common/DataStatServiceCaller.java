/*
 * Forwards analytics events and trackee-id queries to the plugins under the data-stat service id.
 * Event info may be a JSON object string or plain text. Plain text is wrapped under the "info"
 * key. Empty info, or info that cannot be wrapped, sends the event with null info.
 */
package com.dranedex.hippo.common;

import org.json.JSONObject;

public class DataStatServiceCaller extends BaseServiceCaller
{
	/**
	 * Latest trackee id written by the walker; reset to an empty string at the start of each
	 * query.
	 */
	String mStringResult;
	
	public DataStatServiceCaller(PluginManager manager)
	{
		super(manager, Constants.kDataStatService);
	}
	
	public void Plugin_trackEvent(final String eventId, final long secondsInUTC, final String _info)
	{
		Util.log("Plugin_trackEvent");
		JSONObject info = null;

		try{
			 // Text that is not a JSON object lands in the catch. For example, "level=3" becomes
			 // {"info":"level=3"}.
			 info = new JSONObject(_info);
		}catch(Exception ex)
		{
			//It's not a formatted json string, probably simple string infomation, wraps it into a json
			if(null != _info && !_info.isEmpty())
			{
				info = new JSONObject();
				try{
					info.put("info", _info);
					Util.log("DataStatServiceCaller.Plugin_trackEvent ----> create info json for simple string infomation");
				}catch(Exception e)
				{
					Util.warning("DataStatServiceCaller.Plugin_trackEvent ----> create info json error, event will be no user info");
					info = null;
				}
			}
		}

		final JSONObject eventInfo = info;

		try
		{
			int finishCount = walkPlugins(new PluginManager.IPluginWalker<IDataStatService>() {
				@Override
				public boolean visit(IDataStatService dataStatService)
				{
					dataStatService.trackEvent(eventId, secondsInUTC, eventInfo);
					// Returning false after the first visit means only the first plugin the walk
					// reaches records the event.
					return false;
				}
			});

			if (0 == finishCount) {
				Util.warning("Plugin_trackEvent called, but no plugin for this!");
			}
		}
		catch (Exception ex)
		{
			Util.warning("Plugin_trackEvent called, but exception happened:",ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public String Plugin_getTrackeeID()
	{
		Util.log("Plugin_getTrackeeID");
		mStringResult = "";

		try
		{
			int finishCount = walkPlugins(new PluginManager.IPluginWalker<IDataStatService>() {
				@Override
				public boolean visit(IDataStatService dataStatService) {
					mStringResult = dataStatService.getTrackeeID();
					// The walk continues while the answer is null or empty, so the first non-empty
					// id wins. If the last plugin visited returns null, the method returns null
					// rather than an empty string.
					return null == mStringResult || mStringResult.isEmpty();
				}
			});

			if (0 == finishCount)
			{
				Util.warning("Plugin_getTrackeeID called, but no plugin for this!");
			}
		}
		catch (Exception ex)
		{
			Util.warning("Plugin_getTrackeeID called, but exception happened:",ex.getMessage());
			ex.printStackTrace();
		}

		// Returns an empty string when no plugin was visited or when an exception occurred before
		// any visit.
		return mStringResult;
	}
}
