/*
 * Builds an about screen in Compose. aboutPanel lays out a scrolling column with a header, logo
 * and version, a switch seeded from FFConfigDataStore, rows of links made with clickableText and,
 * when isStagingServer() returns true, a developer section. Both switches are drawn by
 * toggleSwitch, which keeps no checked state of its own; each caller passes a value held in
 * remembered state. The developer section opens confirmationDialog, and its typed text goes out
 * through ServerUrlChangeListener. Taps and toggles go to lambdas or listener objects supplied by
 * the caller, while the panel keeps only remembered UI state.
 */
@file:JvmName("AboutDialogs")

package app.about

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFontFamily
import firefly.datastore.FFConfigDataStore

// ── clickableText ─────────────────────────────────────────────────────────
@Composable
fun clickableText(
    text:    String,
    onClick: () -> Any,
) {
    // The Column is the click target, so the 8 dp of vertical padding around the text can be
    // tapped too. The trailing Spacer adds 8 dp more that cannot. onClick returns Any and its
    // result is ignored.
    Column(
        modifier = Modifier
            .clickable { onClick() }
            .padding(vertical = 8.dp),
    ) {
        Text(
            text       = text,
            modifier   = Modifier.padding(vertical = 3.dp),
            color      = colorResource(2131099974),
            fontSize   = 17.sp,
            fontFamily = AppFontFamily,
        )
    }
    Spacer(Modifier.height(8.dp))
}

