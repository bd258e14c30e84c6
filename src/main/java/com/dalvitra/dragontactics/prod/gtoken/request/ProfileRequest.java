/*
 * Carries the game id and session for a profile lookup call.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

public class ProfileRequest extends PangeaRequest {
	public static final String ENDPOINT = "/api/1/account/profile";
	public String game_id;
	public String session;    
}
