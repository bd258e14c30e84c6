/*
 * Request body for the in-app purchase call; toString serializes the public instance fields to
 * JSON, and each field name becomes a key.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

import com.google.gson.Gson;

public class InAppPuchaseRequest extends PangeaRequest {
	/**
	 * Static, so Gson leaves this path out of the toString output.
	 */
	public static final String ENDPOINT = "/api/1/game/in-app-purchase";
	public String game_id;
	public String exchange_option_identifier;
	public int amount;
	public String session;
	
	public String toString(){
		return (new Gson()).toJson(this);
	}
}
