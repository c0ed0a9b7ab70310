package com.daldavel.landlords;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class CanvasThread extends Thread {

	private final SurfaceHolder _surfaceHolder;
	private final GameView _gameview;
	private volatile boolean _run = false;
	/** Desired fps */
	public static final int MAX_FPS = 30;
	/** the frame period required to achieve the desired fps */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;
	/** max number of frame skipped */
	private static final int MAX_FRAME_SKIPS = 5;

	public CanvasThread(SurfaceHolder surfaceHolder, GameView gameview) {
		this._surfaceHolder = surfaceHolder;
		this._gameview = gameview;
	}
	public void setRunning(boolean run) {
		this._run = run;
	}
	@Override
	public void run() {
		long beginTime; // the time when the cycle begun
		long timeDiff; // the time it took for the cycle to execute
		int sleepTime; // ms to sleep
		int framesSkipped; // number of frames being skipped
		GameView.GameStatus status;
		while (_run && !isInterrupted()) {
			// run game logic and draw scene
			beginTime = System.nanoTime();
			try {
				framesSkipped = 0; // resetting the frames skipped
				boolean hasPainted = false;
				status = _gameview.gameLogic();
				// A PAUSE_AUTO status skips drawing but still sleeps, so the loop keeps polling.
				if (_run && !isInterrupted() && status != GameView.GameStatus.PAUSE_AUTO) {
					Canvas canvas = null;
					try {
						canvas = _surfaceHolder.lockCanvas();
						if (canvas != null && _run && !isInterrupted()) {
							_gameview.paint(canvas);
							hasPainted = true;
						}
					} finally {
						// in case of an exception the surface is not left
						// in an inconsistent state
						if (canvas != null) {
							_surfaceHolder.unlockCanvasAndPost(canvas);
						}
					} // end finally
				}
				timeDiff = (System.nanoTime() - beginTime) / 1000000L;
				// how far the frame ran over the frame period
				long lag = timeDiff - FRAME_PERIOD;
				// Catch-up updates run only after a painted frame, at most MAX_FRAME_SKIPS per
				// cycle, so an overrun of 100 ms at FRAME_PERIOD 33 gives 3 extra updates.
				while (hasPainted && lag > 0 && framesSkipped < MAX_FRAME_SKIPS
						&& _run && !isInterrupted()) {
					// we need to catch up
					_gameview.gameLogic(); // update without rendering
					lag -= FRAME_PERIOD;
					framesSkipped++;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// A pause or interrupt that lands during the frame ends the loop here, skipping the
			// sleep.
			if (!_run || isInterrupted()) {
				break;
			}
			// calculate how long did the cycle take
			timeDiff = System.nanoTime() - beginTime;
			// FRAME_PERIOD is 1000 / 30 = 33 ms; a frame taking 40 ms would give -7, so sleep is
			// clamped to at least 1 ms.
			sleepTime = Math.max((int) (FRAME_PERIOD - timeDiff / 1000000L), 1);
			try {
				// send the thread to sleep for a short period
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that sleep cleared, so isInterrupted() stays true.
				interrupt();
				break;
			}
		}
	}
}
