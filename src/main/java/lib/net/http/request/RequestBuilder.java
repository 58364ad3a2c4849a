package lib.net.http.request;

/**
 * A GET request: its url, and the tag that HttpUtil cancels calls by.
 */
public class RequestBuilder {

    private String url;
    private Object tag;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, tag);
    }
}
