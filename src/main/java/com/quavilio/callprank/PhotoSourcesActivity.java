/*
 * Picker that shows the bundled photos from the girls, boys and celebrity array resources, each in
 * a horizontal row. Each row has its own PhotoAdapter, and every adapter reports taps to this
 * activity. A tap finishes the activity with RESULT_OK and the photo's resource id in
 * EXTRA_RESOURCE_ID, and the gallery button returns 0 the same way. PhotoSelectionActivity reads
 * that 0 as a request to open the gallery. This screen turns off the interstitial and shows a
 * native ad from a different unit.
 */
package com.quavilio.callprank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.callprank.services.Utils;
import com.bumptech.glide.Glide;
import com.phoneutils.admobsdk.NativeBaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhotoSourcesActivity extends NativeBaseActivity implements OnPhotoClickListener {

    public static final String EXTRA_RESOURCE_ID = "extra_resource_id";
    private RecyclerView recyclerViewGirls, recyclerViewBoys, recyclerViewCelebrity;

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }

    @Override
    protected int getNativeAdUnitId() {
        return R.string.ad_native_advance_other_unit_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_source);

        initNativeTemplateAd();
        recyclerViewGirls = findViewById(R.id.recyclerViewGirls);
        recyclerViewBoys = findViewById(R.id.recyclerViewBoys);
        recyclerViewCelebrity = findViewById(R.id.recyclerViewCelebrity);
        loadPhotos();
    }

    protected void loadPhotos() {
        recyclerViewGirls.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewBoys.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewCelebrity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewGirls.setAdapter(new PhotoAdapter(this, Utils.getImagesArray(this, R.array.girls), this));
        recyclerViewBoys.setAdapter(new PhotoAdapter(this, Utils.getImagesArray(this, R.array.boys), this));
        recyclerViewCelebrity.setAdapter(new PhotoAdapter(this, Utils.getImagesArray(this, R.array.celebrity), this));
    }

    @Override
    public void onPhotoClick(int resourceId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESOURCE_ID, resourceId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onGallery(View view) {
        // 0 works as the gallery marker because Android never gives a real resource 0 as its id.
        onPhotoClick(0);
    }

    /**
     * Binds an int array of resource ids to round photo items and shares one click listener across
     * all of its holders.
     */
    private static class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;
        private int[] images;
        private OnPhotoClickListener onPhotoClickListener;

        PhotoAdapter(Context context, int[] images, OnPhotoClickListener onPhotoClickListener) {
            this.context = context;
            this.images = images;
            this.onPhotoClickListener = onPhotoClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets the listener once here, and the id it reports is updated on every
            // bind.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, null), onPhotoClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Glide
                    .with(context)
                    .load(images[position])
                    .into(holder.imageView);
            // The holder keeps the bound id, so its click listener, set once, reports the photo it
            // currently shows after recycling.
            holder.resourceId = images[position];
        }

        @Override
        public int getItemCount() {
            // A null array shows an empty row instead of failing.
            return images == null ? 0 : images.length;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageView;
        OnPhotoClickListener onPhotoClickListener;
        int resourceId;

        public ViewHolder(View itemView, final OnPhotoClickListener onPhotoClickListener) {
            super(itemView);
            this.onPhotoClickListener = onPhotoClickListener;
            imageView = itemView.findViewById(R.id.ivPhoto);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // resourceId is the value from the latest onBindViewHolder call, not the value
                    // when the holder was created.
                    onPhotoClickListener.onPhotoClick(resourceId);
                }
            });
        }
    }
}
