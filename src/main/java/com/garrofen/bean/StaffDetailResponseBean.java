/*
 * Staff record that Android can pass between components as a Parcel. writeToParcel writes the
 * fields in a fixed sequence, and CREATOR rebuilds an instance through the Parcel constructor,
 * which must read them back in the same sequence. That sequence is the nine scalar fields, with
 * active sent as an int, followed by the providers list last. The getters expose the stored values
 * directly, including the live providers list.
 */
package com.garrofen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工信息包装类
 */
@Keep
public class StaffDetailResponseBean implements Parcelable {

    String code;
    String name;
    String area;
    String section;
    String sectionCode;
    /**
     * The initializer matters because the Parcel constructor passes this list to readStringList,
     * which fills an existing list and cannot work on null.
     */
    List<String> providers = new ArrayList<>();
    boolean active;
    String dateCreated;
    String fulfillmentVendor;
    String mobile;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Moving one read without moving
     * the matching write shifts every later value into the wrong field.
     */
    public StaffDetailResponseBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        area = in.readString();
        section = in.readString();
        sectionCode = in.readString();
        // Any nonzero int reads as true, matching the 1 or 0 written for active.
        active = in.readInt() != 0;
        dateCreated = in.readString();
        fulfillmentVendor = in.readString();
        mobile = in.readString();
        // Read last because writeToParcel writes providers last. The entries go into the list made
        // by the field initializer.
        in.readStringList(providers);
    }

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getFulfillmentVendor() {
        return fulfillmentVendor;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this bean.
     */
    public List<String> getProviders() {
        return providers;
    }

    public String getSection() {
        return section;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "StaffDetailResponseBean{" +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", area='" + area + '\'' +
                ", section='" + section + '\'' +
                ", sectionCode='" + sectionCode + '\'' +
                ", providers=" + providers +
                ", active=" + active +
                ", dateCreated='" + dateCreated + '\'' +
                ", fulfillmentVendor='" + fulfillmentVendor + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    /**
     * Android finds this static field by name to rebuild instances. newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<StaffDetailResponseBean> CREATOR = new Creator<StaffDetailResponseBean>() {
        @Override
        public StaffDetailResponseBean createFromParcel(Parcel in) {
            return new StaffDetailResponseBean(in);
        }

        @Override
        public StaffDetailResponseBean[] newArray(int size) {
            return new StaffDetailResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and an int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(area);
        dest.writeString(section);
        dest.writeString(sectionCode);
        // Written as 1 or 0 so the constructor's nonzero check restores the same boolean.
        dest.writeInt(active ? 1 : 0);
        dest.writeString(dateCreated);
        dest.writeString(fulfillmentVendor);
        dest.writeString(mobile);
        // Kept after mobile so the constructor can read providers last.
        dest.writeStringList(providers);
    }
}
