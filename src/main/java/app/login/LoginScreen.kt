/*
 * Builds the sign-in screen with Jetpack Compose: a full-screen box draws a video background, then
 * a scrollable column with the logo, titles, four fixed social buttons and a row of one or two
 * buttons. The caller supplies every click handler, so the screen holds just one piece of its own
 * state, a flag that shows or hides the sheet of extra sign-in options. That flag is set only by
 * the first button in the row, which appears only when loginOptions holds a key "microsoft" or
 * "line", and it is cleared by the sheet's dismiss callback. LoginOptionsDialog reads the flag and
 * draws one SocialLoginButton for each recognised key in loginOptions, each wired to the lambda
 * paired with that key.
 */
package app.login

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import com.adobe.firefly.home.showBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFontFamily
import app.video.showVideoBackground
import com.adobe.firefly.R

/**
 * Composes the whole page; the five lambdas are passed straight to buttons, and loginOptions is
 * used both to decide whether the options button shows and to fill the sheet.
 */
@Composable
fun LoginPage(
    onSignIn: () -> Unit,
    onGoogle: () -> Unit,
    onFacebook: () -> Unit,
    onApple: () -> Unit,
    onEmail: () -> Unit,
    loginOptions: List<Pair<String, () -> Unit>>
) {
    // Held with remember, not rememberSaveable, so it goes back to false if the composition is
    // recreated, for example on a configuration change.
    var showLoginOptions by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white))
            .systemBarsPadding()
    ) {
        // Box draws children in order, so the video goes first and the column paints over it.
        showVideoBackground()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This weight and the 0.3 one at the bottom stand in a 7 to 3 ratio for any spare
            // height the column shares out.
            Spacer(modifier = Modifier.weight(0.7f))

            // contentDescription is null, so accessibility services treat the logo as decorative;
            // the tint replaces the drawable's own colours.
            Icon(
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = null,
                modifier = Modifier
                    .width(100.dp)
                    .height(97.dp),
                tint = Color.White
            )

            // The title below is fixed at 300 by 44 dp, and its baseline padding takes the raw
            // number of 0.72.sp, giving 0.72 dp whatever the font scale.
            Spacer(modifier = Modifier.height(16.dp))

            //Enter Email Title and subtitle
            Text(
                text = stringResource(id = R.string.enter_email_title),
                fontSize = 34.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                fontFamily = AppFontFamily,
                color = colorResource(R.color.black),
                modifier = Modifier
                    .width(300.dp)
                    .height(44.dp)
                    .paddingFromBaseline(bottom = 0.72.sp.value.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(id = R.string.new_user_subtitle),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                fontFamily = AppFontFamily,
                color = colorResource(R.color.black)
            )

            // Large fixed gap that pushes the button block well below the titles.
            Spacer(modifier = Modifier.height(97.dp))

            // Continue with
            Text(
                text = stringResource(id = R.string.continue_using),
                fontSize = 19.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Medium,
                fontFamily = AppFontFamily,
                color = colorResource(R.color.black)
            )

            // The four social buttons always show, in the order Google, Facebook, Apple, Email,
            // each calling the handler given for it.
            Spacer(modifier = Modifier.height(24.dp))

            // Social Buttons

            SocialLoginButton(
                iconId = R.drawable.ic_google,
                text = stringResource(id = R.string.google),
                onClick = onGoogle
            )

            Spacer(modifier = Modifier.height(14.dp))

            SocialLoginButton(
                iconId = R.drawable.ic_facebook,
                text = stringResource(id = R.string.facebook),
                onClick = onFacebook
            )

            Spacer(modifier = Modifier.height(14.dp))

            SocialLoginButton(
                iconId = R.drawable.ic_apple,
                text = stringResource(id = R.string.apple),
                onClick = onApple
            )

            Spacer(modifier = Modifier.height(14.dp))

            SocialLoginButton(
                iconId = R.drawable.ic_email,
                text = stringResource(id = R.string.email),
                onClick = onEmail
            )

            Spacer(modifier = Modifier.height(14.dp))

            // The options sheet is only offered when Microsoft or LINE sign-in is available
            val hasMicrosoftOrLine = loginOptions.any { it.first == "microsoft" || it.first == "line" }

            // Buttons
            Row(
                modifier = Modifier.width(300.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Only composed when loginOptions has a matching key; when absent, the sign-in
                // button's weight of 1 makes it take the free width alone.
                if (hasMicrosoftOrLine) {
                    // The click only flips state; the sheet appears on the next recomposition
                    // through the LoginOptionsDialog call at the end of LoginPage.
                    Button(
                        onClick = { showLoginOptions = true },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(max = 38.dp)
                            .wrapContentHeight(),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(
                            contentColor = colorResource(R.color.black)
                        ),
                        border = BorderStroke(1.dp, colorResource(R.color.sky_blue_50))
                    ) {
                        Text(stringResource(id = R.string.new_user))
                    }
                }

                // The spacer stays even without the first button, so the Row's 300 dp splits as
                // 143 plus 14 plus 143 with both buttons, or 14 plus 286 with one.
                Spacer(modifier = Modifier.width(14.dp))

                // Unlike the first button this one sets a container colour and has no border; it
                // simply forwards to onSignIn.
                Button(
                    onClick = { onSignIn() },
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(max = 38.dp)
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.primary_blue),
                        contentColor = colorResource(R.color.black)
                    )
                ) {
                    Text(stringResource(id = R.string.google_one_tap_button))
                }
            }

            Spacer(modifier = Modifier.weight(0.3f))
        }
    }

    // Called outside the Box on every recomposition, so the sheet follows the flag; its onDismiss,
    // also used by the sheet header, is the only path that sets the flag back to false.
    LoginOptionsDialog(showLoginOptions, onDismiss = { showLoginOptions = false }, loginOptions)
}

