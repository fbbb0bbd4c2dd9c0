package com.valbenor.mp3player.ui.custom.glide.audiocover;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the embedded picture of an audio file. A file without one fails the load, so the request
 * shows its error image instead.
 */
public class AudioFileCoverFetcher implements DataFetcher<InputStream> {
  private final AudioFileCover model;

  public AudioFileCoverFetcher(AudioFileCover model) {
    this.model = model;
  }

  @Override
  public InputStream loadData(Priority priority) throws Exception {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(model.filePath);
      byte[] picture = retriever.getEmbeddedPicture();
      if (picture == null) {
        throw new FileNotFoundException("No embedded picture in " + model.filePath);
      }
      return new ByteArrayInputStream(picture);
    } finally {
      retriever.release();
    }
  }

  @Override
  public void cleanup() {
  }

  @Override
  public String getId() {
    return model.filePath;
  }

  @Override
  public void cancel() {
  }
}
