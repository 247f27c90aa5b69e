package cn.alvotro.android.library.view.custom.common;

/**
 * A menu entry: an id to tell it by and the text shown.
 */
public class BaseItem {
    private final int id;
    private final String text;

    public BaseItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
