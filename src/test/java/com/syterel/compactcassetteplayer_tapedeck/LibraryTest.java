package com.syterel.compactcassetteplayer_tapedeck;

import static com.syterel.compactcassetteplayer_tapedeck.PlaylistPageTest.playing;
import static com.syterel.compactcassetteplayer_tapedeck.PlaylistPageTest.playlistPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.AlbumEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.ArtistEntity;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.EntityList;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.FolderEntry;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.PlaylistInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities.SongList;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistDatabase;
import com.syterel.compactcassetteplayer_tapedeck.adapters.PlaylistSelectAdapter;
import com.syterel.compactcassetteplayer_tapedeck.preferences.ContentScope;
import com.syterel.compactcassetteplayer_tapedeck.preferences.LoadDepth;
import com.syterel.compactcassetteplayer_tapedeck.registry.MediaLibrary;
import com.syterel.compactcassetteplayer_tapedeck.registry.PlaylistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The library tabs of the playlist page (Songs, Albums, Artists, Folders), their content screens,
 * the reload when the media store changes, and the playlist and library rules under them. The
 * sample library: The Reel Tones (artist 1001) with Side A Stories (album 2001: Leader Tape,
 * Ninety Minutes, Pencil Rewind) and Chrome Dioxide (2002: High Bias, Auto Reverse); Marta Quill
 * (1002) with Slow Bias (2003: Wow and Flutter, Capstan, Pinch Roller by Dolby and Noise (1003),
 * Erase Head).
 */
@RunWith(NewProcessRunner.class)
@Config(application = Deck.SampleApp.class)
public class LibraryTest {

	/**
	 * The deck of the running UI test, assigned from playlistPage at the start of each such test.
	 */
	private Deck deck;

	/**
	 * Titles of PlaylistManager's current playlist in order, for comparison with an expected list.
	 */
	private static List<String> playlist() {
		List<String> titles = new ArrayList<>();
		for (SongInfo song : PlaylistManager.getPlaylist())
			titles.add(song.getTitle());
		return titles;
	}

