/*
 * Describes one push notification as a row of the ORMLite table PushNotification, where annotated
 * fields become columns and the database generates id on insert. ORMLite builds instances through
 * the no-arg constructor when it loads rows. Code can also use the two-argument constructor for a
 * launch URL and title, or the fifteen-argument constructor that fills the payload and flags in
 * one step. Getters and setters then read and change single fields. The nested Response class
 * takes only an integer error code from a JSON body parsed by Gson.
 */
package com.lorbevel.browser.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import com.google.common.base.Preconditions;

@DatabaseTable(tableName = "PushNotification")
public class NotificationBean implements Serializable {



    public NotificationBean(){
        // must have a no arg constructor
    }


    public String getNotificationType() {
        return notification_type;
    }

    public String getHeadsup() {
        return heads_up;
    }

    public String getSmall_as_big_icon_status() {
        return small_as_big_icon_status;
    }

    public boolean getWeb_status() {
        return web_status;
    }

    /**
     * Gson fills error from the JSON key error. Because it is an int, it reads 0 when the key is
     * missing.
     */
    public static class Response implements Serializable {
    @SerializedName("error")
    private int error;

    public int getError() {
        return error;
    }
}

    public String getDelivery_report() {
        return delivery_report;
    }

    public String getOpen_report() {
        return open_report;
    }

    /**
     * generatedId lets the database assign the key on insert, so a new bean holds null here until
     * it is stored.
     */
    @DatabaseField(generatedId = true)
    Integer id;

    @DatabaseField
    String title, message, small_image, big_image, click_to_action, launch_url;

    @DatabaseField
    Integer pushId;

    @DatabaseField
    long time;

    /**
     * web_status starts true for beans made with the no-arg or two-argument constructor, and only
     * the full constructor can set it to false. unRead starts false.
     */
    @DatabaseField
    boolean unRead, web_status = true;


    @DatabaseField
    boolean isNotificationClicked = false;

    @DatabaseField
    String delivery_report, open_report;


    String notification_type, heads_up, small_as_big_icon_status;

    @DatabaseField
    String banner_ad;

    /**
     * Throws NullPointerException for a null launchURL or title before assigning anything. Every
     * other field keeps its default, so time is 0 and id is null until they are set.
     */
    public NotificationBean(String launchURL, String title){
        Preconditions.checkNotNull(launchURL);
        Preconditions.checkNotNull(title);

        this.launch_url = launchURL;
        this.title = title;
    }

    /**
     * Copies each argument as given, with no null checks. Neither id nor time is a parameter, so
     * time stays 0 until setTime is called and id waits for the database.
     */
    public NotificationBean(String title, String message, String big_image, String small_image,
                            String click_to_action, String launch_url, Integer pushId, boolean unRead,
                            String delivery_report, String open_report, String notification_type,
                            String heads_up, String banner_ad, boolean web_status, String small_as_big_icon_status) {
        this.title = title;
        this.message = message;
        this.small_image = small_image;
        this.big_image = big_image;
        this.click_to_action = click_to_action;
        this.launch_url = launch_url;
        this.pushId = pushId;
        this.unRead = unRead;
        this.delivery_report = delivery_report;
        this.open_report = open_report;
        this.notification_type = notification_type;
        this.heads_up = heads_up;
        this.banner_ad = banner_ad;
        this.web_status = web_status;
        this.small_as_big_icon_status = small_as_big_icon_status;
    }

    public String getLaunchURL() {
        return launch_url;
    }

    public void setLaunchURL(String launchURL) {
        this.launch_url = launchURL;
    }

    public String getBannerAd() {
        return banner_ad;
    }

    public String getSmallImageURL() {
        return small_image;
    }

    public String getBigImageURL() {
        return big_image;
    }

    public void setSmallImageURL(String smallImageURL) {
        this.small_image = smallImageURL;
    }

    public void setBigImageURL(String bigImageURL) {
        this.big_image = bigImageURL;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }


    public String getMessage() {
        return message;
    }

    public String getClickToAction() {
        return click_to_action;
    }

    public void setClickToAction(String clickToAction) {
        this.click_to_action = clickToAction;
    }

    public Integer getPushId() {
        return pushId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }


    /**
     * Writes straight into the unRead column, and isRead returns that same field, so the pair
     * hands back whatever flag the caller last passed.
     */
    public void setRead(boolean unRead) {
        this.unRead = unRead;
    }

    public boolean isRead() {
        return unRead;
    }

    public boolean isNotificationClicked() {
        return isNotificationClicked;
    }

    public void setNotificationClicked(boolean NotificationClicked) {
        isNotificationClicked = NotificationClicked;
    }
}
