package com.raltalor.purple.android.kiosk.purple;

import android.app.Application;

import com.raltalor.purple.android.app.config.AppConfig2;

import dagger.a.d;

@SuppressWarnings("unused")
public final class KioskConfigurationFactory implements d<KioskConfiguration>
{
    private final javax.a.a_2<Application> applicationProvider;
    private final javax.a.a_2<AppConfig2> appSettingsProvider;

    public KioskConfigurationFactory(javax.a.a_2<Application> applicationProvider, javax.a.a_2<AppConfig2> appSettingsProvider)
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
            javax.a.a_2<AppConfig2> appSettingsProvider)
    {
        return new KioskConfigurationFactory(applicationProvider, appSettingsProvider);
    }
}
