package ir.selrerel.asemnavideoplayerlibrary.player;

/**
 * Stand-in for the video-player library's shared player state (the library is not served here):
 * whether videos play muted. The app's PlayerManager sets it when a mute toggle is posted.
 */
public class PlayerState {
    public static boolean isMuted = false;
}
