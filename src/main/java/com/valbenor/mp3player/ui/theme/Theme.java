package com.valbenor.mp3player.ui.theme;

/**
 * A colour theme: the two ARGB colours of the screen background gradient, the drawable resource
 * behind popup menu items and the string resource of its name in the theme list.
 */
public class Theme {
    public final int name;
    public final int backgroundStart;
    public final int backgroundEnd;
    public final int itemBackground;

    public Theme(int name, int backgroundStart, int backgroundEnd, int itemBackground) {
        this.name = name;
        this.backgroundStart = backgroundStart;
        this.backgroundEnd = backgroundEnd;
        this.itemBackground = itemBackground;
    }
}
