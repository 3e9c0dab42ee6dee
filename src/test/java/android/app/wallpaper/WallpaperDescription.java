package android.app.wallpaper;

/**
 * Robolectric 4.18.1's shadow of WallpaperManager names this class, which Android SDK 35 lacks;
 * without it every WallpaperManager call under test fails with NoClassDefFoundError.
 */
public class WallpaperDescription {
}
