package cloud;

/**
 * The cloud services the app talks to.
 */
public enum CloudServiceType {
    AdobeCloudServiceTypeABPProfile,
    AdobeCloudServiceTypeAIS,
    AdobeCloudServiceTypeNGL,
    AdobeCloudServiceTypeTokenLeakPrevention
}
