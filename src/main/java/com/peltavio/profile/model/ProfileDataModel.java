/*
 * Pairs a section title with its item list, both fixed at construction; the caller's list is
 * stored itself, so changes to it show through getItems.
 */
package com.peltavio.profile.model;

import java.util.List;

/**
 * A titled section of profile lines, e.g. "Contact Details".
 */
public class ProfileDataModel {

    private final List<ProfileItemDataModel> items;
    private final String title;

    public ProfileDataModel(List<ProfileItemDataModel> items, String title) {
        this.items = items;
        this.title = title;
    }

    public List<ProfileItemDataModel> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
