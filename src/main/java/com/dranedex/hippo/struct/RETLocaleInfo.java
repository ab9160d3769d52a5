/*
 * Carries four locale strings and converts them to and from an org.json object keyed by field
 * name. encode leaves out null fields and decode fills only the keys present, so an object with
 * only language set decodes back with the other three still null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class RETLocaleInfo {
	public String language;	//两个字母定义的语言
	public String region;	//两个字母定义的地区
	public String currency;	//货币代码定义
	public String script;	//脚本名字

	public RETLocaleInfo(){
		language=null;
		region=null;
		currency=null;
		script=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(language!=null)
				jobj.put("language",language);
			if(region!=null)
				jobj.put("region",region);
			if(currency!=null)
				jobj.put("currency",currency);
			if(script!=null)
				jobj.put("script",script);
		}
		catch(Exception ex){
			Util.log("exception while Serialize RETLocaleInfo, ex = ", ex.toString());
		}
		return jobj;
	}

	public static RETLocaleInfo decode(JSONObject jsonObject)
	{
		RETLocaleInfo ret=null;
		try{
			ret=new RETLocaleInfo();

			if(jsonObject.has("language"))
				ret.language=jsonObject.getString("language");
			if(jsonObject.has("region"))
				ret.region=jsonObject.getString("region");
			if(jsonObject.has("currency"))
				ret.currency=jsonObject.getString("currency");
			if(jsonObject.has("script"))
				ret.script=jsonObject.getString("script");
		}catch(Exception ex){
			// Any exception, such as a null jsonObject, discards the half-built result and returns
			// null.
			ret=null;
			Util.log("exception while Deserialize RETLocaleInfo, ex = ", ex.toString());
		}
		return ret;
	}
};
