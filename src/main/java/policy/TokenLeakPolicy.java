package policy;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

/** A token-leak policy as applied: the hosts included and excluded, the apps it ignores, the host patterns included. */
public final class TokenLeakPolicy {
    public final ConcurrentHashMap<String, Boolean> includeList;
    public final ConcurrentHashMap<String, Boolean> excludeList;
    public final ConcurrentHashMap<String, Boolean> ignoreApps;
    public final CopyOnWriteArraySet<Pattern> includeWildcards;

    public TokenLeakPolicy(ConcurrentHashMap<String, Boolean> includeList, ConcurrentHashMap<String, Boolean> excludeList,
                           ConcurrentHashMap<String, Boolean> ignoreApps, CopyOnWriteArraySet<Pattern> includeWildcards) {
        this.includeList = includeList;
        this.excludeList = excludeList;
        this.ignoreApps = ignoreApps;
        this.includeWildcards = includeWildcards;
    }
}
