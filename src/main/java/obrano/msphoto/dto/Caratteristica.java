package obrano.msphoto.dto;

/**
 * A characteristic of an article, by its display name, and whether search shows it.
 */
public class Caratteristica {

    private String name;
    private boolean selected;

    public Caratteristica(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
