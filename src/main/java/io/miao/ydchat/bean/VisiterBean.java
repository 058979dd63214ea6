/*
 * Plain bean holding two visitor counters, times and visit, with a getter and setter for each.
 */
package io.miao.ydchat.bean;

public class VisiterBean {

    private int times;
    private int visit;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }
}
