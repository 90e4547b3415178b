/*
 * Entry Application for Tinker. It loads patches through TinkerLoader and creates MyApplication,
 * named here as a string, as its delegate.
 */
package com.selvabex.osce.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.selvabex.osce.application.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
