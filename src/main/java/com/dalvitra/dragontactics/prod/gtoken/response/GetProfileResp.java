/*
 * Parses a profile response body with Gson; if a key is missing from the body, success stays false
 * and the other fields stay null.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;
import com.dalvitra.dragontactics.prod.gtoken.Profile;

public class GetProfileResp {
	public boolean success;
	public String message;
	public Profile profile;
	
	public static GetProfileResp getResp(String jsonRespBody) {
		return (new Gson()).fromJson(jsonRespBody, GetProfileResp.class);
	}
}
