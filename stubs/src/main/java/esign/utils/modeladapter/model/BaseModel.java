// Stand-in for the esign utils library: base of every request model; the URL is where the model is posted.
package esign.utils.modeladapter.model;

public class BaseModel {

    private transient String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
