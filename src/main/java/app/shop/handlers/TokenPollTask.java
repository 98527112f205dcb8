/*
 * Repeats every 60 seconds on the service's handler. Each run stops the service when no token is
 * held, starts the live connection once while the static flag stays set, and sends a poll request
 * whose result is ignored.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.ui.shop.ShopService;

import live.LiveEventFilter;

public final class TokenPollTask implements Runnable {
    public final ShopService service;

    public TokenPollTask(ShopService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (Api.currentToken().isEmpty()) {
            // 没登录就停止后台服务
            service.stopSelf();
            return;
        }
        // 实时连接只启动一次
        if (!LiveEventFilter.started) {
            LiveEventFilter.started = true;
            Live.get().start();
        }
        Api.run(new ShopPollRequest(0), new IgnoreResultCallback());
        // The task reschedules itself only after the token check passes, so an empty token ends
        // the loop.
        service.handler.postDelayed(this, 60_000L);
    }
}
