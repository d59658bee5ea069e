/*
 * Base adapter that exposes the rows of an Android Cursor to list widgets, with subclasses filling
 * a recycled view from the current row through bindView. changeCursor swaps the cursor, notifies
 * observers and closes the old cursor. The dataValid flag guards every accessor, and getFilter
 * lazily creates a single CursorFilter bound to this adapter. Accessors move the shared cursor to
 * the requested position before reading, so each call changes the position that the others see.
 */
package app.data.cursor;

import app.util.StringFormatter;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public abstract class CursorAdapter extends BaseAdapter implements Filterable, CursorFilter.FilterQueryProvider {

    /**
     * True only while a non-null cursor is installed; changeCursor(null) resets it.
     */
    public boolean dataValid;

    /**
     * Index of the "_id" column used by getItemId, or -1 when no cursor is set.
     */
    public int rowIdColumn;

    public Cursor cursor;

    public CursorFilter filter;

    public abstract void bindView(View view, Cursor cursor);

    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = this.cursor;
        if (newCursor == oldCursor) {
            // same cursor: nothing is replaced or closed
            oldCursor = null;
        } else {
            this.cursor = newCursor;
            if (newCursor != null) {
                // A cursor without an "_id" column makes this throw, and by then this.cursor has
                // already been replaced.
                this.rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.rowIdColumn = -1;
                this.dataValid = false;
                notifyDataSetInvalidated();
            }
        }
        if (oldCursor != null) {
            // The previous cursor is closed only after observers have been told about the new one;
            // passing the current cursor again closes nothing.
            oldCursor.close();
        }
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        Cursor current;
        // Reports 0 rows when the data is invalid or there is no cursor.
        if (this.dataValid && (current = this.cursor) != null) {
            return current.getCount();
        }
        return 0;
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        if (!this.dataValid) {
            return null;
        }
        // The result of moveToPosition is ignored here, unlike in getView, so an out-of-range
        // position binds whatever row the cursor is on.
        this.cursor.moveToPosition(position);
        if (view == null) {
            // a recycled view is required here
            throw new NullPointerException();
        }
        bindView(view, this.cursor);
        return view;
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        if (this.filter == null) {
            CursorFilter cursorFilter = new CursorFilter();
            cursorFilter.adapter = this;
            this.filter = cursorFilter;
        }
        return this.filter;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        if (!this.dataValid) {
            return null;
        }
        Cursor current = this.cursor;
        if (current == null) {
            return null;
        }
        current.moveToPosition(position);
        // Returns the cursor itself, positioned at the row, rather than a copy of the row, so
        // callers must read it before any other access moves it.
        return this.cursor;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        if (!this.dataValid) {
            return 0L;
        }
        Cursor current = this.cursor;
        if (current != null && current.moveToPosition(position)) {
            // Returns 0 for an invalid adapter or a position the cursor cannot reach.
            return this.cursor.getLong(this.rowIdColumn);
        }
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (!this.dataValid) {
            // Unlike getDropDownView, which returns null, this throws when the data is invalid.
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        Cursor current = this.cursor;
        if (current.moveToPosition(position)) {
            if (view == null) {
                // a recycled view is required here
                throw new NullPointerException();
            }
            bindView(view, this.cursor);
            return view;
        }
        throw new IllegalStateException(StringFormatter.concat("couldn't move cursor to position ", position));
    }
}
