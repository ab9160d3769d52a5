/*
 * Holds an error code, a channel error number and a message, and converts them to and from an
 * org.json object. Both ints are always written, while the message is written only when it is
 * non-null.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class SDKError {
	public int err;				//【渠道关联】错误码，每个接口的错误码都不同，建议渠道SDK的错误码映射到统一的错误码上
	public int channelErrno;	//【渠道关联】渠道错误码，建议用于日志输出，方便技术人员定位问题
	public String errmsg;		//【渠道关联】错误描述，建议用于用户提示

	public SDKError(){
		err=0;
		channelErrno=0;
		errmsg=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			jobj.put("err",err);
			jobj.put("channelErrno",channelErrno);
			if(errmsg!=null)
				jobj.put("errmsg",errmsg);
		}
		catch(Exception ex){
			Util.log("exception while Serialize SDKError, ex = ", ex.toString());
		}
		return jobj;
	}

	public static SDKError decode(JSONObject jsonObject)
	{
		SDKError ret=null;
		try{
			ret=new SDKError();

			// Missing keys keep the constructor's 0 and null, so an empty object decodes to err 0,
			// channelErrno 0 and a null errmsg.
			if(jsonObject.has("err"))
				ret.err=jsonObject.getInt("err");
			if(jsonObject.has("channelErrno"))
				ret.channelErrno=jsonObject.getInt("channelErrno");
			if(jsonObject.has("errmsg"))
				ret.errmsg=jsonObject.getString("errmsg");
		}catch(Exception ex){
			ret=null;
			Util.log("exception while Deserialize SDKError, ex = ", ex.toString());
		}
		return ret;
	}
};