// ── aboutPanel ────────────────────────────────────────────────────────────
@Composable
fun aboutPanel(
    dataStore:                FFConfigDataStore,
    onDevSettingsTap:         () -> Unit,
    onBackClick:              () -> Unit,
    version:                  String,
    fileOperationsEnabled:    Boolean,
    isStagingServer:          () -> Any,
    viewModel:                (Boolean) -> Unit,
    onSubscriptionClick:      () -> Any,
    onAnalyticsChanged:       () -> Any,
    onReportProblemClick:     () -> Any,
    onTermsOfUseClick:        () -> Any,
    onEnvironmentChanged:     (Boolean) -> Any,
    onFileOperationsChanged:  () -> Any,
    onToggleDevMode:          () -> Any,
    onDeveloperSettingsClick: (String) -> Unit,
    dialogText:               String,
) {
    // Both states use remember with no keys, so they take fileOperationsEnabled and dialogText
    // from the first composition only, and later changes to those arguments do not reset what is
    // shown. They sit outside the developer branch, so they keep their values while that section
    // is hidden.
    val fileOpsState = remember { mutableStateOf(fileOperationsEnabled) }
    val devTextState = remember { mutableStateOf(dialogText) }

    // Modifier order matters here. background comes before the paddings, so the colour also fills
    // the 16 dp sides and the 12 dp bottom. navigationBarsPadding comes after verticalScroll, so
    // it pads the scrolled content and the last rows can scroll clear of the navigation bar.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .background(colorResource(2131101298))
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp)
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding(),
    ) {
        Column {
            // Read from dataStore once, on first composition. After that the switch shows this
            // state rather than the store, so a change made to the store elsewhere appears only
            // after this column leaves and re-enters composition.
            val switchState = remember { mutableStateOf(dataStore.getUserOptInStatus()) }

            // ── App header row ────────────────────────────────────────────
            Row(
                modifier          = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Tapping the 24 dp icon calls onDevSettingsTap. Color.Unspecified draws the
                // painter in its own colours instead of tinting it.
                Icon(
                    painter            = painterResource(2131231336),
                    contentDescription = stringResource(2131951647),
                    modifier           = Modifier
                        .size(24.dp)
                        .clickable { onDevSettingsTap() }
                        .align(Alignment.CenterVertically),
                    tint               = Color.Unspecified,
                )
                // Two spacers of equal weight split the leftover width, which centres the title
                // between the icon and the matching empty box.
                Spacer(Modifier.weight(1f))
                Text(
                    text       = stringResource(2131951635),
                    modifier   = Modifier
                        .padding(vertical = 3.dp)
                        .wrapContentHeight(Alignment.Bottom),
                    color      = colorResource(2131102695),
                    fontSize   = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFontFamily,
                    textAlign  = TextAlign.Center,
                )
                Spacer(Modifier.weight(1f))
                // Same width as the icon so the title stays centred
                Box(Modifier.size(24.dp))
            }

            // ── App logo, name and version ────────────────────────────────
            Row(
                modifier          = Modifier.padding(vertical = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter            = painterResource(2131231177),
                    contentDescription = stringResource(2131951643),
                    modifier           = Modifier.size(57.dp),
                )
                Spacer(Modifier.width(16.dp))
                Column {
                    Text(
                        text       = stringResource(2131951629),
                        modifier   = Modifier.padding(vertical = 3.dp),
                        color      = colorResource(2131099974),
                        fontSize   = 19.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = AppFontFamily,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The label and version are joined by one space. For example, a version of
                    // "2.1" shows the resource text, a space, then 2.1.
                    Text(
                        text       = stringResource(2131951788) + " " + version,
                        modifier   = Modifier.padding(vertical = 3.dp),
                        color      = colorResource(2131099974),
                        fontSize   = 17.sp,
                        fontFamily = AppFontFamily,
                    )
                }
            }

            HorizontalDivider(
                modifier  = Modifier.padding(vertical = 8.dp),
                thickness = 1.dp,
                color     = colorResource(2131099947),
            )
            Spacer(Modifier.height(11.5.dp))

            // ── Toggle row backed by the data store ───────────────────────
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                // The text has weight 1f, so it takes all the free width and SpaceEvenly has no
                // gap left to spread. The switch ends up at the right end.
                Text(
                    text       = stringResource(2131951764),
                    modifier   = Modifier
                        .weight(1f)
                        .padding(vertical = 3.dp),
                    color      = colorResource(2131099974),
                    fontSize   = 17.sp,
                    fontFamily = AppFontFamily,
                )
                // The listener receives the store, onEnvironmentChanged and switchState. The
                // switch itself only reflects switchState.value, so it moves only when that state
                // changes.
                toggleSwitch(
                    checked         = switchState.value,
                    onCheckedChange = UsageInfoSwitchListener(dataStore, onEnvironmentChanged, switchState),
                )
            }
            Spacer(Modifier.height(11.5.dp))

            Text(
                text       = stringResource(2131951786),
                color      = colorResource(2131102695),
                fontSize   = 15.sp,
                fontFamily = AppFontFamily,
            )
            Spacer(Modifier.height(8.dp))
            // Tapping this underlined text calls onBackClick.
            Text(
                text           = stringResource(2131951718),
                modifier       = Modifier.clickable { onBackClick() },
                color          = colorResource(2131100629),
                fontSize       = 15.sp,
                fontFamily     = AppFontFamily,
                textDecoration = TextDecoration.Underline,
            )
            Spacer(Modifier.height(8.dp))

            HorizontalDivider(
                modifier  = Modifier.padding(vertical = 16.dp),
                thickness = 1.dp,
                color     = colorResource(2131099947),
            )
            // Each row calls its lambda with no arguments and drops the returned value. The order
            // of these calls is the order on screen.
            clickableText(stringResource(2131951633), onSubscriptionClick)
            clickableText(stringResource(2131951631), onAnalyticsChanged)
            clickableText(stringResource(2131951691), onReportProblemClick)
            clickableText(stringResource(2131951779), onTermsOfUseClick)
            clickableText(stringResource(2131951664), onFileOperationsChanged)
            clickableText(stringResource(2131951666), onToggleDevMode)
            HorizontalDivider(
                modifier  = Modifier.padding(vertical = 8.dp),
                thickness = 1.dp,
                color     = colorResource(2131099947),
            )
            Spacer(Modifier.height(8.dp))

            Text(
                text       = stringResource(2131951630),
                color      = colorResource(2131099965),
                fontSize   = 15.sp,
                fontFamily = AppFontFamily,
            )

            // ── Developer section, only when isStagingServer() is true ────
            if (isStagingServer() == true) {
                // isStagingServer returns Any, so the section appears only when the result equals
                // true, and it is called again on each recomposition of this column. showDialog is
                // remembered inside the branch, so it is dropped and starts again as false
                // whenever the section leaves composition.
                val showDialog = remember { mutableStateOf(false) }
                Spacer(Modifier.height(16.dp))

                Row(
                    modifier              = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment     = Alignment.CenterVertically,
                ) {
                    Text(
                        text       = stringResource(2131951711),
                        modifier   = Modifier
                            .weight(1f)
                            .wrapContentHeight(),
                        color      = colorResource(2131102695),
                        fontSize   = 17.sp,
                        fontFamily = AppFontFamily,
                    )
                    // Only local state and the caller are updated here. Nothing is written to
                    // dataStore, unlike the toggle above.
                    toggleSwitch(
                        checked         = fileOpsState.value,
                        onCheckedChange = { checked ->
                            fileOpsState.value = checked
                            viewModel(checked)
                        },
                    )
                }
                Spacer(Modifier.height(16.dp))

                // The whole row is the tap target and opens the dialog. The dialog's
                // onDismissRequest below sets showDialog back to false, and
                // ServerUrlChangeListener also receives showDialog.
                Row(
                    modifier              = Modifier
                        .fillMaxWidth()
                        .clickable { showDialog.value = true }
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment     = Alignment.CenterVertically,
                ) {
                    Text(
                        text       = stringResource(2131951766),
                        modifier   = Modifier
                            .weight(1f)
                            .wrapContentHeight(),
                        color      = colorResource(2131102695),
                        fontSize   = 17.sp,
                        fontFamily = AppFontFamily,
                    )
                }
                Spacer(Modifier.height(8.dp))

                // Shows devTextState, which starts as dialogText. The dialog is also seeded from
                // this value when it opens.
                Text(
                    text       = devTextState.value,
                    color      = colorResource(2131099965),
                    fontSize   = 15.sp,
                    fontFamily = AppFontFamily,
                )
                Spacer(Modifier.height(16.dp))

                // The dialog is composed only while showDialog is true, so each opening builds it
                // fresh and its field starts again from the current devTextState.
                if (showDialog.value) {
                    // Confirm stores the typed text for the line below the row, passes it to
                    // onDeveloperSettingsClick, then closes. Dismiss leaves devTextState unchanged.
                    confirmationDialog(
                        onDismissRequest = { showDialog.value = false },
                        onConfirmation   = ServerUrlChangeListener(onDeveloperSettingsClick, devTextState, showDialog),
                        dialogTitle      = stringResource(2131951693),
                        dialogText       = devTextState.value,
                    )
                }
            }
        }
    }
}

