/*
 * Describes one phone picture that can come from a drawable resource, a remote URL or a local file
 * path. Setters return this, so calls can be chained, for example new
 * PrePhonePicBean().setPicUrl(url).setPicResId(id). Implementing Parcelable lets an instance be
 * passed through a Parcel.
 */
package com.garrofen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

@Keep
public class PrePhonePicBean implements Parcelable {

    /**
     * picResId is 0 when never set.
     */
    @DrawableRes
    private int picResId;
    private String picUrl;
    private String picFilePath;

    public PrePhonePicBean(){}
    public String getPicFilePath() {
        return picFilePath;
    }

    public int getPicResId() {
        return picResId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public PrePhonePicBean setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
        return this;
    }

    public PrePhonePicBean setPicResId(int picResId) {
        this.picResId = picResId;
        return this;
    }

    public PrePhonePicBean setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first and then the two strings. The Parcel constructor must read them
        // back in this exact order, so any new field has to be added at the same position in both
        // methods.
        dest.writeInt(this.picResId);
        dest.writeString(this.picUrl);
        dest.writeString(this.picFilePath);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. writeString and readString
     * carry null strings through unchanged.
     */
    protected PrePhonePicBean(Parcel in) {
        this.picResId = in.readInt();
        this.picUrl = in.readString();
        this.picFilePath = in.readString();
    }

    /**
     * Android finds this factory through a public static field that must be named CREATOR.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<PrePhonePicBean> CREATOR = new Creator<PrePhonePicBean>() {
        @Override
        public PrePhonePicBean createFromParcel(Parcel source) {
            return new PrePhonePicBean(source);
        }

        @Override
        public PrePhonePicBean[] newArray(int size) {
            return new PrePhonePicBean[size];
        }
    };
}
