package com.selrivik.wheresmycar;

import android.app.Application;

/**
 * Application class: keeps the adapter of the locations list, which registers itself here
 */
public class Controller extends Application {

    private MyItemRecyclerViewAdapter recyclerView;

    public void setRecyclerView(MyItemRecyclerViewAdapter recyclerView) {
        this.recyclerView = recyclerView;
    }
}
