/*
 * Binds a Live instance to one of four static Live callbacks chosen by index, so each can be
 * posted as a Runnable; index 3 and any unlisted index run the loop task.
 */
package com.zennerix.app.data;

/** 按 index 分派到 Live 的回调。 */
public final class IndexedLiveAction implements Runnable {

    public final int index;
    public final Live live;

    public IndexedLiveAction(Live live, int index) {
        this.index = index;
        this.live = live;
    }

    @Override
    public final void run() {
        int i = index;
        Live target = live;
        switch (i) {
case 0: Live.notifyDisconnectedOnFailure(target); return;
case 1: Live.notifyConnected(target); return;
case 2: Live.notifyDisconnectedOnExit(target); return;
default: Live.runLoopTask(target); return;
        }
    }
}
