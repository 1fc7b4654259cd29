package featured;

/**
 * The featured apps that the home screen's shortcut tiles open: each app's package and the site
 * opened when the app is not installed.
 */
public enum FeaturedAppType {
    /**
     * Each constant pairs an Android package name with the web address used in its place. values()
     * returns them in this order.
     */
    FACEBOOK("com.facebook.katana", "https://m.facebook.com"),
    INSTAGRAM("com.instagram.android", "https://www.instagram.com"),
    TIKTOK("com.zhiliaoapp.musically", "https://www.tiktok.com"),
    TWITTER("com.twitter.android", "https://mobile.twitter.com");

    public final String packageName;
    public final String url;

    FeaturedAppType(String packageName, String url) {
        this.packageName = packageName;
        this.url = url;
    }
}
