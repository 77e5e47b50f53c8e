package org.ixvato.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SurfaceView that displays the video played by NELivePlayer.
 */
public class NEVideoView extends SurfaceView {
	
	public static String defaultMediaPath = null;
	private String mediaType;

	// Play status
	int playerState, targetState;
	
	// Video dimension
	int videoWidth, videoHeight, sarWidth, sarHeight;
	
	// Control the display size of video surface
	int scaledWidth, scaledHeight;
	
	/**
	 * Static and overwritten by every constructor, so openVideo and setVideoScalingMode use the
	 * context of the most recently constructed view.
	 */
	private static Context appContext;
	private Uri videoUri;
	
	// Reset whenever a new video URI is set
	long startPosition;
	private long cacheTimeStart = 0, cacheTimeEnd = 0;
	
	// Control the scaling mode of video surface
	int scalingMode = 0;

	boolean playable, videoPathPending;

	// Used to setup display for the player
	SurfaceHolder surfaceHolder = null;
	
	// SDK player
	NELivePlayer player = null;
	
	private int bufferStrategy = 0;
	
	// Flag for hardware acceleration
	boolean hardwareDecoder = false, pauseInBackground = false;
	private boolean started = false;
	
	// Progress bar for buffering
	View bufferView;

	// Callbacks for the player
	NELivePlayer.OnCompletionListener completionListener;
	NELivePlayer.OnPreparedListener preparedListener;
	NELivePlayer.OnErrorListener errorListener;
	NELivePlayer.OnInfoListener infoListener;
	NELivePlayer.OnBufferingUpdateListener bufferingUpdateListener;
	int bufferProgress;

	// Called while video surface size changes
	NELivePlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(
			this);

	// Called after the video is ready to play
	NELivePlayer.OnPreparedListener preparedHandler = new PreparedListener(this);

	// Called after the playing is completed
	private NELivePlayer.OnCompletionListener completionHandler = new CompletionListener(
			this);

	// Called when there is any error happened
	private NELivePlayer.OnErrorListener errorHandler = new ErrorListener(this);

	// Called when player is buffering
	private NELivePlayer.OnBufferingUpdateListener bufferingHandler = new BufferingListener(
			this);

	// Called when there is any buffering or playing information
	private NELivePlayer.OnInfoListener infoHandler = new InfoListener(this);

