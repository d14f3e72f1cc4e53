/*
 * Picks the cassette to load next or previously from the catalog that PlaylistManager holds. It
 * returns copies, so later side changes never alter the catalog entries. In shuffle order,
 * positions come from the static shuffleQueue; otherwise the catalog index steps by one and wraps
 * at either end. When side switching is on, side A and side B of one cassette are played in turn
 * before moving on. All these methods return null when the catalog is missing or empty.
 */
package com.syterel.compactcassetteplayer_tapedeck.catalog;

import com.syterel.compactcassetteplayer_tapedeck.UserSettings;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteKind;
import com.syterel.compactcassetteplayer_tapedeck.preferences.CassetteOrder;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;
import com.syterel.compactcassetteplayer_tapedeck.theme.ShuffleQueue;

public class EntityHelper {
	/**
	 * This is null until initShuffle runs, and null again after clearShuffle. getShuffleNext,
	 * getShufflePrevious and moveShuffleTo use it without a check, so initShuffle must be called
	 * before any of them.
	 */
	public static ShuffleQueue shuffleQueue;

	/**
	 * With no current tape, this restores the saved cassette and side. With side switching on,
	 * side A becomes side B of the same object, changed in place and returned. Otherwise it moves
	 * to another cassette in shuffle or list order.
	 */
	public static CassetteInfo resolveTape(CassetteInfo baseSide) {
		CassetteInfo tape = null;
		boolean isShuffle = UserSettings.getCassetteOrder() == CassetteOrder.Randomly;

		if (baseSide == null) {
			int id = UserSettings.getLastCassetteId();

			// The saved id is used only when it is a valid index. Otherwise playback starts from
			// the shuffle queue or from index 0.
			if (id >= 0 && id < PlaylistManager.getTapeCatalog().size()) {
				tape = getTapeAt(id);
				// Restores the saved side onto the copy.
				tape.setKind(UserSettings.getActiveSide());
			} else {
				tape = isShuffle ? getShuffleNext() : getTapeAt(0);
			}
		} else {
			// Flip to side B of the same cassette before moving on to the next one
			if (UserSettings.isSwitchSides() && baseSide.getKind() == CassetteKind.A) {
				baseSide.setKind(CassetteKind.B);
				tape = baseSide;
			} else {
				// Example: with three tapes and a base id of 2, getTapeAfter wraps to index 0.
				tape = isShuffle ? getShuffleNext() : getTapeAfter(baseSide.getId());
			}
		}

		return tape;
	}

	public static void clearShuffle() {
		if (shuffleQueue != null) {
			shuffleQueue.clear();
			shuffleQueue = null;
		}
	}

	/**
	 * Discards any earlier queue and builds a new one reset to initialIndex.
	 */
	public static void initShuffle(int initialIndex) {
		shuffleQueue = new ShuffleQueue();
		shuffleQueue.reset(initialIndex);
	}

	public static CassetteInfo getShuffleNext() {
		CassetteInfo current = null;
		TapeCatalog catalog = PlaylistManager.getTapeCatalog();

		if (catalog != null && catalog.size() > 0) {
			// The queue is advanced only when the catalog has entries, so a missing or empty
			// catalog leaves its position unchanged.
			current = catalog.get(shuffleQueue.next()).copy();
		}

		return current;
	}

	public static CassetteInfo getTapeAt(int id) {
		CassetteInfo current = null;
		TapeCatalog catalog = PlaylistManager.getTapeCatalog();

		if (catalog != null && catalog.size() > 0) {
			current = catalog.get(id).copy();
		}

		return current;
	}

	/**
	 * Mirrors resolveTape. Side B steps back to side A of the same object; otherwise it moves to
	 * the previous cassette in shuffle or list order.
	 */
	public static CassetteInfo resolveTapeBackward(CassetteInfo baseSide) {
		CassetteInfo tape = null;
		boolean isShuffle = UserSettings.getCassetteOrder() == CassetteOrder.Randomly;

		if (baseSide == null) {
			// Unlike resolveTape, a null base does not look at the saved cassette id.
			tape = isShuffle ? getShufflePrevious() : getTapeAt(0);
		} else {
			// Go back to side A of the same cassette before moving to the previous one
			if (UserSettings.isSwitchSides() && baseSide.getKind() == CassetteKind.B) {
				baseSide.setKind(CassetteKind.A);
				tape = baseSide;
			} else {
				tape = isShuffle ? getShufflePrevious() : getTapeBefore(baseSide.getId());
				// Landing on side B of the previous cassette means stepping backward retraces the
				// forward A-then-B order in reverse.
				if (UserSettings.isSwitchSides()) tape.setKind(CassetteKind.B);
			}
		}
		return tape;
	}

	public static CassetteInfo getShufflePrevious() {
		CassetteInfo current = null;
		TapeCatalog catalog = PlaylistManager.getTapeCatalog();

		if (catalog != null && catalog.size() > 0) {
			current = catalog.get(shuffleQueue.previous()).copy();
		}

		return current;
	}

	public static CassetteInfo getTapeAfter(int id) {
		CassetteInfo current = null;
		TapeCatalog catalog = PlaylistManager.getTapeCatalog();

		if (catalog != null && catalog.size() > 0) {
			// Wraps past the end: with 3 tapes, id 2 gives index 0.
			current = catalog.get(id + 1 >= catalog.size() ? 0 : id + 1).copy();
		}

		return current;
	}

	public static CassetteInfo getTapeBefore(int id) {
		CassetteInfo current = null;
		TapeCatalog catalog = PlaylistManager.getTapeCatalog();

		if (catalog != null && catalog.size() > 0) {
			// Wraps before the start: with 3 tapes, id 0 gives index 2.
			current = catalog.get(id - 1 < 0 ? catalog.size() - 1 : id - 1).copy();
		}

		return current;
	}

	public static void moveShuffleTo(int id) {
		shuffleQueue.moveTo(id);
	}
}
