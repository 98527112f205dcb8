/*
 * Runs one start-up preload chosen by which: 0 calls Categories.preload(), and any other value
 * makes an IndexedApiCall(10) call. Any Exception either throws is swallowed, so the run ends
 * quietly.
 */
package task;

import com.zennerix.app.data.Categories;
import com.zennerix.app.data.IndexedApiCall;

/** 进程启动时的静默预加载：0 服务分类，1 城市数据。失败不影响启动。 */
public final class LoadTask implements Runnable {
    public final int which;

    public LoadTask(int which) {
        this.which = which;
    }

    @Override
    public void run() {
        try {
            if (which == 0) {
                Categories.preload();
            } else {
                new IndexedApiCall(10).call();
            }
        } catch (Exception ignored) {
        }
    }
}
