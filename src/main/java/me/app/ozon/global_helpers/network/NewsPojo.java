/*
 * One post from get_posts. Every field is plain text: content is the post's HTML, image the URL
 * of its header image. @Parcel lets NewsPojo$$Parcelable carry it to Clanak.
 */
package me.app.ozon.global_helpers.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class NewsPojo {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("image")
    @Expose
    public String image;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
