package com.syvitix.pixeleffect.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.syvitix.pixeleffect.fragment.CropFragment;

import permissions.dispatcher.PermissionRequest;

/**
 * Crops and saves once the storage permission is granted; until then it asks for it through the
 * fragment's rationale dialog.
 */
public class ImageSaver {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Must match the code checked in onRequestPermissionsResult, which ignores any other code.
     */
    private static final int REQUEST_STORAGE = 1;

    public static void save(final CropFragment fragment) {
        // If the permission is already granted, cropping starts at once, with no dialog and no
        // request.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            fragment.cropImage();
        } else {
            // Otherwise the fragment shows its rationale first. The system request is made only
            // from proceed().
            fragment.requestPermission(new PermissionRequest() {
                @Override
                public void proceed() {
                    fragment.requestPermissions(PERMISSIONS, REQUEST_STORAGE);
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    /**
     * The answer to the request that save() made: granted, the crop and save run at once.
     */
    public static void onRequestPermissionsResult(CropFragment fragment, int requestCode, int[] grantResults) {
        // A denial or an empty result array crops nothing and leaves the screen as it is.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fragment.cropImage();
        }
    }
}
