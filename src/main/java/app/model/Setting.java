package app.model;

/**
 * A labelled on/off setting; the id argument is not stored.
 */
public class Setting {

    public String label;
    public boolean active;

    public Setting(String id, String label, boolean active) {
        this.label = label;
        this.active = active;
    }
}
