package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's native library loader type. The stand-in player loads no native
 * library, so it has nothing to ask of a loader; callers pass null.
 */
public interface IjkLibLoader {
}
