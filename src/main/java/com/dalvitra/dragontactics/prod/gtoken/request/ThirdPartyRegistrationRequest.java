/*
 * Third-party registration payload; toString has Gson emit every instance field, so the JSON keys
 * keep the field names' mixed casing, such as Ttype and onlyID.
 */
package com.dalvitra.dragontactics.prod.gtoken.request;

import com.google.gson.Gson;

public class ThirdPartyRegistrationRequest extends PangeaRequest {
    public String token;
    public String action;
    public String onlyID;
    public String username;
    public String email;
    public String password;
    public int gid;
    public int Ttype;
    public String nickname;
    /**
     * Declared long, so Gson writes it as a plain JSON number.
     */
    public long tstamp;
    
    public String toString(){
    	return (new Gson()).toJson(this);
    }
}
