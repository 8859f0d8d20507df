// Stand-in for AndEngine (GLES2): called back by a TimerHandler.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	public void onTimePassed(TimerHandler pTimerHandler);
}
