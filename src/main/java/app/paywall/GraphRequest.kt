/*
 * Coordinates an app-store purchase flow between a ProductFetcher billing controller, the profile
 * service reached through NglRequestHelper, and the shared BillingSession. Subclasses supply
 * prepare, onStateChanged, onCancelled and onStartPurchase. The base class keeps the current
 * profile, the chosen product, product ids, purchase tokens and restore retry counts as mutable
 * state that its methods share. Profiles that arrive through LoginLambdaNine or dispatchWorkflow
 * are routed by workflow id into starting a purchase, a token-checked restore, or a PayWallData
 * notification. sendCancelledResponse reports a cancellation back to the service, and the profile
 * requests return early while isNotInitialized is true.
 */
package app.paywall

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.billing.BillingController
import app.billing.ProductDetails
import app.billing.ProductFetcher
import app.billing.PurchaseEntry
import app.billing.PurchaseState
import app.common.AppExecutors
import app.billing.RestoreDetailsCallback
import app.common.AppStores
import app.common.Consumer
import app.common.SuccessCallback
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.profile.ProfileErrorCode
import app.profile.WorkflowException
import app.profile.WorkflowType
import app.errors.ProductDetailsError
import app.tasks.ReviewFlowListener
import app.errors.RestoreError
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthKeychain
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse
import com.adobe.creativesdk.foundation.paywall.ais.dao.Product
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.EnumSet
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * purchaseCallback and errorListener go to every ProductFetcher this class creates, and failures
 * raised here go to errorListener unless a method is given its own listener.
 */
