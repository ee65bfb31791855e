/*
 * Write-only request body: callers set five string fields, and Gson writes them under book_id,
 * driver_id, review, rating and user_id. A field left unset stays null, which Gson's default
 * configuration leaves out of the JSON.
 */
package com.talteria.avtransitdriver.activity.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the driver's rating of a rider.
 */
public class Rating {

    @SerializedName("book_id")
    @Expose
    private String book_id;
    @SerializedName("driver_id")
    @Expose
    private String driver_id;
    @SerializedName("review")
    @Expose
    private String review;
    /**
     * The score travels as JSON text, not as a JSON number.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("user_id")
    @Expose
    private String user_id;

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
