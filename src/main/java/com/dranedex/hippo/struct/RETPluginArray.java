/*
 * Wraps an array of PluginDefine and converts it to and from an org.json object. The "allPlugins"
 * key holds the JSON encodings of the elements, each handled by PluginDefine.encode and
 * PluginDefine.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

//插件定义列表
public class RETPluginArray {
	public PluginDefine[] allPlugins;	//所有插件定义

	public RETPluginArray(){
		allPlugins=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(allPlugins!=null){
				PluginDefine[] __tmp_array=allPlugins;
				JSONArray jarray=null;
				if(__tmp_array!=null && __tmp_array.length!=0){
					jarray=new JSONArray();
					for(int i=0;i<__tmp_array.length;++i){
						if(__tmp_array[i]==null)
							continue;
						jarray.put(__tmp_array[i].encode());
					}
				}
				// When the array is empty jarray is null, and putting null makes org.json leave
				// the key out, so an empty array decodes back as null.
				jobj.put("allPlugins",jarray);
			}
		}
		catch(Exception ex){
			Util.log("exception while Serialize RETPluginArray, ex = ", ex.toString());
		}
		return jobj;
	}

	public static RETPluginArray decode(JSONObject jsonObject)
	{
		RETPluginArray ret=null;
		try{
			ret=new RETPluginArray();

			if(jsonObject.has("allPlugins")){
				JSONArray jarray=jsonObject.getJSONArray("allPlugins");
				PluginDefine[] __tmp_array=null;
				if(jarray!=null && jarray.length()!=0){
					__tmp_array=new PluginDefine[jarray.length()];
					for(int i=0;i<jarray.length();++i){
						JSONObject jobj=jarray.getJSONObject(i);
						if(jobj==null){
							__tmp_array[i]=null;
							continue;
						}
						// An element that is not an object makes getJSONObject throw, and then the
						// whole decode returns null.
						__tmp_array[i]=PluginDefine.decode(jobj);
					}
				}
				ret.allPlugins=__tmp_array;
			}
		}catch(Exception ex){
			ret=null;
			Util.log("exception while Deserialize RETPluginArray, ex = ", ex.toString());
		}
		return ret;
	}
};
