/*
 * Plain holder for one stereo mode row. Fields start as null and false until set, and nothing here
 * keeps only one row checked at a time.
 */
package model;

/**
 * One stereo mode row: title, note and whether it is the selected mode.
 */
public class StereoMode {
    private String title;
    private String note;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
