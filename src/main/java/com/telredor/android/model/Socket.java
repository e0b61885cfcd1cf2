/*
 * Plain holder for a socket event's id, a date string and a server date string.
 */
package com.telredor.android.model;

public class Socket implements Model {
    public String date;
    public int id;
    public String serverDate;
}
