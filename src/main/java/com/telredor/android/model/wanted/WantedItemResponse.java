/*
 * Mutable bean for one wanted-list entry: material text, category, condition, notification
 * settings and country ids, each with a getter and setter. matchesCount has only a getter and
 * nothing in the class assigns it, so it stays 0 unless filled reflectively.
 */
package com.telredor.android.model.wanted;

public class WantedItemResponse {

    private int id;
    /**
     * Boxed Integer, so an unset user id is null rather than 0 while it is stored.
     */
    private Integer user_id;
    private String material;
    private int category_id;
    private int condition_id;
    private int notification_flag;
    private int notification_method;
    /**
     * Stored and returned by reference without copying, so the caller and this object share one
     * array.
     */
    private int[] countries;

    //Read only
    private int matchesCount;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public int getUserId() {
        // Unboxing null would throw, so a missing user id is reported as 0.
        return user_id == null ? 0 : user_id;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getMaterial() {
        return material;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setConditionId(int condition_id) {
        this.condition_id = condition_id;
    }

    public int getConditionId() {
        return condition_id;
    }

    public void setNotificationFlag(int notification_flag) {
        this.notification_flag = notification_flag;
    }

    public int getNotificationFlag() {
        return notification_flag;
    }

    public void setNotificationMethod(int notification_method) {
        this.notification_method = notification_method;
    }

    public int getNotificationMethod() {
        return notification_method;
    }

    public void setCountries(int[] countries) {
        this.countries = countries;
    }

    public int[] getCountries() {
        return countries;
    }

    public int getMatchesCount() {
        return matchesCount;
    }
}
