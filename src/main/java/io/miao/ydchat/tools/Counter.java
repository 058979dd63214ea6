/*
 * Keeps an int between optional bounds that default to the full int range. setCount clamps into
 * that range, and increase and decrease step by one and stop at the bounds.
 */
package io.miao.ydchat.tools;

public class Counter {

    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private int count;

    public Counter(int count) {
        this.count = count;
    }

    public Counter setMin(int min) {
        this.min = min;
        if (count < min) {
            this.count = min;
        }
        return this;
    }

    public Counter setMax(int max) {
        // Unlike setMin, this leaves the current count alone, so getCount may exceed max until the
        // next increase or setCount.
        this.max = max;
        return this;
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max;
    }

    public int getCount() {
        return count;
    }

    public void increase() {
        if (++count >= max) {
            count = max;
        }
    }

    public void decrease() {
        if (--count <= min) {
            count = min;
        }
    }

    public void setCount(int count) {
        if (count > max) {
            this.count = max;
        } else if (count < min) {
            this.count = min;
        } else {
            this.count = count;
        }
    }
}
