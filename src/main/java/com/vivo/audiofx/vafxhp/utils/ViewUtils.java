/*
 * Static helpers for views in this UI: reading the ROM version from a system property, styling
 * dividers and the listen play/pause icon by theme, checking night mode and RTL layout, and
 * calling a ROM night-mode method through reflection. getRomVersion gates setNightMode, and
 * isNightMode chooses the divider colour.
 */
package com.vivo.audiofx.vafxhp.utils;

import utils.DpUtils;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.text.TextUtilsCompat;

import com.torviria.widget.dividerline.VDivider;
import com.vivo.audiofx.R;

import app.log2.AudioEffectLog;
import app.log2.MaterialYouUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public abstract class ViewUtils {
  // Reads the ROM version from the system property, skipping its first four characters; 0 if absent or unparsable.
  public static float getRomVersion() {
    float f = 0.0F;
    String str = AppUtils.getSystemProperty("ro.vivo.rom.version", "");
    // A null property leaves f at 0. Values shorter than five characters return 0 early, before
    // substring(4) runs.
    if (str != null) {
      if (str.length() < 5)
        return 0.0F;
      try {
        // Example: a value whose text from index 4 on is "4.5" yields 4.5. A non-numeric tail
        // throws and lands in the catch, giving 0.
        f = Float.parseFloat(str.substring(4));
      } catch (Exception exception) {
        f = 0.0F;
      } 
    } 
    return f;
  }
  
  public static void applyDivider(Context paramContext, VDivider paramVDivider) {
    String str;
    // Night mode gets a translucent white line and day mode a translucent black one, so the
    // divider stays faint on either background.
    if (isNightMode(paramContext)) {
      str = "#26FFFFFF";
    } else {
      str = "#0d000000";
    } 
    paramVDivider.setDividerColor(Color.parseColor(str));
    // One dp is converted to pixels, so the line keeps the same physical thickness across screen
    // densities.
    paramVDivider.setDividerHeight(DpUtils.dpToPx(paramContext, 1.0F));
  }
  
  public static void setListenIcon(Context paramContext, ImageView paramImageView, boolean paramBoolean) {
    // A true flag shows the play icon and false the pause icon; the _no_my variants are used when
    // the Material You overlay is off.
    boolean bool = MaterialYouUtils.isMaterialYouOverlayEnabled(paramContext);
    if (paramBoolean) {
      int i;
      if (bool) {
        i = R.drawable.ic_listen_play;
      } else {
        i = R.drawable.ic_listen_play_no_my;
      } 
      paramImageView.setImageResource(i);
    } else {
      int i;
      if (bool) {
        i = R.drawable.ic_listen_pause;
      } else {
        i = R.drawable.ic_listen_pause_no_my;
      } 
      paramImageView.setImageResource(i);
    } 
  }
  
  public static boolean isNightMode(Context paramContext) {
    boolean bool;
    // Night-mode bits of uiMode equal to "night yes"
    if (((paramContext.getResources().getConfiguration()).uiMode & 0x30) == 32) {
      bool = true;
    } else {
      bool = false;
    } 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("result:");
    stringBuilder.append(bool);
    AudioEffectLog.logDebug("ViewUitl", stringBuilder.toString());
    return bool;
  }
  
  public static boolean isRtl() {
    // 1 is the RTL layout direction, so this follows only the default locale, not a particular
    // view's direction.
    return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1);
  }
  
  // Calls the ROM's setNightMode(int) through reflection on ROM versions above 4.5.
  public static void setNightMode(View paramView, int paramInt) {
    float f2 = getRomVersion();
    float f1 = 4.5F;
    // Versions up to and including 4.5 return without doing anything, as does the 0 from a missing
    // or unparsable property.
    if (f2 <= f1)
      return; 
    try {
      Class<?> clazz;
      // Above API 28 the method is looked up on View itself; on older releases it is looked up on
      // the ROM base view class named in the string.
      if (Build.VERSION.SDK_INT > 28) {
        clazz = Class.forName("android.view.View");
      } else {
        clazz = Class.forName("android.view.VivoBaseView");
      } 
      Method method = clazz.getDeclaredMethod("setNightMode", Integer.TYPE);
      method.invoke(paramView, Integer.valueOf(paramInt));
    } catch (Exception exception) {
      AudioEffectLog.logErrorWithThrowable("ViewUitl", exception.getMessage(), exception);
    } 
  }
}
