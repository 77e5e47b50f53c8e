/*
 * Runnable that uploads the file at the activity's imagePath, with the activity's timestamp as a
 * string. An IOException is only printed.
 */
package org.ixvato.live.activity;

import java.io.IOException;

class EditAvatarUploadTask
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            // imagePath and timestamp are read when run() executes, not when the task is built.
            activity.uploadFile(activity.imagePath, String.valueOf(activity.timestamp));
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    final EditAvatarActivity activity;

    EditAvatarUploadTask(EditAvatarActivity editavataractivity)
    {
        super();
        activity = editavataractivity;
    }
}
