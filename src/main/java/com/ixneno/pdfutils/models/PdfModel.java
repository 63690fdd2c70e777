/*
 * Holds one PDF's name, path, date, size and checked flag, with Parcelable support that writes the
 * five fields in a fixed order and reads them back in that same order.
 */
package com.ixneno.pdfutils.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PDF picked in the file chooser: its name, path, date in milliseconds, size in bytes and
 * whether it is checked; parcelable so it can travel in Intents.
 */
public class PdfModel implements Parcelable {
    private String filename;
    private String filepath;
    private long fileDateTime;
    private long fileLength;
    private boolean checked;

    /**
     * An empty model: strings stay null, numbers 0 and checked false until the setters run.
     */
    public PdfModel() {
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected PdfModel(Parcel in) {
        filename = in.readString();
        filepath = in.readString();
        fileDateTime = in.readLong();
        fileLength = in.readLong();
        // checked travels as a byte, and any nonzero byte reads back as true.
        checked = in.readByte() != 0;
    }

    /**
     * The Parcelable system looks up this static CREATOR to rebuild models, for example from a
     * list extra in an Intent.
     */
    public static final Creator<PdfModel> CREATOR = new Creator<PdfModel>() {
        @Override
        public PdfModel createFromParcel(Parcel in) {
            return new PdfModel(in);
        }

        @Override
        public PdfModel[] newArray(int size) {
            return new PdfModel[size];
        }
    };

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getFileDateTime() {
        return fileDateTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFileDateTime(long fileDateTime) {
        this.fileDateTime = fileDateTime;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing, adding or reordering a write needs the same change in PdfModel(Parcel), or
        // later fields are read from the wrong bytes.
        dest.writeString(filename);
        dest.writeString(filepath);
        dest.writeLong(fileDateTime);
        dest.writeLong(fileLength);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
