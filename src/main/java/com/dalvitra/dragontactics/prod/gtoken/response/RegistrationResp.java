/*
 * Decodes a registration response with the same fields as the login response, session and Profile
 * included; keys absent from the body leave their defaults.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;
import com.dalvitra.dragontactics.prod.gtoken.Profile;

public class RegistrationResp {
	public boolean success;
	public String message;
	public String session;
	public Profile profile;
	
	public static RegistrationResp getResp(String jsonRespBody) {
		return (new Gson()).fromJson(jsonRespBody, RegistrationResp.class);
	}
}
