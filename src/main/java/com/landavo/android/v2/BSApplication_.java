package com.landavo.android.v2;

public final class BSApplication_ extends BSApplication {

    /**
     * Runs before the parent's onCreate so injection is done before instance is published.
     */
    private void init_() { }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }
}
