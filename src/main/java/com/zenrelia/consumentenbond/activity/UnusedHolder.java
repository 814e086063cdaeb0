/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenrelia.consumentenbond.activity;

class UnusedHolder {
}
