/*
 * Reads a response that carries only a success flag and a message; Gson ignores any other JSON
 * keys.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;

public class MessageResp {
	public boolean success;
	public String message;
	
	public static MessageResp getResp(String jsonRespBody) {
		return (new Gson()).fromJson(jsonRespBody, MessageResp.class);
	}
}
