/*
 * Restyles the first cartridge of a page before the normal dynamic loading runs. It passes a
 * callback to the ContentManager's queue processing and then calls the superclass update. The
 * callback acts only on the first cartridge it receives: if that cartridge is a RichText, it gets
 * an orange background and centred alignment.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.RichText;

/**
 * This is loader special for Shop funnel aisle preset.
 * We have to overwrite "Shop funnels" aisle automatic mapping
 * of the first cartridge when it is a RichText.
 */
public class RichTextFormatterLoader extends DynamicLoader {

    public RichTextFormatterLoader(Context context, @Nullable ContentLoader.ContentLoaderItem item, @NonNull DynamicPageFragment.OnActionHandler onActionHandler) {
        super(context, item, onActionHandler);
    }

    @Override
    protected void onUpdate(@NonNull ContentManager manager) {
        manager.processQueueCartridges(new ContentManager.OnUpdateQueueCartridges() {
            // The flag lives on the anonymous callback, so each onUpdate call starts with a fresh
            // one.
            private boolean mIsFirstCartridge = true;

            @Override
            public void onUpdate(@Nullable Content cartridge) {
                if(mIsFirstCartridge){
                    if (cartridge instanceof RichText) {
                        ((RichText) cartridge).backgroundColor = R.color.orange_5b;
                        ((RichText) cartridge).alignCenter = true;
                    }
                    // Cleared whatever the first cartridge's type was, so a RichText arriving
                    // second or later is never restyled.
                    mIsFirstCartridge = false;
                }
            }
        });
        super.onUpdate(manager);
    }
}
