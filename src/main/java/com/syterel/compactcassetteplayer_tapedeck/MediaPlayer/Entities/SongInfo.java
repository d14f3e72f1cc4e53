package com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.Entities;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.syterel.compactcassetteplayer_tapedeck.MediaPlayer.playback.PlaybackItem;

import java.io.File;

/**
 * One music track of the media store. The order id, the position and the index are one value:
 * the track's place in its list.
 */
public class SongInfo extends PlaybackItem implements Parcelable {
	private int musicId;
	private String title;
	private String artist;
	private String album;
	private String albumArtist;
	private long duration;
	private int year;
	private String path;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
	 * field means changing both, or every later value is read into the wrong field.
	 */
	public static final Parcelable.Creator<SongInfo> CREATOR = new Parcelable.Creator<SongInfo>() {
		@Override
		public SongInfo createFromParcel(Parcel in) {
			SongInfo song = new SongInfo();
			// index is the inherited field behind the order id, the position and the index.
			song.index = in.readInt();
			song.musicId = in.readInt();
			song.title = in.readString();
			song.artist = in.readString();
			song.album = in.readString();
			song.albumArtist = in.readString();
			song.duration = in.readLong();
			song.year = in.readInt();
			song.path = in.readString();
			return song;
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(index);
		out.writeInt(musicId);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(albumArtist);
		out.writeLong(duration);
		out.writeInt(year);
		out.writeString(path);
	}

	/**
	 * Field-by-field copy.
	 */
	public SongInfo copy() {
		// Strings are shared, not duplicated. Since they are immutable, changing the copy never
		// touches the original.
		SongInfo song = new SongInfo();
		song.index = index;
		song.musicId = musicId;
		song.title = title;
		song.artist = artist;
		song.album = album;
		song.albumArtist = albumArtist;
		song.duration = duration;
		song.year = year;
		song.path = path;
		return song;
	}

	public SongInfo createCopy() {
		return copy();
	}

	/**
	 * A song is identified by its media store id.
	 */
	@Override
	public int getId() {
		// Two copies of one track at different places have the same id; the place is only in
		// getOrderId.
		return musicId;
	}

	public int getMusicId() {
		return musicId;
	}

	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}

	public int getOrderId() {
		return index;
	}

	public void setOrderId(int orderId) {
		// setOrderId and setPosition write the same field, so the last call of either one wins.
		this.index = orderId;
	}

	public int getPosition() {
		return index;
	}

	public void setPosition(int position) {
		this.index = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * Falls back to the artist when the media store has no album artist.
	 */
	public String getAlbumArtist() {
		return albumArtist != null ? albumArtist : artist;
	}

	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

	/**
	 * @return the duration in milliseconds
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @return the year, 0 when unknown
	 */
	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Never null: the file name of the path, else the title, else an empty string.
	 */
	public String getFileName() {
		// For example, the path /sdcard/Music/song.mp3 gives song.mp3.
		if (path != null)
			return new File(path).getName();
		return title != null ? title : "";
	}

	/**
	 * The notification subtext, "artist - album".
	 */
	public String getSubtitle() {
		// Null parts are concatenated as the text null. For example, a null artist with album Blue
		// gives "null - Blue".
		return artist + " - " + album;
	}

	/**
	 * The content uri the player opens.
	 */
	public Uri getUri() {
		// The music id is appended to the external audio uri; for example, id 42 gives that uri
		// followed by /42.
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId);
	}
}
