package com.valbenor.mp3player.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Where the media store keeps the album covers.
 */
public class AlbumArtUtil {

  private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

  /**
   * The media store's cover Uri of an album, e.g. content://media/external/audio/albumart/12.
   */
  public static Uri getAlbumArtUri(long albumId) {
    return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
  }
}
