/*
 * Runs screen recording as a started service driven by intent actions. onStartCommand dispatches
 * start, stop, pause, resume and status queries, and after a start, stop or query it broadcasts
 * the recording and paused flags. Starting turns the projection grant in the start intent into a
 * MediaProjection, scales the display size, and builds a MediaMuxerWrapper fed by a screen encoder
 * and an audio encoder. The muxer lives in a static field guarded by sSync, so its state outlives
 * one service instance. Stopping saves its output path in the static path field and ends the
 * service.
 */
package valvafen.android.pecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.balsikandar.crashreporter.CrashReporter;
import com.serenegiant.utils.BuildCheck;
import com.serenegiant.utils.FileUtils;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.media.MediaAudioEncoder;
import valvafen.android.pecorder.media.MediaEncoder;
import valvafen.android.pecorder.media.MediaMuxerWrapper;
import valvafen.android.pecorder.media.MediaScreenEncoder;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ScreenRecorderService extends Service {
	private static final boolean DEBUG = false;
	private static final String TAG = "PeCorder";

	/**
	 * Every action and extra name is BASE plus a suffix, so senders must use these constants
	 * rather than retyping the strings.
	 */
	private static final String BASE = "com.serenegiant.service.ScreenRecorderService.";
	public static final String ACTION_START = BASE + "ACTION_START";
	public static final String ACTION_STOP = BASE + "ACTION_STOP";
	public static final String ACTION_PAUSE = BASE + "ACTION_PAUSE";
	public static final String ACTION_RESUME = BASE + "ACTION_RESUME";
	public static final String ACTION_QUERY_STATUS = BASE + "ACTION_QUERY_STATUS";
	public static final String ACTION_QUERY_STATUS_RESULT = BASE + "ACTION_QUERY_STATUS_RESULT";
	public static final String EXTRA_RESULT_CODE = BASE + "EXTRA_RESULT_CODE";
	public static final String EXTRA_QUERY_RESULT_RECORDING = BASE + "EXTRA_QUERY_RESULT_RECORDING";
	public static final String EXTRA_QUERY_RESULT_PAUSING = BASE + "EXTRA_QUERY_RESULT_PAUSING";

	/**
	 * Holds the output path of the last recording stopped; it stays the empty string until
	 * stopScreenRecord has run with a live muxer.
	 */
	static public String path="";

	/**
	 * The string resource id doubles as the notification id, so startForeground and the cancel in
	 * stopScreenRecord address the same notification.
	 */
	private static final int NOTIFICATION = R.string.app_name;

	private static final String APP_DIR_NAME = "PeCorder";

	static {
		// Runs once when the class loads, setting the library's static directory name before any
		// recording starts.
		FileUtils.DIR_NAME = APP_DIR_NAME;
	}

	private NotificationManager mNotificationManager;
	private MediaProjectionManager mMediaProjectionManager;

	private static final String NOTIFICATION_CHANNEL_ID = "BM_CHANNEL_01";


	/**
	 * Lock guarding sMuxer; start, pause, resume, the status read and the teardown in
	 * stopScreenRecord all take it.
	 */
	private static final Object sSync = new Object();
	/**
	 * Non-null exactly while a recording is running or paused; updateStatus reports recording from
	 * this alone.
	 */
	private static MediaMuxerWrapper sMuxer;
	/**
	 * Listener handed to both encoders; its callbacks only log, and only when DEBUG is on.
	 */
	private static final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
		@Override
		public void onPrepared(final MediaEncoder encoder) {
			if (DEBUG) Log.v(TAG, "onPrepared:encoder=" + encoder);

		}

		@Override
		public void onStopped(final MediaEncoder encoder) {
			if (DEBUG) Log.v(TAG, "onStopped:encoder=" + encoder);

		}
	};


	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not supported; clients drive the service only through startService intents.
		return null;
	}

	@Override
	public void onCreate() {
		if (DEBUG) Log.v(TAG, "onCreate:");
		super.onCreate();
		// The projection manager is fetched only on Lollipop and later; below that it stays null.
		if (BuildCheck.isLollipop()) {
			mMediaProjectionManager = (MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE);
		}
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		if (DEBUG) Log.v(TAG, "onDestroy:");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (DEBUG) Log.v(TAG, "onStartCommand:intent=" + intent);
		// START_NOT_STICKY is kept only for the stop branch and for a status query that finds
		// nothing recording; every other branch asks to be restarted.
		int result = START_NOT_STICKY;
		String action = intent != null ? intent.getAction(): null;
		if (ACTION_START.equals(action)) {
			startScreenRecord(intent);
			updateStatus();
			result = START_STICKY;
		} else
		if (ACTION_STOP.equals(action) || TextUtils.isEmpty(action)) {
			// Also reached when the intent is null or has no action, as when the system restarts a
			// sticky service with a null intent, so such a restart stops recording.
			stopScreenRecord();
			updateStatus();
		} else
		if (ACTION_QUERY_STATUS.equals(action)) {
			// A query that finds nothing recording also shuts the service down after broadcasting
			// the result.
			if (!updateStatus()) {
				stopSelf();
			} else {
				result = START_STICKY;
			}
		} else
		if (ACTION_PAUSE.equals(action)) {
			pauseScreenRecord();
			result = START_STICKY;
		} else
		if (ACTION_RESUME.equals(action)) {
			resumeScreenRecord();
			result = START_STICKY;
		} else {
			// Unrecognised actions change nothing but keep the service sticky.
			result = START_STICKY;
		}
		return result;
	}

	/**
	 * 現在の録画/一時停止状態をブロードキャストする
	 * @return true: 録画中(一時停止中含む)
	 */
	private boolean updateStatus() {
		// Both flags are read under one lock so the pair is consistent; isPausing is false
		// whenever sMuxer is null, so the broadcast never reports paused without recording.
		boolean isRecording;
		boolean isPausing;
		synchronized(sSync) {
			isRecording = (sMuxer != null);
			isPausing = isRecording && sMuxer.isPaused();
		}
		final Intent result = new Intent();
		result.setAction(ACTION_QUERY_STATUS_RESULT);
		result.putExtra(EXTRA_QUERY_RESULT_RECORDING, isRecording);
		result.putExtra(EXTRA_QUERY_RESULT_PAUSING, isPausing);
		sendBroadcast(result);
		return isRecording;
	}


	/**
	 * 録画開始
	 * @param intent
	 */
	private void startScreenRecord(final Intent intent) {

		// The foreground notification is posted only above Android 9 (API 28), before the muxer is
		// built.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
		{
			showNotification(APP_DIR_NAME);
		}



		if (DEBUG) Log.v(TAG, "startScreenRecord:sMuxer=" + sMuxer);
		synchronized(sSync) {
			if (sMuxer == null) {
				// The grant's result code defaults to 0 when the extra is absent; the whole start
				// intent is passed as the projection data.
				final int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
				// get MediaProjection
				final MediaProjection projection = mMediaProjectionManager.getMediaProjection(resultCode, intent);
				// A null projection leaves sMuxer null, so the following status broadcast reports
				// not recording.
				if (projection != null) {
					final DisplayMetrics metrics = getResources().getDisplayMetrics();
					final int density = metrics.densityDpi;

					int width = metrics.widthPixels;
					int height = metrics.heightPixels;
					// Target long and short edges are picked by the height alone, each threshold
					// overriding the one before: a height of 2340 exceeds 1200 and ends at 3300 by
					// 1440, while 1080 stops at 1920 by 1080.
					float biggerScale = 960.f;
					float smallerScale = 540.f;
					float dimensionTreshold_540 = 540.f;
					float dimensionTreshold_720 = 720.f;
					float dimensionTreshold_1080 = 1080.f;
					float dimensionTreshold_1200 = 1200.f;

					if(height > dimensionTreshold_540){
						biggerScale = 1440.f;
						smallerScale = 720.f;
					}
					if(height > dimensionTreshold_720){
						biggerScale = 1920.f;
						smallerScale = 1080.f;
					}
					if(height > dimensionTreshold_1080){
						biggerScale = 2560.f;
						smallerScale = 1200.f;
					}
					if(height > dimensionTreshold_1200){
						biggerScale = 3300.f;
						smallerScale = 1440.f;
					}


					// The larger ratio wins, so both edges fit their targets. Portrait 1080x2340
					// gives max(1080/1440, 2340/3300) = max(0.75, 0.709) = 0.75, making the size
					// 1440x3120. Landscape 2340x1080 gives max(1.21875, 1.0), making it 1920x886.
					float scale = width > height ? Math.max(width / biggerScale, height / smallerScale)
							: Math.max(width / smallerScale, height / biggerScale);

					// The compound division on an int runs in float and then truncates toward
					// zero, as in 1080 / 1.21875 = 886.15 becoming 886.
					width /= scale;
					height /= scale;

					try {
						// The muxer is assigned before both encoders are constructed on it, and
						// prepare is called before startRecording.
						sMuxer = new MediaMuxerWrapper(this, ".mp4");
						if (true) {
							// for screen capturing
							new MediaScreenEncoder(sMuxer, mMediaEncoderListener,projection, width, height, density, 0,60, this);
						}
						if (true) {
							// for audio capturing
							new MediaAudioEncoder(sMuxer, mMediaEncoderListener);
						}
						sMuxer.prepare();
						sMuxer.startRecording();
					} catch (IOException e) {
						CrashReporter.logException(e);
						Log.e(TAG, "startScreenRecord:", e);
						// Nothing records: the status says so, and the screen capture ends.
						sMuxer = null;
						projection.stop();
					}
				}
			}
		}
	}

	/**
	 * 録画終了要求
	 */
	private void stopScreenRecord() {
		if (DEBUG) Log.v(TAG, "stopScreenRecord:sMuxer=" + sMuxer);

		// The path is read before stopRecording, while the muxer is still set, and
		// RecorderActivity.mOutputFile gets the same file.
		if (sMuxer != null) {
			path =  sMuxer.getOutputPath();
			RecorderActivity.mOutputFile = new File(path);
		}

		synchronized(sSync) {
			if (sMuxer != null) {
				sMuxer.stopRecording();
				sMuxer = null;
			}
		}
		// Removes the foreground notification, then cancels it by id and drops the manager;
		// showNotification fetches a fresh manager on the next start.
		stopForeground(true);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION);
			mNotificationManager = null;
		}
		stopSelf();
	}


	/**
	 * Returns the empty string before any recording has been stopped.
	 */
	public static String getFilePath(){

		return path;
	}
	/**
	 * Pause and resume do nothing when no recording exists, and unlike start and stop they send no
	 * status broadcast.
	 */
	private void pauseScreenRecord() {
		if (DEBUG) Log.v(TAG, "pauseScreenRecord:sMuxer=" + sMuxer);
		synchronized(sSync) {
			if (sMuxer != null) {
				sMuxer.pauseRecording();
			}
		}
	}

	private void resumeScreenRecord() {
		if (DEBUG) Log.v(TAG, "resumeScreenRecord:sMuxer=" + sMuxer);
		synchronized(sSync) {
			if (sMuxer != null) {
				sMuxer.resumeRecording();
			}
		}
	}

	/**
	 * Show a notification while this service is running.
	 */
	private void showNotification(final CharSequence text) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


		Intent action = new Intent(getApplicationContext(), InformationActivity.class);
		action.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The timestamp action makes each intent distinct under Intent.filterEquals, so a new
		// PendingIntent is built instead of an earlier one being reused.
		action.setAction(Long.toString(System.currentTimeMillis()));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from Android 8 (API 26); below that the builder gets no channel
			// id.
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, APP_DIR_NAME, NotificationManager.IMPORTANCE_LOW);

			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);

			mNotificationManager.createNotificationChannel(notificationChannel);
        }

		// The request code is the current time in seconds modulo Integer.MAX_VALUE; FLAG_ONE_SHOT
		// lets the pending intent fire once.
		PendingIntent mContentIntent = PendingIntent.getActivity(this, (int)((new Date().getTime()/1000L)%Integer.MAX_VALUE), action, PendingIntent.FLAG_ONE_SHOT);
		showSmallNotification(mBuilder, R.drawable.app_logo,
				getText(R.string.app_name).toString(), text.toString(),
				mContentIntent);
	}

	/**
	 * The icon argument sets only the large icon; the small icon is always app_logo.
	 */
	private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message,
									   PendingIntent resultPendingIntent) {
		try {
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.addLine(message);
			Notification notification = mBuilder.setTicker(title).setAutoCancel(true)
					.setContentTitle(title)
					.setContentIntent(resultPendingIntent)
					.setStyle(inboxStyle)
					.setSound(alarmSound)
					.setSmallIcon(R.drawable.app_logo)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), icon))
					.setContentText(message).build();

			// Promotes the service to the foreground; any exception while building or posting is
			// logged, and startScreenRecord goes on without the notification.
			startForeground(NOTIFICATION, notification);
		} catch (Exception e) {
			CrashReporter.logException(e);
			e.printStackTrace();
		}


	}


	/**
	 * Resets the library directory name, then returns an activity pending intent for
	 * ImagesActivity with request code 0 and no flags.
	 */
	protected PendingIntent createPendingIntent() {
		FileUtils.DIR_NAME = APP_DIR_NAME;
		return PendingIntent.getActivity(this, 0, new Intent(this, ImagesActivity.class), 0);
	}

}
