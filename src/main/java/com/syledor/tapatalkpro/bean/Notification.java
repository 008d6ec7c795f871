package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of a notification tab: its rows and the unread count for the app's badge. */
public class Notification implements Serializable {
    private int totalBadgeNumber;
    private ArrayList<NotificationData> notificationDatas = new ArrayList<>();

    public int getTotalBadgeNumber() { return totalBadgeNumber; }
    public void setTotalBadgeNumber(int totalBadgeNumber) { this.totalBadgeNumber = totalBadgeNumber; }
    public ArrayList<NotificationData> getNotificationDatas() { return notificationDatas; }
    public void setNotificationDatas(ArrayList<NotificationData> notificationDatas) { this.notificationDatas = notificationDatas; }
}
