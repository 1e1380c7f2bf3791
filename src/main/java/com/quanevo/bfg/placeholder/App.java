package com.quanevo.bfg.placeholder;

import android.app.Application;

public class App extends Application {
    private static App m_App;

    /**
     * The running application, set as soon as it is created.
     */
    public static App getApp() {
        return m_App;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;
    }
}
