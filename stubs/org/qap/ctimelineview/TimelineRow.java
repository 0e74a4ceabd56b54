// Stands in for org.qap.ctimelineview.TimelineRow (the "ctimelineview" timeline list library, which
// no Maven registry serves). A plain stand-in: one step of a timeline, holding what the app sets
// and what TimelineViewAdapter shows.
package org.qap.ctimelineview;

import android.graphics.Bitmap;

public class TimelineRow {

    /**
     * The step's number, given by the caller.
     */
    private int id;
    private String title;
    private String description;
    private Bitmap image;
    private int imageSize;
    private int backgroundColor;
    private int backgroundSize;
    private int titleColor;
    private int descriptionColor;
    private int dateColor;
    private int bellowLineColor;
    private int bellowLineSize;

    public TimelineRow(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null when the row has no image.
     */
    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * In dp.
     */
    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * The colour of the square behind the image.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The size of the square behind the image, in dp.
     */
    public int getBackgroundSize() {
        return backgroundSize;
    }

    public void setBackgroundSize(int backgroundSize) {
        this.backgroundSize = backgroundSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    /**
     * Kept for the app's sake: rows here carry no date, so nothing shows this colour.
     */
    public void setDateColor(int dateColor) {
        this.dateColor = dateColor;
    }

    /**
     * The colour of the line below the image that joins a step to the next.
     */
    public int getBellowLineColor() {
        return bellowLineColor;
    }

    public void setBellowLineColor(int bellowLineColor) {
        this.bellowLineColor = bellowLineColor;
    }

    /**
     * The width of that line, in dp.
     */
    public int getBellowLineSize() {
        return bellowLineSize;
    }

    public void setBellowLineSize(int bellowLineSize) {
        this.bellowLineSize = bellowLineSize;
    }
}
