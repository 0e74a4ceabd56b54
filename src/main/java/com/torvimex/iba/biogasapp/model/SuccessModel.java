package com.torvimex.iba.biogasapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One success story: a header, a date, a drawable id (0 for none) and the asset path of the HTML
 * file that holds its text. Parcelable so the details screen can receive it under "MODEL".
 */
public class SuccessModel implements Parcelable {

    private int imgId;
    private String header;
    private String bottomText;
    private String date;

    public SuccessModel(int imgId, String header, String bottomText, String date) {
        this.imgId = imgId;
        this.header = header;
        this.bottomText = bottomText;
        this.date = date;
    }

    protected SuccessModel(Parcel in) {
        imgId = in.readInt();
        header = in.readString();
        bottomText = in.readString();
        date = in.readString();
    }

    public static final Creator<SuccessModel> CREATOR = new Creator<SuccessModel>() {
        @Override
        public SuccessModel createFromParcel(Parcel in) {
            return new SuccessModel(in);
        }

        @Override
        public SuccessModel[] newArray(int size) {
            return new SuccessModel[size];
        }
    };

    public int getImgId() {
        return imgId;
    }

    public String getHeader() {
        return header;
    }

    public String getBottomText() {
        return bottomText;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgId);
        dest.writeString(header);
        dest.writeString(bottomText);
        dest.writeString(date);
    }
}
