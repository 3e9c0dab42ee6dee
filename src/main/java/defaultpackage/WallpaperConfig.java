package defaultpackage;

/** The image file that the wallpaper shows (null: the app has none of its own) and when it was set. */
public class WallpaperConfig {
  public final String path;
  public final long time;

  /**
   * Fields never change; WallpaperController tells configs apart by identity, so a new instance
   * marks a change.
   */
  public WallpaperConfig(String path, long time) {
    this.path = path;
    this.time = time;
  }
}
