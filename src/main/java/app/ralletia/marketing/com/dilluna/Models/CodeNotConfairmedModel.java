package app.ralletia.marketing.com.dilluna.Models;

/**
 * Gson model of the login answer for an account whose confirmation code was not entered yet.
 */
public class CodeNotConfairmedModel {
    private String id;

    public String getId() {
        return id;
    }
}