	// Receives the surface state changes
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);


	public NEVideoView(Context context) {
		super(context);
		appContext = context;
		initView();
	}

	public NEVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		appContext = context;
		initView();
	}

	public NEVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appContext = context;
		initView();
	}

	private void initView() {
		videoWidth = 0;
		videoHeight = 0;
		sarWidth = 0;
		sarHeight = 0;

		// Sets callback to receive state changes
		getHolder().addCallback(this.surfaceCallback);

		// Lets the view receive focus and key events
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();

		this.playerState = 0;
		this.targetState = 0;
	}

	/**
	 * Sets up given video player
	 */
	final void openVideo() {
		// Both a URI and a surface are required; if either is missing this returns without
		// touching the current player.
		if (videoUri == null || surfaceHolder == null) {
			return;
		}

		// Asks the music player to pause
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		appContext.sendBroadcast(intent);

		// The old player is reset and released before a new one is made, so a view holds at most
		// one player.
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}

		try {
			if (videoUri != null) {
				player = new NEMediaPlayer();
			}

			player.setLogLevel(8);

			// Sets buffer strategy according to the user's setting
			player.setBufferStrategy(bufferStrategy);

			// Tells player whether to use hardware acceleration
			player.setHardwareDecoder(hardwareDecoder);

			// Sets listeners to listen to playing state
			player.setOnPreparedListener(preparedHandler);

			// Cleared before prepare starts. Until it is set again, start() only records the
			// target state and onKeyDown passes every key on.
			playable = false;

			player.setOnVideoSizeChangedListener(videoSizeListener);
			player.setOnCompletionListener(completionHandler);
			player.setOnErrorListener(errorHandler);
			player.setOnBufferingUpdateListener(bufferingHandler);
			player.setOnInfoListener(infoHandler);

			// Sets video path from video Uri
			if (videoUri != null) {
				player.setDataSource(videoUri.toString());
				// State values used in this class: 0 idle, 1 data source set, 2 preparing, 4
				// started.
				this.playerState = 1;

				// Sets player ready to start video
				this.targetState = 2;
			}

			// Connects played video to the surface
			player.setDisplay(surfaceHolder);
			player.setScreenOnWhilePlaying(true);

			// Prepares the player asynchronously
			player.prepareAsync(getContext());

			// Prepare is done asynchronously
			this.playerState = 2;
		}
		catch (IOException e) {
			// Setup failures are reported through the same error handler as player errors, with
			// what = -1 and extra = 0.
			this.errorHandler.onError(player, -1, 0);
		}
		catch (IllegalArgumentException e) {
			this.errorHandler.onError(player, -1, 0);
		}
	}

	
	/**
	 * Before the player is playable this only sets targetState to 4, so the request is kept for
	 * when playback can begin.
	 */
	public void start() {
		if (this.player != null && this.playable) {
			this.player.start();
			this.playerState = 4;
		}

		this.targetState = 4;
	}

	/**
	 * Only playerState is reset; targetState keeps its value. Does nothing when no player exists.
	 */
	public void stopPlayback() {
		if (this.player != null) {
			this.player.reset();
			this.player.release();
			this.player = null;

			this.playerState = 0;
		}
	}

	public String getVersion() {
		return this.player == null ? null : this.player.getVersion();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys always go to the default handling. Other keys are only
		// considered once the video is playable.
		boolean isKeyCodeSupported = this.playable
				&& keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL;

		if (isKeyCodeSupported && this.player != null) {
			// Play/pause keys are consumed here
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
					|| keyCode == KeyEvent.KEYCODE_SPACE) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Measures the video surface with the default size for the video dimension
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the video size only for an UNSPECIFIED spec and the parent's size
		// otherwise. Before the video size is known, that fallback is 0.
		int videoSurfaceWidth = getDefaultSize(this.videoWidth,
				widthMeasureSpec);
		int videoSurfaceHeight = getDefaultSize(this.videoHeight,
				heightMeasureSpec);

		if ((this.videoWidth > 0) && (this.videoHeight > 0)) {
			if ((this.videoWidth * videoSurfaceHeight) <= (this.videoHeight * videoSurfaceWidth))
				;
			else if ((this.videoWidth * videoSurfaceHeight) < (this.videoHeight * videoSurfaceWidth))
				;
			else
				;
		}

		setMeasuredDimension(videoSurfaceWidth, videoSurfaceHeight);
	}

	/**
	 * Hides the previous prompt before replacing it; the new view's visibility is left as it is.
	 */
	public void setBufferPrompt(View view) {
		if (this.bufferView != null)
			this.bufferView.setVisibility(GONE);

		this.bufferView = view;
	}

	public void setBufferStrategy(int bufferStrategy) {
		this.bufferStrategy = bufferStrategy;
	}

	public void setHardwareDecoder(boolean hardwareDecoder) {
		this.hardwareDecoder = hardwareDecoder;

		// Hardware decoding forces pauseInBackground on. setPauseInBackground keeps the same rule,
		// so the order of the two calls does not matter.
		if (this.hardwareDecoder == true) {
			this.pauseInBackground = true;
		}
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * @see com.netease.neliveplayer.NELivePlayer#setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener)
	 */
	public void setOnBufferingUpdateListener(
			NELivePlayer.OnBufferingUpdateListener l) {
		this.bufferingUpdateListener = l;
	}

	public void setOnCompletionListener(NELivePlayer.OnCompletionListener l) {
		this.completionListener = l;
	}

	public void setOnErrorListener(NELivePlayer.OnErrorListener l) {
		this.errorListener = l;
	}

	public void setOnInfoListener(NELivePlayer.OnInfoListener l) {
		this.infoListener = l;
	}

	public void setOnPreparedListener(NELivePlayer.OnPreparedListener l) {
		this.preparedListener = l;
	}

	public void setPauseInBackground(boolean pauseInBackground) {
		this.pauseInBackground = pauseInBackground;

		if (this.hardwareDecoder == true) {
			this.pauseInBackground = true;
		}
	}

	public void setVideoPath(String path) {
		// The pending flag is cleared first because setVideoURI opens the video at once.
		this.videoPathPending = false;
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Sets video scaling mode
	 * 
	 * @param mode 0 keeps the original size if it is smaller than the screen, 1 fits the video
	 * inside the screen, 2 stretches it to the screen, 3 and any other value fill the screen
	 * keeping the aspect ratio
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setVideoScalingMode(int mode) {
		// Layout params are changed in place, so they must exist once the video size is known.
		ViewGroup.LayoutParams myParams = getLayoutParams();
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);

		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int screenWidth = 0;
		int screenHeight = 0;
		float displayAspectRatio = 0;

		// API 17 and later read the real screen size including system bars. rect.top, the top of
		// the visible window frame, is subtracted from the height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			screenWidth = realMetrics.widthPixels;
			screenHeight = realMetrics.heightPixels - rect.top;
		}
		else {
			try {
				// Older platforms reach the raw size by reflection. If the methods are absent, the
				// app's display metrics are used instead.
				Method mGetRawW = Display.class.getMethod("getRawWidth");
				Method mGetRawH = Display.class.getMethod("getRawHeight");

				screenWidth = (Integer) mGetRawW.invoke(display);
				screenHeight = (Integer) mGetRawH.invoke(display)
						- rect.top;
			}
			catch (NoSuchMethodException e) {
				// Do the best effort
				DisplayMetrics dm = appContext.getResources()
						.getDisplayMetrics();
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels - rect.top;

				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		// Example: a 1080 x 1920 screen with rect.top of 0 gives 0.5625.
		displayAspectRatio = (float) screenWidth / (float) screenHeight;

		if ((videoWidth > 0) && (videoHeight > 0)) {
			float videoAspectRatio = (float) videoWidth
					/ (float) videoHeight;

			// Non-square pixels change the shape: 720 x 576 with SAR 16:15 gives 1.25 * 16 / 15 ≈
			// 1.333.
			if ((sarWidth > 0) && (sarHeight > 0))
				videoAspectRatio = videoAspectRatio * sarWidth / sarHeight;

			scaledHeight = videoHeight;
			scaledWidth = videoWidth;

			// Set to original size if mode is 0 and the video is smaller than the screen
			if (mode == 0 && scaledWidth < screenWidth
					&& scaledHeight < screenHeight) {
				// Width comes from the height and the corrected ratio, so a 720 x 576 video with
				// SAR 16:15 is laid out at 768 x 576.
				myParams.width = (int) (scaledHeight * videoAspectRatio);
				myParams.height = scaledHeight;
			}
			else if (1 == mode) {
				// Fit: on a 1080 x 1920 screen (0.5625), a 16:9 video is limited by width and gets
				// 1080 x 607.
				if (displayAspectRatio < videoAspectRatio) {
					myParams.width = screenWidth;
					myParams.height = (int) (screenWidth / videoAspectRatio);
				}
				else {
					myParams.width = (int) (screenHeight * videoAspectRatio);
					myParams.height = screenHeight;
				}
			}
			else if (2 == mode) {
				myParams.width = screenWidth;
				myParams.height = screenHeight;
			}
			else if (3 == mode) {
				// Fill: the same 16:9 video on 1080 x 1920 gets 3413 x 1920 and overflows the
				// width.
				if (displayAspectRatio < videoAspectRatio) {
					myParams.width = (int) (screenHeight * videoAspectRatio);
					myParams.height = screenHeight;
				}
				else {
					myParams.width = screenWidth;
					myParams.height = (int) (screenWidth / videoAspectRatio);
				}
			}
			else {
				// Any other mode value behaves the same as mode 3.
				if (displayAspectRatio < videoAspectRatio) {
					myParams.width = (int) (screenHeight * videoAspectRatio);
					myParams.height = screenHeight;
				}
				else {
					myParams.width = screenWidth;
					myParams.height = (int) (screenWidth / videoAspectRatio);
				}
			}

			setLayoutParams(myParams);
			// The surface buffer stays at the video's pixel size; only the layout params set the
			// size it is drawn at.
			this.getHolder().setFixedSize(scaledWidth, scaledHeight);
		}

		// The mode is stored even when the video size is unknown. In that case layout is left
		// unchanged.
		this.scalingMode = mode;
	}

	public void setVideoURI(Uri uri) {
		this.videoUri = uri;
		this.startPosition = 0;

		// requestLayout makes onMeasure run again with the current video size.
		openVideo();
		requestLayout();
		invalidate();
	}

}
