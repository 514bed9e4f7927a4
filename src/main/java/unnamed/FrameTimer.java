/*
 * Call reset() to start the clock and update() once per frame; every getter reads what the last
 * update() computed. Game time drives the lap stopwatch, which startLap() advances each frame
 * while it runs. It also drives the speed scale, about a third of the average frame delta over
 * roughly the last second.
 */
package unnamed;

/**
 * Tracks game time with paused spans excluded, a lap stopwatch, and a speed scale (the smoothed
 * frame delta) from a ring of recent frame deltas.
 */
public final class FrameTimer {
    private long startTime;
    private long currentTime;
    private int frameCount;
    private long lastTime;
    private long frameDelta;
    /**
     * Ring of the last 33 frame deltas; sampleStart is the oldest slot and sampleCount the number
     * in use.
     */
    private long[] frameTimes = new long[33];
    private int speedScale = 10;
    private int sampleCount;
    private int sampleStart;
    private long sum;
    private long pauseMark;
    private boolean paused;
    private long pausedTime;
    private boolean stopwatchRunning;
    private long stopwatchLast;
    private long stopwatchTotal;

    /**
     * While paused, each call folds the span since pauseMark into pausedTime; update() subtracts
     * pausedTime, so game time stands still while paused is true.
     */
    public final void pause() {
        if (paused)
            pausedTime += System.currentTimeMillis() - pauseMark;
        else
            paused = true;
        pauseMark = System.currentTimeMillis();
    }

    /**
     * Adds the span since the last pause() to pausedTime, so game time continues from where it
     * stopped.
     */
    public final void resume() {
        if (paused)
            pausedTime += System.currentTimeMillis() - pauseMark;
        paused = false;
    }

    public final boolean isStopwatchRunning() {
        return stopwatchRunning;
    }

    /**
     * While running, each call adds the game time since the previous call to stopwatchTotal;
     * update() calls it every frame.
     */
    public final void startLap() {
        if (stopwatchRunning)
            stopwatchTotal += currentTime - stopwatchLast;
        else {
            stopwatchRunning = true;
        }
        stopwatchLast = currentTime;
    }

    public final void stopLap() {
        if (stopwatchRunning)
            stopwatchTotal += currentTime - stopwatchLast;
        stopwatchRunning = false;
    }

    final void update() {
        if (paused) {
            pause();
        }
        // Game time is wall time since reset() minus all time spent with paused set.
        currentTime = System.currentTimeMillis() - startTime - pausedTime;

        if (stopwatchRunning)
            startLap();

        frameDelta = currentTime - lastTime;
        if (!paused && frameDelta > 0) {
            frameCount++;
            sampleCount++;
            // A full ring drops its oldest delta to make room for the new one.
            if (sampleCount > frameTimes.length) {
                sampleStart += sampleCount - frameTimes.length;
                if (sampleStart >= frameTimes.length) {
                    sampleStart -= frameTimes.length;
                }
                sampleCount = frameTimes.length;
            }
            int index = sampleStart + sampleCount - 1;
            if (index >= frameTimes.length) {
                index -= frameTimes.length;
            }
            frameTimes[index] = frameDelta;
            int frames = 0;
            sum = 0;
            // Walks back from the newest delta until the sum passes 1000 ms and cuts the window
            // there. Twenty-one 50 ms frames sum to 1050, giving 330 * 1050 / 21 / 1000 = 16.
            for (; frames < sampleCount; frames++) {
                if (index < 0) {
                    index += frameTimes.length;
                }
                sum += frameTimes[index];
                if (sum > 1000) {
                    sampleStart = index;
                    sampleCount = frames + 1;
                    speedScale = (int) (330 * sum / sampleCount / 1000);
                    break;
                }
                index--;
            }
            if (frames == sampleCount)
                speedScale = (int) (330 * sum / sampleCount / 1000);
            // Sums outside 500 to 1500 ms fall back to 10. The result is then clamped to 10..80
            // and held at 10 for the first second of game time.
            if (sum > 1500 || sum < 500)
                speedScale = 10;
        }
        if (speedScale > 80)
            speedScale = 80;
        else if (speedScale < 10)
            speedScale = 10;
        if (currentTime < 1000)
            speedScale = 10;
        lastTime = currentTime;
    }

    public final int getSpeedScale() {
        return speedScale;
    }

    public final long getTime() {
        return currentTime;
    }

    public final long getElapsedExcludingLaps() {
        return currentTime - stopwatchTotal;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Leaves paused and speedScale as they were.
     */
    final void reset() {
        for (int i = 0; i < frameTimes.length; i++)
            frameTimes[i] = 0;
        sampleCount = sampleStart = 0;
        currentTime = lastTime = pausedTime = 0;
        startTime = System.currentTimeMillis();
        stopwatchRunning = false;
        stopwatchLast = stopwatchTotal = 0;
        frameCount = 0;
    }

}
