// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): types only, no native player.
package tv.danmaku.ijk.media.player;

/**
 * Loads ijkplayer's native libraries.
 */
public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
