/*
 * Pairs a plugin id with its result string and maps both to and from an org.json object, writing
 * only non-null fields and reading only keys that are present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class RETFunctionCallResult {
	public String pluginId;	//插件名
	public String result;		//返回值，为JSON串

	public RETFunctionCallResult(){
		pluginId=null;
		result=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(pluginId!=null)
				jobj.put("pluginId",pluginId);
			if(result!=null)
				jobj.put("result",result);
		}
		catch(Exception ex){
			Util.log("exception while Serialize RETFunctionCallResult, ex = ", ex.toString());
		}
		return jobj;
	}

	public static RETFunctionCallResult decode(JSONObject jsonObject)
	{
		RETFunctionCallResult ret=null;
		try{
			ret=new RETFunctionCallResult();

			if(jsonObject.has("pluginId"))
				ret.pluginId=jsonObject.getString("pluginId");
			if(jsonObject.has("result"))
				ret.result=jsonObject.getString("result");
		}catch(Exception ex){
			// A null argument or a failing read yields null instead of a partial object, and the
			// error text goes to Util.log.
			ret=null;
			Util.log("exception while Deserialize RETFunctionCallResult, ex = ", ex.toString());
		}
		return ret;
	}
};
