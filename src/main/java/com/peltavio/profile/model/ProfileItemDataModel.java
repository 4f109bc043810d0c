package com.peltavio.profile.model;

/**
 * One label / value line of a profile section, e.g. "City" / "Pune".
 */
public class ProfileItemDataModel {

    private final String value;
    private final String label;

    public ProfileItemDataModel(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
