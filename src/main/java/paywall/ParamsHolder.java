/*
 * Base class holding a string-to-string map of entries and a separate list of keys, both starting
 * empty.
 */
package paywall;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ParamsHolder {

    public final HashMap<String, String> entries = new HashMap<>();

    public final ArrayList<String> keys = new ArrayList<>();
}
