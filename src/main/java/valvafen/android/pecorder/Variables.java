/*
 * Holds app-wide paths as static strings, each built once from the external storage directory when
 * the class first loads. Later changes to root therefore do not move the derived file paths.
 */
package valvafen.android.pecorder;

import android.content.SharedPreferences;
import android.os.Environment;

public class Variables {

    /**
     * Not assigned here; stays null until other code sets it.
     */
    public static SharedPreferences sharedPreferences;

    public static String root = Environment.getExternalStorageDirectory().toString() + "/Pecorder";
    public static String dcimRoot = Environment.getExternalStorageDirectory().toString() + "/DCIM/Pecorder";
    public static String downloadedVideos = Environment.getExternalStorageDirectory().toString() + "/PecorderVideos";

    /**
     * Each path is an absolute string with a fixed name under root; no directory or file is
     * created here.
     */
    public static String outputfile = root + "/Pecorder_output.mp4";
    public static String outputfile2 = root + "/Pecorder_output2.mp4";
    public static String outputfile_audio = root + "/Pecorder_audio.mp3";
    public static String outputfile3 = root + "/Pecorder_output3.mp4";
    public static String outputfile_trimvideo = root + "/Pecorder_outputtrim.mp4";
    public static String outputfile_editorprevious = root + "/Pecorder_editorprevious.mp4";
    public static String outputfile_editorlast = root + "/Pecorder_editorlast.mp4";
    public static String output_filter_file_finaledited = root + "/output-filteredfinaledited.mp4";
    public static String output_filter_file = root + "/output-filtered.mp4";
    public static String outputfile_finalspeed = root + "/Pecorder_outputfile_finalspeed.mp4";
    /**
     * Starts empty, unlike its neighbours, so it has no default file.
     */
    public static String duetDownloaded = "";
    public static String outputfile_trimaudiowithvideo = root + "/Pecorder_outputtrimaudiowithvideo.mp4";
    public static String gallery_trimed_video = root + "/gallery_trimed_video.mp4";
    public static String gallery_resize_video = root + "/gallery_resize_video.mp4";
    public static String gallery_test_playpack_video = root + "/test.mp4";
    public static String gallery_converted_test_playpack_video = root + "/test_converted.mp4";
    public static String audio_path = root + "/selected_sound.aac";


    /**
     * File provider authority string, separate from the storage paths.
     */
    public static String file_provider_path = "com.Pecorder.tv.fileprovider";

}
