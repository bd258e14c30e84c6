/*
 * Maps a login response body, including the session string and the Profile, onto public fields by
 * Gson's field-name matching.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;
import com.dalvitra.dragontactics.prod.gtoken.Profile;

public class LoginResp {
	public boolean success;
	public String message;
	/**
	 * Stays null when the body has no session key.
	 */
	public String session;
	public Profile profile;
	
	public static LoginResp getResp(String jsonRespBody) {
		return (new Gson()).fromJson(jsonRespBody, LoginResp.class);
	}
}
