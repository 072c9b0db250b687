// Stand-in for the Rising World server: a timer on the server's clock, which the server advances.
package net.risingworld.api;

import java.util.ArrayList;
import java.util.List;

public class Timer {
	static final List<Timer> timers = new ArrayList<Timer>();
	static float now;

	private final float interval;
	private final Runnable task;
	private float next;
	private int repetitions;

	public Timer(float interval, float delay, int repetitions, Runnable task) {
		this.interval = interval;
		this.next = delay;
		this.repetitions = repetitions;
		this.task = task;
	}

	public void start() {
		next += now;
		timers.add(this);
	}

	public void kill() {
		timers.remove(this);
	}

	// Runs every timer that falls due within the next seconds, in the order of their times
	static void advance(float seconds) {
		float end = now + seconds;
		for (Timer due = due(end); due != null; due = due(end)) {
			now = due.next;
			if (due.repetitions == 0) {
				due.kill();
			} else if (due.repetitions > 0) {
				due.repetitions--;
			}
			due.next += due.interval;
			due.task.run();
		}
		now = end;
	}

	private static Timer due(float end) {
		Timer first = null;
		for (Timer t : timers) {
			if (t.next <= end && (first == null || t.next < first.next)) {
				first = t;
			}
		}
		return first;
	}

	@Override
	public String toString() {
		return "timer due at " + next + " s";
	}
}
