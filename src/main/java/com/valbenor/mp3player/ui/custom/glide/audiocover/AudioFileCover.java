package com.valbenor.mp3player.ui.custom.glide.audiocover;

/**
 * Glide model for the picture embedded in an audio file; AudioFileCoverLoader loads it.
 */
public class AudioFileCover {
  public final String filePath;

  public AudioFileCover(String filePath) {
    this.filePath = filePath;
  }
}
