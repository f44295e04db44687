/*
 * Package-private contract for request bodies that render themselves as JSON text; rendering may
 * throw JSONException.
 */
package ir.tapsell.plus;

import org.json.JSONException;

interface JsonRequest {
    String toJson() throws JSONException;
}