	/**
	 * Text of the latest toast Robolectric recorded, used to check the confirmation shown after an
	 * add or a reload.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static ContentResolver resolver() {
		return App.getContext().getContentResolver();
	}

	/** Puts a song into the media stand-in, as the device's scanner would. */
	private static Uri addSong(String artist, String album, String title, String path) {
		// Every inserted song gets a 200000 ms duration and IS_MUSIC 1; the returned uri lets a
		// test delete the song again, as the reload test does.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.DURATION, 200000);
		values.put(MediaStore.Audio.Media.DATA, path);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		return resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * A bare SongInfo carrying only a title, enough for PlaylistManager checks that look at titles
	 * and order ids.
	 */
	private static SongInfo song(String title) {
		SongInfo song = new SongInfo();
		song.setTitle(title);
		return song;
	}

	/**
	 * Formats each song as title@orderId, for example "High Bias@3".
	 */
	private static List<String> titles(List<SongInfo> songs) {
		List<String> titles = new ArrayList<>();
		for (SongInfo song : songs)
			titles.add(song.getTitle() + "@" + song.getOrderId());
		return titles;
	}

	@Test
	public void theTabsListWhatTheLibraryHolds() throws Exception {
		deck = playlistPage(1);
		// The Songs tab sorts all nine songs by title across albums.
		assertEquals(Arrays.asList("Auto Reverse", "Capstan", "Erase Head", "High Bias", "Leader Tape", "Ninety Minutes",
				"Pencil Rewind", "Pinch Roller", "Wow and Flutter"), deck.rows(R.id.labelTrack));
		// Once the rows are bound, every cursor that AlbumArtLoader opened against the sample
		// library must have been closed.
		assertTrue(SampleLibrary.closedItsArtCursors(com.syterel.compactcassetteplayer_tapedeck.registry.AlbumArtLoader.class));
		deck.tab(2);
		// Albums are sorted by name, and each description combines the album's artist with its
		// track count.
		assertEquals(Arrays.asList("Chrome Dioxide", "Side A Stories", "Slow Bias"), deck.rows(R.id.labelName));
		assertEquals(Arrays.asList("The Reel Tones · 2 tracks", "The Reel Tones · 3 tracks", "Marta Quill · 4 tracks"),
				deck.rows(R.id.labelDescription));
		deck.tab(3);
		assertEquals(Arrays.asList("Dolby and Noise", "Marta Quill", "The Reel Tones"), deck.rows(R.id.labelName));
		assertEquals(Arrays.asList("1 albums · 1 tracks", "1 albums · 3 tracks", "2 albums · 5 tracks"),
				deck.rows(R.id.labelDescription));
		deck.tab(4);
		// Folder rows are not in name order: the folder of album 2001 comes before that of album
		// 2002. The description carries the full folder path and the count.
		assertEquals(Arrays.asList("Side A Stories", "Chrome Dioxide", "Slow Bias"), deck.rows(R.id.labelName));
		assertEquals("/sdcard/Music/Marta Quill/Slow Bias · 4 tracks", deck.rows(R.id.labelDescription).get(2));
	}

	@Test
	public void songsTabTapPlaysThePlusAppendsAndPlayAllReplaces() throws Exception {
		deck = playlistPage(1);
		// Row 1 of the title-sorted tab is Capstan; a tap replaces the playlist with that single
		// song, and run(1000) gives playback time to start.
		deck.row(1);
		deck.run(1000);
		assertEquals("Capstan", playing());
		assertEquals(Arrays.asList("Capstan"), playlist());
		// The list shown after the tap is the playlist itself, so the pager has left the Songs
		// tab; tab(1) goes back to it.
		assertEquals(Arrays.asList("Capstan"), deck.rows(R.id.labelTrack));

		deck.tab(1);
		// Row 2 is Erase Head; its plus appends it without changing the song that is playing.
		deck.rowButton(2);
		assertEquals("\"Erase Head\" added to the playlist", toast());
		assertEquals(Arrays.asList("Capstan", "Erase Head"), playlist());
		assertEquals("Capstan", playing());
		// Add all is only offered on a content screen.
		assertFalse(deck.shown(R.id.btn_add_all).isEnabled());

		// Play all on the Songs tab replaces the playlist with all nine songs and plays the first
		// in title order.
		deck.press(R.id.btn_play_all);
		deck.run(1000);
		assertEquals(9, playlist().size());
		assertEquals("Auto Reverse", playing());
	}

	@Test
	public void albumsTabPlusAppendsAndATapOpensTheAlbumsSongs() throws Exception {
		deck = playlistPage(2);
		// Row 2 of the name-sorted albums tab is album 2003; its plus appends the album's four
		// songs in track order, not title order.
		deck.rowButton(2);
		assertEquals("Album \"Slow Bias\" added to the playlist", toast());
		assertEquals(Arrays.asList("Wow and Flutter", "Capstan", "Pinch Roller", "Erase Head"), playlist());

		// Row 1 is album 2001, and tapping it starts a content screen for a result; next() builds
		// that screen.
		deck.row(1);
		Deck album = deck.next();
		assertEquals(Arrays.asList("Leader Tape", "Ninety Minutes", "Pencil Rewind"), album.rows(R.id.labelTrack));
		// Add all appends the album's three songs to the four already there, making seven; the row
		// button then appends Ninety Minutes at index 7.
		album.press(R.id.btn_add_all);
		assertEquals("All tracks added to the playlist", toast());
		assertEquals(7, playlist().size());
		album.rowButton(1);
		assertEquals("Ninety Minutes", playlist().get(7));

		// Play all finishes the album screen; the playlist is checked once back() has handed the
		// screen's result to the playlist page and the player has had a second to start.
		album.press(R.id.btn_play_all);
		assertTrue(album.activity.isFinishing());
		album.back();
		deck.run(1000);
		assertEquals(Arrays.asList("Leader Tape", "Ninety Minutes", "Pencil Rewind"), playlist());
		assertEquals("Leader Tape", playing());
	}

	@Test
	public void artistsTabPlusAppendsAndATapOpensTheArtistsSongsAndAlbums() throws Exception {
		deck = playlistPage(3);
		// Artists are sorted by name, so row 0 is artist 1003, whose plus appends its single song.
		deck.rowButton(0);
		assertEquals("Artist \"Dolby and Noise\" added to the playlist", toast());
		assertEquals(Arrays.asList("Pinch Roller"), playlist());

		// Row 2 is artist 1001; its screen lists album 2001's songs and then album 2002's, each in
		// track order.
		deck.row(2);
		Deck artist = deck.next();
		assertEquals(Arrays.asList("Leader Tape", "Ninety Minutes", "Pencil Rewind", "High Bias", "Auto Reverse"),
				artist.rows(R.id.labelTrack));
		artist.tab(1);
		assertEquals(Arrays.asList("Side A Stories", "Chrome Dioxide"), artist.rows(R.id.labelName));

		// Play all on the artist's albums replaces the list in the background and plays it once it
		// is in place.
		List<Runnable> held = new ArrayList<>();
		// Background tasks are collected instead of run. Right after play all, the playlist still
		// holds the earlier song and nothing plays. This shows the replacement happens only in the
		// background work.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		artist.press(R.id.btn_play_all);
		artist.run(1000);
		assertEquals(Arrays.asList("Pinch Roller"), playlist());
		assertNull(playing());
		// The immediate executor is restored before the held tasks run, so any background work
		// they start in turn also runs at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable task : held)
			task.run();
		assertTrue(artist.activity.isFinishing());
		artist.back();
		deck.run(1000);
		assertEquals(Arrays.asList("Leader Tape", "Ninety Minutes", "Pencil Rewind", "High Bias", "Auto Reverse"), playlist());
		assertEquals("Leader Tape", playing());
		// Back on the playlist page, the list shows the artist's five songs.
		assertEquals(5, deck.rows(R.id.labelTrack).size());
	}

	@Test
	public void foldersTabPlusAppendsAndATapOpensTheFoldersSongs() throws Exception {
		deck = playlistPage(4);
		// Row 1 of the folders tab is album 2002's folder; its plus appends that folder's two
		// songs.
		deck.rowButton(1);
		assertEquals("Folder \"Chrome Dioxide\" added to the playlist", toast());
		assertEquals(Arrays.asList("High Bias", "Auto Reverse"), playlist());

		// Row 2 opens album 2003's folder. A tap on one of its songs finishes the screen, and
		// back() delivers that choice, so the playlist becomes that song alone and it plays.
		deck.row(2);
		Deck folder = deck.next();
		assertEquals(Arrays.asList("Wow and Flutter", "Capstan", "Pinch Roller", "Erase Head"), folder.rows(R.id.labelTrack));
		folder.row(1);
		assertTrue(folder.activity.isFinishing());
		folder.back();
		deck.run(1000);
		assertEquals(Arrays.asList("Capstan"), playlist());
		assertEquals("Capstan", playing());
	}

	@Test
	public void aChangedLibraryReloadsTheTabsWithAToast() throws Exception {
		deck = playlistPage(1);
		Uri added = addSong("Hum", "Noise Floor", "Tape Hiss", "/sdcard/Music/Hum/Noise Floor/01 Tape Hiss.mp3");
		// The app waits until the store has been quiet for 15 s.
		deck.run(10000);
		// After 10 s the quiet period has not passed; the next 11 s bring the total to 21 s,
		// beyond 15 s, so the tabs reload with a toast.
		assertFalse(deck.rows(R.id.labelTrack).contains("Tape Hiss"));
		deck.run(11000);
		assertEquals("Media library was updated", toast());
		// Tape Hiss sorts ninth of the ten titles, between Pinch Roller and Wow and Flutter.
		assertEquals("Tape Hiss", deck.rows(R.id.labelTrack).get(8));
		deck.tab(2);
		assertTrue(deck.rows(R.id.labelName).contains("Noise Floor"));
		deck.tab(3);
		// The new artist's name sorts between the existing second and third artists, so it lands
		// at index 1.
		assertEquals("Hum", deck.rows(R.id.labelName).get(1));

		// Deleting the song starts the same wait again; after 21 s the artists and folders are
		// back to the sample library's three each.
		resolver().delete(added, null, null);
		deck.run(21000);
		assertEquals(Arrays.asList("Dolby and Noise", "Marta Quill", "The Reel Tones"), deck.rows(R.id.labelName));
		deck.tab(4);
		assertEquals(3, deck.rows(R.id.labelName).size());
	}

	@Test
	public void playlistsAreStoredAndReadBackByNameAndIndex() {
		PlaylistDatabase db = new PlaylistDatabase(App.getContext());
		SongList side = MediaLibrary.songsOf(resolver(), ContentScope.ContentByAlbum, 2001).load(LoadDepth.DEEP);
		SongList chrome = MediaLibrary.songsOf(resolver(), ContentScope.ContentByAlbum, 2002).load(LoadDepth.DEEP);
		// A fresh database has no current list, so load gives null, and its name is empty.
		assertNull(db.load());
		assertEquals("", db.getName());

		// The current list: replaced, then appended to; a null list stores no songs.
		db.save(side, true);
		db.save(chrome, false);
		db.save(null, false);
		// Saving with true replaces and with false appends, so the current list is album 2001's
		// three songs followed by album 2002's two, renumbered 0 to 4; the loaded songs keep their
		// music ids.
		assertEquals(Arrays.asList("Leader Tape@0", "Ninety Minutes@1", "Pencil Rewind@2", "High Bias@3", "Auto Reverse@4"),
				titles(db.load()));
		assertEquals(side.get(0).getMusicId(), db.load().get(0).getMusicId());
		db.save(chrome, true);
		// Saving with replace leaves only album 2002's two songs.
		assertEquals(2, db.load().size());

		// Named lists: a name saved again is overwritten; the current list takes the name.
		db.saveAs(side, "Mix");
		db.saveAs(chrome, "Drive");
		// Saving an empty list as "Mix" overwrites the earlier "Mix" rather than adding a third
		// list, and "Mix" keeps the first position.
		db.saveAs(new SongList(), "Mix");
		assertEquals("Mix", db.getName());
		assertEquals(2, db.getCount());
		List<String> listed = new ArrayList<>();
		for (PlaylistInfo info : db.getPlaylists())
			listed.add(info.getName() + "=" + info.getTrackCount());
		assertEquals(Arrays.asList("Mix=0", "Drive=2"), listed);

		// loadPlaylist takes a position in getPlaylists order: position 1 is "Drive", whose songs
		// come back numbered from 0, and loading it makes "Drive" the current name.
		assertEquals(Arrays.asList("High Bias@0", "Auto Reverse@1"), titles(db.loadPlaylist(1)));
		assertEquals("Drive", db.getName());
		// Position 2 is past the two stored lists and gives null.
		assertNull(db.loadPlaylist(2));
		// Deleting position 0 removes "Mix"; deleting position 5, past the end, leaves the count
		// at 1.
		db.delete(0);
		db.delete(5);
		assertEquals(1, db.getCount());
		assertEquals("Drive", db.getPlaylists().get(0).getName());
	}

	@Test
	public void songListsLoadFromACursorNumberedInOrder() {
		// Album 2002's songs are sorted by title_key, so Auto Reverse comes first and the order
		// ids follow the cursor's order.
		Cursor cursor = resolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "album_id=?",
				new String[] { "2002" }, "title_key");
		SongList songs = new SongList();
		songs.loadFromCursor(cursor);
		// The cursor is closed before the assertions, which requires the loaded SongInfo objects
		// to hold their own values.
		cursor.close();
		assertEquals(Arrays.asList("Auto Reverse@0", "High Bias@1"), titles(songs));
		SongInfo first = songs.get(0);
		assertEquals("The Reel Tones", first.getArtist());
		assertEquals("Chrome Dioxide", first.getAlbum());
		assertEquals(257000, first.getDuration());
		assertEquals(1987, first.getYear());
		assertEquals("/sdcard/Music/The Reel Tones/Chrome Dioxide/02 Auto Reverse.mp3", first.getPath());

		// SHALLOW shares the songs; DEEP copies and renumbers them.
		SongList part = new SongList();
		part.add(songs.get(1));
		assertSame(songs.get(1), part.load(LoadDepth.SHALLOW).get(0));
		// The DEEP copy takes order id 0 from its position in part, not High Bias's earlier 1.
		SongInfo copy = part.load(LoadDepth.DEEP).get(0);
		assertFalse(copy == songs.get(1));
		assertEquals("High Bias@0", titles(Arrays.asList(copy)).get(0));

		// An artist's list mixes the artist, its albums and their songs; load takes the songs.
		EntityList mixed = MediaLibrary.artistsOf(resolver(), ContentScope.ContentByArtist, 1001, true);
		// The artist list holds one artist entry, two album entries and five songs, eight entries
		// in all.
		assertEquals(1 + 2 + 5, mixed.size());
		assertEquals(Arrays.asList("Leader Tape@0", "Ninety Minutes@1", "Pencil Rewind@2", "High Bias@0", "Auto Reverse@1"),
				titles(mixed.load(LoadDepth.SHALLOW)));
		assertEquals(Arrays.asList("Leader Tape@0", "Ninety Minutes@1", "Pencil Rewind@2", "High Bias@3", "Auto Reverse@4"),
				titles(mixed.load(LoadDepth.DEEP)));
		assertEquals(2, mixed.loadAlbums(LoadDepth.SHALLOW).size());
		assertEquals("The Reel Tones", mixed.loadArtists(LoadDepth.SHALLOW).get(0).getName());
	}

