/*
 * Runs a hall dialog's confirmed action: code 8 runs DeferredHallAction code 3 (face consent, then
 * the verify fetch) only while the fragment is attached; other codes do nothing.
 */
package app.data.request;

/** 大厅弹窗确认后的动作。8：开始上线人脸核验（先征得授权）。 */
public final class HallAction implements Runnable {
    public final HallFragment hall;
    public final int action;

    public HallAction(HallFragment hall, int action) {
        this.hall = hall;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 8:
                if (hall.isAdded()) new DeferredHallAction(hall, 3).run();
                return;
            default:
                return;
        }
    }
}
