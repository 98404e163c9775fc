// Stand-in for Vitamio's VideoView, written from PlayActivityNew: a black View keeping URI, position and play state on a nominal 60 s, 640x360 timeline, firing the listeners on the main thread; it decodes nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

/**
 * A plain View here, where Vitamio's VideoView is a SurfaceView that its decoder draws into.
 */
public class VideoView extends View {
	private static final long DURATION = 60000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MediaPlayer mPlayer = new MediaPlayer();
	private Uri mUri;
	private boolean mPrepared, mPlaying, mTargetPlaying;
	private long mPosition, mStartedAt, mSeekWhenPrepared;
	private int mBufferSize, mBufferPercentage;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	/**
	 * Stored but never called, since nothing here can fail; Vitamio's VideoView reports open and
	 * playback errors through this listener.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	private final Runnable mPrepare = new Runnable() {
		@Override
		public void run() {
			if (mUri == null || mPrepared) {
				return;
			}
			mPrepared = true;
			// Always full once prepared, unlike Vitamio, whose percentage follows the player's
			// real buffering progress.
			mBufferPercentage = 100;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mPlayer);
			}
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, mBufferPercentage);
			}
			if (mTargetPlaying) {
				start();
			}
		}
	};

	private final Runnable mComplete = new Runnable() {
		@Override
		public void run() {
			mPosition = DURATION;
			mPlaying = false;
			mTargetPlaying = false;
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mPlayer);
			}
		}
	};

	/** A seek buffers at once: buffering start and end are reported together. */
	private final Runnable mSeekInfo = new Runnable() {
		@Override
		public void run() {
			if (mPrepared && mOnInfoListener != null) {
				mOnInfoListener.onInfo(mPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				mOnInfoListener.onInfo(mPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	/** Opens the source; it is prepared on the main looper's next turn. */
	public void setVideoURI(Uri uri) {
		release();
		mUri = uri;
		mSeekWhenPrepared = 0;
		mHandler.post(mPrepare);
	}

	private void release() {
		mHandler.removeCallbacks(mComplete);
		mHandler.removeCallbacks(mSeekInfo);
		mPrepared = false;
		mPlaying = false;
		mPosition = 0;
	}

	public void stopPlayback() {
		release();
		mUri = null;
		mTargetPlaying = false;
	}

	public void start() {
		mTargetPlaying = true;
		if (mPrepared && !mPlaying) {
			mPlaying = true;
			mStartedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
	}

	public void pause() {
		mTargetPlaying = false;
		if (mPlaying) {
			mPosition = getCurrentPosition();
			mPlaying = false;
			scheduleCompletion();
		}
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mComplete);
		if (mPlaying) {
			mHandler.postDelayed(mComplete, DURATION - mPosition);
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getDuration() {
		return mPrepared ? DURATION : -1;
	}

	public long getCurrentPosition() {
		if (!mPrepared) {
			return 0;
		}
		return mPlaying ? Math.min(DURATION, mPosition + SystemClock.uptimeMillis() - mStartedAt) : mPosition;
	}

	public void seekTo(long msec) {
		if (!mPrepared) {
			mSeekWhenPrepared = msec;
			return;
		}
		mPosition = Math.max(0, Math.min(DURATION, msec));
		mStartedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
		mHandler.post(mSeekInfo);
	}

	public void setBufferSize(int bufSize) {
		// Stored and never read here; Vitamio hands the size on to its player when it opens the
		// video.
		mBufferSize = bufSize;
	}

	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	public int getVideoWidth() {
		return mPrepared ? 640 : 0;
	}

	public int getVideoHeight() {
		return mPrepared ? 360 : 0;
	}

	/** The view already fills its container; layout and ratio are accepted and kept as they are. */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}
}
