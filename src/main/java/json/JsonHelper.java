package json;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The shared Gson instance and JSON helpers of the profile classes.
 */
public final class JsonHelper {
    private static final JsonHelper INSTANCE = new JsonHelper();

    public final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the profile data object of a profile response, or null when it has none.
     */
    public static JSONObject extractProfileData(JSONObject profileJson) {
        return profileJson == null ? null : profileJson.optJSONObject("profileData");
    }
}
