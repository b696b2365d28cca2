/*
 * Holds one saved parking spot: an id, a date text, a note, a picture file reference, a latitude,
 * a longitude and a favourite flag. Setters fill these values and getters read them back.
 */
package com.selrivik.wheresmycar;

/**
 * One place where the car was parked, as stored in the Locations table
 */
public class CarLocation {

    /**
     * Key that favourite marking and deletion look rows up by; MainActivity sets it to the current
     * time in milliseconds, as text.
     */
    private String id;
    private String date;
    private String note;
    /**
     * Held as a URI string, for example one made with Uri.fromFile; the tests expect deleting the
     * row to also remove that file.
     */
    private String pictureFile;
    private double latitude;
    private double longitude;
    private boolean favorite;

    public CarLocation() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
