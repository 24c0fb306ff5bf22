/*
 * Plain data holder with public label, headsetId and level fields.
 */
package app.audio.player;

public class PlaybackInfo {
    public String label;
    public int headsetId;
    public int level;
}
