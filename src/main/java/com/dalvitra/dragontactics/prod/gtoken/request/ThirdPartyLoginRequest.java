/*
 * Login request built from another service's token; toString gives the instance fields as JSON.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

import com.google.gson.Gson;

public class ThirdPartyLoginRequest extends PangeaRequest {
	public String game_id;
    public String service;
    public String token;
    
    public String toString(){
    	return (new Gson()).toJson(this);
    }
}
