/*
 * Fills JsonModel subclasses from org.json trees by reflection: each JSON key is matched to a
 * public field of the same name, and the value is converted by that field's declared type.
 * parseObject creates the instance and calls fromObject, which calls fillFromJson; nested models
 * and lists recurse through readValue, readArrayList, parseList and readArrayElement back into
 * parseObject. A failure on a single key or array item is logged and skipped, while a failure on
 * the whole document surfaces as an undeclared JSONException.
 */
package com.zenrelia.consumentenbond.api.data.model;

import android.util.Log;

import com.zenrelia.lib.AppHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

    public final static String logTag = JsonParser.class.getName();

	/**
	 * Returns null both for JSON null and for field types it does not handle, so such fields end
	 * up null; float fields are read as double and then narrowed.
	 */
	public static Object readValue(JSONObject json, String name, Class<?> type, Field f)
		throws JSONException {

		if (json.isNull(name))
			return null;
		else if (type == String.class)
			return json.getString(name);
		else if (type == Integer.class || type == Integer.TYPE)
			return json.getInt(name);
		else if (type == Long.class || type == Long.TYPE)
			return json.getLong(name);
		else if (type == Double.class || type == Double.TYPE)
			return json.getDouble(name);
		else if (type == Float.class || type == Float.TYPE)
			return (float) json.getDouble(name);
		else if (type.isAssignableFrom(ArrayList.class))
			return readArrayList(f, json.getJSONArray(name));
		else if (JsonModel.class.isAssignableFrom(type))
			return parseObject(type, json.get(name));
		else
			return null;
	}

	public static Object readArrayElement(JSONArray json, int index, Class<?> type)
		throws JSONException {

		// Mirrors readValue for array items but has no ArrayList branch, so an element that is
		// itself an array comes back as null.
		if (json.isNull(index))
			return null;
		else if (type == String.class)
			return json.getString(index);
		else if (type == Integer.class || type == Integer.TYPE)
			return json.getInt(index);
		else if (type == Long.class || type == Long.TYPE)
			return json.getLong(index);
		else if (type == Double.class || type == Double.TYPE)
			return json.getDouble(index);
		else if (type == Float.class || type == Float.TYPE)
			return (float) json.getDouble(index);
		else if (JsonModel.class.isAssignableFrom(type))
			return parseObject(type, json.get(index));
		else
			return null;
	}

	private static ArrayList readArrayList(Field f, JSONArray json)
		throws JSONException {

		Type type = f.getGenericType();
		if (type instanceof ParameterizedType) {
			// Takes the first type argument, e.g. a field declared ArrayList<String> yields
			// String.class for its elements.
			Class<?> elementType = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
			return parseList(json, elementType);
		} else {
			throw new JSONException("ArrayList of " + type + " cannot be parsed.");
		}
	}

    public static JsonModel parseObject(Class<?> klass, Object json) {
        JsonModel obj;
        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged and
            // rethrown unchecked.
            obj = (JsonModel) klass.newInstance();
        } catch (Exception e) {
            AppHelper.getLogger().logException(e);
            throw new RuntimeException("Could not create object of type " + klass);
        }
        obj.setJson(json);
        obj.fromObject(json);
        return obj;
    }

	public static <T> ArrayList<T> parseList(JSONArray json, Class<? extends T> klass) {
		ArrayList<T> result = new ArrayList<T>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				try {
					Object o = readArrayElement(json, i, klass);
                    // Null items are kept, but an item that throws is logged and left out, so the
                    // list can be shorter than the array.
                    result.add((T) o);
				} catch (Exception e) {
                    AppHelper.getLogger().logException(e);
                    Log.e(logTag, "Could not parse array item: " + e);
                }
			}
		}
		return result;
	}

	public static void fillFromJson(JsonModel model, JSONObject json) {
        try {
            Class<?> klass = model.getClass();

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                Field field;
                try {
                    // getField finds only public fields, inherited ones included; keys with no
                    // such field are logged and ignored.
                    field = klass.getField(key);
                } catch (NoSuchFieldException e) {
                    Log.i(logTag, "No field in class " + klass.getName() + " for json key: " + key);
                    continue;
                }

                Class<?> type = field.getType();
                try {
                    Object value = readValue(json, key, type, field);
                    field.set(model, value);
                } catch (Exception e) {
                    String value = json.get(key).toString();
                    // Long values are cut for the log, e.g. a 100-character value shows its first
                    // 64 characters plus "...".
                    if (value.length() > 64) {
                        value = value.substring(0, 64) + "...";
                    }
                    Log.e(logTag, "Cannot set value for key " + key + " (" + value + ") in class " + klass.getName() + ": " + e + ", " + e.getMessage(), e);
                }
            }
        } catch (JSONException e) {
            // Reached only if json.get in the catch above throws; it is rethrown unchecked.
            throw JsonParser.<RuntimeException>sneakyThrow(e);
        }
	}

	public static <T extends JsonModel> T parseJson(String jsonStr, Class<T> klass) {
        try {
            // nextValue reads only the first value in the text, so a bare quoted string yields a
            // String and is rejected below.
            Object json = new JSONTokener(jsonStr).nextValue();

            if (json instanceof String) {
                String msg = "Parsing " + klass.getSimpleName() + ", got string: " + jsonStr;
                throw new JSONException(msg);
            }

            try {
                return (T) parseObject(klass, json);
            } catch (Exception e) {
                // Any other exception is wrapped in a JSONException carrying its text, so callers
                // see one exception type.
                if (e instanceof JSONException) {
                    throw (JSONException) e;
                }
                // E.g. NullPointerException
                throw new JSONException("Exception: " + e.toString());
            }
        } catch (JSONException e) {
            throw JsonParser.<RuntimeException>sneakyThrow(e);
        }
	}

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so no throws clause is needed,
        // while the erased cast lets the original checked exception propagate unchanged.
        throw (T) thrown;
    }

}
