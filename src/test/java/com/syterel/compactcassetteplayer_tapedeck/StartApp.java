package com.syterel.compactcassetteplayer_tapedeck;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command, not one of the tests (the pom leaves it out of the default run):
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=...]
 * It loads the sample library into the media stand-in, launches the launcher activity of the
 * manifest, lets the main looper run, writes target/start.png and prints the texts on screen.
 * Steps, comma-separated: click:ID (a view's id name), press:ID and release:ID (a touch held
 * between them), wait:MS (let the looper run) and
 * shot:NAME (write target/NAME.png and print the texts), e.g.
 * -Dsteps=click:key_play,wait:2000,shot:after-play
 * On the screen shown (a dialog first): menu:ID (an options menu item), hit:ID (click the view
 * shown with that id), tab:N (the tab strip's tab N), row:N and add:N (row N of the list shown, or
 * its button), pref:KEY (the settings row of that preference), item:ID:N (item N of the list or
 * grid ID), text:ID=TEXT; next goes to the screen started last and back returns from it with its
 * result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Deck.SampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	private Deck deck;

	@Test
	public void start() throws Exception
	{
		deck = new Deck().launch();
		shot("start");
		for (String step : System.getProperty("steps", "").split(","))
		{
			String[] part = step.trim().split(":", 2);
			if (part[0].equals("click"))
				deck.click(deck.activity.getResources().getIdentifier(part[1], "id", deck.activity.getPackageName()));
			else if (part[0].equals("press") || part[0].equals("release"))
				deck.touch(deck.activity.getResources().getIdentifier(part[1], "id", deck.activity.getPackageName()),
						part[0].equals("press") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, -1);
			else if (part[0].equals("wait"))
				deck.run(Long.parseLong(part[1]));
			else if (part[0].equals("shot"))
				shot(part[1]);
			else if (part[0].equals("menu"))
			{
				org.robolectric.Shadows.shadowOf(deck.activity).clickMenuItem(id(part[1]));
				deck.run(0);
			}
			else if (part[0].equals("hit"))
				deck.press(id(part[1]));
			else if (part[0].equals("tab"))
				deck.tab(Integer.parseInt(part[1]));
			else if (part[0].equals("row"))
				deck.row(Integer.parseInt(part[1]));
			else if (part[0].equals("add"))
				deck.rowButton(Integer.parseInt(part[1]));
			else if (part[0].equals("text"))
				((TextView) deck.shown(id(part[1].split("=", 2)[0]))).setText(part[1].split("=", 2)[1]);
			else if (part[0].equals("item"))
				deck.item(id(part[1].split(":")[0]), Integer.parseInt(part[1].split(":")[1]));
			else if (part[0].equals("pref"))
				deck.pref(part[1]);
			else if (part[0].equals("next"))
				deck = deck.next();
			else if (part[0].equals("back"))
				deck = deck.back();
		}
	}

	private int id(String name)
	{
		return deck.activity.getResources().getIdentifier(name, "id", deck.activity.getPackageName());
	}

	/** Writes the window, and the dialog over it, to target/name.png and prints the texts shown in them. */
	private void shot(String name) throws IOException
	{
		View window = deck.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View box = dialog.getWindow().getDecorView();
			canvas.drawARGB(128, 0, 0, 0);
			canvas.translate((window.getWidth() - box.getWidth()) / 2f, (window.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
			printTexts(box);
		}
		OutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + name + " (target/" + name + ".png)");
		printTexts(window);
		if (org.robolectric.shadows.ShadowToast.getLatestToast() != null)
			System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	private static void printTexts(View view)
	{
		// Views scrolled or paged out of the window are left out.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
