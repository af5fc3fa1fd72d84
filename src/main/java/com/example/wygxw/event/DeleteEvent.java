package com.example.wygxw.event;

/** Posted when an item was deleted; carries the item's content type. */
public class DeleteEvent {
    private int type;

    public int getType() {
        return type;
    }

    /**
     * The setter name differs from the getter, but both use the same type field.
     */
    public void setContentType(int type) {
        this.type = type;
    }
}
