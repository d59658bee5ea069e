/*
 * Builds a Jetpack Compose paywall screen as a scrollable column holding a close icon, a header, a
 * horizontally scrolling row of feature cards, two subscription options, a restore-style button
 * and a row of footer links, plus overlays chosen by a PurchaseState value. Data flows one way:
 * PaywallScreen takes prices, flags and callbacks and passes them down through PriceCard to
 * PaywallContent and SubscriptionOption. User taps flow back up only through the lambda
 * parameters. Apart from scroll positions, no composable here keeps state, so the selected option
 * and the visible overlay depend entirely on the arguments passed on each recomposition.
 */
package paywall

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.theme.AppFontFamily
import com.adobe.firefly.R
import palette.DialogShadow
import palette.FeatureCardShadow

/**
 * Close icon at the top of the paywall.
 */
@Composable
fun CloseButton(
    reloadAction: () -> Unit
) {
    // Modifier order sets the size. The 8dp vertical padding comes before height(40.dp), so the
    // column is 56dp tall (8 + 40 + 8) and the 40dp icon fills its inner height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .height(40.dp)
    ) {
        // Because clickable follows padding(8.dp), only the inner 24dp square of the 40dp icon (40
        // - 2 × 8) reacts to taps, and the padding ring does not. A tap calls reloadAction and
        // nothing else.
        Image(
            painter = painterResource(id = 2131231336),
            contentDescription = stringResource(id = 2131951644),
            modifier = Modifier
                .size(40.dp)
                .padding(8.dp)
                .clickable { reloadAction() }
        )
    }
}

/**
 * Draws one centered text link from a string resource id. Clickable sits before padding, so the
 * 3dp above and below the text is also part of the tap target.
 */
@Composable
fun FooterLink(
    textResId: Int,
    onClick: () -> Unit
) {
    Text(
        text = stringResource(id = textResId),
        modifier = Modifier
            .clickable { onClick() }
            .padding(vertical = 3.dp),
        color = colorResource(id = 2131099974),
        fontSize = 15.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = AppFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 22.sp
    )
}

/**
 * Emits a Spacer and a Column as siblings, so the 16dp gap is laid out by the calling layout,
 * which in PaywallScreen is the scrolling column. The divider and the row of three links follow
 * below that gap.
 */
@Composable
fun PaywallOptions(
    navAction: () -> Unit,
    loginHandler: () -> Unit,
    clickAction: () -> Unit
) {
    Spacer(modifier = Modifier.height(16.dp))
    Column {
        HorizontalDivider(
            modifier = Modifier
                .height(1.dp)
                .background(colorResource(id = 2131099953), RectangleShape)
        )
        // align(CenterHorizontally) works because this Row sits in a ColumnScope. spacedBy(32.dp,
        // CenterHorizontally) puts 32dp between links and centers the group when the row is wider
        // than the links. Each link forwards its tap to one callback, in the order navAction,
        // loginHandler, clickAction.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top
        ) {
            FooterLink(2131951761, navAction)
            FooterLink(2131951778, loginHandler)
            FooterLink(2131951744, clickAction)
        }
    }
}

/**
 * Stacks a centered icon-and-title row, a subtitle, the feature carousel and the price section.
 * Every price, flag and callback is passed unchanged to PaywallContent, so this composable only
 * adds layout around it.
 */
@Composable
fun PriceCard(
    yearlyPriceString: String,
    monthlyPriceString: String,
    pricePerMonthString: String,
    discountMsg: String,
    showCloseButton: Boolean,
    sectionAction: (Boolean) -> Unit,
    dialogAction: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            Image(
                painter = painterResource(id = 2131231177),
                contentDescription = stringResource(id = 2131951644),
                modifier = Modifier.size(24.dp)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // CenterVertically lines the title up with the middle of the 24dp icon rather than the
            // top of the row.
            Text(
                text = stringResource(id = 2131951639),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(id = 2131099977),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                lineHeight = 28.sp
            )
        }

        Text(
            text = stringResource(id = 2131951738),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(8.dp),
            color = colorResource(id = 2131099974),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFontFamily
        )

        Spacer(
            modifier = Modifier
                .height(8.dp)
                .fillMaxWidth()
        )

        FeatureCarousel()

        // Prices, options and buttons
        Column(
            modifier = Modifier.padding(horizontal = 16.dp)
        ) {
            // The 16dp horizontal padding of the enclosing column adds to the padding that each
            // option and the restore button apply themselves. For the options that gives 16 + 24 =
            // 40dp of inset on each side.
            PaywallContent(
                yearlyPriceString = yearlyPriceString,
                monthlyPriceString = monthlyPriceString,
                discountMsg = discountMsg,
                pricePerMonthString = pricePerMonthString,
                showCloseButton = showCloseButton,
                sectionAction = sectionAction,
                dialogAction = dialogAction
            )
        }
    }
}

