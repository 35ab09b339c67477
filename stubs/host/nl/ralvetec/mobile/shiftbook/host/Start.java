package nl.ralvetec.mobile.shiftbook.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import nl.ralvetec.mobile.shiftbook.PostsActivity;
import nl.ralvetec.mobile.shiftbook.R;
import nl.ralvetec.mobile.shiftbook.enums.PostTypes;
import nl.ralvetec.mobile.shiftbook.service.ServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric standing in for the device: it starts the service stand-in and the
 * app's launcher screen, waits until the first tab has loaded, prints the texts that the screen
 * shows and saves it as target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ServiceStandIn service = Host.startService();
		try {
			PostsActivity posts = Host.startPosts(new Intent(RuntimeEnvironment.getApplication(), PostsActivity.class));
			ListView list = (ListView) posts.getTabActivity(PostTypes.Received.name()).findViewById(R.id.listview);
			for (int wait = 0; list.getChildCount() <= 1 && wait < 100; wait++) {
				Host.idle();
			}
			View screen = posts.getWindow().getDecorView();
			print(screen);
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.WHITE);
			screen.draw(new Canvas(picture));
			File file = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved as " + file.getAbsolutePath());
		} finally {
			service.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
