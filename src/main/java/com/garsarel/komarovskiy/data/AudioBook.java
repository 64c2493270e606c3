/*
 * Describes an audio book (id, name, avtor string and a list of AudioData tracks) and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must keep the same field order (int, string, string, list) because a Parcel is read
 * back by position. CREATOR rebuilds instances through that constructor.
 */
package com.garsarel.komarovskiy.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AudioBook implements Parcelable {
    int idBook;
    String nameBook;
    String avtor;
    List<AudioData> audioDatas;

    public AudioBook(int idBook, String nameBook, String avtor, List<AudioData> audioDatas) {
        this.idBook = idBook;
        this.nameBook = nameBook;
        this.avtor = avtor;
        this.audioDatas = audioDatas;
    }

    public AudioBook(Parcel in) {
        idBook = in.readInt();
        nameBook = in.readString();
        avtor = in.readString();
        // Reads back the list written by writeList, passing AudioData's class loader so the
        // elements can be recreated as AudioData objects.
        audioDatas = in.readArrayList(AudioData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(idBook);
        parcel.writeString(nameBook);
        parcel.writeString(avtor);
        // writeList stores each element with a type marker, which readArrayList in the Parcel
        // constructor uses to rebuild it, so this must stay the last value written.
        parcel.writeList(audioDatas);
    }

    public static final Creator CREATOR = new Creator() {
        public AudioBook createFromParcel(Parcel in) {
            return new AudioBook(in);
        }

        public AudioBook[] newArray(int size) {
            return new AudioBook[size];
        }
    };




    public List<AudioData> getAudioDatas() {
        return audioDatas;
    }

    public String getAvtor() {
        return avtor;
    }

    public int getIdBook() {
        return idBook;
    }

    public String getNameBook() {
        return nameBook;
    }

    public void setAudioDatas(List<AudioData> audioDatas) {
        this.audioDatas = audioDatas;
    }

    public void setAvtor(String avtor) {
        this.avtor = avtor;
    }

    public void setIdBook(int idBook) {
        this.idBook = idBook;
    }

    public void setNameBook(String nameBook) {
        this.nameBook = nameBook;
    }
}