/**
 * Draws a 300 by 46 dp white pill with a border, holding an icon and a label that are both tinted
 * primary_blue, which overrides the black contentColor for them. The text comes before iconId, and
 * LoginOptionsDialog passes them by position, so swapping the parameters would break those calls.
 */
@Composable
fun SocialLoginButton(
    text: String,
    iconId: Int,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            containerColor = colorResource(R.color.white),
            contentColor = colorResource(R.color.black)
        ),
        border = BorderStroke(1.dp, colorResource(R.color.white_border)),
        shape = RoundedCornerShape(24.dp),
        modifier = Modifier
            .width(300.dp)
            .height(46.dp)
    ) {
        // No spacer sits between icon and label, so the text starts right at the icon's edge.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = iconId),
                contentDescription = null,
                tint = colorResource(R.color.primary_blue)
            )
            Text(
                text =  text,
                color = colorResource(R.color.primary_blue)
            )
        }
    }
}

/**
 * The opt-in is needed because rememberModalBottomSheetState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginOptionsDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    loginOptions: List<Pair<String, () -> Unit>>,
) {
    // Created outside the if, so the same sheet state is kept while the sheet is hidden and shown
    // again; skipPartiallyExpanded makes the sheet go straight to full height with no half-open
    // stop.
    val visibility = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    if (visible) {
        // Hands the sheet state, the dismiss callback and the content to showBottomSheet; nothing
        // is composed here while visible is false.
        showBottomSheet(visibility, onDismiss) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // Tapping the header closes the sheet
                Row(
                    modifier = Modifier
                        .clickable { onDismiss() }
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Unlike the logo on the page, this icon has a contentDescription, so screen
                    // readers announce the create-account title for it.
                    Icon(
                        painter = painterResource(R.drawable.app_logo),
                        contentDescription = stringResource(id = R.string.title_create_account),
                        modifier = Modifier.size(24.dp),
                        tint = Color.White
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        stringResource(id = R.string.title_create_account),
                        fontSize = 16.sp,
                        color = colorResource(R.color.black),
                        fontFamily = AppFontFamily
                    )
                }

                HorizontalDivider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    thickness = 1.dp,
                    color = colorResource(R.color.black)
                )

                // The Box centres the heading across the full sheet width, while the header row
                // above stays left-aligned.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        stringResource(id = R.string.google_one_tap_button),
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = colorResource(R.color.black),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = AppFontFamily
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Buttons follow list order, so a repeated key gives a repeated button; an
                    // empty list leaves only the header, divider and heading.
                    for ((loginOption, onLoginOptionClick) in loginOptions) {
                        // Keys must match "microsoft" or "line" exactly, case included; for the
                        // list of ("google", a) and ("line", b), only one button shows, and it
                        // calls b.
                        when (loginOption) {
                            "microsoft" -> {
                                SocialLoginButton(
                                    stringResource(id = R.string.microsoft),
                                    R.drawable.microsoftg,
                                    onLoginOptionClick
                                )
                                // Each button gets a 14 dp spacer after it, the last one too,
                                // which adds space above the column's bottom padding.
                                Spacer(modifier = Modifier.height(14.dp))
                            }

                            "line" -> {
                                SocialLoginButton(
                                    stringResource(id = R.string.line),
                                    R.drawable.line,
                                    onLoginOptionClick
                                )
                                Spacer(modifier = Modifier.height(14.dp))
                            }

                            else -> {} // ignore
                        }
                    }
                }
            }
        }
    }
}
