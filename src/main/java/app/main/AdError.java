/*
 * An ad error: a numeric code and a reason text.
 */
package app.main;

public class AdError {

    public int errorCode;
    public String reason;

    public AdError(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }
}
