/*
 * Creates the fragment's ChannelArticlesAdapter. It reads the first-channel flag from the
 * fragment's arguments at the moment the adapter is requested, so newInstance must have set those
 * arguments before injection runs.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.os.Bundle;

import com.raltalor.purple.android.app.FontManager;
import com.raltalor.purple.android.commons.network.RequestParamsBuilder;
import com.raltalor.purple.android.kiosk.KioskService;

import de.psdev.asyncotto.EventBus;

public final class KioskChannelFragmentModule {
   private final KioskChannelFragment kioskChannelFragment;

   public KioskChannelFragmentModule(KioskChannelFragment kioskChannelFragment) {
      this.kioskChannelFragment = kioskChannelFragment;
   }

   public final ChannelArticlesAdapter providesChannelArticlesAdapter(RequestParamsBuilder purpleManagerRequestUrlBuilder, EventBus eventBus, FontManager appResourcesManager, KioskService kioskPurchasesManager, PlaceholderDrawableLoader channelPlaceholderDrawableManager) {
      Bundle arguments = this.kioskChannelFragment.getArguments();
      // A fragment built without arguments fails here with IllegalStateException.
      // ChannelArticlesAdapterFactory does not catch this, so injection fails.
      if(arguments == null) {
         throw new IllegalStateException("Required value was null.");
      } else {
         // Bundle.getBoolean returns false if the key is missing, so a missing flag means "not the
         // first channel".
         boolean isFirstChannel = arguments.getBoolean("ARGS_IS_FIRST_CHANNEL");
         return new ChannelArticlesAdapter(purpleManagerRequestUrlBuilder, kioskPurchasesManager, eventBus, appResourcesManager, channelPlaceholderDrawableManager, isFirstChannel);
      }
   }
}
