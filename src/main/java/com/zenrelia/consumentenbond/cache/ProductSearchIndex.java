package com.zenrelia.consumentenbond.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.api.core.SearchRequest;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.io.cache.CacheProvider;
import com.zenrelia.lib.AppHelper;

import java.util.ArrayList;

/**
 * Class that contains a FTS index of products.
 *
 */
public class ProductSearchIndex extends CacheTable<String> implements CacheProvider {

	public static final String TAG = ProductSearchIndex.class.getName();
	/**
	 * Public, and set by the constructor. The instance constructed last becomes the singleton,
	 * even when it was built directly rather than through getInstance.
	 */
	public static ProductSearchIndex instance;
	/**
	 * ProductSearchSchema builds the create statement from these names, so changing one also
	 * changes the table layout.
	 */
	public static String keywordsColumn = "keywords";
	public static String productsTable = "products";


	/**
	 * Get singleton instance
	 */
	public static ProductSearchIndex getInstance() {
		if (instance == null) {
			instance = new ProductSearchIndex();
		}

		return instance;
	}

	public ProductSearchIndex() {
		instance = this;
	}

	@Override
	public void clear() {
		deleteAll();
	}

	/**
	 * Index a product.
	 * @param product
	 */
	public void index(Product product) {
		// Our goal is to create an FTS entry in which the keywords of the product are tokenzied.
		// These fields are:
		//  brand + " " + type
		//
		String keywords = product.brand + " " + product.type;

		long rowId = 0;
		boolean rowExists;

		// read current product
		Cursor c = null;
		try {
			// Finds the product's existing row by an FTS MATCH on the id column and reads its
			// implicit rowid.
			c = database.query(
					productsTable, 						// table name
					new String[]{"rowid"},							// columns
					"id MATCH ?", 							// where-clause
					new String[] { product.id }, 			// where-arguments
					null, 									// group by
					null, 									// having
					null									// order by
					);

			if (c.getCount() > 0) {
				// we have the product
				c.moveToFirst();
				rowId = c.getLong(0);
				rowExists = true;
			} else {
				// aha, first time insert
				rowExists = false;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// build content values
		ContentValues values = new ContentValues();
		values.put(keywordsColumn, keywords);

		if (rowExists) {
			// replace existing row
			String rid = "" + rowId;
			// Only keywords is rewritten. The stored id of that row stays as it is.
			database.update(productsTable, values, "rowid=?", new String[]{rid});
		} else {
			// build new row
			values.put("id", product.id);
			database.insert(productsTable, null, values);
		}
	}

	/**
	 * Perform a search
	 */
	public ArrayList<Product> search(String query) {
		// Each matching id is loaded through ProductLoader. Ids that don't load are logged and
		// skipped, so the result can be shorter than the number of matches.
		ArrayList<Product> results = new ArrayList<Product>();

		Cursor c = null;
		try {
			c = database.query(
					productsTable, 						// table name
					new String[]{"id"},							// columns
					keywordsColumn + " MATCH ?",							// where-clause
					new String[]{buildQuery(query)},								// where-arguments
					null, 									// group by
					null, 									// having
					null									// order by
					);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				String productId = c.getString(0);

				Product p = ProductLoader.fetchProduct(AppHelper.getContext(), productId);
				if (p != null) {
					results.add(p);
				} else {
					AppHelper.getLogger().logMessage("Indexed product not found; id = " + productId);
				}

				c.moveToNext();
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

		Log.d(TAG, "Search '" + query + "' returned " + results.size() + " products.");

		return results;
	}

	/**
	 * Touch the index, ignoring any failure.
	 */
	public static void countEntries() {
		// count() queries the products table. Any exception, including one from creating the
		// instance, is swallowed.
		try {
			ProductSearchIndex.getInstance().count();
		} catch (Exception e) { }
	}

	@Override
	public ApiResponse load(ApiRequest request) {
		// The cast assumes only SearchRequest arrives here. Any other request type throws
		// ClassCastException.
		SearchRequest req = (SearchRequest) request;
		String searchString = req.getSearchString();

		ArrayList<Product> matches = search(searchString);

		ApiResponse response;
		// No matches gives null, not an empty response.
		if (matches.size() == 0) {
			response = null;
		} else {
			ProductsResponse result = new ProductsResponse();
			result.products = matches;
			response = new ApiResponse(result);
		}

		return response;
	}

	/**
	 * loadEtag and store do nothing. Entries come from index().
	 */
	@Override
	public void loadEtag(ApiRequest request) {
	}

	@Override
	public void store(ApiRequest request, ApiResponse response, String data) {
	}

	/**
	 * Map a query string onto FTS format.
	 * Ex: "jo v". This should be translated to "jo* v*".
	 * @param query
	 * @return
	 */
	private String buildQuery(String query) {
		// Null or empty input is passed to MATCH unchanged.
		if (TextUtils.isEmpty(query)) {
			return query;
		} else {
			// modify input query
			StringBuilder sb = new StringBuilder();
			// Every space-separated word becomes a prefix term: "jo v" gives "jo* v*". The empty
			// words of a leading space or two spaces in a row are skipped.
			String[] words = TextUtils.split(query, " ");
			for (String w : words) {
				if (w.length() > 0)
					sb.append(w).append("*").append(" ");
			}

			return sb.toString().trim();
		}
	}

	@Override
	protected String readEntry(Cursor c) {
		return readKey(c);
	}

	@Override
	public String getTableName() {
		// Because of this, deleteAll and count from CacheTable act on the FTS table.
		return productsTable;
	}

	protected String readKey(Cursor c) {return null; }
}
