/*
 * Translates three broadcasts into started-service commands for AudioFxService, each carrying a
 * package name and an audio session id. Every other broadcast is dropped before any service is
 * started.
 */
package com.vivo.audiofx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

/** Turns a music app's open/close of an effect control session, and boot, into the effect service's own commands. */
public class ControlSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME);
        Intent command = new Intent(context, AudioFxService.class);
        if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
            command.setAction("com.vivo.audiofx.cmd.open");
        } else if (AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION.equals(action)) {
            command.setAction("com.vivo.audiofx.cmd.close");
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            command.setAction(Intent.ACTION_BOOT_COMPLETED);
            // The service turns away a command without a package name, and boot carries none.
            packageName = context.getPackageName();
        } else {
            // Any other action ends here, without starting the service.
            return;
        }
        command.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, packageName);
        // Boot and a session intent without the extra both pass -1, so the service sees -1
        // whenever no session id was sent.
        command.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        context.startService(command);
    }
}