/**
 * Renders one fixed-size feature card, 215 by 305dp, holding a 150dp tall image, a headline row
 * with a 20dp icon, and a description. The image takes its content description from the
 * description string and the icon takes its one from the headline string.
 */
@Composable
fun FeatureRow(
    imageResId: Int,
    iconResId: Int,
    headlineStringId: Int,
    descriptionStringId: Int
) {
    Box(
        modifier = Modifier.shadow(
            elevation = 8.dp,
            shape = RoundedCornerShape(4.dp),
            ambientColor = FeatureCardShadow,
            spotColor = FeatureCardShadow
        )
    ) {
        // Clipping comes first, so the background and any scrolled content stay inside the rounded
        // corners. With verticalScroll inside the fixed 305dp height, content taller than the card
        // scrolls within it instead of making the card grow, for example long descriptions or
        // large font scales.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(9.dp))
                .width(215.dp)
                .height(305.dp)
                .background(colorResource(id = 2131101288), RectangleShape)
                .verticalScroll(rememberScrollState())
        ) {
            // ContentScale.Fit keeps the whole drawable visible inside the 215 by 150dp box and
            // leaves empty bands when the aspect ratios differ.
            Image(
                painter = painterResource(id = imageResId),
                contentDescription = stringResource(id = descriptionStringId),
                modifier = Modifier
                    .height(150.dp)
                    .width(215.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(
                modifier = Modifier
                    .height(24.dp)
                    .fillMaxWidth()
            )

            Row(
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                Image(
                    painter = painterResource(id = iconResId),
                    contentDescription = stringResource(id = headlineStringId),
                    modifier = Modifier
                        .size(20.dp)
                        .align(Alignment.CenterVertically)
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(id = headlineStringId),
                    color = colorResource(id = 2131099977),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily
                )
            }

            Spacer(
                modifier = Modifier
                    .height(8.dp)
                    .fillMaxWidth()
            )

            Text(
                text = stringResource(id = descriptionStringId),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = colorResource(id = 2131099974),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily,
                lineHeight = 22.sp
            )

            Spacer(
                modifier = Modifier
                    .height(16.dp)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Horizontally scrolling list of feature cards.
 */
@Composable
fun FeatureCarousel() {
    // LazyRow composes each card only as it scrolls into view. The 16dp padding is on the start
    // side only, so the viewport still reaches the right edge. Each item passes its image, icon,
    // headline and description ids straight to FeatureRow.
    LazyRow(
        modifier = Modifier.padding(start = 16.dp, top = 20.dp, bottom = 20.dp)
    ) {
        item {
            FeatureRow(
                imageResId = R.drawable.ic_customer_support,
                iconResId = R.drawable.ic_support,
                headlineStringId = R.string.customer_support,
                descriptionStringId = R.string.customer_support
            )
        }
        item {
            FeatureRow(
                imageResId = R.drawable.ic_help_forever,
                iconResId = R.drawable.ic_enrollment,
                headlineStringId = R.string.daily_rewards,
                descriptionStringId = R.string.customer_support
            )
        }
        item {
            FeatureRow(
                imageResId = R.drawable.ic_electric_complete,
                iconResId = R.drawable.ic_electric,
                headlineStringId = R.string.free_updates,
                descriptionStringId = R.string.benefits
            )
        }
    }
}

/**
 * Full screen loader
 */
@Composable
fun FullScreenLoader() {
    // Converts the screen height from pixels to dp by dividing by density, so 2400 px at density
    // 3.0 gives 800dp. The value comes from the context's display metrics, not from the
    // constraints the parent Box passes down.
    val displayMetrics = LocalContext.current.resources.displayMetrics
    val screenHeight = displayMetrics.heightPixels / displayMetrics.density

    // The half-transparent black background dims the paywall content that PaywallScreen draws
    // beneath it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(screenHeight.dp)
            .background(Color.Black.copy(alpha = 0.5f), RectangleShape)
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(80.dp),
            color = colorResource(id = 2131101300)
        )
    }
}

@Composable
fun ErrorContent() {
    // Fills the parent with the same dimming layer and centers a 250dp card that holds a spinner
    // and a message. PaywallScreen shows it for PurchaseState.LoadingState.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f), RectangleShape)
    ) {
        // Background comes before padding, so the 32dp padding lies inside the colored rounded
        // card. align(Center) is the BoxScope alignment that centers the card in the dimmed box,
        // and spacedBy(32.dp) puts 32dp between the spinner and the text.
        Column(
            modifier = Modifier
                .shadow(elevation = 6.dp, ambientColor = DialogShadow, spotColor = DialogShadow)
                .width(250.dp)
                .background(colorResource(id = 2131099950), RoundedCornerShape(9.dp))
                .padding(start = 32.dp, top = 32.dp, end = 32.dp, bottom = 32.dp)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(32.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(80.dp),
                color = colorResource(id = 2131101300)
            )

            Text(
                text = stringResource(id = 2131951756),
                color = colorResource(id = 2131099977),
                fontSize = 19.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = AppFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )
        }
    }
}

@Composable
fun PaywallScreen(
    paywallState: PurchaseState,
    userName: String,
    yearlyPriceString: String,
    monthlyPriceString: String,
    pricePerMonthString: String,
    discountMsg: String,
    showCloseButton: Boolean,
    reloadAction: () -> Unit,
    sectionAction: (Boolean) -> Unit,
    dialogAction: () -> Unit,
    loginHandler: () -> Unit,
    navAction: () -> Unit,
    clickAction: () -> Unit,
    tagAction: () -> Unit
) {
    // In a Box, later children draw on top of earlier ones, so the overlays placed after the
    // scrolling column cover it. Each overlay is picked by its own is check on paywallState.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Only this column scrolls. The overlays are its siblings in the Box, so they stay fixed
        // while the paywall content scrolls beneath them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = 2131099950), RectangleShape)
                .verticalScroll(rememberScrollState())
        ) {
            CloseButton(reloadAction)
            // The arguments are positional, so their order must match PriceCard's parameter list:
            // yearly, monthly, per-month, discount, flag, then the two callbacks. Swapping two
            // Strings here would still compile but show the wrong prices.
            PriceCard(
                yearlyPriceString,
                monthlyPriceString,
                pricePerMonthString,
                discountMsg,
                showCloseButton,
                sectionAction,
                dialogAction
            )
            PaywallOptions(
                navAction = navAction,
                loginHandler = loginHandler,
                clickAction = clickAction
            )
        }

        // State overlays drawn on top of the paywall
        if (paywallState is PurchaseState.PurchaseStartedState) {
            // Each overlay is tied to one PurchaseState subtype. Any other state shows the paywall
            // with nothing over it.
            FullScreenLoader()
        }
        // LoadingState maps to ErrorContent, which is the dimmed card with a spinner and a
        // message.
        if (paywallState is PurchaseState.LoadingState) {
            ErrorContent()
        }
        // PurchaseSuccessState maps to LegalFooter, which greets userName and calls tagAction from
        // both its round icon and its OK button.
        if (paywallState is PurchaseState.PurchaseSuccessState) {
            LegalFooter(userName, tagAction)
        }
    }
}

