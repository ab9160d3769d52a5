/*
 * Holds one product's fields and converts them to and from an org.json object whose keys match the
 * field names. encode writes the four strings only when they are non-null, but it always writes
 * productType and price. decode starts from the constructor defaults and overwrites only the keys
 * that are present, so every value that was set survives a round trip.
 */
package com.dranedex.hippo.struct;

import com.dranedex.hippo.common.Util;

import org.json.JSONObject;

public class ProductInfo {
	public String productId;		//【渠道无关】商品id，渠道直接提供的
	public String description;		//商品描述
	public String title;			//商品名称
	public String localePrice;		//商品本地化价格串
	public int productType;		//商品类型
	public int price;				//商品价格

	public ProductInfo(){
		productId=null;
		description=null;
		title=null;
		localePrice=null;
		// When decode gets input with no productType key, the result keeps this value.
		productType=2;
		price=0;
	};

	public JSONObject encode(){
		JSONObject jobj=new JSONObject();
		try{
			if(productId!=null)
				jobj.put("productId",productId);
			if(description!=null)
				jobj.put("description",description);
			if(title!=null)
				jobj.put("title",title);
			if(localePrice!=null)
				jobj.put("localePrice",localePrice);
			jobj.put("productType",productType);
			jobj.put("price",price);
		}
		catch(Exception ex){
			Util.log("exception while Serialize ProductInfo, ex = ", ex.toString());
		}
		return jobj;
	}

	public static ProductInfo decode(JSONObject jsonObject)
	{
		ProductInfo ret=null;
		try{
			ret=new ProductInfo();

			if(jsonObject.has("productId"))
				ret.productId=jsonObject.getString("productId");
			if(jsonObject.has("description"))
				ret.description=jsonObject.getString("description");
			if(jsonObject.has("title"))
				ret.title=jsonObject.getString("title");
			if(jsonObject.has("localePrice"))
				ret.localePrice=jsonObject.getString("localePrice");
			if(jsonObject.has("productType"))
				ret.productType=jsonObject.getInt("productType");
			if(jsonObject.has("price"))
				ret.price=jsonObject.getInt("price");
		}catch(Exception ex){
			// Any failure yields null instead of a partly filled object. This includes a null
			// argument, because has() then throws.
			ret=null;
			Util.log("exception while Deserialize ProductInfo, ex = ", ex.toString());
		}
		return ret;
	}
};
