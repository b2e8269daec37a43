/*
 * Creates a RadioService through Robolectric and has the shadow Application answer a bindService
 * for RadioManager's intent with that service's binder. RadioManager then connects to it as to the
 * head unit's service. Call it before RadioManager.create, and keep the returned service to put
 * stations on air.
 */
package com.weltano.manager.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.weltano.service.radio.RadioService;

import org.robolectric.Robolectric;

/** The host's part under Robolectric: the stand-in RadioService, bound for the intent that RadioManager binds. */
public final class RadioServiceHost {

    private RadioServiceHost() {
    }

    public static RadioService bind(Application application) {
        RadioService service = Robolectric.buildService(RadioService.class).create().get();
        Intent intent = new Intent("action.com.weltano.service.radio.RadioService");
        intent.setPackage("com.weltano.service.radio");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.weltano.service.radio", RadioService.class.getName()), service.onBind(intent));
        return service;
    }
}
