/*
 * One restart lambda class serves two composables, chosen by kind. Each secondary constructor
 * fixes kind and fills only its own group of fields. The other group keeps its defaults. invoke
 * replays the matching composable with those fields and the saved changed flags plus the force
 * bit.
 */
package paywall

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import webview.ChromeClient
import webview.WebClient
import webview.WebPageState
import webview.WebViewKt

/**
 * The primary constructor is private, so kind can only be 0 or 1 and always matches the fields set
 * by the secondary constructor that chose it.
 */
class PriceOptionsLambda private constructor(
    private val kind: Int,
) : (Composer, Int) -> Unit {

    // kind 0: price options
    private var yearlyPriceString: String = ""
    private var monthlyPriceString: String = ""
    private var pricePerMonthString: String = ""
    private var discountMsg: String = ""
    private var selected: Boolean = false
    private var onSubscriptionOptionClicked: ((Int) -> Unit)? = null
    private var onSubscribeNowButtonClicked: (() -> Unit)? = null
    /**
     * changed is the one field both constructors set.
     */
    private var changed: Int = 0

    // kind 1: web view
    private var state: WebPageState? = null
    private var modifier: Modifier = Modifier
    private var visible: Boolean = false
    private var onChange: ((String) -> Unit)? = null
    private var onClick: (() -> Unit)? = null
    private var client: WebClient? = null
    private var chromeClient: ChromeClient? = null

    /**
     * Price-options form: it delegates to this(0) first, so the field initializers run before
     * these assignments overwrite them.
     */
    constructor(
        yearlyPriceString: String,
        monthlyPriceString: String,
        pricePerMonthString: String,
        discountMsg: String,
        selected: Boolean,
        onSubscriptionOptionClicked: (Int) -> Unit,
        onSubscribeNowButtonClicked: () -> Unit,
        changed: Int,
    ) : this(0) {
        this.yearlyPriceString = yearlyPriceString
        this.monthlyPriceString = monthlyPriceString
        this.pricePerMonthString = pricePerMonthString
        this.discountMsg = discountMsg
        this.selected = selected
        this.onSubscriptionOptionClicked = onSubscriptionOptionClicked
        this.onSubscribeNowButtonClicked = onSubscribeNowButtonClicked
        this.changed = changed
    }

    /**
     * Web-view form with kind 1: onChange and onClick may be null and are passed on as given,
     * while state, client and chromeClient are required here.
     */
    constructor(
        state: WebPageState,
        modifier: Modifier,
        visible: Boolean,
        onChange: ((String) -> Unit)?,
        onClick: (() -> Unit)?,
        client: WebClient,
        chromeClient: ChromeClient,
        changed: Int,
    ) : this(1) {
        this.state = state
        this.modifier = modifier
        this.visible = visible
        this.onChange = onChange
        this.onClick = onClick
        this.client = client
        this.chromeClient = chromeClient
        this.changed = changed
    }

    override fun invoke(composer: Composer, flags: Int) {
        when (kind) {
            // The !! checks hold because the kind-0 constructor set both click handlers. changed
            // or 1 turns, say, 6 into 7, marking the call as forced.
            0 -> PaywallKt.PriceOptions(
                yearlyPriceString,
                monthlyPriceString,
                pricePerMonthString,
                discountMsg,
                selected,
                onSubscriptionOptionClicked!!,
                onSubscribeNowButtonClicked!!,
                composer,
                updateChangedFlags(changed or 1),
            )
            else -> WebViewKt.WebView(
                state!!,
                modifier,
                visible,
                onChange,
                onClick,
                client!!,
                chromeClient!!,
                composer,
                updateChangedFlags(changed or 1),
            )
        }
    }
}
