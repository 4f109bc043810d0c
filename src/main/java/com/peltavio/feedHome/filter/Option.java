/*
 * Immutable pair of a filter choice's name and whether it is selected; being Serializable, it can
 * be put into an Intent or Bundle.
 */
package com.peltavio.feedHome.filter;

import java.io.Serializable;

/** A feed filter choice. */
public class Option implements Serializable {
    private String name;
    private boolean selected;

    public Option(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
