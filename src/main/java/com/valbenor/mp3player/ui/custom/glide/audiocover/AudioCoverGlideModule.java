package com.valbenor.mp3player.ui.custom.glide.audiocover;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Registers the AudioFileCover loader when Glide starts; the manifest names this module in a
 * meta-data entry with the value "GlideModule".
 */
public class AudioCoverGlideModule implements GlideModule {

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
    glide.register(AudioFileCover.class, InputStream.class, new AudioFileCoverLoader.Factory());
  }
}
