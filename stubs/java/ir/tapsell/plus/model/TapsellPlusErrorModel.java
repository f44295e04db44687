// Stand-in for the Tapsell Plus ad SDK's show error: an ad service, not rebuilt here.
package ir.tapsell.plus.model;

public class TapsellPlusErrorModel {
    private final String responseId;
    private final String message;

    public TapsellPlusErrorModel(String responseId, String message) {
        this.responseId = responseId;
        this.message = message;
    }

    @Override
    public String toString() {
        return responseId + ": " + message;
    }
}
