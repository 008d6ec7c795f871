package app.cytaria;

import android.app.Activity;
import android.content.Intent;

import com.melvodex.base.cache.file.CytariaConfigCache;
import com.melvodex.base.forum.CytariaConfig;
import com.melvodex.base.model.MelvodexForum;

import config.AppConfig;
import rx.Subscriber;
import storage.CookieStore;

/**
 * Acts on the purchase the service verified (ByoPurchaseOnSubscribe): an unpurchased licence gets
 * the invalid-license dialog; a purchased one replaces the held and cached licence; a failed check
 * counts as a failure and asks again, which ByoHelper caps with its access-denied dialog.
 */
public final class ByoPurchaseSubscriber extends Subscriber<CytariaConfig> {
    public final Activity context;
    public final Intent intent;
    public final CytariaConfig cytariaConfig;
    public final MelvodexForum forum;

    public ByoPurchaseSubscriber(Activity context, Intent intent, CytariaConfig cytariaConfig, MelvodexForum forum) {
        this.context = context;
        this.intent = intent;
        this.cytariaConfig = cytariaConfig;
        this.forum = forum;
    }

    @Override
    public void onNext(CytariaConfig licence) {
        if (licence == null || !licence.isPurchase()) {
            cytariaConfig.setPurchase(false);
            ByoHelper.showInvalidLicenseDialog(context);
            return;
        }
        cytariaConfig.setPurchase(true);
        cytariaConfig.setDemo(licence.isDemo());
        ByoHelper.failCount = 0;
        CookieStore.save(new CytariaConfigCache(cytariaConfig), CookieStore.getKey(AppConfig.instance));
    }

    @Override
    public void onError(Throwable e) {
        ByoHelper.failCount++;
        ByoHelper.requestCytariaInfo(context, intent);
    }

    @Override
    public void onCompleted() {
    }
}
