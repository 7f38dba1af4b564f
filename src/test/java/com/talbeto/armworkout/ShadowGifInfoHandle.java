package com.talbeto.armworkout;

import android.content.res.AssetFileDescriptor;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The gif native library cannot load on a JVM: skip loading it and make every GIF decode "fail"
 * with an IOException, so GifTextView/GifImageView fall back to the ordinary drawable. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
  @Implementation
  protected static void __staticInitializer__() {}

  @Implementation
  protected void __constructor__(AssetFileDescriptor afd) throws IOException {
    throw new IOException("no native GIF decoder under Robolectric");
  }
}
