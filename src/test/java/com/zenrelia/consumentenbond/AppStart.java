package com.zenrelia.consumentenbond;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrelia.consumentenbond.api.data.ProductGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * How a person starts the app here (README): the stub server, then the launcher activity through
 * Loading to the home screen; prints the texts on screen and writes target/home.png. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("consumentenbond.usestubs") == null) {
			stubserver.StubServer.start();
		}
		Activity home = AppRunner.launch();
		ListView list = home.findViewById(android.R.id.list);
		try {
			AppRunner.waitFor(() -> AppRunner.items(list, ProductGroup.class).size() > 0);
		} catch (AssertionError e) {
			System.out.println("The groups did not load.");
		}
		// The icons load in the background after the rows are shown; until then a row shows the placeholder.
		try {
			AppRunner.waitFor(() -> iconsShown(home, list));
		} catch (AssertionError e) {
			System.out.println("The icons did not load.");
		}
		View root = home.getWindow().getDecorView();
		for (String text : AppRunner.texts(root)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	/** Whether the shown group rows' icons hold their images rather than the placeholder. */
	private static boolean iconsShown(Activity home, ListView list) {
		Drawable.ConstantState placeholder = home.getDrawable(R.drawable.list_image_placeholder).getConstantState();
		int icons = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView icon = list.getChildAt(i).findViewById(R.id.productgroupitem_icon);
			if (icon != null && icon.getDrawable().getConstantState() == placeholder) {
				return false;
			}
			icons += icon == null ? 0 : 1;
		}
		return icons > 0;
	}
}
