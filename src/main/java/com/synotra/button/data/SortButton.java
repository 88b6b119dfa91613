package com.synotra.button.data;

/**
 * One navigation button as the order dialog shows it: its display name, its place in the bar and
 * whether it is shown.
 */
public class SortButton {
    private String name;
    /**
     * Place in the bar, where lower values come first. After every drag step it is reset to the
     * item's list index.
     */
    private int position;
    private boolean enabled;

    public SortButton(String name, int position, boolean enabled) {
        this.name = name;
        this.position = position;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
