package com.soldevik.travel;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.soldevik.travel.api.TravelApi;
import com.sunshine.retrofit.HttpBuilder;

/**
 * The application class named in the manifest. Fresco and the HTTP base URL are set up first,
 * since they need nothing else; AppContainer.doInit then fills the shared context, handler and
 * pool and starts the chat client, which may already load images or send requests.
 */
public class TravelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // The system property lets tests point the app at a local backend.
        HttpBuilder.init(System.getProperty("travel.api.host", TravelApi.HOST));
        AppContainer.doInit(this);
    }
}
