/*
 * Holds one song's metadata as strings, set through setters, along with a playing flag.
 * SongAdapter reads the title for the row text, and it reads the flag to choose the row's icon,
 * text style and click behaviour.
 */
package renrerio.koplo.banget.songlist;

public class Song {

    private String id;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private String path;

    /**
     * When true, the row shows the pause icon with a blue bold title, and clicks on its play
     * button are ignored.
     */
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getPath() {
        return path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
