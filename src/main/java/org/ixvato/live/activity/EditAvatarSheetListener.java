/*
 * Listener for the image-source dialog. Choosing the gallery or the camera dismisses the
 * activity's selectDialog and starts that flow, but only while external storage is mounted. Cancel
 * does nothing here.
 */
package org.ixvato.live.activity;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;

import org.ixvato.live.ui.SelectImgDialog;

class EditAvatarSheetListener
    implements SelectImgDialog.SelectImgListener
{

    @Override
    public void onCancelClick(View view)
    {
    }

    @Override
    public void onImgClick(View view)
    {
        // Without external storage the dialog stays open
        // and nothing happens.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            activity.selectDialog.dismiss();
            activity.pickFromGallery();
        }
    }

    @Override
    public void onPictureClick(View view)
    {
        // photoUri is set from imagePath before the storage check, so it changes even when the
        // camera is not started.
        activity.photoUri = Uri.fromFile(new File(activity.imagePath));
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            activity.selectDialog.dismiss();
            activity.takePhoto();
        }
    }

    final EditAvatarActivity activity;

    EditAvatarSheetListener(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