	/** Ids of different tables may be equal: song 1 is Leader Tape, album 2003 is Slow Bias. */
	@Test
	public void anAlbumOrArtistWithTheIdOfAnEarlierSongOrAlbumIsListed() {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.ARTIST, "The Reel Tones");
		values.put(MediaStore.Audio.Media.ALBUM, "Noise Floor");
		values.put(MediaStore.Audio.Media.ALBUM_ID, 1);
		values.put(MediaStore.Audio.Media.TITLE, "Tape Hiss");
		values.put(MediaStore.Audio.Media.YEAR, 1995);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		// The first song reuses album id 1, which is also Leader Tape's song id. The second song
		// takes artist id 2003, which is also album 2003's id, and drops the album id so the store
		// assigns its own.
		resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		values.put(MediaStore.Audio.Media.ARTIST, "Zebra Tape");
		values.put(MediaStore.Audio.Media.ARTIST_ID, 2003);
		values.put(MediaStore.Audio.Media.ALBUM, "Hiss Sessions");
		values.remove(MediaStore.Audio.Media.ALBUM_ID);
		resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

		EntityList mixed = MediaLibrary.artistsOf(resolver(), ContentScope.FullContent, -1, true);
		List<String> names = new ArrayList<>();
		for (ArtistEntity artist : mixed.loadArtists(LoadDepth.SHALLOW))
			names.add(artist.getName());
		for (AlbumEntity album : mixed.loadAlbums(LoadDepth.SHALLOW))
			names.add(album.getName());
		// All four artists are listed, including the one whose id equals an album id. Albums
		// follow grouped by artist in artist order, so album 2003 appears once for each of its two
		// artists.
		assertEquals(Arrays.asList("Dolby and Noise", "Marta Quill", "The Reel Tones", "Zebra Tape", "Slow Bias", "Slow Bias",
				"Side A Stories", "Chrome Dioxide", "Noise Floor", "Hiss Sessions"), names);
	}

	@Test
	public void thePlaylistIsAddedToAndReplacedWithItsOrderIdsKept() {
		// A null list with replace set empties the playlist before the songs are added.
		PlaylistManager.setPlaylist(null, true);
		PlaylistManager.addSong(song("A"), false);
		PlaylistManager.addSong(song("B"), false);
		SongList two = new SongList();
		two.add(song("C"));
		two.add(song("D"));
		PlaylistManager.setPlaylist(two, false);
		// Appending keeps the existing order ids and numbers the new songs on from the end, giving
		// A@0 to D@3.
		assertEquals(Arrays.asList("A@0", "B@1", "C@2", "D@3"), titles(PlaylistManager.getPlaylist()));
		// Appended songs are copies.
		assertFalse(PlaylistManager.getPlaylist().get(2) == two.get(0));

		// Removing B renumbers the songs after it, so C and D move down to 1 and 2.
		PlaylistManager.removeSong(PlaylistManager.getPlaylist().get(1));
		assertEquals(Arrays.asList("A@0", "C@1", "D@2"), titles(PlaylistManager.getPlaylist()));

		// addSong with replace set leaves only the new song, numbered 0.
		PlaylistManager.addSong(song("E"), true);
		assertEquals(Arrays.asList("E@0"), titles(PlaylistManager.getPlaylist()));
		// Replacing installs the given list object itself, unlike appending, which stores copies.
		PlaylistManager.setPlaylist(two, true);
		assertSame(two, PlaylistManager.getPlaylist());

		// Installing a loaded list renumbers and stores it.
		SongList loaded = new SongList();
		loaded.add(song("F"));
		loaded.add(song("G"));
		loaded.get(1).setOrderId(7);
		// The order id 7 set on G is replaced by its position. The stored current list is read
		// back through a new PlaylistDatabase.
		PlaylistManager.setPlaylistAndRefresh(loaded);
		assertEquals(Arrays.asList("F@0", "G@1"), titles(new PlaylistDatabase(App.getContext()).load()));
	}

	@Test
	public void foldersGroupSongsByTheirParentPath() {
		// Two of the new songs sit directly in the new artist's folder and one in its Live
		// subfolder. Each folder counts only the songs directly in it, so the counts are 2 and 1.
		// The new folders are listed after the sample's three and are named by their last path
		// segment.
		addSong("Hum", "Noise Floor", "Tape Hiss", "/sdcard/Music/Hum/Tape Hiss.mp3");
		addSong("Hum", "Noise Floor", "Dropout", "/sdcard/Music/Hum/Live/Dropout.mp3");
		addSong("Hum", "Noise Floor", "Print Through", "/sdcard/Music/Hum/Print Through.mp3");
		List<String> folders = new ArrayList<>();
		for (Object folder : MediaLibrary.folders(resolver()))
			folders.add(((FolderEntry) folder).getName() + "=" + ((FolderEntry) folder).getSongCount());
		assertEquals(Arrays.asList("Side A Stories=3", "Chrome Dioxide=2", "Slow Bias=4", "Hum=2", "Live=1"), folders);
		assertEquals("/sdcard/Music/Hum/Live", ((FolderEntry) MediaLibrary.folders(resolver()).get(4)).getPath());

		// A folder's songs leave out those of its subfolders.
		assertEquals(Arrays.asList("Tape Hiss@0", "Print Through@1"),
				titles(MediaLibrary.songsByPath(resolver(), "/sdcard/Music/Hum").load(LoadDepth.SHALLOW)));
	}

	@Test
	public void thePickerCountsSongsInTheirPluralForms() {
		List<String> counts = new ArrayList<>();
		ArrayList<PlaylistInfo> lists = new ArrayList<>();
		// Each PlaylistInfo is named L followed by its count; the row label must use "song" only
		// for 1 and "songs" for every other count, including 0.
		for (int n : new int[] { 0, 1, 2, 4, 5, 12 })
			lists.add(new PlaylistInfo("L" + n, n));
		PlaylistSelectAdapter adapter = new PlaylistSelectAdapter(App.getContext(), R.layout.list_item_playlist_select, lists);
		FrameLayout parent = new FrameLayout(App.getContext());
		for (int i = 0; i < lists.size(); i++)
			counts.add(((TextView) adapter.getView(i, null, parent).findViewById(R.id.lbl_tracks)).getText().toString());
		assertEquals(Arrays.asList("0 songs", "1 song", "2 songs", "4 songs", "5 songs", "12 songs"), counts);
	}
}
