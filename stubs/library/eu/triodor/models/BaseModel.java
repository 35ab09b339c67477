package eu.triodor.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * Stand-in for the maker's base library: a model that travels in intents and as JSON.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The JSON form the service speaks, dates included. */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

	public String toJson() {
		return GSON.toJson(this);
	}
}
