/*
 * A single process-wide instance that fans activity lifecycle events out to registered listeners.
 * It also keeps the main activity and its creation bundle for other code; for example, the
 * callback manager posts messages to that activity's UI thread. Listeners are kept in registration
 * order and are called in that order, and the same object cannot be registered twice.
 */
package com.dranedex.hippo.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AndroidSystemBridge {

	private static AndroidSystemBridge _instance = new AndroidSystemBridge();
	private Activity _mainActivity;
	private Bundle _createBundle;
	
	private ArrayList<IActivityListener>      _allListener = new ArrayList<IActivityListener>();
	
	public static AndroidSystemBridge getInstance()
	{
		return _instance;
	}
	
	public Activity getMainActivity()
	{
		return _mainActivity;
	}
	
	public Bundle getCreateBundle()
	{
		return _createBundle;
	}
	
	/**
	 * Listeners are notified before _mainActivity is stored. A listener that calls getMainActivity
	 * from its onCreate therefore sees the previous value, which is null on the first create.
	 */
	public void onCreate(Activity cxt, Bundle _bundle)
	{
		for(int i = 0; i < _allListener.size(); i++)
		{
			IActivityListener l = _allListener.get(i);
			if(null != l)
			{
				l.onCreate(cxt);
			}
		}

		_mainActivity = cxt;
		_createBundle = _bundle;
	}
	
	/**
	 * Duplicates are found by identity (==), not equals, so two distinct but equal listeners are
	 * both kept.
	 */
	public void addListener(IActivityListener _listener)
	{
		for(IActivityListener l:_allListener)
		{
			if(l == _listener)
			{
				return;
			}
		}
		
		_allListener.add(_listener);
	}
	
	/**
	 * Removes only the first identical entry; removing a listener that is not registered does
	 * nothing.
	 */
	public void removeListener(IActivityListener _listener)
	{
		for(int i = 0 ; i < _allListener.size() ; i++)
		{
			if(_allListener.get(i) == _listener)
			{
				_allListener.remove(i);
				break;
			}
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		for(int i = 0; i < _allListener.size(); i++)
		{
			IActivityListener l = _allListener.get(i);
			if(null != l)
			{
				l.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	public void onResume()
	{
		for(int i = 0; i < _allListener.size(); i++)
		{
			IActivityListener l = _allListener.get(i);
			if(null != l)
			{
				l.onResume();
			}
		}
	}

	private AndroidSystemBridge()
	{
		
	}
	
}
