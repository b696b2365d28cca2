package com.selrivik.wheresmycar;

import android.app.Application;

/**
 * Application class: keeps the adapter of the locations list, which registers itself here
 */
public class Controller extends Application {

    private MyItemRecyclerViewAdapter adapter;

    public void setRecyclerView(MyItemRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }
}
