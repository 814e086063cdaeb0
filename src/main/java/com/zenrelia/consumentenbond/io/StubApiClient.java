/*
 * Answers API requests with fixed sample data instead of calling the HTTP client, choosing the
 * reply by request type. A groups request yields two groups with empty subgroup lists. A products
 * request yields products only for those two group ids, and a login succeeds only for the user
 * "test". Every other case becomes an error response, either returned directly or thrown as
 * IOException and wrapped by execute. Each built model is turned into JSON by toJson and parsed
 * back.
 */
package com.zenrelia.consumentenbond.io;

import android.content.Context;

import com.zenrelia.consumentenbond.api.ApiResponse;
import com.zenrelia.consumentenbond.api.data.Product;
import com.zenrelia.consumentenbond.api.data.ProductGroup;
import com.zenrelia.consumentenbond.api.data.ProductGroupsResponse;
import com.zenrelia.consumentenbond.api.data.ProductsResponse;
import com.zenrelia.consumentenbond.api.data.Token;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;
import com.zenrelia.consumentenbond.api.data.model.JsonParser;
import com.zenrelia.consumentenbond.api.core.ApiRequest;
import com.zenrelia.consumentenbond.api.core.LoginRequest;
import com.zenrelia.consumentenbond.api.core.ProductGroupsRequest;
import com.zenrelia.consumentenbond.api.core.ProductsRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mimics ApiHttpClient but returns hard-coded stub data instead.
 * Supposedly only useful for GUI development.
 * 
 */
public class StubApiClient {

	public static final String TAG = StubApiClient.class.getName();
	
	Context context;
	
	public StubApiClient(Context context) {
		this.context = context;
	}
	
	/**
	 * Catches the IOException from buildResponse, including the 401 HttpStatusException, and
	 * returns it as an error response, so callers never see an exception.
	 */
	protected ApiResponse execute(ApiRequest req) {
		ApiResponse result;
		try {
			result = buildResponse(req);
		} catch (IOException e) {
			result = new ApiResponse(e);
		}
		return result;
	}
	
	protected ApiResponse buildResponse(ApiRequest req) throws IOException {
		JsonModel resp;
		
		if (req instanceof ProductGroupsRequest) {
			final ProductGroupsResponse response = new ProductGroupsResponse();
			resp = response;

			// Filled in order, so callers see id_group_1 before id_group_2.
			response.productGroups = new ArrayList<ProductGroup>();
			
			// First category
			{
				ProductGroup group = new ProductGroup();
				group.id = "id_group_1";
				group.name = "Gereedschappen";
				group.productCount = 1;
				// Empty rather than null, so ProductSyncer's recursion visits no subgroups.
				group.subGroups = new ArrayList<ProductGroup>();
				
				group.image = "";
				group.imageURI = "";
				
				response.productGroups.add(group);
			}
			
			// Second category
			{
				ProductGroup group = new ProductGroup();
				group.id = "id_group_2";
				group.name = "Autos";
				group.productCount = 1;
				group.subGroups = new ArrayList<ProductGroup>();
				
				group.image = "";
				group.imageURI = "";
				
				response.productGroups.add(group);
			}
			
		}
		
		else if (req instanceof ProductsRequest) {

			ProductsRequest prodReq = (ProductsRequest)req;
			final ProductsResponse response = new ProductsResponse();
			resp = response;
			
			response.products = new ArrayList<Product>();
			
			// Only the two stub group ids are known; any other id reaches the IOException below.
			final String groupId = prodReq.getGroupId();
			// First group
			if (groupId.equals("id_group_1")) {
				// The product
				Product p = new Product();
				p.brand = "Philips";
				p.id = "id_prod_1";	// the product ID
				p.type = "Boormachine klop";
				p.priceString = "Ongeveer \ufffd 80";
				p.image = "";
				p.imageURI = "";
				response.products.add(p);
				
				// Another product
				Product p2 = new Product();
				p2.brand = "Makita";
				p2.id = "id_prod_2";	// the product ID
				p2.type = "Schroevendraaierset Roestvrijstaal";
				p2.priceString = "\ufffd 30";
				p2.image = "";
				p2.imageURI = "";
				response.products.add(p2);
			}
			
			// Second group
			else if (groupId.equals("id_group_2")) {
				// The product
				Product p = new Product();
				p.brand = "Audio";
				p.id = "id_prod_3";	// the product ID
				p.type = "A3";
				p.priceString = "Nieuwprijs \ufffd 25000";
				p.image = "";
				p.imageURI = "";
				response.products.add(p);
			}

			else {
				throw new IOException("Unknown group: " + prodReq.getGroupId());
			}
		}
		
		else if (req instanceof LoginRequest) {
			LoginRequest loginRequest = (LoginRequest) req;

			// All unsuccessful logins throw an exception, so we only need to check the successful ones here
			if (loginRequest.getUsername().equals("test")) {	
				final Token response = new Token();
				resp = response;
				
				response.token = "testtoken";
			} else {
				// Reported as a 401 with an empty body and message. execute turns it into an error
				// response with no data, which ApiRequester then does not cache.
				throw new HttpStatusException(HttpURLConnection.HTTP_UNAUTHORIZED, "", "");
			}
		}
		
		else {
			// unknown request type
			return new ApiResponse(new IOException("Unknown request: " + req.getClass().getName()));
		}
		
		// Carried through the JSON the server would send, so the model holds its JSON and is cached
		// like a parsed one.
		try {
			return new ApiResponse(JsonParser.parseObject(resp.getClass(), toJson(resp)));
		} catch (JSONException e) {
			// Wrapped so that execute reports a conversion failure as an error response like any
			// other.
			throw new IOException(e.toString());
		}
	}

	/** A model's public fields as JSON, lists as arrays. */
	private static Object toJson(Object value) throws JSONException {
		// Lists become arrays item by item, so a list of groups becomes an array of group objects,
		// each converted recursively.
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value)
				array.put(toJson(item));
			return array;
		}
		// Strings, numbers, booleans and null pass through unchanged, for JSONObject and JSONArray
		// to store.
		if (!(value instanceof JsonModel))
			return value;
		JSONObject json = new JSONObject();
		// getFields returns public fields, inherited ones included; static ones are skipped next,
		// so only per-object data is written.
		for (Field field : value.getClass().getFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				try {
					// putOpt leaves out null values. A Token with only token set therefore gives
					// {"token":"testtoken"}, plus any other public field holding a non-null value.
					json.putOpt(field.getName(), toJson(field.get(value)));
				} catch (IllegalAccessException e) {
					// Rethrown as JSONException so that buildResponse reports it as IOException.
					throw new JSONException(e.toString());
				}
			}
		}
		return json;
	}

}
