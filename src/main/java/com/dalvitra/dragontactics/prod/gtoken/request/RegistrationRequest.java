/*
 * Account registration request body; toString serializes the instance fields to JSON, using the
 * field names, underscores included, as keys.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

import com.google.gson.Gson;

public class RegistrationRequest extends PangeaRequest {
	/**
	 * Static, so Gson excludes it from the toString output.
	 */
	public static final String ENDPOINT = "/api/1/account/register";
    public String game_id;
    public String username;
    public String password;
    public String email;
    public String nickname;
    public String gender;
    public String ip_address;
    public String referral_code;
    
    public String toString(){
    	return (new Gson()).toJson(this);
    }
}