// ── confirmationDialog ────────────────────────────────────────────────────
@Composable
fun confirmationDialog(
    onDismissRequest: () -> Unit,
    onConfirmation:   (String) -> Unit,
    dialogTitle:      String,
    dialogText:       String,
) {
    // There is no remember key, so a new dialogText arriving while the dialog is open does not
    // overwrite what the user is typing. The field resets only when the dialog leaves composition
    // and is shown again.
    val text = remember { mutableStateOf(dialogText) }

    // Neither button closes the dialog on its own. Confirm only passes the current field text to
    // onConfirmation, so the caller must hide the dialog, while Dismiss and a tap outside both go
    // to onDismissRequest. dialogText serves as both the field's starting value and its label.
    AlertDialog(
        onDismissRequest = { onDismissRequest() },
        confirmButton    = {
            TextButton(onClick = { onConfirmation(text.value) }) {
                Text("Confirm")
            }
        },
        dismissButton    = {
            TextButton(onClick = { onDismissRequest() }) {
                Text("Dismiss")
            }
        },
        title            = { Text(dialogTitle) },
        text             = {
            TextField(
                value         = text.value,
                onValueChange = { text.value = it },
                label         = { Text(dialogText) },
            )
        },
    )
}

// ── toggleSwitch ──────────────────────────────────────────────────────────
@Composable
fun toggleSwitch(
    checked:         Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier:        Modifier = Modifier,
) {
    // Colours are resolved from resources on each composition. The caller supplies checked and the
    // callback, so the only state kept here is the animation.
    val checkedColor   = colorResource(2131102678)
    val uncheckedColor = colorResource(2131102686)
    val thumbColor     = colorResource(2131102679)
    // Animates the thumb between 0 dp when off and 16 dp when on whenever checked changes. For
    // example, turning the switch on slides the thumb 16 dp to the right with the default spring.
    val thumbOffset    = animateDpAsState(
        targetValue = if (checked) 16.dp else 0.dp,
        label       = "ThumbOffsetAnimation",
    )

    // clip comes before background and clickable, so the colour and the tap feedback stay inside
    // the rounded 32 by 16 dp track. A new CheckToggleAction is built from onCheckedChange and the
    // current checked value on each recomposition. CenterStart places the 14 dp thumb flush left
    // and centred vertically, leaving 1 dp above and below.
    Box(
        modifier         = modifier
            .width(32.dp)
            .height(16.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (checked) checkedColor else uncheckedColor)
            .clickable(onClick = CheckToggleAction(onCheckedChange, checked)),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Thumb slides between the two ends of the track
        Box(
            Modifier
                .offset(x = thumbOffset.value)
                .size(14.dp)
                .background(thumbColor, CircleShape),
        )
    }
}
