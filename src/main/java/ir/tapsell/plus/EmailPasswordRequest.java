/*
 * Builds the JSON body for an email-and-password request. The constructor checks and keeps the
 * three values, and toJson writes them into a JSON object string that always includes
 * returnSecureToken set to true.
 */
package ir.tapsell.plus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body carrying an email and password.
 */
public final class EmailPasswordRequest implements JsonRequest {
    private final String email;
    private final String password;
    private final String tenantId;

    /**
     * Email and password both go through ArgumentChecks.checkNotEmpty; tenantId is kept as given
     * and may be null.
     */
    public EmailPasswordRequest(String email, String password, String tenantId) {
        this.email = ArgumentChecks.checkNotEmpty(email);
        this.password = ArgumentChecks.checkNotEmpty(password);
        this.tenantId = tenantId;
    }

    @Override
    public final String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("email", this.email);
        json.put("password", this.password);
        json.put("returnSecureToken", true);
        String tenant = this.tenantId;
        // The tenantId key is written only when a tenant was supplied, so a null tenant leaves it
        // out of the body entirely.
        if (tenant != null) {
            json.put("tenantId", tenant);
        }
        return json.toString();
    }

}
