/*
 * Common base for the service callers. It holds the plugin manager, a service id and an optional
 * set of target plugin ids, and passes all three to the manager's walkPlugin. The generic
 * hasFunction and callFunction queries walk the plugins until one answers, and the anonymous
 * walkers store that answer in fields of this class.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.RETFunctionCallResult;

import java.util.HashSet;

public class BaseServiceCaller
{
	private RETFunctionCallResult mGeneralResult;
	private boolean mBoolResult;
	private int mService;
	protected PluginManager _manager;
	/**
	 * setTargetPlugins only ever adds to this set, so ids from several calls pile up. Repeated ids
	 * collapse into one entry because it is a HashSet.
	 */
	private HashSet<String> _targetPluginIds = new HashSet<String>();
	
	public BaseServiceCaller(PluginManager manager, int service) {
		_manager = manager;
		mService = service;
	}
	
	public void setTargetPlugins(String allPlugin)
	{
		String[] allPluginIds = Util.decodeStruct(allPlugin);

		for (String id : allPluginIds) {
			_targetPluginIds.add(id);
		}
	}

	protected <T extends IPlugin> int walkPlugins(PluginManager.IPluginWalker<T> walker)
	{	
		return _manager.walkPlugin(_targetPluginIds, mService, walker);
	}

	public boolean Plugin_hasFunction(final String functionId) {

		Util.log("Plugin_hasFunction:", functionId);
		mBoolResult = false;
		int finishCount = walkPlugins(new PluginManager.IPluginWalker<IPlugin>() {
			@Override
			public boolean visit(IPlugin plugin) {
				// Each visit overwrites the flag. The walk stops at the first true, so the result
				// is true if any visited plugin has the function and false otherwise.
				mBoolResult = plugin.hasFunction(functionId);

				//if mBoolResult is YES, then builds result data, stops the walking
				return !mBoolResult; //returns NO means stops the walking
			}
		});

		if (0 == finishCount) {
			Util.warning("Plugin_hasFunction called, but no plugin for this!");
		}

		return mBoolResult;
	}

	public String Plugin_callFunction(final String functionId, final String param)
	{
		String result = null;
		Util.log("Plugin_callFunction: function:",functionId, " param:",param);
		
		mGeneralResult = null;
		
		int finishCount = walkPlugins(new PluginManager.IPluginWalker<IPlugin>() {
			@Override
			public boolean visit(IPlugin plugin) {
				// Each visit overwrites the field, so the result is the first non-null answer, or
				// null if every visited plugin returned null.
				mGeneralResult = plugin.callFunction(functionId, param);

				//if mGeneralResult is not null, then builds result data, stops the walking
				return mGeneralResult == null; //returns NO means stops the walking
			}
		});
		
		if(0 == finishCount)
		{
			Util.warning("Plugin_callFunction called, but no plugin for this!");
		}
				
		// Returns null when no plugin produced a result; otherwise it returns the result struct
		// encoded as JSON text.
		if(null != mGeneralResult) {
			result = mGeneralResult.encode().toString();
		}
		return result;
	}
}
