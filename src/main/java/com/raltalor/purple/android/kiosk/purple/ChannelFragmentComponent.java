package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragment;
import com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragmentModule;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 16}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\bg\u0018\u00002\u00020\u0001:\u0001\u0006J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0007", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskChannelFragmentComponent;", "", "inject", "", "kioskChannelFragment", "Lcom/raltalor/purple/android/kiosk/purple/channels/KioskChannelFragment;", "Builder", "app-purple_release"})
public interface ChannelFragmentComponent {
    void inject(KioskChannelFragment kioskChannelFragment);

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\bg\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0010\u0010\u0004\u001a\u00020\u00002\u0006\u0010\u0005\u001a\u00020\u0006H&\u00a8\u0006\u0007", d2 = {"Lcom/raltalor/purple/android/kiosk/purple/KioskChannelFragmentComponent$Builder;", "", "build", "Lcom/raltalor/purple/android/kiosk/purple/KioskChannelFragmentComponent;", "kioskChannelFragmentModule", "module", "Lcom/raltalor/purple/android/kiosk/purple/channels/KioskChannelFragmentModule;", "app-purple_release"})
    public interface Builder {
        Builder kioskChannelFragmentModule(KioskChannelFragmentModule module);

        ChannelFragmentComponent build();
    }
}
