/*
 * Holds one drawer entry's three ints, all fixed at construction; with no setters, an entry never
 * changes once built.
 */
package br.com.obberel.coopertaxi.adapters;

/**
 * One drawer entry: the action dispatched on a tap, and the drawable and string resources shown.
 */
public class MenuItem {

    private final int action;
    private final int icon;
    private final int title;

    public MenuItem(int action, int icon, int title) {
        this.action = action;
        this.icon = icon;
        this.title = title;
    }

    public int getAction() {
        return action;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }
}
