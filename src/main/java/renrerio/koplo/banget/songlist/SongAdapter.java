package renrerio.koplo.banget.songlist;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jombloers.gendangkoplo.R;

import renrerio.koplo.banget.MainActivity;

import java.util.List;

/**
 * Adapter for the song list. Each row shows the title and a play or pause button taken from
 * Song.isPlaying.
 */
public class SongAdapter extends RecyclerView.Adapter {
    MainActivity activity;
    List<Song> songs;

    //constructor untuk ADAPTER ini. Kita set semua yang ada di MainActivity Agar bisa di akses disini
    public SongAdapter(MainActivity activity, List<Song> songs) {
        this.songs = songs;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        //Fungsi ini digunakan untuk memberitahu ADAPTER berapa jumlah item yang terdapat pada Recycler View.
        return songs.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //membuat view holder yang berisi layout row_song_view.xml
        return createSongViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is safe only because createSongViewHolder always returns a SongViewHolder.
        bindSong((SongViewHolder) holder,position);
    }

    /**
     * Every branch sets icon, color and typeface because rows are recycled. Any state left unset
     * would carry over from another song.
     */
    public void bindSong(SongViewHolder holder, final int position) {
        final Song song;

        //ambil song berdasarkan posisi (position)
        song = songs.get(position);

        //set text di layout. Judul lagu
        final TextView title = holder.title;
        title.setText(song.getTitle());

        //check apakah lagu sedang di putar atau tidak
        if (song.isPlaying()) {
            //jika sedang diplay, berikan icon dan warna text khusus
            holder.playButton.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            title.setTextColor(Color.BLUE);
            title.setTypeface(null, Typeface.BOLD);
        }
        else {
            //jika tidak default saja
            holder.playButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            title.setTextColor(Color.WHITE);
            title.setTypeface(null, Typeface.NORMAL);
        }

        //set aksi klik pada button play khusus row ini
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //jalankan hanya jika belum playing
                if (!song.isPlaying()) {
                    //panggil fungsi di Main activity untuk memainkan lagu
                    activity.selectSong(position);
                }
            }
        });
    }

    //fungsi untuk membuat view holder
    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Attaching it here
        // would add it twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song_view, parent, false);
        return new SongViewHolder(itemView);
    }

    //class untuk Custom view holder kita di layout row_song_view.xml
    public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageButton playButton;


        //pada fungsi ini kita inisialisasikan komponen yang ada pada row_song_view.xml
        public SongViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.songTitle);
            playButton = (ImageButton) itemView.findViewById(R.id.btnPlay);
        }
    }
}
