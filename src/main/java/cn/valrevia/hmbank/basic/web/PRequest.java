package cn.valrevia.hmbank.basic.web;

/**
 * A request from the web page through the JS bridge: the API path or same-origin URL, the JSON body
 * to post, and whether the page wants the loading indicator shown meanwhile.
 */
public class PRequest {

    private String url;
    private String params;
    private boolean loading;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The body as JSON text; a JSON object sent by the page arrives here as its text.
     */
    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public String toString() {
        return "PRequest{url='" + url + "', params='" + params + "', loading=" + loading + "}";
    }
}
