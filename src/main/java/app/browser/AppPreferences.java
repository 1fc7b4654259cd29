/*
 * Wraps one private SharedPreferences file named "settings" behind a single shared instance, with
 * a typed getter or setter for each key. Getters read straight from the file and return a fixed
 * fallback when the key is unset. Writes go through four private helpers, one per value type, and
 * each opens its own editor and calls apply. Only the boolean helper tells registered
 * PreferenceListener objects about a change, so listeners hear of flag writes but never of string,
 * int or long writes. The getter and setter for one key often sit far apart, so match them by key
 * string.
 */
package app.browser;

import android.content.Context;
import android.content.SharedPreferences;

import downloads.DownloadPaths;
import prefs.PreferenceListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Final class with a private constructor, so getInstance is the only way to obtain it.
 */
public final class AppPreferences {
    /**
     * Built lazily by getInstance and then kept in this static field for the life of the class.
     */
    private static AppPreferences instance;
    /**
     * Every accessor reads or writes through this object; the constructor keeps only this and not
     * the Context it was given.
     */
    private final SharedPreferences preferences;
    /**
     * Raw list of PreferenceListener objects. addListener keeps it free of duplicates by equals,
     * and putBoolean walks it in registration order.
     */
    private final ArrayList listeners = new ArrayList();

    private AppPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app, and Android hands back the same
        // SharedPreferences object for the same name within a process.
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Boolean write, so listeners receive ("show_most_visited_status", value);
     * isShowMostVisitedStatus reads the key back and returns true when it is unset.
     */
    public final void setShowMostVisitedStatus(boolean value) {
        putBoolean("show_most_visited_status", value);
    }

