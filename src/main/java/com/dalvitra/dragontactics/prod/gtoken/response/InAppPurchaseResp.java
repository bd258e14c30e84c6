/*
 * Decodes an in-app purchase response into success, message and an Exchange; getResp builds a
 * fresh Gson on each call and matches JSON keys to field names.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;
import com.dalvitra.dragontactics.prod.gtoken.Exchange;

public class InAppPurchaseResp {
	public boolean success;
	public String message;
	public Exchange exchange;
	
	public static InAppPurchaseResp getResp(String jsonRespBody) {
		return (new Gson()).fromJson(jsonRespBody, InAppPurchaseResp.class);
	}
}
