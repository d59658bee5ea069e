/*
 * Builds the shared profile service client once per process and hands it to each holder. The
 * constructor uses double-checked locking on ProfileServiceHolder.class around the static
 * ProfileServiceHolder.instance, so holders built at the same time create only one client, and
 * later holders just read it.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import cloud.BaseCloudService;
import cloud.CloudServiceConfig;
import cloud.CloudServiceType;
import notification.AuthNotificationType;
import app.profile.ProfileServiceHolder;

public final class ABPProfileServiceHolder {
    public static volatile ABPProfileServiceHolder instance;
    public final ProfileServiceHolder service;

    public ABPProfileServiceHolder() {
        if (ProfileServiceHolder.instance == null) {
            synchronized (ProfileServiceHolder.class) {
                if (ProfileServiceHolder.instance == null) {
                    CloudServiceType type = CloudServiceType.AdobeCloudServiceTypeABPProfile;
                    String prod = "https://abp-profile-service.adobe.io";
                    String stage = "https://abp-profile-service-stage.adobe.io";
                    CloudServiceConfig cs = BaseCloudService.createService(null, prod, stage, null, type);
                    if (cs == null) {
                        cs = BaseCloudService.createService(null, prod, stage, null, type);
                    }
                    // Setup order is configure, then notification type, then initialize.
                    ProfileServiceHolder psh = new ProfileServiceHolder(cs);
                    psh.configure();
                    psh.notificationType = AuthNotificationType.AdobeEntitlementServiceDisconnectedNotification;
                    psh.initialize();
                    // Assigned only after setup has finished, so a later holder never starts setup
                    // again.
                    ProfileServiceHolder.instance = psh;
                }
            }
        }
        this.service = ProfileServiceHolder.instance;
    }
}