    // Saves the value and notifies every registered listener of the change.
    private void putBoolean(String key, boolean value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after, even from a listener below, already sees the new value.
        this.preferences.edit().putBoolean(key, value).apply();
        // Listeners run synchronously on the calling thread after the value is stored. A listener
        // that adds or removes a listener inside onPreferenceChanged makes this fail-fast
        // ArrayList iterator throw ConcurrentModificationException.
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PreferenceListener) it.next()).onPreferenceChanged(key, value);
        }
    }

    /**
     * String write, so no listener is notified; getPrivateFolderName returns ".pvtFolder_0" until
     * something is stored.
     */
    public final void setPrivateFolderName(String value) {
        putString("privateFolderName", value);
    }

    /**
     * One of five install_utm_* setters (source, medium, campaign, content, term). All of them are
     * string writes, so none of them notifies listeners.
     */
    public final void setInstallUtmMedium(String value) {
        putString("install_utm_medium", value);
    }

    public final void setInstallUtmContent(String value) {
        putString("install_utm_content", value);
    }

    /**
     * Int write that passes the value before the key, matching putInt's order;
     * getTabLayoutPosition reads the key back with a default of 0.
     */
    public final void setTabLayoutPosition(int value) {
        putInt(value, "tabLayout_position");
    }

    public final void setInstallUtmCampaign(String value) {
        putString("install_utm_campaign", value);
    }

    public final void setInstallUtmSource(String value) {
        putString("install_utm_source", value);
    }

    /**
     * The stored name is passed through MiscHelpers.suggestionNumber. An unset key reads as "SUGGESTION_GOOGLE". A stored
     * string that MiscHelpers.suggestionNumber rejects with IllegalArgumentException yields 3 instead of propagating the
     * exception.
     */
    public final int getSearchSuggestions() {
        // Only IllegalArgumentException is caught. A non-string value stored under this key makes
        // getString throw ClassCastException, and that exception still propagates.
        try {
            return com.google.android.gms.internal.gtm.MiscHelpers.suggestionNumber(this.preferences.getString("searchSuggestions", "SUGGESTION_GOOGLE"));
        } catch (IllegalArgumentException e) {
            return 3;
        }
    }

    public final boolean isHideStatus() {
        return this.preferences.getBoolean("hidestatus", false);
    }

    public final void setNotificationStatus(boolean value) {
        // Boolean write that notifies listeners. isNotificationStatus treats an unset key as true,
        // so the flag reads as on until false is stored here.
        putBoolean("notificationstatus", value);
    }

    public final void disableSpeedMode() {
        // Writes false, which is also what isSpeedModeEnabled returns for an unset key, yet
        // listeners are still told of ("speed_mode_enabled", false) on every call.
        putBoolean("speed_mode_enabled", false);
    }

    public final void disablePowerSaveMode() {
        // Same pattern as disableSpeedMode: false is also isPowerSaveMode's default, and listeners
        // are notified on every call.
        putBoolean("powerSaveMode", false);
    }

    public final String getTrending() {
        // The default is one comma-separated string of three terms, not a list, so splitting is
        // left to the caller.
        return this.preferences.getString("trending", "latest ott movies,online offers,fun videos");
    }

    public final long getNotificationReceivedTime() {
        // The fallback is 0, so an unset key cannot be told apart from a stored 0.
        return this.preferences.getLong("NOTIFICATION_RECEIVED_TIME", 0);
    }

    public final void setNotificationReceivedTime(long value) {
        // Long write that passes the value before the key; no listener is notified.
        putLong(value, "NOTIFICATION_RECEIVED_TIME");
    }

    public final int getEnableFlash() {
        return this.preferences.getInt("enableflash", 0);
    }

    /**
     * The boxed Long is unboxed when passed to putLong. A null argument therefore throws
     * NullPointerException before anything is written.
     */
    public final void setAppVersionCode(Long value) {
        putLong(value, "app_version_code");
    }

    public final void markAppNotificationValidated() {
        // One-way flag: only true is ever written to this key, so once it is set,
        // isAppNotificationValidated keeps returning true for as long as the file holds the key.
        putBoolean("validate_app_noti_status", true);
    }

    public final boolean isThirdParty() {
        return this.preferences.getBoolean("thirdParty", false);
    }

    public final boolean isSwapBookmarksAndTabs() {
        return this.preferences.getBoolean("swapBookmarksAndTabs", false);
    }

    public final void resetAdBlockInCurrentPage() {
        // Goes through putInt, so listeners are not told of the reset.
        putInt(0, "ad_block_in_current_page");
    }

    public final void disableInitializeAdBlock() {
        putBoolean("initialize_ad_block", false);
    }

    public final void setSavedRoute(String value) {
        putString("SavedRoute", value);
    }

    public final void checkForceZoom() {
        this.preferences.getBoolean("forcezoom", false);
    }

    public final void setDebugStatus(boolean value) {
        putBoolean("debugstatus", value);
    }

    public final void setHomeAppsAdStatus(boolean value) {
        putBoolean("homeappsadstatus", value);
    }

    public final void setAppOpenAdStatus(boolean value) {
        putBoolean("appopenadstatus", value);
    }

    public final void setBlockImages(boolean value) {
        putBoolean("blockimages", value);
    }

    public final boolean isNewWindows() {
        return this.preferences.getBoolean("newwindows", true);
    }

    public final long getShowDefaultBrowserTime() {
        return this.preferences.getLong("show_default_browser_time", 0);
    }

    public final String getDownloadLocation() {
        // Java evaluates the fallback argument on every call, so DownloadPaths.getDefaultLocation
        // runs even when a location is already stored.
        return this.preferences.getString("downloadLocation", DownloadPaths.getDefaultLocation());
    }

    public final void setVmaxNativeAdViewEnable(boolean value) {
        putBoolean("vmaxNativeAdViewEnable", value);
    }

    public final String getNewStateName() {
        return this.preferences.getString("NewStateName", "All India");
    }

    public final void setFullscreen(boolean value) {
        putBoolean("fullscreen", value);
    }

    public final int getSearchBarStatus() {
        return this.preferences.getInt("searchbarstatus", 0);
    }

    public final boolean isCookies() {
        return this.preferences.getBoolean("cookies", true);
    }

    public final void clearFirstTimeUsers() {
        // Only false is ever written to this key, and isFirstTimeUsers treats an unset key as
        // true. The flag therefore reads true until the first call and false from then on.
        putBoolean("firstTimeUsers", false);
    }

    public final boolean isShowMostVisitedStatus() {
        return this.preferences.getBoolean("show_most_visited_status", true);
    }

    public final void setDisplayOptionShareApp(boolean value) {
        putBoolean("display_option_share_app", value);
    }

    public final boolean isProDownloadManager() {
        return this.preferences.getBoolean("pro_download_manager", true);
    }

    public final boolean isNotificationStatus() {
        return this.preferences.getBoolean("notificationstatus", true);
    }

    public final boolean isHideUrlWithReLayout() {
        return this.preferences.getBoolean("hideUrlWithReLayout", true);
    }

    public final void setIadCount(int value) {
        putInt(value, "iad_count");
    }

    public final boolean isTabLayoutNormal() {
        return this.preferences.getBoolean("tabLayout_normal", false);
    }

    public final int getRenderMode() {
        return this.preferences.getInt("renderMode", 0);
    }

    public final void setAppVersion(String value) {
        putString("app_version", value);
    }

    public final void clearFirstTime() {
        // Same one-way pattern as clearFirstTimeUsers, on the separate key "isFirstTime" that
        // isFirstTime reads.
        putBoolean("isFirstTime", false);
    }

    public final boolean isFirstTime() {
        return this.preferences.getBoolean("isFirstTime", true);
    }

    public final void setAdsEnabledForUser(boolean value) {
        // Boolean write that notifies listeners. isAdsEnabledForUser reads an unset key as true,
        // so ads count as enabled until false is stored here.
        putBoolean("are_ads_enabled_for_user", value);
    }

    public final boolean isDefaultBrowserSet() {
        return this.preferences.getBoolean("is_default_browser_set", false);
    }

    public final void setDefaultBrowserSet(boolean value) {
        // Listeners receive ("is_default_browser_set", value); isDefaultBrowserSet reads an unset
        // key as false.
        putBoolean("is_default_browser_set", value);
    }

    public final String getProfileFive() {
        // Returns an empty string, not null, when unset, as do getProfileOne through
        // getProfileFour.
        return this.preferences.getString("profile_five", "");
    }

    public final void setRatingStatus(boolean value) {
        putBoolean("ratingStatus", value);
    }

    public final int getSecretTabClick() {
        // Defaults to 0 and is stored by setSecretTabClick; normal_tab_click is the parallel int
        // counter with its own getter and setter.
        return this.preferences.getInt("secret_tab_click", 0);
    }

    public final void setIadDelaySecs(int value) {
        putInt(value, "iad_delay_secs");
    }

    public final void setLeakCanary(boolean value) {
        putBoolean("leakCanary", value);
    }

    public final int getNormalTabClick() {
        return this.preferences.getInt("normal_tab_click", 0);
    }

    public final boolean isJava() {
        return this.preferences.getBoolean("java", true);
    }

    public final boolean isRemoveIdentifyingHeaders() {
        return this.preferences.getBoolean("removeIdentifyingHeaders", false);
    }

    public final void resetCountry() {
        // Writes the same "India" that getChangeCountry falls back to, so after a reset the getter
        // returns what it returns when unset. No listener is notified.
        putString("changeCountry", "India");
    }

    public final void setNewsOptionStatus(boolean value) {
        // isNewsOptionStatus reads this exact key string and treats an unset key as true, so the
        // two must change together.
        putBoolean("newsotionstatus", value);
    }

    public final void setInterstitialAdEnable(boolean value) {
        putBoolean("interstitial_ad_enable", value);
    }

    public final boolean isWebViewAnim() {
        return this.preferences.getBoolean("web_view_anim", true);
    }

    public final int getServerChoose() {
        return this.preferences.getInt("serverchoose", 0);
    }

    public final void setDisplayOptionRateUs(boolean value) {
        putBoolean("display_option_rate_us", value);
    }

    public final boolean isDisplayOptionRateUs() {
        return this.preferences.getBoolean("display_option_rate_us", false);
    }

    public final void setVmaxIntAdViewEnable(boolean value) {
        putBoolean("vmaxIntAdViewEnable", value);
    }

    public final boolean isOverviewMode() {
        return this.preferences.getBoolean("overviewmode", true);
    }

    public final void setUserAgentDebugString(String value) {
        putString("userAgentDebugString", value);
    }

    public final boolean isVmaxNativeAdViewEnable() {
        return this.preferences.getBoolean("vmaxNativeAdViewEnable", true);
    }

    public final void setAdBlockSite(String value) {
        putString("ad_block_site", value);
    }

    public final long getPrimaryClipTimeStamp() {
        return this.preferences.getLong("primary_clip_time_stamp", 0);
    }

    public final void setVideoDownloadAsStatus(boolean value) {
        putBoolean("videodownloadasstatus", value);
    }

    public final long getCurrentSystemTime() {
        return this.preferences.getLong("currentSystemTime", 0);
    }

    public final void setDuplicateNotificationFlag(boolean value) {
        putBoolean("duplicate_notification_flag", value);
    }

    public final void setWaFolderPath(String value) {
        putString("wafolderpath", value);
    }

    public final String getWaFolderPath() {
        return this.preferences.getString("wafolderpath", "");
    }

    public final boolean isAppOpenAdStatus() {
        return this.preferences.getBoolean("appopenadstatus", true);
    }

    public final boolean isClearWebStorageExit() {
        return this.preferences.getBoolean("clearWebStorageExit", false);
    }

    public final void setNewsOption(String value) {
        putString("newsoption", value);
    }

    public final void markScopePermissionGranted() {
        putBoolean("IsScopePermissionGranted", true);
    }

    public final void enableDebugSettings() {
        putBoolean("DebugSettings", true);
    }

    public final Integer getProfileFourCount() {
        // Boxes the stored int. The result is never null because getInt falls back to 0, and the
        // other profile count getters behave the same way.
        return Integer.valueOf(this.preferences.getInt("profile_four_count", 0));
    }

    public final void markSearchEngineChanged() {
        // One-way flag set to true. applySearchEngine calls it after storing the new URL, so
        // listeners learn of an engine change only through this key.
        putBoolean("search_engine_change", true);
    }

    public final String getBrowserUserAgent() {
        return this.preferences.getString("browser_user_agent", "");
    }

    public final void setInstallUtmTerm(String value) {
        putString("install_utm_term", value);
    }

    public final void setStatusSaverAdStatus(boolean value) {
        putBoolean("statussaveradstatus", value);
    }

    public final void setLastDownloadTimeStamp(long value) {
        putLong(value, "last_download_time_stamp");
    }

    public final void setDoNotShowAgain(boolean value) {
        putBoolean("do_not_show_again", value);
    }

    public final boolean isPinGenerated() {
        return this.preferences.getBoolean("isPinGenerated", false);
    }

    public final String getProfileFour() {
        return this.preferences.getString("profile_four", "");
    }

    public final boolean isCheckedInstallReferrer() {
        return this.preferences.getBoolean("checkedInstallReferrer", false);
    }

    public final void setDeviceGcmId(String value) {
        putString("DEVICE_GCMID", value);
    }

    public final void setSaveUrl(String value) {
        putString("saveUrl", value);
    }

    public final void markInstallReferrerChecked() {
        // Together with isCheckedInstallReferrer this forms a run-once guard: only true is ever
        // written, and an unset key reads as false.
        putBoolean("checkedInstallReferrer", true);
    }

    public final void setDelaySplash(long value) {
        putLong(value, "delay_splash");
    }

    public final long getDelaySplash() {
        // Falls back to 3000 when unset, while most long getters here fall back to 0.
        return this.preferences.getLong("delay_splash", 3000L);
    }

    public final boolean isPowerSaveMode() {
        return this.preferences.getBoolean("powerSaveMode", false);
    }

    public final void setDataServerUserIndex(int value) {
        putInt(value, "data_server_user_index");
    }

    public final int getDataServerUserIndex() {
        return this.preferences.getInt("data_server_user_index", 0);
    }

    public final void setTodayTrendingTag(String value) {
        putString("TODAY_TRENDING_TAG", value);
    }

    public final void setReadingTextSize(int value) {
        putInt(value, "readingTextSize");
    }

    public final int getAppId() {
        return this.preferences.getInt("APP_ID", 0);
    }

    public final boolean isDebugSettings() {
        return this.preferences.getBoolean("DebugSettings", false);
    }

    public final boolean isInvertColors() {
        return this.preferences.getBoolean("invertColors", false);
    }

    public final String getNewsLanguage() {
        return this.preferences.getString("news_language", "");
    }

    public final void setAgentChoose(int value) {
        putInt(value, "agentchoose");
    }

    public final Integer getProfileOneCount() {
        return Integer.valueOf(this.preferences.getInt("profile_one_count", 0));
    }

    public final void setPrimaryClipTimeStamp(long value) {
        putLong(value, "primary_clip_time_stamp");
    }

    public final String getHome() {
        return this.preferences.getString("home", "about:home");
    }

    public final boolean isClearCookiesExit() {
        return this.preferences.getBoolean("clearCookiesExit", false);
    }

    public final boolean isClearHistoryExit() {
        return this.preferences.getBoolean("clearHistoryExit", false);
    }

    public final void resetCountrySelectedPosition() {
        // Resets to 0 through putInt, so no listener is notified.
        putInt(0, "country_selected_position");
    }

    public final long getLastDownloadTimeStamp() {
        return this.preferences.getLong("last_download_time_stamp", 0);
    }

    public final boolean isPasswordsEnabled() {
        return this.preferences.getBoolean("passwords", true);
    }

    public final String getUuid() {
        // Returns null when unset, unlike most string getters here, which default to "", so
        // callers must handle null.
        return this.preferences.getString("uuid", null);
    }

    public final boolean isNightMode() {
        return this.preferences.getBoolean("nightMode", false);
    }

    public final void setAppOpenAd(int value) {
        putInt(value, "app_open_ad");
    }

    public final boolean isAdsEnabledForUser() {
        return this.preferences.getBoolean("are_ads_enabled_for_user", true);
    }

    public final String getPrivateFolderName() {
        return this.preferences.getString("privateFolderName", ".pvtFolder_0");
    }

    public final int getSkinBackgroundDefault() {
        return this.preferences.getInt("skin_background_default", 0);
    }

    public final void setCurrentSystemTime(long value) {
        putLong(value, "currentSystemTime");
    }

    public final void setJava(boolean value) {
        putBoolean("java", value);
    }

    /**
     * Writes without notifying listeners; only putBoolean does that.
     */
    private void putString(String key, String value) {
        // SharedPreferences.Editor treats a null value as a remove. For example,
        // setSavedRoute(null) makes getSavedRoute return "" again.
        this.preferences.edit().putString(key, value).apply();
    }

    public final boolean isDisplayDialogFeaturedAppOnHome() {
        return this.preferences.getBoolean("display_dialog_featured_app_on_home", false);
    }

    public final void setRatingDate(String value) {
        putString("ratingdate", value);
    }

    public final int getSkinBackgroundSelected(int defaultValue) {
        // The caller supplies the fallback, so two call sites can see different results for the
        // same unset key.
        return this.preferences.getInt("skin_background_selected", defaultValue);
    }

    public final String getDeviceGcmId() {
        return this.preferences.getString("DEVICE_GCMID", "");
    }

    /**
     * Here and in putInt the value comes before the key. putString and putBoolean take the key
     * first.
     */
    private void putLong(long value, String key) {
        this.preferences.edit().putLong(key, value).apply();
    }

    public final String getSavedRoute() {
        return this.preferences.getString("SavedRoute", "");
    }

    public final boolean isDuplicateNotificationFlag() {
        return this.preferences.getBoolean("duplicate_notification_flag", true);
    }

    public final void setSecretTabClick(int value) {
        putInt(value, "secret_tab_click");
    }

    public final String getAppVersion() {
        // Returns a fixed version string until setAppVersion stores one.
        return this.preferences.getString("app_version", "5.1.4");
    }

    public final void setAdBlockStatus(boolean value) {
        putBoolean("ad_block_status", value);
    }

    public final void setSkinBackgroundDefault(int value) {
        putInt(value, "skin_background_default");
    }

    public final boolean isBlockImages() {
        return this.preferences.getBoolean("blockimages", false);
    }

    public final boolean isVoiceSearchEnabled() {
        return this.preferences.getBoolean("voice_search_enabled", false);
    }

    public final void setShowDefaultBrowserTime(long value) {
        putLong(value, "show_default_browser_time");
    }

    public final boolean isLocation() {
        return this.preferences.getBoolean("location", true);
    }

    public final String getChangeCountry() {
        return this.preferences.getString("changeCountry", "India");
    }

    public final void setCustomerStatus(boolean value) {
        putBoolean("customerstatus", value);
    }

    public final boolean isCustomerStatus() {
        return this.preferences.getBoolean("customerstatus", false);
    }

    public final boolean isInterstitialAdEnable() {
        return this.preferences.getBoolean("interstitial_ad_enable", true);
    }

    public final String getUserAgentDebugString() {
        // Null when unset, like getUuid.
        return this.preferences.getString("userAgentDebugString", null);
    }

    public final void disableWebViewAnim() {
        putBoolean("web_view_anim", false);
    }

    private void putInt(int value, String key) {
        // Stores the value as an int. Reading the same key with getBoolean, getLong or getString
        // throws ClassCastException, so each key must keep one type.
        this.preferences.edit().putInt(key, value).apply();
    }

    public final boolean isTextReflow() {
        return this.preferences.getBoolean("textreflow", false);
    }

    public final void setTaskIdList(String value) {
        putString("taskIdList", value);
    }

    public final String getTextEncoding() {
        return this.preferences.getString("textEncoding", "UTF-8");
    }

    public final boolean isNewsOptionStatus() {
        return this.preferences.getBoolean("newsotionstatus", true);
    }

    public final void setMenuNotification(boolean value) {
        putBoolean("menunotification", value);
    }

    public final void setUuid(String value) {
        putString("uuid", value);
    }

    public final void setNormalTabClick(int value) {
        putInt(value, "normal_tab_click");
    }

    public final void setServerChoose(int value) {
        putInt(value, "serverchoose");
    }

    public final Integer getProfileTwoCount() {
        return Integer.valueOf(this.preferences.getInt("profile_two_count", 0));
    }

    public final Integer getProfileThreeCount() {
        return Integer.valueOf(this.preferences.getInt("profile_three_count", 0));
    }

    public final String getProfileTwo() {
        return this.preferences.getString("profile_two", "");
    }

    public final boolean isVmaxIntAdViewEnable() {
        return this.preferences.getBoolean("vmaxIntAdViewEnable", true);
    }

    public final boolean isRestoreClosed() {
        return this.preferences.getBoolean("restoreclosed", false);
    }

    public final void setRestoreClosed(boolean value) {
        putBoolean("restoreclosed", value);
    }

    public final void setBrowserUserAgent(String value) {
        putString("browser_user_agent", value);
    }

    public final Integer getProfileFiveCount() {
        return Integer.valueOf(this.preferences.getInt("profile_five_count", 0));
    }

    public final void setVoiceSearchEnabled(boolean value) {
        putBoolean("voice_search_enabled", value);
    }

    public final int getTextSize() {
        // Defaults to 100 rather than 0; setTextSize stores any replacement.
        return this.preferences.getInt("textsize", 100);
    }

    public final void setTextSize(int value) {
        putInt(value, "textsize");
    }

    public final void setSearch(int value) {
        // Stores only the engine index. searchurl keeps its old value until applySearchEngine
        // copies the matching URL.
        putInt(value, "search");
    }

    /** Whether the search overlay is in use. */
    public final void setSearchActive(boolean value) {
        putBoolean("searchActive", value);
    }

    public final void setSearchUrl(String value) {
        putString("searchurl", value);
    }

    public final boolean isLeakCanary() {
        return this.preferences.getBoolean("leakCanary", false);
    }

    public final boolean isShowTabsInDrawer(boolean defaultValue) {
        // Caller-supplied default, as in getSkinBackgroundSelected.
        return this.preferences.getBoolean("showTabsInDrawer", defaultValue);
    }

    public final void setDisplayDialogFeaturedAppOnHome(boolean value) {
        putBoolean("display_dialog_featured_app_on_home", value);
    }

    public final void setActionBarColor(String value) {
        putString("ACTION_BAR_COLOR", value);
    }

    public final void setMccCode(String value) {
        putString("mcc_code", value);
    }

    public final String getSearchUrl() {
        // Defaults to the same Google prefix as entries 0 and 1 of applySearchEngine's table; the
        // stored value ends with the query parameter, so the search term goes at the end.
        return this.preferences.getString("searchurl", "https://www.google.com/search?q=");
    }

    /**
     * Points the search URL at the engine stored by setSearch: 0 default (Google), 1 Google, 2 Bing,
     * 3 Yahoo, 4 DuckDuckGo, 5 Yandex.
     */
    public final void applySearchEngine() {
        // Entries 0 and 1 hold the same URL, so the six slots cover five engines.
        String[] searchUrls = {"https://www.google.com/search?q=", "https://www.google.com/search?q=",
                "https://www.bing.com/search?q=", "https://search.yahoo.com/search?p=",
                "https://duckduckgo.com/?q=", "https://yandex.com/search/?text="};
        int search = getSearch();
        // An index out of range falls back to entry 0. For example, getSearch returning 4 stores
        // the DuckDuckGo URL, while -1 or 6 stores the Google one. putString sends no
        // notification.
        putString("searchurl", searchUrls[search >= 0 && search < searchUrls.length ? search : 0]);
        // Runs after the URL write, so a listener reacting to search_engine_change already reads
        // the new URL from getSearchUrl.
        markSearchEngineChanged();
    }

    public final void setNewTabAdPosition(int value) {
        putInt(value, "newtabadposition");
    }

    public final int getTabLayoutPosition() {
        return this.preferences.getInt("tabLayout_position", 0);
    }

    public final void setSkinBackground(int value) {
        putInt(value, "skin_background");
    }

    public final String getTaskIdList() {
        return this.preferences.getString("taskIdList", "");
    }

    public final int getDataServerCount() {
        return this.preferences.getInt("data_server_count", 0);
    }

    public final int getUrlContent() {
        return this.preferences.getInt("urlContent", 0);
    }

    public final boolean isPfDownloadManager() {
        return this.preferences.getBoolean("pf_download_manager", false);
    }

    public final int getTheme() {
        return this.preferences.getInt("Theme", 0);
    }

    public final boolean isWideViewport() {
        return this.preferences.getBoolean("wideviewport", true);
    }

    public final void setInvertColors(boolean value) {
        putBoolean("invertColors", value);
    }

    public final void addListener(PreferenceListener preferenceListener) {
        // contains uses equals, so adding the same listener twice leaves one entry, and that
        // listener is notified once per change.
        if (!this.listeners.contains(preferenceListener)) {
            this.listeners.add(preferenceListener);
        }
    }

    public final boolean isCache() {
        return this.preferences.getBoolean("cache", false);
    }

    public final int getIadDelaySecs() {
        // Defaults to 15 when unset.
        return this.preferences.getInt("iad_delay_secs", 15);
    }

    public final boolean isDisplayOptionShareApp() {
        return this.preferences.getBoolean("display_option_share_app", false);
    }

    public final void markPinGenerated() {
        putBoolean("isPinGenerated", true);
    }

    public final String getProfileThree() {
        return this.preferences.getString("profile_three", "");
    }

    public final long getDeviceGcmIdTime() {
        return this.preferences.getLong("DEVICE_GCMID_TIME", 0);
    }

    public final void removeListener(PreferenceListener preferenceListener) {
        // Removing a listener that was never added does nothing; the removal also matches by
        // equals.
        if (this.listeners.contains(preferenceListener)) {
            this.listeners.remove(preferenceListener);
        }
    }

    public final void clearFirstTimeAppInstall() {
        putBoolean("isFirstTimeAppInstall", false);
    }

    public final String getMccCode() {
        return this.preferences.getString("mcc_code", "IN");
    }

    public final boolean isDoNotShowAgain() {
        return this.preferences.getBoolean("do_not_show_again", false);
    }

    public final boolean isMenuNotification() {
        return this.preferences.getBoolean("menunotification", false);
    }

    public final int getReadingTextSize() {
        // Defaults to 2 when unset.
        return this.preferences.getInt("readingTextSize", 2);
    }

    public final boolean isSpeedModeEnabled() {
        return this.preferences.getBoolean("speed_mode_enabled", false);
    }

    public final int getSystemBrightness() {
        return this.preferences.getInt("systemBrightness", 0);
    }

    public final boolean isScopePermissionGranted() {
        return this.preferences.getBoolean("IsScopePermissionGranted", false);
    }

    public final String getProfileOne() {
        return this.preferences.getString("profile_one", "");
    }

    public final String getSearchEngineImageUrl() {
        return this.preferences.getString("search_engine_image_url", "");
    }

    public final boolean isAppNotificationValidated() {
        return this.preferences.getBoolean("validate_app_noti_status", false);
    }

    public final boolean isDoNotTrack() {
        return this.preferences.getBoolean("doNotTrack", false);
    }

    /** The count of downloads the screen last listed. */
    public final void setDownloadCount(long count) {
        putLong(count, "download_count");
    }

    public static AppPreferences getInstance(Context context) {
        // The first call builds the instance from its context; every later call returns that same
        // object and ignores its own context argument.
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public final boolean isAdBlockStatus() {
        return this.preferences.getBoolean("ad_block_status", true);
    }

    public final String getActionBarColor() {
        // The colour is kept as a string such as the default "#FFFFFF", and parsing is left to the
        // caller.
        return this.preferences.getString("ACTION_BAR_COLOR", "#FFFFFF");
    }

    public final void setSkinBackgroundSelected(int value) {
        putInt(value, "skin_background_selected");
    }

    public final boolean isFirstTimeAppInstall() {
        return this.preferences.getBoolean("isFirstTimeAppInstall", true);
    }

    public final int getSearch() {
        // Engine index read by applySearchEngine; 0 when unset.
        return this.preferences.getInt("search", 0);
    }

    public final boolean isColorMode() {
        return this.preferences.getBoolean("colorMode", true);
    }

    public final void setNewTabAdStatus(boolean value) {
        putBoolean("newtabadstatus", value);
    }

    public final int getAgentChoose() {
        // Defaults to 1, unlike most int getters here, which default to 0.
        return this.preferences.getInt("agentchoose", 1);
    }

    public final void setSortSwitchStatus(boolean value) {
        putBoolean("sortSwitchStatus", value);
    }

    public final boolean isDebugStatus() {
        return this.preferences.getBoolean("debugstatus", false);
    }

    public final boolean isFirstTimeUsers() {
        return this.preferences.getBoolean("firstTimeUsers", true);
    }

    public final boolean isFullScreenMode() {
        return this.preferences.getBoolean("fullscreen", false);
    }

    public final boolean isSwipeHintEnabled() {
        return this.preferences.getBoolean("swipe_hint", true);
    }

    public final String getSessionTaskIds() {
        return this.preferences.getString("session_task_ids", "");
    }

    public final void setSessionTaskIds(String value) {
        // Pairs with getSessionTaskIds, which returns "" when unset. This key is separate from
        // taskIdList.
        putString("session_task_ids", value);
    }

    public final void setKeepAliveUntil(long value) {
        putLong(value, "keep_alive_until");
    }
}
