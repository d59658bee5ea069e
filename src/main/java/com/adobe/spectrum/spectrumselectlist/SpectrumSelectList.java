/*
 * Grid of selectable items whose selected position, disabled-position map and variant are static,
 * so every instance shares them. hidePreviousSelection is the only per-instance state. getListener
 * and getItems return null, and both setListener overloads store nothing.
 */
package com.adobe.spectrum.spectrumselectlist;

import selectlist.LegacySelectListListener;
import selectlist.SelectListListener;
import selectlist.SelectListVariant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpectrumSelectList extends GridView implements AdapterView.OnItemClickListener {
    public boolean hidePreviousSelection;
    /**
     * Starts at -1 before any position is set; setSelectedPosition stores any int without a range
     * check.
     */
    public static int selectedPosition = -1;
    /**
     * Position-keyed map that getDisablePosition hands out directly, so callers edit the one
     * shared map in place.
     */
    public static final HashMap<Integer, Boolean> disabledPositions = new HashMap<>();

    public static SelectListVariant variant = SelectListVariant.SELECTLIST;

    public SpectrumSelectList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new ArrayList();
        new ArrayList();
        this.hidePreviousSelection = false;
    }

    @Deprecated
    public HashMap<Integer, Boolean> getDisablePosition() {
        return disabledPositions;
    }

    public boolean getHidePreviousSelection() {
        return this.hidePreviousSelection;
    }

    public SelectListListener getListener() {
        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Deprecated
    public SelectListVariant getVariant() {
        return variant;
    }

    @Deprecated
    public static void setVariant(SelectListVariant selectListVariant) {
        variant = selectListVariant;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ((Object) null).getClass();
        throw null;
    }

    public void setHidePreviousSelection(boolean z) {
        this.hidePreviousSelection = z;
    }

    /**
     * Writes the static field, so a call through one instance changes what every instance reports.
     */
    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    @Deprecated
    public void setListener(LegacySelectListListener listener) {
    }

    public List<Object> getItems() {
        return null;
    }

    public void setListener(SelectListListener listener) {
    }
}
