package ratings

import android.app.Activity
import android.content.Context
import app.tasks.ReviewFlowListener
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** The in-app review: asks the store for a review flow, which ReviewFlowListener launches. */
class ReviewPrompter(context: Context) {
    val reviewClient: ReviewManager = ReviewManagerFactory.create(context)
    var reviewLaunched = false

    fun launch(activity: Activity) {
        reviewClient.requestReviewFlow().addOnCompleteListener(ReviewFlowListener(this, activity))
    }
}
