/*
 * Dagger factory that builds a KioskConfiguration from an Application provider and an AppConfig2
 * provider. Each get() call goes through newInstance, which pulls values from both providers and
 * constructs a new configuration that re-reads every resource; nothing is cached here.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.config.AppConfig2;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings("unused")
public final class KioskConfigurationFactory implements Factory<KioskConfiguration>
{
    private final Provider<Application> applicationProvider;
    private final Provider<AppConfig2> appSettingsProvider;

    public KioskConfigurationFactory(Provider<Application> applicationProvider, Provider<AppConfig2> appSettingsProvider)
    {
        this.applicationProvider = applicationProvider;
        this.appSettingsProvider = appSettingsProvider;
    }

    @Override
    public KioskConfiguration get()
    {
        return newInstance();
    }

    public KioskConfiguration newInstance()
    {
        return new KioskConfiguration(applicationProvider.get(),
                appSettingsProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor; it stores the providers without calling
     * them until get() runs.
     */
    public static KioskConfigurationFactory create(Provider<Application> applicationProvider,
            Provider<AppConfig2> appSettingsProvider)
    {
        return new KioskConfigurationFactory(applicationProvider, appSettingsProvider);
    }
}
