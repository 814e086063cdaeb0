/*
 * Runs as a transaction that deletes every row of the requests table whose response column matches
 * the empty-string literal, and returns null as the transaction result.
 */
package com.zenrelia.consumentenbond.activity;

import android.database.sqlite.SQLiteDatabase;

import com.zenrelia.lib.db.Transaction;

class ClearEmptyRequestsTask extends Transaction {
    
    ConsumentenbondActivity activity;
    
    ClearEmptyRequestsTask(ConsumentenbondActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object run(SQLiteDatabase db) {
        return deleteEmptyRequests(db);
    }

    public Void deleteEmptyRequests(SQLiteDatabase db) {
        db.execSQL("DELETE FROM requests WHERE response = \"\"");
        return null;
    }
}
