/*
 * Base activity for screens that let the user choose a caller photo. A subclass calls
 * getImageFromSources, which opens PhotoSourcesActivity. Its result comes back in onActivityResult
 * either as a bundled resource id, passed to onImageAvailable(int), or as 0, which launches the
 * system content picker. A picked image is copied into a temp file and given to
 * onImageAvailable(File). Cancellations and errors on both paths end in onFailedToSelectImage.
 */
package com.quavilio.callprank;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.quavilio.callprank.services.Utils;
import com.phoneutils.admobsdk.AppBaseActivity;

import java.io.File;
import java.io.FileInputStream;

public abstract class PhotoSelectionActivity extends AppBaseActivity {

    private static final String TAG = "PhotoSelectionActivity";
    /**
     * These constants mark how a subclass stored its photo choice, either as a resource id or as a
     * gallery file path.
     */
    public static final int PHOTO_TYPE_RESOURCE = 111;
    public static final int PHOTO_TYPE_GALLERY = 112;
    private static final int ACTION_GALLERY = 2001;
    private static final int ACTION_PHOTO_SOURCE = 6006;

    protected abstract void onImageAvailable(int resourceId);

    protected abstract void onImageAvailable(File file);

    protected abstract void onFailedToSelectImage(String error);

    protected void getImageFromSources() {
        startActivityForResult(new Intent(PhotoSelectionActivity.this, PhotoSourcesActivity.class), ACTION_PHOTO_SOURCE);
    }

    private void getImageFromGallery() {
        // Opening the gallery counts as an action without an interstitial.
        increaseActionCountWithoutInterstitialAd();
        mGetContent.launch("image/*");
    }

    /**
     * registerForActivityResult must be called before the activity starts, which is why this is a
     * field initializer rather than a call made on demand.
     */
    ActivityResultLauncher<String> mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri selectedImage) {
                    uponSelectedGalleryUri(selectedImage);
                }
            });

    /**
     * A failure to copy the picked image is reported through onFailedToSelectImage. A cancelled
     * pick gives a null Uri, which onActivityResult already reports as cancelled.
     */
    private void uponSelectedGalleryUri(Uri selectedImage) {
        try {
            // The millisecond timestamp meets createTempFile's three-character prefix minimum, and
            // the null suffix gives the default ".tmp".
            File file = File.createTempFile(System.currentTimeMillis() + "", null);
            // Copying the picked content into a private file means later loads read a file path
            // rather than the content Uri.
            Utils.copy(
                    new FileInputStream(getContentResolver()
                            .openFileDescriptor(selectedImage, "r")
                            .getFileDescriptor()),
                    file
            );
            Log.e(TAG, "ImagePath:" + file);
            onImageAvailable(file);
        } catch (Exception e) {
            e.printStackTrace();
            if (selectedImage != null) onFailedToSelectImage("Exception: " + e.getLocalizedMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == ACTION_PHOTO_SOURCE) {
                    // A resource id of 0 means the user chose the gallery instead of a bundled photo
                    int resourceId = data.getIntExtra(PhotoSourcesActivity.EXTRA_RESOURCE_ID, 0);
                    if (resourceId == 0) {
                        getImageFromGallery();
                    } else {
                        onImageAvailable(resourceId);
                    }
                }
                // A gallery pick's result passes here too, after mGetContent's callback has
                // handled it, so other request codes need nothing more.
            } else {
                onFailedToSelectImage("Photo selection cancelled!");
            }
        } catch (Exception e) {
            // This also catches a null data Intent on an OK result, since getIntExtra would throw.
            onFailedToSelectImage("Exception: " + e.getLocalizedMessage());
        }
    }
}
