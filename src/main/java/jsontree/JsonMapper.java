package jsontree;

import com.google.gson.Gson;

/**
 * Turns sketches into JSON and back, through Gson.
 */
public class JsonMapper {

	private final Gson gson = new Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
