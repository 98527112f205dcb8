/*
 * Turns a fixed integer index into one backend request, so a single Callable type can hand many
 * different calls to Api.run. Any ApiException thrown by a request propagates out of call. Indexes
 * outside 0 to 28 fall to the accepted-orders request, the same request index 1 reaches through
 * WorkerService.
 */
package com.zennerix.app.data;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import region.AreaUtils;

/** 按 index 分派的 Api 调用，供 Api.run 在后台执行。 */
public final class IndexedApiCall implements Callable {

    public final int index;

    public IndexedApiCall(int index) {
        this.index = index;
    }

    @Override
    public final Object call() throws Api.ApiException {
        switch (index) {
case 0: return Categories.fetchCategories();
case 1: return WorkerService.fetchAcceptedOrders();
case 2: return WorkerService.sendHeartbeat();
case 3: return Api.conversations();
case 4: return Api.navConfig();
case 5: return Api.appVersion();
case 6: return Api.popupsActive();
case 7: return Api.bindWorker();
case 8: return Api.addressList();
case 9: return Api.announcements();
// 城市数据含 hot 时缓存
case 10: JsonObject cfg = Api.cities(); if (cfg != null && cfg.has("hot")) AreaUtils.cityConfig = cfg; return Boolean.TRUE;
case 11: return Api.features();
case 12: return Api.couponAvailable();
case 13: return Api.couponMine();
case 14: return Api.spotCheckLiveness();
// Same request as index 8.
case 15: return Api.addressList(); // 地址列表
case 16: return Api.channelMenus("food");
case 17: return Api.foodOrders();
case 18: return Api.homeboard();
case 19: return Api.depositRefund();
case 20: return Api.depositPay();
case 21: return Api.setOnline(true);
case 22: return Api.workerIncentives();
case 23: return Api.workerShifts();
case 24: return Api.groupbuyCategories();
case 25: return Api.channelMenus("groupbuy");
case 26: return Api.groupbuyOrders();
case 27: return Api.workerFilters();
case 28: return Api.refreshMe();
default: return Api.accepted(false);
        }
    }
}
