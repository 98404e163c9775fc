/*
 * Drives a back-and-forth carousel. A TimerTask moves curdotpos one step every `time` ms, turns
 * around at 0 and at dotsize-1, and sends the new position as the message what to the handler.
 * stopAutoShow cancels the task, but it cancels the timer only if this class created it.
 */
package com.torrara.huaian.controller;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动滚动ViewPager工具
 *
 */
public class AutoShowPager {

	private Timer timer;
	private int i = 0;// 还原滚动时的箭头
	private int curdotpos;// 记录当前点的位置。若返回时，记住上次为止
	private long time;
	private int dotsize;// 滚动点的个数
	private Handler handler;
	private boolean right;// 滚动的方向
	private TimerTask task;
	private boolean ownTimer;// 定时器是否由本类创建

	public AutoShowPager(Handler handler, Timer timer, boolean right,int curdotpos, int dotsize, long time) {
		this.timer = timer;
		this.handler = handler;
		this.right = right;
		this.curdotpos = curdotpos;
		this.dotsize = dotsize;
		// A zero or negative period falls back to 4000 ms, which is used both as the first delay
		// and as the repeat interval.
		if (time <= 0) {
			this.time = 4000;
		} else {
			this.time = time;
		}

	}

	public void autoShow() {
		if (timer == null) {
			timer = new Timer();
			ownTimer = true;
		}
		// Cancelling the earlier task keeps repeated autoShow calls from stacking several tasks on
		// the same timer.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {
			public void run() {
				if (right) {
					// For example, with dotsize 3 and moving right from 2, the position goes to 1
					// and the direction turns left. Later, from 0 it goes to 1 and turns right
					// again.
					if (curdotpos == dotsize - 1) {// 到达边界
						curdotpos -= 1;
						right = false;
					} else {
						curdotpos += 1;
						i = 0;
						right = true;
					}
				} else {
					if (curdotpos == 0) {// 到达边界
						curdotpos += 1;
						i = 0;
						right = true;

					} else {
						curdotpos -= 1;
						right = false;
					}
				}
				// This runs on the timer thread, so the position reaches UI code only through the
				// handler message.
				handler.sendEmptyMessage(curdotpos);
			}
		};
		this.timer.schedule(task, time, time);
	}

	protected void stopAutoShow() {
		if (task != null) {
			task.cancel();
		}
		// A timer made here is ended with it; one handed in belongs to the caller.
		if (ownTimer) {
			timer.cancel();
			timer = null;
			ownTimer = false;
		}
	}

	/**
	 * The running task reads this field on its next run, which lets a manual swipe resync the
	 * carousel. The direction is left unchanged.
	 */
	public void setCurdotpos(int curdotpos) {
		this.curdotpos = curdotpos;
	}
}
