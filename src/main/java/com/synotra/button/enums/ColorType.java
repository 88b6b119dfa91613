package com.synotra.button.enums;

/**
 * Which of the bar's two colours a ColorDialog edits.
 */
public enum ColorType {
    /**
     * Tint of the button icons.
     */
    Foreground,
    /**
     * Fill behind the buttons.
     */
    Background
}
