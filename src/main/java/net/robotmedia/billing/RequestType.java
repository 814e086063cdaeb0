/*
 * Request kinds; each name matches the string one request class returns from b().
 */
package net.robotmedia.billing;

enum RequestType {
    CHECK_BILLING_SUPPORTED, CONFIRM_NOTIFICATIONS, GET_PURCHASE_INFORMATION, REQUEST_PURCHASE, RESTORE_TRANSACTIONS;
}
