// Stand-in for droidninja.filepicker.models.sort.SortingTypes (FilePicker library).
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    NAME
}
