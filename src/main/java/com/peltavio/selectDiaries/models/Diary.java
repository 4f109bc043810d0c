package com.peltavio.selectDiaries.models;

/**
 * A diary (group) in a pick list; isSelected is 1 when picked, 0 otherwise.
 */
public class Diary {

    private int id;
    private String name;
    private int isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
