package com.phoneutils.crosspromotion;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the cross-promotion SDK's cursor adapter, which no registry serves: a RecyclerView
 * adapter with one item per cursor row, binding each row with the cursor moved to it.
 */
public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public RecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        cursor.moveToPosition(position);
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Shows the rows of the new cursor and closes the old one.
     */
    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) return;
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        if (old != null) old.close();
    }
}
