package com.zenrelia.consumentenbond.api.data.model;

import android.net.Uri;

import com.zenrelia.lib.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel {

    /** The raw JSON the object was constructed from. */
    protected Object json;

    public void setJson(Object json) {
        this.json = json;
    }

    public Object getJson() {
        return this.json;
    }

    /** Get the content URI for a class, for use in ContentProviders */
    public static final Uri getContentUri(Class<? extends JsonModel> klass) {
        String authority = JsonModel.class.getPackage().getName();
        return Uri.parse("content://" + authority + '/' + klass.getSimpleName());
    }

    public void fromObject(Object json) {
        if (json instanceof JSONObject) {
            JsonParser.fillFromJson(this, (JSONObject) json);
        } else {
            // Only a JSONObject can fill a model; anything else is logged and rethrown as a
            // JSONException. A null json throws NullPointerException here.
            JSONException e = new JSONException("Cannot parse object: class is a " + json.getClass().getName() + ", but should be a JSONObject.");
            AppHelper.getLogger().logException(e);
            throw JsonModel.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception escapes without a throws
        // clause.
        throw (T) thrown;
    }
}
