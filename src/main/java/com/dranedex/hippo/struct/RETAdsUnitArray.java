/*
 * Wraps an array of AdsUnitDefine and converts it to and from an org.json object. The "units" key
 * holds a JSON array, and each element is handled by AdsUnitDefine.encode and
 * AdsUnitDefine.decode.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;

//返回广告位定义列表
public class RETAdsUnitArray {
	public AdsUnitDefine[] units;	//多个广告位定义描述

	public RETAdsUnitArray(){
		units=null;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(units!=null){
				AdsUnitDefine[] __tmp_array=units;
				JSONArray jarray=null;
				// An empty array leaves jarray null, and org.json's put with a null value drops
				// the key, so the array decodes back as a null units rather than an empty one.
				if(__tmp_array!=null && __tmp_array.length!=0){
					jarray=new JSONArray();
					for(int i=0;i<__tmp_array.length;++i){
						// Null slots are skipped, so three units with one null slot encode as two
						// elements.
						if(__tmp_array[i]==null)
							continue;
						jarray.put(__tmp_array[i].encode());
					}
				}
				jobj.put("units",jarray);
			}
		}
		catch(Exception ex){
			Util.log("exception while Serialize RETAdsUnitArray, ex = ", ex.toString());
		}
		return jobj;
	}

	public static RETAdsUnitArray decode(JSONObject jsonObject)
	{
		RETAdsUnitArray ret=null;
		try{
			ret=new RETAdsUnitArray();

			if(jsonObject.has("units")){
				JSONArray jarray=jsonObject.getJSONArray("units");
				AdsUnitDefine[] __tmp_array=null;
				if(jarray!=null && jarray.length()!=0){
					__tmp_array=new AdsUnitDefine[jarray.length()];
					for(int i=0;i<jarray.length();++i){
						JSONObject jobj=jarray.getJSONObject(i);
						if(jobj==null){
							__tmp_array[i]=null;
							continue;
						}
						__tmp_array[i]=AdsUnitDefine.decode(jobj);
					}
				}
				ret.units=__tmp_array;
			}
		}catch(Exception ex){
			ret=null;
			Util.log("exception while Deserialize RETAdsUnitArray, ex = ", ex.toString());
		}
		return ret;
	}
};
