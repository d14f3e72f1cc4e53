/*
 * Drives CassetteView instances inside the launched deck. The first test winds the tape forward
 * and then backward for two seconds of looper time each and checks where the position stops. The
 * second test draws a view at a large width and then at a smaller one. It compares the result
 * pixel by pixel with a fresh view drawn only at the smaller width.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.syterel.compactcassetteplayer_tapedeck.Views.CassetteView;
import com.syterel.compactcassetteplayer_tapedeck.catalog.EntityHelper;
import com.syterel.compactcassetteplayer_tapedeck.preferences.RewindDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The deck's tape: where a wind leaves it, and how it is drawn at a new size. */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class CassetteViewTest {

	@Test
	public void stoppingAWindLeavesTheTapeWhereItWoundTo() throws Exception {
		Deck deck = new Deck().launch();
		CassetteView cassette = deck.view(R.id.cassette);
		cassette.setMaxTimeLength(200000);
		// A wind runs 30 times as fast as play: 2 s move the tape by 60 s.
		Object[][] winds = {{RewindDirection.Forward, 160000L}, {RewindDirection.Backward, 40000L}};
		for (Object[] wind : winds) {
			// Each wind starts from 100000 ms, so moving 60000 ms gives 160000 forward and 40000
			// backward, both inside the 200000 ms tape length.
			cassette.setCurrentTimePosition(100000);
			cassette.startRewind((RewindDirection) wind[0]);
			deck.run(2000);
			cassette.stop();
			assertEquals(wind[1], cassette.getCurrentTimePosition());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aDeckMeasuredAgainAtAnotherSizeIsDrawnAsOneMadeAtThatSize() throws Exception {
		Deck deck = new Deck().launch();
		CassetteView resized = new CassetteView(deck.activity);
		resized.setCassetteInfo(EntityHelper.getTapeAt(0));
		// Drawing at 1018 first makes the later measure at 509 a resize; sameAs compares every
		// pixel, so anything kept from the larger size shows up as a mismatch with the fresh view.
		draw(resized, 1018);
		CassetteView fresh = new CassetteView(deck.activity);
		fresh.setCassetteInfo(EntityHelper.getTapeAt(0));
		assertTrue(draw(fresh, 509).sameAs(draw(resized, 509)));
	}

	private static Bitmap draw(CassetteView view, int width) {
		// Only the width is fixed; the height is left unspecified so the view picks it, and the
		// bitmap takes the measured size.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
