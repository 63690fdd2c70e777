/*
 * Holds one PDF file's name, date, size text, path and numeric byte count, and can be written to
 * and rebuilt from an Android Parcel so instances can travel in Bundles and Intents.
 */
package com.ixneno.pdfutils.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AllFileModel implements Parcelable {
    private String pdf_name;
    private String pdf_date;
    private String pdf_size;
    private String pdf_path;
    /**
     * Byte count kept as a number alongside the pdf_size text.
     */
    double bytes;

    /**
     * Reads fields in the exact order writeToParcel writes them: name, date, size, path, then
     * bytes; changing one order without the other shifts every value.
     */
    protected AllFileModel(Parcel in) {
        pdf_name = in.readString();
        pdf_date = in.readString();
        pdf_size = in.readString();
        pdf_path = in.readString();
        bytes = in.readDouble();
    }

    /**
     * Used by the framework to rebuild single instances and arrays when reading a Parcel.
     */
    public static final Creator<AllFileModel> CREATOR = new Creator<AllFileModel>() {
        @Override
        public AllFileModel createFromParcel(Parcel in) {
            return new AllFileModel(in);
        }

        @Override
        public AllFileModel[] newArray(int size) {
            return new AllFileModel[size];
        }
    };

    public AllFileModel(String pdfName, String pdfDate, String pdfSize, String pdfPath, double bytes) {
        this.pdf_name = pdfName;
        this.pdf_date = pdfDate;
        this.pdf_size = pdfSize;
        this.pdf_path = pdfPath;
        this.bytes = bytes;
    }

    public double getBytes() {
        return bytes;
    }

    public String getPdf_date() {
        return pdf_date;
    }

    public String getPdf_name() {
        return pdf_name;
    }

    public String getPdf_path() {
        return pdf_path;
    }

    public String getPdf_size() {
        return pdf_size;
    }

    public void setBytes(double bytes) {
        this.bytes = bytes;
    }

    public void setPdf_date(String pdf_date) {
        this.pdf_date = pdf_date;
    }

    public void setPdf_name(String pdf_name) {
        this.pdf_name = pdf_name;
    }

    public void setPdf_path(String pdf_path) {
        this.pdf_path = pdf_path;
    }

    public void setPdf_size(String pdf_size) {
        this.pdf_size = pdf_size;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pdf_name);
        dest.writeString(pdf_date);
        dest.writeString(pdf_size);
        dest.writeString(pdf_path);
        dest.writeDouble(bytes);
    }
}
