/*
 * Lets Glide turn an AudioFileCover model into an InputStream. The Factory, registered by
 * AudioCoverGlideModule, builds the loader, and the loader gives each request a new
 * AudioFileCoverFetcher, which reads the file's embedded picture.
 */
package com.valbenor.mp3player.ui.custom.glide.audiocover;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Lets Glide load an AudioFileCover; AudioCoverGlideModule registers its Factory.
 */
public class AudioFileCoverLoader implements StreamModelLoader<AudioFileCover> {

  @Override
  public DataFetcher<InputStream> getResourceFetcher(AudioFileCover model, int width, int height) {
    // The requested width and height are not passed on, so the fetcher always returns the whole
    // embedded picture.
    return new AudioFileCoverFetcher(model);
  }

  public static class Factory implements ModelLoaderFactory<AudioFileCover, InputStream> {
    @Override
    public ModelLoader<AudioFileCover, InputStream> build(Context context, GenericLoaderFactory factories) {
      // The loader keeps no state, so a new one per build is enough and teardown has nothing to
      // release.
      return new AudioFileCoverLoader();
    }

    @Override
    public void teardown() {
    }
  }
}
