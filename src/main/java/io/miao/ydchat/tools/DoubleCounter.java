/*
 * The double-valued twin of Counter: the value is clamped between min and max, and increase and
 * decrease move it by 1.0.
 */
package io.miao.ydchat.tools;

public class DoubleCounter {

    /**
     * -Double.MAX_VALUE is the most negative finite double, whereas Double.MIN_VALUE is the
     * smallest positive one.
     */
    private double min = -Double.MAX_VALUE;
    private double max = Double.MAX_VALUE;
    private double count;

    public DoubleCounter(double count) {
        this.count = count;
    }

    public DoubleCounter setMin(double min) {
        this.min = min;
        if (count < min) {
            this.count = min;
        }
        return this;
    }

    public DoubleCounter setMax(double max) {
        // This does not clamp the current count.
        this.max = max;
        return this;
    }

    public double getCount() {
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

    public void setCount(double count) {
        if (count > max) {
            this.count = max;
        } else if (count < min) {
            this.count = min;
        } else {
            this.count = count;
        }
    }
}
