// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): types only, no native player.
package tv.danmaku.ijk.media.player.misc;

/**
 * Describes one media track.
 */
public interface ITrackInfo {
}
