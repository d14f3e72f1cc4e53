/*
 * Checks how EntityHelper picks the cassette after or before a given one under each CassetteOrder
 * setting. It also checks which cassette is taken when there is no current one. Each test sets the
 * order it needs before stepping.
 */
package com.syterel.compactcassetteplayer_tapedeck;

import static org.junit.Assert.assertEquals;

import com.syterel.compactcassetteplayer_tapedeck.catalog.CassetteInfo;
import com.syterel.compactcassetteplayer_tapedeck.catalog.EntityHelper;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteKind;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** How the deck picks the next cassette when the song changes. */
@RunWith(NewProcessRunner.class)
public class CassetteSteppingTest {

	@Test
	public void inListOrderStepsAndWrapsAtBothEnds() {
		UserSettings.setCassetteOrder(CassetteOrder.InListOrder);
		// In list order, stepping on from index 3 gives id 4, so the ids here follow the catalog
		// positions; going forward from the last index wraps to 0, and going backward from 0 wraps
		// to the last.
		int last = PlaylistManager.getTapeCatalog().size() - 1;
		assertEquals(4, EntityHelper.resolveTape(EntityHelper.getTapeAt(3)).getId());
		assertEquals(0, EntityHelper.resolveTape(EntityHelper.getTapeAt(last)).getId());
		assertEquals(last, EntityHelper.resolveTapeBackward(EntityHelper.getTapeAt(0)).getId());
	}

	@Test
	public void randomlyStepsBackToTheCassetteBefore() {
		UserSettings.setCassetteOrder(CassetteOrder.Randomly);
		CassetteInfo first = EntityHelper.resolveTape(EntityHelper.getTapeAt(0));
		// A random forward pick cannot be predicted, so the test only requires that stepping back
		// from it returns the cassette it came from.
		CassetteInfo second = EntityHelper.resolveTape(first);
		assertEquals(first.getId(), EntityHelper.resolveTapeBackward(second).getId());
	}

	@Test
	public void aFreshStartTakesTheLastCassetteAndSidesDoNotFlip() {
		UserSettings.setCassetteOrder(CassetteOrder.InListOrder);
		UserSettings.setLastCassetteId(5);
		// A null current cassette stands for a fresh start, which restores the id saved as the
		// last cassette, on side A.
		CassetteInfo restored = EntityHelper.resolveTape(null);
		assertEquals(5, restored.getId());
		assertEquals(CassetteKind.A, restored.getKind());
		// Switching sides is off, so side A steps on to the next cassette.
		assertEquals(6, EntityHelper.resolveTape(restored).getId());
	}
}
