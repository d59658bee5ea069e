/*
 * Shows a modal message dialog with a title, a scrollable message, a primary button and optional
 * secondary and tertiary buttons, or a caller-supplied custom view in place of the title and
 * message. Callers set text, listeners and the custom view through the setters before the view
 * exists. onCreateView reads layouts and fonts from style attributes, inflates and fills a
 * side-by-side layout and a stacked layout identically, then returns the stacked one only when the
 * measured buttons plus padding and gaps exceed the maximum dialog width. onViewCreated puts the
 * custom view into whichever layout was returned, and onStart sizes the window to that maximum
 * width.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import com.adobe.firefly.R;
import com.adobe.spectrum.spectrumbutton.SpectrumButton;

public class MessageDialogFragment extends DialogFragment {
    /**
     * Both layouts are inflated and filled on every onCreateView call; useStackedLayout records
     * which one was returned as the dialog content.
     */
    public View defaultLayout;
    public View stackedLayout;
    public Typeface bodyTypeface;
    public Typeface titleTypeface;
    public int primaryButtonWidth;
    public SpectrumButton secondaryButton;
    public SpectrumButton stackedSecondaryButton;
    public SpectrumButton stackedPrimaryButton;
    /**
     * Upper bound for both the side-by-side fit test and the window width set in onStart.
     */
    public float maxDialogWidth;
    public SpectrumButton primaryButton;
    public SpectrumButton tertiaryButton;
    public SpectrumButton stackedTertiaryButton;
    public int defaultLayoutRes;
    public int stackedLayoutRes;
    public TextView titleView;
    public TextView stackedTitleView;
    public TextView messageView;
    public TextView stackedMessageView;
    /**
     * Each listener is attached to both the default and the stacked copy of its button; the
     * tertiary buttons get no listener.
     */
    public View.OnClickListener primaryClickListener;
    public View.OnClickListener secondaryClickListener;
    public View customView;
    public RelativeLayout customContainer;
    public RelativeLayout stackedCustomContainer;
    /**
     * Text fields start empty and are copied into the views only during onCreateView, so the
     * setters must run before the view is created to take effect.
     */
    public String title = "";
    public String message = "";
    public String primaryButtonText = "";
    public String secondaryButtonText = "";
    /**
     * Set only in the constructor to an empty string, so onCreateView gives the tertiary buttons
     * GONE whenever it reaches them.
     */
    public final String tertiaryButtonText;
    /**
     * Secondary and tertiary widths start at 0 and are measured only when their button is shown.
     */
    public int secondaryButtonWidth;
    public int tertiaryButtonWidth;
    public boolean dismissible;
    public int styleRes;
    /**
     * Written by onCreateView and read by onViewCreated, so the custom view lands in the layout
     * that was actually returned.
     */
    public boolean useStackedLayout;
    public boolean hasCustomView;
    public int themeRes;
    /**
     * Always false, so the inflater is cloned onto the themed wrapper rather than onto the
     * fragment's context.
     */
    public final boolean inflateWithContext;

    /**
     * The style id drives the attributes read in onCreateView; the theme id is passed to setStyle
     * and to the inflater's theme wrapper.
     */
    public MessageDialogFragment() {
        tertiaryButtonText = "";
        secondaryButtonWidth = 0;
        tertiaryButtonWidth = 0;
        dismissible = false;
        styleRes = 2132017717;
        useStackedLayout = false;
        hasCustomView = false;
        themeRes = 2132018019;
        inflateWithContext = false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style is set here, before the dialog is created, so its no-title flag and theme take
        // effect.
        applyStyle();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Attribute order fixes the indices read below: 0 default layout, 1 stacked layout, 2 body
        // font, 3 title font.
        int[] attrs = {R.attr.spectrumMessageDialogLayout, R.attr.spectrumMessageDialogStackedLayout, android.R.attr.fontFamily, R.attr.spectrumMessageDialogTitleFont};
        // Without a host activity neither resources nor a display can be reached, so no view is
        // produced.
        if (getActivity() == null) {
            return null;
        }
        TypedArray obtainStyledAttributes = getActivity().getApplicationContext().obtainStyledAttributes(this.styleRes, attrs);
        int buttonSpacing = 0;
        // The four values are read only if the style defines at least one of the attributes;
        // absent entries fall back to 0 for layouts and -1 for fonts.
        if (obtainStyledAttributes.getIndexCount() > 0) {
            this.defaultLayoutRes = obtainStyledAttributes.getResourceId(0, 0);
            this.stackedLayoutRes = obtainStyledAttributes.getResourceId(1, 0);
            this.bodyTypeface = ResourcesCompat.getFont(getActivity(), obtainStyledAttributes.getResourceId(2, -1));
            this.titleTypeface = ResourcesCompat.getFont(getActivity(), obtainStyledAttributes.getResourceId(3, -1));
        }
        // Recycled only after all four reads, since a TypedArray cannot be read once recycled.
        obtainStyledAttributes.recycle();
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), this.themeRes);
        LayoutInflater cloneInContext = inflater.cloneInContext(this.inflateWithContext ? getContext() : contextThemeWrapper);
        // attachToRoot is false because the fragment framework attaches whichever view is
        // returned.
        this.defaultLayout = cloneInContext.inflate(this.defaultLayoutRes, container, false);
        this.stackedLayout = cloneInContext.inflate(this.stackedLayoutRes, container, false);
        // Both layouts use the same view ids, so every view is looked up and configured twice to
        // keep the two copies identical.
        this.titleView = (TextView) this.defaultLayout.findViewById(2131428013);
        this.stackedTitleView = (TextView) this.stackedLayout.findViewById(2131428013);
        this.messageView = (TextView) this.defaultLayout.findViewById(2131427549);
        this.stackedMessageView = (TextView) this.stackedLayout.findViewById(2131427549);
        this.secondaryButton = (SpectrumButton) this.defaultLayout.findViewById(2131427920);
        this.stackedSecondaryButton = (SpectrumButton) this.stackedLayout.findViewById(2131427920);
        this.primaryButton = (SpectrumButton) this.defaultLayout.findViewById(2131427881);
        this.stackedPrimaryButton = (SpectrumButton) this.stackedLayout.findViewById(2131427881);
        this.tertiaryButton = (SpectrumButton) this.defaultLayout.findViewById(2131427991);
        this.stackedTertiaryButton = (SpectrumButton) this.stackedLayout.findViewById(2131427991);
        // One style gets a different title text appearance from all the others; the message
        // appearance is shared.
        if (this.styleRes == 2132017719) {
            this.titleView.setTextAppearance(2132017723);
            this.stackedTitleView.setTextAppearance(2132017723);
        } else {
            this.titleView.setTextAppearance(2132017722);
            this.stackedTitleView.setTextAppearance(2132017722);
        }
        this.messageView.setTextAppearance(2132017721);
        this.stackedMessageView.setTextAppearance(2132017721);
        this.titleView.setTypeface(this.titleTypeface);
        this.stackedTitleView.setTypeface(this.titleTypeface);
        this.messageView.setTypeface(this.bodyTypeface);
        this.stackedMessageView.setTypeface(this.bodyTypeface);
        // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, letting the layout measure at its natural
        // size.
        this.defaultLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        float fraction = getActivity().getApplicationContext().getResources().getFraction(2131361792, 1, 1);
        Display defaultDisplay = ((WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The width is the smaller of the display width times a resource fraction and a fixed
        // dimension; for example, a 1080 px display with fraction 0.8 gives 864, and a 600 px cap
        // makes it 600.
        this.maxDialogWidth = Math.min(((float) displayMetrics.widthPixels) * fraction,
                getActivity().getApplicationContext().getResources().getDimension(2131166283));
        this.titleView.setText(this.title);
        this.stackedTitleView.setText(this.title);
        this.messageView.setText(this.message);
        this.stackedMessageView.setText(this.message);
        // Lets a message taller than its view scroll inside the TextView.
        this.messageView.setMovementMethod(new ScrollingMovementMethod());
        this.stackedMessageView.setMovementMethod(new ScrollingMovementMethod());
        this.primaryButton.setText(this.primaryButtonText);
        this.stackedPrimaryButton.setText(this.primaryButtonText);
        this.primaryButton.setOnClickListener(this.primaryClickListener);
        this.stackedPrimaryButton.setOnClickListener(this.primaryClickListener);
        this.defaultLayout.getMeasuredHeight();
        // Measured after setText so the width reflects the real label; measure(0, 0) again means
        // unspecified in both directions.
        this.primaryButton.measure(0, 0);
        this.primaryButtonWidth = this.primaryButton.getMeasuredWidth();
        boolean secondaryShown = false;
        boolean tertiaryShown = false;
        // The secondary button is shown only for non-empty text, and only a shown button is
        // measured, so an empty label adds no new width to the fit test.
        if (this.secondaryButton != null || this.stackedSecondaryButton != null) {
            if (!this.secondaryButtonText.isEmpty()) {
                this.secondaryButton.setVisibility(View.VISIBLE);
                this.stackedSecondaryButton.setVisibility(View.VISIBLE);
                secondaryShown = true;
            } else {
                this.secondaryButton.setVisibility(View.GONE);
                this.stackedSecondaryButton.setVisibility(View.GONE);
            }
            this.secondaryButton.setText(this.secondaryButtonText);
            if (secondaryShown) {
                this.secondaryButton.measure(0, 0);
                this.secondaryButtonWidth = this.secondaryButton.getMeasuredWidth();
            }
            this.stackedSecondaryButton.setText(this.secondaryButtonText);
            this.secondaryButton.setOnClickListener(this.secondaryClickListener);
            this.stackedSecondaryButton.setOnClickListener(this.secondaryClickListener);
        }
        // Same visibility and measuring rule as the secondary button, driven by
        // tertiaryButtonText.
        if (this.tertiaryButton != null || this.stackedTertiaryButton != null) {
            String text = this.tertiaryButtonText;
            if (!text.isEmpty()) {
                this.tertiaryButton.setVisibility(View.VISIBLE);
                this.stackedTertiaryButton.setVisibility(View.VISIBLE);
                tertiaryShown = true;
            } else {
                this.tertiaryButton.setVisibility(View.GONE);
                this.stackedTertiaryButton.setVisibility(View.GONE);
            }
            this.tertiaryButton.setText(text);
            if (tertiaryShown) {
                this.tertiaryButton.measure(0, 0);
                this.tertiaryButtonWidth = this.tertiaryButton.getMeasuredWidth();
            }
            this.stackedTertiaryButton.setText(text);
            this.tertiaryButton.setOnClickListener(null);
            this.stackedTertiaryButton.setOnClickListener(null);
        }
        // horizontalPadding counts once on each side of the button row; buttonGap separates
        // neighbouring visible buttons.
        int horizontalPadding = (int) getActivity().getApplicationContext().getResources().getDimension(2131166282);
        int buttonGap = (int) getActivity().getApplicationContext().getResources().getDimension(2131166279);
        if (secondaryShown) {
            buttonSpacing = buttonGap;
        }
        // One gap is added per visible extra button. With padding 24, gap 8, buttons of 200 and
        // 150 and the tertiary hidden, the total is 48 + 350 + 8 = 406, which fits a 600 px limit,
        // so the default layout is used.
        int totalSpacing = tertiaryShown ? buttonSpacing + buttonGap : buttonSpacing;
        // Switch to the stacked layout when the buttons do not fit side by side.
        if (horizontalPadding * 2 + (this.primaryButtonWidth + this.secondaryButtonWidth + this.tertiaryButtonWidth) + totalSpacing > this.maxDialogWidth) {
            // Recorded so that onViewCreated inserts the custom view into the stacked layout.
            this.useStackedLayout = true;
            return this.stackedLayout;
        }
        this.useStackedLayout = false;
        return this.defaultLayout;
    }

    @Override
    public final void onDestroyView() {
        // Removing the custom view from its container detaches it, so the same view can be added
        // again when the view is recreated; a view that still has a parent cannot be added
        // elsewhere.
        RelativeLayout relativeLayout = this.customContainer;
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
        }
        RelativeLayout relativeLayout2 = this.stackedCustomContainer;
        if (relativeLayout2 != null) {
            relativeLayout2.removeAllViews();
        }
        // For a retained fragment, clearing the dismiss message keeps the torn-down dialog from
        // sending one when it is dismissed.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A transparent window background leaves the inflated layout's own background as the
            // only visible one.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // dismissible is reapplied on each start, so a change made through enableCancel persists.
        getDialog().setCancelable(this.dismissible);
        getDialog().getWindow().findViewById(2131427573);
        Dialog dialog2 = getDialog();
        // Keeps the window's current height and forces its width to maxDialogWidth, truncated to
        // whole pixels.
        int height = dialog2.getWindow().getDecorView().getLayoutParams().height;
        dialog2.getWindow().setLayout((int) this.maxDialogWidth, height);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        applyStyle();
        // A custom view hides the title, the message, one more fixed view and, for one style, an
        // image, then fills the container of whichever layout onCreateView returned.
        if (this.hasCustomView) {
            if (this.useStackedLayout) {
                this.stackedCustomContainer = (RelativeLayout) this.stackedLayout.findViewById(2131427546);
                ((TextView) this.stackedLayout.findViewById(2131428013)).setVisibility(View.GONE);
                this.stackedLayout.findViewById(2131427745).setVisibility(View.GONE);
                ((TextView) this.stackedLayout.findViewById(2131427549)).setVisibility(View.GONE);
                if (this.styleRes == 2132017719) {
                    ((ImageView) this.stackedLayout.findViewById(2131428060)).setVisibility(View.GONE);
                }
                this.stackedCustomContainer.addView(this.customView);
            } else {
                this.customContainer = (RelativeLayout) this.defaultLayout.findViewById(2131427546);
                ((TextView) this.defaultLayout.findViewById(2131428013)).setVisibility(View.GONE);
                this.defaultLayout.findViewById(2131427745).setVisibility(View.GONE);
                ((TextView) this.defaultLayout.findViewById(2131427549)).setVisibility(View.GONE);
                if (this.styleRes == 2132017719) {
                    ((ImageView) this.defaultLayout.findViewById(2131428060)).setVisibility(View.GONE);
                }
                this.customContainer.addView(this.customView);
            }
        }
    }

    public final void enableCancel(boolean enabled) {
        // Marks the fragment and any existing dialog cancelable, and stores the flag so that
        // onStart keeps applying it.
        this.dismissible = true;
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
    }

    /**
     * Like the other setters, this only stores the value; it reaches the views in the next
     * onCreateView.
     */
    public void setTitleFirst(String title) {
        this.title = title;
    }

    public void setPrimaryButtonText(String text) {
        this.primaryButtonText = text;
    }

    public void setPrimaryListener(View.OnClickListener listener) {
        this.primaryClickListener = listener;
    }

    /**
     * The help button is the secondary button.
     */
    public void setHelpButtonText(String text) {
        this.secondaryButtonText = text;
    }

    public void setHelpListener(View.OnClickListener listener) {
        this.secondaryClickListener = listener;
    }

    /**
     * A custom view replaces the title and message once setHasContentView(true) is set.
     */
    public void setContentView(View view) {
        this.customView = view;
    }

    public void setHasContentView(boolean hasContentView) {
        // Read in onViewCreated; customView must also be set, because it is added to the container
        // when this is true.
        this.hasCustomView = hasContentView;
    }

    /**
     * dismiss commits the removal normally, which throws after the host's state is saved;
     * dismissAllowingStateLoss tolerates that case.
     */
    public void dismissDialog(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    /**
     * The dialog has no window title (the layouts show their own) and takes themeRes.
     */
    private void applyStyle() {
        setStyle(STYLE_NO_TITLE, this.themeRes);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