/**
 * Padding comes before background, so the 40dp pill is drawn 24dp in from each side. Its 20dp
 * corner radius is half its height, which gives fully round ends. Clickable comes after both, so
 * only that inset pill reacts to taps and calls dialogAction.
 */
@Composable
fun RestoreButton(
    dialogAction: () -> Unit
) {
    Row(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .background(colorResource(id = 2131102677), RoundedCornerShape(20.dp))
            .clickable { dialogAction() },
        horizontalArrangement = Arrangement.aligned(Alignment.CenterHorizontally)
    ) {
        Text(
            text = stringResource(id = 2131951775),
            modifier = Modifier.align(Alignment.CenterVertically),
            color = colorResource(id = 2131102700),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily
        )
    }
    // This trailing Spacer goes into the caller's column, so the button always brings 8dp of space
    // below it. PaywallContent adds another 8dp after it, 16dp in all.
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * Draws one selectable price line. The radio button's onClick is null, so it only shows
 * sectionOption and never handles taps itself. The padded column's inner area is the tap target
 * and calls onSubscriptionOptionClicked.
 */
@Composable
fun SubscriptionOption(
    isPlus: Boolean,
    sectionOption: Boolean,
    priceString: String,
    pricePerMonthString: String,
    discountMsg: String,
    onSubscriptionOptionClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp, vertical = 8.dp)
            // No ripple on the option row
            .clickable(interactionSource = null, indication = null) { onSubscriptionOptionClicked() }
    ) {
        ConstraintLayout {
            // All four references are created on every composition, but perMonth and discount are
            // constrained only when isPlus is true. Otherwise they stay unused.
            val (selector, price, perMonth, discount) = createRefs()

            RadioButton(
                selected = sectionOption,
                onClick = null,
                modifier = Modifier.constrainAs(selector) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
            )

            // The price starts at the radio button's end and sits at the top, so in the plus
            // layout the per-month line can stack directly under it.
            Text(
                text = priceString,
                fontFamily = AppFontFamily,
                modifier = Modifier.constrainAs(price) {
                    start.linkTo(selector.end)
                    top.linkTo(parent.top)
                }
            )

            // Only the plus option adds a per-month line under the price and a discount message
            // pinned to the right edge and centered vertically. The other option shows just the
            // radio button and the price.
            if (isPlus) {
                Text(
                    text = pricePerMonthString,
                    fontFamily = AppFontFamily,
                    modifier = Modifier.constrainAs(perMonth) {
                        start.linkTo(price.start)
                        top.linkTo(price.bottom)
                    }
                )

                Text(
                    text = discountMsg,
                    fontFamily = AppFontFamily,
                    modifier = Modifier.constrainAs(discount) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    }
                )
            }
        }
    }
}

