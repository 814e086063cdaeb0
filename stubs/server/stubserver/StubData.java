package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stub server's data file (stubs/data.json) and the answers computed from it. Every method
 * returns the JSON the app parses, or null for an id the data doesn't hold.
 */
final class StubData {

	static final String BASE_IMAGE_URL = "https://rc.shopper-reviews.example/images/";

	private static final String[] GROUP_FIELDS = { "id", "name", "imageURI", "image", "access" };
	private static final String[] PRODUCT_FIELDS = { "id", "groupID", "brand", "type", "image", "imageURI",
			"result", "predicate", "price", "priceString", "pricePrefix" };
	private static final String[] DETAIL_FIELDS = { "brand", "type", "image", "imageURI", "result" };

	private final JSONArray groups;
	private final JSONArray products;
	private final JSONArray news;
	private final JSONArray accounts;
	/** imageURI + "\n" + image of every group and product. */
	private final Set<String> images = new HashSet<String>();

	StubData(Path file) throws IOException, JSONException {
		JSONObject root = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		groups = root.getJSONArray("groups");
		products = root.getJSONArray("products");
		news = root.getJSONArray("news");
		accounts = root.getJSONArray("accounts");
		addImages(groups);
		for (int i = 0; i < products.length(); i++)
			addImage(products.getJSONObject(i));
	}

	// --- answers

	JSONObject productGroups() throws JSONException {
		return new JSONObject().put("productGroups", groupTree(groups)).put("baseImageURL", BASE_IMAGE_URL);
	}

	JSONObject products(String groupId) throws JSONException {
		JSONObject group = group(groups, groupId);
		return group == null ? null : new JSONObject().put("products", productsIn(group));
	}

	JSONObject productDetails(String productId) throws JSONException {
		JSONObject product = product(productId);
		if (product == null)
			return null;
		JSONObject details = new JSONObject(product.getJSONObject("details").toString());
		for (String field : DETAIL_FIELDS)
			details.putOpt(field, product.opt(field));
		return details;
	}

	JSONArray productPrices(String productId) throws JSONException {
		JSONObject product = product(productId);
		return product == null ? null : product.getJSONArray("prices");
	}

	/** The tips of the root group that holds groupId. */
	JSONArray buyingTips(String groupId) throws JSONException {
		JSONObject root = rootGroup(groupId);
		if (root == null)
			return null;
		JSONArray tips = root.optJSONArray("buyingTips");
		return tips == null ? new JSONArray() : tips;
	}

	/** The item with that id, or the newest one for a null id. */
	JSONObject news(String id) throws JSONException {
		JSONObject found = null;
		for (int i = 0; i < news.length(); i++) {
			JSONObject item = news.getJSONObject(i);
			if (id == null ? found == null || item.getLong("date") > found.getLong("date")
					: id.equals(item.getString("id")))
				found = item;
		}
		return found;
	}

	/** One entry per root group that sells subscriptions, named after the group. */
	JSONArray subscriptions() throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			if (group.has("subscriptions"))
				result.put(new JSONObject().put("id", group.getString("id")).put("name", group.getString("name"))
						.put("subscriptions", group.getJSONArray("subscriptions")));
		}
		return result;
	}

	/**
	 * Products whose brand or type holds every word of searchString (case-insensitive), within
	 * productGroup and its subgroups when given.
	 */
	JSONObject search(JSONObject request) throws JSONException {
		JSONArray scope = products;
		if (request.has("productGroup")) {
			JSONObject group = group(groups, request.getString("productGroup"));
			if (group == null)
				return null;
			scope = productsIn(group);
		}
		String[] words = lower(request.getString("searchString")).trim().split("\\s+");
		JSONArray found = new JSONArray();
		for (int i = 0; i < scope.length(); i++) {
			JSONObject p = scope.getJSONObject(i);
			boolean all = true;
			for (String word : words)
				all &= lower(p.optString("brand")).contains(word) || lower(p.optString("type")).contains(word);
			if (all)
				found.put(new JSONObject(p, PRODUCT_FIELDS));
		}
		return new JSONObject().put("products", found);
	}

	boolean hasAccount(String user, String password) throws JSONException {
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (account.getString("user").equals(user) && account.getString("password").equals(password))
				return true;
		}
		return false;
	}

	boolean hasImage(String imageURI, String image) {
		return images.contains(imageURI + "\n" + image);
	}

	// --- the tree

	private JSONArray groupTree(JSONArray level) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < level.length(); i++) {
			JSONObject group = level.getJSONObject(i);
			result.put(new JSONObject(group, GROUP_FIELDS)
					.put("productCount", productsIn(group).length())
					.put("subGroups", groupTree(subGroups(group))));
		}
		return result;
	}

	/** The products of group and its subgroups, in data file order, without details and prices. */
	private JSONArray productsIn(JSONObject group) throws JSONException {
		Set<String> ids = new HashSet<String>();
		collectIds(group, ids);
		JSONArray result = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			JSONObject p = products.getJSONObject(i);
			if (ids.contains(p.getString("groupID")))
				result.put(new JSONObject(p, PRODUCT_FIELDS));
		}
		return result;
	}

	private void collectIds(JSONObject group, Set<String> ids) throws JSONException {
		ids.add(group.getString("id"));
		JSONArray subs = subGroups(group);
		for (int i = 0; i < subs.length(); i++)
			collectIds(subs.getJSONObject(i), ids);
	}

	private static JSONObject group(JSONArray level, String id) throws JSONException {
		for (int i = 0; i < level.length(); i++) {
			JSONObject group = level.getJSONObject(i);
			JSONObject found = id.equals(group.getString("id")) ? group : group(subGroups(group), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private JSONObject rootGroup(String id) throws JSONException {
		for (int i = 0; i < groups.length(); i++) {
			JSONObject root = groups.getJSONObject(i);
			if (group(new JSONArray().put(root), id) != null)
				return root;
		}
		return null;
	}

	private JSONObject product(String id) throws JSONException {
		for (int i = 0; i < products.length(); i++) {
			if (id.equals(products.getJSONObject(i).getString("id")))
				return products.getJSONObject(i);
		}
		return null;
	}

	private static JSONArray subGroups(JSONObject group) {
		JSONArray subs = group.optJSONArray("subGroups");
		return subs == null ? new JSONArray() : subs;
	}

	private void addImages(JSONArray level) throws JSONException {
		for (int i = 0; i < level.length(); i++) {
			addImage(level.getJSONObject(i));
			addImages(subGroups(level.getJSONObject(i)));
		}
	}

	private void addImage(JSONObject o) {
		images.add(o.optString("imageURI") + "\n" + o.optString("image"));
	}

	private static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}
}
