/*
 * Describes one audio track (id, name, duration text, size) with three state flags: available
 * (true by default), downloaded and selected. It is Parcelable, and the parcel layout is int,
 * string, string, int, then the three flags as one byte each in the order available, downloaded,
 * selected. The Parcel constructor reads them back in that exact order, so a new field must be
 * added at the same position in both methods.
 */
package com.garsarel.komarovskiy.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioData implements Parcelable {
    private int audio_id;
    private String name;
    private String duration;
    private int size;
    private boolean selected = false;
    private boolean downloaded = false;
    private boolean available = true;

    public AudioData(int id, String name, String duration, int size) {
        this.audio_id = id;
        this.name = name;
        this.duration = duration;
        this.size = size;
    }

    public AudioData(Parcel in) {
        audio_id = in.readInt();
        name = in.readString();
        duration = in.readString();
        size = in.readInt();
        // A byte of 1 means true, and any other value reads as false.
        available = (in.readByte() == 1);
        downloaded = (in.readByte() == 1);
        selected = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(audio_id);
        parcel.writeString(name);
        parcel.writeString(duration);
        parcel.writeInt(size);
        // Booleans are written as bytes, 1 for true and 0 for false; for example, available=true
        // and downloaded=false give the bytes 1 and then 0.
        parcel.writeByte((byte) (available ? 1 : 0));
        parcel.writeByte((byte) (downloaded ? 1 : 0));
        parcel.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        public AudioData createFromParcel(Parcel in) {
            return new AudioData(in);
        }

        public AudioData[] newArray(int size) {
            return new AudioData[size];
        }
    };

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return audio_id;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