/**
 * Drives both options from one Boolean. When showCloseButton is true the yearly option is
 * selected, and when it is false the monthly one is, so exactly one radio button is on. A tap only
 * calls sectionAction, with true for yearly and false for monthly. The selection changes only when
 * the caller passes a new showCloseButton value.
 */
@Composable
fun PaywallContent(
    yearlyPriceString: String,
    monthlyPriceString: String,
    discountMsg: String,
    pricePerMonthString: String,
    showCloseButton: Boolean,
    sectionAction: (Boolean) -> Unit,
    dialogAction: () -> Unit
) {
    SubscriptionOption(
        isPlus = true,
        sectionOption = showCloseButton,
        priceString = yearlyPriceString,
        pricePerMonthString = pricePerMonthString,
        discountMsg = discountMsg,
        onSubscriptionOptionClicked = { sectionAction(true) }
    )

    Spacer(
        modifier = Modifier
            .height(16.dp)
            .fillMaxWidth()
    )

    // The monthly option also receives pricePerMonthString and discountMsg, but with isPlus false
    // SubscriptionOption never draws them.
    SubscriptionOption(
        isPlus = false,
        sectionOption = !showCloseButton,
        priceString = monthlyPriceString,
        pricePerMonthString = pricePerMonthString,
        discountMsg = discountMsg,
        onSubscriptionOptionClicked = { sectionAction(false) }
    )

    Spacer(modifier = Modifier.height(20.dp))

    RestoreButton(dialogAction = dialogAction)

    Spacer(modifier = Modifier.height(8.dp))

    // The footnote follows the same flag and switches between two resource ids depending on which
    // option is selected.
    Text(
        text = if (showCloseButton) stringResource(id = 2131951796) else stringResource(id = 2131951726),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = colorResource(id = 2131099965),
        fontSize = 13.sp,
        fontFamily = AppFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 22.sp
    )
}

