package cloud

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which of the URLs a caller passes the cloud-service base picks, and that the network service uses it. */
@RunWith(RobolectricTestRunner::class)
class BaseCloudServiceTest {
    private class AbpLikeService : BaseCloudService(null) {
        override fun configure() {
            setEndpoint(createService(null, "https://abp-profile-service.adobe.io",
                "https://abp-profile-service-stage.adobe.io", null, CloudServiceType.AdobeCloudServiceTypeABPProfile))
        }
    }

    @After fun backToProduction() {
        BaseCloudService.useStage = false
    }

    @Test fun productionUrlIsChosenUnlessStageIsSet() {
        val service = AbpLikeService()
        assertNull(service.service)
        service.configure()
        assertEquals("https://abp-profile-service.adobe.io", service.endpoint.baseUrl.toString())
        assertEquals("https://abp-profile-service.adobe.io", service.service.baseUrl.toString())
    }

    @Test fun stageUrlIsChosenWhenStageIsSet() {
        BaseCloudService.useStage = true
        val service = AbpLikeService()
        service.configure()
        assertEquals("https://abp-profile-service-stage.adobe.io", service.service.baseUrl.toString())
    }

    @Test fun namedEndpointIsListedUnderItsName() {
        BaseCloudService.useStage = true
        val config = BaseCloudService.createService("AdobeCloudServiceTypeTokenLeakPrevention",
            "https://csdkapi-policy.adobe.com/v3/policy.json", "https://csdkapi-policy.stage.adobe.com/v3/policy.json",
            "https://csdkapi-policy.stage.adobe.com/v3/policy.json", CloudServiceType.AdobeCloudServiceTypeTokenLeakPrevention)
        assertEquals("https://csdkapi-policy.stage.adobe.com/v3/policy.json",
            config.endpoints["AdobeCloudServiceTypeTokenLeakPrevention"].toString())
    }
}
