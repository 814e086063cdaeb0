/*
 * Drives the app from launch to a product's details screen against the stub server, then builds
 * the mail body with ProductEmailBuilder and compares it with the expected HTML. The details
 * helper starts the server and waits until the product's details fetch returns, so each body is
 * built only after that load. The second test keeps one Product object and changes its price
 * string between two builds, so the second body differs from the first only there.
 */
package com.zenrelia.consumentenbond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.zenrelia.consumentenbond.api.ProductLoader;
import com.zenrelia.consumentenbond.api.data.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The email body of a product: the template's places filled, HTML-encoded, specs appended. */
@RunWith(RobolectricTestRunner.class)
public class ProductEmailTest {

	/** Opens the subgroup's product of that name from the home screen; returns its details screen once loaded. */
	private static Activity details(int subgroup, String name) {
		stubserver.StubServer.start();
		Activity list = FavoritesTest.productList(FavoritesTest.subgroups(AppRunner.launch()), subgroup);
		ListView products = list.findViewById(R.id.productlist_byscore_list);
		AppRunner.waitFor(() -> FavoritesTest.names(products).contains(name));
		// Takes the Product at the name's row before clicking, because its id is needed to poll
		// for the details load.
		Product product = AppRunner.items(products, Product.class).get(FavoritesTest.names(products).indexOf(name));
		Activity details = FavoritesTest.click(list, products, Product.class, FavoritesTest.names(products).indexOf(name));
		// Polls until fetchProductDetails gives a non-null result for that id, which means the
		// details screen has finished loading.
		AppRunner.waitFor(() -> ProductLoader.fetchProductDetails(details, product.id) != null);
		return details;
	}

	@Test
	public void emailBodyOfOneProductWithSpecs() {
		Activity details = details(2, "De'Longhi Magnifica S");
		// The apostrophe in the name comes out as &#39;. The specs keep their newline inside one
		// paragraph. The last paragraph lists score and price, each followed by <br />.
		assertEquals("<h3>Huishouden</h3>\n"
				+ "<p><b>De&#39;Longhi Magnifica S</b></p>\n"
				+ "<p><a href=\"https://rc.shopper-reviews.example/images/products/320x480_p1302.jpg\">Klik hier voor een foto</a></p>\n"
				+ "<p>Prijs: € 329,00</p>\n"
				+ "<p>Type: Volautomaat\nBonenreservoir: 250 g</p>\n"
				+ "<p>Testoordeel: 7,4<br />Prijs: € 329,00<br /></p>",
				new ProductEmailBuilder(details).buildEmail(ProductLoader.fetchProduct(details, "1302"), true));
	}

	@Test
	public void productWithoutPriceHasAnEmptyPriceAndADollarPriceGoesInAsItIs() {
		Activity details = details(1, "Samsung WW90T Ecobubble");
		Product product = ProductLoader.fetchProduct(details, "1203");
		String body = new ProductEmailBuilder(details).buildEmail(product, false);
		// Without a price the Prijs paragraph is empty, and the specs paragraph follows straight
		// after it.
		assertTrue(body, body.contains("<p>Prijs: </p>\n<p>Vulgewicht: 9 kg\nEnergieklasse: A</p>"));
		// Changes the same object, so the dollar price must come out exactly as set, with no
		// encoding or reformatting.
		product.priceString = "US$ 1.099";
		body = new ProductEmailBuilder(details).buildEmail(product, false);
		assertTrue(body, body.contains("<p>Prijs: US$ 1.099</p>"));
	}
}
