/*
 * Stand-in for ResponseCode of the robotmedia Android Billing Library (net.robotmedia.billing),
 * whose classes outside src/main are missing here. Written from its callers: the market's answer
 * to a billing request.
 */
package net.robotmedia.billing;

public enum ResponseCode {
    RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;
}
