package com.facebook.ads;

/**
 * Stand-in for the ad network SDK's load error: carries the reason a banner was not filled.
 */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
