package ir.velsavan.iptv.musicplayer;

/**
 * The states MusicPlaybackService passes through and hands to its listener.
 */
public enum MediaUtils {
    MEDIA_STATE_GET_STREAM_URL, MEDIA_STATE_PREPARING, MEDIA_STATE_PLAYING, MEDIA_STATE_PAUSED, CALL_STREAM_FAILED, SERVICE_DESTROYED
}
