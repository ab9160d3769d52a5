/*
 * Holds a user's id, name, token, email, status and permission codes, and converts them to and
 * from an org.json object keyed by field name. Strings are written only when non-null, status is
 * always written, and userPermissions becomes a JSON array of ints. decode reverses this and
 * overwrites the constructor defaults only for keys that are present.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

// 用户信息结构体
public class UserInfo {
	public String userId;			//【渠道关联】用户id，登录成功时产生的，字符串
	public String userName;		//用户名
	public String userToken;		//【渠道关联】用户token，登录成功时产生的，字符串
	public String email;			//email
	public int status;			//【渠道关联】用户状态标识
	public int[] userPermissions;	//用户权限信息，自定义

	public UserInfo(){
		userId=null;
		userName=null;
		userToken=null;
		email=null;
		status=0;
		userPermissions=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(userId!=null)
				jobj.put("userId",userId);
			if(userName!=null)
				jobj.put("userName",userName);
			if(userToken!=null)
				jobj.put("userToken",userToken);
			if(email!=null)
				jobj.put("email",email);
			jobj.put("status",status);
			if(userPermissions!=null){
				int[] __tmp_array=userPermissions;
				JSONArray jarray=null;
				// An empty array leaves jarray null, and org.json's put treats null as removing
				// the key, so an empty permission array round-trips to a null userPermissions.
				if(__tmp_array!=null && __tmp_array.length!=0){
					jarray=new JSONArray();
					for(int i=0;i<__tmp_array.length;++i){
						jarray.put(__tmp_array[i]);
					}
				}
				jobj.put("userPermissions",jarray);
			}
		}
		catch(Exception ex){
			Util.log("exception while Serialize UserInfo, ex = ", ex.toString());
		}
		return jobj;
	}

	public static UserInfo decode(JSONObject jsonObject)
	{
		UserInfo ret=null;
		try{
			ret=new UserInfo();

			if(jsonObject.has("userId"))
				ret.userId=jsonObject.getString("userId");
			if(jsonObject.has("userName"))
				ret.userName=jsonObject.getString("userName");
			if(jsonObject.has("userToken"))
				ret.userToken=jsonObject.getString("userToken");
			if(jsonObject.has("email"))
				ret.email=jsonObject.getString("email");
			if(jsonObject.has("status"))
				ret.status=jsonObject.getInt("status");
			if(jsonObject.has("userPermissions")){
				JSONArray jarray=jsonObject.getJSONArray("userPermissions");
				int[] __tmp_array=null;
				if(jarray!=null && jarray.length()!=0){
					__tmp_array=new int[jarray.length()];
					for(int i=0;i<jarray.length();++i){
						// Each element is read with getInt, so [3, 7] becomes int[]{3, 7}. An
						// element that cannot be read as an int throws, and the whole decode then
						// returns null.
						__tmp_array[i]=jarray.getInt(i);
					}
				}
				ret.userPermissions=__tmp_array;
			}
		}catch(Exception ex){
			ret=null;
			Util.log("exception while Deserialize UserInfo, ex = ", ex.toString());
		}
		return ret;
	}
};
