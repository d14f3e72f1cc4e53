package com.syterel.compactcassetteplayer_tapedeck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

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
 * From outside the app: key:NAME (a headset key, e.g. key:MEDIA_NEXT), send:ACTION[:state=N] (a
 * system broadcast, e.g. send:android.media.AUDIO_BECOMING_NOISY), focus:CHANGE (another app
 * changes audio focus, e.g. focus:-3 for a loss that lets this app duck), notification:N (its
 * action N) and widget:ID (a view of the home-screen widget, which is added on first use); shots
 * print the notification's and the widget's texts too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Deck.SampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	private Deck deck;
	private int widgetId;

	@Test
	public void start() throws Exception
	{
		deck = new Deck().launch();
		shot("start");
		// With no steps, the property splits to one empty step, which matches nothing and only
		// runs the looper.
		for (String step : System.getProperty("steps", "").split(","))
		{
			// The limit of 2 keeps later colons in part[1], as item:ID:N and send:ACTION:state=N
			// need.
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
			else if (part[0].equals("key"))
				for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
					send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
							new KeyEvent(action, KeyEvent.keyCodeFromString("KEYCODE_" + part[1]))));
			else if (part[0].equals("send"))
			{
				// An ACTION with a colon in it cannot be sent, and at most one int extra is set,
				// e.g. send:ACTION:state=1.
				String[] extra = part[1].split(":");
				Intent intent = new Intent(extra[0]);
				if (extra.length > 1)
					intent.putExtra(extra[1].split("=")[0], Integer.parseInt(extra[1].split("=")[1]));
				send(intent);
			}
			else if (part[0].equals("focus"))
				shadowOf((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest()
						.listener.onAudioFocusChange(Integer.parseInt(part[1]));
			else if (part[0].equals("notification"))
				notification().actions[Integer.parseInt(part[1])].actionIntent.send();
			else if (part[0].equals("widget"))
				widget().findViewById(id(part[1])).performClick();
			else if (part[0].equals("next"))
				deck = deck.next();
			else if (part[0].equals("back"))
				deck = deck.back();
			// Each step ends by running the work it posted.
			deck.run(0);
		}
	}

	private static App app()
	{
		return App.getInstance();
	}

	private void send(Intent intent)
	{
		// Setting the package keeps the broadcast to this app's own receivers.
		app().sendBroadcast(intent.setPackage(app().getPackageName()));
	}

	private Notification notification()
	{
		List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		return shown.isEmpty() ? null : shown.get(0);
	}

	private View widget()
	{
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		// An id of 0 means no widget yet; it is added on first use, and shots print it only from
		// then on.
		if (widgetId == 0)
			widgetId = widgets.createWidget(Widget41.class, R.layout.xb_widget_41);
		return widgets.getViewFor(widgetId);
	}

	private int id(String name)
	{
		return deck.activity.getResources().getIdentifier(name, "id", deck.activity.getPackageName());
	}

	/** Writes the window, and the dialog over it, to target/name.png and prints the texts shown in them. */
	private void shot(String name) throws IOException
	{
		View window = deck.activity.getWindow().getDecorView();
		// The window must be laid out by now, since createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		window.draw(canvas);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View box = dialog.getWindow().getDecorView();
			// Half-black dims the window, then the box is centred on it. At 720 px wide, a 600 px
			// box is moved 60 px right.
			canvas.drawARGB(128, 0, 0, 0);
			canvas.translate((window.getWidth() - box.getWidth()) / 2f, (window.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
			// The dialog's texts print before the window's and ahead of the "==" line.
			printTexts(box);
		}
		OutputStream out = new FileOutputStream("target/" + name + ".png");
		// PNG is lossless, so the quality of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + name + " (target/" + name + ".png)");
		printTexts(window);
		if (org.robolectric.shadows.ShadowToast.getLatestToast() != null)
			System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Notification note = notification();
		if (note != null)
			System.out.println("  notification: " + note.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
					+ note.extras.getCharSequence(Notification.EXTRA_TEXT) + " / " + note.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
					+ " / " + (note.actions == null ? 0 : note.actions.length) + " actions");
		if (widgetId != 0)
		{
			System.out.println("  widget:");
			printTexts(widget());
		}
	}

	private static void printTexts(View view)
	{
		// Views scrolled or paged out of the window are left out; the widget's, in no window, are not.
		if (view.isAttachedToWindow() && (!view.isShown() || !view.getGlobalVisibleRect(new Rect())))
			return;
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
