/*
 * Binds rows of the call history table to call_history_item views. Each row shows the caller's
 * name and number, its date formatted by Utils, an icon for how CallActivity ended the call, and
 * the caller photo. The photo is stored the way the call screens store it.
 */
package com.quavilio.callprank;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.callprank.services.Utils;
import com.bumptech.glide.Glide;
import com.phoneutils.crosspromotion.RecyclerViewAdapter;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableCursor;

import java.io.File;

public class CallHistoryAdapter extends RecyclerViewAdapter<CallHistoryAdapter.ViewHolder> {
    private static final String TAG = CallHistoryAdapter.class.getSimpleName();

    /**
     * Used both for inflating rows and as the Glide context.
     */
    private Context context;

    public CallHistoryAdapter(Context context, RecyclerView recyclerView) {
        super(context, null);
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the item root's layout attributes are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.call_history_item,null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // Wraps the raw cursor so columns are read through typed getters by name.
        HistorytableCursor historytableCursor = new HistorytableCursor(cursor);
        holder.tvNumber.setText(historytableCursor.getNumber());
        holder.tvName.setText(historytableCursor.getName());
        holder.tvDate.setText(Utils.getFormattedDate(getContext(),historytableCursor.getDate()));

        int type = historytableCursor.getPhototype();
        String photo = historytableCursor.getPhoto();

        // The direction codes are CallActivity's constants 1, 2 and 3. Any other value falls back
        // to the declined icon.
        switch (historytableCursor.getDirection()){
            case CallActivity.DIRECTION_ANSWERED:
                holder.imageView.setImageResource(android.R.drawable.sym_call_incoming);
                break;
            case CallActivity.DIRECTION_DECLINED:
                holder.imageView.setImageResource(R.drawable.ic_declined);
                break;
            case CallActivity.DIRECTION_MISSED:
                holder.imageView.setImageResource(android.R.drawable.sym_call_missed);
                break;
            default:
                holder.imageView.setImageResource(R.drawable.ic_declined);
        }

        // Type 112 rows hold a file path and type 111 rows a drawable id as a string, matching
        // how CallNowActivity stores them; other types show the default photo, also in a
        // recycled row.
        if (type == PhotoSelectionActivity.PHOTO_TYPE_GALLERY)
            Glide.with(context).load(new File(photo)).into(holder.ivPhoto);
        else if (type == PhotoSelectionActivity.PHOTO_TYPE_RESOURCE)
            Glide.with(context).load(Integer.parseInt(photo)).into(holder.ivPhoto);
        else
            Glide.with(context).load(R.drawable.default_photo).into(holder.ivPhoto);
    }

    /**
     * imageView shows the direction icon and ivPhoto the caller photo; both lookups run once per
     * holder, not per bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto,imageView;
        private TextView tvDate,tvNumber,tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
