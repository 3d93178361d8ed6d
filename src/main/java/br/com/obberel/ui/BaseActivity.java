/*
 * Gives an AppCompatActivity the RoboGuice lifecycle. onCreate gets the injector and the
 * EventManager, injects the non-view members, then fires OnCreateEvent. onContentChanged injects
 * views. onDestroy fires OnDestroyEvent and then releases the injector.
 */
package br.com.obberel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;

import roboguice.RoboGuice;
import roboguice.context.event.OnCreateEvent;
import roboguice.context.event.OnDestroyEvent;
import roboguice.event.EventManager;
import roboguice.inject.ContentViewListener;
import roboguice.inject.RoboInjector;
import roboguice.util.RoboContext;

/**
 * An AppCompatActivity injected the way RoboGuice's own activities are: @Inject members and
 * extras before onCreate, the @ContentView layout on the create event, and @InjectView members
 * whenever the content changes.
 */
public abstract class BaseActivity extends AppCompatActivity implements RoboContext {

    protected EventManager eventManager;
    /**
     * Objects held for this activity's context scope; getScopedObjectMap returns this same map.
     */
    protected HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    /**
     * Sets the @ContentView layout when the create event fires.
     */
    @Inject
    ContentViewListener ignored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final RoboInjector injector = RoboGuice.getInjector(this);
        eventManager = injector.getInstance(EventManager.class);
        // Members are injected before super.onCreate so the fields are ready for anything the
        // superclass runs. Views are skipped because no layout exists yet.
        injector.injectMembersWithoutViews(this);
        super.onCreate(savedInstanceState);
        // The event fires after super.onCreate, so listeners such as the ContentViewListener run
        // against a created activity.
        eventManager.fire(new OnCreateEvent<Activity>(this, savedInstanceState));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // The finally block still releases the injector and calls super.onDestroy when a
            // destroy listener throws.
            eventManager.fire(new OnDestroyEvent<Activity>(this));
        } finally {
            RoboGuice.destroyInjector(this);
            super.onDestroy();
        }
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }
}
