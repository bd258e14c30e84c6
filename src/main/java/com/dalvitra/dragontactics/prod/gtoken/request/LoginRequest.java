/*
 * Password-login request body; toString emits the instance fields as JSON, and Gson omits the
 * static ENDPOINT path.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

import com.google.gson.Gson;

public class LoginRequest extends PangeaRequest {
	public static final String ENDPOINT = "/api/1/account/login-password";
	public String game_id;
    public String username;
    public String password;
    
    public String toString(){
    	return (new Gson()).toJson(this);
    }
}
