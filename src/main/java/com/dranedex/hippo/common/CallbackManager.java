/*
 * Delivers plugin results to the game engine as JSON messages. Each process method stamps its
 * message with its own type constant, encodes it and hands it to UnitySendMessage.
 * UnitySendMessage posts to the main activity's UI thread and, through reflection, calls a static
 * three-string method addressed to a fixed receiver object and method. That method is
 * UnityPlayer.UnitySendMessage by default, and setMessageProvider can swap in any class with a
 * static method of the same signature. AndroidSystemBridge must already hold the main activity
 * before any message is sent.
 */
package com.dranedex.hippo.common;

import com.dranedex.hippo.struct.MSGAdsAvailabilityChanged;
import com.dranedex.hippo.struct.MSGAdsLoaded;
import com.dranedex.hippo.struct.MSGAdsPlayFinished;
import com.dranedex.hippo.struct.MSGAdsWatched;
import com.dranedex.hippo.struct.MSGGDPR;
import com.dranedex.hippo.struct.MSGPayment;
import com.dranedex.hippo.struct.MSGPaymentArray;
import com.dranedex.hippo.struct.MSGProductArray;
import com.dranedex.hippo.struct.MessageBase;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class CallbackManager 
{
	private PluginManager _manager;
	/**
	 * Stays null if the lookup failed. Every later send then fails inside run and is only logged.
	 */
	private Method        _messageFunction;
	
	public CallbackManager(PluginManager manager) {
		_manager = manager;
		setMessageProvider();
	}
	
	public void setMessageProvider() 
	{
		setMessageProvider("com.unity3d.player.UnityPlayer", "UnitySendMessage");
	}
	
	public void setMessageProvider(String provider, String name) {
		try
		{
			Class<?> cls = Class.forName(provider);
			// The method must take exactly three Strings. It is later invoked with a null target,
			// so only a static method works.
			_messageFunction = cls.getMethod(name, String.class, String.class, String.class );
		}
		catch (Exception ex) 
		{
			Util.warning("CallbackManager.setMessageProvider provider:", provider, ",name:",name,", exception:",ex.toString());
		}
	}

	public void processLoginOver(MessageBase msg) 
	{
		Util.log("CallbackManager.processLoginOver");
		// The msg field is overwritten here, so callers need not set it. Every process method
		// below follows this same pattern and differs only in the type constant and the struct it
		// accepts.
		msg.msg = Constants.kMessageTypeLoginOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processLogoutOver(MessageBase msg) 
	{
		Util.log("CallbackManager.processLogoutOver");
		msg.msg = Constants.kMessageTypeLogoutOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processChangePermissionOver(MessageBase msg)
	{
		Util.log("CallbackManager.processChangePermissionOver");
		msg.msg = Constants.kMessageTypeChangePermissionOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processRefreshUserInfoOver(MessageBase msg)
	{
		Util.log("CallbackManager.processRefreshUserInfoOver");
		msg.msg = Constants.kMessageTypeRefreshUserInfoOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	/**
	 * Takes the payment struct, but routing is the same as for the login messages; only the type
	 * code changes (kMessageTypePayOver, 5).
	 */
	public void processPayOver(MSGPayment msg)
	{
		Util.log("CallbackManager.processPayOver");
		msg.msg = Constants.kMessageTypePayOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processRestoreOver(MSGPaymentArray msg)
	{
		Util.log("CallbackManager.processRestoreOver");
		msg.msg = Constants.kMessageTypeRestoreOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}

	public void processConsumeOver(MSGPayment msg)
	{
		Util.log("CallbackManager.processConsumeOver");
		msg.msg = Constants.kMessageTypeConsumeOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processGetUnfinishedOver(MSGPaymentArray msg)
	{
		Util.log("CallbackManager.processGetUnfinishedOver");
		msg.msg = Constants.kMessageTypeGetUnfinishedOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processGetProductListOver(MSGProductArray msg)
	{
		Util.log("CallbackManager.processGetProductListOver");
		msg.msg = Constants.kMessageTypeGetProductListOver;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processAdsLoaded(MSGAdsLoaded msg)
	{
		Util.log("CallbackManager.processAdsLoaded");
		msg.msg = Constants.kMessageTypeAdsLoaded;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processAdsWatched(MSGAdsWatched msg)
	{
		Util.log("CallbackManager.processAdsWatched");
		msg.msg = Constants.kMessageTypeAdsWatched;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processAdsPlayFinished(MSGAdsPlayFinished msg)
	{
		Util.log("CallbackManager.processAdsPlayFinished");
		msg.msg = Constants.kMessageTypeAdsPlayFinished;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}
	
	public void processAdsAvailabilityChanged(MSGAdsAvailabilityChanged msg)
	{
		Util.log("CallbackManager.processAdsAvailabilityChanged");
		msg.msg = Constants.kMessageTypeAdsAvailabilityChanged;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}

	public void processGDPR(MSGGDPR msg)
	{
		Util.log("CallbackManager.processGDPR");
		// Uses kMessageGDPR (15), the last code in the message-type sequence.
		msg.msg = Constants.kMessageGDPR;
		UnitySendMessage(Constants.kMessageReceiverName, Constants.kMessageReceiverMethod, msg.encode());
	}

	/**
	 * msg is turned into text later, inside run on the UI thread, with an indent of 4. If
	 * getMainActivity returns null, the failure happens here on the caller's thread, outside the
	 * try.
	 */
	private void UnitySendMessage(final String gameObject, final String function, final JSONObject msg)
	{
		AndroidSystemBridge.getInstance().getMainActivity().runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					String message = msg.toString(4);
					Util.log("CallbackManager.UnitySendMessage send:", message);
					// The null first argument is the target object of a static reflective call.
					_messageFunction.invoke(null, gameObject, function, message);
				}catch(Exception ex)
				{
					// Any reflection or JSON failure is logged and that message is dropped;
					// nothing is retried.
					Util.warning("CallbackManager.UnitySendMessage Exception:", ex.toString());
				}
			}
		});
	}
}
