/*
 * Fills the screen with a VideoView and attaches a MediaController for play, pause and seeking.
 * Playback of the path in extra "video_path_uri" starts as soon as the activity is created.
 */
package valvafen.android.pecorder;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the recording at extra "video_path_uri" with playback controls.
 */
public class VideoPlay extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        // Anchoring places the controller bar over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("video_path_uri"));
        videoView.start();
    }
}
