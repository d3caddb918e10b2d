/*
 * Opens the "video_link" extra in a VideoView with a media controller attached and starts playback
 * at once, with no wait for preparation and no handling of errors here.
 */
package math.tricks.shortcuts.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import math.tricks.shortcuts.R;

/**
 * Plays the video at the "video_link" extra in a VideoView with the standard media controls.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView = (VideoView) findViewById(R.id.vvVideo);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the play, pause and seek controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The extra is parsed as-is, so it must be a complete URI the VideoView can stream.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_link")));
        videoView.start();
    }
}
