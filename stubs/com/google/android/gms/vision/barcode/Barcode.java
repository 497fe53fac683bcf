/*
 * Stand-in for Google Play services' Barcode: the value of a decoded code and its corner points,
 * Parcelable so that it travels in an Intent extra.
 */
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public class Barcode implements Parcelable {
    public String displayValue;
    public String rawValue;
    public Point[] cornerPoints;

    public Barcode(String rawValue, Point[] cornerPoints) {
        this.displayValue = rawValue;
        this.rawValue = rawValue;
        this.cornerPoints = cornerPoints;
    }

    private Barcode(Parcel in) {
        displayValue = in.readString();
        rawValue = in.readString();
        cornerPoints = in.createTypedArray(Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayValue);
        dest.writeString(rawValue);
        dest.writeTypedArray(cornerPoints, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Barcode> CREATOR = new Creator<Barcode>() {
        @Override
        public Barcode createFromParcel(Parcel in) {
            return new Barcode(in);
        }

        @Override
        public Barcode[] newArray(int size) {
            return new Barcode[size];
        }
    };
}
