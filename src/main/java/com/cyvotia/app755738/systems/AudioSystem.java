/*
 * Starts AudioService on creation and keeps the creating context, so stopAudioService can stop the
 * same intent later. Calling stopAudioService before creation does nothing because the context is
 * still null.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app755738.media.audio.AudioService;

public class AudioSystem extends BaseSystem
{
    private Intent audioServiceIntent = null;
    private Context context;

    @Override
    protected boolean doOnCreate(Context context) throws Exception
    {
        audioServiceIntent = new Intent(context, AudioService.class);
        context.startService(audioServiceIntent);

        // remember the context so we can stop the service later
        this.context = context;

        return true;
    }

    public final Context getContext()
    {
        return context;
    }

    public final void stopAudioService()
    {
        if (this.context != null)
        {
           this.context.stopService(this.audioServiceIntent);
        }
    }
}
