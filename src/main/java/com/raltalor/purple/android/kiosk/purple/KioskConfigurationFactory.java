package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.config.AppSettings;

import dagger.a.d;

@SuppressWarnings("unused")
public final class KioskConfigurationFactory implements d<KioskConfiguration>
{
    private final javax.a.a_2<Application> applicationProvider;
    private final javax.a.a_2<AppSettings> appSettingsProvider;

    public KioskConfigurationFactory(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppSettings> appSettingsProvider)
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

    public static KioskConfigurationFactory create(javax.a.a_2<Application> applicationProvider,
            javax.a.a_2<AppSettings> appSettingsProvider)
    {
        return new KioskConfigurationFactory(applicationProvider, appSettingsProvider);
    }
}
