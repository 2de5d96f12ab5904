package app.ralletia.marketing.com.dilluna.Others;

/**
 * Result of a server request: the response body, or the error text.
 */
public interface APIsInterface {
    void OnSuccess(String response);

    void OnFailure(String error);
}
