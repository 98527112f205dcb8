/*
 * Hosts the order list: it prepares the window, inflates the container layout and fills it with an
 * OrderListFragment built from the "tab" (default 0) and "biz" extras.
 */
package com.zennerix.app.ui.orders;

import app.order.OrderListFragment;

import android.os.Bundle;

import base.ActionHost;

import com.zennerix.app.R;

import app.util.ToastUtils;

public class UserOrdersActivity extends ActionHost {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.initWindow(this);
        setContentView(R.layout.order_list);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            int tab = getIntent().getIntExtra("tab", 0);
            String biz = getIntent().getStringExtra("biz");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.order_list_container, OrderListFragment.newInstance(tab, biz))
                    .commit();
        }
    }
}
