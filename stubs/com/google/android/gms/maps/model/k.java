// Stand-in for Google Play services Maps' Tile (obfuscated com.google.android.gms.maps.model.k):
// a parcelable map tile image; a is the width, b the height, c the encoded image bytes.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class k implements Parcelable {

    public static final Parcelable.Creator<k> CREATOR = new Parcelable.Creator<k>() {
        @Override
        public k createFromParcel(Parcel in) {
            return new k(in.readInt(), in.readInt(), in.createByteArray());
        }

        @Override
        public k[] newArray(int size) {
            return new k[size];
        }
    };

    public final int a;
    public final int b;
    public final byte[] c;

    public k(int width, int height, byte[] data) {
        a = width;
        b = height;
        c = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a);
        out.writeInt(b);
        out.writeByteArray(c);
    }
}
