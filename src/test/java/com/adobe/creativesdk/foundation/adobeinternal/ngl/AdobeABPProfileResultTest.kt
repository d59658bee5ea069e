package com.adobe.creativesdk.foundation.adobeinternal.ngl

import com.adobe.creativesdk.foundation.internal.ngl.DAO.Subscription
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdobeABPProfileResultTest {
    @Test fun abpProfileKeepsTheCommerceSubscriptions() {
        val result = AdobeABPProfileResult(JSONObject(
            """{"commerce_profile":{"subscriptions":[{"id":"s1","status":"ACTIVE","end_timestamp":42}]},"status_code":200}"""))
        val subscription = result.commerceProfile.subscriptions.single()
        assertEquals(Subscription.SubscriptionStatus.ACTIVE, subscription.status)
        assertEquals(42L, subscription.endTimestamp)
        assertEquals("s1", result.commerceProfile.commerceProfileJSONObject
            .getJSONArray("subscriptions").getJSONObject(0).getString("id"))
        assertNull(AdobeABPProfileResult(JSONObject("{}")).commerceProfile)
    }

    @Test fun workflowIsReadFromTheProfileWithoutItsResponse() {
        val workflow = Workflow.getWorkflowFromProfileJSON(JSONObject(
            """{"workflow":{"id":"restore_purchase","response":"ignored","version":"1"}}"""))
        assertEquals(Workflow.NGLId.RESTORE_PURCHASE, workflow.id)
        assertNull(workflow.response)
        assertNull(Workflow.getWorkflowFromProfileJSON(JSONObject("{}")))
    }
}
