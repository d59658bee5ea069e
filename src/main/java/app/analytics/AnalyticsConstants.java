/*
 * Maps short uppercase key names to the dotted field names used in analytics event data; the map
 * is filled once, when the class loads.
 */
package app.analytics;

import java.util.HashMap;

/**
 * The keys of the analytics event data.
 */
public final class AnalyticsConstants {
    /**
     * Look up a field name by its short key: keyMap.get("ERROR_CODE") gives "event.error_code",
     * and a key that is not listed gives null.
     */
    public static final HashMap<String, String> keyMap = new HashMap<>();

    static {
        keyMap.put("CATEGORY", "event.category");
        keyMap.put("SUBCATEGORY", "event.subcategory");
        keyMap.put("SUBTYPE", "event.subtype");
        keyMap.put("VALUE", "event.value");
        keyMap.put("DESCRIPTION", "event.description");
        keyMap.put("WORKFLOW", "event.workflow");
        keyMap.put("URL", "event.url");
        keyMap.put("COUNT", "event.count");
        keyMap.put("ERROR_TYPE", "event.error_type");
        keyMap.put("ERROR_CODE", "event.error_code");
        keyMap.put("ERROR_DESC", "event.error_desc");
        // The component and source keys fall outside the event. prefix, under env.com and source.
        keyMap.put("COMPONENT_NAME", "env.com.name");
        keyMap.put("COMPONENT_VERSION", "env.com.version");
        keyMap.put("SOURCE_VERSION", "source.version");
        keyMap.put("CONTENT_ID", "content.id");
        keyMap.put("VIEW_TYPE", "ui.view_type");
    }
}
