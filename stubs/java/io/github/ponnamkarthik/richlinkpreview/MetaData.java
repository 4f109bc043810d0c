// Stand-in for io.github.ponnamkarthik.richlinkpreview.MetaData: what a page says about itself.
package io.github.ponnamkarthik.richlinkpreview;

public class MetaData {

    private String url = "";
    private String title = "";
    private String description = "";
    private String imageurl = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
