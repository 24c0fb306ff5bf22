package com.vivo.audiofx;
import org.junit.Test; import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner; import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void app() {
    assertEquals("Audio effects", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    app.log2.PreferenceUtils.init(RuntimeEnvironment.getApplication());
    app.log2.PreferenceUtils.putValue("k", 5);
    assertEquals(5, app.log2.PreferenceUtils.getValue("k", 0));
  }
}
