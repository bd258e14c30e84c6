/*
 * Holds an id, a name and a photo URL; toString renders them as one JSON object.
 */
package com.dalvitra.dragontactics.prod.gtoken.response;

import com.google.gson.Gson;

public class NewGTokenProfile {
    public String id;
    public String name;
    public String photo_url;
    
    public String toString(){
    	return (new Gson()).toJson(this);
    }
}