abstract class PurchaseFlow(
	val stateCallback: SuccessCallback<PurchaseState>,
	val productIdsCallback: SuccessCallback<List<String>>,
	val responseCallback: SuccessCallback<NglProfile>,
	val purchaseCallback: SuccessCallback<PurchaseEntry>,
	val restoreCallback: SuccessCallback<PurchaseEntry>,
	val messageCallback: SuccessCallback<String>,
	val workflowCallback: SuccessCallback<NglProfile>,
	val errorListener: Consumer<BaseProfileException>
) {
	/**
	 * The latest profile, set by LoginLambdaNine and by the response listener in
	 * sendCancelledResponse and cleared by reset. workflow and workflowIdName are derived from it.
	 */
	var response: NglProfile? = null
	var selectedProduct: ProductDetails? = null
	var purchase: PurchaseEntry? = null
	/**
	 * Product ids that restorePurchases requires to be a subset of purchasedProductIds. Null
	 * always leads to the token-mismatch error.
	 */
	var purchaseTokens: ArrayList<String>? = null
	var restoreCounter = 0
	var lastMessage: String? = null
	/**
	 * Counts restore cancellations handled in sendCancelledResponse. Retrying stops once it
	 * reaches 3, and reset sets it back to 0.
	 */
	var restoreTrials = 0
	/**
	 * The workflow whose cancellation is being reported. sendCancelledResponse prefers it over the
	 * current one and clears it after sending.
	 */
	var savedWorkflow: Workflow? = null
	val workflow: Workflow?
		get() = if (response != null) response!!.workflow else null
	val workflowIdName: String
		get() = if (workflow != null) workflow!!.id.name else "APP STORE CALLED"
	var activityRef: WeakReference<Activity?> = WeakReference(null)
	/**
	 * Replaced by handleStateResult with the state's active product ids. It is sent with every
	 * profile request and is the set that restore tokens are checked against.
	 */
	var purchasedProductIds: List<String> = ArrayList()
	var productMap = HashMap<String, Product>()
	var productIds: MutableList<String> = CopyOnWriteArrayList<String>()
	/**
	 * Created at construction and replaced by initialize whenever billing is not yet connected.
	 */
	var controller: ProductFetcher =
		ProductFetcher.create(
			EnumSet.of(AppStores.GOOGLE),
			purchaseCallback,
			errorListener
		)
	val launchListener = LoginLambdaNine(this)
	@JvmName("setProductIdList")
	fun setProductIds(ids: List<String>) {
		// Duplicates are dropped through a HashSet, so order is not kept: ["a","b","a"] becomes
		// two ids in hash order.
		productIds = ArrayList<String>(HashSet<String>(ids)).toMutableList()
	}

	open fun initialize(listener: Consumer<BaseProfileException>) {
		// If billing is already connected, the ready state is reported at once. Otherwise the
		// product map and the fetcher are replaced, so listeners added to the old fetcher are not
		// carried over, and connect reports the state later.
		if (isBillingReady()) {
			stateCallback.onSuccess(PurchaseState(true, AppStores.GOOGLE))
		} else {
			productMap = HashMap()
			val set: EnumSet<AppStores> = EnumSet.of(AppStores.GOOGLE)
			controller = ProductFetcher.create(set, purchaseCallback, errorListener)
			controller.connect(set, stateCallback, listener)
		}
	}

	abstract fun prepare()
	/**
	 * Fetches details for the current productIds, so setProductIds must run first, as
	 * registerListeners does.
	 */
	fun queryProducts(listener: SuccessCallback<List<ProductDetails>>) {
		val timeFetchProductDetails: Long = System.currentTimeMillis()
		controller.fetchProductDetails(productIds, listener, errorListener)
	}

	fun queryPurchases(
		responseListener: SuccessCallback<NglProfile>,
		errorListener: Consumer<BaseProfileException>
	) {
		// With no current store, neither listener is called.
		if (isNotInitialized) {
			return
		}
		// The request carries purchasedProductIds, the controller's country code and the package
		// name, and its callbacks run through a main-looper Handler.
		NglRequestHelper.getInstance().getProfile(
			AppExecutors.NGL_CLIENT_ID,
			purchasedProductIds,
			responseListener,
			errorListener,
			controller.getCountryCode(),
			packageName,
			true,
			Handler(Looper.getMainLooper())
		)
	}

	/**
	 * Adds errorListener once to each of the fetcher's state and response listener lists, treats
	 * null ids as empty, then starts a product-details fetch.
	 */
	fun registerListeners(
		ids: List<String>?,
		productDetailsCallback: SuccessCallback<List<ProductDetails>>,
		errorListener: Consumer<BaseProfileException>
	) {
		val stateListeners = controller.stateListeners
		if (!stateListeners.contains(errorListener)) {
			stateListeners.add(errorListener)
		}
		val responseListeners = controller.responseListeners
		if (!responseListeners.contains(errorListener)) {
			responseListeners.add(errorListener)
		}
		setProductIds(ids ?: CopyOnWriteArrayList())
		queryProducts(productDetailsCallback)
	}

	val packageName: String
		get() = controller.context().applicationInfo.packageName

	/**
	 * isOnline is passed to onStartPurchase. A restore first replaces purchaseTokens with the ids
	 * from the workflow params. A change of ID with no stored profile does nothing.
	 */
	fun dispatchWorkflow(workflow: Workflow, isOnline: Boolean) {
		when (workflow.id) {
			Workflow.NGLId.START_PURCHASE -> onStartPurchase(isOnline)
			Workflow.NGLId.RESTORE_PURCHASE -> {
				setPurchaseTokens(workflow.purchaseTokenListFromParams)
				restorePurchases()
			}

			Workflow.NGLId.CHANGE_ID -> {
				val currentProfile = response
				if (currentProfile != null) {
					postDataNotification(
						EnginePair(currentProfile, currentProfile),
						"PayWallData"
					)
				}
			}

			else -> {
				val err = PaymentError(
					PaymentErrorCode.ErrorFromNGL,
					"onWorkFlowReceived : Unknown workflow ID from NGL : " + workflow.id
				)
				errorListener.accept(err)
			}
		}
	}

	abstract fun onStateChanged(state: PurchaseState)

	fun reset() {
		// purchasedProductIds and productIds survive a reset. Everything per-store, plus the
		// profile and the restore retry count, starts over.
		purchase = null
		productMap.clear()
		val controller = this.controller
		// Because these lists are emptied here, listeners added through registerListeners must be
		// registered again after a reset.
		for (billingController in controller.controllers.values) {
			billingController.reset()
		}
		controller.callbacks.clear()
		controller.responseListeners.clear()
		controller.stateListeners.clear()
		response = null
		restoreTrials = 0
	}

	abstract fun onCancelled()
	open fun saveWorkflow() {
		savedWorkflow = workflow
	}

	/**
	 * Restores only when purchasedProductIds is non-empty and contains every token. With purchased
	 * [a,b], tokens [a] proceed, while tokens [c] or null give
	 * PurchaseTokenMismatchFromNGLAndAppStore.
	 */
	fun restorePurchases() {
		restoreCounter = 0
		if (purchasedProductIds.isEmpty()) {
			val error = RestoreError(
				"onRestoreWorkFlowReceived : Manual restore with no purchase?",
				5
			)
			errorListener.accept(error)
			return
		}
		val tokens = purchaseTokens
		if (tokens != null && purchasedProductIds.containsAll(tokens)) {
			val controller = this.controller
			val restoredCallback = object : SuccessCallback<PurchaseEntry> {
				override fun onSuccess(entry: PurchaseEntry) {
					restoreCallback.onSuccess(entry)
				}
			}
			val errorReporter = controller.errorReporter
			// Builds a productId-to-purchase map from the purchases that match the tokens. It
			// yields null only for the exact missing-store message.
			val purchaseMap: HashMap<String, PurchaseEntry>? = run {
				var purchases: List<PurchaseEntry> = ArrayList()
				try {
					purchases = ArrayList(controller.controller().filterBySkus(tokens))
				} catch (e: IllegalAccessException) {
					if ("billingManagerMap not holding AppStore with which CSDK was initialized" == e.message) {
						errorReporter.report(3)
						// No billing manager for the configured store, so no purchase info
						return@run null
					}
				}
				val map = HashMap<String, PurchaseEntry>()
				for (entry in purchases) {
					// When two entries share a product id, the later one wins.
					map[entry.record.productId] = entry
				}
				map
			}
			if (purchaseMap == null) {
				errorListener.accept(
					ProductDetailsError("queryProductsDetailsFromPurchaseToken : purchase info null", 14)
				)
			} else {
				try {
					// RestoreDetailsCallback receives the purchase map, and restoredCallback
					// forwards each restored entry to restoreCallback.
					controller.controller().querySkuDetails(
						ArrayList(purchaseMap.keys),
						RestoreDetailsCallback(controller, purchaseMap, restoredCallback, errorListener)
					)
				} catch (e: IllegalAccessException) {
					if ("billingManagerMap not holding AppStore with which CSDK was initialized" == e.message) {
						errorReporter.report(3)
					}
				}
			}
			return
		}
		val err = PaymentError(
			PaymentErrorCode.PurchaseTokenMismatchFromNGLAndAppStore,
			"onRestoreWorkFlowReceived : purchase token from NGL doesn't match with that from AppStore"
		)
		errorListener.accept(err)
	}

	/**
	 * Returns false on any IllegalAccessException, but only the missing-store message is reported.
	 */
	fun isBillingReady(): Boolean {
		val controller = this.controller
		return try {
			controller.controller().connected
		} catch (e: IllegalAccessException) {
			if (e.message == "billingManagerMap not holding AppStore with which CSDK was initialized") {
				controller.errorReporter.report(3)
			}
			false
		}
	}

	/**
	 * Returns true only when BillingSession already caches details for productId, which then
	 * become selectedProduct. An unknown id with a non-empty cache reports InvalidProductId. An
	 * empty cache starts a product load, and the call is retried once the load completes.
	 */
	open fun startPayment(
		activity: Activity?, productId: String,
		isOpenRequired: Boolean
	): Boolean {
		// Held weakly, so the flow does not keep the activity alive.
		activityRef = WeakReference(activity)
		val purchaseManager = BillingSession.instance
		val containsKey = purchaseManager.productDetails.containsKey(productId)
		val productDetailsMap = purchaseManager.productDetails
		if (containsKey) {
			val details: ProductDetails? = productDetailsMap[productId]
			if (details != null) {
				selectedProduct = details
				return true
			}
		} else if (!productDetailsMap.isEmpty()) {
			val err = PaymentError(
				PaymentErrorCode.InvalidProductId,
				"makePaymentFor : product id sent by app for payment does not match any product id from AIS"
			)
			errorListener.accept(err)
		} else {
			BillingSession.instance.loadProducts(null, object : SuccessCallback<ProductLoadResult> {
				override fun onSuccess(result: ProductLoadResult) {
					// Retry only once the product load has fully completed
					if (result.results.size == 2) {
						if (purchaseManager.productDetails.containsKey(productId)) {
							this@PurchaseFlow.startPayment(activity, productId, isOpenRequired)
						} else {
							val err = PaymentError(
								PaymentErrorCode.InvalidProductId,
								"makePaymentFor : product id sent by app for payment does not match any product id from AIS"
							)
							// BillingSession.instance.errorCallback must be non-null whenever the
							// loaded products lack productId.
							BillingSession.instance.errorCallback!!.accept(err)
						}
					}
				}
			}, ErrorForwarder())
		}
		return false
	}

	abstract fun onStartPurchase(isOpenRequired: Boolean)
	/**
	 * Reports a cancellation for savedWorkflow, or else for the current workflow, which it then
	 * saves. An empty country code throws WorkflowException, which is turned into a PaymentError
	 * below, and savedWorkflow stays set.
	 */
	fun sendCancelledResponse() {
		if (isNotInitialized) {
			return
		}
		try {
			if (workflow == null && savedWorkflow == null) {
				return
			}
			val id: Workflow.NGLId
			if (savedWorkflow != null) {
				id = savedWorkflow!!.id
			} else {
				id = workflow!!.id
				savedWorkflow = workflow
			}
			// Stores the updated profile and, for app-store workflows, acts on the workflow it
			// carries: a cancelled mandatory purchase is reported and BillingSession is cleared,
			// and a restore is retried within the trial limit.
			val responseListener = object : SuccessCallback<NglProfile> {
				override fun onSuccess(updatedProfile: NglProfile) {
					val workflow: Workflow? = updatedProfile.workflow
					response = updatedProfile
					if (workflow != null && workflow.workflowType == WorkflowType.APP_STORE_WORKFLOW) {
						val name = workflowIdName
						val context = controller.context()
						when (workflow.id) {
							Workflow.NGLId.START_PURCHASE -> {
								val homeViewModel: BillingSession = BillingSession.instance
								val errorCallback = homeViewModel.errorCallback
								if (errorCallback != null) {
									errorCallback.accept(
										PaymentError(
											PaymentErrorCode.MandatoryPurchaseCancelled,
											"onWorkFLowCancelled : This purchase cannot be skipped"
										)
									)
								}
								// After a mandatory purchase is cancelled, all BillingSession
								// callbacks and the request data are dropped, so the pending
								// request gets no further answers.
								homeViewModel.successCallback = null
								homeViewModel.cancelCallback = null
								homeViewModel.requestData = null
								homeViewModel.errorCallback = null
							}

							// The count is increased before the test, so starting from 0 the
							// values 1 and 2 retry, and the third cancellation reaches 3 and
							// reports UnableToRestorePurchase.
							Workflow.NGLId.RESTORE_PURCHASE -> if (++restoreTrials < 3) {
								setPurchaseTokens(workflow.purchaseTokenListFromParams)
								restorePurchases()
							} else {
								val error = PaymentError(
									PaymentErrorCode.UnableToRestorePurchase,
									1,
									"onWorkFLowCancelled : Reached MAXIMUM_RESTORE_TRIALS"
								)
								errorListener.accept(error)
							}

							Workflow.NGLId.CHANGE_ID -> {}
							else -> {
								val e = PaymentError(
									PaymentErrorCode.ErrorFromNGL,
									"onWorkFlowReceived : Unknown workflow ID from NGL : " + workflow.id
								)
								errorListener.accept(e)
							}
						}
					}
				}
			}
			val errorCode = ProfileErrorCode.AdobeNGLErrorRequiredDataMissing
			when (id) {
				Workflow.NGLId.START_PURCHASE -> {
					// Not null here, because savedWorkflow was either already set or copied from
					// workflow above.
					val cancelledWorkflow = savedWorkflow
					val source = controller.getCountryCode()
					if (TextUtils.isEmpty(source)) {
						throw WorkflowException(errorCode, "getPurchaseCancelledResponse : Required key values missing")
					}
					cancelledWorkflow!!.setResponse("purchase_completed=false&workflow_type=CANCELLED_PURCHASE&source=" + source)
					NglRequestHelper.getInstance().sendWorkflowResponse(
						AppExecutors.NGL_CLIENT_ID,
						purchasedProductIds,
						savedWorkflow,
						responseListener,
						errorListener,
						controller.getCountryCode(),
						packageName,
						Handler(Looper.getMainLooper())
					)
				}

				// Checked without increasing the count. Once it reaches 3, no cancelled response
				// is sent for a restore, but savedWorkflow is still cleared. The response is set
				// on the current workflow, not on savedWorkflow.
				Workflow.NGLId.RESTORE_PURCHASE -> if (restoreTrials < 3) {
					val restoreWorkflow = workflow
					val source = controller.getCountryCode()
					if (TextUtils.isEmpty(source)) {
						throw WorkflowException(errorCode, "getRestoreCancelledResponse : Required key values missing")
					}
					restoreWorkflow!!.setResponse("purchase_completed=false&workflow_type=RESTORE_CANCELLED&source=" + source)
					NglRequestHelper.getInstance().sendWorkflowResponse(
						AppExecutors.NGL_CLIENT_ID,
						purchasedProductIds,
						workflow,
						responseListener,
						errorListener,
						controller.getCountryCode(),
						packageName,
						Handler(Looper.getMainLooper())
					)
				}

				Workflow.NGLId.CHANGE_ID -> {
					val changeIdWorkflow = workflow
					val source = controller.getCountryCode()
					if (TextUtils.isEmpty(source)) {
						throw WorkflowException(errorCode, "getChangeIDCancelledResponse : Required key values missing")
					}
					changeIdWorkflow!!.setResponse("change_id_completed=false&workflow_type=CHANGE_ID_CANCELLED&source=" + source)
					NglRequestHelper.getInstance().sendWorkflowResponse(
						AppExecutors.NGL_CLIENT_ID,
						purchasedProductIds,
						workflow,
						responseListener,
						errorListener,
						controller.getCountryCode(),
						packageName,
						Handler(Looper.getMainLooper())
					)
				}

				else -> {}
			}
			// Reached only when nothing threw, so after a WorkflowException a later call reuses
			// the same savedWorkflow.
			savedWorkflow = null
		} catch (e: WorkflowException) {
			e.printStackTrace()
			val error = PaymentError(
				"onWorkFLowCancelled : error while setting response field in workflow description : " + e.description,
				e
			)
			errorListener.accept(error)
		}
	}

	/**
	 * Passes both callbacks to the billing controller as a ReviewFlowListener app event. Only the
	 * missing-store failure is reported, and other IllegalAccessException messages are dropped.
	 */
	fun submitRequest(p: SuccessCallback<Any?>, responseListener: Consumer<*>) {
		val controller = this.controller
		try {
			controller.controller().handleAppEvent(ReviewFlowListener(p, responseListener))
		} catch (e: IllegalAccessException) {
			if ("billingManagerMap not holding AppStore with which CSDK was initialized" == e.message) {
				controller.errorReporter.report(3)
			}
		}
	}

	/**
	 * Copies the tokens before restoring, so later changes to the caller's list do not affect the
	 * check.
	 */
	fun restoreWithTokens(tokens: List<String>) {
		purchaseTokens = ArrayList<String>(tokens)
		restorePurchases()
	}

	/**
	 * Replaces the catalog keyed by productID, where the last product with a given id wins.
	 */
	fun setProductCatalog(productsCatalogResponse: AISProductCatalogResponse) {
		productMap.clear()
		for (product in productsCatalogResponse.productList) {
			productMap[product.productID] = product
		}
	}

	/**
	 * Gathers purchases from each Google billing controller named in the state, applies them to
	 * the state and stores the first matching product id in the auth keychain, or null when
	 * nothing is active. It passes the matching details to callback and only then updates
	 * purchasedProductIds, so callback still sees the previous list.
	 */
	fun handleStateResult(state: PurchaseState, callback: SuccessCallback<List<PurchaseEntry>>?) {
		val controller = this.controller
		val stores = state.stores
		val purchases: ArrayList<PurchaseEntry> = ArrayList<PurchaseEntry>()
		for (store in stores) {
			val billingController: BillingController? = controller.controllers[store]
			if (billingController != null && billingController.storeType == AppStores.GOOGLE) {
				purchases.addAll(ArrayList<PurchaseEntry>(billingController.purchaseMap.values))
			}
		}
		ProductFetcher.applyPurchases(purchases, state)
		val activeProductIds: List<String> = state.activeProductIds
		val storeSet = state.stores
		if (activeProductIds.isEmpty()) {
			AdobeAuthKeychain.getSharedInstance().put(null, "CurrentPurchasedProductId")
		} else {
			AdobeAuthKeychain.getSharedInstance().put(
				this.controller.getMatchingDetails(storeSet)[0].record.productId,
				"CurrentPurchasedProductId"
			)
		}
		callback?.onSuccess(this.controller.getMatchingDetails(storeSet))
		purchasedProductIds = activeProductIds
		val workflowType = workflowIdName
		val context = this.controller.context()
	}

	/**
	 * Null clears the tokens, so the next restorePurchases reports a token mismatch.
	 */
	fun setPurchaseTokens(purchaseTokens: List<String>?) {
		if (purchaseTokens != null) {
			this.purchaseTokens = ArrayList<String>(purchaseTokens)
		} else {
			this.purchaseTokens = null
		}
	}

	/**
	 * Forwards every error to BillingSession.errorCallback, which must be set when an error
	 * arrives.
	 */
	class ErrorForwarder : Consumer<BaseProfileException> {
		override fun accept(e: BaseProfileException) {
			BillingSession.instance.errorCallback!!.accept(e)
		}
	}

	companion object {
		@JvmStatic
		fun sendStartWorkflow(graphRequest: PurchaseFlow) {
			val workflowIdName: String = graphRequest.workflowIdName
			val context = graphRequest.controller.context()
			// With no current store, a locally built app-store profile marked available goes
			// straight to workflowCallback. Otherwise the profile is handed to BillingSession
			// unless a restore workflow is active.
			if (isNotInitialized) {
				val generatedProfile: NglProfile = NglProfile(
					Workflow(
						WorkflowType.APP_STORE_WORKFLOW,
						null,
						null,
						null,
						null,
						""
					)
				)
				generatedProfile.status = NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusAvailable
				graphRequest.workflowCallback.onSuccess(generatedProfile)
			} else if (graphRequest.workflow == null || graphRequest.workflow!!.id != Workflow.NGLId.RESTORE_PURCHASE) {
				BillingSession.instance.onProfileUpdated(graphRequest.response)
			}
		}

		@JvmStatic
		val isNotInitialized: Boolean
			get() = AppStores.current == null

		@JvmStatic
		fun postDataNotification(data: Any?, dataNotification: String) {
			val notificationData: HashMap<String, Any?> = HashMap<String, Any?>()
			notificationData[dataNotification] = data
			val notification = AuthNotificationEvent(
				AuthNotificationType.AdobePayWallDataNotification, notificationData
			)
			Handler(Looper.getMainLooper()).post(NotifyRunnable(notification))
		}

		/**
		 * To find product details of active product ids
		 */
		@JvmStatic
		fun updateActiveProducts(
			activeProductCatalog: HashMap<String, Product>,
			productDetailsList: List<ProductDetails>
		): Boolean {
			// If either input is empty, returns false and leaves BillingSession's cache untouched.
			if (activeProductCatalog.isEmpty() || productDetailsList.isEmpty()) {
				return false
			}
			val activeProductsMap: ConcurrentHashMap<String, ProductDetails> =
				BillingSession.instance.productDetails
			// The cache is cleared and refilled only with active catalog products that have store
			// details. Catalog {a active, b inactive, c active} with details for a and b leaves
			// only a, and the result is still true.
			activeProductsMap.clear()
			val allProductDetailsMap: ConcurrentHashMap<String, ProductDetails> =
				ConcurrentHashMap<String, ProductDetails>()
			for (goodProduct in productDetailsList) {
				allProductDetailsMap[goodProduct.productId] = goodProduct
			}
			for (activeProduct in activeProductCatalog.values) {
				if (activeProduct.isProductActive) {
					val goodProduct: ProductDetails? =
						allProductDetailsMap[activeProduct.productID]
					if (goodProduct != null) {
						activeProductsMap[activeProduct.productID] = goodProduct
					}
				}
			}
			return true
		}
	}
}