/**
 * Draws a card over a dimmed backdrop. A colored top section holds an icon row and a greeting
 * built from userName. A bottom section holds a heading, four bullet points and an OK button. The
 * only callback it exposes is tagAction, which is reached from both the round icon and the button.
 */
@Composable
fun LegalFooter(
    userName: String,
    tagAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f), RectangleShape)
    ) {
        // The outer card is 313dp wide. Its two inner sections carry their own backgrounds, with
        // 16dp rounded corners on the top and bottom respectively, and spacedBy(0.dp) keeps them
        // touching.
        Column(
            modifier = Modifier
                .shadow(elevation = 6.dp, ambientColor = DialogShadow, spotColor = DialogShadow)
                .width(313.dp)
                .background(Color.White, RoundedCornerShape(9.dp))
                .align(Alignment.Center),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .background(
                        colorResource(id = 2131101302),
                        RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp)
                    )
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp)
            ) {
                // The Spacer with weight(1f) takes all the remaining width, pushing the first
                // image to the left and the round icon to the right. That leaves SpaceEvenly no
                // spare width to share.
                Row(
                    modifier = Modifier.height(44.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = 2131230861),
                        contentDescription = stringResource(id = 2131951640),
                        contentScale = ContentScale.None
                    )

                    Spacer(modifier = Modifier.weight(1f))

                    // The order is size 30dp, then a background whose corner radius exceeds half
                    // the size, which Compose clamps to a full circle, then 7dp padding, then
                    // clickable. As a result the tap target is the inner 16dp square (30 - 2 × 7),
                    // not the whole circle.
                    Image(
                        painter = painterResource(id = 2131231078),
                        contentDescription = stringResource(id = 2131951663),
                        modifier = Modifier
                            .width(30.dp)
                            .height(30.dp)
                            .background(colorResource(id = 2131099944), RoundedCornerShape(80.dp))
                            .padding(7.dp)
                            .clickable { tagAction() },
                        contentScale = ContentScale.None
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // stringResource with a format argument inserts userName into the resource's
                // format string.
                Text(
                    text = stringResource(id = 2131951755, userName),
                    color = colorResource(id = 2131102700),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            }

            Column(
                modifier = Modifier
                    .width(313.dp)
                    .background(
                        colorResource(id = 2131099944),
                        RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp)
                    )
                    .padding(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = 2131951795),
                    color = colorResource(id = 2131099974),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily
                )

                // Four bullet lines, each a separate BulletPoint that reads one string resource.
                BulletPoint(2131951749)
                BulletPoint(2131951750)
                BulletPoint(2131951751)
                BulletPoint(2131951752)

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    // The weighted Spacer pushes the OK button to the right end of the row.
                    Spacer(modifier = Modifier.weight(1f))

                    val contentColor = colorResource(id = 2131102700)
                    Button(
                        onClick = { tagAction() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(id = 2131102677),
                            contentColor = contentColor
                        )
                    ) {
                        // The label uses the platform's android.R.string.ok, so it follows the
                        // device language without an app string.
                        Text(text = stringResource(id = android.R.string.ok))
                    }
                }
            }
        }
    }
}

/**
 * Renders a bold bullet glyph with 8dp on each side, followed by the text, both in the same color
 * at 17sp. The text wraps within the row's remaining width, and the glyph stays at the top because
 * Row aligns children to the top by default.
 */
@Composable
fun BulletPoint(
    textResId: Int
) {
    Row {
        Text(
            text = "\u2022",
            modifier = Modifier.padding(start = 8.dp, end = 8.dp),
            color = colorResource(id = 2131099974),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AppFontFamily,
            textAlign = TextAlign.Center
        )

        Text(
            text = stringResource(id = textResId),
            color = colorResource(id = 2131099974),
            fontSize = 17.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = AppFontFamily,
            lineHeight = 21.25.sp
        )
    }
}
