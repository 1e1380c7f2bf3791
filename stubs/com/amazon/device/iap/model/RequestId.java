package com.amazon.device.iap.model;

/**
 * Stand-in for Amazon In-App Purchasing's request id: each request gets the next number.
 */
public final class RequestId {
    private static int sLastId;
    private final String mId;

    public RequestId() {
        mId = Integer.toString(++sLastId);
    }

    @Override
    public String toString() {
        return mId;
    }
}
