/*
 * Decides, per URL host, whether an access token may be attached. A lazily built singleton wraps
 * one shared policy service, which is itself created once under double-checked locking.
 * shouldIncludeAccessToken checks the service's exclude map, include map and include wildcard
 * patterns. It then adds hosts admitted by a wildcard to the include map and refused hosts to the
 * exclude map, so later calls for those hosts are decided by the maps. A null flag value counts as
 * enabled; when the flag is off or filtering is inactive, every non-null URL gets the token.
 */
package com.adobe.creativesdk.foundation.adobeinternal.tokenleak;

import cloud.BaseCloudService;
import cloud.CloudServiceConfig;
import cloud.CloudServiceType;
import storage.FeatureFlags;

import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

public final class TokenLeakPolicyManager {
    public static volatile TokenLeakPolicyManager instance;
    public final TokenLeakPolicyManager2 policyService;


    /**
     * Creates the shared policy service only if none exists yet, so every manager reads and writes
     * the same include and exclude maps.
     */
    public TokenLeakPolicyManager() {
        if (TokenLeakPolicyManager2.instance == null) {
            synchronized (TokenLeakPolicyManager2.class) {
                if (TokenLeakPolicyManager2.instance == null) {
                    CloudServiceType type = CloudServiceType.AdobeCloudServiceTypeTokenLeakPrevention;
                    String prod = "https://csdkapi-policy.adobe.com/v3/policy.json";
                    String stage = "https://csdkapi-policy.stage.adobe.com/v3/policy.json";
                    CloudServiceConfig cs = BaseCloudService.createService(
                            "AdobeCloudServiceTypeTokenLeakPrevention", prod, stage, stage, type);
                    if (cs == null) {
                        cs = BaseCloudService.createService(
                                "AdobeCloudServiceTypeTokenLeakPrevention", prod, stage, stage, type);
                    }
                    TokenLeakPolicyManager2.instance = new TokenLeakPolicyManager2(cs);
                }
            }
        }
        this.policyService = TokenLeakPolicyManager2.instance;
    }

    /**
     * Double-checked locking on the volatile field: only the first caller that finds it null
     * builds the manager, and later calls return it without locking.
     */
    public static TokenLeakPolicyManager getInstance() {
        if (instance == null) {
            synchronized (TokenLeakPolicyManager.class) {
                if (instance == null) {
                    instance = new TokenLeakPolicyManager();
                }
            }
        }
        return instance;
    }

    public final boolean shouldIncludeAccessToken(URL url) {
        // A null URL never gets a token, whatever the policy.
        if (url == null) {
            return false;
        }
        TokenLeakPolicyManager2 policy = this.policyService;

        policy.getClass();
        Boolean tlpEnabled = FeatureFlags.get(FeatureFlags.FeatureFlag.TLP).getValue();
        boolean included;
        // Filtering applies only when the flag is on or unset and the policy service also reports
        // filtering active.
        if ((tlpEnabled == null || tlpEnabled) && policy.isFilteringActive()) {

            included = true;
            ConcurrentHashMap<String, Boolean> excludeMap = policy.excludeList;
            // Exclusion wins: a host in the exclude map is refused even if it also appears in the
            // include map.
            if (excludeMap != null && excludeMap.containsKey(url.getHost())) {
                included = false;
            } else {
                ConcurrentHashMap<String, Boolean> includeMap = policy.includeList;

                // A missing or empty include map admits every host that is not excluded. A
                // non-empty one admits only listed hosts, unless a wildcard matches below.
                if (includeMap != null && !includeMap.isEmpty() && !policy.includeList.containsKey(url.getHost())) {
                    included = false;
                }
                if (!included) {
                    // Wildcards are tried only for hosts that the include map refused.
                    CopyOnWriteArraySet<Pattern> wildcards = policy.includeWildcards;

                    boolean matched = false;
                    if (wildcards != null && !wildcards.isEmpty()) {
                        Iterator<Pattern> it = policy.includeWildcards.iterator();

                        while (it.hasNext()) {
                            // matches() requires each pattern to cover the whole host, not a
                            // substring; the first hit ends the scan.
                            if (it.next().matcher(url.getHost()).matches()) {
                                matched = true;

                                break;
                            }
                        }
                    }
                    if (matched) {
                        // a wildcard match admits the host and remembers it
                        included = true;
                        ConcurrentHashMap<String, Boolean> cache = policy.includeList;

                        if (cache != null) {
                            // putIfAbsent keeps any existing entry, so callers adding the same
                            // host at the same time do not overwrite each other.
                            cache.putIfAbsent(url.getHost(), Boolean.TRUE);
                        }
                    }
                }
                // Example: with include map {a.com} and no wildcards, a request to b.com reaches
                // this point and b.com is added to the exclude map. The next call for b.com is
                // then refused at the first check.
                if (!included) {
                    ConcurrentHashMap<String, Boolean> cache = policy.excludeList;

                    if (cache != null) {
                        cache.putIfAbsent(url.getHost(), Boolean.TRUE);
                    }
                    "Access token not included for domain: ".concat(url.getHost());
                }
            }
        } else {
            included = true;
        }
        return included;
    }
}
